package lib.cricket.app.ground

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import org.json.JSONArray
import org.json.JSONObject

/** One tab of a ground: its matches, its tournaments or its photos, as a plain list. */
class GroundTabFragment : Fragment() {
    var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scroll = ScrollView(requireContext())
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(list)
        return scroll
    }

    fun loadMatches(groundId: Int, page: Int) {
        ApiCallManager.enqueue("get_ground_matches", NorviRex.apiClient.getMatchesByGround(AppUtils.getDeviceToken(context),
            NorviRex.getApp().getAccessToken(), groundId, page, null), rowsCallback("match_name", "team_a", "team_b"))
    }

    fun loadTournaments(groundId: Int, type: String) {
        ApiCallManager.enqueue("get_ground_tournaments", NorviRex.apiClient.getTournamentsByGround(AppUtils.getDeviceToken(context),
            NorviRex.getApp().getAccessToken(), groundId, null, null, null), rowsCallback("tournament_name", "city_name", null))
    }

    /** Shows the "media" photos of the detail, loaded from the given bucket. */
    fun bindPhotos(json: JSONObject, bucket: String) {
        val media = json.optJSONArray("media") ?: JSONArray()
        list?.removeAllViews()
        for (i in 0 until media.length()) {
            val image = ImageView(context)
            image.contentDescription = media.getJSONObject(i).optString("media")
            AppUtils.loadImage(context, image.contentDescription.toString(), image, false, true, -1, false, null, null, bucket)
            list?.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 180))
        }
        if (media.length() == 0) addRow(getString(R.string.ground_tab_empty))
    }

    private fun rowsCallback(title: String, left: String, right: String?) = object : ApiCallback() {
        override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            if (!isAdded) return
            list?.removeAllViews()
            val rows = baseResponse?.getJsonArray()
            if (errorResponse != null || rows == null || rows.length() == 0) {
                addRow(errorResponse?.getMessage() ?: getString(R.string.ground_tab_empty))
                return
            }
            for (i in 0 until rows.length()) {
                val row = rows.getJSONObject(i)
                val sub = if (right == null) row.optString(left) else row.optString(left) + " vs " + row.optString(right)
                addRow(row.optString(title) + "\n" + sub)
            }
        }
    }

    private fun addRow(text: String) {
        val row = TextView(context)
        row.text = text
        row.setPadding(24, 16, 24, 16)
        list?.addView(row)
    }
}
