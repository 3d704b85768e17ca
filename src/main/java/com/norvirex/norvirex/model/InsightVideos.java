/*
 * Holds a video entry for the insights screens, bound by Gson from the server's keys. It is
 * carried between screens through JsonParcelable, which writes the whole object as one Gson string
 * that CREATOR parses back into an InsightVideos. Every field is text except the is_youtube_link
 * flag, which stays the int the server sends.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** InsightVideos as the server sends it (Gson) and as it travels in intents. */
public class InsightVideos extends JsonParcelable {
    public static final Creator<InsightVideos> CREATOR = new JsonCreator<>(InsightVideos.class);
    @SerializedName("id") @Expose private String id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("media") @Expose private String media;
    @SerializedName("time") @Expose private String time;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("is_youtube_link") @Expose private int isYoutubeLink;

    public InsightVideos() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMedia() { return media; }
    public void setMedia(String media) { this.media = media; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public int getIsYoutubeLink() { return isYoutubeLink; }
    public void setIsYoutubeLink(int isYoutubeLink) { this.isYoutubeLink = isYoutubeLink; }
}
