/*
 * Static helpers that build and restyle a ProgressBar's layered progress drawable.
 * createProgressDrawable makes the default three-layer drawable. setLayerTint recolors one layer
 * by its id, tinting directly from Lollipop on and going through wrapper drawables below it, and
 * falls back to bar-level tint lists or a color filter when the layer is not found. setBarHeight
 * and setBarThickness resize the layers, and the latter also forces the bar's own height through
 * reflection on ProgressBar's private height fields, which are cached in static fields shared by
 * all bars.
 */
package com.dorrobex.core.ui.widget.progress;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dorrobex.drawable.shape.IntrinsicColorDrawable;

import java.lang.reflect.Field;

public class ProgressTints {
    
    /**
     * The layer ids match the ones ProgressBar looks up, so the bar drives the two ClipDrawable
     * layers through their level, showing each clipped from the left in proportion to its progress
     * value, while the background layer is drawn whole.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int secondaryColor) {
        IntrinsicColorDrawable background = new IntrinsicColorDrawable(backgroundColor);
        IntrinsicColorDrawable progress = new IntrinsicColorDrawable(progressColor);
        ClipDrawable clippedProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        IntrinsicColorDrawable secondary = new IntrinsicColorDrawable(secondaryColor);
        ClipDrawable clippedSecondary = new ClipDrawable(secondary, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[3];
        layers[0] = background;
        layers[1] = clippedProgress;
        layers[2] = clippedSecondary;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        layerDrawable.setId(2, android.R.id.secondaryProgress);
        return layerDrawable;
    }
    
    
    /**
     * From M on the layer is returned as is. Below that, a layer that is not a TintableDrawable is
     * wrapped: in TintWrapperDrawable from Lollipop, and in LegacyTintDrawable before it.
     */
    private static Drawable wrapDrawable(Drawable layer){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // used as is
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if (!(layer instanceof TintableDrawable)){
                layer = new TintWrapperDrawable(layer);
            }
        } else {
            if (!(layer instanceof TintableDrawable)){
                layer = new LegacyTintDrawable(layer);
            }
        }
        return layer;
    }
    
    /**
     * Applies the same API-level checks and wrapping as wrapDrawable.
     */
    private static Drawable wrapTint(Drawable layer, ColorStateList stateList){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // used as is
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if (!(layer instanceof TintableDrawable)){
                layer = new TintWrapperDrawable(layer);
            }
        } else {
            if (!(layer instanceof TintableDrawable)){
                layer = new LegacyTintDrawable(layer);
            }
        }
        return layer;
    }
    
    /**
     * Applies the same API-level checks and wrapping as wrapDrawable.
     */
    private static Drawable wrapTintMode(Drawable layer,PorterDuff.Mode mode){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // used as is
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if (!(layer instanceof TintableDrawable)){
                layer = new TintWrapperDrawable(layer);
            }
        } else {
            if (!(layer instanceof TintableDrawable)){
                layer = new LegacyTintDrawable(layer);
            }
        }
        return layer;
    }

    /**
     * Filled on first use by setHeightFields and shared by every bar; null until then, or when the
     * lookup failed.
     */
    static Field maxHeightField, minHeightField;
    
    /**
     * Looks up a field declared on ProgressBar itself and opens it for access; on any failure it
     * prints the stack trace and returns null.
     */
    private static Field findProgressField(String f){
        try{
            Field ff = ProgressBar.class.getDeclaredField(f);
            ff.setAccessible(true);
            return ff;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void setBarHeight(ProgressBar bar, int h) {
        // LayerDrawable.setLayerHeight exists only from API 23, so API 22 and lower return without
        // change.
        if (isLegacyApi()) {
            return;
        }
        Drawable layer = bar.getProgressDrawable();
        if (layer instanceof LayerDrawable){
            LayerDrawable layers = (LayerDrawable) layer;
            int count = layers.getNumberOfLayers();
            for (int l = 0; l < count; l++) {
                layers.setLayerHeight(l, h);
            }
        }
    }
    
    /**
     * Prefers the layer with the given id inside a LayerDrawable. Once that layer is tinted the
     * method returns, so the fallbacks below run only when the drawable is not a LayerDrawable or
     * lacks the id.
     */
    public static void setLayerTint(ProgressBar bar, int color, int layerId){
        Drawable layer = bar.getProgressDrawable();
        if (layer instanceof LayerDrawable){
            LayerDrawable layers = (LayerDrawable) layer;
            Drawable d = layers.findDrawableByLayerId(layerId);
            if (d != null){
                // SRC_OVER draws the tint color over the layer's own pixels.
                if(isLollipop()){
                    d.setTintList(ColorStateList.valueOf(color));
                    d.setTintMode(PorterDuff.Mode.SRC_OVER);
                }else{
                    Drawable wd = wrapDrawable(d);
                    wrapTint(wd, ColorStateList.valueOf(color));
                    wrapTintMode(wd, PorterDuff.Mode.SRC_OVER);
                }
                
                return;
            }
        }
        // Without a matching layer, Lollipop and later map the three standard ids to the bar's own
        // tint lists; any other id, or an older API level, gets a color filter on the whole
        // progress drawable.
        if(isLollipop()){
            if(layerId == android.R.id.background){
                bar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
                return;
            }else if(layerId == android.R.id.progress){
                bar.setProgressTintList(ColorStateList.valueOf(color));
                return;
            }else if(layerId == android.R.id.secondaryProgress){
                bar.setSecondaryProgressTintList(ColorStateList.valueOf(color));
                return;
            }
        }
        bar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
    }
    
    /**
     * Sets ProgressBar's minimum and maximum height to h through reflection, skipping the write
     * when the maximum already equals h; any exception from lookup or access is caught and
     * printed.
     */
    private static void setHeightFields(ProgressBar bar, Integer h){
        try{
            if(maxHeightField == null) maxHeightField = findProgressField("mMaxHeight");
            if(minHeightField == null) minHeightField = findProgressField("mMinHeight");
            
            int currentHeight = maxHeightField.getInt(bar);
            if(h == currentHeight) return;
            
            maxHeightField.set(bar, h);
            minHeightField.set(bar, h);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static boolean isLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setBarThickness(ProgressBar bar, int height, int thickness) {
        // Sets the bar height first, then insets every layer equally at top and bottom so the
        // visible track is thickness high inside that height.
        setHeightFields(bar, height);
        
        Drawable layer = bar.getProgressDrawable();
        if (layer instanceof LayerDrawable){
            // Centers each layer vertically, e.g. height 20 with thickness 6 gives an inset of 7 at
            // the top and bottom.
            int inset = (height - thickness) / 2;
            LayerDrawable layers = (LayerDrawable) layer;
            int count = layers.getNumberOfLayers();
            for (int l = 0; l < count; l++) {
                layers.setLayerInset(l, 0, inset, 0, inset);
            }
        }
    }

    public static boolean isLegacyApi() {
        // True up to LOLLIPOP_MR1, so API 21 and 22 count as legacy here even though isLollipop is
        // also true for them.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }


}
