/*
 * Callback that receives the URL of a link clicked in rendered HTML.
 */
package com.dorrobex.html.render;

public interface LinkListener {
  void onLinkClick(String url);
}
