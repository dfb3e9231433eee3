/*
 * Routes script-side object operations to operator modules. Each call finds a module by the
 * explicit type, or by the type stored for the id, and passes it the registered instance and a
 * StyleMap built from the raw value. Only createObject registers objects; it then calls onAttach
 * and, for non-empty styles, onUpdate. removeObject calls onDetach before unregistering. The other
 * methods expect the id to be registered already.
 */
package com.dorrobex.engine.module;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptErrorInfo;
import com.dorrobex.a.buffer.ScriptObject;
import com.evdavex.log.Logger;

public class ModuleDispatcher {
    private final ModuleContext app;
    private final ObjectRegistry registry;
    private final OperatorRegistry types;

    public ModuleDispatcher(ModuleContext app) {
        super();
        this.app = app;
        this.types = app.getOperatorDispatcher();
        this.registry = app.getRegistry();
    }

    /**
     * A missing module is not thrown here. The lookup failure is caught and reported to the page
     * logger when the app is visible, and always to the global log, and then null is returned.
     */
    public final Object createObject(String id, String type, Object styles) {
        OperatorModule module;
        try {
            module = this.findOperator(id, type);
        } catch (RuntimeException e) {
            module = null;
        }
        if (module == null) {
            if (this.app.isVisible()) {
                this.app.getLogger()
                        .onError(ScriptErrorInfo.fromMessage("create type not suport: " + type));
            }
            Logger.error("create type not suport: " + type, (Throwable) null);
            return null;
        }
        StyleMap smp = StyleMap.from(styles);
        Object instance = module.createInstance(id, smp);
        // A module may return null to decline creation, and then nothing is registered or
        // attached. Registration comes before onAttach, so the id already resolves in the registry
        // when the hook runs.
        if (instance != null) {
            this.registry.register(id, instance, type);
            module.onAttach(id, instance);
            if (!smp.isEmpty()) {
                module.onUpdate(id, instance, smp);
            }
        }
        return instance;
    }

    public final Object invoke(String id, String method, Object value, ScriptCaller caller, String type) {
        StyleMap smp = StyleMap.from(value);
        OperatorModule module = this.findOperator(id, type);
        return module.invokeWithArgs(this.registry.getObject(id), method, smp, caller);
    }

    public final Object getProperty(String id, String prop, String type) {
        OperatorModule module = this.findOperator(id, type);
        Object obj = this.registry.getObject(id);
        // The node from getCallbacks is asked first. The module's own getValue is asked only when
        // there is no node or the node yields null for this property.
        ComponentNode cn = module.getCallbacks(obj);
        Object target = null;
        if (cn != null) {
            target = cn.getValue(obj, prop);
        }
        if (target == null)
            return module.getValue(obj, prop);
        return target;
    }

    public final void reset(Object target) {
        this.app.onPause();
    }

    public final void updateObject(String id, Object value, String type) {
        StyleMap smp = StyleMap.from(value);
        // An empty style map returns before the module lookup, so an unknown type is not reported
        // on this path.
        if (smp.isEmpty()) {
            return;
        }
        OperatorModule module = this.findOperator(id, type);
        module.onUpdate(id, this.registry.getObject(id), smp);
    }

    public final void removeObject(String id, String type) {
        OperatorModule module = this.findOperator(id, type);
        if(module == null) {
            return;
        }
        module.onDetach(this.registry.getObject(id));
        this.registry.unregister(id);
    }

    public final void setBoolean(String id, String prop, boolean value, String type) {
        OperatorModule module = this.findOperator(id, type);
        // The flag is recorded in the object's ScriptObject listener set before the module is told
        // of the change.
        ScriptObject scriptObject = this.registry.getStyleById(id);
        if (value) {
            scriptObject.addListener(prop);
        } else {
            scriptObject.removeListener(prop);
        }

        module.onFlagChange(id, this.registry.getObject(id), prop, value);
    }

    /**
     * A null type falls back to the type name recorded when the id was registered. Throws
     * RuntimeException when no module is found for the resolved name.
     */
    public final OperatorModule findOperator(String id, String type) {
        String typeName = type;
        if (typeName == null) {
            typeName = this.registry.getTypeNameById(id);
        }
        OperatorModule module = this.types.find(typeName);
        if (module == null) {
            throw new RuntimeException("Could not find operator with id \"" + id +
                    "\" or object type \"" + typeName + "\"");
        }
        return module;
    }

}
