package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evdavex.log.Logger;
import com.evdavex.sdk.ProcessGoneDetail;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.drawable.FloatingButton;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The app's module hub: the module list shipped in assets/module.properties (name=class), the open
 * frames that native events go to, activity results, and the web view callbacks that a page
 * cannot handle itself. A hook returns true when it handled the callback.
 */
public class ModuleManager {

    public static final String MODULE_FILE = "module.properties";

    /**
     * The hub of the latest activity; replaced when another activity asks.
     */
    private static ModuleManager instance;

    private final Context context;
    private Activity activity;
    private final Map<String, String> modules = new HashMap<>();
    private final List<FrameWebView> frames = new ArrayList<>();
    private final Map<Integer, ActivityResult> pendingResults = new HashMap<>();
    private final Settings settings = new Settings();
    private View customView;
    private Runnable idleTask;
    private int idleTimeout;
    private BroadcastReceiver networkReceiver;

    public static class Settings {
        public boolean sslWarningEnabled = true;
    }

    private ModuleManager(Context context) {
        // The application context outlives the activity; a context without one is kept as is.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The module list is read once per hub, so a new activity's hub rereads it.
        loadModules();
    }

    /**
     * The hub of the activity the context belongs to; a context outside an activity gets the hub
     * of the last activity. A new activity gets a new hub.
     */
    public static synchronized ModuleManager getInstance(Context context) {
        Activity found = findActivity(context);
        // A new hub is made only when none exists, or both the old and the new activity are known
        // and differ; a non-activity context reuses the current hub.
        if (instance == null || (found != null && instance.activity != null && found != instance.activity)) {
            ModuleManager old = instance;
            instance = new ModuleManager(context);
            // Network events armed on the old hub move over: the old receiver is unregistered
            // before the new hub registers its own.
            if (old != null && old.networkReceiver != null) {
                old.setNetworkEnabled(false);
                instance.setNetworkEnabled(true);
            }
        }
        if (found != null) {
            // A non-activity context leaves the remembered activity untouched.
            instance.activity = found;
        }
        return instance;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; null when the chain ends
        // without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void loadModules() {
        Properties list = new Properties();
        try (InputStream in = context.getAssets().open(MODULE_FILE)) {
            list.load(in);
        } catch (Exception e) {
            Logger.warn("no module list " + MODULE_FILE, e);
        }
        for (String name : list.stringPropertyNames()) {
            // Class names are trimmed, so trailing spaces in the file do not matter.
            modules.put(name, list.getProperty(name).trim());
        }
    }

    /**
     * The class of the module the page names, or null when the module list has no such name.
     */
    public String getModuleClass(String name) {
        return modules.get(name);
    }

    public void addFrame(FrameWebView frame) {
        frames.add(frame);
    }

    public void removeFrame(FrameWebView frame) {
        frames.remove(frame);
    }

    /**
     * Fires a page event in every open frame that listens for it; "appintent" carries the
     * activity's intent: {data, extras}, where present.
     */
    public void sendNativeEvent(String name) {
        sendNativeEvent(name, "appintent".equals(name) && activity != null ? intentData(activity.getIntent()) : null);
    }

    private static JSONObject intentData(Intent intent) {
        JSONObject data = new JSONObject();
        Bundle extras = intent.getExtras();
        try {
            data.putOpt("data", intent.getDataString());
            if (extras != null) {
                JSONObject values = new JSONObject();
                for (String key : extras.keySet()) {
                    values.put(key, JSONObject.wrap(extras.get(key)));
                }
                data.put("extras", values);
            }
        } catch (JSONException e) {
            Logger.warn("intent not readable", e);
        }
        // Null rather than an empty object when the intent has neither data nor extras.
        return data.length() > 0 ? data : null;
    }

    public void sendNativeEvent(String name, Object data) {
        // Iterates a copy, so a frame added or removed by its event handler does not break the
        // loop.
        for (FrameWebView frame : new ArrayList<>(frames)) {
            frame.onFrameEvent(name, data);
        }
    }

    /**
     * Arms (or with enabled false, stops) the "appidle" event, fired once no call came for
     * timeout milliseconds.
     */
    public void setIdleTimeout(boolean enabled, final int timeout) {
        // Any armed task is cancelled first, so calling again restarts or replaces the timer.
        if (idleTask != null) {
            com.evdavex.core.MainThread.removeCallbacks(idleTask);
            idleTask = null;
        }
        idleTimeout = timeout;
        // A timeout of 0 or less disarms just like enabled false.
        if (enabled && timeout > 0) {
            idleTask = new Runnable() {
                @Override
                public void run() {
                    sendNativeEvent("appidle");
                }
            };
            // Fires once per quiet period; onPageCall posts it again, even after it has fired.
            com.evdavex.core.MainThread.postDelayed(idleTask, timeout);
        }
    }

    /** A page's call: an armed "appidle" waits its timeout again from now. */
    public void onPageCall() {
        if (idleTask != null) {
            com.evdavex.core.MainThread.removeCallbacks(idleTask);
            com.evdavex.core.MainThread.postDelayed(idleTask, idleTimeout);
        }
    }

