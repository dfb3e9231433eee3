/*
 * Stand-in for the cloud speech SDK's flash file recognition (outside code, shipped only as the
 * vendor's AAR). recognize posts the whole audio file to the address in the system property
 * "qcloudasr.flash.url", with the options, app id, secret id (and token) as query parameters and an
 * HMAC-SHA1 of the query, keyed by the secret key, in the Authorization header; the server's answer
 * ({"flash_result":[{"text":...}], ...}) is handed to the listener as it came.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QCloudFlashRecognizer {

    /** The system property that holds the recognition service's address. */
    public static final String URL_PROPERTY = "qcloudasr.flash.url";

    private static final AtomicLong REQUESTS = new AtomicLong();

    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile QCloudFlashRecognizerListener callback;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
        this(appId, secretId, secretKey, null);
    }

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey, String token) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    /**
     * Starts the request on its own thread and returns its id at once; the answer comes to the
     * listener later, on the main thread.
     */
    public long recognize(final QCloudFlashRecognitionParams params) {
        final long requestId = REQUESTS.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                try {
                    result = post(params, requestId);
                } catch (Exception e) {
                    error = e;
                }
                deliver(result, error);
            }
        }, "flash-recognize-" + requestId).start();
        return requestId;
    }

    private void deliver(final String result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                QCloudFlashRecognizerListener l = callback;
                if (l != null) {
                    l.recognizeResult(QCloudFlashRecognizer.this, result, error);
                }
            }
        });
    }

    private String post(QCloudFlashRecognitionParams params, long requestId) throws Exception {
        // This stub reads its service address from a system property and fails without one; the
        // vendor SDK sends to its own fixed service and does not read this property.
        String address = System.getProperty(URL_PROPERTY);
        if (address == null || address.isEmpty()) {
            throw new IllegalStateException("no recognition service address: set " + URL_PROPERTY);
        }
        StringBuilder query = new StringBuilder();
        append(query, "appid", appId);
        append(query, "secretid", secretId);
        append(query, "request_id", requestId);
        if (token != null) {
            append(query, "token", token);
        }
        for (Map.Entry<String, Object> option : params.getOptions().entrySet()) {
            append(query, option.getKey(), option.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                address + (address.contains("?") ? "&" : "?") + query).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Authorization", sign(query.toString()));
            byte[] data = params.getData() != null ? params.getData() : new byte[0];
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int status = connection.getResponseCode();
            String body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status >= 400) {
                throw new IOException("recognition failed: HTTP " + status + " " + body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static void append(StringBuilder query, String name, Object value) throws IOException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(name).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }

    private String sign(String query) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(secretKey).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(query.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
