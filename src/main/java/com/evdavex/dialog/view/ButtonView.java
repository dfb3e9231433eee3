/*
 * A clickable frame holding one centered, multi-line label, used for the title, the entries and
 * the cancel button. Subclasses change only the background shape, by overriding setGradient to
 * choose among the four corner-radius arrays defined here. setColors sets the label colors for the
 * normal and active states, and setSolidColor gives a plain background.
 */
package com.evdavex.dialog.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.page.ScrollConstants;
import com.evdavex.common.text.TextStyles;

class ButtonView extends FrameLayout {

  /**
   * Taken from DialogStyle, already converted from 6 dp to pixels.
   */
  static final float cornerRadius = DialogStyle.cornerRadius;
  public final static float[] topCornerRadii
    = { cornerRadius, cornerRadius, 0, 0 };
  public final static float[] bottomCornerRadii
    = { 0, 0, cornerRadius, cornerRadius };
  public final static float[] noCornerRadii
    = { 0, 0, 0, 0 };
  public final static float[] allCornerRadii
    = { cornerRadius, cornerRadius, cornerRadius, cornerRadius };

  private TextView label;

  ButtonView( Context context ) {
    super( context );
    setClickable( true );
    label = new TextView( context );
    label.setGravity( Gravity.CENTER );
    TextStyles.setTextSize( label, 16.0f, false );
    label.setSingleLine(false);
    label.setMinimumHeight(ScrollConstants.dpToPx( 34));
    LayoutParams lp =
      new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
    lp.gravity = Gravity.CENTER;
    // The 15 dp side margins and 5 dp vertical margins keep text off the rounded edges; together
    // with the 34 dp minimum label height, a one-line button is at least 44 dp tall.
    int indent = ScrollConstants.dpToPx( 15 );
    int vindent = ScrollConstants.dpToPx(5);
    lp.setMargins( indent, vindent, indent, vindent );
    label.setLayoutParams( lp );
    addView( label );
  }

  public void setGradient( int lightColor, int borderColor ) {
    setBackground( DrawableUtils.createSelector( topCornerRadii, lightColor, borderColor ) );
  }

  public void setLabelColors( ColorStateList colorStateList ) {
    label.setTextColor( colorStateList );
  }

  public void setLabel( String text ) {
    label.setText( text );
  }

  public void setLabelColor( int color ) {
    label.setTextColor( color );
  }

  public void setColors( int color, int activeColor ) {
    setLabelColors( DrawableUtils.createColorStateList( color, activeColor ) );
  }

  public void setSolidColor( int color ) {
    setBackground( DrawableUtils.createBackground( topCornerRadii, color ) );
  }

}
