/*
 * Implements a flexbox container view and the layout params its children carry, both exposing one
 * style API. Each setter turns app-level int codes and strings into Yoga values through
 * FlexConverter. FlexLayout writes every style straight to the node from getYogaNode.
 * FlexLayoutParams writes to its yogaNode when one is attached; otherwise it stores the value with
 * putProperty under an integer key, so a child's style calls can arrive before its node exists.
 * Both sides treat -3 as an auto width or height, and both record in heightSet whether a height
 * style arrived. The ViewGroup layout-params hooks make children added to FlexLayout carry
 * FlexLayoutParams.
 */
package com.dorrobex.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dorrobex.flex.base.FlexBaseLayout;
import com.dorrobex.flex.base.FlexConverter;
import com.dorrobex.flex.node.LayoutNode;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

/**
 * Container side of the style API: isContainer, hasPaddingStyle and takesBorderWidths all return
 * true. Style values live only in the Yoga node. zIndex, order, flagged and heightSet are plain
 * fields kept on the view beside it.
 */
public class FlexLayout extends FlexBaseLayout implements LayoutNode
{
    /**
     * Kept on the view, not in the Yoga node; getZIndex and setZIndex only read and write this
     * field.
     */
    private int zIndex;

    /**
     * All three constructors chain to the three-argument form, so a view built in code reaches the
     * base class with null attrs and defStyle 0.
     */
    public FlexLayout(Context context) {
        this(context, null);
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    public void setFlexGrow(float flex)
    {
        getYogaNode().setFlexGrow(flex);
    }

    @Override
    public void setFlexShrink(float shrink)
    {
        getYogaNode().setFlexShrink(shrink);
    }

    @Override
    public void setPositionLeft(float left)
    {
        // Point offsets go straight to the node; the matching percent setters take strings and act
        // only on values that parse to a percent.
        getYogaNode().setPosition(YogaEdge.LEFT, left);
    }

    @Override
    public void setPositionTop(float top)
    {
        getYogaNode().setPosition(YogaEdge.TOP, top);
    }

    @Override
    public void setPositionRight(float right)
    {
        getYogaNode().setPosition(YogaEdge.RIGHT, right);
    }

    @Override
    public final void setFlexDirection(int direction)
    {
        // The int is an app code, not a Yoga ordinal; FlexConverter maps it, and FlexLayoutParams
        // uses the same conversion, so a code means the same on container and child.
        getYogaNode().setFlexDirection(FlexConverter.toFlexDirection(direction));
    }

    /**
     * Public, so it can be written directly as well as through setFlagged; setShadowEnabled also
     * writes it, so shadow enabling and this flag are one bit.
     */
    public boolean flagged = false;
    @Override
    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    @Override
    public void setPositionBottom(float bottom)
    {
        getYogaNode().setPosition(YogaEdge.BOTTOM, bottom);
    }

    @Override
    public final void setJustifyContent(int justify)
    {
        getYogaNode().setJustifyContent(FlexConverter.toJustify(justify));
    }

    @Override
    public void setPositionLeftPercent(String left)
    {
        // Only a parse result with unit PERCENT changes the node. If toYogaValue gives PERCENT 25,
        // left becomes 25 percent; a POINT result leaves the offset as it was, unlike
        // FlexLayoutParams.setPositionValue, which sends it as points.
        YogaValue val = FlexConverter.toYogaValue(left);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPositionPercent(YogaEdge.LEFT, val.value);
        }
    }

    @Override
    public void setWidth(float width)
    {
        // -3 is the auto sentinel, compared exactly, so only -3 calls setWidthAuto; any other
        // value, other negatives included, is sent as points. Width does not touch heightSet.
        if(width == -3){
            getYogaNode().setWidthAuto();
        }else{
            getYogaNode().setWidth(width);
        }
    }

    @Override
    public final void setAlignContent(int alignContent)
    {
        getYogaNode().setAlignContent(FlexConverter.toAlignContent(alignContent));
    }

