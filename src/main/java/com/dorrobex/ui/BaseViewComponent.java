/*
 * Base for components that build one Android View type from style maps and connect it to a shared
 * registry, store and event system. createComponent makes the view. onAttach gives it touch and
 * focus listeners and applies merged default and resolved style. onUpdate lets the style applier
 * take the style attributes and hands any leftover to the view's ComponentNode. Event flags that
 * arrive through the untyped OperatorModule entry points are routed by bindEvent to touch binding,
 * click handlers, resize listeners or the onFlagChange hook. The ModuleContext supplies the
 * registry, store, style resolver and dispatcher, and onDetach undoes attachment depth-first.
 */
package com.dorrobex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.filter.NameFilter;
import com.dorrobex.engine.module.BaseOperatorModule;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.OperatorModule;
import com.dorrobex.style.MatchedStyle;
import com.dorrobex.a.i.event.ClickEvents;
import com.dorrobex.a.i.event.EventNameCheck;
import com.dorrobex.a.i.event.FocusHandler;
import com.dorrobex.a.i.event.LayoutResizeListener;
import com.dorrobex.a.i.event.TouchHandler;
import com.dorrobex.a.i.event.TouchListener;
import com.dorrobex.background.style.ViewLayoutHelper;
import com.dorrobex.background.style.ViewStyleApplier;

public abstract class BaseViewComponent<T extends View> extends BaseOperatorModule {
    /**
     * Context given at construction; every registry, store, resolver and dispatcher lookup below
     * goes through it.
     */
    private final ModuleContext host;
    /**
     * Filter over TOUCH_EVENTS; bindEvent uses it to decide which event names get a TouchHandler
     * on the view's TouchListener.
     */
    private final NameFilter eventTypes;
    /**
     * Splits update attributes into those it applies as view style and the rest, which onUpdate
     * forwards to the component node.
     */
    private ViewStyleApplier styleApplier;

    public BaseViewComponent(ModuleContext ctx) {
        super();

        host = ctx;
        styleApplier = new ViewStyleApplier(ctx);
        // TOUCH_EVENTS is static, so it is already initialized here even though it is declared
        // further down.
        eventTypes = new NameFilter(TOUCH_EVENTS);
    }

    public final Context getContext() {
        return host.getContext();
    }

    public final ModuleContext getHost() {
        return host;
    }

    public final ObjectRegistry getRegistry() {
        return host.getRegistry();
    }

    public final ComponentStore getStore() {
        return host.getComponentStore();
    }

    /**
     * <p>Creates the view of this component.</p>
     *
     * @param options  The configuration of this View
     *
     * @return  Return a View when successful, others return null.
     */
    protected abstract T createView(StyleMap options);

    /**
     * Returned to script for the "bridge-object" name in getValue; none by default.
     */
    protected Object getBridgeObject() {
        return null;
    }

    // Subclasses may override this; child components are detached first,
    // then the view is removed from its parent and unregistered.
    public void onDetach(T view) {
        if (view == null) {
            return;
        }

        // Children are detached before their parent, so each child's own factory unregisters its
        // view and store data.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int l = parent.getChildCount();
            // Walks from the last index down because a child's onDetach removes it from this
            // group; counting up would shift the remaining children and skip every other one.
            for (int i = l - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                // Only children the registry knows by type name are detached through a factory;
                // others stay attached to this group.
                String childBinding = getRegistry().getTypeName(child);
                if (childBinding != null) {
                    // A child whose registered type name has no factory makes this throw.
                    OperatorModule factory = host.getOperatorDispatcher().find(childBinding);
                    factory.onDetach(child);
                }
            }
        }

