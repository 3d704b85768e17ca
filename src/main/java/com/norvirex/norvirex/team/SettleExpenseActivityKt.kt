/*
 * Lets the user settle the selected split shares of an expense and send the settlement to the
 * server. onCreate sets the layout, then populateExpenseDetails reads the ExpenseModel from the
 * intent, fills the note and date, and starts loading payment methods, and only then are listeners
 * wired. paymentMethods and the spinner are filled together, and at submit time the spinner
 * position is used to look up the chosen method in that list. A successful settle, or a RESULT_OK
 * from a launched activity, reports RESULT_OK to the caller and closes the screen.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import androidx.core.content.res.ResourcesCompat

import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.norvirex.model.SettlePaymentMethodModel
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.showSuccessToast

import app.logging.core.Logger2

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call

import java.util.Date

/**
 * Implements DateTimeListener so the picker started in showDatePicker can write its choice back
 * through onDateSelected.
 */
class SettleExpenseActivityKt : BaseActivity(), DateTimePicker.DateTimeListener {
    /**
     * Stays null unless the intent carries an "expenseData" extra.
     */
    private var expense: ExpenseModel? = null
    /**
     * Filled only by loadPaymentMethods and read by spinner position in buildSettleRequest.
     */
    private var paymentMethods= ArrayList<SettlePaymentMethodModel>()

    /**
     * Only RESULT_OK is acted on: it is passed up to this activity's own caller before finishing,
     * and any other result code leaves the screen open.
     */
    private fun onAddExpenseResult(result: ActivityResult) {
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data = result.data
            Logger2.d("addExpenseResult success")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAddExpenseResult(result)
    }

