package app.timer;

/**
 * Keeps track of the latest state of our playback.
 */
public enum PlaybackTracker {
    /**
     * An enum with one constant gives a single instance that the JVM creates once.
     */
    INSTANCE;

    private boolean buffering, ready, muted;
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
