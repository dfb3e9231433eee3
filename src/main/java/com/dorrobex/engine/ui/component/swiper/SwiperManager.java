/*
 * Registers the "swiper" component: a Swiper pager whose attributes the nested SwiperAttributes
 * applies, plus three script methods that replace, insert or remove data items. onFlagChange turns
 * transition reporting and item click listening on or off as the script subscribes, and detaching
 * clears the items before the base class's detach runs.
 */
package com.dorrobex.engine.ui.component.swiper;

import android.view.View;

import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.filter.ResourceHelper;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.swiper.ItemEventListener;
import com.dorrobex.swiper.Swiper;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.ViewComponent;

import java.util.List;

/**
 * The "swiper" element: a pager over its swiper-item children, or over script data shown through
 * a reusable swiper-item. It reports change and animationfinish by itself; transition, itemclick
 * and itemlongclick once the script listens.
 */
public class SwiperManager extends BaseViewComponent<Swiper> {

    /**
     * Names exported to script by getBridgeObject; invokeWithArgs switches on the same strings, so
     * a name added here needs a case there too.
     */
    private static final String[] METHODS = {"setData", "addData", "removeRange"};

    /**
     * One instance per component, returned as the callbacks for every swiper it creates.
     */
    private final SwiperAttributes attributes;

    public SwiperManager(ModuleContext context) {
        super(context);
        attributes = new SwiperAttributes(context);
    }

    @Override
    public String getType() {
        return "swiper";
    }

    @Override
    protected Swiper createView(StyleMap options) {
        return new Swiper(getHost());
    }

    @Override
    public ComponentNode<Swiper> getCallbacks(Object view) {
        return attributes;
    }

    @Override
    protected Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(METHODS);
    }

    @Override
    protected void onFlagChange(String id, Swiper view, String event, boolean enabled) {
        switch (event) {
            case "transition":
                view.setTransitionEnabled(enabled);
                break;
            case "itemclick":
            case "itemlongclick":
                // Both events share one listener slot: enabling either installs a new listener,
                // and disabling either sets it to null, so turning off itemlongclick also stops
                // itemclick.
                view.setListener(enabled ? new ItemEventListener(getHost(), view) : null);
                break;
            default:
                super.onFlagChange(id, view, event, enabled);
        }
    }

    @Override
    protected Object invokeWithArgs(Swiper view, String method, StyleMap args, ScriptCaller callback) {
        switch (method) {
            case "setData":
                // Replaces the whole data list with the given one.
                view.setData(args.getList("data"));
                break;
            case "addData":
                // Without an "index", the item count is used, which places the new data after the
                // current last item.
                view.addData(args.getInteger("index", view.getItemCount()), args.getList("data"));
                break;
            case "removeRange":
                // With no arguments the call becomes removeRange(0, 1); "index" and "count" each
                // replace their default on their own.
                view.removeRange(args.getInteger("index", 0), args.getInteger("count", 1));
                break;
        }
        // Every method, known or not, returns null to the script.
        return null;
    }

    @Override
    public void onDetach(Swiper view) {
        // Items are cleared before the base class's detach logic runs.
        view.clearItems();
        super.onDetach(view);
    }

    /** The swiper's attributes; both the hyphenated and the camel-case names are read. */
    static class SwiperAttributes extends ViewComponent<Swiper> {

        SwiperAttributes(ModuleContext context) {
            super(context);
        }

        @Override
        public void setProperty(Swiper view, StyleMap attrs) {
            // Only keys present in this update are applied; keys not listed below are skipped, as
            // the switch has no default branch.
            for (String key : attrs.keySet()) {
                switch (key) {
                    case "indicator-dots":
                    case "indicatorDots":
                        // The second argument of each getter is its fallback: false for the flags,
                        // 0 for current, 5000 for interval, 500 for duration, 1 for
                        // display-multiple-items.
                        view.setIndicatorVisible(attrs.getBoolean(key, false));
                        break;
                    case "indicator-active-color":
                    case "indicatorActiveColor": {
                        // A colour that does not parse leaves the current active colour in place.
                        Integer color = ResourceHelper.tryParseColor(attrs.getString(key));
                        if (color != null) {
                            view.setIndicatorActiveColor(color);
                        }
                        break;
                    }
                    case "autoplay":
                        view.setAutoPlay(attrs.getBoolean(key, false));
                        break;
                    case "current":
                        view.setCurrentIndex(attrs.getInteger(key, 0));
                        break;
                    case "interval":
                        view.setPageInterval(attrs.getInteger(key, 5000));
                        break;
                    case "duration":
                        // the fixed duration of one page move
                        view.setPageDuration(attrs.getInteger(key, 500));
                        break;
                    case "circular":
                        view.setLoopEnabled(attrs.getBoolean(key, false));
                        break;
                    case "vertical":
                        // a vertical swiper pages by the pager's axis-swapping fake drag
                        view.setVertical(attrs.getBoolean(key, false));
                        break;
                    case "previous-margin":
                    case "previousMargin":
                        // Either margin turns multi-page mode on, even a margin of 0; the integer
                        // goes through StyleResolver.pxToDpInt before becoming padding, for
                        // example previous-margin 40 sets the start padding to pxToDpInt(40).
                        view.setMultiPageEnabled(true);
                        view.setStartPadding(StyleResolver.pxToDpInt(attrs.getInteger(key, 0)));
                        break;
                    case "next-margin":
                    case "nextMargin":
                        view.setMultiPageEnabled(true);
                        view.setEndPadding(StyleResolver.pxToDpInt(attrs.getInteger(key, 0)));
                        break;
                    case "display-multiple-items":
                    case "displayMultipleItems":
                        // The number of items to show becomes the pager's offscreen page limit.
                        view.setOffscreenPageLimit(attrs.getInteger(key, 1));
                        break;
                    case "easing-function":
                    case "easingFunction":
                        view.setAdapterByName(attrs.getString(key));
                        break;
                }
            }
        }

        @Override
        public Object getProperty(Swiper view, String name) {
            if ("current".equals(name)) {
                return view.getCurrentItem();
            }
            // Only "current" can be read; every other name returns null without asking the base
            // class.
            return null;
        }
    }
}
