package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FrameGroupTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void switchesToTheFrameOfAnIndexAndLoadsItThen() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WindowLayout host = activity.getWindowHost();
        FrameGroupLayout group = new FrameGroupLayout(activity, host);
        host.registerFilter("tabs", group);
        host.addView(group);

        PageConfig config = new PageConfig(new JsonContext("{\"frames\":["
                + "{\"name\":\"news\",\"url\":\"file:///android_asset/widget/news.html\"},"
                + "{\"name\":\"orders\",\"url\":\"file:///android_asset/widget/orders.html\"},"
                + "{\"name\":\"me\",\"url\":\"file:///android_asset/widget/me.html\"}]}"));
        group.loadFrames(config);
        ShadowLooper.idleMainLooper();

        group.switchToFrame(2, null, false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, group.getCurrentItem());
        assertEquals("me", group.getFrame(2).getName());
        assertEquals("file:///android_asset/widget/me.html", shadowOf((WebView) group.getFrame(2).getWebView().getView()).getLastLoadedUrl());
        assertNull(shadowOf((WebView) group.getFrame(1).getWebView().getView()).getLastLoadedUrl());

        group.switchToFrame(5, null, false, false);
        assertEquals(2, group.getCurrentItem());
    }
}
