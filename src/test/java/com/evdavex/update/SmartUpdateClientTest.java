package com.evdavex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.mshield.security.AesCipher;
import com.baidu.mshield.security.HexMd5;
import com.evdavex.AppContext;
import com.evdavex.core.AppStorage;
import com.evdavex.mam.AppInfo;
import com.evdavex.mam.event.UpdateDecision;
import com.evdavex.mam.event.UpdateEventListener;
import com.evdavex.mam.model.UpdateItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.FreshStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SmartUpdateClientTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();
    private static final String KEY = "test-app-key";
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void itemsOfferedByTheServiceAreDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initialize(app);
        final String[] checked = new String[1];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/AM_Service_API/CheckSmartUpdate_s", exchange -> {
            byte[] sealed = Base64.decode(read(exchange.getRequestBody()), Base64.DEFAULT);
            checked[0] = new String(AesCipher.decrypt(sealed, HexMd5.md5Bytes(KEY.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8) + " " + exchange.getRequestHeaders().getFirst("X-App-Id");
            answer(exchange, ("{\"status\":1,\"result\":[{\"incNo\":3,\"small\":true,\"url\":\"" + base + "/inc3.zip\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/inc3.zip", exchange -> answer(exchange, zipOf("index.html", "<p>v3</p>")));
        server.start();
        AppStorage.getInstance().putString("publish_host", base);

        AppInfo info = new AppInfo("A0000000000001", KEY, "1.0.0", 7);
        final List<UpdateItem> offered = new ArrayList<>();
        final List<UpdateItem> installed = new ArrayList<>();
        SmartUpdateClient client = new SmartUpdateClient(info);
        client.setListener(new UpdateEventListener() {
            @Override
            public void onProgress(int stage, int status, int progress, double percent, String message) {
            }

            @Override
            public void onConfirm(UpdateDecision decision) {
                decision.proceed(true);
            }

            @Override
            public void onUpdateItems(List<UpdateItem> items) {
                offered.addAll(items);
            }

            @Override
            public void onItemResult(boolean allSmall, UpdateItem item) {
                installed.add(item);
            }
        });
        client.checkSmartUpdate();
        for (long end = System.currentTimeMillis() + 10000; installed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("systemType=android&incNo=0&versionCode=7&appVersion=1.0.0 A0000000000001", checked[0]);
        assertEquals(1, offered.size());
        assertEquals(1, installed.size());
        assertTrue(new File(installed.get(0).installedDir, "index.html").isFile());
        assertEquals(3, info.getIncNo());
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] zipOf(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
