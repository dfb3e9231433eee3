package com.uzmap.pkg.ui.widget.pager;

/**
 * Told which page of a pager has become the current one.
 */
public interface PageSelectListener {

    /**
     * index is the pager position now current, counted from 0.
     */
    void onPageSelected(int index);
}
