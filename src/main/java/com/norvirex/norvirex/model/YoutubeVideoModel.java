package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A help video on YouTube: its title, video id and thumbnail. */
public class YoutubeVideoModel {
    @SerializedName("name") @Expose private String name;
    @SerializedName("video_id") @Expose private String videoId;
    @SerializedName("thumb_url") @Expose private String thumbUrl;

    public String getName() { return name; }
    public String getVideoId() { return videoId; }
    public String getThumbUrl() { return thumbUrl; }
}
