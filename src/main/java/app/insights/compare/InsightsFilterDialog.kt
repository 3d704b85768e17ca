/*
 * Shows a dialog for narrowing match insights by innings, batsman and bowler, and reports the
 * choice to the target fragment through FilterChangeListener. onViewCreated reads the match data
 * and preselected values from the arguments, fills the innings spinner, then builds both player
 * lists, and each later innings change rebuilds them through populatePlayers. The spinner index
 * decides which side bats: populatePlayers puts an "All players" entry with id -1 first in
 * batsmanFilters and bowlerFilters, then the batting side's players as batsmen and the rest as
 * bowlers. Done reports the innings index, both selected ids and a display label, Reset reports
 * the unfiltered state, and Close only dismisses.
 */
package app.insights.compare

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.FilterChangeListener
import app.booking.api.ApiClient2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.spinner.MaterialSpinner
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.filter.FilterAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.WagonWheelData
import com.norvirex.norvirex.scorecard.FilterPlayerAdapterKt
import app.util.AppUtils

class InsightsFilterDialog : DialogFragment() {
    private var filterAdapter: FilterAdapter? = null
    /**
     * Both player adapters are replaced with new instances each time populatePlayers runs, and
     * onDoneClick reads whichever is current.
     */
    private var batsmanAdapter: FilterPlayerAdapterKt? = null
    private var bowlerAdapter: FilterPlayerAdapterKt? = null
    /**
     * Innings spinner index to restore, read from the selectedFilter argument and applied in
     * onViewCreated before the player lists are built.
     */
    private var selectedFilter = 0
    /**
     * Set from the target fragment in onCreate; when null, Done and Reset still dismiss but report
     * nothing.
     */
    private var listener: FilterChangeListener? = null
    private var wagonWheelData: WagonWheelData? = null
    private var dialogTitle: String = ""
    /**
     * Passed through unchanged to every onFilterChanged call.
     */
    var filterType: String = ""
    /**
     * Player ids to preselect, taken from the arguments; -1 matches the "All players" entry and is
     * forced back to it whenever a both-teams innings is shown.
     */
    private var selectedBatsmanId = -1
    private var selectedBowlerId = -1

    /**
     * Backing lists for the two adapters; populatePlayers puts "All players" at index 0, which is
     * why onDoneClick falls back to position 0.
     */
    var batsmanFilters = ArrayList<FilterModel>()
    var bowlerFilters = ArrayList<FilterModel>()
    /**
     * Spinner labels in spinner order, so a spinner index also indexes this list; it holds 3
     * entries for a single-innings match and 6 otherwise.
     */
    val inningsLabels = ArrayList<String>()
    /**
     * Scratch list reused by onDoneClick to hand the two names to AppUtils.getSpanText.
     */
    val selectedNames = ArrayList<String>()
    /**
     * Reports the first innings entry with both ids "-1", using the label at index 0; this needs
     * inningsLabels to have been filled by setupInningsSpinner first.
     */
    fun onResetClick(view: View?) {
        val text = SpannableString(inningsLabels[0])
        if (listener != null)
            listener!!.onFilterChanged(0,
                "-1", "-1", filterType, text)

        dialog!!.dismiss()
    }

    fun onCloseClick(view: View?) {
        dialog!!.dismiss()
    }

