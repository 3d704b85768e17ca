/*
 * Carries the signed-in user's account, contact, subscription and cricket profile fields, mapped
 * from server JSON keys by Gson annotations. fromJson and toJson convert between a Gson JsonObject
 * and this object through the shared GSON instance, so both directions use the same key names.
 * CREATOR rebuilds the same object after it has been parcelled. getContentValue copies a subset of
 * the fields into ContentValues keyed by DbContract column names. Numeric fields are primitive
 * ints, so a key missing from the JSON reads back as 0, while missing strings stay null.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.booking.database.DbContract;

/**  The signed-in user as the server sends it; kept as JSON in preferences and as a row of the user table. */
public class User extends JsonParcelable {
    /**
     * The creator, built from this class, that turns parcelled data back into a User; it must stay
     * public, static and named CREATOR for the platform to find it.
     */
    public static final Creator<User> CREATOR = new JsonCreator<>(User.class);
    @SerializedName("user_id") @Expose private int userId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("email") @Expose private String email;
    @SerializedName("mobile") @Expose private String mobile;
    @SerializedName("country_code") @Expose private String countryCode;
    @SerializedName("country_id") @Expose private int countryId;
    @SerializedName("city_id") @Expose private int cityId;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("access_token") @Expose private String accessToken;
    /**
     * is_pro, is_valid_device, is_primary_login and is_brand_seller are kept as raw ints exactly
     * as sent, not as booleans, and their getters return them unchanged.
     */
    @SerializedName("is_pro") @Expose private int isPro;
    @SerializedName("pro_plan_type") @Expose private String proPlanType;
    @SerializedName("is_valid_device") @Expose private int isValidDevice;
    @SerializedName("is_primary_login") @Expose private int isPrimaryLogin;
    @SerializedName("seller_id") @Expose private int sellerId;
    @SerializedName("is_brand_seller") @Expose private int isBrandSeller;
    @SerializedName("gender") @Expose private String gender;
    @SerializedName("dob") @Expose private String dob;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("bowling_type") @Expose private String bowlingType;
    @SerializedName("player_role") @Expose private String playerRole;
    @SerializedName("player_skill") @Expose private String playerSkill;
    @SerializedName("pk_playing_role_id") @Expose private int pkPlayingRoleId;
    @SerializedName("pk_bowling_type_id") @Expose private int pkBowlingTypeId;

    public User() {
    }

    /**
     * Builds a User from a parsed JSON object. Keys the object lacks leave the field defaults (0
     * or null), and keys with no matching field are ignored.
     */
    public static User fromJson(JsonObject json) {
        return GSON.fromJson(json, User.class);
    }

    /**
     * Writes every mapped field into a JsonObject under the same SerializedName keys that fromJson
     * reads, which is what lets the user be stored as JSON and read back into an equal object.
     */
    public JsonObject toJson() {
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    /** The row of the user table. */
    public ContentValues getContentValue() {
        // Only seven columns are filled: id, name, email, mobile, country id, city id and photo.
        // Country code, city name, access token, pro status and all the player fields are not part
        // of this row and exist only in the JSON form.
        ContentValues values = new ContentValues();
        values.put(DbContract.USER_ID, userId);
        values.put(DbContract.USER_NAME, name);
        values.put(DbContract.USER_EMAIL, email);
        values.put(DbContract.USER_MOBILE, mobile);
        values.put(DbContract.USER_COUNTRY_ID, countryId);
        values.put(DbContract.USER_CITY_ID, cityId);
        values.put(DbContract.USER_PHOTO, profilePhoto);
        return values;
    }

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public int getCountryId() { return countryId; }
    public void setCountryId(int countryId) { this.countryId = countryId; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public int getIsPro() { return isPro; }
    public void setIsPro(int isPro) { this.isPro = isPro; }
    public String getProPlanType() { return proPlanType; }
    public void setProPlanType(String proPlanType) { this.proPlanType = proPlanType; }
    public int getIsValidDevice() { return isValidDevice; }
    public void setIsValidDevice(int isValidDevice) { this.isValidDevice = isValidDevice; }
    public int getIsPrimaryLogin() { return isPrimaryLogin; }
    public void setIsPrimaryLogin(int isPrimaryLogin) { this.isPrimaryLogin = isPrimaryLogin; }
    public int getSellerId() { return sellerId; }
    public void setSellerId(int sellerId) { this.sellerId = sellerId; }
    public int getIsBrandSeller() { return isBrandSeller; }
    public void setIsBrandSeller(int isBrandSeller) { this.isBrandSeller = isBrandSeller; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getBattingHand() { return battingHand; }
    public void setBattingHand(String battingHand) { this.battingHand = battingHand; }
    public String getBowlingType() { return bowlingType; }
    public void setBowlingType(String bowlingType) { this.bowlingType = bowlingType; }
    public String getPlayerRole() { return playerRole; }
    public void setPlayerRole(String playerRole) { this.playerRole = playerRole; }
    public String getPlayerSkill() { return playerSkill; }
    public void setPlayerSkill(String playerSkill) { this.playerSkill = playerSkill; }
    public int getPkPlayingRoleId() { return pkPlayingRoleId; }
    public void setPkPlayingRoleId(int pkPlayingRoleId) { this.pkPlayingRoleId = pkPlayingRoleId; }
    public int getPkBowlingTypeId() { return pkBowlingTypeId; }
    public void setPkBowlingTypeId(int pkBowlingTypeId) { this.pkBowlingTypeId = pkBowlingTypeId; }
}
