/*
 * Implements FrameWebView as a FrameLayout that has no page engine of its own. It hands
 * window-level work (adding and removing views, titles, window size, page config, widget data and
 * modules) to a FullListener, and routes frame events through an EventManager. Page lifecycle
 * callbacks such as onPageStarted, onLoadProgress, onPageFinished, onPageReady and onPageError
 * reset or set flags, then report numbered events through notifyEvent. onAttach must run before
 * module calls, because it creates moduleBridge. destroy releases events, detaches the view, drops
 * the bridge and clears fullListener, after which isReleased guards many delegating calls.
 */
package com.uzmap.pkg.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.evdavex.content.WebContentProvider;
import com.evdavex.log.TimingRecorder;
import com.evdavex.core.MainThread;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.Messenger;
import com.uzmap.pkg.uzcore.FrameSource;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.events.EventManager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshCallback;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.util.ViewUtils;
import com.uzmap.pkg.uzcore.uzmodule.JsEvent;
import com.uzmap.pkg.uzcore.uzmodule.UzModule;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.widget.WidgetModel;
import com.uzmap.pkg.uzcore.webview.FocusTarget;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.Map;

public class WebFrame extends FrameLayout implements FrameWebView {

    /**
     * On Lollipop and later the type carries a charset parameter. loadHtml uses it when no base
     * url is given.
     */
    public static final String HTML_MIME_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "text/html; charset=UTF-8"
            : "text/html";

    /**
     * Screen scale factor, read once when the class loads. onOverScrolled multiplies content
     * height by it, and convertPixel divides by it.
     */
    private static float scale = ScreenUtils.scale;

    /**
     * Smallest downward step, in pixels, that counts as real scrolling near the bottom. At scale
     * 2.0 it is (int) 3.0 = 3.
     */
    private static int scrollThreshold = (int) (1.5F * scale);

    /**
     * Owning window controller that receives most delegated calls. destroy sets it to null, so
     * callers rely on the isReleased guard before using it.
     */
    private FullListener fullListener;

    /**
     * Receives module requests from dispatchModuleRequest and pause and resume from notifyPause
     * and notifyResume. It is null until setListener is called.
     */
    private RefreshFrameView pageInfo;

    /**
     * Holds the module event listeners registered through handleModuleEvent and decides which
     * frame events are consumed. It is created in the constructor and released by destroy.
     */
    private EventManager eventHandler;

    /**
     * Created only in onAttach and set to null in destroy. getModuleValue, invokeModule,
     * onPageStarted and destroy all dereference it, so they need onAttach to have run.
     */
    private UzModuleBridge moduleBridge;

    private UzModule moduleContainer;

    private WebViewProvider webViewProvider;

    private FocusTarget frameListener;

    /**
     * Set once a viewappear event reaches onFrameEvent without being consumed; nothing in this
     * class clears it. disappeared is the same for viewdisappear.
     */
    private boolean appeared;
    private boolean disappeared;

    private boolean pageFinished;
    private boolean loaded;
    protected String frameUrl;
    private String pageTitle;

    /**
     * Time of the previous onScrollBottom call, starting at construction. It is used to space out
     * scroll-to-bottom events.
     */
    private long lastScrollTime = SystemClock.uptimeMillis();

    private boolean destroyed = false;

    /**
     * Set by showErrorPage and cleared by onPageStarted; isBusy reports it.
     */
    private boolean scrolled;

    /**
     * 单位像素
     */
    private int threshold;

    /**
     * Called from handleModuleEvent with the event's "threshold" argument. The converted value is
     * subtracted from the content height in onOverScrolled, so a larger value fires the bottom
     * event earlier.
     */
    private void setThreshold(int px) {
        // 需要转成像素单位
        this.threshold = ScreenUtils.dpToPx(px);
    }

    private void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    /**
     * Written by onOverScrolled: true when the vertical overscroll was clamped at a positive
     * scrollY.
     */
    private boolean overBottom;

    /**
     * Turned on by attachView and never turned off. Once on, onInterceptTouchEvent also feeds this
     * view's onTouchEvent.
     */
    private boolean interceptTouch;

