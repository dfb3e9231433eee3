/*
 * Runs HTTP requests over HttpURLConnection. execute turns a RequestParam into a Request, adds a
 * callback that maps the HttpResult to a Response, and passes it to request. request runs
 * doRequest on a pooled thread and posts the request's callbacks to the main thread. doRequest
 * handles the whole exchange synchronously and catches its own exceptions, recording them in the
 * result's des. Downloads are written to a file; they can resume with a Range header or be
 * answered from a file already present, and they report progress through the main thread.
 */
package com.uzmap.pkg.uzkit.request;

import android.os.Handler;
import android.os.Looper;

import com.evdavex.io.FileNames;
import com.evdavex.io.IoUtils;
import com.uzmap.pkg.sensor.KeyStoreManager;
import com.uzmap.pkg.uzkit.fineHttp.ProgressListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's HTTP client over HttpURLConnection. Requests run on worker threads; callbacks and
 * listeners are called on the main thread. doRequest sends one request on the calling thread.
 * An https request to a host a page registered a key store for presents that client key.
 */
public class APICloudHttpClient {
    /**
     * Created lazily by instance(), which is synchronized, so concurrent first calls share one
     * client.
     */
    private static APICloudHttpClient instance;
    /**
     * A cached pool adds threads as needed, so requests run side by side instead of waiting in a
     * queue.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private APICloudHttpClient() {
    }

    public static synchronized APICloudHttpClient instance() {
        if (instance == null) {
            instance = new APICloudHttpClient();
        }
        return instance;
    }

    /** Sends the request a RequestParam describes; the listener gets a Response. */
    public void execute(RequestParam param, final RequestListener listener) {
        Request request;
        try {
            // A failed build, such as an unreadable upload file, is answered with error code 1.
            // The answer is still posted, so the listener runs on the main thread.
            request = param.buildRequest();
        } catch (IllegalArgumentException e) {
            final Response response = new Response();
            response.errorCode = 1;
            response.error = e.getMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(response);
                }
            });
            return;
        }
        // Only a ProgressListener is attached to the request; copy reports download progress to
        // it.
        if (listener instanceof ProgressListener) {
            request.setProgressListener((ProgressListener) listener);
        }
        // Read now, so the callback that runs later on the main thread uses the setting given when
        // the request was sent.
        final boolean needErrorInfo = param.isNeedErrorInfo();
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                listener.onResult(toResponse(result, needErrorInfo));
            }
        });
        request(request);
    }

    public void request(final Request request) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = doRequest(request);
                // The result is passed to the main thread so every callback of the request runs
                // there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RequestCallback callback : request.callbacks) {
                            callback.onFinish(result);
                        }
                    }
                });
            }
        });
    }

    public void download(HttpDownload download) {
        request(download);
    }

    /**
     * Returns without throwing. statusCode stays 0 when the failure happens before any answer
     * arrives, and toResponse reports that as error code 1.
     */
    public HttpResult doRequest(Request request) {
        HttpResult result = new HttpResult();
        result.tag = request.tag;
        HttpURLConnection connection = null;
        try {
            // With an explicit savePath the target file is known before connecting; otherwise it
            // is named after the answer's headers arrive.
            File target = request.download ? saveFileOf(request, null) : null;
            // With cache on, an existing file is answered as a 200 with its path and size, and no
            // connection is made.
            if (target != null && request.useCache && target.exists()) {
                result.statusCode = 200;
                result.data = downloadInfo(target);
                return result;
            }
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Looked up for every url, but applied only to https connections.
            KeyStoreManager.KeyStoreHolder clientKeys = KeyStoreManager.findEntryForUrl(request.url);
            if (connection instanceof HttpsURLConnection && clientKeys != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(clientKeyFactory(clientKeys));
            }
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(request.timeoutMillis);
            connection.setReadTimeout(request.timeoutMillis);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Resumes only when the request allows it and part of the file exists. Example: with
            // 1000 bytes saved, the header asks for "bytes=1000-".
            long resumeFrom = target != null && request.allowResume && target.exists() ? target.length() : 0;
            if (resumeFrom > 0) {
                connection.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                // Sets the length from the byte array before writing, so the body is streamed with
                // a known Content-Length.
                connection.setFixedLengthStreamingMode(request.body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
            }
            result.statusCode = connection.getResponseCode();
            result.contentType = connection.getContentType();
            // Keeps the first value of each header. The null key holds the status line and is
            // skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For an error status, the error stream becomes the data, so toResponse can use it as
            // the error text. des becomes, for example, "HTTP 404".
            if (result.statusCode >= 400) {
                InputStream error = connection.getErrorStream();
                result.data = error == null ? "" : new String(IoUtils.readAllBytes(error), StandardCharsets.UTF_8);
                result.des = "HTTP " + result.statusCode;
                return result;
            }
            // A HEAD answer has no body to read.
            if ("HEAD".equals(request.method)) {
                result.data = "";
                return result;
            }
            InputStream in = connection.getInputStream();
            long total = connection.getContentLengthLong();
            if (request.download) {
                if (target == null) {
                    target = saveFileOf(request, connection);
                }
                // Appends only on a 206 Partial Content. A 200 sent despite the Range header
                // rewrites the file from the start.
                boolean append = resumeFrom > 0 && result.statusCode == 206;
                // Example: 1000 bytes saved and a 206 with length 4000 give done 1000 and total
                // 5000, so the percentages start at 20. An unknown length (-1) turns progress off.
                copy(in, new FileOutputStream(target, append), append ? resumeFrom : 0,
                        total < 0 ? -1 : total + (append ? resumeFrom : 0), request.progressListener);
                result.data = downloadInfo(target);
            } else {
                // Decoded with the charset named in Content-Type, or UTF-8 when none is named.
                result.data = new String(IoUtils.readAllBytes(in), charsetOf(result.contentType));
            }
        } catch (Exception e) {
            // Any failure, such as an unknown charset or a file that cannot be written, ends the
            // request with its description in des.
            result.des = e.toString();
        } finally {
            // Runs on every path, including the early returns for error statuses and HEAD.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * TLS that presents the client key a page registered for the host (KeyStoreManager) and trusts
     * the system's trusted certificates.
     */
    private static SSLSocketFactory clientKeyFactory(KeyStoreManager.KeyStoreHolder keys) throws Exception {
        // Key managers are built from the registered key store and its password. A null KeyStore
        // makes the trust managers use the system's default trusted certificates.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys.keyStore, keys.password.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return tls.getSocketFactory();
    }

    /**
     * Order: the explicit savePath; otherwise, when there is a connection and a default folder, a
     * name guessed from the url, Content-Disposition and content type; otherwise null. The first
     * call passes no connection, so only savePath can match then.
     */
    private static File saveFileOf(Request request, HttpURLConnection connection) {
        if (request.savePath != null) {
            return prepare(new File(request.savePath));
        }
        if (connection == null || request.defaultSavePath == null) {
            return null;
        }
        String name = FileNames.guessFileName(request.url, connection.getHeaderField("Content-Disposition"),
                connection.getContentType());
        return prepare(new File(request.defaultSavePath, name));
    }

    private static File prepare(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            // Creates any missing parent folders so FileOutputStream can create the file inside
            // them.
            parent.mkdirs();
        }
        return file;
    }

    /**
     * The data of a finished download is JSON text with the file's absolute path as savePath and
     * its current length as fileSize.
     */
    private static String downloadInfo(File file) throws JSONException {
        return new JSONObject().put("savePath", file.getAbsolutePath()).put("fileSize", file.length()).toString();
    }

    private void copy(InputStream in, OutputStream out, long done, long total, final ProgressListener listener)
            throws IOException, JSONException {
        byte[] buffer = new byte[8192];
        // Progress is reported from 1%: a download's answer at 0 is its last (NetworkModule).
        int lastPercent = 0;
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    // Example: 2500 of 10000 bytes gives 25. A post is made only when the whole
                    // percent changes, so there is at most one post for each percent.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Built on the worker thread, then passed with the percent to the main
                        // thread.
                        final JSONObject json = new JSONObject().put("progress", percent).put("totalSize", total);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent, json);
                            }
                        });
                    }
                }
            }
        } finally {
            // Both streams are closed even when a read or write fails, which releases the output
            // file.
            in.close();
            out.close();
        }
    }

    /**
     * Returns the first charset parameter, matched case-insensitively with quotes removed:
     * "text/html; charset=\"ISO-8859-1\"" gives ISO-8859-1.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /** Error code 1: no answer (the request could not be made or sent); 2: an error status. */
    private static Response toResponse(HttpResult result, boolean needErrorInfo) {
        Response response = new Response();
        response.statusCode = result.statusCode;
        response.headers = result.headers;
        response.content = result.data;
        if (!result.success()) {
            // A statusCode of 0 means no answer was received, giving code 1; any status that was
            // received gives code 2.
            response.errorCode = result.statusCode == 0 ? 1 : 2;
            // With needErrorInfo set and a non-empty error body, the server's body becomes the
            // error text; otherwise the result's description is used.
            response.error = needErrorInfo && result.data != null && !result.data.isEmpty() ? result.data : result.getDes();
        }
        return response;
    }
}
