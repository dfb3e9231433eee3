/*
 * Sends each text change of one EditText to a script object under the bound event name, with the
 * new text and the node detail captured at construction. The call's return value can rewrite the
 * text. A String, or the value key of a StyleMap, is written back with watching switched off, so
 * the write fires no second event.
 */
package com.dorrobex.widget.input;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.text.TextStyleHandler;

public class TextChangeWatcher extends TextWatcherBase {
    protected final EditText editText;
    private final EventDetail nodeDetail;
    private final String eventName;
    private boolean watching = true;
    private ScriptObject listener;

    public TextChangeWatcher(EditText input, String eventName, ScriptObject listener) {
        this.editText = input;
        this.eventName = eventName;
        this.listener = listener;
        this.nodeDetail = ViewBuilder.getNodeInfo(input);
    }

    /**
     * Any other return, or a null string, leaves the text as typed. After a rewrite, a focused
     * field gets the cursor at the end.
     */
    protected void setTextValue(EditText editText, Object value) {
        String string = null;
        if (value instanceof String) {
            string = (String) value;
        } else if (value instanceof StyleMap) {
            string = ((StyleMap) value).getString("value");
        }
        if (string == null) {
            return;
        }
        setWatching(false);
        TextStyleHandler.setMarkupText(editText, string);
        setWatching(true);
        if (editText.isFocused()) {
            editText.setSelection(editText.getText().length());
        }
    }

    protected void dispatch(EventParams value) {
        if (listener != null) {
            Object o = listener.callMethod(eventName, value);
            setTextValue(editText, o);
        }
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }

    public boolean isWatching() {
        return watching;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Watching is off while setValue or setTextValue writes text, so those writes dispatch
        // nothing.
        if (isWatching()) {
            EventParams params = new EventParams();
            params.put("value", s.toString());
            if (nodeDetail != null) {
                params.setDetail(nodeDetail);
            }
            dispatch(params);
        }
    }
}
