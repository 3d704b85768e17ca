/*
 * Collects a run count, a team and a reason for adding penalty or bonus runs, and hands them back
 * to the calling activity as a result. onCreate reads two MatchScore extras, the Match and a bonus
 * flag, then wires the team radio group, the runs field, the reason list and the buttons. Picking
 * a team or editing the runs calls updateRunChanges, which previews the new total. OK validates
 * the input and opens showConfirmDialog, whose confirm button puts run, teamId and
 * extra_end_reason into the result intent. Both methods share one rule: in bonus mode the selected
 * team is credited, and in penalty mode the other team is credited.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.R
import com.norvirex.norvirex.filter.FilterAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Match
import com.norvirex.norvirex.model.MatchScore
import app.booking.BaseActivity2
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_panelty_run.*

class PenaltyRunActivityKt : BaseActivity2() {
    // Read from extra_is_bonus; true switches titles, keeps the free-text field visible and skips
    // the reason list entirely.
    var bonus = false
    lateinit var match: Match
    lateinit var battinTeamDetail: MatchScore
    lateinit var bowlingTeamDetail: MatchScore
    // One list that both setup methods clear and refill, and then hand to a new FilterAdapter.
    private var reasonList: ArrayList<FilterModel>? = ArrayList()

    // Stays null until a team is picked in penalty mode; btnOk reads null as "no team selected".
    var reasonAdapter: FilterAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_panelty_run)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f

        // The caller must supply all four extras; the !! makes a missing Parcelable fail here at
        // start.
        battinTeamDetail = intent.extras?.getParcelable<MatchScore>("bat_match_detail")!!
        bowlingTeamDetail = intent.extras?.getParcelable<MatchScore>("bowl_match_detail")!!
        match = intent.extras?.getParcelable<Match>("match")!!
        bonus = intent.extras?.getBoolean("extra_is_bonus")!!

        title = if (bonus) {
            getString(R.string.title_bonus_runs)
        } else {
            getString(R.string.penalty_runs)
        }
        recyclerViewReasons.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewReasons.setNestedScrollingEnabled(false);
        // Switching team rebuilds the reason list for that side and refreshes the preview, because
        // the credited team changes with it.
        rgTeams.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                com.norvirex.gcc.R.id.rbTeamA -> {
                    setupBattingReasons()
                    updateRunChanges()
                }
                com.norvirex.gcc.R.id.rbTeamB -> {
                    setupBowlingReasons()
                    updateRunChanges()
                }
            }
        }

        // rbTeamA is always the batting side and rbTeamB the bowling side, e.g. "Lions(Batting)".
        rbTeamA.text = "${AppUtils.getTeamName(match, battinTeamDetail)}(Batting)"
        rbTeamB.text = "${AppUtils.getTeamName(match, bowlingTeamDetail)}(Bowling)"

        // Bonus mode needs no reason list, so the free-text reason field is shown from the start.
        if (bonus) {
            tvTitle.text = getString(R.string.title_team_select_bonus_run)
            tvTitleRuns.text = getString(R.string.bonus_run)
            tvTitleReason.text = getString(R.string.reason_for_bonus)
            etOther.visibility = View.VISIBLE

        }
        // Every edit refreshes the preview; clearing the field hides it.
        etRuns.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateRunChanges()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        btnCancel.setOnClickListener {
            finish()
        }
        // Runs must be entered first. A team is also required, and in penalty mode then a reason
        // or the free text, before the confirmation dialog opens.
        btnOk.setOnClickListener {
            if (!AppUtils.isEmptyString(etRuns.text.toString())) {
                if (bonus) {
                    if (!rbTeamA.isChecked && !rbTeamB.isChecked) {
                        AppUtils.showKeyboard(this, etRuns)
                        val msg: String = getString(R.string.title_team_select_bonus_run)
                        showSuccessToast(this, msg)
                    } else {
                        showConfirmDialog(etOther.text.toString())
                    }
                } else {
                    // A non-null adapter means a team was picked and its reason list was built.
                    if (reasonAdapter != null) {
                        var reason = ""
                        // etOther is visible only after the last list item ("other") was tapped;
                        // blank free text falls back to the other_reason string.
                        if (etOther.visibility == View.VISIBLE) {
                            if (AppUtils.isEmptyString(etOther.text.toString()))
                                reason = getString(R.string.other_reason)
                            else
                                reason = etOther.text.toString()
                        } else {
                            // -1 is the value the setup methods reset to, so nothing has been
                            // picked since the list was built.
                            if (reasonAdapter!!.selectionIndex == -1) {
                                AppUtils.showKeyboard(this, etRuns)
                                val msg: String = getString(R.string.error_select_reason)
                                showSuccessToast(this, msg)
                            } else {
                                reason = reasonAdapter!!.data[reasonAdapter!!.selectionIndex].name
                            }
                        }

                        // reason is still empty when the error toast ran, so the dialog is not
                        // opened in that case.
                        if (!AppUtils.isEmptyString(reason))
                            showConfirmDialog(reason)

                    } else {
                        AppUtils.showKeyboard(this, etRuns)
                        val msg: String = getString(R.string.error_select_team_for_penalty)
                        showSuccessToast(this, msg)
                    }

                }
            } else {
                AppUtils.showKeyboard(this, etRuns)
                val msg: String = getString(R.string.error_enter_penalty_run)
                showSuccessToast(this, msg)
            }
        }


        // The selection mode follows the adapter's isMultiSelect flag, and the tapped position
        // also decides whether the free-text field shows.
        recyclerViewReasons.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (reasonAdapter!!.isMultiSelect) {
                    reasonAdapter!!.checkItem(position)
                } else {
                    reasonAdapter!!.selectItem(position)
                }

                // The last reason in the list is "other", which needs free text
                if (position == reasonAdapter!!.data.size - 1)
                    etOther.visibility = View.VISIBLE
                else {
                    etOther.visibility = View.INVISIBLE
                }
            }
        })
    }

    // Up leaves without calling setResult, so the caller receives the default RESULT_CANCELED and
    // no extras.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.hideKeyboard(this)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        Logger2.log("onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("onResume")
    }

    // In bonus mode this only reveals the detail area. In penalty mode it rebuilds reasonList from
    // penalty_reason_batting with string ids counted from 1 (three entries get "1", "2", "3"). It
    // then attaches a fresh adapter with no selection and hides the free text until "other" is
    // tapped.
    private fun setupBattingReasons() {
        if (bonus) {
            layDetail.visibility = View.VISIBLE
            etOther.visibility = View.VISIBLE
        } else {
            var id = 1
            reasonList?.clear()
            val reason: Array<String> =
                resources.getStringArray(R.array.penalty_reason_batting)
            for (i in reason.indices) {
                val m = FilterModel()
                m.id = id++.toString()
                m.name = reason[i]
                m.isCheck = false
                reasonList?.add(m)
            }

            reasonAdapter = FilterAdapter(this, R.layout.raw_filter_radio, reasonList!!, false, false)
            reasonAdapter!!.selectionIndex = -1
            recyclerViewReasons.adapter = reasonAdapter
            layDetail.visibility = View.VISIBLE
            etOther.visibility = View.INVISIBLE
        }
    }

    // Mirrors setupBattingReasons but loads penalty_reason_bowling, so the reasons match the
    // bowling side.
    private fun setupBowlingReasons() {
        if (bonus) {
            layDetail.visibility = View.VISIBLE
            etOther.visibility = View.VISIBLE
        } else {
            var id = 1
            reasonList?.clear()
            val reason: Array<String> =
                resources.getStringArray(R.array.penalty_reason_bowling)
            for (i in reason.indices) {
                val m = FilterModel()
                m.id = id++.toString()
                m.name = reason[i]
                m.isCheck = false
                reasonList?.add(m)
            }

            reasonAdapter = FilterAdapter(this, R.layout.raw_filter_radio, reasonList!!, false, false)
            reasonAdapter!!.selectionIndex = -1
            recyclerViewReasons.adapter = reasonAdapter
            layDetail.visibility = View.VISIBLE
            etOther.visibility = View.INVISIBLE
        }
    }

    // Works out the credited team from the radio and the mode, then builds a preview of its new
    // total. For example, totalRun 120 and etRuns "5" give infoMsg "125 (120+5)". The same values
    // fill both the dialog text and the inline preview.
    private fun showConfirmDialog(reason: String) {
        val msg: String
        val infoMsg: String
        // Set in every branch, and captured by the listener so the result carries the credited
        // team's fkTeamId.
        var teamID = 0
        // Team A checked: a penalty against the batting side credits the bowling side, while a
        // bonus credits the batting side itself.
        if (rbTeamA.isChecked) {
            if (bonus) {
                teamID = battinTeamDetail.fkTeamId
                msg = AppUtils.getTeamName(match, battinTeamDetail)
                infoMsg =
                    "${battinTeamDetail.totalRun + etRuns.text.toString()
                        .toInt()} (${battinTeamDetail.totalRun}+${etRuns.text})"
            } else {
                teamID = bowlingTeamDetail.fkTeamId
                msg = AppUtils.getTeamName(match, bowlingTeamDetail)
                infoMsg =
                    "${bowlingTeamDetail.totalRun + etRuns.text.toString()
                        .toInt()} (${bowlingTeamDetail.totalRun}+${etRuns.text})"
            }
        } else {

            // Reached when rbTeamB is checked, because btnOk has already required a team; the
            // mapping is the reverse of the branch above.
            if (bonus) {
                teamID = bowlingTeamDetail.fkTeamId
                msg = AppUtils.getTeamName(match, bowlingTeamDetail)
                infoMsg =
                    "${bowlingTeamDetail.totalRun + etRuns.text.toString()
                        .toInt()} (${bowlingTeamDetail.totalRun}+${etRuns.text})"
            } else {
                teamID = battinTeamDetail.fkTeamId
                msg = AppUtils.getTeamName(match, battinTeamDetail)
                infoMsg =
                    "${battinTeamDetail.totalRun + etRuns.text.toString()
                        .toInt()} (${battinTeamDetail.totalRun}+${etRuns.text})"
            }
        }
        // Only btnAction commits. Cancel closes the dialog and the screen stays open for edits.
        val listener = View.OnClickListener { v ->
            if (v.id == com.norvirex.gcc.R.id.btnAction) {
                AppUtils.hideKeyboard(this)
                val returnIntent = Intent()
                // Runs are parsed again at confirm time, so the result uses whatever the field
                // holds when the user confirms.
                returnIntent.putExtra("run", etRuns.text.toString().toInt())
                returnIntent.putExtra("teamId", teamID)
                returnIntent.putExtra("extra_end_reason", reason)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
        // Name and total are passed separately as well as inside the message, for formatRunChanges
        // to use with the formatted text.
        val teams = ArrayList<String>()
        teams.add(msg)
        teams.add(infoMsg)
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.update_score),
            getString(
                R.string.update_penalty_run_msg,
                msg,
                infoMsg
            ),
            "",
            false,
            3,
            getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            listener,
            false
        )

        // Keeps the inline preview in line with what the dialog shows.
        tvRunChanges.visibility = View.VISIBLE
        tvRunChanges.text = AppUtils.formatRunChanges(
            this,
            getString(
                R.string.update_penalty_run_msg_info,
                msg,
                infoMsg
            ), teams
        )
    }

    // Uses the same team mapping and total format as showConfirmDialog but picks no team id. Any
    // state other than rbTeamA checked, including no team checked yet, takes the second branch.
    private fun updateRunChanges() {
        if (!AppUtils.isEmptyString(etRuns.text.toString())) {
            val msg: String
            val infoMsg: String
            if (rbTeamA.isChecked) {
                if (bonus) {
                    msg = AppUtils.getTeamName(match, battinTeamDetail)
                    infoMsg =
                        "${battinTeamDetail.totalRun + etRuns.text.toString()
                            .toInt()} (${battinTeamDetail.totalRun}+${etRuns.text})"
                } else {
                    msg = AppUtils.getTeamName(match, bowlingTeamDetail)
                    infoMsg =
                        "${bowlingTeamDetail.totalRun + etRuns.text.toString()
                            .toInt()} (${bowlingTeamDetail.totalRun}+${etRuns.text})"
                }
            } else {

                if (bonus) {
                    msg = AppUtils.getTeamName(match, bowlingTeamDetail)
                    infoMsg =
                        "${bowlingTeamDetail.totalRun + etRuns.text.toString()
                            .toInt()} (${bowlingTeamDetail.totalRun}+${etRuns.text})"
                } else {
                    msg = AppUtils.getTeamName(match, battinTeamDetail)
                    infoMsg =
                        "${battinTeamDetail.totalRun + etRuns.text.toString()
                            .toInt()} (${battinTeamDetail.totalRun}+${etRuns.text})"
                }
            }
            val teams = ArrayList<String>()
            teams.add(msg)
            teams.add(infoMsg)

            tvRunChanges.visibility = View.VISIBLE
            tvRunChanges.text = AppUtils.formatRunChanges(
                this,
                getString(
                    R.string.update_penalty_run_msg_info,
                    msg,
                    infoMsg
                ), teams
            )
        } else {
            // Empty runs give no total to show, so the preview is removed from the layout.
            tvRunChanges.visibility = View.GONE
        }


    }
}
