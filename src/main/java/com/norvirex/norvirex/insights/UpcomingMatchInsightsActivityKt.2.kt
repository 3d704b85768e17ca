package com.norvirex.norvirex.insights

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.OutcomOfAllMatches
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TopThreeBatsman
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.util.AppUtils
import app.util.ColorUtils
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.booking.chart.ChartMarkerView
import app.insights.compare.BatsmanAnalysisFragment
import app.insights.compare.PlayerAnalysisFragment
import java.util.ArrayList

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {

    private var typeface: Typeface? = null
    lateinit var gson: Gson
    private var currentBatsmanAnalysis: BatsmanAnalysisFragment?=null
    private var currentBowlerAnalysis: PlayerAnalysisFragment?=null
    lateinit var outcomOfAllMatches: OutcomOfAllMatches
    var matchId=0
    private var quickInsightsStatement : QuickInsightsStatementModel?=null
    private var fightingTotal : FightingTotal? =null

    lateinit var manageableBowler : TopThreeBatsman
    lateinit var manageableBowlerAdapterTeamA : TopThreeBatsmanAdapter
    lateinit var manageableBowlerAdapterTeamB : TopThreeBatsmanAdapter


    fun styleChartText(chart: Chart<*>) {
        chart.getPaint(Chart.PAINT_INFO).run {
            textSize = convertDpToPixel(16f)
            color =
                resources.getColor(R.color.color_72797f)
            // The qualified this is needed because inside run, typeface would otherwise refer to
            // the Paint's own typeface.
            typeface = this@UpcomingMatchInsightsActivityKt.typeface
        }
    }

    fun bindOutcomeSection() {
        findViewById<LinearLayout>(R.id.layOutComeOfAll).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layOutComeOfAll).tag=0

        // outcomOfAllMatches is lateinit and non-null, so this check always passes. Reading it
        // before it is assigned throws instead of taking the else branch.
        if (outcomOfAllMatches != null) {
            findViewById<TextView>(R.id.tvOutComOfALL).text = outcomOfAllMatches.graphConfig!!.name
            bindOutcomeChart(outcomOfAllMatches.matchInfo)
            findViewById<TextView>(R.id.tvOutComOfALL).text = outcomOfAllMatches.graphConfig!!.name

            findViewById<SquaredImageView>(R.id.ivShareOutComOfALL).visibility = View.VISIBLE


        } else {
            findViewById<PieChart>(R.id.chartOutComOfALL).clear()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend).removeAllViews()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend).visibility=View.GONE


            findViewById<SquaredImageView>(R.id.ivShareOutComOfALL).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote).visibility = View.GONE

        }
    }

    fun bindOutcomeChart(matchInfo: MatchInfo?) {
        findViewById<PieChart>(R.id.chartOutComOfALL).visibility = View.VISIBLE

        val mv = ChartMarkerView(this)
        mv.setChartView(findViewById<PieChart>(R.id.chartOutComOfALL))
        findViewById<PieChart>(R.id.chartOutComOfALL).marker = mv
        val entries = ArrayList<PieEntry>()
        // Only counts above zero become slices, so a null or zero count never draws an empty slice
        // or a 0 label.
        if (matchInfo!!.wonCountBatFirst != null && matchInfo.wonCountBatFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBatFirst!!.toFloat(),
                    "Matches won batting 1st",
                    "Matches won batting 1st : ${matchInfo.wonCountBatFirst!!}"
                )
            )
        }
        if (matchInfo.wonCountBowlFirst != null && matchInfo.wonCountBowlFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBowlFirst!!.toFloat(),
                    "Matches won bowling 1st",
                    "Matches won bowling 1st : ${matchInfo.wonCountBowlFirst!!}"
                )
            )
        }

        // When both counts are missing or zero, the chart, note and legend are cleared and hidden,
        // so values from a previous match do not stay on screen.
        if (entries.size > 0) {
            val set = PieDataSet(entries, "")
            set.sliceSpace = 0f
            set.setDrawIcons(false)
            set.iconsOffset = MPPointF(0F, 40F)
            set.selectionShift = 2f // Space while slice selection
            set.setColors(*ColorUtils.getChartColors(this))
            val data = PieData(set)
            // Zero decimal places, so match counts show as whole numbers such as 7, not 7.0.
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            findViewById<PieChart>(R.id.chartOutComOfALL).data = data
            // Clears any selection left from earlier data before the new animation runs.
            findViewById<PieChart>(R.id.chartOutComOfALL).highlightValues(null)
            findViewById<PieChart>(R.id.chartOutComOfALL).animateXY(2000, 2000)
            findViewById<PieChart>(R.id.chartOutComOfALL).invalidate()

            bindChartLegend(findViewById(R.id.chartOutComOfALLLegend), findViewById<PieChart>(R.id.chartOutComOfALL))
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote).visibility = View.VISIBLE
            // totalMatches is force-unwrapped and throws if null, even when the slice counts are
            // present.
            findViewById<TextView>(R.id.tvOutComOfALLTotalMatches).text =
                " " + matchInfo.totalMatches!!

        } else {
            // Clears only when data exists, which avoids touching a chart that is already empty.
            if (!findViewById<PieChart>(R.id.chartOutComOfALL).isEmpty)
                findViewById<PieChart>(R.id.chartOutComOfALL).clear()
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote).visibility = View.GONE
            findViewById<TextView>(R.id.tvOutComOfALLTotalMatches).text = " "
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend).removeAllViews()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend).visibility=View.GONE

        }

    }

    fun trackPreMatchEvent(carName:String?){
        // Analytics failures are caught and printed so tracking never interrupts the screen.
        try {
            Analytics.getInstance(this)
                .trackEvent(
                    "pre_match_insights",
                    "carName", carName,"matchId",matchId.toString()
                )
        }catch (ex:Exception){
            ex.printStackTrace()

        }
    }

    /**
     * Same event parameters as trackPreMatchEvent, plus actionType; a failure here is also
     * swallowed.
     */
    fun trackPreMatchActionEvent(carName:String?,actionType:String?){
        try {
            Analytics.getInstance(this)
                .trackEvent(
                    "pre_match_insights_action",
                    "carName", carName,"matchId",matchId.toString(),"actionType",actionType
                )
        }catch (ex:Exception){
            ex.printStackTrace()

        }
    }


    fun bindMatchHeader() {
        // An empty tournament name falls back to the "individual" label.
        findViewById<TextView>(R.id.tvTournamentName).text =
            if (AppUtils.isEmptyString(getUpcomingMatchDetail().tournamentName)) getString(R.string.individual) else getUpcomingMatchDetail().tournamentName

        findViewById<TextView>(R.id.tvCityDateOver).run {
            // Builds "city | date | overs". The " | " separators are passed to highlightText,
            // which colours them gray.
            text = AppUtils.highlightText(
                this@UpcomingMatchInsightsActivityKt,
                getUpcomingMatchDetail().cityName + "  |  ", " | ",
                ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.gray_text), 1f
            )
            append(
                AppUtils.highlightText(
                    this@UpcomingMatchInsightsActivityKt,
                    AppUtils.formatDate(
                        getUpcomingMatchDetail().startDatetime,
                        "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"
                    ) + "  |  ", " | ",
                    ContextCompat.getColor(
                        this@UpcomingMatchInsightsActivityKt,
                        R.color.gray_text
                    ), 1f
                )
            )
            append("${getUpcomingMatchDetail().overs} Ov.")
        }

        findViewById<TextView>(R.id.tvTeamAName).text = getUpcomingMatchDetail().teamAName
        findViewById<TextView>(R.id.tvTeamBName).text = getUpcomingMatchDetail().teamBName
        findViewById<TextView>(R.id.tvMatchSummury).text= getString(R.string.match_sheduld,AppUtils.formatDate(
            getUpcomingMatchDetail().startDatetime,
            "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, hh:mm aa"))
    }

    fun fetchMatchDetail() {

        // The progress dialog is handed to the response handler so it can be closed when the call
        // finishes.
        val progressDialog = AppUtils.showProgress(this@UpcomingMatchInsightsActivityKt, true)
        ApiClient2.call("get_upcoming_match_detail",
            NorviRex.apiService.requestUpcomingMatchDetail(
                AppUtils.getDeviceId(
                    this@UpcomingMatchInsightsActivityKt
                ), NorviRex.getInstance().accessToken2, matchId
            ),
            matchDetailResponseHandler(progressDialog, this@UpcomingMatchInsightsActivityKt))

    }


    fun createTextPaint(
        colorRes: Int,
        textSize: Float,
        typefaceName: String
    ): Paint {
        // Loads the font from assets on every call; the name must be a valid asset path or
        // createFromAsset throws.
        val typeface = Typeface.createFromAsset(assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this, colorRes)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        paint.textSize = textSize
        return paint
    }


    // Stacks the logo, a heading, the current analysis views and a website footer into one shareable image.
    fun createShareBitmap(): Bitmap? {
        try {
            var statementImage: View? = null
            var insightImage: View? = null
            var batsmanInsightImage: View? = null
            var bowlingImage: View? = null
            // The batsman analysis wins when both fragments are set; the bowler analysis is only
            // used when no batsman analysis exists.
            if (currentBatsmanAnalysis!=null){
                statementImage = currentBatsmanAnalysis!!.getPlayerNameLayout()
                insightImage = currentBatsmanAnalysis!!.getGroundView()
                batsmanInsightImage = currentBatsmanAnalysis!!.getSpaceVsSpinLayout()
                bowlingImage = currentBatsmanAnalysis!!.getBowlingOptionsLayout()
            }else if (currentBowlerAnalysis!=null){
                statementImage = currentBowlerAnalysis!!.getPlayerNameView()
                insightImage = currentBowlerAnalysis!!.getGroundView()
                batsmanInsightImage=currentBowlerAnalysis!!.getSpaceVsSpinView()
                bowlingImage=currentBowlerAnalysis!!.getBowlingOptionsView()
            }

            // Throws if neither analysis fragment is set (statementImage stays null) or if the
            // view has not been laid out yet (zero width or height). Either case lands in the
            // catch, which returns null.
            val statementBitmap = Bitmap.createBitmap(
                statementImage!!.width, statementImage!!.height,
                Bitmap.Config.ARGB_8888
            )
            var statementCanvas = Canvas(statementBitmap)
            val norvirexLogo = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )
            statementImage!!.draw(statementCanvas)

            val insightsBitmap = Bitmap.createBitmap(
                insightImage!!.width, insightImage!!.height,
                Bitmap.Config.ARGB_8888
            )
            var insightsCanvas = Canvas(insightsBitmap)
            insightImage!!.draw(insightsCanvas)

            var bowlersInsightBitmap: Bitmap?=null
            // A zero-height view would make Bitmap.createBitmap throw, so the space-vs-spin
            // section is skipped and later counts as 0 height in the sums.
            if (batsmanInsightImage!!.height>0){
                bowlersInsightBitmap = Bitmap.createBitmap(
                    batsmanInsightImage!!.width, batsmanInsightImage!!.height,
                    Bitmap.Config.ARGB_8888
                )
                var bowlerInsightCanvas = Canvas(bowlersInsightBitmap)
                batsmanInsightImage!!.draw(bowlerInsightCanvas)
            }


            var bowlingBitmap: Bitmap?=null
            // Same zero-height guard as above; when skipped, the bowling section adds nothing to
            // the final height or to the footer offset.
            if (bowlingImage!!.height>0){
                bowlingBitmap = Bitmap.createBitmap(
                    bowlingImage!!.width, bowlingImage!!.height,
                    Bitmap.Config.ARGB_8888
                )
                var bowlingCanvas = Canvas(bowlingBitmap)
                bowlingImage!!.draw(bowlingCanvas)
            }


            // The footer and heading strips take the statement view's width, so every row of the
            // share image is as wide as the statement bitmap the final image is built from.
            val websiteTextBitmap = Bitmap.createBitmap(
                statementCanvas.width, 80,
                Bitmap.Config.ARGB_8888
            )
            val websiteTextCanvas = Canvas(websiteTextBitmap)
            val websitePaint =
                createTextPaint(
                    R.color.white,
                    40f,
                    getString(R.string.font_sourcesans_pro_regular)
                )
            // With Paint.Align.CENTER, x is the centre of the text, so half the strip width
            // centres the link. For example, a 1080 px wide strip puts the text centre at x = 540.
            websiteTextCanvas.drawText(
                getString(R.string.website_link),
                (websiteTextCanvas.width / 2).toFloat(),
                30f,
                websitePaint
            )


            val headingTextBitmap = Bitmap.createBitmap(
                statementCanvas.width, 120,
                Bitmap.Config.ARGB_8888
            )
            val headingTextCanvas = Canvas(headingTextBitmap)
            headingTextCanvas.drawColor(
                ContextCompat.getColor(
                    this@UpcomingMatchInsightsActivityKt,
                    R.color.dark_gray
                )
            )
            // Reuses the on-screen toss heading's pixel size so the shared heading matches the
            // screen text.
            val size = findViewById<TextView>(R.id.tvTossInsights).textSize
            val headingPaint = createTextPaint(
                R.color.white,
                size,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            headingTextCanvas.drawText(
                getString(R.string.menu_match_insight),
                (websiteTextCanvas.width / 2).toFloat(),
                70f,
                headingPaint
            )


            // Final height is the sum of every piece, including the logo and footer, so it holds
            // all parts stacked. The draw offsets below add small gaps (10 or 25 px) to that
            // stack, so the last rows can sit lower than the summed height allows and the footer
            // may be clipped at the bottom.
            val finalBmpHeight =
                headingTextBitmap.height + statementBitmap.height + insightsBitmap.height + (bowlersInsightBitmap?.height
                    ?: 0) + (bowlingBitmap?.height
                    ?: 0) + norvirexLogo.height + websiteTextBitmap.height
            val finalBmp = Bitmap.createBitmap(
                statementBitmap!!.width,
                finalBmpHeight,
                Bitmap.Config.ARGB_8888
            )

            val finalCanvas = Canvas(finalBmp)

            finalCanvas.drawColor(
                ContextCompat.getColor(
                    this@UpcomingMatchInsightsActivityKt,
                    R.color.dark_bold_text
                )
            )
            // The logo is drawn 10 px from the top and centred. For a 1080 px canvas and a 300 px
            // logo, x = 540 - 150 = 390.
            finalCanvas.drawBitmap(
                norvirexLogo, ((statementCanvas.width / 2) - (norvirexLogo.width / 2)).toFloat(),
                10f, null
            )
            // The heading starts 25 px below the logo's height, which leaves room for the logo's
            // 10 px top offset.
            finalCanvas.drawBitmap(
                headingTextBitmap,
                0f,
                (norvirexLogo!!.height + 25).toFloat(),
                null
            )
            finalCanvas.drawBitmap(
                statementBitmap,
                0f,
                (headingTextBitmap.height + norvirexLogo!!.height + 10).toFloat(),
                null
            )
            // The insight view is centred horizontally because it may be narrower than the
            // statement row.
            finalCanvas.drawBitmap(
                insightsBitmap,
                ((statementCanvas.width / 2) - (insightsBitmap.width / 2)).toFloat(),
                (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height + 10).toFloat(),
                null
            )
            if (bowlersInsightBitmap != null)
                finalCanvas.drawBitmap(
                    bowlersInsightBitmap,
                    0f,
                    (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height+insightsBitmap.height+10).toFloat(),
                    null
                )
            if (bowlingBitmap != null)
                finalCanvas.drawBitmap(
                    bowlingBitmap,
                    0f,
                    (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height+insightsBitmap.height+(bowlersInsightBitmap?.height?:0)).toFloat(),
                    null
                )

            finalCanvas.drawBitmap(
                websiteTextBitmap,
                0f,
                (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height + insightsBitmap.height+(bowlersInsightBitmap?.height?:0)+(bowlingBitmap?.height?:0)+25).toFloat(),
                null
            )
            return finalBmp
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)

        }
        return null
    }


}
