package com.evtetra.sdk.core.datasource

/** The flow's texts by key, as the service's localization file (or the built-in one) gives them. */
class LocalizationMemoryDataSource {
    @Volatile private var map: Map<String, String>? = null

    fun save(localization: Map<*, *>) {
        map = localization.entries.associate { (k, v) -> k.toString() to v.toString() }
    }

    fun get(): Map<String, String>? = map
}
