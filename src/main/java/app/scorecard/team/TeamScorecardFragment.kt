/*
 * Shows one innings of a match as a full scorecard: a header with team name, score and overs, plus
 * batting, bowling and wicket lists, all read from the app database. onCreateView reads the
 * innings number and match id from the fragment arguments. onViewCreated then sets up the three
 * lists and calls populateScorecard, so both ids are in place before any query runs. Tapping the
 * arrow or the score header expands or collapses a section using a height animation, a rotating
 * arrow and swapped header colours. The section's current visibility alone decides which way each
 * tap goes.
 */
package app.scorecard.team

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.core.content.ContextCompat

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.InningBattingDetail
import com.norvirex.norvirex.model.InningBowlingDetail
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.scorecard.BattingAdapter
import com.norvirex.norvirex.scorecard.BowlingAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity

import kotlinx.android.synthetic.main.fragment_team_full_scorecard.*

class TeamScorecardFragment : Fragment(), View.OnClickListener {
    // inning and matchId stay 0 until onCreateView reads the arguments.
    private var inning = 0
    private var matchId = 0
    // Assigned in populateScorecard; reading it earlier throws because it is lateinit.
    lateinit var matchScoreBat: MatchScore
    private var battingAdapter: BattingAdapter? = null
    private var bowlingAdapter: BowlingAdapter? = null
    private var wicketAdapter: BowlingAdapter? = null
    // Inflated afresh in each onViewCreated and attached as the batting list's header.
    lateinit var headerBatting: View
    private var battingDetails = ArrayList<InningBattingDetail>()
    private var bowlingDetails = ArrayList<InningBowlingDetail>()

