/*
 * Gets a single location fix. requestWithOptions loads the provider list, then on the main thread
 * requestLocation takes providers from the head of that list, skips disabled ones and starts one
 * timed request through requestSingleProviderUpdate. The active TimedLocationTask is kept in
 * currentListener so that cancelCurrent can stop it. When a task ends, it clears that field and
 * either retries with the next provider or reports to the LocationCallbackBase. create picks the
 * getCurrentLocation subclass on Android 12 and later.
 */
package com.evdavex.a.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.evdavex.core.MainThread;
import com.evdavex.platform.SystemServices;

import java.util.List;

/**
 * Handling all location jobs, basic methods and common classes.
 */
public class LocationFetcher {

    private Context appContext;
    private LocationManager locationManager;
    /**
     * Providers still to try, taken from the front by nextProvider. chooseProviders leaves exactly
     * one name here, so a disabled or failed provider goes straight to a failure report.
     */
    private List<String> providers;

    private TimedLocationTask currentListener;

    LocationFetcher(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Create a {@link LocationFetcher} which depends on current
     * SDK version.
     *
     * @param context the current application context.
     * @return a pointer which created by caller.
     */
    public static LocationFetcher create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new ApiLocationFetcher(context);
        }
        return new LocationFetcher(context);
    }

    private List<String> loadProviders(Integer providerCode) {
        List<String> allProviders = getLocationManager().getAllProviders();
        // chooseProviders clears and reuses the list from getAllProviders, keeping only the
        // provider chosen by providerCode: 1 gives GPS, and null or any other value gives network.
        return providers = LocationUtil.chooseProviders(providerCode, allProviders);
    }

    protected final String nextProvider() {
        // Callers must check hasProviders first, because remove(0) on an empty list throws
        // IndexOutOfBoundsException.
        return providers.remove(0);
    }

    protected final LocationManager getLocationManager() {
        if (null == locationManager) {
            locationManager = SystemServices.getLocationManager(appContext);
        }
        return locationManager;
    }


    /**
     * Stops the timer and the platform request without calling the callback, so a cancelled
     * request reports nothing.
     */
    public final void cancelCurrent() {
        if (null != currentListener) {
            currentListener.finish();
            currentListener = null;
        }
    }

    protected final void requestLocation(final long timeout,
                                         final LocationCallbackBase callback) {
        // choose provider
        final String providerName = nextProvider();
        if (!isProviderEnabled(providerName)) {
            // Disabled providers are skipped by recursing on the rest of the list; the failure
            // message names only the last provider tried.
            if (hasProviders()) {
                requestLocation(timeout, callback);
            } else {
                callback.fail("provider " + providerName + " disabled.");
            }
            return;
        }
        requestSingleProviderUpdate(timeout, providerName, callback);
    }

    protected void requestSingleProviderUpdate(final long timeout,
                                               String provider, final LocationCallbackBase callback) {
        final LocationListenerTask listenerTask = new LocationListenerTask(timeout) {
            @Override
            void onResult(boolean success, Location location, String msg) {
                setCurrent(null);
                if (!success && hasProviders()) {
                    requestLocation(timeout, callback);
                } else {
                    if (success) {
                        callback.handleLocation(location);
                    } else {
                        callback.onResult(success, location, msg);
                    }
                }
            }
        };
        setCurrent(listenerTask);
        try {
            // A null Looper makes LocationManager deliver on the calling thread's Looper, so this
            // must run on a thread that has one; requestWithOptions schedules it through
            // MainThread.runOnMainThread.
            getLocationManager().requestSingleUpdate(provider, listenerTask, null);
            listenerTask.startTimer();
        } catch (Exception e) {
            setCurrent(null);
            callback.fail("exception: " + e);
        }
    }

    protected final void setCurrent(TimedLocationTask task) {
        currentListener = task;
    }

    public final void requestWithOptions(final LocationOptions options,
                                         final LocationCallbackBase callback) {
        // load the providers to try
        loadProviders(options.providerCode);
        // With no provider to try, the callback fails at once on the caller's thread, before
        // anything is scheduled.
        if (!hasProviders()) {
            callback.fail("none providers effective.");
            return;
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestLocation(options.timeoutMillis, callback);
            }
        });
    }

    protected final boolean isProviderEnabled(String provider) {
        return getLocationManager().isProviderEnabled(provider);
    }

    protected final boolean hasProviders() {
        return (null != providers) && (providers.size() > 0);
    }

    private abstract class LocationListenerTask extends TimedLocationTask implements LocationListener {

        public LocationListenerTask(long timeout) {
            super(timeout);
        }

        @Override
        public final void onLocationChanged(List<Location> locations) {
            // A batch delivery is reduced to its first location; a null or empty batch counts as
            // no fix.
            Location location = (null == locations || locations.size() <= 0) ? null : locations.get(0);
            onLocationChanged(location);
        }

        @Override
        public final void onLocationChanged(Location location) {
            finish();
            onResult(location != null, location, (null != location) ? "success" : "location list empty.");
        }

        @Override
        public final void onTimeout() {
            // On timeout the listener is removed from LocationManager before the failure is
            // reported.
            cancel();
            onResult(false, null, "timeout");
        }

        @Override
        public final void cancel() {
            getLocationManager().removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onFlushComplete(int requestCode) {
        }
    }
}
