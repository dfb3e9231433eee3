/*
 * A tappable container that opens a picker dialog and reports the user's choice back to a script
 * listener. The "time" and "date" types build their own column data and preselected indices from
 * value, startDate, endDate and unit. Each of those setters rebuilds the data, so the most recent
 * call determines the result. Other types rely on data passed in through setPickerData.
 * onPickerResult turns each dialog status into a "cancel", "change" or "columnchange" call on the
 * listener fetched when the dialog was opened.
 */
package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.component.NodeHost;
import com.dorrobex.a.i.a.picker.PickerData;
import com.dorrobex.a.i.a.picker.PickerItem;
import com.dorrobex.a.i.a.picker.PickerManager;
import com.evdavex.common.util.DateUtils;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends ContainerLayout implements NodeHost {
    public String type = "selector";
    private PickerData pickerData;
    private PickerManager dialog;
    private String startDate = "";
    private String endDate = "";
    private String value = "";
    private String unit = "day";
    /**
     * Set by the date and time builders; it decides the shape of the value in a confirmed
     * "change".
     */
    private boolean multiValue;
    private String defaultValue;
    private ModuleContext context;
    private ScriptObject changeListener;

    public PickerView(ModuleContext context) {
        super(context.getContext());
        this.context = context;
        initListeners(context);
    }

    /**
     * Joins item values with ":" for time and "-" otherwise, first dropping the last character of
     * each value for date. Time values "09" and "30" give "09:30"; date values "ab" and "cd" give
     * "a-c".
     */
    private String formatItems(List<PickerItem> items, String type) {
        String separator = StringUtils.isEqual("time", type) ? ":" : "-";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getValue();
            if (StringUtils.isEqual("date", type)) {
                text = text.substring(0, text.length() - 1);
            }
            int last = items.size() - 1;
            builder.append(text);
            if (i != last) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    private void onPickerResult(int status, List<PickerItem> items) {
        // The listener is only fetched in showDialog, so results that arrive before the dialog was
        // first opened are dropped.
        if (changeListener == null) {
            return;
        }
        // cancelled
        if (-1627127801 == status) {
            changeListener.callNoArgs("cancel");
            return;
        }
        // confirmed
        if (-1627127800 == status) {
            if (items == null || items.isEmpty()) {
                return;
            }
            Object value;
            // A single column sends the first item's index. Multi-column time and date send the
            // joined text, and any other multi-column picker sends the list of indices.
            if (!multiValue) {
                value = items.get(0).getIndex();
            } else if (StringUtils.isEqual(pickerData.getType(), "time") ||
                    StringUtils.isEqual(pickerData.getType(), "date")) {
                value = formatItems(items, pickerData.getType());
            } else {
                ArrayList<Integer> selected = new ArrayList<>();
                for (PickerItem item : items) {
                    selected.add(item.getIndex());
                }
                value = selected;
            }
            EventParams params = new EventParams();
            params.put("value", value);
            changeListener.callMethod("change", params);
            return;
        }
        // Any status other than the two above is handled as a column change, reporting the first
        // item's index and column.
        PickerItem item = items.get(0);
        EventParams params = new EventParams();
        params.put("value", item.getIndex());
        params.put("column", item.getColumn());
        changeListener.callMethod("columnchange", params);
    }

    private void initListeners(ModuleContext context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        dialog = new PickerManager();
        dialog.setListener(new PickerManager.OnValuesChangedListener() {
            @Override
            public void onValuesChanged(int position, List<PickerItem> items) {
                onPickerResult(position, items);
            }
        });
    }

    private void showDialog() {
        // Re-read on every open, so a registration that changed between openings is picked up.
        changeListener = context.getRegistry().getStyle(this);
        dialog.showPicker(getContext(), pickerData);
        dialog.show();
    }

    private void initDateValues() {
        // An empty value falls back to the current date. It is split on "-" into year, month and
        // day, and a part that is missing or not a number throws.
        if (StringUtils.isEmpty(value)) {
            value = DateUtils.formatDate(System.currentTimeMillis());
        }
        List<Integer> selectedValue = new ArrayList<>();
        String[] parts = value.split("-");
        // Indices are offsets. The year counts from startDate's year, or from 1900 with no start
        // date, and month and day become zero-based. With value "2021-03-15" and startDate
        // "2000-01-01": unit "day" selects [21, 2, 14], "month" selects [21, 2], and "year"
        // selects only [21] in single-value mode.
        int minYear = 1900;
        if (!StringUtils.isEmpty(startDate)) {
            minYear = Integer.parseInt(startDate.split("-")[0]);
        }
        int year = Integer.parseInt(parts[0]) - minYear;
        selectedValue.add(year);
        if (StringUtils.isEqual(unit, "year")) {
            setMultiValue(false);
        } else {
            setMultiValue(true);
            int month = Integer.parseInt(parts[1]) - 1;
            selectedValue.add(month);
            if (StringUtils.isEqual(unit, "day")) {
                int day = Integer.parseInt(parts[2]) - 1;
                selectedValue.add(day);
            }
        }
        // The selection goes to the dialog first; then pickerData is replaced by a freshly built
        // date range carrying the current type, unit and bounds.
        setDialogValues(selectedValue);
        pickerData = PickerData.createDateRange(unit, startDate, endDate);
        pickerData.setType(type);
        pickerData.setUnit(unit);
        pickerData.setStartDate(startDate);
        pickerData.setEndDate(endDate);
    }

    private void initTimeValues() {
        if (StringUtils.isEmpty(value)) {
            // An empty value falls back to the current time. Hour and minute are used directly as
            // column indices, so "14:05" selects [14, 5]; time pickers are always multi-value.
            value = DateUtils.formatTime();
        }
        List<Integer> selectedValue = new ArrayList<>();
        String[] parts = value.split(":");
        int hour = Integer.parseInt(parts[0]);
        selectedValue.add(hour);
        int minute = Integer.parseInt(parts[1]);
        selectedValue.add(minute);
        setMultiValue(true);
        setDialogValues(selectedValue);
        pickerData = PickerData.createTimeColumns();
        pickerData.setType(type);
        pickerData.setStartDate(startDate);
        pickerData.setEndDate(endDate);
    }

    @Override
    public int getType() {
        return 4;
    }

    public void setPickerData(PickerData data) {
        this.pickerData = data;
        // pickerData may be null here, so the title is only set when data is present.
        if (defaultValue != null && pickerData != null) {
            pickerData.setTitle(defaultValue);
        }
        // Data is pushed into the dialog at once only while it is showing; otherwise showDialog
        // passes pickerData when it next opens.
        if (this.pickerData != null && dialog.isShowing()) {
            dialog.setData(this.pickerData);
        }
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        // Kept in defaultValue so a later setPickerData can apply it as the title; applied at once
        // when data already exists.
        if (pickerData != null) {
            pickerData.setTitle(defaultValue);
        }

    }

    public void setDialogValues(List<Integer> values) {
        dialog.setSelectedValues(values);
    }

    public void setMultiValue(boolean isMulti) {
        this.multiValue = isMulti;
    }

    @Override
    public FormValue getNode() {
        return null;
    }

    public void setType(String type) {
        this.type = type;
        // Only "time" and "date" build data here; any other type keeps the current pickerData.
        if (StringUtils.isEqual(type, "time")) {
            initTimeValues();
        } else if (StringUtils.isEqual(type, "date")) {
            initDateValues();
        }
    }

    @Override
    public void refresh() {

    }

    public void setDialogText(String text) {
        dialog.setTitle(text);
    }

    public List<Integer> getDialogValues() {
        return dialog.getSelectedValues();
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
        // Changing a bound rebuilds the data at once; for "time" the bounds are only copied onto
        // the new data.
        if (StringUtils.isEqual(type, "time")) {
            initTimeValues();
        } else if (StringUtils.isEqual(type, "date")) {
            initDateValues();
        }
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
        if (StringUtils.isEqual(type, "time")) {
            initTimeValues();
        } else if (StringUtils.isEqual(type, "date")) {
            initDateValues();
        }
    }

    public void setValue(String value) {
        this.value = value;
        if (StringUtils.isEqual(type, "time")) {
            initTimeValues();
        } else if (StringUtils.isEqual(type, "date")) {
            initDateValues();
        }
    }

    /**
     * This rebuilds date data only for type "date", which also sets multiValue.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        if (StringUtils.isEqual(type, "date")) {
            initDateValues();
        }
    }

    @Override
    public String toString() {
        return "[picker]";
    }
}
