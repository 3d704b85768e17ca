// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

public class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG, PHONE_NUMBER, RATING, PHOTO_METADATAS, WEBSITE_URI, TYPES, ADDRESS_COMPONENTS }

    private final String id, name, address, phoneNumber;
    private final LatLng latLng;
    private final Double rating;
    private final List<PhotoMetadata> photoMetadatas;

    public Place(String id, String name, String address, LatLng latLng, String phoneNumber, Double rating, List<PhotoMetadata> photoMetadatas) {
        this.id = id; this.name = name; this.address = address; this.latLng = latLng; this.phoneNumber = phoneNumber; this.rating = rating; this.photoMetadatas = photoMetadatas;
    }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public LatLng getLatLng() { return latLng; }
    public String getPhoneNumber() { return phoneNumber; }
    public Double getRating() { return rating; }
    public List<PhotoMetadata> getPhotoMetadatas() { return photoMetadatas; }
}
