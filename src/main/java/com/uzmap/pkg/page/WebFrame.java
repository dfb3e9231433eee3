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
import com.evdavex.core.MainThread;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.FrameConfig;
import com.uzmap.pkg.uzcore.FrameSource;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.UnitConverter;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.events.EventManager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshCallback;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.util.ViewUtils;
import com.uzmap.pkg.uzcore.uzmodule.ModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.ModuleContainer;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.event.RefreshHeaderOptions;
import com.uzmap.pkg.uzcore.webview.FocusTarget;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.Map;

public class WebFrame extends FrameLayout implements FrameWebView {

    /**
     * From API level 21 the MIME type carries the charset.
     */
    public static final String HTML_MIME_TYPE = Build.VERSION.SDK_INT >= 21 ? "text/html; charset=UTF-8"
            : "text/html";

    private static float scale = UnitConverter.density;

    /**
     * Minimum scroll step in pixels, 1.5 dp rounded down.
     */
    private static int scrollThreshold = (int) (1.5F * scale);

    private FullListener fullListener;

    private RefreshFrameView pageInfo;

    private EventManager eventHandler;

    private ModuleBridge moduleBridge;

    private ModuleContainer moduleContainer;

    private WebViewProvider webViewProvider;

    private FocusTarget frameListener;

    private boolean appeared;
    private boolean disappeared;

    private boolean loading;
    private boolean loaded;
    protected String frameUrl;
    private String pageTitle;

    private long lastScrollTime = SystemClock.uptimeMillis();

    private boolean destroyed = false;

    private boolean scrolled;

    /**
     * 单位像素
     */
    private int threshold;

    private void setThreshold(int px) {
        // 需要转成像素单位
        this.threshold = UnitConverter.dpToPx(px);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean overBottom;

    private boolean interceptTouch;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an intercepting child, touch handling is the stock FrameLayout behaviour.
        if (!interceptTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // When a child was added with the intercept flag, events the layout does not intercept
            // are still fed to this view's own onTouchEvent so it sees the gesture alongside the
            // child.
            boolean intercept = super.onInterceptTouchEvent(ev);
            if (!intercept) {
                onTouchEvent(ev);
            }
            return intercept;
        }
    }

    private int frameType;

    @Override
    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public WebFrame(int frameType, Context context, FullListener fullListener) {
        super(context);
        this.fullListener = fullListener;
        this.frameType = frameType;
        this.eventHandler = new EventManager(context);
    }

    @Override
    public boolean setTransparent(boolean transparent) {
        if (isDestroyed()) {
            return false;
        }

        return false;
    }

    @Override
    public void goBackOrForward(int steps) {

    }

    @Override
    public void reload() {
    }

    @Override
    public void goBack() {

    }

    @Override
    public void setOnTop(boolean onTop) {
    }

    @Override
    public void setPullable(boolean pullEnabled) {
    }

    @Override
    public FocusTarget getFrameListener() {
        return frameListener;
    }

