/*
 * Drives a phone-number validation screen. It loads countries, picks a validation method for the
 * selected country and fills localized labels into LiveData for the view. It then sends an OTP or
 * a flash call and polls for the check result. Repositories come lazily from RepositoryModule, and
 * each network step sets the inherited loading flag around a suspend call on the main dispatcher.
 * The expected order is: loadCountryList and showTexts to fill the screen, then
 * handleCountrySelected to fix validationMethod, then validate to send, and finally
 * handleCheckValidation to poll by the saved reference id.
 */
package app.viewmodel

import android.text.SpannableString
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SingleEventLiveData
import app.ui.extensions.SpannableUtils
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.mapper.CountryCodeMapper
import com.evtetra.sdk.core.model.MessageDialogModel
import com.evtetra.sdk.core.model.response.call.SendCallResult
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.model.response.country.CountryResult
import com.evtetra.sdk.core.model.response.otp.SendOtpResult
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.repository.country.CountryRepository
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import com.evtetra.sdk.core.repository.otp.OtpRepository
import com.evtetra.sdk.core.repository.validation.ValidationRepository
import com.evtetra.sdk.core.util.Logger
import com.evtetra.sdk.core.util.onErrorResource
import com.evtetra.sdk.core.util.onSuccessResource
import com.evtetra.sdk.ui.uimodel.CountryUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NumberValidationViewModel : BaseVm() {

    var isLoading: Boolean = false
    /**
     * Read only by handleCountrySelected; flash call is picked only when this is true and the
     * country supports it.
     */
    var isFlashCallEnabled: Boolean = false



    /**
     * Each repository is resolved from RepositoryModule on first use rather than when the view
     * model is built.
     */
    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }
    private val countryRepository: CountryRepository by lazy { RepositoryModule.countryRepository }
    private val otpRepository: OtpRepository by lazy { RepositoryModule.otpRepository }
    private val validationRepository: ValidationRepository by lazy { RepositoryModule.validationRepository }

    val phoneNumberText = MutableLiveData<String?>()
    val countryCodeText = MutableLiveData<String?>()
    val sendButtonText = MutableLiveData<String?>()
    /**
     * Shared by the flash-call and OTP text paths; the inbound path does not write it, so it keeps
     * whatever the last of those two set.
     */
    val flashCallOrInboundDescriptionSpannable = MutableLiveData<SpannableString?>()
    val phoneNumberHintText = MutableLiveData<String?>()
    val redirectDescriptionText = MutableLiveData<String?>()
    val chargeDescriptionText = MutableLiveData<String?>()
    val smsDescriptionSpannable = MutableLiveData<SpannableString?>()
    val countryList = MutableLiveData<List<CountryUiModel>?>()
    val selectedCountry = MutableLiveData<CountryUiModel?>()
    val messageDialog = SingleEventLiveData<MessageDialogModel>()
    val sendOtpResult = SingleEventLiveData<SendOtpResult>()
    val checkValidationResult = SingleEventLiveData<CheckValidationResult>()
    val sendCallResult = SingleEventLiveData<SendCallResult>()

    /**
     * Set only by handleCountrySelected; validate reads it to choose between sending a call and
     * sending an OTP.
     */
    val validationMethod = MutableLiveData<ValidationMethod>()

    fun loadCountryList() = viewModelScope.launch(Dispatchers.Main) {
        loading.value = true

        val result = countryRepository.getCountryList()

        result.onSuccessResource {
            // Each country is mapped to a UI model, and the last entry becomes the initial
            // selection before the list itself is posted.
            val list = (it.result as CountryResult).list.map { data -> CountryCodeMapper.toUiModel(data) }
            selectCountry(list.last())
            countryList.value = list
        }

        // Reset whether or not the request succeeded; a failure leaves countryList unchanged and
        // shows no dialog.
        loading.value = false
    }

    private suspend fun startFlashCallValidation(phoneNumber: String) {
        loading.value = true

        // The dial code travels as its own argument, while phoneNumber may already carry the
        // country prefix added by validate.
        val result = otpRepository.sendCall(getCountryDialCode(), phoneNumber)

        result.onSuccessResource {
            sendCallResult.value = it.result
        }.onErrorResource {
            showErrorDialog(it)
        }

        // Cleared after either the result or the error dialog has been posted.
        loading.value = false
    }

    private suspend fun startOtpValidation(phoneNumber: String) {
        loading.value = true

        val result = otpRepository.sendOtp(getCountryDialCode(), phoneNumber)

        result.onSuccessResource {
            sendOtpResult.value = it.result
        }.onErrorResource {
            showErrorDialog(it)
        }

        loading.value = false
    }

    private fun showFlashCallTexts() = viewModelScope.launch(Dispatchers.Main) {
        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.otpCode.sendBtn",
            sendButtonText
        )

        // The "%@" placeholder in the instruction is replaced by the send button label,
        // highlighted; a result that is not a SpannableString is dropped and the previous value
        // stays.
        val spannable = SpannableUtils.highlightPlaceholder(
            source = localizationRepository.getString("android.validation.flashCall.instruction"),
            placeholder = "%@",
            replacement = localizationRepository.getString("android.validation.otpCode.sendBtn")
        )

        if (spannable is SpannableString) {
            flashCallOrInboundDescriptionSpannable.value = spannable
        }
    }

    /**
     * Sets only the button label; the description spannable is left as it was.
     */
    private fun showInboundTexts() = viewModelScope.launch(Dispatchers.Main) {
        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.inbound.sendSms",
            sendButtonText
        )
    }

    private fun showOtpTexts() = viewModelScope.launch(Dispatchers.Main) {
        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.otpCode.sendBtn",
            sendButtonText
        )

        val spannable = SpannableUtils.highlightPlaceholder(
            source = localizationRepository.getString("android.validation.otpCode.smsDescription"),
            placeholder = "%@",
            replacement = localizationRepository.getString("android.validation.otpCode.sendBtn")
        )

        if (spannable is SpannableString) {
            flashCallOrInboundDescriptionSpannable.value = spannable
        }
    }

    fun showTexts() = viewModelScope.launch(Dispatchers.Main) {
        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.otpCode.yourPhoneNumber",
            phoneNumberText
        )

        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.otpCode.countryCode",
            countryCodeText
        )

        // The same localized key feeds both the label and the field hint.
        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.otpCode.yourPhoneNumber",
            phoneNumberHintText
        )

        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.inbound.redirectDescription",
            redirectDescriptionText
        )

        SpannableUtils.loadLocalizedString(
            localizationRepository,
            "android.validation.inbound.chargeDescription",
            chargeDescriptionText
        )

        // Same placeholder substitution as the method texts, but with its own replacement string
        // and the one-percent opacity option.
        val spannable = SpannableUtils.highlightPlaceholder(
            source = localizationRepository.getString("android.validation.inbound.smsDescription"),
            placeholder = "%@",
            replacement = localizationRepository.getString("android.validation.inbound.smsDescriptionSendText"),
            setOnePercentOpacity = true
        )

        if (spannable is SpannableString) {
            smsDescriptionSpannable.value = spannable
        }
    }

    fun startValidation() = viewModelScope.launch(Dispatchers.Main) {
        loading.value = true

        // Always requests the OTP method whatever validationMethod holds; a failure is only logged
        // and a success posts nothing.
        val result = validationRepository.startValidation(ValidationMethod.OTP)

        result.onErrorResource {
            Logger.error(it.message)
        }

        loading.value = false
    }

    /**
     * Posts only on success and returns whether a result came. A failed check is ignored so that the
     * polling loop can try again.
     */
    private suspend fun sendCheckRequest(refId: String): Boolean {
        val result = validationRepository.checkValidation(refId)

        result.onSuccessResource {
            checkValidationResult.value = it.result
        }
        // A success whose result is null counts as no answer, so the polling loop keeps going.
        return result is Resource.Success && result.data.result != null
    }

    fun selectCountry(country: CountryUiModel) {
        selectedCountry.value = country
    }

    /**
     * Polls the check endpoint up to three times, 3500 ms apart, so a run lasts at most about
     * 10.5 s. The first successful check ends the run with its result; only when all three fail is
     * the closing failed result posted.
     */
    fun handleCheckValidation() = viewModelScope.launch(Dispatchers.Main) {
        loading.value = true

        // With no saved reference id the run stops at once and posts nothing, so
        // checkValidationResult observers get no event.
        val refId = validationRepository.getSavedRefId()

        if (refId == null) {
            loading.value = false
            return@launch
        }

        // Poll the check endpoint until one check answers, else post a failed result
        for (i in 1..3) {
            if (sendCheckRequest(refId)) {
                loading.value = false
                return@launch
            }

            // The wait also follows the third failed check, before the closing result is posted.
            delay(3500)
        }

        // This result, built from null and false, is the only one posted here rather than by a
        // check.
        checkValidationResult.value = CheckValidationResult(null, false)

        loading.value = false
    }

    fun handleCountrySelected(selectedCountry: CountryUiModel, validationMethod: ValidationMethod?) {
        // With OTP passed in, only the country's inbound flag matters: inbound-enabled gives
        // INBOUND, otherwise OTP. A null or any other method falls through to the checks below.
        if (validationMethod == ValidationMethod.OTP && selectedCountry.isInboundEnabled) {
            this.validationMethod.value = ValidationMethod.INBOUND
            showInboundTexts()
            return
        }

        if (validationMethod == ValidationMethod.OTP && !selectedCountry.isInboundEnabled) {
            this.validationMethod.value = ValidationMethod.OTP
            showOtpTexts()
            return
        }

        // Example: with a null method and a country that has flash call available and inbound
        // enabled, isFlashCallEnabled false fails this check and the next one picks INBOUND; with
        // it true, FLASH_CALL wins.
        if (selectedCountry.isFlashCallAvailable && isFlashCallEnabled) {
            this.validationMethod.value = ValidationMethod.FLASH_CALL
            showFlashCallTexts()
            return
        }

        if (selectedCountry.isInboundEnabled) {
            this.validationMethod.value = ValidationMethod.INBOUND
            showInboundTexts()
            return
        }

        // Reached only when flash call is not usable and the country has no inbound support.
        this.validationMethod.value = ValidationMethod.OTP
        showOtpTexts()
    }

    fun getCountryDialCode(): String {
        // Empty string when no country has been selected yet.
        return selectedCountry.value?.dialCode ?: ""
    }

    fun validate(phoneNumber: String) = viewModelScope.launch(Dispatchers.Main) {
        // The local name shadows the parameter. With a phonePrefix of "0" and input "5551234" the
        // sent number is "05551234"; with no country or no prefix the input goes unchanged.
        val phoneNumber = selectedCountry.value?.phonePrefix?.let {
            "$it$phoneNumber"
        } ?: phoneNumber

        // INBOUND takes the OTP branch as well; only FLASH_CALL sends a call.
        if (validationMethod.value == ValidationMethod.FLASH_CALL) {
            startFlashCallValidation(phoneNumber)
        }
        else {
            startOtpValidation(phoneNumber)
        }
    }

    /**
     * The SDK message is shown when present, and the localized invalid-phone text otherwise. The
     * title is the localized general alert title.
     */
    private fun showErrorDialog(error: EvteTraError) {
        val message = MessageDialogModel(
            message = error.message ?: localizationRepository.getString("android.alert.invalidPhone.message"),
            title = localizationRepository.getString("android.alert.general.title")
        )

        messageDialog.value = message
    }

}
