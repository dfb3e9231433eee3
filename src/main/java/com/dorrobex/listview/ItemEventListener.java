/*
 * Forwards item taps and long presses from the list to the script side. Each callback clears one
 * shared params map, puts the clicked index into it and emits an itemclick or itemlongclick event
 * through the emitter looked up for the list view at construction.
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;

import java.util.HashMap;
import java.util.Map;

public class ItemEventListener implements ItemClickCallback {

    private ModuleContext context;
    private final ListRecyclerView listView;
    /**
     * Reused for every event. It is cleared first so each emit carries only the current index.
     */
    private final Map<String, Object> params = new HashMap<>();
    private ScriptObject eventEmitter;

    public ItemEventListener(ModuleContext context, ListRecyclerView listView) {
        this.context = context;
        this.listView = listView;
        // Looked up once here, so every later event goes to this same emitter.
        eventEmitter = context.getRegistry().getStyle(this.listView);
    }

    @Override
    public void onItemLongClick(View v, int clickIndex) {
        params.clear();
        params.put("index", clickIndex);
        eventEmitter.callWithArgs("itemlongclick", params);
    }

    @Override
    public void onItemClick(View v, View target, int clickIndex) {
        params.clear();
        params.put("index", clickIndex);
        eventEmitter.callWithArgs("itemclick", params);
    }
}
