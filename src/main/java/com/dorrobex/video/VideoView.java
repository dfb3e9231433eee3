/*
 * A container view that wraps a lazily created VideoPlayer together with a poster image and a
 * controls bar. Each setter stores its value in a field and, once a player exists, forwards it
 * too; initPlayer copies the stored values onto a new player, so settings made before playback
 * still apply. The player is created on the first play call, including one triggered by autoplay,
 * and is removed again by releasePlayer. Player callbacks arrive on this view and are passed on to
 * the MediaEventListener and ControlListener set from outside. Getters return fixed defaults while
 * no player exists.
 */
package com.dorrobex.video;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.engine.ui.widget.image.ImageWidget;
import com.dorrobex.ui.layout.ZIndexLayout.ZIndexLayoutParams;
import com.dorrobex.video.VideoPlayer.FrameListener;
import com.dorrobex.video.VideoPlayer.PlaybackListener;
import com.dorrobex.video.VideoPlayer.StateListener;
import com.dorrobex.core.ui.widget.video.controls.ControlListener;
import com.dorrobex.core.ui.widget.video.controls.ControlsView;
import com.evdavex.image.DecodeOptions;

import java.util.HashMap;
import java.util.Map;

class VideoView extends ContainerLayout implements ControlListener, StateListener, PlaybackListener, FrameListener, PlayControlListener {
    /**
     * Set once in the static block from the SDK level: user landscape on API 18 and above, sensor
     * landscape below that.
     */
    public static final int FULL_SCREEN_ORIENTATION;
    private VideoPlayer player;
    /**
     * True from initPlayer until releasePlayer; it stops a second player from being created and
     * decides whether setSource loads at once or waits.
     */
    private boolean prepared;
    private Uri sourceUri;
    private boolean autoPlay = false;
    private boolean muted = false;
    private boolean loop = false;
    private int startTime;
    private boolean controlsVisible = true;
    private int seekPosition;
    private ImageWidget posterView;
    private ControlsView controls;
    private ControlListener controlListener;
    private MediaEventListener progressListener;
    /**
     * Defaults to full volume; setVolume compares against this to skip unchanged values.
     */
    private float volume = 1.0f;
    private float playbackRate = 1.0f;

    public VideoView(ModuleContext host) {
        super(host);
        initPosterView();
    }

    private void initPosterView() {
        posterView = new ImageWidget(getHost());
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ZIndexLayoutParams lp = new ZIndexLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setPositionType(2);
        lp.setWidth("100%");
        lp.setHeight("100%");
        this.posterView.setLayoutParams(lp);
        // Hidden until a poster image finishes loading; loadPoster makes it visible and
        // onStateChanged hides it again on PLAY.
        this.posterView.setVisibility(View.GONE);
        addView(this.posterView);
    }

    /**
     * Runs once per player, because prepared stays true until releasePlayer. Cached settings are copied onto
     * the new player before the listeners, the layout and the source are set.
     */
    private void initPlayer() {
        if (!this.prepared) {
            this.prepared = true;
            this.player = VideoPlayer.create(getContext());
            this.player.setMuted(this.muted);
            this.player.setLoop(this.loop);
            this.player.setStartTime(this.startTime);
            this.player.setVolume(Float.valueOf(this.volume));
            this.player.setAutoPlay(this.autoPlay);
            this.player.setPlaybackRate(this.playbackRate);
            this.player.setStateListener(this);
            this.player.setPlayControlListener(this);
            this.player.setFrameListener(this);
            this.player.setPlaybackListener(this);
            this.player.setZOrderOnTop(true);
            this.player.setZOrderMediaOverlay(true);
            ZIndexLayoutParams lp = new ZIndexLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setPositionType(2);
            lp.setWidth("100%");
            lp.setHeight("auto");
            lp.setLeft("auto");
            lp.setRight("auto");
            this.player.setLayoutParams(lp);
            // Inserted as the first child, so it comes before the poster and the controls in child
            // order.
            addView(this.player, 0);
            // Hands the controls to the new player when they should be visible, since showControls
            // skips that step while player is null.
            showControls(this.controlsVisible);
            // A source set before the player existed was only stored by setSource; it is opened
            // here.
            if (this.sourceUri != null) {
                loadUri(this.sourceUri);
            }
        }
    }

