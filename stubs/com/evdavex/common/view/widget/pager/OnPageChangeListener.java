/*
 * Stand-in for a minified copy of an outside library: the pager's page-change listener under a
 * second package name. It is ViewPager.OnPageChangeListener, so the pager takes it as it is.
 */
package com.evdavex.common.view.widget.pager;

import com.evdavex.widget.support.pager.ViewPager;

public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
}
