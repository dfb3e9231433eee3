/*
 * Answers WebView client-certificate challenges and forwards request-object resource loads into
 * the shared interception path. A challenge is ignored while the app is in the background or when
 * no activity can be found; otherwise ClientCertHandler.tryProceed gets the first chance to answer
 * it. Only if it declines is the system KeyChain picker shown. The alias chosen there is handed to
 * a new ClientCertHandler built on the application context.
 */
package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavex.platform.ActivityLifecycleManager;
import com.evdavex.platform.ActivityUtils;
import com.uzmap.pkg.uzcore.webview.cert.ClientCertHandler;

class ClientCertInterceptClient extends ContentInterceptClient {

	ClientCertInterceptClient(Context ctx, boolean dp, String name) {
		super(ctx, dp, name);
	}

	@Override
	public final void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
		if (!ActivityLifecycleManager.getInstance().isForeground()) {
			request.ignore();
			return;
		}

		if (ClientCertHandler.tryProceed(request)) {
			return;
		}

		final Activity act = ActivityUtils.getActivity(pluginManager.getContext());
		if (act == null) {
			request.ignore();
			return;
		}

		KeyChain.choosePrivateKeyAlias(act, new KeyChainAliasCallback() {
			@Override
			public void alias(String alias) {
				// A null alias means no key was chosen in the picker, so the request is cancelled
				// rather than ignored.
				if (alias == null) {
					request.cancel();
				} else {
					Context ctx = pluginManager.getContext().getApplicationContext();
					new ClientCertHandler(ctx, request, alias).execute();
				}
			}
		}, request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url = request.getUrl().toString();
		// The request-object callback is unpacked into plain URL, frame, gesture, method and
		// header values so both WebView callback forms share interceptRequest.
		return interceptRequest(view, url, request.isForMainFrame(),
				request.hasGesture(), request.getMethod(), request.getRequestHeaders());
	}

}
