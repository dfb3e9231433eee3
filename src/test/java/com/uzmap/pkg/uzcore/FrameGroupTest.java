/*
 * Opens a window with a three-tab bar by calling navigateTo through the root frame's script
 * bridge, exactly as page script would. It then clicks the third tab and checks that only that
 * tab's frame has loaded. The tab labels are found by their text under the window view. The loaded
 * URLs are read from each frame's WebView shadow.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A window's tab bar frames, opened by a page's navigateTo: a frame loads once its tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class FrameGroupTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void theTabClickedShowsItsFrameAndLoadsItThen() {
        WindowLayout host = Robolectric.buildActivity(EntranceActivity.class).setup().get().getWindowHost();
        ((UzModuleBridge.Bridge) shadowOf((WebView) host.getFrame(WindowLayout.ROOT).getView())
                .getJavascriptInterface(ApiScript.getApiObjectName())).invoke("api", "navigateTo",
                "{\"arg\":{\"apiMethodName\":\"navigateTo\",\"name\":\"main\",\"url\":\"main.html\","
                        + "\"tabBar\":{\"selectedColor\":\"#FF0000\",\"list\":[{\"text\":\"News\"},{\"text\":\"Orders\"},"
                        + "{\"text\":\"Me\"}],\"frames\":[{\"name\":\"news\",\"url\":\"news.html\"},"
                        + "{\"name\":\"orders\",\"url\":\"orders.html\"},{\"name\":\"me\",\"url\":\"me.html\"}]}},\"cbId\":1}");
        // navigateTo's work runs on the main looper, so the group exists only after idling.
        ShadowLooper.idleMainLooper();
        FrameGroupLayout group = (FrameGroupLayout) host.findViewByName("main");

        // The tab labels sit in the view tree of the main window, reached as the listener of the
        // "main" frame.
        TextView me = find((View) host.getFrame("main").getListener(), "Me");
        me.performClick();
        ShadowLooper.idleMainLooper();

        // "Me" is the third list entry, so selecting it makes index 2 current.
        assertEquals(2, group.getCurrentItem());
        // The selected tab takes the tabBar's selectedColor #FF0000, which is ARGB 0xFFFF0000.
        assertEquals(0xFFFF0000, me.getCurrentTextColor());
        assertEquals("file:///android_asset/widget/me.html", loaded(group, 2));
        // The "orders" tab (index 1) was never shown, so its WebView has loaded nothing and the
        // URL is null.
        assertNull(loaded(group, 1));
    }

    private static String loaded(FrameGroupLayout group, int index) {
        // Returns the last URL loaded into the WebView behind the frame at this index of the
        // group, or null if it has loaded nothing.
        return shadowOf((WebView) group.getFrame(index).getWebView().getView()).getLastLoadedUrl();
    }

    /** The first TextView under the view that shows the text. */
    public static TextView find(View view, String text) {
        // Searches depth first in child order and returns the first match, or null if none
        // matches. contentEquals compares the text as a CharSequence, so styled text matches too.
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
