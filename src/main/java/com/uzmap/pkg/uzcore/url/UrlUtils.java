package com.uzmap.pkg.uzcore.url;

/**
 * The "contents:" form of local urls that url-encoded apps load: contents:<path> stands for the
 * local file url file://<path>.
 */
public final class UrlUtils {

    private static final String SCHEME = "contents:";

    private UrlUtils() {
    }

    /** A file url in its contents: form; other urls are kept. */
    public static String wrapUrl(String url) {
        if (url != null && url.startsWith("file://")) {
            return SCHEME + url.substring("file://".length());
        }
        return url;
    }

    /** The file url of a contents: url; other urls are kept. */
    public static String unwrapUrl(String url) {
        if (url != null && url.startsWith(SCHEME)) {
            return "file://" + PathUtils.cleanPath(url).substring(SCHEME.length());
        }
        return url;
    }

    /** The local path of a contents: or file url, without query or fragment. */
    public static String toPath(String url) {
        return PathUtils.cleanPath(unwrapUrl(url));
    }
}
