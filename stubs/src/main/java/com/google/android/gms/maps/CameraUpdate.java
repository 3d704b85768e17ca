// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target; final Float zoom;
    CameraUpdate(LatLng target, Float zoom) { this.target = target; this.zoom = zoom; }
}
