/*
 * Holds a permission request's fixed settings, built once through Builder. The caller gives the
 * activity, request code and permissions, and may set a title and the need-setting flag. The
 * constructor resolves the rest: it fetches the PermissionRequester2 for the activity and takes
 * the button labels from PermissionMessages, so the values read back never change after build.
 */
package com.evdavex.permission;

import android.app.Activity;

/**
 * A request made through PermissionManager.requestPermissions: the permissions, the code the
 * result comes back with, and the rationale dialog's texts. The requester shows getTitle() as the
 * dialog's message, getMessage() on its confirm button and getSettingsTitle() on its cancel
 * button.
 */
public final class PermissionRequestOptions {
    private final PermissionRequester2 helper;
    private final int requestCode;
    private final String[] permissions;
    private final String title;
    private final String message;
    private final String settingsTitle;
    /**
     * False unless the Builder's setNeedSetting turned it on.
     */
    private final boolean needSetting;

    private PermissionRequestOptions(Builder builder) {
        this.helper = PermissionRequester2.forActivity(builder.activity);
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        // A null title, the Builder's default, falls back to PermissionMessages' rationale text.
        this.title = builder.title != null ? builder.title : PermissionMessages.getRationaleMessage();
        // Both button labels always come from PermissionMessages; the Builder has no way to set
        // them.
        this.message = PermissionMessages.getAllowLabel();
        this.settingsTitle = PermissionMessages.getCancelLabel();
        this.needSetting = builder.needSetting;
    }

    PermissionRequester2 getHelper() {
        return helper;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getSettingsTitle() {
        return settingsTitle;
    }

    public boolean isNeedSetting() {
        return needSetting;
    }

    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private String title;
        private boolean needSetting;

        public Builder(Activity activity, int requestCode, String[] permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            // The permissions array is kept as given, not copied, so getPermissions later returns
            // this same array.
            this.permissions = permissions;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNeedSetting(boolean needSetting) {
            this.needSetting = needSetting;
            return this;
        }

        public PermissionRequestOptions build() {
            return new PermissionRequestOptions(this);
        }
    }
}
