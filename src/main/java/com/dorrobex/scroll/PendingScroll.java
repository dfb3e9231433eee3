package com.dorrobex.scroll;

/**
 * The scroll positions set before the scroll view is attached, applied once it is. Unset
 * values are null and Integer.MAX_VALUE.
 */
class PendingScroll {

    String scrollIntoView;
    int scrollTop = Integer.MAX_VALUE;
    int scrollLeft = Integer.MAX_VALUE;

    boolean isEmpty() {
        return !hasScrollIntoView() && !hasScrollTop() && !hasScrollLeft();
    }

    boolean hasScrollIntoView() {
        return scrollIntoView != null;
    }

    boolean hasScrollTop() {
        return scrollTop != Integer.MAX_VALUE;
    }

    boolean hasScrollLeft() {
        return scrollLeft != Integer.MAX_VALUE;
    }

    void setScrollIntoView(String scrollIntoView) {
        this.scrollIntoView = scrollIntoView;
    }

    void setScrollTop(int scrollTop) {
        this.scrollTop = scrollTop;
    }

    void setScrollLeft(int scrollLeft) {
        this.scrollLeft = scrollLeft;
    }
}
