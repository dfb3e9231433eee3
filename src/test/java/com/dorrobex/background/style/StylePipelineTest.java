/*
 * Runs script pages whose native_hooks calls create components and nest them, then measures, draws
 * or reads the Android views they become to check how each style is applied. The helpers build and
 * run the scripts: page puts a "div" called "root" first, create adds a component and sets its
 * parent, layout measures and places the root at an exact size, and pixel draws only a view's
 * background into a bitmap. Native graphics mode makes the drawn pixels real, so colour checks
 * read actual rendering.
 */
package com.dorrobex.background.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.ScriptPage;
import com.dorrobex.drawable.shape.ShapeDrawable2;
import com.dorrobex.engine.ui.view.html.render.span.LinkSpan;
import com.dorrobex.span.JustifiedSpan;
import com.dorrobex.style.StyleResolver;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A script page's styles as the engine applies them to the views it creates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylePipelineTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** A page whose script creates a "div" under the id "root" and then runs the lines given. */
    private static ScriptPage page(String rootStyle, String script) throws Exception {
        // rootStyle is inserted as JavaScript object literal text, such as "{}" or "{padding:
        // '10px'}".
        return new ScriptPage("native_hooks.create('root', 'div', " + rootStyle + ");\n" + script);
    }

    /** The script lines that create a component of the type under the id and nest it in the parent. */
    private static String create(String id, String type, String parent, String props) {
        // A component is created first and then given its parent by a separate set call.
        return "native_hooks.create('" + id + "', '" + type + "', " + props + ");\n"
                + "native_hooks.set('" + id + "', {parent: '" + parent + "'});\n";
    }

    private static void layout(ScriptPage page, int width, int height) throws Exception {
        View root = page.object("root");
        // Both dimensions are EXACTLY, so the root takes exactly the given size and the children
        // are placed within it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The background is drawn on its own at the view's full size, so children and text never
        // reach the bitmap, and an ARGB_8888 pixel left untouched reads as 0.
        view.getBackground().setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void rowWithAGrowingChild() throws Exception {
        ScriptPage page = page("{flexDirection: 'row', alignItems: 'flex-start'}",
                create("fixed", "div", "root", "{width: '50px', height: '20px', flexGrow: 0}")
                + create("growing", "view", "root", "{flexGrow: 1, height: '20px'}"));

        layout(page, 300, 100);

        View fixed = page.object("fixed");
        View growing = page.object("growing");
        // 300 wide: the fixed child keeps 50 and the growing one takes the other 250, starting at
        // x 50.
        assertEquals(50, fixed.getWidth());
        assertEquals(50, growing.getLeft());
        assertEquals(250, growing.getWidth());
        // alignItems flex-start keeps the child at its own 20px instead of stretching it to the
        // row's 100.
        assertEquals(20, growing.getHeight());
    }

    @Test
    public void aStylesheetRuleRepeatingOneSelectorOfAGroupStaysWithThatSelector() throws Exception {
        // The group ".a, .b" shares one set of declarations; the later ".b" rule is merged into a
        // copy for .b alone, so .a gains no width.
        ScriptPage page = new ScriptPage("native_hooks.create('sheet', 'style', "
                + "{textContent: '.a, .b { height: 20px } .b { width: 30px }'});\n");

        StyleResolver sheet = page.object("sheet");
        assertEquals("20px", sheet.findByClass(null, "a").getStyle().getString("height"));
        assertFalse(sheet.findByClass(null, "a").getStyle().has("width"));
        assertEquals("30px", sheet.findByClass(null, "b").getStyle().getString("width"));
    }

    @Test
    public void paddingMarginAbsoluteAndPercent() throws Exception {
        ScriptPage page = page("{padding: '10px', alignItems: 'flex-start'}",
                create("first", "div", "root", "{width: '50%', height: '40px', margin: '5px'}")
                + create("absolute", "div", "root", "{position: 'absolute', left: '20px', top: '30px',"
                        + " width: '10px', height: '10px'}"));

        // The root's 10px padding leaves a 180px content box.
        layout(page, 200, 200);

        View first = page.object("first");
        View absolute = page.object("absolute");
        // 10px of padding plus the 5px margin puts the child at 15, and 50% of the 180px content
        // box makes it 90 wide.
        assertEquals(15, first.getLeft());
        assertEquals(15, first.getTop());
        assertEquals(90, first.getWidth());
        // The absolute child's offsets of 20 and 30 count from the root's edge, not from inside
        // its padding.
        assertEquals(20, absolute.getLeft());
        assertEquals(30, absolute.getTop());
    }

    @Test
    public void listItemsAreIndented() throws Exception {
        ScriptPage page = page("{}", create("list", "ul", "root", "{}") + create("item", "li", "list", "{height: '10px'}"));

        layout(page, 200, 200);

        // Neither the list nor the item sets any spacing, so the 40px indent comes from the "ul"
        // and "li" types themselves.
        assertEquals(40, page.<View>object("item").getLeft());
    }

    @Test
    public void borderAndRadiusMakeTheShapeDrawable() throws Exception {
        ScriptPage page = page("{}",
                create("box", "div", "root", "{width: '40px', height: '40px', border: '2px solid #f00',"
                        + " borderRadius: '8px', backgroundColor: '#0f0'}")
                + create("sided", "div", "root", "{borderLeft: '4px solid #00f', borderTop: '1px solid #00f'}")
                + create("inner", "div", "sided", "{width: '10px', height: '10px'}"));

        layout(page, 100, 100);

        View box = page.object("box");
        ShapeDrawable2 background = (ShapeDrawable2) box.getBackground();
        // The shorthand border and radius give the same value to all four sides and corners.
        assertArrayEquals(new float[]{2, 2, 2, 2}, background.getBorderWidths(), 0f);
        assertArrayEquals(new float[]{8, 8, 8, 8}, background.getRadii(), 0f);
        // x 20 on row 0 is the middle of the top edge, inside the 2px red border; (20, 20) is the
        // green fill at the centre.
        assertEquals(Color.RED, pixel(box, 20, 0));
        assertEquals(Color.GREEN, pixel(box, 20, 20));
        // The corner pixel lies outside the 8px rounding, so nothing is drawn there and it stays
        // transparent.
        assertEquals(0, pixel(box, 0, 0));
        // each side's width reaches the node on its own side: the content starts inside them
        View sided = page.object("sided");
        View inner = page.object("inner");
        // The widths follow the order left, top, right, bottom: the left side is 4, the top is 1,
        // and the two sides left unset are 0.
        assertArrayEquals(new float[]{4, 1, 0, 0}, ((ShapeDrawable2) sided.getBackground()).getBorderWidths(), 0f);
        assertEquals(4, inner.getLeft());
        assertEquals(1, inner.getTop());
    }

    @Test
    public void colourGradientAndBadColour() throws Exception {
        ScriptPage page = page("{}",
                create("coloured", "div", "root", "{height: '10px', background: 'rgba(0, 0, 255, 0.5)'}")
                + create("gradient", "div", "root", "{height: '10px',"
                        + " backgroundImage: 'linear-gradient(to right, #f00, #00f)'}")
                + create("bad", "div", "root", "{height: '10px', backgroundColor: '#0f0'}")
                + "native_hooks.set('bad', {backgroundColor: '#12'});\n");

        layout(page, 100, 100);

        // Alpha 0.5 becomes 0x80, with full blue and no red or green.
        assertEquals(0x800000FF, pixel(page.<View>object("coloured"), 50, 5));
        // The left edge is near pure red and the last column, x 99, near pure blue; the delta of 8
        // allows for the gradient having moved a step by the pixel's centre.
        assertEquals(0xFF, Color.red(pixel(page.<View>object("gradient"), 0, 5)), 8);
        assertEquals(0xFF, Color.blue(pixel(page.<View>object("gradient"), 99, 5)), 8);
        // '#12' is not a colour, so the green set earlier is kept.
        assertEquals(Color.GREEN, pixel(page.<View>object("bad"), 50, 5));
    }

    @Test
    public void textWithFontSizeWeightAndLineHeight() throws Exception {
        ScriptPage page = page("{}", create("text", "text", "root", "{text: 'Hello', fontSize: '20px',"
                + " fontWeight: 'bold', lineHeight: '30px', color: '#00f', width: '100px'}")
                + create("em", "text", "root", "{text: 'Hi', fontSize: '1.5em'}"));

        TextView text = page.object("text");
        assertEquals("Hello", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertTrue(text.getTypeface().isBold());
        // The 30px line height is taken as set, not derived from the 20px font size.
        assertEquals(30, text.getLineHeight());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // 1.5em gives 24, so em resolves against 16px, as the root sets no font size.
        assertEquals(24f, page.<TextView>object("em").getTextSize(), 0.01f);
    }

    @Test
    public void richTextWithALink() throws Exception {
        ScriptPage page = new ScriptPage("native_hooks.create('body', 'body', {});\n"
                + create("rich", "rich-text", "body",
                        "{nodes: '<p>Go <b>now</b> to <a href=\"page2.html\">the next page</a></p>'}")
                + "native_hooks.listen('rich', 'interact', true);\n");

        TextView text = page.object("rich");
        Spanned shown = (Spanned) text.getText();
        // The markup is flattened to plain text; the bold and the link keep their words in place.
        assertEquals("Go now to the next page", shown.toString());
        LinkSpan[] links = shown.getSpans(0, shown.length(), LinkSpan.class);
        assertEquals("the next page", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        // Clicking the link sends an "interact" event to the script, carrying the link's href as
        // url.
        assertTrue(page.await("event rich interact").contains("\"url\":\"page2.html\""));
    }

    @Test
    public void richTextNodesSetOnceShownAreRendered() throws Exception {
        ScriptPage page = new ScriptPage("native_hooks.create('body', 'body', {});\n"
                + create("rich", "rich-text", "body", "{}")
                + "native_hooks.set('rich', {nodes: '<p>Later</p>'});\n");

        // Nodes set after the component exists are still rendered; trim compares only the
        // paragraph's text.
        assertEquals("Later", ((TextView) page.object("rich")).getText().toString().trim());
    }

    @Test
    public void justifiedRichTextResizedKeepsOneJustificationALine() throws Exception {
        ScriptPage page = new ScriptPage("native_hooks.create('body', 'body', {});\n"
                + create("rich", "rich-text", "body", "{nodes: '<p style=\"text-align: justify\">"
                        + "one two three four five six seven eight nine ten eleven twelve</p>'}"));
        TextView text = page.object("rich");
        // Runs the work the rich text posted before the first measure.
        ShadowLooper.idleMainLooper();
        for (int width : new int[]{200, 300}) {
            text.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            text.layout(0, 0, width, text.getMeasuredHeight());
        }

        Spanned shown = (Spanned) text.getText();
        // Each line except the last is justified, and after the second layout no span from the
        // 200px layout remains, so the count equals lines minus one.
        assertEquals(text.getLayout().getLineCount() - 1, shown.getSpans(0, shown.length(), JustifiedSpan.class).length);
    }

    @Test
    public void transformAndTransition() throws Exception {
        // frames wait until the test lets them run, so the transition's start value shows
        ShadowChoreographer.setPaused(true);
        ScriptPage page = page("{}",
                create("moved", "div", "root", "{transform: 'translateX(10px) rotate(45deg) scale(2)'}")
                + "native_hooks.create('body', 'body', {});\n"
                + create("faded", "div", "body", "{transition: 'opacity 400ms linear'}")
                + "native_hooks.set('faded', {opacity: 0.2});\n");

        View moved = page.object("moved");
        assertEquals(10f, moved.getTranslationX(), 0.01f);
        assertEquals(45f, moved.getRotation(), 0.01f);
        // scale(2) sets both axes, and Y is read as a sample of it.
        assertEquals(2f, moved.getScaleY(), 0.01f);
        // set by the style, then run again from the old value to the new one
        View faded = page.object("faded");
        assertEquals(0.2f, faded.getAlpha(), 0.001f);
        // With frames paused, 100 ms on the looper only starts the transition, which puts the old
        // opacity of 1 back on the view.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1f, faded.getAlpha(), 0.001f);
        ShadowChoreographer.setPaused(false);
        // 500 ms with frames running outlasts the 400 ms transition, which ends at the new 0.2.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0.2f, faded.getAlpha(), 0.001f);
    }

    @Test
    public void animationRunFromTheScript() throws Exception {
        ScriptPage page = page("{}", create("box", "div", "root", "{width: '10px', height: '10px'}")
                + "native_hooks.create('fade', 'animation', {target: 'box', duration: 300,"
                + " properties: {opacity: 0.5, transform: {translateX: 20, rotate: Math.PI}}});\n"
                + "native_hooks.listen('fade', 'complete', true);\n"
                + "native_hooks.call('fade', 'start', {});\n");

        View box = page.object("box");
        // Read without idling the looper, so the animation's end values are already on the box
        // when the page returns.
        assertEquals(0.5f, box.getAlpha(), 0.001f);
        assertEquals(20f, box.getTranslationX(), 0.01f);
        // rotate is given in radians: Math.PI becomes 180 degrees.
        assertEquals(180f, box.getRotation(), 0.01f);
        // The run still ends with the "complete" event the script listens for.
        page.await("event fade complete");
    }
}
