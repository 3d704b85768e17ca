package com.norvirex.norvirex.insights

import android.content.Intent
import android.view.View
import androidx.cardview.widget.CardView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.OutcomOfAllMatches
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.TossInsightsData
import com.norvirex.gcc.R
import core.shared.app.InsightsActionListener
import core.shared.app.adapter.InsightsPagerAdapter
import app.insights.compare.BatsmanAnalysisFragment
import core.shared.app.fragment.BowlerAnalysisFragment
import app.tooltip.Tooltip
import app.util.AppUtils

/**
 * Shows the upcoming match insight cards; each card has an info tooltip, a share action
 * and a help video, and the batsman and bowler analysis cards page through players.
 */
class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsActionListener,
    Tooltip.TooltipListener {

    /** Data of the ball-wise wicket percentage card. */
    var ballWiseWicketPercentage: BallWiseBoundaryMatchModel? = null
    var bowlingOptions: BallWiseBoundaryMatchModel? = null

    /**
     * Set to the batsman analysis page showing when its share button was tapped. The bowler share
     * tap clears it, so at most one of this and currentBowlerAnalysis is non-null after a share
     * tap.
     */
    var currentBatsmanAnalysis: BatsmanAnalysisFragment? = null
    /**
     * Counterpart of currentBatsmanAnalysis for the bowler analysis pager. The batsman share tap
     * clears it.
     */
    var currentBowlerAnalysis: BowlerAnalysisFragment? = null
    var quickInsightsStatement: QuickInsightsStatementModel? = null
    /**
     * Set once the toss insights data arrives. The info tap checks isInitialized first, but the
     * share and video taps read it directly, so those buttons must only be reachable after it is
     * assigned.
     */
    lateinit var tossInsights: TossInsightsData
    /** Share text of the card being shared. */
    var shareText: String? = null
    /** Name of the card being shared, sent with the share event. */
    var shareContentName: String? = null
    /**
     * Selected option of the fighting total filter. It is passed to showFilterOptions so the
     * current choice can be shown when the options open.
     */
    var filterIndex: Int = 0
    /**
     * Like the other lateinit card models below, the info tap guards this with isInitialized,
     * while the share and video taps dereference it directly.
     */
    lateinit var suggestedBattingOrder: SuggestedBattingOrder
    lateinit var suggestedBowlingOrder: SuggestedBowlingOrder
    lateinit var fightingTotal: FightingTotal
    lateinit var topThreeBatsman: TopThreeBatsman
    lateinit var attackingBatsman: TopThreeBatsman
    lateinit var wicketTaickingBowlers: TopThreeBatsman
    lateinit var topThreeBowler: TopThreeBatsman
    lateinit var manageableBowler: TopThreeBatsman
    lateinit var outcomOfAllMatches: OutcomOfAllMatches
    /**
     * Stays null until the batsman analysis card has data. The info tap checks for null, but the
     * share and video taps assert non-null.
     */
    var batsmanAnalysis: TopThreeBatsman? = null
    /**
     * Stays null until the bowler analysis card has data. It follows the same null rules as
     * batsmanAnalysis.
     */
    var bowlerAnalysis: TopThreeBatsman? = null
    /**
     * Supplies the batsman analysis pages. The share tap looks up the fragment at the pager's
     * current item, so the adapter must already back that pager.
     */
    lateinit var batsmanAnalysisAdapter: InsightsPagerAdapter
    lateinit var bowlerAnalysisAdapter: InsightsPagerAdapter

    /** Handles the info, share, video, filter and tab taps of the insight cards. */
    override fun onClick(view: View) {


        // Every branch keys on the tapped view id. Ids with no branch are ignored.
        when (view.id) {

            // Taps before this card's data arrives are ignored. Once it is set, its graphConfig is
            // asserted non-null.
            R.id.ivInfoBowlingOrder -> {
                if (this::suggestedBowlingOrder.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlingOrder)
                    showTooltip(iv, suggestedBowlingOrder.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(suggestedBowlingOrder?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBattingOrder -> {
                if (this::suggestedBattingOrder.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBattingOrder)
                    showTooltip(iv, suggestedBattingOrder.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(suggestedBattingOrder?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoFightingTotal -> {
                if (this::fightingTotal.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoFightingTotal)
                    showTooltip(iv, fightingTotal.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(fightingTotal?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoWicketTackingBowlers -> {
                if (this::wicketTaickingBowlers.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoWicketTackingBowlers)
                    showTooltip(iv, wicketTaickingBowlers.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(wicketTaickingBowlers?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBestBatsman -> {
                if (this::topThreeBatsman.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBatsman)
                    showTooltip(iv, topThreeBatsman.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(topThreeBatsman?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBestBowler -> {
                if (this::topThreeBowler.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBowler)
                    showTooltip(iv, topThreeBowler.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(topThreeBowler?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBowlersToAttack -> {
                if (this::manageableBowler.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlersToAttack)
                    showTooltip(iv, manageableBowler.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(manageableBowler?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoOutComOfALL -> {
                if (this::outcomOfAllMatches.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoOutComOfALL)
                    showTooltip(iv, outcomOfAllMatches.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(outcomOfAllMatches?.graphConfig?.name, "info")
                }
            }

            // ballWiseWicketPercentage is nullable, not lateinit, so there is no initialization
            // guard. When it or its help text is null, orEmpty shows the tooltip with empty text.
            R.id.ivInfoBallWiseWicketPercentage -> {
                val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBallWiseWicketPercentage)
                showTooltip(iv, ballWiseWicketPercentage?.graphConfig?.helpText.orEmpty(), 0L)
                trackPreMatchActionEvent(ballWiseWicketPercentage?.graphConfig?.name, "info")
            }

            // Same as the ball-wise wicket card: the tooltip opens even without data, with empty
            // text.
            R.id.ivInfoBowlingOptions -> {
                val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlingOptions)
                showTooltip(iv, bowlingOptions?.graphConfig?.helpText.orEmpty(), 0L)
                trackPreMatchActionEvent(bowlingOptions?.graphConfig?.name, "info")
            }

            R.id.ivInfoAttackingBatsman -> {
                if (this::attackingBatsman.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoAttackingBatsman)
                    showTooltip(iv, attackingBatsman.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(attackingBatsman?.graphConfig?.name, "info")
                }
            }


            // The two tab labels map to pages 0 and 1 of viewPager. A third page would need
            // another branch.
            R.id.txtFielder1 -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPager)
                viewPager!!.currentItem = 0
            }

            R.id.txtFielder2 -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPager)
                viewPager!!.currentItem = 1
            }

            // Same tab mapping as above, but for viewPagerBowling.
            R.id.txtFielder1Bowling -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowling)
                viewPager!!.currentItem = 0
            }

            R.id.txtFielder2Bowling -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowling)
                viewPager!!.currentItem = 1
            }


            // Opens the filter with the type argument "0" and the current filterIndex. It then
            // reads fightingTotal directly, so that data must be set.
            R.id.ivFilterFightingTotal -> {
                showFilterOptions("0", filterIndex)
                trackPreMatchActionEvent(fightingTotal.graphConfig?.name, "filter")
            }

            R.id.ivShareTossInsights -> {
                // shareView, shareText and shareContentName must all be assigned before
                // shareInsightCard runs, because that call works from these fields.
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardTossInsights)
                shareText = tossInsights.graphConfig!!.shareText
                shareContentName = tossInsights.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareOutComOfALL -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardOutComOfALL)
                shareText = outcomOfAllMatches.graphConfig!!.shareText
                shareContentName = outcomOfAllMatches.graphConfig!!.name
                shareInsightCard()
            }

            // Nullable model: if the data is missing, shareText and shareContentName become null
            // instead of failing.
            R.id.ivShareBallWiseWicketPercentage -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseWicketPercentage)
                shareText = ballWiseWicketPercentage?.graphConfig?.shareText
                shareContentName = ballWiseWicketPercentage?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivShareBowlingOptions -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlingOptions)
                shareText = bowlingOptions?.graphConfig?.shareText
                shareContentName = bowlingOptions?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivShareAttackingBatsman -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardAttackingBatsman)
                shareText = attackingBatsman.graphConfig!!.shareText
                shareContentName = attackingBatsman.graphConfig!!.name
                shareInsightCard()
            }


            R.id.ivShareWicketTackingBowlers -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardWicketTackingBowlers)
                shareText = wicketTaickingBowlers.graphConfig!!.shareText
                shareContentName = wicketTaickingBowlers.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBestBatsman -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman)
                shareText = topThreeBatsman.graphConfig!!.shareText
                shareContentName = topThreeBatsman.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBestBowler -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBowler)
                shareText = topThreeBowler.graphConfig!!.shareText
                shareContentName = topThreeBowler.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBowlersToAttack -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlersToAttack)
                shareText = manageableBowler.graphConfig!!.shareText
                shareContentName = manageableBowler.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBattingOrder -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBattingOrder)
                shareText = suggestedBattingOrder.graphConfig!!.shareText
                shareContentName = suggestedBattingOrder.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBowlingOrder -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlingOrder)
                shareText = suggestedBowlingOrder.graphConfig!!.shareText
                shareContentName = suggestedBowlingOrder.graphConfig!!.name
                shareInsightCard()
            }


            R.id.ivShareFightingTotal -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardFightingTotal)
                shareText = fightingTotal.graphConfig!!.shareText
                shareContentName = fightingTotal.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBowlerAnalysis -> {
                shareText = bowlerAnalysis!!.graphConfig!!.shareText
                shareContentName = bowlerAnalysis!!.graphConfig!!.name
                // Only one analysis fragment may be pending for sharing. Clearing the batsman one
                // keeps an earlier batsman share from being picked up.
                currentBatsmanAnalysis = null
                // The analysis cards page through players, so the share target is the fragment on
                // the page now showing. It is not a fixed card view. The cast assumes every page
                // of this adapter is a BowlerAnalysisFragment.
                val currentPosition = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowlerAnalysis).currentItem
                currentBowlerAnalysis = bowlerAnalysisAdapter.getFragmentAt(currentPosition) as BowlerAnalysisFragment
                // This share goes through requestSharePermission, not shareInsightCard. The share
                // event is tracked here, after the request.
                requestSharePermission()
                trackPreMatchActionEvent(shareContentName, "share")
            }

            R.id.ivShareBatsmanAnalysis -> {
                shareText = batsmanAnalysis!!.graphConfig!!.shareText
                shareContentName = batsmanAnalysis!!.graphConfig!!.name

                // Clears the bowler fragment so only the batsman page is pending for sharing.
                currentBowlerAnalysis = null
                val currentPosition = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBatsmanAnalysis).currentItem
                // The cast assumes every page of batsmanAnalysisAdapter is a
                // BatsmanAnalysisFragment.
                currentBatsmanAnalysis = batsmanAnalysisAdapter.getFragmentAt(currentPosition) as BatsmanAnalysisFragment

                requestSharePermission()
                // Tracked with the content name set above. For example, tapping share on the third
                // player page still sends the card's name and not the player's.
                trackPreMatchActionEvent(shareContentName, "share")
            }


            // The video opens only for a non-empty help video id. The graphConfig assertion runs
            // before that check, so a missing config fails the tap before any emptiness test.
            R.id.ivVideoBowlingOrder -> {
                if (!AppUtils.isEmptyString(suggestedBowlingOrder?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        suggestedBowlingOrder?.graphConfig!!.helpVideo
                    )
                    // Seek of 0 plays the help video from the start. The same extra keys are used
                    // by every video branch.
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(suggestedBowlingOrder?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoWicketTackingBowlers -> {
                if (!AppUtils.isEmptyString(wicketTaickingBowlers.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        wicketTaickingBowlers.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(wicketTaickingBowlers?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBestBatsman -> {
                if (!AppUtils.isEmptyString(topThreeBatsman.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        topThreeBatsman.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(topThreeBatsman?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBestBowler -> {
                if (!AppUtils.isEmptyString(topThreeBowler.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        topThreeBowler.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(topThreeBowler?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlersToAttack -> {
                if (!AppUtils.isEmptyString(manageableBowler?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        manageableBowler?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(manageableBowler?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoOutComOfALL -> {
                if (!AppUtils.isEmptyString(outcomOfAllMatches.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        outcomOfAllMatches.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(outcomOfAllMatches?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBallWiseWicketPercentage -> {
                // The safe call followed by !! still requires ballWiseWicketPercentage and its
                // graphConfig to be non-null when the video tap happens.
                if (!AppUtils.isEmptyString(ballWiseWicketPercentage?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        ballWiseWicketPercentage?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(ballWiseWicketPercentage?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlingOptions -> {
                if (!AppUtils.isEmptyString(bowlingOptions?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        bowlingOptions?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(bowlingOptions?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoAttackingBatsman -> {
                if (!AppUtils.isEmptyString(attackingBatsman.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        attackingBatsman.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(attackingBatsman?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoFightingTotal -> {
                if (!AppUtils.isEmptyString(fightingTotal.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        fightingTotal.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(fightingTotal?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlerAnalysis -> {
                // bowlerAnalysis must be non-null here despite the safe call, because the !! on
                // graphConfig applies to the whole chain.
                if (!AppUtils.isEmptyString(bowlerAnalysis?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        bowlerAnalysis?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(bowlerAnalysis?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBatsmanAnalysis -> {
                if (!AppUtils.isEmptyString(batsmanAnalysis?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        batsmanAnalysis?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(batsmanAnalysis?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBattingOrder -> {
                if (!AppUtils.isEmptyString(suggestedBattingOrder?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        suggestedBattingOrder?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(suggestedBattingOrder?.graphConfig?.name, "video")
                }
            }

            // Reads tossInsights without an isInitialized check, so this tap assumes the toss data
            // is set.
            R.id.ivVideoTossInsights -> {
                if (!AppUtils.isEmptyString(tossInsights.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        tossInsights.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(tossInsights?.graphConfig?.name, "video")
                }
            }


            // Analysis data is nullable here, so a null check takes the place of isInitialized.
            R.id.ivInfoBowlerAnalysis -> {
                if (bowlerAnalysis != null) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlerAnalysis)
                    showTooltip(iv, bowlerAnalysis!!.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(bowlerAnalysis!!.graphConfig!!.name, "info")
                }
            }

            R.id.ivInfoBatsmanAnalysis -> {
                if (batsmanAnalysis != null) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBatsmanAnalysis)
                    showTooltip(iv, batsmanAnalysis!!.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(batsmanAnalysis!!.graphConfig!!.name, "info")
                }
            }

            R.id.ivInfoQuickInsights -> {
                // The tooltip and the info event happen only when the help text is non-null. With
                // no statement loaded, the tap does nothing.
                quickInsightsStatement?.graphConfig?.helpText?.let { helpText ->
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoQuickInsights)
                    showTooltip(iv, helpText, 0L)
                    trackPreMatchActionEvent(quickInsightsStatement?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoTossInsights -> {
                if (this::tossInsights.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoTossInsights)
                    showTooltip(iv, tossInsights.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(tossInsights?.graphConfig?.name, "info")
                }
            }

            // Quick insights is nullable too, so missing data leaves shareText and
            // shareContentName null.
            R.id.ivShareQuickInsights -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)
                shareText = quickInsightsStatement?.graphConfig?.shareText
                shareContentName = quickInsightsStatement?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivVideoQuickInsights -> {
                // quickInsightsStatement must carry a graphConfig for this tap. Unlike its info
                // tap, there is no null guard.
                if (!AppUtils.isEmptyString(quickInsightsStatement?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        quickInsightsStatement?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(quickInsightsStatement?.graphConfig?.name, "video")
                }
            }

        }
    }

}
