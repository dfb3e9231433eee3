/*
 * Exposes a "video" component to the script engine by creating a VideoElement for each view it is
 * asked to build, registering it as a host listener, and unregistering and releasing it on detach.
 * Script calls arrive through invokeWithArgs and event subscriptions through onFlagChange; each is
 * cast to VideoElement and routed by name to the element. Property reads and writes go to one
 * VideoPropertyHandler shared by every element this module makes. The names in the methods array
 * are the ones getBridgeObject publishes to scripts and invokeElementMethod matches.
 */
package com.dorrobex.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

public class VideoModule extends BaseViewComponent {
    /**
     * Each published name has a matching case in invokeElementMethod; a name added here without a
     * case would do nothing when called.
     */
    private static String[] methods = {"play", "pause", "stop", "seek", "requestFullScreen", "exitFullScreen"};
    /**
     * One instance serves every element this module creates, and getHandler ignores which element
     * it is given.
     */
    private final VideoPropertyHandler handler;

    public VideoModule(ModuleContext host) {
        super(host);
        this.handler = new VideoPropertyHandler(host);
    }

    // maps the requested rotation in degrees to a screen orientation
    private int getOrientation(StyleMap args) {
        // A missing direction returns SCREEN_ORIENTATION_USER. Any value other than 0, 90 or -90
        // falls back to VideoView.FULL_SCREEN_ORIENTATION.
        Integer direction = args.getInt("direction");
        if (direction == null) {
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        if (direction.intValue() == 0) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (90 == direction.intValue()) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (-90 == direction.intValue()) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return VideoView.FULL_SCREEN_ORIENTATION;
    }

    @Override
    public View createView(StyleMap attrs) {
        // createElement does not read attrs, so the new element starts with its own defaults.
        return createElement(attrs);
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public ComponentNode getCallbacks(Object widget) {
        return getHandler((VideoElement) widget);
    }

    public VideoPropertyHandler getHandler(VideoElement widget) {
        return this.handler;
    }

    @Override
    public void onFlagChange(String scope, View view, String name, boolean needDispatch) {
        dispatchElementEvent(scope, (VideoElement) view, name, needDispatch);
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap args, ScriptCaller callback) {
        return invokeElementMethod((VideoElement) view, method, args, callback);
    }

    @Override
    public void onDetach(View view) {
        releaseElement((VideoElement) view);
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(methods);
    }

    public VideoElement createElement(StyleMap attrs) {
        VideoElement element = new VideoElement(getHost());
        // Paired with removeListener in releaseElement, so a released element does not stay on the
        // host's listener list.
        getHost().addListener(element);
        return element;
    }

    /**
     * Undoes createElement in reverse order: drop the host listener, release the element, then run
     * the base class detach.
     */
    public void releaseElement(VideoElement element) {
        getHost().removeListener(element);
        element.release();
        super.onDetach(element);
    }

    public void dispatchElementEvent(String scope, VideoElement element, String name, boolean needDispatch) {
        // Each known event name switches one element callback on or off and returns early; any
        // other name falls through to super.onFlagChange.
        switch (name) {
            case "progress":
                element.setOnProgress(needDispatch);
                return;
            case "loadedmetadata":
                element.setOnLoadedMetadata(needDispatch);
                return;
            case "play":
                element.setOnPlay(needDispatch);
                return;
            case "ended":
                element.setOnEnded(needDispatch);
                return;
            case "error":
                element.setOnError(needDispatch);
                return;
            case "pause":
                element.setOnPause(needDispatch);
                return;
            case "waiting":
                element.setOnWaiting(needDispatch);
                return;
            case "timeupdate":
                element.setOnTimeUpdate(needDispatch);
                return;
            default:
                break;
        }
        super.onFlagChange(scope, element, name, needDispatch);
    }

    public Object invokeElementMethod(VideoElement element, String method, StyleMap args, ScriptCaller callback) {
        // Unknown method names are ignored, and every branch returns null, so scripts get no value
        // back from these calls.
        switch (method) {
            case "exitFullScreen":
                element.exitFullScreen();
                break;
            case "play":
                element.play();
                break;
            case "seek":
                // The position is passed on unscaled, whereas the property handler multiplies
                // currentTime by 1000.
                element.seek(args.getInt("position").intValue());
                break;
            case "stop":
                element.stop();
                break;
            case "pause":
                element.setPaused(true);
                break;
            case "requestFullScreen":
                // The direction argument becomes an ActivityInfo orientation first; for example,
                // direction 90 requests SCREEN_ORIENTATION_LANDSCAPE.
                element.requestFullScreen(getOrientation(args));
                break;
            default:
                break;
        }
        return null;
    }
}
