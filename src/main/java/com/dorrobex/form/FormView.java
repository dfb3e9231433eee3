/*
 * Container view that gathers and resets the values of the input views nested inside it. It
 * reports both actions to the script object that the host registry holds for it. Two flags, set by
 * the form component and both false at start, gate the script calls. submit does nothing at all
 * while its flag is off. reset always refreshes the children but calls the script only when its
 * flag is on.
 */
package com.dorrobex.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.a.i.event.SerializedEvent;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.core.ui.widget.form.FormHost;
import com.dorrobex.component.NodeHost;
import com.dorrobex.core.util.ViewTraversal;

public class FormView extends ContainerLayout implements FormHost {
    private boolean submitEnabled;
    private boolean resetEnabled;
    
    public FormView(ModuleContext c) {
        super(c);
    }
    
    /**
     * Walks the descendants through ViewTraversal. Each one that is a NodeHost with a non-null
     * node adds an entry keyed by the node's name with the node's value.
     */
    private SerializedEvent collectValues(final ViewGroup parent) {
        final SerializedEvent values = new SerializedEvent();
        ViewTraversal.traverse(this, new ViewTraversal.Visitor<View>(View.class) {

            @Override
            public void visit(View t) {
                if (t instanceof NodeHost) {
                    FormValue formState = ((NodeHost) t).getNode();
                    if (formState != null) {
                        values.put(formState.name, formState.value);
                    }
                }
            }
        });
        return values;
    }
    
    /**
     * Calls refresh on each NodeHost that the traversal visits.
     */
    private void resetChildren() {
        ViewTraversal.traverse(this, new ViewTraversal.Visitor<View>(View.class) {

            @Override
            public void visit(View t) {
                if (t instanceof NodeHost) {
                    ((NodeHost) t).refresh();
                }
            }
        });
    }
    
    @Override
    public void submit() {
        if (!submitEnabled) {
            return;
        }
        // If the registry has no script object for this view, the submit is dropped silently.
        ScriptObject jsObj = getHost().getRegistry().getStyle(this);
        if (jsObj != null) {
            EventParams params = new EventParams();
            // The collected values reach the script under the key "value".
            params.put("value", collectValues(this));
            jsObj.callMethod("submit", params);
        }
    }

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    @Override
    public void reset() {
        // Children are refreshed before the flag check, so a disabled reset still refreshes the
        // inputs and only skips the script call.
        resetChildren();
        if (!resetEnabled) {
            return;
        }
        ScriptObject jsObj = getHost().getRegistry().getStyle(this);
        if (jsObj != null) {
            jsObj.callNoArgs("reset");
        }
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }
    
}
