/*
 * Shows one or more side-by-side PickerColumn views and keeps the items list in step with what
 * each column has selected, one PickerItem per column at the same index as its child view. setData
 * rebuilds items and passes a one-column data set to setupSingle and a larger one to setupMulti.
 * Both reuse existing columns, create missing ones and keep a previous selection index while it
 * still fits the new labels. In multi-column mode a change in any column re-reads every column;
 * for "time" and "date" data it then runs refreshColumns, which joins the selection with
 * buildValue and moves it back inside the start and end bounds through fillPartialRange and
 * updateColumn. setData must run before getItems, setSelection or any column change, since items
 * is created there.
 */
package com.dorrobex.a.i.a.picker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrobex.engine.StyleMap;
import com.evdavex.common.util.DateUtils;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动选择器
 */
public class LinkedPickerLayout extends LinearLayout {

    /**
     * One entry per column, index-aligned with the child columns; replaced by a new empty list on
     * every accepted setData call and null before the first one.
     */
    private List<PickerItem> items;

    // 选择监听
    private PickerListener listener;

    // 字体大小
    private float textSize;

    // 字体颜色
    private int textColor;

    public LinkedPickerLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Turns a column's raw entries into display strings. A StyleMap entry gives its string under
     * styleKey, which setup passes as the data's title. Any other entry, or any entry when
     * styleKey is null, gives toString. For example, with styleKey "name" an entry whose name is
     * "May" yields "May", while the Integer 5 yields "5".
     */
    private List<String> resolveLabels(List<Object> columns, String styleKey){
        List<String> labels = new ArrayList<>();
        for(Object item: columns){
            if (item instanceof StyleMap && styleKey != null){
                String value = ((StyleMap) item).getString(styleKey);
                labels.add(value);
            } else {
                labels.add(item.toString());
            }
        }
        return labels;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Moves one column to a numeric value and rewrites the matching item; value must be a plain
     * decimal number because it is parsed for the index. For "date" data the month and day columns
     * get their 月 or 日 unit appended, so the text matches labels that carry the unit, which
     * buildValue strips again. For example, month "09" becomes "09月" with index 8, while a "time"
     * value "09" keeps index 9.
     */
    private void updateColumn(PickerData data, int columnIndex, String value){
        PickerColumn column = getColumn(columnIndex);
        String columnValue = value;
        if(StringUtils.isEqual("date",data.getType())){
            if(columnIndex == 1){
                columnValue = value + "月";
            } else if(columnIndex == 2){
                columnValue = value + "日";
            }
        }
        column.setSelectedValue(columnValue);
        boolean isTime = StringUtils.isEqual(data.getType(), "time");
        PickerItem item = items.get(columnIndex);
        item.setValue(columnValue);
        // time类型的值是从0开始，其他都是从1开始。这个千万不出错
        item.setIndex(isTime ? Integer.parseInt(value) : Integer.parseInt(value) - 1);
    }

    /**
     * Picks the clamp by how many parts the joined value has: exactly two, as in "2018-09" or
     * "10:30", goes to fillTwoPartRange, and any other count goes to fillThreePartRange. sep is
     * used as a split regex, and "-" and ":" match literally.
     */
    private void fillPartialRange(PickerData data, boolean isStart, String range, String sep, String value){
        if (value.split(sep).length == 2) {
            fillTwoPartRange(data, isStart, range, sep,value);
        } else {
            fillThreePartRange(data, isStart, range, sep, value);
        }
    }


    /**
     * Single-column mode keeps the previous selection index when the column already exists; an
     * old index that no longer fits the new label list falls back to the first entry.
     */
    private void setupSingle(PickerData data){
        // Labels come from the first column only, keyed by the data's title.
        List<String> labels = resolveLabels(data.getFirstColumn(), data.getTitle());
        PickerColumn pickerColumn = getColumn(0);
        int position = 0;

        // The column is created only on the first setup; later calls keep it and start from its
        // current selection.
        if (pickerColumn == null) {
            pickerColumn= createColumn();
            addColumn(pickerColumn, 0);
        } else {
            position = pickerColumn.getSelectedIndex();
        }
        // An empty list gets a single blank label so labels.get(position) below has an element.
        if (labels.size() == 0) {
            labels.add("");
        }
        if (position >= labels.size()) {
            position = 0;
        }
        pickerColumn.setItems(labels);
        pickerColumn.setSelectedIndex(position);
        PickerItem item = new PickerItem(0);
        item.setValue(labels.get(position));
        item.setIndex(position);
        if (items.size() > 0) {
            items.set(0, item);
        } else {
            items.add(0, item);
        }

        // With a listener set, each change replaces item 0 with the new value and index and passes
        // the whole items list, which in this mode holds that one item.
        pickerColumn.setOnChangeListener(new ColumnChangeListener() {
            @Override
            public void onValueChange(PickerColumn column, String value, int position) {
                if (listener != null) {
                    PickerItem newItem = new PickerItem(0);
                    newItem.setValue(value);
                    newItem.setIndex(position);
                    items.set(0, newItem);
                    listener.onSelect(items);
                }

            }
        });
    }

    private void setupMulti(PickerData data){
        List<List<Object>> columns = data.getColumns();
        int itemColumnCount = columns.size();
        int count = getColumnCount();
        // Surplus columns from an earlier, wider data set are removed from the highest index down,
        // so the lower indices stay valid while removing.
        if (count > itemColumnCount) {
            // 从后往前移除多余的列
            for (int i = count - 1; i >= itemColumnCount; i--) {
                removeColumn(i);
            }
        }

        // Both arrays are captured by every column listener created in this call and are rewritten
        // on each change.
        String[] selectedLabels = new String[itemColumnCount];
        int[] position = new int[itemColumnCount];
        for (int i = 0; i < itemColumnCount; i++) {
            List<Object> values = columns.get(i);
            // An empty column gets one blank entry so labels.get(pos) below has an element.
            if (values.size() == 0){
                values.add("");
            }
            List<String> labels = resolveLabels(values, data.getTitle());
            PickerColumn pickerColumn = getColumn(i);

            int pos = 0;
            if (pickerColumn == null) {
                pickerColumn = createColumn();
                // The tag is set only on newly created columns and holds the column's index at
                // creation.
                pickerColumn.setTag(i);
                addColumn(pickerColumn, i);
            } else {
                pos = pickerColumn.getSelectedIndex();
            }

            // A remembered index past the end of the new labels falls back to the first one; for
            // example, 30 with 28 labels becomes 0.
            if (pos >= labels.size()) {
                pos = 0;
            }

            pickerColumn.setItems(labels);
            pickerColumn.setSelectedIndex(pos);
            String selectedString = labels.get(pos);

            PickerItem item = new PickerItem(i);
            item.setValue(selectedString);
            item.setIndex(pos);
            if (items.size() > i) {
                items.set(i, item);
            } else {
                items.add(i, item);
            }
            selectedLabels[i] = selectedString;

            // Each change re-reads every column, not only the one that moved. For "time" and
            // "date" data it then clamps the whole selection to its bounds, and only after that
            // does it report, so the reported item already reflects any clamping.
            pickerColumn.setOnChangeListener(new ColumnChangeListener() {
                @Override
                public void onValueChange(PickerColumn column, String selectedValue, int selectedIndex) {
                	int columnCount = getColumnCount();
                    for (int j = 0; j < columnCount; j++) {
                    	PickerColumn col = getColumn(j);
                    	// getColumn returns null for a child that is not a PickerColumn; such
                    	// positions are skipped and keep their earlier item.
                    	if (col != null) {
	                    	String str = col.getSelectedValue();
	                    	int index = col.getSelectedIndex();
	                        selectedLabels[j] = str;
	                        position[j] = index;
	
	                        PickerItem columnItem = new PickerItem(j);
	                        columnItem.setValue(str);
	                        columnItem.setIndex(index);
	                        if (items.size() > j) {
	                            items.set(j, columnItem);
	                        } else {
	                            items.add(j, columnItem);
	                        }
                    	}
                    }

                    // 存在之间的依赖关系
					if (StringUtils.isEqual(data.getType(), "time")
							|| StringUtils.isEqual(data.getType(), "date")) {
						refreshColumns(data);
					}

                    if (listener != null) {
                        // The changed column is found by its current child position, which is also
                        // its index in items; only that one item goes to the listener.
                        int index = indexOfChild(column);
                        PickerItem changedItem = items.get(index);
                        List<PickerItem> itemList = new ArrayList<>();
                        itemList.add(changedItem);
                        listener.onSelect(itemList);
                    }
                }
            });
        }

    }

    /**
     * Clamps a year-month-day value to one bound. isStart means the bound is the start date (values
     * before it are raised to it), otherwise the end date (values after it are pulled back). Only
     * the month and day are moved; a different year is left as is.
     */
    private void fillThreePartRange(PickerData data, boolean isStart, String bound, String sep, String value) {
        //2018-09-10
        String[] valueItems = value.split(sep);
        // The bound is split with the same separator and read in the same year, month, day order
        // as the value.
        String[] rangeItems = bound.split(sep);
        String year = rangeItems[0];
        String month = rangeItems[1];
        String day = rangeItems[2];

        //年份必须相等
        if(Integer.parseInt(valueItems[0]) == Integer.parseInt(year)){
            // Same year and month: only the day is compared. For example, start 2018-09-10 with
            // value 2018-09-05 sets the day column to 10.
            if(Integer.parseInt(valueItems[1]) == Integer.parseInt(month)){
                if(isStart ? Integer.parseInt(valueItems[2]) < Integer.parseInt(day) : Integer.parseInt(valueItems[2]) > Integer.parseInt(day)){
					updateColumn(data, 2, day);
                }
            }
            // Month beyond the bound: the month column takes the bound's month, then the day is
            // checked against the full bound with the data's unit. For example, start 2018-09-10
            // and value 2018-07-05 set the month to 09, and if DateUtils.isBefore reports
            // 2018-09-05 before the bound, the day becomes 10. valueItems still holds the value
            // from before these updates.
            if(isStart ? Integer.parseInt(valueItems[1]) < Integer.parseInt(month) : Integer.parseInt(valueItems[1]) > Integer.parseInt(month)){
				updateColumn(data, 1, month);
                String dateStr = valueItems[0] + sep + month + sep + valueItems[2];
                if(isStart ? DateUtils.isBefore(dateStr, bound, data.getUnit()) : DateUtils.isAfter(dateStr, bound, data.getUnit())){
					updateColumn(data, 2, day);
                }
            }
        }
    }

    /**
     * For a "month" unit the bound loses its last "-part", so "2018-09-10" compares as
     * "2018-09".
     */
    private void fillTwoPartRange(PickerData data, boolean isStart, String bound, String sep, String value) {
        //2018-09&&2018-09
        String[] valueItems = value.split(sep);
        // Only the "month" unit trims the bound, and the cut is made at the last "-" whatever sep
        // is.
        if (StringUtils.isEqual(data.getUnit(), "month")) {
            bound = bound.substring(0, bound.lastIndexOf("-"));
        }
        String[] rangeItems = bound.split(sep);
        String year = rangeItems[0];
        String month = rangeItems[1];

        // Same first part: the whole value is compared with the bound under the data's unit. For
        // example, with start 2018-09 and value 2018-05, the second column is set to 09 when
        // DateUtils.isBefore reports the value earlier.
        if (Integer.parseInt(valueItems[0]) == Integer.parseInt(year)) {
            String type = data.getUnit();
            if(isStart ? DateUtils.isBefore(value, bound, type) : DateUtils.isAfter(value, bound, type)){
				updateColumn(data, 1, month);
            }
        }
        // First part beyond the bound: it is set to the bound's first part, then the second part
        // is checked again under the corrected first part. For example, end 2018-09 and value
        // 2019-11 set the first column to 2018, and if DateUtils.isAfter reports 2018-11 after
        // 2018-09, the second becomes 09. The same steps apply to the two ":"-separated parts of
        // "time" data.
        if (isStart ? Integer.parseInt(valueItems[0]) < Integer.parseInt(year) : Integer.parseInt(valueItems[0]) > Integer.parseInt(year)) {
            //当前年份矫正
			updateColumn(data, 0, year);
            String dateStr = year + sep + valueItems[1];
            if (isStart ? DateUtils.isBefore(dateStr, bound, data.getUnit()) : DateUtils.isAfter(dateStr, bound, data.getUnit())) {
				updateColumn(data, 1, month);
            }
        }
    }

    /**
	 * 拼接当前选中的值
	 */
	private String buildValue(PickerData data){
        // getItems returns the field itself, so this joins the live selection.
        List<PickerItem> items = getItems();
		String sep = StringUtils.isEqual("time", data.getType()) ? ":" : "-";
        StringBuilder value = new StringBuilder();
        // Items are joined in column order with ":" for "time" and "-" otherwise. For example,
        // time items "10" and "30" give "10:30", and date items "2018年", "09月", "10日" give
        // "2018-09-10".
        for (int i = 0; i < items.size(); i++) {
			// For date, the last character of each value is dropped to remove its 年/月/日 unit.
			value.append(StringUtils.isEqual("date", data.getType()) ? items.get(i).getValue().substring(0,items.get(i).getValue().length()-1) : items.get(i).getValue());
            if (i != items.size() - 1) {
                value.append(sep);
            }
        }
        return value.toString();
    }

    /**
     * The start date is applied before the end date, both working on the same joined string built
     * once at the start.
     */
    private void refreshColumns(PickerData data) {
        String source = buildValue(data);
        String startDate = data.getStartDate();
        String endDate = data.getEndDate();
		String sep = StringUtils.isEqual("time", data.getType()) ? ":" : "-";
        // Each bound is applied only when StringUtils.isEmpty reports it as non-empty; with
        // neither bound set, the columns are left as selected.
        if (!StringUtils.isEmpty(startDate)) {
            fillPartialRange(data, true, startDate, sep,source);
        }

        if (!StringUtils.isEmpty(endDate)) {
            fillPartialRange(data, false, endDate, sep,source);
        }
    }

    /**
     * Returns the field itself, not a copy, so later selection changes show up in it; it is null
     * until setData first accepts data.
     */
    public List<PickerItem> getItems() {
        return items;
    }

    // setters
	public void setTextSize(float textSize) {
        // Stored so addColumn applies it to columns created later, and pushed to the existing
        // columns now.
        this.textSize = textSize;
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            PickerColumn column = getColumn(i);
            if (column != null) {
                column.setItemTextSize(textSize);
            }
        }
	}

