package com.dorrobex.style;

import com.dorrobex.ui.style.CssUtils;

/**
 * Collects border properties through putProperty and expands them lazily and only once, on the
 * first query. Properties added after that are never applied.
 */
public class BorderParser {

    // Width, style and color of each side.
    private BorderSpec topSpec = new BorderSpec();
    private BorderSpec rightSpec = new BorderSpec();
    private BorderSpec bottomSpec = new BorderSpec();
    private BorderSpec leftSpec = new BorderSpec();

    // Corner radii: top-left, top-right, bottom-right and bottom-left.
    private CssLength topLeftRadius;
    private CssLength topRightRadius;
    private CssLength bottomRightRadius;
    private CssLength bottomLeftRadius;
    /**
     * True only when one radius covers all four corners. Any per-corner setter clears it.
     */
    private boolean uniformRadius;

    /**
     * Indicates whether at least one side has a width, style or color set.
     *
     * @return {@code true} if at least one side has a value.
     */
    public boolean hasValues() {
        // Every query below triggers the one-time expansion first, so results reflect all
        // properties put so far.
        expandShorthands();
        return !topSpec.isEmpty() || !rightSpec.isEmpty() || !bottomSpec.isEmpty() || !leftSpec.isEmpty();
    }

    public boolean isEmpty() {
        return !hasValues();
    }

    public boolean isShorthand() {
        expandShorthands();
        return shorthand;
    }

    public boolean hasRadii() {
        expandShorthands();
        return topLeftRadius != null || topRightRadius != null || bottomRightRadius != null || bottomLeftRadius != null;
    }

    /**
     * Indicates whether one radius was applied to all four corners.
     *
     * @return {@code true} if all corners share the same radius.
     */
    public boolean isUniformRadius() {
        expandShorthands();
        return uniformRadius;
    }

    public BorderSpec getLeftSpec() {
        return leftSpec;
    }

    public BorderSpec getTopSpec() {
        return topSpec;
    }

    public BorderSpec getRightSpec() {
        return rightSpec;
    }

    public BorderSpec getBottomSpec() {
        return bottomSpec;
    }

    public CssLength getTopLeftRadius() {
        return topLeftRadius;
    }

    public CssLength getTopRightRadius() {
        return topRightRadius;
    }

    public CssLength getBottomRightRadius() {
        return bottomRightRadius;
    }

    public CssLength getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    /**
     * Returns the shared corner radius only when one value covers all four corners, otherwise
     * null.
     */
    public CssLength getBorderRadius() {
        if (isUniformRadius()) {
            return topLeftRadius;
        }
        return null;
    }

    /**
     * Takes one to four radius values. An empty list or more than four values changes nothing.
     * With one value, or when all values are equal, all corners share it and uniformRadius becomes true.
     * Otherwise the corners are set one by one. Two values give top-left and bottom-right from the
     * first value and top-right and bottom-left from the second. Three values give top-left, then
     * top-right and bottom-left, then bottom-right. Four values go clockwise from top-left.
     */
    private void setRadius(CssLength width) {
        if (width == null) return;
        CssLength[] sides = width.getValues();
        if (sides.length > 4) {
            return;
        }
        switch (sides.length) {
            case 1:
                break;
            case 2:
                if (!sides[0].equals(sides[1])) {
                    setTopLeftRadius(sides[0]);
                    setBottomRightRadius(sides[0]);
                    setTopRightRadius(sides[1]);
                    setBottomLeftRadius(sides[1]);
                    return;
                }
                break;
            case 3:
                if (!sides[0].equals(sides[1]) || !sides[1].equals(sides[2])) {
                    setTopLeftRadius(sides[0]);
                    setTopRightRadius(sides[1]);
                    setBottomLeftRadius(sides[1]);
                    setBottomRightRadius(sides[2]);
                    return;
                }
                break;
            case 4:
                if (!sides[0].equals(sides[1]) ||
                        !sides[0].equals(sides[2]) ||
                        !sides[0].equals(sides[3])) {
                    setTopLeftRadius(sides[0]);
                    setTopRightRadius(sides[1]);
                    setBottomRightRadius(sides[2]);
                    setBottomLeftRadius(sides[3]);
                    return;
                }
                break;
            default:
                return;
        }
        setAllRadii(sides[0]);
    }

