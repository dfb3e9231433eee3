/*
 * Routes a web view's browser-chrome events to the ModuleManager hooks first and falls back to its
 * own handling. JavaScript alerts, confirms and prompts, console messages, geolocation prompts,
 * fullscreen custom views, video poster and progress views, and file choosers are covered.
 * Permission prompts run through checkPermissions. It shows one ActionDialog at a time, tracked in
 * permissionDialog, and then either reports the existing grant or asks PermissionManager through
 * requestPermissions. A file chooser is held in fileChooserHandler from openFileChooser until
 * onActivityResult delivers its result, so only one chooser can be open at a time.
 */
package com.uzmap.pkg.uzcore.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evdavex.UiStrings;
import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.dialog.view.ActionDialog;
import com.evdavex.dialog.view.DialogData;
import com.evdavex.image.icons.EmbeddedIcons;
import com.evdavex.io.StringUtils;
import com.evdavex.log.LogListener;
import com.evdavex.log.Logger;
import com.evdavex.permission.PermissionManager;
import com.evdavex.permission.PermissionRequest2;
import com.evdavex.permission.PermissionRequester;
import com.evdavex.permission.PermissionResult;
import com.evdavex.permission.RationaleItem;
import com.evdavex.platform.ActivityUtils;
import com.evdavex.platform.PlatformInfo;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.external.LoadingView;
import com.uzmap.pkg.uzcore.webview.support.FileChooserHandler;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

public class BaseChromeClient extends WebChromeClient implements ActivityResult {

    /**
     * Listener notified when the web view asks for a default video poster.
     */
    public static interface VideoPosterListener {

        /**
         * Called when the default video poster is requested.
         */
        void onDefaultVideoPosterRequested();
    }

