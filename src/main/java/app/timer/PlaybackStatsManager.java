/*
 * Keeps one running play-time total for the current track in a process-wide singleton. recordPlay
 * switches tracks and opens a span when the attached service is playing, while recordPause and a
 * track change close it and add the elapsed time. attach must come first, since without a service
 * no span ever opens.
 */
package app.timer;

import android.os.SystemClock;

import com.obranex.app.service.PlayService;

/**
 * Counts how long each track has been played in this service's life. A play starts a span and a
 * pause closes it; reset drops everything.
 */
public class PlaybackStatsManager {

    private PlayService playService;
    private MusicInfo current;
    /**
     * Start of the open span in elapsedRealtime, which keeps counting through deep sleep and
     * ignores wall-clock changes; -1 means no span is open.
     */
    private long spanStart = -1;
    private long playedMillis;

    public static PlaybackStatsManager getInstance() {
        return Holder.INSTANCE;
    }

    public void attach(PlayService playService) {
        this.playService = playService;
    }

    public void recordPlay(MusicInfo music) {
        if (music == null) {
            return;
        }
        // Tracks are compared by identity, so an equal but distinct MusicInfo counts as a new
        // track and zeroes the total.
        if (music != current) {
            closeSpan();
            current = music;
            playedMillis = 0;
        }
        // A prepared track is recorded too, but its span starts only once it really plays.
        if (playService != null && playService.isPlaying() && spanStart < 0) {
            // The spanStart check keeps a repeated recordPlay from restarting an open span and
            // losing its time.
            spanStart = SystemClock.elapsedRealtime();
        }
    }

    public void recordPause(MusicInfo music) {
        if (music != null && music == current) {
            closeSpan();
        }
    }

    public void reset() {
        current = null;
        spanStart = -1;
        playedMillis = 0;
    }

    private void closeSpan() {
        if (spanStart >= 0) {
            // E.g. a span opened at 10,000 and closed at 13,500 adds 3,500 ms to the total.
            playedMillis += SystemClock.elapsedRealtime() - spanStart;
            spanStart = -1;
        }
    }

    private static class Holder {
        private static final PlaybackStatsManager INSTANCE = new PlaybackStatsManager();
    }
}
