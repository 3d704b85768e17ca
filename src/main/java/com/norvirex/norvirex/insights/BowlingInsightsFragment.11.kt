package com.norvirex.norvirex.insights

import android.view.View
import androidx.fragment.app.Fragment
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import app.logging.core.Logger2
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_bowling_insights.*

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener, View.OnClickListener {
    companion object

    var lastMatchesAdapter: LastMatchesAdapter? = null
    var filterKey: String? = null
    var playerId: Int? = null
    var cardTitle2: String? = null
    var matchTitle: String? = null
    var weeksTitle: String? = null
    var battingStyle: String? = null
    var orientation: String? = null
    var bowlingStyle: String? = null
    var extraGroundList: String? = null
    var bowlingStyle2: String? = null
    var helpIcon: SquaredImageView? = null
    var titleValues: MutableList<TitleValueModel>? = null
    var yearByYearStats: YearByYearStatsModel? = null
    private var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    var gson: Gson? = null
    var barEntries2: ArrayList<BarEntry>? = null
    var shareName: String? = null
    var selectedFilter: String? = null
    var allExtrasEntries: ArrayList<PieEntry>? = null

    // Shows the ball-wise boundary percentage card, loading its data only on first use.
    fun showBallWiseBoundaryPercentage() {
        // All three radio groups are moved to the first option, so switching cards keeps the same
        // selection shown on each of them.
        radioBallWiseBoundaryPercentageOne.isChecked = true
        radioBallWiseOutPercentageOne.isChecked = true
        radioBallWiseDotBallOne.isChecked = true

        // The loaded model doubles as a cache flag. An error returns before the model is assigned,
        // so it stays null and the next call sends the request again.
        if (ballWiseBoundaryPercentageModel == null) {
            ApiClient2.call(
                "getBallWiseBoundaryPercentage",
                NorviRex.apiService.getBallWiseBoundaryPercentage(AppUtils.getAccessToken(activity),
                    NorviRex.getInstance().accessToken2,
                    playerId!!,
                    cardTitle2,
                    bowlingStyle2,
                    battingStyle,
                    orientation,
                    weeksTitle,
                    matchTitle,
                    bowlingStyle,
                    extraGroundList,
                    filterKey), object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // here keeps the callback from touching the synthetic view references or
                        // the activity once the fragment is gone.
                        if (!isAdded) {
                            return
                        }

                        if (err != null) {
                            Logger2.log("err " + err)
                            rvBallWiseBoundaryPercentage.visibility = View.GONE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.VISIBLE

                            return
                        }
                        // A new Gson instance is created for each response and kept in the shared
                        // field.
                        gson = Gson()
                        // The cast throws if the response has no data or the data is not a JSON
                        // object. Only the error branch above is handled quietly.
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseBoundaryPercentage $jsonObject")

                        ballWiseBoundaryPercentageModel = gson?.fromJson(
                            jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        // Only one of the three cards is visible at a time. This card is shown and
                        // the other two are hidden.
                        tvBallWiseBoundaryPercentage.text = ballWiseBoundaryPercentageModel?.graphConfig?.name
                        cardBallWiseBoundaryPercentage.visibility = View.VISIBLE
                        cardBallWiseOutPercentage.visibility = View.GONE
                        cardBallWiseDotBall.visibility = View.GONE
                        // An empty or missing list falls back to the no-data text, the same view
                        // the error path shows.
                        if (ballWiseBoundaryPercentageModel?.graphData.isNullOrEmpty()) {
                            rvBallWiseBoundaryPercentage.visibility = View.GONE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.VISIBLE
                        } else {

                            rvBallWiseBoundaryPercentage.visibility = View.VISIBLE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.GONE

                            // Nested scrolling is turned off so the list scrolls together with the
                            // enclosing scroll view.
                            rvBallWiseBoundaryPercentage.isNestedScrollingEnabled = false
                            val adapter = BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseBoundaryPercentageModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_BOUNDARY
                            )
                            rvBallWiseBoundaryPercentage.adapter = adapter

                            // The data layout is revealed and the title highlighted only when
                            // there are rows. The no-data case leaves them untouched.
                            showCardViews(layBallWiseBoundaryData, viewBallWiseBoundaryLock)
                            highlightView(tvBallWiseBoundaryPercentage)
                        }
                    }

                })
        } else {
            // Once the model is loaded, the stored model is reused. Only card visibility is
            // switched and no request is made.
            cardBallWiseBoundaryPercentage.visibility = View.VISIBLE
            cardBallWiseOutPercentage.visibility = View.GONE
            cardBallWiseDotBall.visibility = View.GONE
        }
    }

    // Any card state change resets the help icon to its default image, whatever the event carries.
    override fun onCardStateChanged(cardStateEvent: CardStateEvent?) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // Shows the ball-wise dot ball card, loading its data only on first use.
    fun showBallWiseDotBall() {
        // All three radio groups are moved to the third option to match the dot ball card.
        radioBallWiseBoundaryPercentageThree.isChecked = true
        radioBallWiseOutPercentageThree.isChecked = true
        radioBallWiseDotBallThree.isChecked = true

        // Only the dot ball model gates this request. The boundary percentage card keeps its own
        // model and loads on its own.
        if (ballWiseBoundaryModel == null) {
            ApiClient2.call(
                "getBallWiseDotBall",
                NorviRex.apiService.getBallWiseDotBall(AppUtils.getAccessToken(activity),
                    NorviRex.getInstance().accessToken2,
                    playerId!!,
                    cardTitle2,
                    bowlingStyle2,
                    battingStyle,
                    orientation,
                    weeksTitle,
                    matchTitle), object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                        // Stops the callback if the fragment is no longer added, for the same
                        // reason as the boundary callback.
                        if (!isAdded) {
                            return
                        }

                        if (err != null) {
                            Logger2.log("err " + err)
                            rvBallWiseDotBall.visibility = View.GONE
                            tvNoDataBallWiseDotBall.visibility = View.VISIBLE

                            return
                        }
                        gson = Gson()
                        // The same cast applies here: missing or non-object data throws instead of
                        // showing the no-data text.
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseDotBall $jsonObject")

                        ballWiseBoundaryModel = gson?.fromJson(
                            jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        tvBallWiseDotBall.text = ballWiseBoundaryModel?.graphConfig?.name
                        cardBallWiseBoundaryPercentage.visibility = View.GONE
                        cardBallWiseOutPercentage.visibility = View.GONE
                        cardBallWiseDotBall.visibility = View.VISIBLE
                        if (ballWiseBoundaryModel?.graphData.isNullOrEmpty()) {
                            rvBallWiseDotBall.visibility = View.GONE
                            tvNoDataBallWiseDotBall.visibility = View.VISIBLE
                        } else {

                            rvBallWiseDotBall.visibility = View.VISIBLE
                            tvNoDataBallWiseDotBall.visibility = View.GONE

                            rvBallWiseDotBall.isNestedScrollingEnabled = false
                            val adapter = BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseBoundaryModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_DOT_BALL
                            )
                            rvBallWiseDotBall.adapter = adapter

                            // The dot ball data layout is revealed and its title highlighted only
                            // when rows exist.
                            showCardViews(layBallWiseDotBallData, viewBallWiseDotBallLock)
                            highlightView(tvBallWiseDotBall)
                        }
                    }

                })
        } else {
            // Reuses the loaded dot ball model and switches only card visibility.
            cardBallWiseBoundaryPercentage.visibility = View.GONE
            cardBallWiseOutPercentage.visibility = View.GONE
            cardBallWiseDotBall.visibility = View.VISIBLE
        }
    }


}
