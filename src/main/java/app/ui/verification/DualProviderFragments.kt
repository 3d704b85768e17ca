/*
 * Lists the verification providers passed in the arguments and sends each tap to the right
 * verification path. Both provider lists travel through the fragment arguments set by Factory, are
 * read lazily, and feed the adapter and the view model. OTP and flash-call taps go through
 * handleProviderClick, which may show a selection dialog. Other methods ask the view model to
 * start validation, and its start result opens a deeplink and stores the returned reference in the
 * arguments. onResume then checks that reference, and the result or error observer clears it and
 * adds the matching result screen.
 */
package app.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ProvidersBinding
import app.provider.dialog.MessageDialogFragment
import app.provider.dialog.ProviderSelectionDialog
import app.ui.base.BaseFragment
import app.ui.extensions.addFragment
import app.ui.extensions.addSpacing
import app.ui.extensions.bindSpannableText
import app.ui.extensions.bindText
import app.ui.extensions.bindVisibility
import app.ui.extensions.observeNonNull
import app.ui.extensions.openUrlForResult
import app.verify.flow.CheckResultFragment
import app.verify.flow.OtpExpiredFragment
import app.verify.flow.SingleMethodFragments
import app.viewmodel.ProviderVm
import com.evtetra.sdk.R
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.response.init.ProviderListItem
import com.evtetra.sdk.core.util.Logger
import ui.country.adapter.ProviderAdapter

class DualProviderFragments : BaseFragment<ProviderVm, ProvidersBinding>() {

  companion object {
    private const val EXTRA_PROVIDER_LIST = "EXTRA_PROVIDER_LIST"
    private const val EXTRA_ALTERNATIVE_PROVIDER_LIST = "EXTRA_ALTERNATIVE_PROVIDER_LIST"
    private const val KEY_REF_ID = "key_ref_id"
    private const val PRIVACY_POLICY_URL = "https://provider.example/privacy"
    private const val REQUEST_CODE_CALLBACK = 254

    val factory = Factory()
  }

  class Factory {
    fun newInstance(
      providerList: List<ProviderListItem>,
      alternativeProviderList: List<ProviderListItem>,
    ): DualProviderFragments {
      return DualProviderFragments().apply {
        val args = Bundle()
        // putParcelableArrayList needs an ArrayList, so each list is copied into one, and
        // ProviderListItem must be Parcelable.
        args.putParcelableArrayList(EXTRA_PROVIDER_LIST, ArrayList(providerList))
        args.putParcelableArrayList(EXTRA_ALTERNATIVE_PROVIDER_LIST, ArrayList(alternativeProviderList))
        arguments = args
      }
    }
  }

  override val viewModelClass = ProviderVm::class.java

  /**
   * Read lazily on first use, after the factory has set the arguments. A missing bundle or key
   * gives an empty list.
   */
  private val providers: List<ProviderListItem> by lazy {
    arguments?.getParcelableArrayList<ProviderListItem>(EXTRA_PROVIDER_LIST).orEmpty()
  }

  private val alternativeProviders: List<ProviderListItem> by lazy {
    arguments?.getParcelableArrayList<ProviderListItem>(EXTRA_ALTERNATIVE_PROVIDER_LIST).orEmpty()
  }