	/**
	 * Same pattern as setTextSize: stored for later columns and pushed to the current ones; a
	 * color of 0 counts as unset in addColumn.
	 */
	public void setTextColor(int textColor) {
        this.textColor = textColor;
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            PickerColumn column = getColumn(i);
            if (column != null) {
                column.setItemTextColor(textColor);
            }
        }
	}

    /**
     * 设置数据, 数据会被拆分到对应的Column中
     * @param data
     */
    public void setData(PickerData data) {
        // Null data or data without columns is ignored, leaving the current columns and items as
        // they were.
        if (data == null || data.getColumnCount() == 0) {
            return;
        }

        items = new ArrayList<>();

        // More than one column takes the multi-column path; the single path therefore gets exactly
        // one column.
        if (data.getColumnCount() > 1) {
            setupMulti(data);
        } else {
            setupSingle(data);
        }
    }

    public void addColumn(PickerColumn column, int index) {
        // Stored style is applied only when it has been set: a textSize above 0 and a textColor
        // other than 0.
        if (textSize > 0) {
            column.setItemTextSize(textSize);
        }
        if (textColor != 0) {
            column.setItemTextColor(textColor);
        }
    	super.addView(column, index);
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中项
     * 
     * @param position
     */
    public final void setSelection(List<Integer> position){
        // Only as many columns as there are positions are touched. Positions for absent columns
        // are skipped, and unchanged positions leave their item alone. items must already hold an
        // entry for every touched index, as setData provides.
        int count = position.size();
        for (int i = 0; i < count; i++) {
            PickerColumn column = getColumn(i);
            if (column == null) {
                continue;
            }
            int pos = position.get(i);
            if (pos != column.getSelectedIndex()) {
                column.setSelectedIndex(pos);
                PickerItem item = new PickerItem(i);
                item.setValue(column.getItemText(pos));
                item.setIndex(pos);
                items.set(i, item);
            }
        }
    }

    /**
     * 展开列表
     * @param flag
     */
    public void setExpanded(boolean flag) {
        // Only a false flag has an effect here: it collapses every column.
        if (!flag) {
            int count = getColumnCount();
            for (int i = 0; i < count; i++) {
                PickerColumn column = getColumn(i);
                if (column != null) {
                    column.collapse();
                }
            }
        }
    }

    public int getSelectedIndex() {
        // Reads the first column's current index, or returns 0 when there is no such column.
        PickerColumn column = getColumn(0);
        return column != null ? column.getCurrentIndex() : 0;
    }

    public void setItemHeight(int itemHeight) {
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            PickerColumn column = getColumn(i);
            if (column != null) {
                column.setItemHeight(itemHeight);
            }
        }
    }

    public int getColumnCount() {
        // Counts every child view, so getColumn can still return null for a child that is not a
        // PickerColumn.
        return super.getChildCount();
    }

    public PickerColumn getColumn(int index) {
        if (index < 0 || index >= getColumnCount()) {
            return null;
        }
        
        View childAt = getChildAt(index);
        if (childAt == null || !(childAt instanceof PickerColumn)) {
            return null;
        }

        return (PickerColumn)childAt;
    }

    public void removeColumn(int index) {
        super.removeViewAt(index);
    }

    private PickerColumn createColumn() {
        PickerColumn picker = new PickerColumn(getContext());
        // Zero width with weight 1 makes all columns share the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        picker.setLayoutParams(params);
        return picker;
    }
}
