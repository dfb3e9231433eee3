/*
 * Builds a ScriptLogger over a host with no config and debug off, with a listener that records
 * each report as "LEVEL file:line message". The tests check how ScriptErrorInfo.fromException
 * turns a V8 script error and a plain Java exception into a file, a line and a message.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.host.ScriptHost;
import com.eclipsesource.v8.V8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScriptErrorReportTest {

    private final List<String> reports = new ArrayList<>();

    private ScriptLogger newLogger() {
        ScriptLogger logger = new ScriptLogger(new ScriptHost() {
            @Override
            public ModuleSource getConfig() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
        logger.addListener((level, message, file, line, fromScript) -> reports.add(level + " " + file + ":" + line + " " + message));
        return logger;
    }

    @Test
    public void aScriptErrorReachesTheListenersWithItsFileAndLine() {
        V8 v8 = V8.createV8Runtime("global");
        try {
            v8.executeScript("var a = 1;\n\nmissing.call();", "pages/main.js", 0);
        } catch (Exception e) {
            newLogger().onError(ScriptErrorInfo.fromException(e, "dispatch script[pages/main.js] failed."));
        } finally {
            // Released in finally so the native runtime is freed whether or not the script throws.
            v8.release(false);
        }
        assertEquals(1, reports.size());
        // The message passed to fromException comes first and the script's own error text follows,
        // which is why the next check looks for the undefined name.
        assertTrue(reports.get(0), reports.get(0).startsWith("ERROR pages/main.js:3 dispatch script[pages/main.js] failed. "));
        assertTrue(reports.get(0), reports.get(0).contains("missing"));
    }

    @Test
    public void aJavaErrorKeepsItsTraceAndTheLineOfItsTopFrame() {
        IllegalStateException cause = new IllegalStateException("bad state");
        ScriptErrorInfo info = ScriptErrorInfo.fromException(new RuntimeException(cause), "ignored prefix");
        assertNull(info.getFileName());
        // The cause is made one line above its wrapper, so a match shows the line comes from the
        // cause's top frame and not from the outer RuntimeException.
        assertEquals(cause.getStackTrace()[0].getLineNumber(), info.getLineNumber());
        assertTrue(info.getMessage().contains("bad state"));
    }
}
