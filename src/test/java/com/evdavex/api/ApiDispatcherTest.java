package com.evdavex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The built-in API, as the start page calls it through its frame's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ApiDispatcherTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    private ShadowWebView page;

    /** The callback id of the page's last call. */
    private int cbId;

    @Before
    public void start() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The shadow records the root frame's JavaScript interfaces and the last script evaluated
        // in it.
        page = shadowOf((WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT));
    }

    /** The page calls the API method with a callback of its own. */
    private void dispatch(String method, JSONObject args) throws Exception {
        ((UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName())).invoke("api", method,
                new JSONObject().put("arg", args.put("apiMethodName", method)).put("cbId", ++cbId).toString());
        // This runs whatever the bridge posted to the main looper, so a synchronous answer is
        // evaluated before answer() looks.
        ShadowLooper.idleMainLooper();
    }

    /** What the page's last call was answered: [ret, err], or null before the answer. */
    private Object[] answer() throws Exception {
        String script = page.getLastEvaluatedJavascript();
        // cbId rises with each call, so an answer left over from an earlier call is not taken for
        // this one.
        if (script == null || !script.startsWith("_api$cb_.on(" + cbId + ",")) {
            return null;
        }
        // This strips the prefix and the two closing characters. For example,
        // "_api$cb_.on(3,{...},null);" becomes "[3,{...},null]", so index 1 is ret and index 2 is
        // err.
        JSONArray args = new JSONArray("[" + script.substring("_api$cb_.on(".length(), script.length() - 2) + "]");
        return new Object[] {args.opt(1), args.opt(2)};
    }

    @Test
    public void theRequestModuleAnswersWithTheServersReplyOrItsError() throws Exception {
        // This binds to loopback on a free port; backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The handler echoes the request method, so the test can see that "post" was sent as POST.
        server.createContext("/orders", exchange -> reply(exchange, 200, "{\"id\":42,\"state\":\"" + exchange.getRequestMethod() + "\"}"));
        server.createContext("/missing", exchange -> reply(exchange, 404, "{\"msg\":\"no such order\"}"));
        server.start();
        try {
            // With returnAll the answer carries the status code and the parsed body, not just the
            // body.
            JSONObject ret = (JSONObject) request(new JSONObject().put("url", base + "/orders").put("method", "post").put("returnAll", true))[0];
            assertEquals(200, ret.getInt("statusCode"));
            assertEquals(42, ret.getJSONObject("body").getInt("id"));
            assertEquals("POST", ret.getJSONObject("body").getString("state"));

            // A 404 arrives as err rather than ret, with code 2 and the parsed error body.
            JSONObject err = (JSONObject) request(new JSONObject().put("url", base + "/missing"))[1];
            assertEquals(404, err.getInt("statusCode"));
            assertEquals(2, err.getInt("code"));
            assertEquals("no such order", err.getJSONObject("body").getString("msg"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }

    @Test
    public void showModalWithInputAnswersTheTextAndTheButton() throws Exception {
        dispatch("showModal", new JSONObject().put("title", "Consignment").put("editable", true));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        ((EditText) find(root, EditText.class, null)).setText("42");
        // The label may sit inside the clickable view, so clickable climbs from the matched text
        // to the first view with a listener.
        clickable(find(root, TextView.class, "确定")).performClick();

        // The click's answer is posted, so the looper must run before answer() reads it.
        ShadowLooper.idleMainLooper();
        JSONObject ret = (JSONObject) answer()[0];
        assertEquals("42", ret.getString("content"));
        assertTrue(ret.getBoolean("confirm"));
        assertFalse(ret.getBoolean("cancel"));
    }

    @Test
    public void showActionSheetAnswersTheTapIndexCountingTheTitleFirst() throws Exception {
        dispatch("showActionSheet",
                new JSONObject().put("alertText", "Send by").put("itemList", new JSONArray().put("Truck").put("Train")));
        // Advancing the clock 1 s runs delayed work posted while showing the sheet, so the items
        // exist before the lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(find(root, TextView.class, "Train")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Counting the title first gives title 0, Truck 1, Train 2.
        assertEquals(2, ((JSONObject) answer()[0]).getInt("tapIndex"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Object[] request(JSONObject args) throws Exception {
        dispatch("request", args);
        // The request answers from another thread, so this polls every 20 ms, idling the main
        // looper for the posted answer, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; answer() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answer();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The length is the UTF-8 byte count, not the character count, and must be sent before the
        // body is written.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static View find(View view, Class<?> type, String text) {
        // The TextView cast is reached only when text is non-null. The first match wins, depth
        // first in child order.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
