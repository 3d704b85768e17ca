/*
 * A Gson-mapped content card made of a title, a description, a corner label and a list of insight
 * media, with plain getters and setters. The CREATOR lets it be rebuilt when passed in a Parcel.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Card as the server sends it (Gson) and as it travels in intents. */
public class Card extends JsonParcelable {
    /**
     * Android requires this exact static CREATOR name to rebuild the object from a Parcel.
     */
    public static final Creator<Card> CREATOR = new JsonCreator<>(Card.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("corner_text") @Expose private String cornerText;
    /**
     * There is no initializer, so a card sent without media_list has a null list, not an empty
     * one.
     */
    @SerializedName("media_list") @Expose private List<InsightVideos> mediaList;

    /**
     * Gson uses this constructor and leaves absent fields null.
     */
    public Card() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCornerText() { return cornerText; }
    public void setCornerText(String cornerText) { this.cornerText = cornerText; }
    public List<InsightVideos> getMediaList() { return mediaList; }
    public void setMediaList(List<InsightVideos> mediaList) { this.mediaList = mediaList; }
}
