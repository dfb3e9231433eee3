/*
 * Plays one media source on a SurfaceView and reports to listeners. open builds a MediaPlayer and
 * prepares it asynchronously. onPrepared marks it ready, seeks to any stored start time, and
 * starts it when a play was asked for or autoplay is on with no pause. While playing, the ticker
 * reposts itself every TICK and calls reportPosition, which feeds the PlaybackListener. Commands
 * given early wait in fields (playRequested, pauseRequested, startTime, volume, rate, loop) until
 * there is a player or a prepared one. Changes made through changeState reach the StateListener,
 * while start, pause and onPrepared set state directly.
 */
package com.dorrobex.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorrobex.core.ui.widget.video.controls.ControlsView;

import java.util.Map;

/**
 * The video surface of a video element, playing through android.media.MediaPlayer. Play and pause
 * go to the PlayControlListener, the other state changes to the StateListener; while playing the
 * position is reported four times a second. Times are in milliseconds.
 */
public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback, ControlsView.Controllable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    public interface StateListener {
        void onStateChanged(PlayState state);
    }

    public interface PlaybackListener {
        /** The buffered part in milliseconds. */
        void onProgress(int duration, int position, int buffered);

        /**
         * percent is the share of the duration played, 0 when the duration is 0.
         */
        void onTimeUpdate(int position, int duration, int percent);
    }

    public interface FrameListener {
        /**
         * Gets the last buffered percent known when a stall begins.
         */
        void onBufferingStarted(int percent);

        void onBufferingUpdate(int percent);
    }

    /**
     * 250 ms between position reports, four per second.
     */
    private static final long TICK = 250;

    private MediaPlayer media;
    private PlayState state = PlayState.EMPTY;
    /**
     * True only from onPrepared until stop, an error or a release; while it is false, position and
     * duration read 0 and isPlaying false.
     */
    private boolean prepared;
    /**
     * A play asked for before preparation. onPrepared honours it; start, pause and stop clear it.
     */
    private boolean playRequested;
    /**
     * Set by any pause, even before preparation, so autoplay does not start that source.
     * releaseMedia resets it when a new source opens.
     */
    private boolean pauseRequested;
    private boolean autoPlay;
    private boolean muted;
    private boolean loop;
    private boolean fullScreen;
    /**
     * Milliseconds; sought to in every onPrepared, including the one after stop.
     */
    private int startTime;
    private float volume = 1.0f;
    private float playbackRate = 1.0f;
    /**
     * Last percent from onBufferingUpdate, used for the buffered time and for onBufferingStarted.
     */
    private int bufferedPercent;
    /**
     * The box set by setVideoSize; 0 lets onMeasure take the size from the measure spec.
     */
    private int areaWidth;
    private int areaHeight;
    private SurfaceHolder surface;
    private ControlsView controls;
    private StateListener stateListener;
    private PlayControlListener playControlListener;
    private PlaybackListener playbackListener;
    private FrameListener frameListener;

    /**
     * Runs only while the player is prepared and playing. Otherwise it stops reposting itself, so
     * pausing or finishing ends the chain.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (media != null && prepared && media.isPlaying()) {
                reportPosition();
                postDelayed(this, TICK);
            }
        }
    };

    public static VideoPlayer create(Context context) {
        return new VideoPlayer(context);
    }

    VideoPlayer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Opens a new source in place of the current one; it plays once prepared when autoplay is on or
     * play was asked for.
     */
    public void open(Uri uri, Map<String, String> headers) {
        // Dropping the old player also resets prepared, pauseRequested, bufferedPercent and state.
        // playRequested and startTime carry over to the new source.
        releaseMedia();
        media = new MediaPlayer();
        media.setOnPreparedListener(this);
        media.setOnCompletionListener(this);
        media.setOnErrorListener(this);
        media.setOnBufferingUpdateListener(this);
        media.setOnInfoListener(this);
        try {
            media.setDataSource(getContext(), uri, headers);
            media.setLooping(loop);
            applyVolume();
            // With no surface yet, surfaceCreated attaches the display later.
            if (surface != null) {
                media.setDisplay(surface);
            }
            media.prepareAsync();
            changeState(PlayState.STALE);
        } catch (Exception e) {
            changeState(PlayState.FAIL);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies a start time stored by seekTo or setStartTime before preparation.
        if (startTime > 0) {
            mp.seekTo(startTime);
        }
        // The video size is known only now, so onMeasure must run again to fit it.
        requestLayout();
        reportPosition();
        // Set directly, so the StateListener hears nothing on preparation.
        state = PlayState.PAUSE;
        if (playRequested || (autoPlay && !pauseRequested)) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(ticker);
        reportPosition();
        changeState(PlayState.FINISH);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        removeCallbacks(ticker);
        prepared = false;
        changeState(PlayState.FAIL);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
        if (frameListener != null) {
            frameListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // A stall reports the last buffered percent and moves to STALE. The end of a stall returns
        // to PLAY only while the player is still playing.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (frameListener != null) {
                frameListener.onBufferingStarted(bufferedPercent);
            }
            changeState(PlayState.STALE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mp.isPlaying()) {
            changeState(PlayState.PLAY);
        }
        return false;
    }

    private void start() {
        // The rate is applied after start. Removing the ticker before posting keeps a single chain
        // running even if start runs twice.
        playRequested = false;
        media.start();
        if (playbackRate != 1.0f) {
            applyPlaybackRate();
        }
        state = PlayState.PLAY;
        removeCallbacks(ticker);
        post(ticker);
        if (playControlListener != null) {
            playControlListener.onPlay();
        }
        if (controls != null) {
            controls.show();
        }
    }

    private void changeState(PlayState next) {
        state = next;
        if (stateListener != null) {
            stateListener.onStateChanged(next);
        }
    }

    private void reportPosition() {
        if (playbackListener == null || media == null || !prepared) {
            return;
        }
        int duration = getDuration();
        int position = getCurrentPosition();
        // Long arithmetic avoids int overflow. A duration of 120000 ms at 50 percent buffered
        // gives 60000 ms, and a position of 30000 gives 25 percent played. A zero duration gives 0
        // percent instead of dividing by zero.
        playbackListener.onProgress(duration, position, (int) ((long) duration * bufferedPercent / 100));
        playbackListener.onTimeUpdate(position, duration, duration > 0 ? (int) ((long) position * 100 / duration) : 0);
    }

    /** Starts or pauses; a start asked for before the source is prepared waits for it. */
    public void setPlaying(boolean playing) {
        if (!playing) {
            pause();
        } else if (media != null && prepared) {
            if (!media.isPlaying()) {
                start();
            }
        } else {
            // Not prepared, so the play waits in playRequested. After stop the state is EMPTY and
            // the same source is prepared again. With no player at all, a later open picks up the
            // request.
            playRequested = true;
            if (media != null && state == PlayState.EMPTY) {
                media.prepareAsync();
                changeState(PlayState.STALE);
            }
        }
    }

    @Override
    public void play() {
        setPlaying(true);
    }

    @Override
    public void pause() {
        // Clears any waiting play even when nothing is playing yet.
        playRequested = false;
        pauseRequested = true;
        if (media != null && prepared && media.isPlaying()) {
            media.pause();
            removeCallbacks(ticker);
            state = PlayState.PAUSE;
            if (playControlListener != null) {
                playControlListener.onPause();
            }
        }
    }

    /** Stops playback; a later play prepares the same source again from its start. */
    public void stop() {
        playRequested = false;
        removeCallbacks(ticker);
        // Only a prepared player is stopped. setPlaying(true) then prepares it again because the
        // state is EMPTY.
        if (media != null && prepared) {
            media.stop();
            prepared = false;
            changeState(PlayState.EMPTY);
        }
    }

    public void release() {
        releaseMedia();
        // Also unhooks the controls from this player.
        if (controls != null) {
            controls.setControllable(null);
        }
    }

    private void releaseMedia() {
        removeCallbacks(ticker);
        if (media != null) {
            media.release();
            media = null;
        }
        prepared = false;
        pauseRequested = false;
        bufferedPercent = 0;
        state = PlayState.EMPTY;
    }

    @Override
    public void seekTo(int position) {
        if (media != null && prepared) {
            media.seekTo(position);
            reportPosition();
        } else {
            // Before preparation the position is kept as startTime and applied by onPrepared.
            startTime = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return media != null && prepared && media.isPlaying();
    }

    public int getCurrentPosition() {
        return media != null && prepared ? media.getCurrentPosition() : 0;
    }

    @Override
    public int getCurrentTime() {
        return getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return media != null && prepared ? media.getDuration() : 0;
    }

    @Override
    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public boolean isSeekable() {
        // Seeking needs a prepared source with a positive duration.
        return prepared && getDuration() > 0;
    }

    public PlayState getState() {
        return state;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float rate) {
        // The rate is stored and applied now only while playing; otherwise start applies it.
        playbackRate = rate;
        if (isPlaying()) {
            applyPlaybackRate();
        }
    }

    private void applyPlaybackRate() {
        // Below Android M nothing is applied, so the rate has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(playbackRate);
            media.setPlaybackParams(params);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void setVolume(Float volume) {
        // null resets the volume to 1.0.
        this.volume = volume != null ? volume : 1.0f;
        applyVolume();
    }

    private void applyVolume() {
        if (media != null) {
            // Muting keeps the stored volume, so unmuting restores it. Both channels get the same
            // level.
            float v = muted ? 0.0f : volume;
            media.setVolume(v, v);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (media != null) {
            media.setLooping(loop);
        }
    }

    public void setStartTime(int startTime) {
        // Takes effect at the next preparation, as seekTo does before preparation.
        this.startTime = startTime;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public void setControls(ControlsView controls) {
        this.controls = controls;
        if (controls != null) {
            controls.setControllable(this);
        }
    }

    /** The area the video is fitted into, keeping its aspect ratio. */
    public void setVideoSize(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set area wins; otherwise the size comes from the spec. In full screen the spec's size
        // overrides the area.
        int width = areaWidth > 0 ? areaWidth : getDefaultSize(0, widthMeasureSpec);
        int height = areaHeight > 0 ? areaHeight : getDefaultSize(0, heightMeasureSpec);
        if (fullScreen) {
            width = getDefaultSize(width, widthMeasureSpec);
            height = getDefaultSize(height, heightMeasureSpec);
        }
        if (media != null && prepared && media.getVideoWidth() > 0 && media.getVideoHeight() > 0) {
            int vw = media.getVideoWidth();
            int vh = media.getVideoHeight();
            // Fits the video inside the box and keeps its ratio. For a 1000x1000 box and a
            // 1920x1080 video, 1920*1000 > 1000*1080, so the height becomes 1000*1080/1920 = 562.
            // A zero height also takes this branch.
            if (height == 0 || (long) vw * height > (long) width * vh) {
                height = (int) ((long) width * vh / vw);
            } else {
                width = (int) ((long) height * vw / vh);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (media != null) {
            media.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // The player is detached from a destroyed surface; surfaceCreated reattaches it to a new
        // one.
        if (media != null) {
            media.setDisplay(null);
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setPlayControlListener(PlayControlListener playControlListener) {
        this.playControlListener = playControlListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }
}
