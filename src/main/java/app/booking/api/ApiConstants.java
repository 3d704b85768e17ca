/*
 * Constants shared by request code: web page addresses built from one root, and fixed ids and
 * strings sent as request values. Every value is fixed when the class is first loaded, so changing
 * the system property later has no effect.
 */
package app.booking.api;

/** Fixed request values and the web pages' addresses (the norvirex.web.url setting, else the API's host). */
public final class ApiConstants {
    public static final String BASE_URL = ConstantsValues.BASE_URL;
    /**
     * Trailing slashes are stripped, so each appended path gets exactly one slash; a root ending
     * in "/v1//" becomes one ending in "/v1", and webUrl ends in "/v1/cricket-tips".
     */
    public static final String websiteUrl = System.getProperty("norvirex.web.url", BASE_URL.replaceAll("/+$", ""));
    public static final String baseWebUrl = websiteUrl;
    public static final String webBaseUrl = websiteUrl;
    public static final String baseUrl = websiteUrl;
    /**
     * webUrl, cricketTipsUrl and CRICKET_TIPS are one value, as are helpFaqUrl, HELP_FAQ and
     * faqUrl.
     */
    public static final String webUrl = websiteUrl + "/cricket-tips";
    public static final String helpFaqUrl = websiteUrl + "/help-faq";
    public static final String HELP_FAQ = helpFaqUrl;
    public static final String faqUrl = helpFaqUrl;
    public static final String faqTournamentUrl = websiteUrl + "/help-faq/tournament";
    public static final String cricketTipsUrl = webUrl;
    public static final String CRICKET_TIPS = webUrl;

    /**
     * DEFAULT_ASSOCIATION_ID and defaultId follow ASSOCIATION_ID. associationType,
     * representativeType, versionCode and SOURCE_ID are separate literals that merely share its
     * value, and VERSION_CODE follows versionCode.
     */
    public static final int ASSOCIATION_ID = 1;
    public static final int DEFAULT_ASSOCIATION_ID = ASSOCIATION_ID;
    public static final int defaultId = ASSOCIATION_ID;
    public static final int associationType = 1;
    public static final int representativeType = 1;
    public static final int versionCode = 1;
    public static final int VERSION_CODE = versionCode;
    public static final int SOURCE_ID = 1;
    public static final String PLATFORM = "android";
    public static final String REQUEST_TYPE = "request";
    public static final String ALL = "all";
    public static final String PLAYER_TYPE = "player";
    public static final String MATCH_TYPE = "match";

    private ApiConstants() {
    }
}
