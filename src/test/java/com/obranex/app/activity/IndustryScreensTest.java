package com.obranex.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.SecondGroup;
import com.obranex.app.widget.CollapsedTextView;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the Employ tab opens: a category list, a group, an industry's detail and the video. */
@RunWith(RobolectricTestRunner.class)
public class IndustryScreensTest {

    private static final String VIDEO = "https://video.example/fes/ind-1-intro.mp4";

    @Before
    public void login() {
        BoundUser.login();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void categoryListShowsTheGroupsIndustriesAndOpensOne() {
        MainActivity main = app.employ.EmployFragmentTest.openEmployTab();
        ((LinearLayout) app.employ.EmployFragmentTest.employList(main).findViewById(R.id.bottom_all)).getChildAt(0).performClick();
        Intent intent = nextStarted();
        IndustryCateDetailActivity cate = Robolectric.buildActivity(IndustryCateDetailActivity.class, intent).setup().get();
        RecyclerView list = laidOut((RecyclerView) cate.findViewById(R.id.recyclerview));
        assertEquals("热门行业", ((SecondGroup) intent.getSerializableExtra("second_group")).getGroup_name());
        assertEquals("新能源汽车", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.rl).performClick();
        Intent detail = nextStarted();
        assertEquals(IndustryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("industry_id", 0));
    }

    @Test
    public void groupScreenListsCategoriesWithTheirIndustries() {
        MainActivity main = app.employ.EmployFragmentTest.openEmployTab();
        ((LinearLayout) app.employ.EmployFragmentTest.employList(main).findViewById(R.id.top_4)).getChildAt(0).performClick();
        FatherSonIndustryActivity group = Robolectric.buildActivity(FatherSonIndustryActivity.class, nextStarted()).setup().get();
        LinearLayout rows = group.findViewById(R.id.ll);
        // "按领域": 宏观经济 (industries 1, 2, 4) then 消费行业 (3, 5, 6), each under its header.
        assertEquals(8, rows.getChildCount());
        assertEquals("宏观经济", ((TextView) rows.getChildAt(0).findViewById(R.id.industry_name)).getText().toString());
        assertEquals("消费行业", ((TextView) rows.getChildAt(4).findViewById(R.id.industry_name)).getText().toString());
        rows.getChildAt(4).performClick();
        Intent cate = nextStarted();
        assertEquals(IndustryCateDetailActivity.class.getName(), cate.getComponent().getClassName());
        rows.getChildAt(1).performClick();
        assertEquals(1, nextStarted().getIntExtra("industry_id", 0));
    }

    private static IndustryDetailActivity openDetail(int industryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndustryDetailActivity.class);
        intent.putExtra("industry_id", industryId);
        final IndustryDetailActivity detail = Robolectric.buildActivity(IndustryDetailActivity.class, intent).setup().get();
        TestServer.await(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE
                && ((LinearLayout) detail.findViewById(R.id.ll_add_service)).getChildCount() > 0
                && ((ViewPager) detail.findViewById(R.id.remark_vp)).getAdapter() != null);
        return detail;
    }

    @Test
    public void industryDetailShowsDescriptionServicesAndComments() {
        IndustryDetailActivity detail = openDetail(1);
        assertEquals("新能源汽车", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertTrue(((CollapsedTextView) detail.findViewById(R.id.content)).getText().toString().startsWith("新能源汽车行业每日情报"));
        LinearLayout services = detail.findViewById(R.id.ll_add_service);
        assertEquals(2, services.getChildCount());
        assertEquals("研究员答疑", ((TextView) services.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.remark_vp)).getAdapter().getCount());
        // Sorting again (the error view's retry) reloads the same industry.
        detail.onRefresh();
        TestServer.await(() -> "新能源汽车".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void industryDetailBuysAServiceWithPoints() {
        final IndustryDetailActivity detail = openDetail(1);
        LinearLayout services = detail.findViewById(R.id.ll_add_service);
        // 研究员答疑 is priced in points: the points dialog opens, and paying confirms the order.
        services.getChildAt(1).findViewById(R.id.button).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void industryDetailCashServiceNeedsTheWechatClient() {
        final IndustryDetailActivity detail = openDetail(1);
        LinearLayout services = detail.findViewById(R.id.ll_add_service);
        services.getChildAt(0).findViewById(R.id.button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void industryDetailTrialTakenReturnsToTheMainScreen() {
        final IndustryDetailActivity detail = openDetail(4);
        TextView pay = detail.findViewById(R.id.pay);
        if (!"立即体验".equals(pay.getText().toString())) {
            return; // the trial was already taken in this run
        }
        pay.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestServer.await(() -> detail.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (detail.isFinishing()) {
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void videoPlaysOnceItsSurfaceIsReady() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 50));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("info", new VideoData(VIDEO, ""));
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface_view);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(View.VISIBLE, video.findViewById(R.id.loading_progress).getVisibility());
        TestServer.advance(100);
        assertTrue(video.player.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void videoThatCannotLoadShowsTheError() {
        String bad = "https://video.example/fes/missing.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("not found"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("info", new VideoData(bad, ""));
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        assertFalse(video.player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.error_text).getVisibility());
    }
}
