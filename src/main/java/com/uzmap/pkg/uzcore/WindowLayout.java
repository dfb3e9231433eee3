/*
 * Each window is created through ViewFactory, wrapped in a refresh view, pushed onto the windows
 * list, which is ordered bottom to top, and registered with ModuleManager; destroyFrame undoes
 * each of these steps. Frames report back through the FullListener callbacks, and windowOf maps a
 * reporting frame to its window, whether it is that window's main frame or a child frame. Window
 * methods that modules send by code pass through a per-frame FrameModuleHost, which runs them on
 * the main thread through invokeModuleMethod. API calls go to a per-frame ApiDispatcher cached in
 * apis.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evdavex.api.ApiCall;
import com.evdavex.api.ApiDispatcher;
import com.evdavex.core.MainThread;
import com.evdavex.io.PathUtils;
import com.evdavex.mam.model.UpdateItem;
import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.drawable.Options;
import com.uzmap.pkg.uzcore.drawable.StateDrawable;
import com.uzmap.pkg.uzcore.events.FrameEntry;
import com.uzmap.pkg.uzcore.events.FrameHost;
import com.uzmap.pkg.uzcore.drawable.WindowBars;
import com.uzmap.pkg.uzcore.events.FramePager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.PageEntry;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.external.LoadingView;
import com.uzmap.pkg.uzcore.external.handler.ExternalHandler;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModule;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;
import com.uzmap.pkg.uzcore.uzmodule.model.AnimationRequest;
import com.uzmap.pkg.uzcore.uzmodule.model.CallbackConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.ContentHost;
import com.uzmap.pkg.uzcore.uzmodule.model.Feature;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.Translation;
import com.uzmap.pkg.uzcore.uzmodule.params.RotationAnimation;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowAnimation;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowLayer;
import com.uzmap.pkg.uzcore.widget.WidgetModel;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The window host of the activity: a stack of windows, each a web frame in its frame view, with
 * the root window at the bottom. It opens, closes and finds windows and the frames and views
 * attached to them by name, runs the window methods that modules ask for by code, fires the page
 * events of windows coming and going, and hands pages the script bootstrap once they have loaded.
 */
public class WindowLayout extends FrameLayout implements FullListener {

    /** Window method codes (invokeModuleMethod / ModuleHost.sendMessage). */
    public static final int CLOSE_WINDOW = 12;
    /**
     * These codes are compared in invokeModuleMethod. Any other code is logged and gets no answer.
     */
    public static final int SHOW_LOADING = 34;
    public static final int HIDE_LOADING = 35;
    public static final int SHOW_TOAST = 67;
    public static final int OPEN_WINDOW = 112;
    public static final int SWITCH_TAB = 114;
    public static final int RELAUNCH = 126;

    public static final String ROOT = "root";

    private final Activity activity;
    private final UZWidgetInfo widgetInfo;
    private final WidgetModel widgetModel;
    private final PageConfig pageConfig;
    /**
     * The module object handed out by getModule, built around this layout.
     */
    private final UzModule module = new UzModule(this);
    /**
     * Index 0 is the root, meaning the first window opened, and the last entry is the top. Only
     * bringToTop reorders the list. closeWindow never removes index 0, so only dispose takes the
     * root away.
     */
    private final List<Window> windows = new ArrayList<>();
    /**
     * Views registered by name through attachView, addViewToWindow, addWindowLayer,
     * registerHandler and registerFilter. findViewByName checks this map before it checks the
     * frames. destroyFrame and removeViewFromWindow drop entries by value, not by name.
     */
    private final Map<String, View> namedViews = new HashMap<>();
    /**
     * One entry is appended each time a new window opens, and closing a window never removes one.
     * Bringing back an existing window adds nothing. getHistory hands out a copy.
     */
    private final List<PageEntry> history = new ArrayList<>();
    /**
     * One dispatcher per frame, made lazily in apiOf and dropped in destroyFrame.
     */
    private final Map<FrameWebView, ApiDispatcher> apis = new HashMap<>();
    /** Frames whose window has closed. */
    private final Set<FrameWebView> closed = Collections.newSetFromMap(new WeakHashMap<FrameWebView, Boolean>());
    /**
     * Created on the first SHOW_LOADING and reused for every later one.
     */
    private LoadingView loadingView;
    /**
     * Given to each window's view as the window opens. setPageStateHolder only changes which state
     * later windows receive. dispose closes whichever state is held at that time.
     */
    private PageState pageState = new PageState();
    /**
     * Told the window's name when a window opens or closes.
     */
    private FrameListener frameListener;
    /**
     * Only isActive reads this flag.
     */
    private boolean closing;

