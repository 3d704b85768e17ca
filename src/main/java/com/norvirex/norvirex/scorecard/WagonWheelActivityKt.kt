/*
 * Lets the scorer mark where a ball went on a ground view and attach fielding events (dropped
 * catch, runs saved or missed, brilliant catch), then hands all of it back to the caller as result
 * extras. Every piece of state lives in the shared WagonWheelData fields, not in the activity, so
 * onCreate must reset them from the launch intent before anything else reads them. Touches on
 * ivGround store angle and percentage after a delay. Fielder dialogs report back through
 * onFieldingEventSelected, which rebuilds the summary text. Done, Cancel, back and Up all end in
 * returnResult, which packs the values into the launch intent and finishes.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.booking.BaseActivity2
import app.booking.ScoringCallback
import app.insights.compare.DroppedCatchPlayerDialog
import com.app.main.scoring.WagonWheelData

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player

import app.logging.core.Logger2 as Logger

import kotlinx.android.synthetic.main.activity_wagon_wheel.*
import com.norvirex.norvirex.scorecardedit.ChangesPlayerActivityKt

class WagonWheelActivityKt : BaseActivity2(), ScoringCallback {

    /**
     * Request code for ChangesPlayerActivityKt; onActivityResult compares against it to tell that
     * the returned player is the dropped-catch fielder.
     */
    val requestCode = 1

    /**
     * Stores the final wagon position after the touch is released
     */
    private fun saveWagonPosition() {
        //save angle in global data
        WagonWheelData.angle = ivGround.angle
        // Besides overwriting the current position, each saved point is appended to the history
        // lists; if a list is null the append is skipped and only the scalar values change.
        WagonWheelData.percentage = ivGround.percentage
        WagonWheelData.angles?.add(ivGround.angle)
        WagonWheelData.percentages?.add(ivGround.percentage)
    }

    /**
     * record drags
     */
    private fun recordWagonDrag() {
        // Runs for every delayed ACTION_MOVE, so one drag appends one history entry per move event
        // and the scalar position tracks the latest one.
        WagonWheelData.angle = ivGround.angle
        WagonWheelData.percentage = ivGround.percentage
        WagonWheelData.angles?.add(ivGround.angle)
        WagonWheelData.percentages?.add(ivGround.percentage)
    }

    fun onDoneClick(view: View) {
        // A position of exactly 0.0 and 0.0 counts as "nothing chosen", which is also what
        // onCreate and Cancel leave behind; the keeper tap stores 1.0 and 18.0 so it passes this
        // check.
        if (WagonWheelData.angle == 0.0 && WagonWheelData.percentage == 0.0) {
            // The error is shown with the success-toast helper and the activity stays open.
            showSuccessToast(
                this@WagonWheelActivityKt,
                getString(R.string.error_wagon_area_select)
            )
            return
        }
        returnResult()
    }

    fun onCancelClick(view: View) {
        // Clears only the position; returnResult still sends any fielder ids and run counts
        // already picked.
        WagonWheelData.angle = 0.0
        WagonWheelData.percentage = 0.0
        returnResult()
    }

    fun onWicketKeeperClick(view: View) {
        // The border marks the keeper as selected; onWagonTouch sets it back to 0 when the user
        // touches the ground instead.
        ivWK.setBorderWidth(AppUtils.dpToPx(resources, 1.5f).toInt())
        // Clears the shot end point and passes the keeper flag to the ground view before redrawing
        // it.
        ivGround.endX = 0f
        ivGround.endY = 0f
        ivGround.setWK(true)
        ivGround.invalidate()
        // Fixed non-zero values stand for a ball to the keeper, while the history lists receive
        // 0.0 entries rather than these values.
        WagonWheelData.angle = 1.0
        WagonWheelData.percentage = 18.0
        WagonWheelData.angles?.add(0.0)
        WagonWheelData.percentages?.add(0.0)

        // Only these five catch dismissals reveal the brilliant-catch checkbox; the same list
        // appears in onWagonTouch and onSavedRunsClick.
        if ((WagonWheelData.outType == "caught_out")
            || (WagonWheelData.outType == "caught_behind")
            || (WagonWheelData.outType == "caught_and_bowled")
            || (WagonWheelData.outType == "caught_out_by_sub")
            || (WagonWheelData.outType == "caught_behind_by_sub")
        ) {

            cbBrilliantCatch.visibility = View.VISIBLE
        }
    }

    /**
     * Showcase callback: i is compared with the anchor view's id, so tapping the highlighted
     * target closes the guide, while the language button opens the language guide and then reopens
     * this guide; any other id does nothing.
     */
    private fun onGuideMenuItemClick(view: View, i: Int, view1: View) {

        when (i) {
            view.id -> {
                WagonWheelData.showcase!!.dismiss()
                return
            }

            R.id.tvShowCaseLanguage -> {
                AppUtils.showLanguageGuide(this)
                WagonWheelData.showcase!!.dismiss()

                // Rebuilds the guide on the keeper view, which dismisses the previous showcase
                // again inside showGuide.
                if (ivWK != null) {
                    showGuide(ivWK)
                }
                return
            }
        }
    }

    /**
     * Entry point for the delayed first-run guide posted by showWagonHelpOnce.
     */
    private fun showWicketKeeperGuide() {
        if (ivWK != null) {
            showGuide(ivWK)
        }
    }

    /**
     * Restores the stored wagon position of the ball being edited
     */
    private fun restoreEditMode() {
        // Posted 500 ms after onCreate only when an extra_ball_statistics parcel was supplied.
        Logger.d("edit mode")
        ivGround.edit = true
        // A missing angle or percentage falls back to 0.0 for the stored values, and the
        // coordinates below are computed from those stored values.
        WagonWheelData.angle = WagonWheelData.ball!!.wagonDegrees?.toDouble() ?: 0.0
        WagonWheelData.percentage =
                WagonWheelData.ball!!.wagonPercentage?.toDouble() ?: 0.0
        // partCoordinate turns the stored percentage and angle into the x coordinate (true) or the
        // y coordinate (false) of the shot end.
        ivGround.endX =
                ivGround.partCoordinate(
                    WagonWheelData.percentage.toFloat(),
                    WagonWheelData.angle,
                    true
                )
        ivGround.endY = ivGround.partCoordinate(
            WagonWheelData.percentage.toFloat(),
            WagonWheelData.angle, false
        )
        ivGround.invalidate()
    }

    /**
     * this method show right side batsman Image on Ground
     */
    private fun showRightBatsman() {
        // Posted from onCreate for a right-handed or blank batting hand; the view redraws with the
        // flag set.
        ivGround.rightBatsman = true
        ivGround.invalidate()
    }

    fun onDropCatchClick(view: View) {
        // With extra_fielder_change, the fielder is picked in ChangesPlayerActivityKt, which
        // receives all of this activity's extras; its result sets fkDCPlayerId in
        // onActivityResult. Otherwise the fielder dialog is used and reports back through
        // onFieldingEventSelected.
        if (intent.hasExtra("extra_fielder_change")) {
            val intent = Intent(this@WagonWheelActivityKt, ChangesPlayerActivityKt::class.java)
            // getIntent() is needed because the local intent above shadows the activity's intent
            // property.
            val extras = getIntent().getExtras()
            if (extras != null) {
                intent.putExtras(extras)
            }
            startActivityForResult(intent, requestCode)
        } else {
            showFielderDialog(
                getString(R.string.select_feieder_for_drop_catch),
                "dropped_catch"
            )
        }
    }

    fun onSavedRunsClick(view: View) {
        // For catch dismissals the dialog is opened with the runs_saved filter; for every other
        // out type, including none, it uses runs_saved_missed.
        if ((WagonWheelData.outType == "caught_out") ||
            (WagonWheelData.outType == "caught_behind") ||
            (WagonWheelData.outType == "caught_and_bowled") ||
            (WagonWheelData.outType == "caught_out_by_sub") ||
            (WagonWheelData.outType == "caught_behind_by_sub")
        ) {
            showFielderDialog(getString(R.string.runs_saved), "runs_saved")
        } else {
            showFielderDialog(getString(R.string.runs_saved_missed), "runs_saved_missed")
        }
    }

    /**
     * this method show left side batsman Image on Ground
     */
    private fun showLeftBatsman() {
        ivGround.leftBatsman = true
        ivGround.invalidate()
    }

    /**
     * Returning false leaves the event unconsumed, so ivGround's own touch handling still runs.
     * The stored angle and percentage are read 400 ms later, after that handling has finished.
     */
    fun onWagonTouch(view: View, motionEvent: MotionEvent): Boolean {

        when (motionEvent.action) {

            MotionEvent.ACTION_MOVE -> {
                // A new Handler is made for each event, so every move queues its own delayed read.
                Handler().postDelayed({
                    recordWagonDrag()
                }, 400)
            }
            MotionEvent.ACTION_UP -> {
                Handler().postDelayed({
                    saveWagonPosition()
                }, 400)
            }

        }

        // Runs for every touch action, including ACTION_DOWN: catches reveal the brilliant-catch
        // box, other dismissals reveal the drop-catch link, and the saved/missed link always
        // appears.
        if ((WagonWheelData.outType == "caught_out")
            || (WagonWheelData.outType == "caught_behind")
            || (WagonWheelData.outType == "caught_and_bowled")
            || (WagonWheelData.outType == "caught_out_by_sub")
            || (WagonWheelData.outType == "caught_behind_by_sub")
        ) {
            cbBrilliantCatch.visibility = View.VISIBLE
        } else {
            tvDropCatch.visibility = View.VISIBLE
        }

        tvSavedMissedRuns.visibility = View.VISIBLE

        //hide wicket keeper indicator on ww activity
        ivWK.setBorderWidth(0)

        return false
    }

    /**
     * show fielder selection Dialog
     * @param title
     * @param filterType
     */
    fun showFielderDialog(title: String, filterType: String) {

        // Dialog arguments are the title, the filter type, teamId from the launch extras (0 when
        // absent) and the shared match id; the activity implements ScoringCallback, whose
        // onFieldingEventSelected applies the choice.
        val fragment = DroppedCatchPlayerDialog.newInstance()
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val args = Bundle()
        args.putString("dialog_title", title)
        args.putString("filterType", filterType)

        val intent = this.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                args.putInt("teamId", extras.getInt("teamId", 0))
            }
        }

        args.putInt("match_id", WagonWheelData.matchId)
        fragment.arguments = args
        fragment.isCancelable = true

        val ft = supportFragmentManager

        fragment.show(ft, "fragment_alert")
    }

    /**
     * Back returns a result like Done but skips Done's zero-position check, so a 0.0/0.0 position
     * can be returned here.
     */
    override fun onBackPressed() {
        returnResult()
    }

    /**
     * returns the selected wagon and fielding data to the caller
     */
    fun returnResult() {

        // The launch intent is reused, so the result carries every original extra plus the keys
        // set below.
        val intent = intent
        // Each fielding value takes the current-session value when it is non-zero, otherwise the
        // edited ball's value, otherwise 0. Example: fkDCPlayerId 0 and ball.dcPlayerId 42 give
        // 42, while fkDCPlayerId 7 gives 7, so a session value of 0 cannot replace a stored one.
        intent.putExtra(
            "playerId",
            if (WagonWheelData.fkDCPlayerId == 0) (if (WagonWheelData.ball != null) WagonWheelData.ball!!.dcPlayerId
                ?: 0 else 0) else WagonWheelData.fkDCPlayerId
        )
        intent.putExtra(
            "extra_wagon_angle",
            WagonWheelData.angle
        )
        intent.putExtra(
            "extra_wagon_percentage",
            WagonWheelData.percentage
        )
        intent.putExtra(
            "rs_playerId",
            if (WagonWheelData.fkRSPlayerId == 0) (if (WagonWheelData.ball != null) WagonWheelData.ball!!.fkRSPlayerID
                ?: 0 else 0) else WagonWheelData.fkRSPlayerId
        )
        intent.putExtra(
            "runs_saved",
            if (WagonWheelData.savedRuns == 0) (if (WagonWheelData.ball != null) WagonWheelData.ball!!.savedRuns
                ?: 0 else 0) else WagonWheelData.savedRuns
        )
        intent.putExtra(
            "rm_playerId",
            if (WagonWheelData.fkRMPlayerId == 0) (if (WagonWheelData.ball != null) WagonWheelData.ball!!.fkRMPlayerID
                ?: 0 else 0) else WagonWheelData.fkRMPlayerId
        )
        intent.putExtra(
            "runs_missed",
            if (WagonWheelData.missedRuns == 0) (if (WagonWheelData.ball != null) WagonWheelData.ball!!.missedRuns
                ?: 0 else 0) else WagonWheelData.missedRuns
        )
        // The checkbox is sent as an Int, 1 or 0, not as a Boolean.
        intent.putExtra(
            "is_brilliant_catch",
            if (cbBrilliantCatch.isChecked) 1 else 0
        )

        // Every exit path uses RESULT_OK, including Cancel and Up; the caller can tell a cancel
        // only by the 0.0 angle and percentage.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * shows the dropped catch / missed runs / saved runs summary
     */
    fun updateFielderStatement() {

        // Joins up to three phrases with " and " in a fixed order: dropped catch, runs missed,
        // runs saved. Example: fkDCPlayerId 5, missedRuns 2, savedRuns 0 gives the drop_catch_by
        // text, then " and ", then the run_missed_by text with "2" and the missing-runs fielder's
        // name.
        var dropMissedStatement = ""

        if (WagonWheelData.fkDCPlayerId > 0) {
            dropMissedStatement = getString(
                R.string.drop_catch_by

                , (NorviRex.getInstance().localStore
                    .getPlayerName(
                        WagonWheelData.fkDCPlayerId
                    ))
            )
        }

        if (WagonWheelData.missedRuns > 0) {
            dropMissedStatement = if (AppUtils.isEmpty(dropMissedStatement)) {
                getString(
                    R.string.run_missed_by, WagonWheelData.missedRuns.toString(),
                    NorviRex.getInstance().localStore
                        .getPlayerName(
                            WagonWheelData.fkRMPlayerId
                        )
                )
            } else {
                dropMissedStatement + " and " + getString(
                    R.string.run_missed_by, WagonWheelData.missedRuns.toString(),
                    NorviRex.getInstance().localStore
                        .getPlayerName(
                            WagonWheelData.fkRMPlayerId
                        )
                )
            }
        }

        if (WagonWheelData.savedRuns > 0) {
            dropMissedStatement = if (AppUtils.isEmpty(dropMissedStatement)) {
                getString(
                    R.string.run_saved_by,
                    WagonWheelData.savedRuns.toString(),
                    NorviRex.getInstance().localStore
                        .getPlayerName(
                            WagonWheelData.fkRSPlayerId
                        )
                )
            } else {
                dropMissedStatement + " and " + getString(
                    R.string.run_saved_by,
                    WagonWheelData.savedRuns.toString(),
                    NorviRex.getInstance().localStore
                        .getPlayerName(
                            WagonWheelData.fkRSPlayerId
                        )
                )
            }
        }

        // When nothing applies the view is left as it was, not hidden, so earlier text stays
        // visible.
        if (!AppUtils.isEmpty(dropMissedStatement)) {
            tvFielderStatment.visibility = View.VISIBLE
            tvFielderStatment.text = dropMissedStatement
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                run {
                    // The chosen player comes back under "Selected Player"; a missing player
                    // stores 0.
                    val extras = data!!.extras
                    val pl: Player? = extras?.getParcelable("Selected Player")
                    WagonWheelData.fkDCPlayerId = pl?.pkPlayerId ?: 0
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setupActivity()
        setContentView(R.layout.activity_wagon_wheel)
        // Clears the ground view's run data before the new ball's values are applied.
        ivGround.clearRunData()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // WagonWheelData outlives this activity, so each launch overwrites its inputs from the
        // intent and zeroes the position and fielding values below.
        WagonWheelData.runString = intent.getStringExtra("extra_wagon_run") ?: ""
        WagonWheelData.matchId = intent.getIntExtra("match_id", 0)
        WagonWheelData.boundary = intent.getBooleanExtra("wagon_is_boundary", false)
        WagonWheelData.striker = intent.getParcelableExtra("striker")
        WagonWheelData.batMatchScore =
                intent.getParcelableExtra("bat_match_detail")
        WagonWheelData.ball =
                if (intent.hasExtra("extra_ball_statistics")) intent.getParcelableExtra("extra_ball_statistics") else null
        if (intent.hasExtra("out_type")) {
            WagonWheelData.outType = intent.getStringExtra("out_type").toString()
        } else {
            WagonWheelData.outType = ""
        }
        WagonWheelData.fkDCPlayerId = 0
        WagonWheelData.angle = 0.0
        WagonWheelData.percentage = 0.0
        WagonWheelData.fkRMPlayerId = 0
        WagonWheelData.fkRSPlayerId = 0
        WagonWheelData.missedRuns = 0
        WagonWheelData.savedRuns = 0

        ivGround.draw = true
        ivGround.edit = false
        ivGround.boundary = WagonWheelData.boundary
        // The runs extra is converted to Int whenever either string is non-empty; a missing run
        // count, as with an out type alone, counts as 0.
        if (!AppUtils.isEmpty(WagonWheelData.runString) || !AppUtils.isEmpty(WagonWheelData.outType)) {
            // An empty run string becomes "0" before conversion; a non-numeric run string makes
            // toInt throw. Example: run "" with out type "bowled" gives run 0, and the keeper is
            // hidden because an out type exists.
            ivGround.run = WagonWheelData.runString.ifEmpty { "0" }.toInt()
            // The keeper option is shown only for a zero-run ball with no dismissal, or when
            // neither extra was supplied.
            if (ivGround.run == 0 && AppUtils.isEmpty(WagonWheelData.outType)) {
                ivWK.visibility = View.VISIBLE
            } else {
                ivWK.visibility = View.GONE
            }
        } else {
            ivGround.run = 0
            ivWK.visibility = View.VISIBLE
        }

        // Edit mode restores the stored position 500 ms later, after onCreate has finished setting
        // up the ground view.
        if (WagonWheelData.ball != null) {
            Handler().postDelayed({
                restoreEditMode()
            }, 500)
        }
        if (WagonWheelData.striker != null) {
            // The title becomes the striker's name, followed by the batting hand in parentheses
            // when the hand is not blank; the result passes through the setTitle override below.
            title = WagonWheelData.striker!!.name + (if (!WagonWheelData.striker!!.battingHand.isNullOrBlank()
            ) " (" + WagonWheelData.striker!!.battingHand + ")" else "")
            // The hand is matched without regard to case against the rhb and lhb strings; a blank
            // hand is treated as right-handed.
            if (WagonWheelData.striker!!.battingHand.isNullOrBlank() || WagonWheelData.striker!!.battingHand.equals(
                    getString(R.string.rhb),
                    true
                )
            ) {
                layTop.visibility = View.VISIBLE
                layTopCenter.visibility = View.VISIBLE
                layBottomWagon.visibility = View.VISIBLE
                layBottomCenter.visibility = View.VISIBLE

                //For RH batsman or unknown batting hand
                tvThirdMan.text= getString(R.string.third_man)
                tvFineLag.text= getString(R.string.fine_lag)
                tvPoint.text= getString(R.string.point)
                tvSquareLeg.text= getString(R.string.square_lag)
                tvCover.text= getString(R.string.cover)
                tvMidWicket.text= getString(R.string.mid_wicket)
                tvLongOff.text= getString(R.string.long_off)
                tvLongOn.text= getString(R.string.long_on)
                tvOff.text= getString(R.string.off)
                tvLeg.text= getString(R.string.leg_side)

                Handler().postDelayed({
                    showRightBatsman()
                }, 500)
            } else if (WagonWheelData.striker!!.battingHand.equals(
                    getString(R.string.lhb),
                    true
                )
            ) {
                layTop.visibility = View.VISIBLE
                layTopCenter.visibility = View.VISIBLE
                layBottomWagon.visibility = View.VISIBLE
                layBottomCenter.visibility = View.VISIBLE

                //For LH batsman
                tvThirdMan.text= getString(R.string.fine_lag)
                tvFineLag.text= getString(R.string.third_man)
                tvPoint.text= getString(R.string.square_lag)
                tvSquareLeg.text= getString(R.string.point)
                tvCover.text= getString(R.string.mid_wicket)
                tvMidWicket.text= getString(R.string.cover)
                tvLongOff.text= getString(R.string.long_on)
                tvLongOn.text= getString(R.string.long_off)
                tvOff.text= getString(R.string.leg_side)
                tvLeg.text= getString(R.string.off)

                Handler().postDelayed({
                    showLeftBatsman()
                }, 500)
            } else {
                // Any other hand value hides the field-position layouts, clears the side labels
                // and draws no batsman.
                layTop.visibility = View.GONE
                layTopCenter.visibility = View.GONE
                layBottomWagon.visibility = View.GONE
                layBottomCenter.visibility = View.GONE

                tvOff.text= ""
                tvLeg.text= ""
            }
        } else {
            title = getString(R.string.title_wagon_wheel)
        }

        // Touches, buttons and links are all routed to the activity methods above.
        ivGround.setOnTouchListener { view, motionEvent -> onWagonTouch(view, motionEvent) }

        btnDone.setOnClickListener { view -> onDoneClick(view) }

        btnCancel.setOnClickListener { view ->
            onCancelClick(view)
        }

        ivWK.setOnClickListener { view ->
            onWicketKeeperClick(view)
        }

        tvDropCatch.setOnClickListener{ view ->
            onDropCatchClick(view)
        }

        tvSavedMissedRuns.setOnClickListener{ view ->
            onSavedRunsClick(view)
        }
        // The first-run keeper guide is offered only when the keeper option is visible.
        if (ivWK.visibility == View.VISIBLE) {
            showWagonHelpOnce()
        }

        // Drop-catch and saved/missed links start hidden; onWagonTouch reveals them after the
        // first touch on the ground.
        tvDropCatch.visibility = View.GONE
        tvSavedMissedRuns.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_wagon_wheel, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up behaves like Cancel: it clears the position and returns the result.
        if (id == android.R.id.home) {
            WagonWheelData.angle = 0.0
            WagonWheelData.percentage = 0.0
            returnResult()
        } else if (id == R.id.action_settings) {
            // MatchScoreCardActivity.currentMatch must already be set here; the settings screen is
            // opened for the wagon-wheel settings type.
            val intent = Intent(this@WagonWheelActivityKt, MatchSettingsActivityKt::class.java)
            intent.putExtra(
                "match_id",
                MatchScoreCardActivity.currentMatch!!.pkMatchId
            )
            intent.putExtra(
                "match_overs",
                MatchScoreCardActivity.currentMatch!!.overs.toInt()
            )
            intent.putExtra(
                "extra_setting_type",
                "SETTING_WW"
            )
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFieldingEventSelected(type: String?, player: Player?, savedMissedRuns: Int?) {
        // Types are matched with contains, checked in order. A dropped catch with a positive run
        // count also records the same player for the missed runs; a null run count on the other
        // branches stores 0.
        if (type.toString().contains("dropped_catch")) {
            WagonWheelData.fkDCPlayerId = player?.pkPlayerId ?: 0
            if (savedMissedRuns != null && savedMissedRuns > 0) {
                WagonWheelData.fkRMPlayerId = player?.pkPlayerId ?: 0
                WagonWheelData.missedRuns = savedMissedRuns
            }
        } else if (type.toString().contains("runs_missed")) {
            WagonWheelData.fkRMPlayerId = player?.pkPlayerId ?: 0
            WagonWheelData.missedRuns = savedMissedRuns ?: 0
        } else if (type.toString().contains("runs_saved")) {
            WagonWheelData.fkRSPlayerId = player?.pkPlayerId ?: 0
            WagonWheelData.savedRuns = savedMissedRuns ?: 0
        }

        // The summary is rebuilt after every callback, including one that matched no branch.
        updateFielderStatement()
    }

    /**
     * shows the wicket keeper guide on the given view
     */
    fun showGuide(anchor: View?) {
        if (anchor == null) return
        val showcaseListener =
            ShowcaseListener { i, view -> onGuideMenuItemClick(anchor, i, view) }
        // Only one showcase exists at a time; any earlier one is dismissed before the new one is
        // created.
        if (WagonWheelData.showcase != null) {
            WagonWheelData.showcase!!.dismiss()
        }

        // The target is the anchor's id with the listener attached, so taps inside the guide reach
        // onGuideMenuItemClick.
        WagonWheelData.showcase = ShowcaseView(this@WagonWheelActivityKt, anchor)
        WagonWheelData.showcase!!.setStyle(1)
            .setTitle(AppUtils.resolveString(this, R.string.wicket_keeper_title))
            .setDescription(AppUtils.resolveString(this, R.string.wicketKeeper_help))
            .setButtonText(
                AppUtils.resolveString(
                    this,
                    R.string.guide_language
                )
            )
            .setTargetView(anchor.id, showcaseListener)

        WagonWheelData.showcase!!.show()
    }

    /**
     * shows the wicket keeper guide only the first time
     */
    fun showWagonHelpOnce() {
        val preferences = SharedPrefs.from(
            this@WagonWheelActivityKt,
            AppConstants.APP_PREF
        )

        // The preference flag makes the guide appear at most once per install of these
        // preferences.
        if (preferences.getBoolean("key_wk_ww_help", false)) {
            return
        }

        try {
            Handler().postDelayed({
                showWicketKeeperGuide()
            }, 600)

            // The flag is written straight away, not when the delayed guide actually appears.
            invalidateOptionsMenu()
            val sharedPrefs = SharedPrefs.from(
                this,
                AppConstants.APP_PREF
            )
            sharedPrefs.putBoolean("key_wk_ww_help", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setTitle(title: CharSequence?) {

        if (supportActionBar != null) {
            // The title is wrapped in a span over its full length using the roboto_slab_regular
            // font, then passed to the shared action-bar helper; without an action bar the plain
            // title is used.
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            supportActionBar!!.title = spannableString
            AppUtils.setActionBarTitle(spannableString.toString(), supportActionBar, this)

        } else {
            super.setTitle(title)
        }
    }
}
