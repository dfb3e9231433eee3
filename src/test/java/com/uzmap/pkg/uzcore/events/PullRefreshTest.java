package com.uzmap.pkg.uzcore.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void eachPullPastTheHeaderAnswersThePagesKeptCallback() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        FrameWebView root = activity.getWindowHost().getFrame(WindowLayout.ROOT);
        RefreshFrameView view = root.getListener();
        assertTrue(view instanceof PullRefreshFrame);
        ShadowWebView page = shadowOf((WebView) root.getView());

        // The page sets its refresh header and keeps callback 9 for every refresh.
        root.dispatchModuleRequest(new ModuleRequest(new JSONObject(), root, 9), false);
        for (int i = 0; i < 2; i++) {
            ((WebView) root.getView()).evaluateJavascript("0", null);
            pull(view);
            ShadowLooper.idleMainLooper();
            assertEquals("_api$cb_.on(9,\"\",null,false);", page.getLastEvaluatedJavascript());
            view.release();
        }
    }

    /** A finger drawn down the page from its top, as the frame view receives it over its page. */
    private static void pull(RefreshFrameView view) {
        int w = view.getResources().getDisplayMetrics().widthPixels;
        assertTrue(!view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0)));
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, w, 0)));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 3 * w, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 3 * w, 0));
    }
}
