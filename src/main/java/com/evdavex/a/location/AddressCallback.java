package com.evdavex.a.location;

import android.location.Location;

/**
 * Notify a reverse geocoding result, which mean
 * converts the specified latitude and longitude
 * to a human-readable address.
 */
public interface AddressCallback {

    /**
     * Notify a address for location.
     * @param location      the location for current job.
     * @param address       the human-readable address.
     */
    void onAddress(Location location, String address);

}
