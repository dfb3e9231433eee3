package com.dorrobex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.WebEngine;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.page.PageContainer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractList;
import java.util.List;

/**
 * A script page of the started program, opened in a window whose frame the engine draws in: the
 * page script defines api$__vm (the runtime script is not bundled) and drives native_hooks; what
 * it prints with console.print reaches the log, and is read back here one line each.
 */
public class ScriptPage {

    /**
     * Script prefix: every event the page gets is printed as "event <id> <name> <payload>" and then
     * handed to handlers["<id> <name>"], when the page script set one.
     */
    public static final String VM = "var api$__vm = {"
            + " $_notify: function(id, name, payload) { return onEvent(id, name, payload); },"
            + " $_method: function(id, name, payload) { return onEvent(id, name, payload); }"
            + "};\n"
            + "var handlers = {};\n"
            + "function onEvent(id, name, payload) {"
            + " console.print('log', 'event ' + id + ' ' + name + ' ' + JSON.stringify(payload));"
            + " var h = handlers[id + ' ' + name]; return h ? h(payload) : null; }\n"
            + "function log(text) { console.print('log', text); }\n";

    public final Activity activity;
    /** The window's frame (the PageContainer) the page draws in. */
    public final FrameLayout frame;
    public final WebEngine engine;
    /** The page's console lines and script errors, as the program logs them. */
    public final List<String> console = new AbstractList<String>() {
        @Override
        public String get(int index) {
            // Offset by logStart, so index 0 is the first line logged after this page began
            // opening.
            return ShadowLog.getLogsForTag(LOG_TAG).get(logStart + index).msg;
        }

        @Override
        public int size() {
            // Read afresh on every call, so the list grows while the page keeps logging.
            return ShadowLog.getLogsForTag(LOG_TAG).size() - logStart;
        }
    };

    private static final String LOG_TAG = "app";
    private final int logStart;

    /** Opens the page in a window of the started program, as a page opens a ".js" page. */
    public ScriptPage(String script) throws Exception {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        activity = entrance;
        // nanoTime keeps file names, and so page URLs, apart when one test opens several pages.
        File file = new File(activity.getFilesDir(), "page" + System.nanoTime() + ".js");
        Files.write(file.toPath(), (VM + script).getBytes(StandardCharsets.UTF_8));
        // Taken before the window opens, so lines logged during loading count and lines of earlier
        // pages do not.
        logStart = ShadowLog.getLogsForTag(LOG_TAG).size();
        frame = (FrameLayout) entrance.getWindowHost().openWindow("page", "file://" + file.getAbsolutePath(), null);
        // The engine sits in a private field of the container, so it is read by reflection.
        Field field = PageContainer.class.getDeclaredField("webView");
        field.setAccessible(true);
        engine = (WebEngine) field.get(frame);
        // Runs what the page load posted to the main thread, so objects the script created exist
        // once the constructor returns.
        ShadowLooper.idleMainLooper();
    }

    /** The page's native object created under the id. */
    @SuppressWarnings("unchecked")
    public <T> T object(String id) throws ReflectiveOperationException {
        Field field = WebEngine.class.getDeclaredField("page");
        field.setAccessible(true);
        return (T) ((ModuleContext) field.get(engine)).getRegistry().getObject(id);
    }

    /** Runs the main looper until a console line starts with the prefix; returns that line. */
    public String await(String prefix) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about 5 s plus idling; the sleep gives time to
        // work not run by the main looper.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (String line : console) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(10);
        }
        // The failure lists every line the page logged, to show what arrived instead.
        throw new AssertionError("no console line " + prefix + " in " + console);
    }
}
