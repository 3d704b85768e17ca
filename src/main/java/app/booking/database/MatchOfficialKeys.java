package app.booking.database;

/** The end-of-match snapshot file's key for the match officials. */
public final class MatchOfficialKeys {
    public static final String KEY = "match_officials";

    private MatchOfficialKeys() {
    }
}
