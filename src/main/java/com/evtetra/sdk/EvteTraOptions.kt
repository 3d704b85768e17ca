/*
 * Settings passed to init: a logging flag, an optional theme and an optional locale.
 */
package com.evtetra.sdk

import androidx.annotation.Keep

import java.util.Locale

@Keep
data class EvteTraOptions(
  @Keep
  var isLogEnabled: Boolean = true,

  @Keep val evteTraTheme: EvteTraTheme? = null,
  @Keep val locale: Locale? = null
)
