/*
 * Plays tracks through one MediaPlayer as an Android service and reports every change to a list of
 * PlayerListener objects. An integer playState (100 stopped, 101 prepared, 102 playing, 103
 * paused) decides which calls act. setCurrentMusic or playIndex loads and prepares a track, play
 * starts it once audio focus is granted, and pause, stop and seek move it between states. Each
 * step also updates PlaybackStatsManager and the MediaSessionManager notification. While playing,
 * a Handler loop pushes the position to listeners every 300 ms. Clients call the service through
 * PlayBinder, or send intent actions with sendCommand that onStartCommand handles.
 */
package com.obranex.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.obranex.app.receiver.audioplayer.AudioBroadcastReceiver;
import com.obranex.app.receiver.audioplayer.AudioEarPhoneReceiver;

import app.timer.AudioFocusManager;
import app.timer.CountdownManager;
import app.timer.MediaSessionManager;
import app.timer.MusicInfo;
import app.timer.PlaybackStatsManager;
import app.timer.PlayerContext;
import app.timer.PlayerListener;
import app.timer.ResultCallback;
import app.util.ListUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayService extends Service {
    public static final String ACTION_STOP = "com.obranex.app.stop";

    /**
     * The only message code the progress loop uses; pause removes it to end the loop and play
     * sends it to start the loop again.
     */
    private static final int MSG_PROGRESS = 0;

    /** 播放列表 */
    private List<MusicInfo> playList;

    /**
     * MediaPlayer播放器
     */
    private MediaPlayer mediaPlayer;

    /** 焦点管理 */
    private AudioFocusManager audioFocus;

    /** 媒体通知栏 */
    private MediaSessionManager notifier;

    /** 监听者列表 */
    private List<PlayerListener> listeners;

    private MusicInfo currentMusic;

    /**
     * -1 means no list position has been chosen yet; playIndex sets it, and togglePlayPause passes
     * it back to playIndex, which wraps -1 to the last track.
     */
    private int currentIndex = -1;

    // 播放状态：100 停止，101 准备好，102 播放中，103 暂停
    private int playState = 100; //默认为停止状态

    private boolean ready = false; //当前播放器是否准备好

    //耳机插拔监听
    private final AudioEarPhoneReceiver earPhoneReceiver = new AudioEarPhoneReceiver();
    /**
     * Used only for earPhoneReceiver, which is registered while playing and unregistered on pause,
     * so noisy-audio events reach it only during playback.
     */
    private final IntentFilter noisyFilter = new IntentFilter(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    //音频广播监听
    private final AudioBroadcastReceiver audioReceiver = new AudioBroadcastReceiver();
    /**
     * Pairs the earphone receiver's register and unregister calls, so repeated play or pause calls
     * never register it twice or unregister it when it is not registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Runs on the thread that created the service; each MSG_PROGRESS runs updateProgress, which
     * posts the next message, so one message keeps a loop going.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                updateProgress();
            }
        }
    };

    /**
     * 通知接收
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the ACTION_STOP broadcast by pausing, not stopping, so the loaded track and
            // its position are kept, then clears the playback stats.
            pause();
            PlaybackStatsManager.getInstance().reset();
        }
    };

    //播放监听
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (isPrepared()) {
                play();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Read before pause, because pause sets the state to paused and a later check could
            // not tell whether the track ended during playback.
            boolean wasPlaying = isPlaying();
            pause();
            if (wasPlaying && listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onCompleted();
                }
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            // Sends the buffering percentage to listeners through onPlayModeChanged, and only
            // while in the playing state.
            if (isPlaying() && listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onPlayModeChanged(percent);
                }
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // 拖动进度条后调用
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            //当前方法默认调用 OnCompletionListener
            //返回值为 true 时，不会调用 OnCompletionListener
            //返回值为 false 时，会调用 OnCompletionListener
            return false;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    public PlayerListener getDefaultListener() {
        return null;
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * 发送指令
     */
    public static void sendCommand(Context context, String action) {
        // Sent as a start command, so the action reaches onStartCommand; for example
        // "TYPE_START_PAUSE" runs togglePlayPause.
        Intent intent;
        intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * 开始播放
     */
    private void play() {
        // Acts only from the prepared or paused state; from stopped or playing the call does
        // nothing, so calling play twice never starts a second progress loop.
        if (isPrepared() || isPaused()) {
            if (currentMusic == null) {
                return;
            }
            // If focus is refused, nothing changes: the state, the listeners and the notification
            // stay as they were.
            boolean success = audioFocus.requestFocus();
            if (success && mediaPlayer != null) {
                mediaPlayer.start();
                playState = 102;
                // Starts the 300 ms progress loop that pause ends by removing MSG_PROGRESS.
                progressHandler.sendEmptyMessage(MSG_PROGRESS);
                if (listeners != null && !ListUtil.isEmpty(listeners)) {
                    for (PlayerListener listener : listeners) {
                        listener.onDurationChanged(mediaPlayer.getDuration());
                    }
                }

                PlaybackStatsManager.getInstance().recordPlay(currentMusic);

                // Registers the noisy-audio receiver for the time the track is playing; pause
                // undoes this with the same flag.
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    registerReceiver(earPhoneReceiver, noisyFilter);
                }
                notifier.updatePlaybackState();
            }
        }
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        // The message is posted again even when not playing, so position updates pick up again
        // without a new message as soon as the state returns to playing.
        if (isPlaying()) {
            if (listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onStateChanged(mediaPlayer.getCurrentPosition());
                }
            }
        }
        progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 300L);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Lazily creates the single player; setCurrentMusic calls this again, so a track can still
        // load after onDestroy has set the player to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("example.audio.lock");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // This receiver stays registered for the whole life of the service and is unregistered in
        // onDestroy.
        registerReceiver(audioReceiver, intentFilter);
    }

    private void initAudioFocus() {
        audioFocus = new AudioFocusManager(this);
    }

    private void initNotifier() {
        notifier = new MediaSessionManager(this);
    }

    private void initPlaceholder() {}

    private void subscribeTimer() {
        // The countdown manager is given the progress handler, and each Long it reports is passed
        // to the listeners' onSeek.
        CountdownManager.getInstance().init(this, progressHandler, new ResultCallback<Long>() {
            @Override
            public void onResult(Long data) {
                if (listeners != null && !ListUtil.isEmpty(listeners)) {
                    for (PlayerListener listener : listeners) {
                        listener.onSeek(data);
                    }
                }
            }
        });
    }

    /** Adds a listener; null clears them all (as the main screen does before the service stops). */
    public void addListener(PlayerListener listener) {
        // A null argument replaces the list with a new empty one, which drops every listener; the
        // first non-null listener also creates the list.
        if (listeners == null || listener == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null) listeners.add(listener);
    }

    /** Removes a listener that addListener added, so a closed screen or dropped card is let go. */
    public void removeListener(PlayerListener listener) {
        // Uses the list's equals-based remove, so if the same listener was added twice, only one
        // entry goes.
        if (listeners != null) listeners.remove(listener);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Already stopped means the player has been reset, so pausing and resetting again is
        // skipped.
        if (isStopped()) {
            return;
        }
        // pause runs first so listeners, stats, the earphone receiver and the notification see the
        // paused state before reset moves the player to idle.
        pause();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            playState = 100;
        }
    }

    public long getCurrentPosition() {
        // The player is queried only while playing or paused; stopped and prepared both give 0.
        if (isPlaying() || isPaused()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (isPlaying() || isPaused()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public MusicInfo getCurrentMusic() {
        if (currentMusic == null) {
            return null;
        }
        return currentMusic;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isStopped() {
        return playState == 100;
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but getService on every binder gives the same service
        // instance.
        return new PlayBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stats are attached before the player and notifier exist, so they are ready when the
        // first play or pause records to them.
        PlaybackStatsManager.getInstance().attach(this);
        initPlayer();
        initNotifier();
        initAudioFocus();
        initPlaceholder();
        registerReceivers();
        subscribeTimer();
        // ACTION_STOP is registered last, after the player and notifier it relies on through
        // pause.
        IntentFilter iF = new IntentFilter();
        iF.addAction(ACTION_STOP);
        registerReceiver(stopReceiver, iF);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all messages ends the progress loop and any delayed messages, so none run after
        // the player below is released.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        audioFocus.release();
        notifier.release();
        // earPhoneReceiver is not unregistered here; pause unregisters it whenever
        // receiverRegistered is set.
        unregisterReceiver(audioReceiver);
        unregisterReceiver(stopReceiver);
        PlaybackStatsManager.getInstance().reset();
        PlayerContext.getInstance().setPlayService(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case "TYPE_START_PAUSE":
                togglePlayPause();
                break;
            case "example.audio.lock":
                break;
            case Intent.ACTION_SCREEN_OFF://息屏
                handleScreenOff();
                break;
            case Intent.ACTION_SCREEN_ON://亮屏
                break;
        }
        // Not sticky, so if the system kills the service it is not recreated with a null intent; a
        // null intent or action is ignored above.
        return START_NOT_STICKY;
    }

    /**
     * 息屏处理
     */
    private void handleScreenOff() {

    }

    /**
     * 是否有下一首
     */
    public boolean hasNext() {
        // With currentIndex -1 this is true for any non-empty list, because -1 never equals size -
        // 1.
        return playList != null && playList.size() > 0
                && currentIndex != playList.size() - 1;
    }

    /**
     * 是否有前一首
     */
    public boolean hasPrevious() {
        // Also true at -1; for a list of 3 it is false only at index 0.
        return playList != null && playList.size() > 0
                && currentIndex != 0;
    }

    /**
     * 是否暂停
     */
    public boolean isPaused() {
        return playState == 103;
    }

    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        return playState == 102;
    }

    /**
     * 是否准备好
     */
    public boolean isPrepared() {
        return playState == 101;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            // The state becomes paused whatever it was before, so a prepared track that is paused
            // can then be resumed by play.
            mediaPlayer.pause();
            playState = 103;
            // Ends the progress loop; play starts it again.
            progressHandler.removeMessages(MSG_PROGRESS);
            if (listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onPrepared();
                }
            }

            PlaybackStatsManager.getInstance().recordPause(currentMusic);

            // Unregisters the noisy-audio receiver only if play registered it.
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(earPhoneReceiver);
            }

            notifier.updatePlaybackState();
        }
    }

    /**
     * 播放列表的指定位置
     * @param index 播放歌曲的索引
     */
    public void playIndex(int index) {
        // An empty or missing list leaves the current track and index unchanged.
        if (playList == null || playList.isEmpty()) {
            return;
        }
        // Wraps out-of-range indexes at both ends: with 5 tracks, -1 becomes 4 and 5 becomes 0, so
        // previous and next can step past the ends.
        if (index < 0) {
            index = playList.size() - 1;
        } else if (index >= playList.size()) {
            index = 0;
        }
        currentIndex = index;
        MusicInfo nextMusic = playList.get(currentIndex);
        setCurrentMusic(nextMusic);
    }

    /**
     * 设置要播放的歌曲
     */
    public void setCurrentMusic(MusicInfo music) {
        // prepare() is synchronous, so the state becomes prepared only once the source is ready.
        // On IOException, currentMusic already points to the new track and the state becomes
        // stopped, but listeners and notification are left untouched.
        this.currentMusic = music;
        initPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentMusic.getUrl());
            mediaPlayer.prepare();
            playState = 101;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnSeekCompleteListener(seekListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // Listeners hear of the new track only after a successful prepare; on failure the
            // catch block skips this.
            if (listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onSongChanged(currentMusic);
                }
            }

            PlaybackStatsManager.getInstance().recordPlay(currentMusic);

            notifier.updateMetadata(currentMusic);
            notifier.updatePlaybackState();
        } catch (IOException e) {
            playState = 100;
            e.printStackTrace();
        }
    }

    /**
     * 切换播放状态
     */
    public void togglePlayPause() {
        // Maps each state to one action: prepared goes to stop, playing to pause, paused to play,
        // and stopped loads the current index again into the prepared state.
        if (isPrepared()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            play();
        } else {//stop
            // On a fresh service currentIndex is -1, so the first toggle loads the last track of
            // the list.
            playIndex(getCurrentIndex());
        }
    }

    /**
     * 停止并退出播放
     */
    public void stopAndQuit() {
        stop();
        CountdownManager.getInstance().stop();
        // Ends the started state; onDestroy follows once no client is still bound.
        stopSelf();
    }

    /**
     * 快进或快退
     */
    public void seek(int position) {
        if (isPlaying() || isPaused()) {
            // Positions are in milliseconds, as MediaPlayer.seekTo takes them.
            mediaPlayer.seekTo(position);
            // Listeners get the target position at once, not after the seek completes, so a
            // progress bar moves without waiting for the player.
            if (listeners != null && !ListUtil.isEmpty(listeners)) {
                for (PlayerListener listener : listeners) {
                    listener.onStateChanged(position);
                }
            }
            notifier.updatePlaybackState();
        }
    }
}
