/*
 * Gson can fill the four string fields from the server keys through the empty constructor, or app
 * code can build a row directly with the four-argument constructor. Both give the same kind of
 * object, and the setters let either be changed afterwards.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  A wagon-wheel legend entry: label, run value and its colours. */
public class WagonWheelLegendsModel extends JsonParcelable {
    public static final Creator<WagonWheelLegendsModel> CREATOR = new JsonCreator<>(WagonWheelLegendsModel.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("value") @Expose private String value;
    @SerializedName("item_color") @Expose private String itemColor;
    @SerializedName("font_color") @Expose private String fontColor;

    public WagonWheelLegendsModel() {
    }

    /**
     * Arguments are stored as given, in the order title, value, item colour, font colour. Nothing
     * is checked, so a null passes straight through to the getters.
     */
    public WagonWheelLegendsModel(String title, String value, String itemColor, String fontColor) {
        this.title = title;
        this.value = value;
        this.itemColor = itemColor;
        this.fontColor = fontColor;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getItemColor() { return itemColor; }
    public void setItemColor(String itemColor) { this.itemColor = itemColor; }
    public String getFontColor() { return fontColor; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
}
