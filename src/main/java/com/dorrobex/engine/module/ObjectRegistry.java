/*
 * Keeps script-created objects under three indexes: by string id, by the object instance itself
 * and by the object's runtime class. register and unregister are the only methods that change
 * these indexes. Each entry holds the type name the object was created under, and it fetches its
 * ScriptObject style lazily through the resolver given at construction.
 */
package com.dorrobex.engine.module;

import com.dorrobex.a.buffer.ScriptObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ObjectRegistry {

    /**
     * One registration. The id, object and type name are fixed; only the style is filled in later.
     */
    public static class RegisteredObject {
        private final String id;
        private final Object object;
        private final ScriptObjectResolver resolver;
        private ScriptObject style;
        private final String typeName;

        private RegisteredObject(String id, Object obj, String typeName, ScriptObjectResolver resolver) {
            super();
            this.id = id;
            this.object = obj;
            this.typeName = typeName;
            this.resolver = resolver;
        }

        public Object getObject() {
            return this.object;
        }

        public String getTypeName() {
            return this.typeName;
        }

        public String getId() {
            return this.id;
        }

        /**
         * Resolved on the first call and then cached. A null result is not cached, so the resolver
         * is asked again on the next call.
         */
        public ScriptObject getStyle() {
            if (this.style == null) {
                this.style = this.resolver.resolveStyle(this.id);
            }
            return this.style;
        }

    }

    /**
     * Supplies the ScriptObject for an id on demand. It is called once per entry unless it returns
     * null.
     */
    public interface ScriptObjectResolver {
        ScriptObject resolveStyle(String id);
    }

    /**
     * Groups entries by exact runtime class, not by superclass. A class key is dropped once its
     * list becomes empty.
     */
    private final HashMap<Class<?>, List<RegisteredObject>> byClass;
    private final HashMap<String, RegisteredObject> byId;
    /**
     * Keyed by the object itself, so lookups depend on the object's equals and hashCode.
     */
    private final HashMap<Object, RegisteredObject> byInstance;
    private ScriptObjectResolver resolver;


    public ObjectRegistry(ScriptObjectResolver resolver) {
        super();
        this.resolver = resolver;
        this.byClass = new HashMap<Class<?>, List<RegisteredObject>>();
        this.byId = new HashMap<String, RegisteredObject>();
        this.byInstance = new HashMap<Object, RegisteredObject>();
    }

    /**
     * Assumes a class list exists for the entry, which holds for any entry added through register.
     */
    private void removeEntry(RegisteredObject rObj) {
        Class<?> itemClass = rObj.getObject().getClass();
        List<RegisteredObject> objects = this.byClass.get(itemClass);
        objects.remove(rObj);
        if (objects.isEmpty()) {
            this.byClass.remove(itemClass);
        }
    }

    private void addEntry(Class<?> itemClass, RegisteredObject rObj) {
        List<RegisteredObject> objects = this.byClass.get(itemClass);
        if (objects == null) {
            objects = new ArrayList<RegisteredObject>();
            this.byClass.put(itemClass, objects);
        }
        objects.add(rObj);
    }

    /**
     * Returns null for an unknown id but throws IllegalStateException when the object has the
     * wrong type, e.g. getTyped(id, String.class) on an id registered with a View.
     */
    public final <T> T getTyped(String id, Class<T> expectedType) {
        T rv = null;
        RegisteredObject rObj = this.byId.get(id);
        if (rObj != null) {
            Object target = rObj.getObject();
            if (!expectedType.isInstance(target)) {
                throw new IllegalStateException(
                        MessageFormat.format("Object is not an instance of {0}: {1}",
                                expectedType.getSimpleName(), target.getClass().getSimpleName()));
            }
            rv = (T) target;
        }
        return rv;
    }

    public final String getTypeName(Object obj) {
        String rv = null;
        RegisteredObject rObj = this.findEntry(obj);
        if (rObj != null) {
            rv = rObj.getTypeName();
        }
        return rv;
    }

    /**
     * Returns a snapshot copy; changing the returned list does not change the registry.
     */
    public final List<RegisteredObject> listAll() {
        return new ArrayList<RegisteredObject>(this.byId.values());
    }

    /**
     * Unlike the byClass index, this also matches subclasses. The order follows the HashMap and is
     * unspecified.
     */
    public final <T> List<T> listByType(Class<T> type) {
        List<T> rv = new ArrayList<T>();
        Collection<RegisteredObject> values = this.byId.values();
        for (RegisteredObject rItem : values) {
            Object obj = rItem.getObject();
            if (type.isAssignableFrom(obj.getClass())) {
                rv.add((T) obj);
            }
        }
        return rv;
    }

    /**
     * Unknown ids are ignored.
     */
    public final void unregister(String id) {
        RegisteredObject rObj = this.byId.remove(id);
        if (rObj != null) {
            this.byInstance.remove(rObj.getObject());
            this.removeEntry(rObj);
        }
    }

    /**
     * Registering an existing id replaces the earlier entry in the id, instance and class indexes.
     */
    public final void register(String id, Object obj, String typeName) {
        // The new entry is built before the old one is removed. Removal goes through unregister,
        // so the old object also leaves the instance and class indexes.
        RegisteredObject rObj = new RegisteredObject(id, obj, typeName, this.resolver);
        this.unregister(id);

        this.byId.put(id, rObj);
        this.byInstance.put(obj, rObj);
        this.addEntry(obj.getClass(), rObj);
    }

    public final RegisteredObject findEntry(Object obj) {
        return this.byInstance.get(obj);
    }

    /**
     * Every registered object is an Object, so this never throws; it returns null for an unknown
     * id.
     */
    public final Object getObject(String id) {
        return this.getTyped(id, Object.class);
    }

    public final ScriptObject getStyle(Object obj) {
        RegisteredObject rObj = this.findEntry(obj);
        if (rObj != null) {
            return rObj.getStyle();
        }
        return null;
    }

    public final String getTypeNameById(String id) {
        String rv = null;
        RegisteredObject rObj = this.findById(id);
        if (rObj != null) {
            rv = rObj.getTypeName();
        }
        return rv;
    }

    public final String getRegisteredId(Object obj) {
        String rv = null;
        RegisteredObject rObj = this.byInstance.get(obj);
        if (rObj != null) {
            rv = rObj.getId();
        }
        return rv;
    }

    public final RegisteredObject findById(String id) {
        return this.byId.get(id);
    }

    /**
     * Returns null when the id is unknown; otherwise it returns the entry's style, which is
     * resolved on first use.
     */
    public final ScriptObject getStyleById(String id) {
        RegisteredObject rObj = this.findById(id);
        if (rObj != null) {
            return rObj.getStyle();
        }
        return null;
    }

    public final boolean contains(String id) {
        return this.byId.containsKey(id);
    }

}
