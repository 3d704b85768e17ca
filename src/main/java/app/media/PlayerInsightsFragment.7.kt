package app.media

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.InsightsHost
import app.util.showErrorToast
import java.util.ArrayList

class PlayerInsightsFragment : Fragment(), View.OnClickListener, Tooltip.TooltipListener, InsightsHost {
    lateinit var gson: Gson
    private var matchId: Int = 0
    private var playerId = 0
    private var filterList = ArrayList<FilterModel>()
    private val bowlerFilterTag = "bowler_filters"
    private val runsFilterTag = "runs_filter"
    private var filterType: Int? = null
    private var maidens = 0
    private var selectedPosition = 0
    private var typeface: Typeface? = null
    private var playerName: String? = null
    private var playerName2: String? = null
    private var wagonWheelData: PlayerWagonWheelData? = null
    private var filterType2: String? = null
    private var shareSubject: String? = null
    private var overs: String? = null
    private var isBowling: Boolean = false
    private var capturing = false

    private var wagonWheelItems: List<WagonWheelDataItem>? = null
    // 0 shows every inning, otherwise only the inning with this number
    private var inningFilter = 0


    // tabPosition: 0 dot balls, 1, 2, 3, 4 and 6 runs, 7 wickets, negative draws everything
    fun drawWagonWheel(tabPosition: Int) {
        var list = arrayListOf<WagonWheelDataItem>()
        if (inningFilter == 0) {
            // With no inning filter the shared list is used as is, not copied, and the cast
            // assumes wagonWheelItems holds an ArrayList; a null value fails here.
            list = wagonWheelItems as ArrayList<WagonWheelDataItem>
        } else {
            // Only items whose inning equals inningFilter (1 to 4) are kept; any other nonzero
            // filter leaves the list empty and draws nothing.
            wagonWheelItems!!.onEachIndexed { _, wagonWheelDataItem ->

                if (inningFilter == 1 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 1) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 2 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 2) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 3 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 3) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 4 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 4) {
                    list.add(wagonWheelDataItem)
                }
            }
        }
        // A negative tab skips every per-run filter and falls through to drawing the whole inning
        // list.
        if (tabPosition >= 0) {
            val filteredList = ArrayList<WagonWheelDataItem>()
            list.forEach { wagonWheelDataItem ->
                if (wagonWheelDataItem.wagonDegrees!!.equals("0", true) &&
                    wagonWheelDataItem.wagonPercentage!!.equals("0", true)
                ) {
                    // no wagon position recorded, skip
                } else if (AppUtils.isEmptyString(wagonWheelDataItem.wagonDegrees) && AppUtils.isEmptyString(
                        wagonWheelDataItem.wagonPercentage
                    )
                ) {
                    // no wagon position recorded, skip
                } else
                    if (tabPosition == 7 && wagonWheelDataItem.isOut == 1) {
                        filteredList.add(wagonWheelDataItem)
                    } else if (tabPosition == 0 && wagonWheelDataItem.run == 0 && wagonWheelDataItem.extraRun == 0) {
                        filteredList.add(wagonWheelDataItem)
                    } else if (tabPosition == 1) {
                        if (wagonWheelDataItem.run == 1) {
                            filteredList.add(wagonWheelDataItem)
                        } else if (wagonWheelDataItem.extraRun == 1) {
                            filteredList.add(wagonWheelDataItem)
                        }
                    } else {
                        // Tab 4 and tab 6 also require isBoundary == 1, so four run between the
                        // wickets stays out of the 4 tab and out of every other tab.
                        if (tabPosition == 4) {
                            if (wagonWheelDataItem.run == 4 || wagonWheelDataItem.extraRun == 4) {
                                if (wagonWheelDataItem.isBoundary == 1) {
                                    filteredList.add(wagonWheelDataItem)
                                }
                            }
                        }
                        if (tabPosition == 6) {
                            if (wagonWheelDataItem.run == 6 || wagonWheelDataItem.extraRun == 6) {
                                if (wagonWheelDataItem.isBoundary == 1) {
                                    filteredList.add(wagonWheelDataItem)
                                }
                            }
                        }
                        // Twos and threes use !! on run and extraRun, so a null count fails only
                        // on these tabs.
                        if (tabPosition == 2) {
                            if (wagonWheelDataItem.run!! == 2) {
                                filteredList.add(wagonWheelDataItem)
                            } else if (wagonWheelDataItem.extraRun!! == 2) {
                                filteredList.add(wagonWheelDataItem)
                            }
                        }
                        if (tabPosition == 3) {
                            if (wagonWheelDataItem.run!! == 3) {
                                filteredList.add(wagonWheelDataItem)
                            } else if (wagonWheelDataItem.extraRun!! == 3) {
                                filteredList.add(wagonWheelDataItem)
                            }
                        }
                    }
            }
            if (view?.findViewById<View>(R.id.ivGround) != null) {
                view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                    ?.setDrawDataAll(filteredList)
                // The wickets tab draws percentages by count rather than by runs; every other tab
                // uses runs.
                if (tabPosition == 7)
                    view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                        ?.setShowPercentageByRuns(false)
                else
                    view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                        ?.setShowPercentageByRuns(true)
            }
        } else {
            if (view?.findViewById<View>(R.id.ivGround) != null) {

                view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                    ?.setShowPercentageByRuns(true)

                // An empty inning list leaves the previous drawing in place instead of clearing
                // it.
                if (list.size > 0) {
                    if (view?.findViewById<View>(R.id.ivGround) != null) {
                        view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                            ?.setDrawDataAll(list)
                    }
                }

            }
        }
    }

    fun refreshWagonWheel() {
        // Stays true unless at least one item has a recorded wagon position; the loop stops at the
        // first such item.
        var emptyDataForWagonWheel = true

        if (wagonWheelItems != null && wagonWheelItems!!.isNotEmpty()) {
            for (wagonWheelDataItem in wagonWheelItems!!) {
                if (wagonWheelDataItem.wagonDegrees!!.equals("0", true) &&
                    wagonWheelDataItem.wagonPercentage!!.equals("0", true)
                ) {
                    // no wagon position recorded, skip
                } else {
                    if (!(AppUtils.isEmptyString(wagonWheelDataItem.wagonDegrees) &&
                                AppUtils.isEmptyString(wagonWheelDataItem.wagonPercentage))
                    ) {
                        emptyDataForWagonWheel = false
                        break
                    }
                }
            }
        }
        if (emptyDataForWagonWheel)
            // With nothing to plot the empty view is shown and the ground is cleared below.
            view!!.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.VISIBLE
        else {
            view!!.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.GONE
            drawWagonWheel(-1)
            // The filter reset waits 500 ms after the wheel is drawn; the return skips the
            // clearing block below.
            Handler().postDelayed({ clearSelectedFilter() }, 500)
            return
        }
        if (view?.findViewById<View>(R.id.ivGround) != null) {
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                ?.setDrawDataAll(ArrayList())
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)
                ?.clearRunData()
        }
    }

    fun getRunsFilterTag(): String {
        return runsFilterTag
    }

    fun setShareDetailed(shouldCapture: Boolean) {
        capturing = shouldCapture
    }

    fun updateNoteText() {
        // maidens holds the selected bowler filter position; 0 means no bowler filter, so the note
        // names all bowlers or all batsmen.
        if (maidens == 0) {
            val params = ArrayList<String?>()
            params.add(playerName2)
            params.add(if (isBowling) "All Bowlers" else "All Batsmen")
            view!!.findViewById<TextView>(R.id.tvWagonWheelNote)
                .text =
                AppUtils.getHighlightedText(
                    requireActivity(),
                    getString(com.norvirex.gcc.R.string.player_wagon_title, playerName2, params[1]),
                    params
                )
        } else {
            val params = ArrayList<String?>()
            params.add(playerName2)
            // Relies on maidens being a valid index into filterList, as set in onFilterSelected.
            params.add(filterList[maidens].name)
            view!!.findViewById<TextView>(R.id.tvWagonWheelNote)
                .text =
                AppUtils.getHighlightedText(
                    requireActivity(),
                    getString(
                        com.norvirex.gcc.R.string.player_wagon_title,
                        playerName2,
                        filterList[maidens].name
                    ),
                    params
                )
        }
    }

    fun getBowlerFilterTag(): String {
        return bowlerFilterTag
    }

    fun styleXAxis(xAxis: XAxis) {
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        // Granularity 1 keeps axis labels on whole numbers, so over numbers never show as
        // fractions.
        xAxis.granularity = 1.0f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        xAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        // vertical grid lines
        xAxis.setDrawGridLines(false)
    }


    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        // Up to 8 labels, not forced, so the chart may pick fewer to stay on whole steps.
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.gridColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        // The axis starts at zero so bars and lines for runs are not cut off.
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1.0f
        yAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }


    fun createLineDataSet(values: ArrayList<Entry>, label: String, color: Int): LineDataSet {
        val set = LineDataSet(values, label)
        set.setDrawValues(false)
        set.color = color
        set.setCircleColor(Color.BLACK)
        set.lineWidth = 2f
        set.circleRadius = 3f
        set.setDrawCircles(true)

        return set
    }

    override fun onFilterSelected(position: Int?, tag: String?) {
        if (tag.equals(bowlerFilterTag)) {
            // A null position fails here; position 0 restores the unfiltered wheel and resets the
            // side toggle to off side.
            maidens = position!!
            if (position > 0) {
                val filter = filterList[position].id
                loadBattingStatsForSide(filter)
            } else {
                bindWagonWheel(wagonWheelData)
                view!!.findViewById<RadioButton>(R.id.rbOffSide).isChecked = true
                view!!.findViewById<RadioButton>(R.id.rbOnSide).isChecked = false
            }
            // The filter icon is tinted by position, so a non-zero choice shows as active.
            tintImageView(view?.findViewById<View>(R.id.ivFilterWagonWheel) as SquaredImageView,
                position
            )
            updateNoteText()

        } else if (tag.equals(runsFilterTag, true)) {
            // The runs filter tag is compared ignoring case, unlike the bowler tag.
            tintImageView(view?.findViewById<View>(R.id.ivFilterTypeOfRuns) as SquaredImageView,
                position
            )
            filterType = position
            loadTypesOfRunsData()
        }
    }

    fun shareWagonWheel() {
        try {
            // capturing picks which bitmap is shared, as set through setShareDetailed.
            val bitmap: Bitmap = if (capturing) {
                captureShareBitmap()
            } else {
                createShareBitmap()
            }
            AppUtils.shareImage(
                requireActivity(), bitmap, "image/*", "Share Via", shareSubject, true,
                "Live Match Insights", overs
            )
            // Share and info icons are shown again on success and on failure so the screen never
            // keeps them hidden.
            setShareAndInfoIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setShareAndInfoIconsVisible(true)
        }
    }

    fun requestStoragePermissionAndShare() {
        // Before Android 6.0 storage permission is granted at install, so sharing goes ahead at
        // once.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            shareWagonWheel()
        } else if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) {
            shareWagonWheel()
        } else {
            AppUtils.showGraphicDialog(
                requireActivity(),
                com.norvirex.gcc.R.drawable.files_graphic,
                getString(com.norvirex.gcc.R.string.permission_title),
                getString(com.norvirex.gcc.R.string.file_permission_msg),
                getString(com.norvirex.gcc.R.string.im_ok),
                getString(com.norvirex.gcc.R.string.not_now),
                View.OnClickListener { v -> onPermissionDialogClick(v) },
                false
            )
        }
    }

    private fun onPermissionDialogClick(view: View) {
        if (view.id == R.id.btnPositive) {
            // Request code 102 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        } else {
            // Declining the dialog restores the icons without sharing.
            setShareAndInfoIconsVisible(true)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.norvirex.gcc.R.id.lnrUnlockPro -> {
                showScorecardInsightsNudge()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_player_match_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing extra gives 0 for ids, "0" for the match filter and an empty name.
        matchId = activity?.intent?.extras?.getInt("match_id") ?: 0

        playerId = activity?.intent?.extras?.getInt("playerId") ?: 0
        filterType2 = activity?.intent?.extras?.getString("match") ?: "0"
        playerName =
            activity?.intent?.extras?.getString("extra_tournament_name") ?: ""

        setupViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // The permission is checked again instead of reading grantResults, so any grant path
            // leads to sharing.
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                shareWagonWheel()
            } else {
                setShareAndInfoIconsVisible(true)
                activity?.let {
                    showErrorToast(it, getString(com.norvirex.gcc.R.string.permission_not_granted))
                }
            }
        }
    }
}
