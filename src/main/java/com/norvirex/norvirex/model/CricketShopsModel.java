/*
 * Maps a shop entry of the shop listings, with name, address, picture, rating and distance plus
 * four status flags, straight from Gson; it has no setters and no parcel support.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** A cricket shop as the shop listings and the owner's shops read it (Gson). */
public class CricketShopsModel {
    @SerializedName("shop_id") private int shopId;
    @SerializedName("shop_name") private String shopName;
    @SerializedName("address") private String address;
    @SerializedName("media") private String media;
    @SerializedName("rating") private String rating;
    @SerializedName("total_rating") private int totalRating;
    @SerializedName("distance") private String distance;
    @SerializedName("is_publish") private int isPublish;
    @SerializedName("is_active") private int isActive;
    @SerializedName("is_promote") private int isPromote;
    @SerializedName("is_partner") private int isPartner;

    public int getShopId() { return shopId; }
    public String getShopName() { return shopName; }
    public String getAddress() { return address; }
    public String getMedia() { return media; }
    public String getRating() { return rating; }
    public int getTotalRating() { return totalRating; }
    public String getDistance() { return distance; }
    /**
     * These is... methods return the raw int flag, not a boolean, and 0 when the key was missing.
     */
    public int isPublish() { return isPublish; }
    public int isActive() { return isActive; }
    public int isPromote() { return isPromote; }
    public int isPartner() { return isPartner; }
}