    fun onDoneClick(view: View?) {
        // Read from the spinner rather than from selectedFilter, so it reflects any innings change
        // made while the dialog was open.
        val selectedPosition = this.view?.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex
        // Indices 0 and 3 show just their own label, but the adapter ids are still reported below.
        // The other indices build "batsman vs bowler" text, with both names passed in selectedNames
        // to AppUtils.getSpanText.
        val spannable: SpannableString = if (selectedPosition == 0 || selectedPosition == 3) {
            SpannableString(inningsLabels[selectedPosition])
        } else {
            selectedNames.clear()
            // A missing adapter falls back to position 0, the "All players" entry, so a batsman
            // "Sam (RHB)" with no bowler adapter gives "Sam (RHB) vs All players".
            selectedNames.add(batsmanFilters[batsmanAdapter?.selectedPosition ?: 0].name)
            selectedNames.add(bowlerFilters[bowlerAdapter?.selectedPosition ?: 0].name)
            AppUtils.getSpanText(
                activity,
                "${batsmanFilters[batsmanAdapter?.selectedPosition ?: 0].name} vs " +
                        bowlerFilters[bowlerAdapter?.selectedPosition ?: 0].name,
                selectedNames
            )
        }
        // Sends the spinner index, the adapters' selected ids (empty text if an adapter is
        // missing) and the label; dismissal follows whether or not a listener exists.
        if (listener != null)
            listener!!.onFilterChanged(this.view?.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex, batsmanAdapter?.selectedId ?: "", bowlerAdapter?.selectedId
                ?: "", filterType, spannable)

        dialog!!.dismiss()
    }

