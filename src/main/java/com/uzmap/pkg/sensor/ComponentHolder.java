package com.uzmap.pkg.sensor;

import android.content.Context;

import com.evdavex.audio.media.AudioFormat;
import com.evdavex.audio.media.AudioPlayer;
import com.evdavex.audio.media.AudioRecorder;
import com.evdavex.audio.media.PlayerListener;

/**
 * Lazily holds one audio player and one recorder per instance, both built on first use.
 */
public class ComponentHolder {
    private AudioPlayer store;
    private AudioRecorder cache;
    private ComponentListener listener;
    private Context context;

    public ComponentHolder(Context context2) {
        this.context = context2;
    }

    /**
     * Stops the recorder, if one exists, and reports to the current listener.
     */
    private final void dispatchListener() {
        AudioRecorder audioRecorder = this.cache;
        if (audioRecorder != null) {
            audioRecorder.stop(this.listener);
        }
    }

    private final void ensureStore() {
        if (this.store == null) {
            this.store = new AudioPlayer(this.context);
        }
    }

    private final void ensureCache() {
        if (this.cache == null) {
            this.cache = new AudioRecorder(this.context);
        }
    }

    public final void pauseStore() {
        AudioPlayer audioPlayer = this.store;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Creates the player on demand so a listener can be set before playback.
     */
    public final void setStoreListener(ComponentBase componentBase) {
        ensureStore();
        this.store.setListener(componentBase);
    }

    /**
     * Setting a listener immediately stops any recording in progress.
     */
    public final void setListener(ComponentListener componentListener) {
        this.listener = componentListener;
        dispatchListener();
    }

    public final void putValue(String str, String str2) {
        ensureCache();
        // Starts recording to the given path in the format parsed from the second string.
        this.cache.start(str, AudioFormat.fromValue(str2));
    }

    public final boolean containsKey(String str) {
        // Despite the name, this starts playback and returns whether playback began.
        ensureStore();
        return this.store.play(str);
    }

    public final void stopStore() {
        AudioPlayer audioPlayer = this.store;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public final String getStoredString() {
        AudioRecorder audioRecorder = this.cache;
        // With no recorder yet, returns an empty path and zero duration.
        return audioRecorder != null ? audioRecorder.getOutputFilePath() : "";
    }

    public final int getStoredCount() {
        AudioRecorder audioRecorder = this.cache;
        return audioRecorder != null ? audioRecorder.getDurationSeconds() : 0;
    }

    /**
     * Releases the player and stops recording.
     */
    public final void reset() {
        stopStore();
        dispatchListener();
    }

    public abstract static class ComponentBase extends PlayerListener {
    }

    public interface ComponentListener extends AudioRecorder.RecordListener {
    }
}
