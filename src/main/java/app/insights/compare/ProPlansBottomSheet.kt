/*
 * Presents a bottom sheet listing the pricing plans of an InsightPricingPlanPaymentKt, with an
 * optional upgrade section, and reports the chosen plan through ProPlanCallback. Callers build it
 * with Factory.newInstance, which stores the plan and the preselected plan id before any view
 * exists, in fields and in the arguments that a recreated sheet reads them back from. onViewCreated
 * then reads both, so they must be set before the sheet is shown. Tapping a
 * row only moves the adapter's selection; the Done button dismisses the sheet and hands the
 * selected item to the listener resolved in onCreate.
 */
package app.insights.compare

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import app.booking.ProPlanCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.user.adapter.ProPlanBottomSheetAdapter
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ProPlansBottomSheet : BottomSheetDialogFragment() {

    /**
     * Resolved once in onCreate and read only when Done is pressed.
     */
    var listener: ProPlanCallback? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialog
        )
        // A sheet the system recreates gets the plan and the preselected id back from its arguments.
        if (plan == null) arguments?.let {
            plan = Gson().fromJson(it.getString("plan"), InsightPricingPlanPaymentKt::class.java)
            selectedPlanId = it.getInt("selected_plan_id", selectedPlanId)
        }

        try {
            // The target fragment wins, then the parent fragment, then the activity. A host that
            // does not implement ProPlanCallback fails the cast and the sheet rethrows, while a
            // null activity just leaves the listener null.
            listener = when {
                targetFragment != null -> {
                    targetFragment as ProPlanCallback?
                }
                parentFragment != null -> {
                    parentFragment as ProPlanCallback?
                }
                else -> {
                    activity as ProPlanCallback?
                }
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement ReviewListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet container exists only after the dialog is shown, so the lookup waits for the
        // show listener.
        dialog.setOnShowListener {
            setupBottomSheet(it)
        }
        return dialog
    }

    private fun setupBottomSheet(di: DialogInterface?) {
        val dialog = di as BottomSheetDialog?
        val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet)
        // If the standard design_bottom_sheet container is missing, its behavior is left
        // untouched.
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = 3
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.go_pro_plans_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        setupViews()
    }

    fun setPlan(plan: InsightPricingPlanPaymentKt?) {
        this.plan = plan
    }

    fun setSelectedPlanId(planId: Int) {
        this.selectedPlanId = planId
    }

    private fun setupViews() {
        // The upgrade block keeps its layout default unless isUpgrade is exactly 1.
        if (plan?.isUpgrade == 1) {
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvUpgradeTitle)!!.text =
                plan?.upgradeTitle
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvUpgradeDescription)!!.text =
                buildUpgradeDescription()
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvUpgradeNote)!!.text =
                Html.fromHtml(plan?.upgradeNote)
            requireView().findViewById<Button>(com.norvirex.norvirex.R.id.tvDone)!!.text =
                plan?.upgradeButtonText

            requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrUpgradeUI)!!.visibility =
                View.VISIBLE
        }

        // Both plan and its plans list must be non-null here or the !! throws. The selection is
        // set before the adapter is attached, so no redraw notification is needed.
        planAdapter = ProPlanBottomSheetAdapter(R.layout.raw_pro_plan_drawer, plan?.plans!!, false)
        planAdapter?.setSelectedPositionWithoutNotify(findSelectedPlanIndex())
        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recyclerViewPlans)!!.adapter =
            planAdapter
    }

    /**
     * Returns the index of the first plan whose planId equals selectedPlanId, or 0 when none
     * matches. With plan ids 1, 2 and 3, a selected id of 2 gives 1 and a selected id of 5 gives
     * 0.
     */
    private fun findSelectedPlanIndex(): Int {
        plan?.plans!!.forEachIndexed { index, insightPricingPlan ->
            if (insightPricingPlan?.planId == selectedPlanId) return index
        }
        return 0
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.tvDone)!!.setOnClickListener {
            onDoneClick(it)
        }

        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recyclerViewPlans)!!
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int,
                ) {
                    // Only moves the highlighted row; nothing reaches the listener until Done is
                    // pressed.
                    planAdapter?.setSelectedPosition(position)
                }
            })
    }

    private fun onDoneClick(it: View) {
        // The sheet is dismissed before the callback runs. The item passed is the last selected
        // row, which starts at the preselected index.
        dismiss()
        listener?.onPlanSelected(planAdapter?.data?.get(planAdapter!!.getSelectedPosition())!!)
    }

    var planAdapter: ProPlanBottomSheetAdapter? = null
        private set
    private var plan: InsightPricingPlanPaymentKt? = null
    /**
     * Used only when setSelectedPlanId is never called; newInstance always overrides it and maps a
     * null selection to 0.
     */
    private var selectedPlanId: Int = 2

    /**
     * Starts with the description and a newline, then appends each feature formatted through the
     * bullet_dot string plus two spaces; upgradeFeatures must be non-null. A description "Unlock"
     * with features A and B yields "Unlock\n", then bullet_dot(A) + "  ", then bullet_dot(B) + "
     * ".
     */
    private fun buildUpgradeDescription(): String {
        var description = plan?.upgradeDescription + "\n"
        plan?.upgradeFeatures!!.forEachIndexed { i, f ->
            run {
                description += requireContext().getString(R.string.bullet_dot, f) + "  "
            }
        }
        return description
    }

    companion object Factory {
        fun newInstance(
            plan: InsightPricingPlanPaymentKt?,
            selected: Int?,
        ): ProPlansBottomSheet {
            val proPlansBottomSheet = ProPlansBottomSheet()
            proPlansBottomSheet.setPlan(plan)
            proPlansBottomSheet.setSelectedPlanId(selected ?: 0)
            proPlansBottomSheet.arguments = Bundle().apply {
                putString("plan", GsonBuilder().serializeNulls().create().toJson(plan))
                putInt("selected_plan_id", selected ?: 0)
            }
            return proPlansBottomSheet
        }
    }


    /**
     * Adds the sheet to the manager under the given tag in its own transaction, without calling
     * the superclass show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
