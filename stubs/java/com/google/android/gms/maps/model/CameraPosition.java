// Stand-in for Google Play services' camera position, which no registry serves: where a map's
// camera is (GoogleMap.getCameraPosition).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
