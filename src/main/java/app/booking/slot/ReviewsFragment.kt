/*
 * Shows an ecosystem listing's reviews as plain text rows inside a scrolling vertical list built
 * in code. loadReviews records the id, creator and type, then queues a reviews request through
 * ApiCallManager. When the callback arrives, it clears the list and adds one row per review, or a
 * single message row on an error or an empty result. initialize is the entry point that accepts
 * nullable ids.
 */
package app.booking.slot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import app.util.AppUtils

/** The reviews of one ecosystem listing (ground, academy, shop...), newest as the server sends them. */
class ReviewsFragment : Fragment() {
    var list: LinearLayout? = null
    var serviceId = 0
    var createdBy = 0
    var type: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scroll = ScrollView(requireContext())
        // The list exists only after onCreateView has run. Until then list is null, and the safe
        // calls in the callback and in addRow add nothing.
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(list)
        return scroll
    }

    /**
     * A null id or creator becomes 0 before loading.
     */
    fun initialize(id: Int?, createdBy: Int?, name: String?, type: String, isFromDeepLink: Boolean) =
        loadReviews(id ?: 0, createdBy ?: 0, name, type, isFromDeepLink)

    fun loadReviews(id: Int, createdBy: Int, name: String?, type: String, isFromDeepLink: Boolean) {
        serviceId = id
        this.createdBy = createdBy
        this.type = type
        ApiCallManager.enqueue("get_reviews", NorviRex.apiClient.getEcosystemReviews(AppUtils.getDeviceToken(context),
            NorviRex.getApp().getAccessToken(), id, type), object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The response can arrive after the fragment is detached. Returning here avoids
                // getString, which needs an attached fragment.
                if (!isAdded) return
                // Existing rows are removed first, so calling loadReviews again replaces the list
                // rather than appending to it.
                list?.removeAllViews()
                val rows = baseResponse?.getJsonArray()
                if (errorResponse != null || rows == null || rows.length() == 0) {
                    // The server's error message is preferred. The no-reviews string is used when
                    // there is no error, or when the error carries no message.
                    addRow(errorResponse?.getMessage() ?: getString(R.string.ground_no_reviews))
                    return
                }
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    // optDouble yields a double, so a rating of 4 prints as "4.0/5". A row with no
                    // rating shows "0.0/5".
                    addRow(row.optString("name") + "  " + row.optDouble("rating", 0.0) + "/5\n" + row.optString("review"))
                }
            }
        })
    }

    private fun addRow(text: String) {
        val row = TextView(context)
        row.text = text
        // These padding values are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        row.setPadding(24, 16, 24, 16)
        list?.addView(row)
    }
}
