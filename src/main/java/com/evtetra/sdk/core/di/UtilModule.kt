package com.evtetra.sdk.core.di

import com.google.gson.Gson

/**
 * One Gson instance, built on first use and shared by every caller.
 */
object UtilModule {
    /**
     * Instance of Json Parser providing methods to parse json to custom model and vice versa.
     */
    val jsonParser by lazy { Gson() }
}
