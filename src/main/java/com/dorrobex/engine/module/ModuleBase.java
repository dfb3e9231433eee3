package com.dorrobex.engine.module;

import com.dorrobex.engine.ModuleContext;

/**
 * Base of the modules whose objects are not views (canvas contexts, sockets, image bitmaps).
 */
public abstract class ModuleBase<T> extends BaseOperatorModule<T> {

    private final ModuleContext context;

    public ModuleBase(ModuleContext context) {
        this.context = context;
    }

    public ModuleContext getContext() {
        return context;
    }

    /** The page object registered under the id, or null when it is not of the type. */
    public <E> E getComponent(String id, Class<E> type) {
        // An unknown id and an object of another type both give null; callers cannot tell them
        // apart.
        return castTo(context.getRegistry().getObject(id), type);
    }

    public <E> E castTo(Object value, Class<E> type) {
        // A null value gives null, since isInstance(null) is false.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
