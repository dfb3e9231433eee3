/*
 * Opens a window with a title and two right-hand navigation-bar buttons through the root frame's
 * bridge. It registers a navbarclick listener on the new frame, clicks the second button and
 * checks the callback script sent to that frame's WebView. The bridge helper gets the frame's
 * object exposed to script under ApiScript's API name.
 */
package com.uzmap.pkg.uzcore.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.FrameGroupTest;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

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
    public void windowOpenedWithANavigationBarShowsItsTitleAndHearsItsButtons() {
        WindowLayout host = Robolectric.buildActivity(EntranceActivity.class).setup().get().getWindowHost();
        // The request asks for a window "orders" titled "Orders", with right buttons "Add" and
        // "Find" at indexes 0 and 1.
        bridge(host.getFrame(WindowLayout.ROOT)).invoke("api", "navigateTo", "{\"arg\":{\"apiMethodName\":\"navigateTo\","
                + "\"name\":\"orders\",\"url\":\"orders.html\",\"title\":\"Orders\","
                + "\"navigationBar\":{\"rightButtons\":[{\"text\":\"Add\"},{\"text\":\"Find\"}]}},\"cbId\":1}");
        ShadowLooper.idleMainLooper();
        FrameWebView orders = host.getFrame("orders");
        // Registers for navbarclick with cbId 5. This callback id appears in the script that is
        // expected to run.
        bridge(orders).addEventListener("{\"arg\":{\"name\":\"navbarclick\"},\"cbId\":5}");

        // The frame's listener is its window view, which holds the navigation bar's labels.
        View window = (View) orders.getListener();
        assertNotNull(FrameGroupTest.find(window, "Orders"));
        // "Find" is right button index 1, so the event should carry type right and index 1.
        FrameGroupTest.find(window, "Find").performClick();
        ShadowLooper.idleMainLooper();

        // The event goes back to the page as a call to _api$cb_.on with the listener's cbId and
        // the event JSON, then null and false.
        assertEquals("_api$cb_.on(5,{\"type\":\"right\",\"index\":1},null,false);",
                shadowOf((WebView) orders.getView()).getLastEvaluatedJavascript());
    }

    private static UzModuleBridge.Bridge bridge(FrameWebView frame) {
        return (UzModuleBridge.Bridge) shadowOf((WebView) frame.getView()).getJavascriptInterface(ApiScript.getApiObjectName());
    }
}
