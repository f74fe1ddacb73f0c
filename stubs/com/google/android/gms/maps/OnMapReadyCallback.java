/*
 * Stand-in for Google Maps (play-services-maps), which is not served: only the members that
 * MapsActivity calls. See README.md.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
