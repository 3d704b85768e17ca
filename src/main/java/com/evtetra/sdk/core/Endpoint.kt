package com.evtetra.sdk.core

/** The sign-in service's resources, relative to its base URL. */
enum class Endpoint(val path: String) {
    INIT("init"),
    COUNTRY("country"),
    START("start"),
    CHECK_VALIDATION("check"),
    RESULT("result"),
    SEND_OTP("sendOTP"),
    CHECK_OTP("checkOTP"),
    SEND_CALL("sendCall"),
    CHECK_CALL("checkCall"),
    EXPIRED_OTP("expiredOTP")
}
