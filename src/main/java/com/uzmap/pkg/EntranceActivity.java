package com.uzmap.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evdavex.platform.ActivityLifecycleManager;
import com.uzmap.pkg.page.EngineStarter;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.privacy.PrivacyDialog;

/**
 * The launcher: loads the app's configuration, starts the engine and the lifecycle tracking, and
 * holds the root window.
 */
public class EntranceActivity extends Activity {
    private FrameLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.load(this);
        EngineStarter.start(this);
        ActivityLifecycleManager.getInstance().init(getApplication());
        rootView = new FrameLayout(this);
        setContentView(rootView);
        PrivacyDialog.showIfNeeded(this);
    }
}
