/*
 * A LocationFetcher variant, created on Android 12 and later, that asks for one fix with
 * LocationManager.getCurrentLocation instead of a single-update listener. The result arrives
 * through a Consumer on the main thread by way of MainThreadExecutor. A CancellationSignal lets
 * the shared timeout or cancelCurrent abort the request.
 */
package com.evdavex.a.location;

import android.content.Context;
import android.location.Location;
import android.os.CancellationSignal;

import java.util.function.Consumer;

final class ApiLocationFetcher extends LocationFetcher {


    ApiLocationFetcher(Context context) {
        super(context);
    }

    @Override
    protected void requestSingleProviderUpdate(long timeout, String provider,
                                               final LocationCallbackBase callback) {
        CancellationSignal signal = new CancellationSignal();
        MainThreadExecutor executor = new MainThreadExecutor();

        LocationConsumerTask task = new LocationConsumerTask(signal, timeout) {
            @Override
            void onResult(boolean success, Location location, String msg) {
                // Clears the current task first so that cancelCurrent no longer reaches it. A
                // failure moves on to the next provider while any remain; otherwise the caller
                // gets the outcome.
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
        setCurrent(task);
        try {
            getLocationManager().getCurrentLocation(provider, signal, executor, task);
            // The timer starts only after the request was accepted; if getCurrentLocation throws,
            // no timer is posted and the caller gets an exception failure.
            task.startTimer();
        } catch (Exception e) {
            setCurrent(null);
            callback.fail("exception: " + e);
        }
    }

    abstract class LocationConsumerTask extends TimedLocationTask implements Consumer<Location> {

        private final CancellationSignal signal;

        public LocationConsumerTask(CancellationSignal signal, long timeout) {
            super(timeout);
            this.signal = signal;
        }

        @Override
        public void accept(Location location) {
            onLocation(location);
        }

        public void onLocation(Location location) {
            // finish removes the pending timeout before reporting, so a delivered result cannot
            // also produce a timeout. A null location counts as a failure.
            finish();
            onResult(location != null, location, (null != location) ? "success" : "location list empty.");
        }

        @Override
        public final void cancel() {
            this.signal.cancel();
        }

        @Override
        public final void onTimeout() {
            cancel();
            onResult(false, null, "timeout");
        }
    }

}
