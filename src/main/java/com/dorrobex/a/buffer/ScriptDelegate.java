/*
 * Implements BridgeInterface by forwarding each call to one JsBridge, and moves work onto the
 * runtime's JS thread where needed. Scripts run directly when the caller is already on that thread
 * and are queued otherwise.
 */
package com.dorrobex.a.buffer;

import java.util.Map;

class ScriptDelegate implements BridgeInterface {

    private final JsBridge bridge;

    ScriptDelegate(JsBridge aBridge) {
        this.bridge = aBridge;
    }

    private RuntimeEnvironment environment() {
        // Looked up on each call rather than cached, so it follows whatever runtime the bridge
        // holds at that moment.
        return bridge.getRuntime().getEnvironment();
    }

    @Override
    public Object callMethod(String aType, String aFunction, Object aParams) {
        return bridge.callMethod(aType, aFunction, aParams);
    }

    @Override
    public Object invokeMethod(final String objectId, final String aEventType, final Map<String, Object> aEventData, boolean sync) {
        // Without sync the event is dispatched on the caller's thread and its result returned;
        // with sync the dispatch is handed to runOnJsThread and that call's return value is
        // returned instead.
        if (!sync) {
            return bridge.dispatchEvent(objectId, aEventType, aEventData);
        }
        return environment().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                bridge.dispatchEvent(objectId, aEventType, aEventData);
            }
        });
    }

    @Override
    public String createCell(String id, String name, Object context, int frameId) {
        return bridge.createCell(id, name, context, frameId);
    }

    @Override
    public String updateCell(String id, String cellId, String key, Object payload, int frameId) {
        return bridge.updateCell(id, cellId, key, payload, frameId);
    }

    @Override
    public void dispose() {
        // Disposing the delegate shuts down the whole bridge.
        bridge.shutdown();
    }

    @Override
    public void evaluateScript(final String script) {
        if (environment().isOnJsThread()) {
            bridge.dispatchScript(script);
        } else {
            environment().runOnJsThread(new Runnable() {
                @Override
                public void run() {
                    bridge.dispatchScript(script);
                }
            });
        }
    }
}
