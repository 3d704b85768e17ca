package app.util;

import android.content.Context;

/** Short user messages: errors, infos and plain notes, shown as toasts through AppUtils. */
public final class MessageUtils {
    private MessageUtils() {}

    public static void showError(Context context, String message) { AppUtils.showToast(context, message, 1, true); }

    public static void showErrorMessage(Context context, String message) { showError(context, message); }

    public static void showInfoMessage(Context context, String message) { AppUtils.showToast(context, message, 3, false); }

    public static void showMessage(Context context, String message) { AppUtils.showToast(context, message, 2, false); }
}
