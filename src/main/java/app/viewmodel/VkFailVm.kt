/*
 * Backs the verification failure screen. For an OTP_EXPIRE failure it reports the expired code to
 * the event repository, and it loads two localized strings into LiveData for the view to show.
 * Both tasks run on the IO dispatcher in viewModelScope.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.core.def.FailType
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.event.OtpExpireEvent
import com.evtetra.sdk.core.repository.event.EventRepository
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VkFailVm : BaseVm() {

    private val eventRepository: EventRepository by lazy { RepositoryModule.eventRepository }
    private val localizationRepository: LocalizationRepository by lazy { RepositoryModule.localizationRepository }

    val failText: MutableLiveData<String> = MutableLiveData<String>()
    val startAgainText: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * Only OTP_EXPIRE triggers any work and every other fail type does nothing, yet callers must
     * still pass an OtpExpireEvent.
     */
    fun handleFail(failType: FailType, otpExpireEvent: OtpExpireEvent) {
        when (failType) {
            FailType.OTP_EXPIRE -> {
                sendOtpExpireEvent(otpExpireEvent)
            }
            else -> {}
        }
    }

    fun sendOtpExpireEvent(otpExpireEvent: OtpExpireEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            eventRepository.sendOtpExpiredEvent(otpExpireEvent.phoneNumber, otpExpireEvent.countryCode, otpExpireEvent.reference)
        }
    }

    /**
     * Both lookups run one after another in a single IO coroutine, with the fail text requested
     * before the start-again text.
     */
    fun showTexts() = viewModelScope.launch(Dispatchers.IO) {
        loadLocalizedString(localizationRepository, "android.validation.result.fail", failText)
        loadLocalizedString(localizationRepository, "android.validation.result.startAgain", startAgainText)
    }
}
