/*
 * Shows a list of FilterModel options passed in the fragment arguments, lets the user pick one,
 * asks for a comment on some rows, and sends the choice to one of three server requests.
 * onViewCreated first copies the arguments into fields, then wires the row and button listeners,
 * then calls setupRecyclerView, which wraps listData in AdapterKt. AdapterKt.selectedGroundIndex
 * is the state that both the row click handler and the Done handler read. Done routes by extraType
 * and matchId: a "tournament" type calls deleteTournament, otherwise a positive matchId calls
 * reportFakeMatch, otherwise submitSurvey. Each request shows a progress dialog, and its callback
 * closes this dialog.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.dialog_filter_graph_data.*
import org.json.JSONException
import retrofit2.Call

class SelectionDialogFragmentKt  : DialogFragment() {
    /**
     * Built in setupRecyclerView, so it is null until then; the row handler skips selection while
     * it is null and Done treats null as nothing chosen.
     */
    private var adapterKt: AdapterKt? = null
    /**
     * Read from "match_id"; a value above 0 makes Done send a match report and makes the
     * second-last row ask for a comment too.
     */
    private var matchId : Int = 0
    /**
     * Sent as "tournament_id" by deleteTournament; stays 0 when the argument is absent.
     */
    private var tournamentId : Int = 0
    /**
     * When false, reportFakeMatch rejects type ids "3" and "4" and shows errorMessage instead of
     * sending anything.
     */
    private var isReportMatch : Boolean = false

    private var dialogTitle: String = ""

    private var dialogMessage: String = ""

    /**
     * The adapter is given this same list, so an adapter position is also an index here when Done
     * looks up the chosen id and name.
     */
    private var listData = ArrayList<FilterModel>()

    /**
     * Tested with contains("tournament") in both handlers to choose the tournament-deletion flow.
     */
    private var extraType: String? = ""

    /**
     * The text shown when reportFakeMatch rejects type "3" or "4" because isReportMatch is false.
     */
    private var errorMessage: String? = ""

    private val selectedItems = ArrayList<String>()

    companion object {
        // Returns an instance with no arguments; the caller must set them, because onViewCreated
        // reads all of its data from the arguments bundle.
        fun create() : SelectionDialogFragmentKt {
            val fragment = SelectionDialogFragmentKt()
            return fragment
        }

        fun newInstance() = create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the untitled style and R.style.DialogStyle are set before the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_filter_graph_data, container)

        return view
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inline progress bar stays hidden; requests use the progress dialog from AppUtils
        // instead.
        progressBar.visibility = View.GONE
        val bundle = this.arguments
        // Nothing is read unless both "dialog_title" and "filter_data_list" are present; otherwise
        // listData stays empty and the list shows no rows.
        if (bundle != null) {
            if (bundle.containsKey("dialog_title")) {
                if (bundle.containsKey("filter_data_list")) {
                    dialogTitle = bundle.getString("dialog_title", null)
                    matchId = bundle.getInt("match_id", 0)

                    dialogMessage = bundle.getString("dialog_msg") ?: ""
                    listData = bundle.getParcelableArrayList<FilterModel>("filter_data_list")!!
                    if (bundle.containsKey("extra_type")) {
                        extraType = bundle.getString("extra_type")
                    }
                    if (bundle.containsKey("tournament_id")) {
                        tournamentId = bundle.getInt("tournament_id", 0)
                    }

                    if (bundle.containsKey("extra_error_message")) {
                        errorMessage = bundle.getString("extra_error_message")
                    }

                    if (bundle.containsKey("extra_is_report_match")) {
                        isReportMatch = bundle.getBoolean("extra_is_report_match")
                    }

                    tvTitle.text = dialogTitle
                    // With no message the description view is removed from the layout instead of
                    // showing an empty line.
                    if (AppUtils.isEmptyString(dialogMessage)) {
                        tvDesc.visibility = View.GONE
                    } else {
                        tvDesc.visibility = View.VISIBLE
                        tvDesc.text = dialogMessage
                    }
                }
            }
        }


        btnCancel.text = getString(R.string.btn_cancel)
        btnDone.text = getString(R.string.btn_submit)

        // A row tap first marks the row in the adapter, then decides whether to swap the list for
        // the comment box. For example, with 5 options (positions 0 to 4), no tournament and
        // matchId 12, tapping 3 or 4 shows etComments and hides rvFilters, while 0 to 2 clear and
        // hide the box; with matchId 0 only 4 does.
        rvFilters.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val filterItem22 = adapterKt
                if (filterItem22 != null) {
                    val filterItem = adapter.data[position] as FilterModel
                    filterItem22.selectItem(position, filterItem)
                }

                // In tournament mode only the last row asks for a comment.
                if (extraType!!.contains("tournament")){
                    if (position==adapter.data.size-1){
                        etComments.visibility = View.VISIBLE
                        rvFilters.visibility = View.GONE
                    }else{
                        etComments.setText("")
                        etComments.visibility = View.GONE
                    }
                    // The contact row shows only for positions 2 and 3 in tournament mode.
                    lnrContact.visibility = if(position ==2 || position ==3) View.VISIBLE else View.GONE
                }else{
                    if(position ==adapter.data.size-1 || (position ==adapter.data.size-2 && matchId>0)){
                        etComments.visibility = View.VISIBLE
                        rvFilters.visibility = View.GONE
                    }else{
                        etComments.setText("")
                        etComments.visibility = View.GONE
                    }
                }


            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                when (view.id) {

                    else -> {

                    }
                }
            }
        })


        // One listener serves all four views and branches on the id of the clicked view.
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.btnDone -> {
                    // selectedGroundIndex starts at -1, so pressing Done before any row is tapped
                    // shows error_select_option.
                    if (adapterKt != null && adapterKt!!.selectedGroundIndex >= 0) {
                        // The last option, and for match reports outside tournaments also the second-last one, needs a comment
                        if (adapterKt!!.selectedGroundIndex === adapterKt!!.data.size - 1||(adapterKt!!.selectedGroundIndex === adapterKt!!.data.size-2&& !extraType!!.contains("tournament") && matchId > 0)) {
                            // An empty comment on a row that needs one shows a toast and leaves
                            // the dialog open.
                            if (AppUtils.isEmptyString(etComments.text.toString())) {
                                AppUtils.showToast(
                                    activity,
                                    getString(R.string.error_write_comment), 3, true
                                )
                            } else {
                                if (extraType!!.contains("tournament")) {
                                    // The chosen option's id is what the server receives as the
                                    // type id.
                                    deleteTournament(listData[adapterKt!!.selectedGroundIndex].id, etComments.text.toString())
                                } else {
                                    if (matchId > 0) {
                                        reportFakeMatch(listData[adapterKt!!.selectedGroundIndex].id, listData[adapterKt!!.selectedGroundIndex].name,etComments.text.toString())
                                    } else {
                                        submitSurvey(listData[adapterKt!!.selectedGroundIndex].id, etComments.text.toString())
                                    }
                                }



                            }
                        } else {
                            // Rows that need no comment: deletion and the survey send an empty
                            // comment, while the match report still forwards any text left in
                            // etComments.
                            if (extraType!!.contains("tournament")) {
                                deleteTournament(listData[adapterKt!!.selectedGroundIndex].id, "")
                            } else {
                                if (matchId > 0) {
                                    var comment = ""
                                    if (!AppUtils.isEmptyString(etComments.text.toString())) {
                                        comment = etComments.text.toString()
                                    }
                                    reportFakeMatch(listData[adapterKt!!.selectedGroundIndex].id, listData[adapterKt!!.selectedGroundIndex].name, comment)
                                } else {
                                    submitSurvey(listData[adapterKt!!.selectedGroundIndex].id, "")
                                }
                            }


                        }


                    } else {
                        AppUtils.showToast(
                            activity,
                            getString(R.string.error_select_option), 3, true
                        )
                    }

                }

                // Cancel and the close button both dismiss without sending anything.
                R.id.btnCancel, R.id.btnClose -> dialog!!.dismiss()

                R.id.lnrContact -> {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; if no app handles it, the exception is caught and a
                        // toast is shown.
                        val callIntent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + getString(R.string.contact_phone_number))
                        )
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(callIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showSuccessToast(
                            activity, getString(R.string.error_device_not_supported)
                        )
                    }
                }
            }
        }


        btnCancel.setOnClickListener(listener)
        btnClose.setOnClickListener(listener)
        btnDone.setOnClickListener(listener)
        lnrContact.setOnClickListener(listener)
        setupRecyclerView()
    }


    /**
     * Adds the fragment with a plain commit inside try; if the commit throws, for instance after
     * the host's state has been saved, the error is printed and the dialog simply does not appear.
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
     * Must run after the arguments are read, because the adapter keeps a reference to listData as
     * it is at this moment.
     */
    fun setupRecyclerView() {
        rvFilters.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            activity,
            androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
            false
        )
        adapterKt = AdapterKt(
            R.layout.raw_popup_options,
            listData
        )
        rvFilters.adapter = adapterKt
    }

    /**
     * Draws each FilterModel as a card and tracks a single selected row by position.
     */
    class AdapterKt(layout: Int, data: List<FilterModel>) :
        BaseQuickAdapter<FilterModel, BaseViewHolder>(layout, data) {
        /**
         * The same list given to the base adapter, so changes made through it show up in the rows.
         */
        var dataList = data

        /**
         * -1 means no row is selected.
         */
        var selectedGroundIndex = -1

        /**
         * The highlight depends only on whether this row's layoutPosition equals
         * selectedGroundIndex; every other row gets the default card and tick.
         */
        override fun convert(holder: BaseViewHolder, item: FilterModel) {
            holder.setText(com.norvirex.gcc.R.id.tvName, item.name)
            if (selectedGroundIndex == holder.layoutPosition) {
                setSelectedCardStyle(holder)
                holder.setImageResource(
                    R.id.ivTick,
                    R.drawable.player_selection_active
                )
            } else {
                setDefaultCardStyle(holder)
                holder.setImageResource(
                    R.id.ivTick,
                    R.drawable.player_selection
                )

            }


        }

        /**
         * Toggles isCheck on the tapped item, records its index and redraws every row, so the old
         * highlight resets. The highlight comes from the index alone, and isCheck on earlier rows
         * is left unchanged.
         */
        fun selectItem(position: Int, round: FilterModel) {

            dataList[position].isCheck = !dataList[position].isCheck
            selectedGroundIndex = position
            notifyDataSetChanged()

        }

        /**
         * Selected rows get a green card raised to elevation 10, against white at 4 for the
         * default style.
         */
        fun setSelectedCardStyle(helper: BaseViewHolder) {
            val card = helper.getView<CardView>(R.id.card_view)
            card.setCardBackgroundColor(
                ContextCompat.getColor(this.mContext, R.color.green_background_color)
            )
            card.cardElevation = 10F
        }

        fun setDefaultCardStyle(helper: BaseViewHolder) {
            val card = helper.getView<CardView>(R.id.card_view)
            card.setCardBackgroundColor(
                ContextCompat.getColor(this.mContext, R.color.white)
            )
            card.cardElevation = 4F
        }
    }


    /**
     * Sends a report for matchId with the chosen type and comment. Type ids "3" and "4" take extra
     * steps: they are refused when isReportMatch is false, and for a logged-in user the contact
     * dialog is tried first. If showContactDialog returns true, this dialog closes and no request
     * is sent; otherwise the request goes out and the contact dialog is offered again after a
     * successful response.
     */
    private fun reportFakeMatch(typeId : String, name:String, reason : String) {

        if(!isReportMatch && (typeId =="3" || typeId =="4")){

            AppUtils.showToast(activity,errorMessage,3,true)
            return

        }

        if (!NorviRex.getInstance().isLoggedOut && (typeId =="3" || typeId =="4")) {
            // The message carries the user's name and mobile, the match id, the option name and
            // the comment, in that order, as arguments to the string resource.
            val whatsappMsg = getString(
                R.string.report_match_whatsapp_msg,
                NorviRex.getInstance().currentUser.name,
                NorviRex.getInstance().currentUser.mobile.toString(),
                matchId.toString(),
                name,
                reason
            )
            if (AppUtils.showContactDialog(
                activity,
                whatsappMsg,
                getString(R.string.cric_contact)
            )) {

                val dialog = dialog

                dialog?.dismiss()

                return
            }
        }

        Logger2.log(reason)
        val progressDialog = AppUtils.showProgressDialog(activity, true)
        // Request body: match_id, type_id and comment, for example
        // {"match_id":12,"type_id":"1","comment":""}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("match_id", matchId)
        jsonObject.addProperty("type_id", typeId)
        jsonObject.addProperty("comment", reason)
        val call = NorviRex.apiService.reportMatchFake(
            AppUtils.getAuthHeader(activity),
            NorviRex.getInstance().accessToken2,
            jsonObject
        )


        ApiClient2.call("report_match_fake", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                // The response can arrive after the fragment has been removed; returning here
                // keeps the callback from touching activity or dialog then.
                if (!isAdded) {
                    return
                }
                AppUtils.dismissProgressDialog(progressDialog)
                if (error != null) {
                    Logger2.log("err $error")
                    AppUtils.showToast(activity, error.message, 1, true)


                    dialog?.dismiss()

                    return
                }
                try {

                    Logger2.log("Response  ${baseResponse?.data}")
                    // optString returns an empty string when the response has no "message".
                    AppUtils.showToast(activity, baseResponse?.jsonObject?.optString("message"), 2, true)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                dialog?.dismiss()

                // Only reached after a successful report, so for types 3 and 4 the contact dialog
                // follows the server's confirmation.
                if(!NorviRex.getInstance().isLoggedOut && (typeId =="3" || typeId =="4")){

                    val whatsappMsg = getString(
                        R.string.report_match_whatsapp_msg,
                        NorviRex.getInstance().currentUser.name,
                        NorviRex.getInstance().currentUser.mobile.toString(),
                        matchId.toString(),
                        name,
                        reason
                    )
                    AppUtils.showContactDialog(
                        activity,
                        whatsappMsg,
                        getString(R.string.cric_contact)
                    )
                }
            }
        })
    }

    /**
     * Builds a nested body:
     * {"tournament_id":tournamentId,"isDeleted":1,"delete_reason":{"type_id":reason,"comment":comment}}.
     */
    private fun deleteTournament(reason: String, comment: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("tournament_id", tournamentId)
        jsonObject.addProperty("isDeleted", 1)
        val deleteReason = JsonObject()
        deleteReason.addProperty("type_id", reason)
        deleteReason.addProperty("comment", comment)
        jsonObject.add("delete_reason", deleteReason)
        Logger2.log("deleteTournament Request $jsonObject");

        val call: Call<JsonObject> = NorviRex.apiService.deleteTournament(
                AppUtils.getAuthHeader(activity),
                NorviRex.getInstance().getAccessToken2(),
                jsonObject
        )

        val progressDialog = AppUtils.showProgressDialog(activity, true)

        ApiClient2.call("deleteTournament", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                // On an error the progress dialog and this dialog both close, and the host
                // activity stays open.
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { showSuccessToast(it,err.message) }
                    AppUtils.dismissProgressDialog(progressDialog)
                        dialog?.dismiss()
                    return
                }
                // On success the host activity gets RESULT_OK with "is_refresh" true and is
                // finished, so whoever started it can reload.
                val intent = Intent()
                intent.putExtra("is_refresh", true)
                activity?.setResult(Activity.RESULT_OK, intent)
                AppUtils.finishActivity(activity)
                AppUtils.dismissProgressDialog(progressDialog)

                dialog?.dismiss()


            }
        })
    }

    /**
     * The body holds only type_id and comment; matchId and tournamentId are not sent.
     */
    private fun submitSurvey(reason : String, comment : String) {

        val jsonObject = JsonObject()
        jsonObject.addProperty("type_id", reason)
        jsonObject.addProperty("comment", comment)
        val progressDialog = AppUtils.showProgressDialog(activity, true)

        val call = NorviRex.apiService.submitSurvey(
            AppUtils.getAuthHeader(activity),
            NorviRex.getInstance().accessToken2,
            jsonObject
        )


        ApiClient2.call("submit-survey-data", call, object : ApiCallback() {
            // Unlike the other calls, this one has no isAdded check; the flag is stored through the
            // application and the dialog is dismissed only if it still exists.
            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {

                AppUtils.dismissProgressDialog(progressDialog)
                if (error != null) {
                    Logger2.log("err $error")
                    AppUtils.showToast(activity, error.message, 1, true)

                    dialog?.dismiss()
                    return
                }
                // The preference is written only after a response without error, so a failed
                // survey leaves it unset.
                SharedPrefs.getPrefs(NorviRex.getInstance(), AppConstants.norvirexPref)
                    .putBoolean("key_pref_buy_pro_cancel", true)
                try {


                    Logger2.log("submit-survey-data Response  ${baseResponse?.data}")

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                dialog?.dismiss()

            }
        })
    }

}
