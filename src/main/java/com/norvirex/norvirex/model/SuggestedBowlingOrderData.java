package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A bowler suggested for a spell, with how he takes his wickets (wk). */
public class SuggestedBowlingOrderData extends SuggestedPlayerData {
    public static final Creator<SuggestedBowlingOrderData> CREATOR = new JsonCreator<>(SuggestedBowlingOrderData.class);
    @SerializedName("wk") @Expose private ArrayList<OutTypeGraph> wk;

    public SuggestedBowlingOrderData() {
    }

    public SuggestedBowlingOrderData(String playerName, int playerId) {
        super(playerId, playerName);
    }

    public ArrayList<OutTypeGraph> getWk() { return wk; }
}
