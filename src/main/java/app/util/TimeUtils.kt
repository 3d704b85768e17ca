package app.util

import java.text.SimpleDateFormat
import java.util.Locale

/** Time spans between two server date-times. */
object TimeUtils {
    /** Whole minutes from start to end ("0" when either is missing or unreadable). */
    @JvmStatic
    fun getElapsedTime(start: String?, end: String?): String {
        val format = SimpleDateFormat(AppUtils.SERVER_DATE_FORMAT, Locale.ENGLISH)
        val from = start?.let { runCatching { format.parse(it) }.getOrNull() } ?: return "0"
        val to = end?.let { runCatching { format.parse(it) }.getOrNull() } ?: return "0"
        return ((to.time - from.time) / 60000).coerceAtLeast(0).toString()
    }
}
