/*
 * Alias for the pager's page change listener that adds no methods.
 */
package com.dorrobex.widget.viewpager;

import com.evdavex.widget.support.pager.ViewPager;

public interface PageListener extends ViewPager.OnPageChangeListener {

}
