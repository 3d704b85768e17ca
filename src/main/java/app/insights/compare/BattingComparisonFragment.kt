/*
 * Shows two players' batting side by side for one set of filters. setData writes both names
 * through synthetic view accessors, so it needs the view. It then shows a progress dialog and
 * requests the comparison under a fixed tag. The answer either fills a statistics list through
 * StatisticsAdapter or shows the server's message. onDestroyView cancels by the same tag and
 * dismisses the stored dialog.
 */
package app.insights.compare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BattingComparison
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights

import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.util.AppUtils

import kotlinx.android.synthetic.main.fragment_batting_comparison.*

/** Compare tab, batting page: the two players' batting numbers side by side, fetched for the face-off's filters. */
class BattingComparisonFragment : Fragment() {

    var battingComparison: BattingComparison? = null
    // Holds only the latest dialog; a second setData replaces it, and onDestroyView dismisses just
    // that one.
    private var progressDialog: android.app.Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_batting_comparison, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient2.cancelCall("get_player_compare_batting_insights")
        // The cancelled call is never answered, so its progress dialog is hidden here.
        AppUtils.dismissProgressDialog(progressDialog)
    }

    /** Shows both names and fetches the comparison; called once the page's view exists. */
    fun setData(
        playerInsights: PlayerInsights?, player: Player?, matchType: String?, season: String?, tournament: String?,
        ground: String?, team: String?, opponent: String?, fromDate: String?, toDate: String?, teamFilter: String?
    ) {
        // Both arguments are asserted non-null. The request sends playerInsights.playerId for one
        // side and player.pkPlayerId for the other.
        tvBattingPlayerAName.text = playerInsights!!.name
        tvBattingPlayerBName.text = player!!.name
        rvBattingStatistics.layoutManager = LinearLayoutManager(activity)
        val dialog = AppUtils.showProgressDialog(activity, true).also { progressDialog = it }
        ApiClient2.call("get_player_compare_batting_insights", NorviRex.apiService.getPlayerCompareBattingInsights(
            AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, playerInsights.playerId, player.pkPlayerId,
            matchType, season, tournament, ground, team, opponent, fromDate, toDate, teamFilter
        ), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Dismissed before the isAdded check, so the dialog goes away even when the page
                // has left.
                AppUtils.dismissProgressDialog(dialog)
                if (!isAdded) return
                // After any answer, exactly one of the data block and the message is visible.
                lnrBattingData.visibility = if (errorResponse == null) View.VISIBLE else View.GONE
                tvBattingMessage.visibility = if (errorResponse == null) View.GONE else View.VISIBLE
                if (errorResponse != null) {
                    tvBattingMessage.text = errorResponse.message
                    return
                }
                // On success the body is asserted present, turned back into JSON text and parsed
                // by Gson.
                battingComparison = Gson().fromJson(baseResponse!!.data.toString(), BattingComparison::class.java)
                val statistics = battingComparison!!.statistics
                // Null statistics leave the heading null and give the adapter null lists.
                tvBattingStatistics.text = statistics?.graphConfig?.name
                rvBattingStatistics.adapter = StatisticsAdapter(R.layout.raw_statistics, statistics?.playerA, statistics?.playerB, false)
            }
        })
    }
}
