/*
 * Serializable record of one song, identified by mediaId. It holds display text, duration, size,
 * album art, URL, lyrics, its source and its file path. Equality and hash code depend only on
 * mediaId, so two instances with the same mediaId count as the same song in sets and maps. mediaId
 * must therefore be set before either method is called.
 */
package app.timer;

import java.io.Serializable;

public class MusicInfo implements Serializable {
    private String title;
    private String artist;
    private String album;
    private long duration;
    private long size;
    private String albumArt;
    private String url;

    private long addedTime;
    private String lyrics;

    /**
     * 歌曲来源
     */
    private MusicSource source;
    /**
     * 歌曲文件路径
     */
    private String filePath;
    /**
     * 媒体ID
     */
    private String mediaId;

    public String getAlbum() {
        return album;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) obj;
            // Compares mediaId only; if this object's mediaId is null, this throws
            // NullPointerException.
            return mediaId.equals(musicInfo.getMediaId());
        }
        // Any non-MusicInfo falls back to identity comparison, which is false because such an
        // object cannot be this instance.
        return super.equals(obj);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getLyrics() {
        // Never returns null: missing lyrics read as an empty string.
        return lyrics == null ? "" : lyrics;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public MusicSource getSource() {
        return source;
    }


    @Override
    public int hashCode() {
        // Matches equals by hashing only mediaId, and likewise throws when mediaId is null.
        return mediaId.hashCode();
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(MusicSource source) {
        this.source = source;
    }

    /**
     * The two values a song's source can take.
     */
    public enum MusicSource {
        LOCAL, ONLINE
    }

}
