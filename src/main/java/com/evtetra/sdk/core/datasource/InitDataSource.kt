package com.evtetra.sdk.core.datasource

import com.evtetra.sdk.core.model.response.init.InitResult

/** The init answer of this run: the providers, countries and texts the flow is built from. */
class InitDataSource {
    @Volatile private var result: InitResult? = null

    fun save(result: InitResult) { this.result = result }

    /** Throws when init has not answered yet. */
    fun get(): InitResult = checkNotNull(result) { "EvteTra init has not completed" }
}
