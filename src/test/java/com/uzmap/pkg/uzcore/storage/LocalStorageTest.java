/*
 * Checks that LocalStorage keeps values in separate namespaces. It also checks that the default
 * (null) namespace is the one JsBridge writes, backed by the "UzLocalStorage" shared preferences.
 * A second test drives the root frame's "JsBridge" interface as a page would, calling only methods
 * annotated for script. AppContext is rebuilt before each test, so storage binds to that test's
 * application.
 */
package com.uzmap.pkg.uzcore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdavex.AppContext;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.sensor.JsBridge;
import com.uzmap.pkg.uzcore.WindowLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Before
    public void useThisTestsApplication() throws Exception {
        // Clears the AppContext singleton and initializes it with this test's application, so the
        // storage uses this run's preferences.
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
        // JsBridge's putString writes to the default namespace, which getValue reads with a null
        // namespace.
        JsBridge.getInstance(RuntimeEnvironment.getApplication()).putString("key", "page");

        assertEquals("1", storage.getValue("one", "key"));
        assertEquals("2", storage.getValue("two", "key"));
        assertEquals("page", storage.getValue(null, "key"));
        assertEquals("page", RuntimeEnvironment.getApplication()
                .getSharedPreferences("UzLocalStorage", 0).getString("key", null));

        // Clearing "one" leaves "two" untouched, which still lists its one key.
        storage.clear("one");
        assertNull(storage.getValue("one", "key"));
        assertEquals(Collections.singletonList("key"), storage.getKeys("two"));
        // A key missing from the namespace returns the default given.
        assertEquals("dflt", storage.getStringValue("two", "other", "dflt"));
    }

    @Test
    public void aPageKeepsItsValuesThroughTheFramesJsBridge() throws Exception {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The root frame's interface registered as "JsBridge" is the object a page script can
        // call.
        Object bridge = shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT))
                .getJavascriptInterface("JsBridge");

        callAsPage(bridge, "putString", "route", "7");
        assertEquals("7", callAsPage(bridge, "getString", "route"));
        callAsPage(bridge, "removeKey", "route");
        assertNull(callAsPage(bridge, "getString", "route"));
        callAsPage(bridge, "putString", "stop", "3");
        // clear on the bridge empties the values it holds, so "stop", stored just before, reads
        // back as null.
        callAsPage(bridge, "clear");
        assertNull(callAsPage(bridge, "getString", "stop"));
    }

    /** A WebView hands a page only the methods marked @JavascriptInterface. */
    private static Object callAsPage(Object bridge, String name, Object... args) throws Exception {
        // Picks the first public method with this name and number of arguments. It fails the test
        // if that method lacks @JavascriptInterface, and throws an AssertionError when no method
        // matches.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                assertTrue(name + " is not exposed", method.isAnnotationPresent(JavascriptInterface.class));
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("no " + name);
    }
}
