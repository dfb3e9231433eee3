package com.dorrobex.listview;

/**
 * A list-view child that is shown as an item of its own (header or footer), not as a cell
 * template.
 */
public interface ListItem {
}
