/*
 * Static entry points that turn a message into a bar at the bottom of the given activity's screen.
 * Every method except showActionDialog and checkAdPayment goes through show, which fixes the
 * bottom position, the four-second duration and a true close flag, and picks a type number.
 * Success calls pass 1, error calls 2, showWarningToast and showInfo 3, and showMessage 4.
 * showActionDialog builds its own call so the bar has no timer, and checkAdPayment only forwards
 * to MarketUtilKt.
 */
package app.util;

import android.app.Activity;

import app.widget.ActionDialog;

/** The app's timed message bars at the bottom of the screen (success, warning, error), as MarketUtilKt shows them. */
public final class ToastUtils {
    /**
     * Display time in milliseconds for every bar sent through show; package-private, so other
     * app.util code can read it.
     */
    static final long DURATION = 4000;

    private ToastUtils() {
    }

    /**
     * A null title or message becomes an empty string before the call. The arguments follow the
     * ActionDialog constructor's order: bottom position, DURATION, title, message, type, close
     * flag true, then empty text and no listener for both buttons.
     */
    private static void show(Activity activity, String title, String message, int type) {
        AppUtils.showActionDialog(activity, ActionDialog.Position.BOTTOM, DURATION, title == null ? "" : title,
                message == null ? "" : message, type, true, "", null, "", null);
    }

    public static void showSuccessToast(Activity activity, String message) {
        show(activity, "", message, 1);
    }

    public static void showToast(Activity activity, String message) {
        show(activity, "", message, 1);
    }

    public static void showErrorToast(Activity activity, String message) {
        show(activity, "", message, 2);
    }

    public static void showErrorToastWithTitle(Activity activity, String title, String message) {
        show(activity, title, message, 2);
    }

    public static void showWarningToast(Activity activity, String message) {
        show(activity, "", message, 3);
    }

    public static void showMessage(Activity activity, String message) {
        show(activity, "", message, 4);
    }

    public static void showErrorMessage(Activity activity, String message) {
        show(activity, "", message, 2);
    }

    public static void showErrorDialog(Activity activity, String title, String message) {
        show(activity, title, message, 2);
    }

    /** A warning bar that stays until its one button is used. */
    public static void showActionDialog(Activity activity, String message, String positive, ActionDialog.ActionDialogListener listener) {
        // In the ActionDialog argument order this is duration 0, so no timer is set, close flag
        // false, type 3, and a single button labelled positive whose taps go to listener.
        AppUtils.showActionDialog(activity, ActionDialog.Position.BOTTOM, 0, "", message == null ? "" : message, 3, false,
                positive, listener, "", null);
    }

    public static void showError(Activity activity, String message) {
        show(activity, "", message, 2);
    }

    public static void showErrorWithTitle(Activity activity, String title, String message) {
        show(activity, title, message, 2);
    }

    public static void showSuccess(Activity activity, String title, String message) {
        show(activity, title, message, 1);
    }

    public static void showInfo(Activity activity, String title, String message) {
        show(activity, title, message, 3);
    }

    /** Asks the server whether the seller's ad needs a paid plan; the answer goes to the callback (see MarketUtilKt.checkSellerPayment). */
    public static void checkAdPayment(Activity activity, Integer sellerId, Integer marketPlaceId, app.market.promote.ResponseCallback callback) {
        // Pure delegation: sellerId and marketPlaceId are handed on as the boxed values they are,
        // null included.
        MarketUtilKt.checkSellerPayment(activity, sellerId, marketPlaceId, callback);
    }
}
