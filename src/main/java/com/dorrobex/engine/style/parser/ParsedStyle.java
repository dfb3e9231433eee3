package com.dorrobex.engine.style.parser;

import com.dorrobex.engine.StyleMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed stylesheet: each selector with its declarations, in the order of the text.
 */
public class ParsedStyle {

    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    /** A selector given twice keeps both sets, the later winning where they overlap. */
    void add(String selector, StyleMap declarations) {
        // Only a StyleMap entry is merged into; any other value is replaced.
        Object earlier = entries.get(selector);
        if (earlier instanceof StyleMap) {
            ((StyleMap) earlier).putAll(declarations);
        } else {
            entries.put(selector, declarations);
        }
    }

    public Map<String, Object> getEntries() {
        // The live map, in selector order; changes to it change this style.
        return entries;
    }
}
