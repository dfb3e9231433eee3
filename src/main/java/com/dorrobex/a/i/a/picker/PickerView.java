/*
 * A white RelativeLayout with a header row (cancel, title, confirm) placed above a
 * LinkedPickerLayout wheel that is pinned to the bottom. Most setters pass straight through to the
 * wheel or to a header text view. The selection is read back as the index of each wheel item.
 * getTotalHeight gives PickerDialog the height for its window.
 */
package com.dorrobex.a.i.a.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.style.StyleResolver;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends RelativeLayout {

	private LinkedPickerLayout wheel;
	private PickerHeader header;
	private int headerHeight;

	public PickerView(Context context) {
		super(context);

		setBackgroundColor(Color.WHITE);

		wheel = new LinkedPickerLayout(context);
		// The header is placed ABOVE this id, so the id must be set before the header's rules and
		// must be unique in this layout.
		wheel.setId(0x9F040003);
		LayoutParams wheelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wheelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		wheel.setLayoutParams(wheelParams);
		addView(wheel);

		header = new PickerHeader(context);
		header.setBackgroundColor(0xFFF7F6F6);
		// The header gets this fixed height, and getTotalHeight adds the same value, so the two
		// must stay in step.
		headerHeight = StyleResolver.pxToDpInt(45);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerParams.addRule(ABOVE, 0x9F040003);
		header.setLayoutParams(headerParams);
		addView(header);
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED width and height, so the wheel reports the full height it
	 * wants.
	 */
	public int getTotalHeight() {
		// The dialog window is sized from it: the header above the wheel at the wheel's own height.
		wheel.measure(0, 0);
		return headerHeight + wheel.getMeasuredHeight();
	}

	public void setTextColor(int color) {
		wheel.setTextColor(color);
	}

	/**
	 * Both buttons share one listener, which tells them apart by view id (0x9F040007 for cancel,
	 * 0x9F040008 for confirm); the title has no listener.
	 */
	public void setOnButtonClickListener(OnClickListener listener) {
		header.confirmView.setOnClickListener(listener);
		header.cancelView.setOnClickListener(listener);
	}

	public void setChangeListener(PickerListener listener) {
		wheel.setListener(listener);
	}

	public void setLeftText(String text) {
		header.cancelView.setText(text);
	}

	public void setData(PickerData data) {
		wheel.setData(data);
	}

	public void setCyclic(boolean cyclic) {
		// The cyclic flag is passed on as the wheel's setExpanded.
		wheel.setExpanded(cyclic);
	}

	public void clickLeft() {
		// performClick runs the shared button listener as if cancel had been tapped.
		header.cancelView.performClick();
	}

	public void setTextSize(int textSize) {
		wheel.setTextSize(textSize);
	}

	public void setTitle(String title) {
		header.titleView.setText(title);
	}

	public final void setSelectedValues(List<Integer> values) {
		wheel.setSelection(values);
	}

	public void setRightText(String text) {
		header.confirmView.setText(text);
	}

	public void setItemSpacing(int spacing) {
		// The spacing value is passed on as the wheel's item height.
		wheel.setItemHeight(spacing);
	}

	/**
	 * Returns one index per wheel item in wheel order, or null when the wheel returns no item
	 * list.
	 */
	public final List<Integer> getSelectedValues() {
		List<PickerItem> items = wheel.getItems();
		if (items != null) {
			List<Integer> list = new ArrayList<>();
			for (PickerItem item : items) {
				list.add(item.getIndex());
			}
			return list;
		}
		return null;
	}

	public List<PickerItem> getItems() {
		return wheel.getItems();
	}

	/**
	 * The two buttons wrap their text at the edges, and the title takes the rest of the width.
	 */
	private class PickerHeader extends LinearLayout {

		private TextView cancelView;
		private TextView confirmView;
		private TextView titleView;

		private PickerHeader(Context context) {
			super(context);

			setOrientation(HORIZONTAL);
			setBackgroundColor(0xFFF7F6F6);

			// 左侧按钮
			cancelView = new TextView(context);
			cancelView.setId(0x9F040007);
			cancelView.setGravity(Gravity.CENTER);
			// The same converted padding goes on all four sides of all three text views.
			int padding = StyleResolver.pxToDpInt(9);
			cancelView.setPadding(padding, padding, padding, padding);
			cancelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(cancelView);

			// 标题
			titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(padding,padding,padding,padding);
			// Width 0 with weight 1 makes the title fill whatever space the two buttons leave.
			android.widget.LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			titleParams.weight = 1;
			titleView.setLayoutParams(titleParams);
			addView(titleView);

			// 右侧按钮
			confirmView = new TextView(context);
			confirmView.setId(0x9F040008);
			confirmView.setGravity(Gravity.CENTER);
			confirmView.setPadding(padding,padding,padding,padding);
			confirmView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(confirmView);

			// Sets 16 sp for all three text views, which goes with the 45-based header height.
			setTextSizeAll(16);
			setTextColorAll(Color.BLACK);
		}

		void setTextSizeAll(float sizeInSp) {
			cancelView.setTextSize(sizeInSp);
			titleView.setTextSize(sizeInSp);
			confirmView.setTextSize(sizeInSp);
		}

		void setTextColorAll(int color) {
			cancelView.setTextColor(color);
			titleView.setTextColor(color);
			confirmView.setTextColor(color);
		}
	}
}
