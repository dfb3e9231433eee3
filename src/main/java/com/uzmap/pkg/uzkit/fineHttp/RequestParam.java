package com.uzmap.pkg.uzkit.fineHttp;

import android.util.Base64;

import com.baidu.mshield.security.AesCipher;
import com.baidu.mshield.security.HexMd5;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.Request;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as a page or the app describes it: url, method, headers, and a body of form values,
 * files (sent as multipart), or raw text. From a page the JSON is
 * {url, method, headers, timeout (s), savePath, data: {values, files, body}}.
 */
public class RequestParam {
    /**
     * The method field is an index into this array; the order matches setMethod's numbering.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS"};

    private String url;
    private int method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private String body;
    /**
     * In seconds; buildRequest multiplies by 1000, so the default of 30 becomes a 30000 ms connect
     * and read timeout.
     */
    private int timeoutSeconds = 30;
    private String tag;
    private boolean needErrorInfo;
    /**
     * True by default, so form keys and values are URL-encoded unless setEscape(false) is called.
     */
    private boolean escape = true;
    private boolean download;
    private String savePath;
    private String defaultSavePath;
    private String appKey;
    private boolean aesBody;
    /** A download whose save path already holds the file is answered from it. */
    public boolean cache;

    private RequestParam() {
    }

    /**
     * Every value is read with optString, so numbers and booleans in headers, values or files are
     * kept as their text forms.
     */
    public RequestParam(JSONObject json) {
        url = json.optString("url");
        // An unknown method name leaves method at 0, which is GET.
        setMethodName(json.optString("method", "get"));
        timeoutSeconds = json.optInt("timeout", timeoutSeconds);
        cache = json.optBoolean("cache");
        // optString on a JSON null would give the text "null", so isNull keeps savePath null and
        // lets the download pick its default folder.
        savePath = json.isNull("savePath") ? null : json.optString("savePath");
        JSONObject headerJson = json.optJSONObject("headers");
        if (headerJson != null) {
            copy(headerJson, headers);
        }
        Object data = json.opt("data");
        if (data instanceof JSONObject) {
            JSONObject dataJson = (JSONObject) data;
            if (dataJson.optJSONObject("values") != null) {
                copy(dataJson.optJSONObject("values"), values);
            }
            if (dataJson.optJSONObject("files") != null) {
                copy(dataJson.optJSONObject("files"), files);
            }
            // A body that is a JSON object, array or number is kept as its string form.
            if (dataJson.has("body")) {
                body = String.valueOf(dataJson.opt("body"));
            }
        }
    }

    /** A POST to the app-management service of the given app; the key encrypts its body. */
    public static RequestParam builder(String appId, String appKey) {
        RequestParam param = new RequestParam();
        // Index 1 is POST, so the form values go in the body, where transToAESBody can encrypt
        // them.
        param.method = 1;
        param.headers.put("X-App-Id", appId);
        param.appKey = appKey;
        return param;
    }

