/*
 * Runs a single shared countdown on a handler supplied by the caller, reporting the remaining
 * milliseconds once a second and stopping the play service when time runs out. init must supply
 * the service, handler and callback before start. start cancels any countdown already running, and
 * stop removes the pending tick.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.service.PlayService;

public class CountdownManager {

    private PlayService playService;
    private Handler handler;
    private ResultCallback<Long> callback;
    private long remainingMillis;

    /**
     * Each tick subtracts a second before reporting, so start adds 1000 first: start(3000) reports
     * 3000, 2000 and 1000, then the next tick reaches 0 and calls stopAndQuit.
     */
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            remainingMillis -= 1000L;
            if (remainingMillis > 0) {
                callback.onResult(remainingMillis);
                handler.postDelayed(this, 1000L);
            } else {
                playService.stopAndQuit();
            }

        }
    };

    public static CountdownManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(@NonNull PlayService playService, @NonNull Handler handler,
                     @NonNull ResultCallback<Long> callback) {
        this.playService = playService;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * 开始定时，期间如果调用stop，则定时取消
     */
    public void start(long delayMillis) {

        // Without init, only a toast is posted to the main thread and no countdown starts.
        if (handler == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.instance, "请先进行初始化", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        stop();

        if (delayMillis > 0) {
            remainingMillis = delayMillis + 1000L;
            handler.post(tickRunnable);
        } else {
            // A delay of zero or less reports 0 once and never calls stopAndQuit.
            remainingMillis = 0L;
            callback.onResult(0L);
        }
    }

    public void stop() {

        handler.removeCallbacks(tickRunnable);
    }

    private CountdownManager() {
    }

    private static class SingletonHolder {

        private static final CountdownManager instance = new CountdownManager();
    }
}
