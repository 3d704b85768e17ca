/*
 * Screen that offers several ways to add a team to a tournament (search, the user's own teams,
 * creating new teams, scanning a QR code) and manages a tournament share PIN with an on/off
 * switch. onCreate reads the launching intent, decides which option rows are shown and attaches
 * click handlers. Each option starts a child screen with its own request code, and
 * onActivityResult forwards a successful child result to this screen's caller and finishes. The
 * PIN panel is driven by two network callbacks that write back into shared activity fields
 * (sharePinData, isSharePinEnabled, shareText) before refreshing the switch and panel.
 */
package com.norvirex.norvirex.tournament

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.search.SearchActivity
import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import com.google.gson.JsonObject

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView as ShowcaseViewBuilder
import app.util.AppConstants
import app.util.SharedPrefs
import app.util.ToastUtils
import app.util.AppUtils as Utils
import app.core.main.Analytics
import com.norvirex.norvirex.BaseActivity
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.booking.api.ApiCallback as CallbackAdapter
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_add_team_in_tournament_options.*

import org.json.JSONException
import org.json.JSONObject

/**
 * A separate menu-driven help showcase is shown at most once per install, gated by a
 * shared-preferences flag, and it can reopen itself after the user picks a guide language.
 */
class AddTeamInTournamentOptionsActivityKt : BaseActivity() {

    /**
     * Holds the showcase currently on screen, so dismissHelpShowcase can hide it before a new one
     * replaces it.
     */
    private var helpShowcase: ShowcaseViewBuilder? = null

    // Request codes for the different activities
    private val myTeamsRequestCode = 3
    /**
     * Each code routes the matching child screen's result in onActivityResult; the codes must stay
     * distinct for that dispatch to work.
     */
    private val newTeamsRequestCode = 2
    private val searchRequestCode = 4
    private val qrRequestCode = 5

    /**
     * Set from the "tournament_id" extra and sent with every PIN request and analytics event.
     */
    var tournamentId: Int? = 0

    private var isTournamentScorer = false
    /**
     * Is true only while applySharePinState assigns isChecked, so the listener can tell a
     * programmatic change from a user tap.
     */
    private var isSettingSwitchFromServer = false
    /**
     * Raw PIN payload from the last successful fetch; a null value makes a successful toggle
     * trigger a fresh fetch.
     */
    var sharePinData: JSONObject? = null
    /**
     * Mirrors the switch; set by the user through the listener or by the server through the fetch
     * callback.
     */
    var isSharePinEnabled: Boolean = true
    /**
     * Text sent by both share buttons; it is empty until a PIN fetch succeeds.
     */
    var shareText: String = ""
    private var appLanguage = "en"

