/*
 * Drives the one-time code entry screen. The arguments carry the send result and the country code;
 * from these it starts the countdown, limits the code field length and wires the continue button
 * to verifyCode. The view model's LiveData streams then steer navigation. A validation result
 * pushes CheckResultFragment, and the counter reaching zero swaps this screen for
 * OtpExpiredFragment. Errors open a dialog whose confirm step either leaves the screen or clears
 * the field, and other dialog events show a message.
 */
package app.verify.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.OtpFragmentBinding
import app.provider.dialog.MessageDialogFragment
import app.ui.base.BaseFragment
import app.ui.extensions.addFragment
import app.ui.extensions.bindButtonText
import app.ui.extensions.bindSpannableText
import app.ui.extensions.bindText
import app.ui.extensions.observeNonNull
import app.ui.extensions.setMaxLength
import app.viewmodel.OtpCodeViewModel
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.def.FailType
import com.evtetra.sdk.core.model.response.otp.SendOtpResult

class OtpFragment : BaseFragment<OtpCodeViewModel, OtpFragmentBinding>() {

    companion object {
        /**
         * Puts the country code and the send result in one Bundle set as the arguments; the keys
         * must match those read by sendOtpResult and countryCode.
         */
        fun newInstance(sendSmsResult: SendOtpResult?, countryCode: String): OtpFragment =
            Bundle().let {
                OtpFragment().apply {
                    it.putString("EXTRA_COUNTRY_CODE", countryCode)
                    it.putParcelable("EXTRA_SEND_OTP_RESULT", sendSmsResult)
                    this.arguments = it
                }
            }
    }

    override val viewModelClass: Class<OtpCodeViewModel> = OtpCodeViewModel::class.java

    private val sendOtpResult: SendOtpResult? by lazy {
        arguments?.getParcelable("EXTRA_SEND_OTP_RESULT")
    }

    private val countryCode: String by lazy {
        // Falls back to an empty string when the arguments or the key are absent, so verifyCode
        // and sendOtp always get a non-null country code.
        arguments?.getString("EXTRA_COUNTRY_CODE").orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = OtpFragmentBinding.inflate(inflater, container, false)
        // Without a send result there is no countdown, no length limit and no continue handler;
        // the retry button is still wired, but onResendClick then does nothing.
        sendOtpResult?.let {
            viewModel.startCounter(it.timeout)
            applyOtpLength(it.otpCodeLength)
            // The handler captures this send result, so submitOtp sends its phone number together
            // with the typed code.
            binding.btnContinue.setOnClickListener { view -> submitOtp(it, view) }
        }
        binding.btnRetry.setOnClickListener(::onResendClick)
        observeState()
        observeValidation()
        observeOtpExpiry()
        observeErrors()
        observeMessages()
        return binding.root
    }

    private fun submitOtp(sendOtpResult: SendOtpResult, it: View) {
        // Reads the code field at click time, so the value sent is whatever is typed when the
        // button is pressed.
        viewModel.verifyCode(binding.edtOtpCode.text.toString(), sendOtpResult.phoneNumber, countryCode)
    }

    private fun onResendClick(it: View?) {
        sendOtpResult?.let {
            // A resend is requested only when the send result carries a phone number.
            it.phoneNumber?.let { gsm ->
                viewModel.sendOtp(gsm, countryCode)
            }
        }
    }

    private fun handleError(evteTraError: EvteTraError) {
        // Limit and max-try errors leave this screen through onBackPressed; any other error
        // empties the code field so a new code can be typed.
        when (evteTraError) {
            is EvteTraError.LimitErrorException,
            is EvteTraError.ForbiddenMaxTryCountException -> activity?.onBackPressed()
            else -> binding.edtOtpCode.setText("")
        }
    }

    private fun applyOtpLength(otpCodeLength: Int?) {
        // A null length means a 6-character limit; for example, an otpCodeLength of 4 limits the
        // field to 4 characters.
        if (otpCodeLength == null) binding.edtOtpCode.setMaxLength(6)
        else binding.edtOtpCode.setMaxLength(otpCodeLength)
    }

    private fun observeState() {
        // The phone number from the send result, or null, goes to showTexts before each text
        // LiveData is bound to its view.
        viewModel.showTexts(sendOtpResult?.phoneNumber)
        viewModel.phoneTitle.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.description.bindSpannableText(viewLifecycleOwner, binding.tvCheckSms)
        viewModel.didntGetCodeText.bindText(viewLifecycleOwner, binding.tvSmsNotReceived)
        viewModel.sendAgainText.bindText(viewLifecycleOwner, binding.btnRetry)
        viewModel.continueText.bindButtonText(viewLifecycleOwner, binding.btnContinue)
        viewModel.counterText.bindText(viewLifecycleOwner, binding.tvRemainingTime)
    }

    private fun observeValidation() {
        viewModel.validationEvent.observeNonNull(viewLifecycleOwner) {
            // Each non-null validation result opens the success screen, which receives the result
            // as its argument.
            addFragment(CheckResultFragment.newInstance(it), false)
        }
    }

    private fun observeOtpExpiry() {
        viewModel.counterSeconds.observeNonNull(viewLifecycleOwner) {
            // Counter ran out: leave this screen and show the expired screen
            if (it == 0) {
                // Pops the most recent back-stack entry at once. It then adds the expired screen
                // with only FailType.OTP_EXPIRE, so that screen's expire event is null.
                val manager = fragmentManager
                manager?.popBackStackImmediate()
                manager?.addFragment(
                    OtpExpiredFragment.newInstance(
                        failType = FailType.OTP_EXPIRE
                    )
                )
            }
        }
    }

    private fun observeErrors() {
        // Every error event opens a dialog, and a null message falls back to the default
        // incorrect-code text. handleError runs only from the dialog's positive callback.
        viewModel.errorEvent.observeNonNull(viewLifecycleOwner) { evteTraError ->
            MessageDialogFragment.newInstanceFromText(
                message = evteTraError.message ?: "Your code is incorrect, please try again.",
                titleKey = "android.alert.general.title"
            ).setOnPositive {
                handleError(
                    evteTraError
                )
            }.show(requireFragmentManager(), tag)
        }
    }

    private fun observeMessages() {
        // Other messages from the view model are shown through showMessageDialog, apart from the
        // error dialogs above.
        viewModel.dialogEvent.observeNonNull(viewLifecycleOwner) {
            showMessageDialog(it)
        }
    }
}
