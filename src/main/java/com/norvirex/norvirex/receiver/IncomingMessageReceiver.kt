/*
 * Reads one-time codes from the SMS Retriever broadcast. On a successful retrieval it takes the
 * first run of five digits from the message and hands it to the verification screen; the safe call
 * skips this step when no instance exists.
 */
package com.norvirex.norvirex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norvirex.norvirex.login.VerificationActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.logging.core.Logger2 as Logger
import java.util.regex.Pattern

class IncomingMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?

            Logger.d("IncomingMessageReceiver retriever ${status?.statusCode}")
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Matches the first five consecutive digits anywhere in the text, so a longer
                    // digit run yields only its first five; "code 48213 sent" gives 48213. Without
                    // a match, code keeps its initial value and is still passed on.
                    val p = Pattern.compile("(\\d{5})")
                    val m = p.matcher(message)
                    var code = ""
                    if (m.find()) {
                        code = m.group(1)!!
                    }
                    Logger.d("IncomingMessageReceiver retriever message received")
                    // Hand the extracted one-time code to the verification screen
                    VerificationActivity.getInstance()?.setOtpCode(code)
                }
                CommonStatusCodes.TIMEOUT -> {
                }
            }
        }
    }
}
