/*
 * Shows a bottom sheet listing each over of a match so the user can mark power play overs, then
 * hands the choice back to the host settings screen. onViewCreated reads the chosen overs and the
 * over count from the arguments before initOvers builds one PowerPlayOver per over, so that order
 * matters. Tapping a row flips its flag in the adapter's data, and onDoneClick passes the
 * adapter's selected overs to whichever of two settings activities hosts the dialog.
 */
package app.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.matches.PowerPlayOversAdapter
import com.norvirex.norvirex.model.PowerPlayOver
import com.norvirex.norvirex.scorecard.MatchSettingsActivityKt
import com.norvirex.norvirex.scorecard.TournamentSettingsActivityKt
import com.norvirex.gcc.R

import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.overs_select_bottom_sheet_dialog.*

import java.util.ArrayList

class OversSelectDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var adapter: PowerPlayOversAdapter? = null
    private var overList = ArrayList<PowerPlayOver>()
    /**
     * Comma-separated over numbers from the "overs" argument, and empty and "-" entries are
     * skipped when parsing.
     */
    private var selectedOvers = ""
    private var allOvers = ArrayList<PowerPlayOver>()
    /**
     * Number of rows to build; it is 50 when the bundle lacks "match_overs" and stays 0 when there
     * is no bundle, which gives an empty list.
     */
    private var matchOvers = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.overs_select_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            selectedOvers = arguments?.getString("overs", "").toString()
            matchOvers = arguments?.getInt("match_overs", 50)!!
        }
        initOvers()
    }

    private fun initOvers() {
        // For "2,5,-" the split gives "2", "5" and "-", so overs 2 and 5 start as power play and
        // "-" is skipped; any other entry must be an integer because toInt is applied to it.
        val selectedOvers = selectedOvers.split(",")

        // Overs are numbered from 1; an over is marked as power play if it appears in the selection
        for (i in 1..matchOvers) {
            val over = PowerPlayOver(i, 0)

            for (i in selectedOvers) {
                if (!i.isNullOrEmpty() && i != "-") {
                    if (i.toInt() == over.over) {
                        over.isPowerPlay = 1
                        break
                    }
                }
            }
            overList.add(over)

        }


        recyclerViewOvers.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                Logger2.d(" simple click")
                // The tap toggles the flag of the item at the tapped position: 1 becomes 0 and any
                // other value becomes 1.
                val feeds = this@OversSelectDialog.adapter!!.data[position] as PowerPlayOver?

                if (feeds != null) {
                    val item = this@OversSelectDialog.adapter!!.data[position] as PowerPlayOver?
                    feeds.isPowerPlay =
                        if (item?.isPowerPlay == 1) 0 else 1

                }

                // Redraws only the tapped row so it shows the new flag.
                this@OversSelectDialog.adapter!!.notifyItemChanged(position)
            }


        })


        btnDone.setOnClickListener { onDoneClick(it) }

        // The touch listener reads this adapter only when a tap arrives, so creating it after
        // registering the listener still works.
        adapter = PowerPlayOversAdapter(requireActivity(), R.layout.raw_power_play_over, overList)
        recyclerViewOvers.adapter = adapter
    }

    fun onDoneClick(view: View?) {
        if (!isAdded || activity == null)
            return

        // An empty selection shows an error message and leaves the dialog open.
        if (adapter?.getSelectedOvers()?.isEmpty()!!) {
            AppUtils.showMessage(requireActivity(), getString(R.string.error_select_overs), 1, true)
            return
        } else {
            // Only these two activities receive the selection, and under any other host nothing is
            // passed and the dialog stays open.
            when (activity) {
                is TournamentSettingsActivityKt -> {
                    (activity as TournamentSettingsActivityKt).setSelectedOvers(adapter?.getSelectedOvers()!!)
                    dialog?.dismiss()
                }
                is MatchSettingsActivityKt -> {
                    (activity as MatchSettingsActivityKt).setSelectedOvers(adapter?.getSelectedOvers()!!)
                    dialog?.dismiss()
                }
            }
        }
    }


    override fun onClick(v: View?) {


    }

    companion object {

        /**
         * The dialog has no arguments, so unless arguments are set before it is shown the over
         * list is empty.
         */
        fun newInstance(): OversSelectDialog {
            return OversSelectDialog()
        }

    }

}
