/*
 * Registers the movable-view type. It creates MovableView instances, returns one shared
 * MovableViewHandler for their attributes, and maps the scale, vtouchmove, htouchmove and change
 * event flags onto a TouchTracker attached to each view. The tracker is created on first use, so a
 * view has none until one of these flags arrives, and the view's touch and bound forwarding does
 * nothing before then.
 */
package com.dorrobex.movableview;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class MovableViewComponent extends BaseViewComponent {
    private final MovableViewHandler attrHandler;

    public MovableViewComponent(ModuleContext host) {
        super(host);
        attrHandler = new MovableViewHandler(host);
    }

    private void applyChangeEnabled(MovableView view, boolean flag) {
        TouchTracker handler = getOrCreateTouchHandler(view);
        handler.setChangeEnabled(flag);
    }

    private void applyHorizontalEnabled(String event, MovableView view, boolean flag) {
        TouchTracker tracker = getOrCreateTouchHandler(view);
        tracker.setHorizontalEnabled(flag);
    }

    /**
     * Reuses the view's tracker if it has one; otherwise it creates one and stores it on the view,
     * so repeated flags update the same tracker.
     */
    private TouchTracker getOrCreateTouchHandler(MovableView view) {
        TouchTracker handler = view.getTouchHandler();
        if (handler == null) {
            handler = new TouchTracker(getHost(), view);
            view.setTouchHandler(handler);
        }
        return handler;
    }

    private void applyVerticalEnabled(String event, MovableView view, boolean flag) {
        TouchTracker handler = getOrCreateTouchHandler(view);
        handler.setVerticalEnabled(flag);
    }

    private void applyScaleEnabled(MovableView view, boolean flag) {
        TouchTracker handler = getOrCreateTouchHandler(view);
        handler.setScaleEnabled(flag);
    }

    @Override
    public View createView(StyleMap attrs) {
        return newView(attrs);
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        // The same handler is returned for every view; the view argument does not select it.
        return getAttrHandler((MovableView) view);
    }

    public MovableViewHandler getAttrHandler(MovableView view) {
        return attrHandler;
    }

    @Override
    public String getType() {
        return "movable-view";
    }

    @Override
    public void onFlagChange(String event, View view, String key, boolean flag) {
        handleFlagChange(event, (MovableView) view, key, flag);
    }

    public void handleFlagChange(String event, MovableView view, String key, boolean flag) {
        // Keys not listed here go to the base component's flag handling.
        switch (key) {
            case "scale": {
                applyScaleEnabled(view, flag);
                break;
            }
            case "vtouchmove": {
                applyVerticalEnabled(event, view, flag);
                break;
            }
            case "htouchmove": {
                applyHorizontalEnabled(event, view, flag);
                break;
            }
            case "change": {
                applyChangeEnabled(view, flag);
                break;
            }
            default:
                super.onFlagChange(event, view, key, flag);
                break;
        }
    }

    @Override
    public StyleMap defaultAttributes() {
        // Default size of 10px by 10px.
        StyleMap map = new StyleMap();
        map.put("width", "10px");
        map.put("height", "10px");
        return map;
    }

    public MovableView newView(StyleMap attrs) {
        return new MovableView(getHost());
    }
}
