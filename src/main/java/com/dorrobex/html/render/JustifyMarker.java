/*
 * Marker span placed over text to be justified; JustifiedTextView looks for it.
 */
package com.dorrobex.html.render;

class JustifyMarker {
  public JustifyMarker() {}

  @Override
  public String toString() {
    return "text-align:justify";
  }
}
