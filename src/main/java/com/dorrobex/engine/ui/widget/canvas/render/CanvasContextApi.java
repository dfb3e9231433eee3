package com.dorrobex.engine.ui.widget.canvas.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The drawing state of one canvas element as the renderer drives it: paint, colours, transform,
 * the current path and the state stack.
 */
public interface CanvasContextApi {

    /** The style object under the key; keys starting with "obj-" are made on first use. */
    GradientSpec getObject(String key);

    void setGlobalAlpha(float alpha);

    void scale(float x, float y);

    /**
     * Width and height, not right and bottom.
     */
    void drawRect(float x, float y, float width, float height);

    void transform(float a, float b, float c, float d, float e, float f);

    void setTransform(float a, float b, float c, float d, float e, float f);

    void setStrokeColor(int color);

    void setFillColor(int color);

    /** The picture of the page's object under the id (an img, an image bitmap), or null. */
    Bitmap getImage(String id);

    void drawImage(Bitmap image, float dx, float dy);

    void drawImage(Bitmap image, Rect source, RectF target);

    /**
     * The renderer casts this to android.graphics.Path, so implementations must return a Path.
     */
    PathTracker getPathTracker();

    void setLineWidth(float width);

    float getLineWidth();

    void translate(float dx, float dy);

    /** Degrees. */
    void rotate(float degrees);

    void clearRect(float x, float y, float width, float height);

    void setLabel(String label);

    String getLabel();

    CanvasTransform getMatrix();

    /**
     * One paint serves fills and strokes. The renderer sets its style, colour and shader before
     * each draw.
     */
    Paint getPaint();

    Canvas getCanvas();

    void invalidate();

    /** Starts a new path. */
    void initDrawer();

    void drawPath();

    void close();

    void clip();

    void save();

    void restore();

    int getStrokeColorWithAlpha();

    int getFillColorWithAlpha();

    /**
     * The renderer changes the returned object in place.
     */
    ShadowSpec getShadow();
}
