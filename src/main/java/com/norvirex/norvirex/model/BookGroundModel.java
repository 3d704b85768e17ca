/*
 * One row model shared by several kinds of listing, filled by whichever reader fits the row's
 * source. The JSONObject constructors fill ground, academy and shop rows. setCommentatorData, and
 * setScorerData and setUmpireData which forward to it, fill service-provider rows.
 * setTournamentData fills tournament search results. Every reader calls readPlace, so city, media,
 * photo and description come from the same keys in every case. The setters change an object that
 * already exists, and fields a reader does not touch keep whatever they held before. There are no
 * Gson annotations, so every field is set by hand.
 */
package com.norvirex.norvirex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A bookable place or service provider in search and listing rows: a ground, academy or shop, or a commentator, scorer, umpire or organiser. */
public class BookGroundModel extends JsonParcelable {
    public static final Creator<BookGroundModel> CREATOR = new JsonCreator<>(BookGroundModel.class);
    private int groundId;
    private int bookingAppGroundId;
    private int serviceId;
    private int centerId;
    private int shopId;
    private int tournamentId;
    private String name;
    private int cityId;
    private String cityName;
    private String cities;
    private String groundType;
    private String media;
    private String profilePhoto;
    private String price;
    private String pricePerDay;
    private String pricePerMatch;
    private String experience;
    private String matchCount;
    /**
     * Primary mobile for a service provider, or the tournament's mobile in a tournament row.
     */
    private String pMobile;
    private String description;
    private String sponsoredUrl;
    private boolean isAllowContact;
    private int isRegistered;
    private int isAvailableForBooking;
    private int isBooked;
    private int isActive;
    private int isPublish;

    public BookGroundModel() {
    }

    /** A ground, academy or shop row. */
    public BookGroundModel(JSONObject json) {
        groundId = json.optInt("ground_id");
        bookingAppGroundId = json.optInt("booking_app_ground_id");
        centerId = json.optInt("center_id");
        shopId = json.optInt("shop_id");
        name = json.optString("name");
        groundType = json.optString("ground_type");
        price = json.optString("price");
        isRegistered = json.optInt("is_registered");
        isAvailableForBooking = json.optInt("is_available_for_booking");
        isBooked = json.optInt("is_booked");
        sponsoredUrl = json.optString("sponsored_url");
        // is_active falls back to 1, so a row without the key counts as active. is_publish, just
        // below, falls back to 0 instead.
        isActive = json.optInt("is_active", 1);
        isPublish = json.optInt("is_publish");
        readPlace(json);
    }

    /** A row of the ground listing, which also says whether the ground takes bookings through the app. */
    public BookGroundModel(JSONObject json, boolean listing) {
        this(json);
        // This runs only for listing rows that omit is_available_for_booking; it then copies
        // is_registered. For example, is_registered 1 with no availability key gives 1. A row that
        // sends availability 0 keeps 0. When listing is false, the value stays as read, 0 if
        // absent.
        if (listing && !json.has("is_available_for_booking")) isAvailableForBooking = isRegistered;
    }

    /**
     * The place keys shared by every row kind. Each reader calls this, and it overwrites any
     * earlier city, media, photo or description.
     */
    private void readPlace(JSONObject json) {
        cityId = json.optInt("city_id");
        cityName = json.optString("city_name");
        media = json.optString("media");
        profilePhoto = json.optString("profile_photo");
        description = json.optString("description");
    }

    /** A service provider's row (commentator, scorer, umpire, organiser); one without its service_id is malformed. */
    public void setCommentatorData(JSONObject json) throws JSONException {
        serviceId = json.getInt("service_id");
        name = json.optString("name");
        pMobile = json.optString("primary_mobile");
        matchCount = json.optString("match_count");
        pricePerMatch = json.optString("price_per_match");
        pricePerDay = json.optString("price_per_day");
        experience = json.optString("experience");
        cities = json.optString("cities");
        // Only the exact value 1 allows contact. 0, 2 or a missing key all give false.
        isAllowContact = json.optInt("is_allow_contact") == 1;
        readPlace(json);
    }

    /**
     * Scorer rows use the same keys as commentator rows.
     */
    public void setScorerData(JSONObject json) throws JSONException {
        setCommentatorData(json);
    }

    /**
     * Umpire rows use the same keys as well.
     */
    public void setUmpireData(JSONObject json) throws JSONException {
        setCommentatorData(json);
    }

    /** A tournament found by search, shown in the same rows. */
    public void setTournamentData(JSONObject json) {
        tournamentId = json.optInt("tournament_id");
        name = json.optString("name");
        readPlace(json);
        // readPlace has just set media from the media key. A logo key, when present, replaces it;
        // otherwise media keeps that value, for example "" if neither key is present.
        media = json.optString("logo", media);
        // In tournament rows serviceId holds the organiser's id, so getServiceId returns the
        // organiser here.
        serviceId = json.optInt("tournament_organizer_id");
        cities = json.optString("cities");
        pMobile = json.optString("mobile");
        isAllowContact = json.optInt("is_allow_contact") == 1;
    }

    public int getGroundId() { return groundId; }
    public int getIsActive() { return isActive; }
    public int getIsPublish() { return isPublish; }
    public void setGroundId(int groundId) { this.groundId = groundId; }
    public int getBookingAppGroundId() { return bookingAppGroundId; }
    public void setBookingAppGroundId(int bookingAppGroundId) { this.bookingAppGroundId = bookingAppGroundId; }
    public int getServiceId() { return serviceId; }
    public int getCenterId() { return centerId; }
    public int getShopId() { return shopId; }
    public int getTournamentId() { return tournamentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCityId() { return cityId; }
    public String getCityName() { return cityName; }
    public String getCities() { return cities; }
    public String getGroundType() { return groundType; }
    public String getMedia() { return media; }
    public void setMedia(String media) { this.media = media; }
    public String getProfilePhoto() { return profilePhoto; }
    public String getPrice() { return price; }
    public String getPricePerDay() { return pricePerDay; }
    public String getPricePerMatch() { return pricePerMatch; }
    public String getExperience() { return experience; }
    public String getMatchCount() { return matchCount; }
    /**
     * Both this getter and the next return the same pMobile field.
     */
    public String getpMobile() { return pMobile; }
    public String getPMobile() { return pMobile; }
    public String getDescription() { return description; }
    public String getSponsoredUrl() { return sponsoredUrl; }
    public boolean isAllowContact() { return isAllowContact; }
    public int getIsRegistered() { return isRegistered; }
    public int getIsAvailableForBooking() { return isAvailableForBooking; }
    public void setIsAvailableForBooking(int isAvailableForBooking) { this.isAvailableForBooking = isAvailableForBooking; }
    public int getIsBooked() { return isBooked; }
    public void setIsBooked(int isBooked) { this.isBooked = isBooked; }
}
