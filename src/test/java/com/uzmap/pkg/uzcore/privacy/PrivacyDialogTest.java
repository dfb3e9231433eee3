/*
 * Checks that the privacy dialog shows at start when the app's config enables consent and storage
 * has no agreement. It also checks that the page's accept call closes the dialog and records the
 * agreement, so a later launch shows no new dialog. The static config map and the storage
 * singleton are reached by reflection. The preference is removed after the test, so other tests
 * see the config as loaded.
 */
package com.uzmap.pkg.uzcore.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.evdavex.app.resource.AssetRoot;
import com.evdavex.core.AppStorage;
import com.evdavex.io.IoUtils;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzapp.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Rule
    public FreshStart freshStart = new FreshStart();

    @SuppressWarnings("unchecked")
    private static Map<String, String> preferences() throws Exception {
        AppConfig.load(org.robolectric.RuntimeEnvironment.getApplication());
        Field field = AppConfig.class.getDeclaredField("preferences");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    @After
    public void dropThePreference() throws Exception {
        // Removes the key added by the test, so the enabled-consent setting does not carry into
        // later tests in the same process.
        preferences().remove("privacyEnabled");
    }

    @Test
    public void showsAtStartUntilThePageAccepts() throws Exception {
        // An app whose config asks for consent, with an updated privacy page.
        preferences().put("privacyEnabled", "true");
        // Clears the storage singleton so it is created again for this test's application.
        Field storage = AppStorage.class.getDeclaredField("instance");
        storage.setAccessible(true);
        storage.set(null, null);

        // The first launch creates the storage and the asset root. The agreement state and
        // privacy.js are written only after this.
        Robolectric.buildActivity(EntranceActivity.class).setup();
        AppStorage.getInstance().setPrivacyAgreed(false);
        AppStorage.getInstance().setPrivacyVersion("2");
        // The privacy page's script just calls accept on the privacy interface. The final false
        // argument is passed to writeString's third parameter.
        IoUtils.writeString(new File(AssetRoot.getPath(), "privacy/privacy.js"), "privacy.accept();", false);

        // The second launch finds consent not given and shows the dialog.
        Robolectric.buildActivity(EntranceActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        // The page's script agrees, as privacy.js does through its interface.
        WebView page = findWebView(dialog);
        // The page reaches Java through the interface registered as "privacy". The method is
        // called by reflection because the bridge's class is not public here.
        Object bridge = shadowOf(page).getJavascriptInterface("privacy");
        bridge.getClass().getMethod("accept").invoke(bridge);
        // Idling lets the main-thread work that follows accept run, such as dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(AppStorage.getInstance().isPrivacyAgreed());
        Robolectric.buildActivity(EntranceActivity.class).setup();
        // Because agreement is now stored, the third launch opens no dialog, and the latest one is
        // still the dismissed instance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private static WebView findWebView(Dialog dialog) throws Exception {
        Field field = PrivacyDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(dialog);
    }
}
