/*
 * Reads and writes video element properties for the script engine. setProperty walks every key in
 * the incoming map, and applyProperty dispatches each recognised key to a small apply method that
 * converts the raw value and calls one setter on the element; unrecognised keys are dropped.
 * getProperty answers four read keys from live element getters and defers any other key to the
 * base class. Relative src and poster paths are resolved against the host configuration's base
 * path.
 */
package com.dorrobex.video;

import android.net.Uri;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;
import com.evdavex.io.StringUtils;

public class VideoPropertyHandler extends ViewComponent<VideoElement> {
    public VideoPropertyHandler(ModuleContext context) {
        super(context);
    }

    private Object readState(VideoElement element) {
        // Lower-cases the enum constant name, so a state named PAUSE is reported as "pause".
        return element.getState().name().toLowerCase();
    }

    private Object readPlaybackRate(VideoElement element) {
        return element.getPlaybackRate();
    }

    private Object readCurrentPosition(VideoElement element) {
        return element.getCurrentPosition();
    }

    private Object readDuration(VideoElement element) {
        return element.getDuration();
    }

    private void applyAutoPlay(VideoElement element, StyleMap attrs) {
        // A null conversion result leaves the element's current setting untouched; controls, loop
        // and muted follow the same pattern.
        Boolean autoplay = BooleanUtils.toBoolean(attrs.getRawValue("autoplay"));
        if (autoplay != null) {
            element.setAutoPlay(autoplay.booleanValue());
        }
    }

    private void applyCurrentTime(VideoElement element, StyleMap attrs) {
        Integer currentTime = attrs.getInt("currentTime");
        if (currentTime != null) {
            // Scaled by 1000 before reaching the element, so currentTime 5 becomes 5000; reading
            // currentTime returns the element's position without scaling back.
            element.setSeekPosition(currentTime.intValue() * 1000);
        }
    }

    private void applyControls(VideoElement element, StyleMap attrs) {
        Boolean controls = BooleanUtils.toBoolean(attrs.getRawValue("controls"));
        if (controls != null) {
            element.setControls(controls.booleanValue());
        }
    }

    private void applyInitialTime(VideoElement element, StyleMap attrs) {
        Integer initialTime = attrs.getInt("initial-time");
        if (initialTime != null) {
            // Same factor of 1000 as currentTime: initial-time 3 gives a start time of 3000.
            element.setStartTime(initialTime.intValue() * 1000);
        }
    }

    private void applyLoop(VideoElement element, StyleMap attrs) {
        Boolean loop = BooleanUtils.toBoolean(attrs.getRawValue("loop"));
        if (loop != null) {
            element.setLoop(loop.booleanValue());
        }
    }

    private void applyMuted(VideoElement element, StyleMap attrs) {
        Boolean muted = BooleanUtils.toBoolean(attrs.getRawValue("muted"));
        if (muted != null) {
            element.setMuted(muted.booleanValue());
        }
    }

    private void applyPlaybackRate(VideoElement element, StyleMap attrs) {
        Float playbackRate = attrs.getFloat("playbackRate");
        if (playbackRate != null) {
            element.setPlaybackRate(playbackRate.floatValue());
        }
    }

    private void applyPoster(VideoElement element, StyleMap attrs) {
        // Only acts when the key is present. An empty value or a binding expression yields a null
        // Uri, which is still passed to setPoster.
        if (attrs.hasKey("poster")) {
            String path = attrs.getString("poster");
            Uri uri = null;
            if (!(StringUtils.isEmpty(path) || ViewBuilder.isBindAttr(path))) {
                uri = resolveUri(path);
            }
            element.setPoster(uri);
        }
    }

    private void applySource(VideoElement element, StyleMap attrs) {
        if (attrs.hasKey("src")) {
            String path = attrs.getString("src");
            Uri uri = null;
            // Same rule as the poster: an empty or binding value results in setSource(null).
            if (!(StringUtils.isEmpty(path) || ViewBuilder.isBindAttr(path))) {
                uri = resolveUri(path);
            }
            element.setSource(uri);
        }
    }

    @Override
    public Object getProperty(VideoElement element, String key) {
        // The read key for the rate is "speed", while the write key in applyProperty is
        // "playbackRate".
        switch (key) {
            case "duration":
                return readDuration(element);
            case "speed":
                return readPlaybackRate(element);
            case "state":
                return readState(element);
            case "currentTime":
                return readCurrentPosition(element);
            default:
                break;
        }
        return super.getProperty(element, key);
    }

    @Override
    public void setProperty(VideoElement target, StyleMap map) {
        // Keys are applied one at a time in the map's iteration order, and each apply method reads
        // only its own key.
        for (String key : map.keySet()) {
            applyProperty(key, map, target);
        }
    }

    protected void applyProperty(String key, StyleMap map, VideoElement target) {
        switch (key) {
            case "poster":
                // poster ends with break instead of return; either way the method exits with
                // nothing further done.
                applyPoster(target, map);
                break;
            case "controls":
                applyControls(target, map);
                return;
            case "initial-time":
                applyInitialTime(target, map);
                return;
            case "src":
                applySource(target, map);
                return;
            case "loop":
                applyLoop(target, map);
                return;
            case "muted":
                applyMuted(target, map);
                return;
            case "currentTime":
                applyCurrentTime(target, map);
                return;
            case "playbackRate":
                applyPlaybackRate(target, map);
                return;
            case "autoplay":
                applyAutoPlay(target, map);
                return;
            default:
                break;
        }
    }

    private Uri resolveUri(String path) {
        Uri uri = Uri.parse(path);
        // Only relative URIs are rewritten, by joining the path with the configured base path; an
        // absolute URI such as one with an http scheme is returned as parsed.
        if (uri.isRelative()) {
            return Uri.parse(getHost().getConfig().resolve(getHost().getConfig().getBasePath(), path));
        }
        return uri;
    }
}
