/*
 * A Gson-mapped value holding a ball's label: its type and display text, plus the kind of extra
 * and the runs it gave. Each field is read and written only through its plain getter and setter.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  One label of a ball in the over view: a wicket or an extra with its runs. */
public class BallTypeText extends JsonParcelable {
    /**
     * Android looks up a static field named CREATOR to rebuild a Parcelable, so it must stay
     * public, static and keep this name.
     */
    public static final Creator<BallTypeText> CREATOR = new JsonCreator<>(BallTypeText.class);
    @SerializedName("type") @Expose private String type;
    @SerializedName("text") @Expose private String text;
    @SerializedName("extra_type") @Expose private String extraType;
    /**
     * A primitive int, so a ball sent without extra_run reads as 0 runs rather than null.
     */
    @SerializedName("extra_run") @Expose private int extraRun;

    /**
     * Gson uses this no-argument constructor, so fields missing from the JSON keep their Java
     * defaults.
     */
    public BallTypeText() {
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getExtraType() { return extraType; }
    public void setExtraType(String extraType) { this.extraType = extraType; }
    public int getExtraRun() { return extraRun; }
    public void setExtraRun(int extraRun) { this.extraRun = extraRun; }
}
