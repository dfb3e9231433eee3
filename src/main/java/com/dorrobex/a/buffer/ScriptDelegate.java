package com.dorrobex.a.buffer;

import java.util.Map;

class ScriptDelegate implements BridgeInterface {

    private final JsBridge bridge;

    ScriptDelegate(JsBridge aBridge) {
        this.bridge = aBridge;
    }

    private RuntimeEnvironment environment() {
        return bridge.getRuntime().getEnvironment();
    }

    @Override
    public Object callMethod(String aType, String aFunction, Object aParams) {
        return bridge.callMethod(aType, aFunction, aParams);
    }

    /**
     * When sync is false the event is dispatched on the caller's thread; when true it is handed to
     * the JS thread.
     */
    @Override
    public Object invokeMethod(final String aMethod, final String aEventType, final Map<String, Object> aEventData, boolean sync) {
        if (!sync) {
            return bridge.dispatchEvent(aMethod, aEventType, aEventData);
        }
        return environment().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                bridge.dispatchEvent(aMethod, aEventType, aEventData);
            }
        });
    }

    @Override
    public String evaluate(String aPageName, String aFilePath, Object aScriptContext, int aProcessName) {
        return bridge.createCell(aPageName, aFilePath, aScriptContext, aProcessName);
    }

    @Override
    public String setProperty(String aPageName, String aPath, String aType, Object aProps, int t) {
        return bridge.updateCell(aPageName, aPath, aType, aProps, t);
    }

    @Override
    public void dispose() {
        bridge.shutdown();
    }

    /**
     * Runs inline when already on the JS thread to avoid queuing behind itself.
     */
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