    /**
     * Turns a widget:// address into one under the app's folder, and the save path's app schemes
     * (fs://, cache://, ...) into a local path.
     */
    public void makeRealUrl(UZWidgetInfo widgetInfo) {
        if (url != null && url.startsWith("widget://") && widgetInfo != null && widgetInfo.rootPath != null) {
            url = widgetInfo.rootPath + url.substring("widget://".length());
        }
        if (savePath != null) {
            String path = PathResolver.resolve(savePath, widgetInfo);
            savePath = path.startsWith("file://") ? path.substring("file://".length()) : path;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS. */
    public void setMethod(int method) {
        this.method = method;
    }

    private void setMethodName(String name) {
        // There is no break, but the names are distinct, so at most one entry matches.
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equalsIgnoreCase(name)) {
                method = i;
            }
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** With it, an error answer's body is reported as the error text. */
    public void setNeedErrorInfo(boolean needErrorInfo) {
        this.needErrorInfo = needErrorInfo;
    }

    public boolean isNeedErrorInfo() {
        return needErrorInfo;
    }

    /** Whether form values are URL-encoded; the service's own requests send them as they are. */
    public void setEscape(boolean escape) {
        this.escape = escape;
    }

    public void setRqValue(String name, String value) {
        values.put(name, value);
    }

    public void setAsDownloadRequest(boolean download) {
        this.download = download;
    }

    /** The folder a download goes to when no savePath is given. */
    public void setDefaultSavePath(String defaultSavePath) {
        this.defaultSavePath = defaultSavePath;
    }

    /**
     * Sends the form values encrypted: AES (the app key's MD5 as key) over the form text, then
     * Base64.
     */
    public void transToAESBody() {
        aesBody = true;
    }

    /**
     * Builds a new Request from the current fields on each call. It throws
     * IllegalArgumentException when an upload file cannot be read.
     */
    public Request buildRequest() {
        String method = METHODS[this.method];
        String target = url;
        // GET and HEAD send no body, so their form values go into the query string instead.
        boolean hasBody = !"GET".equals(method) && !"HEAD".equals(method);
        if (!hasBody && !values.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + formText();
        }
        Request request;
        if (download) {
            HttpDownload get = new HttpDownload(target);
            get.setSavePath(savePath);
            get.setDefaultSavePath(defaultSavePath);
            get.setUseCache(cache);
            request = get;
        } else {
            request = new Request(target, method);
        }
        request.setTag(tag);
        request.setTimeout(timeoutSeconds * 1000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        // Only one kind of body is sent, chosen in this order: encrypted form, multipart when any
        // file is set, raw body, then plain form. With none of these, no body is set.
        if (hasBody) {
            if (aesBody && appKey != null) {
                // The key is the MD5 of the app key's UTF-8 bytes; the encrypted bytes are
                // Base64-encoded without line breaks and sent as text.
                byte[] sealed = AesCipher.encrypt(formText().getBytes(StandardCharsets.UTF_8), HexMd5.md5Bytes(appKey.getBytes(StandardCharsets.UTF_8)));
                request.setBody(Base64.encode(sealed, Base64.NO_WRAP), "text/plain; charset=utf-8");
            } else if (!files.isEmpty()) {
                // The boundary is the current nanosecond clock in hex, after four dashes.
                String boundary = "----" + Long.toHexString(System.nanoTime());
                request.setBody(multipart(boundary), "multipart/form-data; boundary=" + boundary);
            } else if (body != null) {
                // When the caller's headers already name a Content-Type, no body type is passed,
                // so the raw body goes out under the caller's header.
                request.setBody(body.getBytes(StandardCharsets.UTF_8), headers.containsKey("Content-Type") ? null : "text/plain; charset=utf-8");
            } else if (!values.isEmpty()) {
                request.setBody(formText().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
            }
        }
        return request;
    }

    /**
     * Joins the values as key=value pairs separated by '&', each side encoded according to the
     * escape flag; an empty map gives an empty string.
     */
    private String formText() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(encode(value.getKey())).append('=').append(encode(value.getValue()));
        }
        return text.toString();
    }

    /**
     * UTF-8 is a standard charset on every Java platform, so the fallback that returns the raw
     * text is not expected to run.
     */
    private String encode(String text) {
        try {
            return escape ? URLEncoder.encode(text, "UTF-8") : text;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Builds the whole multipart body in memory: plain values as fields first, then each file's
     * bytes with its name, then the closing boundary. Every upload file is read fully into this
     * buffer.
     */
    private byte[] multipart(String boundary) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> value : values.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + value.getKey() + "\"\r\n\r\n"
                        + value.getValue() + "\r\n");
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                String path = file.getValue().startsWith("file://") ? file.getValue().substring(7) : file.getValue();
                File source = new File(path);
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + source.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(source)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Rethrown unchecked so that buildRequest fails; execute reports this as error code 1.
            throw new IllegalArgumentException("can't read upload file: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    private static void copy(JSONObject from, Map<String, String> to) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.optString(key));
        }
    }
}
