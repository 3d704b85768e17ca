/*
 * Gives screen fragments a shared base. The view model is created in onCreate, and once the view
 * exists its loading flag drives the host activity's full-screen indicator. Navigation, error
 * reporting and result delivery are forwarded to the host activity, and each call does nothing
 * when the host is not of the expected type. The soft keyboard is hidden before a fragment is
 * added and again on detach.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.provider.dialog.MessageDialogFragment
import app.ui.extensions.observeNonNull
import app.viewmodel.BaseVm
import com.evtetra.sdk.R
import com.evtetra.sdk.EvteTra
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.model.MessageDialogModel
import com.evtetra.sdk.core.model.response.check.CheckValidationResult
import com.evtetra.sdk.ui.VerificationActivity

abstract class BaseFragment<VM : BaseVm, B : ViewBinding> : Fragment() {

    lateinit var viewModel: VM
    lateinit var binding: B

    @JvmName("assignBinding")
    fun setBinding(binding: B) {
        this.binding = binding
    }

    private val inputMethodManager by lazy {
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private val tag = javaClass.simpleName

    fun returnValidationResult(response: CheckValidationResult) {
        val verificationActivity = activity as? VerificationActivity
        verificationActivity?.returnToApp(response)
    }

    /**
     * With viaActivity set, the host activity finishes and carries the error back in its result.
     * Otherwise the error goes to the global listener, and nothing happens if no listener is
     * registered.
     */
    fun handleVerifyError(exception: EvteTraError, viaActivity: Boolean) {
        if (viaActivity) {
            (activity as? VerificationActivity)?.returnToAppViaException(exception)
        } else {
            EvteTra.getListener()?.onFail(exception)
        }
    }

    fun replaceFragment(
        fragment: Fragment,
        addToBackStack: Boolean = true,
        containerId: Int = R.id.verification_container
    ) {
        (activity as? BaseActivity2)?.replaceFragment(fragment, addToBackStack, containerId)
    }

    private fun observeLoading() {
        // Uses viewLifecycleOwner so the observer is removed with the view, not with the fragment.
        // viewModel is already set here because onCreate runs before onViewCreated.
        viewModel.loading.observeNonNull(viewLifecycleOwner) {
            when (it) {
                true -> (activity as? BaseActivity2)?.showFullScreenLoading()
                false -> (activity as? BaseActivity2)?.hideFullScreenLoading()
            }
        }
    }

    fun addFragment(
        fragment: Fragment,
        addToBackStack: Boolean = true,
        containerId: Int = R.id.verification_container
    ) {
        hideKeyboard(false)
        (activity as? BaseActivity2)?.addFragment(containerId, fragment, addToBackStack)
    }

    /**
     * Shows a message dialog.
     *
     * @param messageDialogModel the dialog's data model
     */
    fun showMessageDialog(messageDialogModel: MessageDialogModel) {
        // The dialog is shown on the child fragment manager, so it belongs to this fragment rather
        // than to the activity.
        MessageDialogFragment.newInstance(messageDialogModel)
            .show(childFragmentManager, "message_dialog")
    }

    private fun MessageDialogModel.showMessage() {
        showMessageDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            initViewModel()
    }

    // region Subscribe to Observables and waiting for change

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoading()
    }

    // endregion

    open fun initViewModel() {
        viewModel = ViewModelProvider(this)[viewModelClass]
    }

    /**
     * Hides the keyboard for whichever view currently has focus in the host activity. With no
     * focused view the token is null, and the call has no window to act on.
     */
    open fun hideKeyboard(force: Boolean) {
        inputMethodManager.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }


    /**
     * Must return `ViewModel` Class from the created `ViewModel`
     */
    abstract val viewModelClass: Class<VM>

    override fun onDetach() {
        super.onDetach()
        hideKeyboard(false)
    }

}
