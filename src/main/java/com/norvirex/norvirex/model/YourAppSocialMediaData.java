/*
 * Holds one social media entry from the server (a type, a link and a display name), filled by
 * Gson. type and link have setters; displayName is read-only and null when display_name is absent.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** YourAppSocialMediaData as the server sends it (Gson) and as it travels in intents. */
public class YourAppSocialMediaData extends JsonParcelable {
    public static final Creator<YourAppSocialMediaData> CREATOR = new JsonCreator<>(YourAppSocialMediaData.class);
    @SerializedName("type") @Expose private String type;
    @SerializedName("link") @Expose private String link;

    public YourAppSocialMediaData() {
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    @SerializedName("display_name") @Expose private String displayName;

    public String getDisplayName() { return displayName; }
}
