/*
 * Replays a flat list of canvas commands onto a CanvasContextApi in one pass. render walks the
 * codes in order. Each action reads its numbers from the position that starts gives it, while
 * flags and strings are used up by two running cursors that only move forward. All actions share
 * the context's single Paint: fills set FILL style and the fill colour, and strokes switch to
 * STROKE, clear the shader, then put the fill shader back. Path commands go to the context's path
 * tracker used as an Android Path, and an unknown code ends rendering with an
 * IllegalArgumentException.
 */
package com.dorrobex.engine.ui.widget.canvas.render;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dorrobex.canvas.paint.text.DataAccessor;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Draws the action list that ActionListDecoder unpacks: [codes, numbers, booleans, strings,
 * starts, count]. codes holds one drawing command per action; starts holds, per action, the index
 * of its first argument in numbers; string and boolean arguments are taken from their columns in
 * order. Colours are numbers holding 0xAARRGGBB, angles are radians. Columns may be Java arrays
 * or lists.
 */
class ActionListRenderer implements CanvasRenderer {

    /**
     * Trailing comments list the numbers read from starts[i] onward, then any string or boolean
     * arguments taken from their cursors.
     */
    static final int SAVE = 0;
    static final int RESTORE = 1;
    static final int FILL_STYLE = 2;          // color
    static final int STROKE_STYLE = 3;        // color
    static final int LINE_WIDTH = 4;          // width
    static final int GLOBAL_ALPHA = 5;        // alpha
    static final int FILL_RECT = 6;           // x, y, w, h
    static final int STROKE_RECT = 7;         // x, y, w, h
    static final int CLEAR_RECT = 8;          // x, y, w, h
    static final int BEGIN_PATH = 9;
    static final int MOVE_TO = 10;            // x, y
    static final int LINE_TO = 11;            // x, y
    static final int QUADRATIC_CURVE_TO = 12; // cpx, cpy, x, y
    static final int BEZIER_CURVE_TO = 13;    // cp1x, cp1y, cp2x, cp2y, x, y
    static final int ARC = 14;                // x, y, r, start, end; boolean anticlockwise
    static final int RECT = 15;               // x, y, w, h
    static final int CLOSE_PATH = 16;
    static final int FILL = 17;
    static final int STROKE = 18;
    static final int CLIP = 19;
    static final int TRANSLATE = 20;          // x, y
    static final int ROTATE = 21;             // angle
    static final int SCALE = 22;              // x, y
    static final int TRANSFORM = 23;          // a, b, c, d, e, f
    static final int SET_TRANSFORM = 24;      // a, b, c, d, e, f
    static final int SHADOW = 25;             // dx, dy, blur, color
    static final int FILL_STYLE_OBJECT = 26;  // string key of a gradient or pattern
    /**
     * GRADIENT, COLOR_STOP and PATTERN call the looked-up object with no null check, so their key
     * must resolve to an object.
     */
    static final int GRADIENT = 27;           // x1, y1, r1, x2, y2, r2; string key ("obj-...")
    static final int COLOR_STOP = 28;         // offset, color; string key
    /**
     * PATTERN reads no numbers; all three of its arguments come from the strings column, in this
     * order.
     */
    static final int PATTERN = 29;            // string key, image object id, repeat mode
    static final int DRAW_IMAGE = 30;         // dx, dy; string image object id

