/*
 * Loads the batting quick insights of a past match as soon as the view exists and lists their
 * statements. The match id comes from the host activity's intent, and the request runs under TAG,
 * which onStop cancels. tvEmpty stays visible unless the answer carries at least one statement.
 */
package app.insights.compare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import app.util.AppUtils
import com.google.gson.Gson
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.QuickInsightsStatementAdapterKt
import com.norvirex.norvirex.model.QuickInsightsStatementModel

/** The batting tab of past match insights: the match's batting quick insights (the host's "match_id" extra). */
class MatchInsightsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_match_insights, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing extra sends match id 0.
        val matchId = requireActivity().intent.getIntExtra("match_id", 0)
        ApiClient2.call(TAG, NorviRex.apiService.getPastMatchQuickInsights(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, matchId, "BATTING"),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Returns before requireView when the answer arrives after the fragment is
                    // detached.
                    if (!isAdded) return
                    val data = response?.data
                    // An error or an answer without statements leaves the empty text alone.
                    if (error != null || data == null) {
                        Logger2.log("$TAG err $error")
                        return
                    }
                    // The body is turned back into JSON text and parsed by Gson.
                    val model = Gson().fromJson(data.toString(), QuickInsightsStatementModel::class.java)
                    // A null or empty statement list returns here, so the empty text stays and the
                    // list is never set up.
                    if (model.statements.isNullOrEmpty()) return
                    val v = requireView()
                    // The heading is null when the graph config is missing.
                    v.findViewById<TextView>(R.id.tvQuickInsightsTitle)!!.text = model.graphConfig?.name
                    v.findViewById<View>(R.id.tvEmpty)!!.visibility = View.GONE
                    val list = v.findViewById<RecyclerView>(R.id.recycleStatementQuickInsights)!!
                    list.layoutManager = LinearLayoutManager(activity)
                    list.adapter = QuickInsightsStatementAdapterKt(R.layout.raw_match_quick_insights, model.statements)
                }
            })
    }

    override fun onStop() {
        super.onStop()
        ApiClient2.cancel(TAG)
    }

    companion object {
        /**
         * Used as the call's tag, the cancel key in onStop and the log prefix.
         */
        const val TAG = "getPastMatchQuickInsightsBatting"
    }
}
