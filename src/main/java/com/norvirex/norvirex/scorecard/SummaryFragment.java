/*
 * Shows the summary tab of a cricket match inside ScoreBoardActivity, in one of two modes held in
 * showHeroes: a live mini score or a finished-match result summary. setupViews picks the first
 * request from the launch intent: fetchMiniScore for live, fetchSummary for result, or
 * fetchMatchType to let the server decide for notification launches. Live payloads go through
 * applyMatchSummary, which also moves the screen into result mode when the status is no longer
 * live; pushed updates from the host enter through handleSummaryResponse. Most parsed values are
 * also written into fields of the host activity, so the fragment must be hosted by
 * ScoreBoardActivity and attached whenever a callback binds data. Quick insight statements rotate
 * in a text switcher driven by a Handler, and onStop cancels pending requests by tag.
 */
package com.norvirex.norvirex.scorecard;

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT;
import app.media.RateMatchOfficialDialog;
import com.norvirex.norvirex.insights.GoProActivityKt;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.matches.CommentaryAdapter;
import com.norvirex.norvirex.model.CommentaryModel;
import com.norvirex.norvirex.model.InningBattingDetail;
import com.norvirex.norvirex.model.InningBowlingDetail;
import com.norvirex.norvirex.model.MatchEcoSystemRateModel;
import com.norvirex.norvirex.model.MatchInning;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.model.StreamDetails;
import com.norvirex.norvirex.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.core.main.Analytics;
import app.booking.RefreshScoreBoardListener;
import app.booking.ReloadListener;
import app.insights.compare.AlertDialogFragment;
import app.cricket.core.dialog.MatchInfoDialog;
import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;

public class SummaryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ReloadListener {
    /**
     * Static, so shared by every instance of this fragment; it is set in onAttach,
     * onActivityCreated and onCreateView. setupViews reads the launch intent from it, and
     * fetchMiniScore and fetchSummary use it to get the auth token.
     */
    public static Activity hostActivity;
    /**
     * Filled from the share_message field by applyMatchSummary and by the fetchSummary callback;
     * stays empty until one of them has parsed a response.
     */
    public String shareMessage = "";

    /**
     * Fields marked with BindView are injected by ButterKnife.bind in onCreateView and stay null
     * before that call, so no method that touches them may run before the view is created.
     */
    @BindView(R.id.txt_teamA)
    public TextView txtTeamA;
    @BindView(R.id.txt_teamB)
    public TextView txtTeamB;

    @BindView(R.id.txt_teamA_score)
    public TextView txtTeamAScore;
    @BindView(R.id.txt_teamB_score)
    public TextView txtTeamBScore;
    @BindView(R.id.txt_teamA_rr)
    public TextView txtTeamARunRate;
    @BindView(R.id.txt_teamB_rr)
    public TextView txtTeamBRunRate;

    @BindView(R.id.txtWinBy)
    public TextView txtWinBy;
    @BindView(R.id.txtRunRate)
    public TextView txtRunRate;
    @BindView(R.id.txt_match_over)
    public TextView txtMatchOver;
    @BindView(R.id.tvMore)
    public TextView tvMore;
    @BindView(R.id.txt_ball_type)
    public TextView txtBallType;
    @BindView(R.id.txtSponsorName)
    public TextView sponsorName;
    @BindView(R.id.recyclerSponsorsSummary)
    public
    RecyclerView recyclerSponsorSummary;
    @BindView(com.norvirex.gcc.R.id.btnViewInsights)
    public Button btnViewInsights;
    @BindView(R.id.recycle_commentary)
    public RecyclerView commentaryRecyclerView;
    @BindView(R.id.cardCommentary)
    public LinearLayout cardCommentary;
    @BindView(com.norvirex.gcc.R.id.cardQuickInsights)
    public CardView cardQuickInsights;
    @BindView(com.norvirex.gcc.R.id.cardViewInsights)
    public CardView cardViewInsights;
    @BindView(R.id.txtComtry)
    public TextView txtComtry;
    @BindView(R.id.txt_last_wkt)
    public TextView txtLastWkt;
    @BindView(R.id.txt_last_wkt_title)
    public TextView txtLastWktTitle;
    @BindView(R.id.txt_ptnr)
    public TextView txtPtnr;
    @BindView(R.id.txt_ptnr_title)
    public TextView txtPtnrTitle;
    @BindView(R.id.layBatBowl)
    public LinearLayout layBatBowl;

    @BindView(R.id.recyclerViewBatsman)
    public RecyclerView recyclerViewBatsman;
    @BindView(R.id.recyclerViewBowler)
    public RecyclerView recyclerViewBowler;
    @BindView(R.id.recyclerViewBatsmanLive)
    public RecyclerView recyclerViewBatsmanLive;
    @BindView(R.id.recyclerViewBowlerLive)
    public RecyclerView recyclerViewBowlerLive;
    @BindView(R.id.lnrRunRate)
    public LinearLayout lnrRunRate;
    @BindView(R.id.lnrRateHere)
    public LinearLayout lnrRateHere;
    @BindView(R.id.btnRateHere)
    public com.norvirex.android.view.Button btnRateHere;
    @BindView(R.id.btnFullCommentary)
    public TextView btnFullCommentary;
    @BindView(R.id.btnInfo)
    public TextView btnInfo;
    @BindView(com.norvirex.gcc.R.id.txt_error)
    public TextView txt_error;
    @BindView(com.norvirex.gcc.R.id.rel_error)
    public RelativeLayout relError;
    @BindView(R.id.lnr_teamA_hdr)
    public RelativeLayout lnrTeamAView;
    @BindView(R.id.lnr_teamB_hdr)
    public RelativeLayout lnrTeamBView;
    @BindView(R.id.rltTeamBDetails)
    public RelativeLayout rltTeamBDetails;
    @BindView(R.id.cvMatchStatus)
    public CardView cvMatchStatus;
    @BindView(R.id.layMatchDetail)
    public LinearLayout layMatchDetail;
    @BindView(com.norvirex.gcc.R.id.tvMatchType)
    public TextView tvMatchType;
    @BindView(R.id.txt_tournament)
    public TextView txt_tournament;
    @BindView(R.id.img_teamA)
    public CircleImageView imgTeamA;
    @BindView(R.id.img_teamB)
    public CircleImageView imgTeamB;
    @BindView(R.id.txt_recent_over)
    public TextView txtRecentOver;
    @BindView(R.id.tvTossDetail)
    public TextView tvTossDetail;
    @BindView(com.norvirex.gcc.R.id.tvTeamAName)
    public TextView tvTeamAName;
    @BindView(com.norvirex.gcc.R.id.tvTeamAScore)
    public TextView tvTeamAScore;
    @BindView(R.id.tvTeamAOver)
    public TextView tvTeamAOver;
    @BindView(R.id.tvTeamAScore2)
    public TextView tvTeamAScore2;
    @BindView(R.id.tvTeamAOver2)
    public TextView tvTeamAOver2;
    @BindView(com.norvirex.gcc.R.id.tvTeamBName)
    public TextView tvTeamBName;
    @BindView(com.norvirex.gcc.R.id.tvTeamBScore)
    public TextView tvTeamBScore;
    @BindView(R.id.tvTeamBOver)
    public TextView tvTeamBOver;
    @BindView(R.id.tvTeamBScore2)
    public TextView tvTeamBScore2;
    @BindView(R.id.tvTeamBOver2)
    public TextView tvTeamBOver2;
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;
    @BindView(com.norvirex.gcc.R.id.tvTargetTitle)
    public TextView tvTargetTitle;
    @BindView(R.id.tvRPO)
    public TextView tvRPO;
    @BindView(com.norvirex.gcc.R.id.tvInfo)
    public TextView tvInfo;
    /**
     * Read from the launch intent extra match_id in setupViews, with 0 when the extra is absent,
     * before any request is made; every request in this class sends it as the match key.
     */
    public int matchId;
    /**
     * Selects the mode. False means live, served by fetchMiniScore and applyMatchSummary; true
     * means result, served by fetchSummary. Each switch to true is also written back to the host
     * intent as the showHeroes extra, which is the extra setupViews reads, so setup run again on
     * that intent starts in the mode last reached.
     */
    public boolean showHeroes;
    public String tournamentName;
    public String tournamentRoundName;
    public String teamAName;
    public String teamBName;
    /**
     * Rating cached by fetchEcoSystemRating. The Rate Here button fetches only while this is null,
     * and onEcoRatingReset clears it so the next tap fetches again.
     */
    public MatchEcoSystemRateModel ecoSystemRate;
    public String matchResult = "";
    public ArrayList<Media> mediaList = new ArrayList<>();
    public ArrayList<Integer> idList;
    public int currentPosition = 0;
    /**
     * Number of statements in the current rotation, set in showQuickInsights; insightRotator wraps
     * insightIndex back to 0 when the index reaches this count.
     */
    public int insightCount = 0;
    public int insightIndex = 0;
    /**
     * Newest commentary entry held out of the list during a refresh. showCommentary resets it on
     * each call and inserts it at the top of the adapter after the other entries are bound.
     */
    public CommentaryModel leadCommentary = null;
    /**
     * Whether refreshQuickInsights may show the upcoming statements. showQuickInsights stores its
     * isAutoShow argument here, so showing the upcoming set, which passes false, stops that set
     * from being shown again until a later call passes true.
     */
    public boolean autoShowInsights = true;
    @BindView(com.norvirex.gcc.R.id.layStreaming)
    public RelativeLayout layStreaming;
    @BindView(com.norvirex.gcc.R.id.ivPlay)
    public com.norvirex.android.view.Button ivPlay;
    @BindView(com.norvirex.gcc.R.id.ivStartStream)
    public com.norvirex.android.view.Button ivStartStream;
    @BindView(R.id.ivCloseStreamView)
    public ImageView ivCloseStreamView;
    @BindView(R.id.layViews)
    public LinearLayout layViews;
    @BindView(R.id.layLiveViews)
    public LinearLayout layLiveViews;
    @BindView(R.id.tvLiveViews)
    public TextView tvLiveViews;
    @BindView(com.norvirex.gcc.R.id.tvTotalViews)
    public TextView tvTotalViews;
    @BindView(R.id.tvCurrentRunRate)
    public TextView tvCurrentRunRate;
    @BindView(R.id.tvLast5OverRR)
    public TextView tvLast5OverRR;
    @BindView(R.id.tvCurrentPartnership)
    public TextView tvCurrentPartnership;
    @BindView(R.id.tvTeamInning)
    public TextView tvTeamInning;
    @BindView(R.id.ivRRDivider)
    public ImageView ivRRDivider;
    @BindView(R.id.tvRROrProjectedScore)
    public TextView tvRROrProjectedScore;
    @BindView(R.id.tvRROrProjectedScoreText)
    public TextView tvRROrProjectedScoreText;
    @BindView(R.id.lnrRROrProjectedScore)
    public LinearLayout lnrRROrProjectedScore;
    @BindView(com.norvirex.gcc.R.id.lottieTap)
    public LottieAnimationView lottieTap;
    @BindView(com.norvirex.gcc.R.id.lottieInsights)
    public LottieAnimationView lottieInsights;
    @BindView(com.norvirex.gcc.R.id.lottieUnlockTap)
    public LottieAnimationView lottieUnlockTap;
    @BindView(com.norvirex.gcc.R.id.textSwitchesStatement)
    public TextSwitcher textSwitchesStatement;
    @BindView(com.norvirex.gcc.R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(com.norvirex.gcc.R.id.tvInsightsMessage)
    public TextView tvInsightsMessage;
    @BindView(R.id.tvPowerPlay)
    public TextView tvPowerPlay;
    @BindView(R.id.tvInsightsDescMessage)
    public TextView tvInsightsDescMessage;
    @BindView(R.id.lnrInsights)
    public FrameLayout lnrInsights;
    @BindView(R.id.lnrViewInsights)
    public LinearLayout lnrViewInsights;
    @BindView(R.id.tvPinScore)
    public TextView tvPinScore;
    @BindView(R.id.cardBestPerform)
    public CardView cardBestPerform;
    @BindView(com.norvirex.gcc.R.id.lnrUnlockPro)
    public LinearLayout lnrUnlockPro;
    @BindView(R.id.tvHowPlayerOfTheMatch)
    public TextView tvHowPlayerOfTheMatch;
    @BindView(R.id.cardPlayerOfMatch)
    public CardView cardPlayerOfMatch;
    @BindView(R.id.lnrShareView)
    public LinearLayout lnrShareView;
    /**
     * Last payload given to applyMatchSummary; onMoreClicked hands it to the match info dialog, so
     * the dialog receives null until the first live response has been bound.
     */
    public JSONObject matchData;
    /**
     * Host activity viewed as a RefreshScoreBoardListener. It stays null when the host does not
     * implement the interface, because onAttach only logs the ClassCastException.
     */
    public RefreshScoreBoardListener scoreBoardRefresher;
    /**
     * Created lazily by showInsight and used only for insightRotator posts. Clearing its queue in
     * showInsight or onDestroy therefore cancels just the rotation; the other delayed posts in
     * this class use their own Handler instances and check isAdded when they run.
     */
    public Handler handler;
    /**
     * Statements from the upcoming-match insights call. Once this is non-null,
     * fetchUpcomingInsights reuses it instead of requesting again.
     */
    public JSONArray upcomingInsights;
    /**
     * Advances to the next statement and shows it. Example with insightCount 3: insightIndex runs
     * 0, 1, 2, and the increment to 3 resets it to 0. The loop keeps going because showInsight
     * reposts this runnable with a 7 second delay for pro users with more than one statement.
     */
    public Runnable insightRotator = new Runnable() {
        @Override
        public void run() {
            if (++insightIndex == insightCount) insightIndex = 0;
            // Guards against the list having shrunk since insightCount was set, so get never reads
            // past the end.
            if (insightIndex < insightStatements.size())
                showInsight(insightStatements.get(insightIndex));
        }
    };
    /**
     * Statements currently rotating in the text switcher; the same list is passed as
     * extra_quick_insights when live insights are opened.
     */
    public ArrayList<String> insightStatements = new ArrayList<>();
    @BindView(com.norvirex.gcc.R.id.lnrBowlingHeader)
    public LinearLayout lnrBowlingHeader;
    @BindView(com.norvirex.gcc.R.id.tvBowlingHeaderEconomy)
    public TextView tvBowlingHeaderEconomy;
    @BindView(com.norvirex.gcc.R.id.tvBowlingHeaderMaiden)
    public TextView tvBowlingHeaderMaiden;
    @BindView(com.norvirex.gcc.R.id.tvBowlingHeaderOver)
    public TextView tvBowlingHeaderOver;
    @BindView(R.id.tvBowlingHeaderBestBowlerMaiden)
    public TextView tvBowlingHeaderBestBowlerMaiden;
    @BindView(R.id.tvBowlingHeaderBestBowlerEconomy)
    public TextView tvBowlingHeaderBestBowlerEconomy;
    @BindView(R.id.tvBowlingHeaderBestBowlerOver)
    public TextView tvBowlingHeaderBestBowlerOver;
    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    /**
     * Both flags are kept from the last live payload so captureShareImage can call
     * updateStreamingVisibility with the same values after drawing.
     */
    public int isEnableTournamentStreaming;
    public int isStreamingPaidByUser;
    /**
     * Stream entries parsed with Gson from streaming_details. The list is cleared only when a new
     * non-empty array arrives, so an absent or empty array leaves the previous entries in place.
     */
    public ArrayList<StreamDetails> streams = new ArrayList<>();
    public Gson gson;

    /**
     * Rows for the batting and bowling lists. applyMatchSummary and fetchSummary clear them and
     * then replace them with new lists before building fresh adapters.
     */
    public ArrayList<InningBattingDetail> battingDetails = new ArrayList<>();
    public ArrayList<InningBowlingDetail> bowlingDetails = new ArrayList<>();
    public SummaryBattingAdapter battingAdapter;
    public BowlingAdapter bowlingAdapter;
    private OnItemClickListener battingTouchListener;
    private OnItemClickListener bowlingTouchListener;
    /**
     * Whether the entry passed to showBoundaryAnimation in the last showCommentary call was a
     * dismissal, meaning getIsOut returned 1.
     */
    public boolean lastBallOut;
    /**
     * Copied from match_inning and pushed to the host activity. The value 1 selects the overs
     * layout and any other value selects the Test Match layout; fillTeamAScore and fillTeamBScore
     * write over summaries only when it is 1.
     */
    public int matchInning;
    /**
     * From is_display_view; only the value 1 lets setLiveViewsText and setTotalViewsText show the
     * view counters.
     */
    public int displayView = 0;
    /**
     * Time of the last accepted pull-to-refresh, first set in setupViews. onRefresh ignores pulls
     * that come less than 10 seconds after it.
     */
    public long lastRefreshTime;
    /**
     * From is_undo; passed unchanged to the host's showBoundaryAnimation.
     */
    public int isUndo;
    public int currentInning;
    /**
     * From is_super_over. The value 1 makes the Test inning label show the super over text, and it
     * sends taps on players from innings above 2 to the plain profile instead of the match detail
     * screen.
     */
    public int isSuperOver;
    /**
     * Overs played by the batting side, written by fillTeamAInnings and sent to the host by
     * setInningData near the end of applyMatchSummary; starts as the text 0.
     */
    public String overPlayed = "0";
    /**
     * Both ids are taken from each payload and sent as extras when streams or videos are opened;
     * getMatchSettings receives -1 when tournamentId is not positive.
     */
    public int groundId;
    public int tournamentId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the static reference in case the fragment is now attached to a different
        // activity instance.
        hostActivity = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast is outside the try, so a context that is not an Activity throws here; only the
        // listener cast below is tolerated when it fails.
        hostActivity = (Activity) context;
        try {
            // Instantiate the Refresh Score Board Listener so we can send events to the host
            scoreBoardRefresher = (RefreshScoreBoardListener) context;
        } catch (ClassCastException e) {
            // The hosting activity doesn't implement the interface, log a warning
            Logger2.logWarning("TAG", "must implement RefreshScroreBoard");
        }
    }