    /**
     * Uses PermissionChromeClient from Lollipop (API 21) upward and this base class below it. The
     * frame must implement VideoPosterListener, otherwise the cast throws ClassCastException.
     */
    static final void attach(final WebFrame frame) {
        BaseChromeClient client;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            client = new BaseChromeClient(frame.getContext());
        } else {
            client = new PermissionChromeClient(frame.getContext());
        }
        client.setLogListener(frame.getLogListener(), frame.isLogEnabled());
        client.setVideoPosterListener((VideoPosterListener) frame);
        frame.setWebChromeClient(client);
    }

    static final void detach(final WebFrame frame) {
        frame.setWebChromeClient(null);
    }

    /**
     * Set together with logListener by setLogListener; both come from the frame in attach.
     */
    protected boolean logEnabled;

    protected LogListener logListener;

    protected Context context;

    protected ModuleManager pluginManager;

    protected FileChooserHandler fileChooserHandler;

    /**
     * URL of the page whose load passed 50 percent; it is attached to every console message and is
     * null until the first such progress event.
     */
    private String lastUrl;

    private VideoPosterListener videoPosterListener;

    /**
     * Non-null while a permission dialog is waiting for an answer; checkPermissions denies new
     * requests while it is set.
     */
    private ActionDialog permissionDialog;

    /**
     * Callback of the custom view currently attached in fullscreen; it is set only when
     * attachCustomView succeeds.
     */
    protected WebChromeClient.CustomViewCallback customViewCallback;

    BaseChromeClient(final Context context) {
        this.context = context;
        pluginManager = ModuleManager.getInstance(context);
    }

    /**
     * Only drops the reference so the next checkPermissions can show a dialog; it does not close
     * the dialog itself.
     */
    protected void clearPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog = null;
        }
    }

    /**
     * Nulls the callback after firing it, so each attached custom view reports hidden at most once
     * through this path.
     */
    private void notifyCustomViewHidden() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customViewCallback = null;
    }

    private void setLogListener(final LogListener logListener, boolean enabled) {
        this.logListener = logListener;
        this.logEnabled = enabled;
    }

    interface PermissionCallback {

        /**
         * @param uri     origin the permissions were checked for.
         * @param granted whether the permissions were granted.
         * @param retain  whether the decision should be retained.
         */
        void onPermissionResult(Uri uri, boolean granted, boolean retain);
    }

    /**
     * A granted result is reported with retain true, and a denial with granted and retain both
     * false. Rationale is always shown, and the Activity is resolved from the stored context at
     * request time.
     */
    protected void requestPermissions(final Uri uri, final String[] permissions, final PermissionCallback callback) {
        PermissionRequest2 permReq = new PermissionRequest2(30101);
        for (String permission : permissions) {
            permReq.addPermission(permission);
        }
        permReq.setAlwaysShowRationale(true);

        PermissionManager.requestPermissionsFor(permReq, new PermissionRequester(permReq.getPermissionList()) {
            @Override
            public Activity getActivity() {
                return ActivityUtils.getActivity(context);
            }

            @Override
            public boolean needPermissionSetting() {
                return true;
            }

            @Override
            public void onPermission(int requestCode, PermissionResult result) {
                if (result.isGranted()) {
                    callback.onPermissionResult(uri, true, true);
                } else {
                    callback.onPermissionResult(uri, false, false);
                }
            }
        });
    }

    public void setVideoPosterListener(VideoPosterListener videoPosterListener) {
        this.videoPosterListener = videoPosterListener;
    }

    protected boolean hasPermissions(final String[] permissions) {
        return PermissionManager.hasPermissions(context, permissions);
    }

    /**
     * Builds the dialog title from the host, or the platform name when the host is empty, followed
     * by the rationale titles joined by ", ". For example, two permissions with titles A and B on
     * host h give "h " + requestAccess + "A, B". Whether the permissions are already held is read
     * once, before the dialog opens, and decides both the button label and what pressing it does.
     */
    protected void checkPermissions(final Uri uri, final String[] permissions, final PermissionCallback callback) {
        // A second request while one is pending is denied at once without retaining, so WebView
        // never waits on a hidden prompt.
        if (permissionDialog != null) {
            callback.onPermissionResult(uri, false, false);
            return;
        }

        final boolean granted = hasPermissions(permissions);

        String name = uri.getHost();
        if (StringUtils.isEmpty(name)) {
            name = PlatformInfo.getInstance().getName() + ' ';
        }

        DialogData dialgData = new DialogData();
        String perms = "";
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            final RationaleItem item = PermissionManager.getRationale(context, permission);
            perms += item.title;
            if (i < permissions.length - 1) {
                perms += ", ";
            }
        }
        dialgData.title = name + " " + UiStrings.requestAccess + perms;
        dialgData.cancelText = UiStrings.ignore;
        dialgData.message = UiStrings.denied;
        dialgData.addItem(granted ? UiStrings.grant : UiStrings.toGrant);

        permissionDialog = new ActionDialog(context) {
            @Override
            public void onAction(DialogInterface dlg, int whichButton) {
                // Cleared first so that a request started from this action, or a later one, is not
                // rejected as still pending.
                clearPermissionDialog();
                // Only index 1 proceeds. Any other value denies without retaining. When the
                // permissions are not yet held, pressing it starts the system request instead of
                // granting directly.
                if (1 == whichButton) {
                    if (granted) {
                        callback.onPermissionResult(uri, true, true);
                    } else {
                        requestPermissions(uri, permissions, callback);
                    }
                } else {
                    callback.onPermissionResult(uri, false, false);

                }
            }

        };
        permissionDialog.setDismissible(false);
        permissionDialog.setData(dialgData);
        permissionDialog.show();
    }

    /**
     * Notifies the listener, then returns the embedded poster bitmap either way.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        if (videoPosterListener != null) {
            videoPosterListener.onDefaultVideoPosterRequested();
        }
        return EmbeddedIcons.getVideoPosterBitmap();
    }

    /**
     * Prefers the module manager's progress view. Otherwise it builds, shows and starts a fresh
     * LoadingView on every call.
     */
    @Override
    public View getVideoLoadingProgressView() {
        View video = pluginManager.getProgressView();
        if (video != null) {
            return video;
        }
        LoadingView loading = new LoadingView(context);
        loading.show("", UiStrings.loading + UiStrings.ellipsis);
        loading.start();
        return loading;
    }

    /**
     * Only the file chooser request code is handled. The handler is dropped after use so
     * openFileChooser can start a new chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FileChooserHandler.REQUEST_CODE:
                if (fileChooserHandler != null) {
                    fileChooserHandler.handleActivityResult(resultCode, data);
                    fileChooserHandler = null;
                }
                break;
        }
    }

    /**
     * Returning true marks the message as handled. It is still dispatched to the module manager
     * even when logging is off.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (logEnabled && logListener != null) {
            logListener.onConsoleMessage(cm);
        }
        pluginManager.dispatchConsole(new WebErrorInfo(cm, lastUrl));
        return true;
    }

    /**
     * Grants the estimated size if it is under 100 MiB (104,857,600 bytes), otherwise keeps the
     * current quota. For example, a 5 MiB estimate calls updateQuota(5242880).
     */
    @Override
    public void onExceededDatabaseQuota(final String url,
                                        final String datasetId, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (estimatedSize < 100 * 1024 * 1024) {
            quotaUpdater.updateQuota(estimatedSize);
        } else {
            quotaUpdater.updateQuota(currentQuota);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        clearPermissionDialog();
    }

    /**
     * Unless a module takes over, asks for both coarse and fine location through checkPermissions
     * and passes the granted and retain flags straight to the geolocation callback.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (pluginManager.handleGeolocation(origin, callback)) {
            return;
        }
        Uri uri = Uri.parse(origin);
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        checkPermissions(uri, permissions, new PermissionCallback() {

            @Override
            public void onPermissionResult(Uri uri, boolean granted, boolean retain) {
                callback.invoke(origin, granted, retain);
            }

        });

    }

    /**
     * Exits fullscreen only if the module manager reports fullscreen; the stored
     * customViewCallback is not fired here.
     */
    @Override
    public void onHideCustomView() {
        if (!pluginManager.isFullscreen()) {
            return;
        }
        pluginManager.exitFullscreen();
    }

    /**
     * Returning true tells WebView the result will be settled here: the positive button confirms
     * and anything else cancels. Unlike confirm and prompt, modules get the first chance to handle
     * an alert.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        if (pluginManager.handleJsAlert(url, message, result)) {
            return true;
        }
        DialogHelper.alert(context, message, new DialogHelper.ResultCallback() {
            @Override
            public void onResult(int which, final String arg) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        DialogHelper.confirm(context, message, new DialogHelper.ResultCallback() {
            @Override
            public void onResult(int which, final String arg) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    /**
     * The positive button confirms with the text entered in the dialog; any other button cancels.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        DialogHelper.prompt(context, message, defaultValue, new DialogHelper.ResultCallback() {

            @Override
            public void onResult(int which, final String arg) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    result.confirm(arg);
                } else {
                    result.cancel();
                }
            }

        });
        return true;
    }

    /**
     * Every view passed in must be a FrameWebView. Progress is forwarded only while the page is
     * neither finished nor released.
     */
    @Override
    public void onProgressChanged(WebView view, int percentage) {
        if (percentage > 50) {
            lastUrl = view.getUrl();
        }

        FrameWebView webView = (FrameWebView) view;
        if (!webView.isPageFinished() && !webView.isReleased()) {
            webView.onLoadProgress(percentage);
        }
    }

    /**
     * Titles that appear inside the current URL are ignored, so the view keeps its previous title
     * instead of showing the address.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        FrameWebView webView = (FrameWebView) view;
        if (webView.isReleased()) {
            return;
        }
        String url = view.getUrl();
        if (url != null && url.contains(title)) {
            if (Logger.enabled) {
                Logger.debug("native", "WebChromeClient onReceivedTitle is url: " + title);
            }
            return;
        }
        if (logEnabled) {
            logListener.onReceivedTitle(title);
        }
        ((FrameWebView) view).updateTitle(title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        pluginManager.handleRequestFocus(view);
    }

    /**
     * Wraps the view in a full-screen TouchBlockingLayout whose dismissal fires
     * notifyCustomViewHidden. If attaching fails, WebView is told at once that the view is hidden
     * and no callback is kept.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 final CustomViewCallback callback) {
        if (pluginManager.handleCustomView(view, requestedOrientation, callback)) {
            return;
        }

        TouchBlockingLayout blocker = new TouchBlockingLayout(context);
        blocker.setLayoutParams(LayoutFactory.fullScreen());
        blocker.addView(view);
        blocker.setListener(new TouchBlockingLayout.DismissListener() {
            @Override
            public void onDismiss() {
                notifyCustomViewHidden();
            }
        });
        if (!pluginManager.attachCustomView(blocker, requestedOrientation)) {
            callback.onCustomViewHidden();
        } else {
            customViewCallback = callback;
        }
    }

    /**
     * Keeps the Activity's current requested orientation while the custom view is shown.
     */
    @Override
    public void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
        Activity activity = ActivityUtils.getActivity(context);
        int orientation = activity.getRequestedOrientation();
        onShowCustomView(view, orientation, callback);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        openFileChooser(filePathCallback, "*/*");
    }

    /**
     * Defaults capture to an empty string.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        openFileChooser(filePathCallback, acceptType, "");
    }

    /**
     * A second request while a chooser is open receives null at once. The handler is given this
     * client so the result comes back through onActivityResult.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (fileChooserHandler != null) {
            valueCallback.onReceiveValue(null);
            return;
        }

        fileChooserHandler = new FileChooserHandler(context, this);
        fileChooserHandler.openFileChooser(valueCallback, acceptType, capture);
    }
}
