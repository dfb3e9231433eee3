/*
 * A standalone button with every corner rounded, since no other button sits directly above or
 * below it.
 */
package com.evdavex.dialog.view;

import android.content.Context;

class CancelButton extends ButtonView {

  public CancelButton( Context context ) {
    super( context );
  }

  @Override
  public void setGradient( int startColor, int endColor ) {
    setBackground( DrawableUtils.createSelector( allCornerRadii, startColor, endColor ) );
  }

}
