/*
 * setProperty walks every key of the incoming style, and applyProperty routes each known key to a
 * private setter; unknown keys are ignored. Each setter reads its value back out of the same map
 * and forwards it to the WebPage. Boolean and map setters do nothing when the lookup returns null.
 * The url value is resolved against the host config's base path when it is relative. Each key is
 * handled on its own, so the order of keys in the map decides the order in which the WebPage
 * receives them.
 */
package com.dorrobex.frame;

import android.net.Uri;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebPage;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.io.StringUtils;

/**
 * Applies frame attributes to a WebPage, one key at a time. Empty strings and empty maps for
 * data, headers, pageParam and the like are skipped rather than cleared.
 */
public class FrameAttributeHandler<T extends View> extends ViewComponent<T> {
   public FrameAttributeHandler(ModuleContext host) {
      super(host);
   }

   private void setName(WebPage view, StyleMap style) {
      // Whatever getString returns, null included, is passed on without a check.
      view.setName(style.getString("name"));
   }

   private void setUrl(WebPage view, StyleMap style) {
      String url = style.getString("url");
      // An empty or missing url is sent as null rather than resolved; a non-empty one goes through
      // resolveUrl first.
      if (url != null && !url.equals("")) {
         url = this.resolveUrl(url);
      } else {
         url = null;
      }

      try {
         // Failures from setUrl are printed and swallowed, so the remaining keys in the same
         // setProperty pass are still applied.
         view.setUrl(url);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private String resolveUrl(String url) {
      Uri uri = Uri.parse(url);
      // Uri.isRelative is true when the string has no scheme: "pages/a.html" is joined to the base
      // path, while a URL starting with a scheme such as https: or file: is returned unchanged.
      if (uri.isRelative()) {
         url = this.getHost().getConfig().resolve(this.getHost().getConfig().getBasePath(), url);
      }

      return url;
   }

   private void setData(WebPage view, StyleMap style) {
      String data = style.getString("data");
      if (!StringUtils.isEmpty(data)) {
         view.setData(data);
      }

   }

   private void setHeaders(WebPage view, StyleMap style) {
      StyleMap headers = style.getMap("headers");
      if (headers != null && !headers.isEmpty()) {
         view.setHeaders(new JsParam(headers));
      }

   }

   private void setAvm(WebPage view, StyleMap style) {
      Boolean avm = style.getBoolean("avm");
      if (avm != null) {
         view.setAvm(avm.booleanValue());
      }

   }

   private void setPageParam(WebPage view, StyleMap style) {
      StyleMap param = style.getMap("pageParam");
      if (param != null && !param.isEmpty()) {
         view.setPageParam(new JsParam(param));
      }

   }

   private void setHistoryGestureEnabled(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("historyGestureEnabled");
      if (enabled != null) {
         // The historyGestureEnabled key drives setPinchEnabled on the page.
         view.setPinchEnabled(enabled.booleanValue());
      }

   }

   private void setBounces(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("bounces");
      if (enabled != null) {
         view.setBounces(enabled.booleanValue());
      }

   }

   private void setVScrollBarEnabled(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("vScrollBarEnabled");
      if (enabled != null) {
         view.setVScrollBarEnabled(enabled.booleanValue());
      }

   }

   private void setHScrollBarEnabled(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("hScrollBarEnabled");
      if (enabled != null) {
         view.setHScrollBarEnabled(enabled.booleanValue());
      }

   }

   private void setScaleEnabled(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("scaleEnabled");
      if (enabled != null) {
         view.setScaleEnabled(enabled);
      }

   }

   private void setProgress(WebPage view, StyleMap style) {
      StyleMap progress = style.getMap("progress");
      // Unlike headers and pageParam, an empty progress map is still applied; only null is
      // skipped.
      if (progress != null) {
         view.setProgress(new JsParam(progress));
      }

   }

   private void setReload(WebPage view, StyleMap style) {
      Boolean reload = style.getBoolean("reload");
      if (reload != null) {
         view.setReload(reload);
      }

   }

   private void setAllowEdit(WebPage view, StyleMap style) {
      Boolean enabled = style.getBoolean("allowEdit");
      if (enabled != null) {
         view.setAllowEdit(enabled);
      }

   }

   private void setOverScrollMode(WebPage view, StyleMap style) {
      String mode = style.getString("overScrollMode");
      if (!StringUtils.isEmpty(mode)) {
         view.setOverScroll(mode);
      }

   }

   private void setCustomRefreshHeader(WebPage view, StyleMap style) {
      String header = style.getString("customRefreshHeader");
      if (!StringUtils.isEmpty(header)) {
         view.setCustomRefreshHeader(header);
      }

   }

   @Override
   public Object getProperty(T view, String name) {
      // No names are handled here; every read goes to the base class.
      switch(name.hashCode()) {
      }

      return super.getProperty(view, name);
   }

   @Override
   public void setProperty(T view, StyleMap style) {
      for (String key : style.keySet()) {
         // The view is cast to WebPage for every key, so this handler works only on views that
         // implement WebPage.
         this.applyProperty(key, style, (WebPage)view);
      }

   }

   protected void applyProperty(String name, StyleMap style, WebPage view) {
      // Each case reads its own key from style. vScrollBarEnabled ends in break rather than
      // return, which has the same effect because nothing follows the switch.
      switch(name) {
      case "vScrollBarEnabled":
         this.setVScrollBarEnabled(view, style);
         break;
      case "customRefreshHeader":
         this.setCustomRefreshHeader(view, style);
         return;
      case "overScrollMode":
         this.setOverScrollMode(view, style);
         return;
      case "progress":
         this.setProgress(view, style);
         return;
      case "reload":
         this.setReload(view, style);
         return;
      case "historyGestureEnabled":
         this.setHistoryGestureEnabled(view, style);
         return;
      case "avm":
         this.setAvm(view, style);
         return;
      case "url":
         this.setUrl(view, style);
         return;
      case "data":
         this.setData(view, style);
         return;
      case "name":
         this.setName(view, style);
         return;
      case "bounces":
         this.setBounces(view, style);
         return;
      case "allowEdit":
         this.setAllowEdit(view, style);
         return;
      case "hScrollBarEnabled":
         this.setHScrollBarEnabled(view, style);
         return;
      case "scaleEnabled":
         this.setScaleEnabled(view, style);
         return;
      case "headers":
         this.setHeaders(view, style);
         return;
      case "pageParam":
         this.setPageParam(view, style);
         return;
      default:
         break;
      }

   }
}
