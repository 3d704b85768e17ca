// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f, HUE_GREEN = 120f, HUE_AZURE = 210f;
    private BitmapDescriptorFactory() { }
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, null, 0f); }
    public static BitmapDescriptor fromBitmap(android.graphics.Bitmap image) { return new BitmapDescriptor(0, image, 0f); }
    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(0, null, HUE_RED); }
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(0, null, hue); }
}
