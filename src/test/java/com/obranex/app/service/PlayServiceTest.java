/*
 * Runs PlayService on Robolectric's shadow MediaPlayer and watches it through one listener that
 * collects onSeek positions and flags completion. setUp sets an online track and idles the main
 * looper, so every test starts with the track prepared and playing. The tests then advance the
 * main looper's clock to let playback end, let CountdownManager tick, or let the service stop
 * itself.
 */
package com.obranex.app.service;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.timer.CountdownManager;
import app.timer.MusicInfo;
import app.timer.PlayerListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /** A seed report's audio, registered with Robolectric's media player (3 minutes long). */
    private static final String AUDIO = "https://media.example/fes/audio/1001.mp3";

    private PlayService service;
    private final List<Long> countdown = new ArrayList<>();
    private boolean completed;

    @Before
    public void setUp() {
        // Duration 180000 ms and preparation delay 0, so the shadow player prepares as soon as the
        // looper runs and a play lasts three minutes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(180000, 0));
        service = Robolectric.buildService(PlayService.class).create().get();
        service.addListener(new PlayerListener() {
            public void onPrepared() { }
            public void onSongChanged(MusicInfo currentSong) { }
            public void onStateChanged(int state) { }
            // The countdown's ticks reach listeners as onSeek positions, which is what the
            // countdown tests count.
            public void onSeek(long position) { countdown.add(position); }
            public void onDurationChanged(long newDuration) { }
            public void onPlayModeChanged(int mode) { }
            public void onCompleted() { completed = true; }
        });
        MusicInfo music = new MusicInfo();
        music.setSource(MusicInfo.MusicSource.ONLINE);
        music.setUrl(AUDIO);
        service.setCurrentMusic(music);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPreparedReportPlaysAndTogglesBetweenPauseAndPlay() {
        assertTrue(service.isPlaying());
        assertEquals(180000, service.getDuration());
        service.togglePlayPause();
        assertTrue(service.isPaused());
        service.togglePlayPause();
        assertTrue(service.isPlaying());
    }

    /** A report played to its end tells the listeners (the report screen shows the full time). */
    @Test
    public void aReportPlayedToTheEndIsReportedCompleted() {
        // Four minutes of looper time passes the three-minute length, so the player completes; the
        // service is left paused with completion reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(service.isPaused());
        assertTrue(completed);
    }

    @Test
    public void theCountdownCountsEachSecondThenStopsPlayback() {
        CountdownManager.getInstance().start(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(service.isPlaying());
        // By 2500 ms three positions have arrived and the third is 1000. This matches one a second
        // from the start: 3000, 2000, 1000.
        assertEquals(3, countdown.size());
        assertEquals(1000L, (long) countdown.get(2));

        // At 3500 ms the 3000 ms countdown has run out, so the service has stopped playback and
        // called stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(service.isStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStoppedCountdownLeavesPlaybackOn() {
        CountdownManager.getInstance().start(2000);
        // Stopped before any looper time passes, so none of the 5000 ms lets the 2000 ms countdown
        // end playback.
        CountdownManager.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(service.isPlaying());
    }

    @Test
    public void listenersClearedThenQuitAfterPauseStops() {
        service.togglePlayPause();
        service.addListener(null);
        service.stopAndQuit();
        assertTrue(service.isStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
