package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** WagonWheelArea as the server sends it (Gson) and as it travels in intents. */
public class WagonWheelArea extends JsonParcelable {
    public static final Creator<WagonWheelArea> CREATOR = new JsonCreator<>(WagonWheelArea.class);
    @SerializedName("all") @Expose private List<TitleValueModel> all;
    @SerializedName("on_side") @Expose private List<TitleValueModel> onSide;
    @SerializedName("off_side") @Expose private List<TitleValueModel> offSide;

    public WagonWheelArea() {
    }

    public List<TitleValueModel> getAll() { return all; }
    public void setAll(List<TitleValueModel> all) { this.all = all; }
    public List<TitleValueModel> getOnSide() { return onSide; }
    public void setOnSide(List<TitleValueModel> onSide) { this.onSide = onSide; }
    public List<TitleValueModel> getOffSide() { return offSide; }
    public void setOffSide(List<TitleValueModel> offSide) { this.offSide = offSide; }
}
