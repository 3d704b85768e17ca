/*
 * Outgoing JSON body that Gson builds from the @SerializedName keys; every field is final and set
 * once in the constructor. Coordinates, prices and phone numbers travel as strings, and only the
 * city id is an int. The short constructor passes groundId as null for a new ground. The long one
 * carries an id for an update.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** Body of a ground's registration (POST ground) or, with its id, its update: the form's fields under the keys the ground detail returns. */
public class GroundRegistrationRequest {
    @SerializedName("name") private final String groundName;
    @SerializedName("address") private final String addressLine;
    @SerializedName("latitude") private final String latitude;
    @SerializedName("longitude") private final String longitude;
    @SerializedName("city_id") private final int cityId;
    @SerializedName("contact_person_name") private final String contactPersonName;
    @SerializedName("primary_mobile") private final String primaryMobile;
    @SerializedName("day_price") private final String dayTimingRate;
    @SerializedName("night_price") private final String nightTimingRate;
    @SerializedName("secondary_mobile") private final String secondaryMobile;
    @SerializedName("description") private final String description;
    @SerializedName("ground_type") private final String groundType;
    @SerializedName("place_id") private final String placeId;
    /**
     * A boxed Integer so it can be null. Gson by default leaves null fields out, so a registration
     * body has no ground_id key.
     */
    @SerializedName("ground_id") private final Integer groundId;

    /**
     * Many String parameters sit side by side. Swapping dayTimingRate and nightTimingRate, for
     * example, still compiles but sends each price under the other key.
     */
    public GroundRegistrationRequest(String groundName, String addressLine, String latitude, String longitude, int cityId,
                                     String contactPersonName, String primaryMobile, String dayTimingRate, String nightTimingRate,
                                     String secondaryMobile, String description, String groundType, String placeId) {
        this(groundName, addressLine, latitude, longitude, cityId, contactPersonName, primaryMobile, dayTimingRate, nightTimingRate,
                secondaryMobile, description, groundType, placeId, null);
    }

    /**
     * All fields are assigned here and nowhere else, so every value the body will carry must be
     * passed in this call.
     */
    public GroundRegistrationRequest(String groundName, String addressLine, String latitude, String longitude, int cityId,
                                     String contactPersonName, String primaryMobile, String dayTimingRate, String nightTimingRate,
                                     String secondaryMobile, String description, String groundType, String placeId, Integer groundId) {
        this.groundName = groundName;
        this.addressLine = addressLine;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityId = cityId;
        this.contactPersonName = contactPersonName;
        this.primaryMobile = primaryMobile;
        this.dayTimingRate = dayTimingRate;
        this.nightTimingRate = nightTimingRate;
        this.secondaryMobile = secondaryMobile;
        this.description = description;
        this.groundType = groundType;
        this.placeId = placeId;
        this.groundId = groundId;
    }
}
