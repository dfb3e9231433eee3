package com.dorrobex.core.node;

import java.util.HashMap;
import java.util.Map;

/**
 * The node an event comes from, as the script receives it: its id and its data- attributes.
 */
public class EventDetail extends HashMap<String, Object> {

    private static final long serialVersionUID = 4290476571386650391L;

    /**
     * The map holds exactly the keys "id" and "dataset"; either value may be null.
     */
    public EventDetail(String id, Map<String, Object> dataset) {
        put("id", id);
        put("dataset", dataset);
    }
}
