/*
 * Registers the "list-header" component and maps the base hooks to header methods. createView
 * builds a ListHeaderView on the host context, invokeWithArgs goes to bindHeader and onFlagChange
 * goes to bindHeaderScroll. Each hook casts the view to ListHeaderView, so another view class
 * raises ClassCastException.
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class ListHeaderModule extends BaseViewComponent {
    public ListHeaderModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "list-header";
    }

    /**
     * Returns null, so getCallbacks gives no descriptor for headers.
     */
    public ComponentNode<ListHeaderView> createHeaderDescriptor(ListHeaderView headerView) {
        return null;
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return this.createHeaderDescriptor((ListHeaderView) view);
    }

    @Override
    public View createView(StyleMap styleMap) {
        return this.createHeader(styleMap);
    }

    @Override
    public Object invokeWithArgs(View view, String flag, StyleMap styleMap, ScriptCaller scriptCaller) {
        return this.bindHeader((ListHeaderView) view, flag, styleMap, scriptCaller);
    }

    @Override
    public void onFlagChange(String id, View view, String name, boolean enable) {
        this.bindHeaderScroll(id, (ListHeaderView) view, name, enable);
    }

    /**
     * Returns null whatever flag or arguments are passed.
     */
    public Object bindHeader(ListHeaderView headView, String flag, StyleMap styleMap, ScriptCaller scriptCaller) {
        return null;
    }

    public void bindHeaderScroll(String id, ListHeaderView headView, String flag, boolean enable) {
        flag.equals("scroll");
    }

    public ListHeaderView createHeader(StyleMap styleMap) {
        // The style map is not read, so the view starts with its class defaults.
        return new ListHeaderView(this.getHost());
    }

}
