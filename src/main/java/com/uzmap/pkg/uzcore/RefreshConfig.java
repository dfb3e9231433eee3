package com.uzmap.pkg.uzcore;

import android.graphics.Color;

/**
 * Pull-to-refresh of a frame view, or, when it is off, the thin load progress bar's colour and
 * height (dp).
 */
public class RefreshConfig {

    public int progressColor = Color.rgb(0x3b, 0x86, 0xf7);
    public int progressHeight = 2;
    /**
     * Fixed at construction; there is no setter.
     */
    private final boolean enabled;

    public RefreshConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
