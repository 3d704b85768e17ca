/*
 * A single-choice sort dialog that lists TitleValueModel options passed in its arguments, marks
 * the one matching selectedFilter, and reports the chosen item through SortByListener when Done is
 * pressed. The listener is resolved in onCreate, the arguments are read in onViewCreated, and
 * setupRecyclerView then builds the inner adapter from filterList, so the list must be present by
 * that point. Row taps go to the adapter's toggleSelection, which keeps selectedValue and
 * selectedItem in step and rebinds every row; Done reads selectedItem from the adapter, not from
 * the fields of this fragment.
 */
package com.norvirex.norvirex.booking

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel
import app.util.AppUtils
import app.booking.api.ApiClient2

class SortByDialogFragmentKt : DialogFragment() {

    private var adapter: SortByAdapterKt? = null

    var listener: SortByListener? = null
    var filterList: ArrayList<TitleValueModel>? = null
    var selectedFilter = ""

    private fun onDoneClicked(view: View) {
        // Sends null when nothing is selected, since toggling the current choice off clears
        // selectedItem.
        listener?.onSortSelected(adapter?.selectedItem)
        dialog!!.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        try {
            // Tries the target fragment, then the parent fragment, then the activity; if all three
            // are null the listener stays null, and a host that does not implement SortByListener
            // fails with the rethrown message.
            listener = (if (targetFragment != null)
                targetFragment
            else if (parentFragment != null)
                parentFragment
            else
                activity) as SortByListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement SortByListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background lets the inflated layout's own shape and corners show
        // instead of the default dialog frame.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_filter_graph_data, container)
    }

    private fun onCancelClicked(view: View) {
        dialog!!.dismiss()
    }

    private fun onCloseClicked(view: View) {
        dialog!!.dismiss()
    }

    override fun onStop() {
        // Pending requests with these two tags are cancelled whenever the dialog stops.
        ApiClient2.cancelRequest("getUserPaymentDetails")
        ApiClient2.cancelRequest("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.setVisibility(View.GONE)

        // The list and the selection are read only when both dialog_title and filter_data_list are
        // in the arguments.
        if (arguments != null) {
            if (arguments!!.containsKey("dialog_title")) {
                if (arguments!!.containsKey("filter_data_list")) {
                    filterList = arguments!!.getParcelableArrayList("filter_data_list")
                    // toString() on a missing key yields the text "null", which matches no option
                    // unless one has that literal value.
                    selectedFilter = arguments?.getString("selectedFilter").toString()
                    requireView().findViewById<TextView>(R.id.tvTitle)!!.setText(arguments!!.getString("dialog_title", null))

                    if (arguments!!.containsKey("filterExtraNote")) {
                        // The note row is shown only when filterExtraNote exists and
                        // AppUtils.isEmptyString reports it non-empty; otherwise it is hidden.
                        if (!AppUtils.isEmptyString(arguments!!.getString("filterExtraNote", ""))) {
                            requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.setVisibility(View.VISIBLE)
                            requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.setText(arguments!!.getString("filterExtraNote", ""))
                        } else
                            requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.setVisibility(View.GONE)
                    } else
                        requireView().findViewById<TextView>(R.id.tvInfoMsg)!!.setVisibility(View.GONE)

                }
            }
        }


        requireView().findViewById<Button>(R.id.btnCancel)!!.setText(getString(R.string.btn_cancel))
        // A plain row tap toggles that row's selection; the adapter check covers taps that arrive
        // before setupRecyclerView has created it.
        requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(baseQuickAdapter, view, i)
                when (view!!.id) {
                    R.id.tvName -> {

                    }
                    else -> {
                    }
                }
            }

            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (adapter != null) {
                    adapter!!.toggleSelection(position, baseQuickAdapter!!.data.get(position) as TitleValueModel)
                }
            }
        })

        requireView().findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { view -> onCancelClicked(view) }
        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener { view -> onCloseClicked(view) }
        requireView().findViewById<Button>(R.id.btnDone)!!.setOnClickListener { view -> onDoneClicked(view) }
        setupRecyclerView()
    }

    /**
     * Commits the add transaction directly and prints any exception instead of propagating it, for
     * example the IllegalStateException raised when committing after the host's state has been
     * saved.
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

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        // filterList!! throws if no list was supplied through the arguments or set on the field
        // before the view was created.
        adapter = SortByAdapterKt(R.layout.raw_add_rounds, filterList!!)
        adapter?.selectedValue = selectedFilter
        // Preselects the first option whose value matches selectedFilter, so Done without any tap
        // returns that option: with values name and date and selectedFilter date, the second item
        // is returned.
        adapter?.selectedItem = filterList!!.firstOrNull { it.value == selectedFilter }
        requireView().findViewById<RecyclerView>(R.id.rvFilters)!!.setAdapter(adapter)
    }

    /**
     * Single-choice list in which selectedValue decides which row is highlighted and selectedItem
     * is what the dialog reports.
     */
    class SortByAdapterKt(layoutResId: Int, data: List<TitleValueModel>) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data) {
        var selectedValue = ""
        var selectedItem: TitleValueModel? = null
        override fun convert(holder: BaseViewHolder, filterModel: TitleValueModel) {
            holder.setText(R.id.tvName, filterModel.title)
            if (selectedValue == filterModel.value) {
                applySelectedStyle(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection_active)
            } else {
                applyUnselectedStyle(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection)
            }
        }

        private fun applyUnselectedStyle(helper: BaseViewHolder) {
            val cardView = helper.getView<CardView>(R.id.card_view)
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            cardView.cardElevation = 4f
        }

        /**
         * Tapping the selected row clears the choice; tapping any other row makes it the only
         * choice. notifyDataSetChanged rebinds all rows so the previous highlight disappears, and
         * a null value on the tapped model throws.
         */
        fun toggleSelection(pos: Int, valueModel: TitleValueModel) {
            if (selectedValue == valueModel.value) {
                selectedValue = ""
                selectedItem = null
            } else {
                selectedValue = valueModel.value!!
                selectedItem = valueModel
            }
            notifyDataSetChanged()
        }

        /**
         * The selected card gets the green fill and a higher elevation of 10 against the
         * unselected 4, so it stands out from the other cards.
         */
        private fun applySelectedStyle(helper: BaseViewHolder) {
            val cardView = helper.getView<CardView>(R.id.card_view)
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_background_color))
            cardView.cardElevation = 10f
        }

    }

    interface SortByListener {
        /**
         * Receives the chosen option, or null when the user cleared the selection before pressing
         * Done.
         */
        fun onSortSelected(filter: TitleValueModel?)
    }

    companion object {

        /**
         * Returns the dialog without arguments; the caller adds dialog_title and filter_data_list
         * before showing it, since setupRecyclerView needs the list.
         */
        fun newInstance(): SortByDialogFragmentKt {
            return SortByDialogFragmentKt()
        }
    }
}
