package app.ui.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evtetra.sdk.core.def.ValidationAppPackageName
import com.evtetra.sdk.core.di.ContextModule
import com.evtetra.sdk.core.model.response.otp.InboundModel
import java.util.HashMap
import java.util.Locale
import kotlin.math.roundToInt

/* ---------- 1. Transaction / Fragment helpers ---------- */

fun FragmentTransaction.setSlideTransition() {
    setCustomAnimations(
        android.R.anim.slide_in_left,
        android.R.anim.slide_out_right,
        android.R.anim.slide_in_left,
        android.R.anim.slide_out_right
    )
}

fun FragmentManager.popBackStackImmediate() {
    // Passing a null name with POP_BACK_STACK_INCLUSIVE pops the entire back stack, not just the
    // top entry.
    popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

/* ---------- 2. Time-format helpers ---------- */

/**
 * Formats a duration in **milliseconds** as minutes and seconds using [pattern].
 */
fun formatDuration(
    duration: Long,
    pattern: String = "%02d:%02d"
): String {
    // Integer division truncates toward zero, so partial seconds are dropped. For example, 125999
    // ms gives 125 s, which formats as "02:05".
    val totalSeconds = duration / 1000
    val seconds = totalSeconds % 60
    // Minutes are not wrapped at 60, so 3600000 ms gives "60:00". A pattern that takes two
    // integers is expected.
    val minutes = totalSeconds / 60
    return String.format(pattern, minutes, seconds)
}

/**
 * Multiplying by 1000L widens to Long before the multiply, so large second counts do not overflow
 * Int.
 */
fun formatSeconds(seconds: Int): String = formatDuration(seconds * 1000L)

/* ---------- 3. Package-manager helpers ---------- */

/**
 * Checks if the given package is installed.
 * `null` or empty names always return `false`.
 */
fun PackageManager.isPackageInstalled(packageName: String?): Boolean {
    if (packageName.isNullOrEmpty()) return false
    // Any exception from getPackageInfo, such as NameNotFoundException, is treated as the package
    // not being installed.
    return try {
        getPackageInfo(packageName, 0)
        true
    } catch (_: Exception) {
        false
    }
}

/** `true` if an app can resolve this intent. */
fun PackageManager.canResolveIntent(intent: Intent): Boolean =
    intent.resolveActivity(this) != null

/**
 * For each [ValidationAppPackageName], map
 * *lower-case name* -> *1/0* depending on whether the package is installed.
 */
fun Array<ValidationAppPackageName>.installedPackagesMap(): Map<String, Int> =
    associateTo(HashMap()) { pkg ->
        val key = pkg.name.lowercase(Locale.ENGLISH)
        // Each entry reads the package manager through ContextModule's context, so that context
        // must be available before this is called.
        val installed = ContextModule.provideContext().packageManager
            .isPackageInstalled(pkg.packageName)
        // The values are 1 or 0 rather than Boolean, so the map serializes to JSON as numbers
        // through mapToJson.
        key to if (installed) 1 else 0
    }

/* ---------- 4. Math helpers ---------- */

/** Integer percentage: `percentOf(part, total) == (part * 100) / total` */
fun percentOf(part: Int, total: Int): Int = part * 100 / total

/* ---------- 5. Context / UI helpers ---------- */

/** Start activity only if it resolves. */
fun Intent.startActivityIfResolvable(context: Context) {
    // The intent is silently dropped when no activity resolves it. This avoids an
    // ActivityNotFoundException.
    if (context.packageManager.canResolveIntent(this)) {
        context.startActivity(this)
    }
}

/** Convert dp -> px (rounded). */
fun dpToPx(dp: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp.toFloat(),
    Resources.getSystem().displayMetrics
).roundToInt()

/* ---------- 6. Domain-specific helper ---------- */

/** Create an SMS `Intent` from an [InboundModel]. */
fun InboundModel.createSmsIntent(): Intent =
    Intent(Intent.ACTION_SENDTO).apply {
        // The "smsto:" scheme targets messaging apps. The "sms_body" extra pre-fills the message
        // text.
        data = Uri.parse("smsto:$phoneNumber")
        putExtra("sms_body", smsMessage)
    }

/* ---------- 7. Misc list helpers ---------- */

/** Convert a `Map` into a list of its values. */
fun <K, V> Map<K, V>.valuesList(): List<V> = values.toList()
