/*
 * Wraps one Android MediaPlayer that plays a URL or path onto a SurfaceHolder, tracks a simple
 * integer state and forwards player events to a single PlayerListener. setSurfaceHolder must come
 * before setDataSource, because setDataSource calls openVideo, which returns early unless both are
 * set. openVideo releases any earlier player, builds a new one with callbacks and prepares it
 * asynchronously. Once onPrepared moves the state to PREPARED, start, pause, seekTo and the
 * position queries take effect. Every state change goes through setState, which also drives the
 * listener's loading indicator.
 */
package com.obranex.app.widget.bdvideoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.widget.bdvideoplayer.listener.PlayerListener;
import com.obranex.app.widget.bdvideoplayer.utils.NetworkUtils;

import java.io.IOException;

public class VideoPlayer {
	private static final String TAG = VideoPlayer.class.getSimpleName();

	public static final int STATE_ERROR = -1;//错误
	public static final int STATE_IDLE = 0;//闲置
	public static final int STATE_PREPARING = 1;//准备中
	public static final int STATE_PREPARED = 2;//准备好
	public static final int STATE_PLAYING = 3;//正在播放
	public static final int STATE_PAUSED = 4;//暂停
	public static final int STATE_COMPLETED = 5;//完成

	private int bufferPercentage;
	private String dataSource;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * Only setState writes this, and isInPlaybackState reads it to gate each call on mediaPlayer.
	 */
	private int state = STATE_IDLE;
	//播放事件监听
	private PlayerListener listener;

	//错误监听
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		// openVideo's catch block also calls this directly. Returning true tells MediaPlayer the
		// error was handled, so it does not go on to call the completion listener.
		public boolean onError(MediaPlayer mp, int i, int j) {
			setState(STATE_ERROR);
			if (listener != null)
				listener.onError(mediaPlayer, i, j);
			return true;
		}
	};

    public VideoPlayer() {
        setState(STATE_IDLE);
    }

    //设置播放状态
    private void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
			// PLAYING, PAUSED and COMPLETED leave the loading indicator as it was. PREPARING turns
			// it on, and ERROR, IDLE and PREPARED turn it off.
			switch (state) {
				case STATE_ERROR:
				case STATE_IDLE:
					listener.onLoadingChanged(false);
					break;
				case STATE_PREPARING:
					listener.onLoadingChanged(true);
					break;
				case STATE_PREPARED:
					listener.onLoadingChanged(false);
					break;
			}
		}
	}
   //获取缓冲百分比
    public int getBufferPercentage() {
        // Holds the last percent from the buffering callback, which openVideo resets to 0.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    //获取当前播放位置
    public int getCurrentPosition() {
		if (!isInPlaybackState())
			return 0;
		return mediaPlayer.getCurrentPosition();
    }

    //获取视频总时长
    public int getDuration() {
		// -1 keeps an unknown duration apart from a real zero length.
		if (!isInPlaybackState())
			return -1;
		return mediaPlayer.getDuration();
    }

    //获取视频播放地址
    public String getDataSource() {
        return dataSource;
    }

    //判断播放器是否在可播放状态(错误状态、idle、准备中不能播放)
    public boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and COMPLETED pass, so starting or seeking after completion is
        // allowed.
        return (mediaPlayer != null
                && state != STATE_ERROR
                && state != STATE_IDLE
                && state != STATE_PREPARING);
    }

    //播放中
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    //打开视频文件
	public void openVideo() {
		if (dataSource == null || surfaceHolder == null)
			return;
		// Each call starts from a fresh MediaPlayer. If a player existed, the listener first sees
		// IDLE.
		release();
		try {
			mediaPlayer = new MediaPlayer();
			//设置缓冲监听
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					bufferPercentage = percent;
					if (listener != null)
						listener.onBufferingUpdate(mp, percent);
				}
			});
			//设置播放完成监听
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					setState(STATE_COMPLETED);
					if (listener != null)
						listener.onCompletion(mp);
				}
			});
			//设置信息监听
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if (listener != null)
						switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								listener.onLoadingChanged(true);
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								listener.onLoadingChanged(false);
								break;
						}
					return false;
				}
			});

			//设置错误监听
			mediaPlayer.setOnErrorListener(errorListener);
			//设置视频监听
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				public void onVideoSizeChanged(MediaPlayer mp, int i, int j) {
					if (listener != null)
						listener.onVideoSizeChanged(mp, i, j);
				}
			});

			//设置准备监听
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					setState(STATE_PREPARED);
					if (listener != null)
						listener.onPrepared(mp);
				}
			});
			// Cleared before preparing so getBufferPercentage does not report the previous
			// source's value.
			bufferPercentage = 0;
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; onPrepared later moves the state to PREPARED.
			mediaPlayer.prepareAsync();
			// The state moves to PREPARING, and loading shows, only when the network is reported
			// available. Otherwise the state stays unchanged until a callback sets it.
			if (NetworkUtils.isNetworkAvailable(BaseApplication.instance)) {
				setState(STATE_PREPARING);
			}
		} catch (IOException | IllegalArgumentException ex) {
			Log.w(TAG, "Unable to open content: " + dataSource, ex);
			setState(STATE_ERROR);
			// The listener receives MEDIA_ERROR_UNKNOWN with extra 0, the same path as errors
			// raised by the player.
			errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

    //暂停
    public void pause() {
        // Only a player that is actually playing is paused, so a second pause call sends no second
        // PAUSED.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    //销毁播放器
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
        }
    }

    //重新加载视频
    public void restart() {
        Log.i("DDD", "restart");
        // openVideo builds a new player from the current dataSource, so playback starts again from
        // the beginning.
        openVideo();
    }

    //跳转到指定的位置
    public void seekTo(int total) {
        if (isInPlaybackState()) {
            // The position is in milliseconds. Outside a playback state the call is ignored.
            mediaPlayer.seekTo(total);
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    //设置视频用来渲染的Surface
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    //设置视频播放地址
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        // The open happens right away, so the surface holder must already be set. With a null
        // source, openVideo returns early and any existing player is kept.
        openVideo();
    }

    //开始播放
    public void start() {
        Log.i("DDD", "start");
        // Before onPrepared this does nothing and the state stays, so a caller must wait for
        // PREPARED.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

	//停止播放
	public void stop() {
		// Unlike release, this also drops the surface holder. After that, openVideo
		// returns early until setSurfaceHolder is called again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			surfaceHolder = null;
			setState(STATE_IDLE);
		}
	}
}
