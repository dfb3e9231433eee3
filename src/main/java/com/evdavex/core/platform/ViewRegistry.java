package com.evdavex.core.platform;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The views of one context (activity) that have left the screen while staying attached, held
 * weakly so a registered view never outlives its window.
 */
public final class ViewRegistry {

    /**
     * Weak keys let a context and its registry be collected together. The registry holds no
     * reference back to its context.
     */
    private static final Map<Context, ViewRegistry> registries = new WeakHashMap<>();

    /**
     * A view no longer referenced anywhere else leaves the set without an unregister call.
     */
    private final Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private ViewRegistry() {
    }

    /**
     * One registry per context, made on first use. Synchronizing on the class guards the shared
     * map.
     */
    public static synchronized ViewRegistry get(Context context) {
        ViewRegistry registry = registries.get(context);
        if (registry == null) {
            registry = new ViewRegistry();
            registries.put(context, registry);
        }
        return registry;
    }

    public synchronized void register(View view) {
        views.add(view);
    }

    public synchronized void unregister(View view) {
        views.remove(view);
    }
}
