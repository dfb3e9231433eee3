/*
 * Provides the "frame-group" element. createView reuses a WebFrameGroup found by the host or
 * builds a FrameGroupLayout, and invokeWithArgs dispatches the script methods load and setIndex.
 * The "change" event is wired by attaching a FrameChangeListener that is created once per view and
 * afterwards only toggled. Properties go to one shared FrameGroupItemHandler.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebFrameGroup;

import java.util.List;

public class FrameGroupComponent<T extends View> extends BaseViewComponent {
   private static String[] methods = new String[]{"load", "setIndex"};
   private final FrameGroupItemHandler<View> handler;

   public FrameGroupComponent(ModuleContext host) {
      super(host);
      this.handler = new FrameGroupItemHandler<>(host);
   }

   @Override
   public View createView(StyleMap style) {
      WebFrameGroup view = this.getHost().findFrameGroup(style);
      return (View)(view == null ? new FrameGroupLayout(this.getContext()) : view);
   }

   @Override
   public ComponentNode getCallbacks(Object view) {
      return this.getHandler((View)view);
   }

   private void loadFrames(WebFrameGroup view, StyleMap style) {
      // Nothing happens when frames is missing. Otherwise each entry is wrapped as a JsParam and
      // the whole list is handed over together with the config base path; an empty list is passed
      // on as empty.
      List<Object> frames = style.getList("frames");
      if (frames != null) {
         List<JsParam> data = new java.util.ArrayList<>();
         for (Object frame : frames) {
            data.add(new JsParam(StyleMap.from(frame)));
         }
         view.setFrames(this.getHost().getConfig().getBasePath(), data);
      }

   }

   private void applyIndex(WebFrameGroup view, StyleMap style) {
      // index is required; url defaults to null, and scroll and reload default to false, so
      // {index: 2} switches to frame 2 with no new url, no scroll flag and no reload.
      Integer index = style.getInt("index");
      if (index != null) {
         String url = style.getString("url", null);
         boolean scroll = style.getBoolean("scroll", false);
         boolean reload = style.getBoolean("reload", false);
         view.setFrameIndex(index.intValue(), url, scroll, reload);
      }
   }

   @Override
   public Object invokeWithArgs(View view, String method, StyleMap style, ScriptCaller caller) {
      switch(method.hashCode()) {
      case 3327206:
         if (method.equals("load")) {
            this.loadFrames((WebFrameGroup)view, style);
         }
         break;
      case 1395059088:
         if (method.equals("setIndex")) {
            this.applyIndex((WebFrameGroup)view, style);
         }
      }

      return null;
   }

   @Override
   public String getType() {
      return "frame-group";
   }

   private void updateChangeListener(String event, WebFrameGroup view, String call, boolean enable) {
      // The cast assumes that any listener already on the view was set here. Once created, the
      // listener keeps the script object and event name it was built with; later calls only flip
      // enabled.
      FrameChangeListener listener = (FrameChangeListener)view.getListener();
      if (listener == null) {
         ScriptObject callback = this.getViewInfo((View)view);
         listener = new FrameChangeListener(callback, call);
         view.setListener(listener);
      }

      listener.setEnabled(enable);
   }

   @Override
   public void onFlagChange(String id, View view, String event, boolean enable) {
      if ("change".equals(event)) {
         // The id goes into the event parameter and the event name "change" goes into call, which
         // becomes the name the listener emits.
         this.updateChangeListener(id, (WebFrameGroup)view, event, enable);
      } else {
         super.onFlagChange(id, view, event, enable);
      }

   }

   @Override
   public void onDetach(View view) {
      super.onDetach(view);
   }

   public FrameGroupItemHandler<View> getHandler(View view) {
      return this.handler;
   }

   @Override
   public final Object getBridgeObject() {
      return ViewBuilder.buildJsMethods(methods);
   }
}
