/*
 * Keeps one FrameContainer child per frame, with urls and names in arrays indexed like the
 * children, and shows one child at a time. setFrames rebuilds the children and arrays, while
 * setIndex and setFrameIndex move to a frame; all three go through show, which sets visibility,
 * starts loads and tells the listener. A child's tag holds the url it was loaded with, so a null
 * tag marks a page not yet loaded.
 */
package com.dorrobex.frame;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.dorrobex.engine.api.FrameChangeListener;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebFrameGroup;
import com.evdavex.io.PathUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The frame-group element's own pages, when the host lends none: one FrameContainer per frame,
 * the one at the index shown; a frame's page loads when it is first shown, or ahead of that for
 * the preload count after it.
 */
class FrameGroupLayout extends FrameLayout implements WebFrameGroup {
    private FrameChangeListener listener;
    private String name;
    /**
     * Starts at 0 and changes only when show accepts a target, so a setIndex call made before any
     * frames exist is dropped.
     */
    private int index;
    private int preload;
    private boolean scrollEnabled = true;
    private String[] urls = new String[0];
    private String[] names = new String[0];

    FrameGroupLayout(Context context) {
        super(context);
    }

    @Override
    public FrameChangeListener getListener() {
        return listener;
    }

    @Override
    public void setListener(FrameChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIndex(int index) {
        show(index, false);
    }

    /** A url given replaces the frame's page. */
    @Override
    public void setFrameIndex(int index, String url, boolean keepHistory, boolean reload) {
        if (index >= 0 && index < urls.length && url != null) {
            urls[index] = url;
            // Clearing the tag marks the page unloaded, so the show below loads the new url
            // instead of reloading the old one.
            frameAt(index).setTag(null);
        }
        show(index, reload);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** Each frame: {name, url}, a relative url taken from the base. */
    @Override
    public void setFrames(String baseUrl, List<JsParam> frames) {
        removeAllViews();
        urls = new String[frames.size()];
        names = new String[frames.size()];
        for (int i = 0; i < frames.size(); i++) {
            JSONObject frame = frames.get(i).toJson();
            names[i] = frame.optString("name", null);
            String url = frame.optString("url", null);
            // Only urls with no scheme are resolved against the base, through PathUtils.resolve.
            if (url != null && baseUrl != null && Uri.parse(url).isRelative()) {
                url = PathUtils.resolve(baseUrl, url);
            }
            urls[i] = url;
            FrameContainer page = new FrameContainer(getContext());
            page.setName(names[i]);
            page.setVisibility(GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the earlier index while it still fits, else takes the last frame: index 4 with
        // three frames shows frame 2. An empty list gives -1, which shows nothing.
        show(Math.min(index, frames.size() - 1), false);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void setPreload(int count) {
        this.preload = count;
    }

    private FrameContainer frameAt(int i) {
        // The cast holds because setFrames adds only FrameContainer children.
        return (FrameContainer) getChildAt(i);
    }

    private void show(int target, boolean reload) {
        if (target < 0 || target >= getChildCount()) {
            return;
        }
        boolean changed = target != index;
        index = target;
        for (int i = 0; i < getChildCount(); i++) {
            FrameContainer page = frameAt(i);
            page.setVisibility(i == target ? VISIBLE : GONE);
            // Loads the target and up to preload frames after it, never earlier ones: target 1
            // with preload 2 loads frames 1 to 3 if they are untagged. A null url leaves the tag
            // null and setUrl ignores it, so that frame is tried again on each show.
            if (i >= target && i <= target + preload && page.getTag() == null) {
                page.setTag(urls[i]);
                page.setUrl(urls[i]);
            } else if (i == target && reload) {
                page.reload();
            }
        }
        // No event fires when the index stays the same, as on the first show of frame 0.
        if (changed && listener != null) {
            listener.onFrameChanged(target, names[target]);
        }
    }

    @Override
    public String toString() {
        return "[frame-group " + name + "]";
    }
}
