// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
