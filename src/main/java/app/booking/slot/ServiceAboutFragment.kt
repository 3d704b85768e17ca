/*
 * Fills a single shared "about" layout with the details of one of four kinds of profile: an
 * official (umpire, scorer or commentator) from a JSONObject, another service provider or a stream
 * provider from its model, or a tournament organiser from a JSONObject. The fragment inflates the
 * layout once and then relies on the host to call one bind method after the view exists, because
 * each of them reads views through requireView(). The methods reuse the same views under different
 * labels, for example tvMatches and tvTitleDOB, so each bind method sets the title text as well as
 * the value. Fields a bind method does not touch keep their layout defaults. Missing values show
 * "-", and social links open through private helpers that forward to AppUtils.openLink.
 */
package app.booking.slot

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.norvirex.android.view.LollipopFixedWebView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.booking.BecomeCertifiedUmpireActivityKt
import com.norvirex.norvirex.model.OtherServiceProviderModel
import com.norvirex.norvirex.model.StreamProviderModel

import app.util.AppUtils

import org.json.JSONObject

/**
 * Holds no state of its own: every value comes from the argument of a bind call and is written
 * straight into views looked up on each use.
 */
class ServiceAboutFragment : Fragment() {
    /**
     * Only inflates the layout and does not attach it to the container. All filling is deferred to
     * the bind methods, which must run after this returns and before the view is destroyed, or
     * requireView() throws IllegalStateException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(
            com.norvirex.gcc.R.layout.fragment_service_about, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // ecosystemType: 1 = umpire, 2 = scorer, 3 = commentator
    fun bindOfficialDetails(jObj: JSONObject, ecosystemType: Int?) {

        // Only scorers (type 2) get the scoring-quality row. If "sqs" is empty the row is left as
        // the layout defines it.
        if (ecosystemType == 2) {
            if (!AppUtils.isEmptyString(jObj.optString("sqs"))) {
                requireView().findViewById<LinearLayout>(R.id.layoutScoringQuality)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSQS)!!.text = jObj.optString("sqs")
                // The listener captures jObj, so the dialog receives the values present at bind
                // time: the sqs string, the service_id as an int (optInt gives 0 if it is missing)
                // and the name.
                requireView().findViewById<TextView>(R.id.tvSQSTitle)!!.setOnClickListener {
                    val alert: ScorerSqsDialog = ScorerSqsDialog.newInstance()
                    alert.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    val args = Bundle()
                    args.putString("extra_sqs_score", jObj.optString("sqs"))
                    args.putInt("ecosystemId", jObj.optInt("service_id"))
                    args.putString("extra_scorer_name", jObj.optString("name"))
                    alert.arguments = args
                    // Shown through childFragmentManager, so the dialog belongs to this fragment
                    // rather than to the activity.
                    alert.show(childFragmentManager, "fragment_alert")

                }
            }
        }
        // Officials have no location row, so it is hidden here, while the provider and organiser
        // binds fill tvLocation instead.
        requireView().findViewById<LinearLayout>(R.id.layoutLocation)!!.visibility = View.GONE
        if (AppUtils.isEmptyString(jObj.optString("matches_count"))) requireView().findViewById<TextView>(R.id.tvMatches)!!.text =
            "-"
        else   requireView().findViewById<TextView>(R.id.tvMatches)!!.text = jObj.optString("matches_count")

        // The same label view names the count by role. For example, type 2 shows matches_scored,
        // and a null or unknown type falls back to tab_title_matches.
        requireView().findViewById<TextView>(R.id.tvTitleDOB)!!.text = when (ecosystemType) {
            1 -> getString(com.norvirex.gcc.R.string.matches_umpired)
            2 -> getString(com.norvirex.gcc.R.string.matches_scored)
            3 -> getString(com.norvirex.gcc.R.string.matches_commentated)
            else -> getString(com.norvirex.gcc.R.string.tab_title_matches)
        }
        val ecosystemName = when (ecosystemType) {
            1 -> "umpire"
            2 -> "scorer"
            3 -> "commentator"
            else -> ""
        }
        AppUtils.isEmptyString(ecosystemName)
        // Experience is shown with the localized years suffix appended after a space, so "5"
        // becomes "5 " followed by the yrs string. An empty value shows "-".
        if (!AppUtils.isEmptyString(
                jObj.optString(
                    "experience"
                )
            )
        ) requireView().findViewById<TextView>(R.id.tvExperience)!!.text =
            jObj.optString("experience") + " " + getString(com.norvirex.gcc.R.string.yrs)
        else requireView().findViewById<TextView>(R.id.tvExperience)!!.text = "-"
        // Charges get the rupees string as a prefix with no space, so a price of "500" shows that
        // prefix directly followed by 500.
        if (!AppUtils.isEmptyString(jObj.optString("price"))) requireView().findViewById<TextView>(R.id.tvCharges)!!.text =
            getString(com.norvirex.gcc.R.string.rupees) + jObj.optString("price")
        else requireView().findViewById<TextView>(
            R.id.tvCharges
        )!!.text = "-"
        // The role word is passed as the format argument of how_to_become_certified_umpire. A type
        // of 3, null or any other value all give "COMMENTATOR".
        requireView().findViewById<TextView>(R.id.btnContact)!!.text = getString(
            com.norvirex.gcc.R.string.how_to_become_certified_umpire, when (ecosystemType) {
                1 -> "UMPIRE "
                2 -> "SCORER"
                3 -> "COMMENTATOR"
                else -> "COMMENTATOR"
            }
        )
        // Only an is_certified value of exactly 1 counts. optInt returns 0 when the key is missing
        // or not numeric, so such profiles hide the certificate card.
        if (jObj.optInt("is_certified")==1) {
            requireView().findViewById<CardView>(R.id.cardCertificate)!!.visibility = View.VISIBLE
            // ORs in the underline flag so that any paint flags already set on the button are
            // kept.
            requireView().findViewById<TextView>(R.id.btnContact)!!.paintFlags =
                requireView().findViewById<TextView>(R.id.btnContact)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // The listener is set only in the certified branch. It passes ecosystemType, which may
            // be null, as an extra to the activity and then calls the transition helper after
            // startActivity.
            requireView().findViewById<TextView>(R.id.btnContact)!!.setOnClickListener {
                val intent = Intent(activity, BecomeCertifiedUmpireActivityKt::class.java)
                intent.putExtra("ecosystemType", ecosystemType)
                startActivity(intent)
                AppUtils.applyActivityTransition(activity, true)
            }
        } else {
            requireView().findViewById<CardView>(R.id.cardCertificate)!!.visibility = View.GONE
        }
        // The certificate image depends only on whether certificate_media is non-empty,
        // independent of the is_certified check above.
        if (!AppUtils.isEmptyString(jObj.optString("certificate_media"))) {
            requireView().findViewById<AppCompatImageView>(R.id.ivCertificate)!!.visibility = View.VISIBLE
            AppUtils.loadImage(
                activity,
                jObj.optString("certificate_media"),
                requireView().findViewById<ImageView>(R.id.ivCertificate)!!,
                false,
                false,
                -1,
                false,
                null,
                "",
                ""
            )
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.ivCertificate)!!.visibility = View.GONE
        }
    }

    /**
     * Binds a non-official provider. tvTitleDOB and tvMatches are reused to show an address
     * instead of a match count, and tvExperience or the web view shows the about text.
     */
    fun bindOtherServiceProvider(otherServiceProviderModel: OtherServiceProviderModel) {

        if (AppUtils.isEmptyString(
                otherServiceProviderModel.cityName
            )
        ) requireView().findViewById<TextView>(R.id.tvLocation)!!.text = "-"
        else  requireView().findViewById<TextView>(
            R.id.tvLocation
        )!!.text = otherServiceProviderModel.cityName

        // The label is a fixed English string here, not a string resource as in the other bind
        // methods.
        requireView().findViewById<TextView>(R.id.tvTitleDOB)!!.text =
            "Address"

        if (AppUtils.isEmptyString(
                otherServiceProviderModel.address
            )
        ) requireView().findViewById<TextView>(R.id.tvMatches)!!.text = "-"
        else  requireView().findViewById<TextView>(
            R.id.tvMatches
        )!!.text = otherServiceProviderModel.address



        // With no about text, the web view is hidden and the text view shows "-". Otherwise the
        // text view is hidden and the HTML goes to the web view.
        if (AppUtils.isEmptyString(
                otherServiceProviderModel.aboutUs
            )
        ) {
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvExperience)!!.text = "-"
        } else {
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvExperience)!!.visibility = View.GONE
            // Pinch zoom is enabled while the on-screen zoom buttons are hidden, and the vertical
            // scrollbar is turned off.
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.settings.builtInZoomControls =
                true
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.settings.displayZoomControls =
                false
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.isScrollbarFadingEnabled = true
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.isVerticalScrollBarEnabled =
                false

