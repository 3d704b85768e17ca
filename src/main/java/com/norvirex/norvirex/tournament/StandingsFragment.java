/*
 * Shows a tournament's points table and the controls around it. onCreateView binds the layout,
 * reads the tournament id from the host activity's intent and shows the empty state, then
 * loadStandings (called directly or through reloadStandings or setTournamentId) turns the server's
 * groups into a flat list of header and team sections for StandingsAdapter. Tapping a team header
 * expands it and fetches that team's matches once through loadMatchInfo, and tapping the net run
 * rate cell opens a details dialog. When standings fail in blank-state mode, loadRounds then
 * loadGroups decide the empty message, and the bonus-point switch posts its state through
 * updateBonusPoint. isLoading, host-activity fields and two preference flags are the state these
 * paths share, and setDisplayOptions must run before a load because parsing and the empty state
 * read its values.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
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
import com.norvirex.android.view.Switch;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.GroupsModelKt;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.model.Standing;
import com.norvirex.norvirex.model.StandingMatchInfo;
import com.norvirex.norvirex.model.StandingSection;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.NrrInfoDialogFragment;
import base.app.main.ui.StandingsAdapter;
import app.logging.core.Logger2;


import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several paths cast getActivity() to TournamentMatchesActivity to read teams, tournament,
 * tournamentType and bonusPointEnabled, so the host activity is expected to be that type; the
 * checked paths fall back to "disabled" or a toast otherwise.
 */
