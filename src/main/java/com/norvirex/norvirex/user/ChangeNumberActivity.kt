/*
 * Lets a signed-in user pick a country, type a new phone number, confirm it and request a one-time
 * code for changing the account's number. onCreate fills index-aligned name and code arrays from
 * the locally stored country list. Spinner selection keeps the shown code, the allowed length
 * range and countryId in step with the chosen country. A send click runs validateInput, then the
 * confirm dialog, then sendOtpRequest; SignInCallback opens VerificationActivity on success. On
 * two specific error codes it offers a dialog whose action can reach signOut and SignOutCallback,
 * which wipe local user data and restart at SignUpActivity.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.SigninRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.SignInWithPinActivity
import com.norvirex.norvirex.login.SignUpActivity
import com.norvirex.norvirex.login.VerificationActivity
import com.norvirex.norvirex.model.Country
import com.google.gson.JsonObject

import app.util.SharedPrefs
import app.util.AppUtils
import app.util.AppConstants
import app.util.ToastUtils

import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.booking.database.UserContract
import app.booking.database.TeamPlayerMappingContract
import app.booking.database.DbContract
import e.g.b.playerstats.CountryAdapter

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList

class ChangeNumberActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * Country list from the local store; its indexes match spinner positions and the two arrays
     * below.
     */
    private var countries: ArrayList<Country>? = null
    /**
     * These three flags are filled from the send-OTP response and then copied into the
     * verification intent.
     */
    private var isNewUser: Boolean = false
    private var isCampaignStart: Boolean = false
    private var isSetPin: Boolean = false
    private var countryId: Int = 0
    /**
     * Parallel to countryNames: both hold entry i of countries at index i, so one spinner position
     * indexes all three.
     */
    private var countryCodes: Array<String?> = arrayOfNulls(0)
    private var countryNames: Array<String?> = arrayOfNulls(0)
    /**
     * Both limits start at 10 and are replaced by the selected country's mobileMaxLength and
     * mobileMinLength values.
     */
    private var maxPhoneLength = 10
    private var minPhoneLength = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.initScreen()
        Analytics.getInstance(this)
        setContentView(R.layout.activity_sign_up)
        ButterKnife.bind(this)

        // The no-internet panel starts hidden and is shown further down only when no network is
        // detected.
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        btnLater.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        tvMessage.text = getString(R.string.change_number_sub_title_msg)

        // The loop below copies each country's name and code into the same index, so spinner
        // position 0 maps to countries[0].
        countries = NorviRex.localStore.getCountries()
        countryNames = arrayOfNulls(countries?.size ?: 0)
        countryCodes = arrayOfNulls(countries?.size ?: 0)
        var cnt = 0
        for (country in countries!!) {
            countryNames[cnt] = country.countryName
            countryCodes[cnt] = country.countryCode
            cnt++
        }

        btnLater.setPaintFlags(btnLater.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        val adapter = CountryAdapter(this, countryNames)
        spCountryPicker.adapter = adapter
        spCountryPicker.setOnItemSelectedListener(this)
        // Before the user touches the spinner, the first country supplies the code and countryId,
        // so a send without choosing a country still carries a valid id.
        if (countryCodes.isNotEmpty()) {
            tvCountryCode.text = countryCodes[0]
            countryId = countries?.get(0)!!.pk_CountryId
        }

        val filterArray = arrayOfNulls<InputFilter>(1)
        if (countries != null && countries!!.size > 0) {
            // The stored limits are strings; for example "12" becomes 12, and the LengthFilter
            // then refuses input past 12 characters.
            maxPhoneLength = countries!![0].mobileMaxLength!!.toInt()
            minPhoneLength = countries!![0].mobileMinLength!!.toInt()
        }
        filterArray[0] = InputFilter.LengthFilter(maxPhoneLength)
        etPhoneNumber.filters = filterArray

        // Only the Done action is consumed here; see handleEditorAction.
        etPhoneNumber.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(
                v,
                actionId,
                event
            )
        }

        if (!AppUtils.isNetworkAvailable(this@ChangeNumberActivity)) {
            showLayoutNoInternet(R.id.layoutNoInternet, R.id.layoutSignUp)
        }

        // Re-runs scrollOnLayout on every layout pass, for example when the soft keyboard opens or
        // closes, so the field and button stay in view.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // A single extra scroll one second after creation, once the first layout has settled.
        Handler().postDelayed(
            {
                scrollToBottom()
            },
            1000
        )

        setupTermsLinks()

        // The sign-up layout is reused, so its sign-up-only views are hidden and btnLater is
        // restyled to act as the send-OTP button.
        tvLoginBy.visibility = View.GONE
        layBottom.visibility = View.GONE
        btnPhoneNumber.visibility = View.GONE
        ivBack.visibility = View.VISIBLE
        btnLater.setBackgroundResource(R.drawable.ripple_btn_save_corner)
        btnLater.setTextColor(ContextCompat.getColor(this, R.color.white))
        btnLater.setText(R.string.btn_send_otp)

        try {
            Analytics.getInstance(this).logEvent("change_number_screen")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For example, choosing position 2 takes the code from countryCodes[2] and the limits and id
     * from countries[2]. Replacing the filters only limits new typing; longer text already in the
     * field stays and is caught by validateInput.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        tvCountryCode.text = countryCodes[position]
        val filterArray = arrayOfNulls<InputFilter>(1)
        maxPhoneLength = countries!![position].mobileMaxLength!!.toInt()
        minPhoneLength = countries!![position].mobileMinLength!!.toInt()
        filterArray[0] = InputFilter.LengthFilter(maxPhoneLength)
        etPhoneNumber.filters = filterArray
        countryId = countries!![position].pk_CountryId
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { this.scrollOnLayout() }

    /**
     * getIdentifier returns 0 when the platform lacks a dimen, so that bar then counts as 0
     * pixels.
     */
    private fun scrollOnLayout() {
        val navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        var navigationBarHeight = 0
        if (navigationBarHeightId > 0)
            navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightId)

        var statusBarHeight = 0
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightId > 0)
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)

        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        window.decorView.getWindowVisibleDisplayFrame(r)

        // A positive difference means the keyboard covers part of the screen
        val heightDiff = scrollView.rootView.height - (navigationBarHeight + statusBarHeight + r.height())
        // Worked case: root 2000, navigation 100, status 50, visible frame 1300 gives 550, so
        // scroll down; a visible frame of 1850 gives 0, so scroll back up.
        if (heightDiff > 0) {
            scrollView.fullScroll(View.FOCUS_DOWN)
        } else {
            scrollView.fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Returning true consumes Done after hiding the keyboard; any other action returns false and
     * gets the default handling.
     */
    private fun handleEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboard(this, etPhoneNumber)
            true
        } else {
            false
        }
    }

    private fun scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * btnLater is the send-OTP button here: hide the keyboard, stop on the first failed check,
     * otherwise confirm the number with loginType 0.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnLater -> {
                AppUtils.hideKeyboard(this, etPhoneNumber)

                if (!validateInput()) {
                    return
                }

                showConfirmDialog(0)
            }

            R.id.ivBack -> {
                AppUtils.hideKeyboard(this, etPhoneNumber)
                finish()
            }
        }
    }

    /**
     * The checks run in order and the first failure sets an error or toast and returns false.
     * Example with limits 10 and 10: an entry of "98765" has trimmed length 5, below 10, so it
     * fails the range check.
     */
    private fun validateInput(): Boolean {

        if (etPhoneNumber.text.toString().trim().isEmpty()) {
            ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
            etPhoneNumber.requestFocus()
            return false
        }

        if (etPhoneNumber.text.toString().trim().isEmpty() || etPhoneNumber.text.toString().trim().length > maxPhoneLength || etPhoneNumber.text.toString().trim().length < minPhoneLength) {
            ilPhoneNumber.error = getString(R.string.error_please_enter_valid__phone_number)
            etPhoneNumber.requestFocus()
            return false
        }

        if (tvCountryCode.text.toString().trim().isEmpty()) {
            ToastUtils.showSuccessToast(
                this@ChangeNumberActivity,
                getString(R.string.error_country_code)
            )
            return false
        }

        // Compares the untrimmed field text with the current user's stored mobile, so re-entering
        // the present number is refused.
        if (etPhoneNumber.text.toString() == NorviRex.getInstance().currentUser.mobile) {
            ToastUtils.showSuccessToast(
                this@ChangeNumberActivity,
                getString(R.string.error_existing_number)
            )
            return false
        }
        return true
    }

    /**
     * The progress dialog opened here is closed in SignInCallback. The request is tagged
     * "sign_in", the same tag onStop cancels.
     */
    private fun sendOtpRequest() {
        val countryCode = tvCountryCode.text.toString()
        val contact = etPhoneNumber.text.toString()
        val dialog = AppUtils.showProgress(
            this@ChangeNumberActivity, true
        )
        val signinRequest = SigninRequest(contact, countryCode, countryId)
        val call = NorviRex.apiService.changeNumberSendOtp(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, signinRequest
        )
        ApiClient2.callApi(
            "sign_in", call,
            SignInCallback(dialog, this@ChangeNumberActivity, contact, countryCode)
        )
    }

    /**
     * The activity is passed in as a field because a nested class without inner has no outer
     * reference; its fields are read and set directly.
     */
    private class SignInCallback(
        private val dialog: Dialog,
        private val activity: ChangeNumberActivity,
        private val phoneNumber: String,
        private val countryCode: String
    ) : ApiCallback() {
        /**
         * The progress dialog is dismissed first, so every outcome, error or success, leaves it
         * closed.
         */
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            if (errorResponse != null) {
                Logger2.debug("sign in response: %s", errorResponse.code)
                val clickListener = View.OnClickListener { v -> handleDialogClick(activity, v) }
                // Code 17064 shows a dialog with login and WhatsApp buttons, 17065 shows one with
                // only login, and any other code just shows the server message.
                when (errorResponse.code) {
                    17064 -> AppUtils.showAlertDialog(
                        activity, "", errorResponse.message, "", java.lang.Boolean.TRUE, 4,
                        activity.getString(R.string.btn_login),
                        activity.getString(R.string.btn_whatsapp_now), clickListener, false
                    )
                    17065 -> AppUtils.showAlertDialog(
                        activity, "", errorResponse.message, "", java.lang.Boolean.TRUE, 4,
                        activity.getString(R.string.btn_login), "", clickListener, false
                    )
                    else -> ToastUtils.showSuccessToast(activity, errorResponse.message)
                }
            } else {
                Logger2.debug("sign in response: %s", baseResponse)
                // data is cast to Gson's JsonObject and then re-parsed as an org.json JSONObject,
                // so the opt getters return false or 0 for missing keys without throwing.
                val jsonObject = baseResponse!!.data as JsonObject

                try {
                    val signInData = JSONObject(jsonObject.toString())
                    activity.isNewUser = signInData.optBoolean("is_new")
                    // The campaign flag counts as started only when the value equals 1; a missing
                    // key reads as 0, so it is false.
                    activity.isCampaignStart = signInData.optInt("is_refer_and_earn_start") == 1
                    activity.isSetPin = signInData.optBoolean("is_pin")

                    val intent = Intent(activity, VerificationActivity::class.java)
                    intent.putExtra("phone_no", phoneNumber)
                    intent.putExtra("country_code", countryCode)
                    intent.putExtra("new_user", activity.isNewUser)
                    intent.putExtra("is_campaign_start", activity.isCampaignStart)
                    intent.putExtra("is_set_pin", activity.isSetPin)
                    intent.putExtra("extra_is_change_number_flow", true)
                    intent.putExtra("extra_country_id", activity.countryId)
                    // The message from the data object and a five-digit regex go to
                    // AppUtils.findMatch; only a non-null result is added to the intent.
                    val matchedValue =
                        AppUtils.findMatch(jsonObject["message"].asString, "\\d{5}")
                    if (matchedValue != null) {
                        intent.putExtra("otp_from_api_response", matchedValue)
                    }

                    activity.startActivity(intent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * btnCancel opens WhatsApp with the prepared change-number request text; btnAction signs
         * the user out.
         */
        private fun handleDialogClick(activity: ChangeNumberActivity, v: View) {
            when (v.getId()) {
                R.id.btnCancel -> {
                    AppUtils.openWhatsApp(
                        activity,
                        "",
                        activity.getString(R.string.whatsapp_number_change_number_request)
                    )
                }

                R.id.btnAction -> {
                    activity.signOut()
                }
            }
        }
    }


    /**
     * The user is read before the tables are cleared. With no current user, preferences are wiped
     * and SignUpActivity starts as a fresh task with the old back stack cleared. Otherwise the
     * server sign-out runs under a non-cancelable progress dialog.
     */
    private fun signOut() {
        val user = NorviRex.getInstance().currentUser
        NorviRex.database.clearTable(UserContract.TABLE)
        NorviRex.database.insertUser(NorviRex.getInstance().currentUser)
        NorviRex.database.clearTable(DbContract.TABLE)
        NorviRex.database.clearTable(TeamPlayerMappingContract.TABLE)

        if (user == null) {
            val preferences = SharedPrefs.getInstance(this, AppConstants.mainPref)
            preferences!!.clear()
            val i = Intent(this, SignUpActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            finish()
        } else {
            val progressDialog = AppUtils.showProgressDialog(
                this,
                getString(R.string.logging_out),
                false
            )
            val request = NorviRex.apiService
                .signOut(
                    AppUtils.getDeviceId(
                        this
                    ),
                    user.accessToken
                )

            ApiClient2.callApi(
                "sign_out", request, SignOutCallback(progressDialog, this)
            )
        }
    }

    private class SignOutCallback(
        private val dialog: ProgressDialog,
        private val activity: ChangeNumberActivity
    ) : ApiCallback() {
        /**
         * The cleanup below runs whether the server reports an error or not; only the toast text
         * differs.
         */
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            NorviRex.getInstance().clearCurrentUser()
            if (errorResponse != null) {
                ToastUtils.showErrorToastWithTitle(activity, "", errorResponse.message)
            } else {
                val message = baseResponse!!.jsonObject.optString("message")
                ToastUtils.showErrorToastWithTitle(activity, "", message)
            }
            //Delete User who logout
            SharedPrefs.getInstance(activity, AppConstants.mainPref)!!.clear()
            // Resetting these preference values removes data belonging to the user who signed out.
            SharedPrefs.getInstance(activity, AppConstants.cameraPref)!!
                .putString(AppConstants.profileImagePathPref, "")

            SharedPrefs.getInstance(activity, AppConstants.mainPref)!!
                .putString("pref_news_feed_data", "")
            SharedPrefs.getInstance(activity, AppConstants.mainPref)!!
                .putString("key_app_version", "")
            SharedPrefs.getInstance(activity, AppConstants.mainPref)!!
                .putInt("key_eco_system_city_id", 0)
            SharedPrefs.getInstance(activity, AppConstants.mainPref)!!
                .remove("sync_date_time")
            // After logout, CLEAR_TASK with NEW_TASK makes SignUpActivity the only screen left in
            // the task.
            NorviRex.getInstance().logout()

            val signIntent = Intent(activity, SignUpActivity::class.java)
            signIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(signIntent)
        }
    }


    /**
     * Each span opens baseWebUrl followed by a relative path from string resources. makeLinks
     * receives link texts and spans in matching order, so the first text gets tosClick and the
     * second privacyClick.
     */
    private fun setupTermsLinks() {
        val tosClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AppUtils.openUrl(
                    this@ChangeNumberActivity, ApiConstants.baseWebUrl + this@ChangeNumberActivity.getString(
                        R.string.term_of_service_url
                    )
                )
            }
        }
        val privacyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AppUtils.openUrl(
                    this@ChangeNumberActivity, ApiConstants.baseWebUrl + this@ChangeNumberActivity.getString(
                        R.string.privacy_policy_url
                    )
                )
            }
        }
        AppUtils.makeLinks(
            tvTermOfService!!,
            arrayOf(
                getString(R.string.term_service),
                getString(R.string.privacy_policy)
            ),
            arrayOf(tosClick, privacyClick)
        )
    }
        /**
         * Shows the code and number together so the user can check them. Edit just dismisses the
         * dialog; Yes hands loginType on to onConfirmClick.
         */
        private fun showConfirmDialog(loginType: Int) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_confirm_contact)
            (dialog.findViewById<View>(R.id.txt_phone) as com.norvirex.android.view.TextView).text = getString(
                R.string.phone_number_with_country_code,
                tvCountryCode!!.text.toString(),
                etPhoneNumber!!.text.toString()
            )
            (dialog.findViewById<View>(R.id.dialog_txt_edit) as com.norvirex.android.view.TextView).setOnClickListener { view: View? ->
                dismissDialog(
                    dialog,
                    view
                )
            }
            (dialog.findViewById<View>(R.id.dialog_txt_yes) as com.norvirex.android.view.TextView).setOnClickListener { view: View? ->
                onConfirmClick(
                    dialog,
                    loginType,
                    this,
                    view
                )
            }
            dialog.show()
        }

        private fun dismissDialog(dialog: Dialog, view: View?) {
            dialog.dismiss()
        }

        /**
         * The dialog is closed before either branch runs. loginType 0 requests the OTP; any other
         * value opens SignInWithPinActivity with the entered number and code instead.
         */
        private fun onConfirmClick(
            dialog: Dialog,
            loginType: Int,
            activity: ChangeNumberActivity,
            view: View?
        ) {
            dialog.dismiss()
            if (loginType == 0) activity.sendOtpRequest()
            else {
                val intent = Intent(activity, SignInWithPinActivity::class.java)
                intent.putExtra("phone_no", etPhoneNumber!!.text.toString())
                intent.putExtra("country_code", tvCountryCode!!.text.toString())
                startActivity(intent)
            }
        }

    /**
     * Any pending request tagged "sign_in" is cancelled when the screen stops. The sign-out
     * request uses the "sign_out" tag, so it is not cancelled here.
     */
    override fun onStop() {
        ApiClient2.cancelCall("sign_in")
        super.onStop()
    }
}
