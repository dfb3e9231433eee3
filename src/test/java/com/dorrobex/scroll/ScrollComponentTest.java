package com.dorrobex.scroll;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.container.ContainerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A scroll-view that the script scrolls tells the script where it is. */
@RunWith(RobolectricTestRunner.class)
public class ScrollComponentTest {

    @Test
    public void aScrollViewScrolledByTheScriptReportsItsScrollEvent() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> scriptCalls = new ArrayList<>();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeMethod")) {
                        scriptCalls.add(args[0] + "." + args[1]);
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
                        default:
                            if (method.getReturnType() == int.class) return 0;
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        ScrollComponent module = new ScrollComponent(page);
        ScrollView2 scrollView = (ScrollView2) module.createView(new StyleMap());
        registry.register("sv1", scrollView, "scroll-view");
        ContainerLayout tall = new ContainerLayout(page);
        tall.setWidth(400);
        tall.setHeight(3000);
        scrollView.addView(tall);
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(400, 400));
        // a ScrollView animates a scroll only when the previous one is over 250 ms ago
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        registry.getStyleById("sv1").addListener("scroll");
        module.onFlagChange("sv1", scrollView, "scroll", true);

        StyleMap scrollTo = new StyleMap();
        scrollTo.put("y", 600);
        module.invokeWithArgs(scrollView, "scrollTo", scrollTo, null);
        View scroller = scrollView.getChildAt(0);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroller.computeScroll();
        }

        assertTrue(scrollView.getScrollTop() > 0);
        assertTrue(scriptCalls.contains("sv1.scroll"));
    }
}
