/*
 * Fixed holder for one request's title, message, settings title, request code, settings flag and
 * permission array; the constructor's first argument becomes title and needSetting becomes
 * forceSettings.
 */
package com.evdavex.permission;

public class PermissionRequestInfo {
    final String[] permissions;
    final int requestCode;
    final boolean forceSettings;
    final String settingsTitle;
    final String message;
    final String title;
    /**
     * Evaluated when each instance is built, so it follows the language in effect at that moment.
     */
    public final String applyLabel = PermissionMessages.getApplyLabel();

    public PermissionRequestInfo(String permissionsDescriptor, String message, String settingsTitle, int requestCode,
            boolean needSetting, String[] permissions) {
        this.title = permissionsDescriptor;
        this.message = message;
        this.settingsTitle = settingsTitle;
        this.requestCode = requestCode;
        this.forceSettings = needSetting;
        this.permissions = permissions;
    }
}
