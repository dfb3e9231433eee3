/*
 * Exposes WebSocketClient to script code as the "$websocket" module. createInstance builds a
 * client from the "url" and "protocols" props and schedules its connection. invokeWithArgs handles
 * "close" and "send", onFlagChange installs an EventForwarder, and onDetach releases the client.
 * Connecting, closing and sending catch any exception, print it and report it to the context's
 * logger instead of throwing. Targets handed in by the base class are cast to WebSocketClient, so
 * they must be instances of it.
 */
package com.dorrobex.websocket;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptErrorInfo;
import com.dorrobex.engine.module.ModuleBase;
import com.evdavex.io.ListUtils;

import java.util.List;

public class WebSocketModule extends ModuleBase {

    public WebSocketModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$websocket";
    }

    public void release(WebSocketClient client) {
        client.release();
    }

    @Override
    public void onDetach(Object target) {
        release((WebSocketClient) target);
    }

    public void bindEvents(String events, WebSocketClient websocket) {
        // A fresh EventForwarder replaces any earlier listener. The events string is not
        // consulted, so all five callbacks are forwarded once this has run.
        websocket.setListener(new EventForwarder(websocket, getContext()));
    }

    @Override
    public void onFlagChange(String id, Object target, String events, boolean enable) {
        bindEvents(events, (WebSocketClient) target);
    }

    private void openSocket(final WebSocketClient socket) {
        try {
            socket.startConnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Errors are reported through the logger because this runs from a posted task, where
            // there is no script caller to throw to.
            getContext().getLogger().onError(ScriptErrorInfo.fromMessageAndCause("WebSocket openConnect aborted.", ex));
        }
    }

    private void closeSocket(WebSocketClient socket,  int code, String reason) {
        try {
            socket.disconnect(code, reason);
        } catch (Exception ex) {
            ex.printStackTrace();
            getContext().getLogger().onError(ScriptErrorInfo.fromMessageAndCause("WebSocket close error.", ex));
        }
    }

    private void sendData(WebSocketClient socket, Object data) {
        try {
            socket.sendData(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            getContext().getLogger().onError(ScriptErrorInfo.fromMessageAndCause("WebSocket send data aborted.", ex));
        }
    }

    public Object invokeSocket(WebSocketClient socket, final String type, StyleMap props, ScriptCaller sc) {
        switch (type) {
            case "close":
                // A missing code is passed as -1, and disconnect maps it to 1000.
                closeSocket(socket, props.getInteger("code", -1), props.getString("reason"));
                // Closing is requested without waiting, so the script gets null at once and learns
                // of the result through the "$close" event.
                return null;
            case "send":
                // The value is passed on unchanged. An unsupported type throws inside
                // WebSocketClient.sendData, and that exception is logged here rather than returned
                // to the script.
                sendData(socket, props.getValue("data"));
                return null;
            // Unknown command types do nothing and, like close and send, return null.
            default:
                return null;
        }
    }

    @Override
    public Object invokeWithArgs(Object target, String type, StyleMap props, ScriptCaller sc) {
        return invokeSocket((WebSocketClient) target, type, props, sc);
    }

    public WebSocketClient createSocket(String moduleId, StyleMap props) {
        String url = props.getString("url");
        List<String> protocols = props.getList("protocols", String.class);
        // A missing protocols list becomes an empty array, so SubProtocols always gets an array. A
        // missing url makes create throw here, before any connect is scheduled.
        final WebSocketClient socket = WebSocketClient.create(url, protocols != null ? ListUtils.toArray(protocols) : new String[0]);
        // Connecting goes through the context's postDelayed with zero delay rather than being
        // called inline, so the client is returned to the caller before startConnect runs.
        getContext().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSocket(socket);
            }
        }, 0L);
        return socket;
    }

    @Override
    public Object createInstance(String moduleId, StyleMap props) {
        return createSocket(moduleId, props);
    }
}