    /**
     * Only the fact of a new selection matters here, since populatePlayers reads the index back
     * from the spinner itself.
     */
    private fun onInningsSelected(view: MaterialSpinner, position: Int, id: Long, item: Any?) {
        populatePlayers()
    }
    /**
     * Rebuilds both player lists and both adapters for the innings currently selected in the
     * spinner; it needs the view to exist because it looks everything up through requireView.
     */
    private fun populatePlayers() {
        batsmanFilters.clear()
        bowlerFilters.clear()

        // Placeholder with id -1 heading both lists; it is added with true as the third
        // FilterModel argument, while real players get false.
        val lastFilterModel =
            PlayerDataItem(-1, -1, "All players")
        batsmanFilters.add(
            FilterModel(lastFilterModel.playerId.toString(), lastFilterModel.playerName!!, true)
        )
        bowlerFilters.add(
            FilterModel(lastFilterModel.playerId.toString(), lastFilterModel.playerName!!, true)
        )
        // Missing match data gives an empty list, leaving only the "All players" entries.
        val playerList: List<PlayerDataItem> = wagonWheelData?.playerData ?: arrayListOf()
        // Entries 0 and 3 are the "both teams" innings, which list no players
        if (requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex == 0 || requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex == 3) {
            // Resetting the stored ids makes the new adapters below select "-1", so an earlier
            // pick is dropped once a both-teams innings is chosen.
            selectedBatsmanId = -1
            selectedBowlerId = -1
        } else {
            // Each player lands in exactly one list: members of the batting side become batsmen
            // and everyone else a bowler.
            for (i in 0..(playerList.size - 1)) {
                val playerData = playerList[i]
                // Entries 1 and 4 are team A batting, the others team B batting
                when (requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex) {
                    1, 4 -> {
                        // If team A's id is missing the comparison uses 0, so only players whose
                        // team id is 0 count as batsmen.
                        if (playerData.getTeamId() == (wagonWheelData?.getMatchInfo()?.getTeamAId() ?: 0)) {
                            // The batting hand is appended in brackets only when not blank, so
                            // name Sam with hand RHB becomes "Sam (RHB)"; bowlers get their
                            // bowlingTypeCode the same way.
                            batsmanFilters.add(
                                FilterModel(
                                    playerData.getPlayerId().toString(),
                                    playerData.getPlayerName() + if (!playerData.getBattingHand().isNullOrBlank()) " (" + playerData.getBattingHand() + ")" else "",
                                    false
                                )
                            )
                        } else {
                            bowlerFilters.add(
                                FilterModel(
                                    playerData.getPlayerId().toString(),
                                    playerData.getPlayerName() + if (!playerData.bowlingTypeCode.isNullOrBlank()) " (" + playerData.bowlingTypeCode + ")" else "",
                                    false
                                )
                            )
                        }
                    }
                    else -> {
                        // Mirrors the branch above with team B batting; in a single-innings match
                        // index 2 is the only index that reaches here.
                        if (playerData.getTeamId() == (wagonWheelData?.getMatchInfo()?.getTeamBId() ?: 0)) {
                            batsmanFilters.add(
                                FilterModel(
                                    playerData.getPlayerId().toString(),
                                    playerData.getPlayerName() + if (!playerData.getBattingHand().isNullOrBlank()) " (" + playerData.getBattingHand() + ")" else "",
                                    false
                                )
                            )
                        } else {
                            bowlerFilters.add(
                                FilterModel(
                                    playerData.getPlayerId().toString(),
                                    playerData.getPlayerName() + if (!playerData.bowlingTypeCode.isNullOrBlank()) " (" + playerData.bowlingTypeCode + ")" else "",
                                    false
                                )
                            )
                        }
                    }
                }
            }
        }
        // New layout managers and adapters are created on every call, and the adapters receive the
        // freshly filled lists directly.
        val rvBatsman: RecyclerView = requireView()!!.findViewById<RecyclerView>(R.id.rvBatsman)!!
        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvBatsman.layoutManager= mLayoutManager
        // The stored id becomes text, so -1 turns into "-1" and matches the id of the "All
        // players" entry.
        batsmanAdapter = FilterPlayerAdapterKt(
            com.norvirex.gcc.R.layout.raw_add_rounds,
            batsmanFilters,
            activity!!,
            false
        ).apply {
            // set selected ID
            selectedId = selectedBatsmanId.toString()
        }
        requireView()!!.findViewById<RecyclerView>(R.id.rvBatsman)!!.adapter = batsmanAdapter

        view?.findViewById<RecyclerView>(R.id.rvBowler)?.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        bowlerAdapter = FilterPlayerAdapterKt(
            com.norvirex.gcc.R.layout.raw_add_rounds,
            bowlerFilters,
            activity!!,
            false
        ).apply {
            // set selected ID
            selectedId = selectedBowlerId.toString()
        }
        view?.findViewById<RecyclerView>(R.id.rvBowler)?.adapter = bowlerAdapter
    }
    /**
     * Fills inningsLabels and the spinner from the match info, then wires the spinner and both
     * player lists to their handlers; it does nothing without wagonWheelData, and since labels are
     * only appended it is run once per view.
     */
    private fun setupInningsSpinner() {
        if (wagonWheelData != null) {
            // Inning value 1 yields three entries (both teams, team A, team B); any other value
            // yields six, those three for the 1st innings and again for the 2nd, which is what
            // makes indices 3 to 5 in populatePlayers mean the 2nd innings.
            if (wagonWheelData!!.getMatchInfo()!!.getInning() != null && wagonWheelData!!.getMatchInfo()!!.getInning()==1) {
                inningsLabels.add(getString(com.norvirex.gcc.R.string.both_teams))
                inningsLabels.add("${wagonWheelData!!.getMatchInfo()!!.getTeamAName()!!}")
                inningsLabels.add(wagonWheelData!!.getMatchInfo()!!.getTeamBName()!!)
            } else {
                inningsLabels.add("${getString(com.norvirex.gcc.R.string.both_teams)} 1st innings")
                inningsLabels.add("${wagonWheelData!!.getMatchInfo()!!.getTeamAName()!!} 1st innings")
                inningsLabels.add("${wagonWheelData!!.getMatchInfo()!!.getTeamBName()!!} 1st innings")
                inningsLabels.add("${getString(com.norvirex.gcc.R.string.both_teams)} 2nd innings")
                inningsLabels.add("${wagonWheelData!!.getMatchInfo()!!.getTeamAName()!!} 2nd innings")
                inningsLabels.add("${wagonWheelData!!.getMatchInfo()!!.getTeamBName()!!} 2nd innings")
            }
            requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.setItems(inningsLabels)
            // Every new spinner selection rebuilds the player lists.
            requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.setOnItemSelectedListener { view, position, id, item ->
                onInningsSelected(
                    view,
                    position,
                    id,
                    item
                )
            }
            // Taps go to the current adapter's toggleSelection with the tapped FilterModel; the
            // listener sits on the RecyclerView itself, so it keeps working after populatePlayers
            // swaps adapters.
            requireView()!!.findViewById<RecyclerView>(R.id.rvBatsman)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    batsmanAdapter?.toggleSelection(position, adapter.getData()[position] as FilterModel)
                }
            })
            requireView()!!.findViewById<RecyclerView>(R.id.rvBowler)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    bowlerAdapter?.toggleSelection(position, adapter.getData()[position] as FilterModel)
                }
            })
        }
    }
    /**
     * Applies the title-less dialog style and takes the listener from the target fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.norvirex.gcc.R.style.DialogStyle)
        try {
            // A null target fragment yields a null listener; a target of another type fails the
            // cast and is rethrown with its own message.
            listener = targetFragment as FilterChangeListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so only the inflated layout's own background shows.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(com.norvirex.gcc.R.layout.dialog_filter_graph_data, container)
    }

    override fun onStop() {
        // On every stop, ApiClient2 is asked to cancel the calls under these two names before the
        // fragment stops.
        ApiClient2.cancelCall("getUserPaymentDetails");
        ApiClient2.cancelCall("removeRegisteredDevice");

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        // Match data and preselections are read only when both dialog_title and filter_data_list
        // are present; otherwise the spinner gets no labels and the player lists hold only "All
        // players".
        if (arguments != null) {
            if (arguments!!.containsKey("dialog_title")) {
                if (arguments!!.containsKey("filter_data_list")) {
                    dialogTitle = arguments!!.getString("dialog_title", null)
                    wagonWheelData = arguments!!.getParcelable<Parcelable>("filter_data_list") as WagonWheelData?
                    filterType = arguments?.getString("filterType").toString()
                    // Missing integer keys read as 0, and a missing filterType above becomes the
                    // text "null" through toString.
                    selectedFilter = arguments!!.getInt("selectedFilter")
                    selectedBatsmanId = arguments!!.getInt("selectedFilterBatId")
                    selectedBowlerId = arguments!!.getInt("selectedFilterBowlId")
                    // The extra filter section is shown only when match data was passed.
                    requireView()!!.findViewById<LinearLayout>(R.id.moreFilter)!!.visibility = View.VISIBLE
                    requireView()!!.findViewById<TextView>(R.id.tvTitle)!!.text = dialogTitle
                    requireView()!!.findViewById<RecyclerView>(R.id.rvBatsman)!!.isNestedScrollingEnabled =
                        false
                    requireView()!!.findViewById<RecyclerView>(R.id.rvBowler)!!.isNestedScrollingEnabled =
                        false
                    setupInningsSpinner()
                }
            }
        }
        requireView()!!.findViewById<RecyclerView>(R.id.rvFilters)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (filterAdapter != null) {
                    filterAdapter!!.selectItem(position)
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                }
            }
        })
        // btnCancel acts as Reset, reporting the unfiltered state rather than just closing.
        requireView()!!.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { onResetClick(it) }
        requireView()!!.findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener{ onCloseClick(it) }
        requireView()!!.findViewById<Button>(R.id.btnDone)!!.setOnClickListener{ onDoneClick(it) }
        // The stored innings index is applied before populatePlayers, which reads the spinner
        // index to decide which players to list.
        requireView()!!.findViewById<MaterialSpinner>(R.id.spinnerInnings)!!.selectedIndex = selectedFilter
        populatePlayers()
    }

    /**
     * Adds the dialog with its own transaction and commitAllowingStateLoss, so showing it after
     * the host has saved its state does not throw; any other failure is printed and the dialog is
     * not added.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        try {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns an instance without arguments; callers set the arguments and target fragment
         * before showing it so the filters and the callback are in place.
         */
        fun newInstance(): InsightsFilterDialog {
            return InsightsFilterDialog()
        }
    }
}
