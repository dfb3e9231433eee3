/*
 * Forwards refresh and restore events from a scroll container to its script object, which is
 * looked up once in the registry by the container when this controller is constructed. Each event
 * fires only while its flag, set from outside, is true and a script object was found.
 */
package com.dorrobex.scroll;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ui.widget.refresh.ScrollContainer;

public class RefresherController {

	private ModuleContext context;
	private final ScrollContainer view;
	private boolean refreshing;
	private ScriptObject callback;
	private boolean restoring;

	public RefresherController(ModuleContext context, ScrollContainer view) {
		super();
		this.context = context;
		this.view = view;
		callback = this.context.getRegistry().getStyle(this.view);
	}

	public void refresh() {
		if (refreshing && callback != null) {
			callback.callMethod("refresherrefresh", null);
		}
	}

	public void setRefreshing(boolean refreshing) {

		this.refreshing = refreshing;
	}

	public void onRefreshIdle() {
	}

	public void setRestoring(boolean restoring) {
		this.restoring = restoring;
	}

	public void restore() {
		if (restoring && callback != null) {
			callback.callMethod("refresherrestore", null);
		}
	}

	public void onRestoreIdle() {
	}

}
