/*
 * Applies slider attributes from a StyleMap to a SliderView. setProperty visits each key in the
 * map and dispatches it to one apply method, which reads the value again from the map and skips it
 * when it is absent or empty. Block size and block color accept both a hyphenated and a camelCase
 * key.
 */
package com.dorrobex.widget.slider;

import android.graphics.Color;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.style.ColorUtil;
import android.text.TextUtils;

public class SliderParser extends ViewComponent<SliderView> {

    public SliderParser(ModuleContext context) {
        super(context);
    }

    /**
     * The fallback colors passed below match the view's initial thumb, track and progress colors.
     */
    private static int parseColor(String colorStr, int defaultColor) {
        return ColorUtil.parseColorOrDefault(colorStr, defaultColor);
    }

    private void applyMin(SliderView view, StyleMap styles) {
        Double min = styles.getDouble("min");
        if (min != null) {
            view.setMinValue(min);
        }
    }

    private void applyMax(SliderView view, StyleMap styles) {
        Double max = styles.getDouble("max");
        if (max != null) {
            view.setMaxValue(max);
        }
    }

    private void applyValue(SliderView view, StyleMap styles) {
        Double value = styles.getDouble("value");
        if (value != null) {
            view.setValue(value);
        }
    }

    private void applyStep(SliderView view, StyleMap styles) {
        Double step = styles.getDouble("step");
        if (step != null) {
            view.setStep(step);
        }
    }

    private void applyBlockSize(SliderView view, StyleMap styles) {
        // Prefers "block-size" when that key exists, so a map holding both spellings applies the
        // hyphenated value twice, once for each key visited.
        int size = getIntAttr(styles, styles.has("block-size") ? "block-size" : "blockSize");
        if (size > 0) {
            // The size goes to the drawable as given, without the pxToDpInt conversion the view's
            // default thumb size goes through; zero or less leaves the current size.
            view.setThumbSize(size);
        }
    }

    private void applyBlockColor(SliderView view, StyleMap styles) {
        String color = styles.getString(styles.has("block-color") ? "block-color" : "blockColor");
        // A null or empty string leaves the current color in place.
        if (TextUtils.isEmpty(color)) return;
        view.setThumbColor(parseColor(color, Color.WHITE));
    }

    private void applyBackgroundColor(SliderView view, StyleMap styles) {
        String color = styles.getString("backgroundColor");
        if (TextUtils.isEmpty(color)) return;
        view.setTrackColor(parseColor(color, 0xFFEBEBEB));
    }

    private void applyActiveColor(SliderView view, StyleMap styles) {
        String color = styles.getString("activeColor");
        if (TextUtils.isEmpty(color)) return;
        view.setProgressColor(parseColor(color, 0xFF006BFF));
    }

    @Override
    public void setProperty(SliderView view, StyleMap styles) {
        // Keys with no case in applyAttribute are skipped, so general view styles can share the
        // same map.
        for (String key : styles.keySet()) {
            applyAttribute(key, styles, view);
        }
    }

    protected void applyAttribute(String key, StyleMap styles, SliderView view) {
        switch (key) {
            case "min":
                applyMin(view, styles);
                break;
            case "max":
                applyMax(view, styles);
                break;
            case "value":
                applyValue(view, styles);
                break;
            case "step":
                applyStep(view, styles);
                break;
            case "block-size":
            case "blockSize":
                applyBlockSize(view, styles);
                break;
            case "block-color":
            case "blockColor":
                applyBlockColor(view, styles);
                break;
            case "backgroundColor":
                applyBackgroundColor(view, styles);
                break;
            case "activeColor":
                applyActiveColor(view, styles);
                break;
        }
    }
}
