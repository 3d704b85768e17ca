/*
 * Dialog that shows how a team's net run rate, or its quotient, was worked out, using a
 * StandingMoreInfo passed in the arguments. onViewCreated reads "TournamentInning" to pick the
 * layout. A value of 1 shows the NRR form, with the batting and bowling ratios joined by a minus.
 * Any other value relabels the views for the quotient and joins the ratios with the divider
 * string. The standing info is stored through setStandingInfo before any getter runs, because the
 * lateinit field throws if read first. show commits its own transaction and only logs failures.
 */
package app.model.pager

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.StandingMoreInfo
import com.norvirex.gcc.R

class NrrInfoDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): NrrInfoDialogFragment {
            return NrrInfoDialogFragment()
        }
    }

    /**
     * lateinit: getStandingInfo throws if called before setStandingInfo, and setStandingInfo runs
     * only when arguments are present.
     */
    private lateinit var info: StandingMoreInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the title bar is dropped
        // and DialogStyle applies.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Gives the window a transparent background, so only the layout's own shape shows.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.raw_dialog_nrr_calculation_info, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val tournamentInning = bundle.getInt("TournamentInning")
            // A missing parcelable throws here on !!. With no arguments bundle at all the whole
            // block is skipped, the views keep their layout defaults, and only the close button is
            // wired.
            setStandingInfo(bundle.getParcelable<StandingMoreInfo>("extra_standing_more_info")!!)

            if (tournamentInning == 1) {
                requireView().findViewById<View>(R.id.viewDivider)!!.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llBottomData)!!.visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = "${bundle.getString("team_name")} NRR"

                // Setup normal NRR formula display
                requireView().findViewById<TextView>(R.id.tvDivisionDivider1)!!.text =
                    "((${getStandingInfo().devision1}) ${getString(R.string.divider)} (${getStandingInfo().devidor1}))"

                requireView().findViewById<TextView>(R.id.tvDivisionDivider2)!!.text =
                    "((${getStandingInfo().devision2}) ${getString(R.string.divider)} (${getStandingInfo().devidor2}))"

                // Shows batting ratio minus bowling ratio. For example, battingDevision 150,
                // battingDevidor 20, bowlingDevision 140 and bowlingDevidor 20 give "((150) d
                // (20)) - ((140) d (20))", where d is the divider string.
                requireView().findViewById<TextView>(R.id.tvBattingBowlingValue)!!.text =
                    "((${getStandingInfo().battingDevision}) ${getString(R.string.divider)} (${getStandingInfo().battingDevidor})) - ((${getStandingInfo().bowlingDevision}) ${getString(R.string.divider)} (${getStandingInfo().bowlingDevidor}))"

                // netRr is shown exactly as supplied; nothing is calculated here.
                requireView().findViewById<TextView>(R.id.tvResult)!!.text = getStandingInfo().netRr
            } else {
                // Setup Quotient formula display
                requireView().findViewById<TextView>(R.id.tvFormula)!!.text = getString(R.string.quotient_division)
                requireView().findViewById<TextView>(R.id.tvNrrTitle)!!.text = getString(R.string.quotient)
                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = "${bundle.getString("team_name")} QUOTIENT"

                requireView().findViewById<TextView>(R.id.tvDivisionDivider1)!!.text =
                    "((${getStandingInfo().devision1}) ${getString(R.string.divider)} (${getStandingInfo().devidor1}))"

                // Both operator labels get the divider string, so the quotient reads as a ratio of
                // two ratios rather than a difference.
                requireView().findViewById<TextView>(R.id.tvMinus)!!.text = getString(R.string.divider)

                requireView().findViewById<TextView>(R.id.tvMinus1)!!.text = getString(R.string.divider)

                requireView().findViewById<TextView>(R.id.tvDivisionDivider2)!!.text =
                    "((${getStandingInfo().devision2}) ${getString(R.string.divider)} (${getStandingInfo().devidor2}))"

                // Uses the same ratios as the NRR branch but joins them with the divider; the
                // concatenation leaves no space between that divider and the second "((".
                requireView().findViewById<TextView>(R.id.tvBattingBowlingValue)!!.text =
                    "((${getStandingInfo().battingDevision}) ${getString(R.string.divider)} (${getStandingInfo().battingDevidor})) ${getString(R.string.divider)}" +
                            "((${getStandingInfo().bowlingDevision}) ${getString(R.string.divider)} (${getStandingInfo().bowlingDevidor}))"

                // The result is the quotient string from StandingMoreInfo, shown as it arrives.
                requireView().findViewById<TextView>(R.id.tvResult)!!.text = getStandingInfo().quotient
            }
        }

        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener { dialog!!.dismiss() }
    }

    /**
     * Adds the dialog with a plain transaction instead of the base show. An exception from
     * beginTransaction, add or commit, such as committing after the host has saved its state, is
     * printed, and the dialog simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getStandingInfo(): StandingMoreInfo {
        return info
    }

    fun setStandingInfo(standingInfo: StandingMoreInfo) {
        this.info = standingInfo
    }
}
