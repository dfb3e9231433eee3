package com.uzmap.pkg.uzcore.uzmodule.config;

import com.evdavex.io.PathUtils;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.sensor.JsBridge;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

/**
 * A JSON config given by a page (a window's bars, a frame of a group): read like a module call's
 * arguments, with its relative paths resolved against the page it came from.
 */
public class ModuleConfig extends UZModuleContext {

    /** The back button's title when the config names none. */
    public String defaultBackTitle;

    private String baseUrl;
    private UZWidgetInfo widgetInfo;

    public ModuleConfig(Object parsed, UZWebView webView, boolean root) {
        // Anything other than a JSONObject gives empty arguments. With callback id 0 the config
        // never answers the page.
        super(parsed instanceof JSONObject ? (JSONObject) parsed : null, webView, 0);
    }

    /** The JSON object of a config text; an empty object when it is not one. */
    public static Object parse(String json) {
        try {
            // Never returns null and never throws: empty or invalid text gives {}.
            return StringUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A path relative to the page is resolved against the page's address, others as in any call. */
    @Override
    public String makeRealPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        // Once widget info is applied, it is used in place of the plain resolver.
        if (widgetInfo != null) {
            return makeRealPath(path, widgetInfo);
        }
        // Only relative paths (no "://" and no leading "/") are resolved against baseUrl.
        if (baseUrl != null && !path.contains("://") && !path.startsWith("/")) {
            return PathUtils.resolve(baseUrl, path);
        }
        return super.makeRealPath(path);
    }

    public String makeRealPath(String path, UZWidgetInfo info) {
        // Relative paths follow the same rule as above; other paths are resolved with the widget's
        // info.
        if (baseUrl != null && !StringUtils.isEmpty(path) && !path.contains("://") && !path.startsWith("/")) {
            return PathUtils.resolve(baseUrl, path);
        }
        return PathResolver.resolve(path, info);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void applyWidgetInfo(boolean root, String url, UZWidgetInfo info) {
        this.widgetInfo = info;
        // A null url keeps the earlier baseUrl.
        if (url != null) {
            this.baseUrl = url;
        }
    }

    /** The script bridge of the page the config came from (every web frame carries JsBridge). */
    public Object getJsBridge() {
        // Null when the config has no page.
        return getContext() != null ? JsBridge.getInstance(getContext()) : null;
    }
}
