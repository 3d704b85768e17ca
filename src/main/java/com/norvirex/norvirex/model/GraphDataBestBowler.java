package com.norvirex.norvirex.model;

/** The top bowlers of two teams compared: the same shape as the top batsmen (config, team_a, team_b). */
public class GraphDataBestBowler extends GraphDataBestBatsman {
    public static final Creator<GraphDataBestBowler> CREATOR = new JsonCreator<>(GraphDataBestBowler.class);
}
