package app.util;

import android.app.Activity;

import app.widget.ActionDialog;

/** Short messages as a coloured bar at the bottom of the screen, closing after four seconds or on tap. */
public final class ToastUtils {
    static final long DURATION = 4000;

    private ToastUtils() { }

    public static void showSuccessToast(Activity activity, String message) { show(activity, "", message, ActionDialog.STYLE_SUCCESS); }
    public static void showToast(Activity activity, String message) { showSuccessToast(activity, message); }
    public static void showErrorToast(Activity activity, String message) { show(activity, "", message, ActionDialog.STYLE_ERROR); }
    public static void showErrorToastWithTitle(Activity activity, String title, String message) { show(activity, title, message, ActionDialog.STYLE_ERROR); }
    public static void showWarningToast(Activity activity, String message) { show(activity, "", message, ActionDialog.STYLE_WARNING); }

    private static void show(Activity activity, String title, String message, int style) {
        ActionDialog.show(activity, ActionDialog.Position.BOTTOM, DURATION, title, message, style, true, "", null, "", null);
    }
}
