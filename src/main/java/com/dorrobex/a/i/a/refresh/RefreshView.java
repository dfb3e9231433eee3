/*
 * Contract the refresh engine uses on a header or footer view, with default sizes.
 */
package com.dorrobex.a.i.a.refresh;

import com.dorrobex.page.ScrollConstants;
import com.dorrobex.style.StyleResolver;

public interface RefreshView extends RefreshCallback {
    /**
     * 默认头部高度与底部高度
     */
    int HEADER_HEIGHT = StyleResolver.pxToDpInt(65);
    int FOOTER_HEIGHT = StyleResolver.pxToDpInt(44);
    /**
     * Division runs before multiplication, so a screen height of 1000 gives 333 * 2 = 666.
     */
    int MAX_PULL_HEIGHT = ScrollConstants.SCREEN_HEIGHT / 3 * 2;

    void addOffsetListener(OffsetListener offsetListener);

    int getRefreshHeight();
    int getTriggerDistance();
}
