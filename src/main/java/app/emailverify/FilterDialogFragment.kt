/*
 * Shows a dialog with a two-column, single-choice list of FilterModel items supplied through the
 * fragment arguments, and sends the chosen position back to a host that implements InsightsHost.
 * onCreate resolves the host first. onViewCreated then reads the arguments, fills the title, the
 * optional note and the optional description, and calls setupFilterList to build the adapter with
 * its initial selection. Tapping an item moves the adapter's selection, and Done passes that
 * position and filterType to onFilterSelected. Cancel, the close button and Done each show a hint
 * once, controlled by a shared preference flag, and then dismiss the dialog.
 */
package app.emailverify

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.booking.api.ApiCallManager
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.user.adapter.ChooseLanguageAdapter
import com.norvirex.gcc.R

class FilterDialogFragment : DialogFragment() {

    /**
     * Index preselected when the list is built. Only values of 0 or more are applied, so a
     * negative value leaves nothing preselected.
     */
    private var selectedFilter: Int = 0
    /**
     * Passed back unchanged to the host together with the selected position.
     */
    private var filterType: String = ""
    /**
     * Nullable because getParcelableArrayList can return null. In that case setupFilterList
     * creates no adapter, and Done reports nothing.
     */
    private var filterList: ArrayList<FilterModel>? = ArrayList()
    private var dialogTitle = ""
    private var adapter: ChooseLanguageAdapter? = null

    companion object {

        fun newInstance(): FilterDialogFragment {
            return FilterDialogFragment()
        }
    }

    /**
     * Set in onCreate and receives the result when Done is pressed.
     */
    private var filterListener: InsightsHost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.DialogStyle
        )
        // Only the first non-null candidate is cast, checked as target fragment, then parent
        // fragment, then activity. If a parent fragment does not implement InsightsHost, the code
        // does not fall back to the activity; it throws.
        try {
            filterListener = if (targetFragment != null) {
                targetFragment as InsightsHost
            } else if (parentFragment != null) {
                parentFragment as InsightsHost
            } else {
                activity as InsightsHost
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Clears the window's default background so that only the inflated layout draws the
        // dialog's visible area.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_filter_graph_data, container)
    }

    fun getFilterType() = filterType

    /**
     * Adds the fragment in a plain transaction. Any exception, such as a commit after the state
     * has been saved, is only printed, and the dialog then does not appear.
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

    /**
     * Cancels the two tagged API calls whenever the dialog stops, before the superclass handles
     * onStop.
     */
    override fun onStop() {
        ApiCallManager.cancelCall("getUserPaymentDetails")
        ApiCallManager.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE

        // The list, title and texts are set up only when both "dialog_title" and "filter_data" are
        // present. Otherwise the list stays empty and adapter stays null.
        if (arguments != null && requireArguments().containsKey("dialog_title")) {
            if (arguments!!.containsKey("filter_data")) {
                dialogTitle = arguments!!.getString("dialog_title", "")
                filterList = arguments!!.getParcelableArrayList("filter_data")
                // Appending "" makes the value non-null. A missing key therefore becomes the text
                // "null" rather than an empty string.
                filterType = arguments!!.getString("filterType") + ""
                // A missing "selectedFilter" key yields 0, so the first item ends up preselected.
                selectedFilter = arguments!!.getInt("selectedFilter")
                view.findViewById<TextView>(R.id.tvTitle)!!.text = dialogTitle
                setupFilterList()
                // The info message is visible only when "filterExtraNote" exists and
                // AppUtils.isEmptyString rejects it; in every other case it is hidden.
                if (arguments!!.containsKey("filterExtraNote")) {
                    if (!AppUtils.isEmptyString(arguments!!.getString("filterExtraNote", ""))) {
                        view.findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tvInfoMsg)!!.text =
                            arguments!!.getString("filterExtraNote", "")
                    } else {
                        view.findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.GONE
                    }
                } else {
                    view.findViewById<TextView>(R.id.tvInfoMsg)!!.visibility = View.GONE
                }

                if (arguments != null)
                    // A non-empty "step_popup_desc" shows the description and also relabels the
                    // two buttons to cancel and apply. An empty or missing one hides the
                    // description and keeps the layout's button labels.
                    if (arguments!!.containsKey("step_popup_desc")) {
                        if (!AppUtils.isEmptyString(arguments!!.getString("step_popup_desc", ""))) {
                            view.findViewById<TextView>(R.id.tvDesc)!!.visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tvDesc)!!.text =
                                arguments!!.getString("step_popup_desc", "")
                            view.findViewById<Button>(R.id.btnCancel)!!.text = getString(R.string.btn_cancel)
                            view.findViewById<Button>(R.id.btnDone)!!.text = getString(R.string.apply)
                        } else {
                            view.findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE
                        }
                    } else
                        view.findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE
                else
                    view.findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE

            }
        }


        // Row taps are handled by this touch listener on the RecyclerView rather than by the
        // adapter's own click listener.
        view.findViewById<RecyclerView>(R.id.rvFilters)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Uses the fragment's adapter field, not the callback parameter, so the selection
                // shown and the value read by Done come from the same adapter.
                this@FilterDialogFragment.adapter!!.setSelection(position)
            }
        })

        // The language hint is shown only until the first time the dialog is closed
        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            // The flag defaults to true. The first close of any kind shows the hint and stores
            // false, so later closes skip it.
            if (SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .getBoolean("pref_key_is_show_change_lang_message", true)
            ) {
                activity?.showErrorToast(getString(R.string.change_language_from_side_menu_help))
                SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .putBoolean("pref_key_is_show_change_lang_message", false)
            }
            dialog!!.dismiss()
        }

        view.findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener {
            if (SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .getBoolean("pref_key_is_show_change_lang_message", true)
            ) {
                activity?.showErrorToast(getString(R.string.change_language_from_side_menu_help))
                SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .putBoolean("pref_key_is_show_change_lang_message", false)
            }
            dialog!!.dismiss()
        }

        view.findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            // Reports only when both the host and the adapter exist. The reported value is
            // adapter.selectedPosition, which is nullable.
            if (filterListener != null && adapter != null) {
                filterListener?.onFilterSelected(adapter?.selectedPosition, getFilterType())
            }
            if (SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .getBoolean("pref_key_is_show_change_lang_message", true)
            ) {
                // Same one-time hint as the other buttons, but shown through AppUtils.showToast
                // instead of showErrorToast.
                AppUtils.showToast(activity, getString(R.string.change_language_from_side_menu_help), 2, true)
                SharedPrefs.getInstance(activity, AppConstants.APP_PREF)
                    .putBoolean("pref_key_is_show_change_lang_message", false)
            }
            dialog!!.dismiss()
        }
    }

    /**
     * Needs the fragment's view to exist, because requireView throws otherwise, which is why it is
     * called from onViewCreated after filterList is read. For example, with six items and
     * selectedFilter 3, the fourth cell in the two-column grid starts selected; with -1, none
     * does.
     */
    fun setupFilterList() {
        if (activity != null && filterList != null) {
            requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.layoutManager =
                GridLayoutManager(activity, 2)
            adapter = ChooseLanguageAdapter(R.layout.raw_choose_language, filterList!!)
            if (selectedFilter >= 0)
                adapter!!.setSelection(selectedFilter)
            requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.adapter = adapter
        }
    }
}
