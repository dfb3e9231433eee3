/*
 * Robolectric tests that drive media and movable elements through script pages. Each test writes a
 * script that creates elements with native_hooks, registers event listeners and handlers, then
 * waits on the page's log or events and checks the native view that results. mediaFile registers a
 * file with the shadow media player as 4000 ms long, so the video and audio tests can play, pause,
 * seek and loop without decoding anything. The movable-view tests either join and lay out the
 * views by hand and dispatch touch events, or place the box through its x and y options. JUnit
 * applies the FreshStart rule around every test.
 */
package com.dorrobex.video;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ScriptPage;
import com.dorrobex.a.i.a.audio.AudioView;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Video and audio elements playing a local file, and a movable view dragged in its area, on a
 * script page.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaElementsTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** A local media file the platform's player knows as 4 s long. */
    private static File mediaFile(String name, boolean withHeaders) throws Exception {
        // The file holds 64 zero bytes in the app's files dir. Its contents do not matter, because
        // ShadowMediaPlayer answers with the MediaInfo registered for the matching data source.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[64]);
        Uri uri = Uri.fromFile(file);
        // The registered data source must equal the one the player is later given, header map
        // included. The video test registers it with a referer header equal to the URI itself, and
        // the audio tests register it without one. MediaInfo(4000, 0) sets a 4000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(withHeaders
                        ? DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri,
                                Collections.singletonMap("referer", uri.toString()))
                        : DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        return file;
    }

    @Test
    public void videoPlaysAndPausesALocalFile() throws Exception {
        File file = mediaFile("clip.mp4", true);
        // Play is chained to pause: the play handler calls pause, and the pause handler logs the
        // element's state. Awaiting "state" therefore sees the state after a full play and pause
        // cycle.
        ScriptPage page = new ScriptPage(
                "native_hooks.create('v', 'video', {src: '" + Uri.fromFile(file) + "'});\n"
                + "native_hooks.listen('v', 'play', true);\n"
                + "native_hooks.listen('v', 'pause', true);\n"
                + "native_hooks.listen('v', 'loadedmetadata', true);\n"
                + "handlers['v play'] = function() { native_hooks.call('v', 'pause', {}); };\n"
                + "handlers['v pause'] = function() { log('state ' + native_hooks.get('v', 'state')); };\n"
                + "native_hooks.call('v', 'play', {});\n");

        // The loadedmetadata detail carries duration 4, which is mediaFile's 4000 ms expressed in
        // seconds.
        assertTrue(page.await("event v loadedmetadata").contains("\"duration\":4"));
        page.await("event v play");
        assertEquals("state pause", page.await("state"));
    }

    @Test
    public void audioPlaysPausesAndSeeksALocalFile() throws Exception {
        File file = mediaFile("tone.mp3", false);
        // The pause handler seeks by setting currentTime to 2 seconds, then logs "seeked" so the
        // test knows the set was issued.
        ScriptPage page = new ScriptPage(
                "native_hooks.create('a', 'audio', {src: '" + Uri.fromFile(file) + "'});\n"
                + "native_hooks.listen('a', 'play', true);\n"
                + "native_hooks.listen('a', 'pause', true);\n"
                + "handlers['a play'] = function() { native_hooks.call('a', 'pause', {}); };\n"
                + "handlers['a pause'] = function() { native_hooks.set('a', {currentTime: 2}); log('seeked'); };\n"
                + "native_hooks.call('a', 'play', {});\n");

        page.await("event a play");
        page.await("event a pause");
        page.await("seeked");
        // Main-looper work still pending after the set runs before the position is read. The 2 s
        // set by the script reads back as 2000 ms.
        ShadowLooper.idleMainLooper();
        assertEquals(2000, ((AudioView) page.object("a")).getCurrentTime());
    }

    @Test
    public void loopingAudioStartsAgainAtItsEnd() throws Exception {
        File file = mediaFile("chime.mp3", false);
        ScriptPage page = new ScriptPage(
                "native_hooks.create('a', 'audio', {src: '" + Uri.fromFile(file) + "', loop: true});\n"
                + "native_hooks.listen('a', 'play', true);\n"
                + "native_hooks.call('a', 'play', {});\n");

        page.await("event a play");
        // Advancing the main looper 5 s takes playback past the 4000 ms end. With loop on, the
        // position must come back below 4000 instead of resting at the end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(((AudioView) page.object("a")).getCurrentTime() < 4000);
    }

    @Test
    public void draggedMovableViewReportsItsPosition() throws Exception {
        // A 300 by 300 area and a 50 by 50 box that may move in all directions. Only the box's
        // change event is listened to.
        ScriptPage page = new ScriptPage(
                "native_hooks.create('area', 'movable-area', {width: '300px', height: '300px'});\n"
                + "native_hooks.create('box', 'movable-view', {width: '50px', height: '50px', direction: 'all'});\n"
                + "native_hooks.listen('box', 'change', true);\n");
        ViewGroup area = page.object("area");
        View box = page.object("box");
        // Here the views are joined and laid out by hand, while the last test parents them through
        // the script.
        area.addView(box);
        page.frame.addView(area);
        area.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        area.layout(0, 0, 300, 300);

        long t = 0;
        // A drag inside the area: down at x 10, moves to 40 and then 70, and up at 70, all at y
        // 10. The finger travels 60 px to the right.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 70, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 70, 10, 0));

        // The box starts at left 0, so it should end at 0 + (70 - 10) = 60. Its change event must
        // name touch as its source.
        assertEquals(60, box.getLeft());
        String change = page.await("event box change");
        assertTrue(change, change.contains("\"source\":\"touch\""));
    }

    @Test
    public void movableViewPlacedByNumbers() throws Exception {
        // Parenting is done with native_hooks.set, with area under body and box under area. The
        // box's x 30 and y 20 should appear as its left and top with no touch at all.
        ScriptPage page = new ScriptPage(
                "native_hooks.create('body', 'body', {});\n"
                + "native_hooks.create('area', 'movable-area', {width: '300px', height: '300px', flexGrow: 0});\n"
                + "native_hooks.create('box', 'movable-view', {width: '50px', height: '50px', flexGrow: 0, x: 30, y: 20});\n"
                + "native_hooks.set('box', {parent: 'area'}); native_hooks.set('area', {parent: 'body'});\n");

        View box = page.object("box");
        assertEquals(30, box.getLeft());
        assertEquals(20, box.getTop());
    }
}
