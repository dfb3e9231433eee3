/*
 * Tests that UploadBeacon posts stored sightings together with a live beacon and deletes them only
 * when the server answers with code 200. A JDK HttpServer on a loopback port decodes each form
 * body sent to /rest/analyse/batchInsert into form and replies with whatever JSON answer holds.
 * The test sets a connected Wi-Fi network in Robolectric, stores one sighting forty minutes old
 * and runs insert twice: first against code 500, then against code 200.
 */
package com.zalvania.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.db.RecordDbHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

@RunWith(RobolectricTestRunner.class)
public class UploadBeaconTest {

    private static HttpServer server;
    /**
     * Volatile because the test thread sets it and the server's handler thread reads it.
     */
    private static volatile String answer;
    /**
     * Keeps the last value sent for each form key, so after the second insert it holds that
     * request's fields.
     */
    private static final Map<String, String> form = new HashMap<>();

    /** The upload address setting points at a server on loopback, before BRTProtocol is loaded. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rest/analyse/batchInsert", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is read as application/x-www-form-urlencoded; the split limit of 2 keeps
            // any further '=' inside the value before URL-decoding.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("zalvania.sdk.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void sightingsOfHalfAnHourAreUploadedAndDeletedOnlyOnCode200() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Makes the connectivity manager report a connected Wi-Fi network as the active one.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RecordDbHelper db = new RecordDbHelper(context, "DB_ZALVANIA", null, 2);
        ContentValues seen = new ContentValues();
        seen.put("macaddr", "C4:BE:84:00:00:01");
        seen.put("distances", "1.20,");
        // stime is forty minutes before now in the local time zone, which is older than the half
        // hour in the test's name.
        seen.put("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 40 * 60 * 1000)));
        db.insert(seen);
        ZalvaNia beacon = new ZalvaNia("C4:BE:84:00:00:01");
        beacon.setRssi(-59);
        beacon.setMeasuredPower(-59);
        beacon.setBattery(120);

        answer = "{\"code\":500}";
        new UploadBeacon(context).insert(Collections.singletonList(beacon));
        // After an answer with code 500 the stored row is still there.
        assertEquals(1, db.getUploadRecords().size());

        answer = "{\"code\":200}";
        new UploadBeacon(context).insert(Collections.singletonList(beacon));
        // The list field holds a JSON array with one object per beacon. The stored "1.20," is
        // expected to be extended with the live beacon's reading, MAC letters lower-cased without
        // colons, and a battery of 120 sent as 100.
        JSONObject sent = new JSONArray(form.get("list")).getJSONObject(0);
        assertEquals("c4be84000001", sent.getString("macAddr"));
        assertEquals("1.20,1.01*2", sent.getString("distances"));
        assertEquals("100", sent.getString("electricity"));
        // Only the length of deviceID is checked: 32 characters.
        assertEquals(32, form.get("deviceID").length());
        // After an answer with code 200 the stored row is gone.
        assertEquals(0, db.getUploadRecords().size());
    }
}
