/*
 * Robolectric tests of the debug sync session against a fake dev tool run inside the test. A local
 * HTTP server answers any path with "served " plus that path. A WebSocket server sends command 7
 * with the file server's port and command 1 naming the app on connect, and answers each command 2
 * with a command 3 file list. Setup clears the DebugJob, FloatingButton and DebugDialog singletons
 * by reflection before starting both servers. Teardown removes the debug preference, stops the job
 * and then the servers. Tests pump the main looper in polling loops while network threads work,
 * and they inspect what the dev tool received.
 */
package com.uzmap.pkg.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.evdavex.AppContext;
import com.evdavex.io.IoUtils;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.openapi.FileSystem;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.drawable.FloatingButton;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DebugSyncTest {

    /**
     * The server is bound to port 0, so the system picks a free port. The port is read back
     * through getAddress when command 7 is sent.
     */
    private HttpServer files;
    private WebSocketServer devTool;
    /**
     * The WebSocket server's thread appends to this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /**
     * onStart releases this latch, so setup returns only once the dev tool is listening.
     */
    private final CountDownLatch listening = new CountDownLatch(1);
    /** The app the dev tool syncs. */
    private volatile String app = "A1";

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Before
    public void startDevTool() throws Exception {
        // Each of these classes keeps a static field named instance. Nulling it makes the next
        // getInstance build a new object instead of carrying state over from an earlier test.
        forget(DebugJob.class);
        forget(FloatingButton.class);
        forget(DebugDialog.class);
        AppContext.initialize(RuntimeEnvironment.getApplication());

        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            // The body echoes the requested path, so a test can tell which remote file ended up in
            // which local file.
            byte[] body = ("served " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();

        // The dev tool: names its file portal (7), asks for the app (1), answers the app's
        // timestamp (2) with the file list (3).
        devTool = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // The app field is read at connect time, so a value set by launchDebugApp before
                // the activity starts is the one the dev tool asks for.
                conn.send("{\"command\":7,\"port\":" + files.getAddress().getPort() + "}");
                conn.send("{\"command\":1,\"appid\":\"" + app + "\",\"updateAll\":true}");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    received.add(json);
                    // Every parsed message is recorded, but only command 2 gets an answer. That
                    // answer lists two paths under /<app>/ and carries timestamp 1234, which the
                    // sync test later expects to find stored.
                    if (json.getInt("command") == 2) {
                        conn.send("{\"command\":3,\"timestamp\":1234,"
                                + "\"list\":[\"/" + app + "/index.html\",\"/" + app + "/css/app.css\"]}");
                    }
                } catch (Exception e) {
                    // JSONException is checked, so it is rethrown unchecked from this callback.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                listening.countDown();
            }
        };
        devTool.start();
        // Setup fails if the server has not started within 5 s.
        assertTrue(listening.await(5, TimeUnit.SECONDS));
    }

    @After
    public void stopDevTool() throws Exception {
        // The preferences map is static, so the debug flag set by launchDebugApp would otherwise
        // remain for the next test.
        preferences().remove("debug");
        DebugJob.getInstance(RuntimeEnvironment.getApplication()).stop();
        // The WebSocket server gets up to 1000 ms to close its connections. The HTTP server stops
        // with no delay.
        devTool.stop(1000);
        files.stop(0);
    }

    @Test
    public void sessionSyncsTheFileListIntoTheLoaderFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The address the user gave in the address dialog.
        SettingsStore.getInstance(context).save("127.0.0.1:" + devTool.getPort());
        final List<String> events = new CopyOnWriteArrayList<>();
        DebugJob job = DebugJob.getInstance(context);
        // The session here is started by hand through the job rather than by launching the
        // activity.
        job.configure(false, null, null);
        job.setListener(new DebugListener() {
            public void onStatusChanged(int status, String host, String port) {
                events.add("status " + status);
            }

            public void onSyncStart(String appId, int totalSize) {
                events.add("start " + appId + " " + totalSize);
            }

            public void onSyncProgress(String fileName, int index, int total) {
                events.add("progress " + index);
            }

            public void onSyncComplete(String appId) {
                events.add("complete " + appId);
            }

            public void onPushPath(String dir) {
            }
        });
        job.start();

        // The loop polls for up to 10 s. The sleep lets the socket and download threads progress,
        // and idleFor runs 100 ms of main-looper time so that posted listener calls are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("complete A1") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The expected order: status 1, then start with total 2 (the two listed files), then one
        // progress per file (1 and 2), then complete.
        assertEquals("[status 1, start A1 2, progress 1, progress 2, complete A1]", events.toString());
        String loader = FileSystem.getApploaderPath();
        // Each list path "/A1/..." is saved under the loader folder without its leading slash. The
        // served body proves the download requested that same path.
        assertEquals("served /A1/index.html", IoUtils.readText(new File(loader, "A1/index.html").getPath()));
        assertEquals("served /A1/css/app.css", IoUtils.readText(new File(loader, "A1/css/app.css").getPath()));
        assertEquals(1234, SettingsStore.getInstance(context).getTimestamp("A1"));

        // The first command 2 the device sent names A1 and carries timestamp 0 in this session.
        JSONObject reply = firstWithCommand(2);
        assertEquals("A1", reply.getString("appid"));
        assertEquals(0, reply.getLong("timestamp"));
        assertEquals("Android", firstWithCommand(9).getString(""));
    }

    @Test
    public void theStartPageComesFromTheLoaderAndReloadsOnceSynced() throws Exception {
        // The activity launches with debug on. Its root page must first load index.html from the
        // loader folder, before any sync has written it.
        ShadowWebView page = shadowOf(rootFrame(launchDebugApp().get()));
        String start = "file://" + FileSystem.getApploaderPath() + app + "/index.html";
        assertEquals(start, page.getLastLoadedUrl());

        // Once the sync writes the served file, the page reloads exactly once, and the start file
        // then holds the served body.
        waitFor(() -> page.getReloadInvocations() > 0);
        assertEquals(1, page.getReloadInvocations());
        assertEquals("served /" + app + "/index.html", IoUtils.readText(start));
    }

    @Test
    public void aPagesConsoleErrorReachesTheDevTool() throws Exception {
        WebView root = rootFrame(launchDebugApp().get());
        // The test waits until the job reports itself available, so the console message is not
        // produced before the session is up.
        waitFor(() -> DebugJob.getInstance(root.getContext()).isAvailable());

        shadowOf(root).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "file:///x/index.html", 3, ConsoleMessage.MessageLevel.ERROR));
        waitFor(() -> received.stream().anyMatch(json -> json.optString("content").startsWith("boom")));

        JSONObject line = firstWithCommand(8);
        assertEquals("error", line.getString("level"));
        assertEquals("boom at index.html:3", line.getString("content"));
    }

    @Test
    public void aRecreatedActivitysFloatingButtonOpensTheDialogOnThatActivity() throws Exception {
        ActivityController<EntranceActivity> controller = launchDebugApp();
        // The first tap opens a dialog on the first activity, and it is dismissed before the
        // recreation.
        tap(floatingButton(controller.get()));
        ShadowDialog.getLatestDialog().dismiss();

        controller.recreate();
        EntranceActivity recreated = controller.get();
        FloatingButton button = floatingButton(recreated);
        // After recreate, the button found must belong to the new activity. Tapping it must show a
        // DebugDialog whose context is that activity.
        assertSame(recreated, button.getContext());
        tap(button);
        DebugDialog dialog = (DebugDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(recreated, dialog.context);
    }

    /** The floating button last added to the screen. */
    private static FloatingButton floatingButton(EntranceActivity activity) {
        FloatingButton button = null;
        // Robolectric's window manager shadow lists the views added to the activity's window
        // manager. The loop keeps the last FloatingButton in that list, or null if there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatingButton) {
                button = (FloatingButton) view;
            }
        }
        return button;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point, 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The app as config.xml's debug preference starts it, with the dev tool's address stored. */
    private ActivityController<EntranceActivity> launchDebugApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.load(context);
        // The real config's app id is used, so the dev tool's command 1 and the loader paths match
        // the app that launches.
        app = AppConfig.getId();
        // Both the debug preference and the stored dev tool address are set before setup() builds
        // and starts the activity.
        preferences().put("debug", "true");
        SettingsStore.getInstance(context).save("127.0.0.1:" + devTool.getPort());
        return Robolectric.buildActivity(EntranceActivity.class).setup();
    }

    private static WebView rootFrame(EntranceActivity activity) {
        return (WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is polled for up to 10 s while the main looper is pumped. The final assert
        // fails the test on timeout.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> preferences() throws Exception {
        // The private static preferences map is reached by reflection and returned as is, so puts
        // and removes change the loaded config.
        Field field = AppConfig.class.getDeclaredField("preferences");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private JSONObject firstWithCommand(int command) {
        for (JSONObject json : received) {
            // This returns the first match in arrival order. The error lists everything received,
            // so a failure shows what did arrive.
            if (json.optInt("command") == command) {
                return json;
            }
        }
        throw new AssertionError("no command " + command + " in " + received);
    }
}
