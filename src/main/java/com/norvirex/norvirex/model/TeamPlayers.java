/*
 * Holds one squad member's profile, role flags, registration and fee details, and the ids of their
 * mobile, school, national and association links. Gson fills it from the annotated keys, or the
 * JSONObject constructor reads the same twenty-two keys. Every field also has a setter, so screens
 * can change a player in place, such as toggling isSelected, before passing it on.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A player in a team's squad. */
public class TeamPlayers extends JsonParcelable {
    public static final Creator<TeamPlayers> CREATOR = new JsonCreator<>(TeamPlayers.class);
    @SerializedName("player_id") @Expose private int playerId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("mobile") @Expose private String mobile;
    /**
     * Read from the key "country_cod" as written; a different spelling on the server leaves it
     * unset.
     */
    @SerializedName("country_cod") @Expose private String countryCod;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("player_skills") @Expose private String playerSkills;
    /**
     * The role and status flags are ints, not booleans, so a missing flag reads as 0 on both
     * paths.
     */
    @SerializedName("is_captain") @Expose private int isCaptain;
    @SerializedName("is_admin") @Expose private int isAdmin;
    @SerializedName("is_verified") @Expose private int isVerified;
    @SerializedName("is_player_pro") @Expose private int isPlayerPro;
    @SerializedName("is_played_last_match") @Expose private int isPlayedLastMatch;
    /**
     * The only boolean in the class; optBoolean also accepts the string "true", in any case, and
     * gives false when the key is absent.
     */
    @SerializedName("is_selected") @Expose private boolean isSelected;
    @SerializedName("association_tag") @Expose private String associationTag;
    @SerializedName("batter_category") @Expose private String batterCategory;
    @SerializedName("batter_category_info") @Expose private String batterCategoryInfo;
    /**
     * userRegistrationId (int) and registrationId (string) come from separate keys and are not
     * derived from each other.
     */
    @SerializedName("user_registration_id") @Expose private int userRegistrationId;
    @SerializedName("registration_id") @Expose private String registrationId;
    /**
     * Kept as the server's text, so any amount arithmetic must parse it first; it may be empty.
     */
    @SerializedName("per_person_amount") @Expose private String perPersonAmount;
    @SerializedName("mobile_id") @Expose private int mobileId;
    @SerializedName("school_id") @Expose private int schoolId;
    @SerializedName("national_id") @Expose private int nationalId;
    @SerializedName("association_id") @Expose private int associationId;

    public TeamPlayers() {
    }

    /**
     * Reads each key with a default instead of throwing: ints give 0, strings give an empty string
     * and is_selected gives false when absent. For example,
     * {"player_id":"7","name":"A","is_selected":"true"} gives playerId 7, name "A", isSelected
     * true, mobile "" and schoolId 0. A non-numeric id such as "x" gives 0 rather than an error.
     */
    public TeamPlayers(JSONObject json) {
        playerId = json.optInt("player_id");
        name = json.optString("name");
        mobile = json.optString("mobile");
        countryCod = json.optString("country_cod");
        profilePhoto = json.optString("profile_photo");
        playerSkills = json.optString("player_skills");
        isCaptain = json.optInt("is_captain");
        isAdmin = json.optInt("is_admin");
        isVerified = json.optInt("is_verified");
        isPlayerPro = json.optInt("is_player_pro");
        isPlayedLastMatch = json.optInt("is_played_last_match");
        isSelected = json.optBoolean("is_selected");
        associationTag = json.optString("association_tag");
        batterCategory = json.optString("batter_category");
        batterCategoryInfo = json.optString("batter_category_info");
        userRegistrationId = json.optInt("user_registration_id");
        registrationId = json.optString("registration_id");
        perPersonAmount = json.optString("per_person_amount");
        // The four link ids are independent; each is 0 when its key is absent, so 0 cannot be told
        // apart from a missing link.
        mobileId = json.optInt("mobile_id");
        schoolId = json.optInt("school_id");
        nationalId = json.optInt("national_id");
        associationId = json.optInt("association_id");
    }

    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getCountryCod() { return countryCod; }
    public void setCountryCod(String countryCod) { this.countryCod = countryCod; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public String getPlayerSkills() { return playerSkills; }
    public void setPlayerSkills(String playerSkills) { this.playerSkills = playerSkills; }
    public int getIsCaptain() { return isCaptain; }
    public void setIsCaptain(int isCaptain) { this.isCaptain = isCaptain; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getIsVerified() { return isVerified; }
    public void setIsVerified(int isVerified) { this.isVerified = isVerified; }
    public int getIsPlayerPro() { return isPlayerPro; }
    public void setIsPlayerPro(int isPlayerPro) { this.isPlayerPro = isPlayerPro; }
    public int getIsPlayedLastMatch() { return isPlayedLastMatch; }
    public void setIsPlayedLastMatch(int isPlayedLastMatch) { this.isPlayedLastMatch = isPlayedLastMatch; }
    public boolean getIsSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public String getAssociationTag() { return associationTag; }
    public void setAssociationTag(String associationTag) { this.associationTag = associationTag; }
    public String getBatterCategory() { return batterCategory; }
    public void setBatterCategory(String batterCategory) { this.batterCategory = batterCategory; }
    public String getBatterCategoryInfo() { return batterCategoryInfo; }
    public void setBatterCategoryInfo(String batterCategoryInfo) { this.batterCategoryInfo = batterCategoryInfo; }
    public int getUserRegistrationId() { return userRegistrationId; }
    public void setUserRegistrationId(int userRegistrationId) { this.userRegistrationId = userRegistrationId; }
    public String getRegistrationId() { return registrationId; }
    public void setRegistrationId(String registrationId) { this.registrationId = registrationId; }
    public String getPerPersonAmount() { return perPersonAmount; }
    public void setPerPersonAmount(String perPersonAmount) { this.perPersonAmount = perPersonAmount; }
    public int getMobileId() { return mobileId; }
    public void setMobileId(int mobileId) { this.mobileId = mobileId; }
    public int getSchoolId() { return schoolId; }
    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public int getNationalId() { return nationalId; }
    public void setNationalId(int nationalId) { this.nationalId = nationalId; }
    public int getAssociationId() { return associationId; }
    public void setAssociationId(int associationId) { this.associationId = associationId; }
}
