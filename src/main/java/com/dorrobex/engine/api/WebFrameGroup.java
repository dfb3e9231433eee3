package com.dorrobex.engine.api;

import java.util.List;

/**
 * A group of web frames a page script opens, shown one at a time.
 */
public interface WebFrameGroup {

    FrameChangeListener getListener();

    void setListener(FrameChangeListener listener);

    /**
     * setIndex takes only a position, while setFrameIndex also takes a name and the history and
     * reload choices.
     */
    void setIndex(int index);

    void setFrameIndex(int index, String name, boolean keepHistory, boolean reload);

    void setName(String name);

    /**
     * Each frame's settings come as a JsParam, with one base url for all.
     */
    void setFrames(String baseUrl, List<JsParam> frames);

    void setScrollEnabled(boolean enabled);

    void setPreload(int count);
}
