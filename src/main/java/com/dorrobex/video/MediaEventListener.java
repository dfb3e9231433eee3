package com.dorrobex.video;

/**
 * The media events of a video view, as the element sends them to script.
 */
public interface MediaEventListener {

    /** Durations and positions in milliseconds, the buffered part in seconds. */
    void onProgress(int duration, int position, int buffered);

    /**
     * Playback waits for data; the element sends it as "waiting".
     */
    void onStale();

    /**
     * End of the media, sent as "ended".
     */
    void onFinish();

    void onPlay();

    void onPause();

    void onFail();

    void onBufferingUpdate(int percent);

    /** Position and duration in seconds. */
    void onTimeUpdate(int position, int duration);
}
