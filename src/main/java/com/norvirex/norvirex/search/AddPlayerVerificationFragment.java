/*
 * Dialog asking the person who is adding a player to prove they know that player's contact detail
 * before the player is picked. The arguments carry the player, a list position and two flags.
 * onCreateDialog builds the view, shows either the mobile-code input or the email input according
 * to the player's primary login type, and routes every button to onClick. Verify compares what was
 * typed with the player's own record: the last five digits of the mobile, or the email. On a
 * match, selectVerifiedPlayer passes the player on. Resend requests a new sign-in code and may
 * fill the code field from the reply.
 */
package com.norvirex.norvirex.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.SigninRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.MyPlayerFragment;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlayerVerificationFragment extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.imgPlayer)
    public CircleImageView imgPlayer;
    @BindView(R.id.ivClose)
    public ImageView ivClose;
    @BindView(R.id.tvDesc)
    public TextView tvDesc;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvPlayerName)
    public TextView tvPlayerName;
    @BindView(R.id.tvNumber)
    public TextView tvNumber;
    @BindView(R.id.etCode)
    public EditText etCode;
    @BindView(com.norvirex.norvirex.R.id.ilEmail)
    public TextInputLayout ilEmail;
    @BindView(com.norvirex.norvirex.R.id.etEmail)
    public EditText etEmail;
    @BindView(R.id.ilCode)
    public TextInputLayout ilCode;
    @BindView(R.id.btnDontHaveOtpLeft)
    public Button btnDontHaveOtpLeft;
    @BindView(R.id.btnDontHaveOtpCenter)
    public Button btnDontHaveOtpCenter;
    @BindView(R.id.btnResendCode)
    public Button btnResendCode;
    @BindView(R.id.btnVerify)
    public Button btnVerify;
    @BindView(R.id.raw_pin_view)
    public View raw_pin_view;
    public View rootView;
    public Player player;
    /**
     * Set in onAttach.
     */
    public Context context;
    public boolean isAddScorer, isMultipleSelection;
    /**
     * The row index passed on to MyPlayerFragment.onPlayerItemSelected; it is -1 when absent from
     * the arguments.
     */
    public int position;

    public AddPlayerVerificationFragment() {
        // Required empty public constructor
    }

    public static AddPlayerVerificationFragment newInstance(Player player, boolean isAddScorer, int position, boolean isMultipleSelection) {
        AddPlayerVerificationFragment fm = new AddPlayerVerificationFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. "Selected Player" is also the extra key
        // of the result intent.
        args.putParcelable("Selected Player", player);
        args.putBoolean("isAddScorer", isAddScorer);
        args.putBoolean("extra_is_multiple_selection", isMultipleSelection);
        args.putInt("position", position);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys fall back to false and -1.
        if (getArguments() != null) {
            player = getArguments().getParcelable("Selected Player");
            isAddScorer = getArguments().getBoolean("isAddScorer", false);
            position = getArguments().getInt("position", -1);
            isMultipleSelection = getArguments().getBoolean("extra_is_multiple_selection", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is bound here, inside the builder path, so the fields are ready before any
        // click can arrive.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.norvirex.norvirex.R.style.CustomAlertDialogStyle);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The parent is null because setView places the view into the dialog, not into a
        // container.
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_add_player_verify, null);
        AppLogger.log("onCreateDialog ");
        ButterKnife.bind(this, view);

        // The listeners are set by hand because the binding class only looks up views and wires no
        // clicks.
        btnDontHaveOtpCenter.setOnClickListener(this);
        btnDontHaveOtpLeft.setOnClickListener(this);
        btnResendCode.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        tvTitle.setText(getString(com.norvirex.norvirex.R.string.wants_to_add, player.getName()));
        tvPlayerName.setText(player.getName());

        // A login type of 0 keeps the mobile code input. Any other value hides the code input and
        // shows the email input with the email wording.
        if (player.getPrimaryLoginType() == 0) {
            tvDesc.setText(Html.fromHtml(getString(com.norvirex.norvirex.R.string.add_player_verify_msg, player.getName())));
        } else {
            ilCode.setVisibility(View.GONE);
            ilEmail.setVisibility(View.VISIBLE);
            tvDesc.setText(Html.fromHtml(getString(com.norvirex.norvirex.R.string.add_player_verify_msg_email, player.getName())));
        }

        // A photo is loaded only when one is present; otherwise the layout's default image stays.
        if (!AppUtils.isEmpty(player.getPhoto()))
            AppUtils.loadImage(getContext(), player.getPhoto(), imgPlayer, true, true, -1, false, null, "s", "user_profile/");

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        this.rootView = view;
        builder.setView(view);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDontHaveOtpLeft:
            case R.id.btnDontHaveOtpCenter:
                // The "don't have OTP" path shows the pin view and hides the code input, both such
                // buttons and resend, so they cannot be pressed again. The title and description
                // switch to the pin wording.
                raw_pin_view.setVisibility(View.VISIBLE);
                ilCode.setVisibility(View.GONE);
                btnDontHaveOtpCenter.setVisibility(View.GONE);
                btnDontHaveOtpLeft.setVisibility(View.GONE);
                btnResendCode.setVisibility(View.GONE);
                btnVerify.setText(getString(com.norvirex.norvirex.R.string.verify));

                tvTitle.setText(getString(com.norvirex.norvirex.R.string.dont_have_otp));
                tvDesc.setText(Html.fromHtml(getString(com.norvirex.norvirex.R.string.add_player_pin_verify_msg, player.getName())));

                break;
            case R.id.btnResendCode:
                resendOtp();
                break;
            case R.id.btnVerify:
                // Each branch validates its input first. A failed check shows an error on the
                // input layout, and nothing is compared.
                if (player.getPrimaryLoginType() == 0) {
                    if (validateCode())
                        verifyByMobile(etCode.getText().toString());
                } else {
                    if (validateEmail())
                        verifyByEmail(etEmail.getText().toString().trim());
                }
                break;

            case R.id.ivClose:
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Requests the OTP again for the selected player's mobile number.
     */
    public final void resendOtp() {
        // Reuses the sign-in request with the player's mobile, country code and country id, so the
        // server sends that player a new code.
        SigninRequest signinRequest = new SigninRequest(player.getMobile(), player.getCountryCode(), player.getCountryId());
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void response(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    AppLogger.logFormatted("OTP in response: %s", errorResponse.getCode());
                    // On failure, the server's message is shown as an error toast with an empty
                    // title.
                    MarketUtilKt.showErrorToastWithTitle(getActivity(), "", errorResponse.getMessage());
                } else {
                    AppLogger.logFormatted("OTP in response: %s", baseResponse);
                    JsonObject response = (JsonObject) baseResponse.getData();
                    try {
                        // The Gson object is re-parsed with org.json only so optString can read
                        // "message". optString gives an empty string when the key is missing.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        MarketUtilKt.showSuccessToast(getActivity(), jsonObject.optString("message"));
                        // The message, or null when absent, is searched with a five-digit pattern.
                        // A non-null match is written into the code field so the user need not
                        // type it.
                        String otp = AppUtils.findPatternMatch(response.has("message") ? response.get("message").getAsString() : null, "\\d{5}");
                        if (otp != null) {
                            etCode.setText(otp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // The device id and access token go with the request, and the reply arrives in
        // apiCallback.
        ApiClient2.call("sign_in", NorviRex.apiService.signIn(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), signinRequest), apiCallback);
    }

    public final boolean validateEmail() {
        // The keyboard is hidden first so that any error text is not covered.
        AppUtils.hideKeyboard(getActivity(), etEmail);

        // The check is made after trimming, so input of only spaces counts as empty.
        if (etEmail.getText().toString().trim().isEmpty()) {
            ilEmail.setError(getString(com.norvirex.norvirex.R.string.hint_full_email));
            etEmail.requestFocus();
            return false;
        } else {
            // Disabling the error clears a message left by an earlier failed attempt.
            ilEmail.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateCode() {
        AppUtils.hideKeyboard(getActivity(), etCode);

        if (etCode.getText().toString().trim().isEmpty()) {
            ilCode.setError(getString(com.norvirex.norvirex.R.string.hint_code_last_5));
            etCode.requestFocus();
            return false;
        } else {
            ilCode.setErrorEnabled(false);
        }
        return true;
    }

    /** The verified player goes to the player list that picks several, else back as the screen's result. */
    private void selectVerifiedPlayer() {
        // Both conditions are needed: the multiple-selection flag and a parent of that type.
        // Otherwise the player is returned as the activity result.
        if (isMultipleSelection && getParentFragment() instanceof MyPlayerFragment) {
            ((MyPlayerFragment) getParentFragment()).onPlayerItemSelected(player, position);
            getDialog().dismiss();
        } else {
            Intent intent = new Intent();
            intent.putExtra("Selected Player", player);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getDialog().dismiss();
            // Finishing the host activity is what delivers RESULT_OK and the intent to its caller.
            getActivity().finish();
        }
    }

    public final void verifyByEmail(String digit) {
        AppLogger.log("Digit " + digit);

        if (player.getEmail().equalsIgnoreCase(digit)) {
            selectVerifiedPlayer();
        } else {
            AppUtils.showToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_player_verify_by_email), 1, true);
        }
    }

    public final void verifyByMobile(String digit) {
        // Takes the last five characters of the mobile. For "9876543210", the length is 10, so
        // substring(5, 10) gives "43210", which is what the user must type.
        String d = player.getMobile().substring(player.getMobile().length() - 5, player.getMobile().length());
        AppLogger.log("Digit " + d);

        // The typed code is passed untrimmed from onClick, so it must equal those five characters
        // exactly.
        if (d.equalsIgnoreCase(digit)) {
            selectVerifiedPlayer();
        } else {
            AppUtils.showToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_player_verify_by_number), 1, true);
        }
    }
}
