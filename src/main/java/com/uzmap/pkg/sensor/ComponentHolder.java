/*
 * Wraps one audio player and one audio recorder, each created on first use from the stored
 * Context. setStoreListener and containsKey create the player before using it, and putValue
 * creates the recorder. pauseStore, stopStore, getStoredString, getStoredCount and stopRecorder
 * act only when the matching object already exists. The ComponentListener stored by setListener is
 * passed to the recorder each time it is stopped, and reset releases the player before stopping
 * the recorder.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;

import com.evdavex.audio.media.AudioFormat;
import com.evdavex.audio.media.AudioPlayer;
import com.evdavex.audio.media.AudioRecorder;
import com.evdavex.audio.media.PlayerListener;

public class ComponentHolder {
    private AudioPlayer player;
    private AudioRecorder recorder;
    private ComponentListener listener;
    private Context context;

    public ComponentHolder(Context context) {
        this.context = context;
    }

    /**
     * Does nothing until putValue has created the recorder, and passes whatever listener is
     * currently stored, including null.
     */
    private final void stopRecorder() {
        AudioRecorder audioRecorder = this.recorder;
        if (audioRecorder != null) {
            audioRecorder.stop(this.listener);
        }
    }

    private final void ensurePlayer() {
        if (this.player == null) {
            this.player = new AudioPlayer(this.context);
        }
    }

    private final void ensureRecorder() {
        if (this.recorder == null) {
            this.recorder = new AudioRecorder(this.context);
        }
    }

    public final void pauseStore() {
        AudioPlayer audioPlayer = this.player;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public final void setStoreListener(ComponentBase componentBase) {
        ensurePlayer();
        this.player.setListener(componentBase);
    }

    /**
     * The field is assigned before stopping, so the recorder's stop call receives the new listener
     * rather than the previous one.
     */
    public final void setListener(ComponentListener listener) {
        this.listener = listener;
        stopRecorder();
    }

    public final void putValue(String path, String format) {
        ensureRecorder();
        this.recorder.start(path, AudioFormat.fromValue(format));
    }

    public final boolean containsKey(String path) {
        ensurePlayer();
        // Returns whatever the player's play call reports for the path.
        return this.player.play(path);
    }

    public final void stopStore() {
        AudioPlayer audioPlayer = this.player;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * With no recording started on this holder this returns an empty string, and getStoredCount
     * returns 0.
     */
    public final String getStoredString() {
        AudioRecorder audioRecorder = this.recorder;
        return audioRecorder != null ? audioRecorder.getOutputFilePath() : "";
    }

    public final int getStoredCount() {
        AudioRecorder audioRecorder = this.recorder;
        return audioRecorder != null ? audioRecorder.getDurationSeconds() : 0;
    }

    public final void reset() {
        stopStore();
        stopRecorder();
    }

    public abstract static class ComponentBase extends PlayerListener {
    }

    public interface ComponentListener extends AudioRecorder.RecordListener {
    }
}
