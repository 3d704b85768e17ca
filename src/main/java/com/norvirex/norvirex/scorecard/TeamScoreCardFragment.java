/*
 * Shows one team's scorecard tab inside a ScoreBoardActivity host: it fetches the match scorecard,
 * forwards it to the host's RefreshScoreBoardListener, and shows either the content, a spinner or
 * an empty message. Innings are shown as tagged TeamFullScoreFragment children, and
 * updateInningPosition uses those tags to pick which innings to expand. A quick-insights card
 * cycles through statement strings: setQuickInsights fills the list, displayStatement shows one,
 * and for logged-in pro users rotateStatementTask reposts itself every seven seconds. The host
 * must be a ScoreBoardActivity, because several paths cast getActivity() to read matchType, isLive
 * and quickInsights.
 */
package com.norvirex.norvirex.scorecard;

import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.MatchInning;
import com.norvirex.norvirex.model.SponsorModel;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.RefreshScoreBoardListener;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamScoreCardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated in setupViews.
     */
    public View headerView;
    /**
     * Read from the host intent's "match_id" extra in onCreateView (0 if absent) and sent with
     * each scorecard request.
     */
    public int matchId;
    /**
     * Cached host kept by onAttach, onActivityCreated and getContext, so getContext can still
     * return the host when getActivity() is null.
     */
    public Activity activity;

    /**
     * Host callback that gets every bound scorecard or fetch error. It is set in onAttach only if
     * the host implements the interface, and cleared in onDetach, so callers must null-check it.
     */
    public RefreshScoreBoardListener scoreBoardListener;

    public boolean isFirst;
    @BindView(com.facebook.R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.layThankFull)
    public RelativeLayout layThankFull;
    @BindView(R.id.recyclerSponsors)
    public RecyclerView recyclerSponsors;
    @BindView(R.id.txtSponsorName)
    public TextView txtSponsorName;

    @BindView(R.id.btnKnowMore)
    public Button btnKnowMore;

    @BindView(R.id.lnrViewInsights)
    public LinearLayout lnrViewInsights;

    /**
     * Tab position from the "position" argument, passed back to the listener on every refresh.
     */
    public int position;
    /**
     * Tag suffix of the most recently shown innings child fragment; updateInningPosition lowers it
     * while it skips innings that are yet to bat.
     */
    public int inningPosition;
    /**
     * Innings last expanded, so a repeat visit to the same innings calls showExpandedDetails
     * instead of expanding again.
     */
    public int lastInningPosition;

    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.btnViewInsights)
    public Button btnViewInsights;

    @BindView(com.norvirex.gcc.R.id.cardViewInsights)
    public CardView cardViewInsights;
    @BindView(R.id.lnrInsights)
    public FrameLayout lnrInsights;
    @BindView(com.norvirex.gcc.R.id.textSwitchesStatement)
    public TextSwitcher textSwitchesStatement;
    @BindView(com.norvirex.gcc.R.id.cardQuickInsights)
    public CardView cardQuickInsights;
    @BindView(com.norvirex.gcc.R.id.lnrUnlockPro)
    public LinearLayout lnrUnlockPro;
    @BindView(com.norvirex.gcc.R.id.lottieInsights)
    public LottieAnimationView lottieInsights;
    @BindView(com.norvirex.gcc.R.id.lottieTap)
    public LottieAnimationView lottieTap;
    @BindView(com.norvirex.gcc.R.id.lottieUnlockTap)
    public LottieAnimationView lottieUnlockTap;

    /**
     * Text put back into the statement switcher each time a new statement list is loaded.
     */
    public String defaultText = "";
    public String placeholder = "";
    /**
     * Created lazily in displayStatement; it holds only the pending rotateStatementTask, and
     * onDestroy clears it.
     */
    public Handler handler;

    public ArrayList<SponsorModel> sponsors = new ArrayList<>();
    /**
     * Wall-clock time of the last swipe refresh that fetched; 0 means none yet, which onRefresh
     * treats as always allowed.
     */
    public long lastRefreshTime;
    public boolean isAttached;
    public boolean sponsorsLoaded = false;

    /**
     * Static accessors and forwarders let the anonymous callbacks and Runnables below reach
     * instance members through an explicit fragment reference.
     */
    public static ArrayList<String> getStatements(TeamScoreCardFragment ancestorClass) {
        return ancestorClass.statements;
    }

    public static void showStatement(TeamScoreCardFragment ancestorClass, String statement) {
        ancestorClass.displayStatement(statement);
    }

    public static void setEmptyViewVisibility(TeamScoreCardFragment ancestorClass, boolean emptyViewVisibility, String text) {
        ancestorClass.updateEmptyView(emptyViewVisibility, text);
    }

    public static RefreshScoreBoardListener getScoreBoardListener(TeamScoreCardFragment ancestorClass) {
        return ancestorClass.scoreBoardListener;
    }

    public static void updateScoreCard(TeamScoreCardFragment ancestorClass, JSONObject response, boolean isSwipeRefresh, int position, boolean isFormUpdated, boolean isCheckSponsorAds) {
        ancestorClass.bindScoreCardDetails(response, isSwipeRefresh, position, isFormUpdated, isCheckSponsorAds);
    }

    /**
     * Takes a full API reply and binds only its "data" object, always as a swipe refresh with the
     * sponsor-ads check on; a null reply or missing "data" does nothing.
     */
    public void applyScoreCardData(JSONObject response, int position) {
        if (response != null) {
            JSONObject scoreCard = response.optJSONObject("data");
            if (scoreCard != null) {
                bindScoreCardDetails(scoreCard, true, position, false, true);
            }
        }
    }

    /**
     * Showing the empty view hides its image and detail line and leaves only the title with the
     * given text; hiding it leaves those children as they were.
     */
    public final void updateEmptyView(boolean emptyViewVisibility, String text) {
        Logger2.log("emptyViewVisibility " + emptyViewVisibility + " TEXT " + text);
        if (!emptyViewVisibility) {
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            tvTitle.setText(text);
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live activity when attached and refreshes the cache; once detached it returns
     * the last cached activity, which is null if the fragment was never attached.
     */
    @Override
    public Activity getContext() {
        if (getActivity() != null) {
            activity = getActivity();
        }

        return activity;
    }

    /**
     * Swaps the content for the spinner, then requests the scorecard under the tag
     * "get_score_card", which onStop cancels by the same tag.
     */
    public void fetchScoreCard(final boolean isSwipeRefresh, final int position, final boolean isFormUpdated) {

        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ApiClient2.call("get_score_card", NorviRex.apiService.getMatchScoreCard(AppUtils.getUdid(getContext()),
                NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse response) {
                // Drops replies that arrive after the fragment has left its activity, because
                // every step below touches views or the host.
                if (!isAdded()) return;

                // On error the message is shown in the empty view and sent to the listener with a
                // null scorecard, so the host can show the failure too.
                if (err != null) {
                    Logger2.log("err " + err);
                    progressBar.setVisibility(View.GONE);

                    scrollView.setVisibility(View.GONE);
                    setEmptyViewVisibility(TeamScoreCardFragment.this, true, err.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (getScoreBoardListener(TeamScoreCardFragment.this) != null)
                        getScoreBoardListener(TeamScoreCardFragment.this).updateScoreBoard(null, err.getMessage(), false, position, isSwipeRefresh, isFormUpdated, false);
                    return;
                }
                JsonObject jsonObject = (JsonObject) response.getData();
                if (jsonObject != null) {
                    Logger2.log("getMatchDetail " + jsonObject);
                    try {
                        // The Gson object is reserialised and parsed as org.json, the type every
                        // binding method here takes.
                        JSONObject scoreCard = new JSONObject(jsonObject.toString());
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        setEmptyViewVisibility(TeamScoreCardFragment.this, false, "");
                        updateScoreCard(TeamScoreCardFragment.this, scoreCard, isSwipeRefresh, position, isFormUpdated, false);

                        // Insights come from the host's cached quickInsights array and are shown
                        // only for match types that are neither unsupported nor disabled; for the
                        // others the insights card is hidden.
                        if (!AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType) && !AppUtils.isDisabledType(((ScoreBoardActivity) getActivity()).matchType))
                            setQuickInsights(((ScoreBoardActivity) getActivity()).quickInsights);
                        else
                            cardViewInsights.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A successful reply with no data means this team has no innings yet, so "Yet
                    // to bat" is shown instead of an error.
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    setEmptyViewVisibility(TeamScoreCardFragment.this, true, "Yet to bat");
                }
                // Reached on every non-error path, including a JSONException, so the swipe spinner
                // always stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    public final void setupViews() {
        Logger2.logError("INIT ", "position " + position);

        headerView = ((LayoutInflater) getActivity().getLayoutInflater()).inflate(R.layout.raw_battin_score_card_header, null);

        // Sponsors are laid out three per row; nested scrolling is off so the grid scrolls with
        // the outer NestedScrollView rather than on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerSponsors.setLayoutManager(layoutManager);
        recyclerSponsors.setNestedScrollingEnabled(false);

        setupStatementSwitcher();


    }

    /**
     * Looks up the child fragment tagged "fragment_" plus inningPosition. If that innings has
     * batted, it expands it, or re-shows it when it equals lastInningPosition, and shows the
     * player-analysis help.
     */
    public void updateInningPosition() {
        TeamFullScoreFragment reOpenedScoreCardFragment = (TeamFullScoreFragment) getChildFragmentManager().findFragmentByTag("fragment_" + inningPosition);
        if (reOpenedScoreCardFragment != null) {
            if (reOpenedScoreCardFragment.yetToBat) {
                // Walks back to the nearest earlier inning that has batted. The recursion stops below
                // position 0 or when no child fragment is tagged "fragment_" plus the position.
                inningPosition--;
                if (inningPosition >= 0)
                    updateInningPosition();
                else {
                    Logger2.log("OLD POD-- " + lastInningPosition);
                    reOpenedScoreCardFragment.showPlayerAnalysisHelp();
                    if (inningPosition != lastInningPosition) {
                        lastInningPosition = inningPosition;
                        reOpenedScoreCardFragment.expandDetails();
                    } else {
                        reOpenedScoreCardFragment.showExpandedDetails();
                    }
                }
            } else {
                Logger2.log("OLD POD++ " + lastInningPosition);
                if (inningPosition != lastInningPosition) {
                    lastInningPosition = inningPosition;
                    reOpenedScoreCardFragment.expandDetails();
                } else {
                    reOpenedScoreCardFragment.showExpandedDetails();
                }
                reOpenedScoreCardFragment.showPlayerAnalysisHelp();
            }
        }
    }

    public ArrayList<String> statements = new ArrayList<>();
    public int statementCount = 0;
    public int statementIndex = 0;

    public final void setupStatementSwitcher() {
        // The switcher inflates its two alternating child views from this factory; it must be set
        // before any setText call.
        textSwitchesStatement.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(getActivity()).inflate(R.layout.raw_text_view_item, null);
            }
        });

        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.view_face_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.view_face_out);

        textSwitchesStatement.setInAnimation(in);
        textSwitchesStatement.setOutAnimation(out);

        // Animation loading is wrapped so a failure is only logged and does not stop view setup.
        try {
            AppUtils.loadLottieAnimation(getActivity(), lottieInsights, "https://media.cdn.example/android_resources/insights.json");
            AppUtils.loadLottieAnimation(getActivity(), lottieTap, "https://media.cdn.example/android_resources/tap.json");
            AppUtils.loadLottieAnimation(getActivity(), lottieUnlockTap, "https://media.cdn.example/android_resources/tap.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener always gets the raw scorecard first, with an empty message; the rest only
     * decides whether to show the thank-you layout.
     */
    public final void bindScoreCardDetails(JSONObject jsonObject, boolean isSwipeRefresh, int position, boolean isFormUpdated, boolean isCheckSponsorAds) {
        if (scoreBoardListener != null)
            scoreBoardListener.updateScoreBoard(jsonObject, "", false, position, isSwipeRefresh, isFormUpdated, isCheckSponsorAds);

        String tournamentName = jsonObject.optString("tournament_name");
        String tournamentRoundName = jsonObject.optString("tournament_round_name");
        String matchCategory = jsonObject.optString("tournament_category");
        int tournamentId = jsonObject.optInt("tournament_id");
        String matchStatus = jsonObject.optString("status");
        int isLiveMatch = jsonObject.optInt("type");
        //for only show thank you lay on tournament live match
        if (!AppUtils.isNullOrEmpty(tournamentName)) {
            tournamentName = tournamentName + (AppUtils.isNullOrEmpty(tournamentRoundName) ? "" : " (" + tournamentRoundName + ")");

            // All three must hold: an empty category, status "live" in any case, and a type value
            // of 1. For example, status "LIVE" with type 0 leaves the layout hidden.
            if (matchCategory.equalsIgnoreCase("") && matchStatus.equalsIgnoreCase("live") && isLiveMatch == 1)
                layThankFull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules the next rotation, then shows the statement after 1.2 seconds. It is used both for
     * the first statement and by rotateStatementTask.
     */
    public final void displayStatement(String statement) {
        if (handler == null)
            handler = new Handler();

        // Rotation runs only for logged-in pro users with at least two statements. Clearing the
        // handler first keeps at most one rotation pending, however often this is called.
        if (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
            if (statementCount > 1) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(rotateStatementTask, 7000);
            }
        }

        // The text update uses its own Handler, not the field, so onDestroy does not cancel it;
        // the isAdded check stops it from touching views after the fragment leaves.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    try {
                        lottieInsights.playAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On API 24 and later the compact HTML flag is passed; older versions only
                    // have the one-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textSwitchesStatement.setText(Html.fromHtml(statement, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        textSwitchesStatement.setText(Html.fromHtml(statement));
                    }
                }
            }
        }, 1200);


    }

    /**
     * Moves to the next statement and wraps at statementCount. With three statements the index
     * goes 0, 1, 2, 0, and showing each one schedules the next call seven seconds later through
     * displayStatement.
     */
    public Runnable rotateStatementTask = new Runnable() {
        @Override
        public void run() {
            if (++statementIndex == statementCount) {
                statementIndex = 0;
            }

            // Guards against the list having shrunk below statementCount since the task was
            // posted.
            if (statementIndex < getStatements(TeamScoreCardFragment.this).size()) {
                String statement = getStatements(TeamScoreCardFragment.this).get(statementIndex);

                showStatement(TeamScoreCardFragment.this, statement);

            }
        }
    };

    public TeamScoreCardFragment() {

    }

    /**
     * Replaces the statement list with the array's strings; optString gives an empty string for
     * any entry that is not a string. A null or empty array, or an unsupported or disabled match
     * type, leaves the current card and statements unchanged.
     */
    public void setQuickInsights(JSONArray quickInsightsStatement) {
        Logger2.log("setQuickInsightsStatement is team scorecode" + quickInsightsStatement
        );
        //is unsupported type hide insights card
        if (!AppUtils.isUnsupportedType(((ScoreBoardActivity) getActivity()).matchType) && !AppUtils.isDisabledType(((ScoreBoardActivity) getActivity()).matchType) && quickInsightsStatement != null && quickInsightsStatement.length() > 0) {
            statements.clear();
            textSwitchesStatement.setCurrentText(defaultText);

            for (int i = 0; i < quickInsightsStatement.length(); i++) {
                statements.add(quickInsightsStatement.optString(i));
            }

            if (statements.size() > 0) {
                statementIndex = 0;
                // Slides the plain insights card out and the quick-insights card in, each only if
                // not already in its target state, so repeat calls do not replay the animations.
                if (cardViewInsights.getVisibility() != View.GONE)
                    animateView(cardViewInsights, R.anim.view_slide_out, false);

                if (cardQuickInsights.getVisibility() != View.VISIBLE)
                    animateView(cardQuickInsights, R.anim.view_slide_in, true);

                // The unlock prompt is shown to logged-out and non-pro users. Those users still
                // see the first statement, but displayStatement never starts rotation for them.
                if (NorviRex.getInstance().isLoggedOut() || NorviRex.getInstance().getCurrentUser().getIsPro() == 0) {
                    lnrUnlockPro.setVisibility(View.VISIBLE);
                } else {
                    lnrUnlockPro.setVisibility(View.GONE);
                }

                // statementCount is set before the first statement is shown, because
                // displayStatement reads it to decide whether to start rotation.
                statementCount = statements.size();
                if (statementIndex < statements.size()) {
                    String statement = statements.get(statementIndex);
                    showStatement(TeamScoreCardFragment.this, statement);
                }

            }
        }

    }


    /**
     * Adds an innings child fragment, with its innings data, the scorecard JSON (empty if null),
     * team names and match id as arguments; a null innings does nothing.
     */
    public void showInningFragment(int position, MatchInning matchInnings, JSONObject scoreCard, String teamA, String teamB,
                                   int teamInnings, int numberOfInnings) {
        if (matchInnings == null) {
            return;
        }

        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Fragment pod = new TeamFullScoreFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        Bundle args = new Bundle();

        args.putParcelable("match_inning", matchInnings);
        args.putString("json_data", scoreCard == null ? "" : scoreCard.toString());
        args.putString("team_A", teamA);
        args.putString("team_B", teamB);
        args.putInt("extra_match_innings", teamInnings);
        args.putInt("match_id", matchId);
        args.putInt("extra_is_super_over", numberOfInnings);

        pod.setArguments(args);

        // The first innings replaces whatever the container holds, and later innings are stacked
        // into the same container. Each child is tagged "fragment_" plus position so
        // updateInningPosition can find it.
        if (matchInnings.getInning() == 1)
            fragmentTransaction.replace(com.norvirex.gcc.R.id.lay1stInn, pod, "fragment_" + position);
        else
            fragmentTransaction.add(com.norvirex.gcc.R.id.lay1stInn, pod, "fragment_" + position);

        // The commit runs synchronously, so the child exists before inningPosition is recorded and
        // before the spinner is hidden below.
        fragmentTransaction.commitNowAllowingStateLoss();

        inningPosition = position;

        Logger2.log("pos " + position);

        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        updateEmptyView(false, "");
    }

    @Override
    public void onRefresh() {
        // Swipe refresh fetches only for live matches, at most once every ten seconds. For
        // example, if the last refresh was at t, a swipe at t+4s just stops the spinner and one at
        // t+12s fetches again.
        if (((ScoreBoardActivity) getActivity()).isLive) {
            if (lastRefreshTime > 0 && (System.currentTimeMillis() - lastRefreshTime >= 10000)) {
                lastRefreshTime = System.currentTimeMillis();
                fetchScoreCard(true, this.position, false);
            } else if (lastRefreshTime == 0) {
                lastRefreshTime = System.currentTimeMillis();
                fetchScoreCard(true, this.position, false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        activity = getActivity();
    }

    /**
     * Stores the host and, when it implements RefreshScoreBoardListener, uses it as
     * scoreBoardListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        isAttached = true;
        super.onAttach(context);
        // The container activity is expected to implement the listener; otherwise only an error is logged.
        try {
            scoreBoardListener = (RefreshScoreBoardListener) context;
        } catch (ClassCastException e) {
            Logger2.logError("TAG", "must implement RefreshScroreBoard");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_team_scorecard, container, false);
        ButterKnife.bind(this, mView);

        // Requires the fragment to have been created with an arguments bundle.
        isFirst = getArguments().getBoolean("first", false);
        this.position = getArguments().getInt("position", 0);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark,
                R.color.blue);

        matchId = getActivity().getIntent().getIntExtra("match_id", 0);
        setupViews();

        // The insights frame is shown only when pro insights are enabled for this activity.
        if (MarketUtilKt.isProAndInsightsEnabled(getActivity())) {
            lnrInsights.setVisibility(View.VISIBLE);
        } else
            lnrInsights.setVisibility(View.GONE);

        // The thank-you layout and the know-more button both open the premium screen with the
        // "SUPER_SPONSOR" feature type.
        layThankFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PremiumFeatureActivity.class);
                intent.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
                startActivity(intent);
            }
        });

        btnKnowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PremiumFeatureActivity.class);
                intent.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
                startActivity(intent);
            }
        });

        btnViewInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-out users are sent to sign-up and switched to guest mode, and an
                // analytics event is recorded; an analytics failure is only logged.
                if (NorviRex.getInstance().isLoggedOut()) {
                    Intent intent = new Intent(getActivity(), SignUpActivity.class);
                    startActivity(intent);
                    AppUtils.setGuestMode(getActivity(), true);
                    try {
                        Analytics.getInstance(getActivity()).trackEvent("start_guest_mode");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                // Signed-in users open insights with a source key that depends on whether the
                // match is live.
                if (((ScoreBoardActivity) getActivity()).isLive)
                    ((ScoreBoardActivity) getActivity()).openInsights("LIVE_MATCH_INSIGHTS");
                else
                    ((ScoreBoardActivity) getActivity()).openInsights("SCORE_CARD_MATCH_INSIGHTS");


            }
        });

        // Tapping the quick-insights card behaves exactly like the view-insights button.
        cardQuickInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnViewInsights.callOnClick();
            }
        });

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending rotateStatementTask, so the rotation loop stops with the fragment.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        // Cleared so that nothing calls into the host after detach.
        scoreBoardListener = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Cancel api
        ApiClient2.cancel("get_score_card");
        super.onStop();
    }

    /**
     * Plays the given animation on the view and sets its final visibility when the animation
     * starts, not when it ends. It does nothing once the fragment is detached.
     */
    public void animateView(final View view, int animRes, final boolean visible) {

        if (getActivity() == null || (!isAdded()))
            return;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), animRes);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }


    /**
     * Stored by setScoreCardData.
     */
    public JSONArray scoreCardData;

    /** Keeps the scorecard answer (one entry an innings) the host last fetched. */
    public void setScoreCardData(JSONArray array) {
        scoreCardData = array;
    }
}
