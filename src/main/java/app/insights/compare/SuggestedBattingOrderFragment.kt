/*
 * Lists a team's players by batting position, or a bowling list, in one vertical RecyclerView, and
 * opens player detail screens when a player's icon or name is tapped. The host calls
 * populateBattingOrder with per-position player lists and titles. That method flattens them into
 * header-then-player rows and attaches a new batting adapter. showBowlingOrder later puts a
 * bowling adapter into the same RecyclerView. One child-click listener, installed once when the
 * view is created, compares the clicked adapter by identity with both fields to pick the screen to
 * launch. Both public methods dereference view and activity with !!, so they may run only while
 * the fragment's view exists.
 */
package app.insights.compare

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.SuggestedBattingOrderAdaperKt
import com.norvirex.norvirex.insights.SuggestedBowlingOrderAdaperKt
import com.norvirex.norvirex.model.SuggestedBattingSection
import com.norvirex.norvirex.model.SuggestedBowlingOrderData
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.norvirex.norvirex.model.SuggestedPlayerData
import com.norvirex.norvirex.model.TeamSuggestedBattingOrder
import com.norvirex.norvirex.model.TitleBattingOrder
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.norvirex.gcc.R
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt

/**
 * Nothing is written to the saved-state Bundle, because the adapters, sections and match detail
 * are plain fields. A recreated fragment therefore shows an empty list until populateBattingOrder
 * runs again.
 */
class SuggestedBattingOrderFragment : Fragment() {

    /**
     * Null until populateBattingOrder runs. The click listener compares against it by identity, so
     * while it is null the batting branch is never taken.
     */
    var battingAdapter: SuggestedBattingOrderAdaperKt? = null
    /**
     * Set only by showBowlingOrder. It stays set after a later populateBattingOrder puts a batting
     * adapter back into the list.
     */
    var bowlingAdapter: SuggestedBowlingOrderAdaperKt? = null

    /**
     * The flat row list behind battingAdapter: header rows (built with true and a title)
     * interleaved with player rows. Each populateBattingOrder call rebuilds it whole.
     */
    private var battingSections: ArrayList<SuggestedBattingSection>? = null

