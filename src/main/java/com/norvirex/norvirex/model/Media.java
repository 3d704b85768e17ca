/*
 * Describes one media item and where tapping it leads. It is filled either by Gson through the
 * annotated keys or by the JSONObject constructor, which reads the same keys by hand plus title
 * and the two action-button colours. The two routes differ on absent keys: Gson leaves strings
 * null, while optString stores an empty string and optInt stores 0. CREATOR hands Media.class to
 * JsonCreator so Android can rebuild the item from a parcel. Apart from isSponsor, the accessors
 * pass fields through unchanged.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A photo or video of a feed, match or ground, and where a tap on it leads (redirect type and id). */
public class Media extends JsonParcelable {
    /**
     * Android finds a Parcelable's factory through this public static CREATOR field; being static,
     * it is skipped by Gson.
     */
    public static final Creator<Media> CREATOR = new JsonCreator<>(Media.class);
    @SerializedName("media_id") @Expose private int mediaId;
    @SerializedName("media_type") @Expose private String mediaType;
    @SerializedName("media") @Expose private String mediaUrl;
    @SerializedName("uploaded_by") @Expose private String uploadedBy;
    @SerializedName("uploaded_by_id") @Expose private int uploadedById;
    @SerializedName("video_url") @Expose private String videoUrl;
    @SerializedName("orientation") @Expose private String orientation;
    @SerializedName("is_photo") @Expose private int isPhoto;
    @SerializedName("redirect_id") @Expose private int redirectId;
    @SerializedName("redirect_type") @Expose private String redirectType;
    @SerializedName("redirect_url") @Expose private String redirectUrl;
    @SerializedName("tournament_name") @Expose private String tournamentName;
    @SerializedName("coupon_code") @Expose private String couponCode;
    @SerializedName("team_a") @Expose private String teamA;
    @SerializedName("team_b") @Expose private String teamB;
    @SerializedName("type") @Expose private String type;
    @SerializedName("uploaded_date") @Expose private String uploadedDate;
    @SerializedName("description") @Expose private String description;
    /**
     * Stored as the raw number; isSponsor below reads only the value 1 as true.
     */
    @SerializedName("is_sponsor") @Expose private int isSponsor;

    public Media() {
    }

    /**
     * Sets only the picture address; every other field keeps its default, 0 for numbers and null
     * for text.
     */
    public Media(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Fills the six display fields; uploader id, redirect data, sponsor flag and the rest stay 0
     * or null, so a tap target built this way has redirect type null and redirect id 0.
     */
    public Media(int mediaId, String mediaType, String mediaUrl, String uploadedBy, String videoUrl, String orientation) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.uploadedBy = uploadedBy;
        this.videoUrl = videoUrl;
        this.orientation = orientation;
    }

    /**
     * Each field reads its own key: optInt gives 0 for a missing or non-numeric value and
     * optString gives an empty string, so a sparse object such as {"media":"a.jpg"} yields mediaId
     * 0 and redirectType "" rather than null.
     */
    public Media(JSONObject json) {
        mediaId = json.optInt("media_id");
        mediaType = json.optString("media_type");
        mediaUrl = json.optString("media");
        uploadedBy = json.optString("uploaded_by");
        uploadedById = json.optInt("uploaded_by_id");
        videoUrl = json.optString("video_url");
        orientation = json.optString("orientation");
        isPhoto = json.optInt("is_photo");
        redirectId = json.optInt("redirect_id");
        redirectType = json.optString("redirect_type");
        redirectUrl = json.optString("redirect_url");
        tournamentName = json.optString("tournament_name");
        couponCode = json.optString("coupon_code");
        teamA = json.optString("team_a");
        teamB = json.optString("team_b");
        type = json.optString("type");
        uploadedDate = json.optString("uploaded_date");
        description = json.optString("description");
        isSponsor = json.optInt("is_sponsor");
        // These three fields are declared at the bottom of the class; they have no initializers,
        // so assigning them here works the same as for the fields above.
        title = json.optString("title");
        actionButtonColor = json.optString("action_button_color");
        actionButtonTextColor = json.optString("action_button_text_color");
    }

    public int getMediaId() { return mediaId; }
    public void setMediaId(int mediaId) { this.mediaId = mediaId; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    public String getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getUploadedBy() { return uploadedBy; }
    public void setUploadedBy(String uploadedBy) { this.uploadedBy = uploadedBy; }
    public int getUploadedById() { return uploadedById; }
    public void setUploadedById(int uploadedById) { this.uploadedById = uploadedById; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getOrientation() { return orientation; }
    public void setOrientation(String orientation) { this.orientation = orientation; }
    public int getIsPhoto() { return isPhoto; }
    public void setIsPhoto(int isPhoto) { this.isPhoto = isPhoto; }
    public int getRedirectId() { return redirectId; }
    public void setRedirectId(int redirectId) { this.redirectId = redirectId; }
    public String getRedirectType() { return redirectType; }
    public void setRedirectType(String redirectType) { this.redirectType = redirectType; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public String getTournamentName() { return tournamentName; }
    public void setTournamentName(String tournamentName) { this.tournamentName = tournamentName; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getTeamA() { return teamA; }
    public void setTeamA(String teamA) { this.teamA = teamA; }
    public String getTeamB() { return teamB; }
    public void setTeamB(String teamB) { this.teamB = teamB; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getUploadedDate() { return uploadedDate; }

    public String getDescription() { return description; }

    /**
     * Only exactly 1 counts: 0, 2 or -1 all give false.
     */
    public boolean isSponsor() { return isSponsor == 1; }
    /**
     * Same Gson mapping as the fields at the top, keyed title; where it sits in the class changes
     * nothing about how it is read.
     */
    @SerializedName("title") @Expose private String title;
    public String getTitle() { return title; }
    @SerializedName("action_button_color") @Expose private String actionButtonColor;
    @SerializedName("action_button_text_color") @Expose private String actionButtonTextColor;
    public String getActionButtonColor() { return actionButtonColor; }
    public String getActionButtonTextColor() { return actionButtonTextColor; }
}
