/*
 * Runs the verification flow in an activity and hands its outcome back to the caller through
 * setResult. onCreate starts the view model's init and then observes its loading, result and error
 * streams: a result shows a validation fragment, and an error returns to the app. returnToApp puts
 * the session id and status into the result intent. An intent carrying the close extra instead
 * finishes the activity at once with a false status. The close check runs in both onCreate and
 * onNewIntent, so it works whether the activity is new or already running.
 */
package com.evtetra.sdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import app.ui.base.BaseActivity2
import app.ui.extensions.addFragment
import app.ui.extensions.createValidationFragment
import app.ui.extensions.observeNonNull
import app.viewmodel.VerificationActVm
import com.evtetra.sdk.R
import com.evtetra.sdk.EvteTra
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.util.Logger

/**
 * Hosts the verification flow and returns its result to the calling app.
 */
@Keep
internal class VerificationActivity : BaseActivity2() {
    override val getLayoutId: Int = R.layout.vk_activity_verification

    /**
     * Created lazily on first access and scoped to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: VerificationActVm by lazy { ViewModelProvider(this).get(VerificationActVm::class.java) }

    /**
     * The !! makes a view missing from the layout fail on first access.
     */
    private val toolbar by lazy { findViewById<TextView>(R.id.toolbar)!! }

    private val backBtn by lazy { findViewById<ImageView>(R.id.iv_back_btn)!! }

    /**
     * Finishes the activity to close EvteTra when the intent asks for it, setting a negative verification status.
     */
    private fun finishEvteTraIfRequired(intent: Intent?) {
        val bundle = intent?.extras

        bundle?.let {
            val verificationCloseStatus: String? = bundle.getString(CLOSE_VERIFY_KIT)

            // The extra's value must equal the key string itself, so a caller asks to close by
            // putting CLOSE_VERIFY_KIT under the key CLOSE_VERIFY_KIT.
            if (verificationCloseStatus == CLOSE_VERIFY_KIT) {
                val resultIntent = Intent()
                resultIntent.putExtra(VALIDATION_STATUS, false)
                resultIntent.putExtra(CLOSE_VERIFY_KIT, true)
                // RESULT_OK is used even for a close; callers tell it apart by VALIDATION_STATUS
                // false and CLOSE_VERIFY_KIT true.
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    /**
     * Returns to the calling app with the error reported during initialization.
     */
    private fun subscribeInitError() = viewModel.initError.observeNonNull(this) {
        returnToAppViaException(it)
    }

    // Shows the validation fragment built from the init result
    private fun subscribeInitResult() = viewModel.initResult.observeNonNull(this) { initResult ->
        when (initResult) {
            else -> {
                val fragment = createValidationFragment(initResult, this@VerificationActivity.packageManager)
                this@VerificationActivity.supportFragmentManager.addFragment(fragment, false)
            }
        }
    }

    private fun subscribeLoading() = viewModel.loading.observeNonNull(this) {
        toggleLoading(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before super.onCreate; since finish only schedules the close, the rest of
        // onCreate still runs afterward.
        finishEvteTraIfRequired(intent)
        super.onCreate(savedInstanceState)
        // Logging is switched on or off here, so Logger output requested before this point is
        // dropped.
        Logger.isEnabled = EvteTra.isLogEnabled()
        viewModel.initVk()
        customizeToolbar(toolbar)
        backBtn.setOnClickListener {
            onBackPressed()
        }
        subscribeLoading()
        subscribeInitResult()
        subscribeInitError()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finishEvteTraIfRequired(intent)
    }

    /**
     * @param response result of the validation check
     *
     * Returns the response to the calling app
     */
    internal fun returnToApp(response: CheckValidationResult) {
        Logger.debug("Status: ${response.validationStatus}  AND Session ID: ${response.sessionId}")
        val intent = Intent()
        intent.putExtra(SESSION_ID, response.sessionId)
        intent.putExtra(VALIDATION_STATUS, response.validationStatus)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Keep
    companion object {
        const val REQ_CODE = 2101
        /**
         * These keys name the extras of both the incoming close request and the returned result
         * intent.
         */
        const val SESSION_ID = "SESSION_ID"
        const val VALIDATION_STATUS = "VALIDATION_STATUS"
        const val VALIDATION_EXCEPTION = "VALIDATION_EXCEPTION"
        const val CLOSE_VERIFY_KIT = "CLOSE_VERIFY_KIT"

        fun start(context: Context) {
            val intent = Intent(context, VerificationActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * flags are added to the intent, for example FLAG_ACTIVITY_NEW_TASK when context is not an
         * activity.
         */
        fun start(context: Context, flags: Int) {
            val intent = Intent(context, VerificationActivity::class.java)
            intent.addFlags(flags)
            context.startActivity(intent)
        }
    }
}
