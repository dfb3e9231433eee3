/*
 * Sets out the contract every frame meets, so that the window host, the module hub and the pager
 * can drive a page without knowing whether it runs in a WebView or as a script page. As used here,
 * ModuleManager keeps a list of frames, broadcasts page events through onFrameEvent, reloads
 * frames with reload or loadUrl and null headers, and calls invokeModule, counting a non-null
 * result as handled. PageBridge reaches the window host through getController, and
 * FrameGroupLayout sends "viewappear" and "viewdisappear" through onFrameEvent.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.evdavex.io.StringMap;
import com.evdavex.log.TimingRecorder;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.JsEvent;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModule;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;
import com.uzmap.pkg.uzcore.webview.FocusTarget;
import com.uzmap.pkg.uzcore.widget.WidgetModel;

/**
 * A frame: one page shown in a window, as the window host, its web clients and the modules see
 * it. webview.WebFrame is the WebView frame; page.WebFrame the frame of script pages.
 */
public interface FrameWebView extends UZWebView {

    // identity and host
    View getView();

    String getName();

    /**
     * Unlike getName, the frame name has a setter here, so it can change after the frame is built.
     */
    String getFrameName();

    void setFrameName(String name);

    /**
     * The window host; PageBridge treats null as no host and drops the window command.
     */
    FullListener getController();

    WidgetModel getWidgetModel();

    String getWindowTitle();

    int getWindowWidth();

    int getWindowHeight();

    int getWidthDp();

    int getHeightDp();

    boolean isMainFrame();

    boolean isPopupType();

    boolean isDrawerType();

    boolean isTransparent();

    boolean isDebug();

    void setDebug(boolean debug);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isBusy();

    /**
     * Holds the failed load, if any, whose error page still has to be shown: url, code, title and
     * a pending flag.
     */
    Messenger getMessenger();

    TimingRecorder getTimingRecorder();

    WebViewProvider getFrameProvider();

    FocusTarget getStatusController();

    void setStatusController(FocusTarget focusTarget);

    RefreshFrameView getListener();

    void setListener(RefreshFrameView listener);

    // loading
    void onAttach();

    void onStart();

    String getBaseUrl();

    void setBaseUrl(String url);

    /**
     * ModuleManager.reload passes null headers, so an implementation has to accept null here.
     */
    void loadUrl(String url, StringMap headers);

    void loadFrameUrl(String url, StringMap args);

    void loadUrlWithTitle(String startupTitle, String url, String baseUrl);

    /**
     * Called on every open frame when ModuleManager.reload gets a null or empty url.
     */
    void reload();

    /** Readies the frame for its first page, after it has been added to its window. */
    void prepare();

    void loadHtml(String baseUrl, String html, String encoding);

    void setUserAgent(String userAgent);

    /** A WebSettings cache mode. */
    void setCacheMode(int cacheMode);

    /** 1 loads pages afresh from the network, 0 as the cache allows. */
    void setLoadPolicy(int policy);

    /** 1 keeps no back history, 0 keeps it. */
    void setHistoryPolicy(int policy);

    void setScaleEnabled(boolean enabled);

    /** Whether the user can edit the page's text. */
    void setEditable(boolean editable);

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setOverScrollMode(int mode);

    void stopLoading();

    boolean isPageFinished();

    boolean isReleased();

    void navigateTo(String url);

    void updateUrl(String url);

    void updateTitle(String title);

    void notifyLoadState(String action, boolean complete);

    void notifyError(String url, int errorCode, CharSequence description);

    void showErrorPage(String url, int errorCode, CharSequence title);

    void onPageStarted(String url, Bitmap favicon, boolean network);

    void onLoadProgress(int progress);

    void onPageLoaded(String url, boolean local);

    void onPageFinished(String url, boolean local);

    void onPageReady(String url);

    void onPageError(String url);

    void setNetworkState(boolean connected);

    // modules and page events
    Object invokeModule(String moduleName, String method, UZModuleContext param);

    String getModuleValue(String moduleName);

    UzModule getModule();

    UzModule getModuleOrEmpty();

    void setModule(UzModule module);

    void addJsInterface(JsInterface bridge, String name);

    void removeJsInterface(String name);

    void handleModuleEvent(ModuleEvent event);

    void onModuleEventDone(ModuleEvent event);

    void dispatchModuleRequest(ModuleRequest request, boolean target);

    /**
     * ModuleManager hands every open frame each native event it broadcasts, with data null or, for
     * "appintent", a JSON object of the intent's data and extras, so the frame itself has to skip
     * events its page does not listen for. The pager's appear and disappear events pass null args.
     */
    boolean onFrameEvent(String eventName, Object args);

    boolean canHandleAction(Events.Event event);

    boolean handleEvent(Events.Event event);

    void postEvent(JsEvent event);

    boolean dispatchTelecontroller(int keyCode);

    boolean postTask(Runnable runnable, long delay);

    // lifecycle
    void pauseFrame();

    void resumeFrame();

    void notifyPause();

    void notifyResume();

    /**
     * ModuleManager keeps a frame added through addFrame until removeFrame is called, so a
     * destroyed frame still receives broadcasts unless it is removed.
     */
    void destroy();

    // views and scrolling
    View findView(String viewName);

    void addChildView(View view);

    void addViewWithParams(View anchor, ViewGroup.LayoutParams layoutParams, String frameName,
                           boolean removeWhenDismissed, boolean detachOnDestroy);

    void attachView(View view, boolean intercept);

    void setVisibleState(boolean visible);

    void setInteractive(boolean interactive);

    void setRenderMode(int renderMode);

    void restoreLayerType();

    void setFixedLayerEnabled(boolean enabled);

    boolean isFocused();

    boolean requestFocus();

    boolean scrollByOffset(int x, int y);

    boolean scrollToPosition(int x, int y);

    boolean scrollPageUp();

    boolean pageUpGuarded(boolean top);

    boolean pageDownGuarded(boolean bottom);

    void onScrollBottom();

    int convertPixel(int pixel);
}
