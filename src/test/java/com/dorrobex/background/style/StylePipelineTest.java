package com.dorrobex.background.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.animation.AnimationBuilder;
import com.dorrobex.animation.AnimationModule;
import com.dorrobex.drawable.shape.ShapeDrawable2;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.ui.view.html.render.span.LinkSpan;
import com.dorrobex.html.render.HtmlTextLoader;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.text.AutoLinesTextView;
import com.dorrobex.text.TextStyleHandler;
import com.dorrobex.ui.container.ContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's styles as the components apply them: through ViewStyleApplier and its handlers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylePipelineTest {

    private ModuleContext page;
    private ViewStyleApplier styles;
    private ContainerLayout root;
    private ObjectRegistry registry;
    private final List<String> scriptCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StyleResolver resolver = new StyleResolver();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeMethod")) {
                        scriptCalls.add(args[0] + "." + args[1]);
                    }
                    return null;
                });
        registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        case "isVisible": return true;
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        styles = new ViewStyleApplier(page);
        root = new ContainerLayout(page);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        frame.addView(root);
    }

    private static StyleMap map(Object... pairs) {
        StyleMap map = new StyleMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private <V extends View> V add(ContainerLayout parent, V view, StyleMap style) {
        parent.addView(view);
        styles.apply(view, style);
        return view;
    }

    private ContainerLayout div(ContainerLayout parent, StyleMap style) {
        return add(parent, new ContainerLayout(page), style);
    }

    private void layout(int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.getBackground().setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void rowWithAGrowingChild() {
        styles.apply(root, map("flexDirection", "row", "alignItems", "flex-start"));
        View fixed = div(root, map("width", "50px", "height", "20px", "flexGrow", 0));
        View growing = div(root, map("flexGrow", 1, "height", "20px"));

        layout(300, 100);

        assertEquals(50, fixed.getWidth());
        assertEquals(50, growing.getLeft());
        assertEquals(250, growing.getWidth());
        assertEquals(20, growing.getHeight());
    }

    @Test
    public void paddingMarginAbsoluteAndPercent() {
        styles.apply(root, map("padding", "10px", "alignItems", "flex-start"));
        View first = div(root, map("width", "50%", "height", "40px", "margin", "5px"));
        View absolute = div(root, map("position", "absolute", "left", "20px", "top", "30px",
                "width", "10px", "height", "10px"));

        layout(200, 200);

        assertEquals(15, first.getLeft());
        assertEquals(15, first.getTop());
        assertEquals(90, first.getWidth());
        assertEquals(20, absolute.getLeft());
        assertEquals(30, absolute.getTop());
    }

    @Test
    public void borderAndRadiusMakeTheShapeDrawable() {
        View box = div(root, map("width", "40px", "height", "40px", "border", "2px solid #f00",
                "borderRadius", "8px", "backgroundColor", "#0f0"));
        ContainerLayout sided = div(root, map("borderLeft", "4px solid #00f", "borderTop", "1px solid #00f"));
        View inner = div(sided, map("width", "10px", "height", "10px"));

        layout(100, 100);

        ShapeDrawable2 background = (ShapeDrawable2) box.getBackground();
        assertArrayEquals(new float[]{2, 2, 2, 2}, background.getBorderWidths(), 0f);
        assertArrayEquals(new float[]{8, 8, 8, 8}, background.getRadii(), 0f);
        assertEquals(Color.RED, pixel(box, 20, 0));
        assertEquals(Color.GREEN, pixel(box, 20, 20));
        assertEquals(0, pixel(box, 0, 0));
        // each side's width reaches the node on its own side: the content starts inside them
        assertArrayEquals(new float[]{4, 1, 0, 0}, ((ShapeDrawable2) sided.getBackground()).getBorderWidths(), 0f);
        assertEquals(4, inner.getLeft());
        assertEquals(1, inner.getTop());
    }

    @Test
    public void colourGradientAndBadColour() {
        View coloured = div(root, map("height", "10px", "background", "rgba(0, 0, 255, 0.5)"));
        View gradient = div(root, map("height", "10px", "backgroundImage", "linear-gradient(to right, #f00, #00f)"));
        View bad = div(root, map("height", "10px", "backgroundColor", "#0f0"));
        styles.apply(bad, map("backgroundColor", "#12"));

        layout(100, 100);

        assertEquals(0x800000FF, pixel(coloured, 50, 5));
        assertEquals(0xFF, Color.red(pixel(gradient, 0, 5)), 8);
        assertEquals(0xFF, Color.blue(pixel(gradient, 99, 5)), 8);
        assertEquals(Color.GREEN, pixel(bad, 50, 5));
    }

    @Test
    public void textWithFontSizeWeightAndLineHeight() {
        AutoLinesTextView text = add(root, new AutoLinesTextView(root.getContext()), new StyleMap());
        // as a text component updates its view: styles first, the rest to its text handler
        StyleMap rest = styles.apply(text, map("text", "Hello", "fontSize", "20px", "fontWeight", "bold",
                "lineHeight", "30px", "color", "#00f", "width", "100px"));
        new TextStyleHandler<AutoLinesTextView>(page).update(text, rest);

        assertEquals("Hello", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertTrue(text.getTypeface().isBold());
        assertEquals(30, text.getLineHeight());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
    }

    @Test
    public void richTextWithALink() {
        TextView text = new TextView(root.getContext());
        HtmlTextLoader loader = new HtmlTextLoader(page, text);
        final List<String> clicked = new ArrayList<String>();
        loader.setLinkListener(clicked::add);

        loader.setHtml("<p>Go <b>now</b> to <a href=\"page2.html\">the next page</a></p>");

        Spanned shown = (Spanned) text.getText();
        assertEquals("Go now to the next page", shown.toString());
        LinkSpan[] links = shown.getSpans(0, shown.length(), LinkSpan.class);
        assertEquals("the next page", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        assertEquals("page2.html", clicked.get(0));
    }

    /** Records every opacity it is given, so a transition's start value shows. */
    private static class FadingView extends View {
        final List<Float> alphas = new ArrayList<Float>();

        FadingView(android.content.Context context) {
            super(context);
        }

        @Override
        public void setAlpha(float alpha) {
            alphas.add(alpha);
            super.setAlpha(alpha);
        }
    }

    @Test
    public void transformAndTransition() {
        View moved = div(root, map("transform", "translateX(10px) rotate(45deg) scale(2)"));
        assertEquals(10f, moved.getTranslationX(), 0.01f);
        assertEquals(45f, moved.getRotation(), 0.01f);
        assertEquals(2f, moved.getScaleY(), 0.01f);

        FadingView faded = add(root, new FadingView(root.getContext()), map("transition", "opacity 400ms linear"));
        styles.apply(faded, map("opacity", 0.2f));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // set by the style, then run again from the old value to the new one
        assertEquals(0.2f, faded.alphas.get(0), 0.001f);
        assertEquals(1f, faded.alphas.get(1), 0.001f);
        assertEquals(0.2f, faded.getAlpha(), 0.001f);
    }

    @Test
    public void animationRunFromTheScript() {
        View box = div(root, map("width", "10px", "height", "10px"));
        registry.register("box", box, "div");
        AnimationModule module = new AnimationModule(page);
        StyleMap transform = map("translateX", 20, "rotate", (float) Math.PI);
        AnimationBuilder animation = (AnimationBuilder) module.createInstance("fade", map("target", "box",
                "duration", 300, "properties", map("opacity", 0.5f, "transform", transform)));
        registry.register("fade", animation, "animation");
        registry.getStyle(animation).addListener("complete");

        module.invokeWithArgs(animation, "start", new StyleMap(), null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        assertEquals(0.5f, box.getAlpha(), 0.001f);
        assertEquals(20f, box.getTranslationX(), 0.01f);
        assertEquals(180f, box.getRotation(), 0.01f);
        assertEquals("fade.complete", scriptCalls.get(0));
    }
}
