/*
 * Bottom sheet that shows live-stream terms from a LiveStreamLandingModel read from its arguments
 * in onViewCreated. The title, optional subtitle and paragraphs are bound from the model, with
 * paragraph text parsed as HTML. The helpline line shows its text and number, with the number
 * highlighted. Tapping the helpline closes the sheet and opens the dialer; a failure shows a
 * not-supported message.
 */
package app.media

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.AppUtils
import app.util.showSuccessToast
import androidx.core.content.ContextCompat
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.LiveStreamLandingModel
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that displays live stream terms and conditions.
 */
class LiveStreamTermsSheet : BottomSheetDialogFragment() {
    
    companion object {
    }
    
    // Data models
    var landingModel: LiveStreamLandingModel? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it sits in onCreate and applies the
        // BottomSheetDialog style.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.live_stream_terms_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Get data from arguments
        arguments?.let {
            // The model is read before the two calls below, which both use landingModel. It must
            // be put under extra_live_streaming_data when the sheet is created.
            landingModel = it.getParcelable("extra_live_streaming_data")
        }
        
        // Listeners are set before the texts are bound; both look up views through view!!, so they
        // need the created view.
        setupClickListeners()
        bindViews()
    }
    
    fun setupClickListeners() {
        // Set up helpline click listener
        view?.findViewById<TextView>(R.id.tvHelpLine)!!.setOnClickListener {
            // The sheet is dismissed first. Then the dialer opens with tel: followed by the
            // helpline number. A device without a dialer throws, and the catch shows a
            // not-supported message.
            try {
                dialog?.dismiss()
                // Open the dialer with the helpline number
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + landingModel?.termsConditionHelplineNumber))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ex: Exception) {
                ex.printStackTrace()
                showSuccessToast(activity, getString(R.string.error_device_not_supported))
            }
        }
    }
    
    fun bindViews() {
        // Bind views
        view?.findViewById<TextView>(R.id.tvTitle)!!.text = landingModel?.termsConditionTitle
        
        // The subtitle and first paragraph are hidden when empty; the second paragraph is always
        // set.
        if (AppUtils.isEmptyString(landingModel?.termsConditionThankYouMsg)) {
            view?.findViewById<TextView>(R.id.tvSubTitle)!!.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tvSubTitle)!!.text = landingModel?.termsConditionThankYouMsg
        }

        if (AppUtils.isEmptyString(landingModel?.termsConditionPara1)) {
            view?.findViewById<TextView>(R.id.tvPara1)!!.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tvPara1)!!.text = Html.fromHtml(landingModel?.termsConditionPara1)
        }

        view?.findViewById<TextView>(R.id.tvPara2)!!.text = Html.fromHtml(landingModel?.termsConditionPara2)

        // The helpline text and number are joined with a space, and the number part is highlighted
        // in the green background colour, with 1.0f as the last argument. activity!! requires the
        // sheet to be attached.
        view?.findViewById<TextView>(R.id.tvHelpLine)!!.text =
            AppUtils.getHighlightedSpannable(
                activity,
                landingModel?.termsConditionHelplineText + " " + landingModel?.termsConditionHelplineNumber,
                landingModel?.termsConditionHelplineNumber,
                ContextCompat.getColor(activity!!, R.color.green_background_color),
                1.0f
            )
    }
}
