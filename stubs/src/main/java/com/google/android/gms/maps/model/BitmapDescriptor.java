// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId; public final android.graphics.Bitmap bitmap; public final float hue;
    BitmapDescriptor(int resourceId, android.graphics.Bitmap bitmap, float hue) { this.resourceId = resourceId; this.bitmap = bitmap; this.hue = hue; }
}
