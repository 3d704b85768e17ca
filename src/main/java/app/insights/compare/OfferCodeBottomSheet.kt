/*
 * Shows one offer in a bottom sheet. newInstance stores the offer under "extra_offer",
 * onCreateView inflates the layout, and onViewCreated reads the offer back to fill the title,
 * terms and code views. Tapping the code puts it on the clipboard and confirms with a toast.
 */
package app.insights.compare

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.showSuccessToast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.LimitedOfferDataModel

/** Shows an offer's title, terms and promo code; tapping the code copies it. */
class OfferCodeBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_offer_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The key must match the one newInstance writes. requireArguments throws when the sheet
        // was built without arguments, so create the sheet through newInstance.
        val offer = requireArguments().getSerializable("extra_offer") as LimitedOfferDataModel
        // Title and description may carry HTML markup, which Html.fromHtml renders; a null field
        // shows as empty text.
        view.findViewById<TextView>(R.id.tvTitle)!!.text = Html.fromHtml(offer.title ?: "")
        view.findViewById<TextView>(R.id.tvDescription)!!.text = Html.fromHtml(offer.description ?: "")
        view.findViewById<TextView>(R.id.btnPromoCode)!!.apply {
            text = offer.code
            setOnClickListener {
                (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("code", offer.code))
                showSuccessToast(requireActivity(), getString(R.string.code_copied_p10d))
            }
        }
    }

    companion object {
        fun newInstance(offer: LimitedOfferDataModel) = OfferCodeBottomSheet().apply {
            arguments = Bundle().apply { putSerializable("extra_offer", offer) }
        }
    }
}
