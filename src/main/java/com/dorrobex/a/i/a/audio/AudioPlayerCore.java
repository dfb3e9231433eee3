/*
 * Wraps an AudioPlayer that is created lazily on the first play. Until then, source, mute, loop,
 * rate and seek settings are kept in fields and pushed into the player when it is created; once it
 * exists, setters apply them immediately. Player callbacks become calls on the
 * AudioEventDispatcher. While audio is playing, a Handler task polls position and duration about
 * once per second to send time updates. It also serves as the Controllable behind an optional
 * ControlsView, which is attached and shown when playback starts.
 */
package com.dorrobex.a.i.a.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrobex.core.ui.widget.video.controls.ControlsView;
import com.evdavex.audio.media.AudioPlayer;
import com.evdavex.audio.media.PlayerListener;

class AudioPlayerCore implements ControlsView.Controllable {

    private final Context context;
    private Handler handler;
    /**
     * Poll period in milliseconds, as taken by postDelayed.
     */
    private static final int POLL_INTERVAL = 1000;

    boolean loop;
    boolean controls;
    boolean muted;
    boolean autoPlay = true;


    Float playbackRate;
    private ControlsView controlView;
    private AudioEventDispatcher listener;
    /**
     * Set on the first initPlayer call and not cleared in this class, so later calls return at
     * once.
     */
    private boolean prepared;
    private AudioPlayer player;
    private Uri sourceUri;
    /**
     * Seek position in milliseconds saved while no player exists; 0 also means nothing pending, so
     * a seek to 0 requested before creation is not replayed.
     */
    private int pendingSeek;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int position = pollProgress();
            if (isPlaying()) {
                // Aligns the next poll to the next whole second of playback: at position 2350 ms
                // the delay is 1000 - 350 = 650 ms, so the update lands near 3000 ms. When
                // playback stops, the chain ends.
                scheduleProgress(POLL_INTERVAL - position % POLL_INTERVAL);
            }
        }
    };

    AudioPlayerCore(Context context) {
        this.context = context;
    }

    private void dispatchTimeUpdate(int curr, int duration) {
        if (listener != null) {
            listener.fireTimeUpdate(curr, duration);
        }
    }

    private void scheduleProgress(long time) {
        if (handler == null) {
            // Bound to the looper of the thread that first schedules a poll, so every later poll
            // runs on that thread.
            handler = new Handler(Looper.myLooper());
        }
        handler.postDelayed(progressTask, time);
    }

    private void attachControlView() {
        if (controlView != null) {
            controlView.setControllable(this);
            controlView.setEnabled(true);
            controlView.show();
        }
    }

    private void initPlayer() {
        if (prepared) {
            return;
        }

        // All settings stored before creation are applied here in one pass.
        prepared = true;
        player = new AudioPlayer(context);
        player.setListener(playerListener);
        if (sourceUri != null) {
            player.setUri(sourceUri);
        }
        player.setMuted(muted);
        player.setLooping(loop);
        if (playbackRate != null) {
            player.setPlaybackRate(playbackRate);
        }
        // Replays a seek requested before the player existed, then clears it so it is applied only
        // once.
        if (pendingSeek != 0) {
            player.seekTo(pendingSeek);
            pendingSeek = 0;
        }

    }


    /**
     * Each callback checks listener because setListener may not have been called yet; onInfo
     * returns false for every code.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStart() {
            // Attaches and shows the control view each time playback starts.
            attachControlView();
            if (listener != null) {
                listener.firePlay();
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.firePause();
            }
        }

        @Override
        public void onCompletion() {
            if (listener != null) {
                listener.fireEnded();
            }
        }

        @Override
        public void onBuffering(int percent) {
            if (listener != null) {
                listener.fireProgress(percent);
            }
        }

        @Override
        public void onError(String reason) {
            if (listener != null) {
                listener.fireError(reason);
            }
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }
    };

    private int pollProgress() {
        if (player == null) {
            return 0;
        }
        int position = getCurrentTime();

        int duration = getDuration();
        if (duration > 0) {
            // Integer division turns milliseconds into whole seconds, e.g. 65999 ms becomes 65; no
            // update is sent while the duration is not positive.
            dispatchTimeUpdate(position / 1000, duration / 1000);
        }


        // Returns milliseconds so progressTask can align the next poll.
        return position;
    }

    private void cancelProgress() {
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    public void play() {
        initPlayer();
        player.replay();
        // Removes any queued poll first so repeated play calls do not stack several polling
        // chains, then posts the first poll with no delay.
        cancelProgress();
        scheduleProgress(0);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        } else {
            pendingSeek = pos;
        }
    }

    @Override
    public int getBufferedPercent() {
        return player != null ? player.getBufferedPercent() : 0;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    public final void setVolume(float volume) {

    }

    public final float getVolume() {
        return 1f;
    }

    public final void setSource(Uri uri) {
        sourceUri = uri;
        if (player != null) {
            player.setUri(uri);
        }
    }


    public final void setControlView(ControlsView controlView) {
        if (controlView != null) {
            replaceControlView(controlView);
        } else {
            replaceControlView(null);
        }
    }

    public final void setListener(AudioEventDispatcher listener) {
        this.listener = listener;
    }

    public final void setPlaybackRate(Float rate) {
        this.playbackRate = rate;
        if (player != null) {
            player.setPlaybackRate(rate);
        }
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public final void setControls(boolean controls) {
        this.controls = controls;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public void replaceControlView(ControlsView controlView) {
        // Detaches the previous control view before storing the new one; with null only the detach
        // happens, since attachControlView ignores null.
        if (this.controlView != null) {
            this.controlView.detach();
        }
        this.controlView = controlView;

        attachControlView();
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void stop() {
        // With no player only the poll is cancelled.
        if (player != null) {
            player.release();
        }
        cancelProgress();
    }

    public final void destroy() {
        stop();
    }

}
