package app.booking.api;

/** Keys of the user record in the API's answers (as User reads them). */
public final class UserFieldKeys {
    public static final String NAME = "name";
    public static final String PLAYER_SKILL = "player_skill";
    public static final String CITY_ID = "city_id";

    private UserFieldKeys() {
    }
}