            // The HTML is Base64-encoded and loaded with the "base64" encoding, so characters such
            // as '#' or '%' in the text are not read as parts of the data URL.
            val fromHtml = Base64.encodeToString(otherServiceProviderModel.aboutUs?.toByteArray(),Base64.DEFAULT)
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.loadData(
                fromHtml, "text/html; charset=UTF-8", "base64"
            )
        }

        requireView().findViewById<TextView>(R.id.tvTitleExperience)!!.text =
            getString(com.norvirex.gcc.R.string.more_details)


        // Hides the batting-style row and shows the links row, whose two icons are then switched
        // on or off individually.
        requireView().findViewById<LinearLayout>(R.id.layoutBattingStyle)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnrLinks)!!.visibility = View.VISIBLE

        // isNullOrBlank hides the icon for null, empty or whitespace-only links, so "  " counts as
        // no link.
        requireView().findViewById<ImageView>(R.id.ivFacebook)!!.visibility =
            if (otherServiceProviderModel.facebookLink.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<ImageView>(R.id.ivYoutube)!!.visibility =
            if (otherServiceProviderModel.youtubeLink.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // Listeners are attached whether or not the icon is visible. A GONE view cannot be tapped,
        // so only visible icons react.
        requireView().findViewById<ImageView>(R.id.ivYoutube)!!.setOnClickListener {
            openServiceYoutube(it, otherServiceProviderModel)
        }
        requireView().findViewById<ImageView>(R.id.ivFacebook)!!.setOnClickListener {
            openServiceFacebook(it, otherServiceProviderModel)
        }
    }

    /**
     * Unlike the other provider binds, the organiser's description is plain text in tvExperience.
     * The web view and links row are left untouched.
     */
    fun bindTournamentOrganiser(jsonObject: JSONObject) {
        if (AppUtils.isEmptyString(
                jsonObject.optString("cities")
            )
        ) requireView().findViewById<TextView>(R.id.tvLocation)!!.text = "-"
        else  requireView().findViewById<TextView>(
            R.id.tvLocation
        )!!.text = jsonObject.optString("cities")

        // total_tournaments fills the matches slot, and the label below renames it to
        // tournaments_organised.
        if (AppUtils.isEmptyString(
                jsonObject.optString("total_tournaments")
            )
        ) requireView().findViewById<TextView>(R.id.tvMatches)!!.text = "-"
        else  requireView().findViewById<TextView>(
            R.id.tvMatches
        )!!.text = jsonObject.optString("total_tournaments")
        requireView().findViewById<TextView>(R.id.tvTitleDOB)!!.text =
            getString(com.norvirex.gcc.R.string.tournaments_organised)

        if (AppUtils.isEmptyString(
                jsonObject.optString("description")
            )
        ) requireView().findViewById<TextView>(R.id.tvExperience)!!.text = "-"
        else  requireView().findViewById<TextView>(
            R.id.tvExperience
        )!!.text = jsonObject.optString("description")

        requireView().findViewById<TextView>(R.id.tvTitleExperience)!!.text =
            getString(com.norvirex.gcc.R.string.more_details)
        requireView().findViewById<LinearLayout>(R.id.layoutBattingStyle)!!.visibility = View.GONE
    }

    /**
     * Mirrors bindOtherServiceProvider but takes its values from a StreamProviderModel, labels the
     * count as matches_live_streamed and fills it from matchCount instead of an address.
     */
    fun bindStreamProvider(streamProviderModel: StreamProviderModel) {
        if (AppUtils.isEmptyString(
                streamProviderModel.cityName
            )
        ) requireView().findViewById<TextView>(R.id.tvLocation)!!.text = "-"
        else requireView().findViewById<TextView>(
            R.id.tvLocation
        )!!.text = streamProviderModel.cityName
        requireView().findViewById<TextView>(R.id.tvTitleDOB)!!.text =
            getString(com.norvirex.gcc.R.string.matches_live_streamed)
        if (AppUtils.isEmptyString(
                streamProviderModel.matchCount
            )
        ) requireView().findViewById<TextView>(R.id.tvMatches)!!.text = "-"
        else requireView().findViewById<TextView>(
            R.id.tvMatches
        )!!.text = streamProviderModel.matchCount


        // Same split as for other providers: an empty aboutUs shows "-" in tvExperience, and
        // otherwise the HTML is rendered in the web view with the same zoom and scrollbar
        // settings.
        if (AppUtils.isEmptyString(
                streamProviderModel.aboutUs
            )
        ) {
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvExperience)!!.text = "-"
        } else {
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvExperience)!!.visibility = View.GONE
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.settings.builtInZoomControls =
                true
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.settings.displayZoomControls =
                false
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.isScrollbarFadingEnabled = true
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.isVerticalScrollBarEnabled =
                false

            // Base64 keeps the raw HTML intact inside the data URL that loadData builds.
            val fromHtml = Base64.encodeToString(streamProviderModel.aboutUs?.toByteArray(),
                Base64.DEFAULT)
            requireView().findViewById<LollipopFixedWebView>(R.id.webViewAbout)!!.loadData(
                fromHtml, "text/html; charset=UTF-8", "base64"
            )
        }

        requireView().findViewById<TextView>(R.id.tvTitleExperience)!!.text =
            getString(com.norvirex.gcc.R.string.more_details)


        requireView().findViewById<LinearLayout>(R.id.layoutBattingStyle)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnrLinks)!!.visibility = View.VISIBLE

        // Each link icon is shown only when its URL has non-whitespace content.
        requireView().findViewById<ImageView>(R.id.ivFacebook)!!.visibility =
            if (streamProviderModel.facebookLink.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<ImageView>(R.id.ivYoutube)!!.visibility =
            if (streamProviderModel.youtubeLink.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The click handlers read the link from the model when tapped rather than copying it at
        // bind time.
        requireView().findViewById<ImageView>(R.id.ivYoutube)!!.setOnClickListener {
            openStreamYoutube(it, streamProviderModel)
        }
        requireView().findViewById<ImageView>(R.id.ivFacebook)!!.setOnClickListener {
            openStreamFacebook(it, streamProviderModel)
        }
    }

    /**
     * Each open helper hands the matching link from its model, with the host activity, to
     * AppUtils.openLink.
     */
    private fun openServiceYoutube(view: View, otherServiceProviderModel: OtherServiceProviderModel) {
        AppUtils.openLink(
            activity, otherServiceProviderModel.youtubeLink
        )
    }

    private fun openServiceFacebook(view: View, otherServiceProviderModel: OtherServiceProviderModel) {
        AppUtils.openLink(
            activity, otherServiceProviderModel.facebookLink
        )
    }

    /**
     * The stream variants take a nullable View, matching the lambda argument passed from
     * bindStreamProvider.
     */
    private fun openStreamFacebook(view: View?, streamProviderModel: StreamProviderModel) {
        AppUtils.openLink(
            activity, streamProviderModel.facebookLink
        )
    }

    private fun openStreamYoutube(view: View?, streamProviderModel: StreamProviderModel) {
        AppUtils.openLink(
            activity, streamProviderModel.youtubeLink
        )
    }


}
