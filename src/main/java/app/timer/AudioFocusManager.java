/*
 * Reacts to system audio focus changes on behalf of a PlayService. requestFocus registers this
 * object as the listener for long-term STREAM_MUSIC focus. onAudioFocusChange then stops or pauses
 * playback on a loss, halves the music volume on a duckable loss, and on regaining focus restarts
 * playback and restores the volume. Two fields carry state between callbacks:
 * resumeAfterFocusLoss, set only by a transient loss that paused something, and savedVolume, set
 * only by a duckable loss. Both are cleared on every gain. release gives up the focus, which also
 * ends the callbacks.
 */
package app.timer;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

import com.obranex.app.service.PlayService;

/**
 * <p>音频焦点管理</p>
 * <p>根据音频焦点的变化执行相应的行为:
 * 短暂失去焦点时暂停播放, 重新获得焦点后恢复播放;
 * 可降低音量时将音量减半, 重新获得焦点后恢复音量;
 * 永久失去焦点时停止或暂停播放.</p>
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * AudioManager是一个音频管理服务，它负责Android平台上所有与声音相关的内容。
     */
    private AudioManager audioManager;

    /**
     * 播放服务
     */
    private PlayService player;

    /**
     * 该变量用来判断临时失去焦点后是否恢复播放。
     */
    private boolean resumeAfterFocusLoss;

    /**
     * 当失去焦点需要调低音量时，用于保存原音量。
     */
    private int savedVolume;


    /**
     * The AudioManager comes from the service's own getSystemService, so no separate Context is
     * passed in.
     */
    public AudioFocusManager(@NonNull PlayService player) {
        this.player = player;
        audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Stops when the player reports prepared, otherwise pauses when it reports playing. The
     * prepared check comes first, so a player that reports both is stopped rather than paused.
     */
    private void pauseOrResume() {
        if (player.isPrepared()) {
            player.stop();
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Counts the player as active when it is prepared or playing; the gain branch and all three
     * loss branches depend on this.
     */
    private boolean isPlaybackActive() {
        return player.isPrepared() || player.isPlaying();
    }

    /**
     * 释放该管理器请求的焦点
     */

    public void release() {
        // Also detaches this listener, so no further focus changes arrive until requestFocus runs
        // again.
        audioManager.abandonAudioFocus(this);
    }


    /**
     * 这个函数就是向AudioManager申请持续获得音频焦点。
     *
     * @return 是否请求成功
     */
    public boolean requestFocus() {
        /*
         * 这里用了AudioManager.STREAM_MUSIC播放模式，
         * 同时使用AudioManager.AUDIOFOCUS_GAIN代表
         * 这是个长时的音频，将持续获得焦点
         */
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Any result other than GRANTED gives false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        /*
         * 请求焦点时将该类设置为焦点变化监听
         * 当AudioManager的焦点情况变化时，会调用该函数
         */
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN://获得了focus
                // Playback restarts only after a transient loss that paused it. After a permanent
                // loss the flag stays false, so regaining focus later does not restart playback.
                if (!isPlaybackActive() && resumeAfterFocusLoss) {//没有播放 & 之前短暂失去过焦点
                    player.togglePlayPause();
                }
                /*
                 * 如果失去焦点后声音已经减小，则在重新获得焦点后恢复音量
                 */
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Restores only if the volume is still exactly what the duck set. For example,
                // savedVolume 9 was halved to 4 by integer division, and 9 / 2 is 4, so a current
                // 4 restores 9. If the user changed the volume meanwhile, it is left alone.
                if (savedVolume > 0 && volume == savedVolume / 2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

                /*
                 * 重置变量
                 */
                resumeAfterFocusLoss = false;
                // Both are cleared so that a later gain without a fresh loss neither toggles
                // playback nor touches the volume.
                savedVolume = 0;
                break;

            // resumeAfterFocusLoss is not set here, so the next gain does not restart playback.
            case AudioManager.AUDIOFOCUS_LOSS://焦点失去很长一段时间
                /*
                 * 当焦点失去很长一段时间，直接停止或暂停
                 */
                if (isPlaybackActive()) pauseOrResume();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://失去了短暂的focus
                /*
                 * 当短暂的失去焦点并且声音正在播放，直接暂停，等待重新获得焦点
                 */
                if (isPlaybackActive()) {
                    // The flag is set only when something was actually active, so regaining focus
                    // after a transient loss while idle does not start playback.
                    pauseOrResume();
                    /*
                     * 并且记录下失去焦点时，是否播放声音
                     */
                    resumeAfterFocusLoss = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://失去了短暂的focus，
                /*
                 * 当短暂的失去焦点并且声音正在播放，可以降低音量
                 */
                /*
                 * 获取当前的音量
                 */
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                /*
                 * 保存当前音量，并减半
                 */
                if (isPlaybackActive() && volume > 0) {
                    // volume > 0 keeps savedVolume above zero, which the gain branch uses as its
                    // sign that a duck happened. A volume of 1 halves to 0 and is restored to 1 on
                    // gain, since 1 / 2 is also 0.
                    savedVolume = volume;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
        }
    }
}
