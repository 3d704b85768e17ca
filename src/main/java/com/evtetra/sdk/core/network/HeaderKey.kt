package com.evtetra.sdk.core.network

/** The request and response headers the sign-in service reads and sets. */
enum class HeaderKey(val key: String) {
    KEY_USER_AGENT("User-Agent"),
    KEY_IS_ENCRYPTED("X-Is-Encrypted"),
    KEY_DEVICE_ID("X-Device-Id"),
    KEY_OS_VERSION("X-Os-Version"),
    KEY_TIMESTAMP("X-Timestamp"),
    KEY_CLIENT_KEY("X-Client-Key"),
    KEY_SDK_VERSION("X-Sdk-Version"),
    KEY_APP_VERSION("X-App-Version"),
    KEY_LANGUAGE("Accept-Language"),
    KEY_SIGNATURE("X-Signature")
}
