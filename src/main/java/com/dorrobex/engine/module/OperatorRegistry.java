package com.dorrobex.engine.module;

import java.util.HashMap;
import java.util.Map;

/**
 * The operator modules of one page, by the node type each serves. A type registered again is
 * served by the module registered last.
 */
public class OperatorRegistry {

    private final Map<String, OperatorModule<?>> modules = new HashMap<String, OperatorModule<?>>();

    public void register(String type, OperatorModule<?> module) {
        // A module already registered for the type is replaced without notice.
        modules.put(type, module);
    }

    /** Null for a type nothing serves. */
    public OperatorModule find(String type) {
        // A null type never reaches the map, even though a HashMap would accept a null key.
        return type == null ? null : modules.get(type);
    }
}
