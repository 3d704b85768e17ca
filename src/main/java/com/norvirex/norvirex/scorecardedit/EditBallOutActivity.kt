/*
 * Edits the dismissal details of one delivery, received as an OverBall extra, and returns the
 * changed ball to the caller. The ball object is the shared state. Clicks either launch a picker
 * activity for a result or finish the screen. Each result is written into ball, and refreshViews
 * then rebuilds the cached players, the dismiss type and all visible views from ball and the local
 * store. A text watcher on the run field keeps ball.run and ball.extraRun in step as the user
 * types. Done recomputes the extra type for dismiss types 6 and 18 before returning the ball with
 * its two position indices.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.DismissType
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerDetail
import com.norvirex.norvirex.scorecard.WagonWheelActivityKt

/**
 * A single onClick handles all six views registered in onCreate and dispatches on the view id.
 */
class EditBallOutActivity : BaseActivity(), View.OnClickListener {

    /**
     * Forwarded to the picker screens as "match_id"; it is not used for any lookup here.
     */
    var matchId = 0
    /**
     * Sent unchanged to the pickers and returned in the result next to parentPosition, so the
     * caller can locate the edited ball.
     */
    var position = 0
    var parentPosition = 0
    /**
     * Null until onCreate reads the extras. Nearly every method dereferences it with !!, so the
     * "extra_ball_statistics" extra is required.
     */
    var ball: OverBall? = null
    /**
     * Rebuilt by each refreshViews call from ball.dismissTypeId.
     */
    var dismissType: DismissType? = null
    var bowler: Player? = null
    /**
     * A null fielder means none is chosen. The Done handler checks both fielders for null.
     */
    var fielder1: Player? = null
    var fielder2: Player? = null
    /**
     * Each result in onActivityResult is routed by one of these five codes, so they must stay
     * distinct.
     */
    val outTypeRequestCode = 1
    val bowlerRequestCode = 2
    val fielder1RequestCode = 3
    val fielder2RequestCode = 4
    val wagonRequestCode = 5

