package com.dorrobex.audiostreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The audioStreamer module as the root page calls it, reading what the page's callback table receives. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamerModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void theListenerHearsEveryResumeOfAPausedStream() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The root window's WebView carries the bridge under the API object name, as the page's
        // script reaches it.
        ShadowWebView page = shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT).getView());
        UzModuleBridge.Bridge bridge = (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
        String stream = "https://radio.example.test/tide.mp3";
        // The shadow player fails on a source it has no media info for; here 60000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.require("audioStreamer");

        // cbId 5 is the listener; each event it hears arrives as _api$cb_.on(5, ...).
        bridge.invoke("audioStreamer", "addEventListener", "{\"arg\":{},\"cbId\":5}");
        String open = "{\"arg\":{\"path\":\"" + stream + "\"},\"cbId\":6}";
        bridge.invoke("audioStreamer", "openPlayer", open);
        // Lets the player finish preparing before the first pause.
        ShadowLooper.idleMainLooper();
        // Two rounds: the second resume still reaching callback 5 shows the first delivery did not
        // drop it.
        for (int i = 0; i < 2; i++) {
            bridge.invoke("audioStreamer", "pause", "{\"arg\":{},\"cbId\":0}");
            bridge.invoke("audioStreamer", "openPlayer", open);
            // The listener's answer keeps its callback for the next resume.
            assertEquals("_api$cb_.on(5,{\"state\":\"resume\"},null,false);", page.getLastEvaluatedJavascript());
        }
    }
}
