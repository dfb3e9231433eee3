/*
 * Guards calls into a ModuleDispatcher. Each guarded operation forwards to the dispatcher, catches
 * any Throwable and turns it into an error or warning entry on the script logger, so the exception
 * never reaches the caller. Failed calls that return values give null, and in debug mode the stack
 * trace is printed as well. The class also forwards path lookups to the file URL resolver and
 * records whether content has been loaded.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.ModuleContext;

public class SafeInvoker {

    private final ModuleContext engine;
    private final ScriptLogger eventSink;
    private final FileUrlResolver resolver;

    private final com.dorrobex.engine.module.ModuleDispatcher invoker;

    /**
     * Set by contentLoaded even when the dispatcher reset failed, and never cleared here.
     */
    private boolean loaded;

    public SafeInvoker(ModuleContext engine, ScriptLogger eventSink, FileUrlResolver resolver) {
        this.engine = engine;
        this.eventSink = eventSink;
        this.resolver = resolver;
        invoker = new com.dorrobex.engine.module.ModuleDispatcher(engine);
    }

    private void logError(String target, String property, Throwable throwable, String message) {
        if (engine.isDebug()) {
            throwable.printStackTrace();
        }
        eventSink.logMessage(ScriptLogger.LogLevel.ERROR, buildMessage(message, property, throwable, target));
    }

    /**
     * Adds the target's type name from the context registry; an id the registry does not know adds
     * nothing.
     */
    private void appendTarget(String target, StringBuilder builder) {
        String description = engine.getRegistry().getTypeNameById(target);
        if (description != null) {
            builder.append(" on ");
            builder.append(description);
        }
    }

    private void appendReason(Throwable throwable, StringBuilder builder) {
        String reason = throwable.getMessage();
        if (reason != null && !reason.isEmpty()) {
            builder.append(" (Reason: ");
            builder.append(reason);
            builder.append(")");
        }
    }

    private void logWarning(String target, String property, Throwable throwable, String message) {
        if (engine.isDebug()) {
            throwable.printStackTrace();
        }
        eventSink.logMessage(ScriptLogger.LogLevel.WARN, buildMessage(message, property, throwable, target));
    }

    private void appendName(String property, StringBuilder builder) {
        if (property != null && !property.isEmpty()) {
            builder.append(" \"");
            builder.append(property);
            builder.append("\"");
        }
    }
    
    /**
     * Pieces are appended in the order message, property, target, reason. Example: message "Could
     * not get property", property "width", a target registered as "Button" and a failure message
     * "boom" give: Could not get property "width" on Button (Reason: boom). An empty property or
     * reason is left out.
     */
    private String buildMessage(String message, String property, Throwable throwable, String target) {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        appendName(property, builder);
        appendTarget(target, builder);
        appendReason(throwable, builder);
        return builder.toString();
    }

    public final Object callMethod(String target, String name,Object argument,ScriptCaller caller,String type) {
        Object result = null;
        try {
            result = invoker.invoke(target, name, argument, caller, type);
        } catch (Throwable e) {
            logError(target, name, e, "Could not call method");
        }
        return result;
    }

    public final Object getProperty(String target, String name, String type) {
        Object property = null;
        try {
            property = invoker.getProperty(target, name, type);
        } catch (Throwable e) {
            logError(target, name, e, "Could not get property");
        }
        return property;
    }

    /**
     * Not guarded: exceptions from the resolver reach the caller.
     */
    public final String resolvePath(String path) {
        return resolver.resolve(path);
    }

    public final void contentLoaded(Object document) {
        try {
            invoker.reset(document);
        } catch (Throwable e) {
            // Logged as a warning with fixed target and property labels; loading still counts as
            // done afterwards.
            logWarning("doc", "allType", e, "contentLoaded failed");
        }
        loaded = true;
    }

    public final void setArguments(String id, Object parameters, String type) {
        try {
            invoker.updateObject(id, parameters, type);
        } catch (Throwable e) {
            logError(id, null, e, "Could not set arguments");
        }
    }

    public final void destroyObject(String id, String type) {
        try {
            invoker.removeObject(id, type);
        } catch (Throwable e) {
            // A failure to destroy is only a warning, and the id serves as both target and
            // property in the message.
            logWarning(id, id,e, "Could not destroy id");
        }
    }

    public final void createObject(String id, String className, Object parameters) {
        try {
            invoker.createObject(id, className, parameters);
        } catch (Throwable e) {
            logError(id, className, e, "Could not create object");
        }
    }

    public final void listen(String id, String eventType, boolean flag, String type) {
        try {
            // Listening is recorded as a boolean on the object, named by the event type.
            invoker.setBoolean(id, eventType, flag, type);
        } catch (Throwable e) {
            logError(id, eventType, e, "Could not listen to event");
        }
    }

    public final boolean isLoaded() {
        return loaded;
    }

}