    /**
     * The request is built from the form's state at click time, and nothing is sent when no
     * payment method is selected.
     */
    fun onNextClicked(v: View) {
        if (validatePaymentMethod()) {
            val request = buildSettleRequest()
            submitSettle(request)
        }
    }
    /**
     * The keyboard is hidden first so it does not stay over the picker dialog.
     */
    fun onPaidOnFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            AppUtils.hideKeyboard(this, v)
            val expenseDate = findViewById<EditText>(R.id.edtPaidOn)!!
            showDatePicker(expenseDate)
        }
    }

    /**
     * Clicks open the picker as well, because tapping a field that already has focus triggers no
     * focus change.
     */
    fun onPaidOnClicked(v: View) {
        AppUtils.hideKeyboard(this, v)
        val expenseDate = findViewById<EditText>(R.id.edtPaidOn)!!
        showDatePicker(expenseDate)
    }

    /**
     * The text is stored as given; buildSettleRequest later parses this field with "EEE,
     * dd-MM-yyyy", the pattern handed to the picker.
     */
    override fun onDateSelected(partialDate: String?) {
        findViewById<EditText>(R.id.edtPaidOn)!!.setText(partialDate)
    }
    /**
     * Must run after setContentView, since every lookup here is by view id.
     */
    fun setupListeners() {
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            onNextClicked(it)
        }
        // The selection handlers are empty because the chosen position is read directly from the
        // spinner when the request is built.
        findViewById<Spinner>(R.id.spinPaymentMethod)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                }
            }
        findViewById<EditText>(R.id.edtPaidOn)!!.setOnFocusChangeListener { v, hasFocus ->
            onPaidOnFocusChanged(
                v,
                hasFocus
            )
        }
        findViewById<EditText>(R.id.edtPaidOn)!!.setOnClickListener {
            onPaidOnClicked(it)
        }
    }

    /**
     * Requires expense and its splitUsers to be set, because the !! below throws otherwise.
     * is_settle_up is always 1, and expense_id falls back to 0 when expense is null.
     */
    fun buildSettleRequest(): JsonObject {
        val request = JsonObject()
        request.addProperty("expense_id", if (expense == null) 0 else expense?.expenseId)
        request.addProperty("is_settle_up", 1)
        request.addProperty("note", findViewById<EditText>(R.id.edtNote)!!.text.toString())
        // The displayed date is parsed with "EEE, dd-MM-yyyy" and sent as "yyyy-MM-dd".
        request.addProperty("paid_on_date", AppUtils.changeDateFormat(findViewById<EditText>(R.id.edtPaidOn)!!.text.toString(),"EEE, dd-MM-yyyy", "yyyy-MM-dd"))
        // Relies on validatePaymentMethod having rejected a negative position.
        request.addProperty("payment_method_type_id", paymentMethods[findViewById<Spinner>(R.id.spinPaymentMethod)!!.selectedItemPosition].paymentMethodId)
        // Mapping ids of selected users are joined with commas and no spaces, so ids 12 and 15
        // give "12,15".
        var players=""
        expense?.splitUsers!!.forEach {
            if (it.isSelected) {
                players = if (players.isEmpty()) it.expensePlayerMappingId.toString() else "$players,${it.expensePlayerMappingId}"
            }
        }
        request.addProperty("expense_player_mapping_id", players)

        // The analytics call is wrapped so that a failure there still lets the request be returned
        // and submitted.
        try {
            Analytics.getInstance(this).logEvent("settle_payment_final","payment_method",paymentMethods[findViewById<Spinner>(R.id.spinPaymentMethod)!!.selectedItemPosition].paymentMethod)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return request
    }

    fun loadPaymentMethods() {
        // The dialog is dismissed first in the callback, on both the error and success paths.
        val progressDialog = AppUtils.showProgress(this, true)
        val call: Call<JsonObject?>
        call = NorviRex.apiService.getSettlePaymentMethods(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2)

        ApiClient2.enqueue("getSettlePaymentMethods", call, object : ApiCallback() {

            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(progressDialog)

                // On error the spinner keeps any earlier contents, or stays empty on first load.
                if (err != null) {
                    Logger2.d("getSettlePaymentMethods err $err")
                    return
                }

                val jsonResponse = response?.jsonArray
                Logger2.d("getSettlePaymentMethods JSON $jsonResponse")

                try {
                    // The response array is re-parsed from its string form, and a JSONException
                    // here skips the spinner update.
                    val json = JSONArray(jsonResponse.toString())

                    // Cleared before refilling so that a repeated load does not append duplicates.
                    paymentMethods.clear()
                    val methodNames = ArrayList<String>()

                    val gson = Gson()

                    val count = json.length()
                    if (count > 0) {
                        for (i in 0 until count) {

                            val jsonObj = json.getJSONObject(i)
                            val paymentMethod = gson.fromJson(jsonObj.toString(), SettlePaymentMethodModel::class.java)
                            val name = paymentMethod.paymentMethod
                            // A method with a null name is left out of both lists, so spinner
                            // positions stay the indices of paymentMethods.
                            if (name!=null){
                                methodNames.add(name)
                                paymentMethods.add(paymentMethod)
                            }
                        }
                    }
                    // Create an ArrayAdapter of the payment method names
                    val adapter = ArrayAdapter(this@SettleExpenseActivityKt, R.layout.raw_spinner_item_chart, methodNames)

                    // Specify the layout to use when the list of choices appears
                    adapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
                    // Apply the adapter to the spinner
                    findViewById<Spinner>(R.id.spinPaymentMethod)!!.adapter = adapter
                    // Preselects the first entry; with an empty adapter the spinner reports no
                    // selection, which validatePaymentMethod rejects.
                    findViewById<Spinner>(R.id.spinPaymentMethod)!!.setSelection(0)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The note lists selected players' names separated by ", " and highlights that list, so two
     * players named P and Q give "Settle for P, Q" with "P, Q" highlighted.
     */
    fun populateExpenseDetails() {
        if (intent != null && intent.hasExtra("expenseData")) {
            val bundle = intent.extras
            expense = bundle!!["expenseData"] as ExpenseModel?
            title = "${getString(R.string.settle)} ${expense?.expenseTitle}"

            var players = ""
            expense?.splitUsers!!.forEach {
                if (it.isSelected) {
                    players = if (players.isEmpty()) it.splitUserName.toString() else "$players, ${it.splitUserName}"
                }
            }
            val note = AppUtils.highlightText(this, "Settle for $players", players)
            findViewById<TextView>(R.id.tvNote)!!.text = note
        }
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker. The field defaults to today's date in the display pattern.
        findViewById<EditText>(R.id.edtPaidOn)!!.inputType = InputType.TYPE_NULL
        // Runs whether or not an expense was passed.
        loadPaymentMethods()
        findViewById<EditText>(R.id.edtPaidOn)!!.setText(
            AppUtils.getCurrentDate("EEE, dd-MM-yyyy"))
    }

    /**
     * The exit transition is applied after super so that it replaces the default finish animation.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        AppUtils.applyExitTransition(this@SettleExpenseActivityKt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settle_expense_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        populateExpenseDetails()
 setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // Only the transition is applied here; super.onOptionsItemSelected handles the actual
            // navigation.
            android.R.id.home -> AppUtils.applyExitTransition(this@SettleExpenseActivityKt)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels pending requests by tag once the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("get_team_player")
        ApiClient2.cancel("getMarketPlaceBrandAdDetails")
    }

    /**
     * The field's text is parsed with the display pattern, and its millisecond value is passed to
     * the picker together with the current time.
     */
    fun showDatePicker(txtDate: EditText) {
        val date = AppUtils.parseDate(txtDate.text.toString(), "EEE, dd-MM-yyyy")
        DateTimePicker(this).showDatePicker(this, "EEE, dd-MM-yyyy", 0, Date().time, date.time)
    }

    override fun onTimeSelected(time: String?) {
    }

    override fun onDateTimeSelected(milliSec: String?) {
    }

    /**
     * Applies the Roboto Slab font span over the whole title when an action bar exists, and
     * otherwise uses the platform title.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val ssb = SpannableString(title)
            ssb.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(ssb)
            AppUtils.updateActionBarTitle(ssb.toString(), supportActionBar, this)
        } else super.setTitle(title)
    }
    /**
     * On error the server message is shown and the screen stays open for a retry; on success
     * RESULT_OK is set and the activity finishes.
     */
    fun submitSettle(request: JsonObject?) {
        Logger2.d("settleExpense request $request")
        val progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.enqueue("settleExpense",
            NorviRex.apiService.settleExpense(AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, request),
            object : ApiCallback() {
                override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgress(progressDialog)
                    if (err != null) {
                        Logger2.d("settleExpense err $err")
                        showSuccessToast(this@SettleExpenseActivityKt, err.message)
                        return
                    }
                    Logger2.d("settleExpense response " + response?.jsonObject)
                    try {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * A negative position means the spinner has no selection, for example when no payment methods
     * were loaded.
     */
    fun validatePaymentMethod(): Boolean {
        if (findViewById<Spinner>(R.id.spinPaymentMethod)!!.selectedItemPosition < 0) {
            val message = getString(R.string.please_select_paid_by)
            showSuccessToast(this@SettleExpenseActivityKt, message)
            return false
        }
        return true
    }
}
