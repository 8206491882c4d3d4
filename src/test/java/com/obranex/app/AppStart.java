package com.obranex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.util.AppConfig;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run the way its host runs it: Robolectric starts the launcher activity that the
 * manifest names, with the manifest's Application class, and lets the main looper run. Each
 * activity reached is printed and its screen written as a PNG under target/start. The app talks
 * to the server stand-in, started on a free port of this machine.
 * Run: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** How long the start follows the app, in the app's own clock. */
    private static final long RUN_MILLIS = 12000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        AppConfig.providerApiUrl = server.baseUrl();
        // The seed reports' audio, known to Robolectric's media player (3 minutes each).
        for (com.google.gson.JsonElement info : server.records("infos")) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    info.getAsJsonObject().get("audio_url").getAsString()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        File dir = new File("target/start");
        dir.mkdirs();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(launch, dir, 1);
        int shown = 1;
        for (long t = 0; t < RUN_MILLIS; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                activity = show(next, dir, ++shown);
            }
        }
        System.out.println("Last screen: " + activity.getClass().getSimpleName());
        server.stop();
    }

    private static Activity show(Intent intent, File dir, int n) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + type.getSimpleName() + " (screen: " + png.getPath() + ")");
        return activity;
    }
}
