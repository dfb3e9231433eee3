/*
 * Holds the content of a picker as a list of wheel columns, each a list of display values, along
 * with title, type, date-bound and unit strings. Three static factories build an instance: from a
 * style list, as year/month/day label columns, or as hour/minute columns. The factories only add
 * columns and leave every string field unset.
 */
package com.dorrobex.a.i.a.picker;

import com.dorrobex.engine.StyleMap;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PickerData {

	/**
	 * Each inner list is one wheel column, kept in the order added; it starts empty.
	 */
	private List<List<Object>> columns = new ArrayList<>();
	private String title;
	private String type;
	private String startDate;
	private String endDate;
	private String unit;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addColumn(List<Object> column) {
		columns.add(column);
	}

	public List<List<Object>> getColumns() {
		return columns;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Throws IndexOutOfBoundsException when no column has been added.
	 */
	public List<Object> getFirstColumn() {
		return columns.get(0);
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getType() {
		return type;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * A null or empty list gives an empty instance. Only the first element decides the shape: if
	 * it is a List, every element is cast to List, and a later non-list element throws
	 * ClassCastException; otherwise the whole list becomes one column. For example ["a","b"] gives
	 * one column, and [["a"],["b","c"]] gives two.
	 */
	public static PickerData parseColumns(StyleMap style, String key) {
		PickerData data = new PickerData();
		List<Object> columns = style.getList(key);
		if (columns == null || columns.size() <= 0) {
			return data;
		}
		Object firstColumn = columns.get(0); 
		if (firstColumn instanceof List) {
			for (int i = 0, l = columns.size(); i < l; i++) {
				data.addColumn((List) columns.get(i));
			}
		} else {
			data.addColumn(columns);
		}
		return data;
	}

	public static PickerData createDateRange(String fields, String start, String end) {
		if(StringUtils.isEmpty(start)) {
			start = "1900-01-01";
		}
		if(StringUtils.isEmpty(end)) {
			end = "2100-10-31";
		}
		PickerData data = new PickerData();
		// "year" gives 1 column, "month" gives 2, and any other value, null included, gives 3.
		int stop = 3;
		if(StringUtils.isEqual(fields, "year")) {
			stop = 1;
		} else if(StringUtils.isEqual(fields, "month")) {
			stop = 2;
		}
		for(int level = 0;level < stop;level ++) {
			int from, to;
			String unit = "";
			List<Object> column = new ArrayList<>();
			if(level == 0) {
				// Only the year column uses start and end: the text before the first "-" is
				// parsed, and a non-number throws NumberFormatException. With start "2020-05-01"
				// and end "2022-01-01" this yields 2020年..2022年. If the start year is above the
				// end year, the column is empty.
				from = Integer.parseInt(start.split("-")[0]);
				to = Integer.parseInt(end.split("-")[0]);
				unit = "年";
			} else {
				from = 1;
				// Months are always 1–12 and days always 1–31, whatever the year or month.
				to = level == 1 ? 12 : 31;
				unit = level == 1 ? "月" : "日";
			}
			for(int i = from;i <= to;i ++) {
				String number = i < 10? ("0" + i) : String.valueOf(i);
				column.add(number + unit);
			}
			data.addColumn(column);
		}
		return data;
	}

	public static PickerData createTimeColumns() {
		PickerData data = new PickerData();
		for(int n = 0;n < 2;n ++) {
			List<Object> column = new ArrayList<>();
			int endIndex = n == 0 ? 24 : 60;
			for(int i = 0;i < endIndex;i ++) {
				// Values 0–9 become the strings "00".."09" and the rest stay Integer objects, so
				// each column mixes the two types.
				Object number = i < 10? ("0" + i) : Integer.valueOf(i);
				column.add(number);
			}
			data.addColumn(column);
		}
		return data;
	}
}
