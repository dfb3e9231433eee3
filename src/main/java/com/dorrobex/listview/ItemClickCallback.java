/*
 * Callback contract for tapping or long-pressing a list item at a position.
 */
package com.dorrobex.listview;

import android.view.View;

public interface ItemClickCallback {

    public void onItemLongClick(View parent, int position);

    public void onItemClick(View parent, View view, int position);

}
