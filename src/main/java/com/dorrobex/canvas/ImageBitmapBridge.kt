/*
 * Exposes BitmapLoader instances to scripts under the module type "$imagebitmap". createInstance
 * builds a loader from optional crop, resize and quality options. invokeWithArgs then picks a load
 * source by command name and reports the outcome through the onSuccess and onError callbacks
 * rather than through a return value. onDetach clears the loader.
 */
package com.dorrobex.canvas

import android.graphics.Rect
import com.dorrobex.engine.ModuleContext
import com.dorrobex.engine.StyleMap
import com.dorrobex.a.buffer.JsCallback
import com.dorrobex.a.buffer.ScriptCaller
import com.dorrobex.a.buffer.V8Buffers
import com.dorrobex.engine.module.ModuleBase
import com.dorrobex.image.bitmap.BitmapLoader
import com.eclipsesource.v8.utils.TypedArray

class ImageBitmapBridge(context: ModuleContext) : ModuleBase<BitmapLoader>(context) {
    override fun getType(): String = "\$imagebitmap"

    override fun createInstance(type: String, options: StyleMap): BitmapLoader {
        // The crop rectangle arrives as an origin plus a size and is turned into edges: sx=10,
        // sy=20, sw=30, sh=40 gives Rect(10, 20, 40, 60); once rect is present, all four keys must
        // be set.
        val rect = options.getMap("rect")?.let { rect ->
            val x = rect.getInt("sx")!!
            val y = rect.getInt("sy")!!
            Rect(x, y, x + rect.getInt("sw")!!, y + rect.getInt("sh")!!)
        }

        val resizeWidth = options.getInt("resizeWidth")
        val resizeHeight = options.getInt("resizeHeight")
        // When fromValue yields null, the quality falls back to LOW.
        val quality = BitmapLoader.Quality.fromValue(options.getValue("resizeQuality"))
            ?: BitmapLoader.Quality.LOW

        return BitmapLoader(context, rect, resizeWidth, resizeHeight, quality)
    }

    override fun onDetach(source: BitmapLoader) {
        source.clear()
    }

    override fun invokeWithArgs(source: BitmapLoader, arg: String, options: StyleMap, scriptCaller: ScriptCaller?): Any? {
        val successCallback = options["onSuccess"] as JsCallback?
        val errorCallback = options["onError"] as JsCallback?

        when (arg) {
            "loadImageBitmap" -> {
                // When the image is not a BitmapLoader, onError is called directly, so it must be
                // supplied.
                val loader = castTo(options.getValue("image"), BitmapLoader::class.java)
                if (loader != null)
                    source.loadFromLoader(loader, successCallback, errorCallback)
                else
                    errorCallback!!.call("Could not find ImageBitmap to create ImageBitmap from")
            }

            "loadImageData" -> {
                val buffer = options["image"] as TypedArray
                val imageWidth = options.getInt("width")!!
                val imageHeight = options.getInt("height")!!
                source.loadFromPixels(buffer.v8TypedArray, imageWidth, imageHeight, successCallback, errorCallback)
                // The typed array is closed as soon as loadFromPixels returns, so the loader must
                // not keep using that handle afterwards; the encoded-image branch does the same
                // with its ArrayBuffer.
                buffer.v8TypedArray.close()
            }

            "loadEncodedImage" -> {
                val buffer = V8Buffers.getArrayBuffer(options, "image")
                source.loadFromBuffer(buffer, successCallback, errorCallback)
                buffer.close()
            }

            "loadCanvas" -> {
                val canvas = castTo(options.getValue("image"), CanvasView::class.java)
                if (canvas != null)
                    source.loadFromSource(canvas, successCallback, errorCallback)
                else
                    errorCallback!!.call("Could not find Canvas to create ImageBitmap from")
            }
        }

        return null
    }
}
