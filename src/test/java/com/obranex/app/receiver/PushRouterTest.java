/*
 * Drives the app's push handling under Robolectric against the test API server. setUp logs in a
 * user and empties PushRouter.PendingRoute. Each test then fakes the system task list with
 * mainRunning, sends the push client's notification-opened broadcast and reads the started screens
 * in order with next. With the main screen in the task list, a tap opens its target at once;
 * without it, the route is parked in PendingRoute, the splash chain runs, and MainActivity takes
 * and clears the route. Opened messages are checked in the server's push_records through
 * TestServer.await.
 */
package com.obranex.app.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.obranex.app.TestServer;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.RemarkActivity;
import com.obranex.app.activity.StartActivity;
import com.obranex.app.bean.Login;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.bus.EventBus;
import com.umeng.socialize.PlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.activity.UserInfoManager;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.PreferenceStore;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observable;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: registration reaches the server, and an opened notification opens the screen of its type. */
@RunWith(RobolectricTestRunner.class)
public class PushRouterTest {

    /**
     * Extras of an opened notification: info_id 1001 routes to the report screen carrying that id,
     * and message_id is what the server's push_records must then contain.
     */
    private static final String REPORT = "{\"info_id\":\"1001\",\"message_id\":\"msg-report\"}";

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.setUser_phone("13800000001");
        login.setUser_wechat_openid("wx-openid-bound");
        login.setUser_wechat_unionid("wx-unionid-bound");
        UserInfoManager.getInstance().setLogin(login);
        // PendingRoute is read and written through static members, so it is reset here to give
        // every test an empty route.
        PushRouter.PendingRoute.reset();
    }

    /** The system's task list (Robolectric keeps none): the main screen at the base of the app's task, or no task. */
    private void mainRunning(boolean running) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (running) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // The router tells a running app from a cold start by this list: with MainActivity as
            // the base, a tap opens its screen directly; with an empty list it goes through
            // StartActivity, as the first two tests show.
            task.baseActivity = new ComponentName(app, MainActivity.class);
            tasks.add(task);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    /** What the push client broadcasts when the user taps a notification. */
    private void notificationOpened(String extras) {
        // The category and explicit package make the broadcast reach the app's own receiver for
        // this action; idling the main looper then lets the receiver, and anything it posts, run
        // before the caller asserts.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private boolean recorded(String messageId) {
        // Callers pass this check to TestServer.await instead of asserting it once, so the message
        // record is looked for again until it appears.
        for (JsonElement record : server.records("push_records")) {
            if (messageId.equals(record.getAsJsonObject().get("message_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openedNotificationOpensTheScreenOfItsTypeWhileMainRuns() {
        mainRunning(true);
        notificationOpened(REPORT);
        Intent report = next();
        assertEquals(RemarkActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1001", report.getStringExtra(PushRouter.KEY_INFO_ID));
        TestServer.await(() -> recorded("msg-report"));

        notificationOpened("{\"page\":\"coupon\"}");
        Intent coupons = next();
        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertTrue(coupons.getBooleanExtra("from_mine", false));

        // a tap that came through a phone maker's channel lands on OpenClickActivity with the same extras
        Intent landing = new Intent(app, OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"1\",\"rom_type\":1,\"n_extras\":{\"page\":\"coupon\"}}");
        // The landing activity gets the extras under n_extras inside JMessageExtra, reaches the
        // same coupon route as the broadcast, and finishes itself.
        Activity open = Robolectric.buildActivity(OpenClickActivity.class, landing).setup().get();
        assertEquals(MyCouponActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    @Test
    public void coldStartKeepsTheRouteUntilMainTakesItThenClearsIt() {
        mainRunning(false);
        notificationOpened(REPORT);
        Intent intent = next();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // With no task the route is parked, with type TYPE_INFO and value 1001, while
        // StartActivity is opened instead.
        assertEquals(PushRouter.TYPE_INFO, PushRouter.PendingRoute.targetType);
        assertEquals("1001", PushRouter.PendingRoute.targetValue);

        // the app from its splash to the main screen (not a new version; the player service bound as the splash binds it)
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app));
        PlayService player = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), player.onBind(null));
        List<String> screens = new ArrayList<>();
        // Follows the chain of screens from StartActivity. Each screen is built and set up, then
        // the test server is stepped by 100 up to 100 times until that screen starts the next one.
        // The route must still be pending at every hop.
        while (!intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            screens.add(intent.getComponent().getShortClassName());
            Robolectric.buildActivity(classOf(intent), intent).setup();
            for (int i = 0; i < 100 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                TestServer.advance(100);
            }
            assertNotNull(intent);
            assertEquals(PushRouter.TYPE_INFO, PushRouter.PendingRoute.targetType);
        }
        System.out.println("cold start: " + screens + " then main");
        // Main is put in the task list before it is built, so the coupon tap at the end sees a
        // running app.
        mainRunning(true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = next();
        assertEquals(RemarkActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1001", report.getStringExtra(PushRouter.KEY_INFO_ID));
        // Taking the route resets it to type -1 and an empty value, so it is not taken a second
        // time.
        assertEquals(-1, PushRouter.PendingRoute.targetType);
        assertEquals("", PushRouter.PendingRoute.targetValue);
        TestServer.await(() -> recorded("msg-report"));

        // the app now runs from its start: the coupon page's notification opens the coupons at once
        notificationOpened("{\"page\":\"coupon\"}");
        assertEquals(MyCouponActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void industryListRoutePostsOnlyTheFirstId() {
        mainRunning(true);
        List<Object> posted = new ArrayList<>();
        // The industry route posts on the to_main tag of the shared EventBus; the list [7,9,11]
        // yields a single post, of 7.
        Observable<Object> toMain = EventBus.getInstance().register("to_main", Object.class);
        toMain.subscribe(posted::add);
        try {
            notificationOpened("{\"industry_id_list\":[7,9,11]}");
            assertEquals(Collections.<Object>singletonList(7), posted);
        } finally {
            // Unregistered in finally, so this listener does not stay on the shared bus when the
            // assertion fails.
            EventBus.getInstance().unregister("to_main", toMain);
        }
    }

    /**
     * setUp sets the login after Robolectric has already run the application's onCreate, so the
     * explicit second onCreate below starts the app with that user logged in.
     */
    @Test
    public void theApplicationsStartRegistersForPushAndWeChat() {
        // A returning user's start: the push client's registration id reaches the server, and
        // shares to WeChat carry the app's id.
        app.onCreate();
        assertEquals(AppConfig.WECHAT_APP_ID, PlatformConfig.getWeixinAppId());
        // The push client's registration id is read after the start; the await passes once the
        // user with the test phone has a push_id equal to it.
        String id = JPushInterface.getRegistrationID(app);
        TestServer.await(() -> {
            for (JsonElement user : server.records("users")) {
                if ("13800000001".equals(user.getAsJsonObject().get("user_phone").getAsString())) {
                    return user.getAsJsonObject().has("push_id") && id.equals(user.getAsJsonObject().get("push_id").getAsString());
                }
            }
            return false;
        });
    }

    /**
     * Turns an intent's target class name back into a class for Robolectric.buildActivity; an
     * unknown name fails the test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
