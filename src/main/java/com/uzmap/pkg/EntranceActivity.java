package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdavex.platform.ActivityLifecycleManager;
import com.evdavex.sdk.EasyPermission;
import com.uzmap.pkg.page.EngineStarter;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.drawable.FloatingButton;
import com.uzmap.pkg.uzcore.privacy.PrivacyDialog;
import com.uzmap.pkg.uzcore.privacy.PrivacyOverlay;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * The launcher: loads the app's configuration, starts the engine and the lifecycle tracking, and
 * opens the root window on the start page that config.xml names, under the start overlay. Pages
 * hear the activity pause and resume, and the intents that launch it ("appintent").
 */
public class EntranceActivity extends Activity {
    private WindowLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: the engine, widgetInfo and the start URL all read this configuration.
        AppConfig.load(this);
        EngineStarter.start(this);
        ActivityLifecycleManager.getInstance().init(getApplication());
        // Built after the lifecycle tracking starts, so the window host sees a tracked activity.
        rootView = new WindowLayout(this, widgetInfo());
        setContentView(rootView);
        // The root window is opened only after it is the content view.
        rootView.openWindow(WindowLayout.ROOT, AppConfig.getStartUrl(), null);
        // Shown after the root window, so it lies above the start page.
        new PrivacyOverlay(this).showOverlay(false);
        PrivacyDialog.showIfNeeded(this);
        if (rootView.getWidgetInfo().debug) {
            // A debug app syncs its pages from the dev tool whose address the user gives through
            // the floating button.
            FloatingButton debug = FloatingButton.getInstance(this);
            debug.setAppKey(true, AppConfig.getId());
            debug.setReady(true);
            debug.attach();
        }
    }

    private static UZWidgetInfo widgetInfo() {
        UZWidgetInfo info = new UZWidgetInfo();
        info.id = AppConfig.getId();
        info.name = AppConfig.getName();
        info.rootPath = AppConfig.getAppPath();
        // A missing preference compares as false without a null check.
        info.debug = "true".equals(AppConfig.getPreference("debug"));
        return info;
    }

    /** The window host that shows the app's windows. */
    public WindowLayout getWindowHost() {
        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages resume after the activity has resumed.
        rootView.onFrameStart();
    }

    @Override
    protected void onPause() {
        // Pages pause before the activity, while it is still in the foreground.
        rootView.onFrameStop();
        super.onPause();
    }

    /** A later intent (a link opening the running app) reaches the pages as "appintent". */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent now returns this intent, so pages reading it on "appintent" get the new one.
        setIntent(intent);
        ModuleManager.getInstance(this).sendNativeEvent("appintent");
    }

    @Override
    public void onBackPressed() {
        // The window host handles back first, for example closing a window; only when it declines
        // does the activity finish.
        if (!rootView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Permission answers finish the request that asked, whoever started it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request is passed on; EasyPermission matches it by its request code.
        EasyPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The return from the permission settings screen goes to the permission manager, any other
     * result to the module that started the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns true when the code was one of its own, so a result never reaches both.
        if (!EasyPermission.onActivityResult(requestCode, resultCode, data)) {
            ModuleManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The windows are released while the activity still exists.
        rootView.dispose();
        super.onDestroy();
    }
}
