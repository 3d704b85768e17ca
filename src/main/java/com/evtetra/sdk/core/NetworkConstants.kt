package com.evtetra.sdk.core

/** Network settings: the flag image location that init sends, and the request-signing key. */
object NetworkConstants {
    var BASE_URL_COUNTRY_FLAG: String = ""
    var COUNTRY_FLAG_EXT: String = ".png"

    /** The HMAC key requests are signed with: the client secret from the manifest, set by EvteTra.init. */
    var signature: String = ""
}
