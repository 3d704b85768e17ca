package app.booking.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.razorpay.Razorpay

/** Shows the gateway's page (the Razorpay web view) in a dialog while a payment goes through. */
class RazorpayPaymentDialog : DialogFragment() {
    private var razorpay: Razorpay? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = razorpay?.webView ?: WebView(requireContext()).also { razorpay?.webView = it }
        (web.parent as? ViewGroup)?.removeView(web)
        return web
    }

    companion object {
        fun newInstance(razorpay: Razorpay?) = RazorpayPaymentDialog().also { it.razorpay = razorpay }
    }
}
