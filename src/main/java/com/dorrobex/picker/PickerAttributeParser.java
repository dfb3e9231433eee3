/*
 * Applies a picker component's style attributes to a PickerView from this package. setProperty
 * walks every key in the style and sends each known key to its own parse method; unknown keys are
 * ignored. Each parse method reads its value back from the style by name. Column data goes through
 * PickerData.parseColumns, from "range" here or from "data" through parseData. getProperty answers
 * "value" from the view's dialog values and passes every other attribute to the parent class.
 */
package com.dorrobex.picker;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.a.i.a.picker.PickerData;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
	mode
	multiSelector: 多列选择器
	time: 时间选择器
	date: 日期选择器
 */

public class PickerAttributeParser extends ViewComponent<PickerView> {

    public PickerAttributeParser(ModuleContext module) {
        super(module);
    }

    private void parseMode(PickerView view, StyleMap style) {
        String mode = style.getString("mode");
        // All three of "multiSelector", "time" and "date" turn multi-value on; any other mode,
        // null included, turns it off.
        view.setMultiValue("multiSelector".equals(mode) || "time".equals(mode) || "date".equals(mode));
        if (StringUtils.isEqual("time", mode) || StringUtils.isEqual("date", mode)) {
            // The type is set only for time and date, so other modes leave the existing type as it
            // was.
            view.setType(mode);
        }
    }

    private void parseHeaderText(PickerView view, StyleMap style) {
        view.setDialogText(style.getString("header-text"));
    }

    private void parseRange(PickerView view, StyleMap style) {
        // Builds the columns anew on each call, so an earlier range or data setting is replaced.
        view.setPickerData(PickerData.parseColumns(style, "range"));
    }

    private void parseRangeKey(PickerView view, StyleMap style) {
        String key = style.getString("range-key");
        if(key != null) {
            view.setDefaultValue(key);
        }
    }

    private void parseStart(PickerView view, StyleMap style) {
        view.setStartDate(style.getString("start"));
    }

    private void parseEnd(PickerView view, StyleMap style) {
        view.setEndDate(style.getString("end"));
    }

    private void parseValue(PickerView view, StyleMap style) {
        Object value = style.getObject("value");
        List<Integer> values = new ArrayList<>();
        if (value instanceof List) {
            // Each element is cast to Integer, so a non-Integer element throws ClassCastException.
            for (Integer val : (List<Integer>) value) {
                values.add(val);
            }
        } else if (value instanceof java.lang.Integer) {
            // A single number becomes a one-element list; for example, 2 gives [2].
            values.add((Integer) value);
        } else if (value instanceof String) {
            // A string is passed to setValue in place of dialog values and leaves them unchanged.
            view.setValue((String) value);
            return;
        } else {
            // Any other type, null included, changes nothing.
            return;
        }
        view.setDialogValues(values);
    }

    private void parseFields(PickerView view, StyleMap style) {
        // Falls back to "day" when the style has no "fields" value.
        view.setUnit(style.getStringOrDefault("fields", "day"));
    }

    @Override
    public Object getProperty(PickerView view, String attr) {
        switch (attr) {
            case "value":
                return view.getDialogValues();
            default:
                return super.getProperty(view, attr);
        }
    }

    @Override
    public void setProperty(PickerView view, StyleMap style) {
        // The parse methods run in the order that keySet returns the keys.
        for (String key : style.keySet()) {
            switch (key) {
                case "mode":
                    parseMode(view, style);
                    break;
                case "header-text":
                    parseHeaderText(view, style);
                    break;
                case "start":
                    parseStart(view, style);
                    break;
                case "end":
                    parseEnd(view, style);
                    break;
                case "range":
                    parseRange(view, style);
                    break;
                case "range-key":
                    parseRangeKey(view, style);
                    break;
                case "value":
                    parseValue(view, style);
                    break;
                case "fields":
                    parseFields(view, style);
                    break;
            }
        }
    }

    /**
     * Reads the columns from the "data" entry of the given map, not from a style attribute.
     */
    public void parseData(PickerView view, StyleMap data) {
        view.setPickerData(PickerData.parseColumns(data, "data"));
    }
}
