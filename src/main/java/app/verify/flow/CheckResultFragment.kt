/*
 * Shows the success screen after a check passes. The view model fills the title and redirect
 * texts. Two seconds after the view is created, the validation result passed in through the
 * arguments is handed to returnValidationResult.
 */
package app.verify.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.databinding.CheckFragmentBinding
import app.ui.base.BaseFragment
import app.ui.extensions.bindText
import app.ui.extensions.setupBackKeyHandling
import app.viewmodel.VkSuccessVm
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.core.util.runDelayed

class CheckResultFragment : BaseFragment<VkSuccessVm, CheckFragmentBinding>() {

    companion object {
        /**
         * Stores the result under KEY_VALIDATION_RESULT, the same key validationResult reads back,
         * so the two strings must stay equal.
         */
        fun newInstance(checkValidationResult: CheckValidationResult) = CheckResultFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_VALIDATION_RESULT", checkValidationResult)
            }
        }
    }

    override val viewModelClass: Class<VkSuccessVm> = VkSuccessVm::class.java

    /**
     * Read once on first access; it is null when there are no arguments or no value under the key,
     * and then nothing is handed on after the delay.
     */
    private val validationResult: CheckValidationResult? by lazy {
        arguments?.getParcelable("KEY_VALIDATION_RESULT")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CheckFragmentBinding.inflate(inflater, container, false)
        // Asks the view model to fill successText and redirectText, which bindTexts attaches to
        // the title and redirect message views.
        viewModel.showTexts()
        binding.root.setupBackKeyHandling()

        // The block runs in lifecycleScope after 2000 ms, so the success screen stays on display
        // that long before returnValidationResult receives the result.
        lifecycleScope.runDelayed(2000) {
            validationResult?.let {
                returnValidationResult(it)
            }
        }
        bindTexts()
        return binding.root
    }

    private fun bindTexts() {
        viewModel.successText.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.redirectText.bindText(viewLifecycleOwner, binding.tvRedirectMessage)
    }
}
