/*
 * Shows a ground's overview inside a detail screen: the description HTML goes into a WebView, and
 * the other fields fill labelled rows. The host calls either showOverview or bindDetails.
 * showOverview renders only the description and hides every detail row. bindDetails also fills age
 * group, duration, facilities and fees, and for partners it switches to a booking button or a
 * contact prompt. Both paths use showEmptyState to swap between the empty panel and the data
 * panel, and both need onViewCreated to have run first so the views exist and the WebView is
 * configured.
 */
package app.booking.slot

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.booking.BookGroundDetailActivity
import com.norvirex.gcc.R

import app.util.AppUtils

import kotlinx.android.synthetic.main.fragment_overview_coach.*

import org.json.JSONArray
import org.json.JSONObject
import com.norvirex.norvirex.ContactUsActivity

class GroundOverviewFragment : Fragment() {
    /**
     * Forwards the tap by clicking the tvContact view found in the hosting activity. When the host
     * is not a BookGroundDetailActivity, nothing happens.
     */
    fun onContactClick(view: View) {
        if (activity != null && activity is BookGroundDetailActivity) {
            (activity as BookGroundDetailActivity)
                    .findViewById<TextView>(com.norvirex.norvirex.R.id.tvContact)!!
                    .callOnClick()
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_overview_coach, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The data panel starts hidden until showOverview or bindDetails decides what to display.
        viewData.visibility = View.GONE
        configureWebView()
    }

    fun configureWebView() {
        // Allows pinch zoom while hiding the on-screen zoom buttons, and turns off the vertical
        // scrollbar.
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.displayZoomControls = false
        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = false
    }

    fun showOverview(jsonObject: JSONObject) {
        // optString yields an empty string for a missing key, so an absent description also takes
        // the empty-state branch.
        var isTextEmpty = AppUtils.isEmptyText(jsonObject.optString("description"))
        if (isTextEmpty) {
            val title: String = getString(R.string.no_data)
            val message: String = getString(R.string.no_shop_found)

            showEmptyState(true, title, message)
        } else {
            val text: String = jsonObject.optString(
                "description"
            )
            val data: ByteArray = text.toByteArray(charset("UTF-8"))
            // The HTML is passed base64-encoded with the "base64" encoding argument so that
            // loadData does not read characters such as '#' or '%' in the markup as URL syntax.
            val base64 = Base64.encodeToString(data, Base64.DEFAULT)
            webView.loadData(base64, "text/html; charset=UTF-8", "base64")
            showEmptyState(false, "", "")
        }
        // Every detail row is hidden in both branches, since this view shows only the description.
        tvGroupAge.visibility = View.GONE
        tvGroupAgeDetail.visibility = View.GONE
        tvDuration.visibility = View.GONE
        tvDurationDetail.visibility = View.GONE
        tvParticipant.visibility = View.GONE
        tvParticipantDetail.visibility = View.GONE
        ivDivider.visibility = View.GONE
        tvFacilities.visibility = View.GONE
        tvFacilitiesDetail.visibility = View.GONE
        tvFees.visibility = View.GONE
        tvFeesDetail.visibility = View.GONE
        // This runs after showEmptyState, so viewData is only made visible in the non-empty branch.
        if (!isTextEmpty) viewData.visibility = View.VISIBLE
    }

    fun bindDetails(
            jsonObject: JSONObject,
            isPartner: Boolean
    ) {

        // Unlike showOverview, this method shows the data panel up front and then hides individual
        // rows as the fields dictate.
        viewData.visibility = View.VISIBLE
        if (!AppUtils.isEmptyText(jsonObject.optString("description"))) {
            ivDivider.visibility = View.VISIBLE
            webView.loadData(
                    Base64.encodeToString(jsonObject.optString("description").toByteArray(charset("UTF-8")), Base64.DEFAULT),
                    "text/html; charset=UTF-8",
                    "base64"
            )
        } else {
            ivDivider.visibility = View.GONE
        }

        if (isPartner) {
            // optInt returns 0 for a missing key, so a partner record without book_ground also
            // gets the own-ground prompt. That prompt has a Contact Us button in place of booking.
            if (jsonObject.optInt("book_ground") == 0) {
                val title: String = getString(R.string.title_own_ground)
                val message: String = getString(R.string.msg_own_ground)
                showEmptyState(true, title, message)
                btnAction.setText(R.string.contact_us)
                btnAction.visibility = View.VISIBLE
                ivImage.visibility = View.GONE
                tvTitle.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.dark_bold_text) }!!)
                AppUtils.setFont(activity, tvTitle, getString(R.string.font_sourcesans_pro_semibold))
                btnAction.setOnClickListener {
                    openContactUs(jsonObject, it)

                }
            } else {
                // Bookable partner grounds hide the age, duration and participant rows.
                tvGroupAge.visibility = View.GONE
                tvGroupAgeDetail.visibility = View.GONE

                tvDuration.visibility = View.GONE
                tvDurationDetail.visibility = View.GONE

                tvParticipant.visibility = View.GONE
                tvParticipantDetail.visibility = View.GONE

                val isAvailable = jsonObject.optInt("is_available_for_booking")
                val isBook = jsonObject.optInt("is_booked")
                // The button appears only when is_available_for_booking is 1. If is_booked is also
                // 1, its label becomes the view booking text. Either way, a tap goes through
                // onContactClick to the host's contact view.
                if (isAvailable == 1) {
                    btnBook.visibility = View.VISIBLE
                    if (isBook == 1) {
                        btnBook.setText(R.string.view_booking)
                    }
                    btnBook.setOnClickListener {
                        onContactClick(it)
                    }
                }
            }
        } else {
            // Non-partner grounds show age group and duration, with "-" standing in for an empty
            // value.
            if (AppUtils.isEmptyText(jsonObject.optString("age_group"))) {
                tvGroupAgeDetail.text = "-"
            } else
                tvGroupAgeDetail.text = jsonObject.optString("age_group")
            if (!AppUtils.isEmptyText(jsonObject.optString("duration"))) {
                tvDurationDetail.text = jsonObject.optString("duration")
            } else
                tvDurationDetail.text = "-"
        }
        // Builds one bulleted line per facility, each indented by two spaces and joined with
        // newlines. For ["Nets", "Lights"] the text is two spaces plus the bullet_dot format of
        // Nets, a newline, then the same for Lights.
        var facilities: JSONArray? = jsonObject.optJSONArray("facilities")
        var facilitiesStr = ""
        if (facilities != null) {
            for (i in 0 until facilities.length()) {
                if (i == 0) {
                    facilitiesStr = "  " + getString(R.string.bullet_dot, facilities.getString(i))

                } else {
                    facilitiesStr += "\n" + "  " + getString(R.string.bullet_dot, facilities.getString(i))
                }
            }
        }

        // An absent or empty facilities array leaves the string empty, which hides the heading,
        // the body and the divider.
        if (!AppUtils.isEmptyText(facilitiesStr)) {
            tvFacilitiesDetail.text = facilitiesStr
            ivDivider1.visibility = View.VISIBLE
        } else {
            tvFacilities.visibility = View.GONE
            tvFacilitiesDetail.visibility = View.GONE
            ivDivider1.visibility = View.GONE
        }

        // Fees prefer the price_data list, where each entry becomes price, "/", months and then
        // g_type. For example, price 500, months 3 and g_type M give "500/3M" inside the
        // bullet_rupee_dot format. Without that list, a single price field is shown after the
        // rupees prefix, or "-" if it is empty.
        val priceArray: JSONArray? = jsonObject.optJSONArray("price_data")
        var feesStr = ""
        if (priceArray != null && priceArray.length() > 0) {
            for (i in 0 until priceArray.length()) {
                val priceData = priceArray.optJSONObject(i)
                if (i == 0) {
                    feesStr = "  " + getString(
                            R.string.bullet_rupee_dot,
                            priceData.optString("price") + "/" + priceData.optString("months") + priceData.optString("g_type")
                    )
                } else {
                    feesStr += "\n" + "  " + getString(
                            R.string.bullet_rupee_dot,
                            priceData.optString("price") + "/" + priceData.optString("months") + priceData.optString("g_type")
                    )

                }
            }

            if (!AppUtils.isEmptyText(feesStr)) {
                tvFeesDetail.text = feesStr
            } else {
                tvFeesDetail.text = "-"
            }
        } else if (!AppUtils.isEmptyText(jsonObject.optString("price"))) {
            tvFeesDetail.text = getString(R.string.rupees) + jsonObject.optString("price")
        } else tvFeesDetail.text = "-"
    }

    /**
     * Swaps the empty panel and the data panel. The empty case also sets the blank-state image and
     * the given title and message. ivDivider1 follows the data panel's visibility.
     */
    fun showEmptyState(isEmpty: Boolean, title: String, message: String) {
        if (!isEmpty) {
            viewEmpty.visibility = View.GONE
            viewData.visibility = View.VISIBLE
            ivDivider1.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            viewData.visibility = View.GONE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.overview_blankstate)
            tvTitle.text = title
            tvDetail.text = message
            ivDivider1.visibility = View.GONE
        }
    }

    /**
     * Opens the contact screen tagged as a ground request, with a prefilled message built from the
     * ground's name.
     */
    private fun openContactUs(jsonObject: JSONObject, view: View) {
        startActivity(Intent(requireActivity(), ContactUsActivity::class.java).apply {
            putExtra("extra_contact_type", "GROUND")
            putExtra(
                    "extra_message",
                    getString(R.string.register_ground_ecosystem, jsonObject.optString("name"))
            )
        })
    }

}
