/*
 * Holds one permission request: its code, the permissions to ask for, optional rationale texts
 * keyed by permission, and flags deciding whether PermissionRequester2 shows the rationale
 * overlay. A caller fills it and passes it to dispatchRequest, whose showRationale reads
 * getPermissionArray and getRationales.
 */
package com.evdavex.permission;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class PermissionRequest2 {
    private boolean alwaysShowRationale;
    /**
     * Built from permissions on the first getPermissionArray call and kept afterwards, so every
     * permission must be added before that call.
     */
    private String[] cachedPermissions;
    private final List<String> extraPermissions;
    private final List<String> permissions;
    /**
     * Hashtable rejects a null key, so addRationale with a null permission throws
     * NullPointerException; a second rationale for the same permission replaces the first.
     */
    private final Hashtable<String, RationaleItem> rationales;
    private final int requestCode;
    private boolean showSettingsHint;

    public PermissionRequest2(int requestCode) {
        this.requestCode = requestCode;
        this.permissions = new ArrayList<>();
        this.rationales = new Hashtable<>();
        this.extraPermissions = new ArrayList<>();
    }

    public void addExtraPermission(String permission) {
        this.extraPermissions.add(permission);
    }

    public void addRationale(String permission, String title, String message) {
        this.rationales.put(permission, new RationaleItem(permission, title, message));
    }

    public void addPermissions(List<String> permissions) {
        this.permissions.addAll(permissions);
    }

    public void setAlwaysShowRationale(boolean alwaysShowRationale) {
        this.alwaysShowRationale = alwaysShowRationale;
    }

    public boolean isAlwaysShowRationale() {
        return this.alwaysShowRationale;
    }

    public void addPermission(String permission) {
        this.permissions.add(permission);
    }

    public void setShowSettingsHint(boolean showSettingsHint) {
        this.showSettingsHint = showSettingsHint;
    }

    public String[] getPermissionArray() {
        return this.cachedPermissions != null ? this.cachedPermissions : (this.cachedPermissions = PermissionUtils.toArray(this.permissions));
    }

    public List<String> getPermissionList() {
        return this.permissions;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public Map<String, RationaleItem> getRationales() {
        return this.rationales;
    }

    public List<String> getExtraPermissions() {
        return this.extraPermissions;
    }

    /**
     * Either flag or a single registered rationale is enough for dispatchRequest to post the
     * overlay.
     */
    public boolean needsRationale() {
        return this.alwaysShowRationale || this.showSettingsHint || this.rationales.size() > 0;
    }
}
