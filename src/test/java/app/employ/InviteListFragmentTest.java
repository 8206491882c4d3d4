/*
 * Robolectric tests of the three invite lists on the withdrawal screen: invited, done and expired,
 * in pager order. lists() starts WithDrawActivity and waits until each list shows either rows or
 * its empty view. The first test compares the shown names with the server's records for the same
 * inviter and status, then checks the done and expired rows and the share dialog. The second signs
 * in a user with no invites and checks each list's empty text.
 */
package app.employ;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.activity.RewardActivityTest;
import com.obranex.app.activity.WithDrawActivity;
import com.obranex.app.widget.CustomViewPager;
import com.obranex.app.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three invite lists of the withdrawal screen: invited, done, expired; and inviting again. */
@RunWith(RobolectricTestRunner.class)
public class InviteListFragmentTest {

    /**
     * Indexed like the pager pages: 0 invited, 1 done, 2 expired. Each value is matched against
     * the status field of the server records.
     */
    private static final String[] STATUS = {"pending", "success", "expired"};

    /** The withdrawal screen's three lists, once each has had its answer from the server. */
    private static View[] lists() {
        WithDrawActivity screen = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        FragmentPagerAdapter pager = (FragmentPagerAdapter) ((CustomViewPager) screen.findViewById(R.id.vp_content)).getAdapter();
        View[] lists = new View[3];
        for (int i = 0; i < 3; i++) {
            // Each fragment's view comes from the adapter's getItem for that page.
            lists[i] = pager.getItem(i).getView();
        }
        TestServer.await(() -> {
            for (View list : lists) {
                RecyclerView rows = list.findViewById(R.id.recyclerview);
                // A list has not answered yet while its empty view is hidden and its adapter is
                // still empty.
                if (list.findViewById(R.id.ll_empty).getVisibility() != View.VISIBLE && rows.getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        return lists;
    }

    private static RecyclerView laidOut(View list) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Measuring at an exact size makes the RecyclerView create row views, and shownNames only
        // reads rows that exist as children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        return rows;
    }

    private static List<String> serverNames(String phone, String status) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : TestServer.get().records("invites")) {
            JsonObject i = e.getAsJsonObject();
            if (phone.equals(i.get("inviter").getAsString()) && status.equals(i.get("status").getAsString())) {
                names.add(i.get("name").getAsString());
            }
        }
        // Sorted so that the comparison ignores the order of the server and the list.
        Collections.sort(names);
        return names;
    }

    private static List<String> shownNames(RecyclerView rows, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(nameId);
            // Rows without this id are skipped instead of failing.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void eachListShowsItsOwnRowsAndInvitingAgainGoesToShare() {
        RewardActivityTest.signIn("wx-openid-bound", "13800000001");
        View[] lists = lists();
        // Invited and expired rows show the name in name_middle, and done rows in name.
        int[] nameIds = {R.id.name_middle, R.id.name, R.id.name_middle};
        for (int type = 0; type < 3; type++) {
            RecyclerView rows = laidOut(lists[type]);
            assertEquals(View.GONE, lists[type].findViewById(R.id.ll_empty).getVisibility());
            // The status string is the failure message, so a mismatch names the list.
            assertEquals(STATUS[type], serverNames("13800000001", STATUS[type]), shownNames(rows, nameIds[type]));
        }
        // Done invites show what they earned, expired ones a button to invite again.
        View done = laidOut(lists[1]).getChildAt(0);
        // The amount is a plus sign, digits, a point and one digit, for example "+12.5".
        assertTrue(((TextView) done.findViewById(R.id.add_money)).getText().toString().matches("\\+\\d+\\.\\d"));
        assertEquals("好友已雇佣，奖励已到账", ((TextView) done.findViewById(R.id.des)).getText().toString());
        // Invited rows keep the right-hand area INVISIBLE, so it still takes up space.
        assertEquals(View.INVISIBLE, laidOut(lists[0]).getChildAt(0).findViewById(R.id.fl_right).getVisibility());
        View again = laidOut(lists[2]).getChildAt(0).findViewById(R.id.invate);
        assertEquals(View.VISIBLE, again.getVisibility());

        again.performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.wx_web).performClick();
        // Sharing to WeChat needs the client installed. It is absent under Robolectric, so a toast
        // is shown instead.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEmptyListShowsItsOwnText() {
        RewardActivityTest.signIn("wx-openid-friend", "13800000003");
        View[] lists = lists();
        String[] texts = {"暂无邀请", "暂无成功邀请", "暂无失效"};
        for (int type = 0; type < 3; type++) {
            assertEquals(View.VISIBLE, lists[type].findViewById(R.id.ll_empty).getVisibility());
            assertEquals(View.GONE, lists[type].findViewById(R.id.recyclerview).getVisibility());
            assertEquals(texts[type], ((TextView) lists[type].findViewById(R.id.empty_text)).getText().toString());
        }
        // The empty invited list's button also opens the share dialog.
        lists[0].findViewById(R.id.empty_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
