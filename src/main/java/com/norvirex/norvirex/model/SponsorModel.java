/*
 * Represents a sponsor with its images, description and where a tap should lead. It is filled
 * either by Gson from the annotated keys or by the JSONObject constructor from the same keys. It
 * is Parcelable through its base and also Serializable, so it can be placed in intents or bundles
 * either way.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;

/** A sponsor as the server sends it: its logo and banner, where a tap leads, and the list position of its card. */
public class SponsorModel extends JsonParcelable implements Serializable {
    public static final Creator<SponsorModel> CREATOR = new JsonCreator<>(SponsorModel.class);
    @SerializedName("sponsor_id") @Expose private int sponsorId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("logo") @Expose private String logo;
    @SerializedName("banner") @Expose private String banner;
    @SerializedName("description") @Expose private String description;
    @SerializedName("site_url") @Expose private String siteUrl;
    @SerializedName("redirection_type") @Expose private String redirectionType;
    @SerializedName("redirection_url") @Expose private String redirectionUrl;
    /**
     * redirectionId has a getter but no setter, unlike its neighbours, so it only gets a value
     * while the object is built from server data.
     */
    @SerializedName("redirection_id") @Expose private String redirectionId;
    @SerializedName("position") @Expose private int position;
    @SerializedName("sponsor_app_card_image") @Expose private String sponsorAppCardImage;
    @SerializedName("time_interval") @Expose private int timeInterval;

    /**
     * Leaves every field at its Java default for Gson or the setters to fill.
     */
    public SponsorModel() {
    }

    /**
     * Unlike Gson, which leaves absent keys null, optString turns a missing key into "" and optInt
     * into 0. Code that compares these fields against null can therefore see different results
     * depending on which path built the object.
     */
    public SponsorModel(JSONObject json) {
        sponsorId = json.optInt("sponsor_id");
        name = json.optString("name");
        logo = json.optString("logo");
        banner = json.optString("banner");
        description = json.optString("description");
        siteUrl = json.optString("site_url");
        redirectionType = json.optString("redirection_type");
        redirectionUrl = json.optString("redirection_url");
        redirectionId = json.optString("redirection_id");
        position = json.optInt("position");
        sponsorAppCardImage = json.optString("sponsor_app_card_image");
        timeInterval = json.optInt("time_interval");
    }


    public int getSponsorId() { return sponsorId; }
    public void setSponsorId(int sponsorId) { this.sponsorId = sponsorId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getBanner() { return banner; }
    public void setBanner(String banner) { this.banner = banner; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSiteUrl() { return siteUrl; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public String getRedirectionType() { return redirectionType; }
    public void setRedirectionType(String redirectionType) { this.redirectionType = redirectionType; }
    public String getRedirectionId() { return redirectionId; }
    public String getRedirectionUrl() { return redirectionUrl; }
    public void setRedirectionUrl(String redirectionUrl) { this.redirectionUrl = redirectionUrl; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getSponsorAppCardImage() { return sponsorAppCardImage; }
    public void setSponsorAppCardImage(String sponsorAppCardImage) { this.sponsorAppCardImage = sponsorAppCardImage; }
    /** Seconds this sponsor's banner stays before the next one; 0 for the default. */
    public int getTimeInterval() { return timeInterval; }
}
