/*
 * Renders one innings of a match scorecard from fragment arguments: a parcelled MatchInning plus
 * that innings' JSON string. onCreateView binds the views and calls setupViews, which reads the
 * arguments and hands them to bindInning. bindInning picks either a yet-to-bat layout or the full
 * card, then fills batting, still-to-bat, extras, totals, bowling and fall-of-wickets through the
 * populate methods, each building its own list and adapter. Tapping the header row or arrow
 * animates the details panel open or shut, rotates the arrow and swaps the header colours. The
 * host activity must be a ScoreBoardActivity, because matchType, matchResult and tournamentName
 * are read from it by cast.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.model.InningBattingDetail;
import com.norvirex.norvirex.model.InningBowlingDetail;
import com.norvirex.norvirex.model.MatchInning;
import com.google.gson.Gson;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.RefreshScoreBoardListener;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamFullScoreFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.layExpand)
    public RelativeLayout layExpand;
    @BindView(R.id.layData)
    public RelativeLayout layData;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.recycle_batting)
    public RecyclerView recyclerBatting;
    @BindView(R.id.recycle_bowling)
    public RecyclerView recyclerBowling;
    @BindView(R.id.recycle_wkt)
    public RecyclerView recyclerWkt;
    @BindView(R.id.lnr_wkt)
    public LinearLayout lnrWkt;
    @BindView(R.id.rel_to_bat)
    public LinearLayout lnrToBat;
    @BindView(R.id.txt_extras)
    public TextView txtExtras;
    @BindView(R.id.rltExtras)
    public RelativeLayout rltExtras;
    @BindView(R.id.txt_runRate)
    public TextView txtRunRate;
    @BindView(R.id.txt_to_bat)
    public TextView txtToBat;
    @BindView(R.id.rel_score_name)
    public RelativeLayout relTop;
    @BindView(R.id.card_bowl)
    public LinearLayout cardBowl;
    @BindView(R.id.tvOversText)
    public TextView tvOversText;
    @BindView(R.id.tvMaidenText)
    public TextView tvMaidenText;
    @BindView(R.id.tvEconomyText)
    public TextView tvEconomyText;
    @BindView(R.id.ivArrow)
    public ImageView ivArrow;
    @BindView(R.id.txt_score_name)
    public TextView txtTeamName;
    @BindView(R.id.txt_team_rr)
    public TextView txt_team_rr;
    @BindView(R.id.txt_score)
    public TextView txtScore;
    @BindView(R.id.rltTotal)
    public RelativeLayout rltTotal;
    @BindView(R.id.img_score_land)
    public ImageView imgScoreLand;
    @BindView(R.id.txt_penalty_run)
    public TextView txtPenaltyRun;
    @BindView(R.id.tvInningName)
    public TextView tvInningName;

    /**
     * Set to true only by the yet-to-bat branch of bindInning; nothing in this class resets it.
     */
    public boolean yetToBat = false;

    public ArrayList<InningBattingDetail> battingDetails;
    public ArrayList<InningBowlingDetail> bowlingDetails;
    /**
     * Rows for the fall-of-wickets list; each wicket reuses the bowling model, filled from the
     * wicket JSON fields.
     */
    public ArrayList<InningBowlingDetail> wicketDetails;
    public BattingAdapter battingAdapter;
    public BowlingAdapter bowlingAdapter;
    public BowlingAdapter wicketAdapter;
    public String defaultText = "";
    public String secondaryText = "";

    public boolean isAttached;
    public RefreshScoreBoardListener scoreBoardListener;
    public int matchId;
    public int superOverFlag;
    public int inningNumber;
    public ShowcaseView showCase;
    public int currentPosition = 0;

    /**
     * Inflated once in setupViews and shared by every batting adapter this fragment creates, so
     * the old adapter must release it before a new one adds it.
     */
    public View battingHeaderView;
    /**
     * Raw bowling JSON array, stored by populateBowling and passed to the landscape bowling
     * screen; it stays empty until a bowling array has been bound.
     */
    public String bowlingJson = "";
    /**
     * Set to teamB by bindInning's full-card branch and sent as the team name to the landscape
     * bowling screen.
     */
    public String teamName = "";

    public TeamFullScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // A failed cast below only logs, so scoreBoardListener stays null when the host does not
        // implement the listener.
        isAttached = true;
        super.onAttach(context);
        try {
            scoreBoardListener = (RefreshScoreBoardListener) context;
        } catch (ClassCastException e) {
            Logger2.logWithTag("TAG", "must implement RefreshScroreBoard");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_full_scorecard, container, false);
        // Binding must happen before setupViews, which reads the bound views straight away.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    /**
     * getArguments() must be non-null here, because every key is read from it without a check.
     * With a null MatchInning nothing is bound, and the inflated layout is left as it is.
     */
    public final void setupViews() {
        battingDetails = new ArrayList<>();
        recyclerBatting.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerBowling.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerWkt.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerBatting.setNestedScrollingEnabled(false);
        recyclerBowling.setNestedScrollingEnabled(false);
        recyclerWkt.setNestedScrollingEnabled(false);
        ivArrow.setOnClickListener(this);
        relTop.setOnClickListener(this);
        Logger2.logWithTag("INIT ", "position " + currentPosition);
        // Inflated with a null parent, so it is attached only when a batting adapter adds it as a
        // header.
        battingHeaderView = getActivity().getLayoutInflater().inflate(R.layout.raw_battin_score_card_header, null);

        imgScoreLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The landscape bowling screen receives the bowling JSON as text and builds
                    // its own view from it.
                    Intent intent = new Intent(getActivity(), BowlingScoreDetailActivity.class);
                    intent.putExtra("bowling_jason", bowlingJson);
                    intent.putExtra("team_name", teamName);
                    startActivity(intent);

            }
        });

        MatchInning matchInning = getArguments().getParcelable("match_inning");
        String jsonData = getArguments().getString("json_data");
        String teamA = getArguments().getString("team_A");
        String teamB = getArguments().getString("team_B");
        int matchInnings = getArguments().getInt("extra_match_innings");
        matchId = getArguments().getInt("match_id");
        superOverFlag = getArguments().getInt("extra_is_super_over");
        if (matchInning != null) {
            // Keeps the innings number in the field; the populate methods take their own
            // inningNumber parameter, which hides this field inside them.
            inningNumber = matchInning.getInning();
            bindInning(matchInning, jsonData, teamA, teamB, matchInnings);
        }
    }

    /**
     * Shows the progress bar while it binds. If the JSON is missing or cannot be parsed, the
     * progress bar is hidden and the empty state is shown.
     */
    public final void bindInning(final MatchInning matchInning, String matchInningData, String teamA, String teamB, int matchInnings) {
        layData.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Stays null when the argument is null or cannot be parsed, which sends control to the
        // empty state at the end of this method.
        JSONObject jsonMatchInning = null;
        try {
            if (matchInningData != null)
                jsonMatchInning = new JSONObject(matchInningData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonMatchInning != null) {

            if (matchInning != null) {
                // Innings count as not yet started when an over-format match shows "0" or "0.0"
                // overs, or a ball-format match shows zero balls. For example, overs "0.0" in an
                // over-format match take this branch.
                if (((matchInning.getOverPlayed().equalsIgnoreCase("0") ||
                        matchInning.getOverPlayed().equalsIgnoreCase("0.0")) && !AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType))
                        || (matchInning.getBallsPlayed() == 0 && AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType))) {
                    /**
                     * Show yet to bat team
                     */
                    progressBar.setVisibility(View.GONE);
                    layData.setVisibility(View.VISIBLE);
                    txtTeamName.setText(teamA);

                    // With no runs the score reads "Forfeited" when the forfeit flag is 1,
                    // otherwise "Yet To Bat". Any runs already on the board show the score summary
                    // instead.
                    if (matchInning.getTotalRun() == 0) {
                        txtScore.setText((matchInning.getIsForfeited() == 1) ? "Forfeited" : "Yet To Bat");
                    } else {
                        txtScore.setText(matchInning.getScoreSummary());
                    }
                    txt_team_rr.setText("");
                    // The to-be-bat list goes through the batting adapter with isHeader true, so
                    // no column header row is added and name taps open the player profile.
                    populateBatting(jsonMatchInning.optJSONArray("to_be_bat"), matchInnings, true, matchInning.getInning());
                    yetToBat = true;
                    rltTotal.setVisibility(View.GONE);
                    cardBowl.setVisibility(View.GONE);
                    lnrWkt.setVisibility(View.GONE);
                } else {
                    txtScore.setText(matchInning.getScoreSummary());
                    if (getActivity() != null && AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType))
                        txt_team_rr.setText(matchInning.getBallSummary());
                    else
                        txt_team_rr.setText(matchInning.getOverSummary());
                    // The inning label is shown only when the argument says the match has two
                    // innings per side. Super-over matches use the super-over naming.
                    if (matchInnings == 2)
                    {
                        tvInningName.setVisibility(View.VISIBLE);
                        tvInningName.setText((superOverFlag == 1) ? AppUtils.getSuperOverInningName(matchInning.getInning()) : AppUtils.getInningName(matchInning.getInning()));
                    } else {
                        tvInningName.setVisibility(View.GONE);
                    }

                    txtTeamName.setText(teamA);

                    // The penalty line is shown only for a positive value; otherwise this code
                    // leaves its visibility unchanged.
                    if (matchInning.getPenaltyRun() > 0) {
                        txtPenaltyRun.setVisibility(View.VISIBLE);
                        String strSpannedRun = getString(R.string.mnu_title_penalty_runs) + " <b>" + matchInning.getPenaltyRun() + "</b> ";
                        txtPenaltyRun.setText(Html.fromHtml(strSpannedRun));
                    }
                    teamName = teamB;
                    populateBatting(jsonMatchInning.optJSONArray("batting"), matchInnings, false, matchInning.getInning());
                    populateToBat(jsonMatchInning.optJSONArray("to_be_bat"));
                    // Extras are shown only when the object exists: the total in bold, followed by
                    // the plain summary text.
                    if (jsonMatchInning.optJSONObject("extras") != null) {

                        txtExtras.setVisibility(View.VISIBLE);
                        rltExtras.setVisibility(View.VISIBLE);
                        String strHtml = "<b> <font color='#303c44'> " + jsonMatchInning.optJSONObject("extras").optString("total") + "</font></b> " + jsonMatchInning.optJSONObject("extras").optString("summary");
                        txtExtras.setText(Html.fromHtml(strHtml));
                    }


                    // "CRR" is used only when this is the innings in progress and a run-rate
                    // summary exists. The else branch labels it "RR" even when the summary is
                    // empty. Outs-format matches get no rate text. Ball-format matches show only
                    // the score plus any all-out text.
                    if (!TextUtils.isEmpty(matchInning.getRunRateSummary()) && matchInning.getCurrentInning() == matchInning.getInning()) {
                        txtRunRate.setVisibility(View.VISIBLE);
                        rltTotal.setVisibility(View.VISIBLE);

                        String strHtml = "";

                        if (AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                            strHtml = "<b><font color='#303c44'>" + matchInning.getScoreSummary() + (matchInning.getIsAllOut() == 1 ? getString(R.string.all_out) : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? "" : "</font></b>  " + matchInning.getOverSummary()) + "";

                        } else {
                            strHtml = "<b><font color='#303c44'>" + matchInning.getScoreSummary() + (matchInning.getIsAllOut() == 1 ? getString(R.string.all_out) : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? "" : "</font></b>  " + matchInning.getOverSummary() + "<font color='#303c44'><b>&nbsp;&nbsp;&nbsp;&nbsp;CRR " + matchInning.getRunRateSummary() + "</b></font>");
                        }

                        txtRunRate.setText(Html.fromHtml(strHtml));
                    } else {
                        rltTotal.setVisibility(View.VISIBLE);
                        txtRunRate.setVisibility(View.VISIBLE);
                        String strHtml = "";
                        if (AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                            strHtml = "<b><font color='#303c44'>"
                                    + matchInning.getScoreSummary() + (matchInning.getIsAllOut() == 1 ? getString(R.string.all_out) : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? "" : "</font></b>  " + matchInning.getOverSummary()) + "";
                        } else {
                            strHtml = "<b><font color='#303c44'>"
                                    + matchInning.getScoreSummary() + (matchInning.getIsAllOut() == 1 ? getString(R.string.all_out) : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? "" : "</font></b>  " + matchInning.getOverSummary()
                                    + "<font color='#303c44'><b>&nbsp;&nbsp;&nbsp;&nbsp;RR " + matchInning.getRunRateSummary() + "</b></font>");
                        }

                        txtRunRate.setText(Html.fromHtml(strHtml));
                    }
                    populateBowling(jsonMatchInning.optJSONArray("bowling"), matchInning.getInning());
                    // The wickets section is hidden unless both the fall_of_wicket object and its
                    // data array are present.
                    JSONObject jsonWicket = jsonMatchInning.optJSONObject("fall_of_wicket");
                    if (jsonWicket != null) {
                        JSONArray jsonArray = jsonWicket.optJSONArray("data");

                        if (jsonArray != null) {
                            populateWickets(jsonArray);
                        } else {
                            lnrWkt.setVisibility(View.GONE);
                        }
                    } else {
                        lnrWkt.setVisibility(View.GONE);
                    }
                    // The data panel is revealed and the progress bar hidden only after all
                    // sections have been populated.
                    layData.setVisibility(View.VISIBLE);
                    relTop.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    setEmptyState(false, "");
                }
            } else {
                // The JSON parsed but no MatchInning was given. The name row shows teamB, and the
                // empty state is titled with teamA.
                progressBar.setVisibility(View.GONE);
                layData.setVisibility(View.GONE);
                txtTeamName.setText(teamB);
                setEmptyState(true, teamA);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            setEmptyState(true, teamA);
        }
    }

    /**
     * The noData text becomes the empty-state title, and the image and detail line are hidden.
     * Passing false only hides the empty view.
     */
    public final void setEmptyState(boolean isEmpty, String noData) {
        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            tvTitle.setText(noData);
            tvDetail.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names with ", " and leaves no separator after the last one, so ["A","B","C"]
     * becomes "A, B, C". A null or empty array hides the row. A malformed entry also hides the
     * row, although later entries are still appended to the text.
     */
    public final void populateToBat(JSONArray array) {
        lnrToBat.setVisibility(View.VISIBLE);
        txtToBat.setText("");
        if (array != null) {

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    if (i == array.length() - 1) {
                        txtToBat.setText(txtToBat.getText().toString() + object.optString("name"));
                    } else {
                        txtToBat.setText(txtToBat.getText().toString() + object.optString("name") + ", ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lnrToBat.setVisibility(View.GONE);
                }
            }
            if (array.length() == 0)
                lnrToBat.setVisibility(View.GONE);
        } else {
            lnrToBat.setVisibility(View.GONE);
        }
    }

    public final void populateWickets(JSONArray array) {
        // The list is created before the null check, so a null array leaves it empty and the size
        // test below hides the section.
        wicketDetails = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonBatting = array.getJSONObject(i);
                    InningBowlingDetail wicket = new InningBowlingDetail();
                    wicket.setPlayerName(jsonBatting.optString("dismiss_player_name"));
                    wicket.setTotalRun(jsonBatting.optInt("run"));
                    wicket.setTotalWkt(jsonBatting.optInt("wicket"));
                    wicket.setTotalOver(jsonBatting.optString("over"));
                    wicket.setTotalBalls(jsonBatting.optString("balls"));
                    wicketDetails.add(wicket);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The false flag sets this adapter apart from the bowling one, which passes true and
            // uses a different row layout.
            wicketAdapter = new BowlingAdapter(R.layout.raw_wicket, wicketDetails, getActivity(), false);
            recyclerWkt.setAdapter(wicketAdapter);
        }
        if (wicketDetails.size() == 0)
            lnrWkt.setVisibility(View.GONE);
        else
            lnrWkt.setVisibility(View.VISIBLE);
    }

    public final void populateBatting(JSONArray array, final int matchInnings, final boolean isHeader, final int inningNumber) {
        // A null array returns at once and leaves the previous list, adapter and listeners in
        // place.
        if (array != null) {
            battingDetails = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Entries that fail to parse are skipped, so the list can be shorter than the
                    // array.
                    InningBattingDetail batting = new InningBattingDetail(array.getJSONObject(i));


                    Logger2.log(batting.getPlayerName() + " Wicket videos " + batting.getWicketVideos().size());
                    battingDetails.add(batting);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Removes the shared header view from the previous adapter so that the new adapter can
            // add it; a view can have only one parent.
            if (battingAdapter != null) {
                battingAdapter.removeAllHeaderView();
            }
            battingAdapter = new BattingAdapter(R.layout.raw_score, battingDetails, getActivity(), matchInnings, isHeader, ((ScoreBoardActivity) getActivity()).matchType);
            // Only the real batting list gets the column header; the to-be-bat list passes
            // isHeader true and has none.
            if (!isHeader) {
                battingAdapter.addHeaderView(battingHeaderView);
            }
            TextView tvWicket = (TextView) battingHeaderView.findViewById(R.id.tvMinutes);
            LinearLayout lnrtop = (LinearLayout) battingHeaderView.findViewById(R.id.lnr_top);
            if (tvWicket != null) {
                tvWicket.setVisibility(View.VISIBLE);
                // Outs-format matches relabel the header column as outs.
                if (AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                    tvWicket.setText(R.string.outs);
                }
            }

            if (lnrtop != null) {
                lnrtop.setWeightSum(1.12f);

            }
            recyclerBatting.setAdapter(battingAdapter);
            recyclerBatting.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    InningBattingDetail battingDetail = (InningBattingDetail) battingAdapter.getData().get(position);
                    if (view.getId() == R.id.txtName) {
                        // The profile screen is used for the to-be-bat list, for super-over
                        // innings after the second, and for ball- or outs-format matches. Other
                        // taps open the per-match player detail screen.
                        if (isHeader || (superOverFlag == 1 && inningNumber > 2) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), battingDetail.getPlyearId(), null, null);
                        } else {
                            Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);

                            intent.putExtra("playerId", battingDetail.getPlyearId());
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("extra_match_innings", inningNumber);
                            // The bowling inning sent is the opposite of the batting one: inning 1
                            // sends 2, and any other inning sends 1, so inning 3 also sends 1.
                            intent.putExtra("extra_inning_bowl", inningNumber == 1 ? 2 : 1);
                            intent.putExtra("isBatsman", true);
                            intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                            // Falls back to the individual-match label when the host has no
                            // tournament name.
                            intent.putExtra("extra_tournament_name", AppUtils.isEmptyString(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);

                            startActivity(intent);
                        }
                    } else if (view.getId() == R.id.tvHighlight) {
                        Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                        intent.putParcelableArrayListExtra("extra_live_streaming_data", battingDetail.getHighlightVideos());
                        startActivity(intent);
                        AppUtils.applyActivityAnimation(getActivity(), true);
                        Logger2.log(battingDetail.getPlayerName() + " HighlithVideos " + battingDetail.getHighlightVideos().size());
                    } else {
                        if (view.getId() == R.id.tvWickets) {
                            Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                            intent.putParcelableArrayListExtra("extra_live_streaming_data", battingDetail.getWicketVideos());
                            startActivity(intent);
                            AppUtils.applyActivityAnimation(getActivity(), true);
                        }
                    }

                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    InningBattingDetail battingDetail = (InningBattingDetail) battingAdapter.getData().get(position);
                    // Rows with any highlight or wicket video toggle their inline detail panel
                    // instead of navigating.
                    if (battingDetail.getHighlightVideos().size() > 0 || battingDetail.getWicketVideos().size() > 0) {
                        // The list has a header row, so the item sits one position further down
                        if (battingAdapter.getViewByPosition(recyclerBatting, position+1, R.id.layDetail).getVisibility() == View.GONE) {
                            AppUtils.expand(battingAdapter.getViewByPosition(recyclerBatting, position+1, R.id.layDetail));

                        } else {
                            AppUtils.collapse(battingAdapter.getViewByPosition(recyclerBatting, position+1, R.id.layDetail));

                        }
                    } else if (isHeader || (superOverFlag == 1 && inningNumber > 2) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), battingDetail.getPlyearId(), null, null);

                    } else {
                        Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);

                        intent.putExtra("playerId", battingDetail.getPlyearId());
                        intent.putExtra("match_id", matchId);
                        intent.putExtra("extra_match_innings", inningNumber);
                        intent.putExtra("extra_inning_bowl", inningNumber == 1 ? 2 : 1);
                        intent.putExtra("isBatsman", true);
                        intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                        intent.putExtra("extra_tournament_name", AppUtils.isEmptyString(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);

                        startActivity(intent);
                    }

                }
            });
        }
    }

    public final void populateBowling(JSONArray array, final int inningNumber) {
        if (array != null) {
            // The raw array is kept so the landscape bowling screen can rebuild the table from the
            // same data.
            bowlingJson = array.toString();
            bowlingDetails = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonBowling = array.getJSONObject(i);
                    InningBowlingDetail bowling = new InningBowlingDetail(jsonBowling);
                    bowlingDetails.add(bowling);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Ball-format matches relabel the overs and maidens columns as "B" and "0s" and hide
            // the economy column and the landscape button.
            if (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                tvOversText.setText("B");
                tvMaidenText.setText("0s");
                tvEconomyText.setVisibility(View.GONE);
                imgScoreLand.setVisibility(View.GONE);
            }
            // The true flag selects bowling-row behaviour in the shared adapter; the wickets list
            // passes false.
            bowlingAdapter = new BowlingAdapter(R.layout.raw_bowling, bowlingDetails, getActivity(), true);
            recyclerBowling.setAdapter(bowlingAdapter);
            recyclerBowling.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    InningBowlingDetail bowlingDetail = (InningBowlingDetail) bowlingAdapter.getData().get(position);
                    if (view.getId() == R.id.txtName) {
                        // Same routing rules as batting, except that there is no to-be-bat case,
                        // because the bowling list has no isHeader variant.
                        if ((superOverFlag == 1 && inningNumber > 2) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), bowlingDetail.getPlyearId(), null, null);

                        } else {
                            Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);

                            intent.putExtra("playerId", bowlingDetail.getPlyearId());
                            intent.putExtra("match_id", matchId);
                            // Roles are swapped from the batting handler: this inning is sent as
                            // the bowling inning, the opposite one (1 gives 2, otherwise 1) as the
                            // batting inning, and isBatsman is false.
                            intent.putExtra("extra_inning_bowl", inningNumber);
                            intent.putExtra("extra_match_innings", inningNumber == 1 ? 2 : 1);
                            intent.putExtra("isBatsman", false);
                            intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                            intent.putExtra("extra_tournament_name", AppUtils.isEmptyString(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);

                            startActivity(intent);
                        }
                    } else if (view.getId() == R.id.tvHighlight) {
                        Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                        intent.putParcelableArrayListExtra("extra_live_streaming_data", bowlingDetail.getHighlightVideos());
                        startActivity(intent);
                        AppUtils.applyActivityAnimation(getActivity(), true);
                        Logger2.log(bowlingDetail.getPlayerName() + " HighlithVideos " + bowlingDetail.getHighlightVideos().size());
                    } else {
                        if (view.getId() == R.id.tvWickets) {
                            Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                            intent.putParcelableArrayListExtra("extra_live_streaming_data", bowlingDetail.getWicketVideos());
                            startActivity(intent);
                            AppUtils.applyActivityAnimation(getActivity(), true);
                        }
                    }

                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    InningBowlingDetail bowlingDetail = (InningBowlingDetail) bowlingAdapter.getData().get(position);
                    // Bowlers with videos toggle their detail panel. No header offset is applied
                    // to the position here, unlike the batting list.
                    if (bowlingDetail.getHighlightVideos().size() > 0 || bowlingDetail.getWicketVideos().size() > 0) {
                        if (battingAdapter.getViewByPosition(recyclerBowling, position, R.id.layDetail).getVisibility() == View.GONE) {
                            AppUtils.expand(battingAdapter.getViewByPosition(recyclerBowling, position, R.id.layDetail));
                        } else {
                            AppUtils.collapse(battingAdapter.getViewByPosition(recyclerBowling, position, R.id.layDetail));
                        }
                    } else if ((superOverFlag == 1 && inningNumber > 2) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), bowlingDetail.getPlyearId(), null, null);

                    } else {
                        Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);

                        intent.putExtra("playerId", bowlingDetail.getPlyearId());
                        intent.putExtra("match_id", matchId);
                        intent.putExtra("extra_inning_bowl", inningNumber);
                        intent.putExtra("extra_match_innings", inningNumber == 1 ? 2 : 1);
                        intent.putExtra("isBatsman", false);
                        intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                        intent.putExtra("extra_tournament_name", AppUtils.isEmptyString(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);

                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Animated expansion of the details panel, with arrow rotation and the expanded header
     * colours.
     */
    public void expandDetails() {
        Logger2.log("SET EXPAND");
        expandView(layExpand);
    }

    /**
     * Shows the panel at once, with no height animation or arrow rotation, and applies the
     * expanded colours.
     */
    public void showExpandedDetails() {
        layExpand.setVisibility(View.VISIBLE);
        applyExpandedStyle(1);
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to the activity after detaching.
        scoreBoardListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrow:
            case R.id.rel_score_name:
                // Either view toggles the panel according to its current visibility, so a tap on
                // both the arrow and the header row acts as one toggle.
                if (layExpand.getVisibility() == View.VISIBLE)
                    collapseView(layExpand);
                else
                    expandView(layExpand);
                break;
        }
    }

    public final void expandView(final View v) {
        // Measures at the parent's exact width with no height limit to find the panel's natural
        // height. The parent must already be laid out, or its width reads as zero.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // Starts at 1px before being made visible, so the panel grows from closed instead of
        // flashing at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets the height to target times progress, so with a 400px target and
                // progress 0.5 the height is 200px. On the last frame it switches to WRAP_CONTENT
                // so later content changes can still resize the panel.
                v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(200);
        v.startAnimation(a);
        // The arrow turns from 0 to 180 degrees over the same 200ms as the height animation.
        rotateArrow(200, 0, 180);
        applyExpandedStyle(200);
    }

    public final void collapseView(final View v) {
        // Starts from the height the panel was last measured at, which is expected to be its
        // current on-screen height.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly: with 400px at progress 0.25 it is 300px. The
                    // last frame hides the view and leaves the height at its previous value.
                    // expandView re-measures and overwrites that height, so it does not carry into
                    // the next expansion.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);
        rotateArrow(200, 180, 0);
        applyCollapsedStyle(200);
    }

    public final void rotateArrow(int duration, int fromDegrees, int toDegrees) {
        // Pivots at the image's centre. setFillAfter keeps the final angle, so the arrow stays
        // flipped after the animation ends.
        RotateAnimation rotate = new RotateAnimation(
                fromDegrees,
                toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        ivArrow.startAnimation(rotate);
    }

    /**
     * Expanded header: white text on a dark grey background.
     */
    public final void applyExpandedStyle(int duration) {

        txtTeamName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        txt_team_rr.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        txtScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tvInningName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        relTop.setBackgroundResource(R.color.dark_gray);

    }

    /**
     * Collapsed header: black team name, score and inning label, grey rate text, white background.
     */
    public final void applyCollapsedStyle(int duration) {

        txtTeamName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
        txt_team_rr.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
        txtScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
        tvInningName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
        relTop.setBackgroundResource(R.color.white);

    }

    public void showPlayerAnalysisHelp() {
        /**
         * Show help on the player-analysis icon for the first few views
         */
        int count = SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getInt("pref_key_player_analysis_help_count", 1);
        // Shown while the seen flag is unset or the count is at most 3, and only in over-format
        // matches. The count defaults to 1. Calls at counts 1, 2 and 3 show the help and store 2,
        // 3 and 4, so from the fourth call on it stays hidden.
        if ((!SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).getBoolean("pref_key_player_analysis_help", false) ||
                count <= 3) && !AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) && !AppUtils.isOutsFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable checks isAdded so it does not touch views after the
                    // fragment has been removed during the 1.5s wait.
                    if (isAdded()) {
                        // Position 1 is the first batter row, because position 0 holds the column
                        // header view.
                        if (recyclerBatting.getLayoutManager().findViewByPosition(1) != null) {
                            View view = recyclerBatting.getLayoutManager().findViewByPosition(1);

                            showHelpShowCase(view.findViewById(R.id.lnr_main));
                        }
                    }
                }
            }, 1500);
            // Both preferences are written when the help is scheduled, even if the anchor row is
            // missing when the runnable fires.
            SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putInt("pref_key_player_analysis_help_count", (count + 1));
            SharedPrefs.getInstance(getActivity(), AppConstants.PREF_NAME).putBoolean("pref_key_player_analysis_help", true);
        }
    }

    public final void showHelpShowCase(final View anchor) {
        if (anchor != null && getActivity() != null) {
            // Any open showcase is closed first, so at most one is tracked in showCase at a time.
            dismissShowCase();
            ShowcaseListener listener = new ShowcaseListener() {
                @Override
                public void onViewClick(int viewId, View v) {
                    // Switching the guide language dismisses the showcase and calls this method
                    // again with the same anchor, rebuilding the texts in the new language. A tap
                    // on the anchor just dismisses it.
                    if (viewId == R.id.tvShowCaseLanguage) {
                        AppUtils.switchGuideLanguage(getActivity());
                        dismissShowCase();
                        showHelpShowCase(anchor);
                    } else if (viewId == anchor.getId()) {
                        dismissShowCase();
                    }
                }
            };
            showCase = new ShowcaseView(getActivity(), anchor);
            showCase.setType(1).
                    setTitle(AppUtils.getLocaleString(getActivity(), R.string.innings_insights)).
                    setDescription(AppUtils.getLocaleString(getActivity(), R.string.player_analysis_help_detail)).
                    setLanguageText(AppUtils.getLocaleString(getActivity(), R.string.guide_language)).
                    setClickListener(R.id.tvShowCaseLanguage, listener).setClickListener(anchor.getId(), listener).
                    setDismissOnTouchOutside(true).
                    setDismissOnTargetTouch(true).
                    setTargetPadding(AppUtils.convertDpToPixel(getActivity(), -4));

            showCase.show();


        }
    }

    public final void dismissShowCase() {
        if (showCase != null)
            showCase.dismiss();
    }

    @Override
    public void onStop() {
        // Cancels any in-flight request tagged "get_score_card" when the fragment stops being
        // visible.
        ApiClient2.cancelCall("get_score_card");
        super.onStop();
    }
}
