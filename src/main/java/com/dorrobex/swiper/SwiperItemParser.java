/*
 * Applies style properties to a swiper item. Only the reusable key is read, and a value that
 * BooleanUtils cannot turn into a boolean leaves the flag unchanged.
 */
package com.dorrobex.swiper;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class SwiperItemParser extends ViewComponent<SwiperItemView> {
    public SwiperItemParser(ModuleContext app) {
        super(app);
    }

    private void parseReusable(SwiperItemView view, StyleMap style) {
        Boolean value = BooleanUtils.toBoolean(style.opt("reusable"));
        if (value != null) {
            view.setReusable(value.booleanValue());
        }
    }

    @Override
    public void setProperty(SwiperItemView view, StyleMap style) {

        // The loop only checks that the key exists and stops at the first match.
        for (String key : style.keySet()) {
            if ("reusable".equals(key)) {
                this.parseReusable(view, style);
                break;
            }
        }

    }
}
