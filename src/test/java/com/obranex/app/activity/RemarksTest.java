/*
 * Tests remarks on industries and reports against the test server: listing, adding with a star
 * rating, refusal without a rating, deleting, a delete the server refuses, opening a review in
 * full, and a report's remark returning its stars. Each test signs in through @Before, opens a
 * screen with Robolectric and waits on TestServer.await for rows to arrive. The helpers read the
 * adapter's data through the inner BaseQuickAdapter, count matching records in server tables, and
 * lay a list out at a fixed size so rows exist as child views to click. Server counts are taken
 * before and after each action, so the checks hold whatever the seed contains.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.widget.HorizonRemarkView;
import com.obranex.app.widget.StarBar;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remarks: an industry's (list, add, refused without rating, delete), one review, a report's. */
@RunWith(RobolectricTestRunner.class)
public class RemarksTest {

    /**
     * Runs before every test, so each screen opens with a signed-in user.
     */
    @Before
    public void login() {
        BoundUser.login();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Without layout, RecyclerView creates no child views and getChildAt would return null.
        // The tall 4000 height keeps the header and the first remark rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static List<?> rows(RecyclerView list) {
        // The list's adapter is a LoadMoreAdapter that wraps a BaseQuickAdapter. Its data holds
        // every row object, including the non-comment entry at index 0, so it counts rows rather
        // than views.
        return ((BaseQuickAdapter<?, ?>) ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter()).getData();
    }

