/*
 * Shows a cancel-membership confirmation whose texts come from a JSON string in the fragment
 * arguments, and on confirmation hands control back to the host activity. onViewCreated parses the
 * JSON, fills the title, HTML message, HTML footer and button labels, then binds the buttons.
 * onStop cancels two named API calls, and show adds the fragment with a commit that tolerates
 * saved state.
 */
package app.emailverify

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.user.UserProfileActivityKt
import com.norvirex.gcc.R

import app.booking.api.ApiClient2

import kotlinx.android.synthetic.main.dialog_cancel_membership_fragment.*

import org.json.JSONObject

class CancelMembershipDialog : DialogFragment() {
    lateinit var dialogInfo: String

    companion object {
        fun newInstance(): CancelMembershipDialog {
            return CancelMembershipDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // For a shown DialogFragment the dialog already exists here; its window is made
        // transparent so only the inflated layout's own background shows.
        val dialog = requireDialog().window!!
        dialog.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_cancel_membership_fragment, container)
    }

    /**
     * Cancels any in-flight calls registered under these two names whenever the dialog stops.
     */
    override fun onStop() {
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold "extra_popup_data" as a JSON object string, or the JSONObject
        // constructor throws; keys missing from it give empty texts through optString.
        requireArguments().let {
            dialogInfo = it.getString("extra_popup_data").toString()
            val dialogObj = JSONObject(dialogInfo)
            tvTitle.text =
                dialogObj.optString("title")
            tvMsg.text =
                Html.fromHtml(dialogObj.optString("description"))
            tvInfo.text =
                Html.fromHtml(dialogObj.optString("footer_text"))
            btnPositive.text =
                dialogObj.optString("positive_button")
            btnNegative.text =
                dialogObj.optString("negative_button")
            bindButtons()
        }
    }

    fun bindButtons() {
        btnNegative.setOnClickListener(::onNegativeClick)
        btnPositive.setOnClickListener(::onPositiveClick)
    }

    fun onNegativeClick(v: View) {
        requireDialog().dismiss()
    }

    /**
     * The dialog closes first; only the two listed host activity types are told, and any other
     * host just sees the dialog close.
     */
    fun onPositiveClick(v: View) {
        requireDialog().dismiss()
        when (activity) {
            is UserProfileActivityKt -> (activity as UserProfileActivityKt).onCancelSubscriptionRequested()
            is ProLandingScreenActivityKt -> (activity as ProLandingScreenActivityKt).onCancelSubscription()
        }

    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state;
     * any exception is printed and the dialog is then not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
