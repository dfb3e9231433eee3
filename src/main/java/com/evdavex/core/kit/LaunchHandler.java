package com.evdavex.core.kit;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.evdavex.core.icons.IconHandler;
import com.evdavex.core.resource.ResourceRequest;
import com.evdavex.core.resource.ResourceResult;
import com.evdavex.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's files for the engine: paths under file:///android_asset/ and paths relative to
 * the app folder are read from the APK's assets; fonts are the .ttf/.otf files of the app's
 * "fonts" folder.
 */
public class LaunchHandler implements IconHandler {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;
    /**
     * The APK's app folder: the handler is made before AppContext has the context that debug
     * mode's loader folder (AppConfig.getAppPath()) needs.
     */
    private String appPath = ASSET_PREFIX + "widget/";
    private Map<String, Typeface> fonts;

    public LaunchHandler(Context context) {
        // The application context is kept when there is one, so the handler never holds an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    @Override
    public ResourceResult load(ResourceRequest request) {
        // Absolute paths and other URLs give a failed result, not an exception.
        String asset = toAssetName(request.getPath());
        if (asset == null) {
            return new ResourceResult(null);
        }
        // try-with-resources closes the stream. The IOException of a missing asset becomes a
        // failed result.
        try (InputStream in = context.getAssets().open(asset)) {
            return new ResourceResult(IoUtils.readString(in, "UTF-8"));
        } catch (IOException e) {
            return new ResourceResult(null);
        }
    }

    @Override
    public synchronized Map<String, Typeface> getFonts() {
        if (fonts == null) {
            fonts = new HashMap<>();
            // Resolved against appPath on the first call only, so a later setAppPath doesn't
            // change the fonts.
            String folder = toAssetName("fonts");
            AssetManager assets = context.getAssets();
            try {
                String[] names = folder == null ? null : assets.list(folder);
                // list may give null, which is read as an empty folder.
                for (String name : names == null ? new String[0] : names) {
                    int dot = name.lastIndexOf('.');
                    // The extension matches in any case: "Icons.TTF" is kept under the name
                    // "Icons".
                    String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                    if (ext.equals("ttf") || ext.equals("otf")) {
                        // Files sharing a base name, such as a.ttf and a.otf, leave only one
                        // typeface under that name.
                        fonts.put(name.substring(0, dot), Typeface.createFromAsset(assets, folder + "/" + name));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // an unreadable font folder leaves the fonts found so far
            }
        }
        return fonts;
    }

    /** The asset name for a path, or null when the path is outside the APK's assets. */
    private String toAssetName(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(ASSET_PREFIX)) {
            return path.substring(ASSET_PREFIX.length());
        }
        // Absolute paths and URLs with any other scheme are not assets.
        if (path.startsWith("/") || path.contains("://")) {
            return null;
        }
        // Relative paths resolve only while appPath lies in the assets. With the default, "x.html"
        // gives "widget/x.html".
        String base = appPath != null && appPath.startsWith(ASSET_PREFIX) ? appPath.substring(ASSET_PREFIX.length()) : null;
        if (base == null) {
            return null;
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
