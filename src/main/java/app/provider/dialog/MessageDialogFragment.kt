/*
 * Shows a non-cancelable message dialog whose title, message and positive button text come from a
 * MessageDialogModel carried in the fragment arguments. In onCreateView the view model receives
 * that model, and its three text streams are then bound to the views. The positive button runs the
 * registered callback, if any, and then dismisses. Without a model argument, a generic title and
 * message key pair is shown instead.
 */
package app.provider.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MessageDialogBinding
import app.ui.base.BaseDialog
import app.ui.extensions.bindButtonText
import app.ui.extensions.bindText
import app.viewmodel.MessageDialogViewModel
import com.evtetra.sdk.core.model.MessageDialogModel

class MessageDialogFragment() :
        BaseDialog<MessageDialogViewModel, MessageDialogBinding>() {

    override val viewModelClass = MessageDialogViewModel::class.java

    companion object {
        /**
         * Stores the model as a Parcelable under KEY_MODEL, where the lazy model property reads it
         * back.
         */
        fun newInstance(model: MessageDialogModel) =
                MessageDialogFragment().apply {
                    arguments = Bundle().apply { putParcelable(KEY_MODEL, model) }
                }

        fun newInstanceFromText(
                title: String? = null,
                message: String? = null,
                titleKey: String? = null,
                messageKey: String? = null,
                positiveButtonKey: String = "android.alert.general.btnpositive",
        ): MessageDialogFragment {
            // Any of title, message, titleKey or messageKey may stay null; only the button key has
            // a default.
            return newInstance(MessageDialogModel(
                title = title,
                message = message,
                titleKey = titleKey,
                messageKey = messageKey,
                positiveButtonKey = positiveButtonKey,
            ))
        }

        private const val KEY_MODEL = "KEY_MODEL"
    }

    /**
     * Held only in this instance, unlike the model, which travels in the arguments bundle; when it
     * is unset, the positive click just dismisses.
     */
    private var onPositive: (() -> Unit)? = null

    /**
     * Returns this so the call can chain after newInstance.
     */
    fun setOnPositive(block: () -> Unit): MessageDialogFragment {
        onPositive = block
        return this
    }

    val model by lazy {
        arguments?.getParcelable<MessageDialogModel>(KEY_MODEL)
    }

    fun onPositiveClick(v: View) {
        onPositive?.invoke()
        dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MessageDialogBinding.inflate(inflater, container, false)
        // Back press and outside taps do not close the dialog, so the positive button is the only
        // way out here.
        isCancelable = false
        val dialogModel =
                model
                        ?: MessageDialogModel(
                                titleKey = "android.alert.general.title",
                                messageKey = "android.alert.general.message",
                        )
        viewModel.applyDialogModel(dialogModel)
        binding.btnPositive.setOnClickListener(::onPositiveClick)
        // Runs after binding is assigned and the model is applied, since the bindings read binding
        // views and the view model's texts.
        observeViewModel()

        return binding.root
    }

    fun observeViewModel() {
        with(viewModel) {
            titleText.bindText(viewLifecycleOwner, binding.tvDialogTitle)
            messageText.bindText(viewLifecycleOwner, binding.tvDialogDescription)
            positiveButtonText.bindButtonText(viewLifecycleOwner, binding.btnPositive)
        }
    }
}
