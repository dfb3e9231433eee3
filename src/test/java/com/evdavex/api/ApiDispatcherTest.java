package com.evdavex.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiDispatcherTest {
    private HttpServer server;

    /** What the call answered: [ret, err]. */
    private static class Answer extends ApiCall {
        Object[] answer;

        Answer(JSONObject args) {
            super(args, null, 1);
        }

        @Override
        public void success(JSONObject ret, boolean delete) {
            answer = new Object[] {ret, null};
        }

        @Override
        public void error(JSONObject ret, JSONObject err, boolean delete) {
            answer = new Object[] {ret, err};
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void theRequestModuleAnswersWithTheServersReplyOrItsError() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/orders", exchange -> answer(exchange, 200, "{\"id\":42,\"state\":\"" + exchange.getRequestMethod() + "\"}"));
        server.createContext("/missing", exchange -> answer(exchange, 404, "{\"msg\":\"no such order\"}"));
        server.start();
        ApiDispatcher dispatcher = new ApiDispatcher(new ModuleHost() {
            @Override
            public void sendMessage(int code, String json) {
            }

            @Override
            public Activity activity() {
                return null;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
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

        Answer found = call(dispatcher, new JSONObject().put("url", base + "/orders").put("method", "post").put("returnAll", true));
        JSONObject ret = (JSONObject) found.answer[0];
        assertEquals(200, ret.getInt("statusCode"));
        assertEquals(42, ret.getJSONObject("body").getInt("id"));
        assertEquals("POST", ret.getJSONObject("body").getString("state"));

        Answer missing = call(dispatcher, new JSONObject().put("url", base + "/missing"));
        JSONObject err = (JSONObject) missing.answer[1];
        assertEquals(404, err.getInt("statusCode"));
        assertEquals(2, err.getInt("code"));
        assertEquals("no such order", err.getJSONObject("body").getString("msg"));
    }

    private static Answer call(ApiDispatcher dispatcher, JSONObject args) throws Exception {
        Answer call = new Answer(args.put("apiMethodName", "request"));
        dispatcher.dispatch(call);
        for (long end = System.currentTimeMillis() + 10000; call.answer == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return call;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
