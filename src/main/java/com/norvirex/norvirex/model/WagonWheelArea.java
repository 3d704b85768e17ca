/*
 * Groups wagon-wheel figures three ways (all shots, on side and off side), each as an OnOffSide
 * object that Gson parses from the keys all, on_side and off_side. Any of the three is null if its
 * key is absent.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** WagonWheelArea as the server sends it (Gson) and as it travels in intents. */
public class WagonWheelArea extends JsonParcelable {
    public static final Creator<WagonWheelArea> CREATOR = new JsonCreator<>(WagonWheelArea.class);
    @SerializedName("all") @Expose private OnOffSide all;
    @SerializedName("on_side") @Expose private OnOffSide onSide;
    @SerializedName("off_side") @Expose private OnOffSide offSide;

    public WagonWheelArea() {
    }

    public OnOffSide getAll() { return all; }
    public void setAll(OnOffSide all) { this.all = all; }
    public OnOffSide getOnSide() { return onSide; }
    public void setOnSide(OnOffSide onSide) { this.onSide = onSide; }
    public OnOffSide getOffSide() { return offSide; }
    public void setOffSide(OnOffSide offSide) { this.offSide = offSide; }
}