    private var wicketDetails = ArrayList<InningBowlingDetail>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_team_full_scorecard, container, false)
        // arguments!! throws if the fragment has no arguments; a missing key gives getInt's
        // default of 0.
        inning = arguments!!.getInt("extra_match_innings")
        matchId = arguments!!.getInt("match_id")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycle_batting.layoutManager = LinearLayoutManager(activity)
        recycle_bowling.layoutManager = LinearLayoutManager(activity)
        recycle_wkt.layoutManager = LinearLayoutManager(activity)
        // With nested scrolling off, the lists do not scroll on their own and scrolling is left to
        // their parent.
        recycle_batting.isNestedScrollingEnabled = false
        recycle_bowling.isNestedScrollingEnabled = false
        recycle_wkt.isNestedScrollingEnabled = false
        ivArrow.setOnClickListener(this)
        rel_score_name.setOnClickListener(this)

        // Inflated with a null parent, so it is not attached here; the batting adapter adds it
        // later.
        headerBatting =
            activity!!.layoutInflater.inflate(R.layout.raw_battin_score_card_header, null)
        rel_to_bat.visibility = View.GONE
        rltExtras.visibility = View.VISIBLE
        rltTotal.visibility = View.GONE
        img_score_land.visibility = View.GONE

        populateScorecard()
    }

    private fun populateScorecard() {
        // The batting team comes from getMatchScoreLastBat; bowling rows are queried for the
        // opposing team, so if team A batted, team B's bowling is loaded, and the reverse.
        val match = NorviRex.getApp().database.getMatch(matchId)
        matchScoreBat = NorviRex.getApp().database.getMatchScoreLastBat(matchId, inning)
        battingDetails = NorviRex.getApp().database.getInningBattingDetail(matchScoreBat.fkTeamId, matchId, inning)
        bowlingDetails = NorviRex.getApp().database.getInningBowlingDetail(if (match.fkATeamID == matchScoreBat.fkTeamId) match.fkBTeamID else match.fkATeamID, matchId, inning)
        wicketDetails = NorviRex.getApp().database.getInningWicketDetail(matchScoreBat.fkTeamId, matchId, inning)

        // The same team A/B comparison picks the name shown in the header.
        txt_score_name.text = if(match.fkATeamID == matchScoreBat.fkTeamId) match.teamAName else match.teamBName
        // For example, totalRun 145 and totalWicket 6 give "145/6", and oversPlayed 20.0 gives
        // "(20.0)".
        txt_score.text = matchScoreBat.totalRun.toString() + "/" + matchScoreBat.totalWicket
        txt_team_rr.text = "(" + matchScoreBat.oversPlayed + ")"

        val arExtras = NorviRex.getApp().database.getInningExtras(matchScoreBat.fkTeamId, matchId, inning)
        // Index 1 holds the extras total and index 0 its breakdown text. A total of "0" shows a
        // fixed all-zero breakdown. Otherwise ["b 1, lb 2, nb 0, wd 3", "6"] renders as "Extras 6
        // (b 1, lb 2, nb 0, wd 3)" with the 6 in bold via Html.fromHtml. An empty result leaves
        // txt_extras unchanged.
        if (arExtras.size > 0 && arExtras[1].equals("0", ignoreCase = true)) {
            val strExtras = "Extras <b>" + arExtras[1] + "</b> (b 0, lb 0, nb 0, wd 0)"
            txt_extras.text = Html.fromHtml(strExtras)
        } else {
            if (arExtras.size > 0 && arExtras[1] != "0") {
                val strExtras = "Extras <b>" + arExtras[1] + "</b> (" + arExtras[0] + ")"
                txt_extras.text = Html.fromHtml(strExtras)
            }
        }

        // The adapter field outlives the view, so an adapter from an earlier view may still hold
        // an older header; it is cleared before being replaced.
        battingAdapter?.removeAllHeaderView()
        // The last argument is the host's scorecardExtra only when hosted by ScoreBoardActivity,
        // otherwise an empty string.
        battingAdapter = BattingAdapter(
            R.layout.raw_score,
            battingDetails,
            activity,
            0,
            false,
            if (activity is ScoreBoardActivity) (activity as ScoreBoardActivity).scorecardExtra else ""
        )
        battingAdapter!!.addHeaderView(headerBatting)
        val tvMinutes = headerBatting.findViewById<View>(R.id.tvMinutes) as TextView
        val llTop = headerBatting.findViewById<View>(R.id.lnr_top) as LinearLayout
        recycle_batting.adapter = battingAdapter

        // Bowling and wicket lists share BowlingAdapter, differing only in row layout and the
        // boolean flag (true here, false for wickets).
        bowlingAdapter = BowlingAdapter(
            R.layout.raw_bowling,
            bowlingDetails,
            activity,
            true
        )

        recycle_bowling.adapter = bowlingAdapter

        // The wicket section is shown only when there is at least one wicket row.
        if (wicketDetails.size > 0) {
            lnr_wkt.visibility = View.VISIBLE
            wicketAdapter = BowlingAdapter(
                R.layout.raw_wicket,
                wicketDetails,
                activity,
                false
            )
            recycle_wkt.adapter = wicketAdapter
        } else
            lnr_wkt.visibility = View.GONE
    }

    // Only ivArrow and rel_score_name register this listener, both in onViewCreated.
    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.ivArrow || id == R.id.rel_score_name) {
            // A visible section collapses and a hidden one expands.
            if (layExpand.visibility == View.VISIBLE) {
                collapseLayout(layExpand)
            } else {
                expandLayout(layExpand)
            }
        }
    }

    private fun collapseLayout(contentView: View) {
        // Collapsing starts from the height the section currently measures.
        val finalHeight = contentView.measuredHeight
        val mAnimator: Animation = CollapseAnimation(contentView, finalHeight)
        mAnimator.duration = 200
        contentView.startAnimation(mAnimator)
        rotateArrow(200, 180, 0)
        setCollapsedHeaderColors()
    }

    private fun expandLayout(contentView: View) {
        // Measuring at the parent's exact width with an unspecified height gives the full content
        // height before the view is shown, so the expansion knows its target.
        contentView.measure(View.MeasureSpec.makeMeasureSpec((contentView.parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val finalHeight = contentView.measuredHeight

        // The height starts at 1 px so the view appears almost closed when made visible;
        // ExpandAnimation then overwrites it every frame.
        contentView.layoutParams.height = 1
        contentView.visibility = View.VISIBLE
        val a: Animation = ExpandAnimation(contentView, finalHeight)
        a.duration = 200
        contentView.startAnimation(a)
        // Expanding turns the arrow 0→180 and collapsing turns it 180→0, each over the same 200 ms
        // as the height change.
        rotateArrow(200, 0, 180)
        setExpandedHeaderColors()
    }

    // Rotates the arrow around its own centre
    private fun rotateArrow(duration: Int, fromDegrees: Int, toDegrees: Int) {
        val rotate = RotateAnimation(
            fromDegrees.toFloat(), toDegrees.toFloat(),
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )

        rotate.duration = duration.toLong()
        // fillAfter keeps the final angle once the rotation ends, so the arrow stays turned.
        rotate.fillAfter = true
        rotate.interpolator = LinearInterpolator()
        ivArrow.startAnimation(rotate)
    }

    // Collapsed: dark text on a white header; setExpandedHeaderColors reverses this to white text
    // on dark gray.
    private fun setCollapsedHeaderColors() {
        txt_score_name.setTextColor(ContextCompat.getColor(activity!!, R.color.black_text))
        txt_team_rr.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_text))
        txt_score.setTextColor(ContextCompat.getColor(activity!!, R.color.black_text))
        tvInningName.setTextColor(ContextCompat.getColor(activity!!, R.color.black_text))
        rel_score_name.setBackgroundResource(R.color.white)
    }

    private fun setExpandedHeaderColors() {
        txt_score_name.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        txt_team_rr.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        txt_score.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvInningName.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        rel_score_name.setBackgroundResource(R.color.dark_gray)
    }

    // Resizes the view through its layout height every frame; willChangeBounds returning true
    // tells the animation system the bounds change.
    class ExpandAnimation(
        private val mAnimatedView: View, private val mEndHeight: Int
    ) :
        Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        // Grows the height up to the end height, then switches to wrap_content
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation,
        ) {
            val lp = mAnimatedView.layoutParams

            // With mEndHeight 400 at time 0.5 the height is 200. At the end it becomes
            // WRAP_CONTENT, so later content changes can still resize the view.
            lp.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (mEndHeight * interpolatedTime).toInt()

            mAnimatedView.requestLayout()

        }
    }

    class CollapseAnimation(
        private val mAnimatedView: View, private val mStartHeight: Int,
    ) :
        Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        // Shrinks the height and hides the view once finished
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation,
        ) {
            // With mStartHeight 400 at time 0.25 the height is 400 − 100 = 300. At the end the
            // view is hidden rather than left at a small height.
            if (interpolatedTime == 1f) {
                mAnimatedView.visibility = View.GONE
            } else {
                val lp = mAnimatedView.layoutParams
                lp.height = mStartHeight - (mStartHeight * interpolatedTime).toInt()
                mAnimatedView.requestLayout()
            }
        }
    }
}
