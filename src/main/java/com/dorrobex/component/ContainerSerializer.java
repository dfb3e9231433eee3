/*
 * Keeps a container together with an explicit list of child views and turns their attribute
 * bindings into one string. serialize reads the view id and bindings that ViewBuilder holds for
 * the container and for each listed child, writes each pair into a ScriptError through
 * writeAttributes, and caches the result. applyStateToAll and setPropertyValue push a position
 * index to the same views through ViewBuilder.
 */
package com.dorrobex.component;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptError;
import com.dorrobex.core.util.ViewTraversal;
import com.dorrobex.ui.AttributeBindings;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.container.ContainerLayout;
import com.evdavex.common.lang.DecodeException;

import java.util.ArrayList;
import java.util.List;

public class ContainerSerializer extends ContainerLayout implements ModelAware {

	/**
	 * Holds only views passed to addChild; nested views are not added on their own.
	 */
	private List<View> children = new ArrayList<>(12);

	private StyleMap model;

	/**
	 * Set by the first serialize call and never cleared, so later changes to children or bindings
	 * do not show in the returned string.
	 */
	private String cachedString;

	public ContainerSerializer(ModuleContext context) {
		super(context);
	}

	/**
	 * An attribute whose put throws DecodeException is printed and skipped; the others still go
	 * into the detail stored under viewId.
	 */
	private void writeAttributes(String viewId, AttributeBindings attrs, ScriptError error) {
		ScriptError.ErrorDetail detail = new ScriptError.ErrorDetail();
		for (String name : attrs.keySet()) {
			String value = attrs.get(name);
			try {
				detail.put(name, value);
			} catch (DecodeException e) {
				e.printStackTrace();
			}
		}
		error.put(viewId, detail);
	}

	/**
	 * Compares View ids with the id string's hashCode, checking this container first and then only
	 * the registered children; returns null when none match.
	 */
	public final View findChildById(String id) {
		int viewId = id.hashCode();
		if (getId() == viewId) {
			return this;
		}
		for (View view : children) {
			if (view.getId() == viewId) {
				return view;
			}
		}
		return null;
	}

	public StyleMap getType() {
		return model;
	}

	/**
	 * With no registered children the index goes to the views ViewTraversal visits from this
	 * container; otherwise it goes to this container and each listed child.
	 */
	public final void applyStateToAll(final int index) {
		if (children.size() == 0) {
			ViewTraversal.traverse(this, new ViewTraversal.Visitor<View>(View.class) {
				@Override
				public void visit(View child) {
					ViewBuilder.setViewIndex(child, index);
				}
			});
		} else {
			ViewBuilder.setViewIndex(this, index);
			for (View child : children) {
				ViewBuilder.setViewIndex(child, index);
			}
		}
	}

	public void setPropertyValue(int position, Object value) {
		ViewBuilder.bindData(getHost(), this, value, position);
		applyStateToAll(position);
	}

	public final void addChild(View view) {
		children.add(view);
	}

	@Override
	public void setModel(StyleMap model) {
		this.model = model;
	}

	public View buildView() {
		return ViewBuilder.createTree(getHost(), null, getType());
	}

	public final String serialize() {
		if (cachedString != null) {
			return cachedString;
		}
		ScriptError error = new ScriptError();

		String viewId = ViewBuilder.getViewId(this);
		if (viewId != null) {
			AttributeBindings attrs = ViewBuilder.getBindings(this);
			if (attrs != null) {
				writeAttributes(viewId, attrs, error);
			}
		}

		for (View view : children) {
			viewId = ViewBuilder.getViewId(view);
			if (viewId == null) {
				continue;
			}
			AttributeBindings attrs = ViewBuilder.getBindings(view);
			if (attrs == null) {
				continue;
			}
			writeAttributes(viewId, attrs, error);
		}
		cachedString = error.toString();
		return cachedString;
	}

}
