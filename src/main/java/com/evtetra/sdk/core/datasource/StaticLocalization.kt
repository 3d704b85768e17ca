package com.evtetra.sdk.core.datasource

import org.json.JSONObject

/** The flow's English texts, used when neither localization file can be fetched. */
object StaticLocalization {
    private val texts = mapOf(
        "android.validation.call.failed" to "We could not call you",
        "android.validation.call.callAgain" to "Call me again",
        "android.validation.call.descFirst" to "We are calling %s.",
        "android.validation.call.descSecond" to "Do not answer: the call ends by itself.",
        "android.validation.otpCode.cancel" to "Cancel",
        "android.validation.emptyKit.title" to "No way to verify",
        "android.validation.emptyKit.description" to "No verification method is available for your number.",
        "android.alert.general.btnpositive" to "OK"
    )

    fun getLocalization(): String = JSONObject(texts).toString()
}
