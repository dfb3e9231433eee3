/*
 * Receives a child's new left and top and reports width and height.
 */
package com.dorrobex.component;

import android.view.View;

public interface LayoutListener {

	void onChildPositioned(View child, int left, int top);

	int getHeight();

	int getWidth();
}
