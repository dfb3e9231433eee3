/*
 * Lists the services a page exposes to its modules. These are view lookup, main-thread posting and
 * cancelling, the object, operator and type registries, image loading, script runtime access,
 * lifecycle signals, and the page's size, visibility and attachment state.
 */
package com.dorrobex.engine.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ModuleSource;
import com.dorrobex.a.buffer.ScriptLogger;
import com.dorrobex.a.buffer.V8Runtime;
import com.dorrobex.engine.feature.animation.Animator;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.OperatorRegistry;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.a.i.event.FocusHandler;

public interface PageContext {

    View findView(String s);

    BridgeInterface getConfig();

    void post(Runnable r);

    void postDelayed(Runnable r, long millis);

    ObjectRegistry getResourceManager();

    void removeCallbacks(Runnable r);

    OperatorRegistry getOperatorDispatcher();

    ComponentStore getTypeRegistry();

    FocusHandler getStyleSheet();

    ImageLoader getImageLoader();

    StyleResolver getNetworkClient();

    ErrorLogger getBridge();

    V8Runtime getEventBus();

    boolean isReady();

    /**
     * ModuleDispatcher.reset calls this and does not use its target argument.
     */
    void onPause();

    Animator getAnimator();

    ScriptLogger.LogListener getLayoutPolicy();

    Context getContext();

    ViewGroup getRootView();

    int getWidth();

    int getHeight();

    boolean isVisible();

    ModuleSource getUriResolver();

    void onResume();

    void onStop();

    boolean isAttached();
}
