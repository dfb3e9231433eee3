/*
 * An entry button that remembers its list index and picks its corners by position: top corners for
 * the first, bottom corners for the last and none in between, so stacked entries form one rounded
 * block. A highlighted entry ignores the style colors and gets one fixed label color for both
 * states.
 */
package com.evdavex.dialog.view;

import android.content.Context;

class OptionButton extends ButtonView {

  public final static int POSITION_FIRST = 0;
  public final static int POSITION_MIDDLE = 1;
  public final static int POSITION_LAST = 2;

  /**
   * Set after construction and read by the click listener to report the choice.
   */
  private int index;
  private final int position;
  private boolean highlighted;

  OptionButton( Context context, int position, boolean highlighted ) {
    super( context );
    this.position = position;
    this.highlighted = highlighted;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex( int index ) {
    this.index = index;
  }

  @Override
  public void setGradient( int lightColor, int borderColor ) {
    float[] cornerRadii;
    switch( position ) {
      case POSITION_FIRST:
        cornerRadii = topCornerRadii;
        break;
      case POSITION_LAST:
        cornerRadii = bottomCornerRadii;
        break;
      default:
        cornerRadii = noCornerRadii;
        break;
    }
    setBackground( DrawableUtils.createSelector( cornerRadii, lightColor, borderColor ) );
  }

  @Override
  public void setColors( int accentColor, int highlightColor ) {
    if( !highlighted ) {
      super.setColors( accentColor, highlightColor );
    } else {
      setLabelColors( DrawableUtils.createColorStateList( 0xffff0000, 0xffff0000) );
    }
  }

}
