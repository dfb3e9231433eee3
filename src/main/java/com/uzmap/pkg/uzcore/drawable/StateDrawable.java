package com.uzmap.pkg.uzcore.drawable;

import android.graphics.drawable.StateListDrawable;

/**
 * The state-dependent background of a frame host.
 */
public class StateDrawable extends StateListDrawable {
}
