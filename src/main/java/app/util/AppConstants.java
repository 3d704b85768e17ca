package app.util;

/**
 * Names of the app's preference files and keys.
 */
public final class AppConstants {
    public static final String norvirexPref = "norvirex_pref";
    public static final String PREF_SHOW_WHATS_NEW = "pref_show_whats_new";

    private AppConstants() {
    }
}
