/*
 * Component for the swiper-item type. It creates empty SwiperItemView instances for the host and
 * returns one shared SwiperItemParser as the callbacks for every view. On detach it releases the
 * item, which removes it from its swiper, before the base detach runs.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class SwiperItemManager extends BaseViewComponent {
    private final SwiperItemParser parser;

    public SwiperItemManager(ModuleContext app) {
        super(app);
        this.parser = new SwiperItemParser(app);
    }

    @Override
    public View createView(StyleMap prop) {
        return this.createItemView(prop);
    }

    /**
     * The view argument is not consulted; every item shares the same parser.
     */
    public ComponentNode<SwiperItemView> getNode(SwiperItemView view) {
        return this.parser;
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return this.getNode((SwiperItemView) view);
    }

    @Override
    public String getType() {
        return "swiper-item";
    }

    public SwiperItemView createItemView(StyleMap prop) {
        return new SwiperItemView(this.getHost());
    }

    @Override
    public void onDetach(View view) {
        this.recycleItem((SwiperItemView) view);
    }

    public void recycleItem(SwiperItemView view) {
        view.release();
        super.onDetach(view);
    }
}
