package com.uzmap.pkg.uzkit.request;

/**
 * A GET whose body is saved to a file. With resume allowed, a partly saved file is continued
 * with a Range request.
 */
public class HttpDownload extends Request {

    boolean allowResume;
    String tag;
    String savePath;
    String defaultSavePath;

    public HttpDownload(String url) {
        super(url);
    }

    public void setAllowResume(boolean allowResume) {
        this.allowResume = allowResume;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** The folder the file goes to when no save path is set. */
    public void setDefaultSavePath(String defaultSavePath) {
        this.defaultSavePath = defaultSavePath;
    }
}
