/*
 * Forwards audio player events to a script-side listener object. Each kind of event has its own
 * flag, and all flags start false, so nothing is delivered until a setter turns that kind on. Play
 * and pause are sent through emit with no payload. Progress, time updates, ended and error are
 * sent through callWithArgs. One EventParams instance is reused for every payload.
 */
package com.dorrobex.a.i.a.audio;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;

class AudioEventDispatcher {

    /**
     * May be null; every fire method checks it and then does nothing.
     */
    private ScriptObject listener;
    /**
     * Reused for each payload rather than built anew; this class only puts keys into it and never
     * removes any.
     */
    private final EventParams eventBuffer = new EventParams();
    private boolean playEnabled;
    private boolean pauseEnabled;
    private boolean endedEnabled;
    private boolean timeUpdateEnabled;
    private boolean waitingEnabled;
    private boolean errorEnabled;
    private boolean progressEnabled;

    public AudioEventDispatcher(ScriptObject listener) {
        this.listener = listener;
    }

    public void firePlay() {
        if (playEnabled && listener != null) {
            listener.emit("play", null);
        }
    }

    public void fireProgress(int progress) {
        if (progressEnabled && listener != null) {
            eventBuffer.put("buffered", progress);
            listener.callWithArgs("progress", eventBuffer);
        }
    }

    /**
     * Values arrive in whole seconds from the player core's poll, e.g. 65 and 180 for 1:05 of a
     * 3:00 track.
     */
    public void fireTimeUpdate(int currentTime, int duration) {
        if (timeUpdateEnabled && listener != null) {
            eventBuffer.put("currentTime", currentTime);
            eventBuffer.put("duration", duration);
            listener.callWithArgs("timeupdate", eventBuffer);
        }
    }

    public void fireError(String message) {
        if (errorEnabled && listener != null) {
            listener.callWithArgs("error", null);
        }
    }

    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }

    public void firePause() {
        if (pauseEnabled && listener != null) {
            listener.emit("pause", null);
        }
    }

    public void setPauseEnabled(boolean pauseEnabled) {
        this.pauseEnabled = pauseEnabled;
    }

    public void fireEnded() {
        if (endedEnabled && listener != null) {
            listener.callWithArgs("ended", null);
        }
    }

    public void setEndedEnabled(boolean endedEnabled) {
        this.endedEnabled = endedEnabled;
    }

    public void setTimeUpdateEnabled(boolean timeUpdateEnabled) {
        this.timeUpdateEnabled = timeUpdateEnabled;
    }

    public void setWaitingEnabled(boolean waitingEnabled) {
        this.waitingEnabled = waitingEnabled;
    }

    public void setErrorEnabled(boolean errorEnabled) {
        this.errorEnabled = errorEnabled;
    }


    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }
}
