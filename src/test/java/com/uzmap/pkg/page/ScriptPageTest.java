package com.uzmap.pkg.page;

import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A window opening a script page: the page script builds native views through native_hooks in the
 * engine that the window's PageContainer runs, and hears their events through $_notify.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptPageTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private WindowLayout host;

    private PageContainer frame;

    private final List<WebErrorInfo> errors = new ArrayList<>();

    private File write(String name, String script) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void open() throws Exception {
        File module = write("answer.js", "({answer: 6 * 7})");
        File page = write("main.js", "var api$__vm = { $_start: function (h) {\n"
                + "  h.create('0', 'body', {}); h.create('1', 'view', {name: 'box', width: '100px', height: '50px'});\n"
                + "  h.create('2', 'text', {name: 'label', text: 'hi', color: '#ff0000'});\n"
                + "  h.set('1', {parent: '0'}); h.set('2', {parent: '1'});\n"
                + "  h.listen('1', 'click', true);\n"
                + "  h.listen('2', 'click', true);\n"
                + "}, $_notify: function (id, name, p) {\n"
                + "  if (id == '2') missing.call();\n"
                + "  var rect = native_hooks.call('1', 'getBoundingClientRect', {});\n"
                + "  var required = native_hooks.loadAndExecute('" + module.toURI() + "').result.answer;\n"
                + "  var executed = native_hooks.execute('({sum: 1 + 1})', 'sum.js').result.sum;\n"
                + "  native_hooks.set('2', {text: id + ':' + name + ' ' + rect.width + ' ' + required + ' ' + executed});\n"
                + "} };\n");
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        host = activity.getWindowHost();
        FrameWebView window = host.openWindow("page", page.toURI().toString(), null);
        ShadowLooper.idleMainLooper();
        frame = (PageContainer) window;
        frame.addJsInterface(new ScriptBridge() {
            public String getByIndex(int index) { return null; }
            public String getByIndexAndName(int index, String name) { return null; }
            public String getByName(String name) { return null; }
            public String getByNameAndTag(String name, String tag) { return null; }
            public String callNative(String name, String tag, String data) { return null; }
            public void dispatchEvent(WebErrorInfo event) { errors.add(event); }
        }, "bridge");
    }

    @Test
    public void thePageScriptBuildsStyledViewsTheFrameFinds() {
        View box = frame.findView("box");
        TextView label = (TextView) frame.findView("label");
        assertSame(box, label.getParent());
        assertSame(frame, ((View) box.getParent()).getParent());
        assertEquals("hi", label.getText().toString());
        assertEquals(0xffff0000, label.getCurrentTextColor());
    }

    @Test
    public void aClickReachesTheScriptWhichCallsRequiresAndExecutes() {
        View box = frame.findView("box");
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1:click 100 42 2", ((TextView) frame.findView("label")).getText().toString());
    }

    @Test
    public void aScriptErrorIsReportedWithFileAndLineOutsideDebugMode() {
        EngineLauncher.setDebug(false);
        frame.findView("label").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).describe(), errors.get(0).getMessage().endsWith("main.js"));
        assertEquals(8, errors.get(0).getLineNumber());
    }

    @Test
    public void closingTheWindowReleasesThePage() {
        View box = frame.findView("box");
        TextView label = (TextView) frame.findView("label");
        assertTrue(host.closeWindow("page"));
        ShadowLooper.idleMainLooper();
        assertNull(frame.findView("box"));
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hi", label.getText().toString());
    }
}
