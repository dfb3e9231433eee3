/*
 * Applies the style keys "type", "threshold" and "state" to a RefreshLayout. setProperty visits
 * every key in the style map and passes each recognised one to a helper. The helper reads its own
 * value back from the map, converts it, and calls the matching setter. Unrecognised keys and
 * unrecognised values are ignored, so the layout keeps its current setting.
 */
package com.dorrobex.a.i.a.refresh;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewComponent;

public class RefreshAttrs extends ViewComponent<RefreshLayout> {
    public RefreshAttrs(ModuleContext moduleContext) {
        super(moduleContext);
    }

    /**
     * Maps "header" to 0 and "footer" to 1, the codes RefreshLayout uses to pick its default
     * height; a missing key or any other string changes nothing.
     */
    private void applyType(RefreshLayout view, StyleMap styles) {
        String type = styles.getString("type");

        if (type == null) {
            return;
        }

        switch (type) {
            case "header":
                view.setType(0);
                break;
            case "footer":
                view.setType(1);
                break;
        }
    }

    private void applyThreshold(RefreshLayout view, StyleMap styles) {
        Integer threshold = styles.getInteger("threshold");

        if (threshold != null) {
            // The raw style number is converted with pxToDpInt before storage, so the layout's
            // trigger distance is in the converted unit.
            view.setThreshold(StyleResolver.pxToDpInt(threshold));
        }
    }

    private void applyState(RefreshLayout view, StyleMap styles) {
        String state = styles.getString("state");

        if (state == null) {
            return;
        }

        // Codes 0, 1 and 2 follow the state comment in RefreshLayout; setState notifies offset
        // listeners only when the code differs from the current one.
        switch (state) {
            case "normal":
                view.setState(0);
                break;
            case "dragging":
                view.setState(1);
                break;
            case "refreshing":
                view.setState(2);
                break;
        }
    }

    @Override
    public void setProperty(RefreshLayout view, StyleMap styles) {
        // Every recognised key is applied.
        for (String key : styles.keySet()) {
            switch (key) {
                case "type":
                    applyType(view, styles);
                    break;
                case "threshold":
                    applyThreshold(view, styles);
                    break;
                case "state":
                    applyState(view, styles);
                    break;
            }
        }
    }
}