    /** Rows of a server table whose fields have the given values (key, value, key, value...). */
    private static int serverComments(String table, String... keyValues) {
        // Counts records whose given fields all match as strings. Arguments are read two at a
        // time, so an odd number of them throws ArrayIndexOutOfBoundsException, a record missing a
        // field throws NullPointerException, and with no pairs every record counts.
        int n = 0;
        for (JsonElement c : TestServer.get().records(table)) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                all &= c.getAsJsonObject().get(keyValues[i]).getAsString().equals(keyValues[i + 1]);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    private static List<String> contents(RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        for (Object row : rows(list)) {
            // Skips entries that aren't IndustryComment, such as the header entry at index 0.
            if (row instanceof IndustryComment) {
                out.add(((IndustryComment) row).getContent());
            }
        }
        return out;
    }

    /** The remarks screen of industry 1 (新能源汽车), once its rows are in. */
    private static IndustryRemarkActivity openIndustryRemarks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndustryRemarkActivity.class).putExtra("industry_id", 1);
        IndustryRemarkActivity screen = Robolectric.buildActivity(IndustryRemarkActivity.class, intent).setup().get();
        // More than one row means the header plus at least one remark, so tests can safely read
        // rows(list).get(1).
        TestServer.await(() -> rows(screen.findViewById(R.id.recyclerView)).size() > 1);
        return screen;
    }

    @Test
    public void industryRemarksListAddRefuseWithoutRatingAndDelete() {
        IndustryRemarkActivity screen = openIndustryRemarks();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The header, then the user's own remarks (the seed's one among them).
        int mine = serverComments("industry_comments", "user_phone", "13800000001", "industry_id", "1");
        assertEquals(1 + mine, rows(list).size());
        laidOut(list);
        // After layout, child 0 is the header, which holds the name, the star bar, the edit box
        // and the submit button.
        View header = list.getChildAt(0);
        assertEquals("新能源汽车行业", ((TextView) header.findViewById(R.id.industry_name)).getText().toString());
        assertTrue(rows(list).toString(), contents(list).contains("研究员很专业，数据翔实。"));

        int before = serverComments("industry_comments", "industry_id", "1");
        StarBar bar = header.findViewById(R.id.starBar);
        ((EditText) header.findViewById(R.id.edt_remark)).setText("不错的行业情报");
        // With zero stars the submit is refused on the screen with 请先评分哦, and the server count
        // stays as it was.
        bar.setStarMark(0);
        header.findViewById(R.id.submit_remark).performClick();
        assertEquals("请先评分哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverComments("industry_comments", "industry_id", "1"));

        // Four stars are stored as a score of 8: the rating is doubled, 4 × 2 = 8.
        bar.setStarMark(4);
        header.findViewById(R.id.submit_remark).performClick();
        // The new remark is placed at index 1, just below the header, so the list grows by one.
        TestServer.await(() -> rows(list).size() == 2 + mine);
        IndustryComment added = (IndustryComment) rows(list).get(1);
        assertEquals("不错的行业情报", added.getContent());
        assertEquals(8, added.getScore());
        assertEquals("订阅新能源汽车行业情报", ShadowToast.getTextOfLatestToast());
        // A successful submit also clears the edit box.
        assertEquals("", ((EditText) header.findViewById(R.id.edt_remark)).getText().toString());
        assertEquals(before + 1, serverComments("industry_comments", "industry_id", "1"));

        // Laid out again so the new row becomes a child view; child 1 is then the added remark,
        // because it sits first after the header.
        laidOut(list);
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        TestServer.await(() -> rows(list).size() == 1 + mine);
        assertFalse(rows(list).contains(added));
        // The record is gone from the server by id, not only from the list.
        assertEquals(0, serverComments("industry_comments", "id", added.getId()));
        // A remark was deleted: the detail screen is told to reload its comments.
        screen.onBackPressed();
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    /** A remark that the server no longer has isn't deleted from the list: the server's answer shows. */
    @Test
    public void aRefusedDeleteKeepsTheRemark() {
        IndustryRemarkActivity screen = openIndustryRemarks();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        IndustryComment gone = (IndustryComment) rows(list).get(1);
        // Deletes the remark through the API first, so the screen's own delete then reaches a
        // server that no longer has it.
        app.net.RetrofitClient2.getInstance().createApi().deleteIndustryComment(gone.getId(), "13800000001").blockingFirst();
        laidOut(list).getChildAt(1).findViewById(R.id.delete).performClick();
        TestServer.await(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
        // When the delete is refused, the row object stays in the adapter's data.
        assertTrue(rows(list).contains(gone));
    }

    @Test
    public void aReviewOpensInFull() {
        IndustryComment comment = new IndustryComment();
        comment.setUser_name("李四");
        comment.setScore(8);
        StringBuilder text = new StringBuilder();
        // Forty repeats give a text much longer than a single line of the row.
        for (int i = 0; i < 40; i++) {
            text.append("更新稳定，值得订阅。");
        }
        comment.setContent(text.toString());
        // A plain Activity hosts the view, so it has a real context to start the review screen
        // from.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HorizonRemarkView row = new HorizonRemarkView(host, comment);
        // The width is fixed at 600 and the height left unspecified, so the row takes its
        // content's height, which layout then uses.
        row.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 600, row.getMeasuredHeight());
        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserReviewActivity.class.getName(), open.getComponent().getClassName());

        // The review screen is built straight from the intent the tap started, so it reads the
        // comment carried in that intent.
        UserReviewActivity review = Robolectric.buildActivity(UserReviewActivity.class, open).setup().get();
        assertEquals("李四", ((TextView) review.findViewById(R.id.name)).getText().toString());
        assertEquals(text.toString(), ((TextView) review.findViewById(R.id.user_comment)).getText().toString());
        // A score of 8 shows as 4 stars, the reverse of the doubling done on submit.
        assertEquals(4f, ((StarBar) review.findViewById(R.id.starBar)).getStarMark(), 0f);
    }

    @Test
    public void aReportsRemarkReturnsItsStars() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class).putExtra("info_id", "1001");
        RemarkActivity screen = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.industry_name);
        // The title reads 行业 until the report loads, so the wait ends once the loaded title is
        // shown.
        TestServer.await(() -> !"行业".equals(title.getText().toString()));
        StarBar bar = screen.findViewById(R.id.starBar);
        int before = serverComments("info_comments", "info_id", "1001");

        // Zero stars is refused on the screen, as on the industry screen.
        bar.setStarMark(0);
        screen.findViewById(R.id.submit_remark).performClick();
        assertEquals("请先评分哦", ShadowToast.getTextOfLatestToast());

        bar.setStarMark(3);
        ((EditText) screen.findViewById(R.id.edt_remark)).setText("写得清楚");
        screen.findViewById(R.id.submit_remark).performClick();
        // A successful submit finishes the screen. Result code 1 and the remark extra carry back
        // the star count 3, not a doubled score.
        TestServer.await(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("remark", 0));
        assertEquals(before + 1, serverComments("info_comments", "info_id", "1001"));
        // The table is searched as one JSON string, which is enough to find the remark's text.
        assertTrue(TestServer.get().records("info_comments").toString().contains("写得清楚"));
    }

    /**
     * On an industry's detail a long remark shows folded; a tap on it opens the whole review. Text
     * is measured for real here (the default graphics mode puts any text on one line).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLongRemarkOnTheDetailOpensInFull() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("研报覆盖上下游，更新及时。");
        }
        // The long remark on industry 2 is added through the API before the detail screen opens,
        // so it is among the remarks the pager loads.
        app.net.RetrofitClient2.getInstance().createApi().submitIndustryComment(2, "13800000001", text.toString(), 8).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndustryDetailActivity.class).putExtra("industry_id", 2);
        IndustryDetailActivity detail = Robolectric.buildActivity(IndustryDetailActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.remark_vp);
        TestServer.await(() -> pager.getAdapter() != null);
        // Fixed 1080 by 600 layout gives the pages real sizes; the bitmap below needs a non-zero
        // width and height.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        // the remark's height settles once its opening animation is over
        TestServer.advance(1000);
        View row = null;
        // Keeps the pager child whose remark text equals the long text; a later match replaces an
        // earlier one, and if none matches, row stays null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            com.obranex.app.widget.ExpandTextViewNew remark = pager.getChildAt(i).findViewById(R.id.user_comment_ex);
            row = text.toString().equals(remark.getText()) ? pager.getChildAt(i) : row;
        }
        // Its text is drawn in a colour that shows.
        View remark = row.findViewById(R.id.user_comment_ex);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(remark.getWidth(), remark.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        remark.draw(new android.graphics.Canvas(drawn));
        // Counts pixels with alpha above 128; more than 100 of them show that the text was drawn
        // visibly, not transparent or outside the view.
        int inked = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                inked += android.graphics.Color.alpha(drawn.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        assertTrue(inked > 100);
        // The tap opens UserReviewActivity with the full comment as a Serializable extra named
        // comment.
        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserReviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(text.toString(), ((IndustryComment) open.getSerializableExtra("comment")).getContent());
    }
}
