/*
 * Shows the teams of one tournament in a three-column grid and lets scorers, or users with the
 * tournament's share PIN, add, remove and open those teams. Team data reaches the grid on three
 * paths: populateTeams fills a flat list from tournament detail JSON (refreshTeams uses it after
 * changes), loadTeams pages through a team list endpoint, and loadGroupWiseTeams builds a
 * sectioned list for picking one team. The host must call setTournamentState before populateTeams,
 * because isScorer, isSharePinEnabled and tournamentType decide the add-teams tile and the add and
 * delete rights. Screens opened for a result come back through onActivityResult with request code
 * 13 (add teams) or 12 (playing squad), and the static excludedTeamId and selectedTeam are shared
 * by every instance and reset in onCreateView.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt;
import com.norvirex.norvirex.matches.TeamProfileActivity;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.AddTeamsToTournamentRequestKt;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamAdapter;
import com.norvirex.norvirex.matches.TeamSectionAdapter;
import com.norvirex.norvirex.matches.TeamSelectionActivity;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamsSection;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.util.AppConstants;
import app.util.AppUtils;
import app.core.main.Analytics;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.VerifyPinDialog;
import app.insights.compare.AlertDialogFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import com.norvirex.norvirex.matches.PlayingSquadActivityNew;
import com.norvirex.norvirex.insights.TeamInsighsActivity;

/**
 * Also acts as the grid adapter's load-more listener and as the target of VerifyPinDialog, whose
 * successful PIN check continues into addTeams through onPinVerified.
 */
