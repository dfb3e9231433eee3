/*
 * Drives the core module the way the root page does, by calling the JavaScript bridge that is
 * registered on the root WebView. Every call wraps its argument and a callback id in one JSON
 * envelope. The answer is the last script the module evaluated on that page, so answerTo waits for
 * that id, and forget() overwrites the last script so that a new answer cannot be confused with an
 * old one. Robolectric shadows supply the platform inputs: sensors, location, geocoder, content
 * resolver and media player. Loopback HTTP and HTTPS servers serve the network cases. start() must
 * run before any call, because bridge() reads the page shadow that start() sets.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.script.ApiScript;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * The core module as the root page calls it: require('core'), then its methods with a callback,
 * reading the answers the page's callback table receives.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /**
     * Robolectric's application; tests set up its sensor, location and content-resolver services
     * through their shadows before the module uses them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EntranceActivity activity;
    private FrameWebView root;
    /**
     * Shadow of the root WebView; it holds both the bridge registration and the last evaluated
     * script that every answer is read from.
     */
    private ShadowWebView page;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the window host has
        // built the root frame before it is looked up.
        activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        root = activity.getWindowHost().getFrame(WindowLayout.ROOT);
        page = shadowOf((WebView) root.getView());
        // Fails early if the bridge cannot produce the core module, rather than letting the first
        // invoke fail later.
        assertNotNull(bridge().require("core"));
    }

    private UzModuleBridge.Bridge bridge() {
        // The bridge object is the one the page reaches under the API name ApiScript supplies.
        return (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
    }

    private void call(String method, String arg, int cbId) {
        // The argument is spliced in raw, so it must already be valid JSON; for example,
        // call("getValue", "{\"key\":\"a\"}", 8) sends {"arg":{"key":"a"},"cbId":8}.
        bridge().invoke("core", method, "{\"arg\":" + arg + ",\"cbId\":" + cbId + "}");
    }

    private String answerTo(int cbId) throws InterruptedException {
        // Reuses the shared poller, which idles the main looper until a script for this id
        // appears.
        return FlashFileRecognizeTest.answerTo(page, cbId);
    }

    /** Forgets the last answer, so the next one can be told from it. */
    private void forget() {
        ((WebView) root.getView()).evaluateJavascript("0", null);
    }

    @Test
    public void eachPullAnswersTheRefreshCallbackAndReleaseEndsTheRefresh() throws Exception {
        // Empty options register callback 9; the frame's listener is the RefreshFrameView that the
        // pulls below are fed to.
        call("setRefreshOptions", "{}", 9);
        RefreshFrameView view = root.getListener();
        assertTrue(pull(view));
        // Only the prefix is checked: callback 9, an empty string, then null.
        assertTrue(answerTo(9).startsWith("_api$cb_.on(9,\"\",null,"));

        // Until the page ends it, the refresh in progress leaves a new pull to the page.
        assertFalse(pull(view));
        // After the page releases the refresh, forget() clears the last script, so the second
        // answer on 9 is known to come from the new pull.
        call("release", "{}", 0);
        forget();
        assertTrue(pull(view));
        assertTrue(answerTo(9).startsWith("_api$cb_.on(9,\"\",null,"));
    }

    /**
     * A finger drawn down the page from its top in 15 px steps, each under the touch slop, as the
     * frame view receives it over a page that holds the gesture (Robolectric's WebView takes no
     * touch): through its intercept until it claims the pull, then as its own touches; false when
     * the frame view leaves the move to the page.
     */
    private static boolean pull(RefreshFrameView view) {
        // The gesture starts at the very top of the page; the obtain arguments are down time,
        // event time, action, x = 10, y and meta state.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        int y = 15;
        // Each move goes 15 px lower until the intercept claims the gesture; after 300 px, that is
        // 20 unclaimed steps, the pull is reported as left to the page.
        while (!view.onInterceptTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0))) {
            if ((y += 15) > 300) {
                return false;
            }
        }
        // Once claimed, the drag continues as the view's own touches down to 600 px. For example,
        // a claim at y = 30 gives moves at 30 through 600 and then the UP at 615.
        for (; y <= 600; y += 15) {
            view.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_UP, 10, y, 0));
        return true;
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    @Test
    public void accelerometerReadingsReachTheCallbackUntilStopped() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);

        // Only an accelerometer has been added, and this first start is expected to answer status
        // false. The start with type 0 that follows is the one that receives readings.
        call("startSensor", "{\"type\":1}", 3);
        assertTrue(answerTo(3).contains("\"status\":false"));
        call("startSensor", "{\"type\":0}", 4);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 2f, 9.5f}).build());
        String reading = answerTo(4);
        // The input z of 9.5 is expected to show up in the answer as -9.5, together with status
        // true.
        assertTrue(reading, reading.contains("-9.5") && reading.contains("\"status\":true"));

        call("stopSensor", "{\"type\":0}", 0);
        // After stopping, forget() sets the last script to "0". That it is still "0" after the
        // next event shows the event was not forwarded.
        forget();
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 1f}).build());
        assertEquals("0", page.getLastEvaluatedJavascript());
    }

    @Test
    public void aPressureReadingOfOneValueReachesTheCallback() throws Exception {
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        sensors().addSensor(barometer);

        // A pressure event carries a single value, and 1013.5 must appear in the answer on
        // callback 4.
        call("startSensor", "{\"type\":5}", 4);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer, new float[] {1013.5f}).build());
        assertTrue(answerTo(4).contains("1013.5"));
    }

    /** The platform's geocoding backend, which knows one address for every position. */
    @Implements(Geocoder.class)
    public static class DockRoadGeocoder {
        /**
         * Whatever the coordinates and maxResults, this returns one address whose first line is
         * the fixed street line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Dock Road");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DockRoadGeocoder.class)
    public void aGeocodedFixReachesThePageWithItsAddressAndNoFixTimesOut() throws Exception {
        // The permission and the enabled GPS provider let startLocation register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Geocoding is requested, so the simulated fix at 31.25, 121.5 must come back with its
        // latitude and the geocoder's address line.
        call("startLocation", "{\"provider\":1,\"timeout\":5000,\"forceUpdate\":true,\"geocode\":true}", 6);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(manager).simulateLocation(fix);
        String answer = answerTo(6);
        assertTrue(answer, answer.contains("\"latitude\":31.25") && answer.contains("\"address\":\"1 Dock Road\""));

        call("startLocation", "{\"provider\":1,\"timeout\":2000,\"forceUpdate\":true}", 7);
        // No fix is simulated this time; idling the looper for 3 s moves past the 2000 ms timeout,
        // so the module answers status false with msg "timeout".
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        answer = answerTo(7);
        assertTrue(answer, answer.contains("\"status\":false") && answer.contains("\"msg\":\"timeout\""));
    }

    @Test
    public void theCacheSizeCountsACachedFileAndAClearRemovesIt() throws Exception {
        // A 4096-byte file goes into the activity's cache directory, which getCacheSize is
        // expected to count.
        File cached = new File(activity.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[4096]);

        call("getCacheSize", "{}", 2);
        String size = answerTo(2);
        // The reported size may include other cached files, hence >=. The regex keeps the digits
        // after "size": so ..."size":8192,... parses to 8192.
        assertTrue(size, Long.parseLong(size.replaceAll(".*\"size\":(\\d+).*", "$1")) >= 4096);
        call("clearCache", "{}", 3);
        assertTrue(answerTo(3).contains("\"status\":true"));
        // Checks that clearCache really deleted the file, not just that it answered true.
        assertFalse(cached.exists());
    }

    @Test
    public void anImageFromALoopbackServerIsSavedToTheAlbum() throws Exception {
        // Port 0 lets the system choose a free loopback port, which getAddress().getPort() reports
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/photo.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The declared length of 3 matches the three bytes written.
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[] {1, 2, 3});
            }
        });
        server.start();
        try {
            call("saveMedia", "{\"path\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png\"}", 5);
            String answer = answerTo(5);
            assertTrue(answer, answer.contains("\"status\":true"));
        } finally {
            server.stop(0);
        }
        // The first content-resolver insert is expected to use the URL's last path segment as its
        // display name.
        assertEquals("photo.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));
    }

    @Test
    public void aRecordingIsReportedWithItsFileAndThenPlays() throws Exception {
        File memo = new File(activity.getFilesDir(), "memo.amr");
        // Recording starts with callback 0 and no answer is awaited; stopRecord on callback 6
        // reports the file.
        call("startRecord", "{\"path\":\"" + memo + "\"}", 0);
        call("stopRecord", "{}", 6);
        // The JSON answer escapes each "/" as "\/", so a path such as /data/memo.amr is looked for
        // as \/data\/memo.amr.
        assertTrue(answerTo(6).contains("\"path\":\"" + memo.getPath().replace("/", "\\/") + "\""));

        // ShadowMediaPlayer plays only data sources it has media info for; this gives the
        // recording a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(memo)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("startPlay", "{\"path\":\"" + memo + "\"}", 7);
        assertTrue(answerTo(7).contains("\"state\":\"start\""));
    }

    @Test
    public void aPreferenceIsSetReadAndRemoved() throws Exception {
        // Writes and the remove go out on callback 0 without waiting; each getValue uses its own
        // id so its answer is told apart.
        call("putValue", "{\"key\":\"lastRoute\",\"value\":\"north\"}", 0);
        call("getValue", "{\"key\":\"lastRoute\"}", 8);
        assertTrue(answerTo(8).contains("\"value\":\"north\""));
        call("removeValue", "{\"key\":\"lastRoute\"}", 0);
        call("getValue", "{\"key\":\"lastRoute\"}", 9);
        // A removed key reads back as an empty string, not as a missing value.
        assertTrue(answerTo(9).contains("\"value\":\"\""));
    }

    @Test
    public void theStatusBarTakesThePagesColour() {
        call("setStatusBarStyle", "{\"color\":\"#336699\"}", 0);
        // The colour string must reach the window's status bar as the same ARGB int that
        // Color.parseColor produces.
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void anHttpsRequestPresentsTheClientKeyTheKeyStoreRegistered() throws Exception {
        // Mutual TLS: the server presents the key from server.p12 and trusts only certificates
        // from client.p12.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore("server.p12"), "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore("client.p12"));
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = tls.getDefaultSSLParameters();
                // Requiring client auth makes the handshake fail unless the client presents a key
                // the server trusts.
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/who", exchange -> {
            // The response body is the subject name of the client certificate that was presented.
            byte[] out = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String url = "https://127.0.0.1:" + server.getAddress().getPort();
        // The JVM default trust store is pointed at server.p12 so the client side accepts the
        // server's certificate. It is cleared in finally so that later tests start without it.
        System.setProperty("javax.net.ssl.trustStore", getClass().getResource("server.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            // The module registers client.p12 for this URL; the api module's request to /who then
            // has to present that key.
            call("loadKeyStore", "{\"url\":\"" + url + "\",\"path\":\"" + getClass().getResource("client.p12").getPath()
                    + "\",\"password\":\"secret\"}", 10);
            assertTrue(answerTo(10).contains("\"status\":true"));
            bridge().invoke("api", "request", "{\"arg\":{\"apiMethodName\":\"request\",\"url\":\"" + url + "/who\"},\"cbId\":11}");
            String answer = answerTo(11);
            // The server only learns the name "CN=page client" if the registered client key was
            // used in the handshake.
            assertTrue(answer, answer.contains("CN=page client"));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.stop(0);
        }
    }

    private KeyStore keyStore(String name) throws Exception {
        // Loads a PKCS12 test resource with the password the resources share; the stream is closed
        // once loading finishes.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream(name)) {
            store.load(in, "secret".toCharArray());
        }
        return store;
    }
}