    /**
     * Must run after setContentView, because it touches the synthetic views, and before
     * bindClickListeners.
     */
    fun initFromIntent() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent != null) {
            if (intent.hasExtra("tournament_id")) {
                // If extras are null the elvis gives -1; if the key exists the default 0 is never
                // used. For example, an intent with tournament_id 42 yields 42.
                tournamentId = intent.extras?.getInt("tournament_id", 0) ?: -1
            }
            if (intent.hasExtra("extra_tournament_name")) {
                title = getString(R.string.add_team_to_tournament, intent.extras?.getString("extra_tournament_name"))
            }
            if (intent != null && intent.hasExtra("extra_is_toernament_scorer")) {
                isTournamentScorer = intent.getBooleanExtra("extra_is_toernament_scorer", false)
            }
        }
        // The hint goes through the localized-string helper instead of a plain resource lookup, so
        // the text can follow the app's chosen language.
        edt_tool_search.hint = Utils.getLocalizedString(this, R.string.search_by_team_name)

        // Stored to pass as the language argument of the share PIN request.
        appLanguage = SharedPrefs.getInstance(this, AppConstants.prefName).getString("pref_key_app_guide_language")

        // Show/hide options if feature flag is enabled/disabled
        if ("1".equals("0", ignoreCase = true)) {
            // Only a tournament scorer gets the PIN panel; for everyone else the row stays hidden
            // and no request is made.
            if (isTournamentScorer) {
                fetchSharePin()
            } else {
                rtlSharePin.visibility = View.GONE
            }
        } else {
            // Hide all new options if feature flag is disabled
            rtlSharePin.visibility = View.GONE
            lnrAddFromMyTeams.visibility = View.GONE
        }
    }

    /**
     * Wires every option row, the share buttons and the PIN switch; each row handler starts a
     * child screen and the switch posts the new setting to the server.
     */
    fun bindClickListeners() {
        // Focusing the search field simulates a click, so keyboard focus opens the search screen
        // just as a tap does.
        edt_tool_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                edt_tool_search.callOnClick()
            }
        }
        edt_tool_search.setOnClickListener { openTeamSearch(it) }
        lnrAddFromMyTeams.setOnClickListener { openAddFromMyTeams(it) }
        lnrAddNewTeams.setOnClickListener { openAddNewTeams(it) }
        lnrAddViaQrCode.setOnClickListener { openQrCodeScanner(it) }
        btnMoreOption.setOnClickListener { shareTournamentPin(it) }
        lnrShareWhatsApp.setOnClickListener { shareTournamentPinWhatsApp(it) }

        // The listener updates isSharePinEnabled first because SharePinToggleCallback flips that
        // same field to roll back on failure.
        switchSharePin.setOnCheckedChangeListener { _, isChecked ->
            if (isSettingSwitchFromServer) return@setOnCheckedChangeListener
            // Handle share PIN enable/disable
            isSharePinEnabled = isChecked
            updateSharePinSetting()
        }
    }

    /**
     * Opens SearchActivity in team mode with a shared-element transition on the search field; any
     * exception during the transition setup is only printed, so the screen may not open.
     */
    private fun openTeamSearch(v: View) {
        val intent = Intent(this, SearchActivity::class.java).apply {
            putExtra("tournament_id", tournamentId)
            putExtra("extra_search_type", "team")
            // Comparing two different literals evaluates to false, so the search screen is told
            // there is no add option.
            putExtra("hasAddOption", "1".equals("0", ignoreCase = true))
            putExtra("is_tournament_match", true)
            if (getIntent().hasExtra("association_id")) {
                putExtra("association_id", getIntent().getIntExtra("association_id", ApiConstants.defaultId))
            }
        }
        try {
            edt_tool_search.transitionName = getString(R.string.activity_text_trans)
            val imagePair = androidx.core.util.Pair.create(edt_tool_search as View, edt_tool_search.transitionName)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imagePair)
            // The result comes back under searchRequestCode, carrying either a chosen team or the
            // typed search text.
            startActivityForResult(intent, searchRequestCode, options.toBundle())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Forwards all of this screen's launch extras, such as tournament_id, so the child screen
     * works on the same tournament.
     */
    private fun openAddFromMyTeams(v: View) {
        val myTeamsIntent = Intent(this, AddTeamInTournamentFromMyTeamsActivityKt::class.java)
        intent.extras?.let {
            myTeamsIntent.putExtras(it)
        }
        startActivityForResult(myTeamsIntent, myTeamsRequestCode)
        Utils.activityChangeAnimationSlide(this, true)
        try {
            Analytics.getInstance(this).logEvent("add_team_in_tournament_click", "source", getString(R.string.fr_my_teams))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openAddNewTeams(v: View) {
        val newTeamIntent = Intent(this, AddOneOrMoreNewTeamsInTournamentActivityKt::class.java)
        intent.extras?.let {
            newTeamIntent.putExtras(it)
        }
        startActivityForResult(newTeamIntent, newTeamsRequestCode)
        Utils.activityChangeAnimationSlide(this, true)
        try {
            Analytics.getInstance(this).logEvent("add_team_in_tournament_click", "source", getString(R.string.add_new_team))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The scanner gets only the "addTeam" scan type, not the tournament extras; its result is
     * handled under qrRequestCode.
     */
    private fun openQrCodeScanner(v: View) {
        val qrIntent = Intent(this, BarcodeScannerActivityKt::class.java)
        qrIntent.putExtra("barcodeScanType", "addTeam")
        startActivityForResult(qrIntent, qrRequestCode)
        Utils.activityChangeAnimationSlide(this, true)
        try {
            Analytics.getInstance(this).logEvent("add_team_in_tournament_click", "source", getString(R.string.add_via_qr_code))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs the share click and then hands shareText to a generic text/plain share chooser.
     */
    private fun shareTournamentPin(v: View) {
        try {
            Analytics.getInstance(this).logEvent("tournament_share_pin_button", "tournament_id", tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Share the specific tournament PIN
        Utils.shareContent(this, null, "text/plain", "", shareText, true, "Tournament Pin Share", "Tournament Pin Share")
    }

    private fun shareTournamentPinWhatsApp(v: View) {
        try {
            Analytics.getInstance(this).logEvent("tournament_share_pin_whatsapp", "tournament_id", tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Share the specific tournament PIN
        Utils.shareOnWhatsApp(this, null, shareText)
    }

    /**
     * Shows a progress dialog and requests the PIN with the device id, access token, tournament id
     * and app language; SharePinFetchCallback hides the dialog and fills the panel.
     */
    fun fetchSharePin() {
        val dialog = Utils.showProgress(this@AddTeamInTournamentOptionsActivityKt, true)
        ApiClient2.call("getTournamentSharePin",
            NorviRex.apiService.getTournamentSharePin(
                Utils.getDeviceId(this@AddTeamInTournamentOptionsActivityKt),
                NorviRex.getInstance().accessToken2,
                tournamentId!!,
                appLanguage
            ),
            SharePinFetchCallback(dialog, this)
        )
    }

    /**
     * The flag is read from the switch itself; when the listener calls this, that value equals
     * isSharePinEnabled.
     */
    fun updateSharePinSetting() {
        val dialog = Utils.showProgress(this@AddTeamInTournamentOptionsActivityKt, true)

        val json = JsonObject()
        json.addProperty("tournament_id", tournamentId)
        // The server expects 1 for enabled and 0 for disabled, not a boolean.
        json.addProperty("is_enable", if (switchSharePin.isChecked) 1 else 0)

        ApiClient2.call(
            "enable-tournament-share-pin",
            NorviRex.apiService.updateSharePin(
                Utils.getDeviceId(this@AddTeamInTournamentOptionsActivityKt),
                NorviRex.getInstance().accessToken2,
                json
            ),
            SharePinToggleCallback(dialog, this)
        )
    }

    /**
     * Fills the PIN panel from the response, or treats any error as a disabled PIN.
     */
    private class SharePinFetchCallback(private val dialog: Dialog, private val activity: AddTeamInTournamentOptionsActivityKt) : CallbackAdapter() {
        override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            Utils.hideProgress(dialog)
            if (errorResponse != null) {
                Logger2.d(" checkGroundLatLong err $errorResponse")
                ToastUtils.showSuccessToast(activity, errorResponse.message)
                // On error the panel is collapsed and shown as disabled, but the switch itself is
                // left untouched.
                activity.isSharePinEnabled = false
                activity.showSharePinDisabled()
            } else {
                try {
                    // The response data is turned into a string and parsed again as a JSONObject;
                    // a parse failure is only printed, and the panel keeps its previous contents.
                    activity.sharePinData = JSONObject(baseResponse!!.data.toString())
                    Logger2.d("checkGroundLatLong " + activity.sharePinData)
                    // A missing key gives optInt 0, so the PIN counts as enabled only when the
                    // server sends exactly 1.
                    activity.isSharePinEnabled = activity.sharePinData?.optInt("is_share_pin_enabled") == 1
                    activity.findViewById<TextView>(R.id.tvSharePin)!!.text = activity.sharePinData?.optString("popup_title")
                    activity.findViewById<TextView>(R.id.tvSharePinNote)!!.text = activity.sharePinData?.optString("popup_text1")
                    activity.findViewById<TextView>(R.id.tvMsg)!!.text = activity.sharePinData?.optString("popup_text")
                    activity.findViewById<TextView>(R.id.tvPin)!!.text = activity.sharePinData?.optString("pin")
                    // The share text is share_text, a space, and then the formatted video line
                    // only when help_video is non-empty. For example, share_text "Join" with no
                    // help_video gives "Join " with a trailing space.
                    activity.shareText = activity.sharePinData?.optString("share_text")+" "+(if(activity.sharePinData?.optString("help_video").isNullOrEmpty()) "" else activity.getString(R.string.share_youtube_video,activity.sharePinData?.optString("help_video")))
                    activity.applySharePinState()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles the server's answer to a switch change: it rolls back on error, or refreshes or
     * re-renders the panel on success.
     */
    private class SharePinToggleCallback(private val dialog: Dialog, private val activity: AddTeamInTournamentOptionsActivityKt) : CallbackAdapter() {
        override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            Utils.hideProgress(dialog)
            if (errorResponse != null) {
                Logger2.d("err $errorResponse")
                // On failure isSharePinEnabled, the switch and the panel return to the previous
                // value.
                activity.isSharePinEnabled = !activity.isSharePinEnabled
                activity.applySharePinState()
            } else {
                // With no payload yet (for example, an earlier fetch failed), a full fetch follows
                // so the PIN and texts get filled in.
                if (activity.sharePinData == null){
                    activity.fetchSharePin()
                }else{
                    // The switch already shows the user's choice, so only the status label and
                    // panel are updated and applySharePinState is not needed.
                    if (activity.isSharePinEnabled) {
                        activity.showSharePinEnabled()
                    } else {
                        activity.showSharePinDisabled()
                    }
                }
            }
        }
    }

    /**
     * Sets the switch and the panel to isSharePinEnabled. The switch listener is skipped while the
     * switch is set, so the state is not sent back to the server.
     */
    private fun applySharePinState() {
        // Setting the guard around the assignment stops the listener from calling
        // updateSharePinSetting, which would send an echo request.
        isSettingSwitchFromServer = true
        findViewById<SwitchCompat>(R.id.switchSharePin)!!.isChecked = isSharePinEnabled
        isSettingSwitchFromServer = false
        if (isSharePinEnabled) {
            showSharePinEnabled()
        } else {
            showSharePinDisabled()
        }
    }

    /**
     * Shows the green "enabled" label and expands the message panel that holds the PIN.
     */
    private fun showSharePinEnabled() {
        findViewById<TextView>(R.id.tvSwitchStatus)!!.text = getString(R.string.enabled)
        findViewById<TextView>(R.id.tvSwitchStatus)!!.setTextColor(ContextCompat.getColor(this, R.color.win_team))
        Utils.expandView(findViewById<LinearLayout>(R.id.lnrMessageView))
    }

    /**
     * Shows the grey "disabled" label and collapses the message panel.
     */
    private fun showSharePinDisabled() {
        findViewById<TextView>(R.id.tvSwitchStatus)!!.text = getString(R.string.disabled)
        findViewById<TextView>(R.id.tvSwitchStatus)!!.setTextColor(ContextCompat.getColor(this, R.color.gray_light_text))
        Utils.collapseView(findViewById<LinearLayout>(R.id.lnrMessageView))
    }

    /**
     * Does nothing when no showcase has been created yet.
     */
    fun dismissHelpShowcase() {
        helpShowcase?.hide()
    }

    /**
     * Builds and shows a help showcase anchored on the given view, with one listener shared by the
     * language link and the target view.
     */
    fun showHelpTooltip(view: View?) {
        if (view == null) return
        // Language button reopens the showcase after choosing a guide language; the target view just closes it
        val showcaseListener = ShowcaseListener { id, _ ->
            if (id == R.id.tvShowCaseLanguage) {
                Utils.showGuideLanguageDialog(this@AddTeamInTournamentOptionsActivityKt)
                dismissHelpShowcase()
                showHelpTooltip(view)
            } else if (id == view.id) {
                dismissHelpShowcase()
            }
        }
        // Any earlier showcase is hidden first, so only one is ever attached through helpShowcase.
        dismissHelpShowcase()
        helpShowcase = ShowcaseViewBuilder(this, view).apply {
            setShapeType(0).setTitle(Utils.getLocalizedString(this@AddTeamInTournamentOptionsActivityKt, R.string.help_video)).setDescription(Utils.getLocalizedString(this@AddTeamInTournamentOptionsActivityKt, R.string.video_help))
                .setLanguageText(Utils.getLocalizedString(this@AddTeamInTournamentOptionsActivityKt, R.string.guide_language))
                .addClickListenerOnView(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(view.id, showcaseListener)
        }
        // apply returns the builder just assigned, so the field is non-null at this point.
        helpShowcase!!.show()
    }

    private fun showHelpTooltipOnMenu() {
        val menuView = findViewById<View>(R.id.action_video_help)!!
        showVideoHelpIfUnseen(menuView)
    }

    /**
     * Returns at once when the help was already seen; otherwise it waits one second, giving the
     * toolbar time to lay out the menu view, before showing it.
     */
    fun showVideoHelpIfUnseen(menuFilterView: View) {
        val norviRexPref = SharedPrefs.getInstance(this@AddTeamInTournamentOptionsActivityKt, AppConstants.prefName)
        if (norviRexPref.getBoolean("key_video_help", false)) return
        // A Handler built this way posts to the calling thread's looper, here the main thread, so
        // the showcase runs on the UI thread.
        Handler().postDelayed({
            showVideoHelpAndMarkSeen(menuFilterView)
        }, 1000)
    }

    /**
     * The preference is set right after the showcase is shown, so later screens skip it even if
     * the user dismisses it without reading.
     */
    private fun showVideoHelpAndMarkSeen(menuFilterView: View) {
        showHelpTooltip(menuFilterView)
        SharedPrefs.getInstance(applicationContext, AppConstants.prefName).putBoolean("key_video_help", true)
    }

    /**
     * Layout first, then intent parsing, then listeners; the later steps use synthetic views from
     * the inflated layout.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_team_in_tournament_options)
        initFromIntent()
        bindClickListeners()
    }

    // Handle activity results from different request codes
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, and results that carry no data, are ignored, and this screen stays
        // open.
        super.onActivityResult(requestCode, resultCode, data)

        // Return success result to parent activity if an action was completed
        if (resultCode == RESULT_OK && data != null) {
            // Only the four request codes are handled; any other code falls through with no
            // effect.
            when (requestCode) {
                searchRequestCode -> {
                    // A chosen team finishes this screen, with the child's data returned to the
                    // caller.
                    if (data.hasExtra("Selected Team")) {
                        // Team selected from search
                        edt_tool_search.setText("")
                        edt_tool_search.isFocusable = false
                        // Marks the result so the caller can tell a team picked by search from one
                        // added another way.
                        data.putExtra("from_search", true)
                        setResult(RESULT_OK, data)
                        finish()
                    } else if (data.hasExtra("search")) {
                        // Pre-fill name for new team from search term
                        val newTeamIntent = Intent(this, AddOneOrMoreNewTeamsInTournamentActivityKt::class.java).apply {
                            // If the user searched for a name that did not exist, the new-team
                            // screen opens with that text prefilled.
                            putExtra("from_search", data.extras?.getString("search"))
                            // Inside apply, intent resolves to this activity's launch intent; its
                            // extras are copied after the search text, so a "from_search" key in
                            // them would replace it.
                            intent.extras?.let { putExtras(it) }
                        }
                        startActivityForResult(newTeamIntent, newTeamsRequestCode)
                        Utils.activityChangeAnimationSlide(this, true)
                    }
                }
                // Results from the my-teams and new-team screens are passed through unchanged.
                myTeamsRequestCode -> {
                    // Team added from my teams list
                    setResult(RESULT_OK, data)
                    finish()
                }
                newTeamsRequestCode -> {
                    // New team(s) added
                    setResult(RESULT_OK, data)
                    finish()
                }
                // A scan result without a selected team leaves this screen open, so the user can
                // try another option.
                qrRequestCode -> {
                    // Team added via QR code
                    if (data.hasExtra("Selected Team")) {
                        // The analytics call is wrapped so that a logging failure cannot stop the
                        // result from being returned.
                        try {
                            Analytics.getInstance(this).logEvent("team_add_via_qr_code", "tournament_id", tournamentId.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        setResult(RESULT_OK, data)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The shared menu is reused, with the language item always hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val langMenu = menu.findItem(R.id.action_multilang)
        // Hiding the item leaves the action_multilang branch in onOptionsItemSelected reachable
        // only through other means.
        langMenu.isVisible = false

        val helpMenu = menu.findItem(R.id.action_video_help)
        // Comparing two different literals is false, so the help item is hidden and the one-time
        // showcase is not scheduled.
        if ("1" == "0") {
            helpMenu.isVisible = true
            // Posting defers the lookup until the menu item's view exists, because findViewById on
            // the action id would return null during inflation.
            Handler().post {
                showHelpTooltipOnMenu()
            }
        } else {
            helpMenu.isVisible = false
        }
        return true
    }

    /**
     * Back navigation, the language dialog and the help video are handled here; the result of
     * super is always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.action_multilang -> Utils.showLanguageDialog(this)
            R.id.action_video_help -> {
                try {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    // The video id comes from the app-wide help video list when one is loaded;
                    // otherwise it falls back to a string resource.
                    intent.putExtra("extra_video_id", if (NorviRex.getInstance().getHelpVideos() != null) NorviRex.getInstance().getHelpVideos().getAddTournamentTeamVideo() else getString(R.string.help_video_add_toournament_team))
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        // super runs even for handled items, so base-class handling of home and other ids still
        // applies.
        return super.onOptionsItemSelected(item)
    }
}
