package com.uzmap.pkg.uzkit.request;

/**
 * A GET whose body is saved to a file: savePath, or a name taken from the answer in the default
 * folder. With resume on, a partly downloaded file is continued.
 */
public class HttpDownload extends Request {

    public HttpDownload(String url) {
        super(url, "GET");
        // Makes doRequest save the body to a file and answer with {savePath, fileSize}.
        download = true;
    }

    public void setAllowResume(boolean allowResume) {
        this.allowResume = allowResume;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDefaultSavePath(String defaultSavePath) {
        this.defaultSavePath = defaultSavePath;
    }
}
