/*
 * Sends the name/value pairs as a URL-encoded form body in one POST and returns the reply text. It
 * returns the reply only for a 2xx status. It returns null on any other status or on an I/O error,
 * after logging a warning. Connect and read each time out after 15 seconds, and the connection is
 * closed on every path.
 */
package com.zalvania.sdk.net;

import android.content.Context;

import com.zalvania.sdk.utils.L;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Form-encoded POST to the SDK's server. Blocking: call it off the main thread. */
public class BRTHttpRequest {

    private static final int TIMEOUT_MILLIS = 15000;

    public BRTHttpRequest(Context context) {
    }

    /** Posts the pairs as application/x-www-form-urlencoded; the reply body, or null when the request failed. */
    public String requestHttpPost(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // The ampersand goes only between pairs, so a single pair gives "a=1" and no pairs
                // give an empty body.
                if (form.length() > 0) form.append('&');
                // Names and values are UTF-8 form-encoded, so a space becomes "+". A null value is
                // sent as an empty one ("key=").
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body's length is known before sending, so it goes with a fixed Content-Length
            // instead of chunked encoding.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // A non-2xx answer returns null without reading its body.
            if (code < 200 || code >= 300) {
                L.w("POST " + url + " answered HTTP " + code);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at end of stream, then decodes the collected bytes
                // as UTF-8 in one go, so a multi-byte character split across buffers is not
                // broken.
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
                return reply.toString("UTF-8");
            }
        } catch (IOException e) {
            // MalformedURLException and the encoder's UnsupportedEncodingException are
            // IOExceptions too, so a bad URL also ends here with null.
            L.w("POST " + url + " failed: " + e);
            return null;
        } finally {
            // Runs after every return above, including the error ones.
            if (conn != null) conn.disconnect();
        }
    }
}
