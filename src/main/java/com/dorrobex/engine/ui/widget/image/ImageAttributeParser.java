/*
 * Applies an image element's style attributes to an ImageWidget and reads some of them back.
 * setProperty lets ViewComponent apply the common attributes first. It then walks the map's keys
 * and applies the image keys it knows: source, placeholder, scale mode, tint, thumbnail and cache
 * policy. getProperty answers width, height, src and mode from the live view and leaves other
 * names to the superclass. Mode names map to ImageScaleMode values, and the gravity modes also set
 * the image gravity.
 */
package com.dorrobex.engine.ui.widget.image;

import android.content.res.ColorStateList;
import android.os.Build;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.filter.ResourceHelper;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.io.StringUtils;
import com.evdavex.common.lang.BooleanUtils;

import java.util.Iterator;

public class ImageAttributeParser extends ViewComponent<ImageWidget> {
    public ImageAttributeParser(ModuleContext nativeContext) {
        super(nativeContext);
    }

    private Object getSrcValue(ImageWidget view) {
        return view.getSrc();
    }

    private void applySrc(ImageWidget widget, StyleMap attrs) {
        String src = attrs.getString("src");
        // Empty strings and values that ViewBuilder.isBindAttr accepts are skipped, so the
        // previous source stays.
        if (!StringUtils.isEmpty(src) && !ViewBuilder.isBindAttr(src)) {
            widget.setSrc(src);
        }
    }

    private void applyPlaceholder(ImageWidget widget, StyleMap attrs) {
        String src = attrs.getString("placeholder");
        // Follows the same skip rule as src.
        if (!StringUtils.isEmpty(src) && !ViewBuilder.isBindAttr(src)) {
            widget.setPlaceholder(src);
        }
    }

    private void applyScaleMode(ImageWidget view, ImageScaleMode mode) {
        view.setScaleMode(mode);
        // Only the gravity modes call this, which also stores their gravity; the fill and fix
        // modes keep whatever image gravity was set before.
        view.setImageGravity(mode.getGravity());
    }

    private Object getModeValue(ImageWidget view) {
        // The reverse mapping looks at the scale type alone, so widthFix, heightFix and every
        // gravity mode, which all use FIT_XY, read back as scaleToFill.
        switch (view.getScaleType()) {
            case CENTER:
                return "none";
            case FIT_XY:
                return "scaleToFill";
            case CENTER_CROP:
                return "aspectFill";
            case FIT_CENTER:
                return "aspectFit";
            default:
                return null;
        }
    }

    private void applyMode(ImageWidget view, StyleMap attrs) {
        String value = attrs.getString("mode");
        // A missing mode attribute resets the view to scaleToFill.
        if (value == null) {
            view.setScaleMode(ImageScaleMode.SCALE_TO_FILL);
            return;
        }
        switch (value) {
            case "top right":
                applyScaleMode(view, ImageScaleMode.TOP_RIGHT);
                // This break ends the method the same way the returns below do.
                break;
            case "heightFix":
                view.setScaleMode(ImageScaleMode.HEIGHT_FIX);
                return;
            case "widthFix":
                view.setScaleMode(ImageScaleMode.WIDTH_FIX);
                return;
            case "bottom":
                applyScaleMode(view, ImageScaleMode.BOTTOM);
                return;
            case "center":
                applyScaleMode(view, ImageScaleMode.CENTER);
                return;
            case "aspectFit":
                view.setScaleMode(ImageScaleMode.ASPECT_FIT);
                return;
            case "top left":
                applyScaleMode(view, ImageScaleMode.TOP_LEFT);
                return;
            case "scaleToFill":
                view.setScaleMode(ImageScaleMode.SCALE_TO_FILL);
                return;
            case "bottom left":
                applyScaleMode(view, ImageScaleMode.BOTTOM_LEFT);
                return;
            case "top":
                applyScaleMode(view, ImageScaleMode.TOP);
                return;
            case "left":
                applyScaleMode(view, ImageScaleMode.LEFT);
                return;
            case "none":
                view.setScaleMode(ImageScaleMode.NONE);
                return;
            case "right":
                applyScaleMode(view, ImageScaleMode.RIGHT);
                return;
            case "aspectFill":
                view.setScaleMode(ImageScaleMode.ASPECT_FILL);
                return;
            case "bottom right":
                applyScaleMode(view, ImageScaleMode.BOTTOM_RIGHT);
                return;
            // An unknown mode name leaves the current scale mode unchanged.
            default:
                break;
        }
    }

    private void applyTint(ImageWidget widget, StyleMap attrs) {
        // Image tint lists need API 21 (Lollipop); on earlier releases tint is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Integer tint = ResourceHelper.tryParseColor(attrs.getString("tintColor"));
            // A missing or unparsable color clears the tint.
            widget.setImageTintList(tint != null ? ColorStateList.valueOf(tint.intValue()) : null);
        }
    }

    private void applyThumbnail(ImageWidget widget, StyleMap attrs) {
        // The raw value goes to BooleanUtils, and a null result leaves autoLoad as it is.
        Boolean thumbnail = BooleanUtils.toBoolean(attrs.getRawValue("thumbnail"));
        if (thumbnail != null) {
            // autoLoad becomes the animate option of the next source load in ImageWidget.
            widget.setAutoLoad(thumbnail.booleanValue());
        }
    }

    private void applyPolicy(ImageWidget widget, StyleMap attrs) {
        String value = attrs.getString("policy");
        if (value != null) {
            // ImageWidget.parsePolicy turns unknown names into the default policy.
            widget.setPolicy(value);
        }
    }

    @Override
    public Object getProperty(ImageWidget view, String attrName) {
        switch (attrName) {
            case "height":
                // The view's current laid-out size in pixels, 0 before layout.
                return view.getHeight();
            case "src":
                return getSrcValue(view);
            case "mode":
                return getModeValue(view);
            case "width":
                return view.getWidth();
            default:
                return super.getProperty(view, attrName);
        }
    }

    @Override
    public void setProperty(ImageWidget widget, StyleMap attrs) {
        // Common attributes are applied before any image-specific key below.
        super.setProperty(widget, attrs);
        Iterator<String> it = attrs.keySet().iterator();
        while (it.hasNext()) {
            // Each known key calls its helper once, and the helper reads the value from attrs by
            // name.
            switch (it.next()) {
                case "policy":
                    applyPolicy(widget, attrs);
                    continue;
                case "src":
                    applySrc(widget, attrs);
                    continue;
                case "mode":
                    applyMode(widget, attrs);
                    continue;
                case "placeholder":
                    applyPlaceholder(widget, attrs);
                    continue;
                case "tintColor":
                    applyTint(widget, attrs);
                    continue;
                case "thumbnail":
                    applyThumbnail(widget, attrs);
                    continue;
                default:
                    continue;
            }
        }
    }
}
