package com.evdavex.audio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final List<String> events = new ArrayList<>();

    private final PlayerListener listener = new PlayerListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onCompletion() {
            events.add("end");
        }

        @Override
        public void onBuffering(int percent) {
        }

        @Override
        public void onError(String reason) {
            events.add("error");
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }
    };

    @Test
    public void seekBeforePrepareIsAppliedAndPlaybackCanResumeAfterRelease() {
        Uri uri = Uri.parse("file:///sdcard/song.mp3");
        // Duration 5000 ms and no preparation delay, registered for exactly this uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setListener(listener);
        player.setUri(uri);
        // The seek comes before prepare; the player must hold 1200 and apply it once prepared.
        player.seekTo(1200);
        assertTrue(player.replay());
        // This runs the preparation and the start that replay queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getDuration());
        // No time has passed on the main looper's clock, so the position is still exactly the seek
        // target.
        assertEquals(1200, player.getCurrentPosition());
        // A local file counts as fully buffered.
        assertEquals(100, player.getBufferedPercent());

        player.pause();
        // After release, replay must rebuild the player from the uri it kept.
        player.release();
        assertFalse(player.isPlaying());
        player.replay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // release adds no event of its own, so only start, pause, start appear.
        assertEquals("[start, pause, start]", events.toString());
    }

    @Test
    public void emptyOrUnknownSourcesFail() {
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setListener(listener);
        // Both calls return false, yet only one error reaches the listener between them.
        assertFalse(player.play(""));
        assertFalse(player.play("/sdcard/missing.mp3"));
        assertEquals("[error]", events.toString());
    }
}
