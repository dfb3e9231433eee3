package com.evdavex.a.location;

/**
 * Options for using location services.
 */
public class LocationOptions {

    /**
     * The provider for the request: 1 selects GPS, any other value the network provider.
     */
    public Integer providerCode;

    /**
     * Stored but not read by the fetchers.
     */
    public final float minDistance;

    public final boolean forceUpdate;

    /**
     * Return the human-readable location or not.
     */
    public final boolean geocode;
    /**
     * The timeout for a location request, in millis; a non-positive value means 30 seconds.
     */
    public final long timeoutMillis;

    public LocationOptions(Integer providerCode, float minDistance, long timeoutMillis,
                           boolean forceUpdate, boolean geocode) {
        // Not final, unlike the other fields, so it can be changed after construction.
        this.providerCode = providerCode;
        this.minDistance = minDistance;
        this.forceUpdate = forceUpdate;
        this.geocode = geocode;
        this.timeoutMillis = timeoutMillis;
    }
}
