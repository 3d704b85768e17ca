/*
 * Runs the SDK start-up call and stores what it returns. A request is built from device data plus
 * a JSON map of installed packages for the ValidationAppPackageName values, then posted to the
 * init endpoint. On success the result is handled in a fixed order: country flag settings go into
 * NetworkConstants, localization strings go into the in-memory data source, and the whole result
 * goes into initDataSource, which initParams reads.
 */
package com.evtetra.sdk.core.repository.init

import app.ui.extensions.SpannableUtils
import app.ui.extensions.installedPackagesMap
import com.google.gson.reflect.TypeToken
import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.NetworkConstants
import com.evtetra.sdk.core.datasource.InitDataSource
import com.evtetra.sdk.core.datasource.LocalizationMemoryDataSource
import com.evtetra.sdk.core.datasource.StaticLocalization
import com.evtetra.sdk.core.def.ValidationAppPackageName
import com.evtetra.sdk.core.di.UtilModule
import com.evtetra.sdk.core.model.LocalizationSettings
import com.evtetra.sdk.core.model.request.init.InitRequest
import com.evtetra.sdk.core.model.response.init.InitResponse
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.repository.BaseRepository
import com.evtetra.sdk.core.util.Logger
import com.evtetra.sdk.core.util.onErrorResource
import com.evtetra.sdk.core.util.onErrorResourceSuspend
import com.evtetra.sdk.core.util.onSuccessResource
import com.evtetra.sdk.core.util.onSuccessResourceSuspend

internal class InitRepositoryImpl(
    private val api: ApiClient,
    private val localizationMemoryDataSource: LocalizationMemoryDataSource,
    private val initDataSource: InitDataSource,
) : BaseRepository(), InitRepository {
    /**
     * Reads initDataSource on every access, so it reflects whatever the latest saveInit stored.
     */
    override val initParams: InitResult
        get() = initDataSource.get()

    override suspend fun init(): Resource<InitResponse> {
        val request = createInitRequest()

        // The success lambda receives the parsed InitResponse and passes only its result on to be
        // stored.
        return api.post(request, Endpoint.INIT, InitResponse::class.java, defaultHeader).onSuccessResourceSuspend {
            saveInit(it.result)
        }
    }

    private fun createInitRequest(): InitRequest {
        return InitRequest(
            deviceDataSource.countryCode,
            deviceDataSource.timeZone,
            deviceDataSource.deviceName,
            deviceDataSource.checkCallPermission(),
            with(SpannableUtils) { ValidationAppPackageName.values().installedPackagesMap().mapToJson() },
        )
    }

    /**
     * The catch means missing or unreadable flag options are only logged, so localization and the
     * init result are still saved afterwards.
     */
    private fun saveCountryFlagSettings(result: InitResult) {
        try {
            NetworkConstants.BASE_URL_COUNTRY_FLAG = result.countryFlagOptions.countryFlagsBaseUrl
            NetworkConstants.COUNTRY_FLAG_EXT = result.countryFlagOptions.imageExtension
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }

    private suspend fun saveInit(result: InitResult) {
        saveCountryFlagSettings(result)
        val localizationSettings = result.localizationSettings
        saveLocalization(localizationSettings)
        // The result is stored last, after the localization attempts have finished.
        initDataSource.save(result)
    }

    // Tries the configured URL, then the default URL, then the bundled static localization.
    private suspend fun saveLocalization(settings: LocalizationSettings) {
        sendLocalizationRequest(settings.url ?: "").onErrorResourceSuspend {
            sendLocalizationRequest(settings.defaultUrl ?: "").onErrorResource {
                saveStaticLocalization()
            }
        }
    }

    private fun saveStaticLocalization() {
        // The anonymous TypeToken keeps the generic Map<String, String> type at runtime, so the
        // parser has the full type to read the bundled JSON with.
        val localizationType = object : TypeToken<Map<String, String>>() {}.type
        UtilModule.jsonParser.fromJson<Map<*, *>>(
            StaticLocalization.getLocalization(),
            localizationType,
        ).also { localizationMemoryDataSource.save(it) }
    }

    private suspend fun sendLocalizationRequest(url: String): Resource<Map<*, *>> {
        return api.get(url, Map::class.java).onSuccessResource {
            // A null body is skipped without saving, and the Resource is returned as it came back.
            it?.let { localisation ->
                localizationMemoryDataSource.save(localisation)
            }
        }
    }
}
