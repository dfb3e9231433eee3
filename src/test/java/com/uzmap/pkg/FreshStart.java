package com.uzmap.pkg;

import com.evdavex.AppContext;
import com.uzmap.pkg.page.EngineStarter;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state from test to test, while the program starts once a process: this
 * rule forgets the started engine (EngineStarter's flag, AppContext's instance) before and after a
 * test, so each test that launches EntranceActivity starts the program afresh.
 */
public class FreshStart extends ExternalResource {

    @Override
    protected void before() throws Exception {
        forget();
    }

    @Override
    protected void after() {
        try {
            forget();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget() throws ReflectiveOperationException {
        set(AppContext.class, "instance", null);
        set(EngineStarter.class, "initialized", false);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
