package app.media

import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BallWiseBoundaryPercentageAdapterKt
import com.norvirex.norvirex.insights.PerformanceAgainstBowlingTypeAdapterKt
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BattingPerformanceAgainstModel
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.PlayingPositionGraphData
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.tooltip.Tooltip
import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.InsightsHost

import app.logging.core.Logger2 as Logger

/**
 * Screen of per-player insight cards. Each loader calls the API for the current matchId, inning
 * and playerId, then fills or hides its own card.
 */
class PlayerInsightsFragment : Fragment(), View.OnClickListener,
    Tooltip.TooltipListener, InsightsHost {
  private var typeface: Typeface? = null
  /**
   * Replaced on each successful Manhattan response and left unchanged when the call fails.
   */
  var manHattanData: PlayingPositionGraphData? = null


  fun loadManHattanChart() {
    ApiClient2.call(
      "getManHattanChart",
      NorviRex.apiService.getManHattanChart(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          // The response can arrive after the fragment has left its activity, and requireView()
          // would then throw, so late callbacks are dropped.
          if (!isAdded)
            return

          // A failed call hides the whole Manhattan card rather than showing an empty chart.
          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardManHattan).visibility = View.GONE
            return
          }
          gson = Gson()
          // The payload is turned back into a JSON string and parsed by Gson into the typed model.
          val data = baseResponse?.data as JsonObject
          Logger.log("getManHattanChart $data")
          manHattanData = gson.fromJson(data.toString(), PlayingPositionGraphData::class.java)
          requireView().findViewById<TextView>(R.id.tvManHattan).text =
            manHattanData?.graphConfig?.name

          // Statements are bound before the graph check, so they show even when there are no bars.
          val dataList = manHattanData?.statements
          onTitleValueItemClick(
            dataList,
            requireView().findViewById<RecyclerView>(R.id.rvManHattanStatement),
            requireView().findViewById<View>(R.id.rawManHattanDivider),
            0
          )

          // Only a non-empty graph list draws bars and shows the axis labels and share icon.
          if (manHattanData?.graphData != null && !manHattanData?.graphData.isNullOrEmpty()) {
            val list = manHattanData!!.graphData

            bindPositionGraphs(list)

            requireView().findViewById<TextView>(R.id.tvManHattanXAxis).text =
              manHattanData?.graphConfig?.xAxisText
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis).text =
              manHattanData?.graphConfig?.yAxisText


            requireView().findViewById<TextView>(R.id.tvManHattanXAxis).visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis).visibility =
              View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareManHattan).visibility =
              View.VISIBLE

            // The data layout and lock view are handed to bindOverlayViews only when there is
            // graph data.
            val layData = requireView().findViewById<View>(R.id.layManHattanData)
            val lock = requireView().findViewById<View>(R.id.viewManHattanLock)
            bindOverlayViews(layData, lock)
          } else {
            // Clearing drops bars left from an earlier load. The X label is GONE while the Y label
            // and share icon stay INVISIBLE and keep their space.
            requireView().findViewById<BarChart>(R.id.chartManHattan).clear()
            requireView().findViewById<TextView>(R.id.tvManHattanXAxis).visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis).visibility =
              View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareManHattan).visibility =
              View.INVISIBLE
          }
        }

      })
  }

  private var helpIcon: SquaredImageView? = null

  /**
   * Tooltips go below the anchor, fit to the screen, draw an arrow and have no overlay. This
   * fragment receives their callbacks.
   */
  fun showToolTip(view: View, msg: String, duration: Long) {
    // Only a SquaredImageView anchor is remembered. Other anchors leave the previous helpIcon in
    // place.
    if (view is SquaredImageView) {
      helpIcon = view
    }
    val tooltip = Tooltip.Builder(101)
      .withStyleId(com.norvirex.gcc.R.style.ToolTipLayout)
      .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
      .withAnimation(Tooltip.ToolTipAnimation.DEFAULT, duration)
      .fitToScreen(true)
      .text(msg)
      .withOverlay(false)
      .withListener(this)
      .withArrow(true)
      .typeface(typeface)
      .build()
    Tooltip.make(requireActivity(), tooltip).show()
  }


  //Create Text Paint

  fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
    // The typeface is loaded from the asset path given, on every call, so repeated calls build new
    // Typeface objects.
    val tf = Typeface.createFromAsset(activity?.assets, typefaceName)
    val paint = Paint()
    // color is a color resource id that is resolved here, not an ARGB value.
    paint.color = ContextCompat.getColor(requireActivity(), color)
    // With center alignment, the x passed to drawText marks the middle of the text, not its left
    // edge.
    paint.textAlign = Paint.Align.CENTER
    paint.typeface = tf
    paint.textSize = textSize
    return paint
  }

  private var battingAgainstModel: BattingPerformanceAgainstModel? = null

  fun loadBallWiseBoundaryPercentage() {
    ApiClient2.call("getBallWiseBoundaryPercentage",
      NorviRex.apiService.getBallWiseBoundaryPercentage(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          if (!isAdded)
            return


          // On error this card is hidden, and boundaryModel keeps its previous value.
          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen).visibility =
              View.GONE
            return
          }
          gson = Gson()
          val data = baseResponse?.data as JsonObject
          Logger.log("getPerformanceAgainstBatsmen $data")
          boundaryModel = gson?.fromJson(data.toString(), BallWiseBoundaryModel::class.java)
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBatsmen).text =
            boundaryModel?.graphConfig?.name

          // Unlike the Manhattan card, an empty list hides this card entirely instead of clearing
          // it.
          if (boundaryModel?.graphData == null || boundaryModel?.graphData.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen).visibility =
              View.GONE
          } else {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen).visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen).visibility =
              View.VISIBLE
            // Nested scrolling is turned off so the list scrolls with the outer page instead of on
            // its own.
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen).isNestedScrollingEnabled = false

            // The adapter gets the graph list as parsed, in server order, using the type_other row
            // mode.
            val adapter = BallWiseBoundaryPercentageAdapterKt(
              com.norvirex.gcc.R.layout.raw_performance_against_batsman,
              boundaryModel?.graphData,
              BallWiseBoundaryPercentageAdapterKt.type_other
            )
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen).adapter =
              adapter

            val layData = requireView().findViewById<View>(R.id.layPerformanceAgainstBatsmenData)
            val lock = requireView().findViewById<View>(R.id.viewPerformanceAgainstBatsmenLock)
            bindOverlayViews(layData, lock)
          }
        }

      })
  }

  private var performanceModel: PerformanceAgainstBowlingTypeModel? = null

  fun loadPerformanceAgainstBowlingType() {
    ApiClient2.call("getPerformanceAgainstBowlingType",
      NorviRex.apiService.getPerformanceAgainstBowlingType(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          if (!isAdded)
            return


          // On error the card is hidden, and the help video icon and lock overlay are not updated.
          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType).visibility =
              View.GONE
            return
          }
          gson = Gson()
          val data = baseResponse?.data as JsonObject
          Logger.log("getPerformanceAgainstBowlingType $data")
          performanceModel = gson.fromJson(data.toString(), PerformanceAgainstBowlingTypeModel::class.java)
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBowlingType).text =
            performanceModel?.graphConfig?.name
          // Marking the title as selected lets a marquee-ellipsized TextView scroll its text.
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBowlingType).isSelected =
            true

          // A null or empty list hides the card. The steps after this branch still run in both
          // cases.
          if (performanceModel?.performanceAgainstBowlingTypeData == null || performanceModel?.performanceAgainstBowlingTypeData.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType).visibility =
              View.GONE
          } else {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType).visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType).visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType).isNestedScrollingEnabled = false

            // mode_full selects the full row layout of this adapter.
            val adapter = PerformanceAgainstBowlingTypeAdapterKt(
              com.norvirex.gcc.R.layout.raw_performance_against_bowling_type,
              performanceModel?.performanceAgainstBowlingTypeData,
              PerformanceAgainstBowlingTypeAdapterKt.mode_full
            )
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType).adapter =
              adapter
          }

          // The help video icon shows only when the config carries a non-blank helpVideo value,
          // whether or not there is data.
          requireView().findViewById<ImageView>(R.id.ivVideoPerformanceAgainstBowlingType).visibility =
            if (performanceModel?.graphConfig?.helpVideo.isNullOrBlank())
              View.GONE
            else
              View.VISIBLE

          // Unlike the other loaders, the lock overlay is bound even when the card has just been
          // hidden for having no data.
          val layData = requireView().findViewById<View>(R.id.layPerformanceAgainstBowlingTypeData)
          val lock = requireView().findViewById<View>(R.id.viewPerformanceAgainstBowlLock)
          bindOverlayViews(layData, lock)
        }

      })
  }

}
