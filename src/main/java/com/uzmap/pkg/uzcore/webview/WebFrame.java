/*
 * Hosts one app page in a WebView and sits between the page, a FullListener controller that owns
 * the window, an EventManager that holds page event listeners, and a UzModuleBridge that runs
 * native module calls. Page load callbacks go through onPageStarted, onLoadProgress and
 * onPageFinished. Each of these updates local state, forwards to the controller and reports a
 * numbered mode through notifyEvent. onAttach must run before any module call, because it creates
 * the bridge and attaches the clients. destroy undoes this, and in debug mode it first reads page
 * timing from JavaScript and releases only in that script's callback.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;

import com.evdavex.core.MainThread;
import com.evdavex.image.icons.IconCache;
import com.evdavex.core.image.IconRegistry;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.evdavex.log.Logger;
import com.evdavex.log.TimingRecorder;
import com.evdavex.sdk.WebShare;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.Messenger;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.widget.WidgetModel;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.events.EventManager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModule;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.uzmap.pkg.uzcore.webview.base.BaseWebView;
import com.uzmap.pkg.uzcore.webview.base.ViewHelper;

public class WebFrame extends BaseWebView implements FrameWebView, BaseChromeClient.VideoPosterListener {

    private String baseUrl;
    private EventManager gestureHandler;
    /**
     * Frame kind: 0 is the main frame, and only it is passed to the superclass as true; 1 is a
     * popup, 3 is a drawer, and any nonzero value counts as transparent.
     */
    private int pageType;
    /**
     * Error-page state: showErrorPage sets it, resetState clears it before each load, and isBusy
     * reports its pending flag.
     */
    private final Messenger messenger;
    /**
     * Uptime of the last bottom check that passed the gesture test, used to debounce
     * "scrolltobottom".
     */
    private long lastTime;
    private UzModule module;
    /**
     * Created in onAttach and set to null in releaseResources, so invokeModule, getModuleValue and
     * the clear in onPageStarted work only between those two points.
     */
    private UzModuleBridge moduleManager;
    private boolean fixedLayer;
    private boolean debug;

    private TimingRecorder timingRecorder;
    private boolean pageFinished;
    /**
     * Set when a new URL replaces a finished page that has history; onPageFinished clears the
     * history once and resets it.
     */
    private boolean needClearHistory;
    private String frameName;
    private boolean locked;
    private FocusTarget statusController;
    private WebViewProvider webViewProvider;
    private RefreshFrameView listener;
    /**
     * Set when a "viewappear" event found no listener, so handleModuleEvent can replay it once a
     * listener registers.
     */
    private boolean pendingViewAppear;
    private boolean pendingViewDisappear;
    /**
     * Distance in pixels from the content end that still counts as the bottom; it starts at 0
     * until a threshold event sets it from dp.
     */
    private int threshold;
    private int lastScrollY;
    private boolean overScrolledBottom;
    /**
     * Set when onInterceptTouchEvent has already fed a DOWN to onTouchEvent, so the next
     * onTouchEvent call is swallowed once.
     */
    private boolean touchHandled;
    /**
     * Turned on by attachView; while false, interception behaves as in the superclass.
     */
    private boolean interceptEnabled;
    private FullListener controller;
    private final static float scale = ScreenUtils.scale;
    /**
     * 1.5 dp in pixels, truncated: with a scale of 2 this is 3 px, and with a scale of 3 it is 4
     * px (4.5 cut down).
     */
    private final static int scrollThreshold = (int) (1.5F * scale);

    public WebFrame(int pageType, Context context, FullListener controller) {
        super(context, pageType == 0);
        // Starting from construction time means a bottom check within 260 ms of creation is
        // suppressed.
        this.lastTime = SystemClock.uptimeMillis();
        this.controller = controller;
        this.pageType = pageType;
        this.gestureHandler = new EventManager(context);
        this.messenger = new Messenger();
        this.timingRecorder = new TimingRecorder();
    }

    private void requestFocusIfNeeded() {
        if (isFocused()) {
            return;
        }
        requestFocus();
    }

    /**
     * The order matters: clients and the render helper detach and the view leaves its parent
     * before the bridge is released, and super.destroy comes last so the view is still intact for
     * every earlier step.
     */
    private void releaseResources() {
        BaseChromeClient.detach(this);
        BaseWebViewClient.detach(this);
        // The render-process helper is attached only on Android Q and later (see onAttach), so it
        // is detached under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RenderProcessHelper.detach(this);
        }
        IconCache.getInstance().clear();
        gestureHandler.release();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        moduleManager.release();
        moduleManager = null;
        controller = null;
        releaseViews();
        IconRegistry.register(this);
        super.destroy();
    }


    private void setThreshold(int dpValue) {
        // Converts the dp value from the event to pixels, so onOverScrolled can compare it
        // directly with scroll offsets.
        threshold = ScreenUtils.dpToPx(dpValue);
    }

    private void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    @Override
    public FocusTarget getStatusController() {
        return statusController;
    }

    @Override
    public WidgetModel getWidgetModel() {
        // After destroy this returns null rather than asking the controller.
        if (isDestroyed()) {
            return null;
        }
        return controller.getWidgetModel();
    }

    @Override
    public void notifyPause() {
        RefreshFrameView listener = getListener();
        if (listener != null) {
            listener.pause();
        }
    }

    @Override
    public void notifyResume() {
        RefreshFrameView listener = getListener();
        if (listener != null) {
            listener.resume();
        }
    }

    @Override
    public void onScrollBottom() {
        // Does nothing unless a bottom listener is active in the gesture handler.
        if (!gestureHandler.isScrollToBottom()) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        // lastTime is updated even when the event is suppressed, so calls at 1000, 1200 and 1500
        // ms fire only at 1500 (gaps of 200, then 300). A steady stream of calls less than 260 ms
        // apart never fires.
        long uptimeMillis = currentTime - lastTime;
        lastTime = currentTime;
        if (uptimeMillis > 260) {
            onFrameEvent("scrolltobottom", null);
        }
    }

    public void resetState() {
        // Clears the error-page state held by messenger; both load entry points call this before
        // loading.
        messenger.update(false, null, 0, null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getFrameName() {
        return getName();
    }

    @Override
    public boolean scrollPageUp() {
        pageUp(true);
        return true;
    }

    @Override
    public Object invokeModule(String moduleName, String method, UZModuleContext param) {
        return moduleManager.invoke(moduleName, method, param);
    }

    @Override
    public void setRenderMode(int renderMode) {
    }

    /**
     * The modes used here are 0 for started, 1 for progress, 2 for finished, 3 for ready and 4 for
     * error; after destroy nothing is forwarded.
     */
    public void notifyEvent(int mode, int progress, String url, String title) {
        if (isDestroyed()) {
            return;
        }
        controller.notifyEvent(getName(), mode, progress, url, title);
    }

    @Override
    public void addChildView(View view) {
        if (isDestroyed()) {
            return;
        }
        controller.addChildView(view);
    }

    @Override
    public void addViewWithParams(View anchor, ViewGroup.LayoutParams layoutParams, String frameName, boolean removeWhenDismissed, boolean detachOnDestroy) {
        if (isDestroyed()) {
            return;
        }
        controller.addViewToWindow(anchor, layoutParams, frameName, removeWhenDismissed, detachOnDestroy);
    }

    @Override
    public void attachView(View view, boolean bool) {
        // A true flag only ever turns interception on; passing false leaves an earlier setting as
        // it was.
        addView(view);
        if (bool) {
            this.interceptEnabled = bool;
        }
    }

    @Override
    public void setListener(RefreshFrameView listener) {
        this.listener = listener;
    }

    @Override
    public void setStatusController(FocusTarget focusTarget) {
        this.statusController = focusTarget;
    }

    @Override
    public void handleModuleEvent(ModuleEvent event) {
        // A missing controller means the frame has been released. Consumed events and events the
        // controller claims never reach the gesture handler.
        if (controller == null) {
            return;
        }
        if (event.isConsumed()) {
            return;
        }
        if (controller.handleModuleEvent(event)) {
            return;
        }
        // Registers the page's listener first, so that a replayed event below can find it.
        this.gestureHandler.addListener(event);
        if (Events.isViewAppear(event.name)) {
            // Replays a "viewappear" that fired before any listener existed, but only when
            // getIndex() is at most 4; the flag is cleared only when the replay happens.
            if (pendingViewAppear) {
                if (getIndex() <= 4) {
                    onFrameEvent("viewappear", null);
                    pendingViewAppear = false;
                }
            }
        } else if (Events.isViewDisappear(event.name)) {
            // For a disappear registration, the current focus state is sent as "focuschange"
            // rather than replaying the missed event, and the flag stays set, so each later
            // registration repeats this.
            if (pendingViewDisappear) {
                if (getIndex() <= 3) {
                    onFocusChange(this, isFocused());
                }
            }
        } else if (Events.isThresholdChange(event.name)) {
            // The event's threshold argument is in dp.
            setThreshold(event.getIntArg("threshold"));
        }
    }

    @Override
    public void dispatchModuleRequest(ModuleRequest request, boolean target) {
        RefreshFrameView listener = getListener();
        if (listener != null) {
            listener.dispatchModuleEvent(request, target);
        }
    }

    @Override
    public void setModule(UzModule module) {
        this.module = module;
    }

    @Override
    public void addJsInterface(JsInterface bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    @Override
    public void showErrorPage(String url, int errorCode, CharSequence title) {
        messenger.update(true, url, errorCode, title);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon, boolean network) {
        if (debug) {
            timingRecorder.add(url);
        }
        // pageFinished is false while a page loads and true after onPageFinished.
        setPageFinished(false);
        resetState();
        // Module state is cleared only when the frame has history, which means it is navigating
        // away from an earlier page.
        WebBackForwardList history = copyBackForwardList();
        if (history.getSize() > 0) {
            moduleManager.clear();
        }
        controller.onPageStarted(this, url, favicon, network);
        notifyEvent(0, 0, null, url);
    }

    @Override
    public void loadFrameUrl(String url, StringMap args) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Taken before loading so that the history decision below reflects the page being
        // replaced, not the new one.
        boolean wasFinished = isPageFinished();
        resetState();
        if (debug) {
            timingRecorder.record(url);
        }
        if (args == null) {
            loadUrl(url);
        } else {
            // When a start URL is present in the arguments, it is reported as a load-state action
            // before the load begins.
            String startupTitle = args.getStartUrl();
            if (startupTitle != null) {
                notifyLoadState(startupTitle, false);
            }
            loadUrl(url, args);
        }
        // Only a finished page with history is marked; onPageFinished of the new page then clears
        // the history, so back navigation cannot return to the replaced page.
        if (wasFinished) {
            WebBackForwardList history = copyBackForwardList();
            if (history.getSize() > 0) {
                needClearHistory = true;
            }
        }
    }

    @Override
    public void loadUrlWithTitle(String startupTitle, String url, String baseUrl) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Gestures are turned off before either load path starts.
        setGestureEnabled(false);
        // With a title, the three-argument load is used; otherwise the load falls back to the
        // normal frame load.
        if (!StringUtils.isEmpty(startupTitle)) {
            loadUrl(startupTitle, url, baseUrl);
        } else {
            loadFrameUrl(url, headers);
        }
    }

    @Override
    public void notifyLoadState(String action, boolean complete) {
        ViewHelper.notifyLoadState(this, action, complete);
    }

    @Override
    public void setVisibleState(boolean visible) {
        ViewHelper.setVisibleState(this, visible);
    }

    @Override
    public boolean isPageFinished() {
        return pageFinished;
    }

    @Override
    public boolean scrollByOffset(int x, int y) {
        if (isDestroyed()) {
            return false;
        }
        // After destroy this returns false and does not scroll; otherwise it invalidates so the
        // new offset is drawn at once.
        super.scrollBy(x, y);
        invalidate();
        return true;
    }

    @Override
    protected boolean onKeyPress(KeyEvent keyEvent) {
        // Key presses reach the page only when a "press" listener is registered; the return value
        // tells the caller whether a listener consumed the key.
        if (!canHandleAction(Events.Event.PRESS)) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        // Keys with no key code fall back to the hardware scan code, so the page still gets a
        // number.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            keyCode = keyEvent.getScanCode();
        }
        JsonBuilder info = new JsonBuilder();
        info.put("keyCode", keyCode);
        // Every other action, including multiple, is reported as "up".
        info.put("action", keyEvent.getAction() == KeyEvent.ACTION_DOWN ? "down" : "up");
        return onFrameEvent(Events.Event.PRESS.name, info.getJson());
    }

    @Override
    public boolean canHandleAction(Events.Event event) {
        return this.gestureHandler.dispatchEventType(event);
    }

    @Override
    public boolean postTask(Runnable runnable, long delay) {
        // A visible view runs the task on its own queue; a hidden one uses the main thread,
        // without delay when the delay is zero or negative. The result is true in every case.
        if (isShown()) {
            postDelayed(runnable, delay);
        } else {
            if (delay > 0) {
                MainThread.postDelayed(runnable, delay);
            } else {
                MainThread.runOnMainThread(runnable);
            }
        }
        return true;
    }

    @Override
    public boolean onFrameEvent(String eventName, Object args) {
        // Returns true only when a listener took the event. Missed appear and disappear events are
        // remembered for replay in handleModuleEvent.
        if (this.gestureHandler.dispatchEvent(eventName, args)) {
            return true;
        }
        if (Events.isViewAppear(eventName)) {
            this.pendingViewAppear = true;
        }
        if (Events.isViewDisappear(eventName)) {
            this.pendingViewDisappear = true;
        }
        return false;
    }

    @Override
    protected boolean sendModuleEvent(String moduleName,
                                      String eventName, String host, String paramsJson, long callbackId) {
        return ModuleManager.getInstance(getContext()).sendModuleEvent(this,
                moduleName, eventName, host, paramsJson, callbackId);
    }

    @Override
    public String getBaseUrl() {
        if (isDestroyed()) {
            return "";
        }
        return baseUrl != null ? baseUrl : "";
    }

    @Override
    public void onLoadProgress(int progress) {
        controller.onProgressChanged(this, progress);
        notifyEvent(1, progress, null, null);
        // Reaching 100 percent counts as finishing the page, using the original URL and whether it
        // is local.
        if (100 == progress) {
            String url = getOriginalUrl();
            onPageFinished(url, PathUtils.isLocalUrl(url));
        }
    }

    @Override
    protected void onFocusChange(View view, boolean hasFocus) {
        // Only this view's own focus changes are reported, as "focuschange" with a focused flag.
        if (view != this) {
            return;
        }
        JsonBuilder info = new JsonBuilder();
        info.put("focused", hasFocus);
        onFrameEvent("focuschange", info.getJson());
    }

    @Override
    public void onModuleEventDone(ModuleEvent event) {
        // A listener is removed from the gesture handler only if a controller still exists and it
        // does not handle the completion itself.
        if (this.controller != null && !this.controller.handleModuleEventDone(event)) {
            this.gestureHandler.removeEvent(event.name);
        }
    }

    @Override
    public void removeJsInterface(String interfaceName) {
        removeJavascriptInterface(interfaceName);
    }

    @Override
    public void onPageFinished(String url, boolean shouldOverrideUrlLoading) {
        if (debug) {
            timingRecorder.flush();
        }
        // The page left behind keeps its listeners until the new one has loaded, so that a load
        // that fails still reaches its "loaderror".
        if (!pageFinished) {
            // Listeners are cleared only on the first finish after a start; a second call, for
            // example from progress reaching 100 and from the client, leaves the new page's
            // listeners alone.
            this.gestureHandler.clearListeners();
        }
        setPageFinished(true);
        controller.onPageFinished(this, url, shouldOverrideUrlLoading);
        notifyEvent(2, 100, null, url);
        if (this.needClearHistory) {
            clearHistory();
            this.needClearHistory = false;
        }
        WebShare.cleanResLoadeds(this);
    }

    public void setGestureEnabled(boolean enabled) {
        ViewHelper.setGesture(this, enabled);
    }

    @Override
    public boolean scrollToPosition(int x, int y) {
        if (isDestroyed()) {
            return false;
        }
        super.scrollTo(x, y);
        invalidate();
        return true;
    }

    @Override
    public int convertPixel(int pixel) {
        return WebFrame.this.scalePixel(pixel);
    }

    @Override
    public void restoreLayerType() {
        // Only the main frame drops back to no layer, and only when it currently has a layer type.
        if (isMainFrame()) {
            if (getLayerType() != View.LAYER_TYPE_NONE) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    public void setInteractive(boolean interactive) {
        ViewHelper.setInteractive(this, interactive);
    }

    @Override
    public void onDefaultVideoPosterRequested() {
    }

    @Override
    public final void setFrameName(String name) {
        this.frameName = name;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean dispatchTelecontroller(int keyCode) {
        JsonBuilder info = new JsonBuilder();
        info.put("keyCode", keyCode);
        onFrameEvent("telecontroller", info.getJson());
        return true;
    }

    @Override
    public void destroy() {
        // Guards against destroying twice.
        if (isDestroyed()) {
            return;
        }
        if (debug) {
            // collect page timing from the page before releasing the view
            timingRecorder.begin();
            // The cache key is read before prepareDestroy, while the controller is still usable.
            final String cacheKey = controller.getCacheKey();
            prepareDestroy();
            ValueCallback<String> callback = new ValueCallback<String>() {
                public void saveTiming(String value) {
                    timingRecorder.put("timing", value);
                    String timingKey = cacheKey;
                    // Without a cache key, the module manager's init script is used as the record
                    // key, and it is applied only when the recorder has no key yet.
                    if (timingKey == null) {
                        timingKey = ModuleManager.getInstance(getContext()).getInitScript();
                    }
                    if (timingRecorder.getKey() == null) {
                        timingRecorder.setKey(timingKey);
                    }
                    Logger.record(timingRecorder);
                    // In debug mode, resources are released only here, after the timing script
                    // returns, so the view stays alive until then.
                    releaseResources();
                }

                @Override
                public void onReceiveValue(String s) {
                    saveTiming(s);
                }
            };
            // The performance script's result arrives asynchronously in onReceiveValue above.
            evaluateJavascript(ApiScript.buildPerformanceScript(), callback);
        } else {
            releaseResources();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPageError(String url) {
        notifyEvent(4, 0, null, url);
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onAttach() {
        // Needs a live controller, because a destroyed frame returns a null model here.
        WidgetModel model = getWidgetModel();
        boolean transparent = model.transparent;
        String baseUrl = model.getBaseUrl();
        ViewHelper.setTransparent(this, transparent);
        BaseChromeClient.attach(this);
        BaseWebViewClient.attach(this, transparent, baseUrl);
        // The render-process helper is attached only on Android Q and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RenderProcessHelper.attach(this);
        }
        // The bridge is created here and set up with the same transparency and base URL as the web
        // client.
        this.moduleManager = new UzModuleBridge(this);
        this.moduleManager.init(transparent, baseUrl);
    }

    @Override
    public void onPageReady(String url) {
        if (controller == null) {
            return;
        }
        controller.onPageReady(this, url);
        // Ready is reported as mode 3 with progress -1 and the URL in the url slot.
        notifyEvent(3, -1, url, null);
    }

    @Override
    public boolean pageDownGuarded(boolean bottom) {
        if (isDestroyed()) {
            return false;
        }
        return super.pageDown(bottom);
    }

    @Override
    public final String getName() {
        return this.frameName;
    }

    @Override
    public String getModuleValue(String moduleName) {
        return moduleManager.call(moduleName);
    }

    @Override
    public boolean pageUpGuarded(boolean top) {
        if (isDestroyed()) {
            return false;
        }
        return super.pageUp(top);
    }

    public UZWidgetInfo getWidgetInfo() {
        if (isDestroyed()) {
            return null;
        }
        return controller.getWidgetModel().getInfo();
    }

    @Override
    public RefreshFrameView getListener() {
        return listener;
    }

    @Override
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    public void setNetworkState(boolean connected) {
        if (debug) {
            if (!connected) {
            }
        }
    }

    @Override
    public View findView(String viewName) {
        // An empty name means the frame's own container: the parent, or this view when it has no
        // parent.
        if (StringUtils.isEmpty(viewName)) {
            View parent = (View) getParent();
            if (parent == null) {
                parent = this;
            }
            return parent;
        }
        return controller.findViewByName(viewName);
    }

    @Override
    public WebViewProvider getFrameProvider() {
        // Created on first request and reused after that.
        if (webViewProvider == null) {
            webViewProvider = new WebViewProvider(this);
        }
        return webViewProvider;
    }

    @Override
    public void setFixedLayerEnabled(boolean enabled) {
        if (debug && enabled && !fixedLayer) {
        }
    }

    @Override
    public boolean isBusy() {
        return messenger.isPending();
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public final TimingRecorder getTimingRecorder() {
        return timingRecorder;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }


    @Override
    public int getWindowHeight() {
        return controller.getWindowHeight();
    }

    @Override
    public int getWindowWidth() {
        return controller.getWindowWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When interception is on, any touch not taken by the superclass is still fed to this
        // view's onTouchEvent, so the page also sees touches that go to attached child views.
        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        boolean handled = super.onInterceptTouchEvent(event);
        if (!handled) {
            onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHandled = true;
            }
        }
        return handled;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Bottom detection runs only while a bottom listener is active.
        if (!gestureHandler.isScrollToBottom()) {
            return;
        }
        boolean clampedBottom = false;
        overScrolledBottom = clampedY && scrollY > 0;
        // An over-scroll clamped at a positive offset is the bottom itself and fires at once
        // (still subject to the 260 ms debounce).
        if (clampedY && scrollY > 0) {
            onScrollBottom();
        } else {
            // report reaching the bottom once the visible area is within the threshold of the content end
            int contentBottom = (int) (getContentHeight() * scale);
            int glowBottom = contentBottom - threshold;
            int pageBottom = getHeight() + scrollY;
            // Otherwise it fires only while scrolling down faster than scrollThreshold per call or
            // when the view end exactly meets the content end. For example, with scale 2, a
            // content height of 1000 gives 2000, and a threshold of 100 gives 1900; a height of
            // 800 at scrollY 1150 gives a pageBottom of 1950, and a move from 1140 (10 px, more
            // than 3) fires.
            if (scrollY - lastScrollY > scrollThreshold
                    || pageBottom == contentBottom) {
                clampedBottom = true;
            }
            lastScrollY = scrollY;
            if (pageBottom >= glowBottom && clampedBottom) {
                onScrollBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the call that follows a DOWN already fed in by onInterceptTouchEvent, so that
        // DOWN is not processed twice.
        if (touchHandled) {
            touchHandled = false;
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            requestFocusIfNeeded();
        }
        // The gesture handler sees touches only when it is not idle; the WebView always gets the
        // event as well.
        if (gestureHandler.isIdle()) {
            return super.onTouchEvent(event);
        }
        gestureHandler.dispatchTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public int getWidthDp() {
        return ScreenUtils.pxToDp(getWidth());
    }

    @Override
    public int getHeightDp() {
        return ScreenUtils.pxToDp(getHeight());
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public FullListener getController() {
        return this.controller;
    }

    @Override
    public boolean isTransparent() {
        // True for every frame kind except the main frame, including popups and drawers.
        return pageType != 0;
    }

    @Override
    public UzModule getModuleOrEmpty() {
        if (isDestroyed()) {
            return null;
        }
        // When no module is set, a new empty module is built on each call rather than stored.
        return module != null ? module : new UzModule(null);
    }

    @Override
    public String toString() {
        // The frame name followed by the hexadecimal hash code, for example "frame[main]@1a2b3c".
        return "frame[" + frameName + "]@" + Integer.toHexString(hashCode());
    }

    @Override
    public boolean isPopupType() {
        return pageType == 1;
    }

    @Override
    public boolean isDrawerType() {
        return pageType == 3;
    }

    @Override
    public boolean isMainFrame() {
        return pageType == 0;
    }

    @Override
    public UzModule getModule() {
        if (isDestroyed()) {
            return null;
        }
        return controller.getModule();
    }

    @Override
    public String getWindowTitle() {
        if (isDestroyed()) {
            return null;
        }
        return controller.getTitle();
    }

}
