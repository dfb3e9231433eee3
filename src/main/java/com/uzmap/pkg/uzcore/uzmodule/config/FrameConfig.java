package com.uzmap.pkg.uzcore.uzmodule.config;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * A frame of a window's tab bar: its page ("url", resolved like the window's own
 * paths) and title.
 */
public class FrameConfig extends ModuleConfig {

    public String title;
    public String url;

    public FrameConfig(JsonContext item) {
        super(item.getJSONContext(), null, false);
        url = makeRealPath(item.optString("url", null));
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
        url = makeRealPath(optString("url", null));
    }

    @Override
    public void applyWidgetInfo(boolean root, String url, UZWidgetInfo info) {
        super.applyWidgetInfo(root, url, info);
        this.url = makeRealPath(optString("url", null));
    }
}
