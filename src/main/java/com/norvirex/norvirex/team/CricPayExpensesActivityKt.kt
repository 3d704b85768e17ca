/*
 * Shows a team's expenses as a paged list and routes the user to screens that add, view and settle
 * them. onCreate reads the team from the intent, wires the views, then asks the server whether
 * expenses may be created; only that callback starts the first list fetch. fetchExpenses builds
 * the adapter on its first success, then either replaces or appends rows, and it keeps the
 * loading, loaded and response fields that onLoadMoreRequested reads to ask for the next page.
 * Results from the launched screens trigger a full refresh. Back navigation may first show a nudge
 * to turn on notifications.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import java.util.ArrayList

/**
 * The adapter calls onLoadMoreRequested through the load-more listener interface when the list
 * scrolls to its end.
 */
class CricPayExpensesActivityKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    private var adapter: ExpensesAdapterKt? = null
    private var expense: ExpenseModel? = null
    /**
     * Holds the last successful list response. onLoadMoreRequested reads its page info to get the
     * next page number and datetime.
     */
    private var response: BaseResponse? = null
    /**
     * loading is true while a list request is in flight. loaded is true once the most recent
     * request has finished, whether it succeeded or failed. Together they stop overlapping page
     * requests.
     */
    private var loading = false
    private var loaded = false
    private var teamId = 0
    /**
     * Set only by checkCreateExpenseEnabled. It decides whether btnAddTeam and the empty-state
     * btnAction are shown.
     */
    private var canCreate = false
    private val initialState = 1
    /**
     * The same list instance is handed to the adapter when it is created, and it is cleared and
     * refilled on refresh.
     */
    private val expenses: ArrayList<ExpenseModel> = ArrayList()
    private var teamName: String = ""

    /**
     * Used for both the add screen and the details screen, so any RESULT_OK from either one
     * refreshes the list.
     */
    val addExpenseLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAddExpenseResult(result)
        }

    val settleLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSettleExpenseResult(result)
        }



    /**
     * The order matters: setupViews must set teamId before checkCreateExpenseEnabled sends it, and
     * the list is first fetched from that check's callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity)
        title = getString(R.string.cric_pay)

        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupViews()
        setupListeners()
        checkCreateExpenseEnabled()
    }

    /**
     * On RESULT_OK, an expenseId extra makes the app offer to notify the team. A missing int falls
     * back to -1, which sendExpenseNotification ignores. The list is always reloaded from the
     * first page with initialLoad true, so the current rows are replaced.
     */
    private fun onAddExpenseResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            Logger.d("addExpenseResult success")

            if(data != null && data.hasExtra("expenseId")) {
                val expenseId = data.extras!!.getInt("expenseId", -1)
                val paidByName = data.extras!!.getString("paidByName", "")

                showExpenseAddedDialog(expenseId, paidByName)
            }

            fetchExpenses(null, null, true)
        }
    }

    /**
     * Reloads the list, then opens the details of the expense saved when its settle button was
     * tapped. That screen runs through addExpenseLauncher, so its own OK result refreshes the list
     * again.
     */
    private fun onSettleExpenseResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.d("settleExpenseResult success")
            fetchExpenses(null, null, true)

            val intent = Intent(this, ExpenseDetailsActivityKt::class.java)
            intent.putExtra("expenseId", expense?.expenseId)
            intent.putExtra("teamId", teamId)
            intent.putExtra("team_name", teamName)
            addExpenseLauncher.launch(intent)
            AppUtils.animateActivityTransition(this, true)
        }
    }

    private fun onAddExpenseClick(view: View?) {
        val intent = Intent(this, AddTeamExpenseActivityKt::class.java)
        intent.putExtra("teamId", teamId)
        addExpenseLauncher.launch(intent)
        AppUtils.animateActivityTransition(this, true)
        // Analytics is wrapped so that a logging failure cannot affect the screen that was just
        // launched.
        try {
            Analytics.getInstance(this).logEvent("create_expense")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The empty-state button reuses the add button's click handler, so both paths open the same
     * add flow.
     */
    private fun onActionButtonClick(view: View?) {
        findViewById<Button>(R.id.btnAddTeam)!!.callOnClick()
    }

    /**
     * Null paging arguments request the first page, with a page size of 12. When initialLoad is
     * false and an adapter exists, the rows are appended; when no adapter exists yet, the adapter
     * is built whatever the flag says.
     */
    private fun fetchExpenses(pagingNextPage: Long?, pagingDatetime: Long?, initialLoad: Boolean) {
        // The add button's visibility is refreshed from canCreate on every fetch, which overrides
        // the VISIBLE set in setupViews.
        findViewById<Button>(R.id.btnAddTeam)!!.visibility = if(canCreate) View.VISIBLE else View.GONE

        // The spinner appears only if the previous request had not finished. After the first
        // completed load, refreshes and page loads run without it.
        if(!loaded)
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        loaded = false
        loading = true

        val call = NorviRex.apiService.getExpenseList(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken, teamId, pagingNextPage, pagingDatetime, 12)

        ApiClient.call("getExpenseList", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, data: BaseResponse?) {
                findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                // On error, loadMoreFail lets the adapter offer a retry. The empty state replaces
                // the list only when no rows are shown, so a failed later page keeps the rows
                // already loaded.
                if(error != null) {
                    loaded = true
                    loading = false
                    adapter?.loadMoreFail()
                    Logger.d("getExpenseList err $error")
                    val errorMsg = error.message
                    if (adapter == null || adapter!!.data.isEmpty()) {
                        renderEmptyState(true, errorMsg)
                    }
                    return
                }

                response = data
                Logger.d("getExpenseList JSON $data")

                try {
                    // A null or empty array leaves list empty, which ends in the empty state
                    // below.
                    val dataObject = data!!.jsonArray
                    var list: ArrayList<ExpenseModel> = ArrayList()

                    if(dataObject != null && dataObject.length() > 0) {
                        val gson = Gson()
                        val type = object : TypeToken<ArrayList<ExpenseModel>>() {}.type
                        list = gson.fromJson(dataObject.toString(), type)
                    }

                    // First success: creates the adapter around expenses and registers this
                    // activity for load-more. A response without page info means there is nothing
                    // more to page, so load-more is ended at once.
                    if (adapter == null) {
                        expenses.clear()
                        expenses.addAll(list)

                        val llm = LinearLayoutManager(this@CricPayExpensesActivityKt, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = llm
                        adapter = ExpensesAdapterKt(R.layout.raw_expense_list_item, expenses)
                        adapter?.setEnableLoadMore(true)
                        findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
                        adapter!!.setOnLoadMoreListener(this@CricPayExpensesActivityKt, findViewById(R.id.rvList))

                        if (response != null && !response!!.hasPage()) {
                            adapter!!.loadMoreEnd(true)
                        }
                    } else {
                        // A refresh swaps in the new first page and turns load-more back on, in
                        // case an earlier loadMoreEnd had disabled it.
                        if(initialLoad) {
                            adapter?.data?.clear()
                            expenses.clear()
                            expenses.addAll(list)
                            adapter?.setNewData(list)
                            adapter?.setEnableLoadMore(true)
                        }
                        else {
                            // Page append: adds the rows and clears the adapter's loading footer.
                            adapter?.addData(list)
                            adapter?.loadMoreComplete()
                        }

                        if (response != null && response!!.hasPage()) {
                            // A nextPage of 0 is treated as the last page. For example, a response
                            // whose page has nextPage 0 ends load-more after its rows are added.
                            if (response!!.page.nextPage == 0L) {
                                adapter?.loadMoreEnd(true)
                            }
                        }
                    }

                    loaded = true
                    loading = false

                    // An empty result shows the empty state, using the same message resource as
                    // the error paths.
                    if(expenses.size == 0 ) {
                        val msg = getString(R.string.error_book_ground)
                        renderEmptyState(true, msg)
                    } else {
                        renderEmptyState(false, "")
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while parsing or binding is handled like a request error.
                    onExpenseListParseFailed()
                }
            }
        })
    }

    /**
     * Mirrors the error branch: it resets the flags, fails the load-more footer and shows the
     * empty state only when nothing is listed.
     */
    private fun onExpenseListParseFailed() {
        loaded = true
        loading = false
        adapter?.loadMoreFail()
        if (adapter == null || adapter!!.data.isEmpty()) {
            renderEmptyState(true, getString(R.string.error_book_ground))
        }
    }

    /**
     * If the teamId extra is absent, teamId stays 0. When the team_name extra is present, it must
     * be a non-null String because of the cast.
     */
    private fun setupViews() {
        if(intent != null){
            if(intent.hasExtra("teamId")){
                teamId = intent.extras!!.getInt("teamId")
            }
            if (intent.hasExtra("team_name")) {
                teamName = intent.extras!!.getString("team_name") as String
            }
        }

        findViewById<RecyclerView>(R.id.rvList)!!.setPadding(0, 0, 0, 0)
        // Shown at first. fetchExpenses hides it later if canCreate is false.
        findViewById<Button>(R.id.btnAddTeam)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAddTeam)!!.text = getString(R.string.create_expense)
        findViewById<RelativeLayout>(R.id.lnrMain)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    private fun setupListeners() {
        // Child clicks handle the settle button and row clicks open details. Both read the row
        // from this activity's adapter by position.
        findViewById<RecyclerView>(R.id.rvList)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if(view!!.id == R.id.btnSettle) {
                    // The tapped expense is stored in a field so onSettleExpenseResult can open
                    // its details after settling.
                    expense = this@CricPayExpensesActivityKt.adapter!!.data[position] as ExpenseModel

                    val intent = Intent(this@CricPayExpensesActivityKt, SettleExpenseUserSelectionActivityKt::class.java)
                    intent.putExtra("expenseData", expense)
                    settleLauncher.launch(intent)
                    AppUtils.animateActivityTransition(this@CricPayExpensesActivityKt, true)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Guards against clicks that arrive when the list is empty or the position is
                // invalid.
                if(adapter != null && adapter.data.size > 0 && position >= 0) {
                    val expenseData = this@CricPayExpensesActivityKt.adapter!!.data[position] as ExpenseModel?

                    val intent = Intent(this@CricPayExpensesActivityKt, ExpenseDetailsActivityKt::class.java)
                    intent.putExtra("expenseId", expenseData?.expenseId)
                    intent.putExtra("teamId", teamId)
                    intent.putExtra("team_name", teamName)
                    addExpenseLauncher.launch(intent)
                    AppUtils.animateActivityTransition(this@CricPayExpensesActivityKt, true)
                }
            }
        })

        findViewById<Button>(R.id.btnAddTeam)!!.setOnClickListener { onAddExpenseClick(it) }
        findViewById<Button>(R.id.btnAction)!!.setOnClickListener { onActionButtonClick(it) }
    }

    override fun onLoadMoreRequested() {
        Logger.d("onLoadMoreRequested")
        // A new page is fetched only if no request is running, the last one finished, and the last
        // response has a next page. For example, a page with nextPage 2 and datetime T leads to
        // fetchExpenses(2, T, false), which appends. If a request is still running, nothing is
        // done here, so its callback can still finish the footer.
        if (!loading && loaded && response != null && response!!.hasPage() && response!!.page.hasNextPage()) {
            val nextPageNo: Long = response!!.page.nextPage
            fetchExpenses(nextPageNo, response!!.page.datetime, false)
        } else {
            if (loaded) {
                adapter?.loadMoreEnd(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button goes through onBackPressed, so it gets the same
            // notification-nudge check as the system back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels the requests by the same tags used in ApiClient.call, so their callbacks do not
     * update the views after the activity stops.
     */
    override fun onStop() {
        ApiClient.cancel("getExpenseList")
        ApiClient.cancel("checkForCreateExpenseEnableOrNot")
        super.onStop()
    }

    /**
     * Any error is taken to mean creation is disabled, and any success means it is enabled. Both
     * cases then start the first fetch. It passes initialLoad false, but because the adapter is
     * still null, the adapter-building branch runs.
     */
    private fun checkCreateExpenseEnabled() {
        val dialog = AppUtils.showProgressDialog(this, true)

        val call = NorviRex.apiService.checkForCreateExpenseEnableOrNot(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken, teamId)
        ApiClient.call("checkForCreateExpenseEnableOrNot", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, data: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                if (error != null) {
                    Logger.d("checkForCreateExpenseEnableOrNot err $error")
                    canCreate = false
                    fetchExpenses(null, null, false)
                    return
                }
                try {
                    Logger.d("checkForCreateExpenseEnableOrNot $data")

                    canCreate = true
                    fetchExpenses(null, null, false)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Toggles between the empty view and the data view. The empty state's create button follows
     * canCreate, like the add button does.
     */
    private fun renderEmptyState(isVisible: Boolean, msg: String) {
        try {
            if (!isVisible) {
                findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.cric_pay_blank_stat)
                findViewById<TextView>(R.id.tvTitle)!!.text = msg
                findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE

                findViewById<Button>(R.id.btnAction)!!.visibility = if (!canCreate) View.GONE else View.VISIBLE
                findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.create_expense)
            }
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * A negative id, such as the -1 default from onAddExpenseResult, sends nothing. Otherwise the
     * team_id and expense_id pair is posted as JSON.
     */
    private fun sendExpenseNotification(expenseId: Int) {
        if (expenseId < 0) {
            return
        }
        val request = JsonObject()
        request.addProperty("team_id", teamId)
        request.addProperty("expense_id", expenseId)

        Logger.d("sendExpenseNotification request $request")

        val call = NorviRex.apiService.sendExpenseNotification(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken, request)
        val dialog = AppUtils.showProgressDialog(this, true)

        ApiClient.call("sendExpenseNotification", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, data: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)

                if (error != null) {
                    Logger.d("sendExpenseNotification err $error")
                    val errorMsg = error.message
                    showErrorToast(this@CricPayExpensesActivityKt, errorMsg)
                    return
                }
                try {
                    Logger.d("sendExpenseNotification response${data?.jsonObject}")
                    // On success, the server's message field is shown as a success toast.
                    val msg = data?.jsonObject?.optString("message")
                    if(msg != null) {
                        showSuccessToast(this@CricPayExpensesActivityKt, msg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun showExpenseAddedDialog(id: Int, name: String) {
        // The listener captures the new expense's id, so choosing to notify sends that specific
        // expense.
        val positiveListener: View.OnClickListener = View.OnClickListener { onNotifyDialogButtonClick(id, it) }
        AppUtils.showAlertDialog(this, getString(R.string.title_success),
            getString(R.string.msg_expense_added_successfully, name), "", true,
            2, getString(R.string.yes_notify_them), getString(R.string.no_its_fine),
            positiveListener, false)
    }

    /**
     * Only the action button sends the notification. Any other button only dismisses the dialog,
     * through AppUtils.
     */
    private fun onNotifyDialogButtonClick(expenseId: Int, view: View) {
        if(view.id == R.id.btnAction){ // lets notify
           sendExpenseNotification(expenseId)
        }
    }

    /**
     * This is shown in place of leaving the screen, so both of its buttons end by finishing the
     * activity.
     */
    private fun showNotificationNudge() {
        val onClickListener = View.OnClickListener { onNudgeDialogButtonClick(it) }
        AppUtils.showImageDialog(this, R.drawable.ic_notification_nudge, getString(R.string.get_notified),
            getString(R.string.cric_pay_notification_nudge_msg), getString(R.string.sure), getString(R.string.not_now),
            onClickListener)
    }

    private fun onNudgeDialogButtonClick(view: View) {
        when (view.id) {
            // Saving the dismissal time starts the waiting period that onBackPressed checks before
            // nudging again.
            R.id.btnNegative -> {
                SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
                    .putLong("key_last_notification_dialog_nudge_time", System.currentTimeMillis())
                finish()
            }
            // This branch does not save a time. If notifications are still off on the next exit,
            // the nudge appears again.
            R.id.btnPositive -> {
                openNotificationSettings()
                finish()
                try {
                    Analytics.getInstance(this).logEvent("turn_on_noti_comments")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        when {
            // Above API 25, the app notification settings screen is opened with the package-name
            // extra. On API 21 to 25, the same action is used with the app_package and app_uid
            // extras instead. Older versions open the app's details page through a package URI.
            android.os.Build.VERSION.SDK_INT > 25 -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }
            android.os.Build.VERSION.SDK_INT >= 21 -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            else -> {
                // For SDK lower than Lollipop
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
            }
        }
        startActivity(intent)
    }

    /**
     * If the nudge was never dismissed, the stored time is 0, so any current time passes the check
     * and the nudge shows whenever notifications are off. If it was dismissed at time T, the next
     * nudge waits until after T + 1296000000 ms.
     */
    override fun onBackPressed() {
        val lastUpdatedTime = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
            .getLong("key_last_notification_dialog_nudge_time", 0)

        // Nudge again at most once every 15 days
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled() && System.currentTimeMillis() > (lastUpdatedTime + 1296000000L)){
            showNotificationNudge()
        } else {
            AppUtils.finishWithAnimation(this)
        }
    }
}
