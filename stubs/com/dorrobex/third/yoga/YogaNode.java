// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the layout tree: its flexbox style, its children and the layout that calculateLayout
 * computes for it. Sizes are border-box sizes (width and height include padding and border).
 * The algorithm runs one pass per line: flex basis of each item, lines, grow/shrink, main-axis
 * justification (auto margins first), cross-axis alignment of items and lines, then the absolute
 * children against the padding box. Percent sizes, margins and paddings resolve against the
 * owner's inner size (margins and paddings against its width). Not done: aspect ratio, gaps,
 * right-to-left direction and baseline functions (a node's baseline is its bottom edge).
 */
public class YogaNode {
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, ALL = 4;
    private static final int CACHE_SIZE = 8;
    private static final float EPSILON = 0.0001f;

    /** Bumped by every calculateLayout: measurements are cached for one pass only. */
    private static int generation;

    private YogaNode owner;
    private final List<YogaNode> children = new ArrayList<>();
    private YogaMeasureFunction measureFunction;
    private Object data;
    private boolean dirty = true;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private float flexGrow = Float.NaN;
    private float flexShrink = Float.NaN;
    private YogaValue flexBasis = YogaValue.AUTO;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    /** Per YogaEdge ordinal; null or UNDEFINED falls back to ALL. */
    private final YogaValue[] margin = new YogaValue[5];
    private final YogaValue[] padding = new YogaValue[5];
    private final YogaValue[] position = new YogaValue[5];
    private final float[] border = {Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};

    private float layoutX;
    private float layoutY;
    private float layoutWidth;
    private float layoutHeight;
    private final float[] layoutBorder = new float[5];

    // Scratch of a layout pass.
    private float measuredWidth;
    private float measuredHeight;
    private float flexBasisSize;
    private float mainSize;
    private float violation;
    private boolean frozen;
    private boolean stretchLater;
    private final float[] cache = new float[CACHE_SIZE * 8];
    private int cacheCount;
    private int cacheNext;
    private int cacheGeneration = -1;

    // ---- tree ----

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int index) {
        return children.get(index);
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getOwner() {
        return owner;
    }

    public void addChildAt(YogaNode child, int index) {
        // Only a child that already has an owner is refused here. A child is also accepted under a
        // node that has a measure function, which Yoga refuses.
        if (child.owner != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        children.add(index, child);
        child.owner = this;
        dirty();
    }

    public YogaNode removeChildAt(int index) {
        YogaNode child = children.remove(index);
        child.owner = null;
        dirty();
        return child;
    }

    /**
     * This accepts a measure function even when this node already has children, which Yoga
     * refuses. With both present, layout measures this node with the function alone and never
     * sizes or places its children.
     */
    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        dirty();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Marks this node and its owners as needing a new layout. */
    public void dirty() {
        // Called directly, this marks any node dirty. Yoga accepts a direct dirty() call only on a
        // node that has a measure function and treats any other call as an error.
        for (YogaNode n = this; n != null; n = n.owner) {
            n.dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---- style ----

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            dirty();
        }
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            dirty();
        }
    }

    public void setAlignItems(YogaAlign alignItems) {
        if (this.alignItems != alignItems) {
            this.alignItems = alignItems;
            dirty();
        }
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        if (this.alignSelf != alignSelf) {
            this.alignSelf = alignSelf;
            dirty();
        }
    }

    public void setAlignContent(YogaAlign alignContent) {
        if (this.alignContent != alignContent) {
            this.alignContent = alignContent;
            dirty();
        }
    }

    public void setWrap(YogaWrap wrap) {
        if (this.wrap != wrap) {
            this.wrap = wrap;
            dirty();
        }
    }

    public void setOverflow(YogaOverflow overflow) {
        if (this.overflow != overflow) {
            this.overflow = overflow;
            dirty();
        }
    }

    public void setDisplay(YogaDisplay display) {
        if (this.display != display) {
            this.display = display;
            dirty();
        }
    }

    public void setPositionType(YogaPositionType positionType) {
        if (this.positionType != positionType) {
            this.positionType = positionType;
            dirty();
        }
    }

    public YogaPositionType getPositionType() {
        return positionType;
    }

    public void setFlexGrow(float flexGrow) {
        if (Float.compare(this.flexGrow, flexGrow) != 0) {
            this.flexGrow = flexGrow;
            dirty();
        }
    }

    public void setFlexShrink(float flexShrink) {
        if (Float.compare(this.flexShrink, flexShrink) != 0) {
            this.flexShrink = flexShrink;
            dirty();
        }
    }

    public void setFlexBasis(float flexBasis) {
        this.flexBasis = changed(this.flexBasis, point(flexBasis));
    }

    public void setFlexBasisPercent(float percent) {
        this.flexBasis = changed(this.flexBasis, percent(percent));
    }

    public void setFlexBasisAuto() {
        this.flexBasis = changed(this.flexBasis, YogaValue.AUTO);
    }

    public void setWidth(float width) {
        this.width = changed(this.width, point(width));
    }

    public void setWidthPercent(float percent) {
        this.width = changed(this.width, percent(percent));
    }

    public void setWidthAuto() {
        this.width = changed(this.width, YogaValue.AUTO);
    }

    public YogaValue getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = changed(this.height, point(height));
    }

    public void setHeightPercent(float percent) {
        this.height = changed(this.height, percent(percent));
    }

    public void setHeightAuto() {
        this.height = changed(this.height, YogaValue.AUTO);
    }

    public YogaValue getHeight() {
        return height;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = changed(this.minWidth, point(minWidth));
    }

    public void setMinWidthPercent(float percent) {
        this.minWidth = changed(this.minWidth, percent(percent));
    }

    public YogaValue getMinWidth() {
        return minWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = changed(this.maxWidth, point(maxWidth));
    }

    public void setMaxWidthPercent(float percent) {
        this.maxWidth = changed(this.maxWidth, percent(percent));
    }

    public YogaValue getMaxWidth() {
        return maxWidth;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = changed(this.minHeight, point(minHeight));
    }

    public void setMinHeightPercent(float percent) {
        this.minHeight = changed(this.minHeight, percent(percent));
    }

    public YogaValue getMinHeight() {
        return minHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = changed(this.maxHeight, point(maxHeight));
    }

    public void setMaxHeightPercent(float percent) {
        this.maxHeight = changed(this.maxHeight, percent(percent));
    }

    public YogaValue getMaxHeight() {
        return maxHeight;
    }

    public void setMargin(YogaEdge edge, float value) {
        setEdge(margin, edge, point(value));
    }

    public void setMarginPercent(YogaEdge edge, float percent) {
        setEdge(margin, edge, percent(percent));
    }

    public void setMarginAuto(YogaEdge edge) {
        setEdge(margin, edge, YogaValue.AUTO);
    }

    public void setPadding(YogaEdge edge, float value) {
        setEdge(padding, edge, point(value));
    }

    public void setPaddingPercent(YogaEdge edge, float percent) {
        setEdge(padding, edge, percent(percent));
    }

    public void setPosition(YogaEdge edge, float value) {
        setEdge(position, edge, point(value));
    }

    public void setPositionPercent(YogaEdge edge, float percent) {
        setEdge(position, edge, percent(percent));
    }

    public void setBorder(YogaEdge edge, float value) {
        int i = edge.ordinal();
        if (Float.compare(border[i], value) != 0) {
            border[i] = value;
            dirty();
        }
    }

    private static YogaValue point(float value) {
        return Float.isNaN(value) ? YogaValue.UNDEFINED : new YogaValue(value, YogaUnit.POINT);
    }

    private static YogaValue percent(float value) {
        return Float.isNaN(value) ? YogaValue.UNDEFINED : new YogaValue(value, YogaUnit.PERCENT);
    }

    private YogaValue changed(YogaValue old, YogaValue value) {
        if (!old.equals(value)) {
            dirty();
        }
        return value;
    }

    private void setEdge(YogaValue[] values, YogaEdge edge, YogaValue value) {
        int i = edge.ordinal();
        if (values[i] == null || !values[i].equals(value)) {
            values[i] = value;
            dirty();
        }
    }

    // ---- results ----

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public float getLayoutBorder(YogaEdge edge) {
        return layoutBorder[edge.ordinal()];
    }

    /**
     * Lays out the tree under this node. width and height are the owner's size (NaN for none):
     * they resolve percent values, and they fix this node's size where its style leaves it auto
     * and sets no maximum (less its margins). Otherwise the style size, or the maximum as a limit,
     * or the content decides.
     */
    public void calculateLayout(float width, float height) {
        // Layout never reads the dirty flag, and the measurement cache expires with each call. So
        // every calculateLayout recomputes the whole tree and calls each measure function again,
        // whereas Yoga reuses the results of clean subtrees from earlier calls.
        generation++;
        float w = resolve(this.width, width);
        YogaMeasureMode wMode = YogaMeasureMode.EXACTLY;
        if (Float.isNaN(w)) {
            float max = resolve(maxWidth, width);
            if (!Float.isNaN(max)) {
                w = max;
                wMode = YogaMeasureMode.AT_MOST;
            } else if (!Float.isNaN(width)) {
                w = width - marginOf(LEFT, width) - marginOf(RIGHT, width);
            } else {
                wMode = YogaMeasureMode.UNDEFINED;
            }
        }
        float h = resolve(this.height, height);
        YogaMeasureMode hMode = YogaMeasureMode.EXACTLY;
        if (Float.isNaN(h)) {
            float max = resolve(maxHeight, height);
            if (!Float.isNaN(max)) {
                h = max;
                hMode = YogaMeasureMode.AT_MOST;
            } else if (!Float.isNaN(height)) {
                h = height - marginOf(TOP, width) - marginOf(BOTTOM, width);
            } else {
                hMode = YogaMeasureMode.UNDEFINED;
            }
        }
        layout(w, wMode, h, hMode, width, height, true);
        layoutX = marginOf(LEFT, width);
        layoutY = marginOf(TOP, width);
        // Positions and sizes are left unrounded and can be fractional. Yoga, with its default
        // point scale factor, rounds the finished layout to whole points.
        clearDirty();
    }

    private void clearDirty() {
        dirty = false;
        for (YogaNode child : children) {
            child.clearDirty();
        }
    }

    // ---- resolved style ----

    private static float resolve(YogaValue value, float ownerSize) {
        if (value == null) {
            return Float.NaN;
        }
        switch (value.unit) {
            case POINT:
                return value.value;
            case PERCENT:
                return value.value * ownerSize / 100f;
            default:
                return Float.NaN;
        }
    }

    private static YogaValue edge(YogaValue[] values, int side) {
        YogaValue v = values[side];
        return v == null || v.unit == YogaUnit.UNDEFINED ? values[ALL] : v;
    }

    private float marginOf(int side, float ownerWidth) {
        float m = resolve(edge(margin, side), ownerWidth);
        return Float.isNaN(m) ? 0 : m;
    }

    private boolean marginAuto(int side) {
        YogaValue v = edge(margin, side);
        return v != null && v.unit == YogaUnit.AUTO;
    }

    private float paddingOf(int side, float ownerWidth) {
        float p = resolve(edge(padding, side), ownerWidth);
        return Float.isNaN(p) || p < 0 ? 0 : p;
    }

    private float borderOf(int side) {
        float b = Float.isNaN(border[side]) ? border[ALL] : border[side];
        return Float.isNaN(b) || b < 0 ? 0 : b;
    }

    private float positionOf(int side, float ownerSize) {
        return resolve(edge(position, side), ownerSize);
    }

    private float paddingBorder(boolean horizontal, float ownerWidth) {
        int a = horizontal ? LEFT : TOP;
        int b = horizontal ? RIGHT : BOTTOM;
        return paddingOf(a, ownerWidth) + paddingOf(b, ownerWidth) + borderOf(a) + borderOf(b);
    }

    private float marginSum(boolean horizontal, float ownerWidth) {
        return horizontal ? marginOf(LEFT, ownerWidth) + marginOf(RIGHT, ownerWidth)
                : marginOf(TOP, ownerWidth) + marginOf(BOTTOM, ownerWidth);
    }

    /** The style width or height, NaN when auto or a percent of an unknown size. */
    private float styleSize(boolean horizontal, float ownerWidth, float ownerHeight) {
        return horizontal ? resolve(width, ownerWidth) : resolve(height, ownerHeight);
    }

    private float maxSize(boolean horizontal, float ownerWidth, float ownerHeight) {
        return horizontal ? resolve(maxWidth, ownerWidth) : resolve(maxHeight, ownerHeight);
    }

    /** Clamps a size into min/max and to at least the padding and border. */
    private float bound(boolean horizontal, float size, float ownerWidth, float ownerHeight) {
        float min = horizontal ? resolve(minWidth, ownerWidth) : resolve(minHeight, ownerHeight);
        float max = maxSize(horizontal, ownerWidth, ownerHeight);
        if (!Float.isNaN(max) && size > max) {
            size = max;
        }
        if (!Float.isNaN(min) && size < min) {
            size = min;
        }
        return Math.max(size, paddingBorder(horizontal, ownerWidth));
    }

    private float growFactor() {
        return !Float.isNaN(flexGrow) ? flexGrow : 0;
    }

    private float shrinkFactor() {
        return !Float.isNaN(flexShrink) ? flexShrink : 0;
    }

    private YogaValue flexBasisValue() {
        if (flexBasis.unit == YogaUnit.POINT || flexBasis.unit == YogaUnit.PERCENT) {
            return flexBasis;
        }
        return YogaValue.AUTO;
    }

    private YogaAlign alignOf(YogaNode child) {
        return child.alignSelf == YogaAlign.AUTO ? alignItems : child.alignSelf;
    }

    // ---- layout ----

    /**
     * A measurement of this pass answers a request when each axis asks for the same size and
     * mode, or asks exactly for the size that measurement gave; for a leaf also when a limit still
     * holds the size measured without one or under a wider limit. The owner's size only counts
     * when this node has own percent paddings or min/max sizes.
     */
    private boolean fromCache(float w, YogaMeasureMode wMode, float h, YogaMeasureMode hMode, float ow, float oh) {
        if (cacheGeneration != generation) {
            return false;
        }
        boolean ownerMatters = usesOwnerSize();
        for (int i = 0; i < cacheCount; i++) {
            int k = i * 8;
            if (ownerMatters && (Float.compare(cache[k + 4], ow) != 0 || Float.compare(cache[k + 5], oh) != 0)) {
                continue;
            }
            boolean leaf = measureFunction != null;
            if (cacheFits(cache[k], cache[k + 1], cache[k + 6], w, wMode, leaf)
                    && cacheFits(cache[k + 2], cache[k + 3], cache[k + 7], h, hMode, leaf)) {
                measuredWidth = cache[k + 6];
                measuredHeight = cache[k + 7];
                return true;
            }
        }
        return false;
    }

    private static boolean cacheFits(float size, float mode, float measured, float newSize,
                                     YogaMeasureMode newMode, boolean leaf) {
        if (mode == newMode.ordinal() && Float.compare(size, newSize) == 0) {
            return true;
        }
        if (newMode == YogaMeasureMode.EXACTLY) {
            return Math.abs(newSize - measured) < EPSILON;
        }
        if (!leaf || newMode != YogaMeasureMode.AT_MOST || newSize + EPSILON < measured) {
            return false;
        }
        return mode == YogaMeasureMode.UNDEFINED.ordinal()
                || (mode == YogaMeasureMode.AT_MOST.ordinal() && size > newSize);
    }

    private boolean usesOwnerSize() {
        for (int side = LEFT; side <= ALL; side++) {
            if (padding[side] != null && padding[side].unit == YogaUnit.PERCENT) {
                return true;
            }
        }
        return minWidth.unit == YogaUnit.PERCENT || maxWidth.unit == YogaUnit.PERCENT
                || minHeight.unit == YogaUnit.PERCENT || maxHeight.unit == YogaUnit.PERCENT;
    }

    private void toCache(float w, YogaMeasureMode wMode, float h, YogaMeasureMode hMode, float ow, float oh) {
        if (cacheGeneration != generation) {
            cacheGeneration = generation;
            cacheCount = 0;
            cacheNext = 0;
        }
        int k = cacheNext * 8;
        cache[k] = w;
        cache[k + 1] = wMode.ordinal();
        cache[k + 2] = h;
        cache[k + 3] = hMode.ordinal();
        cache[k + 4] = ow;
        cache[k + 5] = oh;
        cache[k + 6] = measuredWidth;
        cache[k + 7] = measuredHeight;
        cacheNext = (cacheNext + 1) % CACHE_SIZE;
        cacheCount = Math.min(cacheCount + 1, CACHE_SIZE);
    }

    /**
     * Measures this node in a border box of width x height under their modes, with the owner's
     * inner size for percents. With performLayout it also places the children and sets the
     * layout size; the owner sets the position.
     */
    private void layout(float w, YogaMeasureMode wMode, float h, YogaMeasureMode hMode,
                        float ownerWidth, float ownerHeight, boolean performLayout) {
        if (wMode == YogaMeasureMode.UNDEFINED) {
            w = Float.NaN;
        }
        if (hMode == YogaMeasureMode.UNDEFINED) {
            h = Float.NaN;
        }
        if (wMode == YogaMeasureMode.EXACTLY) {
            w = bound(true, w, ownerWidth, ownerHeight);
        }
        if (hMode == YogaMeasureMode.EXACTLY) {
            h = bound(false, h, ownerWidth, ownerHeight);
        }
        if (performLayout || !fromCache(w, wMode, h, hMode, ownerWidth, ownerHeight)) {
            if (measureFunction != null) {
                measureLeaf(w, wMode, h, hMode, ownerWidth, ownerHeight);
            } else if (children.isEmpty()) {
                measuredWidth = bound(true, wMode == YogaMeasureMode.EXACTLY ? w : 0, ownerWidth, ownerHeight);
                measuredHeight = bound(false, hMode == YogaMeasureMode.EXACTLY ? h : 0, ownerWidth, ownerHeight);
            } else {
                layoutChildren(w, wMode, h, hMode, ownerWidth, ownerHeight, performLayout);
            }
            toCache(w, wMode, h, hMode, ownerWidth, ownerHeight);
        }
        if (performLayout) {
            layoutWidth = measuredWidth;
            layoutHeight = measuredHeight;
            for (int side = LEFT; side <= ALL; side++) {
                layoutBorder[side] = borderOf(side);
            }
        }
    }

    private void measureLeaf(float w, YogaMeasureMode wMode, float h, YogaMeasureMode hMode,
                             float ownerWidth, float ownerHeight) {
        float pbW = paddingBorder(true, ownerWidth);
        float pbH = paddingBorder(false, ownerWidth);
        if (wMode == YogaMeasureMode.EXACTLY && hMode == YogaMeasureMode.EXACTLY) {
            measuredWidth = bound(true, w, ownerWidth, ownerHeight);
            measuredHeight = bound(false, h, ownerWidth, ownerHeight);
            return;
        }
        float innerW = wMode == YogaMeasureMode.UNDEFINED ? Float.NaN : Math.max(0, w - pbW);
        float innerH = hMode == YogaMeasureMode.UNDEFINED ? Float.NaN : Math.max(0, h - pbH);
        long size = measureFunction.measure(this, innerW, wMode, innerH, hMode);
        measuredWidth = bound(true, wMode == YogaMeasureMode.EXACTLY ? w
                : YogaMeasureOutput.getWidth(size) + pbW, ownerWidth, ownerHeight);
        measuredHeight = bound(false, hMode == YogaMeasureMode.EXACTLY ? h
                : YogaMeasureOutput.getHeight(size) + pbH, ownerWidth, ownerHeight);
    }

    private void zeroLayout() {
        layoutX = 0;
        layoutY = 0;
        layoutWidth = 0;
        layoutHeight = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        for (YogaNode child : children) {
            child.zeroLayout();
        }
    }

    /** The inner (content-box) size available, NaN when unbounded, kept within min/max. */
    private float innerSize(boolean horizontal, float size, YogaMeasureMode mode, float pb,
                            float ownerWidth, float ownerHeight) {
        if (mode == YogaMeasureMode.UNDEFINED) {
            return Float.NaN;
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            size = bound(horizontal, size, ownerWidth, ownerHeight);
        }
        return Math.max(0, size - pb);
    }

    private void layoutChildren(float w, YogaMeasureMode wMode, float h, YogaMeasureMode hMode,
                                float ownerWidth, float ownerHeight, boolean performLayout) {
        final boolean row = flexDirection == YogaFlexDirection.ROW
                || flexDirection == YogaFlexDirection.ROW_REVERSE;
        final boolean mainReverse = flexDirection == YogaFlexDirection.ROW_REVERSE
                || flexDirection == YogaFlexDirection.COLUMN_REVERSE;
        final boolean crossReverse = wrap == YogaWrap.WRAP_REVERSE;
        final float[] pb = new float[4];
        for (int side = LEFT; side <= BOTTOM; side++) {
            pb[side] = paddingOf(side, ownerWidth) + borderOf(side);
        }
        final float pbW = pb[LEFT] + pb[RIGHT];
        final float pbH = pb[TOP] + pb[BOTTOM];
        final float innerW = innerSize(true, w, wMode, pbW, ownerWidth, ownerHeight);
        final float innerH = innerSize(false, h, hMode, pbH, ownerWidth, ownerHeight);
        final float mainAvail = row ? innerW : innerH;
        final float crossAvail = row ? innerH : innerW;
        final YogaMeasureMode mainMode = row ? wMode : hMode;
        final YogaMeasureMode crossMode = row ? hMode : wMode;
        final float pbMain = row ? pbW : pbH;
        final float pbCross = row ? pbH : pbW;
        final int mainLead = row ? (mainReverse ? RIGHT : LEFT) : (mainReverse ? BOTTOM : TOP);
        final int mainTrail = (mainLead + 2) % 4;
        final int crossLead = row ? (crossReverse ? BOTTOM : TOP) : (crossReverse ? RIGHT : LEFT);
        final int crossTrail = (crossLead + 2) % 4;

        List<YogaNode> flow = new ArrayList<>();
        List<YogaNode> absolute = new ArrayList<>();
        for (YogaNode child : children) {
            if (child.display == YogaDisplay.NONE) {
                if (performLayout) {
                    child.zeroLayout();
                }
            } else if (child.positionType == YogaPositionType.ABSOLUTE) {
                absolute.add(child);
            } else {
                flow.add(child);
            }
        }

        // Flex basis of each item.
        for (YogaNode child : flow) {
            child.flexBasisSize = flexBasisOf(child, row, innerW, innerH, crossAvail, crossMode);
        }

        // Break the items into lines.
        List<int[]> lines = new ArrayList<>();
        for (int i = 0; i < flow.size(); ) {
            int start = i;
            float consumed = 0;
            for (; i < flow.size(); i++) {
                YogaNode child = flow.get(i);
                float outer = child.bound(row, child.flexBasisSize, innerW, innerH) + child.marginSum(row, innerW);
                if (wrap != YogaWrap.NO_WRAP && i > start && !Float.isNaN(mainAvail)
                        && consumed + outer > mainAvail + EPSILON) {
                    break;
                }
                consumed += outer;
            }
            lines.add(new int[]{start, i});
        }

        // Main sizes per line, then each item's cross size.
        final int lineCount = lines.size();
        final float[] lineUsed = new float[lineCount];
        final float[] lineCross = new float[lineCount];
        final float[] lineAscent = new float[lineCount];
        float minInnerMain = resolve(row ? minWidth : minHeight, row ? ownerWidth : ownerHeight) - pbMain;
        float maxInnerMain = resolve(row ? maxWidth : maxHeight, row ? ownerWidth : ownerHeight) - pbMain;
        for (int li = 0; li < lineCount; li++) {
            int start = lines.get(li)[0];
            int end = lines.get(li)[1];
            resolveFlexibleLengths(flow, start, end, row, mainAvail, mainMode, minInnerMain, maxInnerMain, innerW, innerH);
            float used = 0;
            float cross = 0;
            float ascent = 0;
            float descent = 0;
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                used += child.mainSize + child.marginSum(row, innerW);
                YogaAlign align = alignOf(child);
                boolean autoCross = child.marginAuto(crossLead) || child.marginAuto(crossTrail);
                float crossMargins = child.marginSum(!row, innerW);
                float styleCross = child.styleSize(!row, innerW, innerH);
                float size;
                YogaMeasureMode mode;
                if (!Float.isNaN(styleCross)) {
                    size = child.bound(!row, styleCross, innerW, innerH);
                    mode = YogaMeasureMode.EXACTLY;
                } else if (align == YogaAlign.STRETCH && !autoCross && crossMode == YogaMeasureMode.EXACTLY
                        && wrap == YogaWrap.NO_WRAP) {
                    size = child.bound(!row, crossAvail - crossMargins, innerW, innerH);
                    mode = YogaMeasureMode.EXACTLY;
                } else if (!Float.isNaN(crossAvail)) {
                    size = Math.max(0, crossAvail - crossMargins);
                    mode = YogaMeasureMode.AT_MOST;
                } else {
                    size = Float.NaN;
                    mode = YogaMeasureMode.UNDEFINED;
                }
                float max = child.maxSize(!row, innerW, innerH);
                if (!Float.isNaN(max) && mode != YogaMeasureMode.EXACTLY) {
                    size = mode == YogaMeasureMode.UNDEFINED ? max : Math.min(size, max);
                    mode = YogaMeasureMode.AT_MOST;
                }
                child.stretchLater = align == YogaAlign.STRETCH && Float.isNaN(styleCross) && !autoCross
                        && mode != YogaMeasureMode.EXACTLY;
                boolean childLayout = performLayout && !child.stretchLater;
                if (row) {
                    child.layout(child.mainSize, YogaMeasureMode.EXACTLY, size, mode, innerW, innerH, childLayout);
                } else {
                    child.layout(size, mode, child.mainSize, YogaMeasureMode.EXACTLY, innerW, innerH, childLayout);
                }
                float childCross = row ? child.measuredHeight : child.measuredWidth;
                cross = Math.max(cross, childCross + crossMargins);
                if (row && align == YogaAlign.BASELINE) {
                    ascent = Math.max(ascent, childCross + child.marginOf(crossLead, innerW));
                    descent = Math.max(descent, child.marginOf(crossTrail, innerW));
                }
            }
            lineUsed[li] = used;
            lineCross[li] = Math.max(cross, ascent + descent);
            lineAscent[li] = ascent;
        }

        // This node's size.
        float maxUsed = 0;
        float sumCross = 0;
        for (int li = 0; li < lineCount; li++) {
            maxUsed = Math.max(maxUsed, lineUsed[li]);
            sumCross += lineCross[li];
        }
        float mainTotal = ownSize(row, row ? w : h, mainMode, maxUsed + pbMain, ownerWidth, ownerHeight);
        float crossTotal = ownSize(!row, row ? h : w, crossMode, sumCross + pbCross, ownerWidth, ownerHeight);
        measuredWidth = row ? mainTotal : crossTotal;
        measuredHeight = row ? crossTotal : mainTotal;
        if (!performLayout) {
            return;
        }

        // Lines along the cross axis.
        final float innerMain = mainTotal - pbMain;
        final float innerCross = crossTotal - pbCross;
        final float[] lineOffset = new float[lineCount];
        if (wrap == YogaWrap.NO_WRAP && lineCount == 1) {
            lineCross[0] = innerCross;
        } else {
            float remaining = innerCross - sumCross;
            float lead = 0;
            float between = 0;
            float extra = 0;
            switch (alignContent) {
                case FLEX_END:
                    lead = remaining;
                    break;
                case CENTER:
                    lead = remaining / 2;
                    break;
                case STRETCH:
                    if (remaining > 0) {
                        extra = remaining / lineCount;
                    }
                    break;
                case SPACE_BETWEEN:
                    if (remaining > 0 && lineCount > 1) {
                        between = remaining / (lineCount - 1);
                    }
                    break;
                case SPACE_AROUND:
                    if (remaining > 0) {
                        between = remaining / lineCount;
                        lead = between / 2;
                    }
                    break;
                default:
                    break;
            }
            float offset = lead;
            for (int li = 0; li < lineCount; li++) {
                lineCross[li] += extra;
                lineOffset[li] = offset;
                offset += lineCross[li] + between;
            }
        }

        final float finalInnerW = row ? innerMain : innerCross;
        final float finalInnerH = row ? innerCross : innerMain;
        for (int li = 0; li < lineCount; li++) {
            int start = lines.get(li)[0];
            int end = lines.get(li)[1];

            // Main axis: auto margins take the free space first, else justify-content.
            float remaining = innerMain - lineUsed[li];
            int autoMargins = 0;
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                autoMargins += (child.marginAuto(mainLead) ? 1 : 0) + (child.marginAuto(mainTrail) ? 1 : 0);
            }
            float autoSize = 0;
            float lead = 0;
            float between = 0;
            int count = end - start;
            if (autoMargins > 0) {
                autoSize = Math.max(0, remaining) / autoMargins;
            } else {
                switch (justifyContent) {
                    case CENTER:
                        lead = remaining / 2;
                        break;
                    case FLEX_END:
                        lead = remaining;
                        break;
                    case SPACE_BETWEEN:
                        if (count > 1) {
                            between = Math.max(0, remaining) / (count - 1);
                        }
                        break;
                    case SPACE_AROUND:
                        between = remaining / count;
                        lead = between / 2;
                        break;
                    default:
                        break;
                }
            }
            float pos = pb[mainLead] + lead;
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                pos += child.marginAuto(mainLead) ? autoSize : child.marginOf(mainLead, innerW);
                float childMain = child.mainSize;
                float mainPos = mainReverse ? mainTotal - pos - childMain : pos;
                pos += childMain + (child.marginAuto(mainTrail) ? autoSize : child.marginOf(mainTrail, innerW)) + between;

                // Cross axis within the line.
                YogaAlign align = alignOf(child);
                if (child.stretchLater) {
                    float crossMargins = child.marginSum(!row, innerW);
                    float size = child.bound(!row, lineCross[li] - crossMargins, innerW, innerH);
                    if (row) {
                        child.layout(childMain, YogaMeasureMode.EXACTLY, size, YogaMeasureMode.EXACTLY, innerW, innerH, true);
                    } else {
                        child.layout(size, YogaMeasureMode.EXACTLY, childMain, YogaMeasureMode.EXACTLY, innerW, innerH, true);
                    }
                }
                float childCross = row ? child.measuredHeight : child.measuredWidth;
                boolean autoLead = child.marginAuto(crossLead);
                boolean autoTrail = child.marginAuto(crossTrail);
                float marginLead = child.marginOf(crossLead, innerW);
                float free = lineCross[li] - childCross - marginLead - child.marginOf(crossTrail, innerW);
                float offset;
                if (autoLead && autoTrail) {
                    offset = Math.max(0, free) / 2;
                } else if (autoLead) {
                    offset = Math.max(0, free);
                } else if (autoTrail) {
                    offset = 0;
                } else if (align == YogaAlign.CENTER) {
                    offset = free / 2;
                } else if (align == YogaAlign.FLEX_END) {
                    offset = free;
                } else if (align == YogaAlign.BASELINE && row) {
                    offset = lineAscent[li] - childCross - marginLead;
                } else {
                    offset = 0;
                }
                float crossPos = pb[crossLead] + lineOffset[li] + marginLead + offset;
                if (crossReverse) {
                    crossPos = crossTotal - crossPos - childCross;
                }
                float x = row ? mainPos : crossPos;
                float y = row ? crossPos : mainPos;
                if (child.positionType == YogaPositionType.RELATIVE) {
                    x += relativeOffset(child, LEFT, RIGHT, finalInnerW);
                    y += relativeOffset(child, TOP, BOTTOM, finalInnerH);
                }
                child.layoutX = x;
                child.layoutY = y;
            }
        }

        for (YogaNode child : absolute) {
            layoutAbsolute(child, row, mainReverse, crossReverse, pb);
        }
    }

    private static float relativeOffset(YogaNode child, int lead, int trail, float ownerSize) {
        float l = child.positionOf(lead, ownerSize);
        if (!Float.isNaN(l)) {
            return l;
        }
        float t = child.positionOf(trail, ownerSize);
        return Float.isNaN(t) ? 0 : -t;
    }

    /** This node's own size on one axis from its mode and its content size. */
    private float ownSize(boolean horizontal, float available, YogaMeasureMode mode, float content,
                          float ownerWidth, float ownerHeight) {
        if (mode == YogaMeasureMode.EXACTLY) {
            return bound(horizontal, available, ownerWidth, ownerHeight);
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            content = Math.min(content, available);
        }
        return bound(horizontal, content, ownerWidth, ownerHeight);
    }

    /** The flex basis of an item: its flex-basis, else its main size, else its content size. */
    private float flexBasisOf(YogaNode child, boolean row, float innerW, float innerH,
                              float crossAvail, YogaMeasureMode crossMode) {
        float mainAvail = row ? innerW : innerH;
        float pbMain = child.paddingBorder(row, innerW);
        float basis = resolve(child.flexBasisValue(), mainAvail);
        if (!Float.isNaN(basis) && !Float.isNaN(mainAvail)) {
            return Math.max(basis, pbMain);
        }
        float styleMain = child.styleSize(row, innerW, innerH);
        if (!Float.isNaN(styleMain)) {
            return Math.max(styleMain, pbMain);
        }
        float cw = child.styleSize(true, innerW, innerH);
        float ch = child.styleSize(false, innerW, innerH);
        YogaMeasureMode wMode = Float.isNaN(cw) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.EXACTLY;
        YogaMeasureMode hMode = Float.isNaN(ch) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.EXACTLY;
        // Content is measured within the available space, except along a scrolling main axis.
        if (wMode == YogaMeasureMode.UNDEFINED && !Float.isNaN(innerW) && (overflow != YogaOverflow.SCROLL || !row)) {
            cw = Math.max(0, innerW - child.marginSum(true, innerW));
            wMode = YogaMeasureMode.AT_MOST;
        }
        if (hMode == YogaMeasureMode.UNDEFINED && !Float.isNaN(innerH) && (overflow != YogaOverflow.SCROLL || row)) {
            ch = Math.max(0, innerH - child.marginSum(false, innerW));
            hMode = YogaMeasureMode.AT_MOST;
        }
        // A stretched item of a single line already has the line's cross size.
        int crossLead = row ? TOP : LEFT;
        if (Float.isNaN(child.styleSize(!row, innerW, innerH)) && alignOf(child) == YogaAlign.STRETCH
                && crossMode == YogaMeasureMode.EXACTLY && wrap == YogaWrap.NO_WRAP
                && !child.marginAuto(crossLead) && !child.marginAuto(crossLead + 2)) {
            float size = Math.max(0, crossAvail - child.marginSum(!row, innerW));
            if (row) {
                ch = size;
                hMode = YogaMeasureMode.EXACTLY;
            } else {
                cw = size;
                wMode = YogaMeasureMode.EXACTLY;
            }
        }
        float maxW = child.maxSize(true, innerW, innerH);
        if (!Float.isNaN(maxW) && wMode != YogaMeasureMode.EXACTLY) {
            cw = wMode == YogaMeasureMode.UNDEFINED ? maxW : Math.min(cw, maxW);
            wMode = YogaMeasureMode.AT_MOST;
        }
        float maxH = child.maxSize(false, innerW, innerH);
        if (!Float.isNaN(maxH) && hMode != YogaMeasureMode.EXACTLY) {
            ch = hMode == YogaMeasureMode.UNDEFINED ? maxH : Math.min(ch, maxH);
            hMode = YogaMeasureMode.AT_MOST;
        }
        child.layout(cw, wMode, ch, hMode, innerW, innerH, false);
        return Math.max(row ? child.measuredWidth : child.measuredHeight, pbMain);
    }

    /**
     * Grows or shrinks the items of one line to fill the main size, freezing items that hit their
     * min or max (CSS flexbox 9.7). Leaves each item's size in mainSize.
     */
    private void resolveFlexibleLengths(List<YogaNode> flow, int start, int end, boolean row,
                                        float mainAvail, YogaMeasureMode mainMode,
                                        float minInnerMain, float maxInnerMain, float innerW, float innerH) {
        float hypothetical = 0;
        float margins = 0;
        for (int i = start; i < end; i++) {
            YogaNode child = flow.get(i);
            child.mainSize = child.bound(row, child.flexBasisSize, innerW, innerH);
            hypothetical += child.mainSize;
            margins += child.marginSum(row, innerW);
        }
        float target;
        if (mainMode == YogaMeasureMode.EXACTLY) {
            target = mainAvail;
        } else {
            target = hypothetical + margins;
            if (!Float.isNaN(minInnerMain) && target < minInnerMain) {
                target = minInnerMain;
            }
            if (!Float.isNaN(maxInnerMain) && target > maxInnerMain) {
                target = maxInnerMain;
            }
            if (mainMode == YogaMeasureMode.AT_MOST && target > mainAvail) {
                target = mainAvail;
            }
        }
        float free = target - hypothetical - margins;
        if (Float.isNaN(free) || Math.abs(free) < EPSILON) {
            return;
        }
        boolean growing = free > 0;
        for (int i = start; i < end; i++) {
            YogaNode child = flow.get(i);
            float factor = growing ? child.growFactor() : child.shrinkFactor();
            child.frozen = factor <= 0
                    || (growing && child.flexBasisSize > child.mainSize)
                    || (!growing && child.flexBasisSize < child.mainSize);
        }
        for (int round = 0; round <= end - start; round++) {
            float used = margins;
            float totalGrow = 0;
            float totalScaledShrink = 0;
            boolean open = false;
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                if (child.frozen) {
                    used += child.mainSize;
                } else {
                    used += child.flexBasisSize;
                    totalGrow += child.growFactor();
                    totalScaledShrink += child.shrinkFactor() * child.flexBasisSize;
                    open = true;
                }
            }
            if (!open) {
                return;
            }
            float remaining = target - used;
            float totalViolation = 0;
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                if (child.frozen) {
                    continue;
                }
                float size = child.flexBasisSize;
                if (growing) {
                    size += remaining * child.growFactor() / Math.max(totalGrow, 1f);
                } else if (totalScaledShrink > 0) {
                    size += remaining * child.shrinkFactor() * child.flexBasisSize / totalScaledShrink;
                }
                float clamped = child.bound(row, size, innerW, innerH);
                child.mainSize = clamped;
                child.violation = clamped - size;
                totalViolation += child.violation;
            }
            if (Math.abs(totalViolation) < EPSILON) {
                return;
            }
            for (int i = start; i < end; i++) {
                YogaNode child = flow.get(i);
                if (!child.frozen && (totalViolation > 0 ? child.violation > 0 : child.violation < 0)) {
                    child.frozen = true;
                }
            }
        }
    }

    /**
     * Sizes and places an absolute child against this node's padding box: its edges when set,
     * else where justify-content (main axis) and its alignment (cross axis) put it.
     */
    private void layoutAbsolute(YogaNode child, boolean row, boolean mainReverse, boolean crossReverse, float[] pb) {
        float boxW = measuredWidth - borderOf(LEFT) - borderOf(RIGHT);
        float boxH = measuredHeight - borderOf(TOP) - borderOf(BOTTOM);
        float left = child.positionOf(LEFT, boxW);
        float right = child.positionOf(RIGHT, boxW);
        float top = child.positionOf(TOP, boxH);
        float bottom = child.positionOf(BOTTOM, boxH);
        float ml = child.marginOf(LEFT, boxW);
        float mr = child.marginOf(RIGHT, boxW);
        float mt = child.marginOf(TOP, boxW);
        float mb = child.marginOf(BOTTOM, boxW);
        float cw = child.styleSize(true, boxW, boxH);
        float ch = child.styleSize(false, boxW, boxH);
        if (Float.isNaN(cw) && !Float.isNaN(left) && !Float.isNaN(right)) {
            cw = boxW - left - right - ml - mr;
        }
        if (Float.isNaN(ch) && !Float.isNaN(top) && !Float.isNaN(bottom)) {
            ch = boxH - top - bottom - mt - mb;
        }
        if (Float.isNaN(cw) || Float.isNaN(ch)) {
            YogaMeasureMode wMode = YogaMeasureMode.EXACTLY;
            YogaMeasureMode hMode = YogaMeasureMode.EXACTLY;
            if (Float.isNaN(cw)) {
                cw = Math.max(0, boxW - (Float.isNaN(left) ? 0 : left) - (Float.isNaN(right) ? 0 : right) - ml - mr);
                wMode = YogaMeasureMode.AT_MOST;
            } else {
                cw = child.bound(true, cw, boxW, boxH);
            }
            if (Float.isNaN(ch)) {
                hMode = YogaMeasureMode.UNDEFINED;
            } else {
                ch = child.bound(false, ch, boxW, boxH);
            }
            child.layout(cw, wMode, ch, hMode, boxW, boxH, false);
            cw = child.measuredWidth;
            ch = child.measuredHeight;
        }
        cw = child.bound(true, cw, boxW, boxH);
        ch = child.bound(false, ch, boxW, boxH);
        child.layout(cw, YogaMeasureMode.EXACTLY, ch, YogaMeasureMode.EXACTLY, boxW, boxH, true);

        YogaAlign crossAlign = alignOf(child);
        int horizontalPlace = row ? justifyPlace(justifyContent, mainReverse) : alignPlace(crossAlign, crossReverse);
        int verticalPlace = row ? alignPlace(crossAlign, crossReverse) : justifyPlace(justifyContent, mainReverse);
        child.layoutX = absolutePos(left, right, ml, mr, cw, measuredWidth, LEFT, RIGHT, pb, horizontalPlace);
        child.layoutY = absolutePos(top, bottom, mt, mb, ch, measuredHeight, TOP, BOTTOM, pb, verticalPlace);
    }

    /** -1 start, 0 center, 1 end of the physical axis. */
    private static int justifyPlace(YogaJustify justify, boolean reverse) {
        int place = justify == YogaJustify.CENTER ? 0 : justify == YogaJustify.FLEX_END ? 1 : -1;
        return reverse ? -place : place;
    }

    private static int alignPlace(YogaAlign align, boolean reverse) {
        int place = align == YogaAlign.CENTER ? 0 : align == YogaAlign.FLEX_END ? 1 : -1;
        return reverse ? -place : place;
    }

    private float absolutePos(float lead, float trail, float marginLead, float marginTrail, float size,
                              float total, int leadSide, int trailSide, float[] pb, int place) {
        if (!Float.isNaN(lead)) {
            return borderOf(leadSide) + lead + marginLead;
        }
        if (!Float.isNaN(trail)) {
            return total - borderOf(trailSide) - trail - marginTrail - size;
        }
        if (place < 0) {
            return pb[leadSide] + marginLead;
        }
        if (place > 0) {
            return total - pb[trailSide] - marginTrail - size;
        }
        float inner = total - pb[leadSide] - pb[trailSide];
        return pb[leadSide] + (inner - size - marginLead - marginTrail) / 2 + marginLead;
    }
}
