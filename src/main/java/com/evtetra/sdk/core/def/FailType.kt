package com.evtetra.sdk.core.def

/** Why a verification step ended without success. */
enum class FailType { OTP_EXPIRE }
