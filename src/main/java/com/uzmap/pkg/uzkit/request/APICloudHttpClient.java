package com.uzmap.pkg.uzkit.request;

import com.evdavex.core.MainThread;
import com.evdavex.io.FileNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client over HttpURLConnection: synchronous requests (doRequest) and
 * background downloads whose callbacks run on the main thread.
 */
public class APICloudHttpClient {

    private static APICloudHttpClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized APICloudHttpClient instance() {
        if (instance == null) {
            instance = new APICloudHttpClient();
        }
        return instance;
    }

    public HttpResult doRequest(HttpPost post) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = open(post);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body = post.params != null && post.params.body != null
                    ? post.params.body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            result.statusCode = conn.getResponseCode();
            result.contentType = conn.getContentType();
            InputStream in = result.success() ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                result.body = bytes.toString("UTF-8");
            }
            result.des = conn.getResponseMessage();
        } catch (Exception e) {
            result.des = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public void download(final HttpDownload download) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                final HttpResult result = runDownload(download);
                MainThread.post(new Runnable() {

                    @Override
                    public void run() {
                        download.finish(result);
                    }
                });
            }
        });
    }

    private HttpResult runDownload(HttpDownload download) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = open(download);
            String savePath = download.savePath;
            if (savePath == null) {
                savePath = new File(download.defaultSavePath,
                        FileNames.guessFileName(download.url, null, null)).getAbsolutePath();
            }
            File file = new File(savePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long have = download.allowResume && file.exists() ? file.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            result.statusCode = conn.getResponseCode();
            result.contentType = conn.getContentType();
            result.des = conn.getResponseMessage();
            if (result.success()) {
                boolean append = have > 0 && result.statusCode == HttpURLConnection.HTTP_PARTIAL;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    copy(in, out);
                }
                result.savePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            result.statusCode = 0;
            result.des = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static HttpURLConnection open(Request request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
