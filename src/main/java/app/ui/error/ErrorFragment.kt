/*
 * Shows a failure screen whose title and button texts come from FlashCallFailViewModel. Retry
 * replaces it with a fresh SingleMethodFragments that has no preselected method. Cancel asks the
 * view model to initialize again: an init result replaces this screen with a fragment built by
 * ValidationFragmentFactory, and an error hands control back to the host activity. All observers
 * use viewLifecycleOwner, so they stop when the view is destroyed.
 */
package app.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment
import app.ui.base.BaseActivity2 as BaseVerificationActivity
import app.databinding.ErrorBinding
import app.ui.extensions.ValidationFragmentFactory
import app.ui.extensions.addFragment
import app.ui.extensions.bindButtonText
import app.ui.extensions.bindText
import app.ui.extensions.observeNonNull
import app.ui.extensions.popBackStackNow
import app.verify.flow.SingleMethodFragments
import app.viewmodel.FlashCallFailViewModel

class ErrorFragment : BaseFragment<FlashCallFailViewModel, ErrorBinding>() {

    companion object {
        fun newInstance() = ErrorFragment()
    }

    override val viewModelClass = FlashCallFailViewModel::class.java

    private fun onRetryClick(view: View) {
        // The back stack is popped synchronously before the new fragment is added, so the add sees
        // the stack as it is after the pop.
        fragmentManager?.popBackStackNow()
        fragmentManager?.addFragment(SingleMethodFragments.newInstance())
    }

    private fun onCancelClick(view: View) {
        viewModel.initEvteTra()
    }

    private fun observeFailure() {
        viewModel.error.observeNonNull(viewLifecycleOwner) {
            (activity as BaseVerificationActivity).returnToAppViaException(it)
        }
    }

    private fun observeInitResult() {
        viewModel.initResult.observeNonNull(viewLifecycleOwner) {
            fragmentManager?.popBackStackNow()
            // If the fragment has no context, the back stack is still popped but no replacement
            // fragment is shown.
            context?.packageManager?.let { packageManager ->
                replaceFragment(ValidationFragmentFactory.createValidationFragment(it, packageManager), false)
            }
        }
    }

    private fun bindTexts() {
        viewModel.failedText.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.callAgainText.bindButtonText(viewLifecycleOwner, binding.btnRetry)
        viewModel.cancelText.bindText(viewLifecycleOwner, binding.btnCancel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = ErrorBinding.inflate(inflater, container, false)
        // setBinding must run before bindTexts, which reads binding.
        setBinding(binding)

        viewModel.showTexts()

        binding.btnRetry.setOnClickListener(::onRetryClick)
        binding.btnCancel.setOnClickListener(::onCancelClick)

        bindTexts()

        observeInitResult()
        observeFailure()

        return binding.root
    }

}
