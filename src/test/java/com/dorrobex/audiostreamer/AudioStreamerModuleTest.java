/*
 * Drives the audioStreamer module the way a page script would: each test builds an
 * EntranceActivity, takes the root frame's WebView shadow and the API object it exposes to
 * JavaScript, requires the module, and invokes methods with JSON whose cbId names the callback to
 * answer. Results are read from the last script the page evaluated. Robolectric's
 * ShadowMediaPlayer supplies the media: a source registered with addMediaInfo prepares with the
 * given duration. Idling the main looper lets the asynchronous preparation and its callbacks
 * finish.
 */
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

import java.io.IOException;

/** The audioStreamer module as the root page calls it, reading what the page's callback table receives. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamerModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void theListenerHearsEveryResumeOfAPausedStream() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The root frame's view is a WebView, so its Robolectric shadow records the scripts
        // evaluated on it and the JavaScript interfaces added to it.
        ShadowWebView page = shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT).getView());
        UzModuleBridge.Bridge bridge = (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
        String stream = "https://radio.example.test/tide.mp3";
        // 60000 ms of audio with a preparation delay of 0; a source with no registered info can't
        // be opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.require("audioStreamer");

        // Callback 5 is the listener that every later state change is sent to.
        bridge.invoke("audioStreamer", "addEventListener", "{\"arg\":{},\"cbId\":5}");
        String open = "{\"arg\":{\"path\":\"" + stream + "\"},\"cbId\":6}";
        bridge.invoke("audioStreamer", "openPlayer", open);
        // Lets the prepared callback run so the stream is actually playing before it is paused.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++) {
            bridge.invoke("audioStreamer", "pause", "{\"arg\":{},\"cbId\":0}");
            // The same path again resumes the prepared player, so no idle is needed before the
            // resume is the last script evaluated.
            bridge.invoke("audioStreamer", "openPlayer", open);
            // The listener's answer keeps its callback for the next resume.
            assertEquals("_api$cb_.on(5,{\"state\":\"resume\"},null,false);", page.getLastEvaluatedJavascript());
        }
    }

    @Test
    public void aNewSourceAfterAPausePlaysTheNewTrack() {
        UzModuleBridge.Bridge bridge = rootBridge();
        String first = "https://radio.example.test/tide.mp3";
        String second = "https://radio.example.test/surf.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(30000, 0));
        bridge.require("audioStreamer");
        bridge.invoke("audioStreamer", "openPlayer", "{\"arg\":{\"path\":\"" + first + "\"},\"cbId\":6}");
        // Idling prepares and starts the first track, so the pause acts on a playing stream.
        ShadowLooper.idleMainLooper();
        bridge.invoke("audioStreamer", "pause", "{\"arg\":{},\"cbId\":0}");
        bridge.invoke("audioStreamer", "openPlayer", "{\"arg\":{\"path\":\"" + second + "\"},\"cbId\":6}");
        ShadowLooper.idleMainLooper();
        // The second source is 30000 ms long and shows here as 30, so a duration from the first
        // track, or no new load at all, fails the check; the script is also the failure message.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"duration\":30"));
    }

    @Test
    public void sourcesThatFailAreAnsweredWithAnErrorEachTime() {
        UzModuleBridge.Bridge bridge = rootBridge();
        bridge.require("audioStreamer");
        String missing = "{\"arg\":{\"path\":\"/data/missing/tide.mp3\"},\"cbId\":6}";
        for (int i = 0; i < 2; i++) {
            // No media info is registered for this file, so opening it fails on each of the two
            // calls.
            bridge.invoke("audioStreamer", "openPlayer", missing);
            assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("source error"));
        }
        // A stream that can't be reopened for the earpiece is reported, not dropped.
        String stream = "https://radio.example.test/tide.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.invoke("audioStreamer", "openPlayer", "{\"arg\":{\"path\":\"" + stream + "\"},\"cbId\":7}");
        ShadowLooper.idleMainLooper();
        // From now on, opening this source throws, so the reopen done for the earpiece fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(stream), new IOException("offline"));
        bridge.invoke("audioStreamer", "setEarpiece", "{\"arg\":{},\"cbId\":0}");
        // The error reaches callback 7, the one given to openPlayer, and not callback 0 of
        // setEarpiece.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("_api$cb_.on(7,null,{\"frame\":\"source error\""));
    }

    /**
     * Set by rootBridge, so a test must call rootBridge before reading it.
     */
    private ShadowWebView page;

    private UzModuleBridge.Bridge rootBridge() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        page = shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT).getView());
        return (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
    }
}
