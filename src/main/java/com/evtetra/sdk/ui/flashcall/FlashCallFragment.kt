/*
 * Runs a flash-call phone verification screen. newInstance stores the call result and country as
 * arguments, and onCreateView starts a countdown from the result's timeout, shows the number and
 * starts the Sinch flash call. A verified call hands the number and country code to the view
 * model. Failed calls, an expired countdown and verify errors all go through dismissFragment back
 * to country selection. View model events drive the rest: a check result opens a result screen, an
 * init result clears the back stack and opens a validation screen, and an init error ends the flow
 * through the host activity.
 */
package com.evtetra.sdk.ui.flashcall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import app.ui.base.BaseActivity2 as BaseVerificationActivity
import com.evtetra.sdk.core.model.response.call.SendCallResult
import app.databinding.FlashCallBinding
import app.ui.extensions.bindText
import app.ui.extensions.clearBackStack
import app.ui.extensions.createValidationFragment
import app.ui.extensions.formatSeconds
import app.ui.extensions.observeNonNull
import app.ui.extensions.percentOf
import app.ui.extensions.addFragment as pushFragment
import app.ui.extensions.removeFragmentByTag
import app.verify.flow.SingleMethodFragments as SelectCountryFragment
import com.evtetra.sdk.ui.uimodel.CountryUiModel
import app.verify.flow.CheckResultFragment
import app.viewmodel.FlashCallViewModel
import com.sinch.verification.SinchVerification
import kotlinx.coroutines.launch

class FlashCallFragment : BaseFragment<FlashCallViewModel, FlashCallBinding>() {
    companion object {
        private val ARG_CALL_RESULT = "EXTRA_CALL_RESULT"
        private val ARG_SELECTED_COUNTRY = "EXTRA_SELECTED_COUNTRY"

        /**
         * Runs once per class load, so the native library is already loaded before any instance
         * can call evteTraFlashCallAnh.
         */
        init {
            System.loadLibrary("vk-native")
        }

        /**
         * Either argument may be null. With no call result, no countdown, number or call is
         * started, and with no country the country label is set to null.
         */
        fun newInstance(callResult: SendCallResult?, country: CountryUiModel?): FlashCallFragment {
            val instance = FlashCallFragment()
            val args = Bundle()
            args.putParcelable(ARG_CALL_RESULT, callResult)
            args.putParcelable(ARG_SELECTED_COUNTRY, country)
            instance.arguments = args
            return instance
        }


    }

    override val viewModelClass: Class<FlashCallViewModel> = FlashCallViewModel::class.java

    /**
     * Lazy, so the arguments are read only after newInstance has attached them.
     */
    private val callResult: SendCallResult? by lazy { arguments?.getParcelable(ARG_CALL_RESULT) }
    private val country: CountryUiModel? by lazy { arguments?.getParcelable(ARG_SELECTED_COUNTRY) }

    // the flash call client's application key comes base64-encoded from the native library
    private val sinchConfig: com.sinch.verification.Config by lazy {
        SinchVerification.config().applicationKey(
            String(
                android.util.Base64.decode(
                    evteTraFlashCallAnh(),
                    android.util.Base64.DEFAULT
                )
            )
        )
            .context(requireActivity().applicationContext)
            .build()
    }

    /**
     * Implemented in the library loaded by the companion init, and its base64 result is decoded
     * for sinchConfig.
     */
    private external fun evteTraFlashCallAnh(): String

    /**
     * Both initiation and verification failures fall back through dismissFragment. onInitiated and
     * onVerificationFallback take no action.
     */
    private val callListener: com.sinch.verification.VerificationListener = object : com.sinch.verification.VerificationListener {
        override fun onInitiationFailed(e: Exception) {
            dismissFragment()
        }

        override fun onVerified() {
            // Either value may be null. The outcome comes back through checkResultEvent or
            // verifyErrorLiveData.
            viewModel.verifyCall(callResult?.phoneNumber, country?.countryCode)

        }

        override fun onVerificationFailed(e: Exception) {
            dismissFragment()
        }

        override fun onInitiated(call: com.sinch.verification.InitiationResult) {

        }

        override fun onVerificationFallback() {

        }
    }

    private fun startCall(msisdn: String) {
        // Creates a new verification object on each call and initiates it at once.
        SinchVerification.createFlashCallVerification(sinchConfig, msisdn, callListener, true).initiate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FlashCallBinding.inflate(inflater, container, false)
        viewModel.showTexts()

        // prefill ui data
        callResult?.let {
            // The countdown starts before the call, so the on-screen timer also covers call setup.
            viewModel.startCountdown(it.timeout)
            showPhoneNumber(it.phoneNumber)
            startCall(it.phoneNumber)
        }
        binding.tvCountry.text = country?.displayName

        // bind click listeners
        binding.btnCancel.setOnClickListener { onCancelClick() }

        // subscribe ui
        subscribeTexts()

        // observe view model events
        observeCountdown()
        // These observers are registered after startCall, so LiveData delivers any value already
        // set once the view lifecycle starts.
        observeValidation()
        observeInitResult()
        observeErrors()
        observeFatalError()

        return binding.root
    }

    private fun showPhoneNumber(phoneNumber: String) {
        binding.tvPhoneNumber.text = phoneNumber
    }

    private fun onCancelClick() {
        // Cancel does not dismiss directly. It requests a new init, whose outcome reaches
        // observeInitResult or observeFatalError.
        viewModel.initEvteTra()
    }

    private fun subscribeTexts() = lifecycleScope.launch {
        viewModel.descriptionFirst.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.descriptionSecond.bindText(viewLifecycleOwner, binding.tvPleaseWait)
        viewModel.cancelText.bindText(viewLifecycleOwner, binding.btnCancel)
    }

    private fun observeCountdown() {
        viewModel.countdown.observeNonNull(viewLifecycleOwner) { counter ->
            if (counter <= 0) {
                dismissFragment()
            }
            binding.tvCountdown.text = formatSeconds(counter)
            // The bar fills as time runs out. With a 60-second timeout and 15 seconds left, a
            // percentOf of 25 gives progress 75. Without a call result, 60 is used as the total.
            binding.progressBar.progress = 100 - percentOf(counter, callResult?.timeout ?: 60)
        }
    }

    private fun observeValidation() {
        viewModel.checkResultEvent.observeNonNull(viewLifecycleOwner) { result ->
            addFragment(CheckResultFragment.newInstance(result))
        }
    }

    private fun observeErrors() {
        viewModel.verifyErrorLiveData.observeNonNull(viewLifecycleOwner) {
            dismissFragment()
        }
    }

    private fun observeInitResult() {
        viewModel.initResultEvent.observeNonNull(viewLifecycleOwner) { initResult ->
            fragmentManager?.clearBackStack()
            context?.packageManager?.let { pm ->
                addFragment(
                    createValidationFragment(initResult, pm),
                    false
                )
            }
        }
    }

    private fun observeFatalError() {
        viewModel.initErrorEvent.observeNonNull(viewLifecycleOwner) { error ->
            (activity as BaseVerificationActivity).returnToAppViaException(error)
        }
    }

    private fun dismissFragment() {
        // Any exception from removing or popping is swallowed, so the country selection screen is
        // still pushed afterwards.
        try {
            fragmentManager?.apply { removeFragmentByTag(FlashCallFragment::class.java.simpleName) }
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
        }
        fragmentManager?.apply { pushFragment(SelectCountryFragment.newInstance()) }
    }
}
