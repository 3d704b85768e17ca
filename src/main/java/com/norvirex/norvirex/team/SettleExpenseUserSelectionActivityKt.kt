/*
 * Lets the user choose which members of an expense's split take part in settling it. The expense
 * arrives in the "expenseData" extra, and its id is used to fetch the split users, which Gson
 * parses into ExpensePerUserModel rows shown by ExpenseUsersAdapterKt, where row taps toggle
 * selection. Next needs at least one selected user; it then writes the whole list back onto the
 * expense and launches SettleExpenseActivityKt. If that screen returns RESULT_OK, this one
 * finishes with RESULT_OK too. The fetch is tagged "getExpenseSplitUsersDetails" so onStop can
 * cancel it by that tag.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.norvirex.model.ExpensePerUserModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.AppUtils
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.logging.core.Logger2
import org.json.JSONException
import java.util.ArrayList

class SettleExpenseUserSelectionActivityKt : BaseActivity() {
    /**
     * Stays null until a non-empty split-user response arrives; rows, and so row clicks, only
     * exist after it is set.
     */
    private var adapter: ExpenseUsersAdapterKt? = null
    /**
     * The adapter is built over this same list instance, so hasSelectedUsers and onNextClicked see
     * whatever selection state the rows leave on its items.
     */
    private var splitUsers = ArrayList<ExpensePerUserModel>()
    /**
     * Stays null when the extra is absent, in which case the title is left as is and the fetch
     * sends id -1.
     */
    private var expense: ExpenseModel? = null
    /**
     * True from the split-user request until its answer, so onRestart can tell a request that
     * onStop cancelled.
     */
    private var splitUsersPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // setupViews must run before loadSplitUsers, because it fills expense, whose id the
        // request uses.
        setupViews()
        setupListeners()
        loadSplitUsers()
        try {
            Analytics.getInstance(this).logEvent("settle_payment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        if (intent != null && intent.hasExtra("expenseData")) {
            // A missing or null extra value gives a null expense rather than a crash, thanks to
            // the nullable cast.
            expense = intent.extras!!["expenseData"] as ExpenseModel?
            title = getString(R.string.settle) + " ${expense?.expenseTitle}"
        }

        findViewById<RelativeLayout>(R.id.lnrMain)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList)!!.setPadding(AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 4),
            AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 4))

        findViewById<Button>(R.id.btnAddTeam)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAddTeam)!!.text = getString(R.string.next)
    }

    private fun setupListeners() {
        // Clicks are caught by a touch listener on the RecyclerView, so they are received whether
        // or not an adapter is attached yet.
        findViewById<RecyclerView>(R.id.rvList)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                // Guards against clicks with no data or a negative position before indexing the
                // adapter's list.
                if (adapter != null && adapter.data.size > 0 && i >= 0) {
                    val model = this@SettleExpenseUserSelectionActivityKt.adapter!!.data[i] as ExpensePerUserModel?
                    this@SettleExpenseUserSelectionActivityKt.adapter?.toggleSelection(i, model!!)
                }
            }
        })
        findViewById<Button>(R.id.btnAddTeam)!!.setOnClickListener {
            onNextClicked(it)
        }
    }

    /**
     * Fetches the split users asynchronously; only the callback touches the list, the adapter and
     * the empty state.
     */
    private fun loadSplitUsers() {
        splitUsersPending = true
        // call api to get split user list
        ApiCallManager.enqueue("getExpenseSplitUsersDetails", NorviRex.apiClient.getExpenseSplitUsers(AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, expense?.expenseId ?: -1), object :
            ApiCallback {
            override fun handleResult(error: ErrorResponse?, response: BaseResponse?) {
                splitUsersPending = false
                // The progress bar is hidden first, so it also goes away on error and on empty
                // results.
                findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                // On an error the list stays as it was and no empty message is shown.
                if (error != null) {
                    Logger2.d("getExpenseSplitUsersDetails err $error")
                    return
                }
                Logger2.d("getExpenseSplitUsersDetails JSON $response")

                try {
                    val jsonArray = response!!.jsonArray
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // ExpensePerUserModel objects rather than maps.
                        val listType = object : TypeToken<ArrayList<ExpensePerUserModel?>?>() {}.type
                        splitUsers = Gson().fromJson(jsonArray.toString(), listType)
                        adapter = ExpenseUsersAdapterKt(R.layout.raw_expense_user_list_item, splitUsers)
                        findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
                    }

                    // Also reached when the array is null or empty; splitUsers is then still the
                    // initial empty list, so the empty state shows. A null response throws at the
                    // !! above and is caught below, skipping this step.
                    if (splitUsers.isNullOrEmpty())
                        showEmptyMessage(true, getString(R.string.error_book_ground))
                    else
                        showEmptyMessage(false, "")

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Swaps between the data layout and the empty-state layout; in the empty state the image,
     * title and action label are filled in and the detail text is hidden.
     */
    private fun showEmptyMessage(shouldShow: Boolean, message: String) {
        try {
            if (!shouldShow) {
                findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.cric_pay_blank_stat)
                findViewById<TextView>(R.id.tvTitle)!!.text = message
                findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
                findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.create_expense)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back, including the toolbar home button routed here, goes to AppUtils.confirmExit instead of
     * the default finish.
     */
    override fun onBackPressed() {
        AppUtils.confirmExit(this)
    }

    override fun onRestart() {
        super.onRestart()
        // A split-user request that onStop cancelled before it answered is issued again.
        if (splitUsersPending)
            loadSplitUsers()
    }

    override fun onStop() {
        // Cancelling by the same tag used in enqueue stops a pending split-user callback from
        // touching views after the screen stops.
        ApiCallManager.cancel("getExpenseSplitUsersDetails")
        super.onStop()
    }

    private fun onNextClicked(view: View) {
        if (hasSelectedUsers()) {
            val intent = Intent(this, SettleExpenseActivityKt::class.java)
            // The full list is sent, unselected users included, each carrying its own isSelected
            // flag for the next screen.
            expense?.splitUsers = splitUsers
            intent.putExtra("expenseData", expense)
            resultLauncher.launch(intent)
            AppUtils.activityChangeAnimation(this, true)
            try {
                Analytics.getInstance(this).logEvent("settle_payment_next_step")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showSuccessToast(this, getString(R.string.err_settle_up_minimum_user_select))
        }
    }

    /**
     * Returns at the first selected user; an empty list gives false, so Next shows the
     * minimum-selection message.
     */
    private fun hasSelectedUsers(): Boolean {
        for (user in splitUsers)
            if (user.isSelected)
                return true

        return false
    }


// region Result callbacks

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAddExpenseResult(result)
    }

    /**
     * Only RESULT_OK is passed on and closes this screen; any other result leaves the user here to
     * change the selection.
     */
    private fun onAddExpenseResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
// endregion
}
