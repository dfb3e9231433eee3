/*
 * Opens script pages that create a canvas and a "$graphics" context sized 20 by 20, then send one
 * flush whose action list holds five arrays: action codes, numbers, booleans, strings, and the
 * offset where each action's numbers start. The tests then read pixels of the CanvasView bitmap.
 * Native graphics mode is used so that the bitmap holds the pixels actually drawn.
 */
package com.dorrobex.canvas;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A script page draws on its canvas through the "$graphics" context; the view's bitmap shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasDrawingTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void aFlushedFilledRectangleAndPathShowInTheCanvasBitmap() throws Exception {
        // the action list: codes fillStyle red, fillRect(0,0,10,10), fillStyle blue, beginPath,
        // moveTo(12,12), lineTo(19,12), lineTo(19,19), closePath, fill; their numbers; booleans;
        // strings; and where each action's numbers start
        ScriptPage page = new ScriptPage(
                "native_hooks.create('c', 'canvas', {});\n"
                + "native_hooks.create('g', '$graphics', {parent: 'c'});\n"
                + "native_hooks.call('g', 'init', {width: 20, height: 20});\n"
                + "native_hooks.call('g', 'flush', {actionlist: [[2, 6, 2, 9, 10, 11, 11, 16, 17],\n"
                + "  [0xFFFF0000, 0, 0, 10, 10, 0xFF0000FF, 12, 12, 19, 12, 19, 19], [], [],\n"
                + "  [0, 1, 5, 6, 6, 8, 10, 12, 12]]});\n");

        Bitmap bitmap = page.<CanvasView>object("c").getBitmap();
        // Each action's numbers run from its offset to the next one, so fillRect's offsets 1 to 5
        // give 0,0,10,10 and (5,5) is red. The path's points (12,12), (19,12) and (19,19) bound
        // the triangle where y is at most x, so (18,14) is blue, while (13,18) and (15,5) lie
        // outside both shapes.
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(18, 14));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(13, 18));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 5));
    }

    @Test
    public void aGradientDefinedByTheScriptFillsARectangle() throws Exception {
        // gradient obj-1 from (0,0) to (20,0), stops red at 0 and blue at 1, fillStyle obj-1, fillRect(0,0,20,20)
        ScriptPage page = new ScriptPage(
                "native_hooks.create('c', 'canvas', {});\n"
                + "native_hooks.create('g', '$graphics', {parent: 'c'});\n"
                + "native_hooks.call('g', 'init', {width: 20, height: 20});\n"
                + "native_hooks.call('g', 'flush', {actionlist: [[27, 28, 28, 26, 6],\n"
                + "  [0, 0, 0, 20, 0, 0, 0, 0xFFFF0000, 1, 0xFF0000FF, 0, 0, 20, 20], [],\n"
                + "  ['obj-1', 'obj-1', 'obj-1', 'obj-1'], [0, 6, 8, 10, 10]]});\n");

        // The fillStyle action has offsets 10 and 10, so it takes no numbers and uses obj-1 from
        // the strings array; the stops read 0 with red and 1 with blue.
        Bitmap bitmap = page.<CanvasView>object("c").getBitmap();
        // The delta of 16 allows for blending, since even the edge pixels lie a little inside the
        // gradient's ends.
        assertEquals(0xFF, Color.red(bitmap.getPixel(0, 10)), 16);
        assertEquals(0xFF, Color.blue(bitmap.getPixel(19, 10)), 16);
    }

    @Test
    public void aFillAfterAClearIsNotClippedToTheClearedSquare() throws Exception {
        // clearRect(2,2,3,3), fillStyle red, fillRect(0,0,20,20)
        ScriptPage page = new ScriptPage(
                "native_hooks.create('c', 'canvas', {});\n"
                + "native_hooks.create('g', '$graphics', {parent: 'c'});\n"
                + "native_hooks.call('g', 'init', {width: 20, height: 20});\n"
                + "native_hooks.call('g', 'flush', {actionlist: [[8, 2, 6],\n"
                + "  [2, 2, 3, 3, 0xFFFF0000, 0, 0, 20, 20], [], [], [0, 4, 5]]});\n");

        // (15,15) lies outside the cleared square from 2 to 5, so it is red only if the later fill
        // covers the whole canvas.
        assertEquals(Color.RED, page.<CanvasView>object("c").getBitmap().getPixel(15, 15));
    }

    @Test
    public void anImageBitmapIsDrawnAtItsPlace() throws Exception {
        // a blue pixel made by the script, then drawImage(bmp, 5, 5)
        ScriptPage page = new ScriptPage(
                "native_hooks.create('c', 'canvas', {});\n"
                + "native_hooks.create('g', '$graphics', {parent: 'c'});\n"
                + "native_hooks.call('g', 'init', {width: 20, height: 20});\n"
                + "native_hooks.create('bmp', '$imagebitmap', {});\n"
                + "native_hooks.call('bmp', 'loadImageData', {image: new Uint8Array([0, 0, 255, 255]), width: 1, height: 1,\n"
                + "  onSuccess: function () {\n"
                + "    native_hooks.call('g', 'flush', {actionlist: [[30], [5, 5], [], ['bmp'], [0]]}); log('drawn'); },\n"
                + "  onError: function (e) { log('failed ' + e); }});\n");

        // The flush runs in the image's onSuccess callback after the bitmap loads, so the test
        // waits for the line logged right after it.
        page.await("drawn");
        Bitmap bitmap = page.<CanvasView>object("c").getBitmap();
        // The single RGBA pixel 0,0,255,255 is opaque blue and is drawn with its top-left at
        // (5,5), which leaves (4,4) untouched.
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(4, 4));
    }
}
