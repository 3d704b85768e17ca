/*
 * Builds a confirm dialog whose message names the player and number. On the positive button it
 * asks the server to send that number a code, then reports the outcome in a toast. newInstance
 * stores only the dialog type, so the name, number and countryCode the dialog reads have to be
 * added to its arguments before it is shown.
 */
package app.market.invite;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ResendOtpRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import app.util.MarketUtilKt;

/** Asks to send a roster player (name, number, countryCode arguments) a verification code, and sends it. */
public class VerificationDialogFragment extends DialogFragment {

    public static VerificationDialogFragment newInstance(VerificationType type) {
        VerificationDialogFragment fragment = new VerificationDialogFragment();
        Bundle args = new Bundle();
        args.putString("dialogtype", type.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // countryCode falls back to empty in the message only. The request below passes it as
        // stored, which is null when it is absent.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.verify_player_title)
                .setMessage(getString(R.string.verify_player_msg, args.getString("name"), args.getString("countryCode", ""), args.getString("number")))
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.verify_player_send, (d, w) -> {
                    // The activity is captured before the call because the dialog closes on the
                    // button tap. The callback may arrive after the fragment has detached, when
                    // requireActivity would throw.
                    final android.app.Activity activity = requireActivity();
                    ApiClient2.call("send_verification_code", NorviRex.apiService.resendOtp(AppUtils.getDeviceId(activity),
                            new ResendOtpRequest(args.getString("number"), args.getString("countryCode"))), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, BaseResponse response) {
                            // The server's error message is shown as is; on success a fixed
                            // confirmation string is shown.
                            if (error != null) {
                                MarketUtilKt.showErrorToast(activity, error.getMessage());
                            } else {
                                MarketUtilKt.showSuccessToast(activity, activity.getString(R.string.verify_player_sent));
                            }
                        }
                    });
                }).create();
    }
}