    @Override
    public void onClick(View view) {
        // Handles taps for the views whose listener setupViews, fillTeamAInnings and
        // fillTeamBInnings set to this fragment.
        switch (view.getId()) {
            case 0:
            case 1:
            case R.id.lnr_teamA_hdr:
                // Asks the host to open the scoreboard for team A by name; scoreBoardRefresher has
                // to be non-null for this to work.
                scoreBoardRefresher.refreshScoreBoard(null, teamAName, true, 0, true, false, false);
                break;
            case com.norvirex.gcc.R.id.btnViewInsights:
            case com.norvirex.gcc.R.id.cardQuickInsights:

                // Guests are sent to sign up instead of insights, with a claim_button_click event
                // logged. Analytics failures are caught so they cannot undo the navigation that
                // already started.
                if (NorviRex.getInstance().isLoggedOut()) {
                    Intent i = new Intent(getActivity(), SignUpActivity.class);
                    startActivity(i);
                    AppUtils.applyActivityAnimation(getActivity(), true);
                    try {
                        Analytics.getInstance(getActivity()).logEvent("claim_button_click");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The mode is read back from the status label that applyMatchSummary and
                    // fetchSummary write, so RESULT opens past-match insights and any other label
                    // opens live insights.
                    if (tvMatchType.getText().toString().equalsIgnoreCase("RESULT"))
                        openInsights("SUMMARY_MATCH_INSIGHTS");
                    else
                        openInsights("LIVE_MATCH_INSIGHTS");
                }
                break;

            case 2:
            case 3:
            case R.id.lnr_teamB_hdr:
                scoreBoardRefresher.refreshScoreBoard(null, teamBName, true, 0, true, false, false);
                break;
            case com.norvirex.gcc.R.id.ivPlay:
                // With several streams a list screen is opened; with exactly one the player opens
                // directly with that stream's URLs, status and start offset; with none the tap
                // does nothing. Both paths cast the host to ScoreBoardActivity to read isLive.
                if (streams.size() > 0) {
                    if (streams.size() > 1) {
                        Intent intent = new Intent(getActivity(), MatchYoutubeVideosActivity.class);
                        intent.putExtra("extra_video_ids", streams);
                        intent.putExtra("match_id", matchId);
                        intent.putExtra("extra_is_live", ((ScoreBoardActivity) getActivity()).isLive);
                        intent.putExtra("tournament_id", tournamentId);
                        startActivity(intent);
                        // Passing 0 for both animation resources turns off the activity
                        // transition.
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                        intent.putExtra("extra_video_id", streams.get(0).getStreamingUrl());
                        intent.putExtra("extra_facebook_video_url", streams.get(0).getFacebookUrl());
                        intent.putExtra("extra_video_status", streams.get(0).getStatus());
                        intent.putExtra("video_seek_seconds", streams.get(0).getStreamStartTime());
                        intent.putExtra("match_id", matchId);
                        intent.putExtra("extra_is_live", ((ScoreBoardActivity) getActivity()).isLive);
                        intent.putExtra("tournament_id", tournamentId);
                        intent.putExtra("extra_ground_id", groundId);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
                break;

            case R.id.btnFullCommentary:
                // The target tab depends on the mode: 2 in result mode, 3 in live mode.
                if (showHeroes) {
                    ((ScoreBoardActivity) getActivity()).setCurrentTab(2);
                } else {
                    ((ScoreBoardActivity) getActivity()).setCurrentTab(3);
                }
                break;

            case R.id.btnInfo:
                ((ScoreBoardActivity) getActivity()).setCurrentTab(0);
                break;

            case R.id.ivCloseStreamView:
                // Hides the local stream panel and tells the host to hide its own streaming view
                // as well, so the two stay in step.
                AppUtils.hideView(layStreaming);
                ((ScoreBoardActivity) getActivity()).hideStreamingView();
                break;

            case com.norvirex.gcc.R.id.ivStartStream:
                ((ScoreBoardActivity) getActivity()).startStreaming();
                break;
        }
    }

    /**
     * Must run after ButterKnife.bind, because it writes to bound views; onCreateView calls it as
     * its last step.
     */
    public final void setupViews() {
        // Guests and signed-in users get different headline, description and button text; only
        // signed-in users get the insight icon on the button.
        if (NorviRex.getInstance().isLoggedOut()) {
            tvInsightsMessage.setText(getString(R.string.guest_summary_title));
            tvInsightsDescMessage.setVisibility(View.VISIBLE);
            tvInsightsDescMessage.setText(getString(R.string.guest_summary_desc));
            btnViewInsights.setText(getString(R.string.btn_clain));
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvInsightsMessage.setText(getString(R.string.nalyse_in_depth_with));
            btnViewInsights.setText(getString(R.string.view_insights));
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(R.drawable.insight_icon, 0, 0, 0);
        }
        // OR-ing the underline flag into the current flags keeps every flag already set on the
        // paint.
        tvPinScore.setPaintFlags(tvPinScore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvHowPlayerOfTheMatch.setPaintFlags(tvHowPlayerOfTheMatch.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Match id and mode are read before any fetch below, since every request sends matchId and
        // the mode decides which request runs.
        matchId = hostActivity.getIntent().getIntExtra("match_id", 0);
        showHeroes = hostActivity.getIntent().getBooleanExtra("showHeroes", false);

        // The error panel starts visible, and each successful response hides it, so it covers the
        // content until data arrives.
        relError.setVisibility(View.VISIBLE);
        btnFullCommentary.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnViewInsights.setOnClickListener(this);
        cardQuickInsights.setOnClickListener(this);
        layLiveViews.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivCloseStreamView.setOnClickListener(this);
        ivStartStream.setOnClickListener(this);

        btnInfo.setText("<<" + getString(R.string.info));

        Logger2.log("checkAllowProFeature --- " + MarketUtilKt.isProAndInsightsEnabled(getActivity()));
        // Insights panel visibility depends only on the pro-and-insights check; captureShareImage
        // repeats the same check after drawing.
        if (MarketUtilKt.isProAndInsightsEnabled(getActivity())) {
            lnrInsights.setVisibility(View.VISIBLE);
        } else {
            lnrInsights.setVisibility(View.GONE);
        }

        btnFullCommentary.setPaintFlags(btnFullCommentary.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnInfo.setPaintFlags(btnInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Seeding the time here means a pull-to-refresh within 10 seconds after setup is ignored
        // by onRefresh.
        lastRefreshTime = System.currentTimeMillis();

        // Live mode fetches the mini score and marks the host live. Result mode either lets
        // fetchMatchType decide, for notification launches, or fetches the full summary directly.
        if (!showHeroes) {
            fetchMiniScore(false);
            btnFullCommentary.setText(getString(R.string.full_commentary));
            if (((ScoreBoardActivity) getActivity()) != null) {
                ((ScoreBoardActivity) getActivity()).isLive = true;
                ((ScoreBoardActivity) getActivity()).invalidateOptionsMenu();
            }
        } else {
            // For a notification launch the showHeroes extra is not enough to pick the path;
            // fetchMatchType asks the server and switches to live, upcoming or result from its
            // type field.
            if (hostActivity.getIntent().getBooleanExtra("extra_from_notification", false)) {

                tvPinScore.setVisibility(View.GONE);
                fetchMatchType();
            } else {
                tvPinScore.setVisibility(View.GONE);
                btnFullCommentary.setText(getString(R.string.scorecard_right));
                fetchSummary(false);
            }
        }

        // The first tap loads the rating and shows the dialog from the response; later taps reuse
        // the cached ecoSystemRate until onEcoRatingReset clears it.
        btnRateHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ecoSystemRate == null) {
                    fetchEcoSystemRating();
                } else {
                    RateMatchOfficialDialog dialog = RateMatchOfficialDialog.Companion.newInstance(matchId, ecoSystemRate);
                    dialog.show(getChildFragmentManager(), dialog.getTag());
                }
            }
        });

        setupAnimations();
    }

    /**
     * A TextSwitcher creates its two child text views from the factory, so the factory has to be
     * set before any setText or setCurrentText call; showQuickInsights and showInsight depend on
     * this having run.
     */
    public final void setupAnimations() {
        textSwitchesStatement.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.raw_text_view_item, null);
                return view;
            }
        });

