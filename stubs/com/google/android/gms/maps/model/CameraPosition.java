/*
 * Stand-in for Google Maps (play-services-maps), which is not served: where the camera looks and
 * how far it is zoomed in. See README.md.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
