/*
 * setProperty walks the keys of the style map. For scrollEnabled, preload, name and index it calls
 * a private setter that reads that key again and forwards it to the view cast as a WebFrameGroup.
 * Other keys are skipped, and property reads go to the base class.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.api.WebFrameGroup;
import com.dorrobex.ui.ViewComponent;

import java.util.Iterator;

/**
 * Applies script properties to a frame group view. Casting T to WebFrameGroup assumes the view
 * was created by FrameGroupComponent.
 */
public class FrameGroupItemHandler<T extends View> extends ViewComponent<T> {
   public FrameGroupItemHandler(ModuleContext host) {
      super(host);
   }

   private void setName(WebFrameGroup view, StyleMap style) {
      // A missing name is forwarded as whatever getString returns, with no check.
      view.setName(style.getString("name"));
   }

   private void setIndex(WebFrameGroup view, StyleMap style) {
      // Unlike the setIndex script method in FrameGroupComponent, this property passes only the
      // index, with no url, scroll or reload options.
      Integer index = style.getInt("index");
      if (index != null) {
         view.setIndex(index.intValue());
      }

   }

   private void setScrollEnabled(WebFrameGroup view, StyleMap style) {
      // A missing scrollEnabled value leaves the current setting unchanged; preload and index
      // behave the same way.
      Boolean enabled = style.getBoolean("scrollEnabled");
      if (enabled != null) {
         view.setScrollEnabled(enabled.booleanValue());
      }

   }

   private void setPreload(WebFrameGroup view, StyleMap style) {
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
      Iterator<String> iterator = style.keySet().iterator();

      while(iterator.hasNext()) {
         switch(iterator.next()) {
         case "scrollEnabled":
            this.setScrollEnabled((WebFrameGroup)view, style);
            break;
         case "preload":
            this.setPreload((WebFrameGroup)view, style);
            break;
         case "name":
            this.setName((WebFrameGroup)view, style);
            break;
         case "index":
            this.setIndex((WebFrameGroup)view, style);
            break;
         default:
            break;
         }
      }

   }
}
