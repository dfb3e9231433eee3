/*
 * Registers the "radio-group" component: a RadioGroupLayout whose script "change" event comes
 * through the group's listener, which onFlagChange sets when the script starts listening and
 * clears when it stops. Other events go to the base class.
 */
package com.dorrobex.engine.ui.component.radio;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

/**
 * The "radio-group" component: a RadioGroupLayout; "change" sends {value} of the radio checked.
 */
public class RadioGroupManager extends BaseViewComponent<RadioGroupLayout> {

    public RadioGroupManager(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "radio-group";
    }

    @Override
    protected RadioGroupLayout createView(StyleMap options) {
        return new RadioGroupLayout(getHost());
    }

    @Override
    protected void onFlagChange(String id, RadioGroupLayout group, String event, boolean enabled) {
        if (!"change".equals(event)) {
            super.onFlagChange(id, group, event, enabled);
            return;
        }
        // With the listener cleared, the group still keeps one radio checked; only the event
        // stops.
        group.setListener(!enabled ? null : new RadioGroupLayout.OnRadioCheckedListener() {
            @Override
            public void onRadioChecked(RadioGroupLayout group, RadioView radio) {
                ScriptObject scriptObject = getViewInfo(group);
                if (scriptObject != null) {
                    EventParams params = new EventParams();
                    params.put("value", RadioGroupLayout.valueOf(radio));
                    // The group's event detail is attached when it has one; the event is sent
                    // either way.
                    EventDetail detail = ViewBuilder.getNodeInfo(group);
                    if (detail != null) {
                        params.setDetail(detail);
                    }
                    scriptObject.callMethod("change", params);
                }
            }
        });
    }
}
