/*
 * Registers the "audio" component type with the engine. It builds an AudioView for each element,
 * hands property work to one AudioPropertyHandler, and routes script method calls and event-flag
 * changes to the view. The engine passes plain View and Object values, so each override casts to
 * AudioView and delegates to a typed method of the same purpose. On detach the view's player is
 * stopped, and the default attributes give the element a 300 by 44 pixel box that starts hidden.
 */
package com.dorrobex.a.i.a.audio;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

public class AudioModule extends BaseViewComponent {

    /**
     * One instance, created with the module and returned for every view; the view argument does
     * not select it.
     */
    private final AudioPropertyHandler propertyHandler;

    public AudioModule(ModuleContext element) {
        super(element);
        propertyHandler = new AudioPropertyHandler(element);
    }

    @Override
    public View createView(StyleMap attrs) {
        return newAudioView(attrs);
    }

    public ComponentNode<AudioView> getPropertyHandler(AudioView view) {
        return propertyHandler;
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return getPropertyHandler((AudioView) view);
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap args, ScriptCaller resultCallback) {
        return invokeMethod((AudioView) view, method, args, resultCallback);
    }

    /**
     * Only "play" and "pause" act; any other name falls through, every path returns null, and
     * resultCallback is not invoked here.
     */
    public Object invokeMethod(AudioView view, String method, StyleMap args, ScriptCaller resultCallback) {
        switch (method) {
            case "play" : {
                view.play();
                break;
            }
            case "pause" : {
                view.pause();
                break;
            }
        }
        return null;
    }

    @Override
        public String getType() {
        return "audio";
    }

    @Override
    public void onFlagChange(String id, View view, String event, boolean enabled) {
        setEventEnabled(id, (AudioView)view, event, enabled);
    }

    /**
     * Each known event name updates the matching flag on the view and returns; any other name
     * reaches the base class's handling.
     */
    public void setEventEnabled(String id, AudioView view, String event, boolean enabled) {

        switch (event) {
            case "play":
                view.setPlayEventEnabled(enabled);
                return;
            case "pause":
                view.setPauseEventEnabled(enabled);
                return;
            case "timeupdate":
                view.setTimeUpdateEventEnabled(enabled);
                return;
            case "waiting":
                view.setWaitingEventEnabled(enabled);
                return;
            case "error":
                view.setErrorEventEnabled(enabled);
                return;
            case "progress":
                view.setProgressEventEnabled(enabled);
                return;
            case "ended":
                view.setEndedEventEnabled(enabled);
                return;
        }
        super.onFlagChange(id, view, event, enabled);
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attrs = new StyleMap();
        attrs.set("width", "300px");
        attrs.set("height", "44px");
        // Hidden by default; AudioPropertyHandler turns the view visible when the controls
        // attribute is true.
        attrs.set("display", "none");
        return attrs;
    }

    public AudioView newAudioView(StyleMap attrs) {
        // attrs is not read; the view is built from the host context alone.
        return new AudioView(getHost());
    }

    @Override
    public void onDetach(View view) {
        // Detach is the point where playback stops and the player is released.
        releaseView((AudioView)view);
    }

    public void releaseView(AudioView view) {
        view.stop();
    }

    /**
     * Only these two names are exported as script methods, matching the cases invokeMethod
     * handles.
     */
    private static String[] eventNames = new String[] {
            "play",
            "pause"
    };

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(eventNames);
    }
}
