package com.dorrobex.engine;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptLogger;
import com.dorrobex.a.buffer.V8Runtime;
import com.dorrobex.a.i.event.FocusHandler;
import com.dorrobex.engine.api.WebFrameGroup;
import com.dorrobex.engine.api.WebPage;
import com.dorrobex.engine.host.ActivityListener;
import com.dorrobex.engine.host.ScriptHost;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.OperatorRegistry;
import com.dorrobex.engine.module.loader.FileLoader;
import com.dorrobex.engine.page.ErrorLogger;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.engine.store.ResourceStore;
import com.dorrobex.style.StyleResolver;

/**
 * The services of one script page, handed to every module, component and event helper of the
 * page. PageManager is the implementation.
 */
public interface ModuleContext extends ScriptHost {

    Context getContext();

    /** The page's view container, the parent of the page's root view. */
    ViewGroup getRootView();

    Display getDisplay();

    /**
     * Whether the page is currently shown.
     */
    boolean isVisible();

    /** The page stops being shown; scripts get the hide events. */
    void onPause();

    /**
     * Takes a View visibility constant. WebEngine passes INVISIBLE on pause and VISIBLE on resume.
     */
    void onVisibilityChanged(int visibility);

    void onActivityResult(int requestCode, Intent data);

    /**
     * Listeners for the host activity's events. Remove each one you add so the page keeps no stale
     * listener.
     */
    void addListener(ActivityListener listener);

    void removeListener(ActivityListener listener);

    /** Runs on the main thread: at once when already there, else posted. */
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delay);

    void removeCallbacks(Runnable runnable);

    /** The first registered view bound to the name. */
    View findViewByName(String name);

    /**
     * The bridge WebEngine uses to evaluate scripts and invoke page methods.
     */
    BridgeInterface getEngine();

    V8Runtime getRuntime();

    ObjectRegistry getRegistry();

    OperatorRegistry getOperatorDispatcher();

    ComponentStore getComponentStore();

    ResourceStore getDataStore();

    FocusHandler getFocusHandler();

    ImageLoader getImageLoader();

    /** The page's stylesheet and unit conversions. */
    StyleResolver getStyleResolver();

    ErrorLogger getLogger();

    FileLoader getFileLoader();

    ScriptLogger.LogListener getConsole();

    /** True once the page's script has reported its content loaded. */
    boolean isContentLoaded();

    void refresh();

    int getOverScrollMode();

    int getBackgroundColor();

    /**
     * This differs from destroy, which WebEngine calls before dropping the page.
     */
    void reset();

    /**
     * WebEngine calls this on loadUrl over an open page and on destroy, and then drops its
     * reference.
     */
    void destroy();

    boolean isFinished();

    /** The web page the host shows for a frame element, or null when the host lends none. */
    WebPage findFrame(StyleMap attrs);

    /** The frame group the host shows for a frame-group element, or null. */
    WebFrameGroup findFrameGroup(StyleMap attrs);
}
