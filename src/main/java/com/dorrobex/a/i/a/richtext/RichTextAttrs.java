/*
 * Applies the style keys "nodes", "link-text-color" and "user-select" to a RichTextView. Every key
 * in the map is visited. Each recognised key is handled by a helper that reads its value back from
 * the map; other keys are ignored.
 */
package com.dorrobex.a.i.a.richtext;

import android.text.util.Linkify;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.io.StringUtils;
import com.evdavex.common.lang.BooleanUtils;

/**
 * RichText组件属性设置类
 */
public class RichTextAttrs extends ViewComponent<RichTextView> {
    public RichTextAttrs(ModuleContext moduleContext) {
        super(moduleContext);
    }

    private void applyNodes(RichTextView view, StyleMap styles) {
        String nodes = styles.getString("nodes");

        // A value that StringUtils reports as empty leaves the current content as it is.
        if (StringUtils.isEmpty(nodes)) {
            return;
        }

        view.setNodes(nodes);
    }

    private void applyLinkTextColor(RichTextView view, StyleMap styles) {
        String color = styles.getString("link-text-color");

        try {
            view.setLinkTextColor(ColorUtil.parseColor(color));

        } catch (CssParseException ex) {
            // A colour that fails to parse only prints the stack trace, and the previous link
            // colour stays in place.
            ex.printStackTrace();
        }
    }

    private void applyUserSelect(RichTextView view, StyleMap styles) {

        boolean userSelect = BooleanUtils.toBoolean(styles.getValue("user-select"));
        // Link clickability follows selectability, and web URLs are auto-linked whether selection
        // is on or off.
        view.setTextIsSelectable(userSelect);

        if (userSelect) {
            view.setLinksClickable(true);
        } else {
            view.setLinksClickable(false);
        }
        view.setAutoLinkMask(Linkify.WEB_URLS);
    }

    @Override
    public void setProperty(RichTextView view, StyleMap styles) {
        // 处理所有识别到的属性
        for (String key : styles.keySet()) {
            switch (key) {
                case "nodes":
                    applyNodes(view, styles);
                    break;
                case "link-text-color":
                    applyLinkTextColor(view, styles);
                    break;
                case "user-select":
                    applyUserSelect(view, styles);
                    break;

            }
        }
    }
}
