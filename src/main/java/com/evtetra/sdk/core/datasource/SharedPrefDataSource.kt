package com.evtetra.sdk.core.datasource

import android.content.Context

/** The verification's saved reference id (to resume an interrupted one) and the chosen language. */
class SharedPrefDataSource(context: Context) {
    private val prefs = context.getSharedPreferences("evtetra_sdk", Context.MODE_PRIVATE)

    val refId: String? get() = prefs.getString(KEY_REF_ID, null)

    fun saveRefId(refId: String) = prefs.edit().putString(KEY_REF_ID, refId).apply()

    fun saveLanguage(language: String) = prefs.edit().putString(KEY_LANGUAGE, language).apply()

    fun removeSavedLanguage() = prefs.edit().remove(KEY_LANGUAGE).apply()

    fun getSavedLanguage(): String? = prefs.getString(KEY_LANGUAGE, null)

    /** Forgets the verification once its result is known. */
    fun destroy() = prefs.edit().remove(KEY_REF_ID).apply()

    private companion object {
        const val KEY_REF_ID = "ref_id"
        const val KEY_LANGUAGE = "language"
    }
}
