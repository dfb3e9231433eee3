/*
 * Abstract receiver bound to one request through PermissionManager.setCallback. Subclasses supply
 * the activity, say whether a repeat denial should open the settings screen, and take the final
 * result in onPermission. The last result is held while the settings screen is open so
 * PermissionManager.onActivityResult can re-check it.
 */
package com.evdavex.permission;

import android.app.Activity;

import java.util.List;

public abstract class PermissionRequester {
    private final List<String> mRequestConstants;
    private PermissionResult mLastResults;

    
    /**
     * These constants are passed to PermissionUtils.buildResult in handleResult when the result is
     * built.
     */
    public PermissionRequester(List<String> requestConstants) {
        this.mRequestConstants = requestConstants;
    }
 
    public PermissionResult getLastResult() {
        return this.mLastResults;
    }

    public List<String> getRequestConstants() {
        return this.mRequestConstants;
    }



    public abstract void onPermission(int requestCode, PermissionResult result);

    

    public void setLastResult(PermissionResult results) {
        this.mLastResults = results;
    }


    public abstract Activity getActivity();
 
    public abstract boolean needPermissionSetting();
}
