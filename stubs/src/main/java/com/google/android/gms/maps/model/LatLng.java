// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude, longitude;
    public LatLng(double latitude, double longitude) { this.latitude = Math.max(-90.0, Math.min(90.0, latitude)); this.longitude = longitude; }
    @Override public boolean equals(Object o) { return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude; }
    @Override public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }
    @Override public String toString() { return "lat/lng: (" + latitude + "," + longitude + ")"; }
}