    /**
     * Records the last load error through notifyError. getMessenger returns this same instance.
     */
    private final Messenger messenger = new Messenger();

    private final TimingRecorder timingRecorder = new TimingRecorder();

    private String baseUrl;

    /**
     * Url of the page now shown, set by updateUrl and returned by getUrl. It is separate from
     * frameUrl, which also serves as the frame's name.
     */
    private String currentUrl;

    private boolean debug;

    private boolean locked;

    /**
     * With interceptTouch on, any event the FrameLayout would not intercept is still passed to
     * this view's onTouchEvent. The frame thus sees touches bound for its children, while the
     * returned decision stays unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            boolean intercept = super.onInterceptTouchEvent(ev);
            if (!intercept) {
                onTouchEvent(ev);
            }
            return intercept;
        }
    }

    /**
     * Frame kind tested by the is*Frame methods: 0 is root, 1 is main, and 3 is popup. Any nonzero
     * value counts as a child frame.
     */
    private int frameType;

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    /**
     * moduleBridge is not created here; onAttach must follow before any module call.
     */
    public WebFrame(int frameType, Context context, FullListener fullListener) {
        super(context);
        this.fullListener = fullListener;
        this.frameType = frameType;
        this.eventHandler = new EventManager(context);
    }

    public boolean setTransparent(boolean transparent) {
        if (isReleased()) {
            return false;
        }

        return false;
    }

    public void goBackOrForward(int steps) {

    }

    @Override
    public void reload() {
    }

    public void goBack() {

    }

    public void setOnTop(boolean onTop) {
    }

    public void setPullable(boolean pullEnabled) {
    }

    @Override
    public FocusTarget getStatusController() {
        return frameListener;
    }

