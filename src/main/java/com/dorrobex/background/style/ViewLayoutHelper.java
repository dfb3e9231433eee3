package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.flex.node.LayoutNode;
import com.dorrobex.page.ScrollConstants;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.layout.ZIndexLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout helpers of a component's view: the selector its own style rule is found by, its default
 * size, and the rectangle the script asks for.
 */
public final class ViewLayoutHelper {

    private ViewLayoutHelper() {
    }

    /** "#" and the view's node id: the selector of the rule written for this very node. */
    public static String getViewKey(View view) {
        String id = ViewBuilder.getViewId(view);
        // A view without a node id gives the bare key "#".
        return "#" + (id != null ? id : "");
    }

    /** A component's default size: width and height, in CSS px or as percent text. */
    public static void apply(View view, StyleMap config) {
        if (config == null) {
            return;
        }
        LayoutNode node = ZIndexLayout.ensureLayoutParams(view);
        // A number is CSS px and is turned into device px; text is passed on as a percent
        // unchanged. Any other type, or a missing key, leaves that side as it was.
        Object width = config.get("width");
        if (width instanceof Number) {
            node.setWidth(ScrollConstants.dpToPx(((Number) width).floatValue()));
        } else if (width instanceof String) {
            node.setWidthPercent((String) width);
        }
        Object height = config.get("height");
        if (height instanceof Number) {
            node.setHeight(ScrollConstants.dpToPx(((Number) height).floatValue()));
        } else if (height instanceof String) {
            node.setHeightPercent((String) height);
        }
    }

    /** The view's rectangle in its window, in CSS px: left, top, right, bottom, width, height. */
    public static Object boundingRect(View view) {
        // getLocationInWindow fills x then y in device px. Right and bottom add the view's size
        // before converting, so left 30 and width 90 device px give right 120 device px, converted
        // once.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Map<String, Object> rect = new HashMap<String, Object>();
        rect.put("left", ScrollConstants.toCssPixels(location[0]));
        rect.put("top", ScrollConstants.toCssPixels(location[1]));
        rect.put("right", ScrollConstants.toCssPixels(location[0] + view.getWidth()));
        rect.put("bottom", ScrollConstants.toCssPixels(location[1] + view.getHeight()));
        rect.put("width", ScrollConstants.toCssPixels(view.getWidth()));
        rect.put("height", ScrollConstants.toCssPixels(view.getHeight()));
        return rect;
    }
}
