package app.booking.database;

/** The end-of-match snapshot file's key for penalty runs awarded. */
public final class PenaltyRunKeys {
    public static final String KEY = "penalty_runs";

    private PenaltyRunKeys() {
    }
}
