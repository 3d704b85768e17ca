/*
 * Inflates a one-row rating dialog for the official passed in the arguments. When submit is
 * tapped, it posts the stars and comment together with the match and official ids. A successful
 * post asks the target fragment, when it is a MatchInfoFragment, to reload its officials and then
 * closes the dialog; a failure only shows the message.
 */
package com.norvirex.norvirex.scorecard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.MatchInfoFragment
import app.util.AppUtils
import com.google.gson.JsonObject
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MatchOfficials

/** Rates and reviews one match official (extra_popup_data) from the match info; posted as an ecosystem review. */
class WriteReviewFromScorecardFragment : DialogFragment() {
    /**
     * Set in onCreateView. submit reads both fields, so it must not run before the view exists.
     */
    lateinit var ratingBar: RatingBar
    lateinit var edtComment: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_rate_review, container, false)
        val official = arguments?.getParcelable<MatchOfficials>("extra_popup_data")
        view.findViewById<TextView>(R.id.tvTitle)!!.text = arguments?.getString("dialog_title")
        // With attachToRoot true, inflate returns layRatings itself, not the new row. The lookups
        // below therefore search the whole container and find the first tvName and ratingBar in
        // it.
        val row = inflater.inflate(R.layout.raw_rate_service, view.findViewById<LinearLayout>(R.id.layRatings)!!, true)
        row.findViewById<TextView>(R.id.tvName)!!.text = official?.name
        ratingBar = row.findViewById<RatingBar>(R.id.ratingBar)!!
        edtComment = view.findViewById<EditText>(R.id.edtComment)!!
        view.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dismiss() }
        // Without an official in the arguments, the submit button does nothing.
        view.findViewById<View>(R.id.btnSubmit)!!.setOnClickListener { official?.let { submit(it) } }
        return view
    }

    /** An edit (is_tournament_edit) carries the user's earlier rating id, so the server replaces that review. */
    fun submit(official: MatchOfficials) {
        if (ratingBar.rating <= 0) {
            AppUtils.showToast(activity, getString(R.string.error_rating_required))
            return
        }
        val request = JsonObject()
        // A missing match_id key is sent as 0, and with no arguments at all the property is null.
        request.addProperty("match_id", arguments?.getInt("match_id"))
        request.addProperty("service_id", official.serviceId)
        request.addProperty("type", official.serviceType)
        request.addProperty("match_official_id", official.matchOfficialId)
        // rating_id is added only when the edit flag is true; otherwise the request carries no
        // rating id.
        if (arguments?.getBoolean("is_tournament_edit") == true) request.addProperty("rating_id", official.userRatingId)
        request.addProperty("rating", ratingBar.rating)
        request.addProperty("comment", edtComment.text.toString())
        ApiClient2.call("add_ecosystem_review", NorviRex.apiService.addEcosystemReview(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, request), object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // An answer that arrives after the dialog is gone is ignored, because the toast
                // and dismiss need the fragment attached.
                if (!isAdded) return
                if (error != null) {
                    AppUtils.showToast(activity, error.message)
                    return
                }
                (targetFragment as? MatchInfoFragment)?.reloadOfficials()
                dismiss()
            }
        })
    }

    companion object {
        /**
         * Returns the dialog without arguments; the caller must set them before showing it.
         */
        fun newInstance(text: String): WriteReviewFromScorecardFragment = WriteReviewFromScorecardFragment()
    }
}
