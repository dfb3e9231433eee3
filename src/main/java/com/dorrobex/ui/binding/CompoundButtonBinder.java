/*
 * Applies a StyleMap's checked, icon, selectedIcon, color and value entries to a CompoundButton.
 * setAttributes walks every key, and bindProperty sends the five known names to their binders and
 * ignores the rest. Icons load asynchronously through the host's image loader and replace one
 * state's drawable in the view's background, which must be a MutableStateListDrawable; with any
 * other background, icon and color updates do nothing.
 */
package com.dorrobex.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.dorrobex.drawable.shape.CheckMarkDrawable;
import com.dorrobex.drawable.shape.MutableStateListDrawable;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.component.NodeHost;
import com.torlalia.jeeplus.onelogistics.R;
import com.evdavex.image.DecodeOptions;
import com.evdavex.io.StringUtils;
import com.evdavex.common.lang.BooleanUtils;

public class CompoundButtonBinder<T extends CompoundButton> extends ViewComponent<T> {

	public CompoundButtonBinder(ModuleContext context) {
		super(context);
	}

	/**
	 * Runs from the image loader callback; the background becomes whatever replaceStateDrawable
	 * returns.
	 */
	private void applyIconState(T view, int state, Drawable drawable) {
		MutableStateListDrawable backgroundDrawable = getIconBackground(view);
		if (backgroundDrawable != null) {
			view.setBackground(backgroundDrawable.replaceStateDrawable(state, drawable));
		}
	}

	private void loadIcon(final T view, final int state, String url) {
		DecodeOptions options = DecodeOptions.of(url);
		getHost().getImageLoader().load(options, new ImageLoader.DrawableCallback() {
			@Override
			public void onDrawableReady(Drawable drawable) {
				applyIconState(view, state, drawable);
			}

			@Override
			public void onDrawableFailed(Drawable drawable) {
				// A failed icon leaves the state's current drawable.
			}
		});
	}

	/**
	 * Returns null when the background is of any other type.
	 */
	private MutableStateListDrawable getIconBackground(View view) {
		Drawable background = view.getBackground();
		return background instanceof MutableStateListDrawable ? (MutableStateListDrawable) background : null;
	}

	private void bindChecked(T view, StyleMap model) {
		// The last bound value is kept as a view tag, so setChecked runs only when no tag exists
		// yet or the new value differs from it.
		Boolean checked = BooleanUtils.toBoolean(model.getOptionalString("checked"));
		Boolean tagValue = (Boolean) view.getTag(R.color.notification_material_background_media_default_color);
		if (tagValue == null || tagValue.booleanValue() != checked.booleanValue()) {
			view.setChecked(checked);
			view.setTag(R.color.notification_material_background_media_default_color, checked);
		}
	}

	private void bindColor(T view, StyleMap model) {
		String colorString = model.getString("color");
		int color;

		// An unparsable color is printed and the method returns without touching any drawable.
		try {
			color = ColorUtil.parseColor(colorString);
		} catch (CssParseException e) {
			e.printStackTrace();
			return;
		}

		MutableStateListDrawable backgroundDrawable = getIconBackground(view);
		if (backgroundDrawable == null) {
			return;
		}
		// Only the checked-state drawable is colored, and only when it is a CheckMarkDrawable.
		Drawable icon = backgroundDrawable.getStateDrawable(android.R.attr.state_checked);
		if (icon != null && icon instanceof CheckMarkDrawable) {
			boolean fillInside = false;
			// A NodeHost of type 1 gets the mark's color set; any other view gets the mark's
			// background color set.
			if (view instanceof NodeHost) {
				if (1 == ((NodeHost) view).getType()) {
					fillInside = true;
				}
			}
			CheckMarkDrawable checkMark = (CheckMarkDrawable) icon;
			if (fillInside) {
				checkMark.setColor(color);
			} else {
				checkMark.setBackgroundColor(color);
			}
		}
	}

	private void bindIcon(T view, StyleMap model) {
		String url = model.getString("icon");
		if (url != null) {
			// A negative state attribute selects the unchecked state in Android state lists, so
			// this icon shows while the button is not checked.
			loadIcon(view, -android.R.attr.state_checked, url);
		}
	}

	private void bindSelectedIcon(T view, StyleMap model) {
		String url = model.getString("selectedIcon");
		if (url != null) {
			loadIcon(view, android.R.attr.state_checked, url);
		}
	}

	private void bindValue(T view, StyleMap model) {
		String value = model.getString("value");
		// Null or empty values are stored as an empty string tag.
		if (StringUtils.isEmpty(value)) {
			value = "";
		}
		view.setTag(R.color.notification_icon_bg_color, value);
	}

	@Override
	public Object getProperty(T view, String name) {
		// Reads the live checked state, not the tag that bindChecked keeps.
		if ("checked".equals(name)) {
			return view.isChecked();
		}
		return super.getProperty(view, name);
	}

	@Override
	public void setAttributes(T view, StyleMap model) {
		for (String name : model.keySet()) {
			bindProperty(name, model, view);
		}
	}

	public void bindProperty(String name, StyleMap model, T view) {
		switch (name) {
			case "checked":
				bindChecked(view, model);
				break;
			case "selectedIcon":
				bindSelectedIcon(view, model);
				break;
			case "icon":
				bindIcon(view, model);
				break;
			case "color":
				bindColor(view, model);
				break;
			case "value":
				bindValue(view, model);
				break;
		}
	}
}
