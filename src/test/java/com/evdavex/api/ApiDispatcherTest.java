package com.evdavex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiDispatcherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The window host's side, as the router's modules use it. */
    private final ApiDispatcher dispatcher = new ApiDispatcher(new ModuleHost() {
        @Override
        public void sendMessage(int code, String json) {
        }

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public UZWidgetInfo getWidgetInfo() {
            return new UZWidgetInfo();
        }

        @Override
        public void runOnUiThreadDelay(Runnable task, long delay) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delay);
        }
    }, null);

    /** A page call that keeps what it was answered: [ret, err]. */
    private static class Call extends ApiCall {
        Object[] answer;

        Call(String method, JSONObject args) throws Exception {
            super(args.put("apiMethodName", method), null, 1);
        }

        @Override
        public void success(JSONObject ret, boolean keep) {
            answer = new Object[] {ret, null};
        }

        @Override
        public void error(JSONObject ret, JSONObject err, boolean delete) {
            answer = new Object[] {ret, err};
        }
    }

    @Test
    public void theRequestModuleAnswersWithTheServersReplyOrItsError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/orders", exchange -> reply(exchange, 200, "{\"id\":42,\"state\":\"" + exchange.getRequestMethod() + "\"}"));
        server.createContext("/missing", exchange -> reply(exchange, 404, "{\"msg\":\"no such order\"}"));
        server.start();
        try {
            Call found = request(new JSONObject().put("url", base + "/orders").put("method", "post").put("returnAll", true));
            JSONObject ret = (JSONObject) found.answer[0];
            assertEquals(200, ret.getInt("statusCode"));
            assertEquals(42, ret.getJSONObject("body").getInt("id"));
            assertEquals("POST", ret.getJSONObject("body").getString("state"));

            Call missing = request(new JSONObject().put("url", base + "/missing"));
            JSONObject err = (JSONObject) missing.answer[1];
            assertEquals(404, err.getInt("statusCode"));
            assertEquals(2, err.getInt("code"));
            assertEquals("no such order", err.getJSONObject("body").getString("msg"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showModalWithInputAnswersTheTextAndTheButton() throws Exception {
        Call call = new Call("showModal", new JSONObject().put("title", "Consignment").put("editable", true));
        dispatcher.dispatch(call);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        ((EditText) find(root, EditText.class, null)).setText("42");
        clickable(find(root, TextView.class, "确定")).performClick();

        JSONObject ret = (JSONObject) call.answer[0];
        assertEquals("42", ret.getString("content"));
        assertTrue(ret.getBoolean("confirm"));
        assertFalse(ret.getBoolean("cancel"));
    }

    @Test
    public void showActionSheetAnswersTheTapIndexCountingTheTitleFirst() throws Exception {
        Call call = new Call("showActionSheet",
                new JSONObject().put("alertText", "Send by").put("itemList", new JSONArray().put("Truck").put("Train")));
        dispatcher.dispatch(call);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(find(root, TextView.class, "Train")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, ((JSONObject) call.answer[0]).getInt("tapIndex"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Call request(JSONObject args) throws Exception {
        Call call = new Call("request", args);
        dispatcher.dispatch(call);
        for (long end = System.currentTimeMillis() + 10000; call.answer == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return call;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static View find(View view, Class<?> type, String text) {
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
