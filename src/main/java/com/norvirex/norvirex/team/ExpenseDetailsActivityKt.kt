/*
 * Shows one team expense fetched by id: its total, who added it, who paid it and each member's
 * share. It lets the payer settle or unsettle shares, and lets the adder or payer edit or delete
 * the expense. onCreate reads the id and team from the intent and wires the list and buttons, then
 * loadExpenseDetails fetches expenseModel, which every later check, button and menu item reads.
 * Edit, settle and unsettle all end by reloading the details and setting dataChanged, so that
 * leaving returns RESULT_OK to the caller. Deleting instead returns RESULT_OK at once and closes.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.norvirex.model.ExpensePerUserModel
import com.norvirex.norvirex.model.User
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.expense_details_activity.*
import org.json.JSONException

class ExpenseDetailsActivityKt : BaseActivity() {

    /**
     * Id of the expense to fetch. It stays 0 when the intent has no expenseId extra, and that 0 is
     * then sent with the request.
     */
    private var expenseId: Int = 0
    /**
     * Only forwarded to the edit screen; it is never used for loading.
     */
    private var teamId: Int = 0
    /**
     * Signed-in user, compared with the adder, payer and split user ids to decide what the viewer
     * may do.
     */
    private var user: User? = null
    /**
     * Stays empty without a team_name extra; only used inside the prefilled chat message.
     */
    private var teamName: String = ""
    /**
     * Null until the first load succeeds, then replaced whole on every reload.
     */
    private var expenseModel: ExpenseModel? = null
    /**
     * Set after any successful edit, settle or unsettle; onBackPressed turns it into RESULT_OK for
     * the caller.
     */
    private var dataChanged: Boolean = false
    /**
     * Current help overlay, kept so that a new overlay can hide the old one first.
     */
    private var showCase: ShowcaseView? = null

    /**
     * Shared by the edit and settle screens and registered as a field, so it exists before the
     * activity starts. Any result other than OK leaves the screen unchanged.
     */
    private val editExpenseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Logger2.d("editExpenseResult success")
            dataChanged = true
            // Refetches from the server instead of reading returned data, so the shown split
            // matches the server.
            loadExpenseDetails()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.expense_details_activity)
        setTitle(getString(R.string.cric_pay))
        supportActionBar?.elevation = 0.0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must run before the fetch, since the fetch uses expenseId and the later checks compare
        // against user.
        readIntentExtras()
        setupListeners()
        loadExpenseDetails()
    }

    private fun readIntentExtras() {
        user = NorviRex.getInstance().currentUser
        // Each extra is read on its own; a missing one keeps its default.
        if (intent != null && intent.hasExtra("expenseId")) {
            expenseId = intent.extras!!.getInt("expenseId")
        }
        if (intent != null && intent.hasExtra("teamId")) {
            teamId = intent.extras!!.getInt("teamId")
        }
        if (intent != null && intent.hasExtra("team_name")) {
            // When team_name is present, its value is asserted non-null.
            teamName = intent.extras!!.getString("team_name")!!
        }
    }

    private fun setupListeners() {
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Ignores clicks when the adapter is missing or empty, or when the position is
                // negative.
                if (adapter == null || adapter.data.size <= 0 || position < 0) {
                    return
                }
                // The position indexes splitUsers directly because the adapter was built from that
                // same list.
                val model = expenseModel?.splitUsers!![position]

                // Only a settled share can be unsettled, and only by the payer. For example, payer
                // 12 tapping a row with isSettleUp 1 opens the dialog, while any other user, or an
                // unsettled row, gets nothing.
                if (model.isSettleUp == 1 && user?.userId!! == expenseModel?.paidByUsersIds) {
                    showUnsettleConfirmation(model)
                }
            }
        })

        // Hands the whole model to the settle screen; an OK result there reloads this one through
        // editExpenseLauncher.
        btnSettleExpense.setOnClickListener {
            val intent = Intent(this@ExpenseDetailsActivityKt, SettleExpenseUserSelectionActivityKt::class.java)
            intent.putExtra("expenseData", expenseModel)
            editExpenseLauncher.launch(intent)
            AppUtils.animateActivityChange(this, true)
        }
        // Opens a chat with the payer, prefilled with the amount, title and team, for example "500
        // (Kit) for Tigers".
        btnSendMessage.setOnClickListener {
            val intent = Intent(this@ExpenseDetailsActivityKt, ChatActivity::class.java)
            intent.putExtra("playerId", expenseModel?.paidByUsersIds)
            intent.putExtra("extra_message", getString(R.string.default_chat_message_to_payer, expenseModel?.paidByUsers, "${expenseModel?.totalExpense} (${expenseModel?.expenseTitle}) for $teamName"))
            startActivity(intent)
        }
    }

    /**
     * Fetches the expense by id, parses data into ExpenseModel with Gson, then drives every view
     * and the options menu from it. A spinner shows while the call runs. An error response is only
     * logged, and the previous state stays on screen.
     */
    private fun loadExpenseDetails() {
        val pd = AppUtils.showProgress(this, true)

        ApiClient2.call(
            "getExpenseDetailById",
            NorviRex.apiService.getExpenseDetailById(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                expenseId
            ),
            object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    AppUtils.dismissProgress(pd)
                    if (errorResponse != null) {
                        Logger2.d("getExpenseDetailById err $errorResponse")
                    } else {
                        try {
                            val gson = Gson()
                            val jsonLeaderboard1 =
                                baseResponse?.data as JsonObject
                            Logger2.d("getExpenseDetailById $jsonLeaderboard1")
                            expenseModel = gson.fromJson(
                                jsonLeaderboard1.toString(),
                                ExpenseModel::class.java
                            )

                            // Replaces the generic screen title with the expense title once
                            // loaded.
                            setTitle(expenseModel?.expenseTitle)
                            tvTotalExpense.text = "${NorviRex.getInstance().localStore.getCurrencyNotation()} ${expenseModel?.totalExpense}"

                            // Reads "you" when the viewer added the expense; the date is
                            // reformatted into weekday, day-month-year form.
                            tvExpenseAddedByNote.text = getString(R.string.expense_added_by_note,
                                if(user?.userId == expenseModel?.addedByUserId) "you" else expenseModel?.addedByUserName,
                                AppUtils.formatDate(expenseModel?.expenseDate, "yyyy-MM-dd'T'HH:mm:ss", "EEE, dd-MM-yyyy"))

                            // Reads "you" when the viewer is the payer, otherwise the payer's
                            // name.
                            tvExpensePaidByNote.text = getString(R.string.expense_paid_by_note, if(user?.userId!! != expenseModel?.paidByUsersIds) expenseModel?.paidByUsers else "you")

                            // The settle button shows only for the payer and only while the
                            // expense as a whole has isSettleUp 0.
                            btnSettleExpense.visibility = if(user?.userId!! == expenseModel?.paidByUsersIds && expenseModel?.isSettleUp ==0){
                                View.VISIBLE
                            }else {
                                View.GONE
                            }

                            // The message button shows only for a member who still owes an
                            // unsettled share to someone else.
                            btnSendMessage.visibility = if(isPendingPaymentByUser()){
                                View.VISIBLE
                            }else {
                                View.GONE
                            }

                            btnSendMessage.text = getString(R.string.message_name, expenseModel?.paidByUsers)

                            tvNote.visibility = if(isPendingPaymentByUser()) View.VISIBLE else View.GONE

                            // The adapter is rebuilt on every load from the fresh split list.
                            val adapter = ExpensesPerPersonAdapterKt(R.layout.raw_expense_per_person_details, expenseModel?.splitUsers!!)
                            recyclerView.setAdapter(adapter)

                            tvNote.text = getString(R.string.settled_payment_note, expenseModel?.paidByUsers)
                            // This is the final tvNote visibility, replacing the earlier
                            // assignment: hidden for the payer, shown to everyone else.
                            tvNote.visibility = if(user?.userId!! == expenseModel?.paidByUsersIds){
                                View.GONE
                            }else {
                                View.VISIBLE
                            }
                            // Rebuilds the menu so that edit and delete visibility follow the
                            // loaded model.
                            invalidateOptionsMenu()

                            // Tried after every load, but once the help flag is stored it never
                            // shows again.
                            showUnsettleHelpIfNeeded()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /**
     * True when the viewer has an unsettled share and is not the payer. For example, viewer 7 with
     * a row having splitUserId 7 and isSettleUp 0, and payer 12, gives true; a settled row, or the
     * viewer being the payer, gives false.
     */
    private fun isPendingPaymentByUser(): Boolean{
        val splitUsers = expenseModel?.splitUsers!!
        for(model in splitUsers){
            if(model.splitUserId == NorviRex.getInstance().currentUser.userId){
                if(user?.userId != expenseModel?.paidByUsersIds && model.isSettleUp == 0){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Editing is allowed only while no share is settled and the viewer added or paid the expense.
     * A null model or an empty split list gives false, and any settled row returns false at once.
     */
    private fun canEditExpense(): Boolean {
        var canEditExpense = false
        expenseModel?.let { models ->
            models.splitUsers?.let { splitUsers ->
                if (splitUsers.isNotEmpty()) {

                    for (m in splitUsers) {
                        if (m.isSettleUp == 1) {
                            return false
                        }
                    }

                    if (user?.userId == models.addedByUserId || user?.userId!! == models.paidByUsersIds) {
                        canEditExpense = true
                    }
                }
            }
        }
        return canEditExpense
    }

    /**
     * Only the dialog's action button triggers the delete; cancelling does nothing.
     */
    private fun showDeleteConfirmation() {
        val onClickListener = View.OnClickListener { v ->
            if (v.id == com.norvirex.gcc.R.id.btnAction) {
                deleteExpense()
            }
        }
        AppUtils.showAlertDialog(
            this@ExpenseDetailsActivityKt,
            getString(R.string.delete_expense),
            getString(R.string.alert_msg_confirmed_delete_expense),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            onClickListener,
            false
        )
    }

    /**
     * Same pattern as the delete dialog; the message names the member whose share would be
     * unsettled.
     */
    private fun showUnsettleConfirmation(model: ExpensePerUserModel?) {
        val onClickListener = View.OnClickListener { v ->
            if (v.id == com.norvirex.gcc.R.id.btnAction) {
                unsettleExpenseUser(model)
            }
        }
        AppUtils.showAlertDialog(
            this@ExpenseDetailsActivityKt,
            getString(R.string.unsettle_expense),
            getString(R.string.alert_msg_confirmed_unsettle_payment, model?.splitUserName),
            "",
            true,
            1,
            getString(R.string.btn_remove),
            getString(R.string.btn_cancel),
            onClickListener,
            false
        )
    }

    private fun unsettleExpenseUser(model: ExpensePerUserModel?) {
        val apiService = NorviRex.apiService
        val deviceId = AppUtils.getDeviceId(this)
        val accessToken = NorviRex.getInstance().accessToken2
        // A null model sends -1 as the mapping id.
        val expenseMappingId = model?.expensePlayerMappingId ?: -1
        val call = apiService.unsettleExpense(deviceId, accessToken, expenseMappingId, expenseId)
        val pd = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "deleteExpense",
            call,
            object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    AppUtils.dismissProgress(pd)
                    if (errorResponse != null) {
                        Logger2.d("deleteExpense err $errorResponse")
                        showErrorToast(errorResponse.message)
                    } else {
                        try {
                            Logger2.d("deleteExpense response" + baseResponse?.jsonObject)
                            showSuccessToast(baseResponse?.jsonObject?.optString("message") ?: "")
                            // The reload shows the share as unsettled again, and dataChanged makes
                            // back navigation report the change.
                            loadExpenseDetails()
                            dataChanged = true
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /**
     * On success, sets RESULT_OK directly and finishes, without going through dataChanged or a
     * reload.
     */
    private fun deleteExpense() {
        val service = NorviRex.apiService
        val deviceId = AppUtils.getDeviceId(this)
        val accessToken = NorviRex.getInstance().accessToken2
        val call = service.deleteExpense(deviceId, accessToken, expenseId)
        val pd = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "deleteExpense",
            call,
            object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    AppUtils.dismissProgress(pd)
                    if (errorResponse != null) {
                        Logger2.d("deleteExpense err $errorResponse")
                        showErrorToast(errorResponse.message)
                    } else {
                        try {
                            Logger2.d("deleteExpense response" + baseResponse?.jsonObject)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return
                        }
                        // An analytics failure is caught so that it does not affect the screen
                        // that was already finished.
                        try {
                            Analytics.getInstance(this@ExpenseDetailsActivityKt)
                                .logEvent("delete_expense")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /**
     * Stores the seen flag before the null check, so even a missing target marks the help as
     * shown.
     */
    private fun showUnsettleShowCase(view: View?) {
        SharedPrefs.getInstance(
            this@ExpenseDetailsActivityKt,
            AppConstants.appPref
        ).putBoolean("pref_key_unsettle_expense_help", true)

        if (view == null) {
            return
        }
        // The language option re-shows the overlay in the new language; tapping the target just
        // hides it.
        val l = ShowcaseListener { id, event ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.switchShowcaseLanguage(this)
                dismissShowCase()
                showUnsettleShowCase(view)
            } else if (id == view.id) {
                dismissShowCase()
            }
        }
        // Hides any earlier overlay so that only one is ever shown.
        showCase?.hide()
        showCase = ShowcaseView(this, view)
        showCase!!.setStyle(1)
            .setTitle(AppUtils.getLocalizedString(this, R.string.unsettle))
            .setDescription(AppUtils.getLocalizedString(this, R.string.unsettle_expense_help))
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setViewClickListener(R.id.tvShowCaseLanguage, l)
            .setTargetClickListener(view.id, l)
            .setMargin(AppUtils.dpToPx(this, 0))
        showCase!!.show()
    }

    private fun dismissShowCase() {
        showCase?.hide()
    }

    /**
     * Skips everything once the flag is stored.
     */
    private fun showUnsettleHelpIfNeeded() {
        if (SharedPrefs.getInstance(
                this,
                AppConstants.appPref
            ).getBoolean("pref_key_unsettle_expense_help", false)
        ) return
        try {
            // Waits for the list to be laid out, then points the help at the first settled row
            Handler().postDelayed({
                expenseModel?.splitUsers?.let { users ->
                    if (users.isNotEmpty() && btnSettleExpense.visibility == View.VISIBLE) {
                        // Walks the rows in order and stops at the first settled row that yields a
                        // non-null view; other settled rows are skipped.
                        for (i in users.indices) {
                            val model = expenseModel!!.splitUsers!![i]
                            if (model.isSettleUp == 1) {
                                val view = recyclerView.layoutManager?.findViewByPosition(i)
                                if (recyclerView.layoutManager != null && view != null) {
                                    showUnsettleShowCase(
                                        recyclerView.layoutManager?.findViewByPosition(i)
                                    )
                                    return@postDelayed
                                }
                            }
                        }
                    }
                }
            }, 100)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Visibility depends on expenseModel, which is why loadExpenseDetails calls
     * invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_expense_details, menu)

        menu.findItem(R.id.action_edit).isVisible = canEditExpense()
        // Delete only needs the viewer to be the adder or the payer, even when shares are already
        // settled, unlike edit.
        menu.findItem(R.id.action_delete).isVisible = user?.userId == expenseModel?.addedByUserId || user?.userId!! == expenseModel?.paidByUsersIds

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button takes the same path as system back, so dataChanged is
            // honoured.
            android.R.id.home -> this.onBackPressed()
            R.id.action_edit -> {
                val intent = Intent(this@ExpenseDetailsActivityKt, AddTeamExpenseActivityKt::class.java)
                intent.putExtra("teamId", teamId)
                intent.putExtra("expenseData", expenseModel)
                // The edit screen gets the team id and the model; an OK result reloads the details
                // here.
                editExpenseLauncher.launch(intent)
                AppUtils.animateActivityChange(this, true)
                try {
                    Analytics.getInstance(this@ExpenseDetailsActivityKt)
                        .logEvent("edit_expense")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.action_delete -> showDeleteConfirmation()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Cancels only the pending detail fetch when the screen stops; unsettle and delete calls
        // are not cancelled here.
        ApiClient2.cancelCall("getExpenseDetailById")
        super.onStop()
    }

    override fun onBackPressed() {
        // A result is set only when something changed; otherwise the caller gets the default
        // result.
        if (dataChanged) {
            setResult(Activity.RESULT_OK)
        }
        AppUtils.finishWithAnimation(this)
    }
}
