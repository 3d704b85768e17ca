/*
 * Shows an editable address prefilled from the value given to newInstance. On the action button it
 * hands the trimmed text to whichever of the three registration activities hosts the dialog, then
 * closes. An empty entry keeps the dialog open with an error on the field.
 */
package com.norvirex.norvirex.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.norvirex.norvirex.R

/** When no place was picked, asks for the listing's address by hand and hands it to the registration screen. */
class AddressDialogFragment : DialogFragment() {
    companion object {
        /**
         * The address is stored in the fragment arguments, which onCreateView reads back, so the
         * prefilled value survives the fragment being recreated.
         */
        fun newInstance(address: String) = AddressDialogFragment().apply { arguments = Bundle().apply { putString("extra_address", address) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_address, container, false)
        val etAddress = view.findViewById<EditText>(R.id.etAddress)!!
        etAddress.setText(arguments?.getString("extra_address"))
        view.findViewById<View>(R.id.btnAction)!!.setOnClickListener {
            val address = etAddress.text.toString().trim()
            // A blank entry such as "   " trims to empty and stops here without dismissing.
            if (address.isEmpty()) {
                etAddress.error = getString(R.string.error_please_enter_location)
                return@setOnClickListener
            }
            // Each registration screen takes the address under its own setter.
            when (val screen = activity) {
                is RegisterGroundActivityKt -> screen.setAddressText(address)
                is RegisterShopActivityKt -> screen.setAddressText(address)
                is RegisterAcademyActivityKt -> screen.setAddress(address)
            }
            // The dialog also closes under a host that is none of the three, and the address is
            // then dropped.
            dismiss()
        }
        return view
    }
}
