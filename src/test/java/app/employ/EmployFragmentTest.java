/*
 * Robolectric tests of the employ tab in MainActivity. openEmployTab logs in the bound user,
 * starts the activity and waits through TestServer until the list shows the banner, the
 * second-group row and a category name. Each test then lays the list out with employList and
 * checks row texts, click targets and the intents started. The last test calls
 * EmployFragment.partitionList directly.
 */
package app.employ;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.activity.FatherSonIndustryActivity;
import com.obranex.app.activity.IndustryCateDetailActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.PlayVideoActivity;
import com.obranex.app.bean.FirstGroup;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.SecondGroup;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.zbanner.ZBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmployFragmentTest {

    /** Lays the tab's list out tall enough for all its rows. */
    public static RecyclerView employList(MainActivity main) {
        // Measuring and laying out at an exact 1080 x 6000 makes the RecyclerView create views for
        // its rows, so findViewById can reach rows further down the list.
        RecyclerView list = main.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    public static MainActivity openEmployTab() {
        BoundUser.login();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // tab's first requests are sent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rows arrive asynchronously, so every lookup may be null. The third second-group text
        // "在售" shows that the group data has been bound.
        TestServer.await(() -> {
            RecyclerView list = employList(main);
            TextView group = list.findViewById(R.id.bottom_all) == null ? null
                    : (TextView) ((LinearLayout) list.findViewById(R.id.bottom_all)).getChildAt(2);
            ZBanner banner = list.findViewById(R.id.banner);
            return banner != null && banner.getVisibility() == View.VISIBLE && group != null
                    && "在售".equals(group.getText().toString()) && list.findViewById(R.id.industry_name) != null;
        });
        return main;
    }

    /**
     * Every child is cast to TextView, so a row with any other child throws ClassCastException.
     */
    private static List<String> texts(ViewGroup row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void employTabShowsBannersGroupsAndCategories() {
        MainActivity main = openEmployTab();
        RecyclerView list = employList(main);
        assertEquals(java.util.Arrays.asList("按领域", "宏观", "消费", "全部"), texts((ViewGroup) list.findViewById(R.id.top_4)));
        assertEquals(java.util.Arrays.asList("热门行业", "新上线", "在售"), texts((ViewGroup) list.findViewById(R.id.bottom_all)));
        // The category row is the second category of the catalogue; the hot row is the first one's.
        assertEquals("消费行业", ((TextView) list.findViewById(R.id.industry_name)).getText().toString());
        // The hot row is a nested RecyclerView, and its adapter count gives the industries of the
        // first category.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.hot_secretary)).getAdapter().getItemCount());

        // A second group opens the category list with that group's industries.
        ((LinearLayout) list.findViewById(R.id.bottom_all)).getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later call
        // returns the next screen started.
        Intent cate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndustryCateDetailActivity.class.getName(), cate.getComponent().getClassName());
        SecondGroup hot = (SecondGroup) cate.getSerializableExtra("second_group");
        List<String> names = new ArrayList<>();
        for (Industry industry : hot.getIndustry_list()) {
            names.add(industry.getName());
        }
        assertEquals(java.util.Arrays.asList("新能源汽车", "半导体", "光伏"), names);

        // A first group opens its father/son screen with the group's categories.
        ((LinearLayout) list.findViewById(R.id.top_4)).getChildAt(3).performClick();
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FatherSonIndustryActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("全部", ((FirstGroup) group.getSerializableExtra("first_group")).getGroup_name());
    }

    @Test
    public void moreRowShowsEveryCategoryAfterTheFirst() {
        MainActivity main = openEmployTab();
        RecyclerView list = employList(main);
        int before = list.getAdapter().getItemCount();
        // Position 2 is the row tapped to show every category. Idling the main looper runs the
        // work posted by that tap.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Head row plus the catalogue from its second category on; the "more" row is gone.
        assertEquals(before - 1, employList(main).getAdapter().getItemCount());
    }

    @Test
    public void videoBannerOpensThePlayerWithItsAddress() {
        MainActivity main = openEmployTab();
        // Child 0 of ZBanner is its pager, because the banner's constructor adds the pager before
        // the dots.
        ViewPager pager = (ViewPager) ((ZBanner) employList(main).findViewById(R.id.banner)).getChildAt(0);
        // The page left of the first one is the last banner of the seed, the video.
        View left = null;
        // The pager holds the pages on each side of the current one, so the child with the
        // smallest getLeft is the page before the first item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (left == null || pager.getChildAt(i).getLeft() < left.getLeft()) {
                left = pager.getChildAt(i);
            }
        }
        left.performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://video.example/fes/ind-1-intro.mp4", ((VideoData) video.getSerializableExtra("info")).getUrl());
    }

    /** The marquee shows the recent hires, the industry in red. */
    @Test
    public void theMarqueeShowsTheRecentHires() {
        MainActivity main = openEmployTab();
        // Waits until the marquee has one view per recent hire, three in all.
        TestServer.await(() -> ((ViewGroup) employList(main).findViewById(R.id.marqueeView1)).getChildCount() == 3);
        TextView first = (TextView) ((ViewGroup) employList(main).findViewById(R.id.marqueeView1)).getChildAt(0);
        assertEquals("138****0001 刚刚雇佣了新能源汽车财秘", first.getText().toString());
        // Exactly one ForegroundColorSpan covers the text, and that span is the coloured industry.
        assertEquals(1, ((android.text.Spanned) first.getText()).getSpans(0, first.length(), android.text.style.ForegroundColorSpan.class).length);
    }

    @Test
    public void partitionListPagesBySixWithTheRestLast() {
        List<Industry> industries = new ArrayList<>();
        // With 14 items and pages of 6, partitionList gives 6, 6 and 2. An empty list gives null,
        // and a page size of 14 gives one page.
        for (int i = 0; i < 14; i++) {
            industries.add(new Industry());
        }
        List<List<Industry>> pages = EmployFragment.partitionList(industries, 6);
        assertEquals(3, pages.size());
        assertEquals(2, pages.get(2).size());
        assertNull(EmployFragment.partitionList(new ArrayList<Industry>(), 6));
        assertTrue(EmployFragment.partitionList(industries, 14).size() == 1);
    }
}
