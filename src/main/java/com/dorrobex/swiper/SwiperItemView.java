/*
 * A page container that remembers the swiper it was added to and a reusable flag. release removes
 * it from that swiper and clears the link, so a second release does nothing.
 */
package com.dorrobex.swiper;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.ContainerSerializer;
import com.dorrobex.component.Releasable;

public class SwiperItemView extends ContainerSerializer implements Releasable {
    private Swiper parent;
    private boolean reusable;

    public SwiperItemView(ModuleContext context) {
        super(context);
    }

    public void setParent(Swiper parent) {
        this.parent = parent;
    }

    public void setReusable(boolean reusable) {
        // A reusable item serves only as the swiper's page template.
        this.reusable = reusable;
    }

    @Override
    public void release() {
        if (this.parent != null) {
            this.parent.removeView(this);
            this.parent = null;
        }
    }

    public boolean isReusable() {
        return this.reusable;
    }

    @Override
    public String toString() {
        return "[swiper-item]";
    }
}
