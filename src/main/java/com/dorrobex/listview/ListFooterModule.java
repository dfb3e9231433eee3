/*
 * Registers the "list-footer" component and maps the base component's hooks onto footer methods.
 * createView builds a ListFooterView, invokeWithArgs goes to bindFooter and onFlagChange goes to
 * bindFooterScroll. Every hook casts the view to ListFooterView, so any other view class throws
 * ClassCastException.
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class ListFooterModule extends BaseViewComponent {
    public ListFooterModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "list-footer";
    }

    /**
     * Returns null, so getCallbacks yields no descriptor for footers.
     */
    public ComponentNode<ListFooterView> createFooterDescriptor(ListFooterView listFooterView) {
        return null;
    }

    @Override
    public ComponentNode getCallbacks(Object o) {
        return createFooterDescriptor((ListFooterView) o);
    }

    @Override
    public View createView(StyleMap styleMap) {
        return createFooter(styleMap);
    }

    @Override
    public Object invokeWithArgs(View view, String type, StyleMap styleMap, ScriptCaller scriptCaller) {
        return bindFooter((ListFooterView) view, type, styleMap, scriptCaller);
    }

    @Override
    public void onFlagChange(String id, View view, String name, boolean enable) {
        bindFooterScroll(id, (ListFooterView) view, name, enable);
    }

    /**
     * Returns null for every flag and argument set.
     */
    public Object bindFooter(ListFooterView footView, String flag, StyleMap styleMap, ScriptCaller scriptCaller) {
        return null;
    }

    public void bindFooterScroll(String id, ListFooterView footView, String flag, boolean enable) {
        flag.equals("scroll");
    }

    public ListFooterView createFooter(StyleMap styleMap) {
        // Built on the module's host context; no value from the style map is applied here.
        ListFooterView footerView = new ListFooterView(this.getHost());
        return footerView;
    }

}
