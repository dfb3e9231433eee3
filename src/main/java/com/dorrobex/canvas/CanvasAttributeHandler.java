/*
 * Applies canvas attributes from style updates to a CanvasView and answers reads of its logical
 * size. setProperty lets the parent class apply the styles first, then walks every key and
 * forwards auto-flush, canvasw and canvash. getProperty answers only canvasw and canvash and
 * returns null for any other name.
 */
package com.dorrobex.canvas;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;

public class CanvasAttributeHandler extends ViewComponent<CanvasView> {
    public CanvasAttributeHandler(ModuleContext engine) {
        super(engine);
    }

    /**
     * When getBoolean yields null, the view's flushing state is left as it is.
     */
    private void applyAutoFlush(CanvasView instance, StyleMap styles) {
        Boolean value = styles.getBoolean("auto-flush");
        if (value !=null) {
            instance.setAutoFlush(value);
        }
    }

    @Override
    public Object getProperty(CanvasView instance,String name) {
        Object result = null;
        switch (name) {
            case "canvasw":
                result = instance.getCanvasWidth();
                break;
            case "canvash":
                result = instance.getCanvasHeight();
                break;
        }
        return result;
    }

    @Override
    public void setProperty(CanvasView instance,StyleMap styles) {
        super.setProperty(instance, styles);
        // Keys other than the three below are ignored here, after the parent has already seen
        // them.
        for (String name:styles.keySet()) {
            switch (name) {
                case "auto-flush":
                    applyAutoFlush(instance, styles);
                    break;
                case "canvasw":
                    instance.setCanvasWidth(styles.getFloat("canvasw"));
                    break;
                case "canvash":
                    instance.setCanvasHeight(styles.getFloat("canvash"));
                    break;
            }
        }
    }

}
