/*
 * Drives a one-time-code verification screen: it fills LiveData with localized texts, sends and
 * checks codes through the OTP repository, and runs a seconds countdown. Each repository call sets
 * the inherited loading flag to true first and back to false after the response is handled. Send
 * failures become a dialog through dialogEvent, while check failures are posted raw on errorEvent.
 * counterText is derived from counterSeconds, so the countdown only needs to post numbers.
 */
package app.viewmodel

import android.text.SpannableString
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SingleEventLiveData
import app.ui.extensions.SpannableUtils.highlightPlaceholder
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.MessageDialogModel
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import com.evtetra.sdk.core.repository.otp.OtpRepository
import com.evtetra.sdk.core.util.onErrorResource
import com.evtetra.sdk.core.util.onSuccessResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OtpCodeViewModel : BaseVm() {
    private val localizationRepository: LocalizationRepository by lazy {
        RepositoryModule.localizationRepository
    }

    private val otpRepository: OtpRepository by lazy {
        RepositoryModule.otpRepository
    }

    val phoneTitle = MutableLiveData<String>()

    val description = MutableLiveData<SpannableString>()

    val didntGetCodeText = MutableLiveData<String>()

    val sendAgainText = MutableLiveData<String>()

    val continueText = MutableLiveData<String>()

    val errorEvent = SingleEventLiveData<EvteTraError>()

    val validationEvent = SingleEventLiveData<CheckValidationResult>()

    val counterSeconds = MutableLiveData<Int>()

    val dialogEvent = SingleEventLiveData<MessageDialogModel>()

    /**
     * Rebuilt on every counterSeconds change by appending the localized suffix, so 42 becomes "42
     * " followed by that suffix string.
     */
    val counterText = MediatorLiveData<String>().apply {
        addSource(counterSeconds) {
            postValue(
                "$it ${localizationRepository.getString("android.validation.otpCode.secondsSuffix")}"
            )
        }
    }

    /**
     * A successful send posts nothing, and only the loading flag changes; only an error reaches
     * the user, as a dialog.
     */
    fun sendOtp(phoneNumber: String, countryCode: String) = viewModelScope.launch(Dispatchers.Main) {
        loading.postValue(true)

        val response = otpRepository.sendOtp(countryCode, phoneNumber)

        response.onErrorResource {
            showErrorDialog(it)
        }

        loading.postValue(false)
    }

    fun showTexts(phoneNumber: String?) = viewModelScope.launch(Dispatchers.Main) {
        with(localizationRepository) {
            loadLocalizedString("android.validation.otpPhone.title", phoneTitle)

            loadLocalizedString("android.validation.otpCode.didntGetCode", didntGetCodeText)

            loadLocalizedString("android.validation.otpCode.sendAgain", sendAgainText)

            loadLocalizedString("android.validation.otpCode.descriptionContinueText", continueText)

            val text = highlightPlaceholder(
                source = getString("android.validation.otpCode.weSendSmsWithNumber"),
                placeholder = "%@",
                replacement = phoneNumber,
                colorHex = "#adbecf"
            )
            // The description is posted only when highlightPlaceholder returns a SpannableString;
            // any other result leaves the previous description in place.
            if (text is SpannableString) {
                description.postValue(text)
            }
        }
    }

    fun showErrorDialog(error: EvteTraError) {
        // The localized invalid-phone message is the fallback used only when the error carries no
        // message of its own.
        val message = error.message ?: localizationRepository.getString("android.alert.invalidPhone.message")
        dialogEvent.postValue(
            MessageDialogModel(
                message = message,
                title = localizationRepository.getString("android.alert.general.title"),
            )
        )
    }

    /**
     * Runs on the Default dispatcher, so values must go through postValue. A null argument counts
     * from 300.
     */
    fun startCounter(seconds: Int?) = viewModelScope.launch(Dispatchers.Default) {
        var remainingSeconds = seconds ?: 300
        // The count includes zero: seconds = 3 posts 3, 2, 1, 0, which is four values about one
        // second apart. Each call starts its own loop, so two calls post interleaved values.
        while (remainingSeconds >= 0) {
            counterSeconds.postValue(remainingSeconds)
            remainingSeconds--
            delay(1000)
        }
    }

    fun verifyCode(otpCode: String, phoneNumber: String?, countryCode: String) = viewModelScope.launch(Dispatchers.Main) {
        loading.postValue(true)

        // A null phone number is sent as an empty string rather than skipping the request.
        val response = otpRepository.checkOtp(phoneNumber ?: "", otpCode, countryCode)

        response.onSuccessResource {
            // Only sessionId and validationStatus are copied into a new result for observers.
            validationEvent.postValue(CheckValidationResult(sessionId = it.result.sessionId, validationStatus = it.result.validationStatus))
        }.onErrorResource {
            errorEvent.postValue(it)
        }

        loading.postValue(false)
    }
}
