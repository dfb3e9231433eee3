package com.uzmap.pkg.uzcore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdavex.AppContext;
import com.uzmap.pkg.sensor.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Before
    public void useThisTestsApplication() throws Exception {
        java.lang.reflect.Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppContext.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsValuesPerNamespace() {
        LocalStorage storage = LocalStorage.getInstance();
        storage.setValue("one", "key", "1");
        storage.setValue("two", "key", "2");
        JsBridge.getInstance(RuntimeEnvironment.getApplication()).putString("key", "page");

        assertEquals("1", storage.getValue("one", "key"));
        assertEquals("2", storage.getValue("two", "key"));
        assertEquals("page", storage.getValue(null, "key"));
        assertEquals("page", RuntimeEnvironment.getApplication()
                .getSharedPreferences("UzLocalStorage", 0).getString("key", null));

        storage.clear("one");
        assertNull(storage.getValue("one", "key"));
        assertEquals(Collections.singletonList("key"), storage.getKeys("two"));
        assertEquals("dflt", storage.getStringValue("two", "other", "dflt"));
    }
}
