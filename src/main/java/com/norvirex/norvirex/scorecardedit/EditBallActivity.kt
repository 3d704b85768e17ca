/*
 * Lets the user edit one recorded ball passed in by the caller: its runs, boundary flag, extra
 * type (wide, no-ball, bye or leg bye), bowler, which batsman was on strike, and wagon-wheel data.
 * onCreate reads the ball and its list indices from the intent. refreshBallViews then loads the
 * three players from the local store, and restoreExtraSelection marks the opening extra type.
 * After that, the listeners and the run-field watcher keep the ball's run and extraRun split in
 * step with the chosen extra. Bowler and wagon edits come back through onActivityResult. Done
 * finalises the no-ball id and returns the ball, with its position and parent position, as the
 * result.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerDetail
import com.norvirex.norvirex.scorecard.WagonWheelActivityKt
import kotlinx.android.synthetic.main.activity_edit_ball.*

class EditBallActivity : BaseActivity(), View.OnClickListener {
    // The match id keys the per-match preferences for wide and no-ball settings and is forwarded
    // to the child screens. position and parentPosition are only echoed back in the result so the
    // caller can find the edited entry.
    var matchId = 0
    var position = 0
    var parentPosition = 0

    lateinit var ball: OverBall

    lateinit var bowler: Player

    // These two request codes let onActivityResult tell a bowler change apart from a wagon-wheel
    // result.
    private val bowlerRequestCode = 2
    private val wagonRequestCode = 3

    lateinit var nonStriker: Player

    lateinit var striker: Player

    /* Extra type id the ball had when the screen was opened */
    var extraType = 0

    // The order of steps matters. The views are filled before the run-field watcher is attached,
    // so the setText in refreshBallViews does not run the watcher on open. The players are loaded
    // before any click handler reads them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_ball)

        matchId = intent.extras?.getInt("match_id") ?: 0
        position = intent.extras?.getInt("position") ?: 0
        parentPosition = intent.extras?.getInt("extra_parent_position") ?: 0
        // The ball extra is the only one with no fallback, so callers must always pass it.
        ball = intent.extras?.getParcelable<OverBall>("extra_ball_statistics")!!

        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_edit_ball)

        // The opening id is kept apart from ball.extraTypeId, which the buttons change.
        // isWideOrNoBall and restoreExtraSelection read this snapshot.
        extraType = ball.extraTypeId

        // Besides filling the views, this hides the two buttons of the other group. A ball that
        // opened as a wide or no-ball can only be switched between wide and no-ball, and any other
        // ball only between bye and leg bye.
        refreshBallViews()
        restoreExtraSelection()

        viewBatsman1.setOnClickListener(this)
        viewBatsman2.setOnClickListener(this)
        cardBowler.setOnClickListener(this)
        btnDone.setOnClickListener(this)
        btnWideBall.setOnClickListener(this)
        btnNoBall.setOnClickListener(this)
        btnBye.setOnClickListener(this)
        btnLegBye.setOnClickListener(this)
        ivWagonWheel.setOnClickListener(this)

        // Simulated tap so the first card starts highlighted. isFirstSelection keeps the batsmen
        // unswapped on this tap, but ball.isEdit is already set to true by it.
        viewBatsman1.callOnClick()

        // The checkbox is only visible for 4 or 6 runs, so the flag it writes is set only for
        // those values.
        cbIsBoundary.setOnCheckedChangeListener { buttonView, isChecked ->
            ball.isBoundry = if (isChecked) 1 else 0
        }

        edtRun.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!AppUtils.isEmptyText(edtRun!!.text.toString())) {
                    val run = edtRun!!.text.toString().toInt()
                    // Any extra type other than the no-ball-from-bat ids 2 and 10 moves the typed
                    // runs into extraRun and clears run, the same split refreshBallViews shows.
                    if (ball.extraTypeId > 0 && ball.extraTypeId != 2 && ball.extraTypeId != 10) {
                        ball.extraRun = run
                        ball.run = 0
                    } else {
                        ball.run = run
                        ball.extraRun = 0
                    }

                    // Any non-zero run reveals the bye/leg-bye/from-bat group for no-ball ids (2,
                    // 6, 7, 10, 11, 12). For example, typing 4 on a no-ball shows both that group
                    // and the boundary checkbox, unchecked. Changing to 3 then clears the boundary
                    // flag.
                    if (run != 0) {
                        if (ball.extraTypeId == 2 || ball.extraTypeId == 6 || ball.extraTypeId == 7 || ball.extraTypeId == 10 || ball.extraTypeId == 11 || ball.extraTypeId == 12) {
                            layBye!!.visibility = View.VISIBLE
                        }

                        if (run == 4 || run == 6) {
                            cbIsBoundary!!.visibility = View.VISIBLE
                        } else {
                            ball.isBoundry = 0
                            cbIsBoundary!!.visibility = View.GONE
                            cbIsBoundary!!.isChecked = false
                        }
                    } else {
                        cbIsBoundary!!.visibility = View.GONE
                        cbIsBoundary!!.isChecked = false
                        ball.isBoundry = 0
                        layBye!!.visibility = View.GONE
                        cbBye!!.isChecked = false
                        cbLegBye!!.isChecked = false
                        cbFromBat!!.isChecked = false
                    }
                } else {
                    ball.isBoundry = 0
                    cbIsBoundary!!.visibility = View.GONE
                    cbIsBoundary!!.isChecked = false

                    layBye!!.visibility = View.GONE
                    cbBye!!.isChecked = false
                    cbLegBye!!.isChecked = false
                    cbFromBat!!.isChecked = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Up navigation finishes without setting a result, so the caller sees the edit as cancelled.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Reads the opening extraType, not the ball's current id. It is true for the wide ids 1 and 9
    // and for every no-ball id.
    fun isWideOrNoBall(): Boolean {
        return extraType == 1 || extraType == 2
                || extraType == 6 || extraType == 7
                || extraType == 9 || extraType == 10
                || extraType == 11 || extraType == 12
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or empty results are ignored, and the ball keeps its current values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == bowlerRequestCode) {
                val player = data.extras?.getParcelable<Player>("Selected Player")
                if (player != null) {
                    ball.bowlerPlayerID = player.pkPlayerId
                    ball.bowlerName = player.name
                }

                // Reloads every view from the ball. This also reloads striker and nonStriker from
                // the ball's current ids and rewrites the run field, which now runs the watcher.
                refreshBallViews()
            } else if (requestCode == wagonRequestCode) {
                val wagonAngle = data.extras?.getDouble("extra_wagon_angle") ?: 0.0
                val wagonPercentage = data.extras?.getDouble("extra_wagon_percentage") ?: 0.0
                val dcPlayerId = data.extras?.getInt("playerId") ?: 0
                val rsPlayerId = data.getIntExtra("rs_playerId", 0)
                val runs_saved = data.getIntExtra("runs_saved", 0)
                val rmPlayerId = data.getIntExtra("rm_playerId", 0)
                val runs_missed = data.getIntExtra("runs_missed", 0)
                var wagonSection = 0
                // The angle is mapped to one of 8 sections of 45 degrees each. For example, 100
                // degrees gives 100/45 = 2, plus 1, which is section 3. An angle of 0 or less
                // leaves section 0.
                if (wagonAngle > 0.0) {
                    wagonSection = (((wagonAngle / 45).toInt()) + 1) // wagon pie divided into 8 parts
                }
                // An angle of 360 would give 8 + 1 = 9, so it is clamped to 8.
                if (wagonSection > 8)// angle 360 may return as +1
                {
                    wagonSection = 8
                }
                // The angle and percentage are truncated to whole numbers. Unlike the bowler
                // branch, the views are not refreshed here.
                ball.wagonPercentage = wagonPercentage.toInt()
                ball.wagonDegrees = wagonAngle.toInt()
                ball.wagonPart = wagonSection
                ball.dcPlayerId = dcPlayerId

                ball.fkRSPlayerID = rsPlayerId
                ball.fkRMPlayerID = rmPlayerId
                ball.savedRuns = runs_saved
                ball.missedRuns = runs_missed

            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btnWideBall, R.id.btnNoBall, R.id.btnBye, R.id.btnLegBye -> {
                btnCommonClick(view)
            }

            R.id.btnDone -> {
                // A bye (4) or leg bye (3) must carry runs. Done is refused with a message and
                // focus moves to the run field until a non-zero value is entered.
                if ((ball.extraTypeId == 3 || ball.extraTypeId == 4) && ball.extraRun == 0) {
                    val message = getString(R.string.bye_run_non_zero)
                    showSuccessToast(this, message)
                    edtRun.requestFocus()
                    edtRun.isFocusable = true
                    return
                } else if (ball.extraTypeId == 2 || ball.extraTypeId == 6
                        || ball.extraTypeId == 7 || ball.extraTypeId == 10
                        || ball.extraTypeId == 11 || ball.extraTypeId == 12
                ) {
                    ball.extraTypeCode = buildExtraTypeCode(ball)
                    ball.extraTypeId = buildExtraTypeId(ball)

                    if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                        val run = edtRun.text.toString().toInt()
                        if (ball.extraTypeId == 2 || ball.extraTypeId == 10) {
                            ball.extraRun = 0
                            ball.run = run
                        } else {
                            ball.extraRun = run
                            ball.run = 0
                        }
                        // Fewer than 4 runs cannot be a boundary. Any value from 4 up keeps the
                        // flag as it is.
                        if (run < 4) {
                            ball.isBoundry = 0
                        }
                    }
                }

                ball.isEdit = true

                val intent = Intent()
                intent.putExtra("extra_ball_statistics", ball)
                intent.putExtra("position", position)
                intent.putExtra("extra_parent_position", parentPosition)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Opens the player picker with the current bowler and the opposite team's id. The
            // picked player comes back under bowlerRequestCode. isEdit is set even if the picker
            // is cancelled.
            R.id.cardBowler -> {
                ball.isEdit = true

                val bowller = PlayerDetail(bowler.name, bowler.pkPlayerId)

                val intent = Intent(this, ChangesPlayerActivityKt::class.java)
                intent.putExtra("extra_player", bowller)
                intent.putExtra("teamId", ball.oppositeTeamId)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_bowler_change", true)
                intent.putExtra("position", position)
                startActivityForResult(intent, bowlerRequestCode)
            }

            R.id.ivWagonWheel -> {
                // An existing fielder id greater than 0 is sent with its name from the local
                // store. Otherwise an empty detail with id 0 is sent.
                val bowller = if (ball.dcPlayerId!! > 0) PlayerDetail(
                    NorviRex.getInstance().localStore.getPlayerName(ball.dcPlayerId!!),
                    ball.dcPlayerId!!
                ) else PlayerDetail("", 0)

                val intent = Intent(this, WagonWheelActivityKt::class.java)

                intent.putExtra("match_id", matchId)
                intent.putExtra("striker", striker as Parcelable)
                // The wagon screen gets the runs that count for this ball: extraRun when it is
                // positive, otherwise the bat runs.
                intent.putExtra("extra_wagon_run", if (ball.extraRun > 0) ball.extraRun.toString() else ball.run.toString())
                intent.putExtra("wagon_is_boundary", ball.isBoundry != null && ball.isBoundry == 1)
                intent.putExtra("extra_ball_statistics", ball)
                intent.putExtra("extra_player", bowller)
                intent.putExtra("teamId", ball.oppositeTeamId)
                intent.putExtra("extra_is_bowler_change", false)
                intent.putExtra("extra_fielder_change", true)
                startActivityForResult(intent, wagonRequestCode)
            }

            R.id.viewBatsman1 -> {
                ball.isEdit = true

                var view = findViewById<View>(R.id.viewBatsman1)!!
                selectBatsman(view)
                view = findViewById<View>(R.id.viewBatsman2)!!
                deselectBatsman(view)

                // The first automatic selection from onCreate must not change the batsmen; later
                // taps on this card restore the original striker order.
                if (isFirstSelection == false) {
                    setStrikeOrder(striker, nonStriker)
                }

                isFirstSelection = false
            }
            // Puts the loaded non-striker on strike. Tapping the first card later writes the
            // original order back.
            R.id.viewBatsman2 -> {
                ball.isEdit = true

                var view = findViewById<View>(R.id.viewBatsman2)!!
                selectBatsman(view)
                view = findViewById<View>(R.id.viewBatsman1)!!
                deselectBatsman(view)

                setStrikeOrder(nonStriker, striker)
            }
        }
    }

    // The four extra buttons share one handler. It first clears every selection and the no-ball
    // run-source group, then either applies the tapped extra or, where the ball already has that
    // extra, clears it and moves the runs back to bat runs.
    fun btnCommonClick(view: View) {
        btnWideBall!!.isSelected = false
        btnNoBall!!.isSelected = false
        btnBye!!.isSelected = false
        btnLegBye!!.isSelected = false

        layBye!!.visibility = View.GONE
        layBye!!.clearCheck()
        cbBye!!.isChecked = false
        cbLegBye!!.isChecked = false
        cbFromBat!!.isChecked = false

        when (view.id) {
            R.id.btnWideBall -> {
                // The wide is only cleared when the opening type is neither a wide nor a no-ball.
                // Because the wide button is hidden in that case, a tap on it always falls through
                // and reapplies the wide settings.
                if (isWideType(ball.extraTypeId)) {
                    if (!isWideOrNoBall()) {
                        btnWideBall!!.setBackgroundResource(R.drawable.score_out_selector)
                        ball.extraTypeRun = 0
                        ball.extraTypeId = 0
                        ball.extraTypeCode = ""
                        if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                            val run = edtRun.text.toString().toInt()
                            ball.run = run
                            ball.extraRun = 0
                        }
                        return
                    }
                }

                btnWideBall!!.isSelected = true

                ball.extraTypeCode = "WD"
                // "WD-L" replaces "WD" only when the ball counts (isCountBall() == 1) and the
                // match's preference for this is on. The id is then looked up from the database by
                // that code.
                if (ball.isCountBall() == 1) {
                    if (SharedPrefs.getPrefs(NorviRex.getInstance().applicationContext, AppConstants.PREF_EDIT_BALL)
                            .getBoolean("pref_wide_ball_legal_ball-" + matchId, false)
                    ) {
                        ball.extraTypeCode = "WD-L"
                    }
                }

                ball.extraTypeId =
                    NorviRex.database.getExtraTypeIdByCode(ball.extraTypeCode)

                // The wide's own extra runs come from the per-match preference rather than the run
                // field. The typed runs are stored separately as extraRun.
                ball.extraTypeRun =
                    SharedPrefs.getPrefs(NorviRex.getInstance().applicationContext, AppConstants.PREF_EDIT_BALL)
                        .getInt("pref_wide_ball_runs-" + matchId)

                if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                    val run = edtRun.text.toString().toInt()
                    ball.extraRun = run
                    ball.run = 0
                }

                // The chosen button gets the win_team background and the other three get the
                // normal selector. The same pattern repeats in each branch.
                btnWideBall!!.setBackgroundResource(R.color.win_team)
                btnNoBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnBye!!.setBackgroundResource(R.drawable.score_out_selector)
                btnLegBye!!.setBackgroundResource(R.drawable.score_out_selector)
            }
            R.id.btnNoBall -> {
                if (isNoBallType(ball.extraTypeId)) {
                    if (!isWideOrNoBall()) {
                        btnNoBall!!.setBackgroundResource(R.drawable.score_out_selector)
                        ball.extraTypeRun = 0
                        ball.extraTypeId = 0
                        ball.extraTypeCode = ""

                        if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                            val run = edtRun.text.toString().toInt()
                            ball.run = run
                            ball.extraRun = 0
                        }
                        return
                    }
                }

                // With runs typed, the run-source group is shown with "from bat" preselected,
                // before the code and id are built.
                if (!AppUtils.isEmptyText(edtRun.text.toString()) && edtRun.text.toString().toInt() > 0) {
                    layBye!!.visibility = View.VISIBLE
                    cbFromBat!!.isChecked = true
                }

                btnNoBall!!.isSelected = true

                ball.extraTypeRun =
                    SharedPrefs.getPrefs(NorviRex.getInstance().applicationContext, AppConstants.PREF_EDIT_BALL)
                        .getInt("pref_no_ball_runs-" + matchId)

                // The checkboxes were cleared at the top of this method, so this build always
                // gives "NB"/2 or "NB-L"/10, and the runs stay as bat runs. Done rebuilds the id
                // from whatever bye or leg-bye option the user picks afterwards.
                ball.extraTypeCode = buildExtraTypeCode(ball)
                ball.extraTypeId = buildExtraTypeId(ball)

                if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                    val run = edtRun.text.toString().toInt()
                    if (ball.extraTypeId == 2 || ball.extraTypeId == 10) {
                        ball.extraRun = 0
                        ball.run = run
                    } else {
                        ball.extraRun = run
                        ball.run = 0
                    }
                }

                btnWideBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnNoBall!!.setBackgroundResource(R.color.win_team)
                btnBye!!.setBackgroundResource(R.drawable.score_out_selector)
                btnLegBye!!.setBackgroundResource(R.drawable.score_out_selector)
            }
            R.id.btnBye -> {
                // Tapping bye on a ball that is already a bye (4) turns the extra off and returns
                // the typed runs to bat runs.
                if (ball.extraTypeId == 4) {
                    btnBye!!.setBackgroundResource(R.drawable.score_out_selector)
                    ball.extraTypeRun = 0
                    ball.extraTypeId = 0
                    ball.extraTypeCode = ""

                    if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                        val run = edtRun.text.toString().toInt()
                        ball.run = run
                        ball.extraRun = 0
                    }
                    return
                }

                btnBye!!.isSelected = true

                // A bye has a fixed id and code with no extra-type runs. All the typed runs count
                // as extraRun.
                ball.extraTypeCode = "B"
                ball.extraTypeId = 4

                ball.extraTypeRun = 0

                if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                    val run = edtRun.text.toString().toInt()
                    ball.extraRun = run
                    ball.run = 0
                }

                btnWideBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnNoBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnBye!!.setBackgroundResource(R.color.win_team)
                btnLegBye!!.setBackgroundResource(R.drawable.score_out_selector)
            }
            R.id.btnLegBye -> {
                // Same toggle as bye, for the leg-bye id 3.
                if (ball.extraTypeId == 3) {
                    btnLegBye!!.setBackgroundResource(R.drawable.score_out_selector)
                    ball.extraTypeRun = 0
                    ball.extraTypeId = 0
                    ball.extraTypeCode = ""

                    if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                        val run = edtRun.text.toString().toInt()
                        ball.run = run
                        ball.extraRun = 0
                    }
                    return
                }

                btnLegBye!!.isSelected = true

                ball.extraTypeCode = "LB"
                ball.extraTypeId = 3

                ball.extraTypeRun = 0

                if (!AppUtils.isEmptyText(edtRun.text.toString())) {
                    val run = edtRun.text.toString().toInt()
                    ball.extraRun = run
                    ball.run = 0
                }

                btnWideBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnNoBall!!.setBackgroundResource(R.drawable.score_out_selector)
                btnBye!!.setBackgroundResource(R.drawable.score_out_selector)
                btnLegBye!!.setBackgroundResource(R.color.win_team)
            }
        }
    }

    // Wide ids are 1 and 9, the same pair that restoreExtraSelection shows as a selected wide.
    fun isWideType(type: Int): Boolean {
        return type == 1 ||
                type == 9
    }


    // The six no-ball ids: the base ids 2 and 10, plus the leg-bye (6, 11) and bye (7, 12)
    // variants that buildExtraTypeId produces.
    fun isNoBallType(type: Int): Boolean {
        return type == 2
                || type == 6
                || type == 7
                || type == 10
                || type == 11
                || type == 12
    }

    // True until the first card's click handler has run once. It stops that first automatic
    // selection from rewriting the batsmen.
    var isFirstSelection = true
    // The view must be a CardView holding imgSelected and cvSelectedBackground. The selected card
    // is raised to elevation 10, against 4 when deselected.
    fun selectBatsman(view: View) {
        val cardView = view as CardView
        cardView.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.green_background_color
            )
        )
        view.findViewById<View>(R.id.imgSelected)!!.visibility = View.VISIBLE
        view.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.VISIBLE
        cardView.cardElevation = 10f
    }

    fun deselectBatsman(view: View) {
        val cardView = view as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        view.findViewById<View>(R.id.imgSelected)!!.visibility = View.GONE
        view.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.GONE
        cardView.cardElevation = 4f
    }

    // Puts onStrike's id and name on the ball as the striker and offStrike's as the non-striker.
    // The first batsman card passes the loaded striker first (the original order), the second
    // card the non-striker first (swapped); calling the second twice restores the original order
    // only if refreshBallViews has reloaded the players in between.
    fun setStrikeOrder(onStrike: Player, offStrike: Player) {
        ball.sbPlayerID = onStrike.pkPlayerId
        ball.nsbPlayerID = offStrike.pkPlayerId
        ball.batsmanName = onStrike.name
        ball.batsmanBName = offStrike.name
    }

    // Rebuilds every view from the current ball and reloads bowler, striker and nonStriker. It
    // must run before any click handler, and it runs again after a bowler change.
    fun refreshBallViews() {
        tvBall.text = ball.ball

        val highlightValues = ArrayList<String>()
        // Only non-null names are highlighted in the detail text.
        ball.bowlerName?.let { highlightValues.add(it) }
        ball.batsmanName?.let { highlightValues.add(it) }
        tvBallDetail.text = AppUtils.buildSpannedText(
            this,
            getString(R.string.ball_detail, ball.bowlerName, ball.batsmanName),
            highlightValues
        )

        // The run field shows extraRun for every extra except the from-bat no-balls (2, 10) and no
        // extra at all (0). This matches the split the watcher and Done write back.
        if (ball.extraTypeId != 0 && ball.extraTypeId != 2 && ball.extraTypeId != 10) {
            tvRun.text = ball.extraRun.toString() + " Runs"
            edtRun.setText(ball.extraRun.toString())
        } else {
            tvRun.text = ball.run.toString() + " Runs"
            edtRun.setText(ball.run.toString())
        }

        // The boundary checkbox starts visible only when the ball is already marked as a boundary.
        // Otherwise the watcher shows it once 4 or 6 is entered.
        if (ball.isBoundry != null && ball.isBoundry == 1) {
            cbIsBoundary.visibility = View.VISIBLE
            cbIsBoundary.isChecked = true
        } else {
            cbIsBoundary.visibility = View.GONE
            cbIsBoundary.isChecked = false
        }

        if (isWideOrNoBall()) {
            btnBye.visibility = View.GONE
            btnLegBye.visibility = View.GONE
        } else {
            btnWideBall.visibility = View.GONE
            btnNoBall.visibility = View.GONE
        }

        val ivPlayer1 =
            viewBatsman1.findViewById<View>(R.id.imgPlayer) as SquaredImageView
        val ivPlayer2 =
            viewBatsman2.findViewById<View>(R.id.imgPlayer) as SquaredImageView

        val tvPlayer1 =
            viewBatsman1.findViewById<View>(R.id.tvPlayerName) as TextView
        val tvPlayer2 =
            viewBatsman2.findViewById<View>(R.id.tvPlayerName) as TextView

        // These lookups must run before any click handler, since bowler, striker and nonStriker
        // are lateinit and are read by onClick.
        bowler = NorviRex.getInstance().localStore.getPlayerFromId(ball.bowlerPlayerID!!)
        tvBowlerName.text = bowler.name
        if (bowler.photo == null) {
            ivBowler.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadProfileImage(
                this,
                bowler.photo,
                ivBowler,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )
        }

        // The two cards show the players behind the ball's current striker and non-striker ids.
        // After a swap followed by a refresh, the first card therefore shows the swapped-in
        // striker.
        striker = NorviRex.getInstance().localStore.getPlayerFromId(ball.sbPlayerID!!)
        tvPlayer1.text = striker.name
        if (striker.photo == null) {
            ivPlayer1.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadProfileImage(
                this,
                striker.photo,
                ivPlayer1,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )
        }

        nonStriker = NorviRex.getInstance().localStore.getPlayerFromId(ball.nsbPlayerID!!)
        tvPlayer2.text = nonStriker.name
        if (nonStriker.photo == null) {
            ivPlayer2.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadProfileImage(
                this,
                nonStriker.photo,
                ivPlayer2,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )
        }
    }

    // Marks the button for the opening extra type. For a no-ball with any runs, it also checks the
    // run source: 6 and 11 map to leg bye, 7 and 12 to bye, and 2 and 10 to from bat. For example,
    // id 12 with 2 runs shows the group with bye checked.
    fun restoreExtraSelection() {
        when (extraType) {
            1,
            9 -> {
                btnWideBall.isSelected = true
                btnWideBall.setBackgroundResource(R.color.win_team)
            }
            2,
            6,
            7,
            10,
            11,
            12 -> {
                btnNoBall.isSelected = true
                btnNoBall.setBackgroundResource(R.color.win_team)

                if (ball.run > 0 || ball.extraRun > 0) {
                    layBye.visibility = View.VISIBLE
                    when (extraType) {
                        6,
                        11 -> {
                            cbLegBye.isChecked = true
                        }
                        7 -> {
                            cbBye.isChecked = true
                        }
                        12 -> {
                            cbBye.isChecked = true
                        }
                        else -> cbFromBat.isChecked = true
                    }
                }
            }
            3 -> {
                btnLegBye.isSelected = true
                btnLegBye.setBackgroundResource(R.color.win_team)
            }
            4 -> {
                btnBye.isSelected = true
                btnBye.setBackgroundResource(R.color.win_team)
            }
        }
    }

    // The bye option wins over leg bye when building the code. The "-L" suffix is added only when
    // isCountBall() returns 1. This method must agree with buildExtraTypeId, because Done sets
    // both from the same checkbox state.
    fun buildExtraTypeCode(ball: OverBall): String {
        var extraType = "NB"

        if (cbBye.isChecked) {
            extraType = "NB-B"
            if (ball.isCountBall() == 1)
                extraType = "NB-B-L"

        } else if (cbLegBye.isChecked) {
            extraType = "NB-LB"
            if (ball.isCountBall() == 1)
                extraType = "NB-LB-L"
        } else {
            if (ball.isCountBall() == 1)
                extraType = "NB-L"
        }

        return extraType
    }

    // The ids pair with the codes one to one: NB = 2, NB-L = 10, NB-B = 7, NB-B-L = 12, NB-LB = 6,
    // NB-LB-L = 11. For example, no option checked on a counted ball gives 10.
    fun buildExtraTypeId(ball: OverBall): Int {
        var extraType = 2

        if (cbBye.isChecked) {
            extraType = 7
            if (ball.isCountBall() == 1)
                extraType = 12
        } else if (cbLegBye.isChecked) {
            extraType = 6
            if (ball.isCountBall() == 1)
                extraType = 11
        } else {
            if (ball.isCountBall() == 1)
                extraType = 10
        }

        return extraType
    }
}
