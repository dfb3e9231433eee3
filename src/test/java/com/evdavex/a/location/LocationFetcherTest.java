/*
 * Requests one location through LocationFetcher with GPS enabled on the shadow location manager
 * and records each callback as its success flag, location and message. One test feeds a fix and
 * expects a single success holding its latitude. The other feeds nothing and expects a single
 * 'timeout' failure, which comes only once the timeout has passed in looper time.
 */
package com.evdavex.a.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Each callback adds one entry, so the tests can check that exactly one result arrives.
     */
    private final List<Object[]> results = new ArrayList<>();

    private void request(long timeout) {
        // GPS is enabled before the request, so the fetcher has a provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The third argument is the timeout in milliseconds, as the tests' 5000 and 2000 show.
        LocationOptions options = new LocationOptions(1, 0f, timeout, false, false);
        LocationFetcher.create(app).requestWithOptions(options, new LocationCallbackBase(app, options) {
            @Override
            public void onResult(boolean success, Location location, String msg) {
                results.add(new Object[] {success, location, msg});
            }
        });
        // Runs the tasks the request posted, before any fix is simulated.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFixFromTheGpsProviderIsDeliveredOnce() {
        request(5000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Ten seconds also run past the 5000 ms timeout, so a second callback after the fix would
        // show in the count.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(31.23, ((Location) results.get(0)[1]).getLatitude(), 1e-9);
    }

    @Test
    public void noFixWithinTheTimeoutFailsWithTimeout() {
        request(2000);
        // After one second the 2000 ms timeout has not passed and nothing has arrived.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());
        // Two more seconds take the clock past the timeout, so the failure comes now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertEquals("timeout", results.get(0)[2]);
    }
}
