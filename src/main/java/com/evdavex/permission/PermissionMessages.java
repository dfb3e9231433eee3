/*
 * Supplies the UI strings for permission prompts. Chinese is chosen when
 * UiStrings.getLowerPackageName starts with "zh", English otherwise, and the choice is
 * re-evaluated on every call. getDeniedMessage is the only text built from its input: the Chinese
 * version names the permissions through PermissionGroup.describePermissions, while the English
 * version is a fixed sentence.
 */
package com.evdavex.permission;

import com.evdavex.UiStrings;

final class PermissionMessages {

    public static final String getRationaleMessage() {
        if (isChinese()) {
            return "为保证您正常地使用此功能，需要获取您设备的相关权限，请允许。";
        } else {
            return "This app may not work correctly without the requested permissions.";
        }

    }

    public static final String getCancelLabel() {
        if (isChinese()) {
            return "取消";
        } else {
            return "Cancel";
        }
    }

    public static final String getSettingsLabel() {
        if (isChinese()) {
            return "去打开";
        } else {
            return "Settings";
        }
    }

    public static final String getAllowLabel() {
        if (isChinese()) {
            return "去允许";
        } else {
            return "Allows";
        }
    }


    public static final String getApplyLabel() {
        if (isChinese()) {
            return "权限申请";
        } else {
            return "Apply";
        }
    }
    
    public static final String getStatementsLabel() {
        if (isChinese()) {
            return "权限使用说明";
        } else {
            // The leading space matters to callers that append this text after other words.
            return " statements";
        }
    }

    public static final String getPermissionsLabel() {
        if (isChinese()) {
            return "权限";
        } else {
            // PermissionManager.getRationale passes this label to PermissionUtils.buildRationale,
            // so the leading space separates it from the preceding text.
            return " perms";
        }
    }


    public static String getDeniedMessage(String... permissions) {
        if (isChinese()) {
            // The English branch below ignores the permissions argument entirely.
            return "未取得您的" + PermissionGroup.describePermissions(permissions) + "使用权限，此功能无法使用。请前往应用权限设置打开权限。";
        } else {
            return "This app may not work correctly without the requested permissions. \nOpen the app settings screen to modify app permissions.";
        }
    }

    /**
     * startsWith is case-sensitive, so the check depends on the lowercased value the getter
     * returns.
     */
    public static boolean isChinese() {
        return UiStrings.getLowerPackageName().startsWith("zh");
    }
}
