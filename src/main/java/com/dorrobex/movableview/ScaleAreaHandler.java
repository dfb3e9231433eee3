/*
 * Applies the scale-area attribute to a ScaleArea view after the base properties are set,
 * converting its text with BooleanUtils.toBoolean and passing the result to setScaleAreaEnabled.
 */
package com.dorrobex.movableview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class ScaleAreaHandler extends ViewComponent<ScaleArea> {

    public ScaleAreaHandler(ModuleContext host) {
        super(host);
    }

    private void applyScaleArea(ScaleArea view, StyleMap attrs) {
        String value = attrs.getString("scale-area");
        view.setScaleAreaEnabled(BooleanUtils.toBoolean(value));
    }

    @Override
    public void setProperty(ScaleArea view, StyleMap styles) {
        super.setProperty(view, styles);
        // Every other key is left to the base setProperty call above.
        for (String key : styles.keySet()) {
            switch (key) {
                case "scale-area": {
                    applyScaleArea(view, styles);
                    break;
                }
            }
        }
    }
}
