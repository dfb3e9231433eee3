/*
 * A container layout that acts as a sticky child for NestedScrollHelper. It holds its top offset
 * and container name and, while listening, reports scroll events to its script handler.
 * setListening fetches the handler and allocates one EventParams, which onScroll refills on each
 * call.
 */
package com.dorrobex.widget.sticky;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.style.StyleResolver;

public class StickyView extends ContainerLayout implements NestedScrollHelper.StickyChild {

    private int offsetTop;
    private String container;
    private boolean listening;
    private ScriptObject listener;
    private EventParams scrollParams;

    public StickyView(ModuleContext context) {
        super(context);
    }

    @Override
    public int getOffsetTop() {
        return offsetTop;
    }

    void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

    @Override
    public void onScroll(int scrollTop, boolean isFixed) {
        if (listening && listener != null) {
            // Converted with dpToPxInt, the reverse of the conversion applied to offset-top.
            scrollTop = StyleResolver.dpToPxInt(scrollTop);
            scrollParams.put("scrollTop", scrollTop);
            scrollParams.put("isFixed", isFixed);
            listener.callWithArgs("scroll", scrollParams);
        }
    }

    void setContainer(String container) {
        this.container = container;
    }

    /**
     * Turning listening off drops both the handler and the params, so onScroll stays silent until
     * it is turned back on.
     */
    public void setListening(boolean listening) {
        this.listening = listening;
        if (listening) {
            listener = getHost().getRegistry().getStyle(this);
            scrollParams = new EventParams();
        } else {
            scrollParams = null;
            listener = null;
        }
    }

    @Override
    public String toString() {
        return "[sticky]";
    }
}
