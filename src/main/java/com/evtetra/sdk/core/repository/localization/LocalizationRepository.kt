/*
 * Contract for looking up a display string by its key.
 */
package com.evtetra.sdk.core.repository.localization

interface LocalizationRepository {
    fun getString(key: String): String
}
