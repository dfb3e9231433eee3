/*
 * Turns CSS transform text into one TransformValue. parse trims and lower-cases the text, answers
 * "none" with a neutral value, and otherwise applies each function in turn to the same
 * TransformValue through apply. apply reads lengths with length and angles with angle. An
 * unreadable function, an unknown name, too few arguments or a bad number makes the whole value
 * null rather than a partial transform.
 */
package com.dorrobex.ui.style;

import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.TransformValue;

import java.util.Locale;

/**
 * Reads a CSS transform list: translate, translateX/Y/Z, translate3d, rotate, rotateX/Y/Z, scale,
 * scaleX/Y and none. Angles take deg, rad and turn. Gives null for a value it cannot read.
 */
public final class TransformParser {

    private TransformParser() {
    }

    public static TransformValue parse(String value) {
        if (value == null) {
            return null;
        }
        // Lower-casing first lets names match the lower-case cases in apply, so "translateX(10px)"
        // is read as "translatex".
        String v = value.trim().toLowerCase(Locale.US);
        TransformValue transform = new TransformValue();
        // "none" gives a zero translation on both axes, no rotation and a scale of 1 on both axes.
        if ("none".equals(v)) {
            transform.setTranslation(new CssLength(0, 1), new CssLength(0, 1));
            transform.setRotation(0, 0, 0);
            transform.setScale(1, 1);
            return transform;
        }
        for (String function : CssParser.split(v)) {
            int open = function.indexOf('(');
            // A piece without "(" or not ending in ")", such as "translate(10px", rejects the
            // whole value.
            if (open < 0 || !function.endsWith(")")) {
                return null;
            }
            String name = function.substring(0, open).trim();
            String[] args = CssParser.splitList(function.substring(open + 1, function.length() - 1));
            try {
                // An empty argument list or a name apply does not know ends in null. A
                // NumberFormatException thrown by length or Float.parseFloat is caught below with
                // the same result.
                if (args.length == 0 || !apply(transform, name, args)) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return transform;
    }

    /**
     * Writes one function into t and answers false for an unknown name. Only one argument is known
     * to exist, so each case checks the count before reading more.
     */
    private static boolean apply(TransformValue t, String name, String[] args) {
        switch (name) {
            case "translate":
                // With one argument only x moves: "translate(10px)" gives x 10px and a zero y.
                t.setTranslation(length(args[0]), args.length > 1 ? length(args[1]) : new CssLength(0, 1));
                return true;
            case "translatex":
                // translatex and translatey pass null for the axis they leave out.
                t.setTranslation(length(args[0]), null);
                return true;
            case "translatey":
                t.setTranslation(null, length(args[0]));
                return true;
            case "translatez":
                t.setDepth(length(args[0]).floatValue());
                return true;
            case "translate3d":
                if (args.length < 3) {
                    return false;
                }
                t.setTranslation(length(args[0]), length(args[1]));
                t.setDepth(length(args[2]).floatValue());
                return true;
            case "rotate":
            case "rotatez":
                // rotate and rotatez fill the first angle of setRotation, rotatex the second and
                // rotatey the third.
                t.setRotation(angle(args[0]), 0, 0);
                return true;
            case "rotatex":
                t.setRotation(0, angle(args[0]), 0);
                return true;
            case "rotatey":
                t.setRotation(0, 0, angle(args[0]));
                return true;
            case "scale":
                float x = Float.parseFloat(args[0]);
                // A single scale argument serves both axes: "scale(2)" sets 2 and 2.
                t.setScale(x, args.length > 1 ? Float.parseFloat(args[1]) : x);
                return true;
            case "scalex":
                t.setScale(Float.parseFloat(args[0]), 1);
                return true;
            case "scaley":
                t.setScale(1, Float.parseFloat(args[0]));
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws NumberFormatException for text CssParser.parseLength cannot read, so parse treats a
     * bad length like a bad number.
     */
    private static CssLength length(String value) {
        CssLength length = CssParser.parseLength(value);
        if (length == null) {
            throw new NumberFormatException(value);
        }
        return length;
    }

    /**
     * Returns degrees. The unit suffix is cut off and the number converted, and a bare number is
     * read as degrees.
     */
    private static float angle(String value) {
        if (value.endsWith("deg")) {
            return Float.parseFloat(value.substring(0, value.length() - 3));
        }
        // grad is tested before rad because "grad" also ends with "rad"; "100grad" gives 100 * 0.9
        // = 90.
        if (value.endsWith("grad")) {
            return Float.parseFloat(value.substring(0, value.length() - 4)) * 0.9f;
        }
        if (value.endsWith("rad")) {
            // "1rad" gives about 57.3 degrees; "0.5turn" below gives 0.5 * 360 = 180.
            return (float) Math.toDegrees(Float.parseFloat(value.substring(0, value.length() - 3)));
        }
        if (value.endsWith("turn")) {
            return Float.parseFloat(value.substring(0, value.length() - 4)) * 360f;
        }
        return Float.parseFloat(value);
    }
}
