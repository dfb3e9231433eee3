/*
 * Builds the Android Shader used to fill with either a color gradient or a tiled image, from
 * settings passed in through the GradientSpec setters. getShader takes the image path when both an
 * image name and a repeat mode are set. Otherwise it makes a radial gradient when either radius is
 * positive, and a linear one when neither is. The first non-null shader is kept and returned on
 * every later call, so all setters need to run before the first getShader.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.widget.canvas.render.GradientSpec;
import com.dorrobex.engine.ui.widget.canvas.render.GradientSpec.ColorStop;
import com.dorrobex.component.BitmapProvider;

import java.util.ArrayList;
import java.util.List;

final class GradientShader implements GradientSpec {
    private final List<ColorStop> stops;
    private String imageName;
    private String repeatMode;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float startRadius;
    private float endRadius;
    private Shader cachedShader;
    private ModuleContext renderContext;
	
    public GradientShader(ModuleContext context) {
        this.renderContext = context;
        this.stops = new ArrayList<>();
    }
    /**
     * Copies the stops, in insertion order, into the parallel offset and color arrays that the
     * gradient constructors take; e.g. stops (0, red) and (1, blue) give offsets {0, 1} and colors
     * {red, blue}. The radial form centers on the end point and uses the end radius.
     */
    private Shader createGeometricShader() {
        final float[] offsets = new float[stops.size()];
        final int[] colors = new int[stops.size()];
        for (int i = 0; i < stops.size(); i++) {
            final ColorStop stop = stops.get(i);
            offsets[i] = stop.position;
            colors[i] = stop.color;
        }
        if (isRadial()) {
            return new RadialGradient(endX, endY, endRadius, colors, offsets, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(startX, startY, endX, endY, colors, offsets, Shader.TileMode.CLAMP);
    }
    private Shader createBitmapShader() {
        // The registry entry must be a BitmapProvider whose bitmap is non-null; anything else
        // makes this return null.
        final Object provider = renderContext.getRegistry().getObject(imageName);
        final Bitmap image = (provider instanceof BitmapProvider) ? ((BitmapProvider) provider).getBitmap() : null;
        if (image != null) {
            // "repeat" tiles both axes, "repeat-x" only x and "repeat-y" only y, and any other
            // mode clamps; e.g. "repeat-y" gives CLAMP in x and REPEAT in y.
            final Shader.TileMode xTile = ("repeat".equals(repeatMode) || "repeat-x".equals(repeatMode)) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
            final Shader.TileMode yTile = ("repeat".equals(repeatMode) || "repeat-y".equals(repeatMode)) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
            return new BitmapShader(image, xTile, yTile);
        }
        return null;
    }
	@Override
    public void setGeometry(float x1, float y1, float r1, float x2, float y2, float r2) {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        startRadius = r1;
        endRadius = r2;
    }
	@Override
    public void addStop(final ColorStop stop) {
        stops.add(stop);
    }
	@Override
    public void setImage(String name, String repeat) {
        imageName = name;
        repeatMode = repeat;
    }
	public boolean isRadial() {
        // e.g. radii 0 and 0 select a linear gradient, while 0 and 40 select a radial one.
        return startRadius > 0 || endRadius > 0;
    }
	public boolean hasImage() {
        return imageName != null && repeatMode != null;
    }
	@Override
    public Shader getShader() {
        if (cachedShader != null) {
            return cachedShader;
        }
        // A null bitmap shader leaves the cache empty, so the next call looks up the image again.
        cachedShader = hasImage() ? createBitmapShader() : createGeometricShader();
        return cachedShader;
    }
}
