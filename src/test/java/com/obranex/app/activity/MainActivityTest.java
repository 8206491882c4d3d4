/*
 * Drives the main screen under Robolectric against the test server: setUp clears the shared
 * player, signs the seed user in through BoundUser and builds MainActivity, and each test then
 * clicks tabs, pages and buttons and checks what shows. The back-press tests install a
 * SecurityManager whose checkExit throws, so the app's System.exit surfaces as a SecurityException
 * that backLeaves turns into true; tearDown restores the manager that setUp saved. The static
 * helpers bind, startPlayer, music, openMarketTab, marketPages and texts are also called from the
 * other screen tests, which use them in the order bind, startPlayer, then build their own
 * activity.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Login;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.IndustryView;
import com.obranex.app.widget.InstantBuyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;

import app.employ.EmployFragment;
import app.employ.MarketFragment;
import app.employ.MineFragment;
import app.timer.MusicInfo;
import app.timer.PlayerContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen with a bound user (seed: 13800000001), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The security manager in force before the test, captured in setUp before any test calls
     * trapExit, so tearDown can put it back and the exit trap never outlives its test.
     */
    private SecurityManager saved;

    /**
     * Builds a Login that carries only the phone and the two WeChat ids and hands it to
     * BoundUser.keep; every other field stays at Login's defaults.
     */
    static void bind(String phone, String openid, String unionid) {
        Login login = new Login();
        login.setUser_phone(phone);
        login.setUser_wechat_openid(openid);
        login.setUser_wechat_unionid(unionid);
        BoundUser.keep(login);
    }

    /** The player service, bound as the start screen binds it; the seed's audio is known to the media player. */
    static PlayService startPlayer() {
        // Registers each record of the server's infos table with ShadowMediaPlayer, giving each
        // audio_url a duration of 180000 ms (three minutes) and a preparation delay of 0, so the
        // player's media calls on those URLs have media info to work from.
        for (com.google.gson.JsonElement info : TestServer.get().records("infos")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getAsJsonObject().get("audio_url").getAsString()),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // create() runs only the service's onCreate; storing it on PlayerContext is what lets any
        // screen built afterwards find it.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        PlayerContext.getInstance().setPlayService(service);
        return service;
    }

    @Before
    public void setUp() {
        // PlayerContext is a singleton shared across tests, so a PlayService left by an earlier
        // test is cleared here; tests that need playback call startPlayer themselves.
        PlayerContext.getInstance().setPlayService(null);
        // The user as the server keeps it (the Mine tab shows its nickname).
        BoundUser.login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        saved = System.getSecurityManager();
    }

    @After
    public void tearDown() {
        System.setSecurityManager(saved);
    }

    /** System.exit, which the app calls when it leaves, is turned into an exception here. */
    private void trapExit() {
        // checkPermission is left empty so every other permission check passes as if no manager
        // were set; only checkExit throws, and its message "exit " followed by the status is what
        // backLeaves looks for.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** The back rule reads the wall clock (System.currentTimeMillis in app code is not Robolectric's). */
    private static void pause(long millis) {
        // Sleeps on the real clock rather than Robolectric's, so 1500 ms lands inside the
        // two-second window and 2100 ms outside it.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns true only when onBackPressed reached System.exit, seen as the trap's
     * SecurityException whose message starts with "exit"; a normal return means the press only
     * warned, and any other SecurityException also gives false. trapExit must run first, or a real
     * exit would end the test JVM.
     */
    private boolean backLeaves() {
        try {
            main.onBackPressed();
            return false;
        } catch (SecurityException e) {
            return e.getMessage().startsWith("exit");
        }
    }

    @Test
    public void backOnceOnlyWarns() {
        trapExit();
        assertFalse(backLeaves());
        assertEquals(main.getString(R.string.exit_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        trapExit();
        assertFalse(backLeaves());
        // 1500 ms after the first press, the second press still falls within two seconds, so the
        // app exits and finishes.
        pause(1500);
        assertTrue(backLeaves());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceFurtherApartThanTwoSecondsDoesNotLeave() {
        trapExit();
        assertFalse(backLeaves());
        // 2100 ms is past the window, so the second press counts as a new first press and only
        // warns again.
        pause(2100);
        assertFalse(backLeaves());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theBusSwitchesTabs() {
        // A "to_main" event with "watch" checks the home radio button and one with "buy" checks
        // the discovery button; idling the main looper lets the posted handling run before each
        // check.
        com.obranex.app.widget.bus.EventBus.getInstance().post("to_main", "watch");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_button_home)).isChecked());
        com.obranex.app.widget.bus.EventBus.getInstance().post("to_main", "buy");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_button_discovery)).isChecked());
    }

    /** The job: tabs, the Market tab with the user's industries, a report played and paused, leaving. */
    @Test
    public void marketTabReportAudioAndLeaving() {
        // The player must be in PlayerContext before the detail screen is built, since the detail
        // screen plays through it.
        PlayService player = startPlayer();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(EmployFragment.class.getName()).isVisible());

        MarketFragment market = openMarketTab(main);
        ViewPager pager = marketPages(market);
        String titles = texts(pager);
        // The seed user's subscriptions (白酒's, ended 2026-10-31, is listed too).
        assertTrue(titles, titles.contains("新能源汽车") && titles.contains("半导体"));

        // Market pages are tagged with their index, so the tag equal to getCurrentItem finds the
        // page in front.
        View current = pager.findViewWithTag(pager.getCurrentItem());
        current.findViewById(R.id.industry_info).performClick();
        // Robolectric records the started activity instead of launching it, so the detail screen
        // is built by hand from that intent and receives exactly the extras the card put on it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), opened.getComponent().getClassName());
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, opened).setup().get();
        TestServer.await(() -> detail.findViewById(R.id.play) != null);

        detail.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The played URL must equal the audio_url extra, showing the card passed its report's
        // audio through to the player.
        assertEquals(opened.getStringExtra("audio_url"), player.getCurrentMusic().getUrl());
        detail.findViewById(R.id.play).performClick();
        assertTrue(player.isPaused());
        detail.finish();

        main.findViewById(R.id.radio_button_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible());
        assertFalse(market.isVisible());

        // No pause between these two presses, so the second lands within two seconds and exits;
        // leaving also stops the player.
        trapExit();
        assertFalse(backLeaves());
        assertTrue(backLeaves());
        assertTrue(player.isStopped());
    }

    /** The ended subscription (白酒) shows in the Market tab as ended; 立即续费 offers its prices. */
    @Test
    public void anEndedSubscriptionIsOfferedForRenewal() {
        ViewPager pager = marketPages(openMarketTab(main));
        View liquor = null;
        // Steps through the pages until one whose collected texts include the liquor industry's
        // title; setCurrentItem without smooth scroll plus an idle lets that page exist and carry
        // its tag before findViewWithTag. If no page matches, liquor stays null and the next line
        // throws.
        for (int page = 0; liquor == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = pager.findViewWithTag(page);
            liquor = texts(shown).contains("白酒行业财经秘书") ? shown : null;
        }
        assertEquals(View.VISIBLE, liquor.findViewById(R.id.pay).getVisibility());
        liquor.findViewById(R.id.pay).performClick();
        // The buy dialog appears only after a server call, so the check polls until the latest
        // dialog is an InstantBuyDialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof InstantBuyDialog);
        assertEquals("确认支付198.0元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay)).getText().toString());
    }

    /** A card with a report's audio follows the player while it shows, and catches up when shown again. */
    @Test
    public void aCardFollowsThePlayerOnlyWhileItShows() {
        PlayService player = startPlayer();
        String audio = "https://media.example/fes/audio/1002.mp3";
        // Gson parses leniently by default, so the single-quoted JSON is accepted; the far
        // end_time keeps the subscription active, and its single info carries the audio this card
        // plays.
        BuyIndustry industry = new com.google.gson.Gson().fromJson("{'industry_id': 1, 'industry_name': '新能源汽车', "
                + "'end_time': '2099-12-31', 'info_list': [{'date': '2026-12-11', 'introduction': '要点', 'audio_url': '" + audio + "'}]}",
                BuyIndustry.class);
        IndustryView card = new IndustryView(main, industry, false);
        ViewGroup page = main.findViewById(android.R.id.content);
        page.addView(card);
        ImageView play = card.findViewById(R.id.play);
        // While the card is attached, the player switching to the card's own audio leaves its play
        // image without a drawable.
        player.setCurrentMusic(music(audio));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, play.getDrawable());
        // Taken off the screen, the card no longer follows another report being played.
        page.removeView(card);
        // Detached, the card ignores the switch to another report: the image stays without a
        // drawable.
        player.setCurrentMusic(music("https://media.example/fes/audio/1001.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, play.getDrawable());
        page.addView(card);
        // No idle runs before this check, so the catch-up happens during addView itself, when the
        // card is attached again.
        assertTrue(play.getDrawable() != null);
    }

    /** A report's audio as the screens hand it to the player. */
    static MusicInfo music(String url) {
        // Only the source and URL are set; every other MusicInfo field stays at its default.
        MusicInfo music = new MusicInfo();
        music.setSource(MusicInfo.MusicSource.ONLINE);
        music.setUrl(url);
        return music;
    }

    /** Opens the Market tab and returns its fragment. */
    static MarketFragment openMarketTab(MainActivity main) {
        // The home radio button shows the Market tab; idling lets the fragment transaction finish
        // before the fragment is looked up by its class-name tag.
        main.findViewById(R.id.radio_button_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MarketFragment) main.getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName());
    }

    /** The Market tab's pages of the user's industries, once they show. */
    static ViewPager marketPages(MarketFragment market) {
        ViewPager pager = market.getView().findViewById(R.id.viewpager);
        // Industry pages arrive from the server, so this waits until the pager is visible and has
        // at least one page.
        TestServer.await(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
        return pager;
    }

    /**
     * Walks the view tree depth-first and joins every TextView's text, each followed by a newline;
     * other leaf views add nothing. A group holding TextViews "A" and "B" gives "A\nB\n", which
     * contains-checks then search.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** A user with no industry: the Market tab's empty page, whose button goes to hiring. */
    @Test
    public void marketEmptyPageButtonGoesToHiring() {
        // Rebinding before the Market tab is first opened makes the tab's load see a user with no
        // industry.
        bind("13800000003", "wx-openid-friend", "wx-unionid-friend");
        MarketFragment market = openMarketTab(main);
        TestServer.await(() -> market.getView().findViewById(R.id.ll_none_employ).getVisibility() == View.VISIBLE);
        // The empty page's button switches to the discovery tab, whose radio button then reads as
        // checked.
        market.getView().findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_button_discovery)).isChecked());
    }
}
