/*
 * Holds one image, text and value triple of scorer leaderboard details as Gson reads it. Setters
 * let code build or change one by hand.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** ScorerLeaderboardDetails as the server sends it (Gson) and as it travels in intents. */
public class ScorerLeaderboardDetails extends JsonParcelable {
    public static final Creator<ScorerLeaderboardDetails> CREATOR = new JsonCreator<>(ScorerLeaderboardDetails.class);
    @SerializedName("image") @Expose private String image;
    @SerializedName("text") @Expose private String text;
    /**
     * value stays a String as sent, so no number parsing happens here.
     */
    @SerializedName("value") @Expose private String value;

    public ScorerLeaderboardDetails() {
    }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