  private val adapter: ProviderAdapter by lazy {
    // OTP and flash-call taps go through the dialog-aware handleProviderClick. Every other method
    // starts validation at once, and that path ends in observeStartResult opening a deeplink.
    ProviderAdapter { provider ->
      when (provider.validationMethod) {
        ValidationMethod.OTP, ValidationMethod.FLASH_CALL -> {
          handleProviderClick(provider)
        }
        else -> viewModel.startValidation(provider.validationMethod)
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    setBinding(ProvidersBinding.inflate(inflater, container, false))

    viewModel.showTexts()

    // bind layout methods.
    setupRecyclerView()

    with(binding) {
      rvProvider.adapter = adapter

      tvTerms.setOnClickListener {
        onPrivacyClick(it)
      }
    }

    // bind providers from arguments.
    bindProviders()

    // observe UI events for this fragment.
    bindTexts()
    // All observers use viewLifecycleOwner, so they are tied to this view and registered again
    // whenever the view is recreated.
    observeOtpVisibility()
    observeProviderClicks()
    observeValidationResult()
    observeErrors()
    observeStartResult()
    observeFailure()

    return binding.root
  }

  override fun onResume() {
    super.onResume()

    // check validation for Reference ID.
    arguments?.getString(KEY_REF_ID)?.let {
      viewModel.checkValidation(it)
    }
  }

  private fun onPrivacyClick(view: View) {
    fragmentManager?.addFragment(WebViewFragment.factory.newInstance(PRIVACY_POLICY_URL))
  }

  private fun setupRecyclerView() {
    // Spacing is added only while the fragment has a context. Without one, the list keeps its
    // default item spacing.
    context?.resources?.let {
      val spacing = it.getDimensionPixelSize(R.dimen.margin_evtetra_5)
      binding.rvProvider.addSpacing(spacing)
    }
  }

  private fun openValidation(method: ValidationMethod) {
    fragmentManager?.apply {
      addFragment(SingleMethodFragments.newInstance(method))
    }
  }

  private fun bindProviders() {
    // configure adapter with providers.
    adapter.setProviders(providers)

    // pass alternative providers to the view model.
    viewModel.showAlternativeValidation(alternativeProviders)
  }

  private fun handleProviderClick(item: ProviderListItem) {
    // normal flow - start verification if "showDialog" = false.
    if (item.showDialog == false) {
      openValidation(item.validationMethod)
      return
    }

    // special flow - get first provider that is not OTP.
    val alternative = providers.filter {
      it.validationMethod != ValidationMethod.OTP
    }.getOrNull(0)

    if (alternative == null) {
      // no alternative, open OTP verification screen.
      openValidation(ValidationMethod.OTP)
      return
    }

    // alternative flow - show alternative and current provider.
    ProviderSelectionDialog.newInstance(alternative, item)
      .setOnAlternative {
        // The alternative button starts the alternative's validation through the view model.
        // Continue opens the tapped provider's own screen.
        viewModel.startValidation(alternative.validationMethod)
      }
      .setOnContinue {
        openValidation(item.validationMethod)
      }
      .show(childFragmentManager, "AlternativeProviderDialog")
  }

  private fun observeProviderClicks() {
    viewModel.providerList.observeNonNull(viewLifecycleOwner) { provider ->
      binding.lytProviderOtp.tvValidationSms.setOnClickListener {
        handleProviderClick(provider)
      }
    }
  }

  private fun observeOtpVisibility() = with(binding) {
    // The OTP block is shown or hidden by the view model's alternativesVisible value for as long
    // as the view lives.
    lytProviderOtp.root.bindVisibility(viewModel.alternativesVisible, viewLifecycleOwner)
  }

  private fun observeErrors() {
    viewModel.checkValidationErrorEvent.observeNonNull(viewLifecycleOwner) { error ->
      // clear the reference ID so onResume does not check it again.
      arguments?.putString(KEY_REF_ID, null)

      // handle error.
      handleVerifyError(error, false)

      // log error message if existed.
      error.message?.let { Logger.error(it) }

      // show verification expired screen.
      fragmentManager?.addFragment(OtpExpiredFragment.newInstance())
    }
  }

  private fun observeValidationResult() {
    // Only a validationStatus of exactly true counts as success. Both false and null fall through
    // to the expired screen.
    viewModel.checkValidationResultEvent.observeNonNull(viewLifecycleOwner) { validationResult ->
      // clear the reference ID so onResume does not check it again.
      arguments?.putString(KEY_REF_ID, null)

      // success.
      if (validationResult.validationStatus == true) {
        fragmentManager?.addFragment(CheckResultFragment.newInstance(validationResult))
        return@observeNonNull
      }

      // not validated.
      fragmentManager?.addFragment(OtpExpiredFragment.newInstance())
    }
  }

  private fun observeFailure() {
    viewModel.startErrorEvent.observeNonNull(viewLifecycleOwner) { throwable ->
      // 1. show dialog error message.
      val message = throwable.message ?: "Something went wrong!"
      MessageDialogFragment
        .newInstanceFromText(
          message = message,
          titleKey = "android.alert.general.title",
        ).show(requireFragmentManager(), tag)

      // 2. logging throwable error messages.
      throwable.message?.let { Logger.error(it) }
    }
  }

  private fun observeStartResult() {
    viewModel.startResultEvent.observeNonNull(viewLifecycleOwner) { result ->
      activity?.openUrlForResult(result.deeplink, REQUEST_CODE_CALLBACK) // -- open deeplink url.
      // The reference is stored after the deeplink is opened, so the onResume that follows the
      // return checks it.
      arguments?.putString(KEY_REF_ID, result.reference)
    }
  }

  //
  // UI texts
  //

  private fun bindTexts() = with(binding) {
    // bind title text.
    viewModel.titleText.bindText(viewLifecycleOwner, tvValidationTitle)

    // bind OTP text.
    viewModel.otpText.bindText(viewLifecycleOwner, lytProviderOtp.tvTitle)

    // bind second description text.
    viewModel.thirdPartyText.bindText(viewLifecycleOwner, tvValidationDescSecond)

    // bind other verification method text.
    viewModel.seeOtherMethodsText.bindText(viewLifecycleOwner, lytProviderOtp.tvValidationSms)

    // bind privacy text.
    viewModel.privacyText.bindSpannableText(viewLifecycleOwner, tvTerms)
  }
}
