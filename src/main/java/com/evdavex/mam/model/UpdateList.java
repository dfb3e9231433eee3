package com.evdavex.mam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one update check, in the order they are installed.
 */
public class UpdateList {
    private final List<UpdateItem> items = new ArrayList<>();

    public void reset() {
        items.clear();
    }

    public void setItems(List<UpdateItem> items) {
        // Adds to the items already held, so call reset first to replace them.
        this.items.addAll(items);
    }

    public List<UpdateItem> getItems() {
        return items;
    }

    /**
     * An empty list counts as all small.
     */
    public boolean isAllSmall() {
        for (UpdateItem item : items) {
            if (!item.small) {
                return false;
            }
        }
        return true;
    }
}
