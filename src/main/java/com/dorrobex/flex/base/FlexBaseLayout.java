/*
 * Builds one Yoga tree that mirrors the view hierarchy and uses it for both measuring and placing.
 * Adding a child binds a node to it: a nested layout brings its own node, a leaf gets one that
 * measures the view, and flex properties buffered in the child's params are replayed onto that
 * node. Only the outermost layout calls calculateLayout, in onMeasure and again in onLayout when
 * its bounds or tree changed. Each layout then places its own children from their nodes' computed
 * boxes. Nested layouts only read the results the root already computed.
 */
package com.dorrobex.flex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaMeasureFunction;
import com.dorrobex.third.yoga.YogaMeasureMode;
import com.dorrobex.third.yoga.YogaMeasureOutput;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaWrap;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewGroup laid out by Yoga, with one node per child in child order. A child that is itself a
 * FlexBaseLayout brings its own node, so a tree of containers is laid out in one pass by the
 * outermost one (the one whose parent is not a FlexBaseLayout); any other child is a leaf whose
 * node measures it through View.measure.
 */
public abstract class FlexBaseLayout extends ViewGroup
{
    /**
     * The measure function keeps no state and finds its view through the node's data, so one
     * instance serves every leaf node of every layout.
     */
    private static final YogaMeasureFunction VIEW_MEASURE = new ViewMeasureFunction();

    /**
     * When this layout is nested, the parent adopts this same node into its own tree, so setters
     * on it affect the root's next calculation.
     */
    private final YogaNode yogaNode;
    /**
     * Holds the node of each added child; invalidate, onLayout and onViewRemoved look nodes up
     * here, and onLayout skips a child with no entry.
     */
    private final Map<View, YogaNode> childNodes = new HashMap<>();

