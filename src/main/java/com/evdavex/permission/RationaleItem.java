/*
 * Immutable rationale entry: the key identifies a permission's card, and isIncomplete reports
 * whether any of the three fields is null.
 */
package com.evdavex.permission;

public class RationaleItem {
    public final String key;
    public final String message;
    public final String title;

    public RationaleItem(String key, String title, String message) {
        this.title = title;
        this.message = message;
        this.key = key;
    }

    public boolean isIncomplete() {
        return this.title == null || this.message == null || this.key == null;
    }
}
