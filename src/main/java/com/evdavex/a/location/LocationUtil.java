package com.evdavex.a.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {

    /**
     * Attaches an empty bundle when the location has none. setExtras keeps a copy, so the
     * location's own bundle is returned, where later puts are kept.
     */
    private static Bundle getExtras(Location location) {
        if (null == location.getExtras()) {
            location.setExtras(new Bundle());
        }
        return location.getExtras();
    }

    static String providerName(int providerCode) {
        // Only code 1 selects GPS; every other code, including 0 and negatives, selects the
        // network provider.
        return (providerCode == 1) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    /**
     * The given list is cleared and reused, so it always returns exactly one provider, whether or
     * not the device has it.
     */
    static List<String> chooseProviders(Integer value, List<String> providers) {
        if (null == providers) {
            providers = new ArrayList<>();
        }
        providers.clear();
        // fall back to the network provider when no provider is specified
        String providerName = (value != null) ?
                providerName(value) : LocationManager.NETWORK_PROVIDER;
        providers.add(providerName);
        return providers;
    }

    public static void reverseGeocode(Context context, Location location, AddressCallback callback) {
        new ReverseGeocodeTask(context, location, callback).execute();
    }

    /**
     * Puts the human-readable location to the extras bundle of the specified
     * location.
     *
     * @param location the specified location.
     * @param address  the human-readable address.
     */
    public static void attachAddress(Location location, String address) {
        // Null or empty addresses are not stored, leaving the extras unchanged.
        if (!StringUtils.isEmpty(address)) {
            getExtras(location).putString("address", address);
        }
    }

}
