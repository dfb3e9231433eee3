package com.dorrobex.swiper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.page.ErrorLogger;
import com.dorrobex.engine.ui.component.swiper.SwiperManager;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A swiper's autoplay moves it to the next item, and the script hears the change. */
@RunWith(RobolectricTestRunner.class)
public class SwiperAutoplayTest {

    @Test
    public void autoplayMovesToTheNextItemAndReportsChange() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> scriptCalls = new ArrayList<>();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("callMethod")) {
                        scriptCalls.add(args[0] + "." + args[1] + " " + args[2]);
                    }
                    return null;
                });
        final ObjectRegistry registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        final StyleResolver resolver = new StyleResolver();
        // the page has no script runtime, so binding an item's (absent) data is only logged
        final ErrorLogger logger = (ErrorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ErrorLogger.class}, (proxy, method, args) -> null);
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        case "getLogger": return logger;
                        default:
                            if (method.getReturnType() == int.class) return 0;
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Swiper swiper = new Swiper(page);
        registry.register("s1", swiper, "swiper");
        activity.setContentView(swiper, new ViewGroup.LayoutParams(400, 200));
        for (int i = 0; i < 3; i++) {
            swiper.addView(new SwiperItemView(page));
        }
        StyleMap attributes = new StyleMap();
        attributes.put("interval", 1000);
        attributes.put("autoplay", true);
        new SwiperManager(page).getCallbacks(swiper).update(swiper, attributes);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(1, swiper.getCurrentItem());
        assertEquals(1, scriptCalls.size());
        assertEquals("s1.change {current=1, source=autoplay}", scriptCalls.get(0));
    }
}