    public FlexBaseLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        yogaNode = new YogaNode();
        yogaNode.setData(this);
    }

    public YogaNode getYogaNode()
    {
        return yogaNode;
    }

    /**
     * 0 nowrap, 1 wrap, 2 wrap-reverse.
     */
    public void setFlexWrap(int wrap)
    {
        // Codes go through FlexConverter, so an unknown code such as 5 becomes nowrap.
        yogaNode.setWrap(FlexConverter.toWrap(wrap));
    }

    /**
     * Marks the node of a child whose content changed (text, image) for a new measurement and
     * lays out again.
     */
    public void invalidate(View child)
    {
        // A view that was never added here has no node; then only a new layout pass is requested.
        YogaNode node = childNodes.get(child);
        if (node != null)
        {
            node.dirty();
        }
        requestLayout();
    }

    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);
        // Params of any other type are ignored, so such a child's node keeps Yoga's default style.
        LayoutParams lp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
        YogaNode node;
        // A nested layout's node already carries its own children, so its whole subtree joins this
        // tree.
        if (child instanceof FlexBaseLayout)
        {
            node = ((FlexBaseLayout) child).getYogaNode();
        }
        else if (lp != null && lp.yogaNode != null && lp.yogaNode.getData() == child)
        {
            // The node this view had under an earlier parent, with all its style.
            node = lp.yogaNode;
        }
        else
        {
            // A fresh leaf node: its data lets the measure function find the view, and the measure
            // function makes Yoga ask the view for its size.
            node = new YogaNode();
            node.setData(child);
            node.setMeasureFunction(VIEW_MEASURE);
        }
        // A node sits in at most one tree, so it is detached from any earlier owner before it is
        // added below.
        YogaNode owner = node.getOwner();
        if (owner != null)
        {
            owner.removeChildAt(owner.indexOf(node));
        }
        // Style is replayed only when the params are not already bound to this node, so a reused
        // node keeps the style it has instead of being overwritten from the buffers.
        if (lp != null && lp.yogaNode != node)
        {
            lp.yogaNode = node;
            applyLayoutParams(lp, node);
        }
        childNodes.put(child, node);
        // The insert index is clamped to the node count: a view at index 3 while the node has 2
        // children is appended at 2.
        yogaNode.addChildAt(node, Math.min(indexOfChild(child), yogaNode.getChildCount()));
    }

    @Override
    public void onViewRemoved(View child)
    {
        super.onViewRemoved(child);
        // The node is removed only if it is still in this tree; a node already moved to another
        // owner stays there, and the params keep their node for a later re-add.
        YogaNode node = childNodes.remove(child);
        if (node != null && node.getOwner() == yogaNode)
        {
            yogaNode.removeChildAt(yogaNode.indexOf(node));
        }
    }

    private boolean isRoot()
    {
        // A layout with no parent (getParent() null) also counts as the root.
        return !(getParent() instanceof FlexBaseLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A nested container was laid out with the root's tree; only the root calculates.
        if (isRoot())
        {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Only EXACTLY fixes a side; AT_MOST and UNSPECIFIED pass NaN so Yoga sizes that side
            // to its content.
            float width = widthMode == MeasureSpec.EXACTLY ? widthSize : Float.NaN;
            float height = heightMode == MeasureSpec.EXACTLY ? heightSize : Float.NaN;
            yogaNode.calculateLayout(width, height);
            // An AT_MOST side takes its content size, unless the content is larger than the limit.
            boolean widthOver = widthMode == MeasureSpec.AT_MOST && yogaNode.getLayoutWidth() > widthSize;
            // For example, AT_MOST 300 with a content width of 420 calculates again at 300 so
            // children shrink or wrap inside it, while the other side keeps its first input.
            boolean heightOver = heightMode == MeasureSpec.AT_MOST && yogaNode.getLayoutHeight() > heightSize;
            if (widthOver || heightOver)
            {
                yogaNode.calculateLayout(widthOver ? widthSize : width, heightOver ? heightSize : height);
            }
        }
        // A nested layout skips calculation and reports the box the root computed for its node,
        // filtered through its own spec.
        setMeasuredDimension(measuredSize(widthMeasureSpec, yogaNode.getLayoutWidth()),
                measuredSize(heightMeasureSpec, yogaNode.getLayoutHeight()));
    }

    /**
     * Rounds the Yoga size and applies the spec: a layout size of 120.6 gives 121, or 100 under
     * AT_MOST 100; under EXACTLY the spec size wins whatever Yoga computed.
     */
    private static int measuredSize(int measureSpec, float layoutSize)
    {
        int size = Math.round(layoutSize);
        switch (MeasureSpec.getMode(measureSpec))
        {
            case MeasureSpec.EXACTLY:
                return MeasureSpec.getSize(measureSpec);
            case MeasureSpec.AT_MOST:
                return Math.min(size, MeasureSpec.getSize(measureSpec));
            default:
                return size;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (isRoot())
        {
            int width = r - l;
            int height = b - t;
            // Calculates again when a child was dirtied or the parent gave bounds other than the
            // measured size, e.g. 400 wide after measuring at 380; Yoga positions are relative to
            // the parent node, so they serve as this view's child coordinates.
            if (yogaNode.isDirty() || Math.round(yogaNode.getLayoutWidth()) != width
                    || Math.round(yogaNode.getLayoutHeight()) != height)
            {
                yogaNode.calculateLayout(width, height);
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            YogaNode node = childNodes.get(child);
            // GONE children are not measured or laid out here.
            if (node == null || child.getVisibility() == GONE)
            {
                continue;
            }
            // Edges are rounded, not sizes, so neighbours meet without gaps.
            float x = node.getLayoutX();
            float y = node.getLayoutY();
            int left = Math.round(x);
            int top = Math.round(y);
            int right = Math.round(x + node.getLayoutWidth());
            int bottom = Math.round(y + node.getLayoutHeight());
            // An EXACTLY measure first makes the child's measured size match its bounds; a nested
            // layout then reports that size without calculating and places its own children in its
            // own onLayout.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            child.layout(left, top, right, bottom);
        }
    }

    /**
     * Replays the values a child's params buffered before it had a node. Keys follow the yoga
     * layout attributes; enums are stored as their Yoga int value, a size of -3 is auto, strings
     * are "auto" or percents.
     */
    private static void applyLayoutParams(LayoutParams lp, YogaNode node)
    {
        // Numeric values are applied before strings, so a key present in both buffers ends with
        // its string value.
        for (int i = 0; i < lp.numericAttributes.size(); i++)
        {
            int key = lp.numericAttributes.keyAt(i);
            Float boxed = lp.numericAttributes.valueAt(i);
            if (boxed == null)
            {
                continue;
            }
            float value = boxed;
            // Enum keys use the rounded value as the Yoga enum's own int value through fromInt,
            // not as a FlexConverter code; 2.0 gives code 2.
            int code = Math.round(value);
            switch (key)
            {
                case LayoutParams.ALIGN_CONTENT: node.setAlignContent(YogaAlign.fromInt(code)); break;
                case LayoutParams.ALIGN_ITEMS: node.setAlignItems(YogaAlign.fromInt(code)); break;
                case LayoutParams.ALIGN_SELF: node.setAlignSelf(YogaAlign.fromInt(code)); break;
                case LayoutParams.BORDER_LEFT: node.setBorder(YogaEdge.LEFT, value); break;
                case LayoutParams.BORDER_TOP: node.setBorder(YogaEdge.TOP, value); break;
                case LayoutParams.BORDER_RIGHT: node.setBorder(YogaEdge.RIGHT, value); break;
                case LayoutParams.BORDER_BOTTOM: node.setBorder(YogaEdge.BOTTOM, value); break;
                case LayoutParams.BORDER_ALL: node.setBorder(YogaEdge.ALL, value); break;
                case LayoutParams.DISPLAY: node.setDisplay(YogaDisplay.fromInt(code)); break;
                case LayoutParams.FLEX_BASIS: node.setFlexBasis(value); break;
                case LayoutParams.FLEX_DIRECTION: node.setFlexDirection(YogaFlexDirection.fromInt(code)); break;
                case LayoutParams.FLEX_GROW: node.setFlexGrow(value); break;
                case LayoutParams.FLEX_SHRINK: node.setFlexShrink(value); break;
                case LayoutParams.HEIGHT:
                    // The -3 value selects auto height; any other number is a point size.
                    if (value == -3) node.setHeightAuto(); else node.setHeight(value);
                    break;
                case LayoutParams.JUSTIFY_CONTENT: node.setJustifyContent(YogaJustify.fromInt(code)); break;
                case LayoutParams.MARGIN_LEFT: node.setMargin(YogaEdge.LEFT, value); break;
                case LayoutParams.MARGIN_TOP: node.setMargin(YogaEdge.TOP, value); break;
                case LayoutParams.MARGIN_RIGHT: node.setMargin(YogaEdge.RIGHT, value); break;
                case LayoutParams.MARGIN_BOTTOM: node.setMargin(YogaEdge.BOTTOM, value); break;
                case LayoutParams.MARGIN_ALL: node.setMargin(YogaEdge.ALL, value); break;
                case LayoutParams.MAX_HEIGHT: node.setMaxHeight(value); break;
                case LayoutParams.MAX_WIDTH: node.setMaxWidth(value); break;
                case LayoutParams.MIN_HEIGHT: node.setMinHeight(value); break;
                case LayoutParams.MIN_WIDTH: node.setMinWidth(value); break;
                case LayoutParams.OVERFLOW: node.setOverflow(YogaOverflow.fromInt(code)); break;
                case LayoutParams.PADDING_LEFT: node.setPadding(YogaEdge.LEFT, value); break;
                case LayoutParams.PADDING_TOP: node.setPadding(YogaEdge.TOP, value); break;
                case LayoutParams.PADDING_RIGHT: node.setPadding(YogaEdge.RIGHT, value); break;
                case LayoutParams.PADDING_BOTTOM: node.setPadding(YogaEdge.BOTTOM, value); break;
                case LayoutParams.POSITION_LEFT: node.setPosition(YogaEdge.LEFT, value); break;
                case LayoutParams.POSITION_TOP: node.setPosition(YogaEdge.TOP, value); break;
                case LayoutParams.POSITION_RIGHT: node.setPosition(YogaEdge.RIGHT, value); break;
                case LayoutParams.POSITION_BOTTOM: node.setPosition(YogaEdge.BOTTOM, value); break;
                case LayoutParams.POSITION_TYPE: node.setPositionType(YogaPositionType.fromInt(code)); break;
                case LayoutParams.WIDTH:
                    if (value == -3) node.setWidthAuto(); else node.setWidth(value);
                    break;
                case LayoutParams.WRAP: node.setWrap(YogaWrap.fromInt(code)); break;
                case LayoutParams.FLEX_BASIS_PERCENT: node.setFlexBasisPercent(value); break;
                // The stored number is ignored; the key alone sets the basis to auto.
                case LayoutParams.FLEX_BASIS_AUTO: node.setFlexBasisAuto(); break;
                // Keys not listed here are skipped.
                default: break;
            }
        }
        for (int i = 0; i < lp.stringAttributes.size(); i++)
        {
            int key = lp.stringAttributes.keyAt(i);
            String value = lp.stringAttributes.valueAt(i);
            if (value == null)
            {
                continue;
            }
            // Whitespace around "auto" is ignored; toFloat strips a trailing % so "50%" gives 50,
            // and a string with no number gives NaN.
            boolean auto = value.trim().equals("auto");
            float percent = FlexConverter.toFloat(value);
            switch (key)
            {
                case LayoutParams.HEIGHT:
                    if (auto) node.setHeightAuto(); else node.setHeightPercent(percent);
                    break;
                case LayoutParams.WIDTH:
                    if (auto) node.setWidthAuto(); else node.setWidthPercent(percent);
                    break;
                case LayoutParams.MARGIN_LEFT: setMarginPercentOrAuto(node, YogaEdge.LEFT, auto, percent); break;
                case LayoutParams.MARGIN_TOP: setMarginPercentOrAuto(node, YogaEdge.TOP, auto, percent); break;
                case LayoutParams.MARGIN_RIGHT: setMarginPercentOrAuto(node, YogaEdge.RIGHT, auto, percent); break;
                case LayoutParams.MARGIN_BOTTOM: setMarginPercentOrAuto(node, YogaEdge.BOTTOM, auto, percent); break;
                // These keys have no auto case; "auto" parses to NaN and is passed on as the
                // percent.
                case LayoutParams.MAX_HEIGHT: node.setMaxHeightPercent(percent); break;
                case LayoutParams.MAX_WIDTH: node.setMaxWidthPercent(percent); break;
                case LayoutParams.MIN_HEIGHT: node.setMinHeightPercent(percent); break;
                case LayoutParams.MIN_WIDTH: node.setMinWidthPercent(percent); break;
                case LayoutParams.PADDING_LEFT: node.setPaddingPercent(YogaEdge.LEFT, percent); break;
                case LayoutParams.PADDING_TOP: node.setPaddingPercent(YogaEdge.TOP, percent); break;
                case LayoutParams.PADDING_RIGHT: node.setPaddingPercent(YogaEdge.RIGHT, percent); break;
                case LayoutParams.PADDING_BOTTOM: node.setPaddingPercent(YogaEdge.BOTTOM, percent); break;
                case LayoutParams.POSITION_LEFT: node.setPositionPercent(YogaEdge.LEFT, percent); break;
                case LayoutParams.POSITION_TOP: node.setPositionPercent(YogaEdge.TOP, percent); break;
                case LayoutParams.POSITION_RIGHT: node.setPositionPercent(YogaEdge.RIGHT, percent); break;
                case LayoutParams.POSITION_BOTTOM: node.setPositionPercent(YogaEdge.BOTTOM, percent); break;
                default: break;
            }
        }
    }

    /**
     * Margins are the only edges here that accept auto; any other string sets a percent margin.
     */
    private static void setMarginPercentOrAuto(YogaNode node, YogaEdge edge, boolean auto, float percent)
    {
        if (auto)
        {
            node.setMarginAuto(edge);
        }
        else
        {
            node.setMarginPercent(edge, percent);
        }
    }

    /**
     * Measures a leaf child view within the size and mode Yoga offers.
     */
    private static final class ViewMeasureFunction implements YogaMeasureFunction
    {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode)
        {
            // The data is the view stored when the leaf node was created.
            View view = (View) node.getData();
            // A missing or GONE view reports 0 by 0 so it takes no space in the flex line.
            if (view == null || view.getVisibility() == GONE)
            {
                return YogaMeasureOutput.make(0, 0);
            }
            view.measure(measureSpec(width, widthMode), measureSpec(height, heightMode));
            // The view's own measured size, found under the translated specs, is what Yoga uses
            // for the leaf.
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        private static int measureSpec(float size, YogaMeasureMode mode)
        {
            // An undefined (NaN) size becomes 0 and a negative one is clamped to 0; 12.6 gives 13.
            int px = Float.isNaN(size) ? 0 : Math.max(0, Math.round(size));
            switch (mode)
            {
                case EXACTLY:
                    return MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY);
                case AT_MOST:
                    return MeasureSpec.makeMeasureSpec(px, MeasureSpec.AT_MOST);
                default:
                    // Any other mode, such as undefined, becomes UNSPECIFIED with size 0, leaving
                    // the view free to pick its size.
                    return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        }
    }

    /**
     * A child's flex properties. Until the child is added to a FlexBaseLayout (yogaNode is null)
     * they are buffered under their key, a number or a string per key, and then replayed onto
     * the child's node; from then on setters go to the node.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams
    {
        /**
         * Keys into both buffers and into the replay switch; a key the switch does not list is
         * stored but never applied.
         */
        static final int ALIGN_CONTENT = 0;
        static final int ALIGN_ITEMS = 1;
        static final int ALIGN_SELF = 2;
        static final int BORDER_LEFT = 4;
        static final int BORDER_TOP = 5;
        static final int BORDER_RIGHT = 6;
        static final int BORDER_BOTTOM = 7;
        static final int BORDER_ALL = 12;
        static final int DISPLAY = 14;
        static final int FLEX_BASIS = 16;
        static final int FLEX_DIRECTION = 17;
        static final int FLEX_GROW = 18;
        static final int FLEX_SHRINK = 19;
        static final int HEIGHT = 20;
        static final int JUSTIFY_CONTENT = 21;
        static final int MARGIN_LEFT = 22;
        static final int MARGIN_TOP = 23;
        static final int MARGIN_RIGHT = 24;
        static final int MARGIN_BOTTOM = 25;
        static final int MARGIN_ALL = 30;
        static final int MAX_HEIGHT = 31;
        static final int MAX_WIDTH = 32;
        static final int MIN_HEIGHT = 33;
        static final int MIN_WIDTH = 34;
        static final int OVERFLOW = 35;
        static final int PADDING_LEFT = 36;
        static final int PADDING_TOP = 37;
        static final int PADDING_RIGHT = 38;
        static final int PADDING_BOTTOM = 39;
        static final int POSITION_LEFT = 45;
        static final int POSITION_TOP = 46;
        static final int POSITION_RIGHT = 47;
        static final int POSITION_BOTTOM = 48;
        static final int POSITION_TYPE = 54;
        static final int WIDTH = 55;
        static final int WRAP = 56;
        static final int FLEX_BASIS_PERCENT = 57;
        static final int FLEX_BASIS_AUTO = 58;

        /**
         * A null value may be stored and is skipped at replay.
         */
        public SparseArray<Float> numericAttributes = new SparseArray<>();
        public SparseArray<String> stringAttributes = new SparseArray<>();
        /**
         * Set by onViewAdded once the params are bound to a node; copies made by the constructors
         * start without one and are replayed when added.
         */
        public YogaNode yogaNode;

        public LayoutParams(Context context, AttributeSet attrs)
        {
            // XML params start with empty buffers.
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
            copyFrom(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source)
        {
            super(source);
            copyFrom(source);
        }

        public LayoutParams(LayoutParams source)
        {
            super(source);
            copyFrom(source);
        }

        /**
         * Another view's flex params give their buffered values; plain params give their pixel
         * width and height as point sizes (MATCH_PARENT and WRAP_CONTENT stay auto).
         */
        private void copyFrom(ViewGroup.LayoutParams source)
        {
            if (source instanceof LayoutParams)
            {
                LayoutParams lp = (LayoutParams) source;
                // The buffers are cloned so later puts on either params do not reach the other.
                numericAttributes = lp.numericAttributes.clone();
                stringAttributes = lp.stringAttributes.clone();
                // Margins are copied here as well because a plain ViewGroup.LayoutParams
                // constructor copies only width and height.
                leftMargin = lp.leftMargin;
                topMargin = lp.topMargin;
                rightMargin = lp.rightMargin;
                bottomMargin = lp.bottomMargin;
            }
            else
            {
                // MATCH_PARENT and WRAP_CONTENT are negative and so leave the size unset; a width
                // of 200 px is stored as 200 points.
                if (source.width >= 0)
                {
                    numericAttributes.put(WIDTH, (float) source.width);
                }
                if (source.height >= 0)
                {
                    numericAttributes.put(HEIGHT, (float) source.height);
                }
            }
        }

        public void putProperty(int key, Float value)
        {
            // A key lives in one buffer at a time, so a number replaces an earlier string for the
            // same key.
            stringAttributes.remove(key);
            numericAttributes.put(key, value);
        }

        public void putProperty(int key, String value)
        {
            // Likewise, a string replaces an earlier number for the key.
            numericAttributes.remove(key);
            stringAttributes.put(key, value);
        }

        public Float getFloatProperty(int key)
        {
            // Returns null when the key is absent or holds a string.
            return numericAttributes.get(key);
        }
    }
}
