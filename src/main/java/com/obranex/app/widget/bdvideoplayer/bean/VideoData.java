/*
 * Holds one address and title set in the constructor; there are no setters, and the getters return
 * what was passed, null included.
 */
package com.obranex.app.widget.bdvideoplayer.bean;

import java.io.Serializable;

/**
 * A video to play: its address and a title. Passed to the player screen as the "info" extra.
 */
public class VideoData implements Serializable {

    private String url;
    private String title;

    public VideoData(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
