/*
 * Android layout that hosts one AudioPlayerCore and, once controls are set, a full-size
 * ControlsView child. Playback and setting calls are forwarded to the core. The event dispatcher,
 * which sends player events to the script object registered for this view, is created by the first
 * event-flag setter and then handed to the core. Until some event is enabled, the core has no
 * listener and no events reach script.
 */
package com.dorrobex.a.i.a.audio;

import android.net.Uri;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.layout.SimpleLayout;
import com.dorrobex.core.ui.widget.video.controls.ControlsView;

public class AudioView extends SimpleLayout {

    private AudioPlayerCore player;
    private AudioEventDispatcher eventDispatcher;
    private ControlsView controlView;

    protected ModuleContext element;

    public AudioView(ModuleContext element) {
        super(element.getContext());
        this.element = element;
        player = new AudioPlayerCore(element.getContext());
    }

    private void ensureDispatcher() {
        if (eventDispatcher == null) {
            // Looks up the script-side object registered for this view; the dispatcher keeps that
            // reference from then on.
            eventDispatcher = new AudioEventDispatcher(element.getRegistry().getStyle(this));
            player.setListener(eventDispatcher);
        }
    }

    private void ensureControlView(boolean controls) {
        // The control view is created and added once, whatever the flag; later calls only attach
        // it to the core when true or detach it when false.
        if (controlView == null) {
            controlView = new ControlsView(getContext());
            controlView.setBackgroundColor(0xff484848);
            controlView.initialize();
            controlView.bindEvents();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            controlView.setLayoutParams(params);
            addView(controlView);
        }
        if (player != null) {
            player.setControlView(controls ? controlView : null);
        }
    }

    public final void play() {
        player.play();
        // Shows the control view if one was ever created, even if controls was later set false.
        if (controlView != null) {
            controlView.show();
        }
    }

    public final void setVolume(float volume) {
        player.setVolume(volume);
    }

    public final void seekTo(int position) {
        player.seekTo(position);
    }

    public final void setSource(Uri uri) {
        player.setSource(uri);
    }


    public final void setAutoplay(boolean autoplay) {
        player.setAutoPlay(autoplay);
    }

    public final void pause() {
        player.pause();
        if (controlView != null) {
            controlView.show();
        }
    }

    public final void setPlaybackRate(float playbackRate) {
        player.setPlaybackRate(playbackRate);
    }

    public final void setControls(boolean controls) {
        ensureControlView(controls);
    }
    public final void stop() {
        // Releases the player and stops polling; AudioModule calls this on detach.
        player.destroy();
    }

    public final void setLoop(boolean loop) {
        player.setLoop(loop);
    }
    public final float getVolume() {
        return player.getVolume();
    }

    /**
     * Silences the player's sound, or gives it back.
     */
    public final void setMuted(boolean muted) {
        player.setMuted(muted);
    }
    public final int getDuration() {
        return player.getDuration();
    }

    public final void setPlayEventEnabled(boolean enabled) {
        // Each event setter creates the dispatcher first so the flag has an object to live in and
        // the core gets its listener.
        ensureDispatcher();
        eventDispatcher.setPlayEnabled(enabled);
    }

    public int getCurrentTime() {
        return player.getCurrentTime();
    }

    public final void setPauseEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setPauseEnabled(enabled);
    }

    public void setEndedEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setEndedEnabled(enabled);
    }

    public final void setTimeUpdateEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setTimeUpdateEnabled(enabled);
    }

    public final void setWaitingEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setWaitingEnabled(enabled);
    }

    public final void setErrorEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setErrorEnabled(enabled);
    }

    public final void setProgressEventEnabled(boolean enabled) {
        ensureDispatcher();
        eventDispatcher.setProgressEnabled(enabled);
    }

    @Override
    public String toString() {
        return "[audio]";
    }
}
