package app.util

import java.util.Locale

/** value rounded half-up to the given number of decimals, as a double that parses back exactly. */
fun roundTo(value: Double, decimals: Int): Double = String.format(Locale.US, "%.${decimals}f", value).toDouble()
