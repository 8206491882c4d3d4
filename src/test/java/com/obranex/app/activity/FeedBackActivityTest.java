package com.obranex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: type tags, text, contact and a picked image go to the server; incomplete ones are refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private static FeedBackActivity open() {
        // The seed user is logged in before the screen is built, so the contact field starts
        // filled with that user's phone.
        BoundUser.login();
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /**
     * Positions count rows of the tag list from 0; tapping a row chooses it.
     */
    private static void tag(FeedBackActivity screen, int position) {
        ((ViewGroup) screen.findViewById(R.id.feedback_list)).getChildAt(position).performClick();
    }

    private static void type(FeedBackActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which for a refused form is the check that failed.
     */
    private static String send(FeedBackActivity screen) {
        screen.findViewById(R.id.save_info).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counted before and after sending, so feedback left by other tests does not matter.
     */
    private static int feedbackCount() {
        return TestServer.get().records("feedback").size();
    }

    @Test
    public void sentWithTwoTagsTextContactAndAnImage() {
        FeedBackActivity screen = open();
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.edt_contact)).getText().toString());
        tag(screen, 1);
        tag(screen, 4);
        type(screen, R.id.edt_feedback, "播放时偶尔卡顿");

        // The add button asks for storage, opens the picker, and the picked image becomes a tile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewGroup images = screen.findViewById(R.id.warpLinearLayout);
        // Storage permissions were granted just above, so tapping child 0 of the image row (the
        // add button) goes straight to the picker.
        images.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked image comes back as a Bitmap under the "data" extra; any small size will do.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The new tile plus the add button make two children.
        assertEquals(2, images.getChildCount());

        int before = feedbackCount();
        send(screen);
        TestServer.await(screen::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, feedbackCount());
        JsonObject sent = null;
        // The loop leaves sent pointing at the last record, the one just added.
        for (JsonElement e : TestServer.get().records("feedback")) {
            sent = e.getAsJsonObject();
        }
        // Of the two tags the first is the type sent.
        assertEquals("体验不好", sent.get("type").getAsString());
        assertEquals("播放时偶尔卡顿", sent.get("content").getAsString());
        assertEquals("13800000001", sent.get("contact_info").getAsString());
        // images holds how many images were sent: one here.
        assertEquals(1, sent.get("images").getAsInt());
    }

    @Test
    public void withoutTypeTextOrContactNothingIsSent() {
        FeedBackActivity screen = open();
        int before = feedbackCount();
        type(screen, R.id.edt_feedback, "有建议");
        assertEquals("请选择反馈类型", send(screen));

        tag(screen, 0);
        // Whitespace-only content counts as empty.
        type(screen, R.id.edt_feedback, "   ");
        assertEquals("请输入反馈内容", send(screen));

        type(screen, R.id.edt_feedback, "有建议");
        // Clearing the prefilled contact triggers the third check.
        type(screen, R.id.edt_contact, "");
        assertEquals("请正确填写联系方式", send(screen));

        // Lets anything posted to the main looper run before the record count is compared.
        TestServer.advance(100);
        assertEquals(before, feedbackCount());
        assertFalse(screen.isFinishing());
    }

    /** A chosen type stands out from the others by its colours. */
    @Test
    public void aChosenTypeLooksChosen() {
        FeedBackActivity screen = open();
        tag(screen, 1);
        ViewGroup tags = screen.findViewById(R.id.feedback_list);
        // Each tag row holds its label as its first child.
        android.widget.TextView chosen = (android.widget.TextView) ((ViewGroup) tags.getChildAt(1)).getChildAt(0);
        android.widget.TextView other = (android.widget.TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        // The chosen label is white on blue; the others are dark grey on light grey.
        assertEquals(0xFFFFFFFF, chosen.getCurrentTextColor());
        assertEquals(0xFF333333, other.getCurrentTextColor());
        assertEquals(0xFF006CFF, ((android.graphics.drawable.GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(0xFFE1E1E1, ((android.graphics.drawable.GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor());
    }
}
