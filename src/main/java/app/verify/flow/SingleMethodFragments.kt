/*
 * Lets the user choose a country and enter a phone number, then routes on the results that
 * NumberValidationViewModel publishes. Send checks only that the field is non-empty before handing
 * the number to the view model. Its LiveData answers pick the next step: a flash call screen, an
 * SMS app for inbound validation, an OTP screen or a result screen. A loading flag links the
 * steps: launching the SMS app sets it, and onResume then asks for the validation status.
 */
package app.verify.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment
import app.databinding.PhoneBinding
import app.ui.extensions.addFragment
import app.ui.extensions.bindButtonText
import app.ui.extensions.bindHint
import app.ui.extensions.bindSpannableText
import app.ui.extensions.bindText
import app.ui.extensions.createSmsIntent
import app.ui.extensions.hasAllPermissions
import app.ui.extensions.observeNonNull
import app.ui.extensions.startActivityIfResolvable
import ui.country.picker.CountryPickerFragment
import ui.country.picker.OnCountrySelectedListener
import app.viewmodel.NumberValidationViewModel
import coil.load
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.MessageDialogModel
import com.evtetra.sdk.core.model.response.otp.InboundModel
import com.evtetra.sdk.ui.flashcall.FlashCallFragment
import com.evtetra.sdk.ui.uimodel.CountryUiModel

class SingleMethodFragments : BaseFragment<NumberValidationViewModel, PhoneBinding>() {

    override val viewModelClass: Class<NumberValidationViewModel> =
        NumberValidationViewModel::class.java

    companion object {
        /**
         * newInstance stores a null method under this key too, so validationMethod then reads back
         * null.
         */
        private const val selectedMethodKey = "KEY_SELECTED_VALIDATION_METHOD"
        fun newInstance(method: ValidationMethod? = null) = SingleMethodFragments().apply {
            arguments = Bundle().apply {
                putSerializable(selectedMethodKey, method)
            }
        }
    }

    private val validationMethod: ValidationMethod? by lazy {
        // This is read on first use, and the nullable cast turns a missing key into null.
        arguments?.getSerializable(selectedMethodKey) as ValidationMethod?
    }

    private val countryListener = object : OnCountrySelectedListener {
        override fun onCountrySelected(selectedCountry: CountryUiModel) {
            viewModel.selectCountry(selectedCountry)
        }
    }

    private fun onCountryClick(view: View) {
        showCountryPicker()
    }

    private fun onSendClick(view: View) {
        validatePhoneAndSend()
    }

    private fun validatePhoneAndSend() {
        // Only emptiness is checked here, and any other check is left to viewModel.validate.
        if (binding.edtPhoneNumber.text.toString().isNotEmpty()) {
            viewModel.validate(binding.edtPhoneNumber.text.toString())
        } else {
            showMessageDialog(
                MessageDialogModel(
                    titleKey = "android.alert.general.title",
                    messageKey = "android.alert.invalidPhone.message"
                )
            )
        }
    }

    private fun showCountryPicker() {
        // If the country list has not loaded yet, the picker is not shown.
        CountryPickerFragment.newInstance(viewModel.countryList.value ?: return).apply {
            setOnCountrySelectedListener(countryListener)
        }.also { addFragment(it) }
    }

    private fun launchInboundIntent(model: InboundModel) {
        // The also block runs after the start attempt returns and sets the loading flag, which
        // onResume later uses to call checkValidation.
        model.createSmsIntent().startActivityIfResolvable(requireContext()).also {
            viewModel.isLoading = true
        }
    }

    // Inbound hints replace the description while inbound validation is active
    private fun setInboundViewsVisible(visible: Boolean) {
        // For example, visible = true makes the three inbound views VISIBLE and the description
        // GONE, and false reverses this.
        val visibleCode = if (visible) View.VISIBLE else View.GONE
        val gone = if (visible) View.GONE else View.VISIBLE
        binding.tvInboundCharge.visibility = visibleCode
        binding.tvInboundRedirectMessage.visibility = visibleCode
        binding.tvInboundPressSend.visibility = visibleCode
        binding.tvDescription.visibility = gone
    }

