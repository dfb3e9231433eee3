package com.dorrobex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.WebEngine;
import com.dorrobex.engine.api.EngineListener;
import com.dorrobex.engine.api.ScriptMessage;
import com.uzmap.pkg.EntranceActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A script page of the started program, run by the engine in a frame: the page script defines
 * api$__vm (the runtime script is not bundled) and drives native_hooks; what it prints with
 * console.print comes back here, one line each.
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
    public final FrameLayout frame;
    public final WebEngine engine;
    public final List<String> console = new CopyOnWriteArrayList<>();

    public ScriptPage(String script) throws Exception {
        activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.addContentView(frame, new FrameLayout.LayoutParams(-1, -1));
        engine = new WebEngine(frame);
        engine.setEventListener(new EngineListener() {
            @Override
            public void onMessage(ScriptMessage message) {
                console.add(message.getMessage());
            }
        });
        File file = new File(activity.getFilesDir(), "page" + System.nanoTime() + ".js");
        Files.write(file.toPath(), (VM + script).getBytes(StandardCharsets.UTF_8));
        engine.loadUrl("file://" + file.getAbsolutePath());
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
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (String line : console) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no console line " + prefix + " in " + console);
    }
}
