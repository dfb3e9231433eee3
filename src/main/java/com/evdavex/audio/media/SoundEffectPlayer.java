/*
 * Holds one shared AudioManager wrapper, made on the first request, whose only job is playing the
 * key-click effect.
 */
package com.evdavex.audio.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system's key click, which follows the user's touch sound setting.
 */
public final class SoundEffectPlayer {
    private static SoundEffectPlayer instance;
    private final AudioManager audioManager;

    private SoundEffectPlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized, so two first calls on different threads still make one instance; the context
     * given to later calls is not used.
     */
    public static synchronized SoundEffectPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundEffectPlayer(context);
        }
        return instance;
    }

    public void playClickSound() {
        // getSystemService can return null, in which case clicks are silently skipped.
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
