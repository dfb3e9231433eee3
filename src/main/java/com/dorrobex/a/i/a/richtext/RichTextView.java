/*
 * Text view that renders a node string through HtmlTextLoader and holds that string back until the
 * view is attached. Whenever its text or layout changes, it tells its ContainerLayout parent to
 * invalidate it.
 */
package com.dorrobex.a.i.a.richtext;

import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.html.render.BaseLinkListener;
import com.dorrobex.html.render.HtmlTextLoader;
import com.dorrobex.html.render.JustifiedTextView;

public class RichTextView extends JustifiedTextView {
    private String pendingNodes;
    private HtmlTextLoader renderer;

    public RichTextView(ModuleContext moduleContext) {
        super(moduleContext.getContext());

        renderer = new HtmlTextLoader(moduleContext, this);
    }

    private final void renderNodes(final String nodes) {
        renderer.setHtml(nodes);
    }


    public final void setLinkListener(BaseLinkListener linkListener) {
        renderer.setLinkListener(linkListener);
    }

    /**
     * Rendering is deferred until the view is attached; a later call replaces any nodes that are
     * still pending.
     */
    public final void setNodes(final String nodes) {
        if (isLaidOut() || isAttachedToWindow()) {
            renderNodes(nodes);
        } else {
            pendingNodes = nodes;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final String nodes = pendingNodes;
        if (nodes != null) {
            // Rendering is posted to the message queue instead of running inside the attach
            // callback. The pending string is cleared at once, so a later attach does not render
            // it again.
            post(new Runnable() {
                @Override
                public void run() {
                    renderNodes(nodes);
                }
            });
            pendingNodes = null;

        }
    }

    @Override
    public void requestLayout() {
        // The parent is cast to ContainerLayout, so this view must sit inside one;
        // invalidate(this) runs before the normal layout request.
        if (getParent() != null) {
            ((ContainerLayout) getParent()).invalidate(this);
        }
        super.requestLayout();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (getParent() != null) {
            ((ContainerLayout) getParent()).invalidate(this);
        }
        // The layout request goes to super, bypassing the override above, so this step does not
        // invalidate the parent a second time.
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[rich-text]";
    }
}
