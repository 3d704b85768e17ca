/*
 * Binds a SummaryFragment to an inflated view tree. The constructor looks up each view field by id
 * and stores it straight into the fragment. It then hangs debouncing click listeners on three ids
 * that have no fields and forwards those clicks to fragment methods. Every lookup is optional, so
 * one binder serves layouts that hold only some of these views, and the fragment must null-check
 * any field before using it. Build the binder after the view is inflated and before the fragment
 * touches its fields; unbind only releases the binder's own reference.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Butter Knife view binder for SummaryFragment: fills its view fields from the inflated layout (a missing view leaves null) and wires its clicks. */
public class SummaryFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment given to the constructor until unbind clears it. The click listeners
     * below do not read this field; they capture the constructor parameter instead.
     */
    public SummaryFragment target;

    /**
     * Every lookup searches source together with its descendants, so source must be the root that
     * contains these ids. Binding again on a new tree overwrites every field, and sets to null
     * each field whose id the new tree lacks.
     */
    public SummaryFragment_ViewBinding(final SummaryFragment target, View source) {
        this.target = target;
        // Each lookup returns null when no view has the id. It throws IllegalStateException when
        // the view exists but is not of the given class, and the quoted field text is used only to
        // name the field in that message.
        target.txtTeamA = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamA, "field 'txtTeamA'", com.norvirex.android.view.TextView.class);
        target.txtTeamB = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamB, "field 'txtTeamB'", com.norvirex.android.view.TextView.class);
        target.txtTeamAScore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamA_score, "field 'txtTeamAScore'", com.norvirex.android.view.TextView.class);
        target.txtTeamBScore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamB_score, "field 'txtTeamBScore'", com.norvirex.android.view.TextView.class);
        target.txtTeamARunRate = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamA_rr, "field 'txtTeamARunRate'", com.norvirex.android.view.TextView.class);
        target.txtTeamBRunRate = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_teamB_rr, "field 'txtTeamBRunRate'", com.norvirex.android.view.TextView.class);
        target.txtWinBy = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txtWinBy, "field 'txtWinBy'", com.norvirex.android.view.TextView.class);
        target.txtRunRate = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txtRunRate, "field 'txtRunRate'", com.norvirex.android.view.TextView.class);
        target.txtMatchOver = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_match_over, "field 'txtMatchOver'", com.norvirex.android.view.TextView.class);
        target.tvMore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvMore, "field 'tvMore'", com.norvirex.android.view.TextView.class);
        target.txtBallType = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_ball_type, "field 'txtBallType'", com.norvirex.android.view.TextView.class);
        target.sponsorName = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txtSponsorName, "field 'sponsorName'", com.norvirex.android.view.TextView.class);
        // Ids come from more than one generated R class, but only the int value is looked up. Each
        // one must therefore match an id that is actually present in the tree under source.
        target.btnViewInsights = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.btnViewInsights, "field 'btnViewInsights'", com.norvirex.android.view.Button.class);
        // Binding only finds the RecyclerViews and sets no adapter or layout manager, so the
        // fragment has to attach those after binding.
        target.commentaryRecyclerView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.recycle_commentary, "field 'commentaryRecyclerView'", androidx.recyclerview.widget.RecyclerView.class);
        target.cardCommentary = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.cardCommentary, "field 'cardCommentary'", android.widget.LinearLayout.class);
        target.cardQuickInsights = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.cardQuickInsights, "field 'cardQuickInsights'", androidx.cardview.widget.CardView.class);
        target.cardViewInsights = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.cardViewInsights, "field 'cardViewInsights'", androidx.cardview.widget.CardView.class);
        target.txtComtry = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txtComtry, "field 'txtComtry'", com.norvirex.android.view.TextView.class);
        target.txtLastWkt = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_last_wkt, "field 'txtLastWkt'", com.norvirex.android.view.TextView.class);
        target.txtLastWktTitle = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_last_wkt_title, "field 'txtLastWktTitle'", com.norvirex.android.view.TextView.class);
        target.txtPtnr = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_ptnr, "field 'txtPtnr'", com.norvirex.android.view.TextView.class);
        target.txtPtnrTitle = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_ptnr_title, "field 'txtPtnrTitle'", com.norvirex.android.view.TextView.class);
        target.layBatBowl = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layBatBowl, "field 'layBatBowl'", android.widget.LinearLayout.class);
        // The batsman and bowler lists come in two pairs, plain and Live, each under its own id.
        // Binding treats the four independently, so any of them may be null while the others are
        // set.
        target.recyclerViewBatsman = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.recyclerViewBatsman, "field 'recyclerViewBatsman'", androidx.recyclerview.widget.RecyclerView.class);
        target.recyclerViewBowler = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.recyclerViewBowler, "field 'recyclerViewBowler'", androidx.recyclerview.widget.RecyclerView.class);
        target.recyclerViewBatsmanLive = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.recyclerViewBatsmanLive, "field 'recyclerViewBatsmanLive'", androidx.recyclerview.widget.RecyclerView.class);
        target.recyclerViewBowlerLive = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.recyclerViewBowlerLive, "field 'recyclerViewBowlerLive'", androidx.recyclerview.widget.RecyclerView.class);
        target.lnrRunRate = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrRunRate, "field 'lnrRunRate'", android.widget.LinearLayout.class);
        target.lnrRateHere = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrRateHere, "field 'lnrRateHere'", android.widget.LinearLayout.class);
        target.btnRateHere = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnRateHere, "field 'btnRateHere'", com.norvirex.android.view.Button.class);
        // The class argument, not the field name's prefix, decides what the layout must hold.
        // btnFullCommentary and btnInfo need this TextView type, or a subclass, at their ids, and
        // a view of another type makes the lookup throw.
        target.btnFullCommentary = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnFullCommentary, "field 'btnFullCommentary'", com.norvirex.android.view.TextView.class);
        target.btnInfo = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnInfo, "field 'btnInfo'", com.norvirex.android.view.TextView.class);
        // The error text and its container come from the gcc R class. Code that shows errors must
        // check both, because either can be missing from a given layout.
        target.txt_error = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.txt_error, "field 'txt_error'", com.norvirex.android.view.TextView.class);
        target.relError = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.rel_error, "field 'relError'", android.widget.RelativeLayout.class);
        target.lnrTeamAView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnr_teamA_hdr, "field 'lnrTeamAView'", android.widget.RelativeLayout.class);
        target.lnrTeamBView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnr_teamB_hdr, "field 'lnrTeamBView'", android.widget.RelativeLayout.class);
        target.rltTeamBDetails = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.rltTeamBDetails, "field 'rltTeamBDetails'", android.widget.RelativeLayout.class);
        target.cvMatchStatus = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.cvMatchStatus, "field 'cvMatchStatus'", androidx.cardview.widget.CardView.class);
        target.layMatchDetail = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layMatchDetail, "field 'layMatchDetail'", android.widget.LinearLayout.class);
        target.tvMatchType = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvMatchType, "field 'tvMatchType'", com.norvirex.android.view.TextView.class);
        target.txt_tournament = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_tournament, "field 'txt_tournament'", com.norvirex.android.view.TextView.class);
        // Team images need the CircleImageView type at their ids. Binding sets no image on them.
        target.imgTeamA = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.img_teamA, "field 'imgTeamA'", com.norvirex.android.view.CircleImageView.class);
        target.imgTeamB = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.img_teamB, "field 'imgTeamB'", com.norvirex.android.view.CircleImageView.class);
        target.txtRecentOver = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txt_recent_over, "field 'txtRecentOver'", com.norvirex.android.view.TextView.class);
        target.tvTossDetail = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTossDetail, "field 'tvTossDetail'", com.norvirex.android.view.TextView.class);
        // These tv-prefixed team fields use different ids from the txt-prefixed ones bound at the
        // top. The two sets are looked up independently, so a layout may carry one set and leave
        // the other null.
        target.tvTeamAName = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTeamAName, "field 'tvTeamAName'", com.norvirex.android.view.TextView.class);
        target.tvTeamAScore = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTeamAScore, "field 'tvTeamAScore'", com.norvirex.android.view.TextView.class);
        target.tvTeamAOver = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamAOver, "field 'tvTeamAOver'", com.norvirex.android.view.TextView.class);
        // The second score and over fields for each team have their own ids. Nothing in binding
        // ties them to the first pair, so one pair can be present without the other.
        target.tvTeamAScore2 = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamAScore2, "field 'tvTeamAScore2'", com.norvirex.android.view.TextView.class);
        target.tvTeamAOver2 = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamAOver2, "field 'tvTeamAOver2'", com.norvirex.android.view.TextView.class);
        target.tvTeamBName = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTeamBName, "field 'tvTeamBName'", com.norvirex.android.view.TextView.class);
        target.tvTeamBScore = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTeamBScore, "field 'tvTeamBScore'", com.norvirex.android.view.TextView.class);
        target.tvTeamBOver = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamBOver, "field 'tvTeamBOver'", com.norvirex.android.view.TextView.class);
        target.tvTeamBScore2 = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamBScore2, "field 'tvTeamBScore2'", com.norvirex.android.view.TextView.class);
        target.tvTeamBOver2 = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamBOver2, "field 'tvTeamBOver2'", com.norvirex.android.view.TextView.class);
        target.tvTarget = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTarget, "field 'tvTarget'", com.norvirex.android.view.TextView.class);
        target.tvTargetTitle = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTargetTitle, "field 'tvTargetTitle'", com.norvirex.android.view.TextView.class);
        target.tvRPO = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvRPO, "field 'tvRPO'", com.norvirex.android.view.TextView.class);
        target.tvInfo = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvInfo, "field 'tvInfo'", com.norvirex.android.view.TextView.class);
        target.layStreaming = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layStreaming, "field 'layStreaming'", android.widget.RelativeLayout.class);
        // ivPlay and ivStartStream are bound as the Button type despite their prefix, while
        // ivCloseStreamView is an ImageView. Changing a view's type in the layout means changing
        // the class here too, or the lookup throws.
        target.ivPlay = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivPlay, "field 'ivPlay'", com.norvirex.android.view.Button.class);
        target.ivStartStream = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivStartStream, "field 'ivStartStream'", com.norvirex.android.view.Button.class);
        target.ivCloseStreamView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.ivCloseStreamView, "field 'ivCloseStreamView'", android.widget.ImageView.class);
        target.layViews = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layViews, "field 'layViews'", android.widget.LinearLayout.class);
        target.layLiveViews = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layLiveViews, "field 'layLiveViews'", android.widget.LinearLayout.class);
        target.tvLiveViews = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvLiveViews, "field 'tvLiveViews'", com.norvirex.android.view.TextView.class);
        target.tvTotalViews = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTotalViews, "field 'tvTotalViews'", com.norvirex.android.view.TextView.class);
        target.tvCurrentRunRate = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvCurrentRunRate, "field 'tvCurrentRunRate'", com.norvirex.android.view.TextView.class);
        target.tvLast5OverRR = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvLast5OverRR, "field 'tvLast5OverRR'", com.norvirex.android.view.TextView.class);
        target.tvCurrentPartnership = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvCurrentPartnership, "field 'tvCurrentPartnership'", com.norvirex.android.view.TextView.class);
        target.tvTeamInning = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTeamInning, "field 'tvTeamInning'", com.norvirex.android.view.TextView.class);
        target.ivRRDivider = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.ivRRDivider, "field 'ivRRDivider'", android.widget.ImageView.class);
        // The value, its caption and its container are three separate lookups, and each can be
        // null on its own.
        target.tvRROrProjectedScore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvRROrProjectedScore, "field 'tvRROrProjectedScore'", com.norvirex.android.view.TextView.class);
        target.tvRROrProjectedScoreText = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvRROrProjectedScoreText, "field 'tvRROrProjectedScoreText'", com.norvirex.android.view.TextView.class);
        target.lnrRROrProjectedScore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrRROrProjectedScore, "field 'lnrRROrProjectedScore'", android.widget.LinearLayout.class);
        // Binding leaves the Lottie views as inflated; it neither loads nor plays an animation.
        target.lottieTap = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lottieTap, "field 'lottieTap'", com.airbnb.lottie.LottieAnimationView.class);
        target.lottieInsights = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lottieInsights, "field 'lottieInsights'", com.airbnb.lottie.LottieAnimationView.class);
        target.lottieUnlockTap = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lottieUnlockTap, "field 'lottieUnlockTap'", com.airbnb.lottie.LottieAnimationView.class);
        // No ViewFactory is set on the TextSwitcher here. Its two TextView children must therefore
        // come from the layout, or be supplied by the fragment, before setText is called on it.
        target.textSwitchesStatement = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.textSwitchesStatement, "field 'textSwitchesStatement'", android.widget.TextSwitcher.class);
        target.nestedScrollView = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.nestedScrollView, "field 'nestedScrollView'", androidx.core.widget.NestedScrollView.class);
        target.tvInsightsMessage = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvInsightsMessage, "field 'tvInsightsMessage'", com.norvirex.android.view.TextView.class);
        target.tvPowerPlay = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvPowerPlay, "field 'tvPowerPlay'", com.norvirex.android.view.TextView.class);
        target.tvInsightsDescMessage = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvInsightsDescMessage, "field 'tvInsightsDescMessage'", com.norvirex.android.view.TextView.class);
        // lnrInsights must be a FrameLayout in the layout, even though lnrViewInsights next to it
        // is a LinearLayout; each lookup checks its own class.
        target.lnrInsights = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrInsights, "field 'lnrInsights'", android.widget.FrameLayout.class);
        target.lnrViewInsights = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrViewInsights, "field 'lnrViewInsights'", android.widget.LinearLayout.class);
        // The pin click is not wired to this field's view. That listener goes on the
        // btnPinMatchScore id below, which has no field of its own.
        target.tvPinScore = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvPinScore, "field 'tvPinScore'", com.norvirex.android.view.TextView.class);
        target.cardBestPerform = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.cardBestPerform, "field 'cardBestPerform'", androidx.cardview.widget.CardView.class);
        target.lnrUnlockPro = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lnrUnlockPro, "field 'lnrUnlockPro'", android.widget.LinearLayout.class);
        target.tvHowPlayerOfTheMatch = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvHowPlayerOfTheMatch, "field 'tvHowPlayerOfTheMatch'", com.norvirex.android.view.TextView.class);
        // Taps for this section are wired on the separate layPlayerOfTheMatch id below, not on the
        // view held in this field.
        target.cardPlayerOfMatch = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.cardPlayerOfMatch, "field 'cardPlayerOfMatch'", androidx.cardview.widget.CardView.class);
        target.lnrShareView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.lnrShareView, "field 'lnrShareView'", android.widget.LinearLayout.class);
        target.lnrBowlingHeader = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lnrBowlingHeader, "field 'lnrBowlingHeader'", android.widget.LinearLayout.class);
        target.tvBowlingHeaderEconomy = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvBowlingHeaderEconomy, "field 'tvBowlingHeaderEconomy'", com.norvirex.android.view.TextView.class);
        target.tvBowlingHeaderMaiden = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvBowlingHeaderMaiden, "field 'tvBowlingHeaderMaiden'", com.norvirex.android.view.TextView.class);
        target.tvBowlingHeaderOver = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvBowlingHeaderOver, "field 'tvBowlingHeaderOver'", com.norvirex.android.view.TextView.class);
        target.tvBowlingHeaderBestBowlerMaiden = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvBowlingHeaderBestBowlerMaiden, "field 'tvBowlingHeaderBestBowlerMaiden'", com.norvirex.android.view.TextView.class);
        target.tvBowlingHeaderBestBowlerEconomy = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvBowlingHeaderBestBowlerEconomy, "field 'tvBowlingHeaderBestBowlerEconomy'", com.norvirex.android.view.TextView.class);
        target.tvBowlingHeaderBestBowlerOver = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvBowlingHeaderBestBowlerOver, "field 'tvBowlingHeaderBestBowlerOver'", com.norvirex.android.view.TextView.class);
        // No refresh listener is attached here. The fragment must set one on the
        // SwipeRefreshLayout for a pull to trigger anything.
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.swipeLayout, "field 'mSwipeRefreshLayout'", androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        // The progress bar id is taken from a third-party library's R class rather than the app's.
        // As with the other ids, the layout must contain a view with that int id for the field to
        // be non-null.
        target.progressBar = Utils.findOptionalViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", android.widget.ProgressBar.class);
        // Click wiring runs after all the field lookups. Each listener calls the fragment through
        // the final constructor parameter, so it keeps the fragment reachable and keeps firing
        // after unbind for as long as the view exists. The debouncing base class drops a click
        // that arrives before the main thread has re-enabled clicks after the previous one, so a
        // double tap invokes the handler once.
        bindClick(source, com.norvirex.norvirex.R.id.btnMoreInfo, new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onMoreClicked(); } });
        bindClick(source, com.norvirex.norvirex.R.id.btnPinMatchScore, new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onPinMatchScoreClicked(); } });
        bindClick(source, com.norvirex.norvirex.R.id.layPlayerOfTheMatch, new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onPlayerOfTheMatchClicked(); } });
    }

    /**
     * Sets the listener only when a view with the id exists under source. A layout without the id
     * gets no listener and no error, which matches the optional field lookups.
     */
    private static void bindClick(View source, int id, View.OnClickListener listener) {
        View view = source.findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        // Only drops the binder's reference to the fragment. The fragment's view fields and the
        // click listeners set in the constructor stay as they are, and a second call changes
        // nothing further.
        target = null;
    }
}
