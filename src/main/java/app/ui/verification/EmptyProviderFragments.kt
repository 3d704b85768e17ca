/*
 * Shows an error screen for when no verification provider is available. It inflates the error
 * layout, asks the view model for its texts, and binds the title, message and button text to the
 * view's lifecycle. Tapping the close button reports a not-found-provider error through the base
 * class.
 */
package app.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ErrorBinding
import app.ui.base.BaseFragment
import app.ui.extensions.bindButtonText
import app.ui.extensions.bindText
import app.viewmodel.NoProviderViewModel
import com.evtetra.sdk.base.EvteTraError

class EmptyProviderFragments : BaseFragment<NoProviderViewModel, ErrorBinding>() {

  companion object {
    val factory = Factory()
  }

  class Factory {
    fun newInstance(): EmptyProviderFragments {
      return EmptyProviderFragments()
    }
  }

  override val viewModelClass = NoProviderViewModel::class.java

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // setBinding must run before any use of binding, and every later step in this method reads it.
    setBinding(ErrorBinding.inflate(inflater, container, false))

    viewModel.showTexts()
    binding.btnClose.setOnClickListener { onBackClick(it) }

    bindTexts()

    return binding.root
  }

  private fun onBackClick(it: View?) {
    // The view argument is not used. The second argument is true here, while the dual-provider
    // screen passes false for its check errors.
    handleVerifyError(EvteTraError.NotFoundProviderException(), true)
  }

  private fun bindTexts() = with(viewModel) {
    // bind title text.
    titleText.bindText(viewLifecycleOwner, binding.tvTitle)

    // bind message text.
    descriptionText.bindText(viewLifecycleOwner, binding.tvMessage)

    // bind button text.
    positiveButtonText.bindButtonText(viewLifecycleOwner, binding.btnClose)
  }
}
