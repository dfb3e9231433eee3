package com.dorrobex.engine.style.support;

import android.view.View;

import com.dorrobex.background.style.ViewStyleApplier;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The state styles of a view (":active", ":disabled", ":checked", ":focus", by the index of
 * MatchedStyle.STATES). They are kept with the view, and applied when the view enters the state a
 * flag names (a state attribute, negative for "not": -state_enabled is disabled).
 */
public final class StyleHelper {

    private static final int[] STATE_ATTRS = {
            android.R.attr.state_pressed, -android.R.attr.state_enabled,
            android.R.attr.state_checked, android.R.attr.state_focused};

    private static final Map<View, StyleMap[]> STATE_STYLES = new WeakHashMap<View, StyleMap[]>();

    private StyleHelper() {
    }

    public static void applyStyleAt(View view, int index, StyleMap style) {
        StyleMap[] styles = STATE_STYLES.get(view);
        if (styles == null) {
            styles = new StyleMap[STATE_ATTRS.length];
            STATE_STYLES.put(view, styles);
        }
        styles[index] = style;
    }

    /** When the flag is raised, the view takes the style of the state the value names. */
    public static void applyFlag(ModuleContext host, View view, boolean flag, int stateValue) {
        StyleMap[] styles = STATE_STYLES.get(view);
        if (!flag || styles == null) {
            return;
        }
        for (int i = 0; i < STATE_ATTRS.length; i++) {
            if (STATE_ATTRS[i] == stateValue && styles[i] != null) {
                new ViewStyleApplier(host).apply(view, StyleMap.copyOf(styles[i]));
            }
        }
    }
}
