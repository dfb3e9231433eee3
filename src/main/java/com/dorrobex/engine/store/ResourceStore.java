package com.dorrobex.engine.store;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Objects a page keeps per node type, so they can be let go when the page is reset.
 */
public class ResourceStore {

    private final Map<String, Collection<Object>> buckets = new HashMap<String, Collection<Object>>();

    /** The type's bucket, made empty on first use. */
    public Collection<Object> forKey(String key) {
        // Gives the live bucket; whatever is added through it is kept here.
        Collection<Object> bucket = buckets.get(key);
        if (bucket == null) {
            // A set keeps an object added twice only once, and keeps insertion order for when the
            // bucket is let go.
            bucket = new LinkedHashSet<Object>();
            buckets.put(key, bucket);
        }
        return bucket;
    }
}
