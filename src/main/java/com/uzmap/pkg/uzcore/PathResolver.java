package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.storage.FileSystem2;
import com.uzmap.pkg.uzcore.url.UrlUtils;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * Maps the app's own url schemes to real locations: widget:// is the app's page folder, fs:// the
 * app's files folder (FileSystem2's app path), cache:// its cache, contents: an url-encoded local path. Other urls stay as they are.
 */
public final class PathResolver {

    private PathResolver() {
    }

    public static String resolve(String url) {
        return resolve(url, null);
    }

    /**
     * widget:// resolves against the app's root folder, or the configured app folder without one.
     */
    public static String resolve(String url, UZWidgetInfo info) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("contents:")) {
            url = UrlUtils.unwrapUrl(url);
        }
        if (url.startsWith("widget://")) {
            String root = info != null && info.rootPath != null ? info.rootPath : AppConfig.getAppPath();
            return root + url.substring("widget://".length());
        }
        Context context = AppContext.getContext();
        if (url.startsWith("fs://") && context != null) {
            return "file://" + FileSystem2.getInstance().getAppPath(AppConfig.getId()) + url.substring("fs://".length());
        }
        if (url.startsWith("cache://") && context != null) {
            return "file://" + context.getCacheDir().getAbsolutePath() + "/" + url.substring("cache://".length());
        }
        return url;
    }

    /**
     * The url a frame reports for a page: app schemes resolved, web urls untouched.
     */
    public static String normalize(String url) {
        return resolve(url, null);
    }
}
