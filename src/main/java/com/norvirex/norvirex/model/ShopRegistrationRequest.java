/*
 * Gathers a shop form's fields into one immutable request body that Gson serializes under the
 * listed keys. The thirteen-argument constructor is for a new shop and delegates with a null shop
 * id. The fourteen-argument one carries the id of an existing shop.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** Body of a shop's registration (POST shop) or, with its id, its update: the form's fields under the keys the shop detail returns. */
public class ShopRegistrationRequest {
    @SerializedName("shop_name") private final String shopName;
    @SerializedName("address") private final String address;
    @SerializedName("latitude") private final String latitude;
    @SerializedName("longitude") private final String longitude;
    /**
     * cityId is a primitive int, so it is always serialized, 0 included.
     */
    @SerializedName("city_id") private final int cityId;
    @SerializedName("country_code") private final String countryCode;
    @SerializedName("primary_mobile") private final String primaryMobile;
    @SerializedName("land_line_no") private final String landLineNo;
    @SerializedName("pin_code") private final String stdCode;
    /**
     * The stdCode value goes out under the "pin_code" key; callers must pass, in this position,
     * the value the server expects for that key.
     */
    @SerializedName("contact_person_name") private final String contactPersonName;
    @SerializedName("secondary_mobile") private final String secondaryMobile;
    @SerializedName("description") private final String description;
    @SerializedName("place_id") private final String placeId;
    /**
     * Integer, so a new registration can carry null; with Gson's default settings null fields are
     * left out, so no shop_id key is sent then.
     */
    @SerializedName("shop_id") private final Integer shopId;

    public ShopRegistrationRequest(String shopName, String address, String latitude, String longitude, int cityId, String countryCode,
                                   String primaryMobile, String landLineNo, String stdCode, String contactPersonName, String secondaryMobile,
                                   String description, String placeId) {
        // Argument order matches the full constructor exactly; several parameters are adjacent
        // Strings, so swapping two of them still compiles.
        this(shopName, address, latitude, longitude, cityId, countryCode, primaryMobile, landLineNo, stdCode, contactPersonName,
                secondaryMobile, description, placeId, null);
    }

    public ShopRegistrationRequest(String shopName, String address, String latitude, String longitude, int cityId, String countryCode,
                                   String primaryMobile, String landLineNo, String stdCode, String contactPersonName, String secondaryMobile,
                                   String description, String placeId, Integer shopId) {
        this.shopName = shopName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityId = cityId;
        this.countryCode = countryCode;
        this.primaryMobile = primaryMobile;
        this.landLineNo = landLineNo;
        this.stdCode = stdCode;
        this.contactPersonName = contactPersonName;
        this.secondaryMobile = secondaryMobile;
        this.description = description;
        this.placeId = placeId;
        this.shopId = shopId;
    }
}