    private var inning = 0
    /**
     * Assigned only in populateBattingOrder. The wagon-wheel click that reads it needs
     * battingAdapter, and that adapter is created after this assignment, so the read never finds
     * it uninitialized.
     */
    lateinit var upcomingMatchDetail: UpcomingMatchDetail

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_suggested_batting_order, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has returned, so view is non-null for the !! calls inside
        // initRecyclerView.
        initRecyclerView()
    }


    /**
     * Configures the single RecyclerView that the batting and bowling adapters later share. The
     * layout manager and click handling are set here once; adapters are attached only by the two
     * public methods.
     */
    private fun initRecyclerView() {

        val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycle_player)!!.layoutManager = linearLayoutManager
        // With nested scrolling off, the list does not pass nested scroll events to an enclosing
        // scrolling parent.
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycle_player)!!.isNestedScrollingEnabled = false

        resources.getDimensionPixelSize(R.dimen.dp_3)

        // The listener is registered on the RecyclerView rather than on an adapter, so it survives
        // adapter swaps. The adapter argument of each callback is whichever adapter is attached at
        // the time.
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycle_player)!!.addOnItemTouchListener(object : OnItemClickListener() {
            // Whole-row taps do nothing; only taps on child views, handled below, open other
            // screens.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Clicks are routed by the adapter currently attached, so after showBowlingOrder
                // swaps in the bowling adapter the bowling branch is taken.
                if (battingAdapter != null && adapter === battingAdapter) {
                    // view is the tapped child view, and its id picks the target screen. Ids that
                    // match neither pair are ignored.
                    if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                        val intentWagonWheel = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
                        // position indexes the adapter's data, which was built from
                        // battingSections, so the player comes from that row's t.
                        intentWagonWheel.putExtra("playerId", (battingAdapter!!.data[position]).t.playerId)
                        intentWagonWheel.putExtra("playerName", (battingAdapter!!.data[position]).t.playerName)
                        // Both branches pass teamId -1; isBatsman is true here and false in the
                        // bowling branch.
                        intentWagonWheel.putExtra("teamId", -1)
                        intentWagonWheel.putExtra("isBatsman", true)
                        // ballType and matchInning come from the detail stored by the last
                        // populateBattingOrder call, not from the row.
                        intentWagonWheel.putExtra("ball_type", upcomingMatchDetail.ballType)
                        intentWagonWheel.putExtra("match_inning", upcomingMatchDetail.matchInning)
                        startActivity(intentWagonWheel)

                    } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                        // The Activity is cast to AppCompatActivity for openPlayerProfile. A host Activity of
                        // any other type throws ClassCastException here. The player id must be
                        // non-null, which placeholder rows, being header-free message rows with id
                        // -1, still satisfy.
                        AppUtils.openPlayerProfile(activity as AppCompatActivity?, battingAdapter!!.data[position].t.playerId!!, null, null)
                    }
                } else if (bowlingAdapter != null && adapter === bowlingAdapter) {
                    // Opens the types-of-wickets screen for the bowler. Its extras mirror the
                    // wagon-wheel ones but carry the player's wk list instead of match details.
                    if (view!!.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                        val intentDismissal = Intent(activity, PlayerTypesOfWicketsActivityKt::class.java)
                        // The cast assumes each bowling row's t is a SuggestedBowlingOrderData;
                        // any other type throws ClassCastException. wk is sent as a parcelable
                        // list extra.
                        intentDismissal.putParcelableArrayListExtra("filter_data_list", (bowlingAdapter!!.data[position].t as SuggestedBowlingOrderData).wk)
                        intentDismissal.putExtra("playerName", bowlingAdapter!!.data[position].t.playerName)
                        intentDismissal.putExtra("playerId", bowlingAdapter!!.data[position].t.playerId)
                        intentDismissal.putExtra("teamId", -1)
                        intentDismissal.putExtra("isBatsman", false)
                        startActivity(intentDismissal)


                    } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                        // Same profile call as the batting branch, with the same host-Activity
                        // cast and non-null id requirement.
                        AppUtils.openPlayerProfile(activity as AppCompatActivity?, bowlingAdapter!!.data[position].t.playerId!!, null, null)

                    }
                }
            }
        })
    }

    /**
     * Builds one list of 11 header rows, each followed by that position's players or a single
     * placeholder row, and attaches a new batting adapter. battingTitle needs at least 11
     * elements, because header k reads the k-th named field (first through eleventh) from element
     * k. Example: if first holds two players and every other list is empty, the rows are header1,
     * p, p, then header and placeholder for positions 2 to 11, 23 rows in all.
     */
    fun populateBattingOrder(
        teamSuggestedOrder: TeamSuggestedBattingOrder?,
        battingTitle: List<TitleBattingOrder>,
        inning: Int,
        upcomingMatchDetail: UpcomingMatchDetail,
        isActualOrder: Boolean
    ) {

        this.inning = inning
        // Stored before any rows are built so the click listener can read it once the adapter
        // below is attached.
        this.upcomingMatchDetail = upcomingMatchDetail

        // A new list on every call; earlier sections and adapters are replaced, not merged.
        battingSections = ArrayList()
        // battingTitle[0] is read here first, so an empty battingTitle throws before any row is
        // added.
        app.logging.core.Logger2.d(battingTitle[0].first)
        battingSections!!.add(SuggestedBattingSection(true, battingTitle[0].first))
        // A null teamSuggestedOrder gives every position a placeholder. A non-null order whose
        // list for a position is null throws at the !!, so all eleven lists must be non-null,
        // though they may be empty.
        if (teamSuggestedOrder == null || teamSuggestedOrder.first!!.isEmpty()) {
            // The placeholder row has player id -1, and isActualOrder only chooses which of the
            // two string resources it shows.
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.first!!.size
            if (size > 0) {
                // size > 0 always holds here, since the empty case took the placeholder branch.
                // The do-while therefore adds each player once, in list order.
                do {
                    val data = teamSuggestedOrder.first!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }
        //2

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[1].second))
        // Positions 2 to 11 repeat the same header, placeholder or players pattern, each with its
        // own field of teamSuggestedOrder and its own element of battingTitle, so a change to one
        // block must be made in all eleven.
        if (teamSuggestedOrder == null || teamSuggestedOrder.second!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.second!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.second!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //3

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[2].third))

        if (teamSuggestedOrder == null || teamSuggestedOrder.third!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.third!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.third!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //4

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[3].fourth))

        if (teamSuggestedOrder == null || teamSuggestedOrder.fourth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.fourth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.fourth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //5

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[4].fifth))
        if (teamSuggestedOrder == null || teamSuggestedOrder.fifth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.fifth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.fifth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //6

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[5].sixth))
        if (teamSuggestedOrder == null || teamSuggestedOrder.sixth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.sixth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.sixth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //7

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[6].seventh))

        if (teamSuggestedOrder == null || teamSuggestedOrder.seventh!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.seventh!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.seventh!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //8

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[7].eighth))
        if (teamSuggestedOrder == null || teamSuggestedOrder.eighth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.eighth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.eighth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //9

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[8].ninth))
        if (teamSuggestedOrder == null || teamSuggestedOrder.ninth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.ninth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.ninth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //10

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[9].tenth))
        if (teamSuggestedOrder == null || teamSuggestedOrder.tenth!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.tenth!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.tenth!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        //11

        battingSections!!.add(SuggestedBattingSection(true, battingTitle[10].eleventh))
        // Last position; once this block finishes, the list holds exactly 11 header rows.
        if (teamSuggestedOrder == null || teamSuggestedOrder.eleventh!!.isEmpty()) {
            val data_temp = SuggestedPlayerData(-1, if (isActualOrder) getString(R.string.no_actual_player_for_position) else getString(R.string.no_suggested_player_for_position))
            battingSections!!.add(SuggestedBattingSection(data_temp))
        } else {
            var i = 0
            val size: Int = teamSuggestedOrder.eleventh!!.size
            if (size > 0) {
                do {
                    val data = teamSuggestedOrder.eleventh!![i]
                    battingSections!!.add(SuggestedBattingSection(data))
                    i++

                } while (i < size)
            }
        }

        // A new adapter is built from the finished list on each call. activity!! and view!! throw
        // if the fragment is detached or its view is gone.
        battingAdapter = SuggestedBattingOrderAdaperKt(battingSections!!, activity!!, R.layout.raw_top_player, R.layout.raw_suggested_batting_order_header)
        // Replaces whatever adapter was attached, including a bowling one, after which the
        // listener's batting branch applies again.
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycle_player)!!.adapter = battingAdapter

    }


    /**
     * This swaps the shared RecyclerView over to the bowling sections. A null list throws at the
     * !!. The batting adapter is left in its field. Clicks are routed by the adapter currently
     * shown (see above).
     */
    fun showBowlingOrder(bowlingData: ArrayList<SuggestedBowlingSection>?) {

        // Uses the same row and header layouts as the batting adapter, and a new adapter is built
        // on each call.
        bowlingAdapter = SuggestedBowlingOrderAdaperKt(bowlingData!!, activity!!, R.layout.raw_top_player, R.layout.raw_suggested_batting_order_header)
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycle_player)!!.adapter = bowlingAdapter

    }

}
