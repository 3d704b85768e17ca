/*
 * Shows the confirmation dialogs for replacing a batsman or a bowler on the scoreboard-edit
 * screen, plus a few small view helpers. Each dialog reads the incoming and outgoing Player from
 * an Intent's extras into the shared newPlayer and oldPlayer fields. It then inflates one common
 * strike-change layout, fills two side-by-side player cards, and routes its two buttons to
 * separate cancel and confirm handlers. The confirm handlers receive the dialog, this activity,
 * the integer argument and the Intent. Fields marked @JvmField are read and written directly from
 * Java, while plain functions return two of them. highlightInningsHeader recolours one header row
 * of the scorecard summary.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import app.core.common.showcase.ShowcaseView
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import com.norvirex.android.view.Button
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player

/**
 * Acts as its own click listener, ball-selection listener and insights host, so other components
 * can call back into this screen through those interfaces.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {

    /**
     * Both player fields are overwritten on every dialog call, so they always hold the pair from
     * the most recently shown dialog.
     */
    @JvmField var oldPlayer: Player? = null
    @JvmField var newPlayer: Player? = null
    @JvmField var guideView: ShowcaseView? = null
    @JvmField var mode = 0
    /**
     * Exposed to callers through getPlayerChanged rather than under its own name.
     */
    @JvmField var hasLastBall = false
    @JvmField var selectedIndex = 0
    @JvmField var strikeOver = 0


    /**
     * Builds and shows a two-card batsman-swap prompt; i1 and the Intent are forwarded unchanged
     * to the confirm handler.
     */
    fun showChangeBatsmanDialog(i1: Int, intent: Intent?) {
        // The !! throws NullPointerException on a null Intent; a missing extras bundle or key
        // leaves the player null, and the cards then show no name.
        newPlayer = intent!!.extras?.getParcelable("Selected Player")
        oldPlayer = intent.extras?.getParcelable("extra_old_player")

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.raw_dialog_strike_change, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        dialog.setCancelable(false)

        val cardLayout = dialogView.findViewById<CardView>(R.id.card)
        // Throws ClassCastException unless the card sits directly in a FrameLayout; the margins
        // are cleared before show(), so no extra layout request is needed.
        val layoutParams = cardLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)

        val ivArrow = dialogView.findViewById<ImageView>(com.norvirex.gcc.R.id.ivArrow)
        val ivArrowBack = dialogView.findViewById<ImageView>(R.id.ivArrowBack)
        ivArrow.visibility = View.VISIBLE
        ivArrowBack.visibility = View.VISIBLE

        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle)
        val tvDesc = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDesc)
        tvTitle.text = getString(R.string.title_change_batsman) + "?"

        // Only non-null names go in, so the list holds zero, one or two entries; highlightNames
        // styles just these inside the message.
        val names = ArrayList<String>()
        oldPlayer?.let {
            it.name?.let { name ->
                names.add(name)
            }
        }
        newPlayer?.let {
            it.name?.let { name ->
                names.add(name)
            }
        }
        // Null names are passed to the format string as they are, so the message text can contain
        // the literal word null while that part stays unhighlighted.
        tvDesc.text = AppUtils.highlightNames(this, getString(R.string.msg_change_batsman, oldPlayer?.name, newPlayer?.name), names)
        tvDesc.visibility = View.VISIBLE

        val statLay1 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman1)
        val statLay2 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman2)

        val imgPlayerBatsman1 = statLay1.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)
        val imgPlayerBatsman2 = statLay2.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)
        val tvPlayerNameBatsman1 = statLay1.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)
        val tvPlayerNameBatsman2 = statLay2.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)
        tvPlayerNameBatsman1.text = oldPlayer?.name

        AppUtils.loadImage(this, oldPlayer?.photo, imgPlayerBatsman1, false, false, -1, false, null, "m", "user_profile/")
        AppUtils.loadImage(this, newPlayer?.photo, imgPlayerBatsman2, false, false, -1, false, null, "m", "user_profile/")
        tvPlayerNameBatsman2.text = newPlayer?.name

        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative)
        btnNegative.setOnClickListener {
            onChangeBatsmanCancel(dialog, it)
        }
        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive)
        btnPositive.text = getString(R.string.yes_confirm)
        btnPositive.setOnClickListener {
            // Inside this SAM lambda, this still refers to the activity, which is handed to the
            // handler together with the dialog and the clicked view.
            onChangeBatsmanConfirm(dialog, this, i1, intent, it)
        }
        dialog.show()
    }

    /**
     * Only hides the showcase guide, if one exists; with a null guideView it does nothing.
     */
    fun releaseScoreManager() {
        guideView?.hide()
    }

    fun getPlayerChanged(): Boolean {
        return hasLastBall
    }

    /**
     * Same layout and flow as the batsman prompt, but it also shows the hero tag row and the
     * this-over/all-overs choice, and relabels the cards as current and new bowler.
     */
    fun showChangeBowlerDialog(i1: Int, intent: Intent?) {
        newPlayer = intent!!.extras?.getParcelable("Selected Player")
        oldPlayer = intent.extras?.getParcelable("extra_old_player")
        intent.extras?.getInt("position")

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.raw_dialog_strike_change, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCancelable(false)

        val cardLayout = dialogView.findViewById<CardView>(R.id.card)
        val layoutParams = cardLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)

        val ivArrow = dialogView.findViewById<ImageView>(com.norvirex.gcc.R.id.ivArrow)
        ivArrow.visibility = View.VISIBLE

        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle)
        val tvDesc = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDesc)
        val tvOldPlayer = dialogView.findViewById<TextView>(R.id.tvOldPlayer)
        val tvNewPlayer = dialogView.findViewById<TextView>(R.id.tvNewPlayer)
        val layHeroTag = dialogView.findViewById<LinearLayout>(R.id.layHeroTag)
        // The radio group is made visible here, and its buttons are read only when confirm is
        // tapped.
        val rgOverOptions = dialogView.findViewById<RadioGroup>(R.id.rgOverOptions)
        val rbThisOver = dialogView.findViewById<RadioButton>(R.id.rbThisOver)
        val rbAllOver = dialogView.findViewById<RadioButton>(R.id.rbAllOver)

        layHeroTag.visibility = View.VISIBLE
        rgOverOptions.visibility = View.VISIBLE

        tvOldPlayer.text = getString(R.string.current_bowler)
        tvNewPlayer.text = getString(R.string.new_bowler)
        tvTitle.text = getString(R.string.title_change_bowler) + "?"

        val names = ArrayList<String>()
        // Unlike the batsman prompt, a null name becomes an empty entry, so the list always has
        // exactly two items.
        names.add(oldPlayer?.name ?: "")
        names.add(newPlayer?.name ?: "")
        tvDesc.text = AppUtils.highlightNames(this, getString(R.string.msg_replace_bowler, oldPlayer?.name, newPlayer?.name), names)
        tvDesc.visibility = View.VISIBLE

        val statLay1 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman1)
        val statLay2 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman2)

        val imgPlayerBatsman1 = statLay1.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)
        val imgPlayerBatsman2 = statLay2.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)
        val tvPlayerNameBatsman1 = statLay1.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)
        val tvPlayerNameBatsman2 = statLay2.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)
        tvPlayerNameBatsman1.text = oldPlayer?.name

        AppUtils.loadImage(this, oldPlayer?.photo, imgPlayerBatsman1, false, false, -1, false, null, "m", "user_profile/")
        AppUtils.loadImage(this, newPlayer?.photo, imgPlayerBatsman2, false, false, -1, false, null, "m", "user_profile/")
        tvPlayerNameBatsman2.text = newPlayer?.name

        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative)
        btnNegative.setOnClickListener {
            onChangeBowlerCancel(dialog, it)
        }
        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive)
        btnPositive.text = getString(R.string.yes_confirm)
        btnPositive.setOnClickListener {
            // The radio button itself is passed rather than its state, so the handler sees
            // whichever option is checked at the moment of the tap.
            onChangeBowlerConfirm(dialog, this, i1, intent, rbThisOver, it)
        }
        dialog.show()
    }

    fun getStrikeOver(): Int {
        return strikeOver
    }

    /**
     * Removes view from layout with GONE, runs rotateImage on the arrow image, then calls
     * resetOver with i1, always in that order.
     */
    fun hideArrowAndResetOver(view: View, i1: Int, view1: ImageView) {
        view.visibility = View.GONE
        rotateImage(200, 180, 0, view1)
        resetOver(i1)
    }

    // 0 highlights the match info header, 1 to 4 the header of that innings
    fun highlightInningsHeader(i1: Int) {
        // Any value outside 0 to 4 falls through and changes nothing. The method only applies
        // white text on a dark grey background and never restores a header highlighted earlier.
        // For example, calling it with 2 and then 3 leaves both innings rows highlighted.
        when (i1) {
            0 -> {
                findViewById<TextView>(R.id.tvMatchInfoTitle).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.layMatchInfo).setBackgroundResource(R.color.dark_gray)
            }
            1 -> {
                findViewById<TextView>(R.id.tv1stInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnOvers).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnScore).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnName).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay1stInn).setBackgroundResource(R.color.dark_gray)

            }
            2 -> {
                findViewById<TextView>(R.id.tv2ndInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnOvers).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnScore).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnName).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay2ndInn).setBackgroundResource(R.color.dark_gray)

            }
            3 -> {
                findViewById<TextView>(R.id.tv3rdInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnOvers).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnScore).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnName).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay3rdInn).setBackgroundResource(R.color.dark_gray)

            }
            4 -> {
                findViewById<TextView>(R.id.tv4thInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnOvers).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnScore).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnName).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay4thInn).setBackgroundResource(R.color.dark_gray)
            }
        }
    }

}
