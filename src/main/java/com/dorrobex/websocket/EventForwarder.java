/*
 * Relays each WebSocketClient callback to script code by building an EventArgs payload and
 * emitting it on the script object that the context's registry returns for the client. The event
 * names are "$open", "$close", "$error" and "$message". Text and binary messages share "$message"
 * and differ only in the type of the "data" value.
 */
package com.dorrobex.websocket;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.i.event.EventArgs;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.buffer.V8Buffers;

import java.nio.ByteBuffer;

class EventForwarder implements WebSocketClient.WebSocketListener {
    private ScriptObject emitter;
    WebSocketClient client;
    private ModuleContext context;

    EventForwarder(WebSocketClient client, ModuleContext context) {
        this.client = client;
        // The emitter is looked up once, here, so every later event goes to the object the
        // registry returned for this client at construction time.
        this.emitter = context.getRegistry().getStyle(client);
        this.context = context;
    }

    @Override
    public void onOpen() {
        EventArgs e = new EventArgs();
        emitter.emit("$open", e);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        EventArgs e = new EventArgs();
        e.put("code", code);
        e.put("reason", reason);
        e.put("wasClean", remote);
        emitter.emit("$close", e);
    }

    @Override
    public void onError(Exception ex) {
        EventArgs e = new EventArgs();
        e.put("msg", ex.getMessage());
        emitter.emit("$error", e);
    }

    @Override
    public void onTextMessage(String text) {
        EventArgs e = new EventArgs();
        e.put("data", text);
        emitter.emit("$message", e);
    }

    @Override
    public void onBinaryMessage(ByteBuffer buffer) {
        EventArgs e = new EventArgs();
        // The context is kept only for this step, which converts the received ByteBuffer into a
        // script-side buffer before it is emitted.
        e.put("data", V8Buffers.toV8Buffer(buffer, context));
        emitter.emit("$message", e);
    }
}
