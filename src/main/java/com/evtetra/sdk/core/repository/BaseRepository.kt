/*
 * Gives subclass repositories lazily resolved device and shared-preference data sources, plus a
 * common header that they pass to each API call.
 */
package com.evtetra.sdk.core.repository

import android.os.Build
import com.evtetra.sdk.EvteTra
import com.evtetra.sdk.core.datasource.DeviceDataSource
import com.evtetra.sdk.core.datasource.SharedPrefDataSource
import com.evtetra.sdk.core.di.DataSourceModule
import com.evtetra.sdk.core.network.HeaderKey
import com.evtetra.sdk.core.network.RequestHeader

@Suppress("Unused")
open class BaseRepository {
    val deviceDataSource: DeviceDataSource by lazy {
        DataSourceModule.deviceDataSource
    }

    val sharedPrefDataSource: SharedPrefDataSource by lazy {
        DataSourceModule.sharedPrefDataSource
    }

    /**
     * Built once per instance on first access, so the timestamp records that moment rather than
     * later requests; a saved language overrides the device language, and the client key must
     * already be set or the non-null assertion throws.
     */
    val defaultHeader: RequestHeader by lazy {
        val langCode: String = sharedPrefDataSource.getSavedLanguage()
            ?: deviceDataSource.languageCode

        RequestHeader(
            mapOf(
                HeaderKey.KEY_USER_AGENT to "Android",
                HeaderKey.KEY_IS_ENCRYPTED to "1",
                HeaderKey.KEY_DEVICE_ID to (deviceDataSource.deviceId),
                HeaderKey.KEY_OS_VERSION to "android ${Build.VERSION.RELEASE}",
                HeaderKey.KEY_TIMESTAMP to System.currentTimeMillis().toString(),
                HeaderKey.KEY_CLIENT_KEY to EvteTra.getC()!!,
                HeaderKey.KEY_SDK_VERSION to "0.4.1",
                HeaderKey.KEY_APP_VERSION to deviceDataSource.appVersion,
                HeaderKey.KEY_LANGUAGE to langCode
            )
        )
    }
}
