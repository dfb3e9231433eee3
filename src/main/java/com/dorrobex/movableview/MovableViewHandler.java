/*
 * Applies style attributes to a MovableView after the base component's properties are set. Each
 * recognised key re-reads its own value from the map and calls the matching setter. Boolean
 * attributes go through BooleanUtils.toBoolean, numeric ones are skipped when the map yields null,
 * and direction is mapped to the view's code from 0 to 3. Keys are handled in the map's iteration
 * order, which matters where one setter re-clamps the result of another.
 */
package com.dorrobex.movableview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class MovableViewHandler extends ViewComponent<MovableView> {

    public MovableViewHandler(ModuleContext host) {
        super(host);
    }

    private void applyDirection(MovableView view, StyleMap attrs) {
        // A missing direction reads as none, which parseDirection maps to 3, as it does any
        // unknown text.
        String flag = attrs.getStringOrDefault("direction", "none");
        int ret = parseDirection(flag);
        view.setDirection(ret);
    }

    private static int parseDirection(String value) {
        final int flag;
        switch (value) {
            case "all":
                flag = 0;
                break;
            case "vertical":
                flag = 1;
                break;
            case "horizontal":
                flag = 2;
                break;
            default:
                flag = 3;
                break;
        }
        return flag;
    }

    private void applyInertia(MovableView view, StyleMap attrs) {
        String value = attrs.getString("inertia");
        view.setInertia(BooleanUtils.toBoolean(value));
    }

    private void applyOutOfBounds(MovableView view, StyleMap attrs) {
        String value = attrs.getString("out-of-bounds");
        view.setOutOfBounds(BooleanUtils.toBoolean(value));
    }

    private void applyPositionX(MovableView view, StyleMap attrs) {
        // A number or a length ("30px") is parsed and converted with pxToDpInt before MovableView
        // clamps it.
        String value = attrs.getString("x");
        int x = CssParser.parseInt(value);
        view.setPositionX(StyleResolver.pxToDpInt(x));
    }

    private void applyPositionY(MovableView view, StyleMap attrs) {
        // Same parsing and conversion as applyPositionX, for the vertical offset.
        String value = attrs.getString("y");
        int x = CssParser.parseInt(value);
        view.setPositionY(StyleResolver.pxToDpInt(x));
    }

    private void applyDamping(MovableView view, StyleMap attrs) {
        Integer value = attrs.getInteger("damping");
        // When getInteger yields null, the view keeps its current damping: 20, or a value set
        // earlier.
        if (value != null) {
            view.setDamping(value);
        }
    }

    private void applyFriction(MovableView view, StyleMap attrs) {
        Integer value = attrs.getInteger("friction");
        // Passed as a whole percentage; MovableView.setFriction divides it by 100.
        if (value != null) {
            view.setFriction(value);
        }
    }

    private void applyDisabled(MovableView view, StyleMap attrs) {
        String value = attrs.getString("disabled");
        // Inverted into setEnabled so that both the base enabled state and the view's disabled
        // flag change.
        view.setEnabled(!BooleanUtils.toBoolean(value));
    }

    private void applyScaleEnabled(MovableView view, StyleMap attrs) {
        String value = attrs.getString("scale");
        // Only records the flag on the view; the tracker's scale flag is set from the component's
        // flag handling.
        view.setScaleEnabled(BooleanUtils.toBoolean(value));
    }

    private void applyScaleMin(MovableView view, StyleMap attrs) {
        Float value = attrs.getFloat("scale-min");
        if (value != null) {
            // setScaleMin re-clamps the current scale, so a minimum above it raises the scale at
            // once.
            view.setScaleMin(value);
        }
    }

    private void applyScaleMax(MovableView view, StyleMap attrs) {
        Float value = attrs.getFloat("scale-max");
        if (value != null) {
            view.setScaleMax(value);
        }
    }

    private void applyScaleValue(MovableView view, StyleMap attrs) {
        // Clamped against whatever minimum and maximum are set when this key is reached; a later
        // scale-min or scale-max key re-clamps it.
        Float value = attrs.getFloat("scale-value");
        if (value != null) {
            view.setScale(value);
        }
    }

    private void applyAnimation(MovableView view, StyleMap attrs) {
        String value = attrs.getString("animation");
        view.setAnimation(BooleanUtils.toBoolean(value));
    }

    @Override
    public void setProperty(MovableView view, StyleMap styles) {
        super.setProperty(view, styles);
        // Keys not listed here are ignored by this loop.
        for (String key : styles.keySet()) {
            switch (key) {
                case "x": {
                    applyPositionX(view, styles);
                    break;
                }
                case "y": {
                    applyPositionY(view, styles);
                    break;
                }
                case "direction": {
                    applyDirection(view, styles);
                    break;
                }
                case "inertia": {
                    applyInertia(view, styles);
                    break;
                }
                case "out-of-bounds": {
                    applyOutOfBounds(view, styles);
                    break;
                }
                case "damping": {
                    applyDamping(view, styles);
                    break;
                }
                case "friction": {
                    applyFriction(view, styles);
                    break;
                }
                case "disabled": {
                    applyDisabled(view, styles);
                    break;
                }
                case "scale": {
                    applyScaleEnabled(view, styles);
                    break;
                }
                case "scale-min": {
                    applyScaleMin(view, styles);
                    break;
                }
                case "scale-max": {
                    applyScaleMax(view, styles);
                    break;
                }
                case "scale-value": {
                    applyScaleValue(view, styles);
                    break;
                }
                case "animation": {
                    applyAnimation(view, styles);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
