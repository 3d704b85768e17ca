/*
 * Runs the SDK initialization on the IO dispatcher and reports the outcome through one-shot
 * LiveData. On success it posts the result; on failure it posts the error and also sends the error
 * message to the log repository. The loading flag is raised before the call and lowered after it.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.ui.extensions.SingleEventLiveData
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.response.init.InitResult
import com.evtetra.sdk.core.repository.init.InitRepository
import com.evtetra.sdk.core.repository.log.LogRepository
import com.evtetra.sdk.core.util.onErrorResource
import com.evtetra.sdk.core.util.onSuccessResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerificationActVm : BaseVm() {

    val initResult = SingleEventLiveData<InitResult>()
    val initError = SingleEventLiveData<EvteTraError>()

    private val logRepository: LogRepository by lazy { RepositoryModule.logRepository }
    private val initRepository: InitRepository by lazy { RepositoryModule.initRepository }

    fun initVk() = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        initRepository.init()
            .onSuccessResource {
                initResult.postValue(it.result)
            }
            .onErrorResource { evteTraError ->
                initError.postValue(evteTraError)
                logRepository.sendLog(evteTraError.message)
            }
        // Reached after either branch has been handled, so the flag set at the start is cleared on
        // success and on error alike.
        loading.postValue(false)
    }
}