public class TournamentTeamFragment extends Fragment implements
        BaseQuickAdapter.RequestLoadMoreListener, VerifyPinDialog.PinVerifyListener {
    /**
     * Team id taken from the host intent's "teamId" extra; loadTeams and parseTeamSections leave a
     * team with this id out of their lists. Static, so onCreateView sets it back to 0 before
     * reading the extra.
     */
    public static int excludedTeamId = 0;
    /**
     * Team picked in the sectioned list; btnDone sends it to the playing squad screen and
     * onActivityResult returns it to the host for request 12. Static, so it outlives the fragment
     * until onCreateView clears it.
     */
    public static Team selectedTeam;
    /**
     * Flat grid adapter, created on the first populateTeams or loadTeams result and reused after
     * that; it stays null while only the sectioned list has been loaded.
     */
    public TeamAdapter teamAdapter;
    /**
     * Sectioned adapter built by loadGroupWiseTeams; btnDone checks it only when teamAdapter is
     * null.
     */
    public TeamSectionAdapter teamSectionAdapter;
    /**
     * Data behind teamAdapter; when populateTeams adds the add-teams tile it sits at index 0, so
     * item positions and team positions differ by one.
     */
    public ArrayList<Team> teamList;
    /**
     * Mix of header rows and team rows in display order; getTeamIds reads only the team rows.
     */
    public ArrayList<TeamsSection> sectionList;
    /**
     * Set through setTournamentState; a value of 3 turns off the add-teams tile, the add and
     * delete rights, the scorer empty state and the add-teams hint.
     */
    public int tournamentType;
    /**
     * Paging gate: loadTeams sets it false while a request runs and true again when the result or
     * error arrives; onLoadMoreRequested asks for a new page only while it is true.
     */
    public boolean canLoadMore;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    /**
     * Last paged response from loadTeams; its page info gives the next page number and datetime
     * for onLoadMoreRequested.
     */
    public BaseResponse lastResponse;
    @BindView(R.id.rvTournamentTeams)
    public RecyclerView recyclerView;
    /**
     * Stays 0 until onCreateView reads it from the intent or populateTeams overwrites it;
     * canAddTeams and canDeleteTeams stay false while it is 0.
     */
    public int tournamentId = 0;
    /**
     * One field shared by addTeamsToTournament, removeTeamFromTournament and refreshTeams, so a
     * newer call overwrites the dialog reference held for an older one.
     */
    public Dialog progressDialog;
    /**
     * Boxed Booleans that are unboxed in every condition; setTournamentState and the share-PIN
     * switch write them.
     */
    public Boolean isScorer = false;
    public Boolean isSharePinEnabled = false;
    private boolean isRevertingSharePin = false;

    /**
     * This and the other bound views exist only after ButterKnife.bind in onCreateView, so the
     * methods that use them must run after the view is created.
     */
    @BindView(R.id.viewEmpty)
    public View viewEmpty;

    @BindView(R.id.lnrMessageView)
    public LinearLayout lnrMessageView;

    @BindView(R.id.lnrBottomNudge)
    public LinearLayout lnrBottomNudge;

    @BindView(R.id.ivImage)
    public ImageView ivImage;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.tvDetail)
    public TextView tvDetail;

    @BindView(R.id.btnAction)
    public Button btnAction;

    @BindView(R.id.btnDone)
    public Button btnDone;


    @BindView(R.id.switchSharePin)
    public SwitchCompat switchSharePin;

    @BindView(R.id.tvSwitchStatus)
    public TextView tvSwitchStatus;

    @BindView(R.id.btnSharePin)
    public Button btnSharePin;

    @BindView(R.id.tvSharePinNote)
    public TextView tvSharePinNote;

    @BindView(R.id.viewSharePin)
    public View viewSharePin;

    @BindView(R.id.tvSharePinMsg)
    public TextView tvSharePinMsg;

    @BindView(R.id.tvSharePin)
    public TextView tvSharePin;

    /**
     * Kept so that showAddTeamsGuide can close an open guide before showing a new one, and the
     * click listener can close the current one.
     */
    public ShowcaseView guideShowcase;

    /**
     * True while a loadTeams request is running; with canLoadMore it stops a second page request
     * from starting.
     */
    public boolean isLoadingMore = false;

    public TournamentTeamFragment() {
    }

    /**
     * Opens the PIN dialog for this tournament; setTargetFragment lets the dialog report back to
     * this fragment, and a correct PIN leads to onPinVerified and then addTeams.
     */
    public void showAddTeamOptions() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        VerifyPinDialog alertDialog = VerifyPinDialog.factory.newInstance();
        alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle bundle = new Bundle();
        bundle.putInt("tournament_id", tournamentId);
        alertDialog.setArguments(bundle);
        alertDialog.setCancelable(true);
        alertDialog.setTargetFragment(this, 0);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Sends the given team_id/name pairs to the server as one request; when it succeeds,
     * refreshTeams fetches the tournament detail again so the grid shows the added teams.
     */
    public final void addTeamsToTournament(JsonArray jsonArray) {
        Logger2.log("teams IDS " + jsonArray);

        AddTeamsToTournamentRequestKt request = new AddTeamsToTournamentRequestKt(jsonArray, String.valueOf(tournamentId));
        progressDialog = AppUtils.showProgress(getActivity(), true);

        ApiClient2.call("add_tournament_team", NorviRex.apiService.addTeamsToTournament(AppUtils.getDeviceId(getActivity()), NorviRex.getApp().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {

                // The progress dialog is hidden before the error check, so it closes on both
                // paths.
                AppUtils.hideProgress(progressDialog);
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(getActivity(), err.getMessage());
                    AppUtils.hideProgress(progressDialog);
                    return;
                }
                // The response data is cast and logged after the refresh has started; nothing else
                // here uses it.
                refreshTeams();
                JsonArray tournamentJson = (JsonArray) baseResponse.getData();
                Logger2.log("add_tournament_team JSON " + tournamentJson);
            }
        });
    }


    /**
     * Attaches the handlers of the done button, the share-PIN switch and the share-PIN button; it
     * must run after ButterKnife binding because all three views are bound fields.
     */
    public final void setupListeners() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teamAdapter takes priority over teamSectionAdapter; only when the flat adapter
                // is null is the selection read from the sectioned adapter.
                if (teamAdapter != null) {
                    selectedTeam = teamAdapter.getSelectedTeam();
                } else if (teamSectionAdapter != null) {
                    selectedTeam = teamSectionAdapter.getSelectedTeam();
                }

                // Both branches open the playing squad screen with request code 12; when no team
                // is selected nothing happens, whatever excludedTeamId holds.
                if (excludedTeamId != 0 && selectedTeam != null) {
                    {
                        Intent intent = new Intent(getActivity(), PlayingSquadActivityNew.class);
                        intent.putExtra("selected_team_name", selectedTeam);
                        startActivityForResult(intent, 12);
                        AppUtils.applyTransition(getActivity(), true);
                    }
                } else {
                    if (selectedTeam == null)
                        return;
                    Intent intent = new Intent(getActivity(), PlayingSquadActivityNew.class);
                    intent.putExtra("selected_team_name", selectedTeam);
                    startActivityForResult(intent, 12);
                    AppUtils.applyTransition(getActivity(), true);


                }
            }
        });

        // Any change of checked state, whether from the user or from code, updates the labels; the
        // new state goes to the server through updateSharePinStatus unless it restores a refused state.
        switchSharePin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updated first so that updateSharePinStatus can pass this value to the host
                // activity when the server call succeeds.
                isSharePinEnabled = isChecked;

                if (isChecked) {
                    tvSwitchStatus.setText(getString(R.string.enabled));
                    tvSwitchStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.win_team));

                    AppUtils.showView(lnrMessageView);
                    AppUtils.hideView(tvSharePinNote);
                } else {
                    tvSwitchStatus.setText(getString(R.string.disabled));
                    tvSwitchStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_light_text));
                    AppUtils.hideView(lnrMessageView);
                    AppUtils.showView(tvSharePinNote);
                }

                if (!isRevertingSharePin) {
                    updateSharePinStatus();
                }
            }
        });

        btnSharePin.setText(AppUtils.getLocalizedString(getActivity(), R.string.share_pin));
        btnSharePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSharePin();
            }
        });
    }

    /**
     * Turns the picked teams into team_id/name objects and sends them all in one
     * addTeamsToTournament call; an empty list still sends a request with an empty array.
     */
    public final void addSelectedTeams(ArrayList<Team> selectedTeams) {
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < selectedTeams.size(); i++) {
            JsonObject object = new JsonObject();
            object.addProperty("team_id", selectedTeams.get(i).getPk_teamID());
            object.addProperty("name", selectedTeams.get(i).getName());
            jsonArray.add(object);
        }

        addTeamsToTournament(jsonArray);
    }

    @OnClick(R.id.btnAction)
    public void addTeams() {
        if (getActivity() == null)
            return;

        Intent intent = new Intent(getActivity(), AddTeamInTournamentOptionsActivityKt.class);
        intent.putExtra("tournament_id", tournamentId);
        intent.putExtra("extra_is_toernament_scorer", isScorer);
        intent.putExtra("is_set_pin", isSharePinEnabled);
        intent.putExtra("is_tournament_match", true);

        // City, tournament name and association id are only added when the host is
        // TournamentMatchesActivity and its tournamentJson is loaded; otherwise the add screen
        // gets just the tournament and role extras.
        if (getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).tournamentJson != null) {
            intent.putExtra("city_id", ((TournamentMatchesActivity) getActivity()).tournamentJson.optInt("city_id"));
            intent.putExtra("extra_tournament_name", ((TournamentMatchesActivity) getActivity()).title);
            intent.putExtra("association_id", ((TournamentMatchesActivity) getActivity()).associationId);
        }
        startActivityForResult(intent, 13);
    }

    /**
     * Show team details or profile as per team player contains
     *
     * @param c  Team object
     */
    public final void showTeamProfileOrDetail(final Team c) {
        // The server check decides which screen opens: on an error response the detail screen
        // opens with the tournament id, on success the profile screen opens for a result with
        // request code 14.
        final Dialog dialog = AppUtils.showProgress(getActivity(), true);

        //on error show the team detail screen, else show the team profile screen
        ApiClient2.call("delete_match", NorviRex.apiService.checkPlayerInTeam(AppUtils.getDeviceId(getActivity()),
                NorviRex.getApp().getAccessToken2(), String.valueOf(c.getPk_teamID())), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                // Returns before the progress dialog is hidden when the fragment is no longer
                // attached, since the screens below need a live activity.
                if (!isAdded()) {
                    return;
                }

                AppUtils.hideProgress(dialog);
                if (err != null) {
                    //SHOW TEAM DETAILS
                    Logger2.log("err " + err);
                    Intent in = new Intent(getActivity(), TeamDetailProfileActivity.class);
                    in.putExtra("teamId", "" + c.getPk_teamID());
                    in.putExtra("tournamentId", tournamentId);
                    startActivity(in);
                } else {

                    // The profile screen opens inside the try, so if the response data cannot be
                    // parsed as a JSON object the exception is caught and no screen opens.
                    try {
                        Logger2.log("checkPlayerInTeam " + new JSONObject(baseResponse.getData().toString()));

                        //SHOW TEAM PROFILE
                        Intent in = new Intent(getActivity(), TeamProfileActivity.class);
                        in.putExtra("team_name", (Parcelable) c);
                        in.putExtra("is_tournament_match", false);
                        startActivityForResult(in, 14);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Confirm to remove team
     *
     * @param team team
     * @param position adapter item position
     */
    public void confirmRemoveTeam(final Team team, final int position) {

        // Only the dialog's btnAction starts the removal; the cancel button leaves the list
        // untouched.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    //remove team from tournament
                    removeTeamFromTournament(team.getPk_teamID(), position);
                }
            }
        };

        AppUtils.showAlertDialog(getActivity(), getString(R.string.remove),
                getString(R.string.alert_msg_confirmed_delete_team),
                "",
                true,
                1,
                getString(R.string.btn_remove),
                getString(R.string.btn_cancel),
                onClickListener, false);

    }

    /**
     * Remove team from tournament
     *
     * @param teamId   teamId
     * @param position adapter item position
     */
    public void removeTeamFromTournament(int teamId, final int position) {
        // The team leaves the local list only after the server confirms the delete; on an error
        // the toast shows the message and the list stays as it was.
        Call<JsonObject> deleteTeamCall = NorviRex.apiService.deleteTeamFromTournament(AppUtils.getDeviceId(getActivity()),
                NorviRex.getApp().getAccessToken2(), tournamentId, teamId);

        progressDialog = AppUtils.showProgress(getActivity(), true);
        ApiClient2.call("deleteTeamFromTournament", deleteTeamCall, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(getActivity(), err.getMessage());
                    AppUtils.hideProgress(progressDialog);
                    return;
                }

                // The adapter position is used as the index into teamList, which holds because
                // teamAdapter is built on teamList.
                if (teamAdapter != null && teamList != null) {
                    teamList.remove(position);
                    teamAdapter.notifyDataSetChanged();
                }

                // After the removal, one entry left, such as the add-teams tile placed by
                // populateTeams, means no real team remains, so the list is cleared and the empty
                // state is shown.
                if (teamList.size() == 1) {
                    teamList.clear();
                    teamAdapter.notifyDataSetChanged();
                    showEmptyStateView(true);
                }

                AppUtils.hideProgress(progressDialog);
            }
        });
    }

    /**
     * Show add team hint
     */
    public final void showAddTeamsHint() {
        // The flag is kept per tournament, so the hint shows at most once for each tournament id,
        // for example under the key keyAddTeams42 for tournament 42.
        if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getBoolean("keyAddTeams" + tournamentId, false)) {
            return;
        }

        // The flag is written as soon as the delayed guide is scheduled, not after it appears, so
        // it counts as shown even if showAddTeamsGuide returns early.
        if (btnAction != null && btnAction.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAddTeamsGuide(btnAction);
                }
            }, 1000);
            SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putBoolean("keyAddTeams" + tournamentId, true);
        }
    }

    /**
     * Show/Hide empty view
     *
     * @param flag true to show the empty view
     */
    public final void showEmptyStateView(boolean flag) {
        // The cast requires viewEmpty to sit inside a RelativeLayout; the parameters are read here
        // but only changed when the empty view is shown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                viewEmpty.getLayoutParams();

        if (!flag) {
            viewEmpty.setVisibility(View.GONE);
            lnrBottomNudge.setVisibility(View.GONE);
        } else {
            // The empty view is placed 70dp below the top; AppUtils.dpToPx turns this into pixels
            // for the current screen density.
            params.setMargins(0, AppUtils.dpToPx(getActivity(), 70),
                    0, 0);
            viewEmpty.setLayoutParams(params);
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.GONE);

            // Scorers of a tournament whose type is not 3 get the add-teams empty state with an
            // action button; everyone else gets a plain image and message with the button hidden.
            if (isScorer && tournamentType != 3) {
                viewEmpty.setLayoutParams(params);
                AppUtils.loadImage(getActivity(),
                        "https://media.norvirex.in/android_resources/add_team_blank_state.png",
                        ivImage, true, true,
                        -1, false,
                        null, "", "");
                tvTitle.setText(AppUtils.getLocalizedString(getActivity(), R.string.add_team_in_tournament_error));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(AppUtils.getLocalizedString(getActivity(), R.string.add_teams));
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                        // This click handler casts the host to TournamentMatchesActivity to read
                        // the tournament's team video id.
                        intent.putExtra("extra_video_id", ((TournamentMatchesActivity) getActivity()).tournament.getTeamVideoId());
                        startActivity(intent);
                    }
                });
                lnrBottomNudge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PremiumFeatureActivity.class);
                        intent.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE");
                        startActivity(intent);
                        AppUtils.applyTransition(getActivity(), true);
                    }
                });
            } else {
                ivImage.setImageResource(R.drawable.teams_blank_state);

                // The title depends on the host: TeamSelectionActivity gets the scorer text and
                // other hosts get the general text.
                if (getActivity() instanceof TeamSelectionActivity) {
                    tvTitle.setText(AppUtils.getLocalizedString(getActivity(), R.string.teams_blank_stat_scorer));
                } else {
                    tvTitle.setText(R.string.teams_blank_stat);
                }


                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the switch state as is_enable 1 or 0; when the call succeeds it copies
     * isSharePinEnabled into TournamentMatchesActivity so that the host agrees with the switch.
     */
    public final void updateSharePinStatus() {
        JsonObject data = new JsonObject();
        data.addProperty("tournament_id", tournamentId);
        final boolean isEnableRequested = switchSharePin.isChecked();
        data.addProperty("is_enable", isEnableRequested ? 1 : 0);
        ApiClient2.call("enable-tournament-share-pin", NorviRex.apiService.enableTournamentSharePin(AppUtils.getDeviceId(getActivity()),
                NorviRex.getApp().getAccessToken2(), data), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {

                // Results that arrive after the fragment is detached are dropped; onStop also
                // cancels this call by its tag.
                if (!isAdded()) {
                    return;
                }

                if (err != null) {
                    Logger2.log("err " + err);
                    isRevertingSharePin = true;
                    switchSharePin.setChecked(!isEnableRequested);
                    isRevertingSharePin = false;
                    return;
                }

                try {
                    baseResponse.getJsonObject();

                    if (getActivity() instanceof TournamentMatchesActivity) {
                        ((TournamentMatchesActivity) getActivity()).isSharePinEnabled = isSharePinEnabled;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts a space before every character, so "2435" becomes " 2 4 3 5" with a leading space, and
     * null or an empty pin gives an empty string.
     */
    public final String formatPinWithSpaces(String message) {
        //format pin 2 4 3 5
        StringBuilder spaceMessage = new StringBuilder();
        if (message != null) {
            for (int i = 0; i < message.length(); i++) {

                char c = message.charAt(i);
                spaceMessage.append(" ").append(c);

            }
        }

        return spaceMessage.toString();
    }

    /**
     * Collects ids in the order they appear in sectionList and skips header rows; it gives an
     * empty list when sectionList is null or empty.
     */
    public ArrayList<Integer> getTeamIds() {
        ArrayList<Integer> teamIds = new ArrayList<>();

        if (sectionList != null && sectionList.size() > 0) {
            for (int i = 0; i < sectionList.size(); i++) {
                if (!sectionList.get(i).isHeader)
                    teamIds.add(sectionList.get(i).t.getPk_teamID());
            }
        }

        return teamIds;
    }

    /**
     * Refresh tournament teams
     */
    public void refreshTeams() {
        // onResume refreshes only while this flag is true, so clearing it here stops the next
        // resume from fetching again unless the flag is set once more.
        SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putBoolean("isSelectTeam", false);
        Call<JsonObject> detailsCall = NorviRex.apiService.getTournamentDetail(AppUtils.getDeviceId(getActivity()),
                NorviRex.getApp().getAccessToken2(),
                tournamentId);

        // The progress dialog is hidden on both the error path and the success path below,
        // including when the response data is null.
        progressDialog = AppUtils.showProgress(getActivity(), false);
        ApiClient2.call("get_tournament_detail", detailsCall, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(getActivity(), err.getMessage());
                    AppUtils.hideProgress(progressDialog);
                    return;
                }

                JsonObject tournamentJson = (JsonObject) baseResponse.getData();
                Logger2.log("getTournamentDetail " + tournamentJson);
                if (tournamentJson != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(tournamentJson.toString());
                        JSONArray teamsArray = jsonObject.optJSONArray("teams");

                        // populateTeams uses views and string resources, so it only runs while the
                        // fragment is attached.
                        if (isAdded())
                            populateTeams(teamsArray, tournamentId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AppUtils.hideProgress(progressDialog);
            }
        });

    }


    /**
     * Callback method for pin success
     * @param response verified pin response
     */
    @Override
    public void onPinVerified(JSONObject response) {
        // The PIN was accepted, so this continues into the same add-teams screen that scorers
        // reach directly.
        addTeams();
    }

    /**
     * Asks for the tournament's share PIN with the language argument set to "en"; the dialog
     * itself switches between the English and Hindi texts of the response.
     */
    public void fetchSharePin() {
        ApiClient2.call("getTournamentSharePin", NorviRex.apiService.getTournamentSharePin(AppUtils.getDeviceId(getActivity()), NorviRex.getApp().getAccessToken2(), tournamentId, "en"), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {

                if (!isAdded()) {
                    return;
                }

                if (err != null) {
                    Logger2.log(" checkGroundLatLong err " + err);
                    MarketUtilKt.showSuccessToast(getActivity(), err.getMessage());
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                        showSharePinDialog(jsonObject);
                        Logger2.log("checkGroundLatLong " + jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Makes one TeamsSection row for each entry of the object's "teams" array, skipping
     * excludedTeamId; getJSONArray throws when "teams" is missing, and that exception reaches the
     * caller. For example, with excludedTeamId 5 and teams 5 and 7, only team 7 is returned.
     */
    public final ArrayList<TeamsSection> parseTeamSections(JSONObject jsonObject) throws JSONException {
        ArrayList<TeamsSection> teamSections = new ArrayList<>();

        JSONArray teamsArray = jsonObject.getJSONArray("teams");
        for (int j = 0; j < teamsArray.length(); j++) {
            JSONObject teamObject = teamsArray.getJSONObject(j);

            Team team = new Team();
            // optInt gives 0 when team_id is missing, and optString gives an empty string for a
            // missing name or logo.
            team.setPk_teamID(teamObject.optInt("team_id"));
            team.setName(teamObject.optString("team_name"));
            team.setTeamLogoUrl(teamObject.optString("logo"));

            if (excludedTeamId != team.getPk_teamID()) {
                teamSections.add(new TeamsSection(team));
            }
        }

        return teamSections;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so cancelling the add or squad screens
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 13) {
                // The order of checks matters: both result shapes use the "Selected Team" key,
                // holding one Parcelable team after a search and a Serializable list otherwise, so
                // from_search must be checked first.
                if (data.hasExtra("from_search")) {
                    Bundle bundleSearchResult = data.getExtras();
                    Team selectedTeam = bundleSearchResult.getParcelable("Selected Team");

                    JsonArray jsonArray = new JsonArray();
                    JsonObject object = new JsonObject();
                    object.addProperty("team_id", selectedTeam.getPk_teamID());
                    object.addProperty("name", selectedTeam.getName());
                    jsonArray.add(object);
                    addTeamsToTournament(jsonArray);
                } else if (data.hasExtra("Selected Team")) {
                    Bundle bundle = data.getExtras();
                    addSelectedTeams((ArrayList<Team>) bundle.getSerializable("Selected Team"));
                } else {
                    // With neither extra, the add screen may still have changed the tournament's
                    // teams, so the list is fetched again.
                    refreshTeams();
                }

                //scroll to the last team
                recyclerView.post(new Runnable() {
                    // Runs after the current layout pass, so it sees the adapter's item count at
                    // that time; with eight items it passes position 7. It does nothing while
                    // teamAdapter is null.
                    public void run() {
                        if (teamAdapter != null) {
                            recyclerView.smoothScrollToPosition(teamAdapter.getItemCount() - 1);
                        }
                    }
                });

            } else if (requestCode == 12) {
                // The selected team goes back to the host with from_search false, so a receiver
                // that checks from_search first reads it as a single team, and the host closes.
                data.putExtra("Selected Team", selectedTeam);
                data.putExtra("from_search", false);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * Binds the views, sets up a three-column staggered grid and reads teamId and tournament_id
     * from the host's intent; the team data itself is loaded later, when the host calls
     * populateTeams, loadTeams or loadGroupWiseTeams.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_teams, container, false);
        ButterKnife.bind(this, view);

        WrapContentStaggeredGridLayoutManager lLayoutStaggeredGrid = new
                WrapContentStaggeredGridLayoutManager(3,
                LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(lLayoutStaggeredGrid);
        recyclerView.setNestedScrollingEnabled(false);

        tvSharePin.setText(AppUtils.getLocalizedString(getActivity(), R.string.share_pin));
        tvSharePinNote.setText(AppUtils.getLocalizedString(getActivity(), R.string.share_pin_note));
        tvSharePinMsg.setText(AppUtils.getLocalizedString(getActivity(), R.string.share_pin_msg));

        // The first call fills the empty view's image, title and button for the current role; the
        // later call with false hides it again while the progress bar shows.
        showEmptyStateView(true);
        // TeamSelectionActivity gets no handler here because loadGroupWiseTeams adds its own
        // selection handler to the sectioned list.
        if (!(getActivity() instanceof TeamSelectionActivity)) {
            recyclerView
                    .addOnItemTouchListener(new OnItemClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            super.onItemChildClick(adapter, view, position);
                            if (view.getId() == R.id.btnDelete) {
                                // Delete taps take the team from the adapter's data at the tapped
                                // position and pass both to the removal confirmation.
                                confirmRemoveTeam((Team) adapter.getData().get(position), position);
                            }
                        }

                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                            // Branches are checked in order: scorers first (position 0 is the
                            // add-teams tile), then share-PIN users tapping the tile, then the
                            // insights host, and otherwise the normal profile or detail screen.
                            if ((getActivity() instanceof TournamentMatchesActivity) && isScorer && tournamentType != 3) {
                                if (position == 0) {
                                    addTeams();
                                } else {
                                    Intent in = new Intent(getActivity(), TeamProfileActivity.class);
                                    // Profiles opened from this scorer branch carry
                                    // is_tournament_match true, unlike the false used by
                                    // showTeamProfileOrDetail.
                                    in.putExtra("team_name", (Parcelable) teamAdapter.getData().get(position));
                                    in.putExtra("is_tournament_match", true);
                                    startActivityForResult(in, 14);
                                }
                            } else if (getActivity() instanceof TournamentMatchesActivity && position == 0 && isSharePinEnabled && tournamentType != 3
                                    && !NorviRex.getApp().isLoggedOut()) {
                                // Users who are not scorers must enter the share PIN before adding
                                // teams; a correct PIN leads to addTeams through onPinVerified.
                                showAddTeamOptions();

                            } else if ((getActivity() instanceof TournamentInsightsActivityKt)) {
                                openTeamInsightsOrGoPro(teamList.get(position).getPk_teamID());

                            } else {
                                showTeamProfileOrDetail((Team) teamList.get(position));

                            }
                        }
                    });
        }

        showEmptyStateView(false);
        progressBar.setVisibility(View.VISIBLE);
        // The statics are reset here because another instance may have changed them; the intent
        // extras below then set them for this screen.
        excludedTeamId = 0;
        tournamentId = 0;
        selectedTeam = null;

        if (getActivity().getIntent().hasExtra("teamId"))
            excludedTeamId = getActivity().getIntent().getExtras().getInt("teamId");

        if (getActivity().getIntent().hasExtra("tournament_id"))
            tournamentId = getActivity().getIntent().getExtras().getInt("tournament_id");

        setupListeners();

        return view;
    }

    @Override
    public void onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested");
        if (!isLoadingMore && canLoadMore && lastResponse != null
                && lastResponse.hasPage() &&
                lastResponse.getPage().hasNextPage()) {
            loadTeams(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // canLoadMore is checked again inside the delayed task, so the footer is not
                    // closed while a load that started during the delay is still running.
                    if (canLoadMore) {
                        teamAdapter.loadMoreEnd(true);
                    }

                }
            }, 1500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared by refreshTeams, so a resume only triggers one reload for each time
        // the flag is set.
        if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getBoolean("isSelectTeam", false)) {
            refreshTeams();
        }
    }

    @Override
    public void onStop() {
        // Cancels the calls with these tags, which loadGroupWiseTeams, updateSharePinStatus and
        // fetchSharePin use, before the fragment stops.
        ApiClient2.cancelCall("getTournamentTeamsGroupWise");
        ApiClient2.cancelCall("enable-tournament-share-pin");
        ApiClient2.cancelCall("getTournamentSharePin");
        super.onStop();
    }

    /**
     * Fetches one page of 12 teams; refresh true replaces the adapter data, false appends to it,
     * and the first result creates the adapter and attaches this fragment as its load-more
     * listener.
     */
    public final void loadTeams(Long nextPage, Long datetime, final boolean refresh) {
        // canLoadMore is false only before the first page and while a load is running, so the full
        // progress bar appears for the first load and not for later pages.
        if (!canLoadMore)
            progressBar.setVisibility(View.VISIBLE);

        canLoadMore = false;
        isLoadingMore = true;
        ApiClient2.call("my_team", NorviRex.apiService.getTournamentTeams(
                AppUtils.getDeviceId(getActivity()), NorviRex.getApp().getAccessToken2(),
                tournamentId, nextPage, datetime, 12), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                if (err != null) {
                    // On an error the gates open again so a later scroll can retry, and the empty
                    // state is shown.
                    canLoadMore = true;
                    isLoadingMore = false;
                    showEmptyStateView(true);
                    return;
                }

                lastResponse = baseResponse;
                Logger2.log("JSON " + baseResponse);
                try {

                    JSONArray teamArray = baseResponse.getJsonArray();
                    ArrayList<Team> tempList = new ArrayList<>();
                    if (teamArray != null && teamArray.length() > 0) {
                        for (int i = 0; i < teamArray.length(); i++) {
                            try {
                                JSONObject jsonData = teamArray.getJSONObject(i);
                                Team team = new Team(jsonData);

                                // Teams whose id equals excludedTeamId are left out of every page.
                                if (excludedTeamId != team.getPk_teamID())
                                    tempList.add(team);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    if (teamAdapter == null) {
                        teamList = new ArrayList<>();
                        // Clearing the newly made list does nothing; the list is then filled with
                        // this page's teams.
                        teamList.clear();
                        teamList.addAll(tempList);

                        teamAdapter = new TeamAdapter(R.layout.raw_team_data_grid_activity, teamList, getActivity(), false);
                        teamAdapter.setEnableLoadMore(true);
                        recyclerView.setAdapter(teamAdapter);
                        recyclerView.setNestedScrollingEnabled(true);
                        teamAdapter.setOnLoadMoreListener(TournamentTeamFragment.this, recyclerView);

                        // A response without page info means there is only one page, so load-more
                        // ends at once.
                        if (lastResponse != null && !lastResponse.hasPage()) {
                            teamAdapter.loadMoreEnd(true);
                        }

                    } else {
                        if (refresh) {
                            teamAdapter.getData().clear();
                            teamList.clear();
                            teamList.addAll(tempList);
                            // On refresh the adapter gets teamList back as its data, so teamList
                            // and the adapter share one list.
                            teamAdapter.setNewData(teamList);
                            teamAdapter.setEnableLoadMore(true);
                        } else {
                            teamAdapter.addData(tempList);
                            teamAdapter.loadMoreComplete();
                        }

                        // A next page number of 0 marks the last page, so the footer is closed
                        // instead of asking again.
                        if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                            teamAdapter.loadMoreEnd(true);
                        }
                    }


                    canLoadMore = true;
                    isLoadingMore = false;
                    if (isAdded()) {
                        // The empty state follows teamList's size; pages appended through addData
                        // grow it too, since it is the adapter's list.
                        if (teamList.size() == 0) {
                            showEmptyStateView(true);
                        } else {
                            showEmptyStateView(false);
                        }
                    }
                } catch (Exception e) {
                    canLoadMore = true;
                    isLoadingMore = false;
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * A logged-out user only sees a warning; a pro user on a valid device opens team insights, a
     * pro user on an invalid device gets an alert dialog, and everyone else goes to the Go Pro
     * screen, with the source tags and team id passed along.
     */
    public final void openTeamInsightsOrGoPro(int teamId) {
        if (NorviRex.getApp().isLoggedOut()) {
            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));

        } else {
            User user = NorviRex.getApp().getCurrentUser();

            if (user.getIsPro() == 1) {

                if (user.getIsValidDevice() == 1) {
                    Intent intent = new Intent(getActivity(), TeamInsighsActivity.class);
                    intent.putExtra("teamId", String.valueOf(teamId));
                    startActivity(intent);
                } else {

                    FragmentManager fm = getChildFragmentManager();
                    AlertDialogFragment alertDialog = AlertDialogFragment.companion.newInstance();
                    alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    alertDialog.setCancelable(true);
                    alertDialog.show(fm, "fragment_alert");
                }
            } else {
                Intent intent = new Intent(getActivity(), GoProActivityKt.class);
                intent.putExtra("pro_from_tag", "TOURNAMENT_PRO");
                intent.putExtra("isProFromType", "team");
                intent.putExtra("isProFromTypeId", teamId);
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);
            }
        }
    }

    /**
     * Rebuilds teamList from the given JSON and either gives it to the existing adapter or makes a
     * new one; teams that fail to parse are skipped one by one, and null input gives an empty
     * list.
     */
    public void populateTeams(JSONArray teamArray, int tournamentId) {
        this.tournamentId = tournamentId;
        showEmptyStateView(false);
        progressBar.setVisibility(View.GONE);
        teamList = new ArrayList<>();

        if (teamArray != null) {
            for (int i = 0; i < teamArray.length(); i++) {
                try {
                    JSONObject jsonData = teamArray.getJSONObject(i);
                    Team team = new Team(jsonData);
                    teamList.add(team);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The add-teams tile, with id -1, goes first when the user is logged in, the type is not
        // 3, and either a scorer already has teams or a non-scorer has share-PIN enabled. For
        // example, a scorer with 3 teams gets 4 items, with the tile at position 0; a scorer with
        // no teams gets no tile, so the list is empty and the empty state's add button is shown
        // instead.
        if (!NorviRex.getApp().isLoggedOut() && ((teamList.size() > 0 && isScorer)
                || (!isScorer && isSharePinEnabled)) && tournamentType != 3) {
            com.norvirex.norvirex.model.Team teamForFirst = new com.norvirex.norvirex.model.Team();
            teamForFirst.setPk_teamID(-1);
            teamForFirst.setName(getString(R.string.add_teams).toUpperCase());
            teamForFirst.setTeamLogoUrl("");
            teamList.add(0, teamForFirst);
        }

        Logger2.logWithTag("TournamentTeamFragment", "= " + teamList.size());
        if (teamList.size() > 0) {
            if (isScorer && (getActivity() instanceof TournamentMatchesActivity)) {
            }
            showEmptyStateView(false);
            if (teamAdapter == null) {
                teamAdapter = new TeamAdapter(R.layout.raw_team_data_grid_activity, teamList, getActivity(), true);
                recyclerView.setAdapter(teamAdapter);
            } else {
                teamAdapter.setNewData(teamList);
                teamAdapter.notifyDataSetChanged();
            }

            // Both rights need a known tournament id and a type other than 3; adding also allows
            // share-PIN users, while deleting needs the scorer role.
            teamAdapter.canAddTeams = ((isScorer || isSharePinEnabled) && tournamentId != 0 && tournamentType != 3);
            teamAdapter.canDeleteTeams = (isScorer && tournamentId != 0 && tournamentType != 3);
        } else {
            showEmptyStateView(true);
        }

        teamList.size();
    }

    /**
     * Must run before populateTeams and showEmptyStateView, since both read these three values to
     * decide the tile, the rights and the empty state.
     */
    public void setTournamentState(boolean isScorer, boolean isSharePinEnabled, int tournamentType) {
        this.isScorer = isScorer;
        this.isSharePinEnabled = isSharePinEnabled;
        this.tournamentType = tournamentType;
    }

    /**
     * Loads the teams for single selection, grouped under group names when the response has
     * "group_wise_teams" and as a flat list from "teams" otherwise; tapping a team marks it as
     * selected and shows btnDone.
     */
    public void loadGroupWiseTeams(int tournamentId) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }


        ApiClient2.call("getTournamentTeamsGroupWise",
                NorviRex.apiService.getTournamentTeamsGroupWise(AppUtils.getDeviceId(getActivity()), NorviRex.getApp().getAccessToken2(), tournamentId), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // The list is made visible before the error check and hidden again on an error,
                // where the empty state takes its place.
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if (err != null) {
                    Logger2.log("getTournamentTeamsGroupWise err " + err);
                    showEmptyStateView(true);
                    recyclerView.setVisibility(View.GONE);
                } else {

                    Logger2.log("getTournamentTeamsGroupWise " + baseResponse);
                    sectionList = new ArrayList<>();
                    try {
                        showEmptyStateView(false);
                        JSONObject jsonObject = baseResponse.getJsonObject();

                        if (jsonObject.optJSONArray("group_wise_teams") != null && jsonObject.optJSONArray("group_wise_teams").length() > 0) {
                            JSONArray jsArrayTeams = jsonObject.optJSONArray("group_wise_teams");

                            if (jsArrayTeams != null) {
                                for (int i = 0; i < jsArrayTeams.length(); i++) {

                                    ArrayList<TeamsSection> parseTeamsSections = parseTeamSections(jsArrayTeams.getJSONObject(i));

                                    // A group header is only added when the group still has teams
                                    // after the excluded team is removed, so no header appears
                                    // without teams under it.
                                    if (parseTeamsSections.size() > 0) {
                                        sectionList.add(new TeamsSection(true, jsArrayTeams.getJSONObject(i).optString("group_name")));
                                        sectionList.addAll(parseTeamsSections);
                                    }
                                }
                            }

                        } else if (jsonObject.optJSONArray("teams") != null && jsonObject.optJSONArray("teams").length() > 0) {

                            sectionList.addAll(parseTeamSections(jsonObject));
                        }

                        if (sectionList.size() > 0) {
                            // A new sectioned adapter and a new touch handler are created on each
                            // successful call.
                            teamSectionAdapter = new TeamSectionAdapter(R.layout.raw_team_data_grid_activity,
                                    R.layout.raw_sponsor_pro_header, sectionList, getActivity(), false);

                            recyclerView.setAdapter(teamSectionAdapter);
                            recyclerView
                                    .addOnItemTouchListener(new OnItemClickListener() {
                                        @Override
                                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Selection is kept by position in the sectioned
                                            // adapter, and btnDone later reads it through
                                            // getSelectedTeam.
                                            teamSectionAdapter.setSelectedPosition(position);
                                            btnDone.setVisibility(View.VISIBLE);
                                        }
                                    });
                        } else {
                            showEmptyStateView(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The hint only makes sense where the empty state offers the add button, so it needs the
     * scorer role, a type other than 3 and a visible empty view.
     */
    public void checkAddTeamsNudge() {
        if (isScorer && tournamentType != 3) {
            if (viewEmpty.getVisibility() == View.VISIBLE) {
                showAddTeamsHint();
            }
        }
    }

    /** The side menu opened over the teams page: the add-teams guide closes so it does not sit over the menu. */
    public void onMenuOpened() {
        if (guideShowcase != null) {
            guideShowcase.dismiss();
        }
    }

    /**
     * Shows a guide over the given view; tapping the view closes it, and the language toggle
     * switches the guide language and calls this method again to rebuild the guide in the new
     * language.
     */
    public final void showAddTeamsGuide(final View addTeam) {
        try {
            if (!isAdded()) {
                return;
            }

            if (addTeam == null) {
                return;
            }

            ShowcaseListener listener = new ShowcaseListener() {
                @Override
                public void onClick(int viewId, View view) {
                    if (viewId == addTeam.getId()) {
                        guideShowcase.dismiss();
                    } else if (viewId == R.id.tvShowCaseLanguage) {
                        AppUtils.switchGuideLanguage(getActivity());
                        guideShowcase.dismiss();
                        showAddTeamsGuide(addTeam);
                    }
                }
            };

            // An open guide is closed first so that a rebuild after a language toggle does not
            // leave two guides on screen.
            if (guideShowcase != null) {
                guideShowcase.dismiss();
            }

            guideShowcase = new ShowcaseView(getActivity(), addTeam);
            guideShowcase.setShapeType(1).setTitle(AppUtils.getLocalizedString(getActivity(), R.string.add_teams))
                    .setDescription(AppUtils.getLocalizedString(getActivity(), R.string.add_teams_help))
                    .setLanguageText(AppUtils.getLocalizedString(getActivity(), R.string.guide_language))
                    .setCancelable(true)
                    .setClickListener(addTeam.getId(), listener);
            guideShowcase.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog from the PIN response: English title and HTML text, the
     * spaced-out pin, and buttons that appear only when the response gives them a non-empty label.
     */
    public void showSharePinDialog(final JSONObject response) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
            View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.raw_confirm_dialog_custom, null);
            builder.setView(dialogLayout);

            final AlertDialog dialog = builder.create();
            // Because the dialog cannot be cancelled, it closes only through the positive or
            // negative button.
            dialog.setCancelable(false);

            TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
            TextView tvMsg = dialogLayout.findViewById(R.id.tvMsg);
            TextView tvPin = dialogLayout.findViewById(R.id.tvPin);
            TextView tvLangChange = dialogLayout.findViewById(R.id.tvLangChange);

            com.norvirex.android.view.Button btnPositive = dialogLayout.findViewById(R.id.btnPositive);
            com.norvirex.android.view.Button btnNegative = dialogLayout.findViewById(R.id.btnNegative);

            String shareTextEn, titleEn;
            String shareTextHi, titleHi;

            shareTextEn = response.optString("popup_text");
            shareTextHi = response.optString("popup_text_hindi");
            titleEn = response.optString("popup_title");
            titleHi = response.optString("popup_title_hindi");
            tvTitle.setText(titleEn);
            tvPin.setText(formatPinWithSpaces(response.optString("pin")));
            tvMsg.setText(Html.fromHtml(shareTextEn));
            tvPin.setVisibility(View.VISIBLE);
            tvLangChange.setVisibility(View.VISIBLE);
            tvMsg.setMovementMethod(new ScrollingMovementMethod());

            if (AppUtils.isEmptyString(response.optString("positive_button"))) {
                btnPositive.setVisibility(View.GONE);
            } else {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(response.optString("positive_button"));
            }

            if (AppUtils.isEmptyString(response.optString("negative_button"))) {
                btnNegative.setVisibility(View.GONE);
            } else {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(response.optString("negative_button"));
            }

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Analytics errors are caught on their own so that the share still happens
                        // if logging fails.
                        Analytics.getInstance(getActivity()).logEvent("tournament_share_pin_button", "tournament_id", String.valueOf(tournamentId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The shared text is the response's share_text with "#team" appended directly,
                    // so an empty share_text shares just "#team".
                    AppUtils.shareImage(getActivity(), null, "text/plain", "", response.optString("share_text") + "#team", true, "Tournament Pin Share", "Tournament Pin Share");
                    dialog.dismiss();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvLangChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or "en" preference switches to Hindi and "hi" switches back to
                    // English; any other stored value leaves the texts unchanged.
                    if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getString("pref_key_app_guide_language").equalsIgnoreCase("") ||
                            SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getString("pref_key_app_guide_language").equalsIgnoreCase("en")) {
                        SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putString("pref_key_app_guide_language", "hi");
                        tvMsg.setText(Html.fromHtml(shareTextHi));
                        tvTitle.setText(titleHi);
                    } else if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getString("pref_key_app_guide_language").equalsIgnoreCase("hi")) {
                        SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putString("pref_key_app_guide_language", "en");
                        tvMsg.setText(Html.fromHtml(shareTextEn));
                        tvTitle.setText(titleEn);
                    }

                    // The toggle label is set to the same string whichever language was chosen.
                    tvLangChange.setText(AppUtils.getLocalizedString(getActivity(), R.string.hindi));
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
