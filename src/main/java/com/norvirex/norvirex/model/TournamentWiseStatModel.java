package com.norvirex.norvirex.model;

import java.util.ArrayList;
import java.util.List;

/** A player's stat lines tournament by tournament. */
public class TournamentWiseStatModel {
    public String tournamentName = "";
    public List<PlayerStatModel> stats = new ArrayList<>();
}
