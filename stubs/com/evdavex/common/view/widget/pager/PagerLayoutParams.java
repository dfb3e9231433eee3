/*
 * Stand-in for a minified copy of an outside library: ViewPager.LayoutParams under a second
 * package name.
 */
package com.evdavex.common.view.widget.pager;

import com.evdavex.widget.support.pager.ViewPager;

public class PagerLayoutParams extends ViewPager.LayoutParams {
}
