/*
 * Turns a location into the final onResult call. handleLocation either reports the location at
 * once or, when options.geocode is set, starts a reverse geocode whose onAddress stores the
 * address in the location's extras before reporting success. fail reports a failure with no
 * location.
 */
package com.evdavex.a.location;

import android.content.Context;
import android.location.Location;

public abstract class LocationCallbackBase implements AddressCallback {
	private Context appContext;
	private LocationOptions options;
	
	public LocationCallbackBase(Context appContext, LocationOptions options){
		this.appContext = appContext;
		this.options = options;
	}

	
	private void geocode(Location location, AddressCallback c) {
		LocationUtil.reverseGeocode(appContext, location, c);
	}
	
	public final void handleLocation(Location location){
		if (options.geocode) {
			geocode(location, this);
		} else {
			this.onResult(true, location, "success");
		}
	}

	@Override
	public final void onAddress(Location location, String address) {
		LocationUtil.attachAddress(location, address);
		this.onResult(true, location, "success");
	}
	
	public final void fail(String msg){
		this.onResult(false, null, msg);
	}
	
	public abstract void onResult(boolean success, Location location, String msg);
}
