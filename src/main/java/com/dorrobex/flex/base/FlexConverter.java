package com.dorrobex.flex.base;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.third.yoga.YogaWrap;

/**
 * Turns the int codes the style handlers produce into Yoga enums and values. An unknown code
 * gives the value the handlers fall back to for an unknown keyword.
 */
public final class FlexConverter {

    private FlexConverter() {
    }

    /** 0 row, 1 row-reverse, 2 column, 3 column-reverse. */
    public static YogaFlexDirection toFlexDirection(int direction) {
        switch (direction) {
            case 1:
                return YogaFlexDirection.ROW_REVERSE;
            case 2:
                return YogaFlexDirection.COLUMN;
            case 3:
                return YogaFlexDirection.COLUMN_REVERSE;
            default:
                return YogaFlexDirection.ROW;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 space-between, 4 space-around. */
    public static YogaJustify toJustify(int justify) {
        switch (justify) {
            case 1:
                return YogaJustify.FLEX_END;
            case 2:
                return YogaJustify.CENTER;
            case 3:
                return YogaJustify.SPACE_BETWEEN;
            case 4:
                return YogaJustify.SPACE_AROUND;
            default:
                return YogaJustify.FLEX_START;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 space-between, 4 space-around, 5 stretch. */
    public static YogaAlign toAlignContent(int alignContent) {
        switch (alignContent) {
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.SPACE_BETWEEN;
            case 4:
                return YogaAlign.SPACE_AROUND;
            default:
                return YogaAlign.STRETCH;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 baseline, 4 stretch. */
    public static YogaAlign toAlignItems(int alignItems) {
        // The same code means different things per property: 3 is baseline here but space-between
        // for alignContent.
        switch (alignItems) {
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.BASELINE;
            default:
                return YogaAlign.STRETCH;
        }
    }

    /** -1 auto (the container's alignItems), else as for alignItems. */
    public static YogaAlign toAlignSelf(int alignSelf) {
        // -1 is auto; any other unknown code falls through to stretch.
        return alignSelf == -1 ? YogaAlign.AUTO : toAlignItems(alignSelf);
    }

    /** 0 nowrap, 1 wrap, 2 wrap-reverse. */
    public static YogaWrap toWrap(int wrap) {
        switch (wrap) {
            case 1:
                return YogaWrap.WRAP;
            case 2:
                return YogaWrap.WRAP_REVERSE;
            default:
                return YogaWrap.NO_WRAP;
        }
    }

    /** 0 visible, 1 hidden, 2 scroll. */
    public static YogaOverflow toOverflow(int overflow) {
        switch (overflow) {
            case 1:
                return YogaOverflow.HIDDEN;
            case 2:
                return YogaOverflow.SCROLL;
            default:
                return YogaOverflow.VISIBLE;
        }
    }

    /** 0 static, 1 relative, 2 absolute, 3 fixed (placed like absolute). */
    public static YogaPositionType toPositionType(int positionType) {
        // Fixed maps to absolute, so the round trip loses it: 3 becomes ABSOLUTE, which becomes 2.
        switch (positionType) {
            case 0:
                return YogaPositionType.STATIC;
            case 2:
            case 3:
                return YogaPositionType.ABSOLUTE;
            default:
                return YogaPositionType.RELATIVE;
        }
    }

    /** The code of a position type: 0 static, 1 relative, 2 absolute. */
    public static int fromPositionType(YogaPositionType positionType) {
        // Any type other than static or absolute reads back as 1.
        switch (positionType) {
            case STATIC:
                return 0;
            case ABSOLUTE:
                return 2;
            default:
                return 1;
        }
    }

    /** 0 shown, 1 none. */
    public static YogaDisplay toDisplay(int display) {
        // Any code but 1 shows the node.
        return display == 1 ? YogaDisplay.NONE : YogaDisplay.FLEX;
    }

    /** 0 left, 1 top, 2 right, 3 bottom; anything else all edges. */
    public static YogaEdge toEdge(int edge) {
        switch (edge) {
            case 0:
                return YogaEdge.LEFT;
            case 1:
                return YogaEdge.TOP;
            case 2:
                return YogaEdge.RIGHT;
            case 3:
                return YogaEdge.BOTTOM;
            default:
                return YogaEdge.ALL;
        }
    }

    /** "auto", "50%" or a number of points ("12", "12px"); anything else is undefined. */
    public static YogaValue toYogaValue(String value) {
        if (value == null) {
            return new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
        }
        String s = value.trim();
        // "auto" matches only exactly, after trimming.
        if (s.equals("auto")) {
            return new YogaValue(Float.NaN, YogaUnit.AUTO);
        }
        float number = toFloat(s);
        // An unparsable string is undefined, not 0.
        if (Float.isNaN(number)) {
            return new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
        }
        // Only a % suffix makes a percent, so "12px" gives 12 points.
        return new YogaValue(number, s.endsWith("%") ? YogaUnit.PERCENT : YogaUnit.POINT);
    }

    /** The number of a value such as "50%", "12px" or "3"; NaN (undefined to Yoga) when there is none. */
    public static float toFloat(String value) {
        if (value == null) {
            return Float.NaN;
        }
        String s = value.trim();
        if (s.endsWith("%")) {
            // Only one suffix is stripped, and the inner trim lets "50 %" parse.
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2);
        }
        try {
            // parseFloat also accepts forms such as "NaN" or "1e3". "NaN" gives undefined.
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
