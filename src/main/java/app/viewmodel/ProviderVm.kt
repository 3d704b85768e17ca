/*
 * Exposes the texts and validation outcomes for a third-party validation provider screen as
 * LiveData. Each public method launches a coroutine on the IO dispatcher in viewModelScope and
 * calls a repository from RepositoryModule. It then posts the result, so observers receive values
 * asynchronously. checkValidation and startValidation report through paired result and error
 * events and toggle the inherited loading flag around the call. showTexts fills the text fields
 * from localization keys and builds the privacy text from the init parameters.
 */
package app.viewmodel

import android.text.SpannableString
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.extensions.SingleEventLiveData
import app.ui.extensions.SpannableUtils.highlightPlaceholder
import app.ui.extensions.SpannableUtils.loadLocalizedString
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.model.response.init.ProviderListItem
import com.evtetra.sdk.core.model.response.start.StartResult
import com.evtetra.sdk.core.util.onErrorResource
import com.evtetra.sdk.core.util.onSuccessResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProviderVm : BaseVm() {
    /**
     * Resolved lazily on first access, which happens inside the IO coroutines below rather than at
     * construction.
     */
    private val localizationRepository by lazy { RepositoryModule.localizationRepository }
    private val validationRepository by lazy { RepositoryModule.validationRepository }
    private val initRepository by lazy { RepositoryModule.initRepository }

    val titleText = MutableLiveData<String>()
    val otpText = MutableLiveData<String>()
    val privacyText = MutableLiveData<SpannableString>()
    val thirdPartyText = MutableLiveData<String>()
    val seeOtherMethodsText = MutableLiveData<String>()

    val alternativesVisible = MutableLiveData<Boolean>()
    /**
     * Holds a single provider: the first item of the list passed to showAlternativeValidation.
     */
    val providerList = MutableLiveData<ProviderListItem>()

    val checkValidationResultEvent = SingleEventLiveData<CheckValidationResult?>()
    val checkValidationErrorEvent = SingleEventLiveData<EvteTraError?>()

    val startResultEvent = SingleEventLiveData<StartResult?>()
    val startErrorEvent = SingleEventLiveData<EvteTraError?>()

    /**
     * Runs on the IO dispatcher, so LiveData is assigned through postValue. loading is set true
     * before the call and false after it, whichever outcome fires.
     */
    fun checkValidation(refId: String) = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)

        validationRepository.checkValidation(refId)
            .onSuccessResource { checkValidationResultEvent.postValue(it.result) }
            .onErrorResource { checkValidationErrorEvent.postValue(it) }

        loading.postValue(false)
    }

    /**
     * Same shape as checkValidation: loading brackets the repository call, the success branch
     * posts startResultEvent and the error branch posts startErrorEvent.
     */
    fun startValidation(selectedValidationApp: ValidationMethod) = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)

        validationRepository.startValidation(selectedValidationApp)
            .onSuccessResource { startResultEvent.postValue(it.result) }
            .onErrorResource { startErrorEvent.postValue(it) }

        loading.postValue(false)
    }

    fun showAlternativeValidation(validationProviderList: List<ProviderListItem>?) =
        viewModelScope.launch(Dispatchers.IO) {
            // A null or empty list hides the alternatives; in that case providerList is not posted
            // and keeps whatever value it held before.
            alternativesVisible.postValue(!validationProviderList.isNullOrEmpty())

            if (!validationProviderList.isNullOrEmpty()) {
                // The safe call is needed only because the parameter type is nullable; the check
                // above already rules out null and empty, so first() cannot throw here.
                providerList.postValue(validationProviderList?.first())
            }
        }

    fun showTexts() = viewModelScope.launch(Dispatchers.IO) {

        localizationRepository.run {

            loadLocalizedString(
                localizationKey = "android.validation.3rdparty.title",
                targetField = this@ProviderVm.titleText
            )

            loadLocalizedString(
                localizationKey = "android.validation.3rdparty.otp.text",
                targetField = this@ProviderVm.otpText
            )

            loadLocalizedString(
                localizationKey = "android.validation.3rdparty.text",
                targetField = this@ProviderVm.thirdPartyText
            )

            loadLocalizedString(
                localizationKey = "android.validation.init.seeOtherMethods",
                targetField = this@ProviderVm.seeOtherMethodsText
            )

            val privacyPolicy = getString("android.validation.init.privacyInfo")
            val initParams = initRepository.initParams

            // Fills %1% with the application name, or with an empty string when initParams or its
            // name is null, then appends a newline, a space and the %2% placeholder. For example,
            // "Shared with %1%." and the name Shop give "Shared with Shop.\n %2%".
            val privacyPolicyText = privacyPolicy.replace(
                oldValue = "%1%",
                newValue = initParams?.applicationName ?: ""
            ) + "\n " + "%2%"

            // highlightPlaceholder receives the link text as the replacement for %2%; privacyText
            // is posted only when this call returns a non-null value.
            privacyPolicyText.highlightPlaceholder(
                targetField = "%2%",
                replacement = getString("android.validation.init.privacyInfoLink"),
                extendHighlight = true
            )?.apply {
                this@ProviderVm.privacyText.postValue(this)
            }
        }
    }
}
