package com.uzmap.pkg.uzcore.uzmodule.model;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.json.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of frames shown one at a time: its name, the frames ("frames"), the frame shown first
 * ("index"), the page transition ("animationType", 0 none), whether the pages can be swiped
 * ("scrollEnabled") and its background colour ("bgColor").
 */
public class PageConfig extends JsonContext {

    public String name;
    public boolean scrollEnabled;
    public List<FrameConfig> frameConfigs = new ArrayList<>();
    public int animationType;
    public int index;

    public PageConfig(JsonContext settings) {
        super(settings.getJSONContext());
        name = optString("name", null);
        // Swiping is on unless the config turns it off.
        scrollEnabled = optBoolean("scrollEnabled", true);
        // index is not checked against the number of frames.
        index = optInt("index", 0);
        animationType = optInt("animationType", 0);
        JsonBundle frames = optJSONBundle("frames");
        // With no "frames" array the list is empty, never null.
        for (int i = 0; frames != null && i < frames.length(); i++) {
            frameConfigs.add(new FrameConfig(frames.getContext(i)));
        }
    }

    /**
     * Each frame resolves its own url; frames whose url has a ':' are left as they are.
     */
    public void setBaseUrl(String baseUrl) {
        for (FrameConfig frame : frameConfigs) {
            frame.setBaseUrl(baseUrl);
        }
    }

    public void setSize(int width, int height, float density) {
        for (FrameConfig frame : frameConfigs) {
            frame.setSize(width, height, density);
        }
    }

    public boolean hasBackground() {
        // True for any non-null value, even one that is not a colour.
        return !isNull("bgColor");
    }

    /**
     * The full name is needed because this class is also called PageConfig.
     */
    public Drawable createBackground(com.uzmap.pkg.uzcore.config.PageConfig window) {
        String color = optString("bgColor", null);
        return StringUtils.isColor(color) ? new ColorDrawable(StringUtils.parseColor(color)) : window.getBackground();
    }
}
