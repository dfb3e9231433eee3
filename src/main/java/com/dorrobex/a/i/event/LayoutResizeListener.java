/*
 * Sends a script "resize" event with left, top, width and height when a view's bounds change.
 * Dispatch waits for the next pre-draw pass, through a one-shot listener that removes itself.
 */
package com.dorrobex.a.i.event;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.StyleResolver;

/**
 * 布局改变; 触发 resize 事件
 */
public class LayoutResizeListener implements View.OnLayoutChangeListener {

    private final ModuleContext context;

    public LayoutResizeListener(ModuleContext context) {
        this.context = context;
    }

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A relayout with unchanged bounds sends nothing.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    // The listener is removed only while the observer is alive; the event is
                    // dispatched either way, and returning true lets drawing go ahead.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                    dispatchResize(view, left, top, right, bottom);
                    return true;
                }
            });
        }
    }

    private void dispatchResize(View view, float originLeft, float originTop, float originRight, float originBottom) {
        final ScriptObject scriptObject = context.getRegistry().getStyle(view);
        // Views without a registered script object send nothing.
        if (scriptObject != null) {
            final float left = StyleResolver.dpToPx(originLeft);
            final float top = StyleResolver.dpToPx(originTop);
            // Width and height come from the bound differences before conversion: left 100 and
            // right 400 give 300, then StyleResolver.dpToPx converts it.
            final float width = StyleResolver.dpToPx(originRight - originLeft);
            final float height = StyleResolver.dpToPx(originBottom - originTop);
            final EventParams data = new EventParams();
            data.put("left", left);
            data.put("top", top);
            data.put("width", width);
            data.put("height", height);
            scriptObject.callWithArgs("resize", data);
        }
    }
}
