/*
 * Forwards keyboard height changes for one input to a script object as a keyboardheightchange
 * call. The height is passed through StyleResolver.dpToPxInt, and the duration is fixed at 350.
 */
package com.dorrobex.widget.input;

import android.view.View;
import android.widget.EditText;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.a.i.event.EventParams;
import com.evdavex.platform.ViewEventRegistry;

class KeyboardHeightListener implements ViewEventRegistry.ViewEventListener {
    protected final EditText input;
    private ScriptObject listener;

    public KeyboardHeightListener(EditText input, ScriptObject listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void onHeightChanged(View target, int curHeight) {
        // Events for other views are ignored, as is everything when no script object was given.
        if (listener != null && target == input) {
            EventParams params = new EventParams();
            params.put("height", StyleResolver.dpToPxInt(curHeight));
            params.put("duration", 350);
            listener.callMethod("keyboardheightchange", params);
        }
    }
}
