/*
 * A single Handler runs location requests for callers identified by their LocationCallback. It
 * reports each outcome as JSON holding status, coordinates, timestamp and message, plus provider,
 * address and isLast when present. startLocation registers a LocationTask with the platform
 * LocationManager, and the same task is posted on this Handler as the timeout Runnable.
 * requestLocationByNetwork instead hands the request to a LocationFetcher, created on first use,
 * through a LocationWorker. Results from both routes go through notifyResult, which builds the
 * JSON, calls the callback and, on failure, stops that callback's request.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evdavex.platform.SystemServices;
import com.evdavex.permission.PermissionManager;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringUtils;
import com.evdavex.a.location.AddressCallback;
import com.evdavex.a.location.LocationCallbackBase;
import com.evdavex.a.location.LocationFetcher;
import com.evdavex.a.location.LocationOptions;
import com.evdavex.a.location.LocationUtil;
import com.evdavex.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends Handler {
    private static LocationService instance;
    private Context context;
    private LocationManager locationManager;
    private LocationFetcher locator;
    /**
     * Tasks added by startLocation and removed by stopLocation; every access synchronizes on the
     * list itself.
     */
    private List<LocationTask> listeners = new ArrayList<>();

    public interface LocationCallback {
        void onResult(JsonBuilder jsonBuilder);
    }

    /**
     * The platform delivers fixes to this task as a LocationListener, and the Handler runs it as
     * the timeout Runnable, so run means the deadline passed before a fix arrived.
     */
    final class LocationTask implements LocationListener, Runnable {
        private final LocationCallback callback;
        private final LocationRequest request;

        public LocationTask(LocationCallback locationCallback, LocationRequest locationRequest) {
            this.request = locationRequest;
            this.callback = locationCallback;
        }

        /**
         * The result is reported as success only once the AddressCallback fires, after
         * attachAddress has been given the looked-up address.
         */
        private void handleLocation(final Location location) {
            LocationUtil.reverseGeocode(LocationService.this.context, location, new AddressCallback() {
                @Override
                public void onAddress(Location location, String address) {
                    LocationUtil.attachAddress(location, address);
                    LocationService.this.notifyResult(true, location, LocationTask.this.callback, "success");
                }
            });
        }

        public void onTimeout() {
            LocationService.this.notifyResult(false, null, this.callback, "timeout");
        }

        public void onError(String message) {
            LocationService.this.notifyResult(false, null, this.callback, message);
        }

        public boolean matchesCallback(LocationCallback locationCallback) {
            return this.callback == locationCallback;
        }

        @Override
        public void onFlushComplete(int i) {
        }

        /**
         * Removes this task's pending timeout post from the Handler queue.
         */
        public void cancelTimeout() {
            LocationService.this.removeCallbacks(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // The timeout is cancelled on the first fix, so a request that keeps receiving updates
            // is no longer bounded by it.
            cancelTimeout();
            // With forceUpdate the request is one-shot: the task is unregistered and its updates
            // removed before the result is reported.
            if (this.request.forceUpdate) {
                LocationService.this.stopLocation(this.callback);
            }
            if (this.request.geocode && location != null) {
                handleLocation(location);
            } else {
                // A null fix, such as one from an empty batch, is reported as a failure, which
                // also makes notifyResult stop the request.
                LocationService.this.notifyResult(location != null, location, this.callback, location != null ? "success" : "location list empty.");
            }
        }

        @Override
        public void onLocationChanged(List<Location> list) {
            Location location;
            // Only the first location of a batch is used; a null or empty batch becomes a null
            // fix.
            if (list == null || list.size() <= 0) {
                location = null;
            } else {
                location = list.get(0);
            }
            onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void run() {
            onTimeout();
        }
    }

    public static class LocationRequest extends LocationOptions {
        public LocationRequest(Integer providerCode, float minDistance, long timeoutMillis, boolean forceUpdate, boolean geocode) {
            super(providerCode, minDistance, timeoutMillis, forceUpdate, geocode);
        }
    }

    final class LocationWorker extends LocationCallbackBase {
        private LocationCallback callback;

        public LocationWorker(Context context, LocationRequest locationRequest, LocationCallback locationCallback) {
            super(context, locationRequest);
            this.callback = locationCallback;
        }

        @Override
        public void onResult(boolean success, Location location, String message) {
            LocationService.this.notifyResult(success, location, this.callback, message);
        }
    }

    private int toCriteriaAccuracy(int providerCode) {
        // Maps 0 and 1 to fine and everything else to coarse; startLocation runs this before
        // requestLocation reads providerCode.
        return (providerCode == 0 || providerCode == 1) ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE;
    }

    private LocationManager getLocationManager() {
        if (this.locationManager == null) {
            this.locationManager = SystemServices.getLocationManager(this.context);
        }
        return this.locationManager;
    }

    public static LocationService getInstance(Context context) {
        if (instance == null) {
            // The application context is stored in place of the given one, and a null context
            // yields an instance whose public methods return at once.
            instance = new LocationService(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    private LocationService(Context context) {
        this.context = context;
    }

    /**
     * Expects providerCode already mapped by toCriteriaAccuracy, because it is passed straight to
     * Criteria.setAccuracy and compared with ACCURACY_COARSE.
     */
    private void requestLocation(LocationRequest locationRequest, LocationTask locationTask) throws Exception {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(locationRequest.providerCode.intValue());
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        String bestProvider = getLocationManager().getBestProvider(criteria, true);
        // Coarse accuracy always forces the network provider, and so does a missing best provider.
        if (StringUtils.isEmpty(bestProvider) || Criteria.ACCURACY_COARSE == locationRequest.providerCode.intValue()) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        }
        // A disabled provider is reported as a failure through the task, and nothing is requested
        // or posted.
        if (!getLocationManager().isProviderEnabled(bestProvider)) {
            locationTask.onError("provider " + bestProvider + " disabled.");
            return;
        }
        // Updates are requested with no minimum time interval, limited only by minDistance.
        getLocationManager().requestLocationUpdates(bestProvider, 0L, locationRequest.minDistance, locationTask);
        // A zero or negative timeout becomes 60000 ms; for example, timeoutMillis 0 makes the task
        // run as a timeout after 60 s unless a fix cancels it first.
        postDelayed(locationTask, locationRequest.timeoutMillis > 0L ? locationRequest.timeoutMillis : 60000L);
    }

    private void notifyResult(boolean success, Location location, LocationCallback locationCallback, String message) {
        // With a null callback there is nobody to report to, so the failure cleanup below is
        // skipped as well.
        if (locationCallback == null) {
            return;
        }
        // Missing values get defaults so the JSON always has the same core keys: with no location,
        // latitude and longitude are 0.0 and timestamp is the current time.
        double latitude;
        Bundle bundle;
        double longitude = 0.0;
        if (location != null) {
            latitude = location.getLatitude();
        } else {
            latitude = 0.0;
        }
        if (location != null) {
            longitude = location.getLongitude();
        }
        String provider;
        if (location != null) {
            provider = location.getProvider();
        } else {
            provider = null;
        }
        long currentTimeMillis;
        if (location != null) {
            currentTimeMillis = location.getTime();
        } else {
            currentTimeMillis = System.currentTimeMillis();
        }
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("status", success);
        jsonBuilder.put("latitude", latitude);
        jsonBuilder.put("longitude", longitude);
        jsonBuilder.put("timestamp", currentTimeMillis);
        if (message == null) {
            message = "";
        }
        jsonBuilder.put("msg", message);
        if (provider != null) {
            jsonBuilder.put("provider", provider);
        }
        if (location != null) {
            bundle = location.getExtras();
        } else {
            bundle = null;
        }
        if (bundle != null) {
            if (bundle.containsKey("address")) {
                jsonBuilder.put("address", bundle.getString("address"));
            }
            if (bundle.containsKey("isLast")) {
                jsonBuilder.put("isLast", bundle.getBoolean("isLast"));
            }
        }
        locationCallback.onResult(jsonBuilder);
        // A failure, including a timeout or missing permission, unregisters the callback's task
        // and cancels the fetcher's current request before logging.
        if (!success) {
            stopLocation(locationCallback);
            Logger.write(Log.ERROR, "LocationService location exception: " + message);
        }
    }

    /**
     * Returns false without adding when an equal task is already listed.
     */
    private boolean addListener(LocationTask locationTask) {
        synchronized (this.listeners) {
            if (this.listeners.contains(locationTask)) {
                return false;
            }
            this.listeners.add(locationTask);
            return true;
        }
    }

    private LocationFetcher getLocator() {
        if (this.locator == null) {
            this.locator = LocationFetcher.create(this.context);
        }
        return this.locator;
    }

    private LocationTask findListener(LocationCallback locationCallback) {
        synchronized (this.listeners) {
            for (LocationTask next : this.listeners) {
                if (next.matchesCallback(locationCallback)) {
                    return next;
                }
            }
            return null;
        }
    }

    private void removeListener(LocationTask locationTask) {
        synchronized (this.listeners) {
            this.listeners.remove(locationTask);
        }
    }

    /**
     * A missing permission is reported to the callback as a failure, which in turn runs
     * stopLocation for it.
     */
    private boolean checkPermission(LocationCallback locationCallback) {
        if (PermissionManager.hasLocationPermission(this.context)) {
            return true;
        }
        notifyResult(false, null, locationCallback, "require location permission.");
        return false;
    }

    /**
     * Removes the task's platform updates and its pending timeout, then cancels the fetcher's
     * current request, which takes no callback argument.
     */
    public void stopLocation(LocationCallback locationCallback) {
        if (this.context == null || locationCallback == null) {
            return;
        }
        LocationTask findListener = findListener(locationCallback);
        if (findListener != null) {
            removeListener(findListener);
            getLocationManager().removeUpdates(findListener);
            removeCallbacks(findListener);
        }
        LocationFetcher locationFetcher = this.locator;
        if (locationFetcher != null) {
            locationFetcher.cancelCurrent();
        }
    }

    public void startLocation(LocationRequest locationRequest, LocationCallback locationCallback) {
        if (this.context == null) {
            return;
        }
        if (checkPermission(locationCallback)) {
            // Any earlier request from this callback is stopped first, so the findListener check
            // below normally finds nothing and a new task is created.
            stopLocation(locationCallback);
            // The caller's request is changed in place, and the mapping is stable on reuse: 0
            // becomes ACCURACY_FINE (1) and stays 1, while 2 maps to ACCURACY_COARSE (2) again.
            locationRequest.providerCode = toCriteriaAccuracy(locationRequest.providerCode.intValue());
            if (findListener(locationCallback) == null) {
                LocationTask locationTask = new LocationTask(locationCallback, locationRequest);
                try {
                    requestLocation(locationRequest, locationTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception is reported as a failure whose message is the exception's
                    // string, and the task is not registered.
                    notifyResult(false, null, locationCallback, "" + e);
                    return;
                }
                addListener(locationTask);
            }
        }
    }

    public void requestLocationByNetwork(LocationRequest locationRequest, LocationCallback locationCallback) {
        if (this.context == null) {
            return;
        }
        if (checkPermission(locationCallback)) {
            // providerCode may be null on this path, in which case it is passed on unmapped.
            if (locationRequest.providerCode != null) {
                locationRequest.providerCode = toCriteriaAccuracy(locationRequest.providerCode.intValue());
            }
            try {
                LocationWorker worker = new LocationWorker(this.context, locationRequest, locationCallback);
                // The fetcher's results come back through the worker into notifyResult, the same
                // reporting path as platform requests.
                getLocator().requestWithOptions(locationRequest, worker);
            } catch (Exception e) {
                e.printStackTrace();
                notifyResult(false, null, locationCallback, "" + e);
            }
        }
    }
}
