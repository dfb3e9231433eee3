/*
 * Holds everything one page needs: the stores and registries created in the constructor, plus the
 * engine, image loader, object registry, JS bridge and error logger injected later through init.
 * Lifecycle events from the host are fanned out, visibility changes are sent to script as page
 * events, and work is moved to the main thread through a lazily created Handler. reset and destroy
 * tear the page down in a fixed order that ends with engine disposal on the main thread, and most
 * getters delegate to the AppContext.
 */
package com.dorrobex.page;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.api.EngineDelegate;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebFrameGroup;
import com.dorrobex.engine.api.WebPage;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.JsBridge;
import com.dorrobex.a.buffer.ModuleSource;
import com.dorrobex.a.buffer.ScriptLogger;
import com.dorrobex.a.buffer.V8Runtime;
import com.dorrobex.engine.host.ActivityListener;
import com.dorrobex.engine.page.ErrorLogger;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.OperatorRegistry;
import com.dorrobex.engine.store.ResourceStore;
import com.dorrobex.engine.module.loader.FileLoader;
import com.dorrobex.a.i.event.FocusHandler;
import com.dorrobex.filter.ResourceHelper;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.container.ContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a single page instance: its engine, listeners, view tree and state.
 */
public class PageManager implements ModuleContext {

    /**
     * Receives activity results in registration order; the same listener may be added more than
     * once.
     */
    private final List<ActivityListener> listeners;
    private final List<Object> pendingEvents;
    private final List<Object> pendingCallbacks;
    private final List<Object> pendingMessages;
    private final List<Object> pendingViews;
    private final List<Object> pendingTasks;
    /**
     * Supplies the container view, context, delegate, appearance and finishing state.
     */
    private final AppContext host;
    private final ComponentStore componentStore;
    private final OperatorRegistry operators;
    private final ResourceStore resourceStore;
    private final FocusHandler focusHandler;
    private StyleResolver styleResolver;
    private ImageLoader imageLoader;
    private ObjectRegistry registry;
    private BridgeInterface engine;
    private ErrorLogger logger;
    /**
     * Set only by destroy and combined with the host's finishing state in isFinished.
     */
    private boolean destroyed;
    /**
     * Starts true so the page counts as visible before any visibility change arrives.
     */
    private boolean visible = true;
    private ModuleSource config;
    private JsBridge jsBridge;
    /**
     * Created lazily on the main looper; destroy clears it, so a later call makes a fresh one.
     */
    private Handler mainHandler;

    public PageManager(AppContext aContext, ModuleSource aConfig) {
        host = aContext;
        config = aConfig;
        componentStore = new ComponentStore();
        operators = new OperatorRegistry();
        resourceStore = new ResourceStore();
        focusHandler = new FocusHandler(this);
        listeners = new ArrayList<>();
        pendingEvents = new ArrayList<>();
        pendingCallbacks = new ArrayList<>();
        pendingMessages = new ArrayList<>();
        pendingViews = new ArrayList<>();
        pendingTasks = new ArrayList<>();
        styleResolver = new StyleResolver();
    }

