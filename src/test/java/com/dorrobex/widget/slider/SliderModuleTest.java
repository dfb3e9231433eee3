package com.dorrobex.widget.slider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A slider the user drags tells the script its value on release. */
@RunWith(RobolectricTestRunner.class)
public class SliderModuleTest {

    @Test
    public void releasingTheSliderReportsItsValue() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> scriptCalls = new ArrayList<>();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeMethod")) {
                        scriptCalls.add(args[0] + "." + args[1] + " " + args[2]);
                    }
                    return null;
                });
        final ObjectRegistry registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        final StyleResolver resolver = new StyleResolver();
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        SliderModule module = new SliderModule(page);
        View slider = module.createView(new StyleMap());
        registry.register("sl1", slider, "slider");
        // as the dispatcher does when the script listens
        registry.getStyleById("sl1").addListener("change");
        module.onFlagChange("sl1", slider, "change", true);
        activity.setContentView(slider, new ViewGroup.LayoutParams(400, 40));
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 40);

        long t = SystemClock.uptimeMillis();
        float x = slider.getPaddingLeft() + (400 - slider.getPaddingLeft() - slider.getPaddingRight()) * 0.75f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 20, 0));

        assertEquals(1, scriptCalls.size());
        assertEquals("sl1.change {value=75.0}", scriptCalls.get(0));
        assertEquals(75.0, (double) module.invokeWithArgs(slider, "getValue", new StyleMap(), null), 0);
    }
}
