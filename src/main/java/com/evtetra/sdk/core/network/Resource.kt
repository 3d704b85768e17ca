package com.evtetra.sdk.core.network

import com.evtetra.sdk.base.EvteTraError

/**
 * Success requires non-null data; every failure is carried as a EvteTraError.
 */
sealed class Resource<out T> {
    data class Success<out T : Any>(val data: T) : Resource<T>()
    data class Error(val error: EvteTraError) : Resource<Nothing>()
}