        // Declare the in and out animations and initialize them
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.view_face_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.view_face_out);

        textSwitchesStatement.setInAnimation(in);
        textSwitchesStatement.setOutAnimation(out);

        // Animation loading failures are caught so that a failed load cannot stop setup.
        try {
            AppUtils.loadLottieAnimation(getActivity(), lottieInsights, "https://media.scorecard.example/android_resources/insights.json");
            AppUtils.loadLottieAnimation(getActivity(), lottieTap, "https://media.scorecard.example/android_resources/tap.json");
            AppUtils.loadLottieAnimation(getActivity(), lottieUnlockTap, "https://media.scorecard.example/android_resources/tap.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first match wins: guest, abandoned result, walkover result, then
     * pro status and device validity. Only a pro user on a valid device reaches the server access
     * check.
     */
    public void openInsights(String insightFor) {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
        } else if (!AppUtils.isNullOrEmpty(txtWinBy.getText().toString())
                && txtWinBy.getText().toString().contains(getString(R.string.abandoned_match))) {
            // The abandoned and walkover checks look for localized text inside txtWinBy, so they
            // rely on the summary text written there by applyMatchSummary or fetchSummary.
            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.no_match_insight_available));
        } else if (!AppUtils.isNullOrEmpty(txtWinBy.getText().toString())
                && txtWinBy.getText().toString().contains(getString(R.string.walkover))) {
            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.no_match_insight_available));
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            // Pro users on a device that fails validation get an alert dialog instead of insights;
            // non-pro users go to the upgrade screen with this match id attached.
            if (user.getIsPro() == 1) {
                if (user.getIsValidDevice() == 1) {
                    checkMatchInsightAccess(insightFor);
                } else {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    AlertDialogFragment newFragment = AlertDialogFragment.Companion.newInstance();
                    newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    newFragment.setCancelable(true);
                    newFragment.show(fragmentManager, "fragment_alert");
                }
            } else {
                Intent goProIntent = new Intent(requireActivity(), GoProActivityKt.class);
                goProIntent.putExtra("pro_from_tag", "MATCH_INSIGHTS_PRO");
                goProIntent.putExtra("isProFromType", "match");
                goProIntent.putExtra("isProFromTypeId", matchId);
                startActivity(goProIntent);
                AppUtils.applyActivityAnimation(getActivity(), true);
            }
        }
    }

    /**
     * Server check run before opening match insights. An error response is treated as no access
     * and opens the plans screen; a success opens live or past insights depending on whether
     * insightFor contains LIVE, and the response body is only logged.
     */
    public final void checkMatchInsightAccess(String insightFor) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The callback can arrive after the fragment is detached, when requireActivity and
                // startActivity would throw, so it returns first.
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    Intent proplansIntent = new Intent(requireActivity(), GoProActivityKt.class);
                    proplansIntent.putExtra("pro_from_tag", "MATCH_INSIGHTS_PRO");
                    proplansIntent.putExtra("isProFromType", "match");
                    startActivity(proplansIntent);
                } else {
                    try {
                        Logger2.log("check_user_buy_match_insight " + baseResponse.getData().toString());

                        Intent intent;
                        if (insightFor.contains("LIVE")) {
                            intent = new Intent(getActivity(), LiveMatchInsightsActivityKt.class);
                            intent.putExtra("pro_from_tag", "SummaryTab");
                            // Live insights receive the statements already rotating on this
                            // screen; past insights get only the match id.
                            intent.putExtra("extra_quick_insights", insightStatements);
                        } else {
                            intent = new Intent(requireActivity(), PastMatchInsightActivityKT.class);
                            intent.putExtra("pro_from_tag", "SummaryTab");
                        }

                        intent.putExtra("match_id", matchId);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiCallManager.call("check_user_buy_match_insight", NorviRex.apiService.checkBuyMatchInsight(AppUtils.getAuthToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), matchId), apiCallback);
    }

    /**
     * Loads the rating and shows the dialog in one step. If the response has no JSON object,
     * ecoSystemRate keeps its previous value and the dialog is built with that.
     */
    public final void fetchEcoSystemRating() {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("getMatchEcoSystemRatingData err " + errorResponse);
                    AppUtils.showMessage(getActivity(), errorResponse.getMessage(), 1, false);
                } else {
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Logger2.log("getMatchEcoSystemRatingData JSON " + jsonObject);
                        Gson gson = new Gson();
                        if (jsonObject != null) {
                            ecoSystemRate = gson.fromJson(jsonObject.toString(), MatchEcoSystemRateModel.class);
                        }
                        RateMatchOfficialDialog dialog = RateMatchOfficialDialog.Companion.newInstance(matchId, ecoSystemRate);
                        dialog.show(getChildFragmentManager(), dialog.getTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiCallManager.call("getMatchEcoSystemRatingData ", NorviRex.apiService.getMatchEcoSystemRating(AppUtils.getAuthToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), matchId), apiCallback);
    }

    /**
     * Used for notification launches. Type 1 switches to live mode and fetches the mini score,
     * type 2 opens the upcoming match screen and finishes the host, type 3 switches to result mode
     * and fetches the summary; any other value leaves the screen as setup left it.
     */
    public final void fetchMatchType() {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);

                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON match Type" + jsonObject);
                    try {
                        JSONObject data = new JSONObject(jsonObject.toString());
                        int type = data.getInt("type");
                        if (type == 1) {
                            showHeroes = false;
                            if (getActivity() != null && getActivity().getIntent() != null) {
                                // Writing the mode to the intent keeps a later setupViews on the
                                // same intent in the mode chosen here.
                                getActivity().getIntent().putExtra("showHeroes", showHeroes);
                            }
                            if (getActivity() != null && isAdded()) {
                                fetchMiniScore(false);
                                btnFullCommentary.setText(getString(R.string.full_commentary));
                                ((ScoreBoardActivity) getActivity()).isLive = true;
                                ((ScoreBoardActivity) getActivity()).invalidateOptionsMenu();
                            }
                        } else if (type == 2) {
                            // Here show upcoming match screen
                            Intent intent = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
                            intent.putExtra("matchId", matchId);
                            intent.putExtra("from_notification", true);
                            startActivity(intent);
                            // Finishing the host takes this scoreboard off the back stack, so
                            // going back from the upcoming screen does not return here.
                            getActivity().finish();
                        } else if (type == 3) {
                            if (getActivity() != null && getActivity().getIntent() != null) {
                                showHeroes = true;
                                tvPinScore.setVisibility(View.GONE);
                                getActivity().getIntent().putExtra("showHeroes", showHeroes);
                                btnFullCommentary.setText(getString(R.string.scorecard_right));
                                fetchSummary(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiCallManager.call("get_match_type", NorviRex.apiService.getMatchType(AppUtils.getAuthToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), matchId), apiCallback);
    }


    /**
     * Requests the live mini score and passes the parsed payload to applyMatchSummary. The
     * callback always calls applyMatchSummary with false, whatever isRefresh was.
     */
    public final void fetchMiniScore(boolean isRefresh) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                // On error, not-allowed errors go to the shared handler and all others are shown
                // in txt_error; the swipe spinner is stopped in both cases.
                progressBar.setVisibility(View.GONE);
                getActivity();
                if (errorResponse != null) {
                    mSwipeRefreshLayout.setRefreshing(false);

                    Logger2.log("err " + errorResponse);
                    if (MarketUtilKt.isNotAllowedError(getActivity(), errorResponse)) {
                        AppUtils.handleApiError(getActivity(), errorResponse, true);
                    } else {
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText(errorResponse.getMessage());
                    }
                } else {
                    relError.setVisibility(View.GONE);
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null && getActivity() != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());
                        try {
                            // The Gson JsonObject is converted through its text into an org.json
                            // JSONObject, because applyMatchSummary reads org.json types.
                            JSONObject data = new JSONObject(jsonObject.toString());
                            applyMatchSummary(data, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The spinner is stopped only when a body was present; a success with no
                        // body leaves it as it was.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };

        ApiCallManager.call("get_mini_score", NorviRex.apiService.getMiniScore(AppUtils.getAuthToken(hostActivity),
                NorviRex.getInstance().getAccessToken2(), "" + matchId), apiCallback);
    }

    /**
     * Switches to result mode, reloads the full summary as a refresh, and asks the host to show
     * the scorecard.
     */
    public void showScoreCard() {
        showHeroes = true;
        tvPinScore.setVisibility(View.GONE);
        if (getActivity() != null && getActivity().getIntent() != null) {
            getActivity().getIntent().putExtra("showHeroes", showHeroes);
        }
        btnFullCommentary.setText(getString(R.string.scorecard_right));
        fetchSummary(true);
        ((ScoreBoardActivity) getActivity()).switchToScorecard();
    }

    /**
     * Fetches the upcoming-match statements once and caches them in upcomingInsights; later calls
     * go straight to refreshQuickInsights. A response without statements leaves the cache null, so
     * the next call requests again.
     */
    public void fetchUpcomingInsights() {
        if (upcomingInsights == null) {
            ApiCallback apiCallback = new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    if (errorResponse != null) {
                        Logger2.log("getUpcomingMatchQuickInsights err " + errorResponse);
                    } else {
                        try {
                            JSONObject jsonObject = baseResponse.getJsonObject();
                            Logger2.log("getUpcomingMatchQuickInsights " + jsonObject.toString());
                            if (jsonObject.has("statements")) {
                                upcomingInsights = jsonObject.optJSONArray("statements");
                                refreshQuickInsights();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            ApiCallManager.call("getUpcomingMatchQuickInsights", NorviRex.apiService.getUpcomingMatchQuickInsights(AppUtils.getAuthToken(getActivity()),
                    NorviRex.getInstance().getAccessToken2(), matchId), apiCallback);
        } else {
            refreshQuickInsights();
        }
    }

    @Override
    public void onSummaryDetached() {
    }

    /**
     * Binds a live payload to the screen and forwards most of it to the host activity.
     * fetchMiniScore calls it with isRefresh false and handleSummaryResponse with true; true skips
     * the tournament load, streaming setup and match settings, and keeps the newest commentary
     * entry at the top. A status other than live moves the screen into result mode and fetches the
     * full summary. A JSONException ends the method where it is thrown, leaving earlier writes in
     * place.
     */
    public final void applyMatchSummary(JSONObject data, final boolean isRefresh) {
        try {
            // Returns early when detached, because every step below casts getActivity to
            // ScoreBoardActivity.
            if (getActivity() == null || !isAdded()) return;

            ((ScoreBoardActivity) getActivity()).setMatchInfo(data, isRefresh);
            matchData = data;
            displayView = data.optInt("is_display_view");
            isUndo = data.optInt("is_undo");
            isSuperOver = data.optInt("is_super_over");
            tournamentName = data.optString("tournament_name");
            ((ScoreBoardActivity) getActivity()).matchType = data.optString("match_type");
            ((ScoreBoardActivity) getActivity()).isMatchInReview = data.optInt("is_in_review");
            tournamentRoundName = data.optString("tournament_round_name");

            int isPowerPlayOngoing = data.optInt("is_powerplay_ongoing");
            // The label is visible only while a power play is running. The number is written only
            // when above 0, so a running power play without a number keeps the label's previous
            // text.
            tvPowerPlay.setVisibility(isPowerPlayOngoing == 1 ? View.VISIBLE : View.GONE);
            int powerPlayNumber = data.optInt("powerplay_number");
            if (powerPlayNumber > 0) {
                tvPowerPlay.setText(getString(R.string.power_play_number_display, String.valueOf(powerPlayNumber)));
            }

            // Ball-format and unsupported match types hide the insights card, the run-rate row and
            // the More link; showQuickInsights also returns early for these types.
            if (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                cardViewInsights.setVisibility(View.GONE);
                lnrRunRate.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }

            gson = new Gson();
            JSONArray streaming_details = data.optJSONArray("streaming_details");
            if (streaming_details != null && streaming_details.length() > 0) {
                streams.clear();
                for (int i = 0; i < streaming_details.length(); i++) {
                    streams.add(gson.fromJson(streaming_details.getJSONObject(i).toString(), StreamDetails.class));
                }
            }

            // Capitalises only the first letter, for example TENNIS becomes Tennis. An empty value
            // hides the label, so the text set on it later is not seen.
            String ballType = data.optString("ball_type");
            if (!AppUtils.isNullOrEmpty(ballType)) {
                String lowerBallType = ballType.toLowerCase();
                ballType = lowerBallType.substring(0, 1).toUpperCase() + lowerBallType.substring(1);
            } else {
                txtBallType.setVisibility(View.GONE);
            }

            ((ScoreBoardActivity) getActivity()).tournamentRoundId = data.optInt("tournament_round_id");

            currentInning = data.optInt("current_inning");
            matchInning = data.optInt("match_inning");
            if (getActivity() != null && getActivity() instanceof ScoreBoardActivity) {
                ((ScoreBoardActivity) getActivity()).matchInning = matchInning;
            }

            String matchEvent = data.optString("match_event");
            if (!AppUtils.isNullOrEmpty(tournamentName)) {
                // The round name is added in brackets when present, for example tournament T with
                // round R gives T (R); without a tournament name the label shows Individual match.
                String tournamentNameWithRoundName = tournamentName + (AppUtils.isNullOrEmpty(tournamentRoundName) ? "" : " (" + tournamentRoundName + ")");
                txt_tournament.setText(tournamentNameWithRoundName);
            } else {
                txt_tournament.setText("Individual match");
            }
            ((ScoreBoardActivity) getActivity()).matchStartDate = AppUtils.formatDate(data.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy hh:mm aa");
            ((ScoreBoardActivity) getActivity()).tournamentName = txt_tournament.getText().toString();

            ((ScoreBoardActivity) getActivity()).roundName = tournamentRoundName;
            ((ScoreBoardActivity) getActivity()).tournamentName = tournamentName;
            ((ScoreBoardActivity) getActivity()).scorecardLink = data.optString("tiny_share_url");
            JSONObject matchSummary = data.optJSONObject("match_summary");
            String runRate = "";

            String rrr = "";
            // A blank or missing summary hides the result line. When a summary exists, the match
            // event is added in brackets and the same text is sent to the host as the match
            // result; rrr is read only in this branch, so it stays empty otherwise.
            if (matchSummary != null && !AppUtils.isNullOrEmpty(matchSummary.optString("summary").trim())) {
                String summary = matchSummary.optString("summary").trim();
                rrr = matchSummary.optString("rrr");
                String result = summary + (AppUtils.isNullOrEmpty(matchEvent) ? "" : " (" + matchEvent + ")");
                txtWinBy.setText(result);
                ((ScoreBoardActivity) getActivity()).setMatchResult(result);
                // A target that is empty or - hides both the target value and its title.
                if (AppUtils.isNullOrEmpty(matchSummary.optString("target")) || matchSummary.optString("target").equalsIgnoreCase("-")) {
                    tvTarget.setVisibility(View.GONE);
                    tvTargetTitle.setVisibility(View.GONE);
                } else {
                    tvTarget.setText(matchSummary.optString("target"));
                }
            } else {
                txtWinBy.setVisibility(View.GONE);
            }

            //matchInning 1 for limited over and test match = 2
            if (matchInning == 1) {
                txtMatchOver.setText("Match of " + data.optInt("overs") + " overs");
                ((ScoreBoardActivity) getActivity()).matchFormatLabel = data.optInt("overs") + " overs";
            } else {
                txtMatchOver.setText("Test Match");
                ((ScoreBoardActivity) getActivity()).matchFormatLabel = "Test Match";
                tvTeamInning.setVisibility(View.VISIBLE);
                // The Test label shows the super over text when isSuperOver is 1, otherwise the
                // label AppUtils gives for currentInning.
                tvTeamInning.setText("(" + (isSuperOver == 1 ? getString(R.string.super_over) : AppUtils.getInningLabel(currentInning)) + ")");
            }
            txtBallType.setText("(" + ballType + " ball)");

            String statusText = data.optString("status");
            String eventType = data.optString("match_event_type");
            matchResult = data.optString("match_result");
            JSONObject team_a = data.optJSONObject("team_a");
            JSONObject team_b = data.optJSONObject("team_b");
            // getString throws JSONException when a team name is missing, which ends the method
            // through the outer catch.
            String teamAName = team_a.getString("name");
            String teamBName = team_b.getString("name");

            ((ScoreBoardActivity) getActivity()).teamA = teamAName;
            ((ScoreBoardActivity) getActivity()).teamB = teamBName;

            // STUMPS and HOLD take precedence over status: the label shows the event on a grey
            // card, and the live and result branches are both skipped.
            if (!AppUtils.isNullOrEmpty(eventType) && (eventType.equalsIgnoreCase("STUMPS") || eventType.equalsIgnoreCase("HOLD"))) {
                //session break
                tvMatchType.setText(eventType);
                cvMatchStatus.setCardBackgroundColor(Color.parseColor("#72797f"));
                ((ScoreBoardActivity) getActivity()).setTitle(teamAName + " vs " + teamBName);
            } else {
                // Live status starts the host's live updates and keeps 56 dp of bottom padding;
                // any other status switches to result mode, shows the scorecard and fetches the
                // full summary.
                if (statusText.equalsIgnoreCase("live")) {
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_text));
                    tvMatchType.setText("LIVE");
                    ((ScoreBoardActivity) getActivity()).setTitle(teamAName + " vs " + teamBName);
                    ((ScoreBoardActivity) getActivity()).setMatchResultMode(false);
                    ((ScoreBoardActivity) getActivity()).startLiveUpdates();
                    nestedScrollView.setPadding(0, 0, 0, AppUtils.dpToPx(getActivity(), 56));
                } else {
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
                    tvMatchType.setText("RESULT");
                    ((ScoreBoardActivity) getActivity()).setMatchTitle(teamAName + " vs " + teamBName);
                    ((ScoreBoardActivity) getActivity()).setMatchResultMode(true);
                    nestedScrollView.setPadding(0, 0, 0, 0);
                    ((ScoreBoardActivity) getActivity()).switchToScorecard();
                    fetchSummary(false);
                }
            }

            // An innings break is logged for each payload carrying INNING-BREAK, with -1 as the
            // user id for guests. tournamentId here still holds the value from the previous
            // payload, because it is reassigned further down.
            if (!AppUtils.isNullOrEmpty(eventType) && eventType.equalsIgnoreCase("INNING-BREAK")) {
                try {
                    Analytics.getInstance(getActivity()).logEvent("innings_break",
                            "matchid", String.valueOf(matchId),
                            "userId", NorviRex.getInstance().isLoggedOut() ? "-1" : String.valueOf(NorviRex.getInstance().getCurrentUser().getUserId()),
                            "tournamentId", String.valueOf(tournamentId)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            shareMessage = data.optString("share_message");
            int teamAId = team_a.getInt("id");
            int teamBId = team_b.getInt("id");

            // Each team's innings are parsed into MatchInning objects labelled with the team name;
            // a missing or empty innings array gives an empty list.
            ArrayList<MatchInning> inningsTeamA = new ArrayList<>();
            ArrayList<MatchInning> inningsTeamB = new ArrayList<>();

            JSONArray innings_team_a = team_a.optJSONArray("innings");
            JSONArray innings_team_b = team_b.optJSONArray("innings");

            if (innings_team_a != null && innings_team_a.length() > 0) {
                for (int i = 0; i < innings_team_a.length(); i++) {
                    JSONObject inningsObject = innings_team_a.getJSONObject(i);
                    MatchInning matchInning = new MatchInning(inningsObject, team_a.optString("name"));
                    inningsTeamA.add(matchInning);
                }
            }

            if (innings_team_b != null && innings_team_b.length() > 0) {
                for (int i = 0; i < innings_team_b.length(); i++) {
                    JSONObject inningsObject = innings_team_b.getJSONObject(i);
                    MatchInning matchInning = new MatchInning(inningsObject, team_b.optString("name"));
                    inningsTeamB.add(matchInning);
                }
            }

            // Clearing and notifying empties any adapter still bound to these lists before the new
            // rows are built.
            battingDetails.clear();
            bowlingDetails.clear();
            if (battingAdapter != null) {
                battingAdapter.notifyDataSetChanged();
            }

            if (bowlingAdapter != null) {
                bowlingAdapter.notifyDataSetChanged();
            }

            // Fills the batting-side header from team A's inning that matches currentInning, with
            // team B's latest over summary on the other side. The team B loop below does the same
            // with the roles swapped, so if both teams have an inning with that number, team B's
            // values are the ones left on screen. Only the first match in each list is used.
            for (int j = 0; j < inningsTeamA.size(); j++) {
                if (inningsTeamA.get(j).getInning() != currentInning) {
                    continue;

                }

                fillTeamAInnings(false, team_a, inningsTeamA.get(j));
                fillTeamBInnings(false, team_b, inningsTeamB.size() > 0 ? inningsTeamB.get(inningsTeamB.size() - 1).getOverSummary() : null);

                // The run rate summary is HTML, so txtRunRate renders it through Html.fromHtml
                // while tvCurrentRunRate shows the raw text; runRate is kept for the projected
                // score line below.
                if (!TextUtils.isEmpty(inningsTeamA.get(j).getRunRateSummary())) {
                    runRate = inningsTeamA.get(j).getRunRateSummary();
                    String currentRRValues = "Current Run Rate " + inningsTeamA.get(j).getRunRateSummary();
                    tvCurrentRunRate.setText(inningsTeamA.get(j).getRunRateSummary());
                    txtRunRate.setText(Html.fromHtml(runRate));
                }
                break;
            }


            for (int j = 0; j < inningsTeamB.size(); j++) {
                if (inningsTeamB.get(j).getInning() != currentInning) {
                    continue;
                }

                fillTeamAInnings(false, team_b, inningsTeamB.get(j));
                fillTeamBInnings(false, team_a, inningsTeamA.size() > 0 ? inningsTeamA.get(inningsTeamA.size() - 1).getOverSummary() : null);
                if (!TextUtils.isEmpty(inningsTeamB.get(j).getRunRateSummary())) {
                    runRate = inningsTeamB.get(j).getRunRateSummary();
                    String currentRRValues = "Current Run Rate " + inningsTeamB.get(j).getRunRateSummary();
                    tvCurrentRunRate.setText(inningsTeamB.get(j).getRunRateSummary());
                    txtRunRate.setText(Html.fromHtml(runRate));
                }
                break;
            }

            // Limited-overs matches show the projected score in the first inning, except during an
            // innings break, and the required-rate label with rrr in the second; Test matches hide
            // this block.
            if (matchInning == 1) {
                txtMatchOver.setText("Match of " + data.optInt("overs") + " overs");
                ((ScoreBoardActivity) getActivity()).matchFormatLabel = data.optInt("overs") + " overs";
                ivRRDivider.setVisibility(View.VISIBLE);
                if (currentInning == 1) {
                    if (data.optString("match_event_type").equalsIgnoreCase("INNING-BREAK")) {
                        lnrRROrProjectedScore.setVisibility(View.GONE);
                    } else {
                        lnrRROrProjectedScore.setVisibility(View.VISIBLE);
                        tvRROrProjectedScoreText.setText(getString(R.string.projected_score));
                        tvRROrProjectedScore.setText(data.optString("projected_score"));
                        // Example: a runRate of 7.50 gives (at 7.50 RPO).
                        tvRPO.setText("(at " + runRate + " RPO)");
                    }
                } else if (currentInning == 2) {
                    tvRROrProjectedScoreText.setText(getString(R.string.req));
                    tvRROrProjectedScore.setText(rrr);
                }
            } else {
                lnrRROrProjectedScore.setVisibility(View.GONE);
                txtMatchOver.setText("Test Match");
                ((ScoreBoardActivity) getActivity()).matchFormatLabel = "Test Match";
            }
            // The required rate is added from the second inning on, unless it is empty or exactly
            // 0.00.
            if (currentInning > 1 && !AppUtils.isNullOrEmpty(rrr) && !rrr.equals("0.00")) {
                txtRunRate.append("\nRequired Run Rate " + rrr);
            }

            JSONObject last5OverObj = data.optJSONObject("last5_over");
            if (last5OverObj != null) {
                // Example: runs 42, wickets 1 and runrate 8.40 give 42/1 (8.40). wickets and
                // runrate are read with getString and throw when missing.
                String last5OverValue = last5OverObj.optString("runs") + "/" + last5OverObj.getString("wickets") + " (" + last5OverObj.getString("runrate") + ")";
                tvLast5OverRR.setText(last5OverValue);
            }

            boolean isTwoBatsMen;
            if (data.optJSONObject("batsmen") != null) {
                battingDetails = new ArrayList<>();
                JSONObject batsmenObj = data.optJSONObject("batsmen");
                int batsmenCount = 0;
                // An entry counts only when its JSON text is longer than 2 characters, which rules
                // out an empty object whose text is {}. The striker entry (sb) is added before the
                // non-striker (nsb).
                if (batsmenObj.optJSONObject("sb") != null && batsmenObj.optJSONObject("sb").toString().trim().length() > 2) {
                    battingDetails.add(new InningBattingDetail(batsmenObj.optJSONObject("sb")));
                    batsmenCount++;
                }
                if (batsmenObj.optJSONObject("nsb") != null && batsmenObj.optJSONObject("nsb").toString().trim().length() > 2) {
                    battingDetails.add(new InningBattingDetail(batsmenObj.optJSONObject("nsb")));
                    batsmenCount++;
                }
                // isTwoBatsMen is true when fewer than two batsmen were added and false when the
                // batsmen object is absent; it is only passed on to showBoundaryAnimation through
                // showCommentary.
                isTwoBatsMen = batsmenCount < 2;
                // Batsmen go to the result-mode recycler when showHeroes is true and to the live
                // one otherwise; the bowlers below follow the same rule.
                setupBattingRecycler(showHeroes ? recyclerViewBatsman : recyclerViewBatsmanLive);
            } else {
                isTwoBatsMen = false;
            }

            if (data.optJSONObject("bowlers") != null) {
                JSONObject bowlersObj = data.optJSONObject("bowlers");
                bowlingDetails = new ArrayList<>();
                // Bowler entries are added whenever present, without the empty-object test used
                // for batsmen.
                if (bowlersObj.optJSONObject("sb") != null) {
                    bowlingDetails.add(new InningBowlingDetail(bowlersObj.optJSONObject("sb")));
                }
                if (bowlersObj.optJSONObject("nsb") != null) {
                    bowlingDetails.add(new InningBowlingDetail(bowlersObj.optJSONObject("nsb")));
                }
                setupBowlingRecycler(showHeroes ? recyclerViewBowler : recyclerViewBowlerLive);
            }

            // Runs after the batsmen block because isTwoBatsMen is computed there.
            showCommentary(data.optJSONArray("commentary_with_extended_summary"), isRefresh, isTwoBatsMen);

            txtRecentOver.setText(data.optString("recent_over"));

            // A last wicket that is empty or - hides both the value and its title; the partnership
            // below is hidden only when empty.
            if (!AppUtils.isNullOrEmpty(data.optString("last_wicket")) && !data.optString("last_wicket").equalsIgnoreCase("-")) {
                txtLastWkt.setText(data.optString("last_wicket"));
            } else {
                txtLastWkt.setVisibility(View.GONE);
                txtLastWktTitle.setVisibility(View.GONE);
            }

            if (!AppUtils.isNullOrEmpty(data.optString("current_partnership"))) {
                txtPtnr.setText(data.optString("current_partnership"));
                tvCurrentPartnership.setText(data.optString("current_partnership"));
            } else {
                txtPtnr.setVisibility(View.GONE);
                txtPtnrTitle.setVisibility(View.GONE);
            }
            // Both flags are stored for captureShareImage and applied to the stream panel right
            // away.
            isEnableTournamentStreaming = data.optInt("is_enable_tournament_streaming");
            isStreamingPaidByUser = data.optInt("is_streaming_paid_by_user");
            updateStreamingVisibility(data.optInt("is_enable_tournament_streaming"), data.optInt("is_streaming_paid_by_user"));

            tournamentId = data.optInt("tournament_id");
            groundId = data.optInt("ground_id");
            int tournamentType = data.optInt("tournament_type");
            int roundId = data.optInt("tournament_round_id");
            String tournamentCategory = data.optString("tournament_category");
            // Tournament loading and streaming data go to the host only on the first load. A
            // PREMIUM category with a positive id uses the premium loader; anything else uses the
            // standard loader with city_id.
            if (!isRefresh) {
                if (!TextUtils.isEmpty(tournamentCategory) && tournamentId > 0 && tournamentCategory.equalsIgnoreCase("PREMIUM")) {
                    ((ScoreBoardActivity) getActivity()).loadPremiumTournament(tournamentId);
                } else {
                    ((ScoreBoardActivity) getActivity()).loadTournamentDetails(tournamentId, data.optInt("city_id"));
                }
                ((ScoreBoardActivity) getActivity()).setStreamingData(data.optInt("is_enable_tournament_streaming"), data.optInt("is_video_analyst"),
                        data.optInt("is_streaming_paid_by_user"),
                        data.optInt("streaming_paid_transaction_id"), data.optInt("live_streaming_purchased_plan_inning"));
            }
            // During an innings break the host gets the next inning number: with currentInning 1
            // and match_event innings break it receives 2. The text is compared ignoring case.
            int inning = matchEvent.equalsIgnoreCase("innings break") ? currentInning + 1 : currentInning;
            ((ScoreBoardActivity) getActivity()).setInningData(inning,
                    overPlayed, matchEvent, streams.size() > 0, matchInning);


            // Match settings are requested only for signed-in users on the first load, with -1
            // sent when tournamentId is not positive.
            if (!NorviRex.getInstance().isLoggedOut() && !isRefresh) {
                ((ScoreBoardActivity) getActivity()).getMatchSettings(tournamentId > 0 ? tournamentId : -1);
            }

            ((ScoreBoardActivity) getActivity()).setMatchDetails(teamAId, teamBId, tournamentId, roundId, data);

            final JSONObject outBatsmanObject = data.optJSONObject("out_batsman");
            final JSONObject nextBatsmanObject = data.optJSONObject("next_batsman");
            final JSONObject nextBowlerObject = data.optJSONObject("next_bowler");
            // When none of out_batsman, next_batsman or next_bowler is present, the quick insights
            // are shown at once; otherwise they are shown 7 seconds later, and only if the
            // fragment is still attached.
            if (outBatsmanObject == null &&
                    nextBatsmanObject == null &&
                    nextBowlerObject == null) {
                showQuickInsights(data.optJSONArray("insight_statements"), true);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded())
                            showQuickInsights(data.optJSONArray("insight_statements"), true);
                    }
                }, 7000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stream panel with a start button when live streaming is available, the tournament
     * flag is 1 and the screen is in live mode. It shows the play button, restyled green, when
     * streams exist and the button is hidden, and hides the whole panel when both buttons are
     * hidden.
     */
    public void updateStreamingVisibility(int isEnableTournamentStreaming, int isStreamingPaidByUser) {

        if (!isAdded()) return;

        if ((MarketUtilKt.hasLivestream(getActivity())) && isEnableTournamentStreaming == 1 && !showHeroes) {
            layStreaming.setVisibility(View.VISIBLE);
            ivStartStream.setVisibility(View.VISIBLE);
        }
        // The GONE check limits the restyling to the first time; later calls with the play button
        // already visible skip it.
        if (ivPlay.getVisibility() == View.GONE && streams.size() > 0) {
            layStreaming.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            ivStartStream.setBackgroundResource(R.drawable.round_border_green_trans_bg);
            ivStartStream.setTextColor(ContextCompat.getColor(getActivity(), R.color.win_team));
            ivStartStream.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_streaming_green, 0, 0, 0);
        }

        if (ivStartStream.getVisibility() == View.GONE && ivPlay.getVisibility() == View.GONE) {
            layStreaming.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the full result summary and binds it in result mode. The commentary and live rows
     * are hidden, best performances and the player of the match card are shown, and recordings
     * replace live streaming. Unlike applyMatchSummary, it loads tournament details and match
     * settings on every successful response.
     */
    public void fetchSummary(final boolean isRefresh) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                progressBar.setVisibility(View.GONE);
                if (errorResponse != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Logger2.log("err " + errorResponse);
                    if (MarketUtilKt.isNotAllowedError(getActivity(), errorResponse)) {
                        AppUtils.handleApiError(getActivity(), errorResponse, true);
                    } else {
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText(errorResponse.getMessage());
                    }
                } else {
                    relError.setVisibility(View.GONE);
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null && getActivity() != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());

                        try {
                            // Setting the mode here means every successful summary, whichever path
                            // requested it, leaves both the fragment and the host intent in result
                            // mode.
                            showHeroes = true;
                            tvPinScore.setVisibility(View.GONE);
                            if (getActivity() != null && getActivity().getIntent() != null) {
                                getActivity().getIntent().putExtra("showHeroes", showHeroes);
                            }

                            commentaryRecyclerView.setVisibility(View.GONE);
                            btnFullCommentary.setText(getString(R.string.scorecard_right));
                            final JSONObject data = new JSONObject(jsonObject.toString());
                            ((ScoreBoardActivity) getActivity()).setMatchInfo(data, false);
                            groundId = data.optInt("ground_id");
                            ((ScoreBoardActivity) getActivity()).groundId = groundId;
                            ((ScoreBoardActivity) getActivity()).matchType = data.optString("match_type");
                            ((ScoreBoardActivity) getActivity()).isMatchInReview = data.optInt("is_in_review");
                            displayView = data.optInt("is_display_view");

                            tournamentName = data.optString("tournament_name");
                            tournamentRoundName = data.optString("tournament_round_name");

                            gson = new Gson();
                            JSONArray streaming_details = data.optJSONArray("streaming_details");
                            if (streaming_details != null && streaming_details.length() > 0) {
                                streams.clear();
                                for (int i = 0; i < streaming_details.length(); i++) {
                                    streams.add(gson.fromJson(streaming_details.getJSONObject(i).toString(), StreamDetails.class));
                                }
                            }

                            String ballType = data.optString("ball_type");
                            if (!AppUtils.isNullOrEmpty(ballType)) {
                                String lowerBallType = ballType.toLowerCase();
                                ballType = lowerBallType.substring(0, 1).toUpperCase() + lowerBallType.substring(1);
                            } else {
                                txtBallType.setVisibility(View.GONE);
                            }
                            ((ScoreBoardActivity) getActivity()).tournamentRoundId = data.optInt("tournament_round_id");

                            currentInning = data.optInt("current_inning");

                            String matchEvent = data.optString("match_event");
                            if (!AppUtils.isNullOrEmpty(tournamentName)) {
                                String tournamentNameWithRoundName = tournamentName + (AppUtils.isNullOrEmpty(tournamentRoundName) ? "" : " (" + tournamentRoundName + ")");
                                txt_tournament.setText(tournamentNameWithRoundName);
                            } else {
                                txt_tournament.setText("Individual match");
                            }

                            ((ScoreBoardActivity) getActivity()).matchStartDate = AppUtils.formatDate(data.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy hh:mm aa");
                            ((ScoreBoardActivity) getActivity()).tournamentName = txt_tournament.getText().toString();
                            ((ScoreBoardActivity) getActivity()).roundName = tournamentRoundName;
                            ((ScoreBoardActivity) getActivity()).tournamentName = tournamentName;
                            ((ScoreBoardActivity) getActivity()).scorecardLink = data.optString("tiny_share_url");

                            // Only the insights card is hidden here for these types;
                            // showQuickInsights skips them as well.
                            if (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                                cardViewInsights.setVisibility(View.GONE);
                            }

                            JSONObject matchSummary = data.optJSONObject("match_summary");
                            if (matchSummary != null && !AppUtils.isNullOrEmpty(matchSummary.optString("summary").trim())) {
                                String summary = matchSummary.optString("summary").trim();
                                String result = summary + (AppUtils.isNullOrEmpty(matchEvent) ? "" : " (" + matchEvent + ")");
                                txtWinBy.setText(result);
                                ((ScoreBoardActivity) getActivity()).setMatchResult(result);
                            } else {
                                txtWinBy.setVisibility(View.GONE);
                            }

                            matchInning = data.optInt("match_inning");
                            if (getActivity() != null && getActivity() instanceof ScoreBoardActivity) {
                                ((ScoreBoardActivity) getActivity()).matchInning = matchInning;
                            }
                            if (matchInning == 1) {
                                txtMatchOver.setText("Match of " + data.optInt("overs") + " overs");
                                ((ScoreBoardActivity) getActivity()).matchFormatLabel = data.optInt("overs") + " overs";
                            } else {
                                txtMatchOver.setText("Test Match");
                                ((ScoreBoardActivity) getActivity()).matchFormatLabel = "Test Match";
                            }
                            txtBallType.setText("(" + ballType + " ball)");

                            matchResult = data.optString("match_result");
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
                            // The status label is forced to RESULT, which is the text the insights
                            // button in onClick checks.
                            tvMatchType.setText("RESULT");
                            tvInsightsMessage.setText(getString(R.string.what_went_right_wrong));
                            shareMessage = data.optString("share_message");
                            JSONObject team_a = data.optJSONObject("team_a");
                            JSONObject team_b = data.optJSONObject("team_b");
                            // Team names are trimmed here before being used for the title and the
                            // innings labels.
                            String teamAName = team_a.getString("name").trim();
                            String teamBName = team_b.getString("name").trim();
                            ((ScoreBoardActivity) getActivity()).teamA = teamAName;
                            ((ScoreBoardActivity) getActivity()).teamB = teamBName;
                            ((ScoreBoardActivity) getActivity()).setMatchTitle(teamAName + " vs " + teamBName);
                            ((ScoreBoardActivity) getActivity()).setMatchResultMode(true);
                            nestedScrollView.setPadding(0, 0, 0, 0);

                            int teamAId = team_a.getInt("id");
                            int teamBId = team_b.getInt("id");

                            ArrayList<MatchInning> inningsTeamA = new ArrayList<>();
                            ArrayList<MatchInning> inningsTeamB = new ArrayList<>();

                            JSONArray innings_team_a = team_a.optJSONArray("innings");
                            JSONArray innings_team_b = team_b.optJSONArray("innings");

                            if (innings_team_a != null && innings_team_a.length() > 0) {
                                for (int i = 0; i < innings_team_a.length(); i++) {
                                    JSONObject inningsObject = innings_team_a.getJSONObject(i);
                                    MatchInning matchInning = new MatchInning(inningsObject, teamAName);
                                    inningsTeamA.add(matchInning);
                                }
                            }

                            if (innings_team_b != null && innings_team_b.length() > 0) {
                                for (int i = 0; i < innings_team_b.length(); i++) {
                                    JSONObject inningsObject = innings_team_b.getJSONObject(i);
                                    MatchInning matchInning = new MatchInning(inningsObject, teamBName);
                                    inningsTeamB.add(matchInning);
                                }
                            }

                            battingDetails.clear();
                            bowlingDetails.clear();
                            if (battingAdapter != null) {
                                battingAdapter.notifyDataSetChanged();
                            }

                            if (bowlingAdapter != null) {
                                bowlingAdapter.notifyDataSetChanged();
                            }

                            // fillTeamAScore and fillTeamBScore set the team names and join every
                            // inning with &, unlike the live header, which shows a single inning.
                            fillTeamAScore(team_a, inningsTeamA);
                            fillTeamBScore(team_b, inningsTeamB);

                            // Best performances replace the live batsman and bowler block and the
                            // run-rate row.
                            cardBestPerform.setVisibility(View.VISIBLE);
                            layBatBowl.setVisibility(View.GONE);
                            lnrRunRate.setVisibility(View.GONE);
                            final JSONObject playerOfMatch = data.optJSONObject("player_of_the_match");

                            JSONObject bestPerformance = data.optJSONObject("best_performances");
                            if (bestPerformance != null) {
                                JSONArray batsmanArray = bestPerformance.optJSONArray("batting");
                                if (batsmanArray != null) {
                                    battingDetails = new ArrayList<>();
                                    for (int i = 0; i < batsmanArray.length(); i++) {
                                        // When the player of the match appears in the batting or
                                        // bowling list, that entry's inning is stored into the
                                        // playerOfMatch JSON as inning_bat or inning_bowl; the
                                        // card below uses these to decide whether the detail link
                                        // is shown and which innings it opens.
                                        if (playerOfMatch != null && playerOfMatch.optInt("player_id") == batsmanArray.getJSONObject(i).optInt("player_id")) {
                                            playerOfMatch.put("inning_bat", batsmanArray.getJSONObject(i).optInt("inning"));
                                        }
                                        battingDetails.add(new InningBattingDetail(batsmanArray.getJSONObject(i)));
                                    }
                                    setupBattingRecycler(showHeroes ? recyclerViewBatsman : recyclerViewBatsmanLive);
                                }

                                JSONArray bowlingArray = bestPerformance.optJSONArray("bowling");
                                if (bowlingArray != null) {
                                    bowlingDetails = new ArrayList<>();
                                    for (int i = 0; i < bowlingArray.length(); i++) {
                                        if (playerOfMatch != null && playerOfMatch.optInt("player_id") == bowlingArray.getJSONObject(i).optInt("player_id")) {
                                            playerOfMatch.put("inning_bowl", bowlingArray.getJSONObject(i).optInt("inning"));
                                        }
                                        bowlingDetails.add(new InningBowlingDetail(bowlingArray.getJSONObject(i)));
                                    }
                                    setupBowlingRecycler(showHeroes ? recyclerViewBowler : recyclerViewBowlerLive);
                                }
                            }

                            txtLastWkt.setVisibility(View.GONE);
                            txtLastWktTitle.setVisibility(View.GONE);
                            txtPtnr.setVisibility(View.GONE);
                            txtPtnrTitle.setVisibility(View.GONE);

                            // Quick insights appear 2 seconds after binding, and only if the
                            // fragment is still attached.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isAdded())
                                        showQuickInsights(data.optJSONArray("insight_statements"), true);
                                }
                            }, 2000);

                            rltTeamBDetails.setVisibility(View.VISIBLE);
                            // The card needs a player_name and a supported match type; otherwise
                            // its visibility is left unchanged.
                            if (playerOfMatch != null &&
                                    (playerOfMatch.has("player_name")) &&
                                    !AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                                Logger2.log(playerOfMatch);
                                cardPlayerOfMatch.setVisibility(View.VISIBLE);
                                SquaredImageView ivPlayer = cardPlayerOfMatch.findViewById(R.id.ivPlayer);
                                TextView tvTitle = cardPlayerOfMatch.findViewById(com.norvirex.gcc.R.id.tvTitle);
                                TextView tvDetail = cardPlayerOfMatch.findViewById(com.norvirex.gcc.R.id.tvDetail);
                                TextView tvTeamNameOfPlayer = cardPlayerOfMatch.findViewById(R.id.tvTeamNameOfPlayer);
                                final TextView tvToday = cardPlayerOfMatch.findViewById(com.norvirex.gcc.R.id.tvWagonWheel);
                                LinearLayout layPOM = cardPlayerOfMatch.findViewById(R.id.layPOM);
                                String playerName = playerOfMatch.optString("player_name");
                                String profilePic = playerOfMatch.optString("profile_photo");
                                tvTitle.setText("Player of the match");
                                tvDetail.setText(playerName);
                                tvTeamNameOfPlayer.setText(" (" + playerOfMatch.optString("team_name") + ")");
                                final int playerId = playerOfMatch.optInt("player_id");
                                trackMomAward(playerId);
                                AppUtils.loadImage(getActivity(), profilePic, ivPlayer, true, true, -1, false, null,
                                        "s", "user_profile/");

                                // The detail link appears only when the player was found in at
                                // least one list. Example: inning_bat 2 opens the detail with
                                // extra_match_innings 2 and extra_inning_bowl 1; batting wins when
                                // both are set. Ball-format and unsupported types open the plain
                                // profile instead.
                                if (playerOfMatch.optInt("inning_bat") > 0 || playerOfMatch.optInt("inning_bowl") > 0) {
                                    tvToday.setVisibility(View.VISIBLE);
                                    tvToday.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if ((!AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType)) && !AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                                                Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
                                                intent.putExtra("playerId", playerId);
                                                intent.putExtra("match_id", matchId);
                                                if (playerOfMatch.optInt("inning_bat") > 0) {
                                                    intent.putExtra("extra_match_innings", playerOfMatch.optInt("inning_bat"));
                                                    intent.putExtra("extra_inning_bowl", playerOfMatch.optInt("inning_bat") == 1 ? 2 : 1);
                                                } else if (playerOfMatch.optInt("inning_bowl") > 0) {
                                                    intent.putExtra("extra_inning_bowl", playerOfMatch.optInt("inning_bowl"));
                                                    intent.putExtra("extra_match_innings", playerOfMatch.optInt("inning_bowl") == 1 ? 2 : 1);
                                                }
                                                intent.putExtra("isBatsman", true);
                                                intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                                                intent.putExtra("extra_tournament_name", AppUtils.isNullOrEmpty(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);
                                                startActivity(intent);
                                            } else {
                                                AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), playerId, null, null);
                                            }
                                        }
                                    });
                                    // A tap anywhere on the card row runs the detail link's click
                                    // handler.
                                    layPOM.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tvToday.callOnClick();
                                        }
                                    });
                                }

                                // The photo always opens the player's profile, whether or not the
                                // detail link is shown.
                                ivPlayer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), playerId, null, null);
                                    }
                                });
                            }
                            // Finished matches offer recordings only: the play button is
                            // relabelled and the start-stream button hidden, and the host gets 0
                            // for every streaming field.
                            if (streams.size() > 0) {
                                layStreaming.setVisibility(View.VISIBLE);
                                ivPlay.setVisibility(View.VISIBLE);
                                ivPlay.setText(R.string.watch_recordings);
                                ivStartStream.setVisibility(View.GONE);
                            } else {
                                layStreaming.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);
                                ivStartStream.setVisibility(View.GONE);
                            }
                            ((ScoreBoardActivity) getActivity()).setStreamingData(0, 0, 0, 0,
                                    0);

                            tournamentId = data.optInt("tournament_id");
                            int roundId = data.optInt("tournament_round_id");
                            String tournamentCategory = data.optString("tournament_category");
                            // Same premium-or-standard choice as in applyMatchSummary, but with no
                            // first-load condition.
                            if (!TextUtils.isEmpty(tournamentCategory) && tournamentId > 0 && tournamentCategory.equalsIgnoreCase("PREMIUM")) {
                                ((ScoreBoardActivity) getActivity()).loadPremiumTournament(tournamentId);
                            } else {
                                ((ScoreBoardActivity) getActivity()).loadTournamentDetails(tournamentId, data.optInt("city_id"));
                            }

                            if (!NorviRex.getInstance().isLoggedOut()) {
                                ((ScoreBoardActivity) getActivity()).getMatchSettings(tournamentId > 0 ? tournamentId : -1);
                            }

                            ((ScoreBoardActivity) getActivity()).setMatchDetails(teamAId, teamBId, tournamentId, roundId, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        getActivity();
                    }
                }
            }
        };


        ApiCallManager.call("get_summary", NorviRex.apiService.getMatchSummary(AppUtils.getAuthToken(hostActivity),
                NorviRex.getInstance().getAccessToken2(), "" + matchId), apiCallback);
    }

    /**
     * Loads a set of statements into the rotation and swaps the View Insights card for the quick
     * insights card. Ball-format and unsupported types are skipped. A null or empty array falls
     * back to fetchUpcomingInsights, which may call back here with the upcoming set and isAutoShow
     * false.
     */
    public final void showQuickInsights(JSONArray statements, boolean isAutoShow) {
        Logger2.log("setQuickInsightsStatement is " + statements);
        if (getActivity() == null || !isAdded()) return;

        if (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType))
            return;


        if (statements != null && statements.length() > 0) {
            ((ScoreBoardActivity) getActivity()).setInsightStatements(statements);
            insightStatements.clear();
            // Clearing the switcher text without animation lets the first statement animate in
            // over an empty view.
            textSwitchesStatement.setCurrentText("");
            autoShowInsights = isAutoShow;
            for (int i = 0; i < statements.length(); i++) {
                String statement = statements.optString(i);
                insightStatements.add(statement);
            }

            if (insightStatements.size() > 0) {
                insightIndex = 0;
                if (cardViewInsights.getVisibility() != View.GONE) {
                    animateView(cardViewInsights, R.anim.view_slide_out, false);
                }
                if (cardQuickInsights.getVisibility() != View.VISIBLE) {
                    animateView(cardQuickInsights, R.anim.view_slide_in, true);
                }
                // Guests and non-pro users see the unlock prompt; they also get no rotation,
                // because showInsight schedules insightRotator only for pro users.
                if (NorviRex.getInstance().isLoggedOut() || NorviRex.getInstance().getCurrentUser().getIsPro() == 0) {
                    lnrUnlockPro.setVisibility(View.VISIBLE);
                } else {
                    lnrUnlockPro.setVisibility(View.GONE);
                }
                insightCount = insightStatements.size();
                if (insightIndex < insightStatements.size())
                    showInsight(insightStatements.get(insightIndex));
            }
        } else {
            fetchUpcomingInsights();
        }
    }

    /**
     * Shows one statement 1.2 seconds later together with the insights animation and, for pro
     * users with more than one statement, schedules the next rotation 7 seconds ahead. Clearing
     * the handler first keeps a single pending rotation whether the call comes from
     * showQuickInsights or from insightRotator.
     */
    public final void showInsight(String statement) {

        if (handler == null)
            handler = new Handler();

        // Pro users with several statements get them rotated every 7 seconds
        if (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getIsPro() == 1 && insightCount > 1) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(insightRotator, 7000);
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) return;

                try {
                    lottieInsights.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Html.FROM_HTML_MODE_COMPACT exists only from API 24; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    textSwitchesStatement.setText(Html.fromHtml(statement, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    textSwitchesStatement.setText(Html.fromHtml(statement));
                }
            }
        }, 1200);
    }

    /**
     * Writes all of team A's innings into one line: the first sets the text, and each later one is
     * appended after & with the all-out text when flagged. Example: innings 150/6 and 120/10 all
     * out give 150/6 & 120/10 followed by the all-out string. The over line is written for the
     * first inning only, and only when matchInning is 1.
     */
    public final void fillTeamAScore(JSONObject teamA, ArrayList<MatchInning> insightsTeamA) {
        teamAName = (teamA.optString("name"));
        tvTeamAName.setText(teamAName);
        for (int i = 0; i < insightsTeamA.size(); i++) {
            if (i == 0) {
                tvTeamAScore.setText(insightsTeamA.get(i).getScoreSummary());

                if (matchInning == 1) {
                    tvTeamAOver.setText((insightsTeamA.get(i).getIsAllOut() == 1 ? getString(R.string.all_out) + "" : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? insightsTeamA.get(i).getBallSummary() : insightsTeamA.get(i).getOverSummary()));
                }
            } else {
                tvTeamAScore.append(" & " + insightsTeamA.get(i).getScoreSummary() + (insightsTeamA.get(i).getIsAllOut() == 1 ? getString(R.string.all_out) : ""));
            }
        }
    }

    /**
     * Same as fillTeamAScore for team B's views; both depend on the caller having set matchInning
     * first.
     */
    public final void fillTeamBScore(JSONObject teamB, ArrayList<MatchInning> insightsTeamB) {
        teamBName = teamB.optString("name");
        tvTeamBName.setText(teamBName);
        for (int i = 0; i < insightsTeamB.size(); i++) {
            if (i == 0) {
                tvTeamBScore.setText(insightsTeamB.get(i).getScoreSummary());

                if (matchInning == 1) {
                    tvTeamBOver.setText((insightsTeamB.get(i).getIsAllOut() == 1 ? getString(R.string.all_out) + "" : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? insightsTeamB.get(i).getBallSummary() : insightsTeamB.get(i).getOverSummary()));
                }
            } else {
                tvTeamBScore.append(" & " + insightsTeamB.get(i).getScoreSummary() + (insightsTeamB.get(i).getIsAllOut() == 1 ? getString(R.string.all_out) : ""));
            }
        }
    }

    /**
     * Sets the Latest_Awards analytics user property to MoM when the signed-in user is the player
     * of the match; guests return at once, and any exception is ignored.
     */
    public void trackMomAward(int playerId) {
        try {
            // On tracking MOM award
            if (NorviRex.getInstance().isLoggedOut()) {
                return;
            }

            int userId = NorviRex.getInstance().getCurrentUser().getUserId();
            if (userId == playerId) {
                Analytics.getInstance(getActivity()).setUserProperty("Latest_Awards", "MoM");
            }

        } catch (Exception e) {

        }
    }

    /**
     * Settles the insights area once the upcoming set is known. A non-empty set is shown while
     * autoShowInsights allows it, which happens once per set because showing it clears the flag.
     * An empty or missing set swaps the quick insights card out for the View Insights card.
     */
    public final void refreshQuickInsights() {
        if (upcomingInsights != null && upcomingInsights.length() > 0) {
            if (autoShowInsights)
                showQuickInsights(upcomingInsights, false);
        } else {
            if (cardQuickInsights.getVisibility() != View.GONE) {
                animateView(cardQuickInsights, R.anim.view_slide_out, false);
            }
            if (cardViewInsights.getVisibility() != View.VISIBLE) {
                animateView(cardViewInsights, R.anim.view_slide_in, true);
            }
        }
    }

    /**
     * Fills the batting-side header (logo, name, score, overs) from the given team and inning, and
     * records overPlayed for the host. Every call in this class passes false for isRefresh. A
     * summary containing & is reformatted by AppUtils.formatScoreSummary, and Yet To Bat blanks
     * the over line.
     */
    public final void fillTeamAInnings(boolean isRefresh, JSONObject data, MatchInning matchInning) {
        if (isRefresh) return;

        if (AppUtils.isNullOrEmpty(data.optString("logo"))) {
            imgTeamA.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            // The logo URL is also stored on the host intent as team_A_logo, for whatever reads
            // that intent.
            getActivity().getIntent().putExtra("team_A_logo", data.optString("logo"));
            AppUtils.loadImage(getActivity(), data.optString("logo"), imgTeamA,
                    true, true, -1, false, null, "s", "team_logo/");
        }
        teamAName = data.optString("name");
        tvTeamAName.setText(teamAName);
        String summary = matchInning.getScoreSummary();
        if (!AppUtils.isNullOrEmpty(summary)) {
            if (summary.contains("&")) {
                tvTeamAScore.setText(AppUtils.formatScoreSummary(summary));
            } else {
                tvTeamAScore.setText(summary);
            }
        }
        if (summary.equalsIgnoreCase("Yet To Bat")) {
            tvTeamAOver.setText("");
        } else if (!AppUtils.isNullOrEmpty(matchInning.getOverSummary())) {
            tvTeamAOver.setText((matchInning.getIsAllOut() == 1 ? getString(R.string.all_out) + "" : "") + (AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) ? matchInning.getBallSummary() : matchInning.getOverSummary()));
        } else {
            tvTeamAOver.setText("");
        }

        lnrTeamAView.setOnClickListener(this);
        // setInningData near the end of applyMatchSummary reads this, so the last fill in that
        // method decides the value sent.
        overPlayed = matchInning.getOverPlayed();
    }

    /**
     * Fills the other side of the live header. Its score comes from the team object's own summary
     * field, while the summary argument, the latest over summary the caller picked, goes into the
     * run-rate line; Yet To Bat in the score blanks that line.
     */
    public final void fillTeamBInnings(boolean isRefresh, JSONObject data, String summary) {
        if (isRefresh) return;

        if (AppUtils.isNullOrEmpty(data.optString("logo"))) {
            imgTeamB.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            getActivity().getIntent().putExtra("team_B_logo", data.optString("logo"));
            AppUtils.loadImage(getActivity(), data.optString("logo"), imgTeamB,
                    true, true, -1, false, null, "s", "team_logo/");
        }
        teamBName = data.optString("name");
        txtTeamB.setText(teamBName);

        String scoreSummary = data.optString("summary").trim();
        if (!AppUtils.isNullOrEmpty(scoreSummary)) {
            txtTeamBScore.setText(scoreSummary);
        }
        if (scoreSummary.equalsIgnoreCase("Yet To Bat")) {
            txtTeamBRunRate.setText("");
        } else if (!AppUtils.isNullOrEmpty(summary)) {
            txtTeamBRunRate.setText(summary);
        } else {
            txtTeamBRunRate.setText("");
        }

        lnrTeamBView.setOnClickListener(this);
    }


    /**
     * Binds the views, wires the commentary list and the refresh control, then calls setupViews
     * last, because setupViews needs the bound views and starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.summary_screen, container, false);

        ButterKnife.bind(this, view);
        hostActivity = getActivity();
        idList = new ArrayList<>();

        commentaryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentaryRecyclerView.setNestedScrollingEnabled(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.green_background_color,
                R.color.orange_dark, R.color.blue);


        // One listener serves the commentary adapter for both child taps (video play, player
        // insights) and row taps (type 23 rows).
        commentaryRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == com.norvirex.gcc.R.id.ivPlay && adapter != null) {

                    CommentaryModel selectedCommentary = (CommentaryModel) adapter.getData().get(position);
                    String videoUrl = selectedCommentary.getVideoUrl();
                    String comments = selectedCommentary.getCommentry();

                    if (!AppUtils.isNullOrEmpty(videoUrl)) {
                        ArrayList<CommentaryModel> allCommentries = new ArrayList<>();
                        // The playlist is built from every row in the adapter, not just the tapped
                        // one.
                        ArrayList<CommentaryModel> commentries = (ArrayList<CommentaryModel>) adapter.getData();
                        for (int i = 0; i < commentries.size(); i++) {
                            CommentaryModel commentary = commentries.get(i);

                            // Only type 11 entries that have a video are collected. An entry with
                            // several URLs is added once per URL, each time as its own copy whose
                            // videoUrl is that URL.
                            if (commentary.getItemType() == 11 && !AppUtils.isNullOrEmpty(commentary.getVideoUrl())) {
                                if (commentary.getVideoUrls().size() > 1) {
                                    for (int k = 0; k < commentary.getVideoUrls().size(); k++) {
                                        allCommentries.add(commentary.withVideoUrl(commentary.getVideoUrls().get(k)));
                                    }
                                } else {
                                    allCommentries.add(commentary);
                                }
                            }
                        }

                        if (allCommentries.size() > 0) {
                            // The collected entries are reversed, and the playlist opens at the
                            // first entry whose ball id matches the tapped row, or at 0 if none
                            // matches. Example: entries for balls 1, 2, 3 become 3, 2, 1, and
                            // tapping ball 2 opens at position 1. The list reaches the player
                            // through the static VideoStreamingActivity.commentaries field, not
                            // through the intent.
                            Collections.reverse(allCommentries);
                            int index = 0;
                            for (int i = 0; i < allCommentries.size(); i++) {
                                if (allCommentries.get(i).getBallId() == selectedCommentary.getBallId()) {
                                    index = i;
                                    break;
                                }
                            }

                            Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                            VideoStreamingActivity.commentaries = allCommentries;
                            intent.putExtra("extra_is_share", true);
                            intent.putExtra("position", index);
                            startActivity(intent);
                            AppUtils.applyActivityAnimation(getActivity(), true);
                        }
                    }
                } else if (view.getId() == com.norvirex.gcc.R.id.btnViewInsights && adapter != null) {
                    // Player insights need a signed-in user and a positive player id. Pro users on
                    // a valid device open them, pro users on another device get the alert dialog,
                    // and everyone else goes to the upgrade screen.
                    if (NorviRex.getInstance().isLoggedOut()) {
                        AppUtils.showMessage(getActivity(), getString(R.string.please_login_msg), 3, false);
                    } else {
                        CommentaryModel selectedCommentary = (CommentaryModel) adapter.getData().get(position);
                        if (selectedCommentary.getPlayerStatsData().getPlayerInfo().getPlayerId() > 0) {

                            User user = NorviRex.getInstance().getCurrentUser();
                            if (user.getIsPro() == 1) {
                                if (user.getIsValidDevice() == 1) {
                                    Intent insightsIntent = new Intent(requireActivity(), PlayerInsighsActivity.class);
                                    insightsIntent.putExtra("playerId", selectedCommentary.getPlayerStatsData().getPlayerInfo().getPlayerId());
                                    insightsIntent.putExtra("pro_from_tag", "Match Commentary");
                                    startActivity(insightsIntent);
                                } else {
                                    FragmentManager fragmentManager = getChildFragmentManager();
                                    AlertDialogFragment newFragment = AlertDialogFragment.Companion.newInstance();
                                    newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                    newFragment.setCancelable(true);
                                    newFragment.show(fragmentManager, "fragment_alert");
                                }
                            } else {
                                Intent i = new Intent(requireActivity(), GoProActivityKt.class);
                                i.putExtra("pro_from_tag", "Match Commentary");
                                i.putExtra("isProFromType", "player");
                                startActivity(i);
                                AppUtils.applyActivityAnimation(getActivity(), true);
                            }

                        }
                    }
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentaryModel insights = (CommentaryModel) adapter.getData().get(position);

                // Rows of type 23 open match insights: live insights with the current statements
                // in live mode, past insights in result mode; non-pro users go to the upgrade
                // screen.
                if (insights.getItemType() == 23) {
                    if (NorviRex.getInstance().isLoggedOut()) {
                        AppUtils.showMessage(getActivity(), getString(R.string.please_login_msg), 3, false);
                    } else {

                        User user = NorviRex.getInstance().getCurrentUser();
                        if (user.getIsPro() == 1) {
                            Intent insightsIntent;
                            if (!showHeroes) {
                                insightsIntent = new Intent(getActivity(), LiveMatchInsightsActivityKt.class);
                                insightsIntent.putExtra("pro_from_tag", "SummaryTab");
                                insightsIntent.putExtra("extra_quick_insights", insightStatements);
                            } else {
                                insightsIntent = new Intent(requireActivity(), PastMatchInsightActivityKT.class);
                                insightsIntent.putExtra("pro_from_tag", "SummaryTab");
                            }

                            insightsIntent.putExtra("match_id", matchId);
                            startActivity(insightsIntent);
                        } else {
                            Intent i = new Intent(requireActivity(), GoProActivityKt.class);
                            i.putExtra("pro_from_tag", "Match Commentary");
                            i.putExtra("isProFromType", "player");
                            startActivity(i);
                            AppUtils.applyActivityAnimation(getActivity(), true);
                        }
                    }
                }
            }
        });

        setupViews();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only rotation posts are queued on this handler; the other delayed posts check isAdded
        // when they run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the match info dialog with the last live payload, which is null before
     * applyMatchSummary has run.
     */
    @OnClick(2131366738)
    public void onMoreClicked() {
        MatchInfoDialog dialog = MatchInfoDialog.Companion.newInstance(matchData);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @OnClick(2131366944)
    public void onPinMatchScoreClicked() {
        ((ScoreBoardActivity) getActivity()).pinMatchScore(false);
    }

    @OnClick(2131366559)
    public void onPlayerOfTheMatchClicked() {
        ((ScoreBoardActivity) getActivity()).setCurrentTab(6);
    }

    @Override
    public void onStop() {
        // Each tag names a request started with ApiCallManager.call under the same string;
        // get_mini_score, get_match_type, get_summary and check_user_buy_match_insight are the
        // ones this class starts.
        ApiCallManager.cancelCall("get_mini_score");
        ApiCallManager.cancelCall("get_match_type");
        ApiCallManager.cancelCall("create_official");
        ApiCallManager.cancelCall("get_summary");
        ApiCallManager.cancelCall("get-tournament-sponsor-detail");
        ApiCallManager.cancelCall("get-tournament-sponsor-viewer");
        ApiCallManager.cancelCall("get_mvp_player_data");
        ApiCallManager.cancelCall("check_user_buy_match_insight");
        super.onStop();
    }

    /**
     * Reloads in the current mode, mini score for live and full summary for result, both as
     * refreshes; unlike onRefresh it has no 10 second limit.
     */
    public void reloadSummary() {
        if (!showHeroes) {
            fetchMiniScore(true);
        } else {
            fetchSummary(true);
        }
    }

    /**
     * Rebuilds the commentary list from the payload, dropping entries whose type is 0 or below. On
     * a refresh with more than one entry, the first is held as leadCommentary, the adapter is
     * built from the rest, and the lead is then added at position 0 with a scroll to the top. The
     * boundary animation gets the entry after the newest when the newest is not type 11 and the
     * list holds at least two entries, otherwise the newest itself. Example: without a lead, A
     * (type 5) then B gives B.
     */
    public final void showCommentary(JSONArray data, boolean isRefresh, boolean isTwoBatsMen) {
        try {

            ArrayList<CommentaryModel> commentries = new ArrayList<>();
            leadCommentary = null;
            for (int i = 0; data != null && i < data.length(); i++) {
                CommentaryModel commentary = new CommentaryModel(data.getJSONObject(i));

                if (commentary.getItemType() > 0) {
                    if (i == 0 && isRefresh && data.length() > 1) {
                        leadCommentary = commentary;
                    } else {
                        commentries.add(commentary);
                    }
                }
            }

            // When no entries are left, the commentary card is hidden.
            if (commentries.size() > 0) {
                cardCommentary.setVisibility(View.VISIBLE);
                CommentaryAdapter commentaryAdapter = new CommentaryAdapter(commentries, getContext(), ((ScoreBoardActivity) getActivity()).matchType);
                commentaryRecyclerView.setAdapter(commentaryAdapter);
                if ((leadCommentary != null ? leadCommentary.getItemType() : commentries.get(0).getItemType()) != 11 &&
                        commentries.size() > 1) {
                    ((ScoreBoardActivity) getActivity()).showBoundaryAnimation(commentries.get(leadCommentary != null ? 0 : 1), isRefresh, isTwoBatsMen, isUndo);
                    lastBallOut = commentries.get(leadCommentary != null ? 0 : 1).getIsOut() == 1;
                } else {
                    ((ScoreBoardActivity) getActivity()).showBoundaryAnimation((leadCommentary == null ? commentries.get(0) : leadCommentary), isRefresh, isTwoBatsMen, isUndo);
                    lastBallOut = (leadCommentary != null ? leadCommentary.getIsOut() : commentries.get(0).getIsOut()) == 1;
                }

                if (isRefresh && leadCommentary != null && isAdded()) {
                    commentaryAdapter.addData(0, leadCommentary);
                    commentaryRecyclerView.scrollToPosition(0);
                }
            } else {
                cardCommentary.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row taps either toggle the detail row, when the batsman has highlight or wicket videos, or
     * open the player's match detail; name taps always open the detail, and the video buttons open
     * the matching video list. Super-over innings above 2 and ball-format or unsupported types
     * open the profile instead. Example: batting in inning 1 sends extra_match_innings 1 and
     * extra_inning_bowl 2.
     */
    public final void setupBattingRecycler(RecyclerView recycler) {

        // A new adapter and a new item-touch listener are attached each time. The previous
        // listener is removed first, so each tap is handled once.
        battingAdapter = new SummaryBattingAdapter(R.layout.raw_score, battingDetails, getActivity(), matchInning, ((ScoreBoardActivity) getActivity()).matchType);
        recycler.setAdapter(battingAdapter);

        if (battingTouchListener != null) recycler.removeOnItemTouchListener(battingTouchListener);
        battingTouchListener = new OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Rows are read from battingAdapter, the adapter built in this call, rather than
                // from the adapter argument.
                InningBattingDetail battingDetail = (InningBattingDetail) battingAdapter.getData().get(position);
                if (view.getId() == R.id.txtName) {
                    if ((isSuperOver == 1 && (battingDetail.getInning() > 2)) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), battingDetail.getPlyearId(), null, null);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
                    intent.putExtra("playerId", battingDetail.getPlyearId());
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("extra_match_innings", battingDetail.getInning());
                    intent.putExtra("extra_inning_bowl", battingDetail.getInning() == 1 ? 2 : 1);
                    intent.putExtra("isBatsman", true);
                    intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                    intent.putExtra("extra_tournament_name", AppUtils.isNullOrEmpty(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);
                    startActivity(intent);
                } else if (view.getId() == R.id.tvHighlight) {
                    //open video list
                    Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                    intent.putParcelableArrayListExtra("extra_live_streaming_data", battingDetail.getHighlightVideos());
                    startActivity(intent);
                    AppUtils.applyActivityAnimation(getActivity(), true);
                    Logger2.log(battingDetail.getPlayerName() + " HighlithVideos " + battingDetail.getHighlightVideos().size());
                } else if (view.getId() == R.id.tvWickets) {
                    Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                    intent.putParcelableArrayListExtra("extra_live_streaming_data", battingDetail.getWicketVideos());
                    startActivity(intent);
                    AppUtils.applyActivityAnimation(getActivity(), true);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InningBattingDetail battingDetail = (InningBattingDetail) battingAdapter.getData().get(position);
                if (battingDetail.getHighlightVideos().size() > 0 || battingDetail.getWicketVideos().size() > 0) {
                    // The detail row is toggled by its current visibility: GONE shows it and
                    // anything else hides it.
                    if (battingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail).getVisibility() == View.GONE) {
                        AppUtils.showView(battingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail));
                    } else {
                        AppUtils.hideView(battingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail));
                    }
                } else {
                    if ((isSuperOver == 1 && (battingDetail.getInning() > 2)) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), battingDetail.getPlyearId(), null, null);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
                    intent.putExtra("playerId", battingDetail.getPlyearId());
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("extra_match_innings", battingDetail.getInning());
                    intent.putExtra("extra_inning_bowl", battingDetail.getInning() == 1 ? 2 : 1);
                    intent.putExtra("isBatsman", true);
                    intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                    intent.putExtra("extra_tournament_name", AppUtils.isNullOrEmpty(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);
                    startActivity(intent);
                }
            }
        };
        recycler.addOnItemTouchListener(battingTouchListener);
    }

    /**
     * Same pattern as setupBattingRecycler for bowlers, with the innings swapped: bowling in
     * inning 1 sends extra_inning_bowl 1 and extra_match_innings 2, with isBatsman false. In
     * result mode the header background turns white first.
     */
    public final void setupBowlingRecycler(RecyclerView recycler) {
        if (showHeroes) {
            lnrBowlingHeader.setBackgroundResource(R.color.white);
        }
        bowlingAdapter = new BowlingAdapter(R.layout.raw_bowling, bowlingDetails, getActivity(), true);
        recycler.setAdapter(bowlingAdapter);


        if (bowlingTouchListener != null) recycler.removeOnItemTouchListener(bowlingTouchListener);
        bowlingTouchListener = new OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                InningBowlingDetail bowlingDetail = (InningBowlingDetail) bowlingAdapter.getData().get(position);
                if (view.getId() == R.id.txtName) {
                    if ((isSuperOver == 1 && (bowlingDetail.getInning() > 2)) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), bowlingDetail.getPlyearId(), null, null);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
                    intent.putExtra("playerId", bowlingDetail.getPlyearId());
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("extra_inning_bowl", bowlingDetail.getInning());
                    intent.putExtra("extra_match_innings", bowlingDetail.getInning() == 1 ? 2 : 1);
                    intent.putExtra("isBatsman", false);
                    intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                    intent.putExtra("extra_tournament_name", AppUtils.isNullOrEmpty(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);
                    startActivity(intent);
                } else if (view.getId() == R.id.tvHighlight) {
                    //open video list
                    Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                    intent.putParcelableArrayListExtra("extra_live_streaming_data", bowlingDetail.getHighlightVideos());
                    startActivity(intent);
                    AppUtils.applyActivityAnimation(getActivity(), true);
                    Logger2.log(bowlingDetail.getPlayerName() + " HighlithVideos " + bowlingDetail.getHighlightVideos().size());
                } else if (view.getId() == R.id.tvWickets) {
                    Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                    intent.putParcelableArrayListExtra("extra_live_streaming_data", bowlingDetail.getWicketVideos());
                    startActivity(intent);
                    AppUtils.applyActivityAnimation(getActivity(), true);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InningBowlingDetail bowlingDetail = (InningBowlingDetail) bowlingAdapter.getData().get(position);
                if (bowlingDetail.getHighlightVideos().size() > 0 || bowlingDetail.getWicketVideos().size() > 0) {
                    if (bowlingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail).getVisibility() == View.GONE) {
                        AppUtils.showView(bowlingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail));
                    } else {
                        AppUtils.hideView(bowlingAdapter.getViewByPosition(recycler, position, com.norvirex.gcc.R.id.layDetail));
                    }
                } else {
                    if ((isSuperOver == 1 && (bowlingDetail.getInning() > 2)) || AppUtils.isBallFormatMatch(((ScoreBoardActivity) getActivity()).matchType) || AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType)) {
                        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), bowlingDetail.getPlyearId(), null, null);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
                    intent.putExtra("playerId", bowlingDetail.getPlyearId());
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("extra_inning_bowl", bowlingDetail.getInning());
                    intent.putExtra("extra_match_innings", bowlingDetail.getInning() == 1 ? 2 : 1);
                    intent.putExtra("isBatsman", false);
                    intent.putExtra("match", ((ScoreBoardActivity) getActivity()).matchResult);
                    intent.putExtra("extra_tournament_name", AppUtils.isNullOrEmpty(((ScoreBoardActivity) getActivity()).tournamentName) ? getString(R.string.individual_match) : ((ScoreBoardActivity) getActivity()).tournamentName);
                    startActivity(intent);
                }
            }
        };
        recycler.addOnItemTouchListener(bowlingTouchListener);
    }

    /**
     * The live view count is shown only when displayView is 1; otherwise the whole views row is
     * hidden.
     */
    public void setLiveViewsText(String text) {
        if (displayView == 1) {
            layViews.setVisibility(View.VISIBLE);
            layLiveViews.setVisibility(View.VISIBLE);

            tvLiveViews.setText(text);
        } else {
            layViews.setVisibility(View.GONE);
        }
    }

    /**
     * Same gate as setLiveViewsText, for the total count.
     */
    public void setTotalViewsText(String newViews) {
        if (displayView == 1) {
            layViews.setVisibility(View.VISIBLE);
            tvTotalViews.setText(newViews);
        } else {
            layViews.setVisibility(View.GONE);
        }
    }

    /**
     * Pulls reload only while the host is live and at least 10 seconds after the last accepted
     * one. Example: accepted at 0 s, a pull at 6 s only stops the spinner, and a pull at 12 s
     * reloads and moves the mark to 12 s.
     */
    @Override
    public void onRefresh() {
        if (((ScoreBoardActivity) getActivity()).isLive) {
            if (lastRefreshTime > 0 && ((System.currentTimeMillis() - lastRefreshTime) >= 10 * 1000)) {
                lastRefreshTime = System.currentTimeMillis();
                if (!showHeroes) {
                    fetchMiniScore(true);
                } else {
                    fetchSummary(true);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Takes a pushed payload, unwrapped from a data field when there is one. A live status is
     * bound as a refresh through applyMatchSummary. Any other status clears the host's live caches
     * and state, switches to result mode, refetches the summary and shows the scorecard.
     */
    public void handleSummaryResponse(JSONObject data) {

        if (data != null) {

            if (data.has("data")) {
                data = data.optJSONObject("data");
            }

            if (data != null) {
                try {
                    // status is required here; when it is missing the JSONException is only logged
                    // and nothing changes.
                    String matchEvent = data.getString("status");
                    if (matchEvent.equalsIgnoreCase("live")) {
                        applyMatchSummary(data, true);
                    } else {
                        ((ScoreBoardActivity) getActivity()).ballByBallCache = null;
                        if (((ScoreBoardActivity) getActivity()).liveMatchState != null)
                            ((ScoreBoardActivity) getActivity()).liveMatchState.topicName = null;
                        ((ScoreBoardActivity) getActivity()).liveMatchState = null;
                        ((ScoreBoardActivity) getActivity()).cachedMatchData = null;
                        showHeroes = true;
                        if (getActivity() != null && getActivity().getIntent() != null) {
                            getActivity().getIntent().putExtra("showHeroes", showHeroes);
                        }
                        btnFullCommentary.setText(getString(R.string.scorecard_right));
                        commentaryRecyclerView.setVisibility(View.GONE);

                        fetchSummary(true);
                        ((ScoreBoardActivity) getActivity()).switchToScorecard();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    public void setRateHereVisible(boolean visible) {
        // INVISIBLE keeps the row's space in the layout, so hiding it does not move the views
        // below.
        lnrRateHere.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Visibility is set when the animation starts rather than when it ends; nothing happens while
     * the fragment is detached.
     */
    public void animateView(final View view, int animation, final boolean animVisible) {
        if (getActivity() == null || !isAdded()) return;
        Animation animSlide = AnimationUtils.loadAnimation(getActivity(), animation);

        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(animVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animSlide);
    }

    @Override
    public void onEcoRatingReset() {
        // The cache is cleared even when detached, so the next Rate Here tap fetches fresh data.
        ecoSystemRate = null;
        if (!isAdded() || getActivity() == null) return;
        ((ScoreBoardActivity) getActivity()).onEcoRatingUpdated();
    }

    public void updateNestedScrollPadding() {
        if (!isAdded()) return;

        if (nestedScrollView != null) {
            // Unlike the 56 dp set for live status in applyMatchSummary, this sets 58 dp.
            nestedScrollView.setPadding(0, 0, 0, AppUtils.dpToPx(getActivity(), 58));
        }
    }

    /**
     * Draws lnrShareView into a bitmap 10 pixels taller than the view, then puts the views row,
     * the stream panel and the insights panel back into their normal state. Returns null if
     * anything fails, for example when the view has not been laid out and its width is 0.
     */
    public Bitmap captureShareImage() {

        try {
            Bitmap b = Bitmap.createBitmap(lnrShareView.getWidth(), lnrShareView.getHeight() + 10, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            lnrShareView.draw(c);
            // layViews is made visible after the draw, whatever displayView says.
            layViews.setVisibility(View.VISIBLE);

            if (!showHeroes) {
                updateStreamingVisibility(isEnableTournamentStreaming, isStreamingPaidByUser);
            } else if (streams.size() > 0) {
                layStreaming.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setText(R.string.watch_recordings);
                ivStartStream.setVisibility(View.GONE);
            } else {
                layStreaming.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                ivStartStream.setVisibility(View.GONE);
            }
            if (MarketUtilKt.isProAndInsightsEnabled(getActivity())) {
                lnrInsights.setVisibility(View.VISIBLE);
            } else {
                lnrInsights.setVisibility(View.GONE);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap snapshotBitmap;

    /** Shows a new result or status line (e.g. after a live update). */
    public void updateSummaryText(String text) {
        // Null text or an unbound view leaves the line unchanged; otherwise the line is shown
        // again even if a blank summary had hidden it.
        if (txtWinBy != null && text != null) {
            txtWinBy.setText(text);
            txtWinBy.setVisibility(View.VISIBLE);
        }
    }
}
