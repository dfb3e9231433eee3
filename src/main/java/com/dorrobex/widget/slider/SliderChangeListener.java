/*
 * Forwards user movement of the SeekBar to script handlers as "changing" and "change" events, each
 * carrying the slider's current value under "value". Both are off until the module turns them on
 * through the two setters, and the handler is looked up from the context registry by the seekBar
 * on every event.
 */
package com.dorrobex.widget.slider;

import android.widget.SeekBar;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.i.event.EventParams;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final ModuleContext context;
    private boolean notifyOnChange, notifyOnChanging;

    SliderChangeListener(ModuleContext context) {
        this.context = context;
    }

    final void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    final void setNotifyOnChanging(boolean notifyOnChanging) {
        this.notifyOnChanging = notifyOnChanging;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes, such as setValue or stepUp, arrive with fromUser false
        // and are ignored, so only drags emit "changing", and only while that flag is on.
        if (!notifyOnChanging || !fromUser) return;
        EventParams params = new EventParams();
        params.put("value", ((SliderView) seekBar).getValue());
        context.getRegistry().getStyle(seekBar).callWithArgs("changing", params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (notifyOnChange) {
            EventParams params = new EventParams();
            params.put("value", ((SliderView) seekBar).getValue());
            context.getRegistry().getStyle(seekBar).callWithArgs("change", params);
        }
    }
}