    @Override
    public void setStatusController(FocusTarget frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void setInteractive(boolean interactive) {
        setEnabled(interactive);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean onFrameEvent(String eventType, Object param) {

        if (eventHandler.dispatchEvent(eventType, param)) {
            return true;
        }

        // Remembered so that a listener registered after the page already appeared still gets the
        // appear event in handleModuleEvent.
        if (Events.isViewAppear(eventType)) {
            // 标记页面已显示的标记
            appeared = true;
        }

        if (Events.isViewDisappear(eventType)) {
            disappeared = true;
        }

        return false;
    }

    @Override
    public void handleModuleEvent(ModuleEvent ee) {
        // Consumed events, and any event arriving after destroy cleared fullListener, are ignored.
        // The window controller gets the first chance, and only an event it declines is registered
        // here.
        if (fullListener == null || ee.isConsumed()) {
            return;
        }

        if (fullListener.handleModuleEvent(ee)) {
            return;
        }

        // 注册事件
        eventHandler.addListener(ee);

        // Only appear is replayed for late listeners. The disappear branch does nothing, so a
        // listener added after the page disappeared gets no event.
        if (Events.isViewAppear(ee.name)) {
            if (appeared) {
                // 事件注册后如果页面已经显示过
                onFrameEvent("viewappear", null);
            }
        } else if (Events.isViewDisappear(ee.name)) {
            // 页面已经消失过
        } else if (Events.isScrollToBottom(ee.name)) {
            // 注册滚动条触底事件
            setThreshold(ee.getIntArg("threshold"));
        }
    }

    @Override
    public void onModuleEventDone(ModuleEvent ee) {
        // The listener is removed only while fullListener exists and declines the event. After
        // destroy nothing is removed here, because eventHandler was already released.
        if (fullListener != null && !fullListener.handleModuleEventDone(ee)) {
            // 取消注册事件
            eventHandler.removeEvent(ee.name);
        }
    }

    @Override
    public boolean canHandleAction(Events.Event eventDef) {
        return eventHandler.dispatchEventType(eventDef);
    }

    public void setBounce(boolean bounceEnabled) {
    }

    @Override
    public FullListener getController() {
        return fullListener;
    }

    public String getCurrentUrl() {
        // Returns frameUrl, the frame name, not currentUrl; getUrl returns the latter.
        return getFrameUrl();
    }

    @Override
    public boolean isReleased() {
        return destroyed;
    }

    public final void markDestroyed() {
        // Nothing resets this flag, so a frame cannot be reused once destroyed.
        this.destroyed = true;
    }

    public void setLoadingUrl(String url) {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    @Override
    public String getModuleValue(String name) {
        // Needs moduleBridge, which exists only between onAttach and destroy.
        return moduleBridge.call(name);
    }

    @Override
    public Object invokeModule(String pluginName, String method, UZModuleContext moduleContext) {
        return moduleBridge.invoke(pluginName, method, moduleContext);
    }

    @Override
    public boolean isTransparent() {
        return ViewUtils.isTransparent(this);
    }

    @Override
    public View getView() {
        return this;
    }

    public void clearHistory() {

    }

    public void setOrientation(int orientation) {

    }

    public void clearState() {
    }

    public void bindSource(FrameSource frameSource, String jsName) {

    }

    public boolean isCovered() {
        return false;
    }

    @Override
    public void setListener(RefreshFrameView callback) {
        this.pageInfo = callback;
    }

    public boolean canGoForward() {
        return false;
    }

    public boolean canGoBackOrForward(int steps) {
        return false;
    }

    public int getEdgeOffset(int edge) {

        // The parent's own position within its container is used. A detached frame falls back to
        // its own bounds.
        View parent = (View) getParent();
        if (parent == null) {
            parent = this;
        }

        // Edges are matched exactly. A combined value such as Gravity.TOP | Gravity.LEFT matches
        // no branch and yields 0.
        if (edge == Gravity.TOP) {
            return parent.getTop();
        } else if (edge == Gravity.LEFT) {
            return parent.getLeft();
        } else if (edge == Gravity.BOTTOM) {
            return parent.getBottom();
        } else if (edge == Gravity.RIGHT) {
            return parent.getRight();
        }

        return 0;
    }

    protected View findChildById(String nodeId) {
        return null;
    }

    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public void onAttach() {
        // Reads the page config through fullListener. It therefore has to run before destroy,
        // since getPageConfig returns null once the frame is released.
        PageConfig config = getPageConfig();
        boolean requireBridge = config.requireBridge;
        String extra = config.getExtra();
        moduleBridge = new UzModuleBridge(this);
        moduleBridge.init(requireBridge, extra);
    }

    public void refreshComplete() {
        // Expects the parent to be a RefreshCallback. A parent of another type throws
        // ClassCastException, while a detached frame is skipped. forceRefresh and setRefreshHeader
        // follow the same rule.
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.release();
        }
    }

    public void forceRefresh() {
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.forceRefresh();
        }
    }

    public void setRefreshHeader(UZModuleContext options, boolean enabled) {
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.setRefreshOptions(options, enabled);
        }
    }

    @Override
    public void addViewWithParams(View view, ViewGroup.LayoutParams layoutParams, String nodeId,
            boolean storeRef, boolean checkNodeId) {
        if (isReleased()) {
            return;
        }

        // The view goes into the window through the controller, not into this frame. attachView is
        // the path that adds a direct child.
        fullListener.addViewToWindow(view, layoutParams, nodeId, storeRef, checkNodeId);
    }

    @Override
    public void attachView(View view, boolean interceptTouch) {
        // The view becomes a direct child. A false interceptTouch leaves any earlier true setting
        // in place.
        this.addView(view);
        if (interceptTouch) {
            this.interceptTouch = interceptTouch;
        }
    }

