package app.insights.compare

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.tooltip.Tooltip
import app.booking.InsightsHost
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.BestBatsmanInInningModel
import com.norvirex.norvirex.model.BestFiveOverModel
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R

/**
 * Each insight card routes its info, video, share and filter icons through onClick. Info shows a
 * tooltip of the card's help text, video plays its help video, share captures the card as the root
 * view and filter opens the dialog; most icons also log a bowling action event.
 */
class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    /**
     * These two are lateinit, so reading them before assignment throws. Only the info branches
     * check isInitialized first; their share, video and filter branches read them unguarded.
     */
    lateinit var extraRunGivenModel: ExtraRunGivenModel
    lateinit var typeOfWicketsModel: TypeOfWicketsModel

    /**
     * The other card models are nullable, and the branches that use ?. tolerate a card whose data
     * has not arrived yet.
     */
    var quickInsightsModel: QuickInsightsStatementModel? = null
    var bestBatsmanInInningModel: BestBatsmanInInningModel? = null
    var bestFiveOverModel: BestFiveOverModel? = null
    var boundariesInOverModel: BoundariesInOverModel? = null
    var ballWiseBoundaryModel: BallWiseBoundaryMatchModel? = null
    var captaincyGridModel: CaptaincyGridModel? = null

    /**
     * shareText and carName are set just before shareBoundaries(), so they always describe the
     * card most recently shared.
     */
    var shareText: String? = null
    var carName: String? = null

    /**
     * Filter selections for the four filterable cards. The filter branches unwrap them with !!, so
     * each must be set before its filter icon is tapped.
     */
    var extraGivenFilter: Int? = null
    var typeOfWicketsFilter: Int? = null
    var bestBatsmanFilter: Int? = null
    var boundariesFilter: Int? = null

    override fun onClick(v: View?) {
        // A null view throws here, since onClick is only expected to be called by a view's
        // listener.
        when (v!!.id) {
            R.id.ivShareQuickInsights -> {
                // The root view is set before the text and name, so the share step that follows
                // captures this card.
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardQuickInsights)!!)
                shareText = quickInsightsModel?.getGraphConfig()?.shareText
                carName = quickInsightsModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivInfoQuickInsights -> {
                // With no help text, no tooltip is shown, but the info event is still logged with
                // whatever name is available.
                quickInsightsModel?.getGraphConfig()?.helpText?.let {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoQuickInsights)!!, it, 0L)
                }
                logBowlingActionEvent(quickInsightsModel?.getGraphConfig()?.name, "info")
            }

            R.id.ivInfoTypeOfWickets -> {
                // This guard keeps a tap that arrives before the wickets data is bound from
                // throwing on the lateinit field.
                if (this::typeOfWicketsModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfWickets)!!, typeOfWicketsModel.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(typeOfWicketsModel.getGraphConfig().name, "info")
                }
            }
            R.id.ivShareTypeOfWickets -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfWickets)!!)
                shareText = typeOfWicketsModel.getGraphConfig().shareText
                carName = typeOfWicketsModel.getGraphConfig().name
                shareBoundaries()
            }
            R.id.ivVideoTypeOfWickets -> {
                // The player opens only when a help video id is present. The "extra_video_id" and
                // "video_seek_seconds" keys are read by VideoYouTubePlayerActivity, and a seek of
                // 0 starts playback at the beginning.
                if (!AppUtils.isEmptyString(typeOfWicketsModel.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", typeOfWicketsModel.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(typeOfWicketsModel.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivInfoExtraGiven -> {
                if (this::extraRunGivenModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoExtraGiven)!!, extraRunGivenModel.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(extraRunGivenModel.getGraphConfig().name, "info")
                }
            }

            R.id.ivShareExtraGiven -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtraGiven)!!)
                shareText = extraRunGivenModel.getGraphConfig().shareText
                carName = extraRunGivenModel.getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivVideoExtraGiven -> {
                if (!AppUtils.isEmptyString(extraRunGivenModel.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", extraRunGivenModel.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(extraRunGivenModel.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivInfoBestBatsman -> {
                // The null check is on the field, while the body reads through
                // getBestBatsmanInInning(). Both are expected to refer to the same model.
                if (null != bestBatsmanInInningModel) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBestBatsman)!!, getBestBatsmanInInning()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBestBatsmanInInning().getGraphConfig().name, "info")
                }

            }
            // This branch is keyed to the best bowler video icon but reads the best batsman
            // model's help video.
            R.id.ivVideoBestBowler -> {
                if (!AppUtils.isEmptyString(getBestBatsmanInInning()?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBestBatsmanInInning()?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBestBatsmanInInning()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBestBatsman -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBestBatsman)!!)
                shareText = getBestBatsmanInInning().getGraphConfig().shareText
                carName = getBestBatsmanInInning().getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivInfoBestFiveOver -> {
                if (null != bestFiveOverModel) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBestFiveOver)!!, getBestFiveOver()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBestFiveOver().getGraphConfig().name, "info")
                }

            }

            R.id.ivVideoBestFiveOver -> {
                if (!AppUtils.isEmptyString(getBestFiveOver().getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBestFiveOver().getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBestFiveOver()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBestFiveOver -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBestFiveOver)!!)
                shareText = getBestFiveOver().getGraphConfig().shareText
                carName = getBestFiveOver().getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivInfoBoundariesInOver -> {
                if (null != boundariesInOverModel) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBoundariesInOver)!!, getBoundariesInOverModel()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBoundariesInOverModel().getGraphConfig().name, "info")
                }
            }

            R.id.ivVideoBoundariesInOver -> {
                if (!AppUtils.isEmptyString(getBoundariesInOverModel().getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBoundariesInOverModel().getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBoundariesInOverModel()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBoundariesInOver -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBoundariesInOver)!!)
                shareText = getBoundariesInOverModel().getGraphConfig().shareText
                carName = getBoundariesInOverModel().getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivInfoBallWiseBoundaryPercentage -> {
                // Unlike the earlier info branches, this one always shows a tooltip. A missing
                // model or help text gives an empty string through orEmpty().
                showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBallWiseBoundaryPercentage)!!, ballWiseBoundaryModel?.getGraphConfig()?.helpText.orEmpty(), 0L)
                logBowlingActionEvent(ballWiseBoundaryModel?.getGraphConfig()?.name, "info")
            }
            R.id.ivVideoBallWiseBoundaryPercentage -> {
                // The !! after ?. throws when ballWiseBoundaryModel or its config is null, so the
                // video icon relies on the model being loaded first.
                if (!AppUtils.isEmptyString(ballWiseBoundaryModel?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", ballWiseBoundaryModel?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(ballWiseBoundaryModel?.getGraphConfig()?.name, "video")
                }
            }
            R.id.ivShareBallWiseBoundaryPercentage -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage)!!)
                shareText = ballWiseBoundaryModel?.getGraphConfig()?.shareText
                carName = ballWiseBoundaryModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivInfoCaptaincyGrid -> {
                showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCaptaincyGrid)!!, captaincyGridModel?.getGraphConfig()?.helpText.orEmpty(), 0L)
                logBowlingActionEvent(captaincyGridModel?.getGraphConfig()?.name, "info")
            }
            R.id.ivVideoCaptaincyGrid -> {
                if (!AppUtils.isEmptyString(captaincyGridModel?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", captaincyGridModel?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(captaincyGridModel?.getGraphConfig()?.name, "video")
                }
            }
            R.id.ivShareCaptaincyGrid -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCaptaincyGrid)!!)
                shareText = captaincyGridModel?.getGraphConfig()?.shareText
                carName = captaincyGridModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivFilterExtraGiven -> {
                // The first argument tells showFilterDialog which card is being filtered: "0"
                // extras given, "1" type of wickets, "2" best batsman, "3" boundaries in over. The
                // second argument is that card's current selection.
                showFilterDialog("0", extraGivenFilter!!)
                logBowlingActionEvent(extraRunGivenModel.getGraphConfig()?.name,"filter")

            }
            R.id.ivFilterTypeOfWickets -> {
                showFilterDialog("1", typeOfWicketsFilter!!)
                logBowlingActionEvent(typeOfWicketsModel.getGraphConfig()?.name,"filter")
            }
            R.id.ivFilterBestBatsman -> {
                showFilterDialog("2", bestBatsmanFilter!!)
                logBowlingActionEvent(getBestBatsmanInInning()?.getGraphConfig()?.name,"filter")
            }
            R.id.ivFilterBoundariesInOver -> {
                showFilterDialog("3", boundariesFilter!!)
                logBowlingActionEvent(getBoundariesInOverModel()?.getGraphConfig()?.name, "filter")

            }

        }
    }

}
