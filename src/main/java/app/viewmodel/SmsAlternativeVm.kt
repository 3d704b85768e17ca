/*
 * Fills the text fields of a dialog offering SMS or a call instead of a messaging app, choosing
 * localization keys by the provider's validation method. showTexts launches one IO coroutine that
 * first sets the provider-specific title, description and button title. It then sets the SMS,
 * call, duration and button-description texts, which do not depend on the provider. Each text
 * comes from loadLocalizedString, called with the localization repository as receiver, so both
 * helpers run inside that repository's scope.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.response.init.ProviderListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsAlternativeVm: BaseVm() {
    /**
     * Resolved lazily on first use, inside the coroutine started by showTexts.
     */
    private val localizationRepository by lazy { RepositoryModule.localizationRepository }

    val buttonTitle = MutableLiveData<String>()
    val description = MutableLiveData<String>()
    val title = MutableLiveData<String>()
    val continueSmsText = MutableLiveData<String>()
    val continueCallText = MutableLiveData<String>()
    val durationText = MutableLiveData<String>()
    val buttonDescText = MutableLiveData<String>()

    /**
     * Both helpers run in sequence on the same IO coroutine, so the provider texts are requested
     * before the SMS texts.
     */
    fun showTexts(provider: ProviderListItem) = viewModelScope.launch(Dispatchers.IO) {
        updateProviderTexts(provider)
        loadSmsTexts()
    }

    /**
     * Only WhatsApp, Telegram and Viber set texts; for any other validation method the three
     * provider fields are left as they were, which may mean unset.
     */
    private fun updateProviderTexts(provider: ProviderListItem) {
        localizationRepository.run {
            when (provider.validationMethod) {
                // Each branch fills the same three fields, using keys whose suffix names the app;
                // for example, btnTitleForWhatsapp goes to buttonTitle.
                ValidationMethod.WHATSAPP -> {
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.btnTitleForWhatsapp",
                        targetField = this@SmsAlternativeVm.buttonTitle
                    )
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.descForWhatsapp",
                        targetField = this@SmsAlternativeVm.description
                    )
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.titleForWhatsapp",
                        targetField = this@SmsAlternativeVm.title
                    )
                }

                ValidationMethod.TELEGRAM -> {
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.btnTitleForTelegram",
                        targetField = this@SmsAlternativeVm.buttonTitle
                    )

                    loadLocalizedString(
                        localizationKey = "android.otpDialog.descForTelegram",
                        targetField = this@SmsAlternativeVm.description
                    )

                    loadLocalizedString(
                        localizationKey = "android.otpDialog.titleForTelegram",
                        targetField = this@SmsAlternativeVm.title
                    )
                }

                ValidationMethod.VIBER -> {
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.btnTitleForViber",
                        targetField = this@SmsAlternativeVm.buttonTitle
                    )
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.descForViber",
                        targetField = this@SmsAlternativeVm.description
                    )
                    loadLocalizedString(
                        localizationKey = "android.otpDialog.titleForViber",
                        targetField = this@SmsAlternativeVm.title
                    )
                }

                else -> {
                }
            }
        }
    }

    /**
     * Loaded for every provider, including those the when in updateProviderTexts skips.
     */
    private fun loadSmsTexts() {
        localizationRepository.run {
            loadLocalizedString(
                localizationKey = "android.otpDialog.continueWithSms",
                targetField = this@SmsAlternativeVm.continueSmsText
            )

            // This key comes from the callDialog group rather than otpDialog, unlike the other
            // texts loaded in this method.
            loadLocalizedString(
                localizationKey = "android.callDialog.continueWithCall",
                targetField = this@SmsAlternativeVm.continueCallText
            )

            loadLocalizedString(
                localizationKey = "android.otpDialog.durationForSms",
                targetField = this@SmsAlternativeVm.durationText
            )

            loadLocalizedString(
                localizationKey = "android.otpDialog.btnDesc",
                targetField = this@SmsAlternativeVm.buttonDescText
            )

        }
    }
}
