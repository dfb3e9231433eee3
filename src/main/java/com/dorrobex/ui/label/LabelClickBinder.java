/*
 * Applies label properties through the base class, then links the label to another view when the
 * style map names one under "for". LabelModule holds one instance and returns it from
 * getCallbacks.
 */
package com.dorrobex.ui.label;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;

public class LabelClickBinder extends ViewComponent<LabelView> {

    public LabelClickBinder(ModuleContext context) {
        super(context);
    }

    @Override
    public void setProperty(LabelView view, StyleMap styleMap) {
        super.setProperty(view, styleMap);
        bindOnClick(view, styleMap);
    }

    private void bindOnClick(View view, StyleMap styleMap) {
        if (!styleMap.has("for")) {
            return;
        }
        // A missing key, or an id with no matching view, leaves the label's current listener
        // untouched.
        View target = findViewById(styleMap.getString("for"));
        if (target == null) {
            return;
        }
        //给label设置点击监听，并关联for属性指定的view。
        LabelClickListener listener = new LabelClickListener(view);
        listener.setTarget(target);
        view.setOnClickListener(listener);
    }
}
