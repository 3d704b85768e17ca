package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** ClaimTshirtScreenSetting as the server sends it (Gson) and as it travels in intents. */
public class ClaimTshirtScreenSetting extends JsonParcelable {
    public static final Creator<ClaimTshirtScreenSetting> CREATOR = new JsonCreator<>(ClaimTshirtScreenSetting.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("image") @Expose private String image;
    @SerializedName("button_text") @Expose private String buttonText;

    public ClaimTshirtScreenSetting() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
}
