package app.booking.database;

/** The end-of-match snapshot file's key for penalties charged to a bowler. */
public final class PenaltyRunForBowlerKeys {
    public static final String KEY = "penalty_runs_for_bowler";

    private PenaltyRunForBowlerKeys() {
    }
}
