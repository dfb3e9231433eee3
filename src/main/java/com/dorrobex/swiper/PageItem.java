/*
 * Pairs a page view with an optional key and a mutable index. Ordering compares only the index, so
 * two items with equal index compare as 0 whatever their view or key.
 */
package com.dorrobex.swiper;

import android.view.View;

public class PageItem implements Comparable {
    public final String key;
    public int index;
    public final View view;

    PageItem(int index, View view, String key) {
        this.index = index;
        this.view = view;
        this.key = key;
    }

    public int compareIndex(PageItem item) {
        if (this.index < item.index) {
            return -1;
        } else if (this.index > item.index) {
            return 1;
        }

        return 0;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareIndex((PageItem) o);
    }
}
