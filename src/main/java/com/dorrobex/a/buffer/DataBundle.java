/*
 * Holds a name plus parallel lists of string keys and values and a list of URIs. Pairs are
 * appended through putAll and read back as a map with toMap, while URIs accumulate through addUri.
 */
package com.dorrobex.a.buffer;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named bundle of key/value entries and URIs
 */
public class DataBundle {

    private String name;
    /**
     * Parallel with values: index i of keys pairs with index i of values, and putAll keeps this by
     * appending to both together.
     */
    private List<String> keys;
    private List<String> values;
    private List<Uri> uris;

    public DataBundle(String aName) {
        name = aName;
        keys = new ArrayList<String>();
        values = new ArrayList<String>();
        uris = new ArrayList<Uri>();
    }

    public Map<String, String> toMap() {
        // A LinkedHashMap keeps first-insertion order, and for a repeated key the later value
        // wins, so keys [a, a] with values [1, 2] give {a=2}.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < keys.size(); i++) {
            result.put(keys.get(i), values.get(i));
        }
        return result;
    }

    public void addUri(Uri aUri) {
        if (uris == null) {
            uris = new ArrayList<Uri>();
        }
        uris.add(aUri);
    }

    public void putAll(Map<String, String> aMap) {
        for (Map.Entry<String, String> entry : aMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            keys.add(key);
            values.add(value);
        }
    }

    public boolean isSingle() {
        // Counts stored pairs, duplicates included, so an empty bundle also counts as single.
        return values.size() <= 1;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public String getName() {
        return name;
    }
}
