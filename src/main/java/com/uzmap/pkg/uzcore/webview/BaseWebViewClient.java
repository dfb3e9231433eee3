/*
 * Tracks the page lifecycle of a FrameWebView and routes navigation, errors, authentication and
 * SSL prompts through ModuleManager hooks. onPageStarted records currentUrl. onPageFinished
 * reports a load only when the finished URL matches both currentUrl and the view's original URL.
 * Navigation decisions go through shouldOverride, and load errors go through reportPageError.
 * reportPageError notifies the view, lets modules intercept, posts a JavaScript event and loads
 * the widget's error page if one exists. attach chooses a subclass by API level.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavex.UiStrings;
import com.evdavex.image.icons.IconCache;
import com.evdavex.io.IoUtils;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringMap;
import com.evdavex.log.LogListener;
import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.url.UrlUtils;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.webview.support.HttpAuthHelper;
import com.uzmap.pkg.uzcore.uzmodule.JsEvent;

import java.util.Map;

class BaseWebViewClient extends WebViewClient {

    static final void detach(final WebFrame webView) {
        webView.setWebViewClient(null);
    }

    /**
     * Below API 11 it uses this class, 11 to 20 ContentInterceptClient, 21 and 22
     * ClientCertInterceptClient, 23 ErrorReportingClient, 24 and 25 BaseErrorClient, and 26 upward
     * RenderProcessGoneClient.
     */
    static final void attach(final WebFrame webView, final boolean urlEncoded, final String baseUrl) {
        BaseWebViewClient client;
        Context context = webView.getContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            client = new BaseWebViewClient(context, urlEncoded, baseUrl);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            client = new ContentInterceptClient(context, urlEncoded, baseUrl);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            client = new ClientCertInterceptClient(context, urlEncoded, baseUrl);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            client = new ErrorReportingClient(context, urlEncoded, baseUrl);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            client = new BaseErrorClient(context, urlEncoded, baseUrl);
        } else {
            client = new RenderProcessGoneClient(context, urlEncoded, baseUrl);
        }
        client.setLogListener(webView.getLogListener(), webView.isLogEnabled());
        webView.setWebViewClient(client);
    }

    protected LogListener logListener;

    protected boolean logEnabled;

    protected ModuleManager pluginManager;

    /**
     * Starts empty rather than null, so the equals check in onPageFinished works before any page
     * has started.
     */
    protected String currentUrl = "";

    /**
     * When true, incoming URLs are unwrapped before override checks and the error page path is
     * wrapped before loading.
     */
    protected boolean urlEncoded;

    protected String baseUrl;

    BaseWebViewClient(Context context, boolean urlEncoded, String baseUrl) {
        this.urlEncoded = urlEncoded;
        this.baseUrl = baseUrl;
        this.pluginManager = ModuleManager.getInstance(context);
    }

    private void setLogListener(final LogListener logListener, boolean enabled) {
        this.logListener = logListener;
        this.logEnabled = enabled;
    }

    /**
     * Steps run in this order: log, stop if released, notify the view, let a module stop further
     * handling, then silently skip unknown errors on local URLs. Otherwise it posts an event with
     * failedUrl, errorCode and description, and loads the error page if it exists. The page path
     * is plain concatenation: a rootPath of "/w/" gives "/w/error/error.html".
     */
    protected final void reportPageError(WebView webView, String url, int errorCode, CharSequence description) {
        Logger.error("onReceivedPageError: " + url + ", " + errorCode + ", " + description);
        FrameWebView fm = (FrameWebView) webView;
        if (fm.isReleased()) {
            return;
        }
        fm.notifyError(url, errorCode, description);

        if (pluginManager.handlePageError(fm, errorCode, description != null ? description.toString() : "", url)) {
            return;
        }

        if (PathUtils.isLocalUrl(url) && errorCode == ERROR_UNKNOWN) {
            return;
        }

        JsonBuilder json = new JsonBuilder();
        json.putOpt("failedUrl", url);
        json.putOpt("errorCode", errorCode);
        json.putOpt("description", description);
        JsEvent event = new JsEvent(json.toString());
        fm.postEvent(event);

        String rootPath = fm.getWidgetModel().rootPath;
        String fileName = rootPath + "error/error.html";
        if (urlEncoded) {
            fileName = UrlUtils.wrapUrl(fileName);
        }
        if (IoUtils.exists(fileName)) {
            fm.loadUrl(fileName, (StringMap) null);
        }
    }

    /**
     * Returning true stops WebView from loading the URL. That happens when a module or scheme
     * handler claims it, or when the URL is not valid. Otherwise the view records the navigation
     * and false lets WebView load it.
     */
    protected final boolean shouldOverride(WebView webView, String url, boolean flag, boolean doRedirect, String method, Map<String, String> headers) {
        if (urlEncoded) {
            url = UrlUtils.unwrapUrl(url);
        }
        if (pluginManager.handleUrlLoad((FrameWebView) webView, url)) {
            return true;
        }
        if (pluginManager.handleScheme(url)) {
            return true;
        }
        if (!URLUtil.isValidUrl(url)) {
            if (Logger.enabled) {
                Logger.debug("native", "WebViewClient shouldOverrideUrlLoading not valid Url: " + url);
            }
            return true;
        }

        ((FrameWebView) webView).navigateTo(url);

        return false;
    }

    /**
     * Favicon failures are dropped. Other errors are logged against the page's URL as well as the
     * failing URL.
     */
    protected final void reportError(WebView webView, String url, int errorCode, CharSequence description) {
        if (url != null && url.endsWith("favicon.ico")) {
            return;
        }
        String desc = description != null ? description.toString() : "";
        Logger.logPageError(webView.getUrl(), url, errorCode, desc);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    /**
     * Every resource URL is passed to trackResource whether or not logging is on.
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        if (logEnabled) {
            logListener.onLoadResource(url);
        }
        if (Logger.enabled) {
            Logger.debug("native", "WebViewClient onLoadResource: " + url);
        }
        pluginManager.trackResource(url);
    }

    /**
     * A finish counts only if its URL equals both the URL from the last onPageStarted and the
     * original URL. Finishes for other URLs, blank pages, or pages already finished or released
     * are ignored. Local pages also clear the icon cache.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        FrameWebView frameWebView = (FrameWebView) view;
        if (frameWebView.isPageFinished() || frameWebView.isReleased()) {
            return;
        }
        if (PathUtils.isBlankUrl(url)) {
            return;
        }
        String checkUrl = view.getOriginalUrl();
        if (currentUrl.equals(url) && url.equals(checkUrl)) {
            boolean local = PathUtils.isLocalUrl(url);
            frameWebView.onPageLoaded(url, local);
            if (local) {
                IconCache.getInstance().clear();
            }
        }
    }

    /**
     * The view gets the normalized URL, but the raw URL is stored because onPageFinished compares
     * raw URLs.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        FrameWebView frameWebView = (FrameWebView) view;
        if (frameWebView.isReleased()) {
            return;
        }
        if (PathUtils.isBlankUrl(url)) {
            return;
        }
        String pageUrl = PathResolver.normalize(url);
        ((FrameWebView) view).updateUrl(pageUrl);
        currentUrl = url;
        frameWebView.onPageStarted(url, favicon, PathUtils.isLocalUrl(url));
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        reportPageError(view, failingUrl, errorCode, description);
    }

    /**
     * Stored credentials are used only when the handler allows it, the view is non-null and the
     * helper returns exactly two entries, both non-null. In any other case the user is prompted.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                String host,
                                                String realm) {
        String user = null;
        String pass = null;
        final String[] userAndPass;
        if (handler.useHttpAuthUsernamePassword()
                && view != null &&
                (userAndPass = HttpAuthHelper.getCredentials(view, host, realm)) != null
                && userAndPass.length == 2
        ) {
            user = userAndPass[0];
            pass = userAndPass[1];
        }
        if (user != null && pass != null) {
            handler.proceed(user, pass);
        } else {
            HttpAuthHelper.promptCredentials(view, handler, host, realm);
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        Logger.error("onReceivedLoginRequest: " + realm + ", " + account + ", " + args);
    }

    /**
     * Modules get the first chance. If SSL warnings are disabled in settings, the request is
     * cancelled without asking. Otherwise a dialog proceeds on the positive button and cancels on
     * the negative one.
     */
    @Override
    public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (pluginManager.handleSslError(handler, error)) {
            return;
        }
        if (!pluginManager.getSettings().sslWarningEnabled) {
            handler.cancel();
            return;
        }

        DialogHelper.Builder dialog = DialogHelper.builder(UiStrings.alert,
                UiStrings.certificateProblem);
        dialog.setPositiveLabel(UiStrings.continueText);
        dialog.setNegativeLabel(UiStrings.back);

        DialogHelper.show(pluginManager.getActivityContext(), dialog,
                new DialogHelper.ResultCallback() {
                    @Override
                    public void onResult(int which, String value) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            handler.proceed();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            handler.cancel();
                        }
                    }
                });
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    /**
     * Always continues loading after too many redirects.
     */
    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg,
                                         Message continueMsg) {
        continueMsg.sendToTarget();
    }

    /**
     * Treated as a GET request with no headers.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return shouldOverride(webView, url, true, false, "GET", null);
    }

}
