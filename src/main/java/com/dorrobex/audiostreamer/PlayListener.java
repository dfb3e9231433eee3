/*
 * Callbacks through which MediaService reports preparation, progress, buffering, completion and
 * errors.
 */
package com.dorrobex.audiostreamer;

public interface PlayListener {
    /**
     * MediaService passes seconds here, but milliseconds to onPercent.
     */
    void onPrepared(int duration);

    void onCompletion(int duration);

    void onError(String errorCode, String error);

    void onPercent(int duration, int position);

    void onBufferingInfo(String type, int duration);

    void onBufferingRatio(int precent);
}
