/*
 * Decides, for each WebView resource load, whether to answer it locally. interceptRequest logs the
 * request when logging is on and sends special resources recognised by ResourceRequest.parse to
 * WebResourceLoader. Otherwise WebShare gets a chance to answer. Only when WebShare returns
 * nothing and urlEncoded is set does it read "contents:" URLs itself, through the disk-backed
 * cache for cacheable paths and the non-disk cache otherwise. A null result lets the WebView fetch
 * the resource normally.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavex.io.FileNames;
import com.evdavex.sdk.WebShare;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.ResourceRequest;
import com.uzmap.pkg.uzcore.url.PathUtils;
import com.uzmap.pkg.uzcore.url.UrlUtils;
import com.uzmap.pkg.uzcore.webview.resource.ByteSource;
import com.uzmap.pkg.uzcore.webview.resource.ResponseBuilder;

import java.util.Map;

class ContentInterceptClient extends BaseWebViewClient {
	ContentInterceptClient(Context ctx, boolean dp, String name) {
		super(ctx, dp, name);
	}

	protected final WebResourceResponse interceptRequest(WebView view, String url,
			boolean isForMainFrame, boolean hasGesture, String method, Map<String, String> requestHeaders) {
		if (logEnabled) {
			logListener.logRequest(url, method);
		}
		final ResourceRequest wr = ResourceRequest.parse(url);
		if (wr.isSpecialResource()) {
			return WebResourceLoader.loadResponse(wr, requestHeaders);
		}
		final WebResourceResponse ret = WebShare.shouldInterceptRequest(view,
				WebShare.makeRESRequest(view, url, isForMainFrame, hasGesture, method, requestHeaders));
		if (ret != null) {
			return ret;
		}
		if (!urlEncoded) {
			return null;
		}

		final Context ctx = view.getContext();
		final String tag = WebShare.makeWebviewTag(view);
		final String path = PathUtils.cleanPath(url);
		if (PathUtils.isCacheable(path)) {
			return buildCachedResponse(ctx, url, path, tag);
		} else {
			return buildLocalResponse(ctx, url, path, tag);
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// The legacy string-URL callback carries no frame, gesture or header data, so it is
		// treated as a non-main-frame GET with no headers.
		WebResourceResponse ret = interceptRequest(view, url, false, false, "GET", null);
		if (ret != null) {
			return ret;
		}
		return super.shouldInterceptRequest(view, url);
	}

	private WebResourceResponse buildLocalResponse(Context ctx, String url,
			String path, String tag) {
		// Only "contents:" URLs are served here; any other scheme, or a missing or zero-length
		// file, returns null so the WebView loads the URL itself.
		if (url.startsWith("contents:")) {
			String resolvedPath = PathResolver.resolve(url, null);
			String suffix = FileNames.getMimeType(path);
			byte[] data = WebResourceLoader.readBytes(resolvedPath, false, true);
			int len;
			if (data == null) {
				len = 0;
			} else {
				len = data.length;
			}
			if (len > 0) {
				ByteSource stream = new ByteSource(data, resolvedPath);
				return new ResponseBuilder(suffix, stream);
			}
		}
		return null;
	}

	private WebResourceResponse buildCachedResponse(Context ctx, String url, String path, String tag) {
		if (url.startsWith("contents:")) {
			String suffix = FileNames.getMimeType(path);
			// The MIME type comes from the cleaned path, but the bytes are read from
			// UrlUtils.toPath of the raw URL rather than through PathResolver as in
			// buildLocalResponse.
			path = UrlUtils.toPath(url);
			byte[] data = WebResourceLoader.readBytes(path, true, true);
			// Unlike buildLocalResponse, a zero-length array still produces a response here; only
			// null falls through.
			if (data != null) {
				ByteSource stream = new ByteSource(data, path);
				return new ResponseBuilder(suffix, stream);
			}
		}
		return null;
	}
}
