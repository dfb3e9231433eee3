/*
 * Maps flexbox style properties onto the view's layout node and returns the properties it did not
 * handle. For each key, applyFlexProperty either consumes it by setting the node, or the key is
 * passed on in a new map. Keyword values become integer codes through small switch tables, and
 * numeric values are parsed with CssParser. The flex shorthand is split into grow, shrink and
 * basis, and setFlexBasis chooses between absolute, percent and auto.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.flex.node.LayoutNode;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;

class FlexStyleHandler extends BaseStyleApplier {

    public FlexStyleHandler(ModuleContext context) {
        super(context);
    }

    @Override
    public final StyleMap apply(View view, StyleMap ctx) {
        return processStyles(view, ctx);
    }

    protected StyleMap processStyles(View view, StyleMap ctx) {
        // Receives only the recognised-but-unhandled leftovers, that is, keys applyFlexProperty
        // rejects.
        StyleMap processed = ctx.createEmpty();

        for (String key : ctx.keySet()) {
            Object value = ctx.getProperty(key);
            // Null values are dropped rather than forwarded, and so are keys applyFlexProperty
            // consumed.
            if (value == null || applyFlexProperty(view, key, value.toString())) {
                continue;
            }
            processed.put(key, value);
        }

        return processed;
    }

    /**
     * Returns true for any recognised key even when its value fails to parse, so a bad value is
     * dropped rather than passed on.
     */
    private boolean applyFlexProperty(View view, String key, String value) {
        LayoutNode node = wrapView(view);

        switch (key) {
            case "alignContent":
                node.setAlignContent(parseAlignContent(value));
                return true;

            case "alignItems":
                node.setAlignItems(parseAlignItems(value));
                return true;

            case "alignSelf":
                node.setAlignSelf(parseAlignSelf(value));
                return true;

            case "flexBasis": {
                // floatValue is used whatever the unit, so setFlexBasis's thresholds decide
                // whether the number is absolute, a fraction or auto.
                CssLength length = CssParser.parseLength(value);
                if (length != null) {
                    setFlexBasis(view, length.floatValue(), node);
                }
                return true;
            }

            case "flexDirection":
                node.setFlexDirection(parseFlexDirection(value));
                return true;

            case "flexFlow": {
                String[] parts = CssParser.parseWords(value);
                // An empty flexFlow is still consumed, with no change to the node.
                if (parts == null || parts.length == 0) {
                    return true;
                }
                // The recursion reuses the single-property cases: the first word sets the
                // direction, the second sets wrap, and any further words are ignored.
                applyFlexProperty(view, "flexDirection", parts[0]);
                if (parts.length > 1) {
                    applyFlexProperty(view, "flexWrap", parts[1]);
                }
                return true;
            }

            case "flex":
                applyFlexShorthand(view, value, node);
                return true;

            case "flexGrow": {
                CssLength length = CssParser.parseLength(value);
                if (length != null) {
                    setFlexGrow(view, length.floatValue(), node);
                }
                return true;
            }

            case "flexShrink": {
                CssLength length = CssParser.parseLength(value);
                if (length != null) {
                    setFlexShrink(view, length.floatValue(), node);
                }
                return true;
            }

            case "flexWrap":
                node.setWrap(parseFlexWrap(value));
                return true;

            case "justifyContent":
                node.setJustifyContent(parseJustifyContent(value));
                return true;

            case "order": {
                // Parsed by the inherited lookupProperty and truncated to an int.
                CssLength length = lookupProperty(value);
                if (length != null) {
                    node.setOrder(length.intValue());
                }
                return true;
            }

            default:
                break;
        }

        // Unrecognised keys return false and are kept in the returned map.
        return false;
    }

    private static void applyFlexShorthand(View view, String value, LayoutNode node) {
        // If the value does not parse, the node is left unchanged.
        CssLength lengthValue = CssParser.parseFlex(value);
        if (lengthValue == null) {
            return;
        }

        float grow = 0;
        float shrink = 1;
        // a negative basis means auto
        float basis = -2.0F;

        final CssLength[] values = lengthValue.getValues();
        // For a single value, unit 1 sets grow with basis 0 (so "2" gives grow 2 and 0 percent
        // basis), and unit 3 sets the basis with grow 1. A unit other than 2 sets only basis 0,
        // and unit 2 is treated as a keyword code.
        if (values.length == 1) {
            CssLength len = values[0];
            if (1 == len.getUnit()) {
                grow = len.floatValue();
                basis = 0;
            } else if (3 == len.getUnit()) {
                basis = len.floatValue();
                grow = 1;
            } else if (2 != len.getUnit()) {
                basis = 0;
            } else if (-12 == len.intValue()) {
                // keyword -12 turns shrinking off
                shrink = 0;
            } else {
                // any other keyword turns growing on
                grow = 1;
            }
        } else if (values.length == 2) {
            grow = values[0].floatValue();
            if (1 == values[1].getUnit()) {
                shrink = values[1].floatValue();
                basis = 0;
            } else {
                basis = values[1].floatValue();
            }
        } else if (values.length >= 3) {
            grow = values[0].floatValue();
            shrink = values[1].floatValue();
            basis = values[2].floatValue();
        } else {
            basis = 0;
        }

        // All three setters always run, so the shorthand overwrites any earlier flexGrow,
        // flexShrink or flexBasis on the node.
        setFlexGrow(view, grow, node);
        setFlexShrink(view, shrink, node);
        setFlexBasis(view, basis, node);
    }

    private static void setFlexBasis(View view, float basis, LayoutNode node) {
        // A basis above 1 is absolute, a negative one means auto, and 0 through 1 is a fraction
        // scaled to percent. So 0.5 gives 50 percent, 1 gives 100 percent, 1.5 stays 1.5, and -2
        // gives auto.
        if (basis > 1) {
            node.setFlexBasis(basis);
        } else if (basis < 0) {
            node.setFlexBasisAuto();
        } else {
            node.setFlexBasisPercent(basis * 100);
        }
    }

    private static void setFlexGrow(View view, float flexGrow, LayoutNode node) {
        node.setFlexGrow(flexGrow);
    }

    private static void setFlexShrink(View view, float flexShrink, LayoutNode node) {
        node.setFlexShrink(flexShrink);
    }

    /**
     * Unknown strings fall through to 0, the same code as row.
     */
    private static int parseFlexDirection(String value) {
        switch (value) {
            case "column":
                return 2;

            case "column-reverse":
                return 3;

            case "row-reverse":
                return 1;

            case "row":
            default:
                return 0;
        }
    }

    private static int parseAlignContent(String value) {
        switch (value) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            case "stretch":
            default:
                return 5;
        }
    }

    private static int parseAlignItems(String value) {
        switch (value) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            case "stretch":
            default:
                return 4;
        }
    }

    private static int parseAlignSelf(String value) {
        switch (value) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            case "stretch":
                return 4;
            case "auto":
            default:
                // auto and unknown strings both map to -1.
                return -1;
        }
    }

    private static int parseJustifyContent(String value) {
        switch (value) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            // Unknown strings get 0, the same code as flex-start.
            default:
                return 0;
        }
    }

    private static int parseFlexWrap(String value) {
        switch (value) {
            case "wrap":
                return 1;
            case "wrap-reverse":
                return 2;
            case "nowrap":
            default:
                return 0;
        }
    }
}
