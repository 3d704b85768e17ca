package com.evtetra.sdk.core.def

/** The messaging apps that can deliver a code, by package name; init tells the service which are installed. */
enum class ValidationAppPackageName(val packageName: String) {
    WHATSAPP("com.whatsapp"),
    TELEGRAM("org.telegram.messenger"),
    VIBER("com.viber.voip")
}
