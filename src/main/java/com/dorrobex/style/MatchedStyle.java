package com.dorrobex.style;

import com.dorrobex.engine.StyleMap;

/**
 * What a stylesheet holds for one selector: its declarations, the declarations of its
 * "::component" part (the inner view of a component), and those of its state selectors
 * (":active", ":disabled", ":checked", ":focus", in the order of STATES). Several matches, as for
 * several classes, merge into one; later ones win.
 */
public class MatchedStyle {

    /** The state selectors, by the index getStyleAt takes. */
    public static final String[] STATES = {"active", "disabled", "checked", "focus"};

    private StyleMap style;
    private StyleMap componentStyle;
    private final StyleMap[] stateStyles = new StyleMap[STATES.length];
    private String name;

    public static MatchedStyle of(String key, StyleEntry entry) {
        MatchedStyle matched = new MatchedStyle();
        matched.style = entry.resolve(key);
        matched.componentStyle = entry.resolve(key + "::component");
        for (int i = 0; i < STATES.length; i++) {
            matched.stateStyles[i] = entry.resolve(key + ":" + STATES[i]);
        }
        matched.name = entry.getName();
        return matched;
    }

    public void merge(MatchedStyle other) {
        style = merge(style, other.style);
        componentStyle = merge(componentStyle, other.componentStyle);
        for (int i = 0; i < STATES.length; i++) {
            stateStyles[i] = merge(stateStyles[i], other.stateStyles[i]);
        }
    }

    private static StyleMap merge(StyleMap into, StyleMap from) {
        if (from == null) {
            return into;
        }
        StyleMap result = new StyleMap();
        if (into != null) {
            result.putAll(into);
        }
        result.putAll(from);
        return result;
    }

    /** The stylesheet's name (its URL), or null. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEmpty() {
        if (style != null && !style.isEmpty() || componentStyle != null) {
            return false;
        }
        for (StyleMap state : stateStyles) {
            if (state != null) {
                return false;
            }
        }
        return true;
    }

    /** A copy of the declarations, which the appliers may change. */
    public StyleMap getStyle() {
        return style == null ? null : StyleMap.copyOf(style);
    }

    public StyleMap getAttributes() {
        return getStyle();
    }

    public StyleMap getComponentStyle() {
        return componentStyle == null ? null : StyleMap.copyOf(componentStyle);
    }

    public StyleMap getStyleAt(int index) {
        return stateStyles[index];
    }
}
