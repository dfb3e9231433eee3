/*
 * Declares the calls a script object uses to reach the script side: invoking methods or events by
 * object id, creating and updating cells, evaluating scripts, and disposal.
 */
package com.dorrobex.a.buffer;

import java.util.Map;

public interface BridgeInterface {

    Object callMethod(String objectId, String methodName, Object value);
    
    Object invokeMethod(String objectId, String methodName, Map<String, Object> bridgeParams,boolean isEmit);
    
    String createCell(String id, String name, Object context, int frameId);
    
    String updateCell(String id, String cellId, String key, Object payload, int frameId);
    
    void dispose();

    void evaluateScript(String script);

}
