// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class RectangularBounds implements LocationBias {
    private final LatLng southwest, northeast;
    private RectangularBounds(LatLng southwest, LatLng northeast) { this.southwest = southwest; this.northeast = northeast; }
    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) { return new RectangularBounds(southwest, northeast); }
    public LatLng getSouthwest() { return southwest; }
    public LatLng getNortheast() { return northeast; }
}
