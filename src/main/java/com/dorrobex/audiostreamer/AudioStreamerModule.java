package com.dorrobex.audiostreamer;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page module "audioStreamer": plays one audio stream (an http URL, an app asset or a local
 * file) through this module's MediaService. openPlayer's callback is kept and gets the player's
 * progress: {state: prepared, duration (s)}, {state: playing, duration, current (ms)},
 * {state: buffering, percent}, {state: finished}; failures come as errors {frame, impl}.
 * addEventListener gets {state: resume} when a paused stream plays again.
 */
public class AudioStreamerModule extends UZModule implements PlayListener {

    private UZModuleContext playContext;

    public AudioStreamerModule(UZWebView webView) {
        super(webView);
    }

    /** One player per module, kept under this module's identity. */
    private MediaService service() {
        // The key is this object's identity hash in hex, so each module asks under its own key.
        return MediaService.instance(Integer.toHexString(System.identityHashCode(this)));
    }

    public void jsmethod_openPlayer(UZModuleContext moduleContext) {
        // Only the latest openPlayer callback gets progress; earlier ones hear nothing more.
        playContext = moduleContext;
        MediaService service = service();
        service.setPlayListener(this);
        String path = moduleContext.optString("path");
        // Paths starting with "http", https included, are streamed as given; others go through
        // makeRealPath.
        if (path != null && !path.startsWith("http")) {
            path = moduleContext.makeRealPath(path);
        }
        service.play(moduleContext.getContext(), path);
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        service().pause();
    }

    public void jsmethod_stop(UZModuleContext moduleContext) {
        service().onClean();
    }

    public void jsmethod_setLoop(UZModuleContext moduleContext) {
        // loop is false when missing.
        service().setLoop(moduleContext.optBoolean("loop", false));
    }

    /** The position in seconds. */
    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        // A missing position seeks to 0.
        service().setSeek(moduleContext.optInt("position", 0));
    }

    public void jsmethod_setVolume(UZModuleContext moduleContext) {
        Object volume = moduleContext.opt("volume");
        // A missing or non-numeric volume plays at full volume, 1.0.
        service().setVolume(volume instanceof Number ? ((Number) volume).floatValue() : 1.0f);
    }

    /** Plays through the earpiece, as during a call. */
    public void jsmethod_setEarpiece(UZModuleContext moduleContext) {
        // earpiece is true when missing, so a call without it switches to the earpiece.
        if (moduleContext.optBoolean("earpiece", true)) {
            service().onCall(moduleContext.getContext());
        } else {
            service().onNormal(moduleContext.getContext());
        }
    }

    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        service().addEventListener(moduleContext);
    }

    /**
     * Sends one progress event to the kept openPlayer callback, with up to two int fields besides
     * state.
     */
    private void send(String state, String key, int value, String key2, int value2) {
        // Nothing is sent before openPlayer has given a callback.
        if (playContext == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("state", state);
            // A null key leaves that field out; "finished" carries only state.
            if (key != null) {
                ret.put(key, value);
            }
            if (key2 != null) {
                ret.put(key2, value2);
            }
            playContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(int duration) {
        send("prepared", "duration", duration, null, 0);
    }

    @Override
    public void onCompletion(int duration) {
        // The duration isn't sent with "finished".
        send("finished", null, 0, null, 0);
    }

    @Override
    public void onError(String errorCode, String error) {
        if (playContext == null) {
            return;
        }
        try {
            JSONObject err = new JSONObject();
            err.put("frame", errorCode);
            err.put("impl", error);
            playContext.error(null, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPercent(int duration, int position) {
        send("playing", "duration", duration, "current", position);
    }

    @Override
    public void onBufferingInfo(String type, int duration) {
        // The type isn't sent; onBufferingRatio uses the same state with percent instead of
        // duration.
        send("buffering", "duration", duration, null, 0);
    }

    @Override
    public void onBufferingRatio(int percent) {
        send("buffering", "percent", percent, null, 0);
    }
}
