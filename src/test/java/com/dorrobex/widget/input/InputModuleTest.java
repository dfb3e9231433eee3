package com.dorrobex.widget.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** An input's typed text goes to the script, whose answer may replace it. */
@RunWith(RobolectricTestRunner.class)
public class InputModuleTest {

    @Test
    public void typedTextReachesTheScriptAndItsAnswerReplacesTheText() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> scriptCalls = new ArrayList<>();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("callMethod")) {
                        scriptCalls.add(args[0] + "." + args[1] + " " + args[2]);
                        // the script's handler upper-cases what was typed
                        return String.valueOf(((java.util.Map<?, ?>) args[2]).get("value")).toUpperCase();
                    }
                    return null;
                });
        final ObjectRegistry registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        final ComponentStore store = new ComponentStore();
        final StyleResolver resolver = new StyleResolver();
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        case "getComponentStore": return store;
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        InputModule<?> module = new InputModule<>(page);
        EditText input = (EditText) module.createView(new StyleMap());
        registry.register("in1", input, "input");
        activity.setContentView(input, new ViewGroup.LayoutParams(400, 60));
        module.onFlagChange("in1", (View) input, "input", true);

        input.setText("abc");

        assertEquals(1, scriptCalls.size());
        assertEquals("in1.input {value=abc}", scriptCalls.get(0));
        assertEquals("ABC", input.getText().toString());
    }
}
