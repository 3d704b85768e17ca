package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.tooltip.Tooltip
import app.booking.InsightsHost
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.norvirex.norvirex.model.TossInsightsData
import com.norvirex.norvirex.model.UpcomingMatchDetail

/**
 * The screen shows insights for an upcoming match in many card sections, and each card has info,
 * share and video icons. All plain icon clicks come back to this activity through
 * View.OnClickListener. Taps inside list rows are handled by the item touch listeners added in
 * initViews.
 */
class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener,
    InsightsHost, Tooltip.TooltipListener {
    /**
     * This stays 0 until a match id is assigned.
     */
    var matchId: Int = 0
    var typeface: Typeface? = null
    /**
     * These insight models stay null until their data is set, so any code that reads them must
     * handle null.
     */
    var quickInsightsStatementModel: QuickInsightsStatementModel? = null
    var tossInsights: TossInsightsData? = null
    var suggestedBattingOrder: SuggestedBattingOrder? = null

    var fightingTotal: FightingTotal? = null
    /**
     * This is lateinit, and every wagon wheel and types-of-wickets click below reads ballType and
     * matchInning from it. It must be assigned before the lists can be tapped, or the click throws
     * an UninitializedPropertyAccessException instead of opening the screen.
     */
    lateinit var upcomingMatchDetail: UpcomingMatchDetail

    /**
     * This must run after the content view is set, because each findViewById result is used at
     * once. A missing id returns null, and the first setOnClickListener or layoutManager call on
     * it throws. It only wires views, layout managers, decorations and item listeners; no data is
     * loaded here.
     */
    fun initViews() {
        // The font file path is stored as a string resource. Typeface.createFromAsset throws if no
        // asset exists at that path.
        typeface = Typeface.createFromAsset(
            assets,
            getString(R.string.font_sourcesans_pro_regular)
        )

        // Every view registered with this is dispatched by id to this activity's onClick. A new
        // icon needs both a line here and a branch there, or taps on it are ignored.
        findViewById<SquaredImageView>(R.id.ivFilterFightingTotal).setOnClickListener(this)

        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder1).setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder2).setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder1Bowling).setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder2Bowling).setOnClickListener(
            this
        )

        findViewById<SquaredImageView>(R.id.ivInfoQuickInsights).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareQuickInsights).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoQuickInsights).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoTossInsights).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareTossInsights).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoTossInsights).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBattingOrder).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBattingOrder).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBattingOrder).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoFightingTotal).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareFightingTotal).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoFightingTotal).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBestBatsman).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBestBatsman).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBestBatsman).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBestBowler).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBestBowler).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBestBowler).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlersToAttack).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlersToAttack).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlersToAttack).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoAttackingBatsman).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareAttackingBatsman).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoAttackingBatsman).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoWicketTackingBowlers).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareWicketTackingBowlers).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoWicketTackingBowlers).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlingOrder).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlingOrder).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOrder).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoOutComOfALL).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareOutComOfALL).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoOutComOfALL).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBallWiseWicketPercentage).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBallWiseWicketPercentage).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBallWiseWicketPercentage).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlingOptions).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlingOptions).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOptions).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivShareBatsmanAnalysis).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivShareBowlerAnalysis).setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBatsmanAnalysis).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivInfoBowlerAnalysis).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlerAnalysis).setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlerAnalysis).setOnClickListener(this)

        // Each list gets its own LinearLayoutManager instance, because a layout manager can be
        // attached to only one RecyclerView.
        val fightingTotalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBatsmanTeamALayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBatsmanTeamBLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBowlerTeamALayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBowlerTeamBLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bowlersToAttackTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bowlersToAttackTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val attackingBatsmanTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val attackingBatsmanTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val wicketTakingBowlersTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val wicketTakingBowlersTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman).layoutManager =
            bestBatsmanTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman).layoutManager =
            bestBatsmanTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler).layoutManager =
            bestBowlerTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler).layoutManager =
            bestBowlerTeamBLayoutManager
        // This view is kept in a local so the item touch listener further down can be attached to
        // the same instance without another lookup.
        val teamABowlersToAttack =
            findViewById<RecyclerView>(R.id.recycleTeamABowlersToAttack)
        teamABowlersToAttack.layoutManager = bowlersToAttackTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack).layoutManager =
            bowlersToAttackTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman).layoutManager =
            attackingBatsmanTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman).layoutManager =
            attackingBatsmanTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers).layoutManager =
            wicketTakingBowlersTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers).layoutManager =
            wicketTakingBowlersTeamBLayoutManager

        // This is kept in a local because the nested scrolling flag below uses it. The spacing
        // decoration further down looks the view up again by id, which returns the same view.
        val recycleFightingTotal = findViewById<RecyclerView>(R.id.recycleFightingTotal)
        recycleFightingTotal.layoutManager = fightingTotalLayoutManager

        // The ball-wise wicket percentage rows scroll sideways, unlike the vertical player lists
        // above.
        findViewById<RecyclerView>(R.id.recycleTeamABallWiseWicketPercentage).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleTeamBBallWiseWicketPercentage).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val recycleTeamABowlingOptions =
            findViewById<RecyclerView>(R.id.recycleTeamABowlingOptions)
        // The span count of 2 must match the column count given to GridSpacingDecoration below. If
        // only one is changed, the spacing is calculated for the wrong number of columns.
        recycleTeamABowlingOptions.layoutManager =
            WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val recycleTeamBBowlingOptions =
            findViewById<RecyclerView>(R.id.recycleTeamBBowlingOptions)
        recycleTeamBBowlingOptions.layoutManager =
            WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // One pixel value taken from the dp_8 dimension is shared by the two bowling-options grids
        // and the fighting total list, so all three keep the same gaps.
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_8)
        recycleTeamABowlingOptions.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        ) // item decoration for 2 columns
        recycleTeamBBowlingOptions.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        ) // item decoration for 2 columns

        // The legends for the bowling-options grids are single horizontal rows kept apart from the
        // grids themselves.
        findViewById<RecyclerView>(R.id.recycleTeamABowlingOptionsLegend).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleTeamBBowlingOptionsLegend).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Nested scrolling is turned off so these lists do not scroll on their own and scrolling
        // is left to the enclosing layout. The ball-wise and bowling-options lists are not
        // included in this block.
        recycleFightingTotal.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABowlersToAttack).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers).isNestedScrollingEnabled =
            false

        // The same decoration class is used here with 1 column, which gives the single-column
        // fighting total list the same spacing as the two-column grids.
        findViewById<RecyclerView>(R.id.recycleFightingTotal).addItemDecoration(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )
        // Taps on child views of a row in team A's best batsman list go to onItemChildClick. The
        // wagon wheel icon or label opens the wagon wheel screen, and the player image opens the
        // player profile. Batsman lists have no types-of-wickets branch.
        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The base handler is called first, and only then does the view id decide which
                // screen opens.
                super.onItemChildClick(adapter, view, position)
                // The view argument is nullable in this callback, and the !! throws a
                // NullPointerException if the library ever passes null. The position is used to
                // index teamABestBatsmanAdapter's data rather than the adapter argument, so that
                // field must be non-null and must be the adapter attached to this list, or the
                // wrong player is read. A position outside its data throws an
                // IndexOutOfBoundsException.
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    // The extras below are the keys the wagon wheel screen reads. The names and
                    // value types must stay in step with that activity.
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra("playerId", teamABestBatsmanAdapter!!.data[position].playerId)
                    intent.putExtra("playerName", teamABestBatsmanAdapter!!.data[position].playerName)
                    // Every listener in this file passes -1 as teamId. No team from this match is
                    // sent to the opened screen.
                    intent.putExtra("teamId", -1)
                    // This is true for batsman lists and false for bowler lists, so the same wagon
                    // wheel screen can be opened for either role.
                    intent.putExtra("isBatsman", true)
                    // The ball type and innings come from the match detail and not from the row,
                    // so every player opened from this screen shares the same match context.
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    // The two trailing nulls are passed to openPlayerProfile unchanged from the
                    // other profile calls, so only the player id selects the profile.
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABestBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            // This is empty on purpose: tapping the row body does nothing, and only the child
            // views handled above react.
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,

                ) {

            }
        })
        // This mirrors the team A best batsman listener, but reads from teamBBestBatsmanAdapter.
        // Each list must read from its own adapter, because position is only valid within that
        // adapter's data.
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBestBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBestBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,

                ) {

            }
        })

        // Bowler lists add a third branch. The types-of-wickets icon or label opens
        // PlayerTypesOfWicketsActivityKt with the same extras as the wagon wheel screen.
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamABestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    // This is false because the row is a bowler, so the wagon wheel screen is
                    // opened in its bowling mode for this player.
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra("playerId", teamABestBowlerAdapter!!.data[position].playerId)
                    intent.putExtra("teamId", -1)
                    intent.putExtra("playerName", teamABestBowlerAdapter!!.data[position].playerName)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABestBowlerAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // This is the team B copy of the best bowler handling, backed by teamBBestBowlerAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamBBestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBestBowlerAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })

        // The local reference saved above is used here. The rows are bowlers, so isBatsman is
        // false and the types-of-wickets branch is present.
        teamABowlersToAttack.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamABowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamABowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)

                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABowlersToAttackAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // This is the team B bowlers-to-attack list, backed by teamBBowlersToAttackAdapter, with
        // the same three branches as team A.
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamBBowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBowlersToAttackAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })

        // The rows in the attacking batsman lists are batsmen, so isBatsman is true and only the
        // wagon wheel and profile branches apply.
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamAAttackingBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamAAttackingBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamAAttackingBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // This is the team B copy of the attacking batsman listener, reading from
        // teamBAttackingBatsmanAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBAttackingBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBAttackingBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBAttackingBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // The adapter for the wicket-taking bowler lists is the field named
        // teamAWicketTackingBowlers, with no Adapter suffix. It must still be non-null when a row
        // is tapped.
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers).addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamAWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra(
                            "playerName",
                            teamAWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamAWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra(
                            "playerName",
                            teamAWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivPlayer) {
                        AppUtils.openPlayerProfile(
                            this@UpcomingMatchInsightsActivityKt,
                            teamAWicketTackingBowlers!!.data[position].playerId,
                            null,
                            null
                        )
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,

                    ) {

                }
            })
        // This is the team B copy of the wicket-taking bowler listener, reading from
        // teamBWicketTackingBowlers.
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers).addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamBWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra(
                            "playerName",
                            teamBWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamBWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra(
                            "playerName",
                            teamBWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivPlayer) {
                        AppUtils.openPlayerProfile(
                            this@UpcomingMatchInsightsActivityKt,
                            teamBWicketTackingBowlers!!.data[position].playerId,
                            null,
                            null
                        )
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,

                    ) {

                }
            })
    }

}
