/*
 * Handles loss of the WebView renderer by reporting a level-6 error whose text separates an
 * internal crash from a system kill to reclaim memory, then asking pluginManager to recover the
 * FrameWebView. The result of handleRenderProcessGone is returned unchanged. A false return tells
 * the WebView the loss was not handled, which ends the app process.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.evdavex.sdk.ProcessGoneDetail;
import com.uzmap.pkg.uzcore.FrameWebView;

class RenderProcessGoneClient extends BaseErrorClient {
	RenderProcessGoneClient(Context ctx, boolean dp, String name) {
		super(ctx, dp, name);
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		String url = view.getUrl();
		WebErrorInfo info = new WebErrorInfo(url != null ? url : "unknown.html");
		info.setLevel(6);
		info.setErrorText(detail.didCrash() ? "The WebView rendering process crashed because of an internal error, such as a memory." : "System killed the rendering process to reclaim memory.");
		pluginManager.reportError(info);
		if (pluginManager.handleRenderProcessGone((FrameWebView) view, new ProcessGoneDetail(detail))) {
		    return true;
        }
		return false;
	}
}