    /**
     * One window: its name, the frame that shows its page, the view that frame sits in, the page
     * parameters handed to the page, and the child frames opened in it.
     */
    private static final class Window {
        final String name;
        final FrameWebView frame;
        final RefreshFrameView view;
        final String pageParam;
        /**
         * Child frames by name. openFrame reuses a name by loading the new url into the existing
         * frame.
         */
        final Map<String, FrameWebView> frames = new HashMap<>();
        /**
         * The window's current url. It is updated on page start, page ready, setUrl and relaunch,
         * so it can differ from the url in history.
         */
        String url;
        String title;
        /**
         * Cleared whenever the main frame starts loading a page, so that each finished load on top
         * fires "viewappear" once.
         */
        boolean appeared;

        Window(String name, FrameWebView frame, RefreshFrameView view, String url, String pageParam) {
            this.name = name;
            this.frame = frame;
            this.view = view;
            this.url = url;
            this.pageParam = pageParam;
        }
    }

    public WindowLayout(Activity activity, UZWidgetInfo widgetInfo) {
        super(activity);
        this.activity = activity;
        this.widgetInfo = widgetInfo;
        this.widgetModel = new WidgetModel(widgetInfo);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The page config takes the screen size and density at construction. getWindowWidth and
        // getWindowHeight fall back to it before layout.
        this.pageConfig = new PageConfig(widgetInfo, metrics.widthPixels, metrics.heightPixels, metrics.density,
                Color.WHITE, widgetInfo.rootPath);
        // Used as the refresh view's title for new windows, and as getTitle's fallback.
        this.pageConfig.title = widgetInfo.name;
        setBackgroundColor(Color.WHITE);
    }

    // ---- windows

    /**
     * Opens a window over the others (the first one opened is the root window) and loads url in
     * its frame; a relative url resolves against the app's page folder. An open window of the
     * same name is brought back instead.
     */
    public FrameWebView openWindow(String name, String url, String pageParam) {
        // A window that already has this name is brought back without reloading, so the url and
        // pageParam passed in are ignored and no history entry is added.
        Window existing = findWindow(name);
        if (existing != null) {
            bringToTop(existing);
            return existing.frame;
        }
        String fullUrl = resolveUrl(url);
        // Type 0. A url ending in ".js" gets a script frame instead of a web frame.
        FrameWebView frame = ViewFactory.createFrame(getContext(), this, 0, name, fullUrl);
        RefreshFrameView view = ViewFactory.createRefreshView(getContext(), frame, pageConfig.title);
        view.setPageState(pageState);
        Window window = new Window(name, frame, view, fullUrl, pageParam);
        // Taken before the add, so it is the window that is about to be covered.
        Window previous = top();
        windows.add(window);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ModuleManager.getInstance(activity).addFrame(frame);
        history.add(new PageEntry(name, fullUrl));
        // The covered page hears "viewdisappear" right away. The new page's "viewappear" waits for
        // onPageFinished.
        if (previous != null) {
            previous.frame.onFrameEvent("viewdisappear", null);
        }
        frame.loadFrameUrl(fullUrl, null);
        if (frameListener != null) {
            frameListener.onFrameStart(name);
        }
        return frame;
    }

