/*
 * Runs a two-step dialog for adding and verifying the signed-in user's email address. In step 1
 * the user types an address; once it is valid, the dialog asks the server to send a code. It then
 * saves the address on the current user, opens a fresh copy of itself in step 2 and closes. Step 2
 * starts the shared OTP timer and shows its countdown from local broadcasts, which stay registered
 * only while the dialog is resumed. It then posts the typed code, updates the host activity and
 * the saved user, and closes. Each server call carries a tag, and onStop cancels the calls by
 * those tags.
 */
package app.emailverify

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ResendOtpRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.user.UserProfileActivityKt
import com.google.gson.JsonObject
import app.util.AppUtils
import kotlinx.android.synthetic.main.raw_dialog_verify_email.*
import app.logging.core.Logger2
import java.util.concurrent.TimeUnit

class EmailVerifyDialog : DialogFragment() {

    /**
     * Filled in bindState only when the app is not logged out. While it is null, the send and
     * resend requests carry a null country code and address.
     */
    var user: User? = null

    /**
     * Only 1 and 2 are handled in bindState. Any other value leaves both cards as the layout
     * defines them.
     */
    var step = 0 // 1-- email verification,2--verify OTP

    /**
     * Two-digit minutes and seconds, so 65000 ms is shown as "01:05".
     */
    private val timerFormat = "%02d:%02d"
    /**
     * The address shown and verified in step 2. Step 1 reads the text field instead, and
     * validateEmail uses its own local copy of the field.
     */
    var email = ""

    companion object {

        /**
         * Sets the fields directly for immediate use and also stores them in arguments. This lets
         * onCreate restore them when the system rebuilds the fragment without going through
         * create.
         */
        fun create(step: Int, emailId: String): EmailVerifyDialog {
            val frag = EmailVerifyDialog()
            frag.step = step
            frag.email = emailId
            frag.arguments = Bundle().apply {
                putInt("step", step)
                putString("email", emailId)
            }
            return frag
        }

        fun newInstance(step: Int, emailId: String) = create(step, emailId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates gets its step and address back from its arguments.
        arguments?.let {
            step = it.getInt("step", step)
            email = it.getString("email", email)
        }
        // Called in onCreate so the style is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, com.norvirex.gcc.R.style.DialogStyle)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(com.norvirex.gcc.R.layout.raw_dialog_verify_email, container)
    }

    override fun onPause() {
        super.onPause()
        // The timer receiver is unregistered here and registered again in onResume. Ticks sent
        // while paused are not received, and the text catches up on the next tick after resume.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(timerReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                timerReceiver,
                IntentFilter("intent_filter_timer_data")
        )
    }

    override fun onStop() {
        // These tags match the ones passed to ApiClient2.call below, so any request still in
        // flight is cancelled when the dialog stops.
        ApiClient2.cancel("sendUserEmailOTP")
        ApiClient2.cancel("verifyUserEmailOtp")
        ApiClient2.cancel("resendOtpViaEmail")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindState()
        setupClickListeners()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment through its own transaction. An exception from commit, such as the one
        // thrown after the host has saved its state, is printed, and the dialog is then not shown.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupClickListeners() {
        btnNegative.setOnClickListener { onCancelClicked(it) }
        btnPositive.setOnClickListener { onSendClicked(it) }
        btnClose.setOnClickListener { onCloseClicked(it) }
        btnVerify.setOnClickListener { onVerifyClicked(it) }
        btnResend.setOnClickListener { onResendClicked(it) }
    }

    private fun bindState() {
        // The user stays null when logged out, so each user?. read below then yields null.
        if (!NorviRex.getInstance().isLoggedOut) {
            user = NorviRex.getInstance().currentUser
        }
        when (step) {
            1 -> {
                cardSendOTP.visibility = View.VISIBLE
                cardVerifyOTP.visibility = View.GONE
                edtEmail.setText(user?.email)
                // A null user also counts as empty and gets the "add" title.
                tvTitle.text = if (user?.email.isNullOrEmpty())
                    getString(com.norvirex.gcc.R.string.add_verify_your_email)
                else
                    getString(com.norvirex.gcc.R.string.verify_your_email)
            }
            2 -> {
                cardSendOTP.visibility = View.GONE
                cardVerifyOTP.visibility = View.VISIBLE
                // Resend starts grey and disabled until the timer broadcast signals that it has
                // finished.
                updateResendState(false)
                tvEmailId.text = email
                // Starts the shared timer whose broadcasts timerReceiver turns into the countdown
                // and the resend unlock.
                NorviRex.getInstance().startOtpTimer(user?.countryCode)
            }
        }
    }

