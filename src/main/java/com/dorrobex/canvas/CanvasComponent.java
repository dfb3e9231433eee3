/*
 * Exposes a CanvasView to scripts as the "canvas" component, creating and tearing down views and
 * serving the toDataURL and toBlob methods. Both methods share encodeCanvas, which compresses the
 * view's bitmap using the format and quality given in the options. toDataURL returns the bytes as
 * a base64 data URL, and toBlob hands them to a script callback as a buffer. One
 * CanvasAttributeHandler is built per component and returned for every instance.
 */
package com.dorrobex.canvas;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.JsCallback;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptErrorInfo;
import com.dorrobex.a.buffer.V8Buffers;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.image.bitmap.EncodedImage;
import com.dorrobex.canvas.paint.text.ImageFormat;
import com.evdavex.image.BitmapDecoder;
import com.eclipsesource.v8.V8ArrayBuffer;

import java.io.ByteArrayOutputStream;

public class CanvasComponent extends BaseViewComponent {
    private final CanvasAttributeHandler attributeHandler;

    public CanvasComponent(ModuleContext engine) {
        super(engine);
        attributeHandler = new CanvasAttributeHandler(engine);
    }

    @Override
    public String getType() {
        return "canvas";
    }

    /**
     * Quality arrives as a fraction and is scaled to 0-100 with truncation, so 0.925 gives 92.
     * Without it, the format's default quality is used. Any failure is logged, and the returned
     * image keeps only the fields set before the failure.
     */
    private EncodedImage encodeCanvas(CanvasView view,StyleMap options) {
        EncodedImage image = new EncodedImage();
        try{
            ImageFormat format =ImageFormat.fromMimeType(options.getString("mimeType"));
            int defaultQuality = format.getDefaultQuality();
            Float dQuality = options.getFloat("quality");
            int quality = dQuality != null ? (int) (dQuality * 100) : defaultQuality;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            view.getBitmap().compress(format.getCompressFormat(), quality, out);
            image.data = out.toByteArray();
            image.mimeType = format.getMimeType();
        }catch (Exception e){
            getHost().getLogger().onError(ScriptErrorInfo.fromMessageAndCause("canvas to byte array error. ", e));
            e.printStackTrace();
        }
        return image;
    }

    private String exportDataUrl(CanvasView view,StyleMap options) {
        EncodedImage image = this.encodeCanvas(view,options);
        // Returned when encoding fails or base64 conversion yields null.
        String dataUrl = "data:,";
        if (!image.isFailed()) {
            String encodedImageData = BitmapDecoder.toBase64(image.data);
            if (encodedImageData != null) {
                dataUrl = "data:" + image.mimeType + ";base64," + encodedImageData;
            }
        }

        return dataUrl;
    }

    private void exportBlob(CanvasView view,StyleMap options) {
        EncodedImage encodedImage = this.encodeCanvas(view,options);
        // The callback receives (buffer, mimeType) on success and a single null on failure.
        JsCallback onCompleted =(JsCallback)options.getObject("onSuccess");
        if (!encodedImage.isFailed()) {
            V8ArrayBuffer blob = V8Buffers.toV8Buffer(encodedImage.data, this.getHost());
            if (onCompleted!=null) {
                onCompleted.call(blob, encodedImage.mimeType);
            }
            // The buffer is closed as soon as the callback returns, so the callback must not keep
            // it for later use.
            if (blob != null) {
                blob.close();
            }
        } else if (onCompleted!=null) {
            onCompleted.call(null);
        }
    }

    @Override
    public View createView(StyleMap map) {
        return newCanvasView(map);
    }

    @Override
    public ComponentNode getCallbacks(Object instance) {
        return getCanvasAttributeHandler((CanvasView) instance);
    }

    /**
     * The instance is ignored; every view shares the one handler built in the constructor.
     */
    public CanvasAttributeHandler getCanvasAttributeHandler(CanvasView instance) {
        return attributeHandler;
    }

    @Override
    protected Object invokeWithArgs(View instance, String name, StyleMap options, ScriptCaller caller) {
        return handleCanvasMethod((CanvasView) instance,name,options,caller);
    }

    /**
     * Only toDataURL yields a value; toBlob and unknown names return null.
     */
    public Object handleCanvasMethod(CanvasView instance, String name, StyleMap options, ScriptCaller caller) {
        Object result = null;
        switch (name) {
            case "toDataURL":
                result = exportDataUrl(instance,options);
                break;
            case "toBlob":
                this.exportBlob(instance,options);
                break;
        }
        return result;
    }

    public CanvasView newCanvasView(StyleMap map) {
        return new CanvasView(getHost());
    }

    @Override
    public void onDetach(View view) {
        destroyCanvasView((CanvasView) view);
    }

    /**
     * Recycling drops the bitmap and stops any pending auto-flush before the base class detaches
     * the view.
     */
    public void destroyCanvasView(CanvasView view) {
        view.recycle();
        super.onDetach(view);
    }

    /**
     * Method names handed to ViewBuilder.buildJsMethods to build the script bridge object.
     */
    static String[] exportMethods ={"toBlob","toDataURL"};

    @Override
    protected Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(exportMethods);
    }
}