    private fun bindViews() {
        viewModel.phoneNumberText.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.flashCallOrInboundDescriptionSpannable.bindSpannableText(viewLifecycleOwner, binding.tvDescription)
        viewModel.countryCodeText.bindText(viewLifecycleOwner, binding.tvCountryCodeHeader)
        viewModel.sendButtonText.bindButtonText(viewLifecycleOwner, binding.btnSend)
        viewModel.phoneNumberHintText.bindHint(viewLifecycleOwner, binding.edtPhoneNumber)
        viewModel.redirectDescriptionText.bindText(viewLifecycleOwner,
            binding.tvInboundRedirectMessage
        )
        viewModel.smsDescriptionSpannable.bindSpannableText(viewLifecycleOwner,
            binding.tvInboundPressSend
        )
        viewModel.chargeDescriptionText.bindText(viewLifecycleOwner, binding.tvInboundCharge)
    }

    private fun observeMessageDialog() {
        viewModel.messageDialog.observeNonNull(viewLifecycleOwner) {
            showMessageDialog(it)
        }
    }

    private fun observeFlashCall() {
        viewModel.sendCallResult.observeNonNull(viewLifecycleOwner) {
            // The selected country is read when the result arrives and is null if no value has
            // been set yet.
            FlashCallFragment.newInstance(it, viewModel.selectedCountry.value)
                .also { fragmentForAdd ->
                    fragmentManager?.addFragment(fragmentForAdd)
                }
        }
    }

    private fun observeSendOtp() {
        viewModel.sendOtpResult.observeNonNull(viewLifecycleOwner) {
            // With an inbound model, the SMS app is launched and loading stays on. Without one,
            // the OTP screen replaces this one and loading is cleared.
            it.inboundModel?.let { inbound ->
                launchInboundIntent(inbound)
            } ?: run {
                replaceFragment(OtpFragment.newInstance(it, viewModel.getCountryDialCode()))
                viewModel.isLoading = false
            }
        }
    }

    private fun observeCountry() {
        viewModel.selectedCountry.observeNonNull(viewLifecycleOwner) { model ->
            viewModel.handleCountrySelected(model, validationMethod)
            binding.tvCountryName.text = model.countryName
            binding.btnChooseCountry.tvDialCode.text = model.dialCode
            binding.btnChooseCountry.ivFlag.load(model.flagUrl)
        }
    }

    private fun observeValidation() {
        viewModel.checkValidationResult.observeNonNull(viewLifecycleOwner) { model ->
            when (model.validationStatus) {
                true -> {
                    viewModel.isLoading = false
                    replaceFragment(CheckResultFragment.newInstance(model))
                }

                false -> {
                    viewModel.validate(binding.edtPhoneNumber.text.toString())
                }

                else -> {

                }
            }
        }
    }

    private fun observeValidationMethod() {
        viewModel.validationMethod.observeNonNull(viewLifecycleOwner) {
            setInboundViewsVisible(it == ValidationMethod.INBOUND)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // setBinding must run before bindViews and the observers below, which read binding.
        PhoneBinding.inflate(inflater, container, false).also(::setBinding)
        binding.btnChooseCountry.root.setOnClickListener {
            onCountryClick(it)
        }
        binding.btnSend.setOnClickListener {
            onSendClick(it)
        }
        viewModel.showTexts()
        viewModel.loadCountryList()
        viewModel.startValidation()
        bindViews()
        observeCountry()
        observeSendOtp()
        observeValidation()
        observeValidationMethod()
        observeFlashCall()
        observeMessageDialog()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Permissions are read again on every resume, and a missing context counts as not having
        // them.
        viewModel.isFlashCallEnabled = context?.hasAllPermissions() ?: false
        // A set loading flag means a request is still pending, for example after returning from
        // the SMS app, so the status is checked again.
        if (viewModel.isLoading) {
            viewModel.handleCheckValidation()
        }
    }

}
