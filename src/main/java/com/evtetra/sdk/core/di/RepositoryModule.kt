/*
 * Hands out one instance of each repository. A lazy delegate creates each one on first read and
 * keeps it for the life of the process. Every repository built with a network client gets
 * DataSourceModule.client. The init and localization repositories share
 * DataSourceModule.localizationMemoryDataSource.
 */
package com.evtetra.sdk.core.di

import com.evtetra.sdk.core.repository.country.CountryRepositoryImpl
import com.evtetra.sdk.core.repository.event.EventRepositoryImpl
import com.evtetra.sdk.core.repository.init.InitRepositoryImpl
import com.evtetra.sdk.core.repository.localization.LocalizationRepositoryImpl
import com.evtetra.sdk.core.repository.log.LogRepositoryImpl
import com.evtetra.sdk.core.repository.otp.OtpRepositoryImpl
import com.evtetra.sdk.core.repository.validation.ValidationRepositoryImpl

/** The SDK's repositories, each made once on first use over the shared client and data sources. */
internal object RepositoryModule {
    /**
     * A getter, so the client is read from DataSourceModule when a repository is first built, not
     * when this object loads.
     */
    private val client get() = DataSourceModule.client

    /**
     * lazy is synchronized by default, so threads racing on first access still see a single
     * instance.
     */
    val initRepository by lazy {
        InitRepositoryImpl(client, DataSourceModule.localizationMemoryDataSource, DataSourceModule.initDataSource)
    }
    val localizationRepository by lazy { LocalizationRepositoryImpl(DataSourceModule.localizationMemoryDataSource) }
    val logRepository by lazy { LogRepositoryImpl(client) }
    val otpRepository by lazy { OtpRepositoryImpl(client) }
    val validationRepository by lazy { ValidationRepositoryImpl(client) }
    val countryRepository by lazy { CountryRepositoryImpl(client) }
    val eventRepository by lazy { EventRepositoryImpl(client) }
}
