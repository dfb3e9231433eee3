package com.uzmap.pkg;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void startStartsTheEngineWithTheShippedConfig() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        assertNotNull(AppContext.getContext());
        assertNotNull(AppContext.getInstance().getHandler());
        assertTrue(AppConfig.isLoaded());
        assertEquals("file:///android_asset/widget/index.html", AppConfig.getStartUrl());
        assertTrue(AppContext.isDebug());
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void startOverlayCoversTheWindowsUntilItsTimeout() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());

        // An entry with no validator to pass it is refused and cleared; the timeout still ends the overlay.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).getChildAt(0);
        input.setText("A-17");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", input.getText().toString());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof WindowLayout);
    }

    @Test
    public void pagesHearTheActivityPauseAndResume() {
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        ShadowWebView page = rootPage(controller.get());
        bridge(page).addEventListener("{\"arg\":{\"name\":\"pause\"},\"cbId\":1}");
        bridge(page).addEventListener("{\"arg\":{\"name\":\"resume\"},\"cbId\":2}");

        controller.pause();
        assertEquals("_api$cb_.on(1,null,null,false);", page.getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("_api$cb_.on(2,null,null,false);", page.getLastEvaluatedJavascript());
    }

    @Test
    public void theLaunchIntentAndLaterOnesReachThePageAsAppintent() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("onelogistics://waybill?id=WB-77")).putExtra("from", "sms");
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class, link).setup();
        ShadowWebView page = rootPage(controller.get());

        bridge(page).addEventListener("{\"arg\":{\"name\":\"appintent\"},\"cbId\":5}");
        assertEquals("_api$cb_.on(5,{\"data\":\"onelogistics:\\/\\/waybill?id=WB-77\",\"extras\":{\"from\":\"sms\"}},null,false);",
                page.getLastEvaluatedJavascript());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("onelogistics://waybill?id=WB-78")));
        assertEquals("_api$cb_.on(5,{\"data\":\"onelogistics:\\/\\/waybill?id=WB-78\"},null,false);",
                page.getLastEvaluatedJavascript());
    }

    private static ShadowWebView rootPage(EntranceActivity activity) {
        return shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT).getView());
    }

    private static UzModuleBridge.Bridge bridge(ShadowWebView page) {
        return (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
    }
}
