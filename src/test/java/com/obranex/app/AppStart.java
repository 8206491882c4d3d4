/*
 * Starts the app through its manifest's launcher activity, twice, against an ApiServer on a free
 * local port, and follows it for 12 s of the app's clock each time. The main loop moves the looper
 * in 100 ms steps; each activity the app starts is built by show(), which saves a PNG of its
 * screen, and is then handed to act(), which plays a new user on the guide, login and
 * phone-binding screens. Before the first run the server's address, the seed reports' audio, the
 * PlayService binding and the sign-in account must all be set, since the app reaches each of them
 * during start. The native graphics mode lets the decor view draw real pixels into those PNGs.
 */
package com.obranex.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obranex.app.service.PlayService;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.util.AppConfig;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run the way its host runs it: Robolectric starts the launcher activity that the
 * manifest names, with the manifest's Application class, and lets the main looper run. Each
 * activity reached is printed and its screen written as a PNG under target/start. The app talks
 * to the server stand-in, started on a free port of this machine. The app is started twice, as a
 * new user would: the first time that user skips the guide, signs in with WeChat (the sign-in
 * stand-in's account below) and binds a phone (a wrong SMS code first, then the one the server
 * printed); the second start runs through the start ad.
 * Run: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** How long the start follows the app, in the app's own clock. */
    private static final long RUN_MILLIS = 12000;

    /**
     * Runs the class through JUnitCore, prints the trace of each failure and exits with 0 only
     * when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which server.port() then reports.
        ApiServer server = ApiServer.start(0);
        System.setProperty("app.apiBaseUrl", "http://127.0.0.1:" + server.port() + "/");
        AppConfig.providerApiUrl = server.baseUrl();
        // The seed reports' audio, known to Robolectric's media player (3 minutes each).
        for (com.google.gson.JsonElement info : server.records("infos")) {
            // ShadowMediaPlayer has to know a data source before the app sets it; each URL gets a
            // duration of 180000 ms and no preparation delay.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    info.getAsJsonObject().get("audio_url").getAsString()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        File dir = new File("target/start");
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // A bind reaches the running service on a device; Robolectric needs to be handed it.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // After this, a bindService call for PlayService gets the binder of the service created
        // just above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        Map<String, String> wechat = new HashMap<>();
        wechat.put("openid", "wx-openid-start");
        wechat.put("unionid", "wx-unionid-start");
        wechat.put("name", "新用户");
        wechat.put("gender", "男");
        wechat.put("city", "上海");
        // This map is the account that the sign-in returns; its openid is the key act() later uses
        // to read the captcha back from the server.
        UMShareAPI.setWeixinAccount(wechat);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Shown counts across both runs, so the PNG numbers give the order in which screens were
        // reached.
        int shown = 0;
        for (int run = 1; run <= 2; run++) {
            System.out.println("Start " + run);
            // The launcher activity is only shown; act() is called only for activities the app
            // itself starts.
            Activity activity = show(launch, dir, ++shown);
            // 120 steps of 100 ms of app time make up RUN_MILLIS, and each 20 ms real sleep lets
            // the server's answers arrive between steps.
            for (long t = 0; t < RUN_MILLIS; t += 100) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Only one started intent is taken per step; any further one waits for the
                // following step.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    activity = show(next, dir, ++shown);
                    act(activity, server);
                }
            }
            System.out.println("Last screen: " + activity.getClass().getSimpleName());
        }
        // The server is stopped only after both runs; an exception in either run skips this line.
        server.stop();
    }

    /** What the new user does on a screen; other screens are only looked at. */
    private static void act(Activity screen, ApiServer server) {
        // This number, not the seed's bound user's, is the phone the new user binds.
        String phone = "13900000001";
        switch (screen.getClass().getSimpleName()) {
            case "GuideActivity":
                screen.findViewById(R.id.btn_jump).performClick();
                break;
            case "LoginActivity":
                screen.findViewById(R.id.ll_wechat_login).performClick();
                break;
            case "BindPhoneActivity":
                ((EditText) screen.findViewById(R.id.edt_username)).setText(phone);
                screen.findViewById(R.id.tv_getCode).performClick();
                // The image-code row showing means the first tap asked for a captcha instead of
                // sending an SMS.
                waitFor(() -> screen.findViewById(R.id.rl_image_code).getVisibility() == View.VISIBLE);
                String captcha = server.lastCaptcha("wx-openid-start");
                System.out.println("  captcha read off the picture: " + captcha);
                ((EditText) screen.findViewById(R.id.edt_image_code)).setText(captcha);
                screen.findViewById(R.id.tv_getCode).performClick();
                // It waits until the server has recorded an SMS code for the phone and the button
                // has been disabled, so the code read next is the one just sent.
                waitFor(() -> server.lastSmsCode(phone) != null && !screen.findViewById(R.id.tv_getCode).isEnabled());
                String code = server.lastSmsCode(phone);
                // The wrong code always differs from the real one: 000000, or 111111 when the real
                // code is 000000.
                String wrong = code.equals("000000") ? "111111" : "000000";
                ((EditText) screen.findViewById(R.id.edt_vcode)).setText(wrong);
                screen.findViewById(R.id.btn_band).performClick();
                // If the toast never appears, waitFor returns after 20 s without failing, and the
                // line below prints whichever toast came last.
                waitFor(() -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
                System.out.println("  SMS code " + wrong + ": " + ShadowToast.getTextOfLatestToast() + " (still on " + screen.getClass().getSimpleName() + ")");
                ((EditText) screen.findViewById(R.id.edt_vcode)).setText(code);
                // The result of this tap is not awaited here; the main loop sees it as the next
                // started activity.
                screen.findViewById(R.id.btn_band).performClick();
                System.out.println("  SMS code " + code + " from the phone");
                break;
            default:
                break;
        }
    }

    /** Runs the main looper, without moving the app's clock, until the server's answer has come. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // The limit is 20 s of wall-clock time, and a timeout ends the wait silently, leaving any
        // check to the caller.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idle runs only the tasks already due, so the app's clock stays where the main loop
            // left it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Activity show(Intent intent, File dir, int n) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the drawing.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1 px because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named from the count and the class, such as 03-LoginActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + type.getSimpleName() + " (screen: " + png.getPath() + ")");
        return activity;
    }
}
