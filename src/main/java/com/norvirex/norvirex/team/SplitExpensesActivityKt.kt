/*
 * Lets the user split an expense amount, received through the launching Intent, across team
 * players, either equally or by amounts entered per player, and sends the split to the server as
 * JSON. loadIntentData copies the extras into fields and builds SplitExpensesAdapterKt, whose
 * selectedPlayers list and split amounts the activity reads and changes throughout. Listeners then
 * handle row selection, select-all, name search and the split-mode spinner. The button runs
 * validateSplit, buildExpenseJson and createExpense in that order, and CreateExpenseCallback hands
 * the expense_id back with RESULT_OK and finishes. An "expenseData" extra preselects the stored
 * split users so the same screen edits an existing expense.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.norvirex.model.TeamPlayers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showErrorToast
import app.util.roundTo
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONException

class SplitExpensesActivityKt : BaseActivity() {
    var teamId = 0
    /**
     * Total to split, read from the Intent; it is used for the title, the adapter, the
     * unequal-total check and the JSON body.
     */
    var amount = 0.0
    var description = ""
    var expenseDate = ""
    var paidById = 0
    var players = ArrayList<TeamPlayers>()
    var expense: ExpenseModel? = null
    /**
     * Mirrors the select-all checkbox; it is recomputed after each row toggle and flipped by
     * toggleSelectAll.
     */
    private var allSelected = false
    var adapter: SplitExpensesAdapterKt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.split_expense_activity)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // The spinner selection for an existing expense is set here, before setupListeners
        // attaches the spinner callback.
        loadIntentData()
        setupListeners()


    }


    fun loadIntentData() {
        // The button starts with the create label and is relabeled to update further down when an
        // existing expense is passed in.
        findViewById<Button>(R.id.btnAddTeam)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAddTeam)!!.text = getString(R.string.create_expense)
        intent?.let {
            if (it.hasExtra("teamId")) {
                teamId = it.extras!!.getInt("teamId")
            }
            if (it.hasExtra("paidById")) {
                paidById = it.extras!!.getInt("paidById")
            }
            if (it.hasExtra("amount")) {
                amount = it.extras!!.getDouble("amount")
            }
            if (it.hasExtra("extraDescription")) {
                description = it.extras!!.getString("extraDescription", "")
            }
            if (it.hasExtra("extra_init_date")) {
                expenseDate = it.extras!!.getString("extra_init_date", "")
            }
            if (it.hasExtra("extra_player")) {
                players = it.extras!!.getParcelableArrayList("extra_player")!!
            }
            // With no players no adapter is built, so every adapter?. call becomes a no-op and
            // validateSplit stops at the no-selection toast, but the title is still set.
            if (players.isNotEmpty()) {
                if (players.size > 1) {
                    players.sortWith(PlayedLastMatchComparator())
                }

                adapter = SplitExpensesAdapterKt(R.layout.raw_split_between, players, amount)
                if (it.hasExtra("expenseData")) {
                    findViewById<Button>(R.id.btnAddTeam)!!.text = getString(R.string.update_expense)
                    expense = intent.extras?.getParcelable<ExpenseModel>("expenseData")
                    // Spinner position 0 means EQUALLY and 1 means UNEQUALLY; the spinner
                    // callback, validateSplit and buildExpenseJson use the same mapping.
                    findViewById<AppCompatSpinner>(R.id.spSplitBy)!!.setSelection(if (expense?.splitType == "EQUALLY") 0 else 1)

                    adapter?.setSplitEqually(expense?.splitType == "EQUALLY")

                    // Each stored split user is matched to players by id; a match gets the stored
                    // amount as text, is marked selected and is added to the adapter's
                    // selectedPlayers, and a split user without a matching player is skipped.
                    expense?.splitUsers!!.forEach { splitUsers ->
                        players.forEachIndexed { index, players ->
                            if (splitUsers?.splitUserId == players?.playerId) {
                                players.perPersonAmount = splitUsers?.splitUserAmount.toString()
                                players.isSelected = true
                                adapter?.selectedPlayers?.add(players)
                            }
                        }
                    }

                    // If it's equal distribution, fill in the amount
                    if (expense?.splitType == "EQUALLY" && !expense?.splitUsers.isNullOrEmpty()) {
                        // Takes the first split user's amount as the equal share, or 0.0 when that
                        // amount is null.
                        adapter?.setEqualSplitAmount(expense?.splitUsers?.get(0)?.splitUserAmount ?: 0.0)
                    }
                }

                findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
            }
            // The amount goes into the title through toString, so 12.5 shows as "12.5" after the
            // currency from local storage.
            title = getString(R.string.split_amount_between, NorviRex.getInstance().getLocalStorage().getCurrency(), amount.toString())
        }
    }

    fun setupListeners() {
        findViewById<RecyclerView>(R.id.recyclerView)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Only taps on the checkbox, the logo or the name toggle a row; other child views
                // are ignored.
                if (view?.id == R.id.cbFilterCheck || view?.id == com.norvirex.gcc.R.id.imgPlayerLogo || view?.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    // The position indexes adapter.data, which holds the filtered list while a
                    // search is active, so the player comes from there rather than from players.
                    val team = this@SplitExpensesActivityKt.adapter!!.data[position] as TeamPlayers
                    this@SplitExpensesActivityKt.adapter?.toggleSelection(position, team)
                    // Select-all counts as on only when selectedPlayers is as large as the full
                    // players list, whatever rows are currently shown.
                    setAllSelected(players.size == this@SplitExpensesActivityKt.adapter?.selectedPlayers?.size)
                    findViewById<CheckBox>(R.id.tvSelectAll)!!.isChecked = isAllSelected()
                    findViewById<CheckBox>(R.id.tvSelectAll)!!.text = if (isAllSelected()) getString(R.string.unselect_all) else getText(R.string.select_all)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            }
        })

        // Initialize Create Expense button
        findViewById<Button>(R.id.btnAddTeam)!!.setOnClickListener {
            // Nothing is built or sent unless validation passes.
            if (validateSplit()) {
                val expenseObj = buildExpenseJson()
                createExpense(expenseObj)
            }
        }

        // Set Spinner callback
        findViewById<AppCompatSpinner>(R.id.spSplitBy)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 switches to equal split; updateSplitAmounts recalculates the amounts
                // before the rows are redrawn.
                adapter?.setSplitEqually(position == 0)
                adapter?.updateSplitAmounts()
                adapter?.notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        findViewById<EditText>(R.id.edtSearch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Filtering starts at two trimmed characters, so "a" shows every player and "al"
                // filters; shorter text restores the full list.
                if (findViewById<EditText>(R.id.edtSearch)!!.text.toString().trim().length >= 2) {
                    if (adapter != null) {
                        val filteredPlayerList =
                            filterPlayersByName(findViewById<EditText>(R.id.edtSearch)!!.text.toString().trim())
                        adapter?.setNewData(filteredPlayerList)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    if (adapter != null) {
                        adapter?.setNewData(players)
                        adapter?.notifyDataSetChanged()

                        val searchText =
                            findViewById<EditText>(R.id.edtSearch)!!.text.toString()
                        // The clear icon is set to enabled and then switched to disabled if the
                        // text is blank; the icon changes only in this short-text branch.
                        findViewById<AppCompatImageView>(R.id.imgClear)!!.setImageResource(R.drawable.ic_clear_enabled)
                        if (searchText.trim().isEmpty()) {
                            findViewById<AppCompatImageView>(R.id.imgClear)!!.setImageResource(R.drawable.ic_clear_disabled)
                        }

                    }
                }
            }
        })

        findViewById<CheckBox>(R.id.tvSelectAll)!!.setOnClickListener { onSelectAllClick(it) }
    }

    private fun onSelectAllClick(view: View) {
        toggleSelectAll()
        findViewById<CheckBox>(R.id.tvSelectAll)!!.text = if (isAllSelected()) getString(R.string.unselect_all) else getText(R.string.select_all)
    }

    fun validateSplit(): Boolean {
        AppUtils.hideKeyboard(this)
        // A null adapter also counts as having no selection.
        if (adapter?.selectedPlayers.isNullOrEmpty()) {
            showErrorToast(this, getString(R.string.please_select_one_use_to_split))
            return false
        }

        // Only rows in adapter.data are checked, so with an active search only the visible players
        // are tested for a missing amount.
        adapter?.let { adapter ->
            for (i in 0 until (adapter.data.size ?: 0)) {
                val player = adapter.data[i] as TeamPlayers
                if (player.isSelected && player.perPersonAmount.isNullOrEmpty()) {
                    // Scroll the position of the player to visible first
                    findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager?.scrollToPosition(i)
                    // Focus the amount field on the next UI pass
                    val finalI = i
                    // Posting defers the lookup until after the scroll; if the row view is still
                    // not found, focusAmountInput does nothing because of the safe cast.
                    findViewById<RecyclerView>(R.id.recyclerView)!!.post {
                        focusAmountInput(finalI)
                    }
                    showErrorToast(this, getString(R.string.enter_expense_amount, player.name))
                    return false
                }
            }
        }

        // Check total amount if split by unequal
        if (findViewById<AppCompatSpinner>(R.id.spSplitBy)!!.selectedItemPosition == 1) {
            // Sum the amounts
            var totalAmount = 0.0
            adapter?.selectedPlayers!!.forEach {
                // Text that does not parse as a number counts as 0.0 in the sum.
                totalAmount += it.perPersonAmount.toDoubleOrNull() ?: 0.0
            }

            // Both sides pass through roundTo with 3 before comparison, so a sum such as 33.333 +
            // 33.333 + 33.334 compared with 100.0 is not failed by floating-point noise.
            if (roundTo(totalAmount, 3) != roundTo(amount, 3)) {
                showErrorToast(this, getString(R.string.amount_miss_match))
                return false
            }
        }
        return true
    }

    private fun focusAmountInput(finalI: Int) {
        (adapter?.getViewByPosition(
            findViewById<RecyclerView>(R.id.recyclerView),
            finalI,
            com.norvirex.gcc.R.id.edtAmount
        ) as EditText?)?.requestFocus()
    }

    fun isAllSelected() = allSelected

    fun setAllSelected(allSelected: Boolean) {
        this.allSelected = allSelected
    }

    /**
     * Works on the full players list, not the filtered rows. Selecting adds each player not
     * already in selectedPlayers, and unselecting clears that list. The amounts are then
     * recalculated and the checkbox is synced.
     */
    fun toggleSelectAll() {
        allSelected = !allSelected
        players.forEach {
            it.isSelected = allSelected
            if (allSelected) {
                if (!adapter?.selectedPlayers!!.contains(it)) {
                    adapter?.selectedPlayers?.add(it)
                }
            } else {
                adapter?.selectedPlayers?.clear()
            }
        }
        adapter?.updateSplitAmounts()
        adapter?.notifyDataSetChanged()
        findViewById<CheckBox>(R.id.tvSelectAll)!!.isChecked = allSelected
    }

    private class PlayedLastMatchComparator : Comparator<TeamPlayers> {
        override fun compare(e1: TeamPlayers, e2: TeamPlayers): Int {
            // The arguments are swapped, so Boolean order (false before true) is reversed and
            // players who played the last match come first, e.g. [false, true] sorts to [true,
            // false].
            return compareValues(e2.isPlayedLastMatch, e1.isPlayedLastMatch)
        }
    }

    fun filterPlayersByName(query: String): ArrayList<TeamPlayers> {
        val lowercaseQuery = query.lowercase()
        // A case-insensitive substring match on the name over the full players list.
        return players.filter {
            it.name.lowercase().contains(lowercaseQuery)
        } as ArrayList<TeamPlayers>
    }

    fun buildExpenseJson(): JsonObject {
        val finalObj = JsonObject()
        // 0 marks a new expense; an existing expense sends its own id so the server can update it.
        finalObj.addProperty("expense_id", if (expense == null) 0 else expense?.expenseId)
        finalObj.addProperty("amount", amount)
        finalObj.addProperty("description", description)
        finalObj.addProperty("expense_date", expenseDate)
        // The team id is sent as mapping_id together with mapping_type TEAM.
        finalObj.addProperty("mapping_id", teamId)
        finalObj.addProperty("mapping_type", "TEAM")
        finalObj.addProperty("split_type", if (findViewById<AppCompatSpinner>(R.id.spSplitBy)!!.selectedItemPosition == 0) "EQUALLY" else "UNEQUALLY")
        finalObj.addProperty("paid_by_user_id", paidById)
        val splitUsersArray = JsonArray()
        adapter?.selectedPlayers!!.forEach {
            // Only selected players whose amount parses to more than zero are sent. In equal mode
            // each one sends the adapter's equal share as text; in unequal mode each sends the
            // text it entered.
            if ((it.perPersonAmount.toDoubleOrNull() ?: 0.0) > 0.0) {
                val splitObj = JsonObject()
                splitObj.addProperty("split_amount", if (findViewById<AppCompatSpinner>(R.id.spSplitBy)!!.selectedItemPosition == 0) adapter?.getEqualSplitAmount().toString() else it.perPersonAmount)
                splitObj.addProperty("user_id", it.playerId)
                splitUsersArray.add(splitObj)
            }
        }
        finalObj.add("split_users", splitUsersArray)
        return finalObj
    }

    fun createExpense(jsonObject: JsonObject) {
        Logger2.log("createExpense request $jsonObject")
        // The progress dialog stays up until the callback dismisses it, which happens on both
        // outcomes.
        val dialog = AppUtils.showProgressDialog(this, true)
        // The request is registered with ApiClient2 under the tag "add_player_to_team".
        ApiClient2.call("add_player_to_team",
            NorviRex.apiService.createTeamExpense(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), jsonObject), CreateExpenseCallback(dialog, this))
    }

    /**
     * A nested class that holds the dialog and the activity it reports to through constructor
     * fields.
     */
    private class CreateExpenseCallback(private val dialog: Dialog, private val activity: SplitExpensesActivityKt) : ApiCallback() {
        override fun onApiResponse(
            errorResponse: ErrorResponse?,
            baseResponse: BaseResponse?
        ) {
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.log("createExpense err $errorResponse")
                // On error the screen stays open with a toast, so the user can retry.
                showErrorToast(activity, errorResponse.message)
            } else {
                val resp = baseResponse?.jsonObject
                Logger2.log("createExpense response $resp")
                try {
                    val data = Intent()
                    // The server's expense_id is returned to the caller as expenseId; optInt gives
                    // 0 when the key is absent.
                    data.putExtra("expenseId", resp?.optInt("expense_id"))
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow goes through the same back handling as the system back key.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Stopping the activity cancels any ApiClient2 call tagged "getExpenseList".
        ApiClient2.cancel("getExpenseList")
        super.onStop()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only if AppUtils.handleBack
        // closes it.
        AppUtils.handleBack(this)
    }
}
