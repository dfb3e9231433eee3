/*
 * Builds '$imagebitmap' components from page scripts and checks both what the loaded bitmap holds
 * and what the script's success and error callbacks report.
 */
package com.dorrobex.image.bitmap;

import android.graphics.Color;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** An ImageBitmap made by a page script from its own pixels, cropped to the rect it asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBitmapTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void pixelsFromTheScriptBecomeACroppedBitmap() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('bmp', '$imagebitmap', {rect: {sx: 1, sy: 0, sw: 1, sh: 1}});\n"
                + "native_hooks.call('bmp', 'loadImageData', {image: new Uint8Array([255, 0, 0, 255, 0, 0, 255, 255]),"
                + " width: 2, height: 1, onSuccess: function (size) { log('loaded ' + size.width + 'x' + size.height); },"
                + " onError: function (e) { log('failed ' + e); }});\n");

        assertEquals("loaded 1x1", page.await("loaded"));
        BitmapLoader loader = page.object("bmp");
        // Only the cropped pixel remains, so its position 0 holds the second source pixel.
        assertEquals(Color.BLUE, loader.getBitmap().getPixel(0, 0));
    }

    @Test
    public void bytesThatAreNoImageReachTheErrorCallback() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('bmp', '$imagebitmap', {});\n"
                + "native_hooks.call('bmp', 'loadEncodedImage', {image: new Uint8Array([1, 2, 3, 4]).buffer,"
                + " onSuccess: function (size) { log('loaded'); }, onError: function (e) { log('failed ' + e); }});\n");

        // They can't be decoded, so onError gets the loader's message and onSuccess never runs.
        assertEquals("failed Could not load ImageBitmap", page.await("failed"));
    }
}
