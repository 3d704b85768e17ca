package com.evtetra.sdk.core.di

import com.evtetra.sdk.core.datasource.DeviceDataSource
import com.evtetra.sdk.core.datasource.InitDataSource
import com.evtetra.sdk.core.datasource.LocalizationMemoryDataSource
import com.evtetra.sdk.core.datasource.SharedPrefDataSource
import com.evtetra.sdk.core.network.client.CustomFuelClient

/**
 * Each property is created once, on first read, with thread-safe lazy, and is then shared for the
 * life of the process.
 */
object DataSourceModule {
    /**
     * Custom Fuel client for network requests.
     */
    val client by lazy {
        CustomFuelClient()
    }

    /**
     * In-memory DataSource for localization data.
     */
    val localizationMemoryDataSource by lazy {
        LocalizationMemoryDataSource()
    }

    /**
     * DataSource for providing device data.
     */
    val deviceDataSource by lazy {
        // Reads ContextModule on first access, so load must have run before this property is first
        // read; a later load does not rebuild it.
        DeviceDataSource(
            context = ContextModule.provideContext(),
            telephonyManager = ContextModule.provideTelephony()
        )
    }

    /**
     * DataSource for SharedPreference data.
     */
    val sharedPrefDataSource by lazy {
        // Same rule: the context captured on first access is kept even if load is called again.
        SharedPrefDataSource(
            context = ContextModule.provideContext()
        )
    }


    /**
     * DataSource for SDK initialization.
     */
    val initDataSource by lazy{
        InitDataSource()
    }

}
