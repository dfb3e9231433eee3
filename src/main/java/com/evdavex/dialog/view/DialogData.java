package com.evdavex.dialog.view;

import com.evdavex.UiStrings;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogData {

  /**
   * The title of this dialog.
   */
  public String title;

  /**
   * The explanatory message of this dialog.
   */
  public String message;

  /**
   * The text of the cancel button.
   */
  public String cancelText = UiStrings.cancel;

  /**
   * The items that are listed in this dialog.
   */
  public List<String> items = new ArrayList<String>();

  // index reported for the cancel button, which follows the items
  public int getLastIndex() {
    int itemCount = items != null ? items.size() : 0;
    // the message is listed as the first entry
    if( hasMessage() ) {
      itemCount++;
    }
    if( !StringUtils.isEmpty( cancelText ) ) {
      itemCount++;
    }
    return itemCount - 1;
  }

  public void addItem( String item ) {
    items.add( item );
  }

  /**
   * Null is ignored; the list is copied into this data's own list.
   */
  public void addItems( List<String> items ) {
    if( items != null ) {
      this.items.addAll( items );
    }
  }

  public boolean hasTitle() {
    return !StringUtils.isEmpty( title );
  }

  public boolean hasMessage() {
    return !StringUtils.isEmpty( message );
  }

}
