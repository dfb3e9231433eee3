package com.dorrobex.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.BridgeInterface;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.OperatorRegistry;
import com.dorrobex.engine.page.ErrorLogger;
import com.dorrobex.style.StyleResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** A list-view shows its header and builds one cell from its template for each data row. */
@RunWith(RobolectricTestRunner.class)
public class ListViewComponentTest {

    @Test
    public void threeDataRowsBuildThreeCellsFromTheTemplateBelowTheHeader() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BridgeInterface bridge = (BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BridgeInterface.class}, (proxy, method, args) -> null);
        final ObjectRegistry registry = new ObjectRegistry(id -> new ScriptObject(id, bridge));
        final ComponentStore store = new ComponentStore();
        final StyleResolver resolver = new StyleResolver();
        final OperatorRegistry operators = new OperatorRegistry();
        // the page has no script runtime, so binding a row's data is only logged
        final ErrorLogger logger = (ErrorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ErrorLogger.class}, (proxy, method, args) -> null);
        ModuleContext page = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getStyleResolver": return resolver;
                        case "getRegistry": return registry;
                        case "getComponentStore": return store;
                        case "getOperatorDispatcher": return operators;
                        case "getLogger": return logger;
                        default:
                            if (method.getReturnType() == int.class) return 0;
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        operators.register("cell", new CellModule(page));
        ListViewComponent module = new ListViewComponent(page);
        ListRecyclerView list = (ListRecyclerView) module.createView(new StyleMap());
        ListHeaderView header = new ListHeaderView(page);
        list.addView(header);
        CellView template = new CellView(page);
        template.setModel(StyleMap.of("type", "cell"));
        list.addView(template);

        module.invokeWithArgs(list, "load", StyleMap.of("data", Arrays.asList(
                StyleMap.of("name", "a"), StyleMap.of("name", "b"), StyleMap.of("name", "c"))), null);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup items = (ViewGroup) list.getChildAt(0);
        assertEquals(4, items.getChildCount());
        assertSame(header, items.getChildAt(0));
        for (int i = 1; i < 4; i++) {
            assertTrue(items.getChildAt(i) instanceof CellView);
            assertNotSame(template, items.getChildAt(i));
        }
    }
}
