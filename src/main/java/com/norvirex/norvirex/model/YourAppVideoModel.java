/*
 * Holds one video entry with its title and video URL, filled by Gson from title and video_url.
 * Both are null when missing and can be changed through their setters.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** YourAppVideoModel as the server sends it (Gson) and as it travels in intents. */
public class YourAppVideoModel extends JsonParcelable {
    public static final Creator<YourAppVideoModel> CREATOR = new JsonCreator<>(YourAppVideoModel.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("video_url") @Expose private String videoUrl;

    public YourAppVideoModel() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
}
