/*
 * Gathers the scripts a page runs with into an ordered map keyed by script name: a bundled base
 * script cached statically for all instances, the init script from ApiScript, and the page's own
 * script read from its URL. Paths without a scheme become normalized android_asset file URIs. The
 * page script is read through AssetReader when its path is an asset path and as local text
 * otherwise.
 */
package com.dorrobex.page;

import com.dorrobex.engine.page.ImageLoader;
import com.evdavex.core.codec.StringDecoder;
import com.evdavex.core.codec.TextDecoder;
import com.evdavex.io.IoUtils;
import com.evdavex.io.PathUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the script sources (avm.js, $api.js, page script) for running on Android.
 */
public class ScriptLoader {

    /**
     * The file name is decoded once at class load, and loadAvm reads it from the dist folder.
     */
    private static final String DEFAULT_MODULE_PATH = StringDecoder.decode("YXZtLm1pbi5qcy5zZWM=");

    /**
     * Static, so one successful load serves every ScriptLoader; a null result is retried on the
     * next call.
     */
    private static String avmScript;
    private String sourceUrl;
    private boolean needsReload = true;

    public ScriptLoader(String aSourceUrl) {
        sourceUrl = aSourceUrl;
        // replaceFirst takes a regular expression and swaps the first occurrence of contents:
        // anywhere in the string for file:.
        sourceUrl = sourceUrl.replaceFirst("contents:", "file:");
    }

    private static String loadSource(String aPath) {
        try {
            if (PathUtils.isAssetPath(aPath)) {
                return readResource(aPath);
            }
            return ImageLoader.readLocalText(aPath);
        } catch (Exception exception) {
            // Any read failure yields null, which loadScripts treats as no page script.
            return null;
        }
    }

    private static String toFileUri(String aPath) {
        try {
            String uri = PathUtils.hasScheme(aPath) ? aPath : "file:///android_asset/" + aPath;
            URI result = new URI(uri);
            return result.normalize().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Returns null when the string is not a valid URI.
        return null;
    }

    private String trimPath(String aPath) {
        try {
            String[] segs = aPath.split(File.separator);
            if (segs == null || segs.length == 0) {
                return aPath;
            }
            if (segs.length <= 2) {
                return segs[0] + (2 == segs.length ? File.separator + segs[1] : "");
            }
            return segs[segs.length - 2] + File.separator + segs[segs.length - 1];
        } catch (Exception exception) {
            return aPath;
        }
    }

    /**
     * Loads the avm.js script
     */
    private static void loadAvm() {
        if (avmScript != null) {
            // Already loaded
            return;
        }
        String path = toFileUri("dist/" + DEFAULT_MODULE_PATH);
        avmScript = readFileAsText(path);
    }

    private static String readFileAsText(String aPath) {
        return TextDecoder.decode(IoUtils.readBytes(aPath));
    }

    private static String readResource(String aName) {
        try {
            return AssetReader.read(aName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the script and its auxiliary files
     *
     * @return the script and auxiliary files
     */
    public final Map<String, String> loadScripts() {

        // LinkedHashMap keeps insertion order, so the base script precedes $api.js and the page
        // script.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();

        // always load the default avm.js
        loadAvm();
        if (avmScript != null) {
            result.put("avm.js", avmScript);
        }

        String api = com.uzmap.pkg.uzcore.script.ApiScript.getInstance().getInitScript();
        if (api != null) {
            result.put("$api.js", api);
        }
        // Fails only when neither the base script nor the init script could be loaded; the page
        // script is optional.
        if (result.isEmpty()) {
            throw new RuntimeException("Could not load avm.js file from local!");
        }

        if (sourceUrl != null) {
            String srcUrl = toFileUri(sourceUrl);
            String realScript = loadSource(srcUrl);
            if (realScript != null) {
                // The page script is added only when it could be read, under its trimmed path.
                result.put(trimPath(srcUrl), realScript);
            }
        }

        if (result.size() < 2) {
            needsReload = true;
        }
        return result;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

}
