package lib.cricket.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.norvirex.norvirex.R;

import app.market.promote.ResponseCallback;
import app.util.ToastUtils;
import com.norvirex.norvirex.login.SignInWithPinActivity;
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt;

/** Small dialogs of the ecosystem screens: login prompt, promote confirmation, errors. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** Asks a guest to log in; the positive button opens the sign-in screen. */
    public static AlertDialog showLoginPrompt(Activity activity, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.btn_login, (d, w) -> activity.startActivity(
                        new Intent(activity, SignInWithPinActivity.class)))
                .setNegativeButton(R.string.btn_cancel, null).create();
        dialog.show();
        return dialog;
    }

    /** Confirms promoting listing id of the given type, opens the market's promote screen and reports the choice. */
    public static AlertDialog showPromoteDialog(Activity activity, int id, String type, ResponseCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.btn_promote).setMessage(R.string.promote_help)
                .setPositiveButton(R.string.btn_promote, (d, w) -> {
                    activity.startActivity(new Intent(activity, ActivityWhatsInMarketKt.class)
                            .putExtra("extra_promote_type", type).putExtra("extra_promote_id", id));
                    try {
                        callback.onResponse(id);
                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                })
                .setNegativeButton(R.string.btn_cancel, (d, w) -> callback.onFailure(null)).create();
        dialog.show();
        return dialog;
    }

    public static void showError(Activity activity, String message) {
        ToastUtils.showErrorMessage(activity, message);
    }
}
