package com.uzmap.pkg.uzcore;

import com.evdavex.io.IoUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Script files the runtime ships in its assets: the page API library (script/api.js), the page
 * timing script (script/web-vitals.js) and the resource key (script/key). A missing file reads as
 * empty (null for the timing script and the key).
 */
public final class ScriptAssets {

    static final String API_LIBRARY = "script/api.js";
    static final String WEB_VITALS = "script/web-vitals.js";
    static final String KEY = "script/key";

    private ScriptAssets() {
    }

    /**
     * Null when the asset is missing or fails to read; an opened stream is always closed.
     */
    private static byte[] read(String asset) {
        InputStream in = IoUtils.openAsset(asset);
        if (in == null) {
            return null;
        }
        try {
            return IoUtils.readAllBytes(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String readAsset() {
        byte[] data = read(API_LIBRARY);
        // Decoded as UTF-8; empty when missing.
        return data != null ? new String(data, StandardCharsets.UTF_8) : "";
    }

    public static byte[] getWebVitalsScript() {
        return read(WEB_VITALS);
    }

    public static String key() {
        byte[] data = read(KEY);
        // Trimmed, so a trailing newline in the file is not part of the key.
        return data != null ? new String(data, StandardCharsets.UTF_8).trim() : null;
    }
}
