/*
 * Registers the "rich-text" component. It creates a RichTextView per node, returns one shared
 * RichTextAttrs for styling, and handles the "interact" event flag. Enabling the flag installs a
 * link listener that reports each clicked URL to the node's script object. Disabling it passes
 * null instead, and every other flag goes to the base component.
 */
package com.dorrobex.a.i.a.richtext;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.html.render.BaseLinkListener;

/**
 * RichText组件
 */
public class RichTextModule extends BaseViewComponent {

    private final RichTextAttrs attrs;

    public RichTextModule(ModuleContext mc) {
        super(mc);

        attrs = new RichTextAttrs(mc);
    }

    private void bindInteract(final String nodeId, final RichTextView view, String event, boolean enable) {
        view.setLinkListener(!enable ? null : new BaseLinkListener() {
            @Override
            public void onLinkClick(String url) {
                // The script object is looked up at click time rather than captured, and each
                // click builds a fresh EventParams holding only the url.
                ScriptObject emitter = getHost().getRegistry().getStyle(view);
                EventParams params = new EventParams();
                params.put("url", url);
                emitter.callWithArgs("interact", params);
            }
        });
    }

    @Override
    public String getType() {
        return "rich-text";
    }

    @Override
    public View createView(StyleMap styles) {
        return createRichTextView(styles);
    }

    public RichTextView createRichTextView(StyleMap styles) {
        // The style map is not read at creation; attributes arrive later through RichTextAttrs.
        return new RichTextView(getHost());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return getAttrs((RichTextView) view);
    }

    public RichTextAttrs getAttrs(RichTextView view) {
        return attrs;
    }

    @Override
    public void onFlagChange(String nodeId, View view, String flag, boolean newValue) {
        dispatchEvent(nodeId, (RichTextView) view, flag, newValue);
    }

    public void dispatchEvent(String nodeId, RichTextView view, String event, boolean enable) {
        if ("interact".equals(event)) {
            bindInteract(nodeId, view, event, enable);
        } else {
            super.onFlagChange(nodeId, view, event, enable);
        }
    }
}
