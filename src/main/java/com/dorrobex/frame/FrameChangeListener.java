/*
 * Bridges frame-group change callbacks to script: when enabled and given a callback, each change
 * emits the stored event name with the new index and frame name.
 */
package com.dorrobex.frame;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;

class FrameChangeListener implements com.dorrobex.engine.api.FrameChangeListener {
   final ScriptObject callback;
   final String eventName;
   /**
    * Starts false, so nothing is emitted until setEnabled(true) is called.
    */
   boolean enabled;

   FrameChangeListener(ScriptObject cb, String event) {
      this.callback = cb;
      this.eventName = event;
   }

   @Override
   public void onFrameChanged(int index, String name) {
      if (this.enabled) {
         if (this.callback != null) {
            EventParams params = new EventParams();
            params.put("index", index);
            params.put("name", name);
            this.callback.emit(this.eventName, params);
         }
      }
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
