package com.dorrobex.flex.node;

/**
 * The flex style target of one view: a flex container is its own node, any other view's node is
 * its layout params. Style handlers set the values; the container reads the z-index and the
 * position type (2 absolute, 3 fixed) to order drawing and to extend touches.
 */
public interface LayoutNode {

    /**
     * The container reads this to order drawing.
     */
    int getZIndex();

    void setZIndex(int zIndex);

    int getOrder();

    /**
     * 2 is absolute and 3 is fixed. The container reads this to order drawing and to extend
     * touches.
     */
    int getPositionType();

    int getStyleHeight();

    int getStyleWidth();

    boolean isContainer();

    boolean isFlagged();

    boolean isHeightSet();

    void setAlignContent(int alignContent);

    void setAlignItems(int alignItems);

    void setAlignSelf(int selfPosition);

    void setBorderAll(float pxbh);

    void setBorderBottom(float pxbh);

    void setBorderLeft(float pxbh);

    void setBorderRight(float pxbh);

    void setBorderTop(float pxbh);

    void setDisplay(int display);

    void setFlagged(boolean flagged);

    void setFlexBasis(float flexBasisPx);

    void setFlexBasisAuto();

    void setFlexBasisPercent(float flexBasisPercent);

    void setFlexDirection(int direction);

    void setFlexGrow(float flex);

    void setFlexShrink(float shrink);

    void setHeight(float height);

    /**
     * Percent values arrive as strings. Every String overload below routes to one of these percent
     * setters.
     */
    void setHeightPercent(String hp);

    void setJustifyContent(int justify);

    void setMarginBottom(float pxbh);

    void setMarginBottomPercent(String pxm);

    void setMarginLeft(float pxbh);

    void setMarginLeftPercent(String pxmw);

    void setMarginRight(float pxbh);

    void setMarginRightPercent(String pxm);

    void setMarginTop(float pxbh);

    void setMarginTopPercent(String pxm);

    void setMaxHeight(float mh);

    void setMaxHeightPercent(String mwp);

    void setMaxWidth(float pxbw);

    void setMaxWidthPercent(String mwp);

    void setMinHeight(float minHeight);

    void setMinHeightPercent(String mhp);

    void setMinWidth(float mw);

    void setMinWidthPercent(String mwp);

    void setOrder(int order);

    void setOverflow(int overflow);

    void setPaddingBottom(float pxbh);

    void setPaddingBottomPercent(String pxp);

    void setPaddingLeft(float pxbh);

    void setPaddingLeftPercent(String pxp);

    void setPaddingRight(float pxbh);

    void setPaddingRightPercent(String pxp);

    void setPaddingTop(float pxbh);

    void setPaddingTopPercent(String pxp);

    void setPositionBottom(float bottom);

    void setPositionBottomPercent(String bottom);

    void setPositionLeft(float left);

    void setPositionLeftPercent(String left);

    void setPositionRight(float right);

    void setPositionRightPercent(String right);

    void setPositionTop(float top);

    void setPositionTopPercent(String top);

    void setPositionType(int positionType);

    void setPriority(int priority);

    void setWidth(float width);

    void setWidthPercent(String width);

    void setWrap(int wrap);

    /** Whether the node lays out the view's content inside its padding (a flex container). */
    boolean hasPaddingStyle();

    /** Whether the node takes border widths itself; others fall back to view padding. */
    boolean takesBorderWidths();

    /** Whether the view already clips its children. */
    boolean isOverflowHidden();

    /** A box shadow draws past the view's bounds. */
    void setShadowEnabled(boolean enabled);

    /** 0 left, 1 right, 2 center: where a container puts its children across its main axis. */
    void setTextAlign(int align);

    // The style handlers' names for the setters above.

    default void setTop(float top) {
        // Top and bottom take a float and go to the point setters, while left and right take a
        // string and go to the percent setters.
        setPositionTop(top);
    }

    default void setBottom(float bottom) {
        setPositionBottom(bottom);
    }

    /**
     * Left and right come only as strings here, so these defaults always reach the percent
     * setters.
     */
    default void setLeft(String left) {
        setPositionLeftPercent(left);
    }

    default void setRight(String right) {
        setPositionRightPercent(right);
    }

    /**
     * The overload is chosen by argument type: a float width goes to setWidth(float), a string to
     * setWidthPercent. A null argument can only match this String overload.
     */
    default void setWidth(String width) {
        setWidthPercent(width);
    }

    default void setHeight(String height) {
        setHeightPercent(height);
    }

    default void setMinWidth(String width) {
        setMinWidthPercent(width);
    }

    default void setMaxWidth(String width) {
        setMaxWidthPercent(width);
    }

    default void setMinHeight(String height) {
        setMinHeightPercent(height);
    }

    default void setMaxHeight(String height) {
        setMaxHeightPercent(height);
    }

    default void setMarginLeft(String margin) {
        setMarginLeftPercent(margin);
    }

    default void setMarginTop(String margin) {
        setMarginTopPercent(margin);
    }

    default void setMarginRight(String margin) {
        setMarginRightPercent(margin);
    }

    default void setMarginBottom(String margin) {
        setMarginBottomPercent(margin);
    }

    default void setPaddingLeft(String padding) {
        setPaddingLeftPercent(padding);
    }

    default void setPaddingTop(String padding) {
        setPaddingTopPercent(padding);
    }

    default void setPaddingRight(String padding) {
        setPaddingRightPercent(padding);
    }

    default void setPaddingBottom(String padding) {
        setPaddingBottomPercent(padding);
    }
}