    /**
     * Turns the "online"/"offline" page events on or off: each connectivity change fires one of
     * them in the open frames.
     */
    @SuppressWarnings("deprecation")
    public void setNetworkEnabled(boolean enabled) {
        // Enabling twice or disabling when already off changes nothing.
        if (enabled && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sendNativeEvent(UZCoreUtil.networkEnable() ? "online" : "offline");
                }
            };
            // Registered on the hub's stored context, the application context when there is one.
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enabled && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public void showMessage(String message) {
        Toast.makeText(getActivityContext(), message, Toast.LENGTH_SHORT).show();
    }

    public boolean isActive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Loads the url again in every open frame, or reloads their pages when url is empty.
     */
    public void reload(String url) {
        for (FrameWebView frame : new ArrayList<>(frames)) {
            // Null and empty both mean reload the current page.
            if (url == null || url.isEmpty()) {
                frame.reload();
            } else {
                frame.loadUrl(url, null);
            }
        }
    }

    public String getInitScript() {
        return ApiScript.getInstance().getInitScript();
    }

    public Context getContext() {
        // Falls back to the stored context when no activity has been seen.
        return activity != null ? activity : context;
    }

    public Context getActivityContext() {
        return activity != null ? activity : context;
    }

    public Settings getSettings() {
        return settings;
    }

    public void logWebError(WebErrorInfo info) {
        Logger.log(info.getLevel(), info.describe());
    }

    public void reportError(WebErrorInfo info) {
        Logger.error(info.describe());
    }

    /** A page's console line goes to the log and, when debugging, to the dev tool. */
    public void dispatchConsole(WebErrorInfo info) {
        Logger.log(info.getLevel(), info.describe());
        // Only the exact debug preference "true" forwards the line to the dev tool.
        if ("true".equals(AppConfig.getPreference("debug"))) {
            FloatingButton.getInstance(activity).sendEvent(info.getLevel(), "", info.describe());
        }
    }

    public void trackResource(String url) {
        Logger.debug("native", "resource " + url);
    }

    /**
     * A module event sent by a page goes to the module's jsmethod_ of that name, in that page.
     */
    public boolean sendModuleEvent(FrameWebView frame, String module, String event, String host,
                                   String paramsJson, long callbackId) {
        JSONObject params;
        try {
            // Missing or empty params become {}; "host" is added only when host is not null.
            params = paramsJson == null || paramsJson.isEmpty() ? new JSONObject() : new JSONObject(paramsJson);
            params.putOpt("host", host);
        } catch (Exception e) {
            // Malformed params JSON means the event is not handled.
            return false;
        }
        // Handled only if the module returned a value; a null result counts as unhandled.
        return frame.invokeModule(module, event, new UZModuleContext(params, frame, callbackId)) != null;
    }

    /** No progress view is supplied, so the web view uses its own. */
    public View getProgressView() {
        return null;
    }

    public boolean handleGeolocation(String origin, GeolocationPermissions.Callback callback) {
        return false;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    /**
     * Removes the full-screen view added by attachCustomView.
     */
    public void exitFullscreen() {
        // Detached only if still in a parent; the reference is dropped either way.
        if (customView != null && customView.getParent() != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        customView = null;
    }

    public boolean handleJsAlert(String url, String message, JsResult result) {
        return false;
    }

    public boolean handleRequestFocus(WebView view) {
        return view.requestFocus();
    }

    public boolean handleCustomView(View view, int orientation, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    /**
     * Shows a full-screen view (a playing video) over the activity's content.
     */
    public boolean attachCustomView(View view, int orientation) {
        // Without a known activity the view is not shown and false is returned.
        if (activity == null) {
            return false;
        }
        // Any earlier full-screen view is removed first, so at most one is attached.
        exitFullscreen();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        return true;
    }

    public boolean handleFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return false;
    }

    public boolean handlePageError(FrameWebView frame, int errorCode, String description, String url) {
        return false;
    }

    public boolean handleUrlLoad(FrameWebView frame, String url) {
        return false;
    }

    /**
     * Links whose scheme a web view cannot load (tel:, mailto:, sms:, market: ...) go to the app
     * that handles them.
     */
    public boolean handleScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // Schemes a web view loads itself stay in the page, as does a URL with no scheme.
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")
                || scheme.equals("contents")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the application context start it when no activity is known.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivityContext().startActivity(intent);
        } catch (Exception e) {
            Logger.warn("no app for " + url, e);
        }
        // True even when no app takes the link, so it still counts as handled.
        return true;
    }

    public boolean handleSslError(SslErrorHandler handler, SslError error) {
        return false;
    }

    public boolean handleRenderProcessGone(FrameWebView frame, ProcessGoneDetail detail) {
        return false;
    }

    /**
     * Starts an activity whose result goes to the sink; the activity hands it on through
     * onActivityResult.
     */
    public void startActivityForResult(ActivityResult sink, Intent intent, int requestCode, boolean newTask) {
        // Without an activity the request is dropped and the sink never hears back.
        if (activity == null) {
            return;
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Registered before starting; a second request with the same code replaces the first sink.
        pendingResults.put(requestCode, sink);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is delivered once: the sink is removed as it is taken.
        ActivityResult sink = pendingResults.remove(requestCode);
        if (sink == null) {
            // Codes this hub never started go back unhandled.
            return false;
        }
        sink.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
