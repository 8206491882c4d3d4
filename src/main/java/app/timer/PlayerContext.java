/*
 * Process-wide holder of the application Context and the current PlayService. The single instance
 * is created lazily on the first getInstance through the holder-class idiom. getAppContext returns
 * null until init has run, and getPlayService returns null until setPlayService has been called.
 */
package app.timer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.obranex.app.service.PlayService;

public class PlayerContext {

    private PlayService playService;
    private Context appContext;

    private PlayerContext() {
    }

    private static class InstanceHolder{

        @SuppressLint("StaticFieldLeak")
        private static final PlayerContext INSTANCE = new PlayerContext();
    }

    public static PlayerContext getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public Context getAppContext() {
        return appContext;
    }

    public PlayService getPlayService() {
        return playService;
    }

    public void init(Application application) {
        // Stores the application context taken from the Application rather than the Application
        // argument itself.
        this.appContext = application.getApplicationContext();
    }

    public void setPlayService(PlayService playService) {
        this.playService = playService;
    }
}