    /**
     * Out types that cannot be changed from this screen.
     */
    fun isOutTypeChangeBlocked(outTypeId: Int): Boolean = when (outTypeId) {
        // Only these dismiss type ids are blocked. onClick passes -1 for a null dismiss type,
        // which falls to false.
        12, 13, 15, 20, 21 -> true
        else -> false
    }
    /**
     * The extras must be read before refreshViews, because refreshViews dereferences ball.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_ball_out)
        val data = intent.extras
        if (data != null) {
            matchId = data.getInt("match_id")
            position = data.getInt("position")
            parentPosition = data.getInt("extra_parent_position");
            ball = data.getParcelable("extra_ball_statistics")
        }

        val actionBar = supportActionBar
        // Throws if the theme supplies no action bar.
        actionBar!!.setElevation(0f)
        actionBar.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_edit_ball);
        // This runs before the text watcher below is attached, so setting the run text here does
        // not fire afterTextChanged. Later refreshViews calls from onActivityResult do fire it.
        refreshViews()

        findViewById<View>(R.id.tvChangeOutType)!!.setOnClickListener(this)
        findViewById<View>(R.id.cardFielder1)!!.setOnClickListener(this)
        findViewById<View>(R.id.cardFielder2)!!.setOnClickListener(this)
        findViewById<View>(R.id.cardBowler)!!.setOnClickListener(this)
        findViewById<View>(R.id.btnDone)!!.setOnClickListener(this)
        findViewById<View>(R.id.ivWagonWheel)!!.setOnClickListener(this)

        // Every edit of the run field is written straight into ball, so the value is already
        // stored when Done is pressed.
        findViewById<com.norvirex.android.view.EditText>(R.id.edtRun)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                // On empty text the ball's run fields are left untouched, so they keep the last
                // numeric value that was typed.
                if (AppUtils.isEmptyString(findViewById<com.norvirex.android.view.EditText>(R.id.edtRun)!!.text.toString())) {
                    findViewById<CheckBox>(R.id.cbIsBoundary)!!.visibility = View.GONE
                    findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.GONE
                    // Clear all selections when field is empty
                    findViewById<RadioButton>(R.id.cbBye)!!.isChecked = false
                    findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked = false
                    findViewById<RadioButton>(R.id.cbFromBat)!!.isChecked = false
                } else {
                    var run = findViewById<com.norvirex.android.view.EditText>(R.id.edtRun)!!.text.toString().toInt()
                    // For an extra delivery other than types 2 and 10 the typed runs are stored
                    // as extraRun and run is set to 0. Otherwise they go to run and extraRun is
                    // set to 0. One of the two fields is therefore always zero after an edit, and
                    // the wagon wheel launch relies on that when it picks whichever is positive.
                    if (ball!!.extraTypeId > 0 && ball!!.extraTypeId != 2 && ball!!.extraTypeId != 10) {
                        ball!!.extraRun = run
                        ball!!.run = 0
                    } else {
                        ball!!.extraRun = 0
                        ball!!.run = run
                    }

                    // The bye/leg-bye/from-bat group appears only for the extra types that
                    // isExtraDelivery accepts, and only when the runs are non-zero.
                    if (run != 0) {
                        when (ball?.extraTypeId) {
                            2, 6, 7, 10, 11, 12 -> {
                                findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.VISIBLE
                            }
                            else -> {
                                findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.GONE
                            }
                        }

                        // The checkbox is hidden in both branches. Only runs other than 4 or 6
                        // reset isBoundry to 0, so an existing boundary flag survives an edit to 4
                        // or 6.
                        if (run == 4 || run == 6) {
                            findViewById<CheckBox>(R.id.cbIsBoundary)!!.visibility = View.GONE
                        } else {
                            ball!!.isBoundry = 0
                            findViewById<CheckBox>(R.id.cbIsBoundary)!!.visibility = View.GONE
                        }
                    } else {
                        // Zero runs give no extra split to choose, so the group is hidden and
                        // cleared.
                        findViewById<CheckBox>(R.id.cbIsBoundary)!!.visibility = View.GONE
                        findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.GONE

                        // Uncheck all radio buttons when no run is scored
                        findViewById<RadioButton>(R.id.cbBye)!!.isChecked = false
                        findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked = false
                        findViewById<RadioButton>(R.id.cbFromBat)!!.isChecked = false
                    }
                }
            }

        })

        // Sets the initial radio choice from the stored extra type. Ids 7 and 12 select bye, 6 and
        // 11 select leg bye, and 2 and 10 select from bat. This is the inverse of
        // resolveExtraTypeId.
        if (isExtraDelivery() && (ball!!.run > 0 || ball!!.extraRun > 0)) {
            when (ball?.extraTypeId) {
                7, 12 -> {
                    findViewById<RadioButton>(R.id.cbBye)!!.isChecked = true
                }
                6, 11 -> {
                    findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked = true
                }
                else -> {
                    findViewById<RadioButton>(R.id.cbFromBat)!!.isChecked = true
                }
            }
        }
    }

    /**
     * The negated chain of inequalities is true exactly when extraTypeId is one of 2, 6, 7, 10, 11
     * or 12. An id of 0 gives false.
     */
    fun isExtraDelivery(): Boolean {
        return !(ball!!.extraTypeId != 2 &&
                ball!!.extraTypeId != 6 &&
                ball!!.extraTypeId != 7 &&
                ball!!.extraTypeId != 10 &&
                ball!!.extraTypeId != 11 &&
                ball!!.extraTypeId != 12)
    }

    /**
     * The checked radio picks the base code, and isCountBall == 1 appends "-L". Example: leg bye
     * checked with isCountBall 1 gives "NB-LB-L". This must stay in step with resolveExtraTypeId,
     * since Done stores both values together.
     */
    fun buildExtraTypeCode(ball: OverBall): String {
        var extraTypeCode = ""

        if (findViewById<RadioButton>(R.id.cbBye)!!.isChecked) {
            extraTypeCode = "NB-B"
            if (ball.isCountBall == 1) {
                extraTypeCode = "NB-B-L"
            }
        } else if (findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked) {
            extraTypeCode = "NB-LB"
            if (ball.isCountBall == 1) {
                extraTypeCode = "NB-LB-L"
            }
        } else {
            extraTypeCode = "NB"
            if (ball.isCountBall == 1) {
                extraTypeCode = "NB-L"
            }
        }

        return extraTypeCode
    }

