/*
 * Shows a full-screen privacy consent page in a web view over an activity until the page's script
 * reports agreement. showIfNeeded checks the config flag and the stored agreement, picks a page
 * path, and creates and shows the dialog only when that page exists. The shown dialog is kept in a
 * static field. When the page calls privacy.accept(), the call is posted to the main thread, where
 * agreement is persisted and the stored dialog is dismissed. Dismissal then destroys the web view.
 * The dialog cannot be cancelled, and the back key goes to the web view's history.
 */
package com.uzmap.pkg.uzcore.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.evdavex.app.resource.AssetRoot;
import com.evdavex.base.device.DeviceUtils;
import com.evdavex.core.AppStorage;
import com.evdavex.core.MainThread;
import com.evdavex.io.IoUtils;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.openapi.SuperWebview;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.config.RuntimeConfig;

public class PrivacyDialog extends Dialog implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    /**
     * The dialog currently on screen, set by showIfNeeded and cleared by accept. It is static so
     * the JavaScript callback can reach it without holding a reference.
     */
    private static PrivacyDialog instance;

    /**
     * True when the dialog is not needed: either the privacy feature is off in
     * the runtime config or the user has already agreed.
     */
    public static boolean canSkipPrivacy() {
        final RuntimeConfig config = AppRuntime.getInstance().getConfig();
        final AppStorage settings = AppStorage.getInstance();
        final boolean isPrivacyEnabled = config.privacyEnabled;
        final boolean isPrivacyAgreed = settings.isPrivacyAgreed();
        return !isPrivacyEnabled || isPrivacyAgreed;
    }

    /**
     * Returns true when the caller can go on at once, because no consent is needed or there is no
     * page to show. Returns false when the dialog has been shown and the caller must wait for
     * accept.
     */
    public static boolean showIfNeeded(Activity context) {
        if (canSkipPrivacy()) {
            return true;
        }
        String privacyPath;
        // A stored privacy version selects the page under the asset root. With no version, the
        // page bundled in the APK assets is used.
        if (!StringUtils.isEmpty(AppStorage.getInstance().getPrivacyVersion())) {
            privacyPath = AssetRoot.getPath() + "/privacy/privacy.js";
        } else {
            privacyPath = "file:///android_asset/widget/pages/privacy/privacy.js";
        }
        // If the page file is missing, consent is not asked and the caller proceeds as if skipped.
        // Agreement is not stored in this case, so the check repeats on the next call.
        if (!IoUtils.exists(privacyPath)) {
            return true;
        }
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.loadUrl(privacyPath);
        dialog.show();
        instance = dialog;
        return false;
    }

    /**
     * Agreement is persisted before the dismiss, so canSkipPrivacy returns true afterwards even
     * when no dialog is stored. Copying the field to a local keeps the null check and the dismiss
     * on the same object.
     */
    public static void accept() {
        AppStorage.getInstance().setPrivacyAgreed(true);
        PrivacyDialog instance_local = instance;
        if (instance_local != null) {
            instance_local.dismiss();
            instance = null;
        }
    }

    private SuperWebview webView;

    private PrivacyDialog(Context ctx) {
                super(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);

        // Back and outside touches cannot close the dialog; it is closed by accept.
        setCancelable(false);
        
        webView = new SuperWebview(ctx, null);
        webView.setAcceptClient(false);
        // The privacy page's script agrees through privacy.accept().
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void accept() {
                // The bridge method is called off the main thread, so the dismiss is posted to the
                // main thread, where dialog and view work must run.
                MainThread.post(PrivacyDialog::accept);
            }
        }, "privacy");
        applyWindowStyle();
    }

        /**
         * Makes the window transparent, undimmed, edge to edge and sized to fill the screen, so
         * the web page draws the whole consent UI.
         */
        private void applyWindowStyle() {
        Window win = getWindow();
        if (win == null) return;
        
        win.setDimAmount(0);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        
                View decorView = win.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM;
        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        // This runs before setAttributes, so the notch settings go into the params that are
        // committed.
        DeviceUtils.applyNotchMode(params);
        win.setAttributes(params);
    }

    public final void loadUrl(String url) {
        webView.start(url);
    }

    @Override
    public void onBackPressed() {
        // Back navigates the web view's history instead of closing the dialog.
        webView.windowBack();
    }

        @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view built in the constructor becomes the whole content and fills the window.
        setContentView(webView, params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setShowing(false);
        // The web view is released once the dialog is gone. Each showIfNeeded call builds a new
        // dialog, so this one is not shown again.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

        @Override
    public void onShow(DialogInterface dialog) {
        setShowing(true);
    }

    private void setShowing(boolean showing) {}

}
