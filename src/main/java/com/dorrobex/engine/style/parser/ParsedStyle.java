package com.dorrobex.engine.style.parser;

import com.dorrobex.engine.StyleMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed stylesheet: each selector with its declarations, in the order of the text.
 */
public class ParsedStyle {

    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    /**
     * A selector given twice keeps both sets, the later winning where they overlap; they merge
     * into a copy, as the earlier set is shared by the other selectors of its group.
     */
    void add(String selector, StyleMap declarations) {
        Object earlier = entries.get(selector);
        if (earlier instanceof StyleMap) {
            StyleMap merged = StyleMap.copyOf((StyleMap) earlier);
            merged.putAll(declarations);
            entries.put(selector, merged);
        } else {
            entries.put(selector, declarations);
        }
    }

    public Map<String, Object> getEntries() {
        return entries;
    }
}
