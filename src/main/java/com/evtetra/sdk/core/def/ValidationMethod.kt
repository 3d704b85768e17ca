package com.evtetra.sdk.core.def

import com.google.gson.annotations.SerializedName

/** The ways the sign-in service verifies a number; methodName is the name the service uses for it. */
enum class ValidationMethod(val methodName: String) {
    @SerializedName("whatsapp") WHATSAPP("whatsapp"),
    @SerializedName("telegram") TELEGRAM("telegram"),
    @SerializedName("viber") VIBER("viber"),
    @SerializedName("otp") OTP("otp"),
    @SerializedName("flashcall") FLASH_CALL("flashcall"),
    @SerializedName("inbound") INBOUND("inbound")
}
