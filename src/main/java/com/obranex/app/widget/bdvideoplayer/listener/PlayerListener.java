/*
 * Callback contract a player calls into; none of the seven methods has a default, so a listener
 * must implement them all.
 */
package com.obranex.app.widget.bdvideoplayer.listener;

import android.media.MediaPlayer;

/**
 * Events of a VideoPlayer: the MediaPlayer callbacks it forwards, its state changes and whether a
 * loading indicator should show.
 */
public interface PlayerListener {

    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    /**
     * The state codes come from the player; this interface does not define them.
     */
    void onStateChanged(int state);

    void onLoadingChanged(boolean loading);
}
