/*
 * Backs the screen shown after a failed flash call. One coroutine runs the init request and posts
 * either its result or its error to the matching field. A second coroutine fills three text fields
 * with localized strings. Both run on the IO dispatcher, so every value is published with
 * postValue rather than set directly.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SingleEventLiveData
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.network.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FlashCallFailViewModel : BaseVm() {

    private val initRepository by lazy { RepositoryModule.initRepository }
    private val localizationRepository by lazy { RepositoryModule.localizationRepository }
    private val logRepository by lazy { RepositoryModule.logRepository }

    val failedText = MutableLiveData<String>()
    val callAgainText = MutableLiveData<String>()
    val cancelText = MutableLiveData<String>()
    val initResult = SingleEventLiveData<InitResult>()
    val error = SingleEventLiveData<EvteTraError>()

    fun initEvteTra() = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        val response = initRepository.init()
        when (response) {
            is Resource.Success -> {
                loading.postValue(false)
                initResult.postValue(response.data.result)
            }

            is Resource.Error -> {
                loading.postValue(false)
                error.postValue(response.error)
                // The same error is posted to observers first, and then only its message is sent
                // to the log repository.
                logRepository.sendLog(response.error.message)
            }
        }
    }

    /**
     * The three lookups run one after another in a single coroutine, and each pairs a localization
     * key with the text field it fills.
     */
    fun showTexts() =
        viewModelScope.launch(Dispatchers.IO) {
            loadLocalizedString(localizationRepository, "android.validation.call.failed", failedText)
            loadLocalizedString(localizationRepository, "android.validation.call.callAgain", callAgainText)
            loadLocalizedString(localizationRepository, "android.validation.otpCode.cancel", cancelText)
        }
}
