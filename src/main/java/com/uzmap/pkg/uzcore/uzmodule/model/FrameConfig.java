package com.uzmap.pkg.uzcore.uzmodule.model;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebSettings;

import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.PageContent;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A frame to open, from its settings: name, url (relative to the opener's base url), inline html
 * ("data"), page parameters, request headers, bounce, scroll bars, over-scroll mode, user agent,
 * cache mode, whether it starts hidden, and its background colour ("bgColor").
 */
public class FrameConfig extends JsonContext {

    public String frameName;
    public String url;
    /** The page parameters handed to the frame's page. */
    public String data;
    public String html;
    public String userAgent;
    public int overScrollMode;
    public int cacheMode;
    public int hiddenProgress = 100;
    public boolean bounces;
    /** 1 loads the page afresh from the network, 0 as the cache allows. */
    public int loadPolicy;
    /** 1 keeps no back history for the frame, 0 keeps it. */
    public int historyPolicy;
    public PageContent content = new PageContent();
    public StringMap loadParams;
    public int windowWidth;
    public int windowHeight;
    public float density = 1f;

    public FrameConfig(JsonContext settings) {
        super(settings.getJSONContext());
        frameName = optString("name", null);
        url = optString("url", null);
        data = optString("pageParam", null);
        html = optString("data", null);
        userAgent = optString("userAgent", null);
        bounces = optBoolean("bounces", false);
        overScrollMode = toOverScrollMode(optString("overScrollMode", "always"));
        cacheMode = optInt("cacheMode", WebSettings.LOAD_DEFAULT);
        loadPolicy = optBoolean("reload", false) ? 1 : 0;
        historyPolicy = optBoolean("clearHistory", false) ? 1 : 0;
        JSONObject headers = getJSONContext().optJSONObject("headers");
        if (headers != null) {
            loadParams = new StringMap();
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                loadParams.put(key, headers.optString(key));
            }
        }
        content.url = url;
        content.pageParam = data;
    }

    private static int toOverScrollMode(String mode) {
        switch (mode) {
            case "never":
                return View.OVER_SCROLL_NEVER;
            case "scrolls":
                return View.OVER_SCROLL_IF_CONTENT_SCROLLS;
            default:
                return View.OVER_SCROLL_ALWAYS;
        }
    }

    /** A relative url resolves against baseUrl (the opener's folder). */
    public void setBaseUrl(String baseUrl) {
        if (url != null && !url.contains(":") && !StringUtils.isEmpty(baseUrl)) {
            String folder = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1);
            url = folder + url;
            content.url = url;
        }
    }

    /** The window's size (px) and density the frame's rect values are measured against. */
    public void setSize(int width, int height, float density) {
        this.windowWidth = width;
        this.windowHeight = height;
        this.density = density;
    }

    public boolean resolveBounce(boolean windowDefault) {
        return optBoolean("bounces", windowDefault);
    }

    public boolean resolveHorizontalScroll(boolean windowDefault) {
        return optBoolean("hScrollBarEnabled", windowDefault);
    }

    public boolean resolveVerticalScroll(boolean windowDefault) {
        return optBoolean("vScrollBarEnabled", windowDefault);
    }

    /** The frame's title, or the window's. */
    public String resolveName(String windowTitle) {
        return optString("title", windowTitle);
    }

    public boolean isHidden() {
        return optBoolean("hidden", false);
    }

    public boolean hasCustomBackground() {
        return !isNull("bgColor");
    }

    public Drawable createBackground(PageConfig window) {
        String color = optString("bgColor", null);
        return StringUtils.isColor(color) ? new ColorDrawable(StringUtils.parseColor(color)) : window.getBackground();
    }
}
