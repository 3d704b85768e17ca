/*
 * Shows a bottom sheet where the user picks how many matches to buy and sees the total price. The
 * host activity's type sets the header wording and decides which activity gets the chosen count
 * when Done is pressed. The initial count and plan should be set through newInstance before the
 * view is created, because populate reads them in onViewCreated. After that, the count lives only
 * in the tvMatchCount text, and every handler parses it back from there.
 */
package app.media

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.norvirex.gcc.R
import com.norvirex.norvirex.model.LiveSteamPlan
import com.norvirex.norvirex.premium.ScoreTickerLandingActivityKt
import com.norvirex.norvirex.scorecard.LiveStreamPlansActivityKt
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.match_count_steaming_bottom_sheet_dialog.*

class PurchaseDialogFragment : BottomSheetDialogFragment() {
    // This is only the starting value; later changes are kept in the tvMatchCount text, not here.
    private var matchCount: Int = 1
    private var plan: LiveSteamPlan? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet can only be expanded once the dialog is shown, because the design_bottom_sheet
        // view exists only then.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.match_count_steaming_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        populate()
    }

    // Adds the fragment in its own transaction and commits it, without calling the superclass
    // show.
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    fun setPlan(plan: LiveSteamPlan?) {
        this.plan = plan
    }

    fun setMatchCount(count: Int) {
        this.matchCount = count
    }

    // The header text comes from a format string filled with "Live Stream" or "Score Ticker" and
    // is then parsed as HTML.
    fun populate() {
        tvHeaderTitle.text = Html.fromHtml(
            getString(R.string.select_match_count_msg,
                if (activity is LiveStreamPlansActivityKt) "Live Stream"
                else "Score Ticker")
        )
        tvMatchCount.text = matchCount.toString()
        tvPriceText.text = getString(R.string.total_price_colon)
        updatePrice()
    }

    // The total is the plan price times the displayed count, and an unparsable price counts as 0.
    // For example, price "50" with count "3" shows the currency followed by 150.
    fun updatePrice() {
        tvPrice.text = plan?.currency + ((plan?.planPrice?.toIntOrNull() ?: 0) * (tvMatchCount.text.toString().toIntOrNull() ?: 1))
    }

    fun setupClickListeners() {
        tvDone.setOnClickListener(::onDoneClick)
        imgMinus.setOnClickListener(::decrementMatchCount)
        imgPlus.setOnClickListener(::incrementMatchCount)
    }

    // The count never drops below 1, and unreadable text is treated as 1, so a press then does
    // nothing.
    private fun decrementMatchCount(view: View) {
        if ((tvMatchCount.text.toString().toIntOrNull() ?: 1) == 1) return
        tvMatchCount.text = ((tvMatchCount.text.toString().toIntOrNull() ?: 1) - 1).toString()
        updatePrice()
    }

    // Unreadable text is treated as 0, so the first press then shows 1.
    private fun incrementMatchCount(view: View) {
        tvMatchCount.text = ((tvMatchCount.text.toString().toIntOrNull() ?: 0) + 1).toString()
        updatePrice()
    }

    // Sets the sheet to fully expanded so it opens at full height.
    private fun expandBottomSheet(di: DialogInterface) {
        val sheetDialog = di as BottomSheetDialog
        val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)

        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    // Only the two known host types receive the count; with any other host, or when the fragment
    // is detached, the sheet stays open.
    private fun onDoneClick(view: View) {
        if (isAdded && activity != null && activity is LiveStreamPlansActivityKt) {
            (activity as LiveStreamPlansActivityKt).updatePurchaseButton(tvMatchCount.text.toString().toIntOrNull() ?: 1)
            dismiss()
        } else if (isAdded && activity != null && activity is ScoreTickerLandingActivityKt) {
            (activity as ScoreTickerLandingActivityKt).updateMatchCount(tvMatchCount.text.toString().toIntOrNull() ?: 1)
            dismiss()
        }
    }

    companion object Factory{
        fun newInstance(matchCount: Int, plan: LiveSteamPlan?): PurchaseDialogFragment {
            val fragment = PurchaseDialogFragment()
            fragment.setMatchCount(matchCount)
            fragment.setPlan(plan)
            return fragment
        }
    }
}
