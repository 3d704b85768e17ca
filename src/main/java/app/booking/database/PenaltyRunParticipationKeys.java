package app.booking.database;

/** The end-of-match snapshot file's key for who each penalty concerns. */
public final class PenaltyRunParticipationKeys {
    public static final String KEY = "penalty_run_participations";

    private PenaltyRunParticipationKeys() {
    }
}
