/*
 * Holds a titled piece of media with an action and its action type, read by Gson and passed
 * between screens through its base class's parcel support.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Content as the server sends it (Gson) and as it travels in intents. */
public class Content extends JsonParcelable {
    /**
     * Must stay public, static and named CREATOR for Parcelable unmarshalling to find it.
     */
    public static final Creator<Content> CREATOR = new JsonCreator<>(Content.class);
    @SerializedName("action") @Expose private String action;
    @SerializedName("action_type") @Expose private String actionType;
    @SerializedName("title") @Expose private String title;
    /**
     * media has no setter, so it only gets a value from the JSON.
     */
    @SerializedName("media") @Expose private String media;

    public Content() {
    }

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getActionType() { return actionType; }
    public void setActionType(String actionType) { this.actionType = actionType; }
    public String getTitle() { return title; }
    public String getMedia() { return media; }
    public void setTitle(String title) { this.title = title; }
}
