/*
 * Callbacks through which a player reports preparation, song and state changes, seeks, duration
 * and play-mode changes, and completion.
 */
package app.timer;

public interface PlayerListener {

    void onPrepared();

    void onSongChanged(MusicInfo currentSong);

    void onStateChanged(int state);

    void onSeek(long position);

    /**
     * 在总时间发生变化时得到通知.
     *
     * @param newDuration 最新的总时间
     */
    void onDurationChanged(long newDuration);

    void onPlayModeChanged(int mode);

    void onCompleted();


}