    private String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        url = PathResolver.resolve(url, widgetInfo);
        return url.contains(":") || widgetInfo.rootPath == null ? url : PathUtils.resolve(widgetInfo.rootPath, url);
    }

    private Window top() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /**
     * Compares names one by one and returns the first match from the bottom of the stack.
     */
    private Window findWindow(String name) {
        for (Window window : windows) {
            if (window.name.equals(name)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Null for a frame whose window has already been removed from the list, as well as for a frame
     * that was never opened here.
     */
    private Window windowOf(FrameWebView frame) {
        for (Window window : windows) {
            if (window.frame == frame || window.frames.containsValue(frame)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Moves the window both in the list and in z-order. When it is already on top, nothing
     * happens, not even events. The old top hears "viewdisappear" first, then the raised window
     * hears "viewappear".
     */
    private void bringToTop(Window window) {
        Window previous = top();
        if (previous == window) {
            return;
        }
        windows.remove(window);
        windows.add(window);
        window.view.bringToFront();
        previous.frame.onFrameEvent("viewdisappear", null);
        window.frame.onFrameEvent("viewappear", null);
    }

    /**
     * Closes the named window (the top one when name is null); the root window stays.
     * The window under it is shown again and gets "viewappear".
     */
    public boolean closeWindow(String name) {
        // With a null name and only the root left, top() is the root, so the call returns false.
        // The same happens for an unknown name.
        Window window = name == null ? top() : findWindow(name);
        if (window == null || windows.indexOf(window) == 0) {
            return false;
        }
        // Only a window that was on top uncovers another one. Closing a window lower in the stack
        // leaves the visible page unchanged, so no "viewappear" is sent.
        boolean wasTop = window == top();
        windows.remove(window);
        // Child frames are torn down before their container view is removed and before the
        // window's own frame goes.
        for (FrameWebView child : window.frames.values()) {
            destroyFrame(child);
        }
        removeView(window.view);
        destroyFrame(window.frame);
        if (frameListener != null) {
            frameListener.onFrameStop(window.name);
        }
        if (wasTop && top() != null) {
            top().frame.onFrameEvent("viewappear", null);
        }
        return true;
    }

    /**
     * Undoes everything openWindow or openFrame registered. The frame is added to closed so that a
     * later CLOSE_WINDOW from it is ignored. Being a weak set, closed loses entries once frames
     * are collected.
     */
    private void destroyFrame(FrameWebView frame) {
        ModuleManager.getInstance(activity).removeFrame(frame);
        apis.remove(frame);
        closed.add(frame);
        // Removes every name mapped to this frame's view, not just the first one.
        namedViews.values().removeAll(Collections.singleton(frame.getView()));
        frame.destroy();
    }

    /** Closes every window but the root. */
    private void closeToRoot() {
        // Ends because closeWindow(null) always succeeds while the top is not the root, and each
        // success shrinks the list by one.
        while (windows.size() > 1) {
            closeWindow(null);
        }
    }

    /**
     * Opens a child frame named name over the page of the window that frame belongs to.
     */
    public FrameWebView openFrame(FrameWebView parent, String name, String url, ViewGroup.LayoutParams params) {
        // The parent may be a window's main frame or one of its children. Either way, the new
        // child goes into that window's view, so it is covered, raised and closed together with
        // that window.
        Window window = windowOf(parent);
        if (window == null) {
            return null;
        }
        String fullUrl = resolveUrl(url);
        FrameWebView child = window.frames.get(name);
        // An existing child keeps its view and layout. The params passed in are only used when the
        // frame is first created.
        if (child == null) {
            // Type 2 marks a child frame.
            child = ViewFactory.createFrame(getContext(), this, 2, name, fullUrl);
            RefreshFrameView view = ViewFactory.createRefreshView(getContext(), child, name);
            window.view.addView(view, params);
            window.frames.put(name, child);
            ModuleManager.getInstance(activity).addFrame(child);
        }
        child.loadFrameUrl(fullUrl, null);
        return child;
    }

    /**
     * Walks windows from bottom to top. Each window's own name is checked before its children, and
     * the first match wins.
     */
    public FrameWebView getFrame(String name) {
        for (Window window : windows) {
            if (window.name.equals(name)) {
                return window.frame;
            }
            FrameWebView child = window.frames.get(name);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The back key: the page takes it when it listens for "keyback", then the frame's own
     * history, then the top window closes. False when only the root page is left.
     */
    public boolean onBackPressed() {
        // At the root, handleKeyCode ends in closeWindow refusing, so the result is false and the
        // activity can handle the key.
        Window window = top();
        return window != null && handleKeyCode(window.frame, KeyEvent.KEYCODE_BACK);
    }

    // ---- window methods by code

    @Override
    public void invokeModuleMethod(int method, FrameWebView webView, UZModuleContext context) {
        switch (method) {
            case CLOSE_WINDOW:
                // The calling page's window closes (the top one when the caller never had one;
                // nothing when it has closed already), then the windows on top, up to delta in all.
                Window caller = windowOf(webView);
                // A frame from a closed window changes nothing here. It still falls through to the
                // success answer below.
                if (caller == null && closed.contains(webView)) {
                    break;
                }
                // Always closes at least one window. For example, a caller "b" in the stack root,
                // a, b, c with delta 3 closes b, then c, then a. The loop stops early once
                // closeWindow refuses, which happens at the root.
                int delta = Math.max(1, context.optInt("delta", 1));
                for (int i = 0; i < delta && closeWindow(i == 0 && caller != null ? caller.name : null); i++) {
                    // each further pass closes the window on top
                }
                break;
            case OPEN_WINDOW:
                // Without a name, the url doubles as the window's name.
                String name = context.optString("name", null);
                String url = context.optString("url");
                FrameWebView opened = openWindow(name != null ? name : url, url, context.optString("pageParam", null));
                // Window bars are set up from the same call's parameters, on the opened frame's
                // refresh view.
                WindowBars.attach(opened.getListener(), opened, context);
                break;
            case RELAUNCH:
            case SWITCH_TAB:
                // Both codes close to the root. When a url is given, the root's stored url changes
                // and the root reloads. The root's pageParam and the history stay as they were.
                closeToRoot();
                Window root = top();
                if (root != null && !context.isNull("url")) {
                    root.url = resolveUrl(context.optString("url"));
                    root.frame.loadFrameUrl(root.url, null);
                }
                break;
            case SHOW_LOADING:
                // Created once. Bringing it to the front on every show keeps it above windows
                // opened since.
                if (loadingView == null) {
                    loadingView = new LoadingView(getContext());
                    addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                loadingView.bringToFront();
                loadingView.show(context.optString("text", ""), context.optString("title", ""));
                loadingView.start();
                break;
            case HIDE_LOADING:
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                break;
            case SHOW_TOAST:
                // The title falls back to msg. A duration over 2000 ms shows a long toast, so the
                // 1500 ms default is short and 3000 ms is long.
                Toast.makeText(getContext(), context.optString("title", context.optString("msg")),
                        context.optInt("duration", 1500) > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                break;
            default:
                // Returns before the success answer, so an unknown code leaves the caller without
                // a reply.
                Logger.warn("unknown window method " + method);
                return;
        }
        context.success(new JSONObject(), false);
    }

    /**
     * The module host of one frame's API calls: the window methods they send run for that frame,
     * and answer in it.
     */
    private final class FrameModuleHost implements ModuleHost {
        private final FrameWebView frame;

        FrameModuleHost(FrameWebView frame) {
            this.frame = frame;
        }

        @Override
        public void sendMessage(final int code, String json) {
            // The call context is built on the sending thread, and the window method then runs on
            // the main thread, where the views may be touched.
            final UZModuleContext context = UZModuleContext.fromCall(json, frame);
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    invokeModuleMethod(code, frame, context);
                }
            });
        }

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public UZWidgetInfo getWidgetInfo() {
            return widgetInfo;
        }

        @Override
        public void runOnUiThreadDelay(Runnable task, long delay) {
            // Delayed work goes to the main thread through MainThread.
            MainThread.postDelayed(task, delay);
        }
    }

    /**
     * The built-in API: the router of the calling frame finds the module by the call's
     * apiMethodName. A synchronous call returns its value; others run on the main thread and
     * answer through their callback.
     */
    @Override
    public ModuleResult invokeApi(UZModuleContext call, boolean sync) {
        // The calling frame picks its dispatcher, so each frame's calls use their own
        // FrameModuleHost.
        final ApiCall apiCall = new ApiCall(call.getJSONContext(), call.getWebView(), call.getCallbackId());
        final ApiDispatcher api = apiOf((FrameWebView) call.getWebView());
        if (sync) {
            // A synchronous call runs on the calling thread and returns its value directly.
            return api.invokeSync(apiCall);
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                api.dispatch(apiCall);
            }
        });
        // Asynchronous calls return null here and answer through the call's callback id.
        return null;
    }

    private ApiDispatcher apiOf(FrameWebView frame) {
        ApiDispatcher api = apis.get(frame);
        if (api == null) {
            api = new ApiDispatcher(new FrameModuleHost(frame), this);
            apis.put(frame, api);
        }
        return api;
    }

    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    // ---- page callbacks

    @Override
    public void onReceivedError(String url, int line, int level, String message, String source) {
        Logger.log(level, source + ":" + line + " " + message + " (" + url + ")");
    }

    @Override
    public void onPageStarted(FrameWebView webView, String url, Bitmap favicon, boolean network) {
        // Only a window's main frame updates the window's url and appear flag. Page starts in
        // child frames are ignored.
        Window window = windowOf(webView);
        if (window != null && window.frame == webView) {
            window.url = url;
            window.appeared = false;
        }
    }

    @Override
    public void onPageFavicon(FrameWebView webView, String url, Bitmap icon, boolean flag) {
        Window window = windowOf(webView);
        if (window != null && window.frame == webView) {
            // The favicon is kept as the window view's tag.
            window.view.setTag(icon);
        }
    }

    /**
     * A loaded page gets the script bootstrap (with its page parameters), and a window's page
     * on top gets "viewappear".
     */
    @Override
    public void onPageFinished(FrameWebView webView, String url, boolean flag) {
        Window window = windowOf(webView);
        if (pageConfig.requireBridge) {
            // Page parameters go only to a window's main frame. Child frames and frames with no
            // window get the full script instead.
            String pageParam = window != null && window.frame == webView ? window.pageParam : null;
            webView.evaluate(pageParam != null ? ApiScript.getInstance().buildCallScript(pageParam)
                    : ApiScript.buildFullScript(), null);
        }
        // The page has to be the main frame of the top window and must not have appeared yet
        // during this load. A page that finishes loading under another window stays silent.
        if (window != null && window == top() && window.frame == webView && !window.appeared) {
            window.appeared = true;
            webView.onFrameEvent("viewappear", null);
        }
    }

    @Override
    public void onProgressChanged(FrameWebView webView, int progress) {
        RefreshFrameView view = webView.getListener();
        if (view != null) {
            view.setProgress(progress);
        }
    }

    @Override
    public PageConfig getPageConfig() {
        return pageConfig;
    }

    @Override
    public int getWindowWidth() {
        // Before the first layout, the width is 0, so the screen width from the page config stands
        // in.
        return getWidth() > 0 ? getWidth() : pageConfig.width;
    }

    @Override
    public int getWindowHeight() {
        return getHeight() > 0 ? getHeight() : pageConfig.getHeight();
    }

    @Override
    public ModuleManager getModuleManager() {
        return ModuleManager.getInstance(activity);
    }

    @Override
    public WidgetModel getWidgetModel() {
        return widgetModel;
    }

    @Override
    public UzModule getModule() {
        return module;
    }

    /** Page timings are recorded under the app's id. */
    @Override
    public String getCacheKey() {
        return widgetInfo.id;
    }

    @Override
    public void addChildView(View view) {
        addView(view);
    }

    @Override
    public void notifyEvent(String frameName, int mode, int progress, String url, String title) {
        // Only mode 0 with a title renames a window, and only names of windows match here, not
        // names of child frames. getTitle reads the stored title.
        Window window = findWindow(frameName);
        if (window != null && title != null && mode == 0) {
            window.title = title;
        }
        Logger.debug("native", "frame " + frameName + " state " + mode + " " + progress + " " + url);
    }

    @Override
    public void onPageReady(FrameWebView webView, String url) {
        Window window = windowOf(webView);
        if (window != null && window.frame == webView) {
            window.url = url;
        }
    }

    /** Page events are kept by the frame's own event manager. */
    @Override
    public boolean handleModuleEvent(ModuleEvent event) {
        // False leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean handleModuleEventDone(ModuleEvent event) {
        return false;
    }

    // ---- frame host (the window on top)

    @Override
    public boolean attachView(String name, FrameWebView wv) {
        // A name that is already taken is overwritten with the new view.
        namedViews.put(name, wv.getView());
        return true;
    }

    @Override
    public boolean bindView(String name, FrameWebView wv) {
        return attachView(name, wv);
    }

    @Override
    public boolean detachView(String name, FrameWebView wv) {
        // Removes by name only, whatever frame is passed.
        return namedViews.remove(name) != null;
    }

    @Override
    public boolean replaceView(String name, FrameWebView wv) {
        // Returns whether the name was taken before it was overwritten.
        boolean had = namedViews.containsKey(name);
        attachView(name, wv);
        return had;
    }

    @Override
    public String getUrl() {
        Window window = top();
        return window != null ? window.url : null;
    }

    @Override
    public void setUrl(String url) {
        Window window = top();
        if (window != null) {
            // Only stores the url. Nothing loads until load() is called.
            window.url = resolveUrl(url);
        }
    }

    @Override
    public void load() {
        Window window = top();
        if (window != null) {
            window.frame.loadFrameUrl(window.url, null);
        }
    }

    @Override
    public void reset() {
        closeToRoot();
    }

    @Override
    public boolean isTopPageFinished() {
        Window window = top();
        return window != null && window.frame.isPageFinished();
    }

    @Override
    public PageState getPageState() {
        return pageState;
    }

    /**
     * Views of windows that are already open keep the state they were given. isDestroyed and
     * isActive read the new one.
     */
    @Override
    public void setPageStateHolder(PageState state) {
        this.pageState = state;
    }

    @Override
    public void finishFrame() {
        // Closes the top window. The root stays.
        closeWindow(null);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        Window window = top();
        if (window != null) {
            window.frame.setInteractive(enabled);
        }
    }

    @Override
    public void recycle() {
        closeToRoot();
        namedViews.clear();
    }

    @Override
    public void release() {
        dispose();
    }

    /** The window on top loads its page again; an update item's files are then in place. */
    @Override
    public void loadWithCallback(boolean refreshAll, UpdateItem callback) {
        if (refreshAll) {
            // With refreshAll, the reload is handed to the module manager. Otherwise only the top
            // window reloads its stored url.
            ModuleManager.getInstance(activity).reload(null);
        } else {
            load();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void refresh() {
        Window window = top();
        if (window != null) {
            window.frame.reload();
        }
    }

    /** The activity is back: every open frame resumes, and its page gets "resume". */
    @Override
    public void onFrameStart() {
        // Pagers registered under a name resume their own frames, which are not in the windows
        // list.
        for (Window window : windows) {
            window.frame.resumeFrame();
            for (FrameWebView child : window.frames.values()) {
                child.resumeFrame();
            }
        }
        for (View view : namedViews.values()) {
            if (view instanceof FramePager) {
                ((FramePager) view).resumeFrames();
            }
        }
    }

    /** The activity leaves the screen: every open frame pauses, and its page gets "pause". */
    @Override
    public void onFrameStop() {
        for (Window window : windows) {
            window.frame.pauseFrame();
            for (FrameWebView child : window.frames.values()) {
                child.pauseFrame();
            }
        }
        for (View view : namedViews.values()) {
            if (view instanceof FramePager) {
                ((FramePager) view).pauseFrames();
            }
        }
    }

    @Override
    public void setFrameTag(Object key) {
    }

    @Override
    public String getTitle() {
        Window window = top();
        // Falls back to the app name set in the constructor.
        return window != null && window.title != null ? window.title : pageConfig.title;
    }

    @Override
    public boolean canHandle(Feature feature) {
        return isSupported(feature);
    }

    @Override
    public boolean isSupported(Feature feature) {
        // Only the "refresh" feature is supported.
        return "refresh".equals(feature.name);
    }

    @Override
    public void dispatchEventWithFlag(Events.Event event, boolean frameDispatcherFlag) {
        // Only the top window receives the event, and its children too when the flag is set.
        Window window = top();
        if (window != null) {
            window.frame.handleEvent(event);
            if (frameDispatcherFlag) {
                for (FrameWebView child : window.frames.values()) {
                    child.handleEvent(event);
                }
            }
        }
    }

    @Override
    public boolean consumeEvent(Events.Event event) {
        Window window = top();
        // Only the top window's main frame is asked, and its answer is the result.
        return window != null && window.frame.handleEvent(event);
    }

    @Override
    public String getFrameName() {
        Window window = top();
        return window != null ? window.name : null;
    }

    @Override
    public int getIndex() {
        // Returns -1 when no window is open.
        return windows.size() - 1;
    }

    @Override
    public boolean isDestroyed() {
        return pageState.isClosed();
    }

    @Override
    public boolean isActive() {
        // False while closing, after the page state is closed, or once the activity is finishing.
        return !closing && !pageState.isClosed() && !activity.isFinishing();
    }

    @Override
    public void setModuleContext(UZModuleContext moduleContext) {
        Window window = top();
        if (window != null) {
            // Pull-to-refresh options apply to the top window's view.
            window.view.setRefreshOptions(moduleContext, false);
        }
    }

    @Override
    public void setCallbackConfig(CallbackConfig callbackConfig) {
        // The callback config is kept as this layout's tag.
        setTag(callbackConfig);
    }

    @Override
    public void setContentHost(ContentHost contentHost) {
        // A view can have only one parent, so the layout leaves its old parent before it joins the
        // container. Nothing moves when it is already there or when no container is given.
        if (contentHost.container != null && getParent() != contentHost.container) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            contentHost.container.addView(this);
        }
    }

    /**
     * Hands a value to every open page, as the page event named what.
     */
    @Override
    public void pushValue(String what, Object value, boolean dumpParams) {
        if (dumpParams) {
            Logger.debug("native", "push " + what + " = " + value);
        }
        // The module manager delivers the value to the open pages.
        ModuleManager.getInstance(activity).sendNativeEvent(what, value);
    }

    @Override
    public void setInteractive(boolean enabled) {
        setEnabled(enabled);
        setTouchEnabled(enabled);
    }

    @Override
    public void setFrameConfig(FrameConfig frameConfig) {
        Window window = top();
        if (window != null) {
            // The frame fills the top window. A name already in use reloads that child frame.
            openFrame(window.frame, frameConfig.frameName, frameConfig.url,
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setCurrentIndex(int counter) {
        // The index counts windows from bottom to top. An index out of range is ignored. Raising a
        // window shifts the indexes of every window above it.
        if (checkIndex(counter)) {
            bringToTop(windows.get(counter));
        }
    }

    @Override
    public FrameHost findHost(String name) {
        // Every open window shares this one layout as its host.
        return findWindow(name) != null ? this : null;
    }

    @Override
    public RefreshFrameView getFrameView() {
        Window window = top();
        return window != null ? window.view : null;
    }

    @Override
    public boolean isSwipeBounce() {
        return pageConfig.bounceAllowed;
    }

    @Override
    public void startActivityFor(String className, Intent intent, String action) {
        // The target class is resolved within this app's package.
        intent.setClassName(activity, className);
        intent.setAction(action);
        activity.startActivity(intent);
    }

    @Override
    public void setEnabledWith(boolean status, String aniId) {
        setEnabled(status);
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public StateDrawable getStateHolder() {
        // Null unless the background is a StateDrawable.
        return getBackground() instanceof StateDrawable ? (StateDrawable) getBackground() : null;
    }

    @Override
    public boolean isValidIndex(int idx) {
        return checkIndex(idx);
    }

    @Override
    public void setClosing(boolean value) {
        closing = value;
    }

    @Override
    public boolean checkIndex(int index) {
        return index >= 0 && index < windows.size();
    }

    @Override
    public void addFeature(Feature feature) {
        // Enables pulling on the top window's view only.
        if ("refresh".equals(feature.name) && top() != null) {
            top().view.setPullEnabled(true);
        }
    }

    @Override
    public void setWindowConfig(WindowConfig windowConfig) {
        openWindow(windowConfig.name, windowConfig.url, null);
    }

    @Override
    public void applyAnimations(Translation... anis) {
        // Every translation targets the top window's view. Each startAnimation replaces the one
        // before it, so with several translations the last one is the one that runs.
        Window window = top();
        for (Translation translation : anis) {
            if (window != null) {
                runKept(window.view, new TranslateAnimation(0, translation.x, 0, translation.y), translation.duration);
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    @Override
    public void setScrollable(boolean scrollable) {
        Window window = top();
        if (window != null) {
            window.frame.getView().setVerticalScrollBarEnabled(scrollable);
        }
    }

    @Override
    public void setListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public List<FrameEntry> getChildFrames() {
        // The url is filled in only for frames backed by an Android WebView; for the rest it is
        // null. The order follows the HashMap, so it is unspecified.
        List<FrameEntry> entries = new ArrayList<>();
        Window window = top();
        if (window != null) {
            for (Map.Entry<String, FrameWebView> child : window.frames.entrySet()) {
                entries.add(new FrameEntry(child.getKey(), child.getValue().getView() instanceof android.webkit.WebView
                        ? ((android.webkit.WebView) child.getValue().getView()).getUrl() : null));
            }
        }
        return entries;
    }

    @Override
    public FrameHost getParentHost() {
        // This layout is the outermost host.
        return null;
    }

    // ---- window host

    @Override
    public void addViewToWindow(View view, ViewGroup.LayoutParams params, String name, boolean removeWhenDismissed,
                                boolean detachOnDestroy) {
        Window window = top();
        // The view joins the top window's view, so it is covered and removed together with that
        // window. With no window open, it goes on this layout.
        ViewGroup target = window != null ? window.view : this;
        target.addView(view, params);
        if (name != null) {
            namedViews.put(name, view);
        }
    }

    @Override
    public void attachWebView(FrameWebView webView) {
        ModuleManager.getInstance(activity).addFrame(webView);
    }

    @Override
    public void applyFrameAnimation(FrameWebView webView, AnimationRequest request) {
        RefreshFrameView view = webView.getListener();
        if (view != null) {
            view.runAnimationThen(request);
        }
    }

    @Override
    public void applyScaleAnimation(FrameWebView webView, FrameConfig config) {
        webView.getView().animate().scaleX(1f).scaleY(1f).start();
    }

    @Override
    public void applyTransition(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.model.PageConfig config) {
        webView.getView().animate().alpha(1f).start();
    }

    @Override
    public void applyAlphaAnimation(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.params.AlphaAnimation animation) {
        // Fades from the view's current alpha to the requested value.
        runKept(webView.getView(), new AlphaAnimation(webView.getView().getAlpha(), animation.alpha),
                animation.duration);
    }

    @Override
    public void applyRotation(FrameWebView webView, RotationAnimation animation) {
        // Rotates about the view's centre, which is half its width and half its height.
        runKept(webView.getView(), new RotateAnimation(0, animation.degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f), animation.duration);
    }

    @Override
    public void applyTranslation(FrameWebView webView, WindowAnimation animation) {
        runKept(webView.getView(), new TranslateAnimation(0, animation.x, 0, animation.y), animation.duration);
    }

    /** Runs animation on view over duration milliseconds; the view stays where it ends. */
    private static void runKept(View view, Animation animation, long duration) {
        animation.setDuration(duration);
        // Fill-after keeps the drawing at the end state, while the view's layout position stays
        // where it was.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public void openPage(FrameWebView webView, String name, OpenOptions options) {
        // With replace set, the top window closes first. When the top is the root, closeWindow
        // refuses, so the new window opens over the root.
        if (options.replace) {
            closeWindow(null);
        }
        openWindow(name, options.url, options.pageParam);
    }

    /**
     * Runs script in the named window (or child frame) or, with all, in every open frame.
     */
    @Override
    public void executeScript(FrameWebView webView, String target, boolean all, String script) {
        if (all) {
            // Every window's main frame and all its child frames run the script. Frames inside
            // named pagers are not reached.
            for (Window window : windows) {
                window.frame.evaluate(script, null);
                for (FrameWebView child : window.frames.values()) {
                    child.evaluate(script, null);
                }
            }
            return;
        }
        // A null target means the calling frame. An unknown name runs nothing.
        FrameWebView frame = target == null ? webView : getFrame(target);
        if (frame != null) {
            frame.evaluate(script, null);
        }
    }

    @Override
    public void setPageVisible(FrameWebView webView, boolean visible) {
        webView.setVisibleState(visible);
        webView.getView().setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void addExternalListener(ExternalHandler handler) {
    }

    @Override
    public void addOption(Options.Option option) {
    }

    @Override
    public void addWindowLayer(WindowLayer layer) {
        // The layer sits on this layout rather than in a window, so it stays when windows close.
        addView(layer.view);
        namedViews.put(layer.name, layer.view);
    }

    @Override
    public void addPendingAnimation(WindowAnimation animation) {
    }

    @Override
    public void registerHandler(String name, RefreshFrameView view) {
        namedViews.put(name, view);
    }

    @Override
    public void registerFilter(String name, FramePager pager) {
        namedViews.put(name, pager);
    }

    /**
     * The back key goes to the page first ("keyback"), then to the frame's history, then closes
     * the window. Other keys go to the page as key events.
     */
    @Override
    public boolean handleKeyCode(FrameWebView webView, int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Menu becomes KEY_MENU, and any other key becomes PRESS.
            return webView.handleEvent(keyCode == KeyEvent.KEYCODE_MENU ? Events.Event.KEY_MENU : Events.Event.PRESS);
        }
        // A page that handles "keyback" keeps the key, and nothing else happens.
        if (webView.handleEvent(Events.Event.KEY_BACK)) {
            return true;
        }
        View view = webView.getView();
        // The frame's own history comes next, but only when the frame is an Android WebView.
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).canGoBack()) {
            ((android.webkit.WebView) view).goBack();
            return true;
        }
        Window window = windowOf(webView);
        // This closes the window the frame belongs to, even a child frame's window. For the root,
        // closeWindow refuses and the result is false.
        return window != null && closeWindow(window.name);
    }

    @Override
    public void removeViewFromWindow(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Removes only one name mapped to this view, unlike destroyFrame, which removes them all.
        namedViews.values().remove(view);
    }

    @Override
    public void detachWebView(FrameWebView webView) {
        ModuleManager.getInstance(activity).removeFrame(webView);
    }

    @Override
    public void removeScaleAnimation(FrameWebView webView, FrameConfig config) {
        // Cancels a running scale and snaps the view back to scale 1.
        webView.getView().animate().cancel();
        webView.getView().setScaleX(1f);
        webView.getView().setScaleY(1f);
    }

    @Override
    public void removeTransition(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.model.PageConfig config) {
        // Clears the view's running animation, including one kept by fill-after.
        webView.getView().clearAnimation();
    }

    @Override
    public void removeAlphaAnimation(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.params.AlphaAnimation animation) {
        webView.getView().clearAnimation();
    }

    @Override
    public void removeWindowAnimation(WindowAnimation animation) {
    }

    @Override
    public List<PageEntry> getHistory() {
        // A copy, so callers cannot change the stored history.
        return new ArrayList<>(history);
    }

    @Override
    public void clearScaleAnimation(FrameWebView webView, FrameConfig config) {
        // Does the same as removeScaleAnimation.
        removeScaleAnimation(webView, config);
    }

    @Override
    public void clearTransition(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.model.PageConfig config) {
        removeTransition(webView, config);
    }

    @Override
    public void clearWindowAnimation(WindowAnimation animation) {
    }

    @Override
    public void resetScaleAnimation(FrameWebView webView, FrameConfig config) {
        removeScaleAnimation(webView, config);
    }

    @Override
    public void resetTransition(FrameWebView webView, com.uzmap.pkg.uzcore.uzmodule.model.PageConfig config) {
        removeTransition(webView, config);
    }

    @Override
    public void stopScaleAnimation(FrameWebView webView, FrameConfig config) {
        // Cancels the animation but leaves the scale where it stopped, unlike
        // removeScaleAnimation.
        webView.getView().animate().cancel();
    }

    @Override
    public View findViewByName(String name) {
        // Named views win over frames. After that, getFrame searches windows and their children
        // from the bottom up.
        View view = namedViews.get(name);
        if (view != null) {
            return view;
        }
        FrameWebView frame = getFrame(name);
        return frame != null ? frame.getView() : null;
    }

    @Override
    public List<PageEntry> getActivePages() {
        // The open windows from bottom to top, with their current urls. History holds the urls
        // they were opened with.
        List<PageEntry> pages = new ArrayList<>();
        for (Window window : windows) {
            pages.add(new PageEntry(window.name, window.url));
        }
        return pages;
    }

    /** Closes every window, the root too. */
    @Override
    public void dispose() {
        // closeWindow never removes index 0, so the root is taken apart here directly, once the
        // others are closed.
        closeToRoot();
        if (!windows.isEmpty()) {
            Window root = windows.remove(0);
            removeView(root.view);
            destroyFrame(root.frame);
        }
        namedViews.clear();
        // From here on isDestroyed is true and isActive is false.
        pageState.close();
    }
}
