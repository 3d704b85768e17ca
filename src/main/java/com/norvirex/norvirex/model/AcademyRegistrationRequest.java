/*
 * Immutable request body that Gson writes out under the @SerializedName keys. The shorter
 * constructor delegates with a null coaching-center id, and the longer one carries an existing id.
 * Latitude, longitude and rating are held as strings, so they are formatted before construction.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** Body of an academy's (coaching centre's) registration or update: the form, its fee rows as JSON and its facilities. */
public class AcademyRegistrationRequest {
    @SerializedName("center_name") private final String centerName;
    @SerializedName("fees") private final String fees;
    @SerializedName("price_data") private final String priceData;
    @SerializedName("address") private final String address;
    @SerializedName("primary_mobile") private final String primaryMobile;
    @SerializedName("contact_person_name") private final String contactPersonName;
    @SerializedName("description") private final String description;
    @SerializedName("facilities") private final String facilities;
    @SerializedName("latitude") private final String latitude;
    @SerializedName("longitude") private final String longitude;
    @SerializedName("place_id") private final String placeId;
    @SerializedName("rating") private final String rating;
    /**
     * A primitive int is always serialized, 0 included, unlike the nullable id below.
     */
    @SerializedName("city_id") private final int cityId;
    /**
     * Boxed so that it can be null; with Gson's default settings null fields are omitted, so the
     * key is absent rather than sent as 0.
     */
    @SerializedName("coaching_center_id") private final Integer coachingCenterId;

    /** A new academy: no id yet. */
    public AcademyRegistrationRequest(String centerName, String fees, String priceData, String address, String primaryMobile,
                                      String contactPersonName, String description, String facilities, String latitude, String longitude,
                                      String placeId, String rating, int cityId) {
        this(centerName, fees, priceData, address, primaryMobile, contactPersonName, description, facilities, latitude, longitude, placeId, rating, cityId, null);
    }

    /**
     * Many adjacent String parameters share a type, so the compiler cannot catch two arguments
     * passed in the wrong order; callers must follow this exact order.
     */
    public AcademyRegistrationRequest(String centerName, String fees, String priceData, String address, String primaryMobile,
                                      String contactPersonName, String description, String facilities, String latitude, String longitude,
                                      String placeId, String rating, int cityId, Integer coachingCenterId) {
        this.centerName = centerName;
        this.fees = fees;
        this.priceData = priceData;
        this.address = address;
        this.primaryMobile = primaryMobile;
        this.contactPersonName = contactPersonName;
        this.description = description;
        this.facilities = facilities;
        this.latitude = latitude;
        this.longitude = longitude;
        this.placeId = placeId;
        this.rating = rating;
        this.cityId = cityId;
        this.coachingCenterId = coachingCenterId;
    }
}
