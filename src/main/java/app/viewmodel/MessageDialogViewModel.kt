/*
 * Fills a message dialog's title, message and button texts from a MessageDialogModel. Each text
 * prefers a localized string looked up by key over the model's literal text.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.MessageDialogModel
import com.evtetra.sdk.core.repository.localization.LocalizationRepository

class MessageDialogViewModel : BaseVm() {

    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }

    val titleText = MutableLiveData<String>()
    val messageText = MutableLiveData<String>()
    val positiveButtonText = MutableLiveData<String>()

    // Localized text for the key, or the fallback when there is no key or no translation
    private fun resolveText(key: String?, fallback: String?): String? {
        // If the key is set but getString returns null, the elvis operator still falls back, so a
        // key with no translation shows the literal title or message.
        return key?.let { localizationRepository.getString(it) } ?: fallback
    }

    fun applyDialogModel(messageDialogModel: MessageDialogModel) {
        resolveText(messageDialogModel.titleKey, messageDialogModel.title)?.let { titleText.postValue(it) }
        resolveText(messageDialogModel.messageKey, messageDialogModel.message)?.let { messageText.postValue(it) }
        // The button has no literal fallback, so a null result posts nothing and leaves
        // positiveButtonText at its earlier value, if any.
        resolveText(messageDialogModel.positiveButtonKey, null)?.let { positiveButtonText.postValue(it) }
    }

}
