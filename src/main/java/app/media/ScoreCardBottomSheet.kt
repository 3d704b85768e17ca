/*
 * Displays a live scorecard summary in a bottom sheet from a JSONObject handed to newInstance.
 * render runs once, when the view is created, and copies fields into the views. Missing or empty
 * fields get a fallback or hide their rows. If no data was set, every view keeps its layout
 * default.
 */
package app.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvirex.gcc.R
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_score_card_bottom_sheet_dialog.*
import org.json.JSONObject

class ScoreCardBottomSheet : BottomSheetDialogFragment() {
    companion object Factory {
        fun newInstance(scoreData: JSONObject?): ScoreCardBottomSheet {
            val fragment = ScoreCardBottomSheet()
            fragment.setScoreData(scoreData)
            return fragment
        }
    }

    private var scoreData: JSONObject? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_score_card_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
    }

    fun setScoreData(scoreData: JSONObject?) {
        this.scoreData = scoreData
    }

    fun render() {
        // Keys read with optString yield an empty string when missing, which the empty checks
        // below treat as absent.
        scoreData?.let { score ->

            if (!AppUtils.isEmptyString(score.optString("current_partnership"))) {
                tvPartnership.text = score.optString("current_partnership")
                val partnershipData = score.optJSONObject("current_partnership_data")
                if (partnershipData != null && !AppUtils.isEmptyString(partnershipData.optString("runRate"))) {
                    tvPartnership.append("  RR:  " + partnershipData.optString("runRate"))
                }
            } else {
                tvPartnership.text = "-"
            }

            tvLastWicket.text = score.optString("last_wicket")
            tvLastOvers.text = score.optString("recent_over")

            val matchSummary = score.optJSONObject("match_summary")

            // This row is only ever made visible here and is never hidden, so empty data leaves
            // the layout's default visibility.
            if (!AppUtils.isEmptyString(matchSummary?.optString("at_this_time"))) {
                tvAtThisTime.visibility = View.VISIBLE
                tvAtThisTime.text = matchSummary?.optString("at_this_time")
            }

            // A target of "-", in any case, is treated like no target, and both the value and its
            // title are hidden.
            if (!AppUtils.isEmptyString(matchSummary?.optString("target")) && !matchSummary?.optString("target").equals("-", true)) {
                tvTarget.text = matchSummary?.optString("target")
            } else {
                tvTarget.visibility = View.GONE
                tvTargetTitle.visibility = View.GONE
            }

            // Formats the last five overs as runs/wickets (rate); for example, runs 42, wickets 2
            // and rate 8.4 give "42/2 (8.4)".
            score.optJSONObject("last5_over")?.run {
                tvLastFiveOvers.text = optString("runs") + "/" + getString("wickets") +
                        " (" + getString("runrate") + ")"
            }

            // For ball-based match types the five-over row is hidden and the recent section is
            // relabelled as balls.
            if (AppUtils.isBallBasedMatchType(score.optString("match_type"))) {
                tvLastFiveOversText.visibility = View.GONE
                tvLastFiveOvers.visibility = View.GONE
                tvLastOversText.text = "Recent Balls"
            }
        }
    }

}
