/*
 * Drives a script page end to end. Temporary files hold a module, an empty audio file, an orders
 * page and the main page. The @Before method opens main.js in a new window and idles the main
 * looper, so each test starts after $_start has built the views. Tests click the native views by
 * their name attribute and idle the looper so the script's $_notify, navigation or module callback
 * can run. They then check view state, the window host's frames or the "app" log.
 */
package com.uzmap.pkg.page;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrobex.a.buffer.ModuleConstants;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.WindowLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A window opening a script page: the page script builds native views through native_hooks in the
 * engine that the window's PageContainer runs, and hears their events through $_notify; through the
 * frame's bridge its navigators open and close windows, its modules answer, and its console and
 * errors reach the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptPageTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The activity's window host. Tests look up frames by name or URL through it.
     */
    private WindowLayout host;

    /**
     * Pages opened by a navigator are keyed in the host by their URL as written. This holds the
     * orders file's URI string for lookup and for checking that the window closed.
     */
    private String ordersName;

    /**
     * The window opened on main.js. It is cast to PageContainer because that type exposes findView
     * by name.
     */
    private PageContainer frame;

    private File write(String name, String script) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void open() throws Exception {
        // The module evaluates to an object whose answer is 6 * 7 = 42. The click test reads this
        // value back through loadAndExecute.
        File module = write("answer.js", "({answer: 6 * 7})");
        // The audio file is empty because only its absolute path goes into the recognize call.
        File audio = write("note.mp3", "");
        // In the orders page, node 1 is a navigator named back with open-type navigateBack, set as
        // a child of the body node 0.
        File orders = write("orders.js", "var api$__vm = { $_start: function (h) { h.create('0', 'body', {});\n"
                + "  h.create('1', 'navigator', {name: 'back', 'open-type': 'navigateBack'}); h.set('1', {parent: '0'}); } };\n");
        ordersName = orders.toURI().toString();
        // The module object is reached as a property of the page's global object, keyed by
        // ModuleConstants.DEFAULT_VALUE.
        String modules = "page['" + ModuleConstants.DEFAULT_VALUE + "']";
        // Node ids in the main script: 0 is the body, 1 is a 100px by 50px box, 2 is a red label
        // inside the box, 3, 5 and 7 navigate, and 6 calls a module. Only 1, 2 and 6 listen for
        // clicks. In $_notify, id 2 throws on the undefined name missing, and id 6 returns early
        // through the module. Every other id builds the label text from the event, the box's
        // width, the required module and an executed snippet.
        File page = write("main.js", "var page = this, _api$cb_ = {on: function (id, ret) {"
                + " console.print('log', 'answer ' + id + ' ' + JSON.stringify(ret)); }};\n"
                + "var api$__vm = { $_start: function (h) {\n"
                + "  h.create('0', 'body', {}); h.create('1', 'view', {name: 'box', width: '100px', height: '50px'});\n"
                + "  h.create('2', 'text', {name: 'label', text: 'hi', color: '#ff0000'});\n"
                + "  h.set('1', {parent: '0'}); h.set('2', {parent: '1'});\n"
                + "  h.listen('1', 'click', true);\n"
                + "  h.listen('2', 'click', true);\n"
                + "  h.create('3', 'navigator', {name: 'toOrders', url: '" + orders.toURI() + "'});\n"
                + "  h.create('5', 'a', {name: 'toStock', href: 'stock.html'});\n"
                + "  h.create('6', 'view', {name: 'ask'}); h.listen('6', 'click', true);\n"
                + "  h.create('7', 'navigator', {name: 'relaunch', 'open-type': 'reLaunch', url: 'stock.html'});"
                + "  ['3', '5', '6', '7'].forEach(function (id) { h.set(id, {parent: '0'}); });\n"
                + "}, $_notify: function (id, name, p) {\n"
                + "  console.print('log', 'clicked ' + id);\n"
                + "  if (id == '2') missing.call();\n"
                + "  if (id == '6') { " + modules + ".E('txFlashFileRecognize', 'init', {arg: {appid: '1'}});\n"
                + "    return " + modules + ".E('txFlashFileRecognize', 'recognize', {arg: {path: '"
                + audio.getAbsolutePath() + "'}, cbId: 7}); }\n"
                + "  var rect = native_hooks.call('1', 'getBoundingClientRect', {});\n"
                + "  var required = native_hooks.loadAndExecute('" + module.toURI() + "').result.answer;\n"
                + "  var executed = native_hooks.execute('({sum: 1 + 1})', 'sum.js').result.sum;\n"
                + "  native_hooks.set('2', {text: id + ':' + name + ' ' + rect.width + ' ' + required + ' ' + executed});\n"
                + "} };\n");
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        host = activity.getWindowHost();
        // The page is opened under the name "page". Tests later find it and close it by that name.
        FrameWebView window = host.openWindow("page", page.toURI().toString(), null);
        // The window loads the script through the main looper, so idling here lets $_start run
        // before any test looks for views.
        ShadowLooper.idleMainLooper();
        frame = (PageContainer) window;
    }

    /** The log lines of the program at the level. */
    private static List<String> log(int level) {
        // Collects messages logged under the tag "app" at exactly the given level, in log order.
        // Messages at other levels or under other tags are skipped.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app")) {
            if (item.type == level) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void thePageScriptBuildsStyledViewsTheFrameFinds() {
        View box = frame.findView("box");
        TextView label = (TextView) frame.findView("label");
        assertSame(box, label.getParent());
        assertSame(frame, ((View) box.getParent()).getParent());
        assertEquals("hi", label.getText().toString());
        // The script's '#ff0000' becomes the opaque ARGB value 0xffff0000, with the alpha byte
        // filled in.
        assertEquals(0xffff0000, label.getCurrentTextColor());
    }

    @Test
    public void aClickReachesTheScriptWhichCallsRequiresAndExecutes() {
        View box = frame.findView("box");
        box.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the box (id 1) builds the label text from id 1, event click, the box's width
        // 100 from '100px', 42 from the module's 6 * 7, and 2 from the executed 1 + 1.
        assertEquals("1:click 100 42 2", ((TextView) frame.findView("label")).getText().toString());
    }

    @Test
    public void aConsoleLineAndAScriptErrorWithFileAndLineReachTheLogOutsideDebugMode() {
        // This checks that console output and script errors still reach the log when debug mode is
        // off.
        EngineLauncher.setDebug(false);
        frame.findView("label").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(log(Log.INFO).toString(), log(Log.INFO).contains("clicked 2"));
        List<String> errors = log(Log.ERROR);
        // Exactly one error is expected: the ReferenceError that id 2 raises in $_notify.
        assertEquals(errors.toString(), 1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("\"missing\" is not defined"));
        assertTrue(errors.get(0), errors.get(0).endsWith("main.js:14"));
    }

    @Test
    public void aNavigatorOpensItsPageInANewWindowAndNavigateBackClosesIt() {
        frame.findView("toOrders").performClick();
        ShadowLooper.idleMainLooper();
        // The navigator's url was a file URI, so the new window is found under that URI string.
        PageContainer orders = (PageContainer) host.getFrame(ordersName);
        orders.findView("back").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(host.getFrame(ordersName));
        // After navigateBack, only the orders window is gone. The first window is still registered
        // as "page".
        assertSame(frame, host.getFrame("page"));
    }

    @Test
    public void anAnchorOpensItsPage() {
        frame.findView("toStock").performClick();
        ShadowLooper.idleMainLooper();
        // The anchor's href is kept as written, so its window is keyed "stock.html".
        assertNotNull(host.getFrame("stock.html"));
    }

    @Test
    public void aRelaunchNavigatorClosesTheWindowsAndLoadsItsPageInTheRoot() {
        frame.findView("relaunch").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(host.getFrame("page"));
        // The root frame's last loaded URL ends in widget/stock.html, so the relaunch resolved the
        // relative URL under the widget directory.
        String url = shadowOf((WebView) host.getFrame(WindowLayout.ROOT).getView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("widget/stock.html"));
    }

    @Test
    public void aListedModuleCalledFromThePageAnswersItsCallback() {
        frame.findView("ask").performClick();
        ShadowLooper.idleMainLooper();
        List<String> lines = log(Log.INFO);
        // The callback's last INFO line starts with the cbId 7 passed to recognize. This is
        // followed by the JSON that _api$cb_.on prints, starting with its requestId.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).startsWith("answer 7 {\"requestId\":"));
    }

    @Test
    public void closingTheWindowReleasesThePage() {
        View box = frame.findView("box");
        TextView label = (TextView) frame.findView("label");
        // closeWindow returns true when a window by that name was open.
        assertTrue(host.closeWindow("page"));
        ShadowLooper.idleMainLooper();
        // Once the page is released, its views can no longer be found by name.
        assertNull(frame.findView("box"));
        // Clicking a view kept from before the close no longer reaches the script, so the label
        // still shows "hi".
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hi", label.getText().toString());
    }
}
