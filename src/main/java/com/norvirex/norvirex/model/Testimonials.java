package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A Pro member's testimonial on the Go Pro screens, as the server sends it (Gson). */
public class Testimonials extends JsonParcelable {
    public static final Creator<Testimonials> CREATOR = new JsonCreator<>(Testimonials.class);
    @SerializedName("name") @Expose private String name;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("rating") @Expose private Integer rating;
    @SerializedName("body_content") @Expose private String bodyContent;
    @SerializedName("is_player_pro") @Expose private int isPlayerPro;

    public String getName() { return name; }
    public String getProfilePhoto() { return profilePhoto; }
    public Integer getRating() { return rating; }
    /** The spelling the landing screens use. */
    public Integer getRatting() { return rating; }
    public String getBodyContent() { return bodyContent; }
    public int getIsPlayerPro() { return isPlayerPro; }
}
