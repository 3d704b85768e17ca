package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** Wickets a bowler took of batters at one batting position: the count and its share; sorts by position. */
public class PlayingPositionGraph implements Comparable<PlayingPositionGraph> {
    @SerializedName("position") public int position;
    @SerializedName("out_count") public Integer outCount;
    @SerializedName("out_count_per") public String outCountPer;

    @Override
    public int compareTo(PlayingPositionGraph o) {
        return Integer.compare(position, o.position);
    }
}
