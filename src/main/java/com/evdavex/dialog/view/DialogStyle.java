/*
 * Holds sizes shared by all dialogs, in pixels converted from dp, plus per-dialog colors; the
 * alpha of dimColor alone sets the dim level.
 */
package com.evdavex.dialog.view;

import com.dorrobex.page.ScrollConstants;

public class DialogStyle {
  static final int padding = ScrollConstants.dpToPx( 10 );
  static final float cornerRadius = ScrollConstants.dpToPx( 6 );
  static final int dividerHeight = ScrollConstants.dpToPx( 1 );

  public int dimColor = 0x66000000;
  public int lightColor = 0xfff1f1f1; 
  public int borderColor =0xffe6e6e6;
  public int accentColor =0xff007aff;
  public int highlightColor = 0xff0060f0;
  public int textColor = 0xff8f8f8f;
}
