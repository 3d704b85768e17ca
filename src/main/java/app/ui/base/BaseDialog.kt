/*
 * Provides a dialog fragment base that creates its view model in onCreate. Each time the dialog
 * starts, it widens the window to the screen width while the height follows the content.
 * Subclasses supply the view model class and assign the binding themselves.
 */
package app.ui.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.viewmodel.BaseVm

/**
 * A base class for dialog fragments.
 *
 * It handles the creation of the ViewModel and sizes the dialog's window.
 *
 * @param VM The type of the `BaseVm` associated with this dialog.
 * @param B The type of the View Binding class associated with this dialog's layout.
 */
abstract class BaseDialog<VM : BaseVm, B : ViewBinding> : DialogFragment() {
    lateinit var viewModel: VM
    lateinit var binding: B

    override fun onStart() {
        super.onStart()
        // Stretch the dialog window to full width, wrapping its content vertically.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    /**
     * Initializes the ViewModel for the fragment.
     * This method can be overridden by subclasses to provide custom ViewModel initialization logic.
     */
    open fun initViewModel() {
        // ViewModelProvider scoped to this fragment returns the same instance across configuration
        // changes, so on recreation viewModel is reassigned rather than rebuilt. viewModelClass is
        // read here, during onCreate.
        viewModel = ViewModelProvider(this).get(viewModelClass)
    }

    /**
     * The class of the ViewModel to be used in this dialog.
     * Subclasses must provide the `Class` object for their specific ViewModel.
     */
    abstract val viewModelClass: Class<VM>
}
