/*
 * Shows a bottom sheet of scoring shortcuts and forwards the tapped option's view id to the match
 * scorecard screen. The dialog is the shared click listener for all five options, so onClick gets
 * the clicked view, passes its id on and dismisses the sheet. The host activity decides what each
 * id does.
 */
package app.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvirex.norvirex.scorecard.MatchScoreCardActivity
import com.norvirex.gcc.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.quick_action_bottom_sheet_dialog.*

@Suppress("UNUSED_PARAMETER")
class QuickActionDialog : BottomSheetDialogFragment(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.quick_action_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        tvDropCatch.setOnClickListener(this)
        tvRunSavedMissed.setOnClickListener(this)
        tvScorecard.setOnClickListener(this)
        tvTakePhoto.setOnClickListener(this)
        tvChangeKeeper.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (!isAdded || activity == null)
            return

        // Under any other host activity the click does nothing and the sheet stays open.
        if (activity is MatchScoreCardActivity) {
            (activity as MatchScoreCardActivity).handleScoringMenu(v?.id)
            dialog?.dismiss()
        }
    }

    companion object {
    }

}
