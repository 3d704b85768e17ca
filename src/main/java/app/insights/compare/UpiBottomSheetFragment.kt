/*
 * A bottom sheet collects a UPI VPA, has the Razorpay client check it, and on success passes it to
 * the host MakePaymentActivityKt to continue the payment. Callers build it with newInstance and
 * show it. onCreate sets the style, onCreateDialog builds a dialog that expands when shown,
 * onCreateView inflates the layout, and onViewCreated opens the keyboard and wires the button. A
 * click runs submitUpi, whose callback either closes the sheet and drives the activity or shows an
 * error toast.
 */
package app.insights.compare

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager

import app.util.AppUtils

import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.razorpay.Razorpay
import com.razorpay.ValidateVpaCallback

import org.json.JSONObject

class UpiBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * When this is null, submitUpi's safe call does nothing, so a click gives no callback and no
     * message.
     */
    var razorpay: Razorpay? = null
    companion object {
        /**
         * The client is set directly on the new instance rather than passed through fragment
         * arguments.
         */
        fun newInstance(razorpay: Razorpay?): UpiBottomSheetFragment {
            val fragment = UpiBottomSheetFragment()
            fragment.razorpay = razorpay
            return fragment
        }

        // Opens the sheet fully expanded once the dialog is shown
        private fun expandBottomSheet(di: DialogInterface) {
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            // If the container is not found, the sheet keeps its default state.
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateDialog, so the theme read there is this bottom sheet style.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { di: DialogInterface ->
            expandBottomSheet(
                di
            )
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.enter_upi_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Adds the fragment under the given tag in one transaction; commit schedules it rather than
     * running it at once.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    private fun initViews() {
        // The UPI field is focused with the keyboard as soon as the view exists.
        AppUtils.showKeyboard(
            view?.findViewById<AppCompatEditText>(com.norvirex.norvirex.R.id.edtUPI),
            activity
        )
        val btnMakePayment = view?.findViewById<Button>(com.norvirex.norvirex.R.id.btnMakePayment)
        btnMakePayment!!.setOnClickListener { submitUpi(this, it) }
    }

    private fun submitUpi(upiBottomSheetFragment: UpiBottomSheetFragment, view: View) {
        // The text is read when the button is clicked, and that value is what the gateway checks.
        upiBottomSheetFragment.razorpay?.isValidVpa(
            upiBottomSheetFragment.view?.findViewById<EditText>(com.norvirex.norvirex.R.id.edtUPI)!!.text.toString(),
            object : ValidateVpaCallback {
                // The gateway's reply must say the VPA is valid ("success"), and the entered text
                // must pass the local isValidInput check.
                override fun onResponse(response: JSONObject?) {
                    // The callback can arrive after the fragment is detached or its view is
                    // destroyed, and the code below reads the view and string resources.
                    if (!upiBottomSheetFragment.isAdded || upiBottomSheetFragment.view == null) return
                    // optBoolean gives false when the key is missing, so a reply like {} or
                    // {"success":false} goes to the toast branch.
                    if (response?.optBoolean("success") == true && AppUtils.isValidInput(upiBottomSheetFragment.view?.findViewById<EditText>(com.norvirex.norvirex.R.id.edtUPI)!!.text.toString())) {
                        upiBottomSheetFragment.dismiss()
                        // If the host is another activity, the sheet only closes. Otherwise the
                        // VPA is set first, then the method "upi", then the payment starts.
                        if(upiBottomSheetFragment.activity is MakePaymentActivityKt) {
                            (activity as MakePaymentActivityKt).setSelectedGateway(upiBottomSheetFragment.view?.findViewById<EditText>(com.norvirex.norvirex.R.id.edtUPI)!!.text.toString())
                            (activity as MakePaymentActivityKt).onPaymentMethodSelected("upi")
                            (activity as MakePaymentActivityKt).proceedWithPayment()
                        }
                    } else {
                        // The same message is used whether the gateway rejects the VPA or the
                        // local check fails.
                        AppUtils.showToast(
                            activity,
                            getString(R.string.enter_valid_upi),
                            1,
                            false
                        )
                    }
                }


                // Only isAdded is checked here because this path never reads the view.
                override fun onFailure() {
                    if (!upiBottomSheetFragment.isAdded) return
                    AppUtils.showToast(
                        activity,
                        getString(R.string.enter_valid_upi),
                        1,
                        false
                    )
                }
            })
    }
}
