package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The help text of a story leaderboard (100s / 50s / 5-fers): its title and two paragraphs. */
public class CalvaLixHelpModel extends JsonParcelable {
    public static final Creator<CalvaLixHelpModel> CREATOR = new JsonCreator<>(CalvaLixHelpModel.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("help_text_1") @Expose private String helpText1;
    @SerializedName("help_text_2") @Expose private String helpText2;

    public String getTitle() { return title; }
    public String getHelpText1() { return helpText1; }
    public String getHelpText2() { return helpText2; }
}
