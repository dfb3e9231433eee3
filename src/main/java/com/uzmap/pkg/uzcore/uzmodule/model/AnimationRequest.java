/*
 * Reads a page's frame-move request once, at construction, turning the translation's dp offsets
 * into pixels, and builds a TranslateAnimation from them; duration and fillAfter are read from the
 * arguments again on each createAnimation call.
 */
package com.uzmap.pkg.uzcore.uzmodule.model;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * A page's request to move its frame: {translation: {x, y} (dp), duration (ms), fillAfter}.
 * It is answered once the move has ended.
 */
public class AnimationRequest extends UZModuleContext {

    public int translateX;
    public int translateY;
    private final boolean translation;

    public AnimationRequest(JSONObject args, UZWebView webView, long callbackId) {
        super(args, webView, callbackId);
        // The translation flag lets a request with no translation object be told apart from a move
        // of 0,0; without the object both offsets stay 0.
        JsonContext move = optJSONContext("translation");
        translation = move != null;
        if (move != null) {
            translateX = ScreenUtils.dpToPx(move.optInt("x", 0));
            translateY = ScreenUtils.dpToPx(move.optInt("y", 0));
        }
    }

    public Animation createAnimation() {
        Animation animation = new TranslateAnimation(0, translateX, 0, translateY);
        // Duration defaults to 300 ms, and fillAfter to true, so the frame stays where the move
        // ends.
        animation.setDuration(optInt("duration", 300));
        animation.setFillAfter(isFillAfter());
        return animation;
    }

    public boolean hasTranslation() {
        return translation;
    }

    public boolean isFillAfter() {
        return optBoolean("fillAfter", true);
    }
}
