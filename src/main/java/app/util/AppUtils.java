package app.util;

import android.content.Context;

/**
 * Helpers that the app's screens share.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Whether the what's-new screen is still to be shown. */
    public static void setShowWhatsNew(Context context, boolean show) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean(AppConstants.PREF_SHOW_WHATS_NEW, show);
    }
}
