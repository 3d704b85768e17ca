/*
 * Loads the localized success and redirect messages for the success screen into LiveData that the
 * view observes.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import kotlinx.coroutines.launch

class VkSuccessVm : BaseVm() {
    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }

    val successText = MutableLiveData<String>()
    val redirectText = MutableLiveData<String>()

    /**
     * No dispatcher is given here, so the coroutine starts on viewModelScope's default, the main
     * dispatcher, unlike VkFailVm.
     */
    fun showTexts() = viewModelScope.launch {
        loadLocalizedString(localizationRepository, "android.validation.result.success", successText)
        loadLocalizedString(localizationRepository, "android.validation.otpPhone.redirectingToApp", redirectText)
    }
}
