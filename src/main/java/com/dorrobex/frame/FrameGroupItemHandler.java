package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.core.ui.PropertyHandler;

import java.util.Iterator;

/**
 * Applies script properties to a frame group view. Casting T to FrameGroupView assumes the view
 * was created by FrameGroupComponent.
 */
public class FrameGroupItemHandler<T extends View> extends PropertyHandler<T> {
   public FrameGroupItemHandler(ModuleContext host) {
      super(host);
   }

   private void setName(FrameGroupView view, StyleMap style) {
      view.setName(style.getString("name"));
   }

   private void setIndex(FrameGroupView view, StyleMap style) {
      // A missing or non-integer index leaves the current index unchanged. The same
      // null-means-skip rule applies to scrollEnabled and preload.
      Integer index = style.getInt("index");
      if (index != null) {
         view.setIndex(index.intValue());
      }

   }

   private void setScrollEnabled(FrameGroupView view, StyleMap style) {
      Boolean enabled = style.getBoolean("scrollEnabled");
      if (enabled != null) {
         view.setScrollEnabled(enabled.booleanValue());
      }

   }

   private void setPreload(FrameGroupView view, StyleMap style) {
      Integer count = style.getInt("preload");
      if (count != null) {
         view.setPreload(count);
      }

   }

   @Override
   public Object getProperty(T view, String name) {
      switch(name.hashCode()) {
      }

      return super.getProperty(view, name);
   }

   @Override
   public void setProperty(T view, StyleMap style) {
      // Only keys present in the map are applied, in the map's iteration order; unknown keys are
      // ignored.
      Iterator<String> iterator = style.keySet().iterator();

      while(iterator.hasNext()) {
         switch(iterator.next()) {
         case "scrollEnabled":
            this.setScrollEnabled((FrameGroupView)view, style);
            break;
         case "preload":
            this.setPreload((FrameGroupView)view, style);
            break;
         case "name":
            this.setName((FrameGroupView)view, style);
            break;
         case "index":
            this.setIndex((FrameGroupView)view, style);
            break;
         default:
            break;
         }
      }

   }
}
