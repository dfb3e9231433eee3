/*
 * Parses the packaged config.xml into static fields once, then answers the app's id, name, start
 * URL and preferences from them. load must run first; until then the getters return null and
 * getAppPath falls back to the asset folder. With the preference debug set to "true", pages come
 * from the app's loader folder instead of the APK.
 */
package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.util.Xml;

import com.uzmap.pkg.debug.LoaderUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's configuration, read from assets/widget/config.xml:
 * {@code <widget id="..." version="..."><name>..</name><content src="index.html"/>
 * <preference name=".." value=".."/></widget>}.
 */
public final class AppConfig {
    private static final String APP_PATH = "file:///android_asset/widget/";
    private static boolean loaded;
    private static String id;
    private static String name;
    private static String startPage;
    /**
     * A later preference with the same name overwrites an earlier one; one without a name
     * attribute is stored under the null key.
     */
    private static final Map<String, String> preferences = new HashMap<>();

    private AppConfig() {
    }

    /** Reads config.xml once; returns whether the app's configuration is loaded. */
    public static synchronized boolean load(Context context) {
        // Only a success is cached; a failed load is tried again on the next call, and preferences
        // read by the failed pass stay in the map.
        if (loaded) {
            return true;
        }
        try (InputStream in = context.getAssets().open("widget/config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "widget":
                        id = parser.getAttributeValue(null, "id");
                        break;
                    case "name":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the loop's next() carries on after it.
                        name = parser.nextText().trim();
                        break;
                    case "content":
                        startPage = parser.getAttributeValue(null, "src");
                        break;
                    case "preference":
                        preferences.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                        break;
                    default:
                        break;
                }
            }
            // Only id and the start page are required; a file missing either counts as not loaded
            // even though the other values were kept.
            loaded = id != null && startPage != null;
        } catch (Exception e) {
            loaded = false;
        }
        return loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * The folder that holds the app's pages: the APK's, or in debug mode the loader folder that
     * debug sync fills (apploader/{id}/).
     */
    public static String getAppPath() {
        return "true".equals(getPreference("debug")) ? "file://" + LoaderUtils.resolveApploaderPath(id) + "/" : APP_PATH;
    }

    public static String getId() {
        return id;
    }

    public static String getName() {
        return name;
    }

    /** The start page as a URL under the app folder. */
    public static String getStartUrl() {
        return startPage == null || startPage.contains("://") ? startPage : getAppPath() + startPage;
    }

    public static String getPreference(String key) {
        return preferences.get(key);
    }
}
