/*
 * Ties a VideoPlayer to the layout's SurfaceView through the surface callbacks. The first surface
 * gives the player the URL, a later surface reopens it, and losing the surface stops it. The
 * player reports back through PlayerListener: playback starts once prepared, and the spinner and
 * error text follow its state. Playback pauses in onPause, resumes in onResume only if the player
 * is still in a playback state, and stops in onDestroy.
 */
package com.obranex.app.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.widget.bdvideoplayer.VideoPlayer;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.bdvideoplayer.listener.PlayerListener;

/**
 * Plays the video of the "info" extra (a VideoData) full screen with VideoPlayer: it starts once
 * prepared, shows a spinner while loading and a message on error, and pauses with the screen.
 */
public class PlayVideoActivity extends BaseActivity implements SurfaceHolder.Callback, PlayerListener {

    /**
     * One player serves the screen's whole life; its listener and surface are set later, in
     * initData and surfaceCreated.
     */
    final VideoPlayer player = new VideoPlayer();
    private VideoData video;
    private View loadingView;
    private TextView errorText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initData() {
        video = (VideoData) getIntent().getSerializableExtra("info");
        // A missing video or empty URL closes the screen before any view or listener is set. The
        // callbacks below therefore never see a null video.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            finish();
            return;
        }
        titleView.setTitleValue(video.getTitle());
        loadingView = findView(R.id.loading_progress);
        errorText = findView(R.id.error_text);
        player.setPlayerListener(this);
        SurfaceView surfaceView = findView(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setSurfaceHolder(holder);
        // A null data source means this is the first surface. After surfaceDestroyed has stopped
        // the player, a new surface reopens the source set earlier instead of setting it again.
        if (player.getDataSource() == null) {
            player.setDataSource(video.getUrl());
        } else {
            player.openVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A player that is stopped or not yet prepared is not in a playback state, so restarting
        // it is left to surfaceCreated and onPrepared.
        if (player.isInPlaybackState() && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onStateChanged(int state) {
        // Any state other than error hides the text, so a later state clears an earlier error
        // message.
        if (state != VideoPlayer.STATE_ERROR) {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The spinner follows the player's loading flag directly.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
