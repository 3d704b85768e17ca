/*
 * The text of a Pro popup, filled by Gson and passed as a Parcelable through CREATOR; all four
 * strings are read-only and null when their key is missing.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Text of a Pro popup: title, description and its two button labels. */
public class ProPopUps extends JsonParcelable {
    /**
     * No constructor is declared, so the implicit no-argument constructor is the one Gson and the
     * creator can use.
     */
    public static final Creator<ProPopUps> CREATOR = new JsonCreator<>(ProPopUps.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("positive_button") @Expose private String positiveButton;
    @SerializedName("negative_button") @Expose private String negativeButton;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPositiveButton() { return positiveButton; }
    public String getNegativeButton() { return negativeButton; }
}
