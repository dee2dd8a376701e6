/*
 * Gives the device's last known position as text, ready to send on. Each getter asks the location
 * service again, so latitude and longitude can come from different fixes.
 */
package com.miralio;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

public class MiraLioApplication extends Application {

    /**
     * Returns the first cached fix among the enabled providers, in the order the service lists
     * them, or null when none has one. The getters turn null into an empty string.
     */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    public String getLatitude() {
        Location location = getLastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public String getLongitude() {
        Location location = getLastLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }
}
