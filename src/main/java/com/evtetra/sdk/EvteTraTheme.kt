/*
 * Optional colour ints plus a toolbar title and visibility; the visibility takes a View constant
 * and defaults to VISIBLE.
 */
package com.evtetra.sdk

import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Keep

@Keep
data class EvteTraTheme(

  @Keep @ColorInt val backgroundColor: Int? = null,
  @Keep @ColorInt val toolbarTextColor: Int? = null,
  @Keep @ColorInt val toolbarColor: Int? = null,
  @Keep val toolbarTitle: String? = null,
  @Keep val toolbarVisibility: Int = View.VISIBLE

)