    @Override
    public void setFrameListener(FocusTarget frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public boolean setInteractive(boolean interactive) {
        if (isDestroyed()) {
            return false;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean dispatchEventFlag(String eventType, Object param) {

        // If the event manager handles the event, the appear and disappear flags are left
        // untouched.
        if (eventHandler.dispatch(eventType, param)) {
            return true;
        }

        // Remembered so that a listener registered after the page already appeared still gets the
        // appear event in handleEvent.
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
    public void handleEvent(ModuleEvent ee) {
        // Consumed events and calls after destroy, which clears fullListener, are ignored.
        if (fullListener == null || ee.isConsumed()) {
            return;
        }

        // Events the listener handles itself are not registered here.
        if (fullListener.handleEvent(ee)) {
            return;
        }

        // 注册事件
        eventHandler.register(ee);

        if (Events.isViewAppear(ee.name)) {
            if (appeared) {
                // 事件注册后如果页面已经显示过
                dispatchEventFlag("viewappear", null);
            }
        } else if (Events.isViewDisappear(ee.name)) {
            // 页面已经消失过
        } else if (Events.isScrollToBottom(ee.name)) {
            // 注册滚动条触底事件
            setThreshold(ee.getInt("threshold"));
        }
    }

    @Override
    public void handleEventResponse(ModuleEvent ee) {
        // Unregistration happens only when the listener does not take the response itself; with no
        // listener nothing is unregistered.
        if (fullListener != null && !fullListener.handleEventResponse(ee)) {
            // 取消注册事件
            eventHandler.unregister(ee.name);
        }
    }

    @Override
    public boolean consumeEvent(Events.Event eventDef) {
        return eventHandler.consume(eventDef);
    }

    @Override
    public void setBounce(boolean bounceEnabled) {
    }

    @Override
    public FullListener getFullListener() {
        return fullListener;
    }

    @Override
    public String getCurrentUrl() {
        return getFrameUrl();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public final void markDestroyed() {
        this.destroyed = true;
    }

    @Override
    public void setLoadingUrl(String url) {
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public String getModuleByName(String name) {
        return moduleBridge.getModule(name);
    }

    @Override
    public Object callModule(String pluginName, String method, UZModuleContext moduleContext) {
        return moduleBridge.invoke(pluginName, method, moduleContext);
    }

    @Override
    public boolean isTransparent() {
        return ViewUtils.isTransparent(this);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void clearState() {
    }

    @Override
    public void bindSource(FrameSource frameSource, String jsName) {

    }

    @Override
    public boolean isCovered() {
        return false;
    }

    @Override
    public void setPageInfo(RefreshFrameView callback) {
        this.pageInfo = callback;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return false;
    }

    @Override
    public int getEdgeOffset(int edge) {

        // Offsets are read from the parent's bounds, or from this view when detached; an edge
        // other than the four Gravity values gives 0.
        View parent = (View) getParent();
        if (parent == null) {
            parent = this;
        }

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

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public void initModuleBridge() {
        // getPageConfig returns null after destroy, so this must run on a live frame.
        PageConfig config = getPageConfig();
        boolean requireBridge = config.requireBridge;
        String extra = config.getExtra();
        moduleBridge = new ModuleBridge(this);
        moduleBridge.init(requireBridge, extra);
    }

    @Override
    public void refreshComplete() {
        // The parent is cast without a type check, so it must implement RefreshCallback when
        // attached; a null parent is a no-op.
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.refreshComplete();
        }
    }

    @Override
    public void forceRefresh() {
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.forceRefresh();
        }
    }

    @Override
    public void setRefreshHeader(RefreshHeaderOptions options, boolean enabled) {
        RefreshCallback callback = (RefreshCallback) getParent();
        if (callback != null) {
            callback.setRefreshHeader(options, enabled);
        }
    }

    @Override
    public void addFrameView(View view, ViewGroup.LayoutParams layoutParams, String nodeId,
            boolean storeRef, boolean checkNodeId) {
        if (isDestroyed()) {
            return;
        }

        fullListener.addFrameView(view, layoutParams, nodeId, storeRef, checkNodeId);
    }

    @Override
    public void addViewWithFlag(View view, boolean interceptTouch) {
        this.addView(view);
        if (interceptTouch) {
            this.interceptTouch = interceptTouch;
        }
    }

    @Override
    public void removeFrameView(View view) {
        if (isDestroyed()) {
            return;
        }

        fullListener.removeFrameView(view);
    }

    @Override
    public String getFrameUrl() {
        return frameUrl;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public boolean isChildFrame() {
        // frameType 0 is the root frame, 1 the main frame and 3 a popup frame; every non-zero type
        // counts as a child frame.
        return frameType != 0;
    }

    @Override
    public boolean isMainFrame() {
        return frameType == 1;
    }

    @Override
    public boolean isRootFrame() {
        return frameType == 0;
    }

    @Override
    public boolean isPopupFrame() {
        return frameType == 3;
    }

    @Override
    public View findView(String nodeId) {
        View foundView = null;
        // An empty id resolves to the parent (or this view), an id starting with "#" is looked up
        // among children with the "#" removed, and anything else is delegated to the listener.
        if (StringUtils.isEmpty(nodeId)) {
            foundView = (View) getParent();
            if (foundView == null) {
                foundView = this;
            }
        } else if (nodeId.startsWith("#")) {
            String fixId = nodeId.substring(1);
            foundView = findChildById(fixId);
        } else {
            foundView = fullListener.findView(nodeId);
        }

        return foundView;
    }

    @Override
    public String getWindowName() {
        if (isDestroyed()) {
            return null;
        }

        return fullListener.getWindowName();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public WebContentProvider getContentProvider() {
        return null;
    }

    @Override
    public FrameConfig getFrameConfig() {
        return null;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public WebViewProvider getWebViewProvider() {
        if (webViewProvider == null) {
            webViewProvider = new WebViewProvider(this);
        }
        return webViewProvider;
    }

    @Override
    public void setSwipeEnabled(boolean swipeEnabled) {
    }

    @Override
    public void setFocusEnabled(boolean enabled) {

    }

    @Override
    public boolean postDelayedOrMain(Runnable action, long delay) {
        // When this view is on screen the action goes to its own queue; otherwise it is posted to
        // the main thread, since an unshown view's queue may not run it. Always returns true.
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
    public int getViewHeight() {
        return fullListener.getViewHeight();
    }

    public UZWidgetInfo getWidgetInfo() {
        if (isDestroyed()) {
            return null;
        }

        return fullListener.getPageConfig().getWidgetInfo();
    }

    @Override
    public int getViewWidth() {
        return fullListener.getViewWidth();
    }

    @Override
    public boolean scrollByAmount(int dx, int dy) {
        if (isDestroyed()) {
            return false;
        }

        super.scrollBy(dx, dy);
        invalidate();
        return true;
    }

    @Override
    public boolean scrollToPosition(int l, int t) {
        if (isDestroyed()) {
            return false;
        }

        super.scrollTo(l, t);
        invalidate();
        return true;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    /**
     * Never returns null; an empty string stands for a destroyed frame or no title.
     */
    private String pageTitle() {
        if (isDestroyed()) {
            return "";
        }

        return pageTitle != null ? pageTitle : "";
    }

    @Override
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // With touches ignored the event manager is bypassed but the event is still dispatched
            // normally.
            if (eventHandler.isTouchIgnored()) {
                return super.dispatchTouchEvent(ev);
            }

            eventHandler.onTouch(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void checkScrollToBottom() {
        // Nothing is done, and the timer is not updated, unless a page has registered for the
        // bottom-scroll event.
        if (!eventHandler.isScrollToBottomRegistered()) {
            return;
        }

        long curTime = SystemClock.uptimeMillis();
        long duration = curTime - lastScrollTime;
        lastScrollTime = curTime;
        // Debounce: repeated calls less than 260 ms apart are swallowed, and every call resets the
        // timer, so continuous scrolling at the bottom never fires until it pauses for longer than
        // 260 ms.
        if (duration > 260) {
            dispatchEventFlag("scrolltobottom", (Object) null);
        }
    }

    public void notifyEvent(int eventId, int progress, String url, String message) {
        if (isDestroyed()) {
            return;
        }

        fullListener.notifyEvent(getFrameUrl(), eventId, progress, url, message);
    }

    @Override
    public void destroy() {
        // Destroy runs once; later calls return immediately.
        if (isDestroyed()) {
            return;
        }

        // Events are released and the view detached before the bridge and listener are dropped,
        // because later calls guarded by isDestroyed read fullListener.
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
        // The destroyed flag is set last, so the steps above still run with the frame considered
        // live.
        markDestroyed();
    }

    @Override
    public void resumeTimers() {
    }

    @Override
    public void evaluate(String function, ValueCallback callback) {
    }

    @Override
    public void clearCache(boolean includeDisk) {
    }

    @Override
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

    @Override
    public void loadData(String data, String mimeType, String encoding) {
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
    }

    /**
     * @param url 可以是网络路径, 本地路径
     */
    public void handleUrl(String url) {
        if (isDestroyed()) {
            return;
        }
    }

    public void setNetworkUrl(boolean net) {

    }

    @Override
    public void loadPage(String url, StringMap params) {
        // Empty URLs are ignored. Any URL starting with "http", including "https", is treated as a
        // network URL.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http")) {
            setNetworkUrl(true);
        } else {
            setNetworkUrl(false);
        }

        // Without params the URL goes to handleUrl; with params the start page, when given, is
        // hidden first and then the URL is loaded with them.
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

    @Override
    public void loadHtml(String baseUrl, String html, String encoding) {
        // Empty HTML is ignored; a base URL chooses loadHtmlWithBase, otherwise the data is loaded
        // as HTML in UTF-8.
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
    public void loadUrl(String url, Map<String, String> headers) {
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (!eventHandler.isScrollToBottomRegistered()) {
            return;
        }

        // A clamped vertical over-scroll with a positive offset means the view is already pinned
        // at its lower limit, so the bottom check runs at once and the threshold arithmetic below
        // is skipped.
        boolean reverse = clampedY && scrollY > 0;

        overBottom = reverse;
        if (reverse) {
            checkScrollToBottom();
            return;
        }

        // getContentHeight is scaled by density before comparing with pixel heights; here it
        // always returns 0, so contentHeight is 0 and thresHeight is the negated threshold.
        int contentHeight = (int) (scale * getContentHeight());
        int thresHeight = contentHeight - threshold;
        int maxSpan = getHeight() + scrollY;
        // onCeil is true when the scroll advanced by no more than scrollThreshold pixels and the
        // bottom edge is not exactly at the content end; such small moves do not count as reaching
        // the bottom. With density 2.0 the step limit is 3 px.
        boolean onCeil = scrollY - lastScrollY <= scrollThreshold
                && maxSpan != contentHeight;
        lastScrollY = scrollY;
        // Fires when the visible bottom (height plus scrollY) is within threshold pixels of the
        // content end, e.g. content 2000 px, threshold 100 px, height 800 px: scrollY of 1200 or
        // more qualifies.
        if (maxSpan >= thresHeight && !onCeil) {
            checkScrollToBottom();
        }
    }

    private int lastScrollY;

    @Override
    public void onPageFinished(String url, boolean jsInjected) {

        setLoading(true);
        fullListener.onPageFinished(this, url, jsInjected);
        // Event ids passed to notifyEvent: 0 started, 1 progress, 2 finished, 3 URL changed, 4
        // load.
        notifyEvent(2, 100, null, url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon, boolean jsInjected) {

        // A page start clears the error flag, every registered event and the module cache, so
        // handlers from the previous page do not leak into the new one.
        setLoading(false);
        // 首先清除错误标记
        setScrolled(false);
        // 清除所有事件注册标记
        eventHandler.clear();
        // 清除模块缓存
        moduleBridge.clear();
        fullListener.onPageStarted(this, url, favicon, jsInjected);
        notifyEvent(0, 0, null, url);
    }

    @Override
    public void onPageUrlChanged(String url) {
        if (fullListener == null) {
            return;
        }
        fullListener.onPageUrlChanged(this, url);
        notifyEvent(3, -1, url, null);
    }

    @Override
    public void notifyLoadEvent(String url) {
        notifyEvent(4, 0, null, url);
    }

    @Override
    public void onProgress(int progress) {
        fullListener.onProgress(this, progress);
        notifyEvent(1, progress, null, null);
        // Reaching 100% progress is treated as page finished, passing the page title where a URL
        // is expected.
        if (100 == progress) {
            String pageTitle = pageTitle();
            onPageFinished(pageTitle, PathUtils.isLocalUrl(pageTitle));
        }
    }

    @Override
    public void setPageVisible(String root, boolean reboot) {

    }

    @Override
    public void onReceivedError(String url, int errorCode, CharSequence errorMsg) {
        // 页面加载失败
        setScrolled(true);
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public RefreshFrameView getPageInfo() {
        return pageInfo;
    }

    @Override
    public void setHeaderVisible(boolean visible) {

    }

    @Override
    public int getWidthDp() {
        return UnitConverter.pxToDp(getWidth());
    }

    @Override
    public int getHeightDp() {
        return UnitConverter.pxToDp(getHeight());
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public PageConfig getPageConfig() {
        if (isDestroyed()) {
            return null;
        }

        return fullListener.getPageConfig();
    }

    @Override
    public ModuleContainer getGlobalModule() {
        if (isDestroyed()) {
            return null;
        }

        return fullListener.getGlobalModule();
    }

    @Override
    public void setModuleContainer(ModuleContainer moduleContainer) {
        this.moduleContainer = moduleContainer;
    }

    @Override
    public ModuleContainer getModuleContainer() {
        if (isDestroyed()) {
            return null;
        }

        // With no container set a fresh empty container is returned on each call, so changes to it
        // are not kept.
        return moduleContainer == null ? new ModuleContainer(null) : moduleContainer;
    }

    @Override
    public String getPageTitle() {
        return pageTitle();
    }

    @Override
    public boolean isScrolled() {
        return scrolled();
    }

    @Override
    public String toString() {
        return "frame[" + getFrameUrl() + "]@" + Integer.toHexString(hashCode());
    }

}
