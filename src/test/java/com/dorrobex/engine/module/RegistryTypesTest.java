/*
 * Reads the type names registered in the page's OperatorRegistry by reflection, then opens a
 * second page whose script creates one object of each type under the ids o0, o1 and so on. The
 * test fails listing every type whose id holds no object afterwards.
 */
package com.dorrobex.engine.module;

import com.dorrobex.ScriptPage;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.WebEngine;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/**
 * Every type ModuleRegistry registers can be created by a script page through native_hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistryTypesTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void everyRegisteredTypeIsCreated() throws Exception {
        // The empty page only serves to reach the registry; the TreeSet fixes one sorted order, so
        // both loops pair the same index with the same type.
        TreeSet<String> types = new TreeSet<>(registered(new ScriptPage("")).keySet());
        // A graphics context draws on a canvas, so one stands ready for it.
        StringBuilder script = new StringBuilder("native_hooks.create('surface', 'canvas', {});\n");
        int i = 0;
        for (String type : types) {
            // A socket needs an address; it is refused at once, which the page may ignore.
            String props = "$websocket".equals(type) ? "{url: 'ws://127.0.0.1:9/'}"
                    : "$graphics".equals(type) ? "{parent: 'surface'}" : "{}";
            script.append("native_hooks.create('o").append(i++).append("', '").append(type).append("', ").append(props).append(");\n");
        }
        ScriptPage page = new ScriptPage(script.toString());

        List<String> missing = new ArrayList<>();
        // Restarting at 0 matches each o<i> id to the type it was created for.
        i = 0;
        for (String type : types) {
            if (page.object("o" + i++) == null) {
                missing.add(type);
            }
        }
        assertEquals("types not created: " + missing, 0, missing.size());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> registered(ScriptPage page) throws ReflectiveOperationException {
        Field pageField = WebEngine.class.getDeclaredField("page");
        pageField.setAccessible(true);
        // The map is the private "modules" field of the registry that getOperatorDispatcher
        // returns; only its keys are used.
        OperatorRegistry registry = ((ModuleContext) pageField.get(page.engine)).getOperatorDispatcher();
        Field modules = OperatorRegistry.class.getDeclaredField("modules");
        modules.setAccessible(true);
        return (Map<String, ?>) modules.get(registry);
    }
}
