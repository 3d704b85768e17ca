/*
 * Picks the first validation screen from an init result. The main and alternative provider lists
 * are each reduced to a map keyed by validation method. The maps keep OTP and flash-call entries,
 * plus app-based entries whose package is installed. An installed app provider wins first.
 * Otherwise flash call is preferred over OTP, and an empty screen is shown when neither is
 * offered.
 */
package app.ui.extensions

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import app.verify.flow.SingleMethodFragments
import app.ui.verification.DualProviderFragments
import app.ui.verification.EmptyProviderFragments
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.model.response.init.ProviderListItem

/** Java-style form of [ValidationFragmentFactory.createValidationFragment]. */
fun createValidationFragment(initResult: InitResult, packageManager: PackageManager): Fragment =
    with(ValidationFragmentFactory) { initResult.createValidationFragment(packageManager) }

object ValidationFragmentFactory {
    /**
     * The JVM name keeps this method from clashing with the extension of the same name, which also
     * takes the InitResult as its first parameter.
     */
    @JvmName("createFor")
    fun createValidationFragment(initResult: InitResult, packageManager: PackageManager): Fragment =
        initResult.createValidationFragment(packageManager)

    fun InitResult.createValidationFragment(
        packageManager: PackageManager
    ): Fragment {
        val filteredProviders = providerList.filterInstalledProviders(packageManager)
        val alternativeProviders =
            alternativeValidationList?.filterInstalledProviders(packageManager).orEmpty()

        val hasOTP = filteredProviders.containsMethod(ValidationMethod.OTP)
        val hasFlashCall = filteredProviders.containsMethod(ValidationMethod.FLASH_CALL)
        val hasAltOTP = alternativeProviders.containsMethod(ValidationMethod.OTP)
        val hasAltFlashCall = alternativeProviders.containsMethod(ValidationMethod.FLASH_CALL)

        return when {
            // Example: the main list is [OTP], the alternatives are [FLASH_CALL], and no app is
            // installed. This branch fails, hasAltFlashCall is true, and so the flash-call screen
            // is chosen.
            filteredProviders.hasInstalledProvider(packageManager) -> {
                DualProviderFragments.factory.newInstance(
                    filteredProviders.valuesList(),
                    alternativeProviders.valuesList()
                )
            }

            !hasFlashCall && !hasAltFlashCall -> {
                when {
                    !hasOTP && !hasAltOTP -> EmptyProviderFragments.factory.newInstance()
                    else -> SingleMethodFragments.newInstance(ValidationMethod.OTP)
                }
            }

            else -> SingleMethodFragments.newInstance(ValidationMethod.FLASH_CALL)
        }
    }

    fun List<ProviderListItem>.filterInstalledProviders(
        packageManager: PackageManager
    ): Map<ValidationMethod, ProviderListItem> {
        // When two items share a validation method, toMap keeps the last one.
        return mapNotNull { item ->
            when (val method = item.validationMethod) {
                ValidationMethod.OTP, ValidationMethod.FLASH_CALL -> method to item
                else -> {
                    if (packageManager.isPackageInstalled(item.appPackage)) {
                        method to item
                    } else null
                }
            }
        }.toMap()
    }

    fun Map<ValidationMethod, ProviderListItem>.hasInstalledProvider(
        packageManager: PackageManager
    ): Boolean {
        // OTP and flash-call items count here only if their appPackage names an installed package.
        // A null or empty name counts as not installed.
        return filter { (_, item) ->
            packageManager.isPackageInstalled(item.appPackage)
        }.isNotEmpty()
    }

    fun Map<ValidationMethod, ProviderListItem>.containsMethod(
        method: ValidationMethod
    ): Boolean = this[method] != null

}
