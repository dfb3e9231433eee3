/*
 * Builds a PickerView and its PickerDialog the first time showPicker runs, then forwards button
 * clicks and wheel changes to one OnValuesChangedListener. Title, button texts, item spacing and
 * the cyclic flag are read only during that first build. A selection set before the dialog exists
 * is kept in pendingSelection and applied at the end of the build. setData uses pickerView
 * directly, so it needs showPicker to have run first.
 */
package com.dorrobex.a.i.a.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.evdavex.UiStrings;

import java.util.List;

public class PickerManager {

	private List<Integer> pendingSelection;
	private PickerDialog dialog = null;
	private PickerView pickerView;

	private boolean cyclic = false;
	private String confirmText = UiStrings.finish;
	private String cancelText = UiStrings.cancel;
	private String title = "";
	private int itemSpacing = 50;
	private OnValuesChangedListener listener;

	private void dispatchChange(int eventId, List<PickerItem> items) {
		if (listener != null) {
			listener.onValuesChanged(eventId, items);
		}
	}

	public final List<Integer> getSelectedValues() {
		// Returns null until showPicker has built the dialog.
		if (dialog == null) {
			return null;
		}
		return pickerView.getSelectedValues();
	}

	public void showPicker(Context context, final PickerData data) {
		// After the first call, this only replaces the data when it is non-null, and the new
		// context is ignored.
		if (pickerView != null) {
			if (data != null) {
				setData(data);
			}
			return;
		}
		final PickerManager picker = this;
		pickerView = new PickerView(context);
		pickerView.setTitle(!TextUtils.isEmpty(title) ? title : "");
		pickerView.setLeftText(!TextUtils.isEmpty(cancelText) ? cancelText : "");
		pickerView.setRightText(!TextUtils.isEmpty(confirmText) ? confirmText : "");
		pickerView.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the picker first, then reports the clicked view's id (the cancel or
				// confirm id set in PickerView) with the current items.
				hide();
				int id = view.getId();
				dispatchChange(id, picker.pickerView.getItems());
			}
		});
		if (data != null) {
			pickerView.setData(data);
		}
		pickerView.setTextColor(Color.BLACK);
		pickerView.setTextSize(18);
		pickerView.setItemSpacing(itemSpacing);
		pickerView.setCyclic(cyclic);
		pickerView.setChangeListener(new PickerListener() {
			@Override
			public void onSelect(List<PickerItem> items) {
				// Wheel changes use a fixed event id that differs from both button ids, so one
				// listener can tell them apart.
				dispatchChange(0x9F040009, items);
			}
		});
		if (dialog == null) {
			dialog = new PickerDialog(context);
			dialog.setContentView(pickerView);
		} else {
			dialog.dismiss();
			dialog.setContentView(pickerView);
		}
		if (pendingSelection != null) {
			setSelectedValues(pendingSelection);
			pendingSelection = null;
		}
	}

	public void setData(PickerData data) {
		pickerView.setData(data);
		if (dialog != null) {
			dialog.resizeWindow();
		}
	}

	public void setListener(OnValuesChangedListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final void setSelectedValues(List<Integer> values) {
		if (dialog == null) {
			// A later call made before the dialog exists replaces any earlier pending list.
			pendingSelection = values;
			return;
		}
		pickerView.setSelectedValues(values);
	}

	public void show() {
		if (dialog == null) {
			return;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog == null) {
			return;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public interface OnValuesChangedListener {
		void onValuesChanged(int eventId, List<PickerItem> items);
	}
}
