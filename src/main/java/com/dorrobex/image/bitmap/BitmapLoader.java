/*
 * Builds a bitmap from encoded image bytes, raw RGBA pixels, a canvas or another loader,
 * optionally crops it to a region and scales it to a target size, then keeps the result as the
 * bitmap it provides. Each source-based load runs through LoadTask, which calls the source, stores
 * the bitmap and reports its size; any thrown exception is passed to the failure callback. Quality
 * steers decoding: below HIGH, byte decoding subsamples by a power of two before the final scale,
 * HIGH rescales after an ImageDecoder decode, and PIXELATED turns off filtering when scaling. A
 * failed load leaves the stored bitmap unchanged.
 */
package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.JsCallback;
import com.dorrobex.a.buffer.V8Buffers;
import com.dorrobex.canvas.CanvasView;
import com.dorrobex.component.BitmapProvider;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public final class BitmapLoader implements BitmapProvider {

    /**
     * Replaced only by a successful load or by setBitmap; clear sets it back to null.
     */
    private Bitmap bitmap;
    /**
     * When width and height are both null, no scaling is done; when only one is null, computeSize
     * derives it from the other.
     */
    private final Integer width;
    private final Integer height;
    private final Quality quality;
    /**
     * Crop rectangle in source pixels; null keeps the whole image.
     */
    private final Rect region;
    final ModuleContext context;

    public BitmapLoader(ModuleContext context, Rect region, Integer width, Integer height, Quality quality) {
        this.context = context;
        this.region = region;
        this.width = width;
        this.height = height;
        this.quality = quality;
    }

    public final Rect getRegion() {
        return this.region;
    }

    // Picks the largest power of two that keeps both half dimensions at or above the requested size.
    private final void setSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 source for a 500x400 target gives halves of 2000x1500. A factor of
        // 2 still leaves 1000x750, while a factor of 4 leaves 375, below 400, so 4 is kept and the
        // decode comes out at 1000x750. A source no larger than the target keeps a factor of 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (true) {
                if (halfHeight / inSampleSize < reqHeight || halfWidth / inSampleSize < reqWidth) {
                    break;
                }
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
    }

    // A missing target dimension is derived from the other one, keeping the source aspect ratio.
    final Size computeSize(int width, int height) {
        Integer targetWidth = this.width;
        if (targetWidth == null) {
            // Example: a width of 200, an unset height and an 800x600 source give a height of
            // round(200 * 600 / 800) = 150.
            targetWidth = this.height == null ? null : Math.round(this.height * ((float) width / height));
        }
        Integer targetHeight = this.height;
        if (targetHeight == null) {
            targetHeight = this.width == null ? null : Math.round(this.width * ((float) height / width));
        }
        if (targetWidth != null && targetHeight != null) {
            return new Size(targetWidth, targetHeight);
        }
        // With both targets unset there is nothing to derive, and callers then skip scaling.
        return null;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private final BitmapFactory.Options decodeOptions(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Quality is compared by declaration order, so PIXELATED, LOW and MEDIUM subsample here
        // while HIGH gets default options.
        if (this.quality.compareTo(Quality.HIGH) < 0) {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // flag is reset so the real decode returns a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            if (this.region != null) {
                // With a region, the sample size is worked out for the cropped area, since that is
                // all the region decoder produces.
                options.outWidth = this.region.width();
                options.outHeight = this.region.height();
            }
            Size size = computeSize(options.outWidth, options.outHeight);
            if (size != null) {
                this.setSampleSize(options, size.getWidth(), size.getHeight());
            }
        }
        return options;
    }

    public final void loadFromSource(final CanvasView view, final JsCallback success, final JsCallback failure) {
        load(new CanvasLoader(this, view), success, failure);
    }

    public final void loadFromLoader(BitmapLoader bitmapLoader, final JsCallback success, final JsCallback failure) {
        load(new LoaderCopy(this, bitmapLoader), success, failure);
    }

    private final void load(ImageSource<Bitmap> source, final JsCallback success, final JsCallback failure) {
        try {
            // LoadTask runs on the calling thread and throws when the source yields null, so a
            // decode failure and any other exception both reach failure with their message.
            new LoadTask(this, source, success).execute();
        } catch (Exception e) {
            failure.callAsync(e.getMessage());
        }
    }

    final Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap result = null;
        if (bitmap != null) {
            // Keeps the source's config and mutability; a null input gives null.
            result = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        }
        return result;
    }

    private final Bitmap scaleBitmap(Bitmap bitmap) {
        Size size = this.computeSize(bitmap.getWidth(), bitmap.getHeight());
        if (size == null) {
            return bitmap;
        } else {
            // Filtering is turned off only for PIXELATED, so enlarged pixels stay hard-edged.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), this.quality != Quality.PIXELATED);
            return scaled != null ? scaled : bitmap;
        }
    }

    final Bitmap cropBitmap(Bitmap bitmap) {
        Bitmap result = bitmap;
        if (this.region != null) {
            int left = this.region.left;
            int top = this.region.top;
            int width = this.region.width();
            int height = this.region.height();
            // Bitmap.createBitmap throws IllegalArgumentException if the region falls outside the
            // bitmap.
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            if (cropped != null) {
                result = cropped;
            }
        }
        // Scaling follows cropping, so computeSize derives any missing target from the cropped
        // size.
        return this.scaleBitmap(result);
    }

    final Bitmap decodeSource(final ImageDecoder.Source source) {
        Bitmap bitmap;
        try {
            bitmap = ImageDecoder.decodeBitmap(source, new DecodeHeaderListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            // The null result is what LoadTask turns into a failure.
            return null;
        }
        // Only HIGH is rescaled after decoding here; other qualities return the decoder's bitmap
        // as is.
        return this.quality == Quality.HIGH ? this.scaleBitmap(bitmap) : bitmap;
    }

    final Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options options = this.decodeOptions(bytes);
        Bitmap bitmap = null;
        if (this.region != null) {
           try {
               // Only the region is decoded, with the subsample factor from decodeOptions applied
               // to it.
               BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, true);
               bitmap = decoder.decodeRegion(region, options);
           } catch (IOException e) {
               e.printStackTrace();
               return null;
           }
        } else {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return this.scaleBitmap(bitmap);
    }

    public final void loadFromBuffer(V8ArrayBuffer buffer, final JsCallback success, final JsCallback failure) {
        ImageSource<Bitmap> source = null;
        // ImageDecoder needs API 28; older devices decode the buffer's bytes through BitmapFactory
        // instead.
        if (Build.VERSION.SDK_INT >= 28) {
            ImageDecoder.Source s = ImageDecoder.createSource(V8Buffers.toByteBuffer(buffer));
            source = new ImageSourceLoader(this, s);
        } else {
            source = new ByteArrayLoader(this, V8Buffers.toBytes(buffer));
        }
        // An image that can't be decoded reaches the failure callback.
        load(source, success, failure);
    }


    public void clear() {
        bitmap = null;
    }

    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final Quality getQuality() {
        return this.quality;
    }

    public final void loadFromPixels(V8TypedArray data, int width, int height, final JsCallback success, final JsCallback failure) {
        // Runs on the calling thread; a width or height of zero or less, or a region outside the
        // image, ends in failure with the exception message.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int index = 0;
            // Data is read as row-major RGBA, four entries per pixel, so pixel (x, y) starts at 4
            // * (y * width + x); in a 2-pixel-wide image, pixel (1, 1) starts at 12.
            for (int y = 0; y < height; y ++) {
                for (int x = 0; x < width; x ++) {
                    int r = data.getInteger(index);
                    int g = data.getInteger(index + 1);
                    int b = data.getInteger(index + 2);
                    int a = data.getInteger(index + 3);
                    bitmap.setPixel(x, y, Color.argb(a, r, g, b));
                    index += 4;
                }
            }
            bitmap = this.cropBitmap(bitmap);
            this.bitmap = bitmap;
            Map<String, Integer> size = new Hashtable<String, Integer>();
            size.put("width", bitmap.getWidth());
            // The reported size is taken after crop and scale, not from the input width and
            // height.
            size.put("height", bitmap.getHeight());
            success.callAsync(size);
        } catch (Exception e) {
           failure.callAsync(e.getMessage());
        }
    }

    /**
     * Declaration order matters, since decodeOptions compares qualities with compareTo.
     */
    public static enum Quality {
        PIXELATED("pixelated"),
        LOW("low"),
        MEDIUM("medium"),
        HIGH("high");

        private final String value;

        public static BitmapLoader.Quality fromValue(String type) {
            BitmapLoader.Quality[] values = BitmapLoader.Quality.values();

            for (int i = 0; i < values.length; i++) {
                BitmapLoader.Quality quality = values[i];
                if (quality.value.equals(type)) {
                    return quality;
                }
            }
            // An unknown or null name falls back to LOW.
            return BitmapLoader.Quality.LOW;
        }

        private Quality(String value) {
            this.value = value;
        }
    }
}
