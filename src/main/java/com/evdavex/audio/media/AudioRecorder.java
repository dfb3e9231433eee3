package com.evdavex.audio.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;

/**
 * Records the microphone to a file. A stop reports the file and its length in whole seconds; a
 * recording too short to be written is deleted and reported as 0 seconds.
 */
public class AudioRecorder {

    public interface RecordListener {
        void onRecordStopped(String path, int durationSeconds);
    }

    private final Context context;
    private MediaRecorder recorder;
    private String outputFilePath = "";
    private long startedAt;
    private int durationSeconds;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Stops a recording in progress first (without reporting it). False when the microphone can't
     * be opened or the file can't be written.
     */
    public boolean start(String path, AudioFormat format) {
        // A recording still running is ended without a report.
        stop(null);
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is ignored; a folder that can't be made shows up as a failure at
            // prepare.
            file.getParentFile().mkdirs();
        }
        // The context constructor exists only from API 31; older versions have only the
        // no-argument one.
        MediaRecorder mr = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(context) : new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, prepare, start;
            // calls out of order throw IllegalStateException.
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(format.outputFormat);
            mr.setAudioEncoder(format.encoder);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            // On failure the previous path and duration are left as they were.
            mr.release();
            return false;
        }
        recorder = mr;
        outputFilePath = file.getAbsolutePath();
        startedAt = SystemClock.elapsedRealtime();
        durationSeconds = 0;
        return true;
    }

    public void stop(RecordListener listener) {
        if (recorder == null) {
            return;
        }
        // Taken before stop and truncated to whole seconds: 2.9 s gives 2.
        durationSeconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            new File(outputFilePath).delete();
            durationSeconds = 0;
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.onRecordStopped(outputFilePath, durationSeconds);
        }
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public int getDurationSeconds() {
        // Live while recording; afterwards the value from the last stop, 0 when that stop failed.
        return recorder != null ? (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000) : durationSeconds;
    }
}
