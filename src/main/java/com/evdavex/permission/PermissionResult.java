package com.evdavex.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one request: a grant state per permission, and whether a repeated denial means
 * only the settings screen can still grant them.
 */
public class PermissionResult {
    /**
     * Fixed at construction, so an answer can be matched to the request that asked.
     */
    public final int requestCode;
    /**
     * The live list: PermissionUtils fills it through getItems, in the order the answer lists the
     * permissions.
     */
    private final List<Item> items = new ArrayList<>();
    private boolean settingRequired;

    public PermissionResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public static class Item {
        public final String permission;
        public boolean granted;

        public Item(String permission, boolean granted) {
            this.permission = permission;
            this.granted = granted;
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setSettingRequired(boolean settingRequired) {
        this.settingRequired = settingRequired;
    }

    /** True once the permissions were denied before, so the platform will not ask again. */
    public boolean isNeverAskAgain() {
        return settingRequired;
    }

    public List<String> getGrantedList() {
        return collect(true);
    }

    public List<String> getDeniedList() {
        return collect(false);
    }

    public List<String> getDenied() {
        return getDeniedList();
    }

    /**
     * True also when there are no items.
     */
    public boolean isAllGranted() {
        return getDeniedList().isEmpty();
    }

    public boolean isGranted() {
        return isAllGranted();
    }

    /**
     * True also when there are no items, so isAllGranted and isAllDenied can both be true.
     */
    public boolean isAllDenied() {
        return getGrantedList().isEmpty();
    }

    private List<String> collect(boolean granted) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            if (item.granted == granted) {
                names.add(item.permission);
            }
        }
        return names;
    }
}
