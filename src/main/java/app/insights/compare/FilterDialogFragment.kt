/*
 * Shows a titled list of filter options passed in the fragment arguments and reports the user's
 * choice back to a host that implements InsightsFilter. The host is resolved once in onCreate, and
 * onViewCreated then reads the bundle, builds the list through setupRecyclerView and sets the
 * button labels. The dialog title doubles as a mode switch: wide-ball, no-ball and logout titles
 * change the button labels and make cancel a plain dismiss. Done reports the adapter's
 * selectedPosition, while cancel on other filters reports index 0, and each of the three buttons
 * closes the dialog.
 */
package app.insights.compare

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.filter.FilterAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.gcc.R
import app.booking.api.ApiClient2
import app.booking.InsightsHost as InsightsFilter
import app.util.AppUtils
import kotlinx.android.synthetic.main.dialog_filter_graph_data.*

class FilterDialogFragment : DialogFragment() {
    // Receives onFilterSelected callbacks; if the host does not implement InsightsFilter, onCreate
    // throws.
    private var listener: InsightsFilter? = null
    private var adapter: FilterAdapter? = null
    // Replaced by the "filter_data" argument; if that lookup returns null, setupRecyclerView
    // creates no adapter.
    private var filters: ArrayList<FilterModel>? = ArrayList()
    // Compared case-insensitively with string resources, both here and in onCancelClick, to pick
    // button labels and cancel behaviour.
    var dialogTitle = ""
    var filterType = ""
    // Preselected row; a negative value skips preselection, and a generic cancel resets it to 0.
    var selectedIndex = 0

    companion object {
        fun newInstance(): FilterDialogFragment {
            return FilterDialogFragment()
        }
        fun create(): FilterDialogFragment = newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)

        try {
            // Precedence is target fragment, then parent fragment, then activity, so a dialog
            // shown from a fragment reports to that fragment.
            listener = when {
                targetFragment != null -> targetFragment as InsightsFilter
                parentFragment != null -> parentFragment as InsightsFilter
                else -> activity as InsightsFilter
            }
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the required interface, so a wrong host fails when
            // the dialog is created rather than on the first click.
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the layout's own background define the visible
        // shape.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_filter_graph_data, container)
    }

    // Cancels these two named ApiClient2 requests whenever the dialog stops, before the base class
    // handles onStop.
    override fun onStop() {
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing in this class shows the progress bar again.
        progressBar.visibility = View.GONE
        arguments?.let {
            // Both keys are required; otherwise the title, list, notes and labels keep their
            // layout defaults, but the click listeners below are still attached.
            if (it.containsKey("dialog_title")
                    && it.containsKey("filter_data")) {

                // Get value from bundle
                dialogTitle = it.getString("dialog_title", "")
                filters = it.getParcelableArrayList("filter_data")
                // A missing key becomes the text "null" through toString.
                filterType = it.getString("filterType").toString()
                // getInt returns 0 for a missing key, so the first option is preselected by
                // default.
                selectedIndex = it.getInt("selectedFilter")

                // Set title
                tvTitle.text = dialogTitle

                // Setup RecyclerView
                setupRecyclerView()

                // Show step filter extra note
                if (it.containsKey("filterExtraNote")) {
                    // The note is visible only when the key exists and its text is non-empty.
                    if (!AppUtils.isEmptyString(it.getString("filterExtraNote", ""))) {
                        tvInfoMsg.visibility = View.VISIBLE
                        tvInfoMsg.text = it.getString("filterExtraNote", "")
                    } else {
                        tvInfoMsg.visibility = View.GONE
                    }
                } else {
                    tvInfoMsg.visibility = View.GONE
                }

                // Logic for ball attribute filter
                if (dialogTitle.equals(getString(R.string.wide_ball), ignoreCase = true) || dialogTitle.equals(getString(R.string.no_ball), ignoreCase = true)) {
                    // Setup button UI
                    btnCancel.text = getString(R.string.btn_cancel)
                    // Wide-ball and no-ball dialogs read Cancel / Next.
                    btnDone.text = getString(R.string.next)
                } else if (dialogTitle.equals(getString(R.string.logout_title), ignoreCase = true)) {
                    // The logout dialog reads Cancel / Logout.
                    btnCancel.text = getString(R.string.btn_cancel)
                    btnDone.text = getString(R.string.menu_logout)
                }

                // Show and set step desc
                if (it.containsKey("step_popup_desc")) {
                    // This runs after the title checks, so a non-empty step description overrides
                    // those labels with Cancel / Apply.
                    if (!AppUtils.isEmptyString(it.getString("step_popup_desc", ""))) {
                        tvDesc.visibility = View.VISIBLE
                        tvDesc.text = it.getString("step_popup_desc", "")

                        btnCancel.text = getString(R.string.btn_cancel)
                        btnDone.text = getString(R.string.apply)
                    } else {
                        tvDesc.visibility = View.GONE
                    }
                } else {
                    tvDesc.visibility = View.GONE
                }
            }
        }


        // Click of filter item
        rvFilters.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                }
            }

            // In multi-select mode a tap toggles the row; otherwise it replaces the single
            // selection.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (this@FilterDialogFragment.adapter!!.isMultiSelect) {
                    this@FilterDialogFragment.adapter!!.toggleSelection(position)
                } else {
                    this@FilterDialogFragment.adapter!!.setSingleSelection(position)
                }
            }
        })

        // Click of cancel button
        btnCancel.setOnClickListener { onCancelClick(it) }

        // Click of close icon
        btnClose.setOnClickListener { onCloseClick(it) }

        // Click of done button
        btnDone.setOnClickListener { onDoneClick(it) }
    }

    /**
     * RecyclerView Setup
     */
    private fun setupRecyclerView() {
        val mActivity = activity
        if (mActivity != null && filters != null) {
            rvFilters.setLayoutManager(LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false))
            // The two false flags are passed to FilterAdapter as they are.
            adapter = FilterAdapter(mActivity, R.layout.raw_filter_radio, filters!!, false, false)
            // For example, selectedFilter = 2 marks the third row before the adapter is attached.
            if (selectedIndex >= 0) {
                // Set selected filter
                adapter!!.setSingleSelection(selectedIndex)
            }
            rvFilters.setAdapter(adapter)
        }
    }

    /**
     * Click of Done button
     */
    private fun onDoneClick(view: View) {
        // Sends the adapter's current selectedPosition together with filterType.
        if (listener != null && adapter != null) {
            if (adapter != null)
                listener!!.onFilterSelected(adapter?.selectedPosition, filterType)
        }
        dialog!!.dismiss()
    }

    /**
     * Click of Close icon
     */
    private fun onCloseClick(view: View) {
        dialog!!.dismiss()
    }

    /**
     * Click of cancel button
     */
    private fun onCancelClick(view: View) {
        // Wide-ball, no-ball and logout dialogs close without a callback; other filters reset to
        // index 0 and report it, so cancel means "back to the first option".
        if (dialogTitle.equals(getString(R.string.wide_ball), ignoreCase = true) || dialogTitle.equals(getString(R.string.no_ball), ignoreCase = true)) {
            // Cancel dismiss
            dialog!!.dismiss()
        } else if (dialogTitle.equals(getString(R.string.logout_title), ignoreCase = true)) {
            // Cancel dismiss
            dialog!!.dismiss()
        } else {
            selectedIndex = 0
            if (listener != null) {
                listener!!.onFilterSelected(selectedIndex, filterType)
            }
            dialog!!.dismiss()
        }
    }

    // Commits its own transaction and prints any exception, so a failed commit, such as one after
    // state is saved, does not crash the caller.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
