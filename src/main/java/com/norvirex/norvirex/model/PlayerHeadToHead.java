package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One opponent of a player's innings: who, their style, the runs, balls and dots between them and the runs by type. */
public class PlayerHeadToHead {
    @SerializedName("name") @Expose private String name;
    @SerializedName("bowling_style") @Expose private String bowlingStyle;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("runs") @Expose private int runs;
    @SerializedName("balls") @Expose private int balls;
    @SerializedName("dots") @Expose private int dots;
    @SerializedName("data") @Expose private ArrayList<StatesModel> data = new ArrayList<>();

    public String getName() { return name; }
    public String getBowlingStyle() { return bowlingStyle; }
    public String getBattingHand() { return battingHand; }
    public int getRuns() { return runs; }
    public int getBalls() { return balls; }
    public int getDots() { return dots; }
    public ArrayList<StatesModel> getData() { return data; }
}
