/*
 * Serves the special resources that ResourceRequest recognises and reads local content through
 * ResourceCache. loadResponse is synchronized on the class and handles three cases: the web-vitals
 * script from ScriptAssets, the bundled icon as PNG, and local files. Local files are resolved
 * with PathResolver, typed by file name, optionally transcoded by BitmapDecoder and opened as a
 * stream. Any other request, or a failure to open, yields null. readString and readBytes use the
 * cache entry chosen by allowDisk and skip the cached value when canCache is false.
 */
package com.uzmap.pkg.uzcore.webview;

import android.webkit.WebResourceResponse;

import com.evdavex.image.BitmapDecoder;
import com.evdavex.io.FileNames;
import com.evdavex.io.IoUtils;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.ResourceRequest;
import com.uzmap.pkg.uzcore.ScriptAssets;
import com.uzmap.pkg.uzcore.webview.resource.ByteSource;
import com.uzmap.pkg.uzcore.webview.resource.ResourceCache;
import com.uzmap.pkg.uzcore.webview.resource.ResponseBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class WebResourceLoader {
	public static synchronized WebResourceResponse loadResponse(ResourceRequest r, Map<String, String> headers) {
		WebResourceResponse response = null;
		if (r.isWebVitals()) {
			WebResourceResponse r2 = buildWebVitalsResponse();
			if (r2 != null) {
				response = r2;
			}
		} else if (r.isDefaultImage()) {
			InputStream stream = IoUtils.openIconResource();
			if (stream != null) {
				String mimeType = "image/png";
				Map<String, String> head = defaultHeaders(mimeType);
				response = ResponseBuilder.create(mimeType, stream, head);
			}
		} else if (r.isLocalResource()) {
			String u = r.getLocalPath();
			// Paths starting with "http", which includes https, get a 403 response rather than
			// null, so the WebView does not fetch them over the network.
			if (u != null && !u.startsWith("http")) {
				boolean encode = r.needsTranscode();
				u = PathResolver.resolve(u, null);
				String mimeType = FileNames.getMimeType(FileNames.getFileName(u));
				if (StringUtils.isEmpty(mimeType)) {
					mimeType = acceptedImageType(headers);
				}
				if (encode) {
					String encodedPath = BitmapDecoder.transcode(u, mimeType);
					// If transcoding returns null, the original resolved path is opened unchanged.
					if (encodedPath != null) {
						u = encodedPath;
					}
				}
				InputStream stream = null;
				try {
					stream = IoUtils.openStream(u);
				} catch (IOException e) {
					// An open failure is only printed; the stream stays null and this request
					// returns null.
					e.printStackTrace();
				}
				if (stream != null) {
					Map<String, String> head = defaultHeaders(mimeType);
					response = ResponseBuilder.create(mimeType, stream, head);
				}
			} else {
				response = ResponseBuilder.createError(403, "Local Resource Only");
			}
		}
		return response;
	}

	static final WebResourceResponse buildWebVitalsResponse() {
		byte[] script = ScriptAssets.getWebVitalsScript();
		// Without a bundled script this returns null, and loadResponse then returns null as well,
		// leaving the request to the WebView.
		if (script == null) {
			return null;
		}
		ByteSource stream = new ByteSource(script, "web-vitals.js");
		return new ResponseBuilder("text/javascript", stream);
	}

	private static String acceptedImageType(Map<String, String> headers) {
		String accept = headers != null ? headers.get("Accept") : null;
		if (accept == null) {
			return "image/jpeg";
		}
		String[] typs = accept.split(",");
		for (int i = 0; i < typs.length; i++) {
			if (typs[i].trim().startsWith("image")) {
				return "image/jpeg";
			}
		}
		return "image/jpeg";
	}

	private static Map<String, String> defaultHeaders(String mimeType) {
		Map<String, String> headers = new Hashtable<String, String>();
		headers.put("X-Powered-By", "ClientAPIService");
		return headers;
	}

	public static final String readString(String url, boolean allowDisk, boolean canCache) {
		final ResourceCache.CacheEntry entry = ResourceCache.get(allowDisk);
		String out = canCache ? entry.getString(url) : null;
		// With canCache false, or on a cache miss, load runs first and the string is then read
		// back from the same entry.
		if (out == null) {
			entry.load(url);
			out = entry.getString(url);
		}
		return out;
	}

	public static final byte[] readBytes(String url, boolean allowDisk, boolean canCache) {
		final ResourceCache.CacheEntry entry = ResourceCache.get(allowDisk);
		byte[] out = canCache ? entry.getBytes(url) : null;
		if (out == null) {
			// Here the value returned by load is used directly instead of being read back from the
			// entry.
			out = entry.load(url);
		}
		return out;
	}
}
