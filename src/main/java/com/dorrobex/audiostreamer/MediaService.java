/*
 * Plays one audio source per module id through an Android MediaPlayer, loading it from an http
 * URL, an app asset or a local file, and reports progress, buffering, completion and errors to a
 * PlayListener. play() either resumes the current player or releases it and prepares a new one
 * asynchronously. onPrepared() then starts playback and begins a Handler loop that reports the
 * position every 350 ms while playing. stop() is the shared teardown: it releases the player,
 * closes any open file stream and resets the per-source state, and the error and completion
 * callbacks both call it. onCall() and onNormal() switch the audio route between the voice-call
 * stream and the normal speaker.
 */
package com.dorrobex.audiostreamer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaService implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener {
    /**
     * Duration in milliseconds of the prepared source, 0 while nothing is prepared. Being static,
     * it is one value shared by every instance, so stop() on any instance clears it.
     */
    static int mDuration = 0;
    /**
     * One service per module id, created on first request by instance().
     */
    static Hashtable<String, MediaService> MediaList = new Hashtable<String, MediaService>();

    /**
     * True from a successful prepareAsync() until onPrepared() or stop(); while it is set, play()
     * refuses every request.
     */
    private boolean mInPrepareing;
    /**
     * Source the current player was built from. stop() resets it to "", so after a stop no source
     * matches and play() builds a new player.
     */
    private String mCurSource = "";

    /**
     * Last source passed to play(), recorded even when the call is refused; onCall() reloads the
     * player from it.
     */
    private String mSource;
    private MediaPlayer mPlayer;
    private AudioManager mAudioManager;
    /**
     * Playback position in milliseconds, saved by onCall() before the player is rebuilt on the
     * call stream.
     */
    private int mSavedPosition;
    private PlayListener mPlayListener;
    /**
     * Stream behind a local-file data source, held here so stop() or onCall() can close it later.
     */
    private FileInputStream tempInput;
    /**
     * Progress loop: each message reports the position and schedules the next one 350 ms later.
     * The loop ends by itself at the first tick when nothing is playing, for example after
     * pause(). The no-argument Handler binds to the looper of the thread that creates the service.
     */
    private Handler report = new Handler() {
        public void handleMessage(Message msg) {
            if (!isPlaying()) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            if (mPlayListener != null) {
                mPlayListener.onPercent(mDuration, position);
            }
            sendEmptyMessageDelayed(0, 350);
        }
    };

    private MediaService() {

    }

    private UZModuleContext moduleContext;

    /**
     * Returns the service for moduleId, creating and registering one on first use; a null or empty
     * id yields null.
     */
    public static MediaService instance(String moduleId) {
        if (TextUtils.isEmpty(moduleId))
            return null;

        MediaService service = MediaList.get(moduleId);
        if (service == null) {
            service = new MediaService();
            MediaList.put(moduleId, service);
        }
        return service;
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    /**
     * Returns true when playback resumed or asynchronous preparation began. Returns false when a
     * preparation is already running or the source could not be loaded or prepared. Playback of a
     * new source starts later, in onPrepared().
     */
    public boolean play(Context c, String source) {
        mSource = source;
        if (mInPrepareing) {
            return false;
        }

        // Resumes the existing player when the source is empty or unchanged; a new source
        // rebuilds the player, whether or not the old one is paused.
        if (mPlayer != null &&
                (TextUtils.isEmpty(source) || mCurSource.equals(source))) {
            mPlayer.start();
            setCallback();
            report.sendEmptyMessage(0);
            return true;
        }
        // Releases the old player and any open file before building a fresh one, so this service
        // never holds two players.
        stop();
        mPlayer = new MediaPlayer();
        // This object handles every player event; the listeners are set before prepareAsync() so
        // the prepared and error events reach it.
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnInfoListener(this);
        if (!setPlayerPath(c, source)) {
            stop();
            return false;
        }
        try {
            mPlayer.prepareAsync();
            mInPrepareing = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            String err = "prepare in an invalid state";
            errorCallback(err, err);
            return false;
        }

        // Set only after preparation began; a failed load leaves it "" from stop(), so a retry
        // with the same source rebuilds the player.
        mCurSource = source;
        return true;
    }

    /**
     * Tells the listener stored by addEventListener() that playback resumed, as
     * {"state":"resume"}; nothing is sent if no listener was stored.
     */
    private void setCallback() {
        try {
            if (moduleContext != null) {
                JSONObject object = new JSONObject();
                object.put("state", "resume");
                moduleContext.success(object, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addEventListener(final UZModuleContext context) {
        this.moduleContext = context;
    }

    private boolean setPlayerPath(Context c, String source) {
        if (source.startsWith("http")) {
            try {
                mPlayer.setDataSource(source);
            } catch (Exception exception) {
                exception.printStackTrace();
                errorCallback("source error", "source error");
                return false;
            }
            return true;
        }
        AssetFileDescriptor afd = null;
        FileDescriptor fd = null;
        String path = null;
        long off = 0, len = 0;
        int indexOfToken = source.indexOf("?");
        if (indexOfToken > -1) {
            path = source.substring(0, indexOfToken);
        } else {
            path = source;
        }

        if (path.contains("android_asset")) {
            path = path.startsWith("file://") ? path.substring(7) : path;
            path = path.substring(15);
            try {
                // An asset descriptor can point inside the packaged app file, so its start offset
                // and length are passed along with it.
                afd = c.getAssets().openFd(path);
                fd = afd.getFileDescriptor();
                off = afd.getStartOffset();
                len = afd.getLength();
            } catch (IOException e) {
                e.printStackTrace();
                errorCallback("source error", "source error");
                return false;
            }
        } else {
            path = path.startsWith("file://") ? path.substring(7) : path;
            try {
                // A plain file is read from offset 0, with available() as its length. Closing the
                // stream would close its descriptor, so it stays in tempInput until stop() or
                // onCall() closes it.
                tempInput = new FileInputStream(path);
                fd = tempInput.getFD();
                len = tempInput.available();
            } catch (Exception e) {
                e.printStackTrace();
                errorCallback("source error", "source error");
                return false;
            }
        }

        try {
            mPlayer.setDataSource(fd, off, len);
        } catch (Exception e) {
            e.printStackTrace();
            errorCallback("source error", "source error");
            return false;
        }
        return true;
    }

    /**
     * Acts only while playing. The progress loop stops at its next tick, and play() with the same
     * or an empty source resumes.
     */
    public void pause() {
        if (!isPlaying()) {
            return;
        }
        try {
            mPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoop(boolean loop) {
        if (mPlayer == null) {
            return;
        }

        mPlayer.setLooping(loop);
    }

    /**
     * Seeks to a position given in seconds, and does nothing until the player reports a positive
     * duration. The position is converted to milliseconds, negatives become 0, and anything past
     * the end lands 500 ms before it. Example: with a 180000 ms track, 200 becomes 200000, which
     * exceeds the duration and is replaced by 179500; -3 becomes 0.
     */
    public void setSeek(int position) {
        if (mPlayer == null) {
            return;
        }

        int duration = 0;
        try {
            duration = mPlayer.getDuration();
        } catch (Exception e) {
        }
        if (duration <= 0) {
            return;
        }

        position *= 1000;

        position = position >= 0 ? position : 0;
        position = position > duration ? (int) (duration - 500.0) : position;
        mPlayer.seekTo(position);
    }

    /**
     * Applies the same gain to both channels, on MediaPlayer's 0.0 to 1.0 scale; errors from a
     * player in the wrong state are ignored.
     */
    public void setVolume(float volume) {
        if (mPlayer == null) {
            return;
        }

        try {
            mPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }
    }

    /**
     * Each resource is checked for null, so repeated calls are harmless. Queued progress messages
     * are left in place; onClean() removes them.
     */
    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tempInput != null) {
            try {
                tempInput.close();
                tempInput = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mDuration = 0;
        mCurSource = "";
        mInPrepareing = false;
    }

    /**
     * Starts playback once asynchronous preparation finishes and gives the listener the duration
     * in whole seconds (185400 ms gives 185). The progress loop starts only when a listener is
     * set. Any failure here tears the player down and reports it.
     */
    public void onPrepared(MediaPlayer mediaplayer) {
        try {
            mDuration = mediaplayer.getDuration();
            mediaplayer.start();
            if (mPlayListener != null) {
                int sec = mDuration / 1000;
                mPlayListener.onPrepared(sec);
                report.sendEmptyMessage(0);
            }
            // Cleared only after start() succeeded; on the failure path stop() clears it.
            mInPrepareing = false;
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            errorCallback("start in an invalid state", "start in an invalid state");
        }
    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.e("TAG", "缓冲进度---：" + percent);
        if (mPlayListener != null) {
            mPlayListener.onBufferingRatio(percent);
        }
    }

    /**
     * Because the player is released here, a later play() with the same source loads it again
     * rather than resuming.
     */
    public void onCompletion(MediaPlayer mp) {
        stop();
        if (mPlayListener != null) {
            mPlayListener.onCompletion(mDuration);
        }
    }

    /**
     * Turns the framework and implementation codes into names, falling back to the decimal code:
     * (100, -38) gives MEDIA_ERROR_SERVER_DIED and "-38". Names are built only when a listener
     * exists. Returning true marks the error handled, so MediaPlayer does not also call
     * onCompletion(); the player is released either way.
     */
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        if (mPlayListener != null) {
            String frame = "" + framework_err;
            switch (framework_err) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    frame = "MEDIA_ERROR_SERVER_DIED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    frame = "MEDIA_ERROR_TIMED_OUT ";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    frame = "MEDIA_ERROR_UNKNOWN";
                    break;
            }

            String impl = impl_err + "";
            switch (impl_err) {
                case -110:
                    impl = "MEDIA_ERROR_TIMED_OUT ";
                    break;
                case -1010:
                    impl = "MEDIA_ERROR_UNSUPPORTED ";
                    break;
                case -1007:
                    impl = "MEDIA_ERROR_MALFORMED ";
                    break;
                case -1004:
                    impl = "MEDIA_ERROR_IO ";
                    break;
            }
            errorCallback(frame, impl);
        }
        stop();
        return true;
    }

    private void errorCallback(String frame, String impl) {
        if (mPlayListener != null) {
            mPlayListener.onError(frame, impl);
        }
    }

    /**
     * A missing player, or one whose isPlaying() throws, counts as not playing.
     */
    private boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }

        boolean isPlaying = false;
        try {
            isPlaying = mPlayer.isPlaying();
        } catch (Exception e) {
        }
        return isPlaying;
    }

    /**
     * Full shutdown: besides stop(), it drops any queued progress message so the loop cannot fire
     * afterwards.
     */
    public void onClean() {
        stop();
        if (report != null) {
            report.removeMessages(0);
        }
    }

    /**
     * Forwards every info event to the listener. Only buffering start and end get a label; all
     * other codes pass a null type. Returns false, reporting the event as not handled.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String type = null;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                type = "缓冲中";
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                type = "缓冲结束";
                break;

            default:
                break;
        }
        if (mPlayListener != null) {
            mPlayListener.onBufferingInfo(type, mDuration);
        }
        return false;
    }

    /**
     * Null before the first successful play() and after stop().
     */
    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    /**
     * Moves playback onto the voice-call stream. On API 11 and later, a playing player is stopped,
     * reset, switched to STREAM_VOICE_CALL, reloaded from mSource and resumed at the saved
     * position. MediaPlayer takes the stream type only before prepare(), which is why the player
     * is rebuilt rather than switched in place. A paused or preparing player is left as it is.
     */
    public void onCall(Context c) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) c
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioManager.setSpeakerphoneOn(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Build.VERSION_CODES.HONEYCOMB   =  11 (0xb) 
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            try {
                if (mPlayer != null && mPlayer.isPlaying()) {

                    mSavedPosition = mPlayer.getCurrentPosition();
                    mPlayer.stop();
                    mPlayer.reset();
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager
                            .setMode(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ?
                                    AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL);
                    mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    // The old stream is closed before setPlayerPath() opens a new one on the same
                    // source.
                    if (tempInput != null) {
                        tempInput.close();
                    }
                    if (!setPlayerPath(c, mSource)) {
                        stop();
                        return;
                    }
                    // Prepares synchronously, so the call blocks until the source is ready; a
                    // failure releases the player and is reported.
                    mPlayer.prepare();
                    mPlayer.start();
                    // Seeks after start() to the position saved before the reset.
                    mPlayer.seekTo(mSavedPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
                stop();
                errorCallback("source error", "source error");
            }
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }

    }

    /**
     * Restores normal audio mode with the speakerphone on; the player keeps the stream type that
     * onCall() gave it.
     */
    public void onNormal(Context c) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) c
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }
}
