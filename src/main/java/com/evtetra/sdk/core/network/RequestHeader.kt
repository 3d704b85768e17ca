/*
 * Immutable holder for request header values keyed by HeaderKey.
 */
package com.evtetra.sdk.core.network

data class RequestHeader(val headerMap: Map<HeaderKey, String>)
