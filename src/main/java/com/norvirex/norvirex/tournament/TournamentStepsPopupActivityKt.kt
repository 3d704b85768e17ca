/*
 * Shows a popup listing tournament steps from the `step_popup_data` extra, with a Lottie animation
 * and styled title texts. Its one button opens `TournamentMatchesActivity` for the same
 * tournament, forwarding the selected tab and the menu flag, and then closes the popup.
 */
package com.norvirex.norvirex.tournament

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.InsightVideos

import app.util.AppUtils
import app.core.main.Analytics
import app.booking.BaseActivity2

import kotlinx.android.synthetic.main.activity_tournament_steps_popup.*

class TournamentStepsPopupActivityKt : BaseActivity2() {
    // Stays null unless the intent carries `extra_selected_tab_name`; it is forwarded as-is.
    var selectedTabName: String? = null

    var popupTitle: String? = null
    var popupDesc: String? = null
    var popupButtonText: String? = null
    var popupAdapter: TournamentStepsPopupAdapterKt? = null
    // Comes from the `tournamentId` extra and is 0 when that extra is absent.
    var tournamentId: Int? = 0
    var showMenu: Boolean? = false
    var popupData: ArrayList<InsightVideos>? = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.setup(this)
        setContentView(R.layout.activity_tournament_steps_popup)
        nestedScrollView.isSmoothScrollingEnabled = true

        setupViews()
    }

    private fun setupViews() {
        try {
            // Any exception from loading the animation is swallowed, so the list and the button
            // are still set up.
            AppUtils.loadLottieAnimation(this, lottieView, "https://media.example/android_resources/submit_successful.json")
        } catch (e: Exception) {
        }
        popupData = intent.getParcelableArrayListExtra("step_popup_data")
        popupTitle = intent.getStringExtra("step_popup_title")
        popupDesc = intent.getStringExtra("step_popup_desc")
        popupButtonText = intent.getStringExtra("step_popup_btn_text")

        tvTitle1.text = AppUtils.getStyledText(this, R.string.label_tournament_popup_title)
        tvTitle2.text = AppUtils.getStyledText(this, R.string.label_tournament_popup_desc)
        btnStart.text = AppUtils.getStyledText(this, R.string.btn_ok_lets_go)

        rvPopupData.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is given the list straight from the intent; a missing extra gives it null.
        popupAdapter = TournamentStepsPopupAdapterKt(R.layout.raw_steps_popup, popupData, this)
        rvPopupData.adapter = popupAdapter
        tournamentId = intent.getIntExtra("tournamentId", 0)
        if (intent.hasExtra("extra_selected_tab_name")) {
            selectedTabName = intent.getStringExtra("extra_selected_tab_name")
        }
        if (intent.hasExtra("extra_show_menu")) {
            showMenu = intent.getBooleanExtra("extra_show_menu", false)
        }
        btnStart.setOnClickListener {
            val intent = Intent(this, TournamentMatchesActivity::class.java)
            intent.putExtra("tournamentId", tournamentId!!)
            intent.putExtra("extra_selected_tab_name", selectedTabName)
            intent.putExtra("extra_show_menu", showMenu)
            startActivity(intent)
            // Finishing after the start means Back from the matches screen does not come back to
            // this popup.
            finish()
            AppUtils.applyActivityTransition(this, true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // The `false` flag picks the transition used when leaving by Back, while the start button
        // passes `true`.
        AppUtils.applyActivityTransition(this, false)
    }
}