    private boolean shorthand;
    private boolean parsed;
    private com.evdavex.core.collection.PropertyMap properties;

    public void putProperty(String key, Object value) {
        if (properties == null) {
            properties = new com.evdavex.core.collection.PropertyMap();
        }
        properties.put(key, value);
    }

    /**
     * The parsed flag is set before work begins, so a parse exception still marks the properties
     * as expanded and the rest of the keys are skipped.
     */
    private void expandShorthands() {
        if (parsed) return;
        parsed = true;
        if (properties == null) return;

        try {
            // The "border" and "borderRadius" shorthands are removed and applied first. Longhand
            // keys in the loop below then override them whatever the insertion order. Removing
            // them keeps the loop from applying them a second time.
            Object border = properties.remove("border");
            if (border != null) {
                applyProperty("border", border);
            }

            Object borderRadius = properties.remove("borderRadius");
            if (borderRadius != null) {
                applyProperty("borderRadius", borderRadius);
            }

            for (String k : properties.keySet()) {
                applyProperty(k, properties.get(k));
            }
        } catch (CssParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each case below calls the setter for its CSS side or corner. Unknown keys are ignored.
     */
    private void applyProperty(String k, Object v) throws CssParseException {

        switch (k) {
            case "border":
                // A value that splits into nothing yields a null spec and leaves all sides as they
                // were.
                BorderSpec spec = parseBorder(v.toString());
                if (spec == null) return;
                setAll(spec.getColor(), spec.getWidth(), spec.getStyle());
                break;
            case "borderTop":
                spec = parseBorder(v.toString());
                if (spec == null) return;
                setTop(spec.getColor(), spec.getWidth(), spec.getStyle());
                break;
            case "borderTopColor":
                setTopColor(parseColor(v.toString()));
                break;
            case "borderTopWidth":
                setTopWidth(parseWidth(v.toString()));
                break;
            case "borderTopStyle":
                setTopStyle(parseStyle(v.toString()));
                break;
            case "borderRight":
                spec = parseBorder(v.toString());
                if (spec == null) return;
                setRight(spec.getColor(), spec.getWidth(), spec.getStyle());
                break;
            case "borderRightColor":
                setRightColor(parseColor(v.toString()));
                break;
            case "borderRightWidth":
                setRightWidth(parseWidth(v.toString()));
                break;
            case "borderRightStyle":
                setRightStyle(parseStyle(v.toString()));
                break;

            case "borderBottom":
                spec = parseBorder(v.toString());
                if (spec == null) return;
                setBottom(spec.getColor(), spec.getWidth(), spec.getStyle());
                break;
            case "borderBottomColor":
                setBottomColor(parseColor(v.toString()));
                break;
            case "borderBottomWidth":
                setBottomWidth(parseWidth(v.toString()));
                break;
            case "borderBottomStyle":
                setBottomStyle(parseStyle(v.toString()));
                break;

            case "borderLeft":
                spec = parseBorder(v.toString());
                if (spec == null) return;
                setLeft(spec.getColor(), spec.getWidth(), spec.getStyle());
                break;
            case "borderLeftColor":
                setLeftColor(parseColor(v.toString()));
                break;
            case "borderLeftWidth":
                setLeftWidth(parseWidth(v.toString()));
                break;
            case "borderLeftStyle":
                setLeftStyle(parseStyle(v.toString()));
                break;

            case "borderColor":
                setColorAllSides(parseColor(v.toString()));
                break;
            case "borderWidth":
                setAllWidths(parseWidth(v.toString()));
                break;
            case "borderStyle":
                setStyleAllSides(parseStyle(v.toString()));
                break;

            case "borderTopLeftRadius":
                setTopLeftRadius(parseRadius(v.toString()));
                break;
            case "borderTopRightRadius":
                setTopRightRadius(parseRadius(v.toString()));
                break;
            case "borderBottomLeftRadius":
                setBottomLeftRadius(parseRadius(v.toString()));
                break;
            case "borderBottomRightRadius":
                setBottomRightRadius(parseRadius(v.toString()));
                break;
            case "borderRadius":
                setRadius(parseRadius(v.toString()));
                break;


            default:
        }

    }

    public static boolean isValidBorder(String value) {
        return CssUtils.isBorderValue(value);
    }

    /**
     * "none" gives a spec whose style is STYLE_NONE and whose width and color are null.
     * BorderSpec.isNone() checks for that style. Otherwise each part is looked for independently
     * among the tokens, and any part not found stays null.
     */
    private BorderSpec parseBorder(String value) throws CssParseException {
        if (CssUtils.isNone(value)) {
            return new BorderSpec(null, CssUtils.STYLE_NONE, null);
        }
        String[] temp = CssParser.split(value);
        if (temp == null || temp.length < 1) {
            return null;
        }
        Integer style = CssUtils.findStyle(temp);
        String colorValue = CssUtils.findColor(temp);
        Integer color = null;
        if (colorValue != null) {
            color = parseColor(colorValue);
        }

        Float width = null;
        String widthValue = CssUtils.findWidth(temp);
        if (widthValue != null) {
            width = parseWidth(widthValue);
        }
        return new BorderSpec(width, style, color);
    }

    private CssLength parseRadius(String value) {
        return CssParser.parseLengths(value);
    }

    private Integer parseStyle(String value) {
        return CssUtils.parseStyle(value);
    }

    /**
     * Only the float value of the length is kept. An unparsable width becomes null.
     */
    private Float parseWidth(String value) {
        CssLength l = CssParser.parseLength(value);
        return l != null ? l.floatValue() : null;
    }

    private Integer parseColor(String value) throws CssParseException {
        return ColorUtil.parseColor(value);
    }

    private void setTopWidth(Float w) {
        topSpec.setWidth(w);
    }

    /**
     * Writes the top side's color, which is stored in topSpec.
     */
    private void setTopColor(Integer color) {
        topSpec.setColor(color);
    }

    private void setTopLeftRadius(CssLength c) {
        this.topLeftRadius = c;
        this.uniformRadius = false;
    }

    /**
     * A per-side shorthand clears the shorthand flag. setAll sets the flag again after its four
     * calls, so it ends up true only when "border" was the last shorthand to touch a side.
     */
    private void setTop(Integer color, Float width, Integer style) {
        setTopWidth(width);
        setTopColor(color);
        setTopStyle(style);
        this.shorthand = false;
    }

    private void setRightWidth(Float w) {
        rightSpec.setWidth(w);
    }

    /**
     * Writes the top side's style, which is stored in topSpec.
     */
    private void setTopStyle(Integer style) {
        topSpec.setStyle(style);
    }

    private void setTopRightRadius(CssLength c) {
        this.topRightRadius = c;
        this.uniformRadius = false;
    }

    private void setRight(Integer color, Float width, Integer style) {
        setRightWidth(width);
        setRightColor(color);
        setRightStyle(style);
        this.shorthand = false;
    }

    private void setBottomWidth(Float w) {
        bottomSpec.setWidth(w);
    }

    /**
     * Writes the right side's color, which is stored in rightSpec.
     */
    private void setRightColor(Integer color) {
        rightSpec.setColor(color);
    }

    private void setBottomRightRadius(CssLength c) {
        this.bottomRightRadius = c;
        this.uniformRadius = false;
    }

    private void setBottom(Integer color, Float width, Integer style) {
        setBottomWidth(width);
        setBottomColor(color);
        setBottomStyle(style);
        this.shorthand = false;
    }

    private void setLeftWidth(Float w) {
        leftSpec.setWidth(w);
    }

    /**
     * Writes the right side's style, which is stored in rightSpec.
     */
    private void setRightStyle(Integer style) {
        rightSpec.setStyle(style);
    }

    private void setBottomLeftRadius(CssLength c) {
        this.bottomLeftRadius = c;
        this.uniformRadius = false;
    }

    private void setLeft(Integer color, Float width, Integer style) {
        setLeftColor(color);
        setLeftWidth(width);
        setLeftStyle(style);
        this.shorthand = false;
    }

    /**
     * Writes the bottom side's style, which is stored in bottomSpec.
     */
    private void setBottomStyle(Integer style) {
        bottomSpec.setStyle(style);
    }

    /**
     * Writes the left side's color, which is stored in leftSpec.
     */
    private void setLeftColor(Integer color) {
        leftSpec.setColor(color);
    }

    /**
     * Writes the left side's style, which is stored in leftSpec.
     */
    private void setLeftStyle(Integer style) {
        leftSpec.setStyle(style);
    }

    /**
     * Sets the color on the top, right, left and bottom sides in that order.
     */
    private void setColorAllSides(Integer color) {
        setTopColor(color);
        setRightColor(color);
        setLeftColor(color);
        setBottomColor(color);
    }

    /**
     * Sets the style on the bottom, left, top and right sides in that order.
     */
    private void setStyleAllSides(Integer styles) {
        setBottomStyle(styles);
        setLeftStyle(styles);
        setTopStyle(styles);
        setRightStyle(styles);
    }

    private void setAllWidths(Float width) {
        setTopWidth(width);
        setRightWidth(width);
        setBottomWidth(width);
        setLeftWidth(width);
    }

    /**
     * Writes the bottom side's color, which is stored in bottomSpec.
     */
    private void setBottomColor(Integer color) {
        bottomSpec.setColor(color);
    }

    /**
     * Gives all four corners one radius, which is the only path that sets uniformRadius to true.
     */
    private void setAllRadii(CssLength color) {
        this.topLeftRadius = color;
        this.topRightRadius = color;
        this.bottomRightRadius = color;
        this.bottomLeftRadius = color;
        this.uniformRadius = true;
    }

    /**
     * The shorthand flag must be set last, because each per-side call clears it.
     */
    private void setAll(Integer color, Float width, Integer style) {
        setTop(color, width, style);
        setRight(color, width, style);
        setBottom(color, width, style);
        setLeft(color, width, style);
        this.shorthand = true;
    }

    /**
     * Width, style and color of one border side. Any of them may be {@code null} when unset.
     */
    public static class BorderSpec {
        private Float width;
        private Integer style;
        private Integer color;

        /**
         * Creates a {@code BorderSpec} with the specified width, style and color. All arguments can be
         * {@code null} to mark the according property as unset.
         *
         * @param width the width to be set
         * @param style the style to be set
         * @param color the color to be set
         */
        public BorderSpec(Float width, Integer style, Integer color) {
            super();
            this.width = width;
            this.style = style;
            this.color = color;
        }

        public BorderSpec() {

        }

        /**
         * Returns the width configured for the border.
         *
         * @return the configured {@code width}.
         */
        public Float getWidth() {
            return width;
        }

        /**
         * Sets the width of the border.
         *
         * @param w the width to be set.
         */
        public void setWidth(Float w) {
            this.width = w;
        }

        /**
         * Sets the style of the border.
         *
         * @param s the style to be set.
         */
        public void setStyle(Integer s) {
            this.style = s;
        }

        /**
         * Returns the style of the border.
         *
         * @return the configured {@code style}.
         */
        public Integer getStyle() {
            return this.style;
        }

        /**
         * Sets the color of the border.
         *
         * @param c the color to be set.
         */
        public void setColor(Integer c) {
            this.color = c;
        }

        /**
         * Returns the color of the border.
         *
         * @return the configured {@code color}.
         */
        public Integer getColor() {
            return this.color;
        }

        /**
         * Checks whether an instance does have any properties set or not.
         *
         * @return {@code true} if no single property is set.
         */
        public final boolean isEmpty() {
            return this.width == null && this.style == null && this.color == null;
        }

        /**
         * Checks whether the style is STYLE_NONE.
         *
         * @return {@code true} if the style is STYLE_NONE.
         */
        public final boolean isNone() {
            // STYLE_NONE is the style that parseBorder assigns to a "none" value.
            return this.style != null && this.style == CssUtils.STYLE_NONE;
        }

        @Override
        public String toString() {
            return width + ", " + style + ", " + color;
        }
    }

    @Override
    public String toString() {
        return "[" + leftSpec + "][" + topSpec + "] - [" + rightSpec + "][" + bottomSpec + "]\n" + topLeftRadius + "-" + topRightRadius + "-" + bottomRightRadius + "-" + bottomLeftRadius;
    }
}
