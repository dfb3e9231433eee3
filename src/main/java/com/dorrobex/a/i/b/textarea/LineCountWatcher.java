/*
 * Watches a multi-line EditText and sends a script event whenever its line count changes, carrying
 * the new count and the view height. The starting count is taken in the constructor, so the first
 * event fires only on a real change from the initial text.
 */
package com.dorrobex.a.i.b.textarea;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.widget.input.TextChangeWatcher;

public class LineCountWatcher extends TextChangeWatcher {
    private int lastLineCount = 0;

    public LineCountWatcher(EditText editText, String eventName, ScriptObject scriptObject) {
        super(editText, eventName, scriptObject);
        this.lastLineCount = this.editText.getLineCount();
    }

    @Override
    public void afterTextChanged(Editable s) {
        int lineCount = editText.getLineCount();
        if (lastLineCount != lineCount) {
            // The stored count is updated even when not watching, so a change made while watching
            // is off is not reported later.
            lastLineCount = lineCount;
            if (isWatching()) {
                final EventParams evt = new EventParams();
                evt.put("lineCount", lineCount);
                // The view height is in pixels and is sent in dp.
                evt.put("height", StyleResolver.pxToDpInt(editText.getHeight()));
                dispatch(evt);
            }
        }
    }

}