    /**
     * Each radio maps to a pair of ids, taking the second when isCountBall is 1: bye 7/12, leg bye
     * 6/11, from bat 2/10. Example: bye checked with isCountBall 0 gives 7.
     */
    fun resolveExtraTypeId(ball: OverBall): Int {
        return if (findViewById<RadioButton>(R.id.cbBye)!!.isChecked) {
            if (ball.isCountBall == 1) 12 else 7
        } else if (findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked) {
            if (ball.isCountBall == 1) 11 else 6
        } else {
            if (ball.isCountBall == 1) 10 else 2
        }
    }

    /**
     * Reads only from ball and the local store, so it can be called after any change to ball to
     * redraw the whole screen.
     */
    fun refreshViews() {
        findViewById<com.norvirex.android.view.TextView>(R.id.tvBall)!!.text = ball!!.ball

        // Only non-null names are collected, so getHighlightedText is given just the names that
        // appear in the detail string.
        val playerList: ArrayList<String> = ArrayList()
        if (ball!!.bowlerName != null) {
            playerList.add(ball!!.bowlerName)
        }
        if (ball!!.batsmanName != null) {
            playerList.add(ball!!.batsmanName)
        }

        findViewById<com.norvirex.android.view.TextView>(R.id.tvBallDetail)!!.text =
            AppUtils.getHighlightedText(
                this,
                getString(R.string.ball_detail, ball!!.bowlerName, ball!!.batsmanName),
                playerList
            )

        // The next lines dereference dismissType with !!, so the ball must carry a dismiss type id
        // that the local store resolves.
        dismissType =
            if (ball!!.dismissTypeId == null) null else NorviRex.getInstance().localStore.getDismissType(
                ball!!.dismissTypeId
            )

        findViewById<com.norvirex.android.view.TextView>(R.id.tvOutType)!!.text = dismissType!!.type
        findViewById<com.norvirex.android.view.TextView>(R.id.tvOutTypeName)!!.text = dismissType!!.type
        // A null bowler id leaves bowler null, and the name view then receives null.
        bowler =
            if (ball!!.bowlerPlayerID == null) null else NorviRex.getInstance().localStore.getPlayer(
                ball!!.bowlerPlayerID
            )

        findViewById<com.norvirex.android.view.TextView>(R.id.tvBowlerName)!!.text = bowler?.name

        // The placeholder is used when there is no bowler or the bowler has no photo. Otherwise
        // the photo is loaded through AppUtils.loadImage.
        if (bowler?.photo == null) {
            findViewById<SquaredImageView>(R.id.ivBowler)!!.setImageResource(
                R.drawable.ic_placeholder_player
            )
        } else {
            AppUtils.loadImage(
                this,
                bowler?.photo,
                findViewById<SquaredImageView>(R.id.ivBowler),
                true,
                true,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )
        }

        // A dap1Player value of 0 or less means no first fielder. onActivityResult writes 0 to
        // clear it.
        if (ball!!.dap1Player > 0) {
            fielder1 = NorviRex.getInstance().localStore.getPlayer(ball!!.dap1Player)
            findViewById<com.norvirex.android.view.TextView>(R.id.tvFielder1)!!.text = fielder1?.name

            if (fielder1?.photo == null) {
                findViewById<SquaredImageView>(R.id.ivFielder1)!!.setImageResource(
                    R.drawable.ic_placeholder_player
                )
            } else {
                AppUtils.loadImage(
                    this,
                    fielder1?.photo,
                    findViewById<SquaredImageView>(R.id.ivFielder1),
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
        } else {
            fielder1 = null
            // Once any picker has set isEdit, the fielder layout keeps the visibility set by
            // onActivityResult, so a layout opened after an out-type change stays open for
            // selection.
            if (!ball!!.isEdit) {
                findViewById<LinearLayout>(R.id.layFielder)!!.visibility = View.GONE
            }
        }

        if (ball!!.dap2Player > 0) {


            // A stored second fielder always shows its layout, whatever the dismiss type.
            findViewById<LinearLayout>(R.id.layFielder2)!!.visibility = View.VISIBLE
            fielder2 = NorviRex.getInstance().localStore.getPlayer(ball!!.dap2Player)
            findViewById<com.norvirex.android.view.TextView>(R.id.tvFielder2)!!.text = fielder2?.name

            if (fielder2?.photo == null) {
                findViewById<SquaredImageView>(R.id.ivFielder2)!!.setImageResource(
                    R.drawable.ic_placeholder_player
                )
            } else {
                AppUtils.loadImage(
                    this,
                    fielder2?.photo,
                    findViewById<SquaredImageView>(R.id.ivFielder2),
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
        } else {
            fielder2 = null
            // With no second fielder, the empty slot is offered only for dismiss type 6.
            if (ball!!.dismissTypeId == null || ball!!.dismissTypeId != 6) {
                findViewById<LinearLayout>(R.id.layFielder2)!!.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layFielder2)!!.visibility = View.VISIBLE
            }
        }

        // Because && binds tighter than ||, this reads as dismiss type 6 or dismiss type 18. A
        // null id matches neither.
        if (ball!!.dismissTypeId != null && ball!!.dismissTypeId == 6 || ball!!.dismissTypeId == 18) {
            findViewById<LinearLayout>(R.id.layRuns)!!.visibility = View.VISIBLE

            // The field shows run for extra types 0, 2 and 10, and extraRun otherwise. This
            // matches the split the text watcher applies.
            if (ball!!.extraTypeId == 0 || ball!!.extraTypeId == 2 || ball!!.extraTypeId == 10) {
                // When called after onCreate, this setText fires the watcher, which writes the
                // same number back into run or extraRun.
                findViewById<com.norvirex.android.view.EditText>(R.id.edtRun)!!.setText(ball!!.run.toString())
            } else {
                findViewById<com.norvirex.android.view.EditText>(R.id.edtRun)!!.setText(ball!!.extraRun.toString())
            }

            // Uses the same id-to-radio mapping as onCreate, and also shows the group when the
            // runs are positive.
            if (isExtraDelivery() && (ball!!.run > 0 || ball!!.extraRun > 0)) {
                findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.VISIBLE
                when (ball?.extraTypeId) {
                    7, 12 -> {
                        findViewById<RadioButton>(R.id.cbBye)!!.isChecked = true
                    }
                    6, 11 -> {
                        findViewById<RadioButton>(R.id.cbLegBye)!!.isChecked = true
                    }
                    else -> {
                        findViewById<RadioButton>(R.id.cbFromBat)!!.isChecked = true
                    }
                }
            } else {
                findViewById<RadioGroup>(R.id.layBye)!!.visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.layRuns)!!.visibility = View.GONE
        }
    }

    /**
     * Cancelled results or results without data leave ball unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == outTypeRequestCode) {

                // A missing extra yields 0 from getInt, and the elvis operator covers missing
                // extras.
                ball!!.dismissTypeId = data.extras?.getInt("extra_dismiss_type_id") ?: 0

                // Fielders are kept only for dismiss types 2, 3, 6 and 10, and the second fielder
                // only for 6. Other types clear both ids, so refreshViews sets both fielders to
                // null and the hidden layout is not checked on Done.
                if (ball!!.dismissTypeId != null && listOf<Any?>(2, 3, 6, 10).contains(ball?.dismissTypeId)) {
                    findViewById<LinearLayout>(R.id.layFielder)!!.visibility = View.VISIBLE
                    if (ball?.dismissTypeId != 6){
                        ball?.dap2Player = 0
                    }
                } else {
                    ball?.dap1Player = 0
                    ball?.dap2Player = 0
                    findViewById<LinearLayout>(R.id.layFielder)!!.visibility = View.GONE
                }
                refreshViews()
            } else if (requestCode == bowlerRequestCode) {
                // A null player leaves ball unchanged, but the screen is still refreshed.
                val player: Player? = data.extras?.getParcelable("Selected Player")

                if (player != null) {
                    ball?.bowlerPlayerID = player.pkPlayerId
                    // The name is stored as well because tvBallDetail is built from
                    // ball.bowlerName, not from the looked-up player.
                    ball?.bowlerName = player.name
                }
                refreshViews()
            } else if (requestCode == fielder1RequestCode) {
                val player: Player? = data.extras?.getParcelable("Selected Player")

                if (player != null) {
                    ball?.dap1Player = player.pkPlayerId
                }
                refreshViews()
            } else if (requestCode == fielder2RequestCode) {
                val player: Player? = data.extras?.getParcelable("Selected Player")

                if (player != null) {
                    ball?.dap2Player = player.pkPlayerId
                }
                refreshViews()
            } else if (requestCode == wagonRequestCode) {
                val angle = data.extras?.getDouble("extra_wagon_angle")
                val percentage = data.extras?.getDouble("extra_wagon_percentage")
                val dcPlayerId = data.extras?.getInt("playerId")
                // The angle is split into 45-degree parts numbered from 1. Example: 100 gives
                // 100/45 + 1 = 3.22, truncated to 3. Exactly 360 gives 9, which is clamped to 8.
                // An angle of 0 or less gives part 0.
                var part = if (angle!! > 0) (angle / 45 + 1).toInt() else 0

                if (part > 8) {
                    part = 8
                }

                // The percentage and angle are truncated to whole numbers. refreshViews shows no
                // wagon data, so no refresh follows.
                ball!!.wagonPercentage = percentage?.toInt() ?: 0
                ball!!.wagonDegrees = angle.toInt()
                ball!!.wagonPart = part
                // getInt returns 0 when the "playerId" key is absent, and that 0 is stored.
                if (dcPlayerId != null) {
                    ball?.dcPlayerId = dcPlayerId
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvChangeOutType -> {
                // Blocked dismiss types show a toast and open no picker. A null id becomes -1,
                // which is never blocked.
                if (isOutTypeChangeBlocked(ball?.dismissTypeId ?: -1)) {
                    showErrorToast(this, getString(R.string.out_type_change_not_apply));
                    return
                }
                // Setting isEdit keeps the fielder layouts from being hidden when refreshViews
                // runs after the picker returns.
                ball?.isEdit = true;
                val intent = Intent(this, SelectOutTypeActivity::class.java)
                intent.putExtra("out_type", ball?.dismissTypeId)
                intent.putExtra("extra_type_ID", ball?.extraTypeId)
                intent.putExtra("ball_type", ball?.ballType)
                // Because one of run and extraRun is zero after an edit, the sum equals the
                // entered runs. Example: run 0 and extraRun 3 send 3.
                intent.putExtra("run", (ball?.run ?: 0) + (ball?.extraRun ?: 0))
                startActivityForResult(intent, outTypeRequestCode)
            }
            R.id.cardFielder1 -> {
                ball?.isEdit = true;
                val intent = Intent(this, ChangesPlayerActivityKt::class.java)
                // PlayerDetail("", 0) is sent when no first fielder is chosen yet.
                val playerDetail = if (fielder1 != null) {
                    PlayerDetail(fielder1?.name, fielder1?.pkPlayerId!!)
                } else {
                    PlayerDetail("", 0)
                }

                intent.putExtra("extra_player", playerDetail)
                intent.putExtra("teamId", ball?.oppositeTeamId)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_bowler_change", false)
                intent.putExtra("extra_fielder_change", true)
                intent.putExtra("position", position)
                startActivityForResult(intent, fielder1RequestCode)
            }
            R.id.cardFielder2 -> {
                ball?.isEdit = true;
                val intent = Intent(this, ChangesPlayerActivityKt::class.java)
                val playerDetail = if (fielder2 != null) {
                    PlayerDetail(fielder2?.name, fielder2?.pkPlayerId!!)
                } else {
                    PlayerDetail("", 0)
                }

                intent.putExtra("extra_player", playerDetail)
                intent.putExtra("teamId", ball?.oppositeTeamId)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_bowler_change", false)
                intent.putExtra("extra_fielder_change", true)
                intent.putExtra("position", position)
                startActivityForResult(intent, fielder2RequestCode)
            }
            R.id.cardBowler -> {
                ball?.isEdit = true;
                val intent = Intent(this, ChangesPlayerActivityKt::class.java)
                // Requires a resolved bowler, because pkPlayerId is read with !!.
                val playerDetail = PlayerDetail(bowler?.name, bowler?.pkPlayerId!!)

                intent.putExtra("extra_player", playerDetail)
                intent.putExtra("teamId", ball?.oppositeTeamId)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_bowler_change", true)
                intent.putExtra("position", position)
                startActivityForResult(intent, bowlerRequestCode)
            }
            R.id.btnDone -> {
                // Done is refused while the fielder layout is visible and neither fielder is
                // chosen.
                if (findViewById<LinearLayout>(R.id.layFielder)!!.visibility == View.VISIBLE && fielder1 == null && fielder2 == null) {
                    showErrorToast(this, getString(R.string.please_select_fielde));
                    return
                }

                // For dismiss types 6 and 18 on an extra delivery, the code and id are rebuilt
                // from the current radio choice. Example: isCountBall 1 with leg bye checked
                // stores "NB-LB-L" and 11.
                if (ball!!.dismissTypeId != null && ball!!.dismissTypeId == 6 || ball!!.dismissTypeId == 18) {
                    if (isExtraDelivery()) {
                        ball?.extraTypeCode = buildExtraTypeCode(ball!!)
                        ball?.extraTypeId = resolveExtraTypeId(ball!!)
                    }
                }
                // The result carries the edited ball and both positions exactly as they were
                // received.
                val returnIntent = Intent()
                returnIntent.putExtra("extra_ball_statistics", ball)
                returnIntent.putExtra("position", position)
                returnIntent.putExtra("extra_parent_position", parentPosition)

                setResult(Activity.RESULT_OK, returnIntent);
                finish()
            }
            R.id.ivWagonWheel -> {
                var playerDetail = PlayerDetail("", 0)

                // The dcPlayerId!! requires a non-null id. A positive id is turned into a named
                // PlayerDetail, and otherwise the empty one is sent.
                if (ball?.dcPlayerId!! > 0) {
                    val name = NorviRex.getInstance().localStore.getPlayerName(ball!!.dcPlayerId)
                    playerDetail = PlayerDetail(name, ball?.dcPlayerId!!)
                }
                val intent = Intent(this, WagonWheelActivityKt::class.java)
                intent.putExtra("match_id", matchId)
                // The striker is looked up from sbPlayerID and sent as the player for the wagon
                // wheel.
                intent.putExtra(
                    "striker", NorviRex.getInstance().localStore.getPlayer(
                        ball!!.sbPlayerID
                    )
                )

                var run: Int

                // Picks whichever run field is positive, based on the watcher keeping the other at
                // zero. Example: extraRun 2 and run 0 send "2".
                if (ball!!.extraRun > 0) {
                    run = ball!!.extraRun
                } else {
                    run = ball!!.run
                }

                intent.putExtra("extra_wagon_run", run.toString())
                intent.putExtra(
                    "wagon_is_boundary",
                    ball?.isBoundry != null && ball?.isBoundry == 1
                )
                intent.putExtra("extra_ball_statistics", ball)
                intent.putExtra("extra_player", playerDetail)
                intent.putExtra("teamId", ball?.oppositeTeamId)
                intent.putExtra("extra_is_bowler_change", false)
                intent.putExtra("extra_fielder_change", true)
                intent.putExtra("position", position)
                startActivityForResult(intent, wagonRequestCode)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // finish without setResult returns RESULT_CANCELED to the caller, so edits made on
            // this screen are not returned.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
