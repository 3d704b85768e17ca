/*
 * Presents a non-cancelable choice between switching to an alternative provider and continuing
 * with the currently selected one. Both providers arrive as Parcelables in the arguments. The
 * alternative provider drives the button tint, the icon and the view model texts, while the
 * selected provider's validation method decides whether the continue link shows the SMS or the
 * call wording. Each click handler runs its registered callback, if any, and then dismisses, while
 * the close button dismisses without a callback.
 */
package app.provider.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ProviderDialogBinding
import app.ui.base.BaseDialog
import app.ui.extensions.bindText
import app.viewmodel.SmsAlternativeVm
import coil.load
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.response.init.ProviderListItem

class ProviderSelectionDialog :
        BaseDialog<SmsAlternativeVm, ProviderDialogBinding>() {

    override val viewModelClass = SmsAlternativeVm::class.java

    companion object {
        private const val KEY_ALTERNATIVE_PROVIDER = "KEY_ALTERNATIVE_PROVIDER"
        private const val KEY_SELECTED_PROVIDER = "KEY_SELECTED_PROVIDER"

        fun newInstance(
                alternativeProvider: ProviderListItem,
                selectedProvider: ProviderListItem
        ): ProviderSelectionDialog {
            return ProviderSelectionDialog().apply {
                arguments =
                        Bundle().apply {
                            putParcelable(KEY_ALTERNATIVE_PROVIDER, alternativeProvider)
                            putParcelable(KEY_SELECTED_PROVIDER, selectedProvider)
                        }
            }
        }
    }

    /**
     * Kept in memory only; a null callback means the matching click just dismisses.
     */
    private var onContinue: (() -> Unit)? = null
    private var onAlternative: (() -> Unit)? = null

    fun setOnContinue(block: () -> Unit): ProviderSelectionDialog {
        onContinue = block
        return this
    }
    fun setOnAlternative(block: () -> Unit): ProviderSelectionDialog {
        onAlternative = block
        return this
    }

    val alternativeProvider by lazy {
        arguments?.getParcelable<ProviderListItem>(KEY_ALTERNATIVE_PROVIDER)
    }
    val selectedProvider by lazy {
        arguments?.getParcelable<ProviderListItem>(KEY_SELECTED_PROVIDER)
    }

    fun onCloseClick(v: View?) {
        dismiss()
    }

    fun onAlternativeClick(v: View?) {
        onAlternative?.invoke()
        dismiss()
    }

    fun onContinueClick(v: View?) {
        onContinue?.invoke()
        dismiss()
    }

    /**
     * Same effect as onContinueClick, so tapping the remaining-time text also continues with the
     * selected provider.
     */
    fun onRemainingTimeClick(v: View?) {
        onContinue?.invoke()
        dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProviderDialogBinding.inflate(inflater, container, false)
        isCancelable = false

        // Click listeners
        binding.btnClose.setOnClickListener(::onCloseClick)
        // Skipped when the alternative argument is missing, which leaves the layout defaults for
        // colour, icon and texts; observeTexts still binds.
        alternativeProvider?.let { bindProvider(it) }
        binding.btnAlternative.setOnClickListener(::onAlternativeClick)
        binding.tvContinueWithSms.setOnClickListener(::onContinueClick)
        binding.tvSmsRemainingTime.setOnClickListener(::onRemainingTimeClick)
        observeTexts()
        return binding.root
    }

    fun bindProvider(provider: ProviderListItem) {

        applyBackgroundColour(provider)
        viewModel.showTexts(provider)

        binding.ivProviderIcon.load(provider.iconUrl)
    }

    fun observeTexts() {
        with(viewModel) {
            title.bindText(viewLifecycleOwner, binding.tvTitle)
            description.bindText(viewLifecycleOwner, binding.tvDescription)
            buttonTitle.bindText(viewLifecycleOwner, binding.tvContinueWithProvider)
            // SMS / Call buton texti
            when (selectedProvider?.validationMethod) {
                ValidationMethod.OTP ->
                    continueSmsText.bindText(viewLifecycleOwner, binding.tvContinueWithSms)
                ValidationMethod.FLASH_CALL ->
                    continueCallText.bindText(viewLifecycleOwner, binding.tvContinueWithSms)
                else -> {}
            }
            durationText.bindText(viewLifecycleOwner, binding.tvSmsRemainingTime)
            buttonDescText.bindText(viewLifecycleOwner, binding.tvProviderRemainingTime)
        }
    }

    fun applyBackgroundColour(provider: ProviderListItem) {
        // bgColour is expected without the leading hash, so FF5722 becomes #FF5722;
        // Color.parseColor throws IllegalArgumentException for anything that is not in #RRGGBB or
        // #AARRGGBB form.
        val colour = Color.parseColor("#${provider.bgColour}")

        // Drawable.setTint exists from API 21 and tints the existing background shape; older
        // versions replace the background with a flat colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.btnAlternative.background.setTint(colour)
        } else {
            binding.btnAlternative.setBackgroundColor(colour)
        }
    }
}
