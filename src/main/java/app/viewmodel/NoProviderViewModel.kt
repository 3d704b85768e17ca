/*
 * Loads the title, description and positive-button texts of this screen into LiveData by
 * localization key.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.ui.extensions.SpannableUtils.loadLocalizedString

import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.repository.localization.LocalizationRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoProviderViewModel : BaseVm() {

    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }

    val titleText = MutableLiveData<String>()
    val descriptionText = MutableLiveData<String>()
    val positiveButtonText = MutableLiveData<String>()

    /**
     * The three loads run one after another on one IO coroutine, and each key is paired with its
     * own LiveData through the loadLocalizedString extension. Calling this again launches a new
     * coroutine that loads all three again.
     */
    fun showTexts() = viewModelScope.launch(Dispatchers.IO) {
        localizationRepository.loadLocalizedString("android.validation.emptyKit.title", titleText)
        localizationRepository.loadLocalizedString("android.validation.emptyKit.description", descriptionText)
        // The button text comes from a general alert key rather than a key of the emptyKit group.
        localizationRepository.loadLocalizedString("android.alert.general.btnpositive", positiveButtonText)
    }

}
