/*
 * Runs one reverse geocode off the main thread with AsyncTask. doInBackground asks the Geocoder
 * for the address at the location's coordinates, and onPostExecute hands the resulting text, or
 * null, to the AddressCallback on the main thread.
 */
package com.evdavex.a.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

final class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {

    private Geocoder geocoder;
    private Location location;
    private AddressCallback callback;

    ReverseGeocodeTask(Context context, Location location,
                              AddressCallback callback) {
        this.location = location;
        this.callback = callback;
        this.geocoder = new Geocoder(context);
    }

    protected String lookupAddress(Void... args) {
        String address = null;
        try {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            //从地址序列中取出内容，组成语句
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            StringBuilder result = new StringBuilder();
            Address ad = null;
            int size = addresses.size();
            for (int i = 0; i < size; i++) {
                ad = addresses.get(i);
                if (ad != null) {
                    ad.toString();
                }
                // Only the last address line of each result is appended, and getFromLocation is
                // limited to one result, so the text is at most that single line.
                result.append(ad.getAddressLine(ad.getMaxAddressLineIndex()));
            }
            address = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the lookup leaves the address null, and the callback is still invoked
        // with that null.
        return address;
    }

    protected void deliverAddress(String address){
        callback.onAddress(location, address);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return this.lookupAddress(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        this.deliverAddress(s);
    }
}
