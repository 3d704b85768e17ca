package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchFormatModel;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TitleValueModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.core.main.api.ApiCaller;
import app.booking.database.PlayerSquadContract;
import app.core.main.listener.MatchSetupListener;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.Date;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, MatchSetupListener, CompoundButton.OnCheckedChangeListener {
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;
    @BindView(com.norvirex.gcc.R.id.spinMatchType)
    public Spinner spinMatchType;
    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(R.id.layPowerPlay)
    public LinearLayout layPowerPlay;
    @BindView(com.norvirex.gcc.R.id.ilOversPair)
    public TextInputLayout ilOversPair;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.layOvers)
    public LinearLayout layOvers;
    @BindView(R.id.ilOvers)
    public TextInputLayout ilOvers;
    @BindView(R.id.spinMatchFormat)
    public Spinner spinMatchFormat;
    @BindView(R.id.tvInfoOfTheHundred)
    public TextView tvInfoOfTheHundred;

    public Toolbar toolbar;
    public DateTimePicker dateTimePicker;
    public ArrayList<Player> teamAPlayers, teamBPlayers;
    public Match match;

    public int captainAId = 0, captainBId = 0;
    public int wicketKeeperAId = 0, wicketKeeperBId = 0;
    public int extraPlayerAId = 0, extraPlayerBId = 0;
    public boolean isUploading = false;
    public boolean abandonInProgress = false;
    public boolean hasChanges;
    public String powerPlayData;
    public boolean isLive = false;
    public Team teamA, teamB;
    public ArrayList<MatchFormatModel> matchFormats = new ArrayList<>();

    public ArrayList<TitleValueModel> matchTypes = new ArrayList<>();

    public final void setupFormListeners() {
        dateTimePicker = new DateTimePicker(this);

        spinMatchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                btnNext.setText(R.string.btn_next_toss);
                // The cases follow the item order of spinMatchType. Reordering its entries without
                // updating these cases would apply the wrong layout and values. Any position above
                // 3 only resets the button text.
                switch (arg2) {
                    case 0:
                        tvInfoOfTheHundred.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        layOvers.setVisibility(View.VISIBLE);
                        layPowerPlay.setVisibility(View.VISIBLE);
                        etOvers.requestFocus();
                        currentStep = 1;
                        matchType = "Limited Overs";
                        umpireCount = 0;
                        selectedMatchTypeIndex = 0;
                        // An overs value of "-1" on the current match leaves the field empty
                        // rather than showing -1. With no current match, etOvers keeps whatever
                        // text it already has.
                        if (getCurrentMatch() != null && !getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText(getCurrentMatch().getOvers());
                        } else if (getCurrentMatch() != null && getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText("");
                        }
                        break;

                    case 1:
                        tvInfoOfTheHundred.setVisibility(View.GONE);
                        matchType = "Unlimited Overs";
                        layOvers.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        // This is the only case that sets currentStep to 2. It also hides the
                        // overs input, because no overs count is entered for this type.
                        currentStep = 2;
                        umpireCount = 0;
                        selectedMatchTypeIndex = 0;
                        break;

                    case 2:
                        tvInfoOfTheHundred.setText(AppUtils.getClickableSpanText(StartMatchActivityNew.this, getString(R.string.info_text_for_the_hundred), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                        tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                        matchType = "The Hundred";
                        layOvers.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        // This case sets umpireCount to 100 and selectedMatchTypeIndex to 20.
                        // Every other case sets both to 0.
                        currentStep = 1;
                        umpireCount = 100;
                        selectedMatchTypeIndex = 20;
                        break;
                    case 3:
                        tvInfoOfTheHundred.setText(AppUtils.getClickableSpanText(StartMatchActivityNew.this, getString(R.string.info_text_for_pair_cricket), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                        tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                        matchType = "Pair Cricket";
                        layOvers.setVisibility(View.VISIBLE);
                        ilOversPair.setVisibility(View.VISIBLE);
                        layPowerPlay.setVisibility(View.GONE);
                        currentStep = 1;
                        umpireCount = 0;
                        selectedMatchTypeIndex = 0;
                        // This overrides the toss label set at the top of the listener, so this
                        // case goes to setup instead of the toss.
                        btnNext.setText(R.string.btn_next_setup);
                        if (getCurrentMatch() != null && !getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText(getCurrentMatch().getOvers());
                        } else if (getCurrentMatch() != null && getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText("");
                        }
                        break;
                }
                // The options menu is rebuilt because the step and match type may have changed.
                invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        spinMatchFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                for (int i = 0; i < matchTypes.size(); i++) {
                    // The chosen format is matched to a match type by id, not by position. If no
                    // type has that id, spinMatchType keeps its current selection.
                    if (matchFormats.get(arg2).getMatchTypeId() == matchTypes.get(i).getId()) {
                        // Passing true animates the change, and it fires spinMatchType's listener,
                        // which then updates the overs layout, currentStep and matchType.
                        spinMatchType.setSelection(i, true);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // TYPE_NULL stops the soft keyboard from typing into the field, so the date and time
        // change only through the picker.
        etDateTime.setInputType(InputType.TYPE_NULL);
        final String dateTime = AppUtils.getCurrentDateTime();
        etDateTime.setText(dateTime);


        //set overs
        etOvers.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                String values = etOvers.getText().toString().trim();
                // TextUtils.isDigitsOnly rejects signs and decimal points, so parseInt below only
                // sees plain digits. A digit string too long for an int would still make parseInt
                // throw.
                if (values.length() > 0 && TextUtils.isDigitsOnly(values)) {
                    // A value of 0 leaves etOversLimit unchanged. Only empty or non-digit text
                    // clears it, in the else branch below.
                    if (Integer.parseInt(values) > 0) {
                        // overs per bowler: a fifth of the overs above 12, else a quarter
                        float overCota;
                        // The split is strict: 12 overs still divides by four (limit 3), and 13 is
                        // the first value divided by five.
                        if (Integer.parseInt(values) > 12) {
                            overCota = Float.parseFloat(values) / 5;
                        } else {
                            overCota = Float.parseFloat(values) / 4;
                        }
                        Logger2.log("over cota " + overCota);

                        // Math.round gives the nearest whole number, so 13 overs gives 13/5 = 2.6
                        // and a limit of 3, while 10 overs gives 10/4 = 2.5 and a limit of 3.
                        etOversLimit.setText(String.valueOf(Math.round(overCota)));
                    }
                } else {
                    etOversLimit.setText("");
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etOvers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String values = etOvers.getText().toString().trim();
                if (!b) {
                    if (values.length() > 0) {

                        TextInputLayout inputLayoutEmail = (TextInputLayout) findViewById(R.id.ilOvers);
                        inputLayoutEmail.setErrorEnabled(false);
                        inputLayoutEmail.setError(null);
                    }
                }
            }
        });

        etDateTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //hide keyboard
                    AppUtils.hideKeyboard(StartMatchActivityNew.this, view);

                    // The pattern must match how etDateTime text is written. If parsing returns
                    // null, the call to date.getTime() below throws.
                    Date date = AppUtils.parseDate(etDateTime.getText().toString(), "EE, MMM dd yyyy hh:mm a");
                    // The earliest date the picker allows is the current time.
                    dateTimePicker.showDateTimePicker(StartMatchActivityNew.this,
                            "EE, MMM dd yyyy", "hh:mm a", new Date().getTime(), 0,
                            date.getTime());
                }
            }
        });


        // reload match data and apply the stored ground sync time after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMatchDataAfterReceive();
                // If the preference was never stored, 0 is passed as the server time.
                long serverTime = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.PREF_FILE_NAME).getLong("sync_ground_date_time", 0);
                // selectedTeamAIndex is passed in the argument slot used here. It holds the city
                // id resolved by the ground listeners.
                saveMatchTimes(null, null, serverTime, selectedTeamAIndex);
            }
        }, 2 * 1000);


        edtCityTown.setTransitionName("search");
        edtCityTown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextState(true, edtCityTown);
            }
        });

        edtCityTown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setEditTextState(true, edtCityTown);
                }
            }
        });

        edtGround.setTransitionName("searchGround");
        edtGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A city id is looked up from the typed name only while none is set. Once it is
                // non-zero, later edits to the city text do not change it here.
                if (selectedTeamAIndex == 0 && !AppUtils.isEmptyString(edtCityTown.getText().toString())) {
                    selectedTeamAIndex = NorviRex.getInstance().getLocalStore().getCityIdByName(edtCityTown.getText().toString());
                }

                // Ground search opens only after a positive city id. Otherwise the user is asked
                // for a valid city.
                if (selectedTeamAIndex > 0) {
                    setEditTextState(false, edtGround);
                } else {

                    MarketUtilKt.showSuccessToastWithTitle(StartMatchActivityNew.this, "", getString(R.string.error_valid_city));
                }
            }
        });

        edtGround.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectedTeamAIndex == 0 && !AppUtils.isEmptyString(edtCityTown.getText().toString())) {
                        selectedTeamAIndex = NorviRex.getInstance().getLocalStore().getCityIdByName(edtCityTown.getText().toString());
                    }

                    if (selectedTeamAIndex > 0) {
                        setEditTextState(false, edtGround);
                    } else {

                        MarketUtilKt.showSuccessToastWithTitle(StartMatchActivityNew.this, "", getString(R.string.error_valid_city));
                    }
                }
            }
        });

        // The squad lists are replaced with empty ones here, so the player checks start from zero
        // players.
        teamAPlayers = new ArrayList<>();
        teamBPlayers = new ArrayList<>();
    }

    /**
     * Inserts one squad row for a player flagged as the extra player, with captain and keeper set
     * to 0. The name is read from the local database by id.
     */
    public final void saveTeamRow(int playerId, int teamId) {
        ContentValues values = new ContentValues();
        values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
        values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamId);
        values.put(PlayerSquadContract.COLUMN_PLAYER_ID, playerId);
        values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, NorviRex.getInstance().database.getPlayerNameById(playerId));
        values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, 0);
        values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, 0);
        values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, 1);
        values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, 0);
        values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
        NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
    }

    /**
     * Writes one squad row for each team A player. Captain, keeper and extra flags are set by
     * comparing ids, and the current keeper flag follows the keeper id.
     */
    public final void saveTeam1Players() {
        for (int i = 0; i < teamAPlayers.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
            values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamA.getPk_teamID());
            values.put(PlayerSquadContract.COLUMN_PLAYER_ID, teamAPlayers.get(i).getPkPlayerId());
            values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, teamAPlayers.get(i).getName());
            values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, teamAPlayers.get(i).getPkPlayerId() == captainAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, teamAPlayers.get(i).getPkPlayerId() == wicketKeeperAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, teamAPlayers.get(i).getPkPlayerId() == extraPlayerAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, teamAPlayers.get(i).getPkPlayerId() == wicketKeeperAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
            NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
        }

        // If the extra player is also in teamAPlayers, a second row with the same player id is
        // inserted for this match and team.
        if (extraPlayerAId > 0)
            saveTeamRow(extraPlayerAId, teamA.getPk_teamID());
    }

    /**
     * Same as saveTeam1Players, for team B with its own captain, keeper and extra ids.
     */
    public final void saveTeam2Players() {
        for (int i = 0; i < teamBPlayers.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
            values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamB.getPk_teamID());
            values.put(PlayerSquadContract.COLUMN_PLAYER_ID, teamBPlayers.get(i).getPkPlayerId());
            values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, teamBPlayers.get(i).getName());
            values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, teamBPlayers.get(i).getPkPlayerId() == captainBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, teamBPlayers.get(i).getPkPlayerId() == wicketKeeperBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, teamBPlayers.get(i).getPkPlayerId() == extraPlayerBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, teamBPlayers.get(i).getPkPlayerId() == wicketKeeperBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
            NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
        }

        if (extraPlayerBId > 0)
            saveTeamRow(extraPlayerBId, teamB.getPk_teamID());
    }

    /**
     * Ignores the broadcast while the activity is finishing. Otherwise it closes any open progress
     * dialog and reloads the match data.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                refreshMatchDataAfterReceive();
            }
        }
    }

    public void confirmExit() {
        // Leaves at once only when no team is chosen and nothing has changed. Otherwise the user
        // must confirm in a dialog.
        if (teamA == null && teamB == null && !hasChanges) {
            AppUtils.finishActivity(StartMatchActivityNew.this);
        } else {
            View.OnClickListener dialogBtnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the action button closes the screen. Cancel just dismisses the dialog.
                    if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                        AppUtils.finishActivity(StartMatchActivityNew.this);
                    }
                }
            };
            AppUtils.showConfirmationDialog(StartMatchActivityNew.this,
                    getString(R.string.leve_start_match_title),
                    getString(R.string.alert_msg_confirmed_leave_start_match),
                    "",
                    Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), dialogBtnClick, false);
        }
    }

    public void showAlertMessage(String title, String message) {
        pauseInning(title, message);
    }

    /**
     * Each team needs at least two players. A null list is not checked, so a null squad passes.
     */
    public final boolean hasEnoughPlayers() {
        if (teamAPlayers != null && teamAPlayers.size() == 0) {
            return false;
        }

        if (teamBPlayers != null && teamBPlayers.size() == 0) {
            return false;
        }

        // Together with the empty check above, this rejects team A sizes 0 and 1.
        if (teamAPlayers != null && teamAPlayers.size() <= 1) {
            return false;
        }

        return teamBPlayers == null || teamBPlayers.size() > 1;
    }

    /**
     * Removes the playing squad on the server, then reopens team A's player picker with the
     * current captain, keeper and extra player.
     */
    public final void removePlayingSquad(final Dialog dialog) {
        ApiCaller.call("remove_playing_squad", NorviRex.apiService.removePlayingSquad(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse responseMain) {
                // On error the dialog is closed and the message is shown, and the picker is not
                // reopened.
                if (error != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + error);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, error.getMessage());
                    return;
                }

                JsonObject jsonObject = (JsonObject) responseMain.getData();
                Logger2.log("jsonObject " + jsonObject.toString());
                // Both calls below need getCurrentMatch(), teamA and a JSON object response to be
                // non-null.
                runShowStep(getCurrentMatch().getPkMatchId());
                showPlayerPicker(dialog, 0, teamA.getPk_teamID(), captainAId, wicketKeeperAId, extraPlayerAId, teamAPlayers);
            }
        });
    }
}
