/*
 * Stand-in for Google Maps (play-services-maps), which is not served. See README.md.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