        // remove from DOM Tree
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }

        // Removing both the registry entry and the store entries under this id means listeners
        // stored at attach or bind time go with the view.
        String uid = getRegistry().getRegisteredId(view);
        if (uid != null) {
            getRegistry().unregister(uid);
            getStore().remove(uid);
        }
    }

    // default attributes applied when the view is attached
    protected StyleMap defaultAttributes() {
        return null;
    }

    // the layout a new view starts with; none unless a subclass gives one
    protected StyleMap getLayoutConfig() {
        return null;
    }

    /**
     * Event names, passed to the NameFilter in the constructor, that bindEvent treats as needing a
     * click handler.
     */
    private static final String[] TOUCH_EVENTS = new String[]{"touchstart", "touchmove", "touchend", "touchcancel", "longpress"};

    /**
     * Must run before bindEvent for the same id, because it stores the TouchListener that
     * ensureClickHandler and removeClickHandler fetch from the store.
     */
    public void onAttach(String id, T view) {
        if (view != null) {
            bindTouchListeners(id, view);
            StyleMap def = defaultAttributes();
            // Attributes of the resolved style are put over the defaults, so on a shared key the
            // resolved value wins; with neither present onUpdate is not called.
            MatchedStyle layout = host.getStyleResolver().findStyleForView(view);
            if (layout != null) {
                StyleMap style = layout.getAttributes();
                if (def == null) {
                    def = new StyleMap();
                }
                def.putAll(style);
            }
            if (def != null) {
                onUpdate(id, view, def);
            }
        }
    }

    /**
     * Hook for event names bindEvent does not handle itself; does nothing by default.
     */
    protected void onFlagChange(String id, T view, String event, boolean enabled) {
    }

    /**
     * Update the view from description in updates.
     */
    public void onUpdate(String id, T view, StyleMap attrs) {
        // update style
        StyleMap targets = styleApplier.apply(view, attrs);

        // apply returns only the attributes it did not consume as style, so null or empty means
        // nothing is left to forward.
        if (targets == null || targets.isEmpty()) {
            // 如果全部为样式属性, 则不需再交个底层加工
            return;
        }

        // handle props
        ComponentNode<T> delegate = getCallbacks(view);
        if (delegate != null) {
            delegate.update(view, targets);
        }
    }

    public final T createComponent(String name, StyleMap options) {
        // The subclass layout config, if it gives one, is applied right after creation, before the
        // view is attached.
        T result = createView(options);
        ViewLayoutHelper.apply(result, getLayoutConfig());
        return result;
    }

    public final void bindEvent(String id, T view, String event, boolean isBinding) {
        // Touch events are bound against the view registered under the component name from this
        // view's generated id, for example "card" from "card_t_7", falling back to the view itself
        // when no such view is found.
        if (EventNameCheck.isTouchEvent(event)) {
            String uid = ViewBuilder.getViewId(view);
            View source = null;
            if (uid != null) {
                String name = ViewBuilder.getComponentName(uid);
                source = findView(name);
            }
            if (source == null) {
                source = view;
            }
            ScriptObject info = getViewInfo(source);
            // The TouchListener is fetched under the source's script object id, which can differ
            // from the id parameter.
            TouchListener listener = getComponentData(info.getObjectId(), TouchListener.class);
            ClickEvents.bind(view, event, isBinding, info, listener);
            return;
        }
        if (eventTypes.contains(event)) {
            // Binding adds a TouchHandler and makes the view clickable; unbinding removes it only
            // when matchesExclusively agrees, given this id's registered style object.
            if (eventTypes.matches(event, isBinding)) {
                ensureClickHandler(id);
                view.setClickable(true);
            } else {
                if (eventTypes.matchesExclusively(event, isBinding, findViewInfo(id))) {
                    removeClickHandler(id);
                }
            }
        } else if (event.equals("resize")) {
            if (isBinding) {
                addResizeListener(id);
            } else {
                removeResizeListener(id);
            }
        } else {
            onFlagChange(id, view, event, isBinding);
        }
    }

    public final ScriptObject findViewInfo(String id) {
        return getRegistry().getStyleById(id);
    }

    /**
     * One TouchListener per id, kept in the store so later event binding can add or remove
     * handlers on it; the host's FocusHandler serves both as the listener's focus handler and as
     * the view's focus listener.
     */
    private final void bindTouchListeners(String id, View view) {
        TouchListener listener = new TouchListener();
        getStore().put(id, listener);
        FocusHandler focusListener = host.getFocusHandler();
        listener.setFocusHandler(focusListener);
        view.setOnTouchListener(listener);
        view.setOnFocusChangeListener(focusListener);
    }

    private void ensureClickHandler(String id) {
        TouchListener listener = getComponentData(id, TouchListener.class);
        // Checked so that binding several click-type events adds only one TouchHandler.
        if (!listener.hasHandler(TouchHandler.class)) {
            listener.addHandler(new TouchHandler(host, findView(id)));
        }
    }

    private void removeClickHandler(String id) {
        TouchListener listener = getComponentData(id, TouchListener.class);
        listener.removeHandler(TouchHandler.class);
    }

    /**
     * A new listener is made on each call and stored under the id, so removeResizeListener
     * detaches whatever the store returns for that id and type.
     */
    private void addResizeListener(String id) {
        LayoutResizeListener listener = new LayoutResizeListener(host);
        findView(id).addOnLayoutChangeListener(listener);
        getStore().put(id, listener);
    }

    private void removeResizeListener(String id) {
        LayoutResizeListener listener = getStore().find(id, LayoutResizeListener.class);
        findView(id).removeOnLayoutChangeListener(listener);
    }

    public final Object dispatchMethod(T view, String method, StyleMap args, ScriptCaller callback) {
        // getBoundingClientRect is answered here for every component; any other method goes to the
        // invokeWithArgs hook, which returns null unless a subclass overrides it.
        switch (method) {
            case "getBoundingClientRect":
                return getBoundingRect(view);
            default:
                return invokeWithArgs(view, method, args, callback);
        }
    }

    // sub class override this method to implements method event.
    protected Object invokeWithArgs(T view, String method, StyleMap args, ScriptCaller callback) {
        return null;
    }

    // 区别于注册的, 这里相当于返回一个可读取属性, 如果已经注册为callback则只读callback的属性
    public final Object getValue(T view, String name) {
        // The reserved name is answered before the component node is consulted; other names give
        // null when the view has no node.
        if ("bridge-object".equals(name)) {
            return getBridgeObject();
        }
        ComponentNode<T> callbacks = getCallbacks(view);
        if (callbacks != null) {
            return callbacks.getValue(view, name);
        }
        return null;
    }

    public final <E> E getComponentData(String componentId, Class<E> type) {
        return getStore().get(componentId, type);
    }

    private Object getBoundingRect(View view) {
        return ViewLayoutHelper.boundingRect(view);
    }

    /**
     * The untyped OperatorModule entry points below cast to T and call the typed versions;
     * overload resolution picks the more specific T overload, so none of them calls itself.
     */
    @Override
    public Object createInstance(String id, StyleMap options) {
        return createComponent(id, options);
    }

    @Override
    public void onAttach(String id, Object view) {
        onAttach(id, (T) view);
    }

    /**
     * The untyped onFlagChange goes to bindEvent, not to the typed onFlagChange hook, which
     * bindEvent reaches only for event names it does not recognize.
     */
    @Override
    public void onFlagChange(String id, Object view, String event, boolean isBinding) {
        bindEvent(id, (T) view, event, isBinding);
    }

    @Override
    public void onDetach(Object view) {
        onDetach((T) view);
    }

    @Override
    public void onUpdate(String id, Object view, StyleMap attrs) {
        onUpdate(id, (T) view, attrs);
    }

    @Override
    public Object getValue(Object view, String name) {
        return getValue((T) view, name);
    }

    /**
     * Script method calls are routed through dispatchMethod, so the built-in getBoundingClientRect
     * is handled before the subclass hook.
     */
    @Override
    public Object invokeWithArgs(Object view, String method, StyleMap args, ScriptCaller callback) {
        return dispatchMethod((T) view, method, args, callback);
    }

    public final View findView(String component) {
        return getRegistry().getTyped(component, View.class);
    }

    public final ScriptObject getViewInfo(View view) {
        return getRegistry().getStyle(view);
    }

}
