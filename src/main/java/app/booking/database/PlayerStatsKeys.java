package app.booking.database;

/** The end-of-match snapshot file's key for each player's batting and bowling figures. */
public final class PlayerStatsKeys {
    public static final String KEY = "player_stats";

    private PlayerStatsKeys() {
    }
}
