/*
 * Lists one rating row per official or ground from the rate model, and posts each rated row as its
 * own review request with the shared comment. rows ties each service entry to its rating bar.
 * pending counts requests in flight, and posted remembers bars the server has already accepted, so
 * a second submit after a partial failure sends only the rest. The dialog closes and tells the
 * parent fragment once every rated row has been posted.
 */
package app.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.booking.ReloadListener
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.google.gson.JsonObject
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MatchEcoSystemRateModel
import com.norvirex.norvirex.model.MatchServicesData

/** Rates a finished match's ground, umpires, scorers and commentators; each rated one is posted as an ecosystem review. */
class RateMatchOfficialDialog : DialogFragment() {
    val rows = ArrayList<Pair<MatchServicesData, RatingBar>>()
    private var pending = 0
    private val posted = HashSet<RatingBar>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_rate_review, container, false)
        val rate = arguments?.getParcelable<MatchEcoSystemRateModel>("eco_system_rate")
        view.findViewById<TextView>(R.id.tvTitle)!!.setText(R.string.rate_and_review)
        val layRatings = view.findViewById<LinearLayout>(R.id.layRatings)!!
        // Categories the model lacks are skipped; rows appear in the order ground, umpires,
        // scorers, then commentators.
        for (services in listOfNotNull(rate?.matchGround, rate?.matchUmpires, rate?.matchScorers, rate?.matchCommentators)) {
            for (data in services.data ?: mutableListOf()) {
                val row = inflater.inflate(R.layout.raw_rate_service, layRatings, false)
                // With a category title the row reads "Title: name"; otherwise it shows just the
                // name.
                row.findViewById<TextView>(R.id.tvName)!!.text = if (services.title.isNullOrEmpty()) data.name else services.title + ": " + data.name
                val ratingBar = row.findViewById<RatingBar>(R.id.ratingBar)!!
                ratingBar.rating = data.rating ?: 0f
                rows.add(Pair(data, ratingBar))
                layRatings.addView(row)
            }
        }
        view.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btnSubmit)!!.setOnClickListener { submit(view.findViewById<EditText>(R.id.edtComment)!!.text.toString()) }
        return view
    }

    fun submit(comment: String) {
        // Taps made while requests are still out are ignored.
        if (pending > 0) return
        // A row counts as rated when it has more than zero stars; bars already posted are not sent
        // again.
        val rated = rows.filter { it.second.rating > 0 && it.second !in posted }
        if (rated.isEmpty()) {
            AppUtils.showToast(activity, getString(R.string.error_rating_required))
            return
        }
        // Set to the full batch before any call goes out, so each response can count down to zero.
        pending = rated.size
        for ((data, ratingBar) in rated) {
            val request = JsonObject()
            // match_id comes from the arguments that newInstance set.
            request.addProperty("match_id", arguments?.getInt("match_id"))
            request.addProperty("service_id", data.serviceId)
            request.addProperty("type", data.matchServiceType)
            request.addProperty("match_official_id", data.matchOfficialId)
            request.addProperty("ground_id", data.groundId)
            request.addProperty("rating", ratingBar.rating)
            request.addProperty("comment", comment)
            ApiClient2.call("add_ecosystem_review", NorviRex.apiService.addEcosystemReview(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, request), object : ApiCallback() {
                override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // A response arriving after the dialog is gone is dropped.
                    if (!isAdded) return
                    pending--
                    if (error != null) {
                        AppUtils.showToast(activity, error.message)
                    } else {
                        posted.add(ratingBar)
                    }
                    // Example: three rows are rated and one fails. pending reaches 0 but not all
                    // rows are posted, so the dialog stays open and the next submit resends only
                    // the failed row.
                    if (pending == 0 && rated.all { it.second in posted }) {
                        (parentFragment as? ReloadListener)?.onEcoRatingReset()
                        dismiss()
                    }
                }
            })
        }
    }

    companion object {
        fun newInstance(matchId: Int, rate: MatchEcoSystemRateModel?): RateMatchOfficialDialog {
            val dialog = RateMatchOfficialDialog()
            dialog.arguments = Bundle().apply {
                putInt("match_id", matchId)
                putParcelable("eco_system_rate", rate)
            }
            return dialog
        }
    }
}
