/*
 * Shows a tournament's boundary tracker: a digit counter for sixes, a player leaderboard for sixes
 * or fours, and a team leaderboard. An empty state or a pro-feature paywall can take the place of
 * the data. onCreateView inflates the layout, binds views with ButterKnife, reads the boundary
 * type and tournament id from the arguments, and wires the listeners. The fragment fetches nothing
 * itself; it fills its views when its public show and display methods are called. onStop cancels
 * the two named API calls.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class BoundaryTrackerChildFragment extends Fragment {
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvHeaderTextOne)
    public TextView tvHeaderTextOne;
    @BindView(R.id.tvHeaderTextTwo)
    public TextView tvHeaderTextTwo;
    @BindView(R.id.tvDiscoveredProMessage)
    public TextView tvDiscoveredProMessage;
    @BindView(R.id.btnGoPro)
    public Button btnGoPro;
    @BindView(R.id.tvLangChange)
    public TextView tvLangChange;
    /**
     * Set from the "tournamentId" argument in onCreateView through setTournamentId.
     */
    public int tournamentId;
    public boolean isDataLoaded = false;
    @BindView(com.norvirex.norvirex.R.id.layData)
    public LinearLayout layData;
    @BindView(com.norvirex.norvirex.R.id.rawIncludeDiscoveredPro)
    public View rawIncludeDiscoveredPro;

    @BindView(com.norvirex.norvirex.R.id.layLastSix)
    public LinearLayout layLastSix;
    @BindView(com.norvirex.norvirex.R.id.ll6Leaderboard)
    public TextView ll6Leaderboard;
    @BindView(com.norvirex.norvirex.R.id.recycle_6s)
    public RecyclerView recycle_6s;
    @BindView(com.norvirex.norvirex.R.id.laySix)
    public LinearLayout laySix;
    @BindView(com.norvirex.norvirex.R.id.tvPlayerNameSix)
    public TextView tvPlayerNameSix;
    @BindView(com.norvirex.norvirex.R.id.tvTeamNameSix)
    public TextView tvTeamNameSix;
    @BindView(com.norvirex.norvirex.R.id.ivPlayerSix)
    public CircleImageView ivPlayerSix;
    @BindView(com.norvirex.norvirex.R.id.tv6sDigit1)
    public TextView tv6sDigit1;
    @BindView(com.norvirex.norvirex.R.id.tv6sDigit2)
    public TextView tv6sDigit2;
    @BindView(com.norvirex.norvirex.R.id.tv6sDigit3)
    public TextView tv6sDigit3;
    @BindView(com.norvirex.norvirex.R.id.tv6sDigit4)
    public TextView tv6sDigit4;
    @BindView(com.norvirex.norvirex.R.id.tv6sDigit5)
    public TextView tv6sDigit5;
    @BindView(com.norvirex.norvirex.R.id.llTeam)
    public LinearLayout llTeam;
    @BindView(com.norvirex.norvirex.R.id.recycle_teams)
    public RecyclerView recycle_teams;
    @BindView(com.norvirex.norvirex.R.id.llMainSix)
    public LinearLayout llMainSix;
    @BindView(com.norvirex.norvirex.R.id.llSixCount)
    public LinearLayout llSixCount;
    public boolean isRefreshing = false;
    public View rootView;
    /**
     * Read from the "boundryTracker" argument with a default of 0; in this class it is only logged
     * in showTeamLeaderBoard.
     */
    public int boundaryType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_boundary_tracker, container, false);
        // Views must be bound before setupListeners runs, because that method uses btnGoPro,
        // tvLangChange and both RecyclerViews directly.
        ButterKnife.bind(this, rootView);
        // getArguments() must be non-null, so a fragment created without arguments throws here.
        // Missing keys fall back to 0.
        boundaryType = getArguments().getInt("boundryTracker", 0);
        int id = getArguments().getInt("tournamentId", 0);
        setTournamentId(id);

        setupListeners();

        return rootView;
    }

    @Override
    public void onStop() {
        // Cancels the requests tagged "get_boundary_data" and "get_team_data" whenever the
        // fragment stops, before the superclass call.
        ApiClient2.cancelCall("get_boundary_data");
        ApiClient2.cancelCall("get_team_data");
        super.onStop();
    }

    public void setTournamentId(int id) {
        tournamentId = id;
        if (!isDataLoaded && getActivity() == null) {
        }
    }

    /**
     * Swaps the data layout for the pro-feature include. Only showEmptyState(false) makes layData
     * visible again, and it leaves the include visible.
     */
    public void showDiscoveredPro() {
        layData.setVisibility(View.GONE);
        rawIncludeDiscoveredPro.setVisibility(View.VISIBLE);
    }

    /**
     * true hides layData and fills the empty view with the boundary tracker blank image and title,
     * hiding the detail text. false shows layData and hides the empty view.
     */
    public void showEmptyState(boolean show) {
        if (!show) {
            viewEmpty.setVisibility(View.GONE);
            layData.setVisibility(View.VISIBLE);
        } else {
            System.gc();
            layData.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);

            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.boundary_tracker_blank_state);
            tvTitle.setText(com.norvirex.norvirex.R.string.boundary_tracker_blank_stat);
            tvDetail.setVisibility(View.GONE);
        }
    }

    public final void setupListeners() {
        btnGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade intent is tagged BOUNDARY_TRACKER_PAYWALL; when AppUtils returns
                // null, no screen opens.
                Intent intent = AppUtils.getProUpgradeIntent(getActivity(), "BOUNDARY_TRACKER_PAYWALL", "", false);
                if (intent != null)
                    startActivity(intent);
            }
        });

        tvLangChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the guide language is switched, the four localized labels are set again,
                // so they follow the new choice without recreating the view.
                AppUtils.switchGuideLanguage(getActivity());
                refreshLocalizedTexts(BoundaryTrackerChildFragment.this);
            }
        });

        // Fills the labels once at setup, before any language switch.
        setLocalizedTexts();

        recycle_6s.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_teams.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Nested scrolling is turned off so both lists scroll as part of the enclosing
        // NestedScrollView rather than on their own.
        recycle_6s.setNestedScrollingEnabled(false);
        recycle_teams.setNestedScrollingEnabled(false);

        recycle_6s.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens that player's profile by id. The position indexes the data of
                // whichever adapter is attached at the time, whether sixes or fours.
                Player player = (Player) adapter.getData().get(position);
                // The activity is cast to AppCompatActivity; it fails if the host activity is not that type.
                AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), player.getPkPlayerId(), null, null);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks come from the photo registered in BoundaryLeaderBoardAdapter and
                // open the photo full size.
                Player player = (Player) adapter.getData().get(position);
                AppUtils.showFullImage(getActivity(), player.getPhoto());
            }
        });

        recycle_teams.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intentTeamStat = new Intent(getActivity(), TeamDetailProfileActivity.class);
                // The team id is passed as a String extra under "teamId", so id 57 becomes "57",
                // and the screen opens with AppUtils' transition animation.
                intentTeamStat.putExtra("teamId", "" + ((Team) adapter.getData().get(position)).getPk_teamID());
                startActivity(intentTeamStat);
                AppUtils.startActivityAnimation(getActivity(), true);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks come from the team logo and open the logo full size.
                Team team = (Team) adapter.getData().get(position);
                AppUtils.showFullImage(getActivity(), team.getTeamLogoUrl());
            }
        });

        getActivity();
    }

    /**
     * Static entry point used by the language toggle; it only calls setLocalizedTexts on the given
     * fragment.
     */
    public static void refreshLocalizedTexts(BoundaryTrackerChildFragment fragment) {
        fragment.setLocalizedTexts();
    }

    /**
     * Each label is read with the current activity, which is null while the fragment is not
     * attached.
     */
    public final void setLocalizedTexts() {
        tvLangChange.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.hindi));
        tvHeaderTextOne.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.you_discovered_a));
        tvHeaderTextTwo.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.feature));
        tvDiscoveredProMessage.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.msg_discovered_pro_feature));
    }

    /**
     * Both player boards share recycle_6s, so each call replaces the attached adapter. Here
     * showFours is false, so rows show sixes.
     */
    public void showSixLeaderBoard(List<Player> playerList) {
        BoundaryLeaderBoardAdapter adapter;
        adapter = new BoundaryLeaderBoardAdapter(getContext(), com.norvirex.norvirex.R.layout.raw_boundary_tacker, playerList, false);
        recycle_6s.setAdapter(adapter);
    }

    /**
     * Uses the same list view and row layout as the sixes board, but showFours is true, so rows
     * show fours.
     */
    public void showFourLeaderBoard(List<Player> playerList) {
        BoundaryLeaderBoardAdapter adapter;
        adapter = new BoundaryLeaderBoardAdapter(getContext(), com.norvirex.norvirex.R.layout.raw_boundary_tacker, playerList, true);
        recycle_6s.setAdapter(adapter);
    }

    public void showTeamLeaderBoard(List<Team> teamList) {
        // Team rows go to their own RecyclerView, independent of which player board is shown.
        Logger2.log("Boundary type " + boundaryType);
        BoundaryTeamLeaderBoardAdapter adapter;
        adapter = new BoundaryTeamLeaderBoardAdapter(getContext(), com.norvirex.norvirex.R.layout.raw_boundary_tacker_team, teamList);
        recycle_teams.setAdapter(adapter);
    }

    /**
     * Both count strings must be non-null, because the first check calls equalsIgnoreCase on them
     * before any emptiness test. totalSixCount is used only to decide whether to show the empty
     * state.
     */
    public void displaySixCounts(int totalSixCount, String lastSixTotal, String countInNextOver) {
        // With both strings equal to "0", the player list is hidden here. The else branch below
        // shows it again whenever lastSixTotal is non-empty, so it stays hidden only when the
        // empty state is chosen.
        if (lastSixTotal.equalsIgnoreCase("0") && countInNextOver.equalsIgnoreCase("0"))
            recycle_6s.setVisibility(View.GONE);

        // The empty state needs both strings to be "0" and totalSixCount to be -1. For example,
        // ("0", "0", 5) still shows the data layout, with a counter reading 000.
        if (!AppUtils.isEmptyString(lastSixTotal) && !AppUtils.isEmptyString(countInNextOver)
                && lastSixTotal.equalsIgnoreCase("0") && countInNextOver.equalsIgnoreCase("0") && totalSixCount == -1) {
            showEmptyState(true);
        } else {
            showEmptyState(false);

            // lastSixTotal is written first. If countInNextOver is also non-empty, the block below
            // overwrites the same digits and the label visibility, so countInNextOver wins.
            if (!AppUtils.isEmptyString(lastSixTotal)) {
                if (!lastSixTotal.equalsIgnoreCase("0")) {
                    ll6Leaderboard.setVisibility(View.VISIBLE);
                } else {
                    ll6Leaderboard.setVisibility(View.GONE);
                }
                recycle_6s.setVisibility(View.VISIBLE);
                // Digits fill right-aligned, with tv6sDigit3 as the units place for up to three
                // characters and zeros padded on the left. For example, "42" gives tv6sDigit1 "0",
                // tv6sDigit2 "4" and tv6sDigit3 "2", shown as 042. A value longer than five
                // characters changes no digits.
                if (lastSixTotal.length() == 1) {
                    AppUtils.setCounterText(tv6sDigit3, lastSixTotal);
                    tv6sDigit2.setText("0");
                    tv6sDigit1.setText("0");
                } else if (lastSixTotal.length() == 2) {
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(lastSixTotal.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(lastSixTotal.charAt(0)));
                    tv6sDigit1.setText("0");
                } else if (lastSixTotal.length() == 3) {
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(lastSixTotal.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(lastSixTotal.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(lastSixTotal.charAt(0)));
                } else if (lastSixTotal.length() == 4) {
                    tv6sDigit4.setVisibility(View.VISIBLE);
                    AppUtils.setCounterText(tv6sDigit4, String.valueOf(lastSixTotal.charAt(3)));
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(lastSixTotal.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(lastSixTotal.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(lastSixTotal.charAt(0)));
                } else if (lastSixTotal.length() == 5) {
                    tv6sDigit4.setVisibility(View.VISIBLE);
                    tv6sDigit5.setVisibility(View.VISIBLE);
                    AppUtils.setCounterText(tv6sDigit5, String.valueOf(lastSixTotal.charAt(4)));
                    AppUtils.setCounterText(tv6sDigit4, String.valueOf(lastSixTotal.charAt(3)));
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(lastSixTotal.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(lastSixTotal.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(lastSixTotal.charAt(0)));
                }
            }

            if (!AppUtils.isEmptyString(countInNextOver)) {
                // Digits four and five are hidden first and shown again only for four- or
                // five-character values. A shorter count therefore removes a wider display left
                // from before: "7" after "12345" shows only 007.
                tv6sDigit5.setVisibility(View.GONE);
                tv6sDigit4.setVisibility(View.GONE);
                if (!countInNextOver.equalsIgnoreCase("0")) {
                    ll6Leaderboard.setVisibility(View.VISIBLE);
                } else {
                    ll6Leaderboard.setVisibility(View.GONE);
                }
                // Uses the same right-aligned layout as lastSixTotal; this block does not change
                // the visibility of recycle_6s.
                if (countInNextOver.length() == 1) {
                    AppUtils.setCounterText(tv6sDigit3, countInNextOver);
                    tv6sDigit2.setText("0");
                    tv6sDigit1.setText("0");
                } else if (countInNextOver.length() == 2) {
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(countInNextOver.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(countInNextOver.charAt(0)));
                    tv6sDigit1.setText("0");
                } else if (countInNextOver.length() == 3) {
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(countInNextOver.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(countInNextOver.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(countInNextOver.charAt(0)));
                } else if (countInNextOver.length() == 4) {
                    tv6sDigit4.setVisibility(View.VISIBLE);
                    AppUtils.setCounterText(tv6sDigit4, String.valueOf(countInNextOver.charAt(3)));
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(countInNextOver.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(countInNextOver.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(countInNextOver.charAt(0)));
                } else if (countInNextOver.length() == 5) {
                    tv6sDigit4.setVisibility(View.VISIBLE);
                    tv6sDigit5.setVisibility(View.VISIBLE);
                    AppUtils.setCounterText(tv6sDigit5, String.valueOf(countInNextOver.charAt(4)));
                    AppUtils.setCounterText(tv6sDigit4, String.valueOf(countInNextOver.charAt(3)));
                    AppUtils.setCounterText(tv6sDigit3, String.valueOf(countInNextOver.charAt(2)));
                    AppUtils.setCounterText(tv6sDigit2, String.valueOf(countInNextOver.charAt(1)));
                    AppUtils.setCounterText(tv6sDigit1, String.valueOf(countInNextOver.charAt(0)));
                }
            }
        }
    }
}
