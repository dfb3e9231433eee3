/*
 * Forwards item clicks and long clicks to the script object registered for the swiper, under the
 * event names itemclick and itemlongclick, with the page position in the key index.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.listview.ItemClickCallback;

import java.util.HashMap;
import java.util.Map;

public class ItemEventListener implements ItemClickCallback {
    private ModuleContext context;
    private ScriptObject script;
    private final Swiper swiper;
    private final Map<String, Object> params = new HashMap<>();

    public ItemEventListener(ModuleContext app, Swiper swiper) {
        this.context = app;
        this.swiper = swiper;

        this.script = app.getRegistry().getStyle(this.swiper);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The one map is reused for every event, so it is cleared first to drop anything left from
        // the previous call.
        this.params.clear();
        this.params.put("index", position);
        this.script.callWithArgs("itemlongclick", this.params);
    }

    @Override
    public void onItemClick(View view, View selectedView, int position) {
        this.params.clear();
        this.params.put("index", position);
        this.script.callWithArgs("itemclick", this.params);
    }
}
