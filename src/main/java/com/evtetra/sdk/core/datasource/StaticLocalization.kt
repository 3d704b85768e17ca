/*
 * Keeps a fixed map from the flow's text keys to English strings and hands it out only as JSON
 * object text.
 */
package com.evtetra.sdk.core.datasource

import org.json.JSONObject

/** The flow's English texts, used when neither localization file can be fetched. */
object StaticLocalization {
    /**
     * Keys are dotted names starting with android.; some values hold placeholders, %s in the call
     * text and %@ in the SMS texts, and this map leaves them unfilled.
     */
    private val texts = mapOf(
        "android.validation.call.failed" to "We could not call you",
        "android.validation.call.callAgain" to "Call me again",
        "android.validation.call.descFirst" to "We are calling %s.",
        "android.validation.call.descSecond" to "Do not answer: the call ends by itself.",
        "android.validation.otpCode.cancel" to "Cancel",
        "android.validation.emptyKit.title" to "No way to verify",
        "android.validation.emptyKit.description" to "No verification method is available for your number.",
        "android.alert.general.title" to "Verification",
        "android.alert.general.message" to "Something went wrong. Please try again.",
        "android.alert.invalidPhone.message" to "Please enter a valid phone number.",
        "android.validation.otpCode.yourPhoneNumber" to "Your phone number",
        "android.validation.otpCode.countryCode" to "Country code",
        "android.validation.otpCode.sendBtn" to "Send code",
        "android.validation.otpCode.smsDescription" to "Tap %@ and we will text you a code.",
        "android.validation.otpCode.weSendSmsWithNumber" to "We sent a code to %@.",
        "android.validation.otpCode.descriptionContinueText" to "Continue",
        "android.validation.otpCode.didntGetCode" to "Didn't get the code?",
        "android.validation.otpCode.sendAgain" to "Send again",
        "android.validation.otpCode.secondsSuffix" to "s",
        "android.validation.result.success" to "Your number is verified",
        "android.validation.result.fail" to "Your number could not be verified",
        "android.validation.result.startAgain" to "Start again",
        "android.alert.general.btnpositive" to "OK"
    )

    /**
     * Builds a new JSONObject from the map on every call, giving text such as
     * {"android.validation.call.failed":"We could not call you", ...}. Callers get only this
     * string, never the map.
     */
    fun getLocalization(): String = JSONObject(texts).toString()
}
