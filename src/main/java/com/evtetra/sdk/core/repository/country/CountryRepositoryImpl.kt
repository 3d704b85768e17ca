/*
 * Fetches the country list by posting the device's country code to the country endpoint with the
 * inherited default header. The API client's Resource wrapping a CountryResponse is returned as
 * is, with no further handling here.
 */
package com.evtetra.sdk.core.repository.country

import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.model.request.country.CountryListRequest
import com.evtetra.sdk.core.model.response.country.CountryResponse
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.repository.BaseRepository

class CountryRepositoryImpl(
    private val api: ApiClient
) : BaseRepository(), CountryRepository {

    override suspend fun getCountryList(): Resource<CountryResponse> {
        val request = CountryListRequest(
            countryCode = deviceDataSource.countryCode
        )
        return api.post(request, Endpoint.COUNTRY, CountryResponse::class.java, defaultHeader)
    }
}
