package com.dorrobex.canvas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/** The "$graphics" module draws a flushed action list on its canvas element's bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasDrawingTest {

    @Test
    public void aFlushedFilledRectangleAndPathShowInTheCanvasBitmap() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StyleResolver resolver = new StyleResolver();
        final ObjectRegistry registry = new ObjectRegistry(id -> null);
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        CanvasView canvas = new CanvasView(page);
        registry.register("c1", canvas, "canvas");
        CanvasModule graphics = new CanvasModule(page);
        Object context = graphics.createInstance("g1", StyleMap.of("parent", "c1"));
        StyleMap size = new StyleMap();
        size.put("width", 20);
        size.put("height", 20);
        graphics.invokeWithArgs(context, "init", size, null);

        // fillStyle red, fillRect(0,0,10,10), fillStyle blue, beginPath, moveTo(12,12),
        // lineTo(19,12), lineTo(19,19), closePath, fill
        StyleMap flush = StyleMap.of("actionlist", Arrays.<Object>asList(
                Arrays.asList(2, 6, 2, 9, 10, 11, 11, 16, 17),
                Arrays.asList(4294901760.0, 0, 0, 10, 10, 4278190335.0, 12, 12, 19, 12, 19, 19),
                Collections.emptyList(),
                Collections.emptyList(),
                Arrays.asList(0, 1, 5, 6, 6, 8, 10, 12, 12),
                9));
        graphics.invokeWithArgs(context, "flush", flush, null);

        Bitmap bitmap = canvas.getBitmap();
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(18, 14));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(13, 18));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 5));
    }
}
