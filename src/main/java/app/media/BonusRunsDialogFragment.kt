/*
 * Shows a dialog that asks for extra runs to add to a base run count, then passes the base runs,
 * the extra id and the chosen extra runs to MatchScoreCardActivity.openWagonWheel. newInstance
 * stores "run" and "extra_id" in the arguments, and onCreate reads them back. A picker offers
 * fixed values plus a "+" entry that reveals a text field. Either way the choice ends up as text
 * in etRun, and a watcher keeps tvTotalRuns equal to runs plus that value. A global-layout
 * listener on the activity's content view updates keyboardVisible, and onDestroyView removes it.
 */
package app.media

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.scorecard.MatchScoreCardActivity
import com.norvirex.norvirex.search.RunSelectionAdapter
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.raw_dialog_fragment_bonus_runs.*
import java.util.ArrayList

/**
 * show dialog to take bonus run and place wagon wheel
 * */
class BonusRunsDialogFragment : DialogFragment() {
    /**
     * Set only when Done is pressed. Cancel therefore passes whatever value it already holds,
     * which is 0 unless Done ran earlier.
     */
    var selectedRuns = 0
    /**
     * Set in onAttach. Both button handlers cast it to MatchScoreCardActivity, so the host must be
     * that activity.
     */
    var mContext: Context? = null
    var runs = 0
    var extraId = 0
    var runAdapter: RunSelectionAdapter? = null
    /**
     * Updated by the layout listener; nothing else in this class reads it.
     */
    var keyboardVisible = false
    /**
     * Kept together with keyboardLayoutListener so onDestroyView can remove the same listener
     * instance from the same view.
     */
    private var keyboardRootView: View? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Labels for the picker, filled by setupRunSelection; index 6 is "+". Items are appended
     * without clearing first.
     */
    private val runOptions = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
        if (arguments != null) {
            // getInt yields 0 for a missing key, so absent arguments give runs 0 and extraId 0.
            runs = arguments!!.getInt("run")
            extraId = arguments!!.getInt("extra_id")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.raw_dialog_fragment_bonus_runs, container, false)
    }

    override fun onDetach() {

        super.onDetach()
    }

    override fun onDestroyView() {
        // The listener is removed before super.onDestroyView, and the fields are nulled so the
        // removal cannot run twice.
        val listener = keyboardLayoutListener
        if (listener != null) keyboardRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        keyboardRootView = null
        keyboardLayoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerKeyboardListener()
        setupRunSelection()
        tvRun.text = runs.toString()

        // Cancel still opens the wagon wheel with the base runs; only the extra value is left
        // unchanged.
        btnCancel!!.setOnClickListener {
            AppUtils.hideKeyboard(mContext, it)
            dismissDialog()
            (mContext as MatchScoreCardActivity?)!!.openWagonWheel(runs, extraId, selectedRuns)
        }
        btnDone!!.setOnClickListener {
            AppUtils.hideKeyboard(mContext, it)
            dismissDialog()
            // An empty field sends 0, while "2" sends selectedRuns 2.
            if (etRun!!.text.toString().equals("", ignoreCase = true))
                selectedRuns = 0
            else
                selectedRuns = etRun!!.text.toString().toInt()

            (mContext as MatchScoreCardActivity?)!!.openWagonWheel(runs, extraId, selectedRuns)
        }
        etRun.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // For example, runs 1 with "4" typed shows a total of 5; an empty field shows runs
                // alone.
                if (!AppUtils.isEmptyString(etRun.text.toString()))
                    tvTotalRuns.text = (runs + etRun.text.toString().toInt()).toString()
                else
                    tvTotalRuns.text = runs.toString()
            }
        })
    }

    /**
     * Adds the fragment through its own transaction instead of calling the superclass show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    fun dismissDialog() {
        dialog!!.dismiss()
    }

    /**
     * Compares the height of the root view with the height of the content view. A difference above
     * 100 pixels sets keyboardVisible. Any exception is swallowed, and the fields then stay null,
     * so onDestroyView has nothing to remove.
     */
    fun registerKeyboardListener() {
        try {
            val activityRootView = activity!!.window.decorView.findViewById<View>(android.R.id.content)!!
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                val heightDiff = activityRootView.rootView.height - activityRootView.height
                if (heightDiff > 100) {        // if more than 100 pixels, its probably a keyboard...
                    if (!keyboardVisible) {
                        keyboardVisible = true
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false
                    }
                }
            }
            activityRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            keyboardRootView = activityRootView
            keyboardLayoutListener = listener
        } catch (e: Exception) {
        }
    }

    fun setupRunSelection() {
        recyclerviewRuns!!.visibility = View.VISIBLE
        runOptions.add("0")
        runOptions.add("1")
        runOptions.add("2")
        runOptions.add("3")
        runOptions.add("4")
        runOptions.add("6")
        runOptions.add("+")
        runAdapter = RunSelectionAdapter(activity, R.layout.raw_select_run, runOptions)
        recyclerviewRuns!!.adapter = runAdapter
        recyclerviewRuns!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The adapter's selection is updated first, and etRun is then made to mirror it.
                runAdapter!!.toggleSelection(position)
                // the last option ("+") lets the user type a custom run value
                if (position == 6) {
                    // Keeps the "+" item in view and clears the field. The cleared text makes the
                    // watcher reset the total to runs alone.
                    recyclerviewRuns!!.scrollToPosition(6)
                    etRun!!.visibility = View.VISIBLE
                    etRun!!.setText("")
                } else {
                    etRun!!.visibility = View.GONE
                    // For a fixed value the field is hidden but still holds the adapter's
                    // selectedRun text, which Done later parses.
                    etRun!!.setText(runAdapter!!.selectedRun)
                }
            }
        })
        // Position 0 is preselected so etRun starts with a value before any tap.
        runAdapter!!.toggleSelection(0)
        etRun!!.visibility = View.GONE
        etRun!!.setText(runAdapter!!.selectedRun)

        // The total is computed here directly because onViewCreated attaches the etRun watcher
        // only after this method returns.
        if (!AppUtils.isEmptyString(etRun.text.toString()))
            tvTotalRuns.text = (runs + etRun.text.toString().toInt()).toString()
        else
            tvTotalRuns.text = runs.toString()

    }

    companion object {
        /**
         * Stores both values in the fragment arguments rather than in fields, and onCreate reads
         * them back from there.
         */
        fun newInstance(run: Int, extraId: Int): BonusRunsDialogFragment {
            val bonusRunsDialogFragment = BonusRunsDialogFragment()
            val bundle = Bundle()
            bundle.putInt("run", run)
            bundle.putInt("extra_id", extraId)
            bonusRunsDialogFragment.arguments = bundle
            return bonusRunsDialogFragment
        }
    }
}
