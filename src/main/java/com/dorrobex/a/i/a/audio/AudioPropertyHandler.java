/*
 * Applies element attributes to an AudioView and answers property reads from scripts. setProperty
 * walks every key of the incoming StyleMap and dispatches by name to a helper. Each helper reads
 * its own typed value and does nothing when the typed getter returns null. Keys with no case are
 * skipped. Reads of speed, currentTime and duration come from the view, and other names go to the
 * base class.
 */
package com.dorrobex.a.i.a.audio;

import android.net.Uri;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.evdavex.io.StringUtils;

public class AudioPropertyHandler extends ViewComponent<AudioView> {
    public AudioPropertyHandler(ModuleContext element) {
        super(element);
    }

    private Object getSpeed(AudioView view) {
        return view.getVolume();
    }

    /**
     * In the player's milliseconds (the core's poll divides this same value by 1000), while the
     * currentTime attribute is given in seconds.
     */
    private Object getCurrentTime(AudioView view) {
        return view.getCurrentTime();
    }

    private Object getDuration(AudioView view) {
        return view.getDuration();
    }

    private void applySource(AudioView view, StyleMap attrs) {
        if (attrs.hasAttribute("src")) {

            String src = attrs.getString("src");


            // An empty value or an unresolved binding expression sets the source to null instead
            // of being parsed.
            Uri uri = StringUtils.isEmpty(src) || ViewBuilder.isBindAttr(src) ? null : parseSource(src);
            view.setSource(uri);
        }

    }

    private Uri parseSource(String source) {
        Uri uri = Uri.parse(source);
        // A URI without a scheme, such as "sound/a.mp3", is resolved against the host config's
        // base path; one with a scheme is used as given.
        if (uri.isRelative()) {
            uri = Uri.parse(this.getHost().getConfig().resolve(this.getHost().getConfig().getBasePath(), source));
        }
        return uri;
    }

    private void applyAutoplay(AudioView view, StyleMap attrs) {
        Boolean autoplay = attrs.getBoolean("autoplay");
        if (autoplay != null) {
            view.setAutoplay(autoplay);
        }
    }

    private void applyControls(AudioView view, StyleMap attrs) {
        Boolean controls = attrs.getBoolean("controls");
        if (controls != null) {
            // The first call builds the control view even when controls is false.
            view.setControls(controls);
            if (controls) {
                // The layout node's display value and the Android visibility are changed together,
                // and requestLayout makes the layout pick up either change.
                getLayoutNode(view).setDisplay(0);
                view.setVisibility(View.VISIBLE);
            } else {
                getLayoutNode(view).setDisplay(1);
                view.setVisibility(View.GONE);
            }
            view.requestLayout();
        }
    }

    private void applyLoop(AudioView view, StyleMap attrs) {
        Boolean loop = attrs.getBoolean("loop");
        if (loop != null) {
            view.setLoop(loop);
        }

    }

    private void applyMuted(AudioView view, StyleMap attrs) {
        Boolean muted = attrs.getBoolean("muted");
        if (muted != null) {
            view.setMuted(muted);
        }

    }


    /**
     * The value is in seconds and is multiplied by 1000 (5 becomes 5000) for the seek.
     */
    private void applyCurrentTime(AudioView view, StyleMap attrs) {
        Integer currentTime = attrs.getInt("currentTime");
        if (currentTime != null) {
            // The product is an int, so values above 2147483 seconds overflow.
            view.seekTo(currentTime * 1000);
        }

    }

    private void applyPlaybackRate(AudioView view, StyleMap attrs) {
        Float playbackRate = attrs.getFloat("playbackRate");
        if (playbackRate != null) {
            view.setPlaybackRate(playbackRate);
        }
    }


    @Override
    public Object getProperty(AudioView view, String name) {
        switch (name) {
            case "speed":
                return getSpeed(view);
            case "currentTime":
                return getCurrentTime(view);
            case "duration":
                return getDuration(view);
        }
        return super.getProperty(view, name);
    }

    @Override
    public void setProperty(AudioView view, StyleMap attrs) {

        // Keys are applied in the map's iteration order; each helper reads its own key back from
        // attrs.
        for (String name : attrs.keySet()) {
            applyProperty(name, attrs, view);
        }

    }

    protected void applyProperty(String name, StyleMap value, AudioView view) {
        // A name with no case does nothing; the controls case breaks where the others return,
        // which has the same effect here.
        switch (name) {
            case "src": {
                applySource(view, value);
                return;
            }
            case "autoplay": {
                applyAutoplay(view, value);
                return;
            }
            case "controls": {
                applyControls(view, value);
                break;
            }
            case "loop": {
                applyLoop(view, value);
                return;
            }
            case "muted": {
                applyMuted(view, value);
                return;
            }
            case "currentTime": {
                applyCurrentTime(view, value);
                return;
            }
            case "playbackRate": {
                applyPlaybackRate(view, value);
                return;
            }
        }


    }
}
