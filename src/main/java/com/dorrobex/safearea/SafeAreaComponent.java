/*
 * Component for type "safe-area" that creates a SafeAreaView and starts from an empty default
 * attribute map. View creation and updates go through the createSafeArea and attachSafeArea hooks,
 * which subclasses can override. The update hook passes straight to the base update, and no
 * callback node is provided.
 */
package com.dorrobex.safearea;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class SafeAreaComponent extends BaseViewComponent {

    public SafeAreaComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "safe-area";
    }

    @Override
    public StyleMap defaultAttributes() {
        return new StyleMap();
    }

    @Override
    public View createView(StyleMap nativeParams) {
        return createSafeArea(nativeParams);
    }

    public SafeAreaView createSafeArea(StyleMap params) {
        return new SafeAreaView(getHost());
    }

    /**
     * Returns null, so getCallbacks yields no node for safe-area views.
     */
    public ComponentNode<SafeAreaView> getSafeAreaState(SafeAreaView view) {
        return null;
    }

    @Override
    public ComponentNode getCallbacks(Object o) {
        return getSafeAreaState((SafeAreaView) o);
    }

    @Override
    public void onUpdate(String resourceUrl, View view, StyleMap nativeParams) {
        attachSafeArea(resourceUrl, (SafeAreaView) view, nativeParams);
    }

    /**
     * Typed hook over onUpdate; as written it only runs the base update with the same arguments.
     */
    public void attachSafeArea(String resourceUrl, SafeAreaView view, StyleMap nativeParams) {
        super.onUpdate(resourceUrl, view, nativeParams);
    }

}
