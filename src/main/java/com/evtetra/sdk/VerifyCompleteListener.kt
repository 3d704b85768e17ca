package com.evtetra.sdk

import androidx.annotation.Keep

import com.evtetra.sdk.base.EvteTraError

/**
 * Receives the outcome of a verification flow: exactly one callback per result delivered by
 * EvteTra.
 */
@Keep
interface VerifyCompleteListener {

  @Keep
  fun onSuccess(sessionID: String)

  @Keep
  fun onFail(error: EvteTraError)
}
