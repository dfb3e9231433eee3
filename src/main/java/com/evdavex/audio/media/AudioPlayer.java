package com.evdavex.audio.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Plays one audio source through a MediaPlayer that is prepared asynchronously, so seeks asked
 * for before preparation are applied once it is ready. After release the next play prepares the
 * source again.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
    private final Context context;
    private MediaPlayer player;
    private PlayerListener listener;
    private Uri uri;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int pendingSeek;
    private int bufferedPercent;
    private boolean muted;
    private boolean looping;
    private Float playbackRate;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * A new source drops the player of the old one.
     */
    public void setUri(Uri uri) {
        if (uri != null && !uri.equals(this.uri)) {
            release();
            this.uri = uri;
        }
    }

    /**
     * Plays a URL or a file path; false when there is nothing to play or it can't be opened.
     */
    public boolean play(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        setUri(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
        return replay();
    }

    /**
     * Starts or resumes playback, preparing the source first when needed.
     */
    public boolean replay() {
        if (uri == null) {
            return false;
        }
        if (player != null && prepared) {
            player.start();
            applyPlaybackRate();
            notifyStart();
            return true;
        }
        startWhenPrepared = true;
        if (player != null) {
            return true;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        if (muted) {
            player.setVolume(0f, 0f);
        }
        player.setLooping(looping);
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onError("can not play " + uri + ": " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Silences the sound, or gives it back at full volume; a player made later starts the same way.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /**
     * Plays the source again from its start when it ends; a player made later does the same.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * The speed, 1 for normal, from Android 6 on; it is taken up when playback starts, as a speed
     * set on a paused player would start it.
     */
    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        if (isPlaying()) {
            applyPlaybackRate();
        }
    }

    private void applyPlaybackRate() {
        if (playbackRate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(playbackRate));
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void seekTo(int millis) {
        if (player != null && prepared) {
            player.seekTo(millis);
        } else {
            pendingSeek = millis;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Local sources report no buffering; they are whole from the start.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            bufferedPercent = 100;
        }
        if (pendingSeek > 0) {
            mp.seekTo(pendingSeek);
            pendingSeek = 0;
        }
        if (startWhenPrepared) {
            mp.start();
            applyPlaybackRate();
            notifyStart();
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        if (listener != null) {
            listener.onError("media error " + what + "/" + extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
        if (listener != null) {
            listener.onBuffering(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener != null && listener.onInfo(what, extra);
    }
}
