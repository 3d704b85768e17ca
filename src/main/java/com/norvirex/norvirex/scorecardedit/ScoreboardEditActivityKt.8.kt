/*
 * Runs the scorecard editing screen. It reads match, team and result details from the launching
 * intent, then takes one of two paths before calling loadScorecard: it either sorts an innings
 * list passed in the intent, or reads stored ball statistics for the match. A single click handler
 * serves every section header and arrow, collapsing or expanding four innings lists and a match
 * info panel, and it opens child screens for ground, captains, rounds and officials, each with its
 * own request code. Guide overlays share one guideView field, so showing a new guide first
 * dismisses the old one. When the user navigates Up in live mode, the collected changes go back to
 * the caller as JSON text.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity
import com.norvirex.norvirex.matches.MatchTeamActivity
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.search.CityGroundSearchActivityKt
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_scoreboard_edit.*
import org.json.JSONArray

/**
 * The activity is its own click listener for every header, arrow and field wired in onCreate, so
 * each clickable id needs a branch in onClick or its taps do nothing.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {

    /**
     * This is filled only on the non-live path, from the extra_match_innings parcelable list, and
     * is sorted with MatchInningSortComparator before use.
     */
    private var listMatchInning: ArrayList<MatchInning>? = null
    private var thirdInningsOvers: ArrayList<OverCommentaryData>? = null
    private var fourthInningsOvers: ArrayList<OverCommentaryData>? = null
    /**
     * Edits gathered on this screen are read on Up navigation only when hasLastBall is true.
     * Because the property is lateinit, it must be assigned before then, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var changesArray: JSONArray
    private var adapter1stInn: OverEditScorecardAdapterKt? = null
    private var adapter2ndInn: OverEditScorecardAdapterKt? = null
    var thirdInningAdapter: OverEditScorecardAdapterKt? = null
    /**
     * This is always 0 and is used as the request code when the round and group mapping screen is
     * opened.
     */
    private val endOver: Int = 0
    private var currentInning: Int = 0
    /**
     * On the non-live path this is set to the number of innings supplied; for example, two innings
     * give 2.
     */
    var currentOver: Int = 0
    var matchId: Int = 0
    var groundId: Int = 0
    var tournamentId: Int = 0
    var tournamentRoundId: Int = 0
    var matchInning: Int = 0
    var guideView: ShowcaseView? = null
    var cityId: Int = 0
    /**
     * This comes from extra_is_live and chooses the branch in onCreate. It also decides whether
     * changes are returned as a result on Up.
     */
    var hasLastBall: Boolean = false
    /**
     * This is read from the integer extra extra_is_super_over and defaults to 0.
     */
    var strikeOver: Int = 0
    var firstTeamName: String? = ""
    /**
     * This holds the second team's name from the team_B extra and is passed on as team2 to the
     * captains screen.
     */
    var ballDescription: String? = ""
    var ballStatistics: BallStatistics? = null
    private var ballView: View? = null
    private var bowlerView: View? = null
    private var batsmanView: View? = null
    private var matchResult: String? = ""
    /**
     * The city, captain and official screens use distinct request codes so their results can be
     * told apart; round mapping uses endOver, which is 0.
     */
    val cityRequestCode: Int = 1000
    val captainRequestCode: Int = 2000
    private val officialRequestCode: Int = 3000
    var firstTeamId: Int = 0
    var selectedCaptainTeam2: Int = 0

    /**
     * Other classes can read these fields, but only this class can set them. The getters below
     * hand back the same list references, so changes made through them show up here.
     */
    var firstInningsOvers: ArrayList<OverCommentaryData>? = null
        private set
    var secondInningsOvers: ArrayList<OverCommentaryData>? = null
        private set
    /**
     * Each collapsible section toggles on its current visibility: a visible body is collapsed with
     * hideArrowAndResetOver, and a hidden one is expanded with expandSection. Each call passes the
     * section number (1 to 4 for innings, 0 for match info) and that section's arrow icon. The
     * header and the arrow share a branch, so either tap works.
     */
    override fun onClick(view: View?) {
        // The !! throws a NullPointerException if the click arrives with a null view.
        when (view!!.id) {
            R.id.ivArrow1st, R.id.lay1stInn -> {
                if (recycle1stInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle1stInn, 1, ivArrow1st)
                } else {
                    expandSection(recycle1stInn, 1, ivArrow1st)
                }
            }
            R.id.ivArrow2nd, R.id.lay2ndInn -> {
                if (recycle2ndInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle2ndInn, 2, ivArrow2nd)
                } else {
                    expandSection(recycle2ndInn, 2, ivArrow2nd)
                }
            }
            R.id.ivArrow3rd, R.id.lay3rdInn -> {
                if (recycle3rdInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle3rdInn, 3, ivArrow3rd)
                } else {
                    expandSection(recycle3rdInn, 3, ivArrow3rd)
                }
            }
            R.id.ivArrow4th, R.id.lay4thInn -> {
                if (recycle4thInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle4thInn, 4, ivArrow4th)
                } else {
                    expandSection(recycle4thInn, 4, ivArrow4th)
                }
            }
            R.id.ivArrowMatchInfo, R.id.layMatchInfo -> {
                if (layMatchInfoDetail.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(layMatchInfoDetail, 0, ivArrowMatchInfo)
                } else {
                    expandSection(layMatchInfoDetail, 0, ivArrowMatchInfo)
                }
            }
            R.id.btnPublish -> PublishScoreTask(true).execute()
            R.id.tvGroundCity -> {
                val intent = Intent(this, CityGroundSearchActivityKt::class.java)
                // Passing false marks this as a ground search rather than a city search; it is
                // scoped by the current cityId and tournamentId.
                intent.putExtra("extra_is_city_search", false)
                intent.putExtra("city_id", cityId)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, cityRequestCode)
            }
            R.id.tvBallType -> selectBallType()
            // Captain and wicket keeper taps open the same team screen with both team names and
            // ids. The flags mark it as a playing squad change made while editing the score.
            R.id.tvCaptains, R.id.tvWicketKeepers -> {
                val intent = Intent(this, MatchTeamActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("team1", firstTeamName)
                intent.putExtra("team2", ballDescription)
                intent.putExtra("team_A", firstTeamId)
                intent.putExtra("team_B", selectedCaptainTeam2)
                intent.putExtra("change_playing_squad", true)
                intent.putExtra("is_edit_score", true)
                startActivityForResult(intent, captainRequestCode)
            }
            R.id.tvRoundGroup -> {
                // Rounds and groups apply only when tournamentId is positive, so for any other
                // match this tap does nothing.
                if (tournamentId > 0) {
                    intent = Intent(this, MapRoundsGroupsActivityKt::class.java)
                    intent.putExtra("tournament_id", tournamentId)
                    intent.putExtra("matchId", matchId)
                    intent.putExtra("tournament_round_id", tournamentRoundId)
                    startActivityForResult(intent, endOver)
                }
            }
            R.id.tvAddOfficials -> {
                val intent = Intent(this, MatchOfficialSelectionActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_ground_id", groundId)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, officialRequestCode)
            }
        }
    }

    /**
     * The layout must be set before the synthetic view references below are touched. Layout
     * managers and listeners are attached before loadScorecard runs on either path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scoreboard_edit)
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.edit_scorecard)

        // The ?: defaults cover a missing extras bundle; in that case every value becomes 0, an
        // empty string or false.
        matchId = intent.extras?.getInt("match_id") ?: 0
        matchInning = intent.extras?.getInt("match_inning") ?: 0
        firstTeamName = intent.extras?.getString("team_A") ?: ""
        ballDescription = intent.extras?.getString("team_B") ?: ""
        firstTeamId = intent.extras?.getInt("teamId_A") ?: 0
        selectedCaptainTeam2 = intent.extras?.getInt("teamId_B") ?: 0
        matchResult = intent.extras?.getString("extra_match_result") ?: ""

        hasLastBall = intent.extras?.getBoolean("extra_is_live") ?: false
        strikeOver = intent.extras?.getInt("extra_is_super_over") ?: 0

        // Each innings list gets its own vertical LinearLayoutManager, since a RecyclerView cannot
        // share a layout manager with another.
        recycle1stInn!!.layoutManager = LinearLayoutManager(this)
        recycle2ndInn!!.layoutManager = LinearLayoutManager(this)
        recycle3rdInn!!.layoutManager = LinearLayoutManager(this)
        recycle4thInn!!.layoutManager = LinearLayoutManager(this)

        // With nested scrolling turned off, these lists do not run their own nested scroll and
        // instead move with the surrounding layout.
        recycle1stInn.isNestedScrollingEnabled = false
        recycle2ndInn.isNestedScrollingEnabled = false
        recycle3rdInn.isNestedScrollingEnabled = false
        recycle4thInn.isNestedScrollingEnabled = false

        lay1stInn.setOnClickListener(this)
        ivArrow1st.setOnClickListener(this)

        lay2ndInn.setOnClickListener(this)
        ivArrow2nd.setOnClickListener(this)

        lay3rdInn.setOnClickListener(this)
        ivArrow3rd.setOnClickListener(this)

        lay4thInn.setOnClickListener(this)
        ivArrow4th.setOnClickListener(this)

        layMatchInfo.setOnClickListener(this)
        ivArrowMatchInfo.setOnClickListener(this)
        btnPublish.setOnClickListener(this)
        tvAddOfficials.setOnClickListener(this)
        tvGroundCity.setOnClickListener(this)
        tvBallType.setOnClickListener(this)
        tvRoundGroup.setOnClickListener(this)
        tvCaptains.setOnClickListener(this)
        tvWicketKeepers.setOnClickListener(this)

        tvWinBy.text = matchResult

        // On the non-live path, loadScorecard runs only if at least one innings was supplied, so
        // an empty or missing list leaves the sections unloaded. On the live path, current_inning
        // is read, the publish button is relabelled, and ballStatistics for matchId are fetched
        // from the local store before loading, whatever they contain.
        if (!hasLastBall) {
            listMatchInning = intent.extras?.getParcelableArrayList("extra_match_innings") ?: ArrayList()
            listMatchInning?.sortWith(MatchInningSortComparator())
            if (listMatchInning!!.size > 0) {
                currentOver = listMatchInning!!.size
                loadScorecard(false)
            }
        } else {
            currentInning = intent.extras?.getInt("current_inning") ?: 0
            btnPublish.text = getString(R.string.update_score)
            ballStatistics = NorviRex.getInstance().getLocalStore().getBallStatistics(matchId)
            loadScorecard(false)
        }

        // Tapping any listed official opens the same official selection screen as tvAddOfficials,
        // with officialRequestCode and the current matchId and groundId.
        recyclerviewMatchOfficials.k(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val intent = Intent(this@ScoreboardEditActivityKt, MatchOfficialSelectionActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_ground_id", groundId)
                intent.putExtra("tournament_id", getCurrentInnings())
                startActivityForResult(intent, officialRequestCode)
            }
        })
    }

    /**
     * The inflated menu supplies the action_info item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button

            android.R.id.home -> {

                // RESULT_OK is set, with the changes as JSON text under filter_data_list, only in
                // live mode and only when at least one change exists. In every other case the
                // screen finishes with the default canceled result.
                if (hasLastBall && changesArray.length() > 0) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("filter_data_list", changesArray.toString())
                    setResult(Activity.RESULT_OK, resultIntent)
                }
                finish()


            }
            R.id.action_info -> {
                val prefs = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)!!
                prefs.putBoolean("keyEditScoreHelp", false)
                showEditScoreHelp()
            }
        }
        // Both handled items still fall through to the superclass, and its return value is what
        // the menu system receives.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each commentary getter returns the stored list itself, or null if that innings was never
     * set, so callers must handle null.
     */
    fun getFirstInningCommentary(): ArrayList<OverCommentaryData>? {
        return firstInningsOvers
    }

    fun getInningTwoCommentary(): ArrayList<OverCommentaryData>? {
        return secondInningsOvers
    }

    /**
     * If the target view is null, the method logs and shows nothing. Any existing guide is
     * dismissed first, so only one overlay is ever on screen. One listener handles taps on both
     * the highlighted target and the language text, forwarding the position and clicked view,
     * together with the target, to onBatsmanGuideClick.
     */
    fun showChangeBatsmanGuide(view: View?) {
        if (view == null) {
            Logger2.log("view null")
            return
        }
        if (guideView != null) {
            guideView!!.dismiss()
        }
        val listener = ShowcaseListener { position, clickedView -> onBatsmanGuideClick(this, view, position, clickedView) }

        guideView = ShowcaseView(this, view)
        guideView!!.setMode(1)
            .setTitleText(AppUtils.getLocalizedString(this, R.string.title_change_batsman)).setDescriptionText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.change_batsman_detail
                )
            )
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setHighlightPadding(AppUtils.dpToPx(this, 4)).setTargetClickListener(view.id, listener)
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
        guideView!!.show()

    }

    fun getInningThreeCommentary(): ArrayList<OverCommentaryData>? {
        return thirdInningsOvers
    }

    fun getFourthInningCommentary(): ArrayList<OverCommentaryData>? {
        return fourthInningsOvers
    }

    /**
     * This works the same way as showChangeBatsmanGuide, except that it uses the bowler title and
     * detail strings and routes taps to onBowlerGuideClick.
     */
    fun showChangeBowlerGuide(view: View?) {
        if (view == null) {
            Logger2.log("view null")
            return
        }
        if (guideView != null) {
            guideView!!.dismiss()
        }

        val listener = ShowcaseListener { position, clickedView -> onBowlerGuideClick(this, view, position, clickedView) }
        guideView = ShowcaseView(this, view)
        guideView!!.setMode(1)
            .setTitleText(AppUtils.getLocalizedString(this, R.string.title_change_bowler)).setDescriptionText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.change_bowler_detail
                )
            )
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setHighlightPadding(AppUtils.dpToPx(this, 4)).setTargetClickListener(view.id, listener)
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
        guideView!!.show()

    }

    /**
     * Each setter replaces the stored view with the one passed in, and passing null clears it.
     */
    fun setBallView(ballView: View?) {
        this.ballView = ballView
    }

    fun setBowlerView(bowlerView: View?) {
        this.bowlerView = bowlerView
    }

    fun setBatsmanView(batsmanView: View?) {
        this.batsmanView = batsmanView
    }

}
