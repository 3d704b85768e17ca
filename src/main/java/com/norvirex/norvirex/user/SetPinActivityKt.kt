/*
 * Lets a signed-in user choose a four-digit PIN, using digit entry inherited from PinEntryView,
 * and sends it to the server. onCreate shows the phone number or email the PIN is tied to, then
 * sets up the inherited entry views before wiring the buttons. The submit button, and the
 * keyboard's done action through it, validate the hidden input and call submitPin. The request is
 * tagged set_pin so that onStop can cancel it, and on success a preference flag is stored and a
 * dialog closes the screen.
 */
package com.norvirex.norvirex.user

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import app.booking.PinEntryView
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.logging.core.Logger2
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.SigninPinRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import org.json.JSONException
import org.json.JSONObject

class SetPinActivityKt : PinEntryView() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.set_pin)

        val user = NorviRex.getInstance().currentUser!!
        // An isPrimaryLogin of 0 shows the country code and mobile number; any other value
        // switches the title and shows the email instead.
        if (user.isPrimaryLogin == 0) {
            findViewById<TextView>(R.id.tvPhoneNumber)!!.text = user.countryCode + " " + user.mobile
        } else {
            findViewById<TextView>(R.id.tvPinTitle)!!.setText(R.string.title_pin_set_email)
            findViewById<TextView>(R.id.tvPhoneNumber)!!.text = user.email
        }

        init()

        registerListeners()
        // The PIN starts hidden, and the tvShowPin toggle set up below flips it.
        setPinVisible(false)
        setupListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Matches the tag used in submitPin.
        ApiClient2.cancel("set_pin")
        super.onStop()
    }

    /**
     * Submit pin
     */
    private fun submitPin(pin: String) {
        val progressDialog = AppUtils.showProgressDialog(this, true)
        // Only the PIN is sent; the other two request fields are left null.
        val request = SigninPinRequest(null, null, pin)

        ApiClient2.call("set_pin", NorviRex.apiService.setPin(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken2, request), object : ApiCallback() {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(progressDialog)
                if (errorResponse != null) {
                    Logger2.log("error: %s", errorResponse)
                    val message = errorResponse.message
                    // Server errors are shown using the message text from the error response.
                    showSuccessToast(message)
                } else {
                    Logger2.logDebug("SET PIN RESPONSE: %s" + response)
                    val pref = SharedPrefs.getPreferences(this@SetPinActivityKt, AppConstants.prefName)
                    // The flag is stored before the reply is parsed, so it stays set even if
                    // parsing fails and no dialog appears.
                    pref.putBoolean("pref_is_set_pin", true)
                    try {
                        val pinReply = JSONObject(response!!.data.toString())
                        val listener = View.OnClickListener { v ->
                            if (v.id == com.norvirex.gcc.R.id.btnAction) {
                                finish()
                            }
                        }
                        // Shows the reply's message field, and tapping the dialog's btnAction view
                        // finishes the screen.
                        AppUtils.showAlertDialog(this@SetPinActivityKt, getString(R.string.title_success), pinReply.optString("message"), "", false, 2, getString(R.string.btn_ok), "", listener, false)
                    } catch ( e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Check if pin is valid or not
     */
    private val isPinValid: Boolean
        get() = !AppUtils.isEmptyString(hiddenInput.text.toString()) && hiddenInput.text.toString().length == 4

    /**
     * Set onclick listeners
     */
    private fun setupListeners() {
        findViewById<TextView>(R.id.tvShowPin)!!.setOnClickListener {
            // The label itself holds the state. While it reads the show-PIN text, a tap reveals
            // the PIN and relabels the toggle; otherwise the tap masks the PIN again.
            if (findViewById<TextView>(R.id.tvShowPin)!!.text.toString().equals(getString(R.string.show_pin), ignoreCase = true)) {
                setPinVisible(true)
                findViewById<TextView>(R.id.tvShowPin)!!.text = getString(R.string.hide_pin)
            } else {
                setPinVisible(false)
                findViewById<TextView>(R.id.tvShowPin)!!.text = getString(R.string.show_pin)
            }
        }
        findViewById<Button>(R.id.btnMaybeLate)!!.setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSubmit)!!.setOnClickListener {
            // The network is checked first, so with no connection the PIN is never validated.
            if (AppUtils.isNetworkAvailable(this@SetPinActivityKt)) {
                AppUtils.hideKeyboard(this@SetPinActivityKt, hiddenInput)
                // Only exactly four characters pass, for example "1234"; "123" or an empty field
                // shows the error toast.
                if (!isPinValid) {
                    showSuccessToast(getString(R.string.error_set_pin_msg))
                } else {
                    submitPin(hiddenInput.text.toString())
                }
            } else {
                showSuccessToast(getString(R.string.alert_no_internet_found))
            }
        }

        findViewById<EditText>(R.id.pin_hidden_edittext)!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done goes through the submit button so it gets the same network and length
                // checks, and returning false leaves the editor event unconsumed.
                findViewById<Button>(R.id.btnSubmit)!!.performClick()
            }
            false
        }

        // Focus and the keyboard are set last so the user can type as soon as the screen opens.
        firstDigit.requestFocus()
        AppUtils.showKeyboard(this, hiddenInput)
    }
}