    public void removeFrameView(View view) {
        if (isReleased()) {
            return;
        }

        fullListener.removeViewFromWindow(view);
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public int getContentHeight() {
        return 0;
    }

    public boolean isChildFrame() {
        return frameType != 0;
    }

    @Override
    public boolean isMainFrame() {
        return frameType == 1;
    }

    public boolean isRootFrame() {
        return frameType == 0;
    }

    public boolean isPopupFrame() {
        return frameType == 3;
    }

    @Override
    public View findView(String nodeId) {
        // Three forms are accepted. An empty id gives the parent, or this frame when detached.
        // "#header" looks up "header" through findChildById, which returns null in this class. Any
        // other id is resolved by name through the window controller.
        View foundView = null;
        if (StringUtils.isEmpty(nodeId)) {
            foundView = (View) getParent();
            if (foundView == null) {
                foundView = this;
            }
        } else if (nodeId.startsWith("#")) {
            String fixId = nodeId.substring(1);
            foundView = findChildById(fixId);
        } else {
            foundView = fullListener.findViewByName(nodeId);
        }

        return foundView;
    }

    @Override
    public String getWindowTitle() {
        if (isReleased()) {
            return null;
        }

        return fullListener.getTitle();
    }

    public String getTitle() {
        return null;
    }

    public int getProgress() {
        return 0;
    }

    public WebContentProvider getContentProvider() {
        return null;
    }

    public FrameConfig getFrameConfig() {
        return null;
    }

    public boolean canGoBack() {
        return false;
    }

    public String getUrl() {
        return currentUrl;
    }

    public WebViewProvider getFrameProvider() {
        // Created on first use and reused afterwards, so every caller shares one provider bound to
        // this frame.
        if (webViewProvider == null) {
            webViewProvider = new WebViewProvider(this);
        }
        return webViewProvider;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
    }

    public void setFocusEnabled(boolean enabled) {

    }

    @Override
    public boolean postTask(Runnable action, long delay) {
        // A shown frame posts to its own view queue, so the task runs with this view's handler. A
        // hidden or detached frame uses the main thread, immediately or after the delay. The
        // result is true in every branch.
        if (isShown()) {
            postDelayed(action, delay);
        } else if (delay > 0) {
            MainThread.postDelayed(action, delay);
        } else {
            MainThread.post(action);
        }

        return true;
    }

    @Override
    public int getWindowHeight() {
        return fullListener.getWindowHeight();
    }

    public UZWidgetInfo getWidgetInfo() {
        if (isReleased()) {
            return null;
        }

        return fullListener.getPageConfig().getWidgetInfo();
    }

    @Override
    public int getWindowWidth() {
        return fullListener.getWindowWidth();
    }

    @Override
    public boolean scrollByOffset(int dx, int dy) {
        if (isReleased()) {
            return false;
        }

        // Scrolls this frame's content, meaning its children, not the window. After release the
        // call is refused and returns false. scrollToPosition works the same way.
        super.scrollBy(dx, dy);
        invalidate();
        return true;
    }

    @Override
    public boolean scrollToPosition(int l, int t) {
        if (isReleased()) {
            return false;
        }

        super.scrollTo(l, t);
        invalidate();
        return true;
    }

    @Override
    public boolean pageDownGuarded(boolean bottom) {
        return false;
    }

    @Override
    public boolean pageUpGuarded(boolean top) {
        return false;
    }

    private String pageTitle() {
        // Never returns null: an empty string comes back after release or when no title is set.
        if (isReleased()) {
            return "";
        }

        return pageTitle != null ? pageTitle : "";
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The manager sees the touch before normal dispatch only while it has work, that is,
            // when it is not idle. Any exception drops the event by returning false, so the
            // gesture is not delivered.
            if (eventHandler.isIdle()) {
                return super.dispatchTouchEvent(ev);
            }

            eventHandler.dispatchTouch(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onScrollBottom() {
        // Spaces out bottom events by 260 ms. With calls at t=1000, 1200 and 1500, the second gap
        // is 200 and is skipped, and the third is 300 and fires. The time is updated on every
        // call, so calls closer than 260 ms apart never fire.
        if (!eventHandler.isScrollToBottom()) {
            return;
        }

        long curTime = SystemClock.uptimeMillis();
        long duration = curTime - lastScrollTime;
        lastScrollTime = curTime;
        if (duration > 260) {
            onFrameEvent("scrolltobottom", null);
        }
    }

    public void notifyEvent(int eventId, int progress, String url, String message) {
        if (isReleased()) {
            return;
        }

        // The ids passed from this class are 0 by onPageStarted, 1 by onLoadProgress, 2 by
        // onPageFinished, 3 by onPageReady and 4 by onPageError. Each is reported with frameUrl as
        // the source.
        fullListener.notifyEvent(getFrameUrl(), eventId, progress, url, message);
    }

    @Override
    public void destroy() {
        // A second call returns here, so cleanup runs once. markDestroyed comes last, so the
        // isReleased guards still pass while cleanup is in progress.
        if (isReleased()) {
            return;
        }

        // Events are released and the view detached before the bridge and listener are dropped,
        // because later calls guarded by isReleased read fullListener.
        eventHandler.release();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        // 清除模块缓存
        moduleBridge.release();
        moduleBridge = null;

        this.fullListener = null;
        clearCache(false);
        markDestroyed();
    }

    public void resumeTimers() {
    }

    @Override
    public void evaluate(String function, ValueCallback callback) {
    }

    public void clearCache(boolean includeDisk) {
    }

    public void pauseTimers() {
    }

    private boolean scrolled() {
        return scrolled;
    }

    private void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    @Override
    public void stopLoading() {
    }

    public void loadData(String data, String mimeType, String encoding) {
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
    }

    /**
     * @param url 可以是网络路径, 本地路径
     */
    public void handleUrl(String url) {
        if (isReleased()) {
            return;
        }
        loadUrl(url, null);
    }

    public void setNetworkUrl(boolean net) {

    }

    @Override
    public void loadFrameUrl(String url, StringMap params) {
        // An empty url is ignored. An "http" prefix, which also covers https, marks the url as a
        // network url.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http")) {
            setNetworkUrl(true);
        } else {
            setNetworkUrl(false);
        }

        // Without params the url goes through handleUrl, which checks release. With params, a
        // start url first hides that start page, then params are passed to loadUrl as headers.
        if (params == null) {
            handleUrl(url);
        } else {
            String startUrl = params.getStartUrl();
            if (startUrl != null) {
                setPageVisible(startUrl, false);
            }
            loadUrl(url, params);
        }
    }

    public void loadHtml(String baseUrl, String html, String encoding) {
        // Empty html is ignored. The encoding argument is not passed on in either branch: loadData
        // always gets "UTF-8" and loadHtmlWithBase gets null.
        if (StringUtils.isEmpty(html)) {
            return;
        }

        if (!StringUtils.isEmpty(baseUrl)) {
            loadHtmlWithBase(baseUrl, html, null);
        } else {
            loadData(html, HTML_MIME_TYPE, "UTF-8");
        }
    }

    public final void loadHtmlWithBase(String baseUrl, String html, String encoding) {

    }

    @Override
    public void loadUrl(String url, StringMap headers) {
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Bottom detection runs only while a scroll-to-bottom listener is registered.
        if (!eventHandler.isScrollToBottom()) {
            return;
        }

        // When scrolling is clamped at a positive scrollY, the bottom has been hit, and the event
        // goes out without the threshold math.
        boolean reverse = clampedY && scrollY > 0;

        overBottom = reverse;
        if (reverse) {
            onScrollBottom();
            return;
        }

        // Example: content height 1000 at scale 2 gives 2000 px. A threshold of 100 gives
        // thresHeight 1900. With a height of 800 and scrollY 1150, maxSpan is 1950 ≥ 1900. If the
        // previous scrollY was 1100, the step of 50 exceeds 3, so onCeil is false and
        // onScrollBottom runs.
        int contentHeight = (int) (scale * getContentHeight());
        int thresHeight = contentHeight - threshold;
        int maxSpan = getHeight() + scrollY;
        // Small or upward steps count as resting, since any negative difference is ≤ the
        // threshold. This holds unless the view sits exactly at the content end, which still
        // fires.
        boolean onCeil = scrollY - lastScrollY <= scrollThreshold
                && maxSpan != contentHeight;
        // Updated before the check, so the next call measures its step from this position.
        lastScrollY = scrollY;
        if (maxSpan >= thresHeight && !onCeil) {
            onScrollBottom();
        }
    }

    private int lastScrollY;

    @Override
    public void onPageFinished(String url, boolean jsInjected) {

        // Uses fullListener without a check, so it expects a frame that has not been destroyed.
        // The ready and finished flags become readable through isPageFinished.
        setPageFinished(true);
        fullListener.onPageFinished(this, url, jsInjected);
        notifyEvent(2, 100, null, url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon, boolean jsInjected) {

        // Resets per-page state before telling the controller: the finished flag, the error flag,
        // all registered listeners and the module cache. A new page therefore starts with no
        // listeners from the previous one.
        setPageFinished(false);
        // 首先清除错误标记
        setScrolled(false);
        // 清除所有事件注册标记
        eventHandler.clearListeners();
        // 清除模块缓存
        moduleBridge.clear();
        fullListener.onPageStarted(this, url, favicon, jsInjected);
        notifyEvent(0, 0, null, url);
    }

    @Override
    public void onPageReady(String url) {
        // Returns quietly once destroy has cleared fullListener. This matters because updateUrl
        // and navigateTo call it directly.
        if (fullListener == null) {
            return;
        }
        fullListener.onPageReady(this, url);
        // Progress -1 and the url placed in the url slot set this report apart from the others,
        // which pass the url as the message.
        notifyEvent(3, -1, url, null);
    }

    @Override
    public void onPageError(String url) {
        notifyEvent(4, 0, null, url);
    }

    @Override
    public void onLoadProgress(int progress) {
        // At 100 the progress report with id 1 goes out first, then onPageFinished adds id 2. The
        // current page title, which is empty when unset, is passed in the url position, together
        // with whether PathUtils treats it as local.
        fullListener.onProgressChanged(this, progress);
        notifyEvent(1, progress, null, null);
        if (100 == progress) {
            String pageTitle = pageTitle();
            onPageFinished(pageTitle, PathUtils.isLocalUrl(pageTitle));
        }
    }

    public void setPageVisible(String root, boolean reboot) {

    }

    @Override
    public void showErrorPage(String url, int errorCode, CharSequence errorMsg) {
        // 页面加载失败
        setScrolled(true);
    }

    public void onRefreshStart() {
    }

    @Override
    public RefreshFrameView getListener() {
        return pageInfo;
    }

    public void setHeaderVisible(boolean visible) {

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
    public boolean isPageFinished() {
        return pageFinished;
    }

    public PageConfig getPageConfig() {
        if (isReleased()) {
            return null;
        }

        return fullListener.getPageConfig();
    }

    @Override
    public UzModule getModule() {
        if (isReleased()) {
            return null;
        }

        return fullListener.getModule();
    }

    @Override
    public void setModule(UzModule moduleContainer) {
        this.moduleContainer = moduleContainer;
    }

    @Override
    public UzModule getModuleOrEmpty() {
        // When no module was set, a new UzModule(null) is built on every call rather than cached.
        // After release the result is null.
        if (isReleased()) {
            return null;
        }

        return moduleContainer == null ? new UzModule(null) : moduleContainer;
    }

    public String getPageTitle() {
        return pageTitle();
    }

    @Override
    public boolean isBusy() {
        // Reports the error flag set by showErrorPage.
        return scrolled();
    }

    // ---- the frame calls a script page answers like a web frame

    @Override
    public String getName() {
        // frameUrl doubles as the frame name. setFrameName writes the same field, so getName,
        // getFrameName, getFrameUrl and getCurrentUrl all agree.
        return frameUrl;
    }

    @Override
    public String getFrameName() {
        return frameUrl;
    }

    @Override
    public void setFrameName(String name) {
        setFrameUrl(name);
    }

    @Override
    public WidgetModel getWidgetModel() {
        if (isReleased()) {
            return null;
        }
        return fullListener.getWidgetModel();
    }

    @Override
    public boolean isPopupType() {
        return isPopupFrame();
    }

    @Override
    public boolean isDrawerType() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public TimingRecorder getTimingRecorder() {
        return timingRecorder;
    }

    @Override
    public void onStart() {
        onAttached();
    }

    @Override
    public String getBaseUrl() {
        return baseUrl != null ? baseUrl : "";
    }

    @Override
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * Shows the startup title while the url, resolved against baseUrl, loads.
     */
    @Override
    public void loadUrlWithTitle(String startupTitle, String url, String baseUrl) {
        setPageTitle(startupTitle);
        // A url containing ":" is used as is, and so is any url when the base is empty. Otherwise
        // the two are joined as plain text, so "pages/" + "a.html" gives "pages/a.html". The
        // non-null StringMap sends loadFrameUrl down its params branch.
        loadFrameUrl(url.contains(":") || StringUtils.isEmpty(baseUrl) ? url : baseUrl + url, new StringMap());
    }

    @Override
    public void navigateTo(String url) {
        updateUrl(url);
    }

    /** The url of the page now shown. */
    @Override
    public void updateUrl(String url) {
        this.currentUrl = url;
        // Each update also fires onPageReady, so navigateTo reports a ready event (id 3) as well.
        onPageReady(url);
    }

    @Override
    public void updateTitle(String title) {
        setPageTitle(title);
    }

    @Override
    public void notifyLoadState(String action, boolean complete) {
        // A completed load clears the title, so getPageTitle then returns an empty string. While
        // loading, the action text stands in for the title.
        setPageTitle(complete ? null : action);
    }

    @Override
    public void notifyError(String url, int errorCode, CharSequence description) {
        // The error is recorded in the messenger first, then the error flag is set, then event 4
        // is reported.
        messenger.update(true, url, errorCode, description);
        showErrorPage(url, errorCode, description);
        onPageError(url);
    }

    @Override
    public void onPageLoaded(String url, boolean local) {
        onPageFinished(url, local);
    }

    @Override
    public void setNetworkState(boolean connected) {
        setNetworkUrl(connected);
    }

    /** A frame without a script runtime has no page to hand interfaces to; PageContainer has. */
    @Override
    public void addJsInterface(JsInterface bridge, String name) {
    }

    @Override
    public void removeJsInterface(String name) {
    }

    @Override
    public void dispatchModuleRequest(ModuleRequest request, boolean target) {
        RefreshFrameView listener = getListener();
        if (listener != null) {
            listener.dispatchModuleEvent(request, target);
        }
    }

    @Override
    public boolean handleEvent(Events.Event event) {
        // Short-circuits: the event is dispatched only when the manager accepts its type. The
        // result is true only if dispatch also consumed it.
        return canHandleAction(event) && onFrameEvent(event.name, null);
    }

    @Override
    public void postEvent(JsEvent event) {
        onFrameEvent(event.name, event.json);
    }

    @Override
    public boolean dispatchTelecontroller(int keyCode) {
        // Sends the key as JSON, so keyCode 23 becomes {"keyCode":23}.
        return onFrameEvent("telecontroller", "{\"keyCode\":" + keyCode + "}");
    }

    @Override
    public void pauseFrame() {
        notifyPause();
    }

    @Override
    public void resumeFrame() {
        notifyResume();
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
    public void addChildView(View view) {
        if (isReleased()) {
            return;
        }
        fullListener.addChildView(view);
    }

    @Override
    public void setVisibleState(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setRenderMode(int renderMode) {
        // Passed straight to setLayerType, so the value must be a View layer type: 0 none, 1
        // software or 2 hardware.
        setLayerType(renderMode, null);
    }

    @Override
    public void restoreLayerType() {
        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    public void setFixedLayerEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    @Override
    public boolean scrollPageUp() {
        return pageUpGuarded(true);
    }

    /**
     * A script page has no user agent, cache or back history of its own; its engine loads the page.
     */
    @Override
    public void prepare() {
        setLoaded(false);
    }

    @Override
    public void setUserAgent(String userAgent) {
    }

    @Override
    public void setCacheMode(int cacheMode) {
    }

    @Override
    public void setLoadPolicy(int policy) {
    }

    @Override
    public void setHistoryPolicy(int policy) {
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    @Override
    public int convertPixel(int pixel) {
        // Divides by scale and truncates: 101 px at scale 2 gives 50.
        return (int) (pixel / scale);
    }

    @Override
    public String toString() {
        // Tags the frame with its url and identity hash, so two frames with the same url can still
        // be told apart in logs.
        return "frame[" + getFrameUrl() + "]@" + Integer.toHexString(hashCode());
    }

}
