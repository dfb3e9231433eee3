package com.uzmap.pkg.uzcore.url;

/**
 * Path checks on the urls a web frame requests.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** The url without its query and fragment. */
    public static String cleanPath(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // Whichever of ? and # comes first ends the path. "a.js#x?y" and "a.js?x#y" both give
        // "a.js".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Script, style, image and font files may come from the disk cache; pages may not.
     */
    public static boolean isCacheable(String path) {
        if (path == null) {
            return false;
        }
        // Case-insensitive suffix test on the whole string. "/img/A.PNG" is cacheable, but
        // "/x.js?v=1" is not, so clean the path first.
        String lower = path.toLowerCase();
        return lower.endsWith(".js") || lower.endsWith(".css") || lower.endsWith(".png")
                || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || lower.endsWith(".svg") || lower.endsWith(".woff")
                || lower.endsWith(".woff2") || lower.endsWith(".ttf");
    }
}
