/*
 * Contract for initialization: init returns a Resource-wrapped response, and initParams exposes a
 * nullable InitResult.
 */
package com.evtetra.sdk.core.repository.init

import com.evtetra.sdk.core.model.response.init.InitResponse
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.network.Resource

interface InitRepository {
    val initParams: InitResult?

    suspend fun init(): Resource<InitResponse>
}
