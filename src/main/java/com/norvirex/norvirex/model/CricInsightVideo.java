package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** CricInsightVideo as the server sends it (Gson) and as it travels in intents. */
public class CricInsightVideo extends JsonParcelable {
    public static final Creator<CricInsightVideo> CREATOR = new JsonCreator<>(CricInsightVideo.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("media_list") @Expose private List<InsightVideos> mediaList;
    @SerializedName("header_title") @Expose private String headerTitle;
    @SerializedName("videos") @Expose private List<InsightVideos> videos;
    @SerializedName("testimonials") @Expose private List<Testimonials> testimonials;

    public CricInsightVideo() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<InsightVideos> getMediaList() { return mediaList; }
    public void setMediaList(List<InsightVideos> mediaList) { this.mediaList = mediaList; }
    /** The section heading, and its videos or testimonials, on the Go Pro screens. */
    public String getHeaderTitle() { return headerTitle; }
    public List<InsightVideos> getVideos() { return videos; }
    public List<Testimonials> getTestimonials() { return testimonials; }
}
