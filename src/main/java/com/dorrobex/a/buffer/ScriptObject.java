/*
 * Represents one script-side object by id and forwards calls, property updates and event
 * dispatches to a BridgeInterface. It keeps the event types it listens to, and event calls are
 * dropped unless that type is registered. StyleMap values are unwrapped before they cross the
 * bridge. Identity depends on the id alone.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.StyleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptObject {

    private final BridgeInterface bridge;

    private final String objectId;

    /**
     * A list, so a type added twice is stored twice and must be removed twice before hasListener
     * returns false.
     */
    private final List<String> listeners;

    public ScriptObject(String id, BridgeInterface bridge) {
        this.objectId = id;
        this.bridge = bridge;
        listeners = new ArrayList<String>();
    }

    public String getObjectId() {
        return objectId;
    }

    public void addListener(String eventType) {
        listeners.add(eventType);
    }

    public void removeListener(String eventType) {
        listeners.remove(eventType);
    }

    public boolean hasListener(String eventType) {
        return listeners.contains(eventType);
    }

    public Object callMethod(String methodName, Object value) {
        return bridge.callMethod(objectId, methodName, value);
    }

    public String callForString(String methodName, Object value, int flag) {
        Object realValue = value;
        if (value instanceof StyleMap) {
            realValue = StyleMap.unwrap((StyleMap) value);
        }
        // methodName is passed as the cell name and flag as the frame id.
        return bridge.createCell(objectId, methodName, realValue, flag);
    }

    public Object callNoArgs(String eventType) {
        return callWithArgs(eventType, null);
    }

    public Object callWithArg(String eventType, String paramName, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(paramName, value);
        return callWithArgs(eventType, params);
    }

    /**
     * Returns null without calling the bridge when eventType has no listener; a null params map is
     * sent as an empty one.
     */
    public Object callWithArgs(String eventType, Map<String, Object> params) {
        if (!listeners.contains(eventType)) {
            return null;
        }
        Map<String, Object> args = params == null ? Collections.<String, Object>emptyMap() : params;
        return bridge.invokeMethod(objectId, eventType, args, false);
    }

    public void emit(String eventType, Map<String, Object> params) {
        if (!listeners.contains(eventType)) {
            return;
        }
        Map<String, Object> args = params == null ? Collections.<String, Object>emptyMap() : params;
        // Same as callWithArgs, but flags the call as an emit and discards the result.
        bridge.invokeMethod(objectId, eventType, args, true);
    }

    public void setProperty(String methodName, String propertyName, Object value, int flag) {
        Object realValue = value;
        if (value instanceof StyleMap) {
            realValue = StyleMap.unwrap((StyleMap) value);
        }
        // methodName goes as the cell id and propertyName as the key.
        bridge.updateCell(objectId, methodName, propertyName, realValue, flag);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScriptObject)) {
            return false;
        }
        // Listeners are ignored, so equal objects may hold different listener lists; hashCode
        // stays consistent by also using only the id.
        return objectId.equals(((ScriptObject) obj).objectId);
    }

    public int hashCode() {
        return objectId.hashCode();
    }

    public String toString() {
        return "object[" + objectId + "]@" + listeners;
    }

}