    @Override
    public void render(CanvasContextApi context, DataAccessor actions) {
        Object codes = actions.getValue(0);
        Object numbers = actions.getValue(1);
        Object flags = actions.getValue(2);
        Object strings = actions.getValue(3);
        Object starts = actions.getValue(4);
        // The count column is optional: with six columns the sixth gives the count, otherwise
        // every entry in codes runs. For example, codes of length 10 with count 4 draws only the
        // first four actions.
        int count = actions.size() > 5 ? actions.getInt(5) : length(codes);
        // These cursors move only when an action uses a flag or string, so they are independent of
        // i and of starts.
        int flag = 0;
        int string = 0;
        for (int i = 0; i < count; i++) {
            // starts is read for every action, even those taking no numbers, so codes and starts
            // both need count entries. For example, FILL_RECT with n = 8 draws from numbers[8] to
            // numbers[11].
            int code = number(codes, i).intValue();
            int n = number(starts, i).intValue();
            switch (code) {
                case SAVE:
                    context.save();
                    break;
                case RESTORE:
                    context.restore();
                    break;
                case FILL_STYLE:
                    context.setFillColor(color(numbers, n));
                    // A plain colour replaces any gradient or pattern set earlier by
                    // FILL_STYLE_OBJECT.
                    context.getPaint().setShader(null);
                    break;
                case STROKE_STYLE:
                    context.setStrokeColor(color(numbers, n));
                    break;
                case LINE_WIDTH:
                    context.setLineWidth(f(numbers, n));
                    break;
                case GLOBAL_ALPHA:
                    context.setGlobalAlpha(f(numbers, n));
                    break;
                case FILL_RECT:
                    fillPaint(context);
                    context.drawRect(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2), f(numbers, n + 3));
                    break;
                case STROKE_RECT: {
                    // The shader is kept because strokePaint clears it; restoring it keeps a
                    // gradient fill active for later fills.
                    Shader fillShader = context.getPaint().getShader();
                    strokePaint(context);
                    context.drawRect(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2), f(numbers, n + 3));
                    context.getPaint().setShader(fillShader);
                    break;
                }
                case CLEAR_RECT:
                    context.clearRect(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2), f(numbers, n + 3));
                    break;
                case BEGIN_PATH:
                    context.initDrawer();
                    break;
                case MOVE_TO:
                    path(context).moveTo(f(numbers, n), f(numbers, n + 1));
                    break;
                case LINE_TO:
                    path(context).lineTo(f(numbers, n), f(numbers, n + 1));
                    break;
                case QUADRATIC_CURVE_TO:
                    path(context).quadTo(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2), f(numbers, n + 3));
                    break;
                case BEZIER_CURVE_TO:
                    path(context).cubicTo(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2),
                            f(numbers, n + 3), f(numbers, n + 4), f(numbers, n + 5));
                    break;
                case ARC:
                    // Each ARC uses one flag for its direction, so flags must hold one boolean per
                    // ARC, in order.
                    arc(path(context), f(numbers, n), f(numbers, n + 1), f(numbers, n + 2),
                            f(numbers, n + 3), f(numbers, n + 4), bool(flags, flag++));
                    break;
                case RECT: {
                    float x = f(numbers, n);
                    float y = f(numbers, n + 1);
                    // Canvas gives a width and height, but addRect wants the far corner: x=10,
                    // y=20, w=30, h=40 becomes (10,20) to (40,60).
                    path(context).addRect(x, y, x + f(numbers, n + 2), y + f(numbers, n + 3), Path.Direction.CW);
                    break;
                }
                case CLOSE_PATH:
                    context.close();
                    break;
                case FILL:
                    fillPaint(context);
                    context.drawPath();
                    break;
                case STROKE: {
                    Shader fillShader = context.getPaint().getShader();
                    strokePaint(context);
                    context.drawPath();
                    // Restores the fill shader, as STROKE_RECT does.
                    context.getPaint().setShader(fillShader);
                    break;
                }
                case CLIP:
                    context.clip();
                    break;
                case TRANSLATE:
                    context.translate(f(numbers, n), f(numbers, n + 1));
                    break;
                case ROTATE:
                    // Canvas angles are radians and the context rotates in degrees, so π/2 becomes
                    // 90.
                    context.rotate((float) Math.toDegrees(f(numbers, n)));
                    break;
                case SCALE:
                    context.scale(f(numbers, n), f(numbers, n + 1));
                    break;
                case TRANSFORM:
                    context.transform(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2),
                            f(numbers, n + 3), f(numbers, n + 4), f(numbers, n + 5));
                    break;
                case SET_TRANSFORM:
                    context.setTransform(f(numbers, n), f(numbers, n + 1), f(numbers, n + 2),
                            f(numbers, n + 3), f(numbers, n + 4), f(numbers, n + 5));
                    break;
                case SHADOW: {
                    ShadowSpec shadow = context.getShadow();
                    shadow.setShadowDx(f(numbers, n));
                    shadow.setShadowDy(f(numbers, n + 1));
                    shadow.setShadowRadius(f(numbers, n + 2));
                    shadow.setShadowColor(color(numbers, n + 3));
                    break;
                }
                case FILL_STYLE_OBJECT: {
                    GradientSpec spec = context.getObject((String) item(strings, string++));
                    // An unknown key gives null, which clears the shader and leaves fills with the
                    // plain fill colour.
                    context.getPaint().setShader(spec == null ? null : spec.getShader());
                    break;
                }
                case GRADIENT:
                    context.getObject((String) item(strings, string++)).setGeometry(f(numbers, n), f(numbers, n + 1),
                            f(numbers, n + 2), f(numbers, n + 3), f(numbers, n + 4), f(numbers, n + 5));
                    break;
                case COLOR_STOP:
                    context.getObject((String) item(strings, string++))
                            .addStop(new GradientSpec.ColorStop(f(numbers, n), color(numbers, n + 1)));
                    break;
                case PATTERN:
                    // Uses three strings in order: style key, image id, repeat mode.
                    context.getObject((String) item(strings, string++))
                            .setImage((String) item(strings, string++), (String) item(strings, string++));
                    break;
                case DRAW_IMAGE: {
                    // A missing image is skipped, but its id has already been used up, so later
                    // string reads stay aligned.
                    Bitmap image = context.getImage((String) item(strings, string++));
                    if (image != null) {
                        context.drawImage(image, f(numbers, n), f(numbers, n + 1));
                    }
                    break;
                }
                default:
                    // Actions before the unknown code have already been drawn.
                    throw new IllegalArgumentException("Unknown canvas action " + code + " at " + i);
            }
        }
    }

    /**
     * Sets the shared paint for a fill with getFillColorWithAlpha. The shader is left alone, so a
     * gradient or pattern from FILL_STYLE_OBJECT still applies.
     */
    private static void fillPaint(CanvasContextApi context) {
        Paint paint = context.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getFillColorWithAlpha());
    }

    /**
     * Clears the shader so a stroke uses only the stroke colour; the stroke cases in render put it
     * back afterwards.
     */
    private static void strokePaint(CanvasContextApi context) {
        Paint paint = context.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getLineWidth());
        paint.setColor(context.getStrokeColorWithAlpha());
        paint.setShader(null);
    }

    /** The context's current path (a TrackedPath, which is a Path). */
    private static Path path(CanvasContextApi context) {
        // The cast throws ClassCastException if the tracker is not a Path.
        return (Path) context.getPathTracker();
    }

    /**
     * Turns canvas arc arguments into arcTo by normalising the sweep. Clockwise sweeps become
     * positive and at most one turn; anticlockwise sweeps become negative and at most one turn.
     * For example, start 0, end π/2, anticlockwise: π/2 becomes -(2π - π/2) = -3π/2, that is -270
     * degrees. Clockwise from π to π/2: -π/2 becomes 3π/2, that is 270 degrees.
     */
    private static void arc(Path path, float x, float y, float r, float start, float end, boolean anticlockwise) {
        float sweep = end - start;
        double full = 2 * Math.PI;
        if (anticlockwise) {
            sweep = sweep >= 0 ? (float) -(full - sweep % full) : Math.max(sweep, (float) -full);
        } else {
            sweep = sweep < 0 ? (float) (full + sweep % full) : Math.min(sweep, (float) full);
        }
        RectF oval = new RectF(x - r, y - r, x + r, y + r);
        float startDegrees = (float) Math.toDegrees(start);
        float sweepDegrees = (float) Math.toDegrees(sweep);
        // Full turns come out of the normalisation: a clockwise sweep above 2π is capped at
        // exactly 360 degrees, and an anticlockwise zero sweep becomes -360.
        if (Math.abs(sweepDegrees) >= 360f) {
            // arcTo can't draw a whole turn; two halves make the circle
            path.arcTo(oval, startDegrees, sweepDegrees / 2, false);
            path.arcTo(oval, startDegrees + sweepDegrees / 2, sweepDegrees / 2, false);
        } else {
            path.arcTo(oval, startDegrees, sweepDegrees, false);
        }
    }

    private static int length(Object column) {
        // A column that is neither a List nor an array makes Array.getLength throw
        // IllegalArgumentException.
        return column instanceof List ? ((List<?>) column).size() : Array.getLength(column);
    }

    private static Object item(Object column, int index) {
        return column instanceof List ? ((List<?>) column).get(index) : Array.get(column, index);
    }

    private static Number number(Object column, int index) {
        return (Number) item(column, index);
    }

    private static float f(Object column, int index) {
        return number(column, index).floatValue();
    }

    private static int color(Object column, int index) {
        // The value is read through long so colours above Integer.MAX_VALUE keep their bits. For
        // example, 4278190080 narrows to the ARGB word 0xFF000000, while a direct float-to-int
        // cast would clamp it.
        return (int) number(column, index).longValue();
    }

    private static boolean bool(Object column, int index) {
        // A null flag throws NullPointerException on unboxing, and a non-Boolean throws
        // ClassCastException.
        return (Boolean) item(column, index);
    }
}
