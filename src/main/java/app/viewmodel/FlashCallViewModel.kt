/*
 * Drives a flash-call verification screen: it loads localized texts, runs an init request, counts
 * down a timer and checks the code of the call. Each action is launched on an IO coroutine in
 * viewModelScope, so results reach observers through postValue rather than setValue. The init and
 * verify requests set the shared loading flag to true first and clear it in both the success and
 * error branches. Their outcomes go to separate LiveData for results and for errors.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.ui.extensions.SingleEventLiveData
import app.ui.extensions.SpannableUtils.loadLocalizedString

import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.model.response.init.InitResponse
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.model.response.otp.CheckOtpResponse
import com.evtetra.sdk.core.model.response.otp.CheckOtpResult
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.repository.init.InitRepository
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import com.evtetra.sdk.core.repository.log.LogRepository
import com.evtetra.sdk.core.repository.otp.OtpRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FlashCallViewModel : BaseVm() {

    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }

    private val otpRepository: OtpRepository by lazy { RepositoryModule.otpRepository }

    private val initRepository: InitRepository by lazy { RepositoryModule.initRepository }

    private val logRepository: LogRepository by lazy { RepositoryModule.logRepository }

    val descriptionFirst = MutableLiveData<String>()
    val descriptionSecond = MutableLiveData<String>()
    val cancelText = MutableLiveData<String>()
    val checkResultEvent = SingleEventLiveData<CheckValidationResult>()
    val verifyErrorLiveData = MutableLiveData<EvteTraError>()
    val countdown = MutableLiveData<Int>()
    val initResultEvent = SingleEventLiveData<InitResult>()
    val initErrorEvent = SingleEventLiveData<EvteTraError>()

    /**
     * Only init failures are also forwarded to the log repository with their message; verify
     * failures are only posted.
     */
    fun initEvteTra() = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        when (val result = initRepository.init()) {
            is Resource.Success -> {
                loading.postValue(false)
                // The cast expects a successful init to carry an InitResponse as its data; only
                // its result is passed on.
                val initResponse = result.data as InitResponse
                initResultEvent.postValue(initResponse.result)
            }
            is Resource.Error -> {
                loading.postValue(false)
                initErrorEvent.postValue(result.error)
                logRepository.sendLog(result.error.message)
            }
        }
    }

    fun showTexts() = viewModelScope.launch(Dispatchers.IO) {
        localizationRepository.loadLocalizedString("android.validation.call.descFirst", descriptionFirst)
        localizationRepository.loadLocalizedString("android.validation.call.descSecond", descriptionSecond)
        localizationRepository.loadLocalizedString("android.validation.otpCode.cancel", cancelText)
    }

    // Publishes the remaining seconds once per second, starting at 60 when no value is given
    fun startCountdown(ttls: Int?) = viewModelScope.launch(Dispatchers.IO) {
        // The loop runs while ttl is zero or more, so zero is posted too: a ttls of 3 posts 3, 2,
        // 1, 0, and the default of 60 posts 61 values.
        var ttl = ttls ?: 60
        while (ttl >= 0) {
            countdown.postValue(ttl)
            // The delay also follows the final post of 0, so the coroutine ends about one second
            // after zero is shown.
            delay(1000)
            ttl--
        }
    }

    fun verifyCall(requestId: String?, code: String?) = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        // A null requestId is sent as an empty string, while a null code is passed through
        // unchanged.
        when (val result = otpRepository.checkFlashCall(requestId.orEmpty(), code)) {
            is Resource.Success -> {
                loading.postValue(false)
                val data = result.data as CheckOtpResponse
                // The validation result is rebuilt from the sessionId and validationStatus of the
                // CheckOtpResult inside the response.
                checkResultEvent.postValue(
                    CheckValidationResult((data.result as CheckOtpResult).sessionId,
                        (data.result as CheckOtpResult).validationStatus))
            }
            is Resource.Error -> {
                loading.postValue(false)
                verifyErrorLiveData.postValue(result.error)
            }
        }
    }

}
