package com.evdavex.io;

import android.content.Context;
import android.os.Environment;

import com.evdavex.AppContext;
import com.evdavex.platform.AppPaths;

import java.io.File;
import java.net.IDN;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Tests and conversions for the paths and URLs the app loads: asset paths, files in the app's
 * own or shared storage, and web addresses.
 */
public final class PathUtils {
    private static final String ASSET_DIR = "android_asset/";
    /**
     * A letter, then letters, digits, "+", "." or "-", then a colon: "mailto:x" matches and "/a:b"
     * does not. DOTALL lets the rest span lines.
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*", Pattern.DOTALL);

    private PathUtils() {
    }

    private static String stripFileScheme(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /**
     * "file:///android_asset/a.html" and "/android_asset/a.html" are asset paths.
     */
    public static boolean isAssetPath(String path) {
        return path != null && stripFileScheme(path).startsWith("/" + ASSET_DIR);
    }

    /**
     * The name AssetManager opens: "file:///android_asset/widget/a.html" gives "widget/a.html".
     * A path that is no asset path comes back as it is.
     */
    public static String toAssetName(String path) {
        if (!isAssetPath(path)) {
            return path;
        }
        // Skips the 15 characters of "/android_asset/", slash included.
        return stripFileScheme(path).substring(ASSET_DIR.length() + 1);
    }

    private static boolean isUnder(String path, File dir) {
        if (path == null || dir == null) {
            return false;
        }
        String base = dir.getAbsolutePath();
        String target = stripFileScheme(path);
        // The added slash keeps "/data/app2" from counting as under "/data/app", and the directory
        // itself counts. A relative path is never under.
        return target.equals(base) || target.startsWith(base.endsWith("/") ? base : base + "/");
    }

    /**
     * Under the app's own data directory, which needs no storage permission.
     */
    public static boolean isPrivatePath(String path) {
        Context context = AppContext.getContext();
        // False while AppContext has no context.
        return context != null && isUnder(path, new File(context.getApplicationInfo().dataDir));
    }

    /**
     * Under the shared external storage.
     */
    public static boolean isExternalPath(String path) {
        return isUnder(path, Environment.getExternalStorageDirectory());
    }

    /**
     * Under the app's cache directory.
     */
    public static boolean isCachePath(String path) {
        String cacheDir = AppPaths.getCacheDir();
        // False when AppPaths gives no cache directory.
        return cacheDir != null && isUnder(path, new File(cacheDir));
    }

    public static boolean hasScheme(String path) {
        return path != null && SCHEME.matcher(path).matches();
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * An address with a scheme, or an absolute file path.
     */
    public static boolean isAbsoluteUrl(String path) {
        return hasScheme(path) || (path != null && path.startsWith("/"));
    }

    /**
     * Nothing to show: empty, or an about:blank page.
     */
    public static boolean isBlankUrl(String url) {
        // Whitespace alone counts as blank, and so does "about:blank#top".
        return url == null || url.trim().isEmpty() || url.startsWith("about:blank");
    }

    /**
     * A page of the app itself (file:, contents: or content: address, or a bare path), as opposed
     * to a page from the web.
     */
    public static boolean isLocalUrl(String url) {
        if (isBlankUrl(url)) {
            return false;
        }
        if (!hasScheme(url)) {
            // A bare path has no scheme and counts as local.
            return true;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("file:") || lower.startsWith("contents:") || lower.startsWith("content:");
    }

    /**
     * The relative address resolved against the base as a browser does ("../b.js" against
     * "file:///android_asset/w/p/a.html" gives "file:///android_asset/w/b.js"); an absolute one
     * comes back as it is. Null when either cannot be parsed.
     */
    public static String resolve(String baseUrl, String relativeUrl) {
        if (relativeUrl == null) {
            return null;
        }
        // Without a base, the relative address comes back unchanged.
        if (hasScheme(relativeUrl) || baseUrl == null) {
            return relativeUrl;
        }
        try {
            URI base = new URI(baseUrl);
            // The fragment is passed on its own, because the constructor would otherwise encode
            // its "#" as "%23". The constructor also encodes spaces, so "a b.js" becomes
            // "a%20b.js".
            int hash = relativeUrl.indexOf('#');
            String result = base.resolve(hash < 0 ? new URI(null, relativeUrl, null)
                    : new URI(null, relativeUrl.substring(0, hash), relativeUrl.substring(hash + 1))).toString();
            // URI drops an empty authority ("file:///a" resolves to "file:/b"); it is put back.
            String prefix = base.getScheme() + ":";
            if (baseUrl.startsWith(prefix + "///") && !result.startsWith(prefix + "//")) {
                result = prefix + "//" + result.substring(prefix.length());
            }
            return result;
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Drops "." and ".." segments and, when idn is set, writes an international host name in its
     * ASCII form ("bücher.example" gives "xn--bcher-kva.example"). The address is returned as it
     * is when it cannot be rebuilt.
     */
    public static URI normalize(URI uri, boolean idn) {
        URI result = uri.normalize();
        String authority = result.getRawAuthority();
        // Without idn, or for an address with no authority such as "mailto:x", the result is only
        // normalized.
        if (!idn || authority == null) {
            return result;
        }
        // URI leaves host and port unset when the host is not plain ASCII, so they are read from
        // the authority.
        String userInfo = null;
        // The last "@" ends the user info, so "u@x@host" keeps "u@x" as user info.
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            userInfo = authority.substring(0, at);
            authority = authority.substring(at + 1);
        }
        int port = -1;
        int colon = authority.lastIndexOf(':');
        // A host ending in "]" is an IPv6 literal without a port, so none of its colons is taken
        // as one.
        if (colon > 0 && !authority.endsWith("]")) {
            try {
                // An empty or non-numeric port, as in "host:", leaves the address as normalized.
                port = Integer.parseInt(authority.substring(colon + 1));
                authority = authority.substring(0, colon);
            } catch (NumberFormatException e) {
                return result;
            }
        }
        try {
            // A port of -1 means none. IDN.toASCII throws IllegalArgumentException for a label it
            // rejects, and then the address comes back as normalized.
            return new URI(result.getScheme(), userInfo, IDN.toASCII(authority), port,
                    result.getPath(), result.getQuery(), result.getFragment());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return result;
        }
    }
}
