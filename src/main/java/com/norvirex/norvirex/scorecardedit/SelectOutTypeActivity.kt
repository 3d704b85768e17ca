/*
 * Lets the scorer replace the dismissal already recorded for a ball. The launching screen passes
 * the current dismissal id, runs, ball type and extra type id as intent extras, and each of the
 * sixteen image buttons offers one replacement. onClick maps the tapped button to a dismissal id
 * and tests it against a chain of rules built from the recorded dismissal, the extra type and the
 * helper lists below. A rejected choice shows a warning toast naming both dismissals and leaves
 * the screen open for another pick; an accepted one is returned under "extra_dismiss_type_id" with
 * RESULT_OK and the activity finishes. The fields are filled once in onCreate and only read
 * afterwards.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import app.util.showWarningToast
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.gcc.R

class SelectOutTypeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Dismissal id already recorded for the ball. It is 0 when the "out_type" extra or the whole
     * extras bundle is missing, and 0 matches none of the rules in onClick, so every choice is
     * then accepted.
     */
    private var outType = 0
    /**
     * Only the rule for run out and the retired dismissals reads this, and only to check whether
     * it is above zero.
     */
    private var runs = 0
    /**
     * A value of 0 counts as neither a wicket extra type nor a no-ball extra type.
     */
    private var extraTypeId = 0
    /**
     * Only the retired rule in onClick compares this, and only against the string "dot_ball".
     */
    private var ballType: String = ""

    // Extra type ids for which the entered dismissal can not be changed to some out types
    private fun isWicketExtraType(): Boolean {
        return when (extraTypeId) {
            2, 6, 7, 10, 11, 12 -> true
            else -> false
        }
    }

    /**
     * True for extra type ids 1 and 9. Each no-ball rule in onClick pairs this with
     * isNoBallApplicableOutType.
     */
    private fun isNoBallExtraType(): Boolean {
        return extraTypeId == 1
                || extraTypeId == 9
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_how)
        // Both action bar calls require the theme to supply an action bar. The up arrow they
        // enable is handled in onOptionsItemSelected.
        supportActionBar!!.elevation = 0.0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_change_out_type)

        // These keys must match what the launching screen puts. A missing key yields 0 or an empty
        // string rather than failing.
        outType =
            intent.extras?.getInt("out_type") ?: 0
        runs = intent.extras?.getInt("run") ?: 0
        ballType = intent.extras?.getString("ball_type") ?: ""
        extraTypeId = intent.extras?.getInt("extra_type_ID") ?: 0

        // Every button shares this activity as its listener, so onClick tells them apart only by
        // view id.
        findViewById<ImageView>(R.id.btnBowled)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnCaught)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnCaughtBehind)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnCaughtAndBowled)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnStumped)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnRunOut)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnLBW)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnHitWicket)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnHitTheBallTwice)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnObstrTheField)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnTimedOut)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnRetiredHurt)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnRetiredOut)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnMankad)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnOther)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnAbsent)!!.setOnClickListener(this)

        // Retired hurt is hidden together with its label, so it cannot be tapped in this layout
        // even though onClick still maps its id.
        findViewById<ImageView>(R.id.btnRetiredHurt)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvRetiredHurt)!!.visibility = View.GONE
    }

    /**
     * The up arrow finishes without calling setResult, so the caller gets RESULT_CANCELED and no
     * dismissal id.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        // A view outside this table yields 0.
        val selectedDismissTypeId = when (view.id) {
            R.id.btnBowled -> DISMISS_TYPE_BOWLED
            R.id.btnCaught -> DISMISS_TYPE_CATCH
            R.id.btnStumped -> DISMISS_TYPE_STUMPED
            R.id.btnRunOut -> DISMISS_TYPE_RUN_OUT
            R.id.btnCaughtAndBowled -> DISMISS_TYPE_CAUGHT_AND_BOWLED
            R.id.btnLBW -> DISMISS_TYPE_LBW
            R.id.btnHitWicket -> DISMISS_TYPE_HIT_WICKET
            R.id.btnHitTheBallTwice -> DISMISS_TYPE_HIT_TWICE
            R.id.btnCaughtBehind -> DISMISS_TYPE_CAUGHT_BEHIND
            R.id.btnObstrTheField -> DISMISS_TYPE_OBSTACLE
            R.id.btnTimedOut -> DISMISS_TYPE_TIMED_OUT
            R.id.btnRetiredOut -> DISMISS_TYPE_RETIRED_OUT
            R.id.btnOther -> DISMISS_TYPE_OTHER
            R.id.btnRetiredHurt -> DISMISS_TYPE_RETIRED_HURT
            R.id.btnMankad -> DISMISS_TYPE_MANKAD
            R.id.btnAbsent -> DISMISS_TYPE_ABSENT
            else -> 0
        }
        // Both names are looked up before any rule is checked, because every warning inserts the
        // chosen name first and the recorded name second.
        val selectedDismissTypeName = NorviRex.getInstance().localStore.getDismissTypeById(selectedDismissTypeId).getType()

        val enteredDismissTypeName = NorviRex.getInstance().localStore.getDismissTypeById(outType).getType()

        // Each branch pairs a set of recorded dismissals, sometimes with an extra type, run count
        // or ball type, with a helper list of forbidden replacements. Every rejection builds the
        // same message, so branch order does not change the outcome, and a choice is accepted only
        // when no branch matches. Run out, retired hurt and retired out appear in none of the
        // helper lists, so choosing them is never rejected. This first rule bars other, mankad,
        // absent and timed out for any of these ten recorded dismissals.
        if ((outType == DISMISS_TYPE_BOWLED
                    || outType == DISMISS_TYPE_CATCH
                    || outType == DISMISS_TYPE_STUMPED
                    || outType == DISMISS_TYPE_CAUGHT_AND_BOWLED
                    || outType == DISMISS_TYPE_LBW
                    || outType == DISMISS_TYPE_RUN_OUT
                    || outType == DISMISS_TYPE_HIT_WICKET
                    || outType == DISMISS_TYPE_HIT_TWICE
                    || outType == DISMISS_TYPE_CAUGHT_BEHIND
                    || outType == DISMISS_TYPE_OBSTACLE) && isSpecialOutType(selectedDismissTypeId)
        ) {
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_CATCH
                    || outType == DISMISS_TYPE_HIT_WICKET)
            && isNoBallExtraType() && isNoBallApplicableOutType(selectedDismissTypeId)
        ) {
            // For example, a recorded catch on extra type 1 changed to bowled ends here:
            // isNoBallExtraType is true and bowled is in isNoBallApplicableOutType.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RUN_OUT || outType == DISMISS_TYPE_RUN_OUT_NOT_OUT || outType == DISMISS_TYPE_RETIRED_HURT || outType == DISMISS_TYPE_RETIRED_OUT)
            && runs > 0 && isHitOutType(selectedDismissTypeId)
        ) {
            // For example, a run out recorded with runs = 2 and changed to LBW is rejected here,
            // because LBW is in isHitOutType. With runs = 0 the same change skips this rule and
            // falls through to the extra type rules below.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RUN_OUT
                    || outType == DISMISS_TYPE_RUN_OUT_NOT_OUT
                    || outType == DISMISS_TYPE_RETIRED_HURT)
            && isNoBallExtraType() && isNoBallApplicableOutType(selectedDismissTypeId)
        ) {
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RUN_OUT
                    || outType == DISMISS_TYPE_RUN_OUT_NOT_OUT
                    || outType == DISMISS_TYPE_RETIRED_HURT)
            && isWicketExtraType() && isRunOutEligibleType(selectedDismissTypeId)
        ) {
            // isRunOutEligibleType is isHitOutType without hit the ball twice. So on a wicket
            // extra type with no runs, a recorded run out may still become hit the ball twice.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RETIRED_OUT || outType == DISMISS_TYPE_OBSTACLE)
            && isNoBallExtraType() && isNoBallApplicableOutType(selectedDismissTypeId)
        ) {
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RETIRED_OUT || outType == DISMISS_TYPE_OBSTACLE)
            && isWicketExtraType() && isRetiredOrHitType(selectedDismissTypeId)
        ) {
            // isRetiredOrHitType is isHitOutType without stumped. So a recorded obstruction on a
            // wicket extra type may still change to stumped.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if (outType == DISMISS_TYPE_HIT_TWICE && isWicketExtraType() && isRunOutEligibleType(
                selectedDismissTypeId
            )
        ) {
            // Hit the ball twice on a wicket extra type shares the run out list, so it may still
            // change to obstruction, run out or the retired types.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_RETIRED_HURT
                    || outType == DISMISS_TYPE_RETIRED_OUT) && ballType == "dot_ball" && isObstructionOutType(
                selectedDismissTypeId
            )
        ) {
            // For example, a retired out on a "dot_ball" ball changed to stumped is rejected here,
            // since isObstructionOutType includes stumped. Any other ball type string skips this
            // rule.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else if ((outType == DISMISS_TYPE_STUMPED || outType == DISMISS_TYPE_HIT_WICKET) &&
            isNoBallExtraType() && isNoBallApplicableOutType(selectedDismissTypeId)
        ) {
            // For example, a recorded stumping on extra type 9 changed to LBW is rejected, since
            // LBW is in isNoBallApplicableOutType.
            val errorMsg = getString(
                R.string.this_out_type_will_not_apply,
                selectedDismissTypeName, enteredDismissTypeName
            )
            showWarningToast(this, errorMsg)
        } else {
            // Only the new id is returned. The caller must apply it, because this activity only
            // reads from the local store.
            val iDataBack = Intent()
            iDataBack.putExtra("extra_dismiss_type_id", selectedDismissTypeId)
            setResult(RESULT_OK, iDataBack)
            finish()
        }
    }

    /**
     * These are the four choices the first rule in onClick forbids whenever the recorded dismissal
     * is one of its ten listed types.
     */
    private fun isSpecialOutType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_OTHER,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT,
            DISMISS_TYPE_TIMED_OUT -> true
            else -> false
        }
    }

    /**
     * These replacements are barred by each no-ball rule. Stumped, run out, hit wicket,
     * obstruction and the retired types are not listed, so they stay allowed on a no-ball extra
     * type unless another rule applies.
     */
    private fun isNoBallApplicableOutType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_BOWLED,
            DISMISS_TYPE_CATCH,
            DISMISS_TYPE_CAUGHT_BEHIND,
            DISMISS_TYPE_CAUGHT_AND_BOWLED,
            DISMISS_TYPE_LBW,
            DISMISS_TYPE_OTHER,
            DISMISS_TYPE_TIMED_OUT,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT,
            DISMISS_TYPE_HIT_TWICE -> true
            else -> false
        }
    }

    /**
     * These replacements are barred after a run out or retired dismissal on a ball that scored
     * runs: every selectable dismissal except run out, obstruction and the retired types.
     */
    private fun isHitOutType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_BOWLED,
            DISMISS_TYPE_CATCH,
            DISMISS_TYPE_STUMPED,
            DISMISS_TYPE_CAUGHT_AND_BOWLED,
            DISMISS_TYPE_LBW,
            DISMISS_TYPE_OTHER,
            DISMISS_TYPE_HIT_WICKET,
            DISMISS_TYPE_HIT_TWICE,
            DISMISS_TYPE_CAUGHT_BEHIND,
            DISMISS_TYPE_TIMED_OUT,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT -> true
            else -> false
        }
    }

    /**
     * This is the same list as isHitOutType without hit the ball twice. It is used by the wicket
     * extra type rules for run out, retired hurt and hit the ball twice.
     */
    private fun isRunOutEligibleType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_BOWLED,
            DISMISS_TYPE_CATCH,
            DISMISS_TYPE_STUMPED,
            DISMISS_TYPE_CAUGHT_AND_BOWLED,
            DISMISS_TYPE_LBW,
            DISMISS_TYPE_OTHER,
            DISMISS_TYPE_HIT_WICKET,
            DISMISS_TYPE_CAUGHT_BEHIND,
            DISMISS_TYPE_TIMED_OUT,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT -> true
            else -> false
        }
    }

    /**
     * This is the same list as isHitOutType without stumped. It is used only for retired out and
     * obstruction on a wicket extra type.
     */
    private fun isRetiredOrHitType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_BOWLED,
            DISMISS_TYPE_CATCH,
            DISMISS_TYPE_CAUGHT_AND_BOWLED,
            DISMISS_TYPE_LBW,
            DISMISS_TYPE_OTHER,
            DISMISS_TYPE_HIT_WICKET,
            DISMISS_TYPE_HIT_TWICE,
            DISMISS_TYPE_CAUGHT_BEHIND,
            DISMISS_TYPE_TIMED_OUT,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT -> true
            else -> false
        }
    }

    /**
     * Used only by the dot-ball retired rule. It is the one list that holds obstruction, and it
     * leaves out other and hit the ball twice.
     */
    private fun isObstructionOutType(selectedDismissTypeId: Int): Boolean {
        return when (selectedDismissTypeId) {
            DISMISS_TYPE_BOWLED,
            DISMISS_TYPE_CATCH,
            DISMISS_TYPE_STUMPED,
            DISMISS_TYPE_CAUGHT_AND_BOWLED,
            DISMISS_TYPE_LBW,
            DISMISS_TYPE_HIT_WICKET,
            DISMISS_TYPE_CAUGHT_BEHIND,
            DISMISS_TYPE_OBSTACLE,
            DISMISS_TYPE_TIMED_OUT,
            DISMISS_TYPE_MANKAD,
            DISMISS_TYPE_ABSENT -> true
            else -> false
        }
    }

    // Dismissal type ids
    private companion object {
        /**
         * These values are compared with the out_type extra and passed to getDismissTypeById, so
         * they must stay in step with both.
         */
        const val DISMISS_TYPE_BOWLED = 1
        const val DISMISS_TYPE_CATCH = 2
        const val DISMISS_TYPE_STUMPED = 3
        const val DISMISS_TYPE_CAUGHT_AND_BOWLED = 4
        const val DISMISS_TYPE_LBW = 5
        const val DISMISS_TYPE_RUN_OUT = 6
        const val DISMISS_TYPE_HIT_WICKET = 8
        const val DISMISS_TYPE_HIT_TWICE = 9
        const val DISMISS_TYPE_CAUGHT_BEHIND = 10
        const val DISMISS_TYPE_OBSTACLE = 11
        const val DISMISS_TYPE_TIMED_OUT = 12
        const val DISMISS_TYPE_RETIRED_HURT = 13
        const val DISMISS_TYPE_RETIRED_OUT = 14
        const val DISMISS_TYPE_OTHER = 15
        const val DISMISS_TYPE_RUN_OUT_NOT_OUT = 18
        const val DISMISS_TYPE_MANKAD = 20
        const val DISMISS_TYPE_ABSENT = 21
    }
}
