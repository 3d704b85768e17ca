package app.util

import android.content.Context

/** The Pro gates of the insights cards, in the call forms the insights screens use (see MarketUtilKt). */
fun Context.isProAndInsightsEnabled(): Boolean = isProAndInsightsEnabled

fun isLegacyFlagOn(context: Context): Boolean = context.isLegacyFlagOn()
