// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.model;

public class PhotoMetadata {
    private final String attributions; private final int width, height;
    public PhotoMetadata(String attributions, int width, int height) { this.attributions = attributions; this.width = width; this.height = height; }
    public String getAttributions() { return attributions; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
