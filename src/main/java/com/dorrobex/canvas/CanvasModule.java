/*
 * Serves the "$graphics" module: it creates a CanvasContext bound to a parent canvas and
 * dispatches script commands on it by name. init sizes the context, and flush replays an action
 * list through the renderer and redraws. measureText reports a text width. getImageData and
 * putImageData move raw RGBA pixels between script buffers and the canvas bitmap. Detaching a
 * context clears its gradient objects and saved states.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.i.event.SerializedEvent;
import com.dorrobex.canvas.paint.text.ListDataAccessor;
import com.dorrobex.canvas.paint.text.TextStyle;
import com.dorrobex.engine.ui.widget.canvas.render.CanvasRenderer;
import com.dorrobex.engine.ui.widget.canvas.render.CanvasRendererFactory;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.utils.TypedArray;

import java.util.List;

public class CanvasModule extends ModuleBase<Object> {
    private CanvasRenderer renderer;

    public CanvasModule(ModuleContext engine) {
        super(engine);
        initRenderer(engine);
    }
    
    /**
     * Missing values read as 0, so an init without width or height asks for a zero-sized bitmap.
     */
    private int readIntParam(StyleMap styles,String name) {
        Integer intValue = styles.getInt(name);
        return (intValue!=null)?intValue:0;
    }

    /** Builds a bitmap from RGBA bytes. */
    private Bitmap createBitmapFromPixels(int width, int height, V8TypedArray imageData) {
        // The size check uses long arithmetic so large dimensions cannot overflow; 2 by 3 pixels
        // needs at least 24 entries. The typed array is closed on both the failure and success
        // paths, so the caller must not use it afterwards.
        if (width <= 0 || height <= 0 || (long) width * height * 4 > imageData.length()) {
            imageData.close();
            throw new IllegalArgumentException("Image data does not match the given width and height");
        }
        Bitmap temp = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // Entries are read four per pixel in R, G, B, A order, row by row, so index 4 * (y * width
        // + x) holds the red value of pixel (x, y).
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int red = imageData.getInteger(index);
                int green = imageData.getInteger(index + 1);
                int blue = imageData.getInteger(index + 2);
                int alpha = imageData.getInteger(index + 3);
                index += 4;
                int color = Color.argb(alpha,red,green,blue);
                temp.setPixel(x,y,color);           
            }
        }
        imageData.close();
        return temp;
    }

    /** Copies a region of the canvas bitmap into an RGBA buffer. */
    private V8ArrayBuffer readPixels(CanvasContext context,int x,int y,int width,int height) {
        // The long check keeps width * height * 4 within int before it sizes the buffer; a zero
        // width or height yields an empty buffer.
        if (width < 0 || height < 0 || (long) width * height * 4 > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid image data size");
        }
        V8ArrayBuffer pixels = getContext().getRuntime().createArrayBuffer(width*height*4);
        Bitmap image = context.getCanvasView().getBitmap();
        for (int row = 0; row < height; row++) {
            // Coordinates are widened to long so that x + col and y + row cannot wrap around near
            // the int limits.
            long i = (long) y + row;
            for (int col = 0; col < width; col++) {
                long j = (long) x + col;
                // pixels outside the bitmap read as transparent black
                int pixel = 0;
                if (image != null && j >= 0 && i >= 0 && j < image.getWidth() && i < image.getHeight()) {
                    pixel = image.getPixel((int) j,(int) i);
                }
                // Bytes are written in R, G, B, A order, row by row, the same layout
                // createBitmapFromPixels reads.
                pixels.put((byte)Color.red(pixel));
                pixels.put((byte)Color.green(pixel));
                pixels.put((byte)Color.blue(pixel));
                pixels.put((byte)Color.alpha(pixel));
            }
        }
        return pixels;
    }

    private Object measureTextCommand(CanvasContext context,StyleMap styles) {
        String content = styles.getString("text");
        String font = styles.getString("font");
        // The font string is parsed into a TextStyle, and the width goes back to the script inside
        // an event.
        float width = context.measureText(content, TextStyle.parse(getContext(),font));
        SerializedEvent event = new SerializedEvent();
        event.put("width",width);
        return event;
    }

    private void initRenderer(ModuleContext engine) {
        renderer = CanvasRendererFactory.create(engine);
    }

    private Object getImageData(CanvasContext context, StyleMap options) {
        return readPixels(context,options.getInt("x"),options.getInt("y"),options.getInt("width"),options.getInt("height"));
    }

    private void putImageData(CanvasContext context,StyleMap options) {
        int width = options.getInt("width");
        int height = options.getInt("height");
        int x = options.getInt("x");
        int y = options.getInt("y");
        int dirtyX = options.getInt("dirtyX");
        int dirtyY= options.getInt("dirtyY");
        int dirtyWidth= options.getInt("dirtyWidth");
        int dirtyHeight= options.getInt("dirtyHeight");
        // Rect takes left, top, right, bottom, so the right and bottom edges are computed from
        // the dirty region's width and height.
        Rect srcRect = new Rect(dirtyX,dirtyY,dirtyX+dirtyWidth,dirtyY+dirtyHeight);
        // The destination is the dirty region shifted by (x, y). With x=10, y=5 and a 4 by 4 dirty
        // region at (2, 3), the source is (2, 3, 6, 7) and the target is (12, 8, 16, 12).
        RectF dstRect = new RectF(x+dirtyX,y+dirtyY,x+dirtyX+dirtyWidth,y+dirtyY+dirtyHeight);
        TypedArray data = (TypedArray)options.getObject("data");
        // A full width by height bitmap is built, but only the dirty part is drawn, using the
        // context's paint.
        Bitmap image =createBitmapFromPixels(width,height,data.getV8TypedArray());
        context.drawImage(image,srcRect,dstRect);
    }

    private void flushActions(CanvasContext context, StyleMap options) {
        List<Object> actions = options.getList("actionlist",Object.class);
        // Without an action list nothing happens; with one, the view is invalidated even when no
        // renderer exists.
        if (actions!=null) {
            if (renderer!=null) {
                renderer.render(context,new ListDataAccessor(actions));
            }
            context.invalidate();
        }
    }

    /**
     * Unknown command names do nothing and return null; only getImageData and measureText return a
     * value.
     */
    public Object handleContextCommand(CanvasContext context,String name, StyleMap options, ScriptCaller caller) {
        Object result = null;
        switch (name) {
            case "init":
                // Must come before drawing commands, because the context's fields stay unset until
                // init.
                context.init(readIntParam(options,"width"),readIntParam(options,"height"));
                break;
            case "getImageData":
                result = getImageData(context,options);
                break;
            case "putImageData":
                putImageData(context,options);
                break;
            case "flush":
                flushActions(context,options);
                break;
            case "measureText":
                result = measureTextCommand(context,options);
                break;
        }
        return result;
    }

    @Override
    public Object invokeWithArgs(Object context,String name, StyleMap options, ScriptCaller caller) {
        return handleContextCommand((CanvasContext) context,name,options,caller);
    }

    @Override
    public Object createInstance(String name, StyleMap options) {
        return newContext(name,options);
    }

    @Override
    public String getType() {
        return "$graphics";
    }

    public void resetCanvasContext(CanvasContext context) {
        context.reset();
    }

    public CanvasContext newContext(String name, StyleMap options) {
        String parentID = options.getString("parent");
        // The parent id must resolve to a CanvasView. The new context stays uninitialized until an
        // init command arrives.
        CanvasView canvas = getComponent(parentID,CanvasView.class);
        if (canvas ==null) {
            throw new IllegalStateException("GraphicalContext parent is not a Canvas");
        } else {
            return new CanvasContext(canvas);
        }
    }

    @Override
    public void onDetach(Object context) {
        resetCanvasContext((CanvasContext) context);
    }
}
