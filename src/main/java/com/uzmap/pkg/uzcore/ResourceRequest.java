/*
 * Sorts a url into one of four kinds: parse reads the scheme and host once and keeps the kind,
 * local path and transcode flag, and the query methods only compare that stored kind. Frames can
 * then ask what a request is without parsing it again.
 */
package com.uzmap.pkg.uzcore;

import android.net.Uri;

/**
 * A request a web frame serves itself, addressed under the res:// scheme:
 * res://web-vitals/ (the timing script), res://default-image/ (the app icon) and
 * res://local/?path=<path>[&transcode=1] (a local file, optionally converted to a web image type).
 */
public class ResourceRequest {

    private static final int NONE = 0;
    private static final int WEB_VITALS = 1;
    private static final int DEFAULT_IMAGE = 2;
    private static final int LOCAL = 3;

    private final int kind;
    private final String localPath;
    private final boolean transcode;

    private ResourceRequest(int kind, String localPath, boolean transcode) {
        this.kind = kind;
        this.localPath = localPath;
        this.transcode = transcode;
    }

    public static ResourceRequest parse(String url) {
        // A null url parses as Uri.EMPTY, which has no scheme, so it falls into the NONE branch
        // below.
        Uri uri = url != null ? Uri.parse(url) : Uri.EMPTY;
        if (!"res".equals(uri.getScheme())) {
            return new ResourceRequest(NONE, null, false);
        }
        String host = uri.getHost();
        if ("web-vitals".equals(host)) {
            return new ResourceRequest(WEB_VITALS, null, false);
        }
        if ("default-image".equals(host)) {
            return new ResourceRequest(DEFAULT_IMAGE, null, false);
        }
        if ("local".equals(host)) {
            return new ResourceRequest(LOCAL, uri.getQueryParameter("path"),
                    "1".equals(uri.getQueryParameter("transcode")));
        }
        return new ResourceRequest(NONE, null, false);
    }

    public boolean isSpecialResource() {
        return kind != NONE;
    }

    public boolean isWebVitals() {
        return kind == WEB_VITALS;
    }

    public boolean isDefaultImage() {
        return kind == DEFAULT_IMAGE;
    }

    public boolean isLocalResource() {
        return kind == LOCAL;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean needsTranscode() {
        return transcode;
    }
}
