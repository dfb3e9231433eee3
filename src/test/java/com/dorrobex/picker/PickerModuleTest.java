package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.a.picker.LinkedPickerLayout;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A picker opens its wheel dialog on a tap, and the confirmed selection comes back to the script. */
@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest {

    @Test
    public void theConfirmedSelectionComesBackToTheScript() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> scriptCalls = new ArrayList<>();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("callMethod")) {
                        scriptCalls.add(args[0] + "." + args[1] + " " + args[2]);
                    }
                    return null;
                });
        final ObjectRegistry registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        final StyleResolver resolver = new StyleResolver();
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        default:
                            if (method.getReturnType() == int.class) return 0;
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        PickerModule module = new PickerModule(page);
        PickerView picker = (PickerView) module.createView(new StyleMap());
        registry.register("p1", picker, "picker");
        StyleMap attributes = new StyleMap();
        attributes.put("mode", "selector");
        attributes.put("range", Arrays.asList("a", "b", "c"));
        module.getCallbacks(picker).update(picker, attributes);
        activity.setContentView(picker, new ViewGroup.LayoutParams(400, 60));

        picker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinkedPickerLayout wheel = dialog.findViewById(0x9F040003);
        wheel.setSelection(Collections.singletonList(2));
        dialog.findViewById(0x9F040008).performClick();

        assertEquals(Collections.singletonList("p1.change {value=2}"), scriptCalls);
    }
}
