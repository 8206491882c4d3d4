/*
 * Publishes the PlayService's playback to a media session so media buttons and system transport
 * controls can drive it. The constructor creates and activates the session at once, with a
 * callback that forwards play, pause, stop and seek commands to the service. updateMetadata and
 * updatePlaybackState push the current song and play state into the session whenever they are
 * called. release detaches the callback, deactivates the session and frees it, after which the
 * session must not be used again.
 */
package app.timer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obranex.app.R;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.service.PlayService;

public class MediaSessionManager {
    /**
     * Also passed as the session's tag when it is created.
     */
    private static final String TAG = "MediaSessionManager";

    private PlayService playService;
    private MediaSessionCompat session;

    /**
     * 这个字段是用来明白有哪些动作可以被使用
     * 这里做了什么：
     * 播放，暂停，播放_暂停，停止，下一个，上一个，设置播放position
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO;

    /**
     * Receives commands from media buttons and transport controls once setupSession installs it on
     * the session.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Both this and onPause() toggle instead of forcing a state, so each one flips the
                // current state.
                playService.togglePlayPause();

            }
            @Override
            public void onPause() {
                playService.togglePlayPause();
            }

            @Override
            public void onStop() {
                playService.stop();
            }

            @Override
            public void onSeekTo(long pos) {
                // Narrowed to int for seek, so positions beyond Integer.MAX_VALUE milliseconds
                // (about 24 days) would wrap.
                playService.seek((int) pos);
            }
            @Override
            public void onSkipToNext() {

            }

            @Override
            public void onSkipToPrevious() {

            }
    };

    public MediaSessionManager(PlayService playService) {
        this.playService = playService;
        setupSession();
    }

    private void setupSession() {

        // The service itself serves as the Context for the session.
        session = new MediaSessionCompat(playService, TAG);
        // 处理媒体按键和传输控制
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        session.setCallback(callback);
        // Activating here means the session takes commands as soon as the manager is constructed,
        // before any metadata or state has been set.
        session.setActive(true);

    }

    public void release() {
        // reset callback to null("disconnect")
        session.setCallback(null);
        // 停用此MediaSession。这表明您将不再接收命令或其他操作
        session.setActive(false);

        // 清理相关状态
        session.release();
    }

    /**
     * A null song clears the metadata. Otherwise each field is copied from MusicInfo, and the same
     * launcher image is used as album art for every song.
     */
    public void updateMetadata(final MusicInfo currentSong) {
        if (currentSong == null) {
            session.setMetadata(null);
            return;
        }

        final String title = currentSong.getTitle();
        final String artist = currentSong.getArtist();
        final String album = currentSong.getAlbum();
        // Album artist is filled from the song's artist, since MusicInfo keeps only one artist.
        final String albumArtist = currentSong.getArtist();
        final long duration = currentSong.getDuration();

        // The bitmap is decoded from resources again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.instance.getResources(), R.mipmap.new_lancher);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, albumArtist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);

        // On Lollipop and later the track count is set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 0);
        }

        // 设置元数据
        session.setMetadata(builder.build());


    }

    /**
     * 更新播放状态
     */
    public void updatePlaybackState() {

        // Only two states are reported: PLAYING whenever the service is playing or prepared, and
        // PAUSED otherwise, so STATE_STOPPED is never published.
        int state = playService.isPlaying() || playService.isPrepared()
                ? PlaybackStateCompat.STATE_PLAYING: PlaybackStateCompat.STATE_PAUSED;

        // Every update repeats the same ACTIONS mask. The position is taken at the moment of the
        // call with speed 1, so controllers can advance it on their own until the next update.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state,
                        playService.getCurrentPosition(),
                        1);// pass in playback state and playback speed
        session.setPlaybackState(builder.build());
    }
}
