// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;
import java.util.List;

public final class FetchPlaceRequest {
    private final String placeId; private final List<Place.Field> fields;
    private FetchPlaceRequest(String placeId, List<Place.Field> fields) { this.placeId = placeId; this.fields = fields; }
    public static FetchPlaceRequest newInstance(String placeId, List<Place.Field> placeFields) { return new FetchPlaceRequest(placeId, placeFields); }
    public String getPlaceId() { return placeId; }
    public List<Place.Field> getPlaceFields() { return fields; }
}
