/*
 * Keeps one stub API server for the whole test JVM and points the app's settings at it. It also
 * gives tests two ways to drive Robolectric's paused main looper: await() polls in real time while
 * the app's clock stands still, and advance() moves the app's clock forward. get() must run before
 * the app's Retrofit client is first built; whileStopped() and the looper helpers rely on get()
 * having run.
 */
package com.obranex.app;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for screen tests. One server for the whole test run: started on a free
 * loopback port when a test first asks, with AppConfig.providerApiUrl pointed at it before the
 * app's Retrofit client is made (RetrofitClient2 reads the address once, when its singleton is
 * built). Statics live per Robolectric sandbox; the tests share one sandbox (one SDK, the same
 * modes), so this is one server per test JVM.
 *
 * <p>get() also runs the work the app puts on Schedulers.io() in line, on the calling thread: a
 * request is answered before the call returns and its result waits on the main looper, so a test
 * sees it after one idle() (or await()) without racing the app's clock.
 */
public final class TestServer {

    /**
     * Null until the first get(); whileStopped() replaces it with a new instance on the same port.
     */
    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            // Port 0 lets the server take any free port; the port it got is read back through
            // port().
            server = ApiServer.start(0);
            // The loopback address goes into a system property, while AppConfig.providerApiUrl
            // takes the server's own baseUrl().
            System.setProperty("app.apiBaseUrl", "http://127.0.0.1:" + server.port() + "/");
            AppConfig.providerApiUrl = server.baseUrl();
        }
        // This is reapplied on every call, not only on the first start, so each test that calls
        // get() has its io work run in line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        return server;
    }

    /** Stops the server, runs the given test code, and starts it again on the same port. */
    public static synchronized void whileStopped(Runnable test) {
        // Calling get() first makes sure a server exists before it is stopped. Its port is kept so
        // the restart reuses the address the app already holds.
        int port = get().port();
        server.stop();
        try {
            test.run();
        } finally {
            // The restart is in finally, so the server comes back even when the test code throws
            // or fails an assertion, and later tests still reach it.
            server = ApiServer.start(port);
        }
    }

    /**
     * Runs the main looper without moving the app's clock until the condition holds (answers from
     * the server arrive on their own threads in real time). Fails after 20 s of real time.
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is in wall-clock milliseconds. With a condition that never holds, each pass
        // sleeps 10 ms, so roughly 2000 passes happen before the failure.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // idle() runs only what is already due on the main looper and leaves the app's clock
            // where it is.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so a condition that is already true returns
            // after exactly one idle pass.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the server stand-in");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while sleeping is reported as a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock move on by the given time, running what falls due. */
    public static void advance(long millis) {
        // idleFor moves the looper's clock forward and runs every delayed message that falls
        // within that time. For example, advance(1000) fires a tick posted one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
