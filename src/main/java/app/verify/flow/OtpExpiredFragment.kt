/*
 * Shows the failure screen for an expired or failed one-time code. It binds the fail text and the
 * restart button label from the view model. When an expire event was supplied, it passes that
 * event and the fail type to the view model. Pressing restart clears the activity's fragment back
 * stack. OtpFragment opens it with only FailType.OTP_EXPIRE, so on that path no expire event
 * reaches handleFail.
 */
package app.verify.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ExpiredFragmentBinding
import app.ui.base.BaseFragment
import app.ui.extensions.bindText
import app.ui.extensions.clearBackStack
import app.viewmodel.VkFailVm
import com.evtetra.sdk.core.def.FailType
import com.evtetra.sdk.core.model.event.OtpExpireEvent

class OtpExpiredFragment : BaseFragment<VkFailVm, ExpiredFragmentBinding>() {

    companion object {
        fun newInstance(
            failType: FailType? = null,
            otpExpireEvent: OtpExpireEvent? = null
        ) = OtpExpiredFragment().apply {
            arguments = Bundle().apply {
                // Both values are optional; a null fail type or event is stored as null under its
                // key.
                putSerializable("KEY_FAIL_TYPE", failType)
                putParcelable("KEY_OTP_EXPIRE_EVENT", otpExpireEvent)
            }
        }
    }

    override val viewModelClass: Class<VkFailVm> = VkFailVm::class.java

    /**
     * Read lazily from the arguments under the key newInstance used for the fail type.
     */
    private val failType: FailType by lazy {
        arguments?.get("KEY_FAIL_TYPE") as FailType
    }

    private val expireEvent: OtpExpireEvent? by lazy {
        arguments?.getParcelable("KEY_OTP_EXPIRE_EVENT")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ExpiredFragmentBinding.inflate(inflater, container, false)

        bindTexts()

        // handleFail is called only when an expire event was supplied, so it is skipped on the
        // OtpFragment path, which passes none.
        expireEvent?.let {
            viewModel.handleFail(failType, it)
        }
        binding.btnRestart.setOnClickListener(::onRestartClick)

        return binding.root
    }

    /**
     * Clears the activity's fragment back stack; nothing happens when the fragment is no longer
     * attached to an activity.
     */
    private fun onRestartClick(it: View?) {
        activity?.supportFragmentManager?.let {
            it.clearBackStack()
        }
    }

    private fun bindTexts() {
        viewModel.showTexts()
        viewModel.failText.bindText(viewLifecycleOwner, binding.tvTitle)
        viewModel.startAgainText.bindText(viewLifecycleOwner, binding.btnRestart)
    }
}
