package com.evdavex.audio.media;

import android.media.MediaRecorder;

/**
 * The recording formats: AMR in a 3GP file, or AAC in an MP4 (m4a) file.
 */
public enum AudioFormat {
    AMR(MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.AudioEncoder.AMR_NB),
    AAC(MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);

    final int outputFormat;
    final int encoder;

    AudioFormat(int outputFormat, int encoder) {
        this.outputFormat = outputFormat;
        this.encoder = encoder;
    }

    /**
     * "aac", "m4a" and "mp4" (any case) give AAC; anything else, null included, AMR.
     */
    public static AudioFormat fromValue(String value) {
        // Trimmed and lower-cased with Locale.ROOT, so " M4A " matches and locale case rules such
        // as the Turkish dotless i play no part.
        String v = value != null ? value.trim().toLowerCase(java.util.Locale.ROOT) : "";
        return v.equals("aac") || v.equals("m4a") || v.equals("mp4") ? AAC : AMR;
    }
}