    private void releaseImageLoader() {
        // Does nothing before init has supplied an image loader.
        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    /**
     * Only the first child of the host container is detached, and only when it is a
     * ContainerLayout registered in the registry. Requires init to have set registry.
     */
    private void clearFirstChildView() {
        View view = getRootView().getChildAt(0);
        if (view == null) {
            return;
        }
        ObjectRegistry.RegisteredObject entry = registry.findEntry(view);
        if (entry != null && view instanceof ContainerLayout) {
            // The view is removed from the resource store bucket named by its entry's type name.
            resourceStore.forKey(entry.getTypeName()).remove(view);
        }
    }

    /**
     * Removes every registered object still present in the registry from the resource store bucket
     * keyed by its entry key.
     */
    private void unbindViews() {
        for (ObjectRegistry.RegisteredObject entry : registry.listAll()) {
            // Entries whose id is no longer in the registry are skipped, so only objects still
            // registered are unbound.
            if (registry.contains(entry.getId())) {
                resourceStore.forKey(entry.getTypeName()).remove(entry.getObject());
            }
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public View findViewByName(String aName) {
        // Null or empty names match nothing.
        if (TextUtils.isEmpty(aName)) {
            return null;
        }
        // The first registered View carrying a binding for the name wins, in the order listByType
        // returns them.
        for (View view : getRegistry().listByType(View.class)) {
            if (ViewBuilder.hasBinding(view, aName)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public BridgeInterface getEngine() {
        return engine;
    }

    @Override
    public void onVisibilityChanged(int aVisibility) {
        // Anything other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
        visible = aVisibility == View.VISIBLE;
        if (aVisibility != View.VISIBLE) {
            // Both the camelCase and the lower-case event names are dispatched, so script handlers
            // under either spelling fire; jsBridge must already have been set by init.
            jsBridge.dispatchPageEvent("onHide", null);
            jsBridge.dispatchPageEvent("onhide", null);
        } else {
            jsBridge.dispatchPageEvent("onShow", null);
            jsBridge.dispatchPageEvent("onshow", null);
        }
    }

    @Override
    public void onActivityResult(int aRequestID, Intent aIntent) {
        // The size is re-read on every pass, so a listener added during dispatch is also called.
        for (int index = 0; index < listeners.size(); index++) {
            listeners.get(index).onActivityResult(aRequestID, aIntent);
        }
    }

    /**
     * Must be called before any method that touches the engine, registry, bridge or image loader,
     * since those fields stay null until then.
     */
    public void init(BridgeInterface engine, ImageLoader imageLoader, ObjectRegistry registry, JsBridge jsBridge, ErrorLogger logger) {
        this.engine = engine;
        this.imageLoader = imageLoader;
        this.registry = registry;
        this.jsBridge = jsBridge;
        this.logger = logger;
    }

    @Override
    public void addListener(ActivityListener aLifecycleListener) {
        listeners.add(aLifecycleListener);
    }

    @Override
    public void post(Runnable aRunnable) {
        // Nothing runs once the host is finishing.
        if (!host.isFinishing()) {
            // On the main thread the runnable runs at once, before post returns; other threads
            // queue it on the main Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                aRunnable.run();
                return;
            }
            getMainHandler().post(aRunnable);
        }
    }

    @Override
    public void postDelayed(Runnable aRunnable, long aDelay) {
        // Unlike post, this always posts, even when already on the main thread.
        if (!host.isFinishing()) {
            getMainHandler().postDelayed(aRunnable, aDelay);
        }
    }

    @Override
    public ObjectRegistry getRegistry() {
        return registry;
    }

    @Override
    public void removeListener(ActivityListener aLifecycleListener) {
        listeners.remove(aLifecycleListener);
    }

    @Override
    public void removeCallbacks(Runnable aRunnable) {
        // Once the host is finishing, pending callbacks are left in place.
        if (!host.isFinishing()) {
            getMainHandler().removeCallbacks(aRunnable);
        }
    }

    @Override
    public ResourceStore getDataStore() {
        return resourceStore;
    }

    @Override
    public ComponentStore getComponentStore() {
        return componentStore;
    }

    @Override
    public FocusHandler getFocusHandler() {
        return focusHandler;
    }

    @Override
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public StyleResolver getStyleResolver() {
        return styleResolver;
    }

    @Override
    public WebPage findFrame(StyleMap attrs) {
        EngineDelegate delegate = host.getDelegate();
        // Returns null when the host has no delegate; the attributes are wrapped in a JsParam for
        // it.
        return delegate != null ? delegate.createPage(new JsParam(attrs)) : null;
    }

    @Override
    public WebFrameGroup findFrameGroup(StyleMap attrs) {
        EngineDelegate delegate = host.getDelegate();
        return delegate != null ? delegate.createFrameGroup(new JsParam(attrs)) : null;
    }

    @Override
    public ErrorLogger getLogger() {
        return logger;
    }

    @Override
    public V8Runtime getRuntime() {
        // Both this and isContentLoaded read jsBridge, so they need init first.
        return jsBridge.getRuntime();
    }

    @Override
    public final boolean isContentLoaded() {
        return jsBridge.isReady();
    }

    @Override
    public final void refresh() {
        // The reload goes through post, so it runs inline when called on the main thread and is
        // dropped once the host is finishing.
        post(new Runnable() {
            @Override
            public void run() {
                host.reload();
            }
        });
    }

    @Override
    public FileLoader getFileLoader() {
        return host.getFileLoader();
    }

    @Override
    public ScriptLogger.LogListener getConsole() {
        return host.getLogListener();
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Override
    public ViewGroup getRootView() {
        return host.getContainer();
    }

    @Override
    public int getOverScrollMode() {
        // Without a container the mode is OVER_SCROLL_IF_CONTENT_SCROLLS.
        if (getRootView() == null) {
            return View.OVER_SCROLL_IF_CONTENT_SCROLLS;
        }
        return getRootView().getOverScrollMode();
    }

    @Override
    public int getBackgroundColor() {
        // An explicit appearance color wins; otherwise the theme's colorEdgeEffect is used from
        // API 21 on, and the fixed opaque 0xF5F5F5 below that.
        if (host.getAppearance() != null) {
            Integer color = host.getAppearance().getBackgroundColor();
            if (color != null) {
                return color;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ResourceHelper.getThemeColor(getContext(), android.R.attr.colorEdgeEffect);
        }
        return 0xFFF5F5F5;
    }

    @Override
    public boolean isDebug() {
        return host.isDebug();
    }

    @Override
    public ModuleSource getConfig() {
        return config;
    }

    @Override
    public void reset() {
        // Teardown order: release images, detach the first child view, unbind registry objects,
        // drop every queued main-thread callback and message, then queue engine disposal.
        releaseImageLoader();
        clearFirstChildView();
        unbindViews();
        // A null token makes removeCallbacksAndMessages clear every pending runnable and message
        // of this Handler.
        getMainHandler().removeCallbacksAndMessages(null);
        // Disposal is posted after the clear, so the clear does not remove it, and it runs later
        // on the main thread even when reset is called from there.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                engine.dispose();
            }
        });
    }

    @Override
    public void destroy() {
        // Set before reset so isFinished already reports true while teardown runs.
        destroyed = true;
        reset();
        // Dropping the Handler field does not cancel the disposal just queued by reset, since the
        // message queue holds that message.
        mainHandler = null;
    }

    @Override
    public OperatorRegistry getOperatorDispatcher() {
        return operators;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void onPause() {
        // Pausing is treated as hiding, so script receives the hide events.
        onVisibilityChanged(View.INVISIBLE);
    }

    @Override
    public Display getDisplay() {
        // Uses the container's display when it is attached to a window, and the window manager's
        // default display otherwise.
        return getRootView().getDisplay() != null ? getRootView().getDisplay()
                : ((android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @Override
    public boolean isFinished() {
        // True after destroy or while the host activity is finishing.
        return destroyed || host.isFinishing();
    }

}
