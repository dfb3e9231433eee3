package com.evdavex.audio.media;

/**
 * What an AudioPlayer reports: playback started, paused or ended, the buffered percentage, errors
 * and the MediaPlayer's info events.
 */
public abstract class PlayerListener {
    public abstract void onStart();

    public abstract void onPause();

    public abstract void onCompletion();

    /**
     * AudioPlayer calls this only from MediaPlayer buffering updates; a local source is marked
     * fully buffered without a call.
     */
    public abstract void onBuffering(int percent);

    public abstract void onError(String reason);

    /** True when the event was handled (MediaPlayer.OnInfoListener). */
    public abstract boolean onInfo(int what, int extra);
}
