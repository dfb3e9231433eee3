/*
 * Stand-in for a minified copy of an outside library: ViewPager.SimpleOnPageChangeListener under a
 * second package name.
 */
package com.evdavex.common.view.widget.pager;

import com.evdavex.widget.support.pager.ViewPager;

public class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener implements OnPageChangeListener {
}
