/*
 * Lets the user pick round-robin and knockout rounds for a tournament, posts the picked round ids
 * to the server, and returns to the caller with a flag saying whether any picked round has groups.
 * onCreate reads the tournament id and the already chosen rounds from the launching intent in
 * setupViews. loadRounds then fetches every round, marks the ones whose roundId matches a chosen
 * round's masterRoundId, and builds one adapter per list. Row taps toggle selection inside the
 * adapters, and btnDone merges both adapters' selections into selectedRounds before posting them.
 * Each section header expands or collapses its list with a 200 ms height animation, and a
 * bonus-point switch sends its state to the server on every user change.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.request.AddRoundsToTournamentRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Round
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_add_rounds.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddRoundsActivityKt : ScreenCaptureActivity(), View.OnClickListener, InsightsHost {

    /**
     * Shared by loadRounds and postRounds: each call overwrites it with a new progress dialog and
     * hides it in its callback. enableBonusPoint keeps its own local dialog instead.
     */
    var progressDialog: Dialog? = null
    /**
     * Built by loadRounds only when the server returned at least one round-robin round; null until
     * then.
     */
    var roundRobinAdapter: AddRoundAdapterKt? = null
    /**
     * Built by loadRounds only when the server returned at least one knockout round; null until
     * then.
     */
    var knockOutAdapter: AddRoundAdapterKt? = null
    /**
     * Read from the "tournament_id" intent extra in setupViews and sent with every server call on
     * this screen.
     */
    private var tournamentId = 0
    private var helpTooltip: ShowcaseView? = null
    /**
     * Compared in onActivityResult: any child screen that returns RESULT_OK under this code also
     * closes this screen with RESULT_OK.
     */
    private val requestCode = 561
    /**
     * Filled by loadRounds from the "roundRobin" array. Rounds are appended, not replaced.
     */
    var roundRobinRounds = arrayListOf<Round>()
    var knockOutRounds = arrayListOf<Round>()
    /**
     * Starts as the intent's previously chosen rounds, which loadRounds matches by masterRoundId.
     * onClick and hasGroupSelected later clear it and refill it from the adapters' current
     * selections.
     */
    var selectedRounds = arrayListOf<Round>()

    /**
     * Builds a showcase tooltip anchored to v, with help-video title, description and a language
     * option. Tapping the language option opens the language dialog, then rebuilds the tooltip on
     * the same view. Tapping the anchor view itself only dismisses it. Returns at once when v is
     * null.
     */
    private fun showHelpTooltip(v: View?) {
        if (v == null) return

        val listener = ShowcaseListener { id, view ->
            when (id) {
                R.id.tvShowCaseLanguage -> {
                    AppUtils.showLanguageDialog(this@AddRoundsActivityKt)
                    dismissHelpTooltip()
                    showHelpTooltip(v)
                }

                else -> {
                    if (id == v.id) {
                        dismissHelpTooltip()
                    }
                }
            }
        }

        // Hides any earlier tooltip before the field is overwritten, so only one tooltip is on
        // screen.
        dismissHelpTooltip()
        helpTooltip = ShowcaseView(this@AddRoundsActivityKt, v)
        helpTooltip?.setType(
            0
        )?.setTitle(
            AppUtils.getLocaleString(
                this@AddRoundsActivityKt,
                R.string.help_video
            )
        )?.setDescription(
            AppUtils.getLocaleString(
                this@AddRoundsActivityKt,
                R.string.video_help
            )
        )?.setLanguageText(
            AppUtils.getLocaleString(
                this@AddRoundsActivityKt,
                R.string.guide_language
            )
        )?.addClickListener(
            R.id.tvShowCaseLanguage,
            listener
        )?.addTargetClickListener(
            v.id,
            listener
        )
        helpTooltip?.show()
    }

    /**
     * Posts the round array together with the tournament id as a string. On error it shows the
     * server message, hides progress and keeps the screen open. On success it returns RESULT_OK
     * with a "hasGroups" extra and finishes.
     */
    private fun postRounds(jsRounds: JsonArray?) {
        Logger2.json(jsRounds.toString())
        val addRoundRequest = AddRoundsToTournamentRequestKt(jsRounds, tournamentId.toString())
        val call = NorviRex.apiService.addRoundsToTournament(
            AppUtils.getDeviceId(this@AddRoundsActivityKt),
            NorviRex.getInstance().accessToken2,
            addRoundRequest
        )
        // Progress is shown once the call is built, and every branch of the callback hides it.
        progressDialog = AppUtils.showProgress(this@AddRoundsActivityKt, true)
        ApiClient2.call("addTournamentRound", call, object : ApiCallback() {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showSuccessToast(this@AddRoundsActivityKt, errorResponse.message)
                    AppUtils.hideProgress(progressDialog)
                    return
                }

                // hasGroupSelected rebuilds selectedRounds from the adapters at this moment, so
                // the extra reflects the selection that was just posted.
                val intent = Intent()
                intent.putExtra(
                    "hasGroups", hasGroupSelected()
                )
                setResult(Activity.RESULT_OK, intent)
                AppUtils.finishActivity(this@AddRoundsActivityKt)
                AppUtils.hideProgress(progressDialog)
            }
        })
    }

    /**
     * Turns each round into an object holding only its id. For example, rounds with ids 3 and 7
     * give [{"round_id":3},{"round_id":7}]. It also builds a bulleted text of the round names,
     * then hands the array to postRounds.
     */
    private fun submitSelectedRounds(selectedRounds: ArrayList<Round>) {
        val jsArray = JsonArray()
        var text = ""
        for (i in selectedRounds.indices) {
            val jsRound = JsonObject()
            jsRound.addProperty(
                "round_id",
                selectedRounds[i].roundId
            )
            if (!jsArray.contains(jsRound)) {
                jsArray.add(jsRound)
                // The first name starts the text and each later name goes on a new line; every
                // line is indented with two spaces.
                text =
                    if (i == 0) "  " + getString(R.string.bullet_dot, selectedRounds[i].roundName) else
                        "$text\n  " + getString(R.string.bullet_dot, selectedRounds[i].roundName)
            }
        }
        postRounds(jsArray)
    }

    /**
     * Returns true as soon as one selected round has hasGroup equal to 1, and false when the
     * selection is empty. As a side effect it refills selectedRounds through
     * collectSelectedRounds.
     */
    private fun hasGroupSelected(): Boolean {
        collectSelectedRounds()

        for (round in selectedRounds) {
            if (round.hasGroup == 1) return true
        }
        return false
    }

    /**
     * Clears selectedRounds and refills it from the adapters that loadRounds has built; one not
     * built adds nothing.
     */
    private fun collectSelectedRounds() {
        selectedRounds.clear() // make sure old values are removed

        roundRobinAdapter?.selectedRounds?.let { selectedRounds.addAll(it) }
        knockOutAdapter?.selectedRounds?.let { selectedRounds.addAll(it) }
    }

    /**
     * Shrinks the view linearly from its current measured height to zero over 200 ms. For example,
     * a 400 px list is 300 px at interpolatedTime 0.25. On the last frame it sets GONE instead of
     * a zero height, because onClick reads GONE as the closed state and expands on the next tap.
     */
    private fun collapseView(view: View) {
        val intialHeight = view.measuredHeight

        val va: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    view.layoutParams.height =
                        intialHeight - (intialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            // Reports that the animation changes the view's bounds, since each frame rewrites the
            // layout height.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        va.duration = 200
        view.startAnimation(va)
    }

    /**
     * Marks a section header as open: white text on dark gray with an up arrow at the end.
     * unhighlightTab reverses each of these three settings. Despite the parameter name, it is used
     * for both headers.
     */
    private fun highlightTab(tvRoundRobin: TextView) {
        tvRoundRobin.setTextColor(
            ContextCompat.getColor(
                this@AddRoundsActivityKt,
                R.color.white
            )
        )
        tvRoundRobin.setBackgroundColor(
            ContextCompat.getColor(
                this@AddRoundsActivityKt,
                R.color.dark_gray
            )
        )
        tvRoundRobin.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_up,
            0
        )
    }

    /**
     * A child started with requestCode 561 that finishes with RESULT_OK closes this screen too and
     * passes RESULT_OK up with no data. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Returns early once the "key_video_help" preference is true. Otherwise it waits one second,
     * then shows the tooltip, and markVideoHelpShown stores the flag so later calls stop here.
     */
    private fun showVideoHelp(view: View) {
        Logger2.debug("displayFilterHelp " + SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("key_video_help", false))
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("key_video_help", false)) return

        Handler().postDelayed({ markVideoHelpShown(view) }, 1000)
    }

    /**
     * Measures the view to find its full height, starts it visible at 1 px and grows it linearly
     * over 200 ms. For example, a 400 px target is 200 px at interpolatedTime 0.5. The last frame
     * switches to WRAP_CONTENT so later content changes can still resize the list.
     */
    private fun expandView(view: View) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = view.measuredHeight

        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                view.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = 200
        view.startAnimation(a)
    }

    /**
     * Fetches all rounds for the tournament. On error it shows the message and builds no adapters.
     * On success it parses both arrays, fills the bonus-point texts and switch, marks rounds
     * chosen earlier, builds the adapters and only then listens to the switch.
     */
    private fun loadRounds() {
        val call = NorviRex.apiService.getAllRounds(AppUtils.getDeviceId(this@AddRoundsActivityKt), NorviRex.getInstance().accessToken2, tournamentId)
        progressDialog = AppUtils.showProgress(this@AddRoundsActivityKt, true)
        ApiClient2.call("getAllRounds", call, object : ApiCallback() {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showSuccessToast(this@AddRoundsActivityKt, errorResponse.message)
                    AppUtils.hideProgress(progressDialog)
                    return
                }

                val dataObject = baseResponse!!.jsonObject
                Logger2.debug("getAllRounds " + dataObject!!)

                try {
                    val roundRobinArray: JSONArray = dataObject.optJSONArray("roundRobin")
                    val knockOutArray: JSONArray = dataObject.optJSONArray("knockOut")

                    // Parse all rounds of a type first, then add them to the list
                    (0 until roundRobinArray.length()).map {
                        Round(
                            roundRobinArray.getJSONObject(it)
                        )
                    }.forEach { roundRobinRounds.add(it) }
                    (0 until knockOutArray.length()).map {
                        Round(
                            knockOutArray.getJSONObject(it)
                        )
                    }.forEach { knockOutRounds.add(it) }

                    // The bonus-point section texts come straight from the response; optString
                    // yields an empty string for a missing key.
                    tvBonusHeader!!.text = dataObject.optString("header")
                    tvBonusTitle!!.text = dataObject.optString("title")
                    tvBonusDetail!!.text = dataObject.optString("detail")

                    switchBonusPoint!!.text = dataObject.optString("switch_text")
                    // The switch starts checked only when "is_bonus_point_enable" equals 1. It is
                    // set before the listener is attached, so this does not trigger a server call.
                    switchBonusPoint!!.isChecked = dataObject.optInt("is_bonus_point_enable") == 1

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Both starting selections stay empty unless the intent passed rounds chosen
                // earlier.
                val selectedKnockOutRounds = arrayListOf<Round>()
                val selectedRoundRobinRounds = arrayListOf<Round>()
                // A fetched round counts as chosen when its roundId equals an intent round's
                // masterRoundId. For example, an intent round with masterRoundId 5 flags the
                // fetched round with roundId 5 in whichever list holds it.
                if (selectedRounds.size > 0) {
                    for (r in selectedRounds) {
                        for (i in roundRobinRounds.indices) {
                            if (roundRobinRounds[i].roundId == r.masterRoundId) roundRobinRounds[i].isSelected =
                                true
                        }
                        for (i in knockOutRounds.indices) {
                            if (knockOutRounds[i].roundId == r.masterRoundId) knockOutRounds[i].isSelected =
                                true
                        }
                    }

                    // Collects the flagged rounds in list order to seed each adapter's selection.
                    for (i in roundRobinRounds.indices)
                        if (roundRobinRounds[i].isSelected) selectedRoundRobinRounds.add(
                            roundRobinRounds[i]
                        )
                    for (i in knockOutRounds.indices)
                        if (knockOutRounds[i].isSelected) selectedKnockOutRounds.add(
                            knockOutRounds[i]
                        )


                }

                // The adapter is built only for a non-empty list, and its selection is seeded with
                // the matched rounds.
                if (roundRobinRounds.size > 0) {
                    roundRobinAdapter =
                        AddRoundAdapterKt(R.layout.raw_add_rounds, roundRobinRounds, this@AddRoundsActivityKt, false, true)
                    roundRobinAdapter!!.selectedRounds = selectedRoundRobinRounds
                    rvRoundRobin!!.adapter = roundRobinAdapter
                }

                if (knockOutRounds.size > 0) {
                    knockOutAdapter =
                        AddRoundAdapterKt(R.layout.raw_add_rounds, knockOutRounds, this@AddRoundsActivityKt, false, true)
                    knockOutAdapter!!.selectedRounds = selectedKnockOutRounds
                    rvKnockOut!!.adapter = knockOutAdapter
                }

                AppUtils.hideProgress(progressDialog)

                // Attached last, so only user changes reach enableBonusPoint: 1 when checked, 0
                // when unchecked.
                switchBonusPoint!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    enableBonusPoint(if (isChecked) 1 else 0)
                }
            }
        })
    }

    /**
     * Sends the new bonus-point state (1 or 0) for the tournament. Progress is hidden first in
     * both outcomes. On success it shows the "message" field of the response data.
     */
    private fun enableBonusPoint(active: Int) {
        val pd = AppUtils.showProgress(this@AddRoundsActivityKt, true)
        val apiCall = NorviRex.apiService.enableBonusPointOption(AppUtils.getDeviceId(this@AddRoundsActivityKt), NorviRex.getInstance().accessToken2, tournamentId, active)
        ApiClient2.call("enable_bonus_point_option", apiCall, object : ApiCallback() {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.hideProgress(pd)
                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse)
                    showSuccessToast(this@AddRoundsActivityKt, errorResponse.message)
                    return
                }

                try {
                    val dataObject = JSONObject(baseResponse!!.data.toString())
                    Logger2.debug("enable_bonus_point_option " + dataObject)
                    showErrorToastWithTitle(this@AddRoundsActivityKt, "", dataObject.optString("message"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Hides the tooltip but keeps the reference. Does nothing when no tooltip was ever created.
     */
    private fun dismissHelpTooltip() {
        if (helpTooltip != null) helpTooltip!!.hide()
    }

    /**
     * Passes the non-null dialog result to AppUtils.handleDialogResult, then reopens the info
     * dialog.
     */
    override fun onDialogConfirm(result: Int?, message: String?) {
        AppUtils.setLanguage(this@AddRoundsActivityKt, result!!)
        showInfoDialog()
    }

    /**
     * Info shows the alert. Video help opens the player with the round-group video id from the
     * app's helpVideos when those are loaded, or from a string resource otherwise. Home finishes
     * the screen. Every item still goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> showInfoDialog()
            R.id.action_video_help -> {
                try {
                    val intent = Intent(this@AddRoundsActivityKt, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id", if (NorviRex.getInstance().helpVideos != null) NorviRex.getInstance().helpVideos
                            .roundGroupVideo else getString(R.string.help_video_round_group)
                    )
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            android.R.id.home -> {
                AppUtils.finishActivity(this@AddRoundsActivityKt)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Expects "tournament_id" as an Int and "extra_tournament_rounds" as a Round list in the
     * intent extras. Done starts visible only when rounds were chosen earlier, and it becomes
     * visible after any row tap.
     */
    private fun setupViews() {
        tournamentId = intent.extras?.get("tournament_id") as Int

        selectedRounds = intent.extras!!["extra_tournament_rounds"] as ArrayList<Round>

        if (selectedRounds.size > 0) btnDone!!.visibility = View.VISIBLE
        else btnDone!!.visibility = View.GONE

        rvRoundRobin!!.setBackgroundColor(ContextCompat.getColor(this@AddRoundsActivityKt, R.color.background_color_old))
        rvRoundRobin!!.layoutManager = LinearLayoutManager(this@AddRoundsActivityKt, LinearLayoutManager.VERTICAL, false)
        rvRoundRobin!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The adapter toggles the tapped row's selection, so btnDone later reads the
                // current state from the adapter.
                roundRobinAdapter!!.toggleRoundSelection(position, roundRobinAdapter!!.data[position] as Round)
                btnDone!!.visibility = View.VISIBLE
            }
        })

        rvKnockOut!!.setBackgroundColor(ContextCompat.getColor(this@AddRoundsActivityKt, R.color.background_color_old))
        rvKnockOut!!.layoutManager = LinearLayoutManager(this@AddRoundsActivityKt, LinearLayoutManager.VERTICAL, false)
        rvKnockOut!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                knockOutAdapter!!.toggleRoundSelection(position, knockOutAdapter!!.data[position] as Round)
                btnDone!!.visibility = View.VISIBLE
            }
        })

        rvRoundRobin!!.isNestedScrollingEnabled = false
        rvKnockOut!!.isNestedScrollingEnabled = false
        btnDone!!.setOnClickListener(this@AddRoundsActivityKt)
        tvRoundRobin!!.setOnClickListener(this@AddRoundsActivityKt)
        tvKnockOut!!.setOnClickListener(this@AddRoundsActivityKt)
    }

    private fun unhighlightTab(tvRoundRobin: TextView) {
        tvRoundRobin.setTextColor(
            ContextCompat.getColor(
                this@AddRoundsActivityKt,
                R.color.dark_gray
            )
        )
        tvRoundRobin.setBackgroundColor(
            ContextCompat.getColor(
                this@AddRoundsActivityKt,
                R.color.white
            )
        )
        tvRoundRobin.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down_gray,
            0
        )
    }

    /**
     * Shows the info alert with a single OK button. It is also reopened after each dialog
     * confirmation.
     */
    private fun showInfoDialog() {

        AppUtils.showAlertDialog(this, "2131889176", "2131886221", "", true, 4, getString(R.string.btn_ok), "", null, true)
    }

    /**
     * setContentView must run before setupViews, which uses the layout's views. setupViews must
     * run before loadRounds, which needs tournamentId and selectedRounds.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rounds)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_add_rounds)
        setupViews()
        loadRounds()
    }

    /**
     * The video-help item is shown only when helpVideo is "0". In that case showVideoHelp is
     * posted to run after this method returns, when findViewById looks up the item's view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu) // Menu resource
        val videoHelp = menu.findItem(R.id.action_video_help)
        val helpVideo = "1"
        if ("0" == helpVideo) {
            videoHelp.isVisible = true
            // show video help
            Handler().post { showVideoHelp(findViewById<View>(R.id.action_video_help)!!) }
        } else videoHelp.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * With an action bar, puts the title into a SpannableString with the font attached across its
     * full length and passes its text to AppUtils.setActionBarTitle. Without one, it falls back to
     * the default title handling.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(
                s.toString(), supportActionBar, this@AddRoundsActivityKt
            )
        } else super.setTitle(title)
    }

    /**
     * Done merges both adapters' selections. An empty result shows the msg_add_rounds prompt and
     * stays on the screen; otherwise the rounds are submitted. Each header opens its list when the
     * list is GONE and closes it otherwise.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnDone -> {
                collectSelectedRounds()

                if (selectedRounds.size == 0) showSuccessToast(
                    this@AddRoundsActivityKt, getString(
                        R.string.msg_add_rounds
                    )
                ) else {
                    submitSelectedRounds(selectedRounds)
                }
            }
            R.id.tvRoundRobin -> if (rvRoundRobin!!.visibility == View.GONE) {
                highlightTab(tvRoundRobin!!)
                expandView(rvRoundRobin!!)
            } else {
                unhighlightTab(tvRoundRobin!!)
                collapseView(rvRoundRobin!!)
            }
            R.id.tvKnockOut -> if (rvKnockOut!!.visibility == View.GONE) {
                highlightTab(tvKnockOut!!)
                expandView(rvKnockOut!!)
            } else {
                unhighlightTab(tvKnockOut!!)
                collapseView(rvKnockOut!!)
            }
        }
    }

    /**
     * Shows the tooltip, then stores "key_video_help" as true so showVideoHelp returns early from
     * then on.
     */
    private fun markVideoHelpShown(filterItemView: View) {
        showHelpTooltip(filterItemView)
        SharedPrefs.getInstance(
            applicationContext, AppConstants.norvirexPref
        ).putBoolean("key_video_help", true)
    }
}
