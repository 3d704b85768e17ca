package com.norvirex.norvirex.scorecard;

/** The penalty-runs pick: its host hears the runs awarded and the player they concern. */
public final class PenaltyRunFragment {
    public interface PenaltyRunListener {
        void onPenaltyRunSelected(Integer runs, String playerId);

        /** Penalty runs awarded to a team: added to its total. */
        void scoreRuns(int teamId, int run);
    }

    private PenaltyRunFragment() {
    }
}
