package com.norvirex.norvirex.matches;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.textfield.TextInputLayout;

import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.DateTimePicker.DateTimeListener;
import app.market.invite.MatchActionHandler;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.logging.core.Logger2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to setup match by two teams
 */
public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, DateTimeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * This value is shared by every instance, since it is static. It sets both the length of each
     * animator and the start delay of the set.
     */
    public static long animationDuration = 1000L;
    public Team teamA;
    public Team teamB;
    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    @BindView(com.norvirex.norvirex.R.id.ilGrounds)
    public TextInputLayout ilGrounds;
    @BindView(com.norvirex.norvirex.R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(com.norvirex.gcc.R.id.ilCityOrTown)
    public TextInputLayout ilCityOrTown;
    @BindView(com.norvirex.norvirex.R.id.ilOvers)
    public TextInputLayout ilOvers;
    @BindView(com.norvirex.gcc.R.id.ilOversPair)
    public TextInputLayout ilOversPair;
    public MatchActionHandler matchHelper;
    public int captainAId = 0, captainBId = 0, dialogAction = 0, tournamentId;
    public Dialog alertDialog;
    public boolean isSaveForLater = false;
    public boolean isDataChanged = false;
    public boolean isMatchSaved = false;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(com.norvirex.gcc.R.id.rbOther)
    public RadioButton rbOther;
    @BindView(com.norvirex.norvirex.R.id.lnrBallType)
    public LinearLayout lnrBallType;
    /**
     * The validation compares this value to "Limited Overs" and "Pair Cricket" ignoring case. Any
     * other value skips the checks that apply only to those types.
     */
    public String matchType = "Limited Overs";
    public DateTimePicker dateTimePicker;
    public Toolbar toolbar;
    public int captainIndexA = 0, cityIndex = 0, matchFormatIndex = 0, captainIndexB = 0;

    @BindView(com.norvirex.norvirex.R.id.tvTeamASquad1)
    public TextView tvTeamASquad1;
    @BindView(com.norvirex.norvirex.R.id.tvTeamBSquad1)
    public TextView tvTeamBSquad1;

    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            // Work is skipped once the activity is finishing. Otherwise the progress dialog is
            // closed before the match data is refreshed.
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    /**
     * This animates viewToMove to the position and size of viewToAlignto. Start and end values are
     * read once, when this method is called, so both views must already be laid out, or their
     * sizes read as 0.
     */
    public final void animateViewTransition(final View viewToMove, final View viewToAlignto) {

        final float startTransitionX = viewToMove.getX();
        final float startTransitionY = viewToMove.getY();

        final float endTransitionX = viewToAlignto.getX();
        final float endTransitionY = viewToAlignto.getY();

        int startTransitionViewWidth = viewToMove.getWidth();
        int startTransitionViewHeight = viewToMove.getHeight();

        int endTransitionViewWidth = viewToAlignto.getWidth();
        int endTransitionViewheight = viewToAlignto.getHeight();

        AnimatorSet animationSet = new AnimatorSet();

        ValueAnimator translateX = ValueAnimator.ofFloat(startTransitionX, endTransitionX);
        translateX.setDuration(animationDuration);
        translateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewToMove.setX((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator translateY = ValueAnimator.ofFloat(startTransitionY, endTransitionY);
        translateY.setDuration(animationDuration);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewToMove.setY((float) animation.getAnimatedValue());
            }
        });

        // Width and height are animated through LayoutParams, which triggers a relayout on every
        // frame. Position is animated through setX and setY, which do not.
        ValueAnimator resizeWidth = ValueAnimator.ofInt(startTransitionViewWidth, endTransitionViewWidth);
        resizeWidth.setDuration(animationDuration);
        resizeWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newViewWidth = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToMove.getLayoutParams();
                layoutParams.width = newViewWidth;
                viewToMove.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator resizeHeight = ValueAnimator.ofInt(startTransitionViewHeight, endTransitionViewheight);
        resizeHeight.setDuration(animationDuration);
        resizeHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newViewHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToMove.getLayoutParams();
                layoutParams.height = newViewHeight;
                viewToMove.setLayoutParams(layoutParams);
            }
        });

        animationSet.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animationSet.playTogether(translateX, translateY, resizeWidth, resizeHeight);
        animationSet.addListener(new TeamLayoutAnimationListener(this));
        // The start delay equals the duration, so the whole effect takes about 2000 ms with the
        // default value of 1000 ms. Changing animationDuration changes both the delay and the
        // duration.
        animationSet.setStartDelay(animationDuration);
        animationSet.start();
    }

    /**
     * Checks run in a fixed order and the first failure wins, so only one error shows at a time.
     * The overs fields are parsed with Integer.parseInt, and the order of the blank checks is what
     * keeps most of those parses off empty text. Non-numeric text still throws
     * NumberFormatException.
     */
    public final boolean validateMatchInputs() {
        if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && TextUtils.isEmpty(etOvers.getText().toString().trim())) {
            TextInputLayout ilOvers = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOvers);
            ilOvers.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOvers.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(etOvers.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) == 0) {
            TextInputLayout ilOvers = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOvers);
            ilOvers.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOvers.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && !TextUtils.isEmpty(etOversLimit.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversLimit.getText().toString())) {
            TextInputLayout ilOversLimit = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOversLimit);
            ilOversLimit.setError(getString(com.norvirex.norvirex.R.string.error_reduce_over_not_valid));
            ilOversLimit.setErrorEnabled(true);
            etOversLimit.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && TextUtils.isEmpty(etOversPair.getText().toString().trim())) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && (Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversPair.getText().toString()) || Integer.parseInt(etOversPair.getText().toString().trim()) < 1)) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && Integer.parseInt(etOversPair.getText().toString()) > 0 && Integer.parseInt(etOvers.getText().toString()) % Integer.parseInt(etOversPair.getText().toString()) != 0) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCityTown.getText().toString().trim())) {
            ilCityOrTown.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_city_town));
            return false;
        } else if (TextUtils.isEmpty(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_ground));
            return false;
        } else if (teamA == null) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_team_a));
            return false;
        } else if (teamB == null) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_team_b));
            return false;
        } else if (teamAPlayers != null && teamAPlayers.size() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_a, teamA.getName()));
            int orangeColor = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.green_background_color);
            AppUtils.highlightViews(tvTeamASquad1, orangeColor, white);
            return false;
        } else if (teamBPlayers != null && teamBPlayers.size() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_a, teamB.getName()));
            int orangeColor = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.green_background_color);
            AppUtils.highlightViews(tvTeamBSquad1, orangeColor, white);
            return false;
        } else if (teamAPlayers != null && teamAPlayers.size() <= 1) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_Max_player, teamA.getName()));
            return false;
        } else if (teamBPlayers != null && teamBPlayers.size() <= 1) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_Max_player, teamB.getName()));
            return false;
        } else if (!rbTennis.isChecked() && !rbLeather.isChecked() && !rbOther.isChecked()) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.select_ball_type_msg));
            int orangeColor = ContextCompat.getColor(StartMatchActivityNew.this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(StartMatchActivityNew.this, com.norvirex.norvirex.R.color.white);
            AppUtils.highlightViews(lnrBallType, orangeColor, white);
            return false;
        } else if (!AppUtils.isNetworkAvailable(this)) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_internet));
            return false;
        } else if (teamAPlayers != null && teamBPlayers != null && teamAPlayers.size() != teamBPlayers.size()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case com.norvirex.gcc.R.id.btnAction:
                            // The value of dialogAction, set elsewhere, picks what the confirm
                            // button does. With 0, power-play setup starts only when no upload is
                            // in progress and no match with a non-zero id is current. Otherwise
                            // the uploading flag is set instead.
                            if (dialogAction == 0) {
                                if (!isUploadingFlag(StartMatchActivityNew.this) && (getCurrentMatch(StartMatchActivityNew.this) == null || getCurrentMatch(StartMatchActivityNew.this).getPkMatchId() == 0)) {
                                    runShowPowerPlay(StartMatchActivityNew.this, teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                                } else {
                                    runSetUploading(StartMatchActivityNew.this, true);
                                }
                            } else if (dialogAction == 1) {
                                Dialog d = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                runShowPlayerPicker(StartMatchActivityNew.this, d, 0, teamA.getPk_teamID(), captainAId, captainIndexA, matchFormatIndex, teamAPlayers);
                            } else if (dialogAction == 2) {
                                Dialog d = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                // The arguments are passed in a different order from the team A
                                // call above. cityIndex and captainIndexB go where captainIndexA
                                // and matchFormatIndex sit for team A.
                                runShowPlayerPicker(StartMatchActivityNew.this, d, 1, teamB.getPk_teamID(), captainBId, cityIndex, captainIndexB, teamBPlayers);
                            }
                            break;
                    }
                }
            };

            AppUtils.showConfirmDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.playing_squad), getString(com.norvirex.norvirex.R.string.Playing_Squad_fail_mesg, teamA.getName(), teamB.getName())
                    , "", Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A lookup for an existing match between the two teams runs only when both teams are set, the
     * id is not -1 and the match is being saved for later. Otherwise nothing happens. The
     * pkMatchId argument is used only in that guard.
     */
    public final void checkExistingMatch(int pkMatchId) {

        if (teamA != null && teamB != null && pkMatchId != -1 && isSaveForLater) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {

                    // When the request fails, the flow continues to the challenge-status check as
                    // if no duplicate existed.
                    if (err != null) {
                        Logger2.print("err " + err);
                        checkChallengeStatus();
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        Logger2.print("checkExistingMatch " + jsonObject);
                        final JSONArray d = jsonObject.optJSONArray("matches");
                        // A missing or empty "matches" array leaves the flow unchanged, with no
                        // dialog and no follow-up call.
                        if (d != null && d.length() > 0) {
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    switch (view.getId()) {
                                        case com.norvirex.gcc.R.id.btnAction:
                                            // With exactly one match, it is loaded in place, and
                                            // isSaveForLater is cleared first. With several, the
                                            // user picks one in SelectUpcomingMatchActivity, and
                                            // that result comes back with request code 5.
                                            if (d.length() == 1) {
                                                isSaveForLater = false;
                                                alertDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                                try {
                                                    JSONObject matchItem = d.getJSONObject(0);
                                                    Logger2.printTagged("matchItem", "=" + matchItem.optInt("match_id"));
                                                    // The progress dialog shown just above is kept in
                                                    // alertDialog so it can be dismissed later. A
                                                    // missing "match_id" makes optInt return 0.
                                                    matchHelper.loadMatch(0, matchItem.optInt("match_id"), 2, null, null);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Intent intent = new Intent(StartMatchActivityNew.this, SelectUpcomingMatchActivity.class);
                                                intent.putExtra("matchArray", d.toString());
                                                startActivityForResult(intent, 5);
                                                AppUtils.applyTransition(StartMatchActivityNew.this, true);
                                            }
                                            break;

                                        case com.norvirex.gcc.R.id.btnCancel:
                                            checkChallengeStatus();
                                            break;
                                    }
                                }
                            };


                            AppUtils.showConfirmDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.same_match_alert), getString(com.norvirex.norvirex.R.string.same_upcoming_match_alert_mesg), ""
                                    , Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.btn_same_match), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            ApiClient2.call("check_for_match_exist", NorviRex.apiService.checkMatchExist(AppUtils.getSessionToken(this), NorviRex.getInstance().getAccessToken2(), teamA.getPk_teamID(), teamB.getPk_teamID()), callback);
        }
    }

}
