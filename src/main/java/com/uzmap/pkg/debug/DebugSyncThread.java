/*
 * Downloads a list of files from a debug server on a background thread and reports progress
 * through a DebugJob. run announces the count and fetches each entry in order with downloadItem.
 * downloadItem splits the entry into a remote part appended to baseUrl and a local path that
 * downloadFile writes to, and a progress notice is posted after each entry whether or not it
 * succeeded. Listener calls are never made on this thread; they are handed to handler.postTask
 * with delays of 0, 16 and 500 ms. run and the notify methods read the fields set by the setters,
 * and values set before start() are visible to them.
 */
package com.uzmap.pkg.debug;

import com.evdavex.io.IdGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DebugSyncThread extends Thread {
    
    private String baseUrl;
    private List<String> urls;
    private long interval;
    private SyncListener listener;
    
    /**
     * Required: the constructor rejects null, so the notify methods post through it without
     * checking.
     */
    private final DebugJob handler;

    public DebugSyncThread(DebugJob handler) {
        super("Evdavex-DebugSyncThread-" + IdGenerator.nextId());
        if (handler == null) {
            throw new RuntimeException("param can not be null or empty!");
        }
        this.handler = handler;
    }

    public interface SyncListener {
        void onStart(int totalCount);

        void onProgress(String message, int currentPosition, int totalCount);

        void onComplete();
    }

    /**
     * Streams the body to the resolved local file in 8192-byte chunks, overwriting any existing
     * file. It returns the declared length, not the bytes written: a Content-Length of -1
     * (unknown) is clamped to 0 and returned as 0 even when data was copied.
     */
    private long downloadFile(InputStream in, final long maxBytes, String binPath) throws IllegalStateException,
            IOException {
        if (maxBytes > Integer.MAX_VALUE) {
            throw new IOException("HTTP entity too large to be buffered in memory");
        }

        long len = maxBytes;
        if (len <= 0) {
            len = 0;
        }

        // The path check runs before any directory is created, so a rejected path leaves nothing
        // on disk.
        if (hasParentSegment(binPath)) {
            throw new IOException("Invalid file path: " + binPath);
        }
        File f = new File(LoaderUtils.resolveApploaderPath(binPath));
        File parentFile = f.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream outstream = new FileOutputStream(f, false);
        try {
            byte[] buffer = new byte[8192];
            int l;
            while ((l = in.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
            outstream.flush();
        } finally {
            try {
                outstream.close();
            } catch (Exception e) {
            }
        }
        return len;
    }

    /**
     * Splits on both slash and backslash and trims each part, so a/../b and a\ .. \b are both
     * flagged. A null path counts as having no such segment.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    private void notifyComplete() {
        if (null == listener) {
            return;
        }
        handler.postTask(new Runnable() {

            @Override
            public void run() {
                listener.onComplete();
            }
        }, 500);
        // Reached only when a listener is set, because the early return above skips it. The value
        // given to setInterval is passed through unchanged.
        handler.updateTimestamp(interval);
    }

    private void notifyStart(final int count) {
        if (null == listener) {
            return;
        }
        handler.postTask(new Runnable() {

            @Override
            public void run() {
                listener.onStart(count);
            }
        }, 0);
    }

    private void notifyProgress(final String bin, final int position, final int count) {
        if (null == listener) {
            return;
        }
        handler.postTask(new Runnable() {

            @Override
            public void run() {
                listener.onProgress(bin, position, count);
            }
        }, 16);
    }

    /**
     * Returns -1 when the request throws or the status is not 200; otherwise it returns the length
     * reported by downloadFile. run ignores the value, so a failed item still counts toward
     * progress.
     */
    private long downloadItem(String binPath) {
        
        long start = System.currentTimeMillis();
        String[] pairs = LoaderUtils.splitBinPath(binPath);
        long size = -1;
        HttpURLConnection httpCon = null;
        try {
            // pairs[0] is the remote part and pairs[1] the local path. If baseUrl was never set,
            // the string starts with null, URL parsing fails, and the item yields -1.
            URL url = new URL(baseUrl + pairs[0]);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod("GET");
            // Connecting and each read time out after 5000 ms. A timeout surfaces as an exception,
            // which the catch turns into -1.
            httpCon.setConnectTimeout(5000);
            httpCon.setReadTimeout(5000);
            httpCon.setDoInput(true);
            int code = httpCon.getResponseCode();
            if (code == 200) {
                InputStream in = httpCon.getInputStream();
                size = downloadFile(in, httpCon.getContentLength(), pairs[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (null != httpCon) {
                httpCon.disconnect();
            }
        }
        final long end = System.currentTimeMillis();
        LoaderUtils.logSync(" download: " + pairs[1] + ", size: " + size + ", time: " + (end - start));
        return size;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        // A null list is treated as empty: onStart(0) is posted, followed by onComplete, with no
        // downloads.
        int totalCount = 0;
        if (urls != null) {
            totalCount = urls.size();
        }
        notifyStart(totalCount);
        for (int i = 0; i < totalCount; i++) {
            String url = urls.get(i);
            int currentPosition = i + 1;
            downloadItem(url);
            // Positions are 1-based, so for five entries the last notice is (url, 5, 5).
            notifyProgress(url, currentPosition, totalCount);
        }
        notifyComplete();
    }

}
