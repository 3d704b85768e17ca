package app.insights.compare

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.HighlightsData
import com.norvirex.norvirex.model.HighlightsPlayerData
import com.norvirex.norvirex.model.TournamentInsights
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.booking.InsightsHost

class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var selectedFilter: Int? = null
    var gson: Gson? = null
    var tournamentInsights: TournamentInsights? = null

    lateinit var shareView: View
    private var hideTitle: Boolean = false
    private var filterText: String? = null
    private var text: String? = null
    val name: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The three pie charts are set up only after initViews, and click listeners are bound
        // last.
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartWinningCount))
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartTypeOfWickets))
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartExtras))
        bindClickListeners()
    }

    // Shows the empty state with the given message and a retry button, or shows the insight data.
    fun emptyViewVisibility(isVisible: Boolean, message: String?) {
        if (!isVisible) {
            // The views are forced with !!, so calling this before the view exists or after it is
            // destroyed throws.
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            // The image, retry label and retry button are set again each time the empty state
            // shows. The detail text stays hidden.
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!
                .setImageResource(com.norvirex.gcc.R.drawable.player_stats_blank_state)
            view?.findViewById<TextView>(R.id.tvTitle)!!.text = message
            view?.findViewById<Button>(R.id.btnAction)!!.text = getText(com.norvirex.gcc.R.string.try_again)
            view?.findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
        }
    }

    // Selected filter: 1 = left-hand batters, 2 = right-hand batters, anything else = all.
    fun updateTypeOfWicketsChart() {
        // A null selection, as before any filter is chosen, also binds the all-batters data. Any
        // missing level of typesOfWickets throws.
        when (selectedFilter) {
            0 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.all)
            1 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.lhb)
            2 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.rhb)
            else -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.all)
        }
    }

    // Flattens highlight sections into one list: the first item of a section carries its title,
    // the last one its extra note.
    fun flattenHighlights(list: List<HighlightsData>): List<HighlightsPlayerData> {
        // The section items are changed in place, not copied, so the same objects in the source
        // list now carry title, type and note.
        val playerDataList = ArrayList<HighlightsPlayerData>()
        for (i in 0..list.size - 1) {
            // A section with a null data list or a null type throws. An empty section adds
            // nothing. A one-item section gets both the title and the extra note on that item.
            for (j in 0..list[i].data!!.size - 1) {
                val item = list[i].data!![j]
                item.title = if (j == 0) list[i].title else ""
                item.itemTypeId = getItemTypeId(list[i].type)
                item.itemTypeName = list[i].type!!
                item.extraNote = if (j == list[i].data!!.size - 1) list[i].extraNote else ""
                playerDataList.add(item)
            }
        }
        return playerDataList
    }

    /**
     * The type is matched case-insensitively and must not be null. Any unmatched type falls back
     * to the batting item type.
     */
    fun getItemTypeId(type: String?): Int {
        val typeName = type!!
        return when {
            typeName.equals(HighlightsData.newInstance().TYPE_BATTING, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_BATTING
            typeName.equals(HighlightsData.newInstance().TYPE_BOWLING, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_BOWLING
            typeName.equals(HighlightsData.newInstance().TYPE_DUO, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_DUO
            typeName.equals(HighlightsData.newInstance().TYPE_FASTEST_FIFTY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_FASTEST_FIFTY
            typeName.equals(HighlightsData.newInstance().TYPE_FASTEST_CENTURY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_FASTEST_CENTURY
            typeName.equals(HighlightsData.newInstance().TYPE_MOST_RUNS_GIVEN, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_MOST_RUNS_GIVEN
            typeName.equals(HighlightsData.newInstance().TYPE_MOST_RUNS_SCORED, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_MOST_RUNS_SCORED
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_FASTEST_FIFTY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_FASTEST_FIFTY
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_FASTEST_CENTURY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_FASTEST_CENTURY
            else -> HighlightsPlayerData.newInstance().TYPE_BATTING
        }
    }

    /**
     * color is a color resource id, not a color value. typefaceName is an asset path. The text is
     * centred, so the x passed to drawText is the midpoint.
     */
    fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), color)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint
    }

    /**
     * Each step of the share image depends on shareView being assigned and laid out. A zero width
     * or height makes createBitmap throw, which lands in the catch and returns null.
     */
    fun createShareBitmap(): Bitmap? {
        try {
            val score = Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)
            val canvasScore = Canvas(score)
            val logo = BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)
            shareView.draw(canvasScore)
            // The website strip is 80 px high with a transparent background. Its text baseline
            // sits at y = 30.
            val website = Bitmap.createBitmap(canvasScore.width, 80, Bitmap.Config.ARGB_8888)
            val canvasWebsite = Canvas(website)
            val textPaint = createTextPaint(
                com.norvirex.gcc.R.color.white,
                40f,
                typefaceName = getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
            )
            canvasWebsite.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (canvasWebsite.width / 2).toFloat(),
                30f,
                textPaint
            )

            // The title strip is 120 px high and filled dark gray. The text baseline at y = 70 is
            // centred on the score width.
            val title = Bitmap.createBitmap(canvasScore.width, 120, Bitmap.Config.ARGB_8888)
            val canvasTitile = Canvas(title)
            canvasTitile.drawColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.dark_gray))
            // The title text size is read in pixels from tvLastMatches, so it follows that view's
            // scaled size. A missing view throws and falls into the catch.
            val textPaintTitile = createTextPaint(
                com.norvirex.gcc.R.color.white,
                view?.findViewById<TextView>(R.id.tvLastMatches)?.textSize!!,
                typefaceName = getString(com.norvirex.gcc.R.string.font_sourcesans_pro_semibold)
            )
            if (!hideTitle) filterText?.let {
                canvasTitile.drawText(
                    it,
                    (canvasWebsite.width / 2).toFloat(),
                    70f,
                    textPaintTitile
                )
            }

            if (!hideTitle) filterText?.let {
                canvasTitile.drawText(
                    it,
                    (canvasWebsite.width / 2).toFloat(),
                    70f,
                    textPaintTitile
                )
            }
            // The stacked height is title + score + logo + website. With logo 100, title 120,
            // score 1000 and website 80 the image is 1300 px tall.
            val combine =
                Bitmap.createBitmap(score.width, title.height + score.height + logo.height + website.height, Bitmap.Config.ARGB_8888)
            val combineCanvas = Canvas(combine)
            combineCanvas.drawColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.dark_bold_text))
            // The logo is centred horizontally and drawn 10 px from the top.
            combineCanvas.drawBitmap(logo, (score.width / 2 - logo.width / 2).toFloat(), 10f, null)
            // With the example sizes the title strip starts at y = 125, score at y = 230 and
            // website at y = 1245. These offsets must be kept in step with the height sum above.
            combineCanvas.drawBitmap(title, 0.toFloat(), (logo.height + 25).toFloat(), null)
            combineCanvas.drawBitmap(score, 0f, (title.height + logo.height + 10).toFloat(), null)
            combineCanvas.drawBitmap(
                website,
                0f,
                (title.height + logo.height + score.height + 25).toFloat(),
                null
            )

            return combine
        } catch (e: Exception) {
            e.printStackTrace()
            setShareIconsVisible(true)
            return null
        }
    }

    override fun onSelectionChanged(filter: Tooltip.CardStateEvent, isSelected: Boolean, isUserAction: Boolean) {
    }

    override fun onItemSelected(filter: Tooltip.CardStateEvent) {
    }
}
