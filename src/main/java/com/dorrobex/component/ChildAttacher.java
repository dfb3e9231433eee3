/*
 * Declares attaching a view and returning an int from refreshPosition.
 */
package com.dorrobex.component;

import android.view.View;

public interface ChildAttacher {

	int refreshPosition();

	void attachView(View view);

}
