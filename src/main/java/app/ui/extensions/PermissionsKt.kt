/*
 * Checks whether the app holds a fixed set of runtime permissions, and opens a URL in a view
 * intent whose result comes back to the activity under the given request code.
 */
package app.ui.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

fun Context.hasAllPermissions(): Boolean {
    val permissions = arrayOf(
        Manifest.permission.INTERNET,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.ACCESS_NETWORK_STATE,
    )
    // True only when all five permissions are granted; the check stops at the first denied one.
    return permissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
}

fun FragmentActivity.openUrlForResult(url: String?, requestCode: Int) {
    // A null url gives an intent with no data.
    val uri = url?.let { Uri.parse(it) }
    val intent = Intent(Intent.ACTION_VIEW, uri)
    startActivityForResult(intent, requestCode)
}
