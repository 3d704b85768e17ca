package com.evtetra.sdk.core.datasource

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

/** What the sign-in service is told about the device: country, operator, language, ids. */
class DeviceDataSource(private val context: Context, private val telephonyManager: TelephonyManager) {

    /** The SIM's country, else the network's, else the locale's; upper case. */
    val countryCode: String
        get() = listOf(telephonyManager.simCountryIso, telephonyManager.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }.orEmpty().uppercase(Locale.ENGLISH)

    private val operator: String get() = telephonyManager.simOperator.orEmpty()

    val MCC: String get() = if (operator.length >= 5) operator.substring(0, 3) else ""

    val MNC: String get() = if (operator.length >= 5) operator.substring(3) else ""

    val languageCode: String get() = Locale.getDefault().language

    val timeZone: String get() = TimeZone.getDefault().id

    val deviceName: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"

    @get:SuppressLint("HardwareIds")
    val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    val appVersion: String
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    /** Whether a flash call can be read back: the app may read the phone state and the call log. */
    fun checkCallPermission(): Boolean =
        listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG).all {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
}
