/*
 * Forwards spinner selections to the script listener registered for the spinner's parent, as a
 * "change" call carrying the selected position. Each listener instance ignores the first selection
 * callback it receives.
 */
package com.dorrobex.picker;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;

public class SelectItemListener implements AdapterView.OnItemSelectedListener {

    private final ModuleContext context;
    private boolean skipInitial = true;

    public SelectItemListener(ModuleContext context) {
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // the first callback comes from the initial selection, not from the user
        if (skipInitial) {
            skipInitial = false;
            return;
        }
        // The registry is looked up by the spinner's parent, the SelectView holding it, not by the
        // spinner itself.
        ViewParent host = parent.getParent();
        ScriptObject callback = context.getRegistry().getStyle(host);
        if (callback == null) {
            return;
        }
        EventParams params = new EventParams();
        params.put("value", position);
        callback.callMethod("change", params);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
