/*
 * Links a video view to page script. The constructor registers an Events object as the view's
 * progress listener. Each media event builds EventParams and goes through send, which forwards it
 * only while the matching setter has turned its flag on and the registry has a script object for
 * this view. The other public methods map element calls onto the view. requestFullScreen and
 * exitFullScreen keep the activity's earlier orientation between them.
 */
package com.dorrobex.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.host.ActivityListener;
import com.evdavex.platform.ActivityUtils;

/**
 * The "video" element: a VideoView that sends its media events to script, each only while the
 * script listens to it (progress, loadedmetadata, play, pause, ended, error, waiting,
 * timeupdate), and takes the element's methods.
 */
public class VideoElement extends VideoView implements ActivityListener {
    /**
     * One flag per script event. Each stays false until its setter turns it on, and send drops the
     * event while it is false.
     */
    private boolean onProgress;
    private boolean onLoadedMetadata;
    private boolean onPlay;
    private boolean onEnded;
    private boolean onError;
    private boolean onPause;
    private boolean onWaiting;
    private boolean onTimeUpdate;
    /**
     * Set the first time a progress report carries a duration above zero, so loadedmetadata is
     * built at most once per element. It is set even while no script listens for it.
     */
    private boolean metadataLoaded;
    /**
     * Holds the activity's orientation from before full screen; -2 means none is kept.
     */
    private int orientation = -2;

    public VideoElement(ModuleContext host) {
        super(host);
        setProgressListener(new Events());
    }

    /**
     * Drops the event when it is disabled or when the registry finds no script object for this
     * view. Otherwise it calls the event by name on that object with params.
     */
    private void send(boolean enabled, String event, EventParams params) {
        if (!enabled) {
            return;
        }
        ScriptObject target = getHost().getRegistry().getStyle(this);
        if (target != null) {
            target.callWithArgs(event, params);
        }
    }

    /** The view's media events, sent on to script. */
    private class Events implements MediaEventListener {
        @Override
        public void onProgress(int duration, int position, int buffered) {
            // The first report with a known duration also yields loadedmetadata, sent before the
            // progress event of the same report.
            if (!metadataLoaded && duration > 0) {
                metadataLoaded = true;
                EventParams params = new EventParams();
                // Milliseconds become seconds: 90500 becomes 90.5.
                params.put("duration", duration / 1000.0);
                send(onLoadedMetadata, "loadedmetadata", params);
            }
            EventParams params = new EventParams();
            params.put("duration", duration / 1000.0);
            params.put("currentTime", position / 1000.0);
            // buffered is forwarded as the view gave it, without conversion.
            params.put("buffered", buffered);
            send(onProgress, "progress", params);
        }

        @Override
        public void onStale() {
            send(onWaiting, "waiting", new EventParams());
        }

        @Override
        public void onFinish() {
            send(onEnded, "ended", new EventParams());
        }

        @Override
        public void onPlay() {
            send(onPlay, "play", new EventParams());
        }

        @Override
        public void onPause() {
            send(onPause, "pause", new EventParams());
        }

        @Override
        public void onFail() {
            EventParams params = new EventParams();
            params.put("errMsg", "video load failed");
            send(onError, "error", params);
        }

        /**
         * Buffering percentages are not forwarded to script.
         */
        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onTimeUpdate(int position, int duration) {
            // Position and duration go to script unconverted.
            EventParams params = new EventParams();
            params.put("currentTime", position);
            params.put("duration", duration);
            send(onTimeUpdate, "timeupdate", params);
        }
    }

    /** Back from another activity: the control bar shows the player's state again. */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        refreshControls();
    }

    public void setOnProgress(boolean enabled) {
        onProgress = enabled;
    }

    public void setOnLoadedMetadata(boolean enabled) {
        onLoadedMetadata = enabled;
    }

    public void setOnPlay(boolean enabled) {
        onPlay = enabled;
    }

    public void setOnEnded(boolean enabled) {
        onEnded = enabled;
    }

    public void setOnError(boolean enabled) {
        onError = enabled;
    }

    public void setOnPause(boolean enabled) {
        onPause = enabled;
    }

    public void setOnWaiting(boolean enabled) {
        onWaiting = enabled;
    }

    public void setOnTimeUpdate(boolean enabled) {
        onTimeUpdate = enabled;
    }

    /**
     * The inverse of setPlaying: setPaused(true) stops playing.
     */
    public void setPaused(boolean paused) {
        setPlaying(!paused);
    }

    public void stop() {
        stopPlayback();
    }

    /** A position in milliseconds. */
    public void seek(int position) {
        seekTo(position);
    }

    public void setControls(boolean visible) {
        setControlsVisible(visible);
    }

    public void setPoster(Uri uri) {
        showPoster(uri);
    }

    /** Turns the activity to the orientation asked for and lets the video fill the screen. */
    public void requestFullScreen(int screenOrientation) {
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity != null) {
            // Saves the orientation only while none is kept, so a second call before
            // exitFullScreen keeps the one from before the first.
            if (orientation == -2) {
                orientation = activity.getRequestedOrientation();
            }
            activity.setRequestedOrientation(screenOrientation);
        }
        // Full screen is set even when no activity is found for the context.
        setFullScreen(true);
    }

    public void exitFullScreen() {
        Activity activity = ActivityUtils.getActivity(getContext());
        // Restores and forgets the orientation only when one was saved; the view leaves full
        // screen either way.
        if (activity != null && orientation != -2) {
            activity.setRequestedOrientation(orientation);
            orientation = -2;
        }
        setFullScreen(false);
    }

    @Override
    public String toString() {
        return "[video]";
    }
}