    @Override
    public void setPositionTopPercent(String top)
    {
        YogaValue val = FlexConverter.toYogaValue(top);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPositionPercent(YogaEdge.TOP, val.value);
        }
    }

    @Override
    public void setHeight(float height)
    {
        if(height == -3){
            getYogaNode().setHeightAuto();
        }else{
            getYogaNode().setHeight(height);
        }
        // Set after either branch, so setHeight(-3) also counts as a set height; isHeightSet
        // reports only that a height call happened, not what it set.
        heightSet = true;
    }

    @Override
    public final void setAlignItems(int alignItems)
    {
        getYogaNode().setAlignItems(FlexConverter.toAlignItems(alignItems));
    }

    @Override
    public void setPositionRightPercent(String right)
    {
        YogaValue val = FlexConverter.toYogaValue(right);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPositionPercent(YogaEdge.RIGHT, val.value);
        }
    }

    @Override
    public void setMinHeight(float minHeight)
    {
        getYogaNode().setMinHeight(minHeight);
    }

    @Override
    public final void setAlignSelf(int alignSelf)
    {
        getYogaNode().setAlignSelf(FlexConverter.toAlignSelf(alignSelf));
    }

    @Override
    public void setPositionBottomPercent(String bottom)
    {
        YogaValue val = FlexConverter.toYogaValue(bottom);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPositionPercent(YogaEdge.BOTTOM, val.value);
        }
    }

    @Override
    public void setMaxHeight(float mh)
    {
        getYogaNode().setMaxHeight(mh);
    }

    @Override
    public final void setWrap(int wrap)
    {
        getYogaNode().setWrap(FlexConverter.toWrap(wrap));
    }

    @Override
    public void setWidthPercent(String width)
    {
        // The literal auto is checked before parsing and needs no unit. The check is
        // case-sensitive, and a null string throws here. A parse result that is not a percent is
        // ignored, as in the position setters.
        if(width.equals("auto")){
            getYogaNode().setWidthAuto();
        }else{
            YogaValue val = FlexConverter.toYogaValue(width);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setWidthPercent(val.value);
            }
        }
    }

    @Override
    public void setMinWidth(float mw)
    {
        getYogaNode().setMinWidth(mw);
    }

    @Override
    public final void setOverflow(int overflow)
    {
        getYogaNode().setOverflow(FlexConverter.toOverflow(overflow));
    }

    @Override
    public void setHeightPercent(String hp)
    {
        if(hp.equals("auto")){
            getYogaNode().setHeightAuto();
        }else{
            YogaValue val = FlexConverter.toYogaValue(hp);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setHeightPercent(val.value);
            }
        }
        // Marked even when the string is neither auto nor a percent and so changes nothing on the
        // node.
        heightSet = true;
    }

    @Override
    public final void setMaxWidth(float pxbw)
    {
        getYogaNode().setMaxWidth(pxbw);
    }

    @Override
    public void setPositionType(int positionType)
    {
        getYogaNode().setPositionType(FlexConverter.toPositionType(positionType));
    }

    @Override
    public void setMinHeightPercent(String mhp)
    {
        YogaValue val = FlexConverter.toYogaValue(mhp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setMinHeightPercent(val.value);
        }
    }

    public float getLayoutBorder(int position)
    {
        // Reads the border Yoga computed for the edge that FlexConverter.toEdge maps the int to.
        // It reflects the last layout pass, not the value the setBorder calls stored.
        return getYogaNode().getLayoutBorder(FlexConverter.toEdge(position));
    }

    @Override
    public final void setMarginLeft(float pxbh)
    {
        // Margins, like padding and border, are set edge by edge on the container; only
        // FlexLayoutParams has an all-edges margin setter.
        getYogaNode().setMargin(YogaEdge.LEFT, pxbh);
    }

    @Override
    public final void setMaxHeightPercent(String mwp)
    {
        YogaValue val = FlexConverter.toYogaValue(mwp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setMaxHeightPercent(val.value);
        }
    }

    @Override
    public final void setMarginTop(float pxbh)
    {
        getYogaNode().setMargin(YogaEdge.TOP, pxbh);
    }

    @Override
    public final void setDisplay(int display)
    {
        getYogaNode().setDisplay(FlexConverter.toDisplay(display));
    }

    @Override
    public void setMinWidthPercent(String mwp)
    {
        YogaValue val = FlexConverter.toYogaValue(mwp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setMinWidthPercent(val.value);
        }
    }

    @Override
    public final void setMarginRight(float pxbh)
    {
        getYogaNode().setMargin(YogaEdge.RIGHT, pxbh);
    }

    /**
     * Public, stored on the view with default 0, and returned unchanged by getOrder.
     */
    public int order = 0;
    @Override
    public void setOrder(int order)
    {
        this.order = order;
    }

    @Override
    public final void setMaxWidthPercent(String mwp)
    {
        YogaValue val = FlexConverter.toYogaValue(mwp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setMaxWidthPercent(val.value);
        }
    }

    @Override
    public int getPositionType()
    {
        // Yoga's position type goes back through FlexConverter.fromPositionType, so callers get an
        // app code, the same kind setPositionType takes, rather than a Yoga enum.
        return FlexConverter.fromPositionType(getYogaNode().getPositionType());
    }

    @Override
    public final void setMarginBottom(float pxbh)
    {
        getYogaNode().setMargin(YogaEdge.BOTTOM, pxbh);
    }

    private int priority = 1;
    @Override
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    @Override
    public final void setMarginLeftPercent(String pxmw)
    {
        // auto is matched first and becomes a Yoga auto margin on that edge. Otherwise only a
        // PERCENT parse result is applied, so a point string leaves the margin unchanged.
        if(pxmw.equals("auto")){
            getYogaNode().setMarginAuto(YogaEdge.LEFT);
        }else{
            YogaValue val = FlexConverter.toYogaValue(pxmw);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setMarginPercent(YogaEdge.LEFT, val.value);
            }
        }
    }

    @Override
    public final void setPaddingLeft(float pxbh)
    {
        getYogaNode().setPadding(YogaEdge.LEFT, pxbh);
    }

    @Override
    public final void setMarginTopPercent(String pxm)
    {
        if(pxm.equals("auto")){
            getYogaNode().setMarginAuto(YogaEdge.TOP);
        }else{
            YogaValue val = FlexConverter.toYogaValue(pxm);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setMarginPercent(YogaEdge.TOP, val.value);
            }
        }
    }

    /**
     * Starts false, and in this class only setHeight and setHeightPercent write it, always to
     * true; nothing clears it.
     */
    private boolean heightSet = false;
    @Override
    public boolean isHeightSet()
    {
        return heightSet;
    }

    /**
     * @return -2 为未设置该属性或非point值
     *           正常值是point值
     */
    @Override
    public int getStyleHeight()
    {
        // The int cast truncates toward zero, so a point height of 120.9 returns 120; auto and
        // percent heights take the non-point branch.
        YogaValue val = getYogaNode().getHeight();
        if(val != null){
            if(val.unit == YogaUnit.POINT){
                return (int) val.value;
            }else {
                return -2;
            }
        }else{
            return -2;
        }
    }

    @Override
    public final void setPaddingTop(float pxbh)
    {
        getYogaNode().setPadding(YogaEdge.TOP, pxbh);
    }

    @Override
    public final void setMarginRightPercent(String pxm)
    {
        if(pxm.equals("auto")){
            getYogaNode().setMarginAuto(YogaEdge.RIGHT);
        }else{
            YogaValue val = FlexConverter.toYogaValue(pxm);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setMarginPercent(YogaEdge.RIGHT, val.value);
            }
        }
    }

    /**
     * @return -1 为未设置该属性
     *          -1 为非point值
     *           正常值是point值
     */
    @Override
    public int getStyleWidth()
    {
        // Mirrors getStyleHeight, but its fallback is -1, where the height getter's is -2, so
        // callers must test each getter against its own value.
        YogaValue val = getYogaNode().getWidth();
        if(val != null){
            if(val.unit == YogaUnit.POINT){
                return (int) val.value;
            }else {
                return -1;
            }
        }else{
            return -1;
        }
    }

    @Override
    public final void setPaddingRight(float pxbh)
    {
        getYogaNode().setPadding(YogaEdge.RIGHT, pxbh);
    }

    @Override
    public final void setMarginBottomPercent(String pxm)
    {
        if(pxm.equals("auto")){
            getYogaNode().setMarginAuto(YogaEdge.BOTTOM);
        }else{
            YogaValue val = FlexConverter.toYogaValue(pxm);
            if(val.unit == YogaUnit.PERCENT){
                getYogaNode().setMarginPercent(YogaEdge.BOTTOM, val.value);
            }
        }
    }

    @Override
    public void setFlexBasisAuto()
    {
        getYogaNode().setFlexBasisAuto();
    }

    @Override
    public final void setPaddingBottom(float pxbh)
    {
        getYogaNode().setPadding(YogaEdge.BOTTOM, pxbh);
    }

    @Override
    public final void setPaddingLeftPercent(String pxp)
    {
        YogaValue val = FlexConverter.toYogaValue(pxp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPaddingPercent(YogaEdge.LEFT, val.value);
        }
    }

    @Override
    public final void setBorderAll(float pxbh)
    {
        // YogaEdge.ALL covers every edge in one call. Under Yoga's edge resolution, a per-edge
        // setBorder on the same node wins for that edge.
        getYogaNode().setBorder(YogaEdge.ALL,pxbh);
    }

    @Override
    public final void setPaddingTopPercent(String pxp)
    {
        YogaValue val = FlexConverter.toYogaValue(pxp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPaddingPercent(YogaEdge.TOP, val.value);
        }
    }

    @Override
    public boolean isFlagged()
    {
        return flagged;
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    @Override
    public final void setBorderLeft(float pxbh)
    {
        getYogaNode().setBorder(YogaEdge.LEFT, pxbh);
    }

    @Override
    public final void setPaddingRightPercent(String pxp)
    {
        YogaValue val = FlexConverter.toYogaValue(pxp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPaddingPercent(YogaEdge.RIGHT, val.value);
        }
    }

    @Override
    public final void setBorderTop(float pxbh)
    {
        getYogaNode().setBorder(YogaEdge.TOP, pxbh);
    }

    @Override
    public final void setPaddingBottomPercent(String pxp)
    {
        YogaValue val = FlexConverter.toYogaValue(pxp);
        if(val.unit == YogaUnit.PERCENT){
            getYogaNode().setPaddingPercent(YogaEdge.BOTTOM, val.value);
        }
    }

    @Override
    public boolean isContainer()
    {
        // Fixed true here and false in FlexLayoutParams, which lets LayoutNode callers tell a
        // container from a child's params.
        return true;
    }

    @Override
    public final void setBorderRight(float pxbh)
    {
        getYogaNode().setBorder(YogaEdge.RIGHT, pxbh);
    }

    @Override
    public final void setBorderBottom(float pxbh)
    {
        getYogaNode().setBorder(YogaEdge.BOTTOM, pxbh);
    }

    @Override
    public final void setFlexBasis(float flexBasisPx)
    {
        getYogaNode().setFlexBasis(flexBasisPx);
    }

    @Override
    public final void setFlexBasisPercent(float flexBasisPercent)
    {
        getYogaNode().setFlexBasisPercent(flexBasisPercent);
    }

    public FlexLayoutParams createLayoutParams(AttributeSet attrs)
    {
        // Uses this view's context; generateLayoutParams(AttributeSet) delegates here, the path
        // Android's inflater takes for children declared in XML.
        return new FlexLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        // Android calls this when checkLayoutParams rejects a child's params during addView, so
        // foreign params are converted to FlexLayoutParams before the child joins.
        return createLayoutParams(p);
    }

    protected FlexLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // FlexLayoutParams is tested first so its copy constructor keeps priority. The
        // MarginLayoutParams constructor sets no priority, leaving the field default 1. The
        // general constructor copies priority only from FlexLayoutParams, so it also yields 1
        // here.
        if(p instanceof FlexLayoutParams)
            return new FlexLayoutParams((FlexLayoutParams) p);
        else if(p instanceof ViewGroup.MarginLayoutParams)
            return new FlexLayoutParams((ViewGroup.MarginLayoutParams)p);
        else
            return new FlexLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Rejecting every other type makes ViewGroup route any other params through
        // generateLayoutParams(p), so children added through addView end up with FlexLayoutParams.
        return (p instanceof FlexLayoutParams);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return createLayoutParams(attrs);
    }

    @Override
    public boolean hasPaddingStyle()
    {
        // A container's padding belongs to its Yoga style; the child-side version returns false.
        return true;
    }

    @Override
    public boolean takesBorderWidths()
    {
        return true;
    }

    @Override
    public boolean isOverflowHidden()
    {
        // Reads the ViewGroup clip-children flag, not the Yoga overflow set by setOverflow.
        // setOverflow does not change this answer; only setClipChildren does.
        return getClipChildren();
    }

    @Override
    public void setShadowEnabled(boolean enabled)
    {
        // Stored as the flagged bit, so isFlagged afterwards reports whether shadows were enabled.
        setFlagged(enabled);
    }

    /**
     * The code is passed unchanged to setAlignItems, so a text-align value must be one that
     * FlexConverter.toAlignItems accepts.
     */
    @Override
    public void setTextAlign(int align)
    {
        // left, right, center as flex-start, flex-end, center across the main axis
        setAlignItems(align);
    }

    /**
     * Child side of the style API. Each setter writes to yogaNode when the base class has attached
     * one; otherwise it buffers the value with putProperty under an integer key. Enum styles are
     * stored as the Float of the Yoga enum's int value, strings as given. setWidth and setHeight
     * also write the ViewGroup width and height fields that getStyleWidth and getStyleHeight
     * return.
     */
    public static class FlexLayoutParams extends FlexBaseLayout.LayoutParams implements LayoutNode
    {
        private int zIndex;

        @Override
        public int getZIndex() {
            return zIndex;
        }

        @Override
        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        /**
         * The sizes are wrapped in a plain ViewGroup.LayoutParams and go through the base copy
         * path; this constructor sets no priority, so it keeps the field default 1.
         */
        public FlexLayoutParams(int width, int height)
        {
            super(new ViewGroup.LayoutParams(width, height));
        }

        public FlexLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Assigned after super returns, matching the field initializer's 1.
            priority = 1;
        }

        public FlexLayoutParams(FlexLayoutParams other) {
            super(other);
            // Only priority is copied in this body; zIndex, order, flagged, heightSet and
            // autoHeight start at their field defaults.
            priority = other.priority;
        }

        public FlexLayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            // The instanceof check lets this general constructor keep priority when a
            // FlexLayoutParams arrives through a ViewGroup.LayoutParams reference.
            if (other instanceof FlexLayoutParams){
                FlexLayoutParams lp = (FlexLayoutParams)other;
                priority = lp.priority;
            }
        }

        public FlexLayoutParams(ViewGroup.MarginLayoutParams other) {
            // Sets no priority, so it stays 1.
            super(other);
        }

        public boolean flagged = false;
        @Override
        public void setFlagged(boolean flagged)
        {
            this.flagged = flagged;
        }

        @Override
        public int getStyleHeight()
        {
            // setHeight keeps this field in step; setHeightPercent and setMaxHeight leave it as it
            // was.
            return height;
        }

        @Override
        public int getStyleWidth()
        {
            return width;
        }

        /**
         * Default 1; set by setPriority, copied by the FlexLayoutParams constructor and by the
         * general constructor when it is given FlexLayoutParams.
         */
        private int priority = 1;

        public int order = 0;
        @Override
        public void setOrder(int order)
        {
            this.order = order;
        }

        @Override
        public int getOrder()
        {
            return order;
        }

        /**
         * Set true by setHeight, setHeightPercent, setMaxHeight and setMaxHeightPercent, never by
         * the min-height setters, and never cleared.
         */
        private boolean heightSet = false;

        /**
         * Starts true. setHeight(100) makes it false, and a later setHeightPercent("auto") makes
         * it true again. setMaxHeight marks heightSet but leaves this flag alone.
         */
        private boolean autoHeight = true;

        @Override
        public boolean isHeightSet()
        {
            return heightSet;
        }

        /** Whether the view's height follows its content: never set, or set to auto. */
        public boolean isAutoHeight()
        {
            return autoHeight;
        }

        @Override
        public int getPositionType()
        {
            // With no Yoga node, this falls back to the buffered value under key 54, which
            // setPositionType stores as the enum's int value; both give the app code. If nothing
            // was buffered, it returns 0.
            return yogaNode != null ? FlexConverter.fromPositionType(yogaNode.getPositionType()) : getFloatProperty(54) != null ? FlexConverter.fromPositionType(YogaPositionType.fromInt(getFloatProperty(54).intValue())) : 0;
        }

        @Override
        public final void setMaxWidthPercent(String mwp)
        {
            if (yogaNode != null)
            {
                // Unlike the container, the string goes to FlexConverter.toFloat with no unit
                // check. Without a node it is buffered under key 32, the same key setMaxWidth uses
                // for point values.
                yogaNode.setMaxWidthPercent(FlexConverter.toFloat(mwp));
            }
            else
            {
                putProperty(32, mwp);
            }
        }

        @Override
        public void setMinWidthPercent(String mwp)
        {
            if (yogaNode != null)
            {
                yogaNode.setMinWidthPercent(FlexConverter.toFloat(mwp));
            }
            else
            {
                putProperty(34, mwp);
            }
        }

        @Override
        public final void setMaxHeightPercent(String mwp)
        {
            // Marked before branching, so it holds whether the value reaches the node or the
            // buffer.
            heightSet = true;
            if (yogaNode != null)
            {
                yogaNode.setMaxHeightPercent(FlexConverter.toFloat(mwp));
            }
            else
            {
                putProperty(31, mwp);
            }
        }

        @Override
        public void setMinHeightPercent(String mhp)
        {
            if (yogaNode != null)
            {
                yogaNode.setMinHeightPercent(FlexConverter.toFloat(mhp));
            }
            else
            {
                putProperty(33, mhp);
            }
        }

        @Override
        public void setHeightPercent(String hp)
        {
            heightSet = true;
            // Computed before the node check, so the flag is right even while the value is only
            // buffered.
            autoHeight = "auto".equals(hp);
            if (yogaNode != null)
            {
                if (hp.equals("auto"))
                {
                yogaNode.setHeightAuto();
                }
                else
                {
                    yogaNode.setHeightPercent(FlexConverter.toFloat(hp));
                }
            }
            else
            {
                // Key 20 is also used by setHeight, which buffers a Float there instead of this
                // String.
                putProperty(20, hp);
            }
        }

        @Override
        public void setWidthPercent(String width)
        {
            if (yogaNode != null) {
                if (width.equals("auto"))
                {
                yogaNode.setWidthAuto();
                }
                else
                {
                    yogaNode.setWidthPercent(FlexConverter.toFloat(width));
                }
            }
            else
            {
                // Key 55 is shared with setWidth's Float; auto is not resolved here when buffered,
                // so the string auto is stored as given.
                putProperty(55, width);
            }
        }

        /** A percent goes to the node as a percent, any other length as points. */
        private void setPositionValue(YogaEdge edge, String value)
        {
            // Callers check yogaNode before calling this, since it writes to the node directly.
            YogaValue val = FlexConverter.toYogaValue(value);
            if (val.unit == YogaUnit.PERCENT)
            {
                yogaNode.setPositionPercent(edge, val.value);
            }
            else
            {
                yogaNode.setPosition(edge, val.value);
            }
        }

        @Override
        public void setPositionBottomPercent(String bottom)
        {
            if (yogaNode != null)
            {
                setPositionValue(YogaEdge.BOTTOM, bottom);
            }
            else
            {
                // Keys 45 to 48 hold left, top, right and bottom; the same keys take the Float
                // values from the point setters.
                putProperty(48, bottom);
            }
        }

        @Override
        public void setPositionRightPercent(String right)
        {
            if (yogaNode != null)
            {
                setPositionValue(YogaEdge.RIGHT, right);
            }
            else
            {
                putProperty(47, right);
            }
        }

        @Override
        public void setPositionTopPercent(String top)
        {
            if (yogaNode != null)
            {
                setPositionValue(YogaEdge.TOP, top);
            }
            else
            {
                putProperty(46, top);
            }
        }

        @Override
        public void setPositionLeftPercent(String left)
        {
            if (yogaNode != null)
            {
                setPositionValue(YogaEdge.LEFT, left);
            }
            else
            {
                putProperty(45, left);
            }
        }

        @Override
        public final void setPaddingBottomPercent(String pxp)
        {
            if (yogaNode != null)
            {
                // Percent padding shares keys 36 to 39 with the point padding setters, one key per
                // edge.
                yogaNode.setPaddingPercent(YogaEdge.BOTTOM, FlexConverter.toFloat(pxp));
            }
            else
            {
                putProperty(39, pxp);
            }
        }

        @Override
        public final void setPaddingRightPercent(String pxp)
        {
            if (yogaNode != null)
            {
                yogaNode.setPaddingPercent(YogaEdge.RIGHT, FlexConverter.toFloat(pxp));
            }
            else
            {
                putProperty(38, pxp);
            }
        }

        @Override
        public final void setPaddingTopPercent(String pxp)
        {
            if (yogaNode != null)
            {
                yogaNode.setPaddingPercent(YogaEdge.TOP, FlexConverter.toFloat(pxp));
            }
            else
            {
                putProperty(37, pxp);
            }
        }

        @Override
        public final void setPaddingLeftPercent(String pxp)
        {
            if (yogaNode != null)
            {
                yogaNode.setPaddingPercent(YogaEdge.LEFT, FlexConverter.toFloat(pxp));
            }
            else
            {
                putProperty(36, pxp);
            }
        }

        @Override
        public final void setMarginBottomPercent(String pxm)
        {
            if (yogaNode != null)
            {
                // auto becomes a Yoga auto margin only when a node exists; while buffered, the
                // string is stored under key 25 unchanged.
                if (pxm.equals("auto"))
                {
                    yogaNode.setMarginAuto(YogaEdge.BOTTOM);
                }
                else
                {
                    yogaNode.setMarginPercent(YogaEdge.BOTTOM, FlexConverter.toFloat(pxm));
                }
            }
            else
            {
                putProperty(25, pxm);
            }
        }

        @Override
        public final void setMarginRightPercent(String pxm)
        {
            if (yogaNode != null)
            {
                if (pxm.equals("auto"))
                {
                    yogaNode.setMarginAuto(YogaEdge.RIGHT);
                }
                else
                {
                    yogaNode.setMarginPercent(YogaEdge.RIGHT, FlexConverter.toFloat(pxm));
                }
            }
            else
            {
                putProperty(24, pxm);
            }
        }

        @Override
        public final void setMarginTopPercent(String pxm)
        {
            if (yogaNode != null)
            {
                if (pxm.equals("auto"))
                {
                    yogaNode.setMarginAuto(YogaEdge.TOP);
                }
                else
                {
                    yogaNode.setMarginPercent(YogaEdge.TOP, FlexConverter.toFloat(pxm));
                }
            }
            else
            {
                putProperty(23, pxm);
            }
        }

        @Override
        public final void setMarginLeftPercent(String pxmw)
        {
            if (yogaNode != null)
            {
                if (pxmw.equals("auto"))
                {
                    yogaNode.setMarginAuto(YogaEdge.LEFT);
                }
                else
                {
                    yogaNode.setMarginPercent(YogaEdge.LEFT, FlexConverter.toFloat(pxmw));
                }
            }
            else
            {
                putProperty(22, pxmw);
            }
        }

        @Override
        public void setPriority(int priority)
        {
            this.priority = priority;
        }

        @Override
        public final void setDisplay(int display)
        {
            if (yogaNode != null)
            {
                yogaNode.setDisplay(FlexConverter.toDisplay(display));
            }
            else
            {
                // The Yoga enum's int value is buffered boxed as a Float, the encoding
                // getPositionType reads back for key 54. A converted value whose intValue is 1 is
                // stored as 1.0f.
                putProperty(14, Float.valueOf(FlexConverter.toDisplay(display).intValue()));
            }
        }

        @Override
        public final void setWrap(int wrap)
        {
            if (yogaNode != null)
            {
                yogaNode.setWrap(FlexConverter.toWrap(wrap));
            }
            else
            {
                putProperty(56, Float.valueOf(FlexConverter.toWrap(wrap).intValue()));
            }
        }

        @Override
        public void setPositionType(int positionType)
        {
            if (yogaNode != null)
            {
                yogaNode.setPositionType(FlexConverter.toPositionType(positionType));
            }
            else
            {
                // Key 54 is the one getPositionType falls back to when no node is attached.
                putProperty(54, Float.valueOf(FlexConverter.toPositionType(positionType).intValue()));
            }
        }

        @Override
        public final void setOverflow(int overflow)
        {
            if (yogaNode != null)
            {
                yogaNode.setOverflow(FlexConverter.toOverflow(overflow));
            }
            else
            {
                putProperty(35, Float.valueOf(FlexConverter.toOverflow(overflow).intValue()));
            }
        }

        @Override
        public void setAlignSelf(int selfPosition)
        {
            if (yogaNode != null)
            {
                yogaNode.setAlignSelf(FlexConverter.toAlignSelf(selfPosition));
            }
            else
            {
                // Same Float encoding as the other enum styles, under key 2; unlike its neighbours
                // this setter is not final.
                putProperty(2, Float.valueOf(FlexConverter.toAlignSelf(selfPosition).intValue()));
            }
        }

        @Override
        public final void setAlignItems(int alignItems)
        {
            if (yogaNode != null)
            {
                yogaNode.setAlignItems(FlexConverter.toAlignItems(alignItems));
            }
            else
            {
                putProperty(1, Float.valueOf(FlexConverter.toAlignItems(alignItems).intValue()));
            }
        }

        @Override
        public final void setAlignContent(int alignContent)
        {
            if (yogaNode != null)
            {
                yogaNode.setAlignContent(FlexConverter.toAlignContent(alignContent));
            }
            else
            {
                putProperty(0, Float.valueOf(FlexConverter.toAlignContent(alignContent).intValue()));
            }
        }

        @Override
        public final void setJustifyContent(int justify)
        {
            if (yogaNode != null)
            {
                yogaNode.setJustifyContent(FlexConverter.toJustify(justify));
            }
            else
            {
                putProperty(21, Float.valueOf(FlexConverter.toJustify(justify).intValue()));
            }
        }

        @Override
        public final void setFlexDirection(int direction)
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexDirection(FlexConverter.toFlexDirection(direction));
            }
            else
            {
                putProperty(17, Float.valueOf(FlexConverter.toFlexDirection(direction).intValue()));
            }
        }

        @Override
        public final void setFlexBasis(float flexBasisPx)
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexBasis(flexBasisPx);
            }
            else
            {
                // Flex basis in points uses key 16, percent uses 57 and auto uses 58, so while
                // buffered the three are kept under separate keys.
                putProperty(16, Float.valueOf(flexBasisPx));
            }
        }

        @Override
        public final void setBorderBottom(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setBorder(YogaEdge.BOTTOM, pxbh);
            }
            else
            {
                putProperty(7, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setBorderRight(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setBorder(YogaEdge.RIGHT, pxbh);
            }
            else
            {
                putProperty(6, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setBorderTop(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setBorder(YogaEdge.TOP, pxbh);
            }
            else
            {
                putProperty(5, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setBorderLeft(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setBorder(YogaEdge.LEFT, pxbh);
            }
            else
            {
                putProperty(4, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setBorderAll(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setBorder(YogaEdge.ALL, pxbh);
            }
            else
            {
                // The all-edges border uses key 12, apart from the per-edge keys 4 to 7.
                putProperty(12, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setPaddingBottom(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setPadding(YogaEdge.BOTTOM, pxbh);
            }
            else
            {
                // Same key 39 as setPaddingBottomPercent, which buffers a String there.
                putProperty(39, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setPaddingRight(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setPadding(YogaEdge.RIGHT, pxbh);
            }
            else
            {
                putProperty(38, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setPaddingTop(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setPadding(YogaEdge.TOP, pxbh);
            }
            else
            {
                putProperty(37, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setPaddingLeft(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setPadding(YogaEdge.LEFT, pxbh);
            }
            else
            {
                putProperty(36, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setMarginBottom(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setMargin(YogaEdge.BOTTOM, pxbh);
            }
            else
            {
                putProperty(25, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setMarginRight(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setMargin(YogaEdge.RIGHT, pxbh);
            }
            else
            {
                putProperty(24, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setMarginTop(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setMargin(YogaEdge.TOP, pxbh);
            }
            else
            {
                putProperty(23, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setMarginLeft(float pxbh)
        {
            if (yogaNode != null)
            {
                yogaNode.setMargin(YogaEdge.LEFT, pxbh);
            }
            else
            {
                // Per-edge margins use keys 22 to 25; setMarginAll buffers under key 30 instead.
                putProperty(22, Float.valueOf(pxbh));
            }
        }

        @Override
        public final void setMaxWidth(float pxbw)
        {
            if (yogaNode != null)
            {
                yogaNode.setMaxWidth(pxbw);
            }
            else
            {
                putProperty(32, Float.valueOf(pxbw));
            }
        }

        @Override
        public void setMinWidth(float mw)
        {
            if (yogaNode != null)
            {
                yogaNode.setMinWidth(mw);
            }
            else
            {
                putProperty(34, Float.valueOf(mw));
            }
        }

        @Override
        public void setMaxHeight(float mh)
        {
            // Max height counts as a set height here, while the container's setMaxHeight leaves
            // heightSet alone.
            heightSet = true;
            if (yogaNode != null)
            {
                yogaNode.setMaxHeight(mh);
            }
            else
            {
                putProperty(31, Float.valueOf(mh));
            }
        }

        @Override
        public void setMinHeight(float minHeight)
        {
            if (yogaNode != null)
            {
                yogaNode.setMinHeight(minHeight);
            }
            else
            {
                putProperty(33, Float.valueOf(minHeight));
            }
        }

        @Override
        public void setHeight(float height)
        {
            // Truncated into the ViewGroup height field first, so getStyleHeight reflects this
            // call even with no node: 48.6 gives 48, and the -3 sentinel is stored as -3.
            this.height = (int) height;
            heightSet = true;
            // Exact float compare, so only -3 means auto. For -3.5 this flag is false and the node
            // gets a point height of -3.5, while the int field holds -3.
            autoHeight = height == -3;
            if (yogaNode != null)
            {
                if (height == -3)
                {
                    yogaNode.setHeightAuto();
                }
                else
                {
                    yogaNode.setHeight(height);
                }
            }
            else
            {
                // Buffered as the raw boxed float, so -3 is stored as -3 and not as an auto
                // marker.
                putProperty(20, height);
            }
        }

        @Override
        public void setWidth(float width)
        {
            // Width updates the int field, but width has no counterpart to heightSet or
            // autoHeight.
            this.width = (int) width;
            if (yogaNode != null)
            {
                if (width == -3)
                {
                    yogaNode.setWidthAuto();
                }
                else
                {
                    yogaNode.setWidth(width);
                }
            }
            else
            {
                putProperty(55, width);
            }
        }

        @Override
        public void setPositionBottom(float bottom)
        {
            if (yogaNode != null)
            {
                yogaNode.setPosition(YogaEdge.BOTTOM, bottom);
            }
            else
            {
                // Key 48 also receives setPositionBottomPercent's String.
                putProperty(48, bottom);
            }
        }

        @Override
        public void setPositionRight(float right)
        {
            if (yogaNode != null)
            {
                yogaNode.setPosition(YogaEdge.RIGHT, right);
            }
            else
            {
                putProperty(47, right);
            }
        }

        @Override
        public void setPositionTop(float top)
        {
            if (yogaNode != null)
            {
                yogaNode.setPosition(YogaEdge.TOP, top);
            }
            else
            {
                putProperty(46, top);
            }
        }

        @Override
        public void setPositionLeft(float left)
        {
            if (yogaNode != null)
            {
                yogaNode.setPosition(YogaEdge.LEFT, left);
            }
            else
            {
                putProperty(45, left);
            }
        }

        @Override
        public void setFlexShrink(float shrink)
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexShrink(shrink);
            }
            else
            {
                putProperty(19, Float.valueOf(shrink));
            }
        }

        @Override
        public void setFlexGrow(float flex)
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexGrow(flex);
            }
            else
            {
                putProperty(18, Float.valueOf(flex));
            }
        }

        @Override
        public final void setFlexBasisPercent(float flexBasisPercent)
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexBasisPercent(flexBasisPercent);
            }
            else
            {
                putProperty(57, Float.valueOf(flexBasisPercent));
            }
        }

        @Override
        public void setFlexBasisAuto()
        {
            if (yogaNode != null)
            {
                yogaNode.setFlexBasisAuto();
            }
            else
            {
                // Auto carries no value, so a Float of -1 under its own key 58 records that auto
                // was asked for.
                putProperty(58, Float.valueOf(-1f));
            }
        }

        @Override
        public boolean isFlagged()
        {
            return flagged;
        }

        @Override
        public boolean isContainer()
        {
            return false;
        }

        @Override
        public final void setMargins(int left,int top,int right,int bottom)
        {
            // Equal sides collapse into one all-edges margin: setMargins(8,8,8,8) makes a single
            // setMarginAll(8) call, while setMargins(8,0,8,0) makes four per-edge calls.
            if(left == top && top == right && right == bottom){
                setMarginAll(left);
            }else{
                setMarginLeft(left);
                setMarginTop(top);
                setMarginRight(right);
                setMarginBottom(bottom);
            }
        }

        public final void setMarginAll(float pxbw)
        {
            if(yogaNode != null){
                yogaNode.setMargin(YogaEdge.ALL,pxbw);
            }else{
                // Key 30 is separate from the per-edge margin keys 22 to 25.
                putProperty(30, pxbw);
            }
        }

        /** A leaf view's padding stays on the view, which measures its content inside it. */
        @Override
        public boolean hasPaddingStyle()
        {
            return false;
        }

        @Override
        public boolean takesBorderWidths()
        {
            // A child's border widths are not given to Yoga from its params; the container returns
            // true.
            return false;
        }

        @Override
        public boolean isOverflowHidden()
        {
            // Fixed false for a child, whatever overflow setOverflow sent to the node or the
            // buffer.
            return false;
        }

        @Override
        public void setShadowEnabled(boolean enabled)
        {
            // As on the container, shadow enabling and isFlagged share the flagged field.
            setFlagged(enabled);
        }

        /** Only containers place children; a child's params have none to place. */
        @Override
        public void setTextAlign(int align)
        {
        }
    }
}