public class StandingsFragment extends Fragment {

    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.btnAction)
    public Button btnAction;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    public View rootView;
    /**
     * Starts as the intent extra "tournamentId", or 0 when the extra is absent, and is replaced by
     * setTournamentId or loadStandings(int); every request and both preference keys in onResume
     * use it.
     */
    public int tournamentId;
    /**
     * Null until the first successful standings response and rebuilt on each one; the row click
     * handlers and loadMatchInfo index into its data list, which mixes group headers and team
     * rows.
     */
    public StandingsAdapter standingsAdapter;
    @BindView(R.id.tvBonusHeader)
    public TextView tvBonusHeader;
    @BindView(R.id.tvBonusDetail)
    public TextView tvBonusDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.norvirex.R.id.tvNrrCalculation)
    public TextView tvNrrCalculation;
    @BindView(com.norvirex.norvirex.R.id.btnNRRCalculate)
    public Button btnNRRCalculate;
    @BindView(R.id.switchBonusPoint)
    public Switch switchBonusPoint;
    @BindView(com.norvirex.norvirex.R.id.lnrBonusDetails)
    public LinearLayout lnrBonusDetails;
    @BindView(com.norvirex.norvirex.R.id.tvShowMore)
    public TextView tvShowMore;
    @BindView(com.norvirex.norvirex.R.id.layBonus)
    public LinearLayout layBonus;
    @BindView(com.norvirex.norvirex.R.id.layNrrKink)
    public LinearLayout layNrrKink;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tvNote)
    public TextView tvNote;
    @BindView(com.norvirex.norvirex.R.id.rvStandings)
    public RecyclerView recyclerView;
    @BindView(com.norvirex.norvirex.R.id.rtlData)
    public RelativeLayout rtlData;

    /**
     * Set true when a standings or rounds request starts and false when its response arrives;
     * reloadStandings and setTournamentId do nothing while it is true.
     */
    public boolean isLoading = false;
    /**
     * When true and tournamentStage is not 3, the empty state offers creating a points table and a
     * failed standings load chains loadRounds; when true, the bonus layout is also shown after
     * either standings outcome.
     */
    public boolean showBlankState = false;
    public int tournamentStage;
    /**
     * Passed to Standing.fromJson, the adapter and the NRR dialog; value 1 makes the help label
     * open a web link, and value 2 changes that label's text after a successful load.
     */
    public int tournamentInning;
    /**
     * Holds the single tutorial overlay so dismissTutorial can hide it before a new one replaces
     * it.
     */
    public ShowcaseView tutorialShowCase;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_standings, container, false);
        // Binding must come before any use of the annotated views below, including those in
        // setupListeners and showEmptyState.
        ButterKnife.bind(this, rootView);

        tournamentId = getActivity().getIntent().getIntExtra("tournamentId", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list moves with the surrounding NestedScrollView, which
        // scrollToView drives.
        recyclerView.setNestedScrollingEnabled(false);

        setupListeners();
        tvBonusHeader.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.bonus_points_title));
        tvBonusDetail.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.bonus_points_detail));
        switchBonusPoint.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.enable_bonus_points));
        tvShowMore.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.show_more));

        // Starts on the empty view; its variant depends on the values setDisplayOptions stored
        // before this point, and with the defaults (false, 0) the generic blank image is shown.
        showEmptyState(true, false, false);
        return rootView;

    }

    /**
     * Attaches the row, NRR help, NRR calculator and show-more listeners once per created view;
     * the row listener reads standingsAdapter lazily, so it works for whichever adapter the latest
     * load installed.
     */
    public final void setupListeners() {

        // item clicks: NRR details dialog and expanding a team's match list
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // Position indexes the adapter's flat list, where group headers occupy their own
                // slots, so the cast picks the team row that was tapped.
                if (view.getId() == com.norvirex.norvirex.R.id.tvNetRR) {
                    Standing standing = ((StandingSection) standingsAdapter.getData().get(position)).t;
                    // The match count arrives as a string; only teams with at least one match and
                    // a non-null more-info object open the dialog, otherwise the tap does nothing.
                    if (Integer.parseInt(standing.getMatches()) > 0) {
                        if (standing.getMoreInfo() != null) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("extra_standing_more_info", standing.getMoreInfo());
                            bundle.putString("team_name", standing.getTeamName());
                            bundle.putInt("TournamentInning", tournamentInning);
                            NrrInfoDialogFragment nrrInfoDialogFragment = NrrInfoDialogFragment.Companion.newInstance();
                            nrrInfoDialogFragment.setArguments(bundle);
                            nrrInfoDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            nrrInfoDialogFragment.setCancelable(true);
                            nrrInfoDialogFragment.show(fm, "fragment_alert");
                        }
                    }

                } else if (view.getId() == com.norvirex.norvirex.R.id.layMainHeader) {
                    // The expanded flag is kept on the Standing object itself, and the arrow and
                    // detail views are switched directly on the row found by position.
                    final Standing standing = ((StandingSection) standingsAdapter.getData().get(position)).t;
                    if (!standing.isExpand()) {
                        standing.setExpand(true);
                        ((ImageView) standingsAdapter.getViewByPosition(recyclerView, position, R.id.ivArrow)).setImageResource(com.norvirex.norvirex.R.drawable.ic_up_arrow);
                        AppUtils.showView(standingsAdapter.getViewByPosition(recyclerView, position, R.id.layDetail));

                        // Matches are fetched only while the team's list is empty, after a 500 ms
                        // delay with the shimmer shown; once a non-empty list is stored, later
                        // expansions reuse it, while an empty server reply leaves the list empty
                        // so the next expansion fetches again.
                        if (standing.getStandingMatchInfos().size() == 0) {
                            standingsAdapter.getViewByPosition(recyclerView, position, com.norvirex.norvirex.R.id.shimmerView).setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMatchInfo(position, standing);
                                }
                            }, 500);
                        }
                        ((StandingSection) standingsAdapter.getData().get(position)).t = standing;
                    } else {
                        // Collapsing only hides the detail views and flips the arrow; already
                        // fetched matches stay on the Standing.
                        standing.setExpand(false);
                        ((ImageView) standingsAdapter.getViewByPosition(recyclerView, position, R.id.ivArrow)).setImageResource(com.norvirex.norvirex.R.drawable.ic_down_arrow);
                        AppUtils.hideView(standingsAdapter.getViewByPosition(recyclerView, position, R.id.layDetail));
                        ((StandingSection) standingsAdapter.getData().get(position)).t = standing;
                    }
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });


        tvNrrCalculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inning 1 opens the NRR link from string resources in a browser path via
                // AppUtils.openUrl; any other value plays a fixed video, with the seek position
                // passed as a string of seconds.
                if (tournamentInning == 1) {
                    AppUtils.openUrl(getActivity(), getString(com.norvirex.norvirex.R.string.nrr_link));
                } else {
                    Intent videoIntent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                    videoIntent.putExtra("extra_video_id", "5gneikD3tbY");
                    videoIntent.putExtra("video_seek_seconds", "27");
                    startActivity(videoIntent);
                }
            }
        });

        btnNRRCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only for logged-in users; teams and tournament come from the host activity, and
                // a host of another type leaves teams null, which ends in the no-teams toast
                // instead of the calculator.
                if (!NorviRex.getInstance().isLoggedOut()) {
                    JSONArray teams = null;
                    TournamentModel tournament = null;
                    if (getActivity() != null) {
                        if (getActivity() instanceof TournamentMatchesActivity) {
                            teams = ((TournamentMatchesActivity) getActivity()).teamsJson;
                            tournament = ((TournamentMatchesActivity) getActivity()).tournament;
                        }
                    }

                    if (teams == null) {
                        MarketUtilKt.showSuccessToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_no_teams_in_tounrnament));
                    } else {
                        Intent i = new Intent(getActivity(), CalculateNRRActivityKt.class);
                        i.putExtra("tournaments", tournament);
                        // Teams are handed over as the JSON array's string form, while the
                        // tournament model goes in as an extra object.
                        i.putExtra("teams", teams.toString());
                        startActivity(i);
                    }
                } else {
                    MarketUtilKt.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                }
            }
        });

        tvShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bonus details and swaps the label between "show more" and "show
                // less"; only the expanding branch scrolls, so the newly shown section comes into
                // view.
                if (lnrBonusDetails.getVisibility() == View.GONE) {
                    AppUtils.showView(lnrBonusDetails);
                    tvShowMore.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.show_less));
                    scrollToView(layBonus);
                } else {
                    AppUtils.hideView(lnrBonusDetails);
                    tvShowMore.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.show_more));
                }

            }
        });

    }

    /**
     * Shows the card tutorial at most once per install: the preference flag is checked up front,
     * and it is written only after showTutorial runs 1 s later, so a fragment detached in that
     * second shows nothing and will try again next time.
     */
    public final void showCardTutorial(final View view) {
        boolean isCardTutorialViewed = SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getBoolean("key_standing_card_detail", false);
        if (isCardTutorialViewed) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target may be null when findViewByPosition found no laid-out row, and the
                // fragment may have been detached during the delay.
                if (view == null || !isAdded()) {
                    return;
                }
                showTutorial(view);
                // Written through the application instance, so the flag is stored even if the
                // activity is gone by now.
                SharedPrefs.getPrefs(NorviRex.getInstance(), AppConstants.norvirexPref).putBoolean("key_standing_card_detail", true);


            }
        }, 1000);


    }

    public void sharePointTablePdf() {
        // The PDF address comes from a format string resource with the tournament id substituted,
        // then opens through AppUtils.openUrl.
        String link = getString(com.norvirex.norvirex.R.string.point_table_pdf_url, String.valueOf(tournamentId));
        AppUtils.openUrl(getActivity(), link);
    }

    // only showEmpty changes what is shown
    public final void showEmptyState(boolean showEmpty, boolean hasError, boolean groupAdded) {
        // Callers include network callbacks that can arrive after the fragment is detached, when
        // the bound views should not be touched.
        if (!isAdded()) {
            return;
        }
        if (showEmpty) {
            // The blank-state branch shows a remote image, a first-step title and the
            // create-points-table button, and hides the note and detail text.
            if (showBlankState && tournamentStage != 3) {
                ivImage.setVisibility(View.VISIBLE);
                AppUtils.loadImage(getActivity(), "https://media.sports-app.example/android_resources/create_point_table_blank_state.png", ivImage, true, true, -1, false, null, "", "");
                tvTitle.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.standing_blank_state_step_1));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.create_points_table));
                viewEmpty.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.GONE);
                tvDetail.setVisibility(View.GONE);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent videoIntent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                        // The video id is read from the host activity's tournament, so this click
                        // relies on the fragment sitting in TournamentMatchesActivity.
                        videoIntent.putExtra("extra_video_id", ((TournamentMatchesActivity) getActivity()).tournament.getPointTableVideoId());
                        startActivity(videoIntent);
                    }
                });
            } else {
                tvTitle.setText(com.norvirex.norvirex.R.string.standings_blank_stat);
                btnAction.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageResource(com.norvirex.norvirex.R.drawable.pointstable_blankstate);
                tvDetail.setVisibility(View.GONE);

            }
        } else {

            // Hiding only toggles viewEmpty; the image, title and button inside it keep whatever
            // the last showEmpty call set.
            viewEmpty.setVisibility(View.GONE);

        }
    }

    /**
     * Posts the switch position as 1 or 0 for the current tournament; on success it copies the
     * same value into the host's bonusPointEnabled and recomputes the NRR layout.
     */
    public final void updateBonusPoint() {
        ApiClient2.call("enable-tournament-share-pin", NorviRex.apiService.enableBonusPoint(
                AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(),
                tournamentId, (switchBonusPoint.isChecked() ? 1 : 0)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showSuccessToast(getActivity(), errorResponse.getMessage());


                } else {
                    try {
                        Logger2.log("enable_bonus_point_option" + baseResponse.getJsonObject().toString());

                        // Because showNrrKink can only show the layout, hiding happens here: for a
                        // type-1 tournament, switching on hides layNrrKink and sets 1, while
                        // switching off sets 0 and showNrrKink shows it again.
                        if (switchBonusPoint.isChecked()) {
                            if (layNrrKink.getVisibility() == View.VISIBLE) {
                                AppUtils.hideView(layNrrKink);
                            }
                            ((TournamentMatchesActivity) getActivity()).bonusPointEnabled = 1;
                        } else {
                            ((TournamentMatchesActivity) getActivity()).bonusPointEnabled = 0;
                        }

                        showNrrKink();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the tournament's rounds; the parsed list is used only for its size, and when at
     * least one round exists the empty state is refreshed and loadGroups is chained.
     */
    public final void loadRounds() {
        isLoading = true;
        ApiCallback requestListener = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The flag is cleared before the error check, so a failed rounds request does not
                // block later reloads.
                isLoading = false;
                if (errorResponse != null) {
                    return;
                } else {
                    Logger2.logJson(baseResponse.getData().toString());
                    List<Round> rounds = new ArrayList<>();
                    JsonArray jsonArray = (JsonArray) baseResponse.getData();
                    try {
                        // Gson data is re-parsed with org.json because Round is built from a
                        // JSONObject; a parse failure stops the loop and keeps the rounds read so
                        // far.
                        JSONArray jArrayRounds = new JSONArray(jsonArray.toString());
                        for (int i = 0; i < jArrayRounds.length(); i++) {
                            JSONObject jsonObject = jArrayRounds.optJSONObject(i);
                            Round rounded = new Round(jsonObject);
                            rounds.add(rounded);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No rounds means no further request and no change to the empty state.
                    if (rounds.size() > 0) {
                        showEmptyState(true, false, true);
                        loadGroups();
                    }

                }

            }


        };
        ApiClient2.call("get_rounds", NorviRex.apiService.getTournamentRounds(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), tournamentId), requestListener);

    }

    /**
     * Fetches one team's matches for its team, group and round ids; position is the adapter index
     * captured at tap time, and the result is stored on the Standing at that index.
     */
    public final void loadMatchInfo(final int position, final Standing standing) {
        ApiCallback requestListener = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }

                // On error only the shimmer is hidden, so the list stays empty and the next
                // expansion fetches again.
                if (errorResponse != null) {
                    standingsAdapter.getViewByPosition(recyclerView, position, com.norvirex.norvirex.R.id.shimmerView).setVisibility(View.GONE);
                    Logger2.log("match info err " + errorResponse);
                } else {

                    try {
                        JSONArray jsonArray = baseResponse.getJsonArray();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Logger2.log("match info data " + jsonArray);

                            // Each array element is converted to StandingMatchInfo with Gson
                            // through its string form; a JSONException partway leaves the team's
                            // list unchanged.
                            ArrayList<StandingMatchInfo> standingMatchInfos = new ArrayList<>();
                            if (jsonArray.length() > 0) {

                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    StandingMatchInfo matchInfo = gson.fromJson(jsonObject.toString(), StandingMatchInfo.class);
                                    standingMatchInfos.add(matchInfo);
                                }
                            }
                            ((StandingSection) standingsAdapter.getData().get(position)).t.setStandingMatchInfos(standingMatchInfos);
                            standingsAdapter.getViewByPosition(recyclerView, position, R.id.layDetail).setVisibility(View.VISIBLE);

                            // Rebinding the item lets the adapter draw the stored match rows in
                            // place of the shimmer.
                            standingsAdapter.notifyItemChanged(position);


                        } else {
                            // An empty or missing array hides the shimmer without storing
                            // anything.
                            standingsAdapter.getViewByPosition(recyclerView, position, com.norvirex.norvirex.R.id.shimmerView).setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        };


        ApiClient2.call("get-leaderboard-match-info", NorviRex.apiService.getLeaderboardMatchInfo(AppUtils.getAccessToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), tournamentId, standing.getTeamId(),
                standing.getGroupId(), standing.getRoundId()), requestListener);

    }

    /**
     * Stores the id first so the request below uses it.
     */
    public final void loadStandings(int tournamentId) { this.tournamentId = tournamentId; loadStandings(); }

    /**
     * Hides the empty view and requests standings; a response builds one header section per group
     * followed by that group's teams numbered from 1, so two groups of 3 and 2 teams give 7
     * sections: header, 1, 2, 3, header, 1, 2.
     */
    public final void loadStandings() {
        isLoading = true;
        showEmptyState(false, false, false);
        ApiCallback requestListener = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A detached fragment drops the response without touching views.
                if (!isAdded()) {
                    return;
                }

                if (errorResponse != null) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    Logger2.logFormat("standings err: %s", errorResponse);
                    showEmptyState(true, true, false);
                    recyclerView.setVisibility(View.GONE);
                    // Only in blank-state mode with a stage other than 3 does a failure go on to
                    // check rounds and groups to pick the empty message.
                    if (showBlankState && tournamentStage != 3) {
                        loadRounds();
                    }
                    if (showBlankState) {
                        layBonus.setVisibility(View.VISIBLE);
                    }
                    // Restores the switch from the host's bonusPointEnabled and only then attaches
                    // the listener, so on the first load setting the saved state does not post it
                    // back.
                    switchBonusPoint.setChecked(getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).bonusPointEnabled == 1);
                    switchBonusPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            updateBonusPoint();
                        }
                    });

                } else {
                    Logger2.log(baseResponse.getData().toString());
                    List<StandingSection> sections = new LinkedList<>();

                    for (JsonElement groupJSON : (JsonArray) baseResponse.getData()) {
                        sections.add(new StandingSection(true, groupJSON.getAsJsonObject().get("group").getAsString()));
                        int index = 1;
                        for (JsonElement standingJSON : groupJSON.getAsJsonObject().get("standing").getAsJsonArray()) {
                            // Inning mode is passed to parsing, so setDisplayOptions must have set
                            // it before the load starts.
                            final Standing standing = Standing.fromJson(standingJSON.getAsJsonObject(), tournamentInning);
                            standing.setIndex(index);
                            sections.add(new StandingSection(standing));
                            index++;
                        }
                    }
                    Logger2.logFormat("Standings: %s", sections.toString());
                    // A new adapter is built for every successful load, using one layout for team
                    // rows and one for group headers.
                    standingsAdapter = new StandingsAdapter(com.norvirex.norvirex.R.layout.raw_standings_data, com.norvirex.norvirex.R.layout.raw_standings_group, sections, tournamentId, tournamentInning);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setAdapter(standingsAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    isLoading = false;

                    // The help label is shown after data arrives; inning 2 replaces its text with
                    // the quotient explanation.
                    tvNrrCalculation.setVisibility(View.VISIBLE);
                    if (tournamentInning == 2) {
                        tvNrrCalculation.setText(getString(com.norvirex.norvirex.R.string.how_quotient_calculated));
                    }
                    showNrrKink();


                    if (showBlankState) {
                        layBonus.setVisibility(View.VISIBLE);
                    }
                    switchBonusPoint.setChecked((getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).bonusPointEnabled == 1));
                    switchBonusPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            updateBonusPoint();
                        }
                    });


                    // After 500 ms for layout, position 1 is the first team row, directly under
                    // the first group header; when that row is not laid out, null goes in and the
                    // tutorial is skipped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            showCardTutorial(recyclerView.getLayoutManager().findViewByPosition(1));
                        }
                    }, 500);
                }

            }


        };
        ApiClient2.call("get_standing", NorviRex.apiService.getStandings(AppUtils.getAccessToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), tournamentId), requestListener);

    }

    /**
     * Fetches the tournament's groups; the list is used only for its size, and when at least one
     * group exists the empty state is refreshed.
     */
    public final void loadGroups() {
        ApiCallback requestListener = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    return;
                } else {
                    Logger2.logJson(baseResponse.getData().toString());
                    List<GroupsModelKt> groups = new ArrayList<>();
                    JsonArray jsonElements = (JsonArray) baseResponse.getData();
                    try {
                        // Same re-parse as for rounds: a failure stops the loop and keeps the
                        // groups read so far.
                        JSONArray jArrayGroups = new JSONArray(jsonElements.toString());
                        for (int i = 0; i < jArrayGroups.length(); i++) {
                            JSONObject jsonObject = jArrayGroups.optJSONObject(i);
                            GroupsModelKt groupModel = new GroupsModelKt(jsonObject);
                            groups.add(groupModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (groups.size() > 0) {
                        showEmptyState(true, false, false);
                    }

                }

            }


        };


        ApiClient2.call("get_groups", NorviRex.apiService.getTournamentGroups(AppUtils.getAccessToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), tournamentId), requestListener);

    }

    /**
     * Only hides the overlay; the reference stays, and showTutorial hides it again before
     * replacing it.
     */
    public void dismissTutorial() {
        if (tutorialShowCase != null) {
            tutorialShowCase.hide();
        }
    }

    /**
     * The 700 ms delay gives a just-shown section time to lay out, so getBottom, measured relative
     * to the view's parent, reflects its new height.
     */
    public final void scrollToView(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, view.getBottom());
            }
        }, 700);
    }


    /**
     * Shows the NRR layout only for a TournamentMatchesActivity host with tournamentType 1 and
     * bonus points off; it never hides the layout, which is left to updateBonusPoint.
     */
    public final void showNrrKink() {
        if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).tournamentType == 1 && ((TournamentMatchesActivity) getActivity()).bonusPointEnabled == 0) {
            layNrrKink.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Does nothing while detached or loading; otherwise it shows the progress bar, hides the empty
     * view and starts loadStandings after 1 s, checking again that the activity still exists.
     */
    public void reloadStandings() {
        if (!(isAdded()) || isLoading) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        showEmptyState(false, false, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                loadStandings();

            }
        }, 1000);
    }

    /**
     * The id is stored before the guards, so even a skipped reload leaves the next load using the
     * new tournament.
     */
    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
        if (!(isAdded()) || isLoading) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        showEmptyState(false, false, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                loadStandings();

            }
        }, 1000);


    }

    /**
     * The choice between the rounds screen and the groups screen rests on whether the button's
     * current text contains "ROUND".
     */
    @OnClick(R.id.btnAction)
    public void addTeams() {
        if (btnAction.getText().toString().contains("ROUND")) {
            Intent i = new Intent(getActivity(), TournamentRoundsActivityKt.class);
            i.putExtra("tournament_id", tournamentId);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), TournamentGroupsActivityKt.class);
            i.putExtra("tournament_id", tournamentId);
            startActivity(i);

        }


    }

    /**
     * Stores the values read by showEmptyState, loadStandings and the click handlers; call it
     * before the first load so parsing and the empty state use them.
     */
    public void setDisplayOptions(boolean showBlankState, int stage, int tournamentInning) {
        this.showBlankState = showBlankState;
        this.tournamentStage = stage;
        this.tournamentInning = tournamentInning;
    }

    /**
     * Draws only the list view's current width and height into an ARGB_8888 bitmap, so rows
     * outside that area are not included; a zero size makes createBitmap throw, and null is
     * returned then.
     */
    public Bitmap getRecyclerBitmap() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(recyclerView.getWidth(), recyclerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            recyclerView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a new overlay on the target row; the language button opens the language dialog and
     * then rebuilds the overlay so it takes the localized strings again, while tapping the target
     * closes it.
     */
    public final void showTutorial(final View targetView) {
        if (targetView == null || !isAdded()) {
            return;
        }

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int id, View view) {
                if (id == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {
                    AppUtils.showLanguageDialog(getActivity());
                    dismissTutorial();
                    showTutorial(targetView);
                } else if (id == targetView.getId()) {
                    dismissTutorial();
                }
            }
        };

        // Any earlier overlay is hidden first so two never stack.
        dismissTutorial();
        tutorialShowCase = new ShowcaseView(getActivity(), targetView);
        tutorialShowCase.setStyle(1).setTitle(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.card_tap_title))
                .setMessage(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.card_detail_help))
                .setButtonText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.guide_language))
                .addClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(targetView.getId(), showcaseListener);


        tutorialShowCase.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preference keys are a prefix plus the tournament id, so tournament 42 reads the
        // round key ending in "42"; the check runs only while the empty view is visible.
        boolean isRoundToBeAdded = SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getBoolean(AppConstants.roundAddedPref + tournamentId, false);
        if (isRoundToBeAdded && viewEmpty.getVisibility() == View.VISIBLE) {
            boolean isGroupToBeAdded = SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getBoolean(AppConstants.groupAddedPref + tournamentId, false);
            // With a group already added, only the empty state is refreshed; otherwise the groups
            // are fetched again to decide it.
            if (isGroupToBeAdded) {
                showEmptyState(true, false, false);
            } else {
                showEmptyState(true, false, true);
                loadGroups();
            }

        }
    }

    @Override
    public void onStop() {
        // Only the standings request is cancelled by its tag; rounds, groups, match-info and bonus
        // requests are left running, and their callbacks handle a detached fragment on their own.
        ApiClient2.cancel("get_standing");
        super.onStop();
    }
}
