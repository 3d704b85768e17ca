package app.insights.compare

import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.booking.InsightsHost
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BoundariesInOverAdapterKt
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.GraphDataBoundariesInOver
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R

import app.tooltip.Tooltip
import androidx.core.content.ContextCompat

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {

    var boundariesFilter: Int? = 1
    lateinit var boundariesInOverModel: BoundariesInOverModel
    var typeOfWicketsModel: TypeOfWicketsModel? = null
    private var captaincyGridModel: CaptaincyGridModel? = null
    var helpIcon: SquaredImageView? = null
    var cardName: String? = null


    /**
     * Needs a created view and an initialized boundariesInOverModel; requireView() throws before
     * onCreateView or after the view is destroyed, and reading the lateinit model before
     * assignment throws.
     */
    fun bindBoundariesInOver() {
        requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBoundariesInOver).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBoundariesInOver).visibility = View.VISIBLE


        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBoundariesInOverTitle).text = boundariesInOverModel.graphConfig.name
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABoudariesInOverTitle).text = getString(R.string.title_team_name_by, boundariesInOverModel.matchInfo.teamAName)
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBoudariesInOverTitle).text = getString(R.string.title_team_name_by, boundariesInOverModel.matchInfo.teamBName)

        //filter data: filter 0 keeps innings 1-2, any other value (or none) keeps the later innings
        val teamABoundariesList = ArrayList<GraphDataBoundariesInOver>()
        val teamBBoundariesList = ArrayList<GraphDataBoundariesInOver>()
        // boundariesFilter 0 keeps innings 1 and 2; 1 (the default), null or any other value falls
        // to the else branch and keeps innings 3 and above. inning is parsed with toInt(), so a
        // non-numeric value throws NumberFormatException.
        if (boundariesFilter == 0) {
            for (i in 0 until boundariesInOverModel.graphData.size) {
                if (boundariesInOverModel.graphData[i].inning.toInt() <= 2) {
                    // Rows are split by teamId alone: any row whose teamId is not teamAId goes to
                    // team B, including rows from a third team.
                    if (boundariesInOverModel.graphData[i].teamId == boundariesInOverModel.matchInfo.teamAId) {
                        teamABoundariesList.add(boundariesInOverModel.graphData[i])
                    } else {
                        teamBBoundariesList.add(boundariesInOverModel.graphData[i])
                    }
                }
            }
        } else {
            for (i in 0 until boundariesInOverModel.graphData.size) {
                if (boundariesInOverModel.graphData[i].inning.toInt() > 2) {
                    if (boundariesInOverModel.graphData[i].teamId == boundariesInOverModel.matchInfo.teamAId) {
                        teamABoundariesList.add(boundariesInOverModel.graphData[i])
                    } else {
                        teamBBoundariesList.add(boundariesInOverModel.graphData[i])
                    }
                }
            }
        }

        // Each team list is shown only when non-empty; an empty list hides its RecyclerView and
        // shows that team's no-data label, so both views are always set on every bind.
        if (teamABoundariesList.size > 0) {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA).visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamABoundari).visibility = View.GONE
            // A new adapter is built on each bind from a freshly filtered list, so changing
            // boundariesFilter and calling this again replaces the old rows. activity!! throws if
            // the fragment is detached.
            val boundariesInOverAdapter = BoundariesInOverAdapterKt(R.layout.raw_boundaries_in_over, teamABoundariesList, activity!!)
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA).adapter = boundariesInOverAdapter
        } else {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA).visibility = View.GONE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamABoundari).visibility = View.VISIBLE
        }
        if (teamBBoundariesList.size > 0) {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB).visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamBBoundari).visibility = View.GONE
            val boundariesInOverAdapter = BoundariesInOverAdapterKt(R.layout.raw_boundaries_in_over, teamBBoundariesList, activity!!)
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB).adapter = boundariesInOverAdapter
        } else {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB).visibility = View.GONE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamBBoundari).visibility = View.VISIBLE
        }
    }


    fun applyOrangeTint(imageView: SquaredImageView, color: Int?) {
        // The color argument is ignored; the tint always comes from R.color.orange, applied with
        // SRC_IN so the icon's shape keeps its alpha and every opaque pixel takes that color.
        imageView.setColorFilter(ContextCompat.getColor(activity!!, R.color.orange), PorterDuff.Mode.SRC_IN)
    }


    fun shareBoundaries() {
        // The icons are hidden before sharing so they are absent from what is shared.
        setIconsVisible(isVisible = false)
        shareWithPermissionCheck()
        logBowlingActionEvent(cardName, "share")
    }


    /**
     * Converts density-independent pixels to pixels for the current screen, e.g. 8dp on a density
     * of 2.0 gives 16px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }


    override fun resetHelpIcon(event: Tooltip.CardStateEvent?) {
        // Only the icon that is currently set is reset; the field is then cleared, so a second
        // event does nothing until a new helpIcon is assigned.
        helpIcon?.run {
            setImageResource(R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    fun setCaptaincyGridModel(data: CaptaincyGridModel?) {
        captaincyGridModel = data
    }
}
