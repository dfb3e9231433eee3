/*
 * Opens a QR scanner activity loaded by class name through reflection and feeds its result into a
 * DebugDialog as a server address. startScan checks camera permission and starts the activity
 * through ModuleManager with a result callback. parseServerAddress reads the JSON text that comes
 * back.
 */
package com.uzmap.pkg.debug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evdavex.io.ReflectUtils;
import com.evdavex.permission.PermissionManager;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.external.RequestCodes;
import com.uzmap.pkg.uzcore.external.Notices;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerLauncher {

    /**
     * Assigned once when the class loads, so every scan uses the same request code.
     */
    static final int requestCode = RequestCodes.next();

    static void startScan(final Activity context, final DebugDialog dialog) {
        try {
            boolean hasPermission = PermissionManager.hasCameraPermission(context);
            // Without camera permission, a notice asks the user to grant it in system settings and
            // no activity starts.
            if (!hasPermission) {
                Notices.show("无相机权限，请在系统设置中为本应用开启权限后重试");
                return;
            }
            final ModuleManager moduleManager = ModuleManager.getInstance(context);
            // When ModuleManager returns null, nothing starts and no notice is shown.
            if (moduleManager != null) {
                Intent intent = new Intent(context, ReflectUtils.loadClass("com.dorrobex.loader.zxing.CaptureActivity"));
                moduleManager.startActivityForResult(new ActivityResult() {

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A result without data is ignored. resultCode is not checked, so any
                        // returned data is parsed.
                        if (data == null) {
                            return;
                        }
                        parseServerAddress(data.getStringExtra("result"), dialog);
                    }

                }, intent, requestCode, true);
            }
        } catch (Exception e) {
            // Any exception, including failure to load the scanner class by name, ends in a
            // scanner-not-found notice.
            Notices.show("未找到扫描组件");
        }
    }

    /**
     * Expects JSON such as {"ips":["A","B"],"port":"P"} and then calls applyAddress("A", "P").
     * Only the first ip is used, and a missing or empty ips array passes null. A missing port
     * passes the empty string, and text that is not JSON leaves the dialog untouched.
     */
    private static void parseServerAddress(final String result, final DebugDialog dialog) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.optJSONArray("ips");
            String ip = null;
            if (array != null && array.length() > 0) {
                ip = array.getString(0);
            }
            dialog.applyAddress(ip, jsonObject.optString("port"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
