package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** A point of a position or over graph (its label and value as a TitleValueModel): wickets a bowler took of batters at one batting position: the count and its share; sorts by position. */
public class PlayingPositionGraph extends TitleValueModel implements Comparable<PlayingPositionGraph> {
    @SerializedName("position") public int position;
    @SerializedName("out_count") public Integer outCount;
    @SerializedName("out_count_per") public String outCountPer;
    /** Manhattan bars (runs and wickets per over) and a batter's runs at a batting position. */
    @SerializedName("over") public float over;
    @SerializedName("runs") public int runs;
    @SerializedName("total_wickets") public Integer totalWickets;
    @SerializedName("run_scored") public float runScored;
    @SerializedName("ball_faced") public int ballFaced;
    @SerializedName("player_name") public String playerName;
    /** A compared bowler's over: the economy in it and how often he bowled it. */
    @SerializedName("economy") public String economy;
    @SerializedName("total_over") public int totover;

    @Override
    public int compareTo(PlayingPositionGraph o) {
        return Integer.compare(position, o.position);
    }
}
