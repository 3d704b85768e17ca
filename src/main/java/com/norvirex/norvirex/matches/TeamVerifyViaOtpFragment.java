/*
 * A dialog fragment that lets the user pick one player from a list, sends that player a one-time
 * code by mobile or email, then takes a four-digit code and verifies it with the server for the
 * two teams passed in. newInstance stores the players and teams as arguments, and onCreate reads
 * them back. onCreateDialog binds the views and wires up the list, the click handlers and the pin
 * field. btnVerify has two jobs: while the player list is shown it sends the code, and once a
 * successful sendOtp has swapped the list for the pin view it verifies the code. A CountDownTimer
 * keeps resend disabled for the timeout and is cancelled in onDetach. A successful verify calls
 * requestEndMatch on the host activity and closes the dialog.
 */
package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.PlayerSelectionAdapter;
import com.norvirex.gcc.R;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.official.verify.BaseFragment;
import app.core.main.Analytics;
import app.booking.api.ApiCallback;
import app.booking.api.ApiCallManager;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamVerifyViaOtpFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDesc)
    public TextView tvDesc;
    @BindView(R.id.btnVerify)
    public Button btnVerify;
    @BindView(R.id.raw_pin_view)
    public View rawPinView;
    @BindView(R.id.btnResendCode)
    public Button btnResendCode;
    @BindView(R.id.tvTimer)
    public TextView tvTimer;
    @BindView(R.id.ivClose)
    public ImageView ivClose;

    @BindView(R.id.recyclePlayers)
    public RecyclerView recyclePlayers;
    /**
     * Holds the current selection; selectedPlayer is read by the list listener, onClick and the
     * sendOtp callback.
     */
    public PlayerSelectionAdapter playerAdapter;
    /**
     * Replaced by the "player_list" argument in onCreate; without arguments it stays this empty
     * list.
     */
    public List<Player> players = new ArrayList<>();
    /**
     * Set only from arguments; sendOtp and verifyOtp call methods on both, so they must be
     * non-null, which newInstance provides.
     */
    public Team teamA, teamB;
    public View dialogView;
    public Context context;

    @BindView(com.norvirex.norvirex.R.id.layResend)
    public LinearLayout layResend;

    /**
     * OTP resend timeout in millisecond, It will be 120 i.e. 02:00 min
     */
    public final long otpTimeoutMillis = 2L * 60000L;
    /**
     * Null until the first successful send; onDetach cancels and clears it so that no more ticks
     * reach the views.
     */
    public CountDownTimer resendTimer = null;

    @BindView(com.norvirex.norvirex.R.id.layNumber)
    public LinearLayout layNumber;
    @BindView(com.norvirex.norvirex.R.id.tvSelectedPlayerInfo)
    public TextView tvSelectedPlayerInfo;

    /**
     * The keys used here must match the ones onCreate reads; arguments are kept when the fragment
     * is recreated.
     */
    public static TeamVerifyViaOtpFragment newInstance(ArrayList<Player> players, Team teamA, Team teamB) {
        TeamVerifyViaOtpFragment fragment = new TeamVerifyViaOtpFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("player_list", players);
        args.putParcelable("team_A", teamA);
        args.putParcelable("team_B", teamB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is built, which is why it
        // is here and not in onCreateDialog.
        setStyle(STYLE_NO_FRAME, com.norvirex.norvirex.R.style.DialogStyle);
        if (getArguments() != null) {
            players = getArguments().getParcelableArrayList("player_list");
            teamA = getArguments().getParcelable("team_A");
            teamB = getArguments().getParcelable("team_B");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_team_otp_verify, null);
        Logger2.debug("onCreateDialog ");
        // Binds against the inflated dialog view, because the dialog is built from this view and
        // not from a normal fragment view; the listeners below need these fields to be non-null.
        ButterKnife.bind(this, view);
        btnResendCode.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        playerAdapter = new PlayerSelectionAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_verify_team_player, players, true);
        playerAdapter.hideMobile = true;

        recyclePlayers.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclePlayers.setAdapter(playerAdapter);

        // Each tap toggles that row, then shows or hides the number row and the verify button
        // depending on whether a player is still selected. Login type 0 picks the mobile wording
        // and any other value picks the email wording, the same split that sendOtp and verifyOtp
        // use for the request body.
        recyclePlayers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                playerAdapter.toggleSelection(position);

                if (playerAdapter.selectedPlayer != null) {
                    layNumber.setVisibility(View.VISIBLE);
                    btnVerify.setVisibility(View.VISIBLE);

                    if (playerAdapter.selectedPlayer.getPrimaryLoginType() == 0) {
                        tvSelectedPlayerInfo.setText(getString(com.norvirex.norvirex.R.string.selected_player_otp_info, playerAdapter.selectedPlayer.getName()));
                    } else {
                        tvSelectedPlayerInfo.setText(getString(com.norvirex.norvirex.R.string.selected_player_otp_info_email, playerAdapter.selectedPlayer.getName()));
                    }
                } else {
                    layNumber.setVisibility(View.GONE);
                    btnVerify.setVisibility(View.GONE);
                }
            }
        });

        tvTitle.setText(getString(com.norvirex.norvirex.R.string.title_select_player_to_send_otp));
        tvDesc.setText(Html.fromHtml(getString(com.norvirex.norvirex.R.string.verify_team_whith_otp_desc)));
        // The description stays hidden during the selection step; sendOtp fills in its text after
        // a code is sent.
        tvDesc.setVisibility(View.GONE);

        dialogView = view;

        // initPinView must run before setupPinInput, or pinInput is null. Because the pin view is
        // not yet visible, updatePinState(false) leaves the button at full alpha. Resend starts
        // disabled with the timer shown.
        initPinView(view);
        setupPinInput();
        updatePinState(false);
        updateResendState(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        // Back and outside touches do not close the dialog; only ivClose or a successful verify
        // dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * true shows and enables resend in the win_team colour and hides the timer; false greys out
     * and disables resend and shows the timer, but leaves the button's visibility as it was. Both
     * branches need an attached activity for ContextCompat.
     */
    public final void updateResendState(boolean isEnableResend) {
        if (isEnableResend) {
            btnResendCode.setVisibility(View.VISIBLE);
            btnResendCode.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.win_team));
            btnResendCode.setEnabled(true);
            tvTimer.setVisibility(View.GONE);
        } else {
            btnResendCode.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.gray_divider));
            btnResendCode.setEnabled(false);
            tvTimer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().dismiss();
                break;
            case R.id.btnResendCode:
                // Resends to whichever player is still selected; sendOtp reads fields from it, so
                // a selection must exist.
                sendOtp(playerAdapter.selectedPlayer);
                break;
            case R.id.btnVerify:
                if (playerAdapter.selectedPlayer != null) {
                    // The list's visibility tells which step this is: visible means no code has
                    // been sent yet, and gone (set by a successful sendOtp) means the user is
                    // entering the code.
                    if (recyclePlayers.getVisibility() == View.VISIBLE) {
                        sendOtp(playerAdapter.selectedPlayer);
                    } else {
                        if (isOtpValid()) {
                            verifyOtp(playerAdapter.selectedPlayer, pinInput.getText().toString());
                        } else {
                            AppUtils.showMessage(getActivity(), getString(com.norvirex.norvirex.R.string.error_enter_otp), 1, false);
                        }
                    }

                } else {
                    AppUtils.showMessage(getActivity(), getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player), 1, false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a body with country_code, then mobile or email depending on login type, plus both
     * team ids and names. On success it switches the dialog from the player list to code entry and
     * starts the resend countdown.
     */
    public final void sendOtp(Player selectedPlayer) {
        // The progress dialog is closed first in the callback on both the error and the success
        // path.
        Dialog dialog = AppUtils.showProgressDialog(getActivity(), true);

        JsonObject jsonObjectVerify = new JsonObject();
        jsonObjectVerify.addProperty("country_code", selectedPlayer.getCountryCode());
        if (selectedPlayer.getPrimaryLoginType() == 0) {
            jsonObjectVerify.addProperty("mobile", selectedPlayer.getMobile());
        } else {
            jsonObjectVerify.addProperty("email", selectedPlayer.getEmail());
        }

        jsonObjectVerify.addProperty("team_a_id", teamA.getPk_teamID());
        jsonObjectVerify.addProperty("team_b_id", teamB.getPk_teamID());
        jsonObjectVerify.addProperty("team_a_name", teamA.getName());
        jsonObjectVerify.addProperty("team_b_name", teamB.getName());

        Logger2.debug("send OTP requuest " + jsonObjectVerify);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(dialog);
                // On error the dialog stays in the selection step, so the user can pick again and
                // retry.
                if (errorResponse != null) {
                    Logger2.info("OTP in response: %s", errorResponse.getCode());
                    AppUtils.showMessage(getActivity(), errorResponse.getMessage(), 1, false);
                } else {
                    Logger2.info("OTP in response: %s", baseResponse);
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    JSONObject responseJson = null;
                    try {
                        // The UI switches before the JSON is parsed, so a JSONException still
                        // leaves the code-entry step on screen.
                        recyclePlayers.setVisibility(View.GONE);
                        rawPinView.setVisibility(View.VISIBLE);
                        tvDesc.setText(getString(com.norvirex.norvirex.R.string.otp_set_to_desc, playerAdapter.selectedPlayer.getName()));
                        tvTitle.setText(getString(com.norvirex.norvirex.R.string.title_otp_enter));
                        layResend.setVisibility(View.VISIBLE);
                        tvSelectedPlayerInfo.setVisibility(View.GONE);
                        btnVerify.setText(getString(com.norvirex.norvirex.R.string.verify));

                        // Each successful send disables resend again and starts a fresh countdown.
                        updateResendState(false);
                        startCountdownTimer();
                        // Converting to org.json allows optString, which returns an empty string
                        // when "message" is absent.
                        responseJson = new JSONObject(jsonObject.toString());
                        AppUtils.showMessage(getActivity(), responseJson.optString("message"), 2, true);
                        AppUtils.extractPattern(jsonObject.get("message").getAsString(), "\\d{5}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiCallManager.call("send-otp-to-team-admin-and-captain-at-match-create", NorviRex.apiService.sendTeamOtp(AppUtils.getRequestHeader(getActivity()), NorviRex.getInstance().getAccessToken(), jsonObjectVerify), apiCallback);
    }

    /**
     * Ticks once a second for otpTimeoutMillis and shows the time left as (mm:ss). For 95000 ms,
     * toMinutes gives 1 and toSeconds gives 95, and 95 − 60 leaves 35, so the text is "(01:35)".
     */
    public final void startCountdownTimer() {
        resendTimer = new CountDownTimer(otpTimeoutMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText("(" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + ")");
            }

            public void onFinish() {
                // updateResendState needs an attached activity for its colours.
                if (isAdded())
                    updateResendState(true);
            }
        }.start();
    }

    /**
     * Passes only when the text has exactly four characters: "" and "12345" fail. The characters
     * themselves are not checked.
     */
    public final boolean isOtpValid() {
        if (AppUtils.isNullOrEmpty(pinInput.getText().toString()) || pinInput.getText().toString().length() != 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The body holds country_code, mobile or email, the code and both team ids, but no team names.
     */
    public final void verifyOtp(Player player, String otp) {
        // Analytics runs inside its own try, so a failure there does not stop the verify request.
        try {
            Analytics.getInstance(getActivity()).logEvent("enter_otp_individual_match");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dialog dialog = AppUtils.showProgressDialog(getActivity(), true);

        JsonObject jsonObjectVerify = new JsonObject();
        jsonObjectVerify.addProperty("country_code", player.getCountryCode());
        if (player.getPrimaryLoginType() == 0) {
            jsonObjectVerify.addProperty("mobile", player.getMobile());
        } else {
            jsonObjectVerify.addProperty("email", player.getEmail());
        }
        jsonObjectVerify.addProperty("otp", otp);
        jsonObjectVerify.addProperty("team_a_id", teamA.getPk_teamID());
        jsonObjectVerify.addProperty("team_b_id", teamB.getPk_teamID());

        // The request holds the OTP, so it is not written to the log
        Logger2.debug("verify requuest ");
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(dialog);
                if (errorResponse != null) {
                    Logger2.info("OTP Verify response: %s", errorResponse.getCode());
                    AppUtils.showMessage(getActivity(), errorResponse.getMessage(), 1, false);
                } else {
                    Logger2.info("OTP Verify response: %s", baseResponse);
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    try {
                        new JSONObject(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only a host of type StartMatchActivityNew gets requestEndMatch and a closed
                    // dialog; with any other host, or once detached, the dialog stays open.
                    if (getActivity() != null && isAdded()) {
                        if (getActivity() instanceof StartMatchActivityNew) {
                            ((StartMatchActivityNew) getActivity()).requestEndMatch();
                            getDialog().dismiss();
                        }
                    }

                }
            }
        };
        ApiCallManager.call("sign_in", NorviRex.apiService.verifyTeamOtp(AppUtils.getRequestHeader(getActivity()), NorviRex.getInstance().getAccessToken(), jsonObjectVerify), apiCallback);

    }

    @Override
    public void onDetach() {
        // Stops the countdown so that onTick and onFinish no longer touch views after the fragment
        // has left its activity.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Adds the fragment with a plain transaction. Any exception from commit, such as
        // committing after the host has saved its state, is printed and not thrown.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The 4-digit code field inside raw_pin_view. */
    public android.widget.EditText pinInput;

    /**
     * pinInput is looked up here by id and is not part of the ButterKnife binding.
     */
    public final void initPinView(View view) {
        pinInput = view.findViewById(com.norvirex.norvirex.R.id.edtPin);
    }

    /** The verify button comes up full once all four digits are in. */
    public final void setupPinInput() {
        // Every edit re-checks the length, so the button's look follows the typed code.
        pinInput.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) { updatePinState(isOtpValid()); }
        });
    }

    /**
     * The alpha drops to 0.5 only while the pin view is visible and the code is incomplete. This
     * changes only the look; the button stays clickable, and onClick checks isOtpValid again.
     */
    public final void updatePinState(boolean complete) {
        btnVerify.setAlpha(complete || rawPinView.getVisibility() != View.VISIBLE ? 1f : 0.5f);
    }
}
