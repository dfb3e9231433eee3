/*
 * Operations for driving a pager from code: scroll state queries, stopping, item count, jumping to
 * an item, listeners, advancing to the next item, and speed.
 */
package com.dorrobex.widget.viewpager;

import com.evdavex.widget.support.pager.ViewPager;

public interface ScrollController {

    boolean isScrolling();

    boolean isFinished();

    void stop();

    int getItemCount();

    void setCurrentItem(int item);

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void scrollToNext(boolean interacting);

    void setScrollSpeed(float speed);

}
