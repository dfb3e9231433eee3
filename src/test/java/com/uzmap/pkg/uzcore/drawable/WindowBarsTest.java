package com.uzmap.pkg.uzcore.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameGroupLayout;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WindowBarsTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void windowOpenedWithANavigationBarShowsItsTitleAndHearsItsButtons() throws Exception {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WindowLayout host = activity.getWindowHost();
        FrameWebView root = host.getFrame(WindowLayout.ROOT);
        host.invokeModuleMethod(WindowLayout.OPEN_WINDOW, root, new UZModuleContext(new JSONObject(
                "{\"name\":\"orders\",\"url\":\"orders.html\",\"title\":\"Orders\","
                        + "\"navigationBar\":{\"rightButtons\":[{\"text\":\"Add\"},{\"text\":\"Find\"}]}}"), root, 0));
        FrameWebView orders = host.getFrame("orders");
        UzModuleBridge.Bridge page = (UzModuleBridge.Bridge) shadowOf((WebView) orders.getView())
                .getJavascriptInterface(ApiScript.getApiObjectName());
        page.addEventListener("{\"arg\":{\"name\":\"navbarclick\"},\"cbId\":5}");

        View window = (View) orders.getListener();
        assertNotNull(find(window, "Orders"));
        find(window, "Find").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("_api$cb_.on(5,{\"type\":\"right\",\"index\":1},null,false);",
                shadowOf((WebView) orders.getView()).getLastEvaluatedJavascript());
    }

    @Test
    public void tabBarShowsTheFrameOfTheTabClicked() throws Exception {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WindowLayout host = activity.getWindowHost();
        FrameWebView root = host.getFrame(WindowLayout.ROOT);
        host.invokeModuleMethod(WindowLayout.OPEN_WINDOW, root, new UZModuleContext(new JSONObject(
                "{\"name\":\"main\",\"url\":\"main.html\",\"tabBar\":{\"selectedColor\":\"#FF0000\","
                        + "\"list\":[{\"text\":\"News\"},{\"text\":\"Me\"}],"
                        + "\"frames\":[{\"name\":\"news\",\"url\":\"news.html\"},{\"name\":\"me\",\"url\":\"me.html\"}]}}"),
                root, 0));
        View window = (View) host.getFrame("main").getListener();
        FrameGroupLayout group = null;
        for (int i = 0; i < ((ViewGroup) window).getChildCount(); i++) {
            if (((ViewGroup) window).getChildAt(i) instanceof FrameGroupLayout) {
                group = (FrameGroupLayout) ((ViewGroup) window).getChildAt(i);
            }
        }
        ShadowLooper.idleMainLooper();

        TextView me = find(window, "Me");
        me.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, group.getCurrentItem());
        assertEquals(0xFFFF0000, me.getCurrentTextColor());
        assertEquals("file:///android_asset/widget/me.html",
                shadowOf((WebView) group.getFrame(1).getWebView().getView()).getLastLoadedUrl());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
