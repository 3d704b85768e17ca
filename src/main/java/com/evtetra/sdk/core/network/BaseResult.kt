package com.evtetra.sdk.core.network

/** The result part of a sign-in service response. */
open class BaseResult
