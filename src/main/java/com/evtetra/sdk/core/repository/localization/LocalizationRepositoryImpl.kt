/*
 * Serves strings by key from a map that the memory data source supplies.
 */
package com.evtetra.sdk.core.repository.localization

import com.evtetra.sdk.core.datasource.LocalizationMemoryDataSource

internal class LocalizationRepositoryImpl(
    private val localizationMemoryDataSource: LocalizationMemoryDataSource,
) : LocalizationRepository {

    /**
     * The data source is read on the first lookup and the result is kept; a null result becomes an
     * empty map.
     */
    private val localizationMap: Map<String, String> by lazy {
        localizationMemoryDataSource.get() ?: emptyMap()
    }

    override fun getString(key: String): String {
        // An unknown key returns an empty string, not null.
        return localizationMap[key] ?: ""
    }
}