    private fun onSendClicked(view: View) {
        if (validateEmail()) {
            sendEmailOtp()
        }
    }

    private fun onVerifyClicked(view: View) {
        // An empty code shows a message and stops here, so no request is sent.
        if (!AppUtils.hasText(etCode)) {
            etCode.requestFocus()
            AppUtils.showMessage(activity, getString(com.norvirex.gcc.R.string.title_otp_enter), 1, true)
            return
        }
        verifyOtp()
    }

    private fun onResendClicked(view: View){
        resendOtp()
    }
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun validateEmail(): Boolean {
        // Shadows the email field; the field itself is not changed by validation.
        val email = edtEmail.text.toString()
        if (!AppUtils.isValidEmail(email)) {
            edtEmail.requestFocus()
            AppUtils.showMessage(
                    activity,
                    getString(com.norvirex.gcc.R.string.error_please_enter_valid_email),
                    1,
                    true
            )
            return false
        }
        return true
    }

    private val timerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing time stamp defaults to 0, which shows "(00:00)".
            val isFinishActivity = intent.getBooleanExtra("isFinishActivity", false)
            val timeStamp = intent.getLongExtra("extra_time_stamp", 0L)
            // The finish flag cancels the shared timer and enables resend; the countdown text is
            // then hidden by updateResendState.
            if (isFinishActivity) {
                NorviRex.getInstance().cancelOtpTimer()
                updateResendState(true)
            } else {
                // Seconds are the remainder after whole minutes. For example, 125000 ms gives 2
                // minutes and 125 − 120 = 5 seconds, shown as "02:05". Minutes are not capped, so
                // 3600000 ms gives "60:00".
                val formattedTime = String.format(
                        timerFormat, TimeUnit.MILLISECONDS.toMinutes(timeStamp),
                        TimeUnit.MILLISECONDS.toSeconds(timeStamp) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(timeStamp)
                        )
                )
                tvTimer.text = "($formattedTime)"
            }
        }
    }

    /**
     * True forces the button visible and hides the timer. False only greys and disables the
     * button, keeping whatever visibility it had, and shows the timer.
     */
    private fun updateResendState(isReady: Boolean) {
        if (isReady) {
            btnResend.visibility = View.VISIBLE
            btnResend.setTextColor(
                    ContextCompat.getColor(
                            requireActivity(),
                            com.norvirex.gcc.R.color.red_link
                    )
            )
            btnResend.isEnabled = true
            tvTimer.visibility = View.GONE
        } else {
            btnResend.setTextColor(
                    ContextCompat.getColor(
                            requireActivity(),
                            com.norvirex.gcc.R.color.gray_divider
                    )
            )
            btnResend.isEnabled = false
            tvTimer.visibility = View.VISIBLE
        }
    }

    private fun sendEmailOtp() {
        // The progress dialog is dismissed first in the callback, on both error and success.
        val dialog: Dialog = AppUtils.showProgressDialog(activity, true)
        val request = JsonObject().apply {
            // The field is read again here, after validateEmail checked the same text.
            addProperty("email", edtEmail.text.toString())
            addProperty("country_code", user?.countryCode)
        }
        ApiClient2.call(
                "sendUserEmailOTP",
                NorviRex.apiService.sendUserEmailOtp(
                        AppUtils.getRequestHeaders(activity),
                        NorviRex.getInstance().accessToken2, request
                ),
                object : ApiCallback() {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        AppUtils.dismissDialog(dialog)
                        if (error != null) {
                            Logger2.log("sendUserEmailOTP err $error")
                            AppUtils.showMessage(activity, error.message, 1, false)
                            return
                        }
                        val json = response?.jsonObject
                        Logger2.log("sendUserEmailOTP JSON $json")
                        AppUtils.showMessage(activity, json?.optString("message"), 2, false)
                        // The current user is reloaded, and the typed address is saved on it
                        // before the code has been verified.
                        user = NorviRex.getInstance().currentUser
                        user?.email = edtEmail.text.toString()
                        NorviRex.getInstance().saveCurrentUser(user?.toJson())

                        // This name shadows the progress dialog, which was already dismissed
                        // above. The new step-2 copy receives the typed address as its email
                        // field.
                        val dialog = create(
                                2, edtEmail.text.toString()
                        )
                        // Not cancelable, so back and outside taps cannot close the code step.
                        dialog.isCancelable = false
                        // With no activity, no step-2 dialog appears, but this dialog is still
                        // dismissed.
                        activity?.supportFragmentManager?.let {
                            dialog.show(it, "fragment_alert")
                        }
                        dismiss()
                    }
                }
        )
    }

    //validate otp then save email
    private fun verifyOtp() {
        val dialog: Dialog = AppUtils.showProgressDialog(activity, true)
        val request = JsonObject().apply {
            addProperty("country_code", user?.countryCode)
            addProperty("email", this@EmailVerifyDialog.email)
            // The trim drops leading and trailing spaces and control characters, so " 1234 " is
            // sent as "1234".
            addProperty("otp", etCode.text.toString().trim { it <= ' ' })
        }
        Logger2.log("verifyUserEmailOtp  $request")
        ApiClient2.call(
                "verifyUserEmailOtp",
                NorviRex.apiService.verifyUserEmailOtp(
                        AppUtils.getRequestHeaders(
                                activity
                        ), NorviRex.getInstance().accessToken2, request
                ),
                object : ApiCallback() {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        AppUtils.dismissDialog(dialog)
                        if (error != null) {
                            Logger2.log("verifyUserEmailOtp err $error")
                            AppUtils.showMessage(activity, error.message, 1, false)
                            return
                        }
                        val json = response?.jsonObject
                        Logger2.log("verifyUserEmailOtp JSON $json")
                        AppUtils.showMessage(activity, json?.optString("message"), 2, false)

                        //update email
                        when (activity) {
                            is NewsFeedActivity -> {
                                (activity as NewsFeedActivity).findViewById<TextView>(R.id.tvVerifyEmail)!!.visibility = View.GONE
                            }
                            is UserProfileActivityKt -> {
                                (activity as UserProfileActivityKt).findViewById<LinearLayout>(R.id.lnrVerifyEmail)!!.visibility =
                                        View.GONE
                                (activity as UserProfileActivityKt).findViewById<TextView>(R.id.tvEmail)!!.text = email
                            }
                        }
                        // Unlike the send path, this treats currentUser as non-null and writes the
                        // verified address onto it.
                        val user = NorviRex.getInstance().currentUser
                        user.email = email
                        NorviRex.getInstance().saveCurrentUser(user.toJson())
                        // A failure in analytics is caught, so dismiss still runs.
                        try {
                            Analytics.getInstance(activity).logEvent("verify_email_complete")
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        dismiss()
                    }
                })
    }

    private fun resendOtp() {
        val dialog: Dialog = AppUtils.showProgressDialog(activity, true)
        // Uses the saved user's address rather than the email field, with null for the first
        // argument. Unlike the other two calls, no access token is passed.
        val request = ResendOtpRequest(null, user?.countryCode, user?.email)
        ApiClient2.call(
                "resendOtpViaEmail",
                NorviRex.apiService.resendOtpViaEmail(
                        AppUtils.getRequestHeaders(activity),
                        request
                ), object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // On success this only shows the server message; the timer and resend button are
                // left as they are.
                AppUtils.dismissDialog(dialog)
                if (error != null) {
                    Logger2.log("resendOtpViaEmail err $error")
                    AppUtils.showMessage(activity, error.message, 1, false)
                    return
                }
                val json = response?.jsonObject
                Logger2.log("resendOtpViaEmail JSON $json")
                AppUtils.showMessage(activity, json?.optString("message"), 2, false)
            }
        }
        )
    }
}
