/*
 * Holds a match official's identity, contact details, location and the service ids tied to a match
 * and tournament. It is filled either field by field from a JSON object or through Gson, whose
 * serialized names match the keys the JSON constructor reads. It extends JsonParcelable and keeps
 * a CREATOR built by JsonCreator. Every field has a getter, and every field except the match
 * service id has a setter.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A match official (umpire, scorer, commentator ...) with the service they give. */
public class MatchOfficials extends JsonParcelable {
    /**
     * Built by JsonCreator from MatchOfficials.class, matching the Creator's type argument.
     */
    public static final Creator<MatchOfficials> CREATOR = new JsonCreator<>(MatchOfficials.class);
    @SerializedName("match_official_id") @Expose private int matchOfficialId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("match_service_type") @Expose private String matchServiceType;
    /**
     * Primary number and mobile are separate strings, kept as the JSON gives them; this class
     * joins neither with the country code.
     */
    @SerializedName("primary_number") @Expose private String primaryNumber;
    @SerializedName("mobile") @Expose private String mobile;
    @SerializedName("email") @Expose private String email;
    @SerializedName("country_code") @Expose private String countryCode;
    @SerializedName("country_id") @Expose private int countryId;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("service_id") @Expose private int serviceId;
    @SerializedName("service_type") @Expose private int serviceType;
    /**
     * The rating id is a boxed Integer, so it can be null where the other ids cannot; values from
     * the JSON constructor are never null.
     */
    @SerializedName("user_rating_id") @Expose private Integer userRatingId;
    @SerializedName("tournament_official_id") @Expose private int tournamentOfficialId;
    @SerializedName("match_service_id") @Expose private int matchServiceId;

    /**
     * Leaves numbers at 0, and strings and the rating id at null.
     */
    public MatchOfficials() {
    }

    /**
     * A missing key gives 0 for a number and an empty string for text.
     */
    public MatchOfficials(JSONObject json) {
        matchOfficialId = json.optInt("match_official_id");
        name = json.optString("name");
        profilePhoto = json.optString("profile_photo");
        matchServiceType = json.optString("match_service_type");
        primaryNumber = json.optString("primary_number");
        mobile = json.optString("mobile");
        email = json.optString("email");
        countryCode = json.optString("country_code");
        countryId = json.optInt("country_id");
        cityName = json.optString("city_name");
        serviceId = json.optInt("service_id");
        serviceType = json.optInt("service_type");
        // optInt returns 0 for a missing or non-numeric value, which is then autoboxed, so after
        // this constructor a 0 rather than null marks no rating.
        userRatingId = json.optInt("user_rating_id");
        tournamentOfficialId = json.optInt("tournament_official_id");
        matchServiceId = json.optInt("match_service_id");
    }

    public int getMatchOfficialId() { return matchOfficialId; }
    public void setMatchOfficialId(int matchOfficialId) { this.matchOfficialId = matchOfficialId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public String getMatchServiceType() { return matchServiceType; }
    public void setMatchServiceType(String matchServiceType) { this.matchServiceType = matchServiceType; }
    public String getPrimaryNumber() { return primaryNumber; }
    public void setPrimaryNumber(String primaryNumber) { this.primaryNumber = primaryNumber; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public int getCountryId() { return countryId; }
    public void setCountryId(int countryId) { this.countryId = countryId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getServiceId() { return serviceId; }
    public void setServiceId(int serviceId) { this.serviceId = serviceId; }
    public int getServiceType() { return serviceType; }
    public void setServiceType(int serviceType) { this.serviceType = serviceType; }
    public Integer getUserRatingId() { return userRatingId; }
    public void setUserRatingId(Integer userRatingId) { this.userRatingId = userRatingId; }
    public int getTournamentOfficialId() { return tournamentOfficialId; }
    public void setTournamentOfficialId(int tournamentOfficialId) { this.tournamentOfficialId = tournamentOfficialId; }
    /**
     * The match service id has a getter but no setter; in this class only the JSON constructor
     * assigns it.
     */
    public int getMatchServiceId() { return matchServiceId; }
}
