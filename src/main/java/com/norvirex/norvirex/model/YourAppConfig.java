/*
 * Holds the app's server-driven configuration: feature switches as Integer flags, labels for the
 * id fields, colour strings, and lists for social media, contact entries and bottom navigation.
 * Gson fills it from the JSON keys. Unlike the other models here, it has no creator and does not
 * extend JsonParcelable. Most switches are public fields that also have isX getters, but only some
 * getters turn a missing value into 0. Reading a field directly and reading its getter can
 * therefore give different results.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The association app's settings from the server: which features it has (1 = on), its colours, id
 * titles, bottom tabs and contacts. Kept as JSON in preferences; flags are read as fields or isX().
 */
public class YourAppConfig {
    @SerializedName("is_having_scoring") @Expose public Integer isHavingScoring;
    @SerializedName("is_having_insights") @Expose public Integer isHavingInsights;
    @SerializedName("is_having_notification") @Expose public Integer isHavingNotification;
    @SerializedName("is_having_search") @Expose public Integer isHavingSearch;
    @SerializedName("is_having_league_option") @Expose public Integer isHavingLeagueOption;
    @SerializedName("is_having_mvp") @Expose public Integer isHavingMVP;
    @SerializedName("is_having_livestream") @Expose public Integer isHavingLivestream;
    @SerializedName("is_having_team_and_player") @Expose public Integer isHavingTeamAndPlayer;
    @SerializedName("is_having_player_registration") @Expose public Integer isHavingPlayerRegistration;
    @SerializedName("is_having_ground_option") @Expose public Integer isHavingGroundOption;
    @SerializedName("is_child_association_filter_apply") @Expose public Integer isChildAssociationFilterApply;
    @SerializedName("is_add_team_without_verify_number") @Expose public Integer isAddTeamWithoutVerifyNumber;
    /**
     * The only primitive switch. As a boolean it reads as false when absent, and it has no getter.
     */
    @SerializedName("is_pro_and_insights_feature") @Expose public boolean isProAndInsightsFeature;
    @SerializedName("is_school_id") @Expose public Integer isSchoolId;
    @SerializedName("is_nationalid") @Expose public Integer isNationalid;
    @SerializedName("is_association_id") @Expose public Integer isAssociationId;
    @SerializedName("school_id_title_text") @Expose public String schoolIdTitleText;
    @SerializedName("national_id_title_text") @Expose public String nationalIdTitleText;
    @SerializedName("association_id_title_text") @Expose public String associationIdTitleText;
    @SerializedName("leagues_option_text") @Expose public String leaguesOptionText;
    @SerializedName("child_association_ids") @Expose public String childAssociationIds;
    /**
     * The colour fields, socialMedia and bottomNavigation are private and can only be read through
     * their getters.
     */
    @SerializedName("color_primary") @Expose private String colorPrimary;
    @SerializedName("color_primary_dark") @Expose private String colorPrimaryDark;
    @SerializedName("color_accent") @Expose private String colorAccent;
    @SerializedName("social_media") @Expose private ArrayList<YourAppSocialMediaData> socialMedia;
    /**
     * contactUsData is public with no getter, so callers read the field itself.
     */
    @SerializedName("contact_us_data") @Expose public ArrayList<YourAppContactUsData> contactUsData;
    @SerializedName("bottom_navigation") @Expose private ArrayList<TitleValueModel> bottomNavigation;

    /**
     * Returns 0 instead of null when the key was missing, so callers can compare the result with 1
     * without a null check. isHavingInsights, isHavingNotification and isHavingMVP do the same.
     */
    public Integer isHavingScoring() { return isHavingScoring == null ? 0 : isHavingScoring; }
    public Integer isHavingInsights() { return isHavingInsights == null ? 0 : isHavingInsights; }
    /** 1 when the app shows notification settings; a config that leaves it out means off (0). */
    public Integer isHavingNotification() { return isHavingNotification == null ? 0 : isHavingNotification; }
    /**
     * Unlike the getters above, this one and the plain getters below return the field as is, so
     * they yield null when the config omitted the key.
     */
    public Integer isHavingSearch() { return isHavingSearch; }
    public Integer isHavingLeagueOption() { return isHavingLeagueOption; }
    public Integer isHavingMVP() { return isHavingMVP == null ? 0 : isHavingMVP; }
    public Integer isHavingTeamAndPlayer() { return isHavingTeamAndPlayer; }
    public Integer isHavingPlayerRegistration() { return isHavingPlayerRegistration; }
    public Integer isHavingGroundOption() { return isHavingGroundOption; }
    public Integer isChildAssociationFilterApply() { return isChildAssociationFilterApply; }
    public Integer isAddTeamWithoutVerifyNumber() { return isAddTeamWithoutVerifyNumber; }
    public Integer isSchoolId() { return isSchoolId; }
    public Integer isNationalid() { return isNationalid; }
    public Integer isAssociationId() { return isAssociationId; }
    public String getLeaguesOptionText() { return leaguesOptionText; }
    public String getChildAssociationIds() { return childAssociationIds; }
    /**
     * The only setter in the class, next to the public field it writes.
     */
    public void setChildAssociationIds(String childAssociationIds) { this.childAssociationIds = childAssociationIds; }
    public String getColorPrimary() { return colorPrimary; }
    public String getColorPrimaryDark() { return colorPrimaryDark; }
    public String getColorAccent() { return colorAccent; }
    public ArrayList<YourAppSocialMediaData> getSocialMedia() { return socialMedia; }
    public ArrayList<TitleValueModel> getBottomNavigation() { return bottomNavigation; }
}
