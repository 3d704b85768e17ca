/*
 * Holds shared names and values: preference file names, preference keys, intent extra names, plan
 * type values and social-media link types. Many fields are aliases initialised from one base
 * field, so each alias holds the same string as its base. Changing a base value therefore changes
 * every spelling at once. These are compile-time constants copied into the classes that use them,
 * so a change takes effect only in code compiled against it.
 */
package app.util;

/**
 * Names of the app's preference files and keys, intent extras and plan/social-media types.
 */
public final class AppConstants {
    // The app's one preference file, under the spellings its callers use.
    public static final String norvirexPref = "norvirex_pref";
    /**
     * Every name in this declaration, including APP_DIR, holds the same preference file name.
     * Changing it makes the app read a different, empty file.
     */
    public static final String norviRexPref = norvirexPref, NORVIREX_PREF = norvirexPref, PREF_NAME = norvirexPref,
            appPref = norvirexPref, APP_PREF = norvirexPref, PREFS_NAME = norvirexPref, prefName = norvirexPref,
            mainPref = norvirexPref, prefsName = norvirexPref, PREF_FILE_NAME = norvirexPref, appPrefs = norvirexPref,
            USER_PREF = norvirexPref, SHARED_PREFS_NAME = norvirexPref, PREF_FILE = norvirexPref, PREF_APP = norvirexPref,
            PREF_USER = norvirexPref, APP_DIR = norvirexPref;
    // Other preference files.
    public static final String cameraPref = "camera_pref", CAMERA_PREF = cameraPref;
    /**
     * imageDir holds the same string as imagePref.
     */
    public static final String imagePref = "image_pref", imageDir = imagePref;
    public static final String PREF_EDIT_BALL = "pref_edit_ball";

    // Keys.
    public static final String PREF_SHOW_WHATS_NEW = "pref_show_whats_new";
    public static final String PREF_FIRST_RUN = "pref_first_run";
    public static final String PREF_ONBOARDED = "pref_onboarded";
    /**
     * EXTRA_IMAGE_PATH has its own value, separate from the three preference-key aliases declared
     * with it.
     */
    public static final String profileImagePathPref = "pref_profile_image_path", PROFILE_IMAGE_PATH_PREF = profileImagePathPref,
            KEY_PROFILE_PHOTO_PATH = profileImagePathPref, EXTRA_IMAGE_PATH = "extra_image_path";
    /**
     * Renaming any key's string leaves values saved under the old string unread.
     */
    public static final String rateAppEnablePref = "pref_rate_app_enable", CAN_SHOW_APP_RATING = rateAppEnablePref;
    public static final String dontShowAgainPref = "pref_dont_show_again", DONT_SHOW_APP_RATING = dontShowAgainPref;
    public static final String firstLaunchDatePref = "pref_first_launch_date";
    public static final String introFirstPref = "pref_intro_first";
    public static final String scoreHelpPref = "pref_score_help";
    public static final String contactUsWhatsappPref = "pref_contact_us_whatsapp";
    public static final String tournamentBallTypePref = "pref_tournament_ball_type";
    public static final String tournamentCityPref = "pref_tournament_city";
    public static final String tournamentGroundPref = "pref_tournament_ground";
    public static final String tournamentOversPref = "pref_tournament_overs";
    public static final String roundAddedPref = "pref_round_added";
    public static final String groupAddedPref = "pref_group_added";
    public static final String KEY_SUGGESTED_PLAYERS_OPEN_COUNT = "key_suggested_players_open_count";
    public static final String KEY_APP_LANGUAGE = "key_app_language";

    // Intent extras.
    public static final String tournamentCategoryExtra = "extra_tournament_category";
    public static final String saveSuggestionClickExtra = "extra_save_suggestion_click";
    /**
     * The upper-case spelling is an alias with the same value.
     */
    public static final String insightsFilterExtra = "extra_insights_filter", INSIGHTS_FILTER_EXTRA = insightsFilterExtra;
    public static final String hideKeyboardExtra = "extra_hide_keyboard";
    public static final String defaultText = "";
    public static final int defaultCountB = 0;

    // Plan types.
    public static final String bulkType = "bulk", BULK_TYPE = bulkType;
    public static final String matchType = "match", MATCH_TYPE = matchType;
    public static final String unlimitedType = "unlimited", UNLIMITED_TYPE = unlimitedType;
    public static final String PLAN_TYPE_LIVE_STREAMING = "live_streaming";

    // Social media link types.
    public static final String facebookType = "facebook", facebookGroupType = "facebook_group", twitterType = "twitter",
            instagramType = "instagram", linkedinType = "linkedin", youtubeType = "youtube";

    public static final String supportPhoneNumber = "910000000000";
    /**
     * Must differ from other request codes used by the same activity, so its permission results
     * can be told apart.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    public static final boolean isEnabled = true;

    private AppConstants() {
    }
}
