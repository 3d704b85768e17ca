package com.norvirex.norvirex.model;

import java.util.ArrayList;
import java.util.List;

/** Runs, wickets and overs a bowler has by over (or over slot), for all innings and each innings. */
public class BowlingPositionGraphData extends InningsGraphData.Lists<PlayerOverRunsGraph> {
    public BowlingPositionGraphData() {
        all = new ArrayList<>(); one = new ArrayList<>(); two = new ArrayList<>(); three = new ArrayList<>(); four = new ArrayList<>();
    }

    public List<PlayerOverRunsGraph> getAll() { return all; }
}