    private void loadPoster(String url) {
        DecodeOptions decodeOptions = DecodeOptions.of(url);
        getHost().getImageLoader().load(decodeOptions, new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                VideoView.this.posterView.onImageLoaded(drawable);
                VideoView.this.posterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawableFailed(Drawable drawable) {
                // A poster that does not load leaves the video area as it is.
            }
        });
    }

    private void loadUri(Uri uri) {
        Map<String, String> headers = new HashMap<>();
        // The referer header is set to the media URI itself, so opening a clip URL sends that same
        // URL as referer.
        headers.put("referer", uri.toString());
        this.player.open(uri, headers);
    }

    public final void setVolume(float volume) {
        // Only changed values are stored and forwarded; without a player the value waits for
        // initPlayer.
        if (this.volume != volume) {
            this.volume = volume;
            if (this.player != null) {
                this.player.setVolume(Float.valueOf(volume));
            }
        }
    }

    @Override
    public void onBufferingStarted(int percent) {
    }

    @Override
    public void onProgress(int duration, int position, int buff) {
        if (this.progressListener != null) {
            // The buffered amount is divided by 1000 with integer division, so 2500 is reported as
            // 2; duration and position pass through unchanged.
            this.progressListener.onProgress(duration, position, buff / 1000);
        }
    }

    @Override
    public void onStateChanged(PlayState state) {
        // Hides the poster once playback starts; onPlay also routes through here.
        if (state == PlayState.PLAY && this.posterView.isShown()) {
            this.posterView.setVisibility(View.GONE);
        }
        if (this.progressListener != null) {
            // Only five states reach the listener; any other state, such as EMPTY, is ignored.
            switch (state) {
                case STALE:
                    this.progressListener.onStale();
                    break;
                case FINISH:
                    this.progressListener.onFinish();
                    break;
                case PLAY:
                    this.progressListener.onPlay();
                    break;
                case PAUSE:
                    this.progressListener.onPause();
                    break;
                case FAIL:
                    this.progressListener.onFail();
                    break;
                default:
                    break;
            }
        }
    }

    public final void setSource(Uri uri) {
        // Null and the current URI are both ignored. Before initPlayer has run, the URI is only
        // stored; with autoplay on, play() creates the player, which then opens it.
        if (uri != null && !uri.equals(this.sourceUri)) {
            this.sourceUri = uri;
            if (this.prepared) {
                loadUri(uri);
            }
            if (this.autoPlay) {
                play();
            }
        }
    }

    public final void setAutoPlay(boolean flag) {
        this.autoPlay = flag;
        if (this.player != null) {
            this.player.setAutoPlay(flag);
        }
        // Setting true starts playback at once and creates a player even if no source is set yet;
        // setting false does not pause a running player.
        if (this.autoPlay) {
            play();
        }
    }

    public final boolean isControlsVisible() {
        return this.controlsVisible;
    }

    public final void play() {
        // After releasePlayer, prepared is false, so the next play builds a fresh player before
        // starting it.
        if (this.prepared) {
            setPlaying(true);
            return;
        }
        initPlayer();
        setPlaying(true);
    }

    public final void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public final void setProgressListener(MediaEventListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (this.progressListener != null) {
            this.progressListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onTimeUpdate(int position, int duration, int percent) {
        if (this.progressListener != null) {
            // Both values are divided by 1000 with integer division, so a position of 61500
            // becomes 61; the percent argument is not forwarded.
            this.progressListener.onTimeUpdate(position / 1000, duration / 1000);
        }
    }

    public final void showPoster(Uri uri) {
        if (uri != null) {
            loadPoster(uri.toString());
        }
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
        if (this.player != null) {
            this.player.setStartTime(startTime);
        }
    }

    public final void setControlsVisible(boolean b) {
        this.controlsVisible = b;
        showControls(b);
    }

    public final boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    public final void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (this.player != null) {
            this.player.setMuted(muted);
        }
    }

    public final void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
        // A zero or negative position, or a call made before the player exists, is stored without
        // seeking.
        if (seekPosition > 0 && this.player != null) {
            seekTo(seekPosition);
        }
    }

    /**
     * Releases the player but keeps the reference and the prepared flag, unlike releasePlayer,
     * which also removes the view and clears both.
     */
    public final void release() {
        if (this.player != null) {
            this.player.release();
        }
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
        if (this.player != null) {
            this.player.setLoop(loop);
        }
    }

    public final void seekTo(int time) {
        if (this.player != null) {
            this.player.seekTo(time);
        }
    }

    public final float getPlaybackRate() {
        if (this.player != null) {
            return this.player.getPlaybackRate();
        }
        // Without a player this returns 1.0 rather than a rate set earlier; after
        // setPlaybackRate(2) it still reads 1.0 until the player exists.
        return 1.0f;
    }

    public final void setPlaybackRate(float rate) {
        this.playbackRate = rate;
        if (this.player != null) {
            this.player.setPlaybackRate(rate);
        }
    }

    public void setPlaying(boolean playing) {
        if (this.player != null) {
            this.player.setPlaying(playing);
        }
    }

    public final PlayState getState() {
        if (this.player != null) {
            return this.player.getState();
        }
        // Fallbacks without a player: state EMPTY here, and position -1 and duration 0 below.
        return PlayState.EMPTY;
    }

    public final void setFullScreen(boolean fullscreen) {
        if (this.player != null) {
            this.player.setFullScreen(fullscreen);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the outside control listener when one is set; otherwise they call
        // play().
        if (this.controlListener != null) {
            this.controlListener.onBackPressed();
        } else {
            play();
        }
    }

    @Override
    public void onPlay() {
        onStateChanged(PlayState.PLAY);
    }

    @Override
    public void onPause() {
        onStateChanged(PlayState.PAUSE);
    }

    public final int getCurrentPosition() {
        return this.player != null ? this.player.getCurrentPosition() : -1;
    }

    public final int getDuration() {
        return this.player != null ? this.player.getDuration() : 0;
    }

    public final void refreshControls() {
        if (this.controls != null) {
            this.controls.refresh();
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        if (this.controlListener != null) {
            this.controlListener.onFullScreenChanged(fullscreen);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Deferred with post, so the controls are shown after attachment completes, on a later
        // pass of the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                VideoView.this.showControls(VideoView.this.controlsVisible);
            }
        });
    }

    private void showControls(boolean visible) {
        // The controls bar is built once and kept; hiding only detaches it from this view and the
        // player, so showing it again reuses the same instance.
        if (this.controls == null) {
            this.controls = new ControlsView(getContext());
            this.controls.initialize();
            this.controls.bindEvents();
            ZIndexLayoutParams lp = new ZIndexLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setWidth("100%");
            lp.setHeight(StyleResolver.pxToDpInt(44));
            lp.setPositionType(2);
            lp.setTop(0.0f);
            lp.setBottom(0.0f);
            this.controls.setLayoutParams(lp);
        }
        if (visible) {
            // The parent check stops a second call with true from adding the same view twice,
            // which Android rejects.
            if (this.controls.getParent() == null) {
                addView(this.controls);
                this.controls.setControlListener(this);
            }
            if (this.player != null) {
                this.player.setControls(this.controls);
                return;
            }
            return;
        }
        removeView(this.controls);
        if (this.player != null) {
            this.player.setControls(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.player != null) {
            // Forwards this view's new size to the player; nothing happens before the player
            // exists.
            this.player.setVideoSize(w, h);
        }
    }

    public final void releasePlayer() {
        if (this.player != null) {
            this.player.stop();
            removeView(this.player);
            this.player = null;
            // Clearing both fields lets a later play() create and attach a new player through
            // initPlayer.
            this.prepared = false;
        }
    }

    public final void stopPlayback() {
        if (this.player != null) {
            // Stops playback but keeps the player attached, so play can reuse it.
            this.player.stop();
        }
    }

    static {
        FULL_SCREEN_ORIENTATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
