/*
 * Registers the "slider" component: it builds a SliderView with its own SliderChangeListener,
 * exposes the stepUp, stepDown and getValue commands to scripts, and routes attribute updates and
 * event flags to the view. Attribute updates go through applyAttributes, which hands the map to
 * the shared SliderParser only when it contains backgroundColor, then removes that key before the
 * base class handles the rest. The event flags "change" and "changing" toggle the matching notify
 * flag on the view's listener.
 */
package com.dorrobex.widget.slider;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

public class SliderModule extends BaseViewComponent {
    private static String[] COMMANDS = {
            "stepUp",
            "stepDown",
            "getValue"
    };

    private final SliderParser parser;

    public SliderModule(ModuleContext context) {
        super(context);
        parser = new SliderParser(context);
    }

    @Override
    public View createView(StyleMap params) {
        return buildView(params);
    }

    @Override
    public ComponentNode getCallbacks(Object instance) {
        return this.getParser((SliderView) instance);
    }

    /**
     * Returns the one parser built in the constructor, whatever view is passed.
     */
    public SliderParser getParser(SliderView view) {
        return parser;
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap params, ScriptCaller callback) {
        return this.callMethod((SliderView) view, method, params, callback);
    }

    public Object callMethod(SliderView view, String method, StyleMap params, ScriptCaller callback) {
        switch (method) {
            case "stepUp":
                // The count comes from "js_parameters" with 1 as the default and is floored before
                // the int cast, so 2.7 steps by 2 and -0.5 becomes -1, which moves the other way.
                float by = params.getFloat("js_parameters", 1f);
                by = (float) Math.floor(by);
                view.stepUp((int) by);
                break;
            case "stepDown":
                by = params.getFloat("js_parameters", 1f);
                by = (float) Math.floor(by);
                view.stepDown((int) by);
                break;
            case "getValue":
                // Only getValue returns something; both step commands and unknown method names
                // return null.
                return view.getValue();
        }
        return null;
    }

    @Override
    public String getType() {
        return "slider";
    }

    protected void applyListenerFlag(SliderView instance, String flag, boolean on) {
        SliderChangeListener listener = instance.getListener();
        switch (flag) {
            // Any other flag name leaves the listener unchanged.
            case "change":
                listener.setNotifyOnChange(on);
                break;
            case "changing":
                listener.setNotifyOnChanging(on);
                break;
        }
    }

    @Override
    public void onUpdate(String componentId, View instance, StyleMap styles) {
        this.applyAttributes(componentId, (SliderView) instance, styles);
    }

    @Override
    public void onFlagChange(String componentId, View instance, String event, boolean on) {
        this.setListenerFlag(componentId, (SliderView) instance, event, on);
    }

    public void applyAttributes(String componentId, SliderView instance, StyleMap styles) {
        // the background color tints the track, so it is kept away from the generic view handling
        if (styles.hasKey("backgroundColor")) {
            // setProperty walks every key in the map, so when backgroundColor is present, min,
            // max, value, step and the other slider keys in the same map are applied here too, not
            // only the track color.
            this.getParser(instance).setProperty(instance, styles);
            // This mutates the caller's map, so the key is gone for anything that reads styles
            // afterwards.
            styles.removeKey("backgroundColor");
        }
        super.onUpdate(componentId, instance, styles);
    }

    public void setListenerFlag(String componentId, SliderView instance, String flag, boolean on) {
        this.applyListenerFlag(instance, flag, on);
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap styleMap = new StyleMap();
        // Default box, 160 wide and 31 tall, when the script sets no size.
        styleMap.put("height", 31);
        styleMap.put("width", 160);
        return styleMap;
    }

    @Override
    public final Object getBridgeObject() {
        // Advertises the same three command names that callMethod handles.
        return ViewBuilder.buildComponentConfig(COMMANDS, null);
    }

    public SliderView buildView(StyleMap styleMap) {
        SliderView slider = new SliderView(getContext());
        // Each view gets its own listener, so the notify flags set through applyListenerFlag apply
        // to one slider only.
        SliderChangeListener listener = new SliderChangeListener(getHost());
        slider.setChangeListener(listener);
        return slider;
    }
}
