package com.norvirex.norvirex.model;

import java.util.List;

/** A team's suggested players for each batting position, first to eleventh. */
public class TeamSuggestedBattingOrder {
    public List<SuggestedPlayerData> first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh;
}
