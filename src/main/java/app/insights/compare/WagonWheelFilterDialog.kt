/*
 * Lets the user filter graph data by innings and then by bowling type or batting hand, and reports
 * the choice to a FilterChangeListener. The fragment arguments supply the title, the innings
 * names, the raw data items and any earlier selection, and onViewCreated reads them into fields.
 * setupViews then fills the innings spinner, and refreshBatsmanFilters builds the option list from
 * the data items that match the chosen innings. Picking another innings clears the chosen option
 * and rebuilds the list. Done and Cancel send onFilterChanged before dismissing, while Close only
 * dismisses.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.spinner.MaterialSpinner
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.filter.FilterAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.OutBetweenGraph
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.scorecard.FilterPlayerAdapterKt
import app.booking.api.ApiClient2
import app.booking.FilterChangeListener
import app.util.AppUtils

class WagonWheelFilterDialog : DialogFragment() {
    companion object {

        /**
         * Takes no arguments, so the caller must set the arguments bundle before showing the
         * dialog, because onViewCreated reads all its state from that bundle.
         */
        fun newInstance(): WagonWheelFilterDialog {
            return WagonWheelFilterDialog()
        }

    }

    private var filterAdapter: FilterAdapter? = null
    private var batsmanAdapter: FilterPlayerAdapterKt? = null
    private var bowlerAdapter: FilterPlayerAdapterKt? = null

    /**
     * Spinner index read from the "selectedFilter" argument, and applied to the spinner before the
     * first option list is built.
     */
    var selectedFilter = 0
    /**
     * True when the "isBatsman" argument is false; in that case WagonWheelDataItem entries yield
     * batting-hand options instead of bowling-type options.
     */
    var isBatsmanFilter = false
    var filterCallback: FilterChangeListener? = null
    /**
     * Each entry's name becomes one spinner item, in list order.
     */
    private var filterList = ArrayList<FilterModel>()
    private var dialogTitle: String = ""
    /**
     * Raw graph items of mixed types, from which refreshBatsmanFilters derives the option list.
     */
    private var filterDataList: ArrayList<Parcelable>? = null

    private var filterType: String = ""
    /**
     * Option id to re-select when the list is rebuilt; -1 is the value the leading "All" entry is
     * built from.
     */
    private var selectedBatsmanId: Int = -1
    private var selectedBowlerId: Int = -1

    /**
     * Current option list, rebuilt on each refresh and passed to batsmanAdapter; applyFilter
     * indexes into it by the adapter's selected position.
     */
    private val selectedFilters = arrayListOf<FilterModel>()
    /**
     * Looked up on every access, so it may only be read after the view exists.
     */
    private val inningsSpinner: MaterialSpinner
        get() = requireView().findViewById(R.id.spinnerInnings)!!
    private val inningsNames = arrayListOf<String>()
    /**
     * Reused buffer for the single label turned into a span in applyFilter.
     */
    private val spanTextList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, com.norvirex.gcc.R.style.DialogStyle)
        try {
            // The cast is to a nullable type, so a missing target leaves the callback null and
            // later callback calls are skipped; a target of any other type fails the cast and the
            // exception is rethrown with a clearer message.
            filterCallback = targetFragment as FilterChangeListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement AnalysisFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets only the inflated layout's own background show
        // around the dialog.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(com.norvirex.gcc.R.layout.dialog_filter_graph_data, container)
    }

    override fun onStop() {
        // Before the fragment stops, ApiClient2 is asked to cancel the calls under these two tags.
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        // If either of the two keys checked next is missing, the block exits early, so setupViews
        // never runs and the spinner stays empty.
        arguments?.let {
            if (!it.containsKey("dialog_title")) {
                return@let
            }

            if (!it.containsKey("filter_data_list")) {
                return@let
            }

            dialogTitle = it.getString("dialog_title", null)
            filterDataList = it.getParcelableArrayList("filter_data_list")
            // Unlike the two keys checked above, this one is not checked; the !! throws if
            // "filter_data" is absent.
            filterList = arguments?.getParcelableArrayList("filter_data")!!
            filterType = "${it.getString("filterType")}"
            selectedFilter = it.getInt("selectedFilter")
            selectedBatsmanId = it.getInt("selectedFilterBatId")
            selectedBowlerId = it.getInt("selectedFilterBowlId")
            requireView().findViewById<LinearLayout>(R.id.moreFilter)!!.visibility = View.VISIBLE
            // A missing "isBatsman" key counts as true, which gives the bowling-style title and
            // leaves isBatsmanFilter false.
            if (it.getBoolean("isBatsman", true)) {
                requireView().findViewById<TextView>(R.id.tvListOne)!!.text = getString(com.norvirex.gcc.R.string.title_bowling_style)
            } else {
                requireView().findViewById<TextView>(R.id.tvListOne)!!.text = getString(com.norvirex.gcc.R.string.title_batting_style)
                isBatsmanFilter = true
            }
            requireView().findViewById<TextView>(R.id.tvListTwo)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle)!!.text = dialogTitle
            requireView().findViewById<RecyclerView>(R.id.rvBatsman)!!.isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.rvBowler)!!.visibility = View.GONE
            setupViews()
            if (it.containsKey("filterExtraNote")) {
                if (!AppUtils.isEmpty(it.getString("filterExtraNote",""))) {
                    requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.text = it.getString("filterExtraNote","")
                } else {
                    requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                filterAdapter?.setSelection(position)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view.id) {

                }
            }
        })

        requireView().findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { cancelFilter(it) }
        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener { closeDialog(it) }
        requireView().findViewById<Button>(R.id.btnDone)!!.setOnClickListener { applyFilter(it) }

        // The spinner index must be set before the refresh, because refreshBatsmanFilters picks
        // data items by the spinner's current index.
        inningsSpinner.selectedIndex = selectedFilter
        // Needs filterDataList, so the arguments must have carried "filter_data_list" for this
        // call to succeed.
        refreshBatsmanFilters()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            // Committing with state loss allowed lets the dialog be added even after the host has
            // saved its state; any exception is only printed, and the dialog then does not appear.
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the unfiltered state (index 0, ids "-1") with the first innings name as label, so
     * inningsNames must not be empty.
     */
    private fun cancelFilter(view: View) {
        val span = SpannableString(inningsNames[0])

        filterCallback?.onFilterChanged(0, "-1", "-1", filterType, span)
        dialog!!.dismiss()
    }

    private fun closeDialog(view: View) {
        dialog!!.dismiss()
    }

    /**
     * With index 0 the label is the first innings name; otherwise it is the name of the option at
     * the adapter's selected position, with 0 (the leading "All" entry) used when there is no
     * adapter.
     */
    private fun applyFilter(view: View) {

        val span: SpannableString
        if (inningsSpinner.selectedIndex == 0) {
            span = SpannableString(inningsNames[0])
        } else {
            spanTextList.clear()
            spanTextList.add(selectedFilters[batsmanAdapter?.getSelectedPosition() ?: 0].name)
            span = AppUtils.getSpanText(activity, "", spanTextList)
        }

        // Any missing adapter gives an empty id string rather than "-1", unlike cancelFilter.
        filterCallback?.onFilterChanged(inningsSpinner.selectedIndex, batsmanAdapter?.getSelectedId() ?: "", bowlerAdapter?.getSelectedId() ?: "", filterType, span)
        dialog!!.dismiss()
    }

    /**
     * Appends to inningsNames without clearing it first, so each call adds the names again.
     */
    fun setupViews() {
        for (index in filterList.indices) {
            inningsNames.add(filterList[index].name)
        }

        inningsSpinner.setItems(inningsNames)
        inningsSpinner.setOnItemSelectedListener { view, position, id, item ->
            onInningsSelected(view, position, id, item)
        }

        requireView().findViewById<RecyclerView>(R.id.rvBatsman)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped row's data item is passed along with its position so the adapter can
                // toggle that option.
                batsmanAdapter?.toggleSelection(position, adapter.data[position] as FilterModel)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvBowler)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                bowlerAdapter?.toggleSelection(position, adapter.data[position] as FilterModel)
            }
        })
    }

    private fun onInningsSelected(view: MaterialSpinner, position: Int, id: Long, item: Any) {
        // Clearing the id first means the rebuilt list does not carry over an option picked for a
        // different innings.
        setSelectedBatsmanId(-1)
        refreshBatsmanFilters()
    }

    // Rebuilds the list of filter options for the innings selected in the spinner
    fun refreshBatsmanFilters() {
        selectedFilters.clear()

        // Always puts the "All" or "All bowlers" entry first, built from a PlayerDataItem made
        // from -1 values; its third argument is true, where every option added below gets false.
        selectedFilters.add(FilterModel(PlayerDataItem(-1, -1, if (isBatsmanFilter) "All" else "All bowlers").playerId.toString(), PlayerDataItem(-1, -1, if (isBatsmanFilter) "All" else "All bowlers").playerName!!, true))

        // Spinner index 0 admits every item, and indices 1 to 4 admit only items whose inning
        // equals that index. Items with a null inning therefore show only under index 0, and a
        // higher index admits none; for example, with index 2 an item with inning 1 is skipped.
        // The contains checks rely on FilterModel equality to skip options already in the list.
        for (i in 0..filterDataList?.size!! - 1) {
            // Items with an empty bowlingTypeName are skipped, so they never produce an option.
            if(filterDataList!![i] is OutTypeGraph){
                val dataFor = filterDataList!![i] as OutTypeGraph

                if (!AppUtils.isEmpty(dataFor.bowlingTypeName)) {
                    val data = FilterModel(dataFor.bowlingTypeId, dataFor.bowlingTypeName, false)
                    val dataForInnings = dataFor.inning
                    if (inningsSpinner.selectedIndex == 0) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 1 && dataForInnings != null && dataForInnings == 1) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 2 && dataForInnings != null && dataForInnings == 2) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 3 && dataForInnings != null && dataForInnings == 3) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 4 && dataFor.inning != null && dataFor.inning == 4) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    }
                }
            } else if(filterDataList!![i] is OutBetweenGraph){
                val dataFor = filterDataList!![i] as OutBetweenGraph

                if (!AppUtils.isEmpty(dataFor.bowlingTypeName)) {
                    val data = FilterModel(dataFor.bowlingTypeId, dataFor.bowlingTypeName, false)
                    val dataForInnings = dataFor.inning
                    if (inningsSpinner.selectedIndex == 0) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 1 && dataForInnings != null && dataForInnings == 1) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 2 && dataForInnings != null && dataForInnings == 2) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 3 && dataForInnings != null && dataForInnings == 3) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 4 && dataFor.inning != null && dataFor.inning == 4) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    }
                }
            }
            else if (filterDataList!![i] is WagonWheelDataItem && isBatsmanFilter) {
                val dataFor = filterDataList!![i] as WagonWheelDataItem
                if (!AppUtils.isEmpty(dataFor.battingHand)) {
                    // The id comes from the hand text, so "RHB" becomes an option with id "1" and
                    // label "RHB".
                    val data = FilterModel(getBattingHandCode(dataFor.battingHand), dataFor.battingHand, false)
                    val dataForInnings = dataFor.inning
                    if (inningsSpinner.selectedIndex == 0) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 1 && dataForInnings != null && dataForInnings == 1) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 2 && dataForInnings != null && dataForInnings == 2) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 3 && dataForInnings != null && dataForInnings == 3) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 4 && dataFor.inning != null && dataFor.inning == 4) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    }
                }
            } else if (filterDataList!![i] is WagonWheelDataItem) {
                val dataFor = filterDataList!![i] as WagonWheelDataItem

                if (!AppUtils.isEmpty(dataFor.bowlingTypeName)) {
                    val data = FilterModel(dataFor.bowlingTypeId, dataFor.bowlingTypeName, false)
                    val dataForInnings = dataFor.inning
                    if (inningsSpinner.selectedIndex == 0) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 1 && dataForInnings != null && dataForInnings == 1) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 2 && dataForInnings != null && dataForInnings == 2) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 3 && dataForInnings != null && dataForInnings == 3) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    } else if (inningsSpinner.selectedIndex == 4 && dataFor.inning != null && dataFor.inning == 4) {
                        if (!getSelectedFilters().contains(data))
                            getSelectedFilters().add(data)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvBatsman)!!.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // A new adapter is made on every refresh, so any earlier tap selection is lost; only
            // selectedBatsmanId is restored in the next line.
            batsmanAdapter = FilterPlayerAdapterKt(com.norvirex.gcc.R.layout.raw_add_rounds, getSelectedFilters(), activity!!, false)
            batsmanAdapter?.setSelectedId(selectedBatsmanId.toString())
            adapter = batsmanAdapter
        }
    }

    /**
     * Matching ignores case, so "rhb" gives "1" and "LHB" gives "2"; null or any other text gives
     * "0".
     */
    fun getBattingHandCode(battingHand: String?): String {
        return if (battingHand.equals("RHB", true))
            "1"
        else if (battingHand.equals("LHB", true))
            "2"
        else
            "0"
    }

    fun setSelectedBatsmanId(id: Int) {
        selectedBatsmanId = id
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change what the adapter
     * was given.
     */
    fun getSelectedFilters(): ArrayList<FilterModel> {
        return selectedFilters
    }

    fun getInningsNames(): ArrayList<String> {
        return inningsNames
    }

    fun getFilterType(): String {
        return filterType
    }

    fun getSpanTextList(): ArrayList<String> {
        return spanTextList
    }
}
