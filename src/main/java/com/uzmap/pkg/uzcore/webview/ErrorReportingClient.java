/*
 * Adds error reporting and page-visibility logging on top of the certificate and content
 * interception layers. Network errors go to reportPageError when they hit the main frame and to
 * reportError for subresources. HTTP error responses always go to reportError. When logging is
 * enabled, a PerformanceContext.HttpError record is also passed to the log listener, holding the
 * URL, method, both header sets as JSON, status, reason phrase and redirect flag.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavex.sdk.PerformanceContext;

import java.util.Map;

import org.json.JSONObject;

class ErrorReportingClient extends ClientCertInterceptClient {
	ErrorReportingClient(Context ctx, boolean dp, String name) {
		super(ctx, dp, name);
	}

	@Override
	public void onPageCommitVisible(WebView view, String url) {
		if (logEnabled) {
			logListener.markPageVisible();
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		String url = request.getUrl().toString();
		boolean isForMainFrame = request.isForMainFrame();
		int errorCode = error.getErrorCode();
		CharSequence errorText = error.getDescription();
		if (isForMainFrame) {
			reportPageError(view, url, errorCode, errorText);
		} else {
			reportError(view, url, errorCode, errorText);
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		String url = request.getUrl().toString();
		int statusCode = errorResponse.getStatusCode();
		String errorText = errorResponse.getReasonPhrase();
		reportError(view, url, statusCode, errorText);
		if (!logEnabled) {
			return ;
		}
		String method = request.getMethod();
		Map<String, String> requestHeader = request.getRequestHeaders();
		// WebResourceRequest.isRedirect exists only from API 24, so older devices record false.
		boolean isRedirect = Build.VERSION.SDK_INT >= 24 ? request.isRedirect() : false;
		Map<String, String> responseHeader = errorResponse.getResponseHeaders();
		PerformanceContext.HttpError element = new PerformanceContext.HttpError();
		element.name = url;
		element.method = method;
		// A header map becomes a JSONObject only when present; a null map stays null instead of
		// becoming an empty object.
		element.requestHeader = requestHeader != null ? new JSONObject(requestHeader) : null;
		element.responseHeader = responseHeader != null ? new JSONObject(responseHeader) : null;
		element.responseStatus = statusCode;
		element.errorData = errorText;
		element.isRedirect = isRedirect;
        logListener.logHttpError(element);
	}
}
