package com.evdavex.io;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.net.URLConnection;

/**
 * File names and MIME types from URLs and paths.
 */
public final class FileNames {

    private FileNames() {
    }

    /**
     * The last path segment of a URL or path, without its query or fragment: "a/b/c.png?x=1"
     * gives "c.png".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        // The query is cut first, so "a/b.png?p=c/d" gives "b.png", not "d".
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // With no slash the whole string is the name, and a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static int indexOfAny(String text, char a, char b) {
        int i = text.indexOf(a);
        int j = text.indexOf(b);
        if (i < 0) {
            return j;
        }
        // The earlier of the two indexes, or -1 when neither is present.
        return j < 0 ? i : Math.min(i, j);
    }

    /**
     * The MIME type for the file name's extension ("x.PNG" gives "image/png"); null when there is
     * no extension or it is unknown.
     */
    public static String getMimeType(String url) {
        String name = getFileName(url);
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        // MimeTypeMap expects lower-case extensions.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back to the JDK's table; "x." only turns the extension into a file name.
        return mime != null ? mime : URLConnection.guessContentTypeFromName("x." + extension);
    }

    /**
     * The extension, without its dot, for a MIME type ("image/jpeg" gives "jpg"); parameters such
     * as "; charset=utf-8" are ignored. Null when unknown.
     */
    public static String extensionFor(String mime) {
        if (mime == null) {
            return null;
        }
        int semicolon = mime.indexOf(';');
        // "Image/JPEG; charset=x" becomes "image/jpeg" before the lookup.
        String type = (semicolon >= 0 ? mime.substring(0, semicolon) : mime).trim().toLowerCase();
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    /**
     * The name a download is saved under, from its URL, Content-Disposition and MIME type, as the
     * platform guesses it ("downloadfile" plus an extension when the URL gives no name).
     */
    public static String guessFileName(String url, String contentDisposition, String mime) {
        return URLUtil.guessFileName(url, contentDisposition, mime);
    }
}
