package com.norvirex.norvirex.insights

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.util.AppUtils as Utils
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.TossInsightsData

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    TooltipListener {
    private var matchId: Int = 0
    lateinit var tossInsights: TossInsightsData
    lateinit var suggestedBattingOrder: SuggestedBattingOrder
    lateinit var topThreeBatsman: TopThreeBatsman
    lateinit var topThreeBowler: TopThreeBatsman
    lateinit var suggestedBowlingOrder: SuggestedBowlingOrder
    lateinit var shareView: View
    private var quickInsightsStatement: QuickInsightsStatementModel? = null
    var insightTexts: ArrayList<String>? = ArrayList()
    private var helpIconView: SquaredImageView? = null
    private var fightingTotal: FightingTotal? = null
    var attackBowlingSections: ArrayList<SuggestedBowlingSection>?=null
    var bestBowlingSections: ArrayList<SuggestedBowlingSection>?=null

    /**
     * Fetches match detail before resetting the cards. INVISIBLE, not GONE, keeps each card's
     * space in the layout while it waits for data. Every card's tag is reset to 1 here.
     */
    fun hideAllInsightLayouts() {
        fetchMatchDetail()
        findViewById<LinearLayout>(R.id.layBattingOrder).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layFightingTotal).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBatsmanAnalysis).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlerAnalysis).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBestBatsman).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBestBowler).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlersToAttack).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layAttackingBatsman).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layWicketTackingBowlers).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlingOrder).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBallWiseWicketPercentage).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlingOptions).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layOutComeOfAll).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lnrTossInsights).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBattingOrder).tag = 1
        findViewById<LinearLayout>(R.id.layFightingTotal).tag = 1
        findViewById<LinearLayout>(R.id.layBatsmanAnalysis).tag = 1
        findViewById<LinearLayout>(R.id.layBowlerAnalysis).tag = 1
        findViewById<LinearLayout>(R.id.layBestBatsman).tag = 1
        findViewById<LinearLayout>(R.id.layBestBowler).tag = 1
        findViewById<LinearLayout>(R.id.layBowlersToAttack).tag = 1
        findViewById<LinearLayout>(R.id.layAttackingBatsman).tag = 1
        findViewById<LinearLayout>(R.id.layWicketTackingBowlers).tag = 1
        findViewById<LinearLayout>(R.id.layBowlingOrder).tag = 1
        findViewById<LinearLayout>(R.id.layBallWiseWicketPercentage).tag = 1
        findViewById<LinearLayout>(R.id.layBowlingOptions).tag = 1
        findViewById<LinearLayout>(R.id.layOutComeOfAll).tag = 1
        findViewById<LinearLayout>(R.id.lnrTossInsights).tag = 1

        // Each call adds one more listener to the scroll view's tree observer, which forwards
        // every scroll change to onScrollChanged().
        findViewById<NestedScrollView>(R.id.nestedScrollView).viewTreeObserver.addOnScrollChangedListener {
            onScrollChanged()
        }
    }

    /**
     * Renders shareView into one image, stacked top to bottom as logo header, title strip, card
     * content, then footer strip, over a dark_bold_text background. Returns null on any exception.
     * Callers are expected to hide the insight icons before capture, since the failure path shows
     * them again.
     */
    fun createShareBitmap2(): Bitmap? {
        return try {
            val width = shareView.width
            val height = shareView.height
            // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0, for
            // example when shareView has not been laid out yet. The catch block turns that into a
            // null result.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The logo's decoded pixel size sets both the header height and the vertical offsets
            // of everything below it.
            val headerBitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )
            // Draws the view's current on-screen state, including any icons still visible.
            shareView.draw(canvas)

            // Footer watermark strip, 80px high, with the website link in white
            val watermarkHeight = 80
            // The strip is as wide as the captured view, so every layer below shares one width.
            val footerWatermarkBitmap = Bitmap.createBitmap(
                canvas.width,
                watermarkHeight,
                Bitmap.Config.ARGB_8888
            )
            val footerCanvas = Canvas(footerWatermarkBitmap)
            val footerWatermarkPaint =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            footerCanvas.apply {
                // The x value is the horizontal midpoint of the strip, and the text baseline sits
                // 30px down in the 80px strip.
                drawText(
                    getString(R.string.website_link),
                    (width / 2).toFloat(),
                    30f,
                    footerWatermarkPaint
                )
            }

            // Title strip for "Match Insight"
            val greenStripHeight = 120
            // 120px high and filled with dark_gray. The title baseline is 70px down, which roughly
            // centers one line of text.
            val greenStripBitmap = Bitmap.createBitmap(
                canvas.width,
                greenStripHeight,
                Bitmap.Config.ARGB_8888
            )
            val greenStripCanvas = Canvas(greenStripBitmap)
            greenStripCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_gray))
            // Reuses the on-screen toss title's text size, so the shared title matches the card
            // headings.
            val greenStripTextPaint2 = createTextPaint(
                R.color.white,
                findViewById<TextView>(R.id.tvTossInsights).textSize,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            greenStripCanvas.apply {
                val matchInsightTitle = getString(R.string.menu_match_insight)
                // footerWatermarkBitmap has the same width as this strip, so this x value is also
                // the strip's midpoint.
                drawText(
                    matchInsightTitle,
                    (footerWatermarkBitmap.width / 2).toFloat(),
                    70f,
                    greenStripTextPaint2
                )
            }

            // Create final combined bitmap
            val finalBitmap = Bitmap.createBitmap(
                bitmap.width,
                headerBitmap.height + bitmap.height + footerWatermarkBitmap.height + greenStripBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            // The total height is the sum of all four layers. For example, a 100px logo, a 120px
            // strip, 1000px of content and the 80px footer give 1300px.
            val finalCanvas = Canvas(finalBitmap)

            // Fill the background with the desired color
            finalCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_bold_text))

            // Draw header
            finalCanvas.drawBitmap(
                headerBitmap,
                (bitmap.width / 2 - headerBitmap.width / 2).toFloat(),
                10f,
                null
            )

            // Draw title strip
            finalCanvas.drawBitmap(
                greenStripBitmap,
                0f,
                (headerBitmap.height + 25).toFloat(),
                null
            )

            // Draw main content
            finalCanvas.drawBitmap(
                bitmap,
                0f,
                (greenStripBitmap.height + headerBitmap.height + 10).toFloat(),
                null
            )

            // Draw footer with watermark
            finalCanvas.drawBitmap(
                footerWatermarkBitmap,
                0f,
                (greenStripBitmap.height + headerBitmap.height + 25 + bitmap.height).toFloat(),
                null
            )
            finalBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // Shows the icons again so the screen is not left without them after a failed capture.
            setInsightIconsVisible(true)
            null
        }
    }

    /**
     * Toggles the info, share and video icons on every insight card together. Hidden icons use
     * GONE, so they take no space while hidden.
     */
    fun setInsightIconsVisible(show: Boolean) {
        findViewById<SquaredImageView>(R.id.ivInfoQuickInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareQuickInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoTossInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareTossInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBattingOrder).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBattingOrder).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoFightingTotal).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareFightingTotal).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBestBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBestBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBestBowler).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBestBowler).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBowlersToAttack).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBowlersToAttack).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoAttackingBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareAttackingBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoWicketTackingBowlers).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareWicketTackingBowlers).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoOutComOfALL).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareOutComOfALL).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBallWiseWicketPercentage).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBallWiseWicketPercentage).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBowlingOptions).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBowlingOptions).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoQuickInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoTossInsights).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBattingOrder).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoFightingTotal).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBestBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBestBowler).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBowlersToAttack).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoAttackingBatsman).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoWicketTackingBowlers).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoOutComOfALL).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBallWiseWicketPercentage).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOptions).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    fun fetchSuggestedBattingOrder() {
        // The progress dialog is handed to the response handler together with this activity. The
        // handler receives the result for "get_suggested_batting_order_insights".
        val loadingDialog = Utils.showProgress(this, true)
        // The request sends this device's id, the current accessToken2 and the matchId field.
        // matchId starts at 0 until it is assigned.
        ApiClient2.call("get_suggested_batting_order_insights", NorviRex.apiService.getSuggestedBattingOrderInsights(
            Utils.getDeviceId(this@UpcomingMatchInsightsActivityKt),
            NorviRex.getInstance().accessToken2, matchId
        ), BattingOrderResponseHandler(loadingDialog, this))
    }

    /**
     * suggestedBattingOrder must be assigned before this call, or Kotlin throws
     * UninitializedPropertyAccessException. The !! operators throw a NullPointerException if
     * graphConfig or matchInfo is null.
     */
    fun showBattingOrder() {
        findViewById<LinearLayout>(R.id.layBattingOrder).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layBattingOrder).tag = 1
        findViewById<TextView>(R.id.tvBattingOrder).text = suggestedBattingOrder.graphConfig!!.name
        findViewById<TextView>(R.id.txtFielder1).text = suggestedBattingOrder.matchInfo!!.teamAName
        findViewById<TextView>(R.id.txtFielder2).text = suggestedBattingOrder.matchInfo!!.teamBName
        // The tabs are built first, then the fragments are loaded for index 0, the first tab.
        setupBattingTabs()
        updateBattingFragments(0)
    }

    /**
     * Does nothing while helpIconView is null.
     */
    override fun showHelpIcon(cardStateEvent: CardStateEvent?) {
        helpIconView?.setImageResource(R.drawable.ic_help_green_18)
    }

    fun fetchSuggestedBowlingOrder() {
        // Same pattern as the batting request, but the result goes to BowlingOrderResponseHandler.
        val loadingDialog = Utils.showProgress(this, true)
        ApiClient2.call("get_suggested_bowling_order_insights", NorviRex.apiService.getSuggestedBowlingOrderInsights(
            Utils.getDeviceId(this@UpcomingMatchInsightsActivityKt),
            NorviRex.getInstance().accessToken2, matchId
        ), BowlingOrderResponseHandler(loadingDialog, this))
    }

    /**
     * suggestedBowlingOrder must be assigned first, and its graphConfig and matchInfo must be
     * non-null.
     */
    fun showBowlingOrder() {
        findViewById<LinearLayout>(R.id.layBowlingOrder).visibility = View.VISIBLE
        // This card's tag is set to 0, while showBattingOrder and hideAllInsightLayouts use 1.
        findViewById<LinearLayout>(R.id.layBowlingOrder).tag = 0
        findViewById<TextView>(R.id.tvBowlingOrder).text = suggestedBowlingOrder.graphConfig!!.name
        findViewById<TextView>(R.id.txtFielder1Bowling).text = suggestedBowlingOrder.matchInfo!!.teamAName
        findViewById<TextView>(R.id.txtFielder2Bowling).text = suggestedBowlingOrder.matchInfo!!.teamBName
        // As with batting, the tabs are set up before the fragments load for the first tab, index
        // 0.
        setupBowlingTabs()
        updateBowlingFragments(0)
    }
}
