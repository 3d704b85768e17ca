/*
 * Gson body for an umpire, scorer or commentator listing. All three kinds share the same fields
 * and are told apart only by serviceType. Ids and the type are ints, while counts, prices and
 * experience are strings.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Body of an umpire, scorer or commentator profile (service type 1, 2, 3); service id 0 creates one. */
public class AddUmpireRequest {
    @SerializedName("name")
    private final String name;
    @SerializedName("city_id")
    private final int cityId;
    @SerializedName("service_id")
    private final int serviceId;
    /**
     * The mobile number is sent as primary_mobile.
     */
    @SerializedName("primary_mobile")
    private final String mobile;
    /**
     * Match count, both prices and experience are sent as strings, exactly as given, with no
     * numeric check here.
     */
    @SerializedName("match_count")
    private final String matchCount;
    @SerializedName("price_per_match")
    private final String pricePerMatch;
    @SerializedName("price_per_day")
    private final String pricePerDay;
    @SerializedName("experience")
    private final String experience;
    @SerializedName("service_type")
    private final int serviceType;

    /**
     * serviceId comes third and serviceType last. Both are ints, so swapping them compiles but
     * creates or updates the wrong kind of listing.
     */
    public AddUmpireRequest(String name, int cityId, int serviceId, String mobile, String matchCount, String pricePerMatch,
                            String pricePerDay, String experience, int serviceType) {
        this.name = name;
        this.cityId = cityId;
        this.serviceId = serviceId;
        this.mobile = mobile;
        this.matchCount = matchCount;
        this.pricePerMatch = pricePerMatch;
        this.pricePerDay = pricePerDay;
        this.experience = experience;
        this.serviceType = serviceType;
    }
}
