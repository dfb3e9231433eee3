/*
 * A container that wraps a SelectSpinner and forwards selection, adapter and listener calls to it,
 * so callers can treat the container as the select control. A tap anywhere on the container opens
 * the spinner. A layout change resizes the dropdown to the container's width.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.layout.ZIndexLayout.ZIndexLayoutParams;
import com.dorrobex.component.NodeHost;

public class SelectView extends ContainerLayout implements NodeHost {
    private SelectSpinner spinner;

    public SelectView(Context context) {
        super(context);
        initSpinner(context);
    }

    private void initSpinner(Context context) {
        setPositionType(2);
        setOverflow(0);
        spinner = new SelectSpinner(context);
        // The spinner is added with zero-size layout params; the container takes the taps and
        // opens it with performClick.
        ZIndexLayoutParams params = new ZIndexLayoutParams(0, 0);
        spinner.setLayoutParams(params);
        addView(spinner);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpinner();
            }
        });
    }

    private void openSpinner() {
        spinner.performClick();
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public FormValue getNode() {
        return null;
    }

    @Override
    public void refresh() {

    }

    public void setSelection(int index, boolean animate) {
        spinner.setSelection(index, animate);
    }

    public void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return spinner.getOnItemSelectedListener();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // The dropdown follows the container's width only when the layout changed and the width is
        // positive; bounds from 10 to 310 give 300. A zero width keeps the previous dropdown
        // width.
        if (changed) {
            if (width > 0) {
                spinner.setDropDownWidth(width);
            }
        }
    }

    @Override
    public String toString() {
        return "[select]";
    }
}
