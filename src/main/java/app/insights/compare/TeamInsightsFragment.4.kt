package app.insights.compare

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerOfTheMatchAdapter
import com.norvirex.norvirex.insights.TeamCombinationAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

import app.tooltip.Tooltip
import app.booking.InsightsHost

class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    // Click handlers registered on the insight cards and their info/filter icons
    companion object {
        /**
         * Every info handler force-unwraps the root view, the icon and the help text. It must only
         * run once teamInsights and its config have loaded, or it throws.
         */
        fun onOverallInsightsInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamOverallInsights?.name,
                "info"
            )
        }

        fun onRunsScoredInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamRunsScoredGraph?.name,
                "info"
            )
        }

        fun onTypeOfRunsScoredInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsScoredGraphData?.name,
                "info"
            )
        }

        fun onRunsGivenInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsGivenGraph!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamRunsGivenGraph?.name,
                "info"
            )
        }

        fun onTypeOfRunsGivenInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsGivenGraphData!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsGivenGraphData?.name,
                "info"
            )
        }


        /**
         * Each share handler hides the insight buttons first and then records the card, text and
         * title that shareTeamInsight reads. Those fields must be set before that call.
         */
        fun onCurrentFormClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCurrentForm)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.currentForm!!.helpText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.currentForm!!.name


            fragment.shareTeamInsight()

            // The permission request runs after shareTeamInsight. The buttons come back only
            // through the cancel path or a failed capture.
            fragment.requestPermission()
        }

        fun onOverallInsightsClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamOverAllInsighs)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        fun onTypeOfRunsScoredClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfRunsScored)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        fun onRunsScoredClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamRunsScored)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        /**
         * Unlike the other share handlers, this one leaves shareTitle at whatever value an earlier
         * share set.
         */
        fun onTypeOfRunsGivenClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfRunsGiven)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsGivenGraphData!!.shareText


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        fun onTypeOfRunsGivenFilterClick(fragment: TeamInsightsFragment, view: View) {
            // initTypeFilters must fill filterModels and selectedFilter first. Casting a null list
            // or unwrapping a null selectedFilter below would throw.
            fragment.initTypeFilters()
            val dialogFragment = FilterDialogFragment.newInstance().apply { setStyle(DialogFragment.STYLE_NO_TITLE, 0) }
            dialogFragment.apply {
                val bundle = Bundle()
                bundle.putString("dialog_title", fragment.getString(R.string.type_of_runs_given))
                bundle.putString("filterType", fragment.getTeamTitle())
                bundle.putParcelableArrayList(
                    "filter_data",
                    fragment.filterModels as java.util.ArrayList<out Parcelable>
                )
                bundle.putInt("selectedFilter", fragment.selectedFilter!!)
                bundle.putString(
                    "filterExtraNote",
                    fragment.getString(R.string.info_msg_for_lhb_rhb)
                )
                this.arguments = bundle
                this.isCancelable = true
                // The target fragment lets the dialog return its chosen filter to this fragment.
                this.setTargetFragment(fragment, 0);
            }
            dialogFragment.show(fragment.requireActivity().supportFragmentManager, "fragment_alert")

            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsGivenGraphData?.name,
                "filter"
            )
        }

        fun onPermissionDialogClick(fragment: TeamInsightsFragment, view: View) {
            when (view.id) {
                R.id.btnCancel -> {
                    fragment.setInsightsButtonsVisible(true)
                }

                // The request code 102 is what the permission result handling must match. The
                // cancel button simply shows the insight buttons again.
                R.id.btnAction -> {
                    fragment.requestPermissions(
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                        102
                    )
                }
            }
        }
    }

    // Renders the shared card with the logo, team name header and website footer
    fun createShareBitmap(): Bitmap? {
        // Any failure while drawing makes this return null and shows the insight buttons again, so
        // callers must handle a null bitmap.
        try {
            // shareView must already be laid out. A width or height of zero makes createBitmap
            // throw, and that ends up in the catch below.
            val viewBitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height,
                Bitmap.Config.ARGB_8888
            )
            val viewCanvas = Canvas(viewBitmap)

            val logoImage =
                BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            val scoringView = shareView
            scoringView.draw(viewCanvas)

            // The link strip has a fixed height of 80 px and the same width as the captured card.
            val linkBitmap = Bitmap.createBitmap(viewCanvas.width, 80, Bitmap.Config.ARGB_8888)
            val canvas3 = Canvas(linkBitmap)
            val textPaint =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            canvas3.drawText(
                getString(R.string.website_link),
                (canvas3.width / 2).toFloat(),
                30f,
                textPaint
            )

            // The title strip has a fixed height of 120 px. Its heading uses the on-screen text
            // size of tvCurrentForm, so it scales with that view.
            val titleBitmap = Bitmap.createBitmap(viewCanvas.width, 120, Bitmap.Config.ARGB_8888)
            val titleCanvas = Canvas(titleBitmap)
            titleCanvas.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))
            val textPaintHeading =
                createTextPaint(
                    R.color.white,
                    view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize,
                    getString(R.string.font_sourcesans_pro_semibold)
                )
            // This throws if team is null, and the catch then turns that into a null result.
            titleCanvas.drawText(
                team!!.name.toString(),
                (canvas3.width / 2).toFloat(),
                70f,
                textPaintHeading
            )

            //Now Attach the 4 bitmaps to the holder bitmap
            val holdImage = Bitmap.createBitmap(
                viewBitmap.width,
                titleBitmap.height + viewBitmap.height + logoImage.height + linkBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val cHolder = Canvas(holdImage)
            // The fill goes down before any strip is drawn, so it shows through the gaps between
            // the strips and through the transparent parts of the link strip.
            cHolder.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            // The logo is centred horizontally: its left edge is half the card width minus half
            // the logo width.
            cHolder.drawBitmap(logoImage, ((viewBitmap.width / 2)- (logoImage.width/2)).toFloat(), 10f, null)
            cHolder.drawBitmap(titleBitmap, 0f, 25f + logoImage.height, null)
            cHolder.drawBitmap(viewBitmap, 0f, (titleBitmap.height + logoImage.height+10).toFloat(), null)
            cHolder.drawBitmap(linkBitmap, 0f, (titleBitmap.height + logoImage.height+viewBitmap.height+25).toFloat(), null)

            return holdImage
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightsButtonsVisible(true)
        }
        return null
    }

    var runsGivenGraphs: List<TeamRunsGivenGraph>? = null
    var runsScoredGraphs: List<TeamRunsGivenGraph>? = null
    private val labelText: String = ""
    private var filterModels: java.util.ArrayList<FilterModel>? = null
    private val fragmentTag = ""
    private var selectedFilter: Int? = null
    private var faceOffAdapter: FaceOffAdapter? = null
    private var faceOffAdapter2: FaceOffAdapter? = null
    private var insightsAdapter: InsightsAdapter? = null
    private var topBatsmanAdapter: TopBatsManAdapter? = null
    private var topBowlerAdapter: TopBowlerAdapter? = null
    private var lastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamCombinationAdapter: TeamCombinationAdapter? = null
    var playerOfTheMatchAdapter: PlayerOfTheMatchAdapter? = null
    private var team: Team? = null
    private var contentId: String? = null
    var teamInsights: TeamInsights? = null
    /**
     * The list is created empty and never replaced, so it is non-null despite its nullable type.
     */
    private val compareFilterPlayers: ArrayList<FilterPlayerProfile>? = ArrayList()
    private var shareTitle: String? = null
    private var shareText: String? = null
    /**
     * This must be assigned by a share handler before createShareBitmap runs. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var shareView: View
    private var titleValues: List<TitleValueModel>? = null

}
