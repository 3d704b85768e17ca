/*
 * Stores the Context passed to load and hands it, or its TelephonyManager, to callers.
 */
package com.evtetra.sdk.core.di

import android.content.Context
import android.telephony.TelephonyManager

object ContextModule {
    private lateinit var context: Context

    fun load(context: Context) {
        this.context = context
    }

    /**
     * Throws UninitializedPropertyAccessException if load has not run yet.
     */
    fun provideContext(): Context {
        return context
    }


    fun provideTelephony(): TelephonyManager {
        return provideContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

}
