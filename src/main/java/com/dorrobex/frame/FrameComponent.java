/*
 * Provides the "frame" element. createView reuses a WebPage the host finds for the given style or
 * falls back to a new FrameContainer, and all property work goes to one shared
 * FrameAttributeHandler.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.api.WebPage;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.ui.BaseViewComponent;

public class FrameComponent extends BaseViewComponent {
   private final FrameAttributeHandler<View> handler;

   public FrameComponent(ModuleContext host) {
      super(host);
      this.handler = new FrameAttributeHandler<>(host);
   }

   @Override
   public View createView(StyleMap style) {
      // Only a null result from findFrame leads to building a fresh FrameContainer.
      WebPage view = this.getHost().findFrame(style);
      return (View)(view == null ? new FrameContainer(this.getHost().getContext()) : view);
   }

   @Override
   public ComponentNode getCallbacks(Object view) {
      return this.getHandler((View)view);
   }

   @Override
   public Object invokeWithArgs(View view, String method, StyleMap style, ScriptCaller caller) {
      // No methods are handled; every call returns null.
      switch(method.hashCode()) {
      }

      return null;
   }

   @Override
   public String getType() {
      return "frame";
   }

   @Override
   public StyleMap defaultAttributes() {
      StyleMap ret = new StyleMap();
      // Frames fill their parent by default.
      ret.put("height", "100%");
      ret.put("width", "100%");
      return ret;
   }

   @Override
   public void onDetach(View view) {
      super.onDetach(view);
   }

   public FrameAttributeHandler<View> getHandler(View view) {
      // The same handler instance is returned for every view.
      return this.handler;
   }
}
