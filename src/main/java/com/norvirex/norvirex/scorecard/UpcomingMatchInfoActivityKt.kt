/*
 * Shows the details of one match that has not started and lets the user act on it before play
 * begins. Data flows from the match-info call into bindMatchInfo. That fills the fields the menu,
 * dialogs and share or stream actions read, and it starts the officials, sponsors and streaming
 * views. After that, follow-up calls set the camera flag, load match settings, check whether the
 * user may start scoring and fetch quick insights. One Handler is shared by the sponsor-banner
 * rotator and the insight-statement rotator, and onDestroy clears it. An MQTT broadcast receiver,
 * registered in onResume and removed in onPause, watches for the match turning live.
 */
package com.norvirex.norvirex.scorecard

import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.norvirex.norvirex.booking.ServicesProfileActivity
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.request.CheckUserTokenRequest
import com.norvirex.norvirex.api.request.MatchPauseRequest
import com.norvirex.norvirex.api.request.SetMatchEndRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.SignUpActivity
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.NewsFeed
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SponsorModel
import com.norvirex.norvirex.model.StreamDetails
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt
import com.norvirex.norvirex.tournament.SponsorDialogFragment
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.canShowAds
import app.util.isNotAllowedError
import app.util.isProPlanRestricted
import app.util.replaceTouchListener
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningAction
import app.util.showWarningToast
import app.booking.BaseActivity2
import app.booking.ReloadListener
import app.core.main.ads.AdBannerHelper
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.AlertDialogFragment
import app.util.DateTimePicker.DateTimeListener
import app.main.streaming.service.StreamingIntents
import app.media.MediaUploader
import app.shared.service.remote.StreamingService
import app.logging.core.Logger2
import app.market.invite.MatchActionHandler
import com.norvirex.norvirex.matches.MatchDelayDialogFragment

import kotlinx.android.synthetic.main.fragment_match_info.*

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.norvirex.premium.ScoreTickerThemeSelectionActivityKt
import com.norvirex.norvirex.premium.LiveStreamingOptionSelectionActivityKt

/**
 * Acts as the date-time listener and the reload listener. onRefresh reloads the match info, and
 * the other listener callbacks do nothing here.
 */
class UpcomingMatchInfoActivityKt : BaseActivity2(), DateTimeListener, ReloadListener {
    /**
     * This is the streaming payment transaction id. It comes from the match info and can be
     * replaced by the streaming-options result, and shareToStreamingApp forwards it to the
     * streaming app.
     */
    private var transactionId = 0
    /**
     * This is the purchased streaming plan inning. It is set from the match info or from the
     * streaming-options result, and it is forwarded with the share intent.
     */
    private var streamingPlanInning = 0
    /**
     * These are the stream entries parsed in bindMatchInfo. Their count decides whether the play
     * button shows, and whether playback opens a video list (more than one) or a single player
     * (exactly one).
     */
    var streamDetails = ArrayList<StreamDetails>()
    /**
     * This progress dialog is held in a field so the async match-info callback can hide it on both
     * the success path and the plain-error path.
     */
    var loadingDialog: Dialog? = null

    private var shareLink = ""
    /**
     * This is true only when the match info reports has_player == 1. Without players, the insights
     * button stops and shows a warning.
     */
    var hasPlayer: Boolean = false
    /**
     * This is set by checkMediaButton and drives whether the camera menu item is visible.
     */
    var cameraEnabled = false

    /**
     * This is the request code for the streaming-options screen, and onActivityResult matches
     * results against it.
     */
    private val streamRequestCode = 8

    /**
     * This is the start time in display form. It is built in bindMatchInfo and reused in streaming
     * titles together with oversLabel.
     */
    private var formattedDateTime: String = ""
    var startDateTime: String = ""

    /**
     * This holds the parsed quick-insight statements. statementRotator indexes into its list, so
     * statementCount must match that list's size.
     */
    private var quickInsights: QuickInsightsStatementModel? = null
    var streamingService: StreamingService? = null

    private var matchTitle: String = ""
    private var oversLabel: String = "0"
    private var tournamentName: String = ""
    private var roundName: String = ""
    private var shortShareUrl: String = ""
    private var groundName: String = ""
    var premiumTournament: Boolean = false
    /**
     * This is true when the banners come from the premium tournament list. It selects the
     * "premium-" event types in sponsor tracking, and it decides whether the banner page is saved
     * in onDestroy.
     */
    private var premiumAds: Boolean = false
    /**
     * This is the index into sponsors of the banner on screen. The rotator advances it, premium
     * tournaments restore it from preferences, and the banner click handler reads it.
     */
    var currentBannerPage: Int = 0
    /**
     * This Handler is shared by the banner rotation and the statement rotation. onDestroy removes
     * its pending callbacks.
     */
    private var bannerHandler: Handler? = null
    /**
     * This list is filled by showSponsorBanners with the sponsors not marked deleted. It is passed
     * whole to the sponsor dialog.
     */
    var sponsors: java.util.ArrayList<SponsorModel> = java.util.ArrayList()
    /**
     * These are the sponsor ids whose banner has been shown. Being a set, each id is reported once
     * however often its banner rotates back.
     */
    private val impressedSponsorIds = HashSet<Int>()
    /**
     * These are the sponsor ids whose banner was tapped. Together with the impressed ids, they are
     * sent on back press before the screen closes.
     */
    private val clickedSponsorIds = HashSet<Int>()
    /**
     * This is the city used for sponsor tracking when there is no tournament. It is set by
     * showSponsorBanners, and premium lists set it to 0.
     */
    private var cityId = 0

    /**
     * This media uploader is created on first camera use. Activity results, permission results and
     * saved state are forwarded to it once it exists.
     */
    private var lifecycleDelegate: MediaUploader? = null
    /**
     * This is the request code for the rounds/groups mapping screen that the add-rounds menu item
     * starts.
     */
    private val roundsRequestCode = 3

    private var settingsShowcase: ShowcaseView? = null
    private val matchOfficials = ArrayList<MatchOfficials>()

    var itemSetting: View? = null

    /**
     * -1 means no id yet. onCreate then reads it from the "matchId" extra, and bindMatchInfo later
     * overwrites it with the server's match_id.
     */
    var matchId: Int = -1
    /**
     * This is the winner picked in the walkover dialog. 0 means no team is picked, and the confirm
     * button refuses to proceed while it is 0.
     */
    private var selectedWinTeamId = 0
    /**
     * This comes from match_inning in the match info. Value 1 shows the overs row. With value 2,
     * the stumps item can show and the streaming screen gets a fixed overs value.
     */
    private var matchInning = 0
    private var gson: Gson? = null
    private var groundId: Int = -1
    private var matchType: Int = -1
    private var tournamentId: Int = -1

    /**
     * This is the number of quick-insight statements. It is set just before the first statement is
     * shown, and the rotator wraps its index at this value.
     */
    var statementCount = 0
    var teamAId = 0
    /**
     * This is the index of the statement on screen. It starts at 0 and is advanced by
     * statementRotator.
     */
    var statementIndex = 0
    var teamBId = 0
    private var shareUrl: String = ""
    private var roundId: Int = 0
    private var adBannerShown = false
    private var adBannerHelper: AdBannerHelper? = null
    private var teamAName = ""
    private var teamBName = ""
    private var teamALogo = ""
    private var teamBLogo = ""
    var bonusPointEnabled = false
    var pendingFlag = false
    var addRoundsEnabled = false
    var deleteEnabled = false
    private var tournamentStreamingEnabled = false
    private var streamingPaidByUser = false
    private var videoAnalystEnabled = false
    private var videoAnalystValue = 0

    // Shows the next quick insight statement, wrapping around at the end
    var statementRotator: Runnable = object : Runnable {
        override fun run() {
            // The rotator advances and wraps before reading the list. With 3 statements and the
            // index at 2, the index becomes 3, equals the count and resets to 0. showStatement
            // then re-posts this runnable for pro users, which keeps the cycle going.
            statementIndex += 1
            if (statementIndex == statementCount) {
                statementIndex = 0
            }
            val statements = quickInsights?.getStatements()
            if (statements != null) {
                val statement = statements[statementIndex]
                if (statement != null) {
                    showStatement(statement)
                }
            }
        }
    }

    // Shows the next sponsor banner, wrapping around at the end
    var bannerRotator: Runnable = object : Runnable {
        override fun run() {
            // The rotator advances the page and wraps at the list size. With 4 sponsors on page 3,
            // the page becomes 4 and resets to 0. showSponsorBanner then posts this runnable
            // again, using the new page's interval.
            currentBannerPage += 1
            if (currentBannerPage >= sponsors.size) {
                currentBannerPage = 0
            }
            showSponsorBanner(sponsors.size, premiumAds, sponsors, sponsors[currentBannerPage])
        }
    }

    /**
     * This handles clicks inside the settings showcase. A tap on the language view hides the
     * keyboard and the current showcase, and it re-shows the showcase when the tapped view is the
     * settings item.
     */
    private val showcaseListener: ShowcaseListener = ShowcaseListener { id, view ->
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.hideKeyboard(this@UpcomingMatchInfoActivityKt)
            dismissSettingsShowcase()

            if (view.id == itemSetting!!.id) {
                showSettingsShowcase(view)
            }
        }
    }

    /**
     * Sets up the toolbar, lists and click handlers, then starts loading. Until bindMatchInfo
     * succeeds, the error panel covers the content.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_match_info)
        setSupportActionBar(toolbar)
        toolbar.visibility = View.VISIBLE

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = "Team A vs Team B"
        rvMatchOfficials.layoutManager = LinearLayoutManager(this@UpcomingMatchInfoActivityKt)
        rvMatchOfficials.isNestedScrollingEnabled = false
        rvCloseOfPlay.layoutManager = LinearLayoutManager(this@UpcomingMatchInfoActivityKt)
        rvCloseOfPlay.isNestedScrollingEnabled = false
        rvMatchNotes.layoutManager = LinearLayoutManager(this@UpcomingMatchInfoActivityKt)
        rvMatchNotes.isNestedScrollingEnabled = false

        rltTeamA.setOnClickListener({
            openTeamPlayers(0)
        })

        rltTeamB.setOnClickListener({
            openTeamPlayers(1)
        })

        ivPlay.setOnClickListener({
            playMatchVideos()
        })

        ivStartStream.setOnClickListener({
            openStreamingOptions()
        })

        btnStartScoring.setOnClickListener {
            val mActionHandler = MatchActionHandler(
                this, layoutInflater, this
            )
            mActionHandler.setFinishActivity(false)
            mActionHandler.startScoring(matchId, tournamentId, roundId)
        }

        // The content stays hidden behind the error panel (with empty text) until bindMatchInfo
        // calls showErrorState(false).
        showErrorState(true, "")

        // The id from the intent is used only while the field still holds the -1 default.
        if (matchId == -1) {
            matchId = intent.getIntExtra("matchId", -1)
        }

        // When the screen is opened from a notification with the flag set, the match type is
        // looked up first through MatchTypeCallback. Every other path loads the upcoming match
        // info directly.
        if (intent.hasExtra("from_notification")) {
            if (intent.extras?.getBoolean("from_notification", false)!!) {
                loadMatchType(matchId, false, false)
            } else {
                loadUpcomingMatchInfo()
            }
        } else {
            loadUpcomingMatchInfo()
        }

        layMatchNotes.visibility = View.GONE
        layCloseOfPlay.visibility = View.GONE
        bindClickListeners()

        // The insights section shows only when the app config enables insights and a logged-in pro
        // user is present. When config is missing or insights are off, it is hidden. When insights
        // are on but the user is not a pro, its visibility is left as laid out.
        if (NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingInsights == 1) {
            if (!NorviRex.getInstance().isLoggedOut && NorviRex.getInstance()
                    .currentUser
                    .isPro == 1
            ) {
                layInsights.visibility = View.VISIBLE
            }
        } else {
            layInsights.visibility = View.GONE
        }

        tvInsights.visibility = View.VISIBLE

        // Guests see a sign-up prompt without the icon. Logged-in users see the view-insights
        // label with the insight icon on the left.
        if (NorviRex.getInstance().isLoggedOut) {
            tvInsightsMessage.text = getString(R.string.guest_info_match_title)
            btnViewInsights.text = getString(R.string.lets_start)
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tvInsightsMessage.text = getString(R.string.want_to_win_match)
            btnViewInsights.text = getString(R.string.view_insights)
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.insight_icon,
                0,
                0,
                0
            )
        }
    }

    /**
     * Item visibility is read from fields that fill in asynchronously, so the callbacks call
     * invalidateOptionsMenu to rebuild the menu once data arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_upcoming, menu)
        menu.findItem(R.id.action_camera).isVisible = cameraEnabled
        // Share is hidden only when matchType is 3. Stream needs both tournament streaming enabled
        // and isProPlanRestricted to return true.
        menu.findItem(R.id.action_share).isVisible = matchType != 3
        menu.findItem(R.id.action_stream).isVisible = tournamentStreamingEnabled && isProPlanRestricted(this)

        if ("1".equals("0", true)) {
            menu.findItem(R.id.action_delete).isVisible = deleteEnabled
            menu.findItem(R.id.action_walkover).isVisible = btnStartScoring.visibility == View.VISIBLE
            menu.findItem(R.id.action_abandon).isVisible = btnStartScoring.visibility == View.VISIBLE
            menu.findItem(R.id.action_stumps).isVisible = !(btnStartScoring.visibility != View.VISIBLE || matchInning != 2)
            menu.findItem(R.id.action_delay).isVisible = btnStartScoring.visibility == View.VISIBLE
            menu.findItem(R.id.action_bonus_point).isVisible = bonusPointEnabled

            if (tournamentId > 0) {
                menu.findItem(R.id.action_add_rounds).isVisible = addRoundsEnabled
            } else {
                menu.findItem(R.id.action_add_rounds).isVisible = false
            }
        } else if ("1".equals("1", true) && NorviRex.getInstance().appConfig != null) {
            // When the app config turns scoring on, the match actions follow the state of the
            // start-scoring button. That button is made visible only by a successful
            // checkCanStartMatch. Otherwise the tournament item is hidden.
            if (NorviRex.getInstance().appConfig.isHavingScoring != null && NorviRex.getInstance().appConfig.isHavingScoring == 1) {

                menu.findItem(R.id.action_delete).isVisible = deleteEnabled
                menu.findItem(R.id.action_walkover).isVisible = btnStartScoring.visibility == View.VISIBLE
                menu.findItem(R.id.action_abandon).isVisible = btnStartScoring.visibility == View.VISIBLE
                menu.findItem(R.id.action_bonus_point).isVisible = bonusPointEnabled
                // Stumps shows only when scoring can start and matchInning is 2.
                menu.findItem(R.id.action_stumps).isVisible = !(btnStartScoring.visibility != View.VISIBLE || matchInning != 2)
                menu.findItem(R.id.action_delay).isVisible = btnStartScoring.visibility == View.VISIBLE
            } else {
                menu.findItem(R.id.action_tournament).isVisible = false
            }
        } else {
            menu.findItem(R.id.action_tournament).isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shows one banner and schedules the next rotation. A fresh Handler is assigned to
     * bannerHandler on each call.
     */
    fun showSponsorBanner(sponsorCount: Int, premium: Boolean, list: ArrayList<SponsorModel>, model: SponsorModel?) {
        bannerHandler = Handler()
        if (list.size > 1) {
            // The delay comes from the current page's timeInterval in seconds. An interval of 3
            // gives 3000 ms, and 0 or less falls back to 5000 ms. With a single sponsor, nothing
            // is scheduled.
            bannerHandler!!.postDelayed(bannerRotator, (if (list[currentBannerPage].timeInterval > 0) list[currentBannerPage].timeInterval * 1000 else 5000).toLong())
        }

        if (model != null) {
            if (ivBannerView.visibility == View.GONE) {
                ivBannerView.visibility = View.VISIBLE
            }
            // A lone sponsor's image is loaded straight into the view. When there are several, the
            // image changes through the fade animation.
            if (sponsorCount == 1) {
                AppUtils.loadImage(this, model.getBanner(), ivBannerView, false, false, -1, false, null, "", "")
            } else {
                animateSponsorBanner(ivBannerView, model)
            }
            // Each sponsor shown is recorded for the impression report that is sent on back press.
            impressedSponsorIds.add(model.sponsorId)
        }
    }

    /**
     * Fades the current banner out over 1000 ms after a 150 ms offset.
     * SponsorBannerAnimationListener receives the fade-in animation and the sponsor for the next
     * step. Listener setup errors are swallowed.
     */
    fun animateSponsorBanner(view: ImageView, model: SponsorModel) {
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        val fadeIn = AlphaAnimation(0.0f, 1.0f)

        fadeOut.duration = 1000
        fadeOut.startOffset = 150

        try {
            fadeOut.setAnimationListener(SponsorBannerAnimationListener(view, fadeIn, this@UpcomingMatchInfoActivityKt, model))
        } catch (ignored: Exception) {
        }

        fadeIn.duration = 1000
        fadeIn.startOffset = 150
        try {
            fadeIn.setAnimationListener(NoOpAnimationListener())
        } catch (ignored: Exception) {
        }
        view.startAnimation(fadeOut)
    }

    /**
     * Plays the given animation resource on the view. VisibilityAnimationListener receives the
     * target visibility flag.
     */
    fun animateView(view: View, animRes: Int, visible: Boolean) {
        val animation = AnimationUtils.loadAnimation(this, animRes)
        animation.setAnimationListener(VisibilityAnimationListener(view, visible))
        view.startAnimation(animation)
    }

    /**
     * Guests get a login warning. Otherwise the streaming-options screen opens for a result, which
     * onActivityResult handles under streamRequestCode.
     */
    fun openStreamingOptions() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        val intent = Intent(this, LiveStreamingOptionSelectionActivityKt::class.java)
        intent.putExtra("match_id", matchId)
        // For matchInning 2, the overs sent are fixed at 52. Otherwise they are parsed from the
        // overs label that bindMatchInfo fills.
        val overs = if (matchInning == 2) 52 else tvOvers.text.toString().toInt()
        intent.putExtra("overs", overs)
        intent.putExtra("current_inning", 1)
        startActivityForResult(intent, streamRequestCode)
    }

    /**
     * Wires the insights button, the quick-insights card and the ground label. These click
     * handlers read user and app-config state at click time, not at bind time.
     */
    fun bindClickListeners() {
        btnViewInsights.setOnClickListener {
            if (NorviRex.getInstance().isLoggedOut) {
                startActivity(Intent(this, SignUpActivity::class.java))
                AppUtils.activityChangeAnimation(this@UpcomingMatchInfoActivityKt, true)
            } else {
                if (!AppUtils.isNetworkAvailable(this)) {
                    showWarningToast(this, getString(R.string.alert_no_internet_found))
                } else {
                    // The insights screen is blocked while the match has no players (hasPlayer
                    // comes from has_player).
                    if (!hasPlayer) {
                        showWarningToast(this, getString(R.string.error_empty_teams))
                        return@setOnClickListener
                    }
                    val user = NorviRex.getInstance().currentUser!!

                    // Pro users on a valid device open match insights. Pro users on another device
                    // get the alert dialog. Everyone else goes to the go-pro screen, with the
                    // match id as its source.
                    if (user.isPro == 1) {

                        if (user.isValidDevice == 1) {
                            val intent = Intent(this, UpcomingMatchInsightsActivityKt::class.java)
                            intent.putExtra("pro_from_tag", UpcomingMatchInfoActivityKt::class.java.simpleName)
                            intent.putExtra("match_id", matchId)
                            startActivity(intent)
                        } else {
                            val fragmentManager = supportFragmentManager
                            val alertDialogFragment =
                                    AlertDialogFragment.newInstance()
                            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                            alertDialogFragment.setCancelable(true)
                            alertDialogFragment.show(fragmentManager, "fragment_alert")
                        }
                    } else {
                        val intent = Intent(this, GoProActivityKt::class.java)
                        intent.putExtra("pro_from_tag", "MATCH_INSIGHTS_PRO")
                        intent.putExtra("isProFromType", "match")
                        intent.putExtra("isProFromTypeId", matchId)
                        startActivity(intent)
                        AppUtils.activityChangeAnimation(this, true)
                    }
                }
            }
        }

        // Tapping the quick-insights card runs the same checks as the insights button.
        cardQuickInsights.setOnClickListener {
            btnViewInsights.callOnClick()
        }

        // The ground label opens ground insights only with insights enabled in config, a logged-in
        // pro user and a positive groundId.
        tvGround.setOnClickListener {
            if (NorviRex.getInstance().appConfig != null) {
                if (NorviRex.getInstance().appConfig.isHavingInsights == 1) {
                    if (!NorviRex.getInstance().isLoggedOut) {
                        val user = NorviRex.getInstance().currentUser
                        if (user.isPro == 1 && groundId > 0) {
                            openGroundInsights()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the bonus points for this match. The response is handled by BonusPointCallback, which
     * receives the progress dialog.
     */
    fun submitBonusPoints(jsonObj: JSONObject) {
        Logger2.debug(jsonObj)
        // The org.json object is re-parsed into a Gson JsonObject because the API call takes the
        // Gson type.
        val gsonObject = Gson().fromJson(jsonObj.toString(), JsonObject::class.java)

        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("submit_bonus_point_match", NorviRex.apiService.submitBonusPointMatch(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, gsonObject), BonusPointCallback(dialog, this))
    }

    /**
     * Reports a sponsor site visit. Premium banners are keyed by tournament with type
     * "premium-visit". Other banners use the tournament when tournamentId > 0, else the city.
     */
    fun sendSponsorVisit(model: SponsorModel) {
        val dataObject = JsonObject()
        if (premiumAds) {
            dataObject.addProperty("tournament_id", tournamentId)
            dataObject.addProperty("ad_sponsor_id", model.sponsorId)
            dataObject.addProperty("type", "premium-visit")
        } else {
            // Non-premium ads are tracked by tournament, or by city when there is no tournament
            if (tournamentId > 0) {
                dataObject.addProperty("tournament_id", tournamentId)
            } else {
                dataObject.addProperty("city_id", cityId)
            }

            dataObject.addProperty("ad_sponsor_id", model.sponsorId)
            dataObject.addProperty("type", "visit")
        }

        Logger2.debug(dataObject)

        ApiClient2.call("get-tournament-sponsor-detail", NorviRex.apiService.trackAdSponsor(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, dataObject), SponsorsListCallback())
    }

    /**
     * Asks which team won by walkover. The two team cards act as a single choice, and confirming
     * ends the match as "Resulted" with the chosen team id.
     */
    fun showWalkoverDialog() {
        val c = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val layoutInflater = (this).layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.raw_dialog_end_match, null)
        c.setView(dialogView)
        val dialog = c.create()
        dialog.setCancelable(true)
        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle) as TextView
        val cbMatchDrawn = dialogView.findViewById<CheckBox>(R.id.cbMatchDrawn) as CheckBox
        val edtReason = dialogView.findViewById<EditText>(R.id.edtReason) as EditText
        edtReason.visibility = View.GONE
        cbMatchDrawn.isChecked = false
        cbMatchDrawn.visibility = View.GONE
        tvTitle.text = getString(R.string.title_select_won_team)
        val viewBatsman1 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman1) as View
        val viewBatsman2 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman2) as View
        val resultTag: String = getString(R.string.walkover_result)
        // The choice is reset on each open, so a pick from an earlier dialog cannot carry over.
        selectedWinTeamId = 0

        viewBatsman1.setOnClickListener {
            selectedWinTeamId = teamAId
            selectTeamCard(viewBatsman1)
            deselectTeamCard(viewBatsman2)
        }

        viewBatsman2.setOnClickListener {
            selectedWinTeamId = teamBId
            selectTeamCard(viewBatsman2)
            deselectTeamCard(viewBatsman1)
        }

        val imgBatsman1 = viewBatsman1.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer) as ImageView
        val imgBatsman2 = viewBatsman2.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer) as ImageView
        val tvBatsman1 = viewBatsman1.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName) as TextView
        val tvBatsman2 = viewBatsman2.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName) as TextView

        tvBatsman1.text = teamAName
        tvBatsman2.text = teamBName

        AppUtils.loadImage(this, teamALogo, imgBatsman1, false, false, -1, false, null, "m", "team_logo/")
        AppUtils.loadImage(this, teamBLogo, imgBatsman2, false, false, -1, false, null, "m", "team_logo/")

        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative) as Button
        btnNegative.visibility = View.VISIBLE
        btnNegative.setOnClickListener { dialog.dismiss() }

        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive) as Button
        // Confirm proceeds only after a card has set selectedWinTeamId to a non-zero id. Otherwise
        // it shows a toast and keeps the dialog open.
        btnPositive.setOnClickListener {
            if (selectedWinTeamId != 0) {
                dialog.dismiss()
                setMatchEnd("Resulted", resultTag, selectedWinTeamId.toString())
            } else {
                AppUtils.showToast(this, getString(R.string.select_win_team), 1, false)
            }
        }
        dialog.show()
    }

    /**
     * Asks the server whether the current user may start scoring this match. The answer decides
     * between showing the start-scoring button and showing the ad banner.
     */
    private fun checkCanStartMatch() {
        val request = CheckUserTokenRequest(
                matchId.toString(),
                tournamentId)

        ApiClient2.call("check-user-can-start-match", NorviRex.apiService.checkUserCanStartMatch(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, request), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("err $errorResponse")
                    if (errorResponse.code == 20124) {
                        val listener = ConfirmDialogClickListener()
                        showWarningAction(this@UpcomingMatchInfoActivityKt, "", errorResponse.message, getString(R.string.btn_ok).toString().toUpperCase(), listener)
                    }
                    // On any error, the ad banner is tried. For error code 20124, the server
                    // message is also shown in a warning with an OK action.
                    loadAdBanner()
                    return
                }

                try {
                    val data = baseResponse!!.data
                    Logger2.info("check-user-can-start-match$data")
                    // On success, the start-scoring button shows and both banner areas are hidden.
                    // loadAdBanner requires the button to be gone, so no ad appears for a user who
                    // can score.
                    btnStartScoring.visibility = View.VISIBLE
                    layBanner.visibility = View.GONE
                    viewAd.findViewById<LinearLayout>(R.id.lnrAdHolder)!!.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Asks the server whether the media button applies to this match. A success enables the camera
     * menu item.
     */
    private fun checkMediaButton() {
        val request = CheckUserTokenRequest("" + matchId, 0)

        ApiClient2.call("check_media_button", NorviRex.apiService.checkMediaButton(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, request), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    // An error only clears the flag. The menu is not rebuilt here, so a camera
                    // item already shown stays until the next invalidate.
                    cameraEnabled = false
                    return
                }
                val dataObject = JSONObject(baseResponse!!.data.toString())
                Logger2.info("check_media_button $dataObject")
                cameraEnabled = true
                invalidateOptionsMenu()
            }
        })
    }

    /**
     * Sends all recorded sponsor impressions and clicks in one request, then closes the screen
     * whatever the response is.
     */
    fun sendSponsorImpressions() {
        val dataObject = JsonObject()
        var strBannerIds = ""
        val listBanners = ArrayList<Int>(impressedSponsorIds)
        val bannerCount = listBanners.size
        // The set's ids are joined with commas. Impressed ids {4, 9} become "4,9" (set order is
        // not fixed). An empty set gives "".
        for (j in 0..bannerCount - 1) {
            strBannerIds = if (j == 0) {
                listBanners[j].toString()
            } else {
                strBannerIds + "," + listBanners[j]
            }
        }

        var clickedBannerIds = ""
        val listClickedBanners = ArrayList<Int>(clickedSponsorIds)
        val clickedBannerCount = listClickedBanners.size
        for (j in 0..clickedBannerCount - 1) {
            clickedBannerIds = if (j == 0) {
                listClickedBanners[j].toString()
            } else {
                clickedBannerIds + "," + listClickedBanners[j]
            }
        }

        dataObject.addProperty("ad_sponsor_id", strBannerIds)
        dataObject.addProperty("add_clicked_ids", clickedBannerIds)

        // The ids go to the server with the same keying as sendSponsorVisit, but with the
        // "premium-impression" or "impression" type.
        if (premiumAds) {
            dataObject.addProperty("tournament_id", tournamentId)
            dataObject.addProperty("type", "premium-impression")
        } else {
            // Non-premium ads are tracked by tournament, or by city when there is no tournament
            if (tournamentId > 0) {
                dataObject.addProperty("tournament_id", tournamentId)
            } else {
                dataObject.addProperty("city_id", cityId)
            }

            dataObject.addProperty("type", "impression")
        }

        Logger2.debug(dataObject)

        ApiClient2.call("setAdSponsorImpression", NorviRex.apiService.trackAdSponsor(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, dataObject), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("setAdSponsorImpression err " + errorResponse)
                }

                // The screen closes from inside the callback, so on back press it stays open until
                // this request answers. When it is the last activity, the splash screen starts
                // first.
                if (AppUtils.isLastActivity(this@UpcomingMatchInfoActivityKt)) {
                    val splashIntent = Intent(this@UpcomingMatchInfoActivityKt, SplashActivity::class.java)
                    startActivity(splashIntent)
                }

                setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(this@UpcomingMatchInfoActivityKt)
            }
        })
    }

    /**
     * Binds to the remote streaming service. On connect, it asks the service to start streaming
     * this match with the current user's details. It is used when handing off by share intent
     * fails.
     */
    fun bindStreamingService() {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                streamingService = StreamingService.Stub.asInterface(service)
                try {
                    val user = NorviRex.getInstance().currentUser
                    val matchId = matchId
                    val norviRexUserId = user!!.userId
                    val norviRexUserName = user.name.toString()
                    // The title is built from the match title, formatted start time plus
                    // oversLabel, and tournament name. All of these are filled in bindMatchInfo.
                    val streamingTitle = getString(R.string.match_streaming_title, matchTitle, formattedDateTime + " " + oversLabel, tournamentName)
                    Logger2.info("youtube id $matchId, $norviRexUserId, $norviRexUserName, $streamingTitle")
                    val response =
                            streamingService!!.startStreaming(matchId, user.userId, user.name, user.accessToken, streamingTitle, getString(R.string.match_streaming_desc, title, tournamentName), AppUtils.getDeviceId(this@UpcomingMatchInfoActivityKt))
                    Logger2.info("youtube id $response")
                } catch (remoteException: RemoteException) {
                    remoteException.printStackTrace()
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                streamingService = null
            }
        }

        // Bind to the streaming app's service, creating it if needed
        val intent = StreamingIntents.getServiceIntent()
        // BIND_AUTO_CREATE creates the service if needed. A false return means the bind was not
        // made, and the user gets the something-wrong message.
        val wasConnected = bindService(intent, connection, Context.BIND_AUTO_CREATE)

        if (!wasConnected) {
            showSuccessToast(this, getString(R.string.something_wrong))
        }

        Logger2.info("Connection initiated: $wasConnected")
    }

    fun showMatchDelayDialog() {
        val fragmentManager = supportFragmentManager
        val matchDelayDialog =
                MatchDelayDialogFragment.newInstance()
        matchDelayDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        matchDelayDialog.show(fragmentManager, "fragment_alert")
    }

    /**
     * Deletes the match on the server. DeleteMatchCallback handles the response together with the
     * progress dialog.
     */
    fun deleteMatch() {
        val dialog = AppUtils.showProgress(this, true)
        val request = CheckUserTokenRequest("" + matchId, tournamentId)

        ApiClient2.call("delete_match", NorviRex.apiService.deleteMatch(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, request), DeleteMatchCallback(dialog, this))
    }

    /**
     * Acts only when matchType is 1. The dialog's action button opens the live scoreboard for this
     * match and finishes this screen.
     */
    fun showLiveMatchDialog() {
        Logger2.info("matchType $matchType")
        if (matchType == 1) {
            val listener = View.OnClickListener { v ->
                if (v.id == com.norvirex.gcc.R.id.btnAction) {
                    val intent = Intent(this, ScoreBoardActivity::class.java)
                    intent.putExtra("isLiveMatch", true)
                    intent.putExtra("showHeroes", false)
                    intent.putExtra("match_id", matchId)
                    startActivity(intent)
                    finish()
                }
            }
            AppUtils.showConfirmDialog(this, getString(R.string.match_is_live_now), getString(R.string.match_is_live_msg_score_board), "", false, 4, getString(R.string.btn_ok), "", listener, false)
        }
    }

    /**
     * Restores a team card to its unselected look: white background, selection marks hidden,
     * elevation 4. The view must be a CardView.
     */
    fun deselectTeamCard(view: View) {
        val relativeCardView: CardView = view as CardView
        relativeCardView.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        view.findViewById<View>(R.id.imgSelected)!!.visibility = View.GONE
        view.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.GONE
        relativeCardView.cardElevation = 4F
    }

    /**
     * Shows the settings showcase once per install. A preference flag records that it was shown.
     */
    fun showSettingHelpIfNeeded() {
        val pref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
        if (pref.getBoolean("keySettingHelp", false)) {
            return
        }

        try {
            // The 800 ms delay gives the toolbar time to create the settings item before it is
            // looked up.
            Handler().postDelayed({
                itemSetting = (findViewById<View>(R.id.toolbar) as Toolbar).findViewById(R.id.action_settings)
                showSettingsShowcase(itemSetting)
            }, 800)

            // The flag is stored at scheduling time, before the delayed showcase runs. If the
            // screen closes within 800 ms, the help is still marked as shown.
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean("keySettingHelp", true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Loads the default sponsor list for a tournament or city. An error hides the banner area. A
     * non-empty list is shown as non-premium banners keyed by city.
     */
    fun loadDefaultSponsors(sponsorTournamentId: Int, sponsorCityId: Int) {
        ApiClient2.call("getDefaultAdsSponsorsList", NorviRex.apiService.getDefaultAdsSponsorsList(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, sponsorTournamentId, sponsorCityId), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("getDefaultAdsSponsorsList err " + errorResponse)
                    premiumTournament = false
                    layBanner.visibility = View.GONE
                    invalidateOptionsMenu()

                    return
                }

                try {
                    val dataArray = baseResponse!!.jsonArray

                    if (dataArray != null && dataArray.length() > 0) {
                        Logger2.info("getDefaultAdsSponsorsList " + dataArray)

                        showSponsorBanners(dataArray, sponsorTournamentId, false, sponsorCityId)

                        premiumTournament = true
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Match events are sent the same way as an inning pause.
     */
    fun sendMatchEvent(event: String, desc: String) {
        pauseInning(event, desc)
    }

    fun loadSponsors(sponsorTournamentId: Int, sponsorCityId: Int) {
        if ("1".equals("0", true)) {
            if (sponsorTournamentId > 0) {
                tournamentId = sponsorTournamentId
                invalidateOptionsMenu()
                loadDefaultSponsors(sponsorTournamentId, if (sponsorCityId <= 0) -1 else sponsorCityId)
            } else if (sponsorCityId > 0) {
                loadDefaultSponsors(-1, sponsorCityId)
            }
        }
    }

    /**
     * Handles a match-event message. It is ignored once the match is known to be live (type 1).
     * Otherwise the "type" field is stored, and showLiveMatchDialog reacts if it is now 1.
     */
    private fun handleMqttMessage(s: String?) {
        if (matchType == 1) {
            return
        }
        val mqttMatchType = JSONObject(s).getInt("type")
        matchType = mqttMatchType
        showLiveMatchDialog()
    }

    /**
     * Hands the match to the separate streaming app when it is installed, and opens the store
     * listing when it is not. If the hand-off throws, it falls back to binding the streaming
     * service.
     */
    fun shareToStreamingApp() {
        if (AppUtils.isAppInstalled("com.norvirex.streaming", this)) {
            try {
                val user = NorviRex.getInstance().currentUser
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setPackage("com.norvirex.streaming")
                shareIntent.putExtra("matchId", matchId)
                shareIntent.putExtra("userId", user.userId)
                shareIntent.putExtra("userName", user.name)
                shareIntent.putExtra("accessToken", user.accessToken)
                shareIntent.putExtra("matchName", getString(R.string.match_streaming_title, matchTitle, "$formattedDateTime $oversLabel", tournamentName))
                // The description joins optional parts: scorecard link, round, teams, tournament,
                // a second paragraph and hashtags. An empty value drops its part. Spaces are
                // stripped from hashtag names, so "Red Lions" becomes "RedLions".
                shareIntent.putExtra("matchDesc", ("" + (if (AppUtils.isEmptyString(shortShareUrl)) "" else getString(R.string.scorecard_link_video, shortShareUrl)) + (if (AppUtils.isEmptyString(roundName)) "" else getString(R.string.round_name_video, roundName)) + getString(R.string.teams_video, matchTitle) + (if (AppUtils.isEmptyString(tournamentName)) "" else getString(R.string.tournament_video, tournamentName))
                        + getString(R.string.second_para_video)
                        + getString(R.string.hastag_text_video, teamAName.replace(" ", ""), teamBName.replace(" ", ""), groundName.replace(" ", ""))
                        + (if (AppUtils.isEmptyString(tournamentName)) "" else "#${tournamentName.replace(" ", "")}")
                        + (if (AppUtils.isEmptyString(roundName)) "" else " #${roundName.replace(" ", "")}")))
                shareIntent.putExtra("udid", AppUtils.getDeviceId(this))
                shareIntent.putExtra("extra_is_official", if (tournamentStreamingEnabled) 1 else 0)
                shareIntent.putExtra("extra_transaction_id", transactionId)
                shareIntent.putExtra("current_inning", 1)
                shareIntent.putExtra("extra_streaming_purchased_plan_inning", streamingPlanInning)
                startActivity(shareIntent)

            } catch (ex: Exception) {
                bindStreamingService()
            }

        } else {
            // Redirect to play store
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_playstore_streaming_url))))
        }
    }

    /**
     * Opens the team players screen. Position 0 selects team A and 1 selects team B, matching the
     * two team rows.
     */
    fun openTeamPlayers(position: Int) {
        val intent = Intent(this, MatchTeamPlayerActivity::class.java)
        intent.putExtra("match_id", matchId)
        intent.putExtra("team_A", teamAName)
        intent.putExtra("team_B", teamBName)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * With several streams, it opens the video list. With exactly one, it opens the player with
     * that stream's URL, Facebook URL and status. With none, it does nothing.
     */
    fun playMatchVideos() {
        if (streamDetails.size > 0) {
            if (streamDetails.size > 1) {
                intent = Intent(this, MatchYoutubeVideosActivity::class.java)
                intent.putExtra("extra_video_ids", streamDetails)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_live", true)
                intent.putExtra("tournament_id", tournamentId)
                startActivity(intent)
                overridePendingTransition(0, 0)
            } else {
                intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                intent.putExtra("extra_video_id", streamDetails[0].streamingUrl)
                intent.putExtra("extra_facebook_video_url", streamDetails[0].facebookUrl)
                intent.putExtra("extra_video_status", streamDetails[0].status)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_is_live", true)
                intent.putExtra("tournament_id", tournamentId)
                intent.putExtra("extra_ground_name", groundId)
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Function to call webservice for getting matches officials
     */
    fun loadMatchOfficials(id: Int) {
        // Loads the officials of a live-type match from the server. bindMatchInfo calls this for
        // type 1, and other types read them from the match info instead.
        ApiClient2.call("getMatchOfficial", NorviRex.apiService.getMatchOfficial(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, id), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("err $errorResponse")
                    return
                }

                val dataArray = baseResponse!!.data as JsonArray
                Logger2.info("getMatchOfficial JSON $dataArray")

                try {
                    // The list is rebuilt from scratch. If the response is empty,
                    // setupMatchOfficials is not called and the section keeps its earlier state.
                    matchOfficials.clear()
                    val officialsArray = JSONArray(dataArray.toString())
                    if (officialsArray.length() > 0) {
                        val officialsCount = officialsArray.length()
                        if (officialsCount > 0) {
                            for (k in 0..officialsCount - 1) {
                                val matchOfficial = MatchOfficials(officialsArray.optJSONObject(k))
                                matchOfficials.add(matchOfficial)
                            }
                        }
                        setupMatchOfficials()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Stores the tournament id and loads the match settings. MatchSettingsCallback handles the
     * response and sets flags through the delegated properties.
     */
    fun loadMatchSettings(id: Int) {
        tournamentId = id
        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("get_match_settings", NorviRex.apiService.getMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, tournamentId, matchId), MatchSettingsCallback(dialog, this))
    }

    /**
     * Reuses one MediaUploader for the activity's life, so later results and permission callbacks
     * reach the same instance.
     */
    fun openCamera() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate!!.showOptions()
        } else {
            lifecycleDelegate = MediaUploader(this, matchId, false)
            lifecycleDelegate!!.showOptions()
        }
    }

    /**
     * Marks a team card as chosen: green background, selection marks visible, elevation 10 against
     * 4 for the unselected card.
     */
    fun selectTeamCard(view: View) {
        val relativeCardView: CardView = view as CardView
        relativeCardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color))
        view.findViewById<View>(R.id.imgSelected)!!.visibility = View.VISIBLE
        view.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.VISIBLE
        relativeCardView.cardElevation = 10F
    }

    /**
     * Asks for a reason before ending the match as "Abandoned". No winning team is sent.
     */
    fun showAbandonDialog() {
        val c = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val layoutInflater = (this).layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.raw_dialog_abandon_match, null)
        c.setView(dialogView)
        val dialog = c.create()
        dialog.setCancelable(true)
        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle) as TextView
        val tvDesc = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDesc) as TextView
        val edtReason = dialogView.findViewById<EditText>(R.id.edtReason) as EditText
        tvTitle.text = getString(R.string.mnu_abandon)
        tvDesc.text = getString(R.string.msg_match_abandon)
        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative) as Button
        btnNegative.visibility = View.VISIBLE
        btnNegative.setOnClickListener { dialog.dismiss() }

        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive) as Button
        btnPositive.setOnClickListener {
            // A blank reason keeps the dialog open and repeats the abandon message as a toast.
            if (!AppUtils.isEmptyString(edtReason.text!!.toString())) {
                dialog.dismiss()
                setMatchEnd("Abandoned", edtReason.text!!.toString(), null)
            } else {
                AppUtils.showToast(this, getString(R.string.msg_match_abandon), 1, false)
            }
        }
        dialog.show()
    }

    /**
     * Stops the rotations on the current handler. Passing null to removeCallbacksAndMessages also
     * drops pending statement rotations.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bannerHandler != null) {
            bannerHandler!!.removeCallbacks(bannerRotator)
            bannerHandler!!.removeCallbacksAndMessages(null)
        }

        // For visible premium banners, the page index is saved per tournament so that
        // showSponsorBanners can resume there next time.
        if (layBanner.visibility == View.VISIBLE && premiumAds) {
            val pref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
            pref.putInteger("tournament_ad_current_page-" + tournamentId, currentBannerPage)
        }
    }

    /**
     * Binds the officials list or hides its section. It then replaces the list's touch listener,
     * so repeated calls do not stack handlers.
     */
    private fun setupMatchOfficials() {
        if (matchOfficials.size > 0) {
            layMatchOfficial.visibility = View.VISIBLE
            val officialsAdapter = MatchOfficialsAdapter(R.layout.raw_match_official, matchOfficials, this@UpcomingMatchInfoActivityKt)
            rvMatchOfficials.adapter = officialsAdapter
        } else {
            layMatchOfficial.visibility = View.GONE
        }
        replaceTouchListener(rvMatchOfficials, object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (adapter != null && adapter.data.size > 0 && position >= 0) {
                    val matchOfficial = adapter.data[position] as MatchOfficials

                    Logger2.debug(matchOfficial.getMatchServiceId())
                    // An official with a non-zero service id opens that service profile.
                    if (!AppUtils.isEmptyString(matchOfficial.serviceId.toString()) && matchOfficial.serviceId != 0) {
                        val intent = Intent(this@UpcomingMatchInfoActivityKt, ServicesProfileActivity::class.java)
                        intent.putExtra("ecosystemId", matchOfficial.serviceId)
                        startActivity(intent)
                    } else if ("1".equals("0", true)) {
                        val clickListener = DialogInterface.OnClickListener { dialogSms, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialogSms.dismiss()
                            }
                        }

                        if (matchOfficial.matchServiceId == 6)
                            AppUtils.showAlertDialog(
                                    this@UpcomingMatchInfoActivityKt,
                                    getString(R.string.match_officials),
                                    getString(R.string.msg_no_service_profile_referee, matchOfficial.getName()), "OK", "", clickListener, true
                            )
                        else
                            AppUtils.showAlertDialog(
                                    this@UpcomingMatchInfoActivityKt,
                                    getString(R.string.match_officials),
                                    getString(R.string.msg_no_service_profile, matchOfficial.getName(), matchOfficial.name),
                                    "OK",
                                    "",
                                    clickListener,
                                    true
                            )
                    }
                }
            }

            // Only taps on the rate view count. Logged-in users get the review dialog with the
            // official passed as a parcelable, and guests get a login warning.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val isRateButton = view != null && view.id == R.id.tvRate

                if (adapter != null && adapter.data.size > 0 && position >= 0 && isRateButton) {
                    if (!NorviRex.getInstance().isLoggedOut) {
                        val matchOfficials = adapter.getData()[position] as MatchOfficials

                        val f = WriteReviewFromScorecardFragment.newInstance("")
                        val bundle = Bundle()

                        bundle.putParcelable("extra_popup_data", matchOfficials)
                        bundle.putString("dialog_title", getString(R.string.rate_and_review))
                        bundle.putBoolean("is_tournament_edit", false)
                        f.arguments = bundle
                        f.setCancelable(false)
                        f.show(supportFragmentManager, "fragment_alert")
                    } else {
                        showWarningToast(this@UpcomingMatchInfoActivityKt, resources.getString(R.string.please_login_msg))
                    }
                }
            }
        })
    }

    /**
     * Sends an inning event such as stumps for this match. EventSubmitCallback receives the event
     * and description to handle the response.
     */
    fun pauseInning(event: String, description: String) {
        val requestObj = MatchPauseRequest(
                matchId.toString(),
                event,
                description
        )
        Logger2.info("request $requestObj")

        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("set_pause_inning", NorviRex.apiService.setPauseInning(AppUtils.getDeviceId(this@UpcomingMatchInfoActivityKt), NorviRex.getInstance().accessToken2, requestObj), EventSubmitCallback(dialog, this, event, description))
    }

    /**
     * Shows one statement and, for pro users, schedules the next one 7000 ms later. That post is
     * what keeps the rotation running.
     */
    private fun showStatement(statementText: String) {
        if (bannerHandler == null) {
            bannerHandler = Handler()
        }

        // Rotate statements for pro users only
        if (!NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            if (user != null && user.isPro == 1) {
                bannerHandler?.postDelayed(statementRotator, 7000)
            }
        }

        val styledText: Spanned
        // From Android N on, the compact HTML mode is used. Older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(statementText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            styledText = Html.fromHtml(statementText)
        }
        lottieInsights.playAnimation()

        textSwitchesStatement.setText(styledText)
    }

    /**
     * Fetches and binds the match. It then starts the follow-up calls, which need the user and the
     * ids that bindMatchInfo sets.
     */
    private fun loadUpcomingMatchInfo() {
        loadingDialog = AppUtils.showProgress(this, true)
        ApiClient2.call("getUpcomingMatchInfo", NorviRex.apiService.getUpcomingMatchInfo(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                var infoMatchType = 0
                if (errorResponse != null) {
                    Logger2.info("err $errorResponse")
                    // A not-allowed error gets its own alert. Any other error shows the message in
                    // the error panel and hides the progress dialog.
                    if (isNotAllowedError(this@UpcomingMatchInfoActivityKt, errorResponse)) {
                        AppUtils.showNotAllowedAlert(this@UpcomingMatchInfoActivityKt, errorResponse, true)
                    } else {
                        showErrorState(true, errorResponse.message)
                        AppUtils.hideProgress(loadingDialog)
                    }
                    return
                }

                val data = baseResponse!!.data as JsonObject
                Logger2.info("getUpcomingMatchInfo $data")
                try {
                    val jsonObject = JSONObject(data.toString())
                    bindMatchInfo(jsonObject)
                    // The type is read after binding. If binding throws, it stays 0 and the
                    // can-start check is skipped.
                    infoMatchType = jsonObject.optInt("type")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                AppUtils.hideProgress(loadingDialog)
                // Logged-in users get the media check and match settings. For type 2, they also
                // get the can-start check. Guests go straight to the ad banner.
                if (NorviRex.getInstance().currentUser != null) {
                    checkMediaButton()
                    if ("1".equals("1", true) && NorviRex.getInstance().appConfig != null
                            && NorviRex.getInstance().appConfig.isHavingScoring != null
                            && NorviRex.getInstance().appConfig.isHavingScoring == 1) {
                        loadMatchSettings(tournamentId)
                        if (infoMatchType == 2) {
                            checkCanStartMatch()
                        }
                    } else {
                        loadMatchSettings(tournamentId)
                        if (infoMatchType == 2) {
                            checkCanStartMatch()
                        }
                    }
                } else {
                    loadAdBanner()
                }
                // Quick insights load for every successful response, and the menu is rebuilt from
                // the newly bound fields.
                loadQuickInsights()
                invalidateOptionsMenu()
            }
        })
    }

    /**
     * Loads statements for this match. With at least one, it swaps the insights card for the
     * animated statement card. With none, it shows the plain insights card.
     */
    fun loadQuickInsights() {
        ApiClient2.call("getUpcomingMatchQuickInsights", NorviRex.apiService.getUpcomingMatchQuickInsights(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("err $errorResponse")
                    cardQuickInsights.visibility = View.GONE
                    return
                }

                val gson = Gson()
                val data = baseResponse?.data as JsonObject
                Logger2.info("getUpcomingMatchQuickInsights $data")

                // The parsed model is kept in the field that the rotator reads.
                this@UpcomingMatchInfoActivityKt.quickInsights = gson.fromJson(data.toString(), QuickInsightsStatementModel::class.java)

                val statements: Collection<String>? = quickInsights?.getStatements()
                if (!statements!!.isEmpty()) {
                    val handler = Handler()

                    // After 2000 ms, the card swap runs, unless the screen is finishing or the
                    // user has logged out by then.
                    handler.postDelayed({
                        // Skip when the screen is closing or the user is a guest
                        if (isFinishing || NorviRex.getInstance().isLoggedOut) {
                            return@postDelayed
                        }

                        if (this@UpcomingMatchInfoActivityKt.cardViewInsights.visibility != View.GONE) {
                            animateView(this@UpcomingMatchInfoActivityKt.cardViewInsights, R.anim.view_slide_out, false)
                        }
                        if (this@UpcomingMatchInfoActivityKt.cardQuickInsights.visibility != View.VISIBLE) {
                            animateView(this@UpcomingMatchInfoActivityKt.cardQuickInsights, R.anim.view_slide_in, true)
                        }

                        if (!NorviRex.getInstance().isLoggedOut) {
                            val user = NorviRex.getInstance().currentUser
                            if (user!!.isPro != 0) {
                                this@UpcomingMatchInfoActivityKt.lnrUnlockPro.visibility = View.GONE
                            } else {
                                this@UpcomingMatchInfoActivityKt.lnrUnlockPro.visibility = View.VISIBLE
                            }
                        } else {
                            this@UpcomingMatchInfoActivityKt.lnrUnlockPro.visibility = View.VISIBLE
                        }

                        // The switcher's factory and animations are set before the first
                        // statement, because TextSwitcher needs its views from the factory before
                        // setText can show text.
                        setupAnimations()
                        statementCount = 0
                        if (quickInsights != null && quickInsights!!.getStatements() != null) {
                            statementCount = quickInsights!!.getStatements()!!.size
                        }

                        if (quickInsights != null && quickInsights!!.getStatements() != null) {
                            // The first statement shown is at statementIndex, which starts at 0.
                            val statement = quickInsights!!.getStatements()!![statementIndex]
                            if (statement != null) {
                                showStatement(statement)
                            }
                        }
                    }, 2000)
                } else {
                    // With no statements, the quick card slides out and the plain insights card
                    // slides in.
                    tvInsights.visibility = View.VISIBLE
                    if (this@UpcomingMatchInfoActivityKt.cardQuickInsights.visibility != View.GONE) {
                        animateView(this@UpcomingMatchInfoActivityKt.cardQuickInsights, R.anim.view_slide_out, false)
                    }
                    if (this@UpcomingMatchInfoActivityKt.cardViewInsights.visibility != View.VISIBLE) {
                        animateView(this@UpcomingMatchInfoActivityKt.cardViewInsights, R.anim.view_slide_in, true)
                    }
                }
            }
        })
    }

    /**
     * Looks up a match's type. MatchTypeCallback decides where to go, using the notification flag
     * and whether to fetch the start time.
     */
    fun loadMatchType(targetMatchId: Int, fromNotification: Boolean, fetchStartDateTime: Boolean) {
        ApiClient2.call("get_match_type", NorviRex.apiService.getMatchType(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, targetMatchId), MatchTypeCallback(fromNotification, this, targetMatchId, fetchStartDateTime))
    }

    /**
     * Guests get a login warning. Pro users on a valid device open ground insights. Pro users on
     * another device get the alert dialog. Others go to the go-pro screen with the ground as its
     * source.
     */
    fun openGroundInsights() {

        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(this, getString(R.string.please_login_msg))
        } else {
            val user = NorviRex.getInstance().currentUser
            if (user!!.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent =
                            Intent(this, GroundInsightsActivityKt::class.java)
                    intent.putExtra(
                            "extra_ground_id",
                            groundId
                    )
                    intent.putExtra(
                            "extra_ground_name",
                            groundName
                    )
                    intent.putExtra("pro_from_tag", UpcomingMatchInfoActivityKt::class.java.simpleName)
                    startActivity(intent)
                    AppUtils.activityChangeAnimation(this, true)
                } else {
                    val alertDialogFragment =
                            AlertDialogFragment.newInstance()
                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    alertDialogFragment.setCancelable(true)
                    val fragmentManager = supportFragmentManager

                    alertDialogFragment.show(
                            fragmentManager,
                            "fragment_alert"
                    )
                }
            } else {
                val intent =
                        Intent(this, GoProActivityKt::class.java)
                intent.putExtra(
                        "pro_from_tag",
                        "GROUND_INSIGHTS_PRO"
                )
                intent.putExtra(
                        "isProFromType",
                        "GROUND"
                )
                intent.putExtra("isProFromTypeId", groundId)
                startActivity(intent)
                AppUtils.activityChangeAnimation(this, true)
            }
        }
    }

    /**
     * Copies the match JSON into fields and views. Many later actions read the ids, names and
     * flags set here, so it must run before menus and dialogs are used.
     */
    @Throws(JSONException::class)
    fun bindMatchInfo(jsonObject: JSONObject) {
        // A successful bind replaces the error panel with the content.
        showErrorState(false, "")

        tournamentStreamingEnabled = jsonObject.optInt("is_enable_tournament_streaming") == 1
        streamingPaidByUser = jsonObject.optInt("is_streaming_paid_by_user") == 1
        transactionId = jsonObject.optInt("streaming_paid_transaction_id")
        streamingPlanInning = jsonObject.optInt("live_streaming_purchased_plan_inning")
        shareUrl = jsonObject.optString("share_url")

        videoAnalystValue = jsonObject.optInt("is_video_analyst")

        videoAnalystEnabled = videoAnalystValue > 0

        gson = Gson()
        val streamJsonArray = jsonObject.optJSONArray("streaming_details")
        // The stream list is replaced only when the response has entries. An empty or missing
        // array leaves the earlier entries in place.
        if (streamJsonArray != null && streamJsonArray.length() > 0) {
            streamDetails.clear()
            (0 until streamJsonArray.length()).mapTo(streamDetails) {
                gson!!.fromJson(streamJsonArray.getJSONObject(it).toString(), StreamDetails::class.java)
            }
        }

        matchInning = jsonObject.optInt("match_inning")
        // The server's match_id replaces the id from the intent.
        matchId = jsonObject.optInt("match_id")

        // This runs after streamDetails is filled, because the buttons depend on its size.
        updateStreamingButtons()

        // Insights show only for type 2 with insights enabled in config and a logged-in pro user.
        // Any other type hides them.
        if (jsonObject.optInt("type") == 2) {
            //Insight for upcoming match
            if (!"1".equals("0", true)) {
                if (NorviRex.getInstance().appConfig == null) {
                    layInsights.visibility = View.GONE
                    tvInsights.visibility = View.GONE
                } else {
                    val havingInsights = NorviRex.getInstance().appConfig.isHavingInsights
                    if (havingInsights == null || havingInsights != 1 || NorviRex.getInstance().isLoggedOut
                            || NorviRex.getInstance().currentUser.isPro != 1) {
                        layInsights.visibility = View.GONE
                        tvInsights.visibility = View.GONE
                    } else {
                        layInsights.visibility = View.VISIBLE
                        tvInsights.visibility = View.VISIBLE
                    }
                }
            } else {
                layInsights.visibility = View.VISIBLE
                tvInsights.visibility = View.VISIBLE
            }
        } else {
            layInsights.visibility = View.GONE
            tvInsights.visibility = View.GONE
        }
        // These ids feed loadMatchSettings, the tournament screens and the sponsor loading further
        // down.
        tournamentId = jsonObject.optInt("tournament_id")
        groundId = jsonObject.optInt("ground_id")
        val teamAObj = jsonObject.optJSONObject("team_a")
        val teamBObj = jsonObject.optJSONObject("team_b")

        teamAName = teamAObj.optString("name")
        teamBName = teamBObj.optString("name")
        teamALogo = teamAObj.optString("logo")
        teamBLogo = teamBObj.optString("logo")

        // The toolbar title and matchTitle become "Team A vs Team B" using the real team names.
        title = teamAName + " vs " + teamBName
        matchTitle = teamAName + " vs " + teamBName

        teamAId = teamAObj.optInt("id")
        teamBId = teamBObj.optInt("id")
        roundId = jsonObject.optInt("tournament_round_id")

        // This enables the insights button, which refuses to open while no players are present.
        hasPlayer = jsonObject.optInt("has_player") == 1

        if (AppUtils.isEmptyString(teamALogo)) {
            imgTeamALogo.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                    this,
                    teamALogo,
                    imgTeamALogo,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "s",
                    "team_logo/"
            )
        }
        tvTeamAName.text = teamAObj.optString("name")
        if (AppUtils.isEmptyString(teamBLogo)) {
            imgTeamBLogo.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                    this,
                    teamBLogo,
                    imgTeamBLogo,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "s",
                    "team_logo/"
            )
        }
        tvTeamBName.text = teamBObj.optString("name")

        roundName = jsonObject.optString("tournament_round_name")
        if (!AppUtils.isEmptyString(jsonObject.optString("tournament_name"))) {
            // With a tournament, the round label shows " name" with a leading space, or "-" when
            // there is no round.
            tvMatchRound.text = "${if (AppUtils.isEmptyString(roundName)) "-" else " $roundName"}"
            tvTournamentName.text = jsonObject.optString("tournament_name")
            AppUtils.setFont(this@UpcomingMatchInfoActivityKt, tvTournamentName, getString(R.string.font_sourcesans_pro_semibold))
            tvTournamentName.setTextColor(ContextCompat.getColor(this@UpcomingMatchInfoActivityKt, R.color.win_team))
            // This local tournamentId is captured by the click handler, so the handler keeps the
            // value read here.
            val tournamentId = jsonObject.optInt("tournament_id")
            tvTournamentName.setOnClickListener({
                val tournamentIntent = Intent(this, TournamentMatchesActivity::class.java)
                tournamentIntent.putExtra("match_id", matchId)
                tournamentIntent.putExtra("tournamentId", tournamentId)
                startActivity(tournamentIntent)
                AppUtils.activityChangeAnimation(this@UpcomingMatchInfoActivityKt, true)
            })
        } else {
            tvTournamentName.text = getString(R.string.individual_match)
            lnrRound.visibility = View.GONE
        }

        // The value is taken from the label, so for an individual match it holds the
        // individual-match string, not an empty name.
        this@UpcomingMatchInfoActivityKt.tournamentName = tvTournamentName.text.toString()

        matchType = jsonObject.optInt("type")

        // For matchInning 1, overs "20" gives oversLabel "20 overs". Any other value uses the
        // two-inning text and hides the overs row.
        if (matchInning == 1) {
            oversLabel = jsonObject.optString("overs") + " overs"
            tvOvers.text = jsonObject.optString("overs")
            tvMatchType.text = jsonObject.optString("match_type")
        } else {
            oversLabel = getString(R.string.two_inning)
            tvMatchType.text = getString(R.string.two_inning)
            lnrOvers.visibility = View.GONE
        }
        startDateTime = jsonObject.optString("start_datetime")
        // The server form yyyy-MM-dd'T'HH:mm:ss is reformatted to dd-MMM-yy hh:mm aa for display.
        formattedDateTime = AppUtils.changeDateformate(jsonObject.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy hh:mm aa")
        tvDateTime.text = formattedDateTime

        // Hide insights for these match types
        if (AppUtils.isTestMatch(jsonObject.optString("match_type")) || AppUtils.isUnsupportedInsightsMatch(jsonObject.optString("match_type"))) {
            // Test matches and match types that insights do not support hide the insights section.
            // Test matches also lose the overs row.
            layInsights.visibility = View.GONE
            tvInsights.visibility = View.GONE

            if (AppUtils.isTestMatch(jsonObject.optString("match_type"))) {
                lnrOvers.visibility = View.GONE
            }
        }

        // A non-empty category name replaces the match-type label set above.
        if (!jsonObject.optString("match_category_name").isNullOrEmpty()) {
            tvMatchType.text = jsonObject.optString("match_category_name").trim().toString()
        }

        // Show the result when present, otherwise hide the toss details row
        if (!AppUtils.isEmptyString(jsonObject.optString("win_by"))) {
            // A present win_by is shown under the result title. Otherwise the whole toss-details
            // row is hidden.
            tvTossDetails.text = jsonObject.optString("win_by").trim().toString()
            tvTossDetailsTitle.text = getString(R.string.result)
        } else {
            lnrTossDetails.visibility = View.GONE
        }

        tvGround.text = jsonObject.optString("ground_name") + ", " + jsonObject.optString("city_name")
        tvGround.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppUtils.getVectorDrawable(R.drawable.insight_icon, this), null)
        tvBallType.text = jsonObject.optString("ball_type")

        // Type 1 fetches officials from the server. Other types rebuild them from the
        // match_official array in this response.
        if (jsonObject.optInt("type") == 1) {
            loadMatchOfficials(jsonObject.optInt("match_id"))
        } else {
            matchOfficials.clear()
            val matchOfficialsJsonArray = jsonObject.optJSONArray("match_official")

            if (matchOfficialsJsonArray != null && matchOfficialsJsonArray.length() > 0) {
                var matchOfficialsCount = matchOfficialsJsonArray.length()
                if (matchOfficialsCount > 0) {
                    for (k in 0..matchOfficialsCount - 1) {
                        val matchOfficial = MatchOfficials(matchOfficialsJsonArray.optJSONObject(k))
                        matchOfficials.add(matchOfficial)
                    }
                }
                setupMatchOfficials()
            }
        }

        // Show tournament ads
        val category = jsonObject.optString("tournament_category")
        // Only a PREMIUM category with a positive tournament id loads the premium tournament
        // banners.
        if (!TextUtils.isEmpty(category) && tournamentId > 0 && category.equals("PREMIUM", true)) {
            premiumTournament = true
            loadTournamentSponsors(tournamentId)
        } else {
            loadSponsors(tournamentId, jsonObject.optInt("city_id"))
        }

        shortShareUrl = jsonObject.optString("tiny_share_url")
        groundName = jsonObject.optString("ground_name")

        // The settings help runs last, once the menu state is in place.
        showSettingHelpIfNeeded()
    }

    /**
     * Prepares the statement switcher and the Lottie animations. Failures in either step are
     * caught so they cannot stop the insights display.
     */
    private fun setupAnimations() {
        try {
            // Each switcher view is inflated from the row layout, and the fade animations play on
            // each change.
            textSwitchesStatement.setFactory(ViewSwitcher.ViewFactory {
                LayoutInflater.from(this@UpcomingMatchInfoActivityKt).inflate(R.layout.raw_text_view_item, null)
            })
            textSwitchesStatement.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.view_face_in))
            textSwitchesStatement.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.view_face_out))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            AppUtils.loadLottieAnimation(this, lottieInsights, "https://media.app.example/android_resources/insights.json")
            AppUtils.loadLottieAnimation(this, lottieTap, "https://media.app.example/android_resources/tap.json")
            AppUtils.loadLottieAnimation(this, lottieUnlockTap, "https://media.app.example/android_resources/tap.json")
        } catch (e: Exception) {
        }
    }

    /**
     * An ad shows only when ads are allowed, the start-scoring button and the sponsor banner are
     * both hidden, ad settings exist, and the upcoming-match banner flag is 1.
     */
    private fun loadAdBanner() {
        if (canShowAds(this) && btnStartScoring.visibility == View.GONE && layBanner.visibility == View.GONE
                && NorviRex.getInstance().adsSettings != null) {
            val admobBannerUpcomingMatch = NorviRex.getInstance().adsSettings.admobBannerUpcomingMatch
            if (admobBannerUpcomingMatch != null && admobBannerUpcomingMatch == 1) {
                // After the first load, later calls only reveal the existing holder and do not
                // request another ad.
                if (adBannerShown) {
                    viewAd.findViewById<LinearLayout>(R.id.lnrAdHolder)!!.visibility = View.VISIBLE
                } else {
                    adBannerHelper = AdBannerHelper(this, viewAd.findViewById<TextView>(R.id.tvRemoveAds), "REMOVE_ADS_UPCOMING_MATCH")
                    adBannerHelper!!.loadBannerAd(this, viewAd.findViewById(R.id.lnrAdView), viewAd.findViewById<LinearLayout>(R.id.lnrAdHolder), getString(R.string.admob_banner_upcoming_match), EmptyAdListener())
                }
                adBannerShown = true
            }
        }
    }

    /**
     * Shows the start-stream button and hides play. When streams exist, it shows the play button
     * and the restyled (green) start-stream button, which stays visible only for eligible
     * tournament streaming.
     */
    private fun updateStreamingButtons() {
        if ("1".equals("0", true) || isProPlanRestricted(this) && tournamentStreamingEnabled) {
            tvLiveStreaming.visibility = View.VISIBLE
            layStreaming.visibility = View.VISIBLE
        }
        ivStartStream.visibility = View.VISIBLE
        ivPlay.visibility = View.GONE

        if (streamDetails.size > 0) {
            layStreaming.visibility = View.VISIBLE
            tvLiveStreaming.visibility = View.VISIBLE
            ivPlay.visibility = View.VISIBLE
            ivStartStream.visibility = if ("1".equals("0", true) || isProPlanRestricted(this) && tournamentStreamingEnabled) View.VISIBLE else View.GONE
            ivStartStream.setBackgroundResource(R.drawable.round_border_green_trans_bg)
            ivStartStream.setTextColor(ContextCompat.getColor(this, R.color.win_team))
            ivStartStream.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_streaming_green, 0, 0, 0)
        }
    }

    /**
     * Ends the match with a status, description and optional winner. CanDeleteMatchCallback
     * handles the response with the progress dialog.
     */
    fun setMatchEnd(newStatus: String, desc: String, winTeamId: String?) {
        val dialog = AppUtils.showProgress(this, true)
        val request = SetMatchEndRequest(matchId.toString(), newStatus, desc, winTeamId)

        ApiClient2.call("set_match_end", NorviRex.apiService.setMatchEnd(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, request), CanDeleteMatchCallback(dialog, this))
    }

    /**
     * Handles only RESULT_OK. Rounds results may finish this screen or reload it. Streaming
     * results lead to theme selection or streaming. Any other request goes to the media uploader.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == roundsRequestCode) {
                // When the rounds screen asks this screen to finish, the result intent is passed
                // back to the caller. Otherwise the match is reloaded to show the new round.
                if (intent!!.hasExtra("isFinishActivity") && intent.getExtras()!!.getBoolean("isFinishActivity", false)) {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    loadUpcomingMatchInfo()
                }
            } else if (requestCode == streamRequestCode) {
                if (intent != null && intent.hasExtra("extra_is_select_theme")) {
                    // Direct user to theme selection screen
                    val intentTheme =
                            Intent(this, ScoreTickerThemeSelectionActivityKt::class.java)
                    intentTheme.putExtra("match_id", matchId)
                    intentTheme.putExtra("afterPaymentScreen", 1)
                    startActivity(intentTheme)
                    AppUtils.activityChangeAnimation(this, true)
                } else if (intent != null && intent.hasExtra("extra_is_start_streaming")) {
                    // A paid stream start updates the payment fields from the result. Each field
                    // keeps its value unless its extra is present.
                    streamingPaidByUser = true

                    if (intent.hasExtra("extra_transaction_id")) {
                        transactionId = intent.extras?.getInt("extra_transaction_id") ?: 0
                    }

                    if (intent.hasExtra("extra_streaming_purchased_plan_inning")) {
                        streamingPlanInning =
                                intent.extras?.getInt(
                                        "extra_streaming_purchased_plan_inning"
                                ) ?: 0
                    }
                    // The hand-off happens only when the start flag is true, not merely present.
                    if (intent.extras?.getBoolean("extra_is_start_streaming")!!) {
                        shareToStreamingApp()
                    }
                }
            } else {
                // Results for other request codes are passed to the uploader when it exists.
                lifecycleDelegate?.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    /**
     * Downloads a streaming APK into cache storage with a horizontal progress dialog, then opens
     * the package installer on the saved file.
     */
    inner class ApkDownloadTask : AsyncTask<String, String, String>() {
        var progressDialog: ProgressDialog? = null
        var apkFileName: String? = null
        var apkDirectory: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@UpcomingMatchInfoActivityKt)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setMessage(getString(R.string.downloading))
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }

        /**
         * Streams the URL into a timestamped file and publishes percent progress. It returns a
         * message, and apkFileName tells onPostExecute whether the download finished.
         */
        override fun doInBackground(vararg strings: String): String {
            var count: Int
            try {
                val url = URL(strings[0])
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                urlConnection.connect()
                val lengthOfFile = urlConnection.contentLength
                val input: InputStream = FirebasePerfUrlConnection.openStream(url)
                val inputStream: InputStream = BufferedInputStream(input, 8 * 1024)
                val timestamp = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(Date())
                // The name is the last path segment with a timestamp in front. "…/App.apk" becomes
                // "<timestamp>_App.apk".
                apkFileName = strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length)

                apkFileName = "$timestamp" + "_" + apkFileName

                apkDirectory = cacheDir.toString() + File.separator + "StreamingApp/" // the app's own storage: no other app can swap the APK before it is installed
                val directory = File(apkDirectory!!)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val outputStream = FileOutputStream(apkDirectory!! + apkFileName!!)
                val data = ByteArray(1024)
                var total: Long = 0
                // Reads 1 KB at a time. With a length of 1024000 bytes and 512000 read, the
                // progress is 512000 * 100 / 1024000 = 50.
                while (inputStream.read(data).also { count = it } != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    publishProgress("" + (total * 100 / lengthOfFile).toInt())
                    outputStream.write(data, 0, count)
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
                return "Downloaded at: " + apkDirectory + File.separator + apkFileName
            } catch (e: Exception) {
                Logger2.error("Error: ${e.message}")
                apkFileName = null // nothing whole to install
            }
            // This message is reached only after an exception. onPostExecute shows it because
            // apkFileName is then null.
            return "Something went wrong"
        }


        /**
         * The percent string from publishProgress sets the dialog's progress.
         */
        override fun onProgressUpdate(vararg values: String) {
            progressDialog!!.progress = values[0].toInt()
        }

        /**
         * Stops at an error toast when no file was written. Otherwise it builds a URI for the file
         * and starts the installer.
         */
        override fun onPostExecute(message: String) {
            progressDialog!!.dismiss()
            if (apkFileName == null) {
                showErrorToast(this@UpcomingMatchInfoActivityKt, message)
                return
            }
            Logger2.info("file " + apkDirectory.toString() + File.separator + apkFileName)
            val file = File("" + apkDirectory + File.separator + apkFileName)
            // From Android N on, a FileProvider content URI with the "<package>.provider"
            // authority is used. Older versions get a file URI.
            val uri: Uri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                            this@UpcomingMatchInfoActivityKt,
                            applicationContext.packageName + ".provider",
                            file
                    ) else {
                        file.setReadable(true, false) // the installer reads it by its path: readable, not writable, by others
                        file.parentFile?.setExecutable(true, false)
                        Uri.fromFile(file)
                    }
            Logger2.info("uri $uri")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        }
    }

    /**
     * Permission results go to the media uploader first. For request code 103, the APK download
     * starts when write-storage permission is granted, and an error toast shows when it is not.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        lifecycleDelegate?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 103) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val downloadTask = ApkDownloadTask()
                downloadTask.execute("https://s3.ap-south-1.amazonaws.com/sample-android-resources/SampleStreaming.apk")
            } else {
                showErrorToast(this@UpcomingMatchInfoActivityKt, getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Saved state is forwarded so the uploader can survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        lifecycleDelegate?.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        lifecycleDelegate?.onRestoreInstanceState(savedInstanceState)

    }

    /**
     * Reacts only to broadcasts whose topic starts with the app's match-event topic, and passes
     * the message on to handleMqttMessage.
     */
    private val mqttReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mqttTopic = intent.getStringExtra("extra_topic")
            val mqttMessage = intent.getStringExtra("extra_mqtt_msg")
            if (mqttTopic != null && mqttTopic.startsWith(NorviRex.getInstance().topicMatchEvent)) {
                handleMqttMessage(mqttMessage)
            }
        }

    }

    /**
     * Stops listening while paused. The MQTT connection stays subscribed to match events when the
     * floating view service or the score notification service is running, and is disconnected
     * otherwise.
     */
    override fun onPause() {
        try {
            super.onPause()
            Logger2.info("onPause")
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver)
            // The connection is kept only while one of these services is running.
            if (AppUtils.isServiceRunning(this@UpcomingMatchInfoActivityKt, FloatingViewService::class.java) || AppUtils.isServiceRunning(this@UpcomingMatchInfoActivityKt, MatchScoreNotificationService::class.java)) {
                NorviRex.getInstance().subscribeMatchEvent()
            } else {
                NorviRex.getInstance().disconnectMqtt(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers the receiver, then connects or resubscribes MQTT after a delay.
     */
    public override fun onResume() {
        try {
            super.onResume()
            Logger2.info("onResume")
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, IntentFilter("intent_filter_mqtt_data"))
            val handler = Handler()
            // After 2000 ms, it connects a match session for this match if not connected, or
            // resubscribes if already connected.
            handler.postDelayed({
                if (!NorviRex.getInstance().isMqttConnected) {
                    NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, matchId, false, 0)
                } else {
                    NorviRex.getInstance().resubscribeMatchInsights(0)
                }
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels pending calls by the tags they were made with. "get-tournament-sponsor-detail"
     * covers both the sponsor-visit call and the tournament sponsor call.
     */
    override fun onStop() {
        ApiClient2.cancel("getUpcomingMatchInfo")
        ApiClient2.cancel("delete_match")
        ApiClient2.cancel("check_user_can_delete")
        ApiClient2.cancel("check-scorer-can-map-match-to-tournament-group-or-round")
        ApiClient2.cancel("check_user_buy_match_insight")
        ApiClient2.cancel("get-tournament-sponsor-detail")
        ApiClient2.cancel("getDefaultAdsSponsorsList")
        ApiClient2.cancel("check_media_button")
        super.onStop()
    }

    /**
     * Loads a tournament's premium sponsors. Only changes since the last saved server time are
     * asked for, then merged with the cached list before display.
     */
    fun loadTournamentSponsors(sponsorTournamentId: Int) {
        val pref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
        val previousUpdateTimeStamp = pref.getLong("tournament_ad_date_time-$sponsorTournamentId", 0)

        // With no saved timestamp (0), null is sent, which asks for the full list.
        ApiClient2.call("get-tournament-sponsor-detail", NorviRex.apiService.getTournamentSponsorDetail(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, sponsorTournamentId, if (previousUpdateTimeStamp > 0) previousUpdateTimeStamp else null), object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.info("getTournamentSponsorsList err " + errorResponse)
                    premiumTournament = false
                    layBanner.visibility = View.GONE
                    invalidateOptionsMenu()

                    return
                }

                try {
                    val data = baseResponse!!.jsonObject
                    if (data != null) {
                        Logger2.info("getTournamentSponsorsList $data")
                        val dateTime = data.optLong("serverdatetime")
                        //Save response to local pref

                        val prefDateTime = SharedPrefs.getInstance(this@UpcomingMatchInfoActivityKt, AppConstants.PREF_NAME)
                        // The server time is saved per tournament for the next incremental
                        // request.
                        prefDateTime.putLong("tournament_ad_date_time-$sponsorTournamentId", dateTime)

                        val prefOldData = SharedPrefs.getInstance(this@UpcomingMatchInfoActivityKt, AppConstants.PREF_NAME)
                        val strOldResponse = prefOldData.getString("tournament_ad_data-$sponsorTournamentId")
                        Logger2.info("oldData $strOldResponse")

                        val adSponsors = data.optJSONArray("ad_sponsors")

                        // When a non-empty cache exists, the fresh entries come first, followed by
                        // cached entries whose tournament_sponsor_id did not appear in the fresh
                        // list. For cached ids [1,2,3] and fresh [2,4], the result is
                        // [2(fresh),4,1,3].
                        if (!AppUtils.isEmptyString(strOldResponse) && JSONArray(strOldResponse).length() != 0) {
                            var hasFound = false
                            val newData = JSONArray()
                            var finalData = JSONArray()

                            if (adSponsors != null && adSponsors.length() > 0) {
                                val oldDataArray = JSONArray(strOldResponse)
                                // Here oldObj is the fresh entry and newObj the cached one. Both
                                // branches add the fresh entry, so newData ends up as a copy of
                                // the fresh list.
                                for (i in 0..adSponsors.length() - 1) {
                                    val oldObj = adSponsors.getJSONObject(i)
                                    hasFound = false

                                    if (oldDataArray.length() > 0) {
                                        for (j in 0..oldDataArray.length() - 1) {
                                            val newObj = oldDataArray.getJSONObject(j)


                                            if (newObj.optInt("tournament_sponsor_id") == oldObj.optInt("tournament_sponsor_id")) {
                                                // mark found and add modifed object to new array
                                                hasFound = true
                                                newData.put(oldObj)
                                                break
                                            }
                                        }
                                    }

                                    if (!hasFound) {
                                        newData.put(oldObj)
                                    }
                                }
                                /* insert modifed data to new array */
                                if (newData.length() > 0) {
                                    for (i in 0..newData.length() - 1) {

                                        finalData.put(newData.getJSONObject(i))
                                    }
                                }
                                /* insert unmodifed data to new array */
                                if (oldDataArray.length() > 0) {
                                    // Cached entries already replaced by a fresh one are skipped,
                                    // and the rest are kept after the fresh ones.
                                    for (j in 0..oldDataArray.length() - 1) {
                                        val oldObj = oldDataArray.optJSONObject(j)
                                        hasFound = false
                                        if (newData.length() > 0) {
                                            for (i in 0..newData.length() - 1) {
                                                val newObj = newData.optJSONObject(i)

                                                if (oldObj.optInt("tournament_sponsor_id") == newObj.optInt("tournament_sponsor_id")) {
                                                    hasFound = true
                                                    break
                                                }
                                            }
                                        }
                                        if (!hasFound) {
                                            finalData.put(oldObj)
                                        }
                                    }
                                }

                                // The merged list becomes the new cache for this tournament.
                                prefOldData.putString("tournament_ad_data-$sponsorTournamentId", finalData.toString())
                            } else {
                                // By pass with cache
                                finalData = JSONArray(strOldResponse)
                                // With no fresh entries, the cached list is shown unchanged.
                                prefOldData.putString("tournament_ad_data-$sponsorTournamentId", finalData.toString())
                            }

                            showSponsorBanners(finalData, sponsorTournamentId, true, 0)
                        } else {
                            // With no usable cache, the fresh list is cached and shown as it is.
                            prefOldData.putString("tournament_ad_data-$sponsorTournamentId", adSponsors!!.toString())

                            showSponsorBanners(adSponsors, sponsorTournamentId, true, 0)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Turns a sponsor JSON array into banners. It sets the premium flag and city used for
     * tracking, picks the starting page and wires the banner click.
     */
    private fun showSponsorBanners(array: JSONArray, sponsorTournamentId: Int, isPremium: Boolean, sponsorCityId: Int) {
        premiumAds = isPremium
        cityId = sponsorCityId
        val sponsorsJson = array

        if (sponsorsJson.length() > 0) {
            for (j in 0..sponsorsJson.length() - 1) {
                val sponsorObj = sponsorsJson.optJSONObject(j)
                // Only entries with is_deleted == 0 are added to sponsors.
                if (sponsorObj != null && sponsorObj.optInt("is_deleted") == 0) {
                    val sponsor = SponsorModel(sponsorObj)
                    sponsors.add(sponsor)
                }
            }
        }

        if (isPremium) {
            // Restore the saved pager position for tournament ads
            val pref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
            // Premium banners resume at the page saved in onDestroy for this tournament.
            currentBannerPage = pref.getInteger("tournament_ad_current_page-$sponsorTournamentId")
            // The saved page is clamped to the last index, so a saved page 5 with 3 sponsors gives
            // page 2. Non-premium banners start at 0.
            currentBannerPage = if (currentBannerPage > sponsors.size - 1) sponsors.size - 1 else currentBannerPage
        } else {
            currentBannerPage = 0
        }

        if (sponsors.size > 0 && currentBannerPage < sponsors.size) {
            // Each tap records a click for the current page's sponsor before choosing what to
            // open.
            ivBannerView.setOnClickListener {
                val selectedSponsor = sponsors.get(currentBannerPage)
                clickedSponsorIds.add(selectedSponsor.getSponsorId())
                // When a redirection type is set, the tap goes on to the sponsor dialog below.
                if (!AppUtils.isEmptyString(selectedSponsor.getRedirectionType())) {
                    if ("1".equals("0", true)) {
                        val intent = AppUtils.getRedirectionIntent(this, selectedSponsor.getRedirectionType(), selectedSponsor.getRedirectionId())
                        Logger2.debug("null intent " + intent == null)
                        if (intent != null) {
                            startActivity(intent)
                        } else if (selectedSponsor.getRedirectionType().equals("specific_match", true) && !AppUtils.isEmptyString(selectedSponsor.getRedirectionId()) && TextUtils.isDigitsOnly(selectedSponsor.getRedirectionId())) {
                            loadMatchType(selectedSponsor.getRedirectionId().toInt(), false, true)
                        }
                        return@setOnClickListener
                    }
                } else if (AppUtils.isEmptyString(selectedSponsor.getDescription())) {
                    // With no redirection and no description, the tap reports a visit and opens
                    // the site when there is a URL. In either case it ends here.
                    if (!AppUtils.isEmptyString(selectedSponsor.getSiteUrl())) {
                        sendSponsorVisit(selectedSponsor)

                        AppUtils.openWebUrl(this, selectedSponsor.getSiteUrl())
                    }
                    return@setOnClickListener
                }
                Logger2.info("PAGE DETAIL $currentBannerPage")
                val fragmentManager = supportFragmentManager

                // The dialog gets the whole sponsor list and the current page, so it opens on the
                // banner that was tapped.
                val sponsorFragment = SponsorDialogFragment.newInstance()
                sponsorFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                val bundle = Bundle()
                bundle.putParcelableArrayList("sponsor_list", sponsors)
                bundle.putInt("position", currentBannerPage)
                bundle.putInt("tournament_id", sponsorTournamentId)
                bundle.putInt("extra_match_city_id", sponsorCityId)
                bundle.putBoolean("is_extra_premium", isPremium)
                sponsorFragment.setArguments(bundle)
                sponsorFragment.show(fragmentManager, "fragment_alert")
            }

            prepareBannerView()

            layBanner.visibility = View.VISIBLE
            showSponsorBanner(sponsors.size, isPremium, sponsors, sponsors.get(currentBannerPage))
        } else {
            premiumTournament = false
            layBanner.visibility = View.GONE
        }
    }

    fun prepareBannerView() {
    }

    /**
     * When impressions or clicks were recorded, closing is left to the impression request's
     * callback. Otherwise it closes now, starting the splash screen first when this is the last
     * activity.
     */
    override fun onBackPressed() {
        if (impressedSponsorIds.size > 0 || clickedSponsorIds.size > 0) {
            sendSponsorImpressions()
        } else {
            if (AppUtils.isLastActivity(this)) {
                val splashIntent = Intent(this, SplashActivity::class.java)
                startActivity(splashIntent)
            }
            setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this)
        }
    }

    /**
     * Fetches the teams' points for this match. TeamPointsCallback handles the response with the
     * progress dialog.
     */
    fun openBonusPointDialog() {
        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("get_match_teams_points", NorviRex.apiService.getMatchTeamsPoints(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId), TeamPointsCallback(dialog, this))
    }

    /**
     * true hides the content and shows the message in the error panel. false shows the content
     * again.
     */
    private fun showErrorState(showError: Boolean, message: String) {
        if (showError) {
            nestedScrollView.visibility = View.GONE
            rel_error.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            txt_error.visibility = View.VISIBLE
            txt_error.text = message
        } else {
            nestedScrollView.visibility = View.VISIBLE
            rel_error.visibility = View.GONE
        }
    }

    /**
     * Shows the settings showcase on the given view, and does nothing when the view is null. Any
     * earlier showcase is hidden first, so only one is on screen.
     */
    fun showSettingsShowcase(settingsAnchor: View?) {
        if (settingsAnchor == null) {
            return
        }
        try {
            if (settingsShowcase != null) {
                settingsShowcase!!.hide()
            }

            val showcaseView = ShowcaseView(this, settingsAnchor)
            settingsShowcase = showcaseView

            showcaseView.setShapeType(0)
                    .setTitleText(AppUtils.getLocaleString(this, R.string.settings_title))
                    .setDescriptionText(AppUtils.getLocaleString(this, R.string.settings_help))
                    .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                    .setViewClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                    .setTargetClickListener(settingsAnchor.id, showcaseListener)

            settingsShowcase!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the current showcase when one exists.
     */
    fun dismissSettingsShowcase() {
        if (settingsShowcase != null) {
            settingsShowcase!!.hide()
        }
    }

    // The match settings and event callbacks read and set the screen's state through these.
    @set:JvmName("setIsDeleteMatchEnabled")
    var isDeleteMatchEnabled by this::deleteEnabled
    /**
     * Each delegated property reads and writes its backing field through the property reference.
     * The JvmName gives the setter the name Java callers expect.
     */
    @set:JvmName("setIsCameraEnabled")
    var isCameraEnabled by this::cameraEnabled
    @set:JvmName("setIsAddRoundsEnabled")
    var isAddRoundsEnabled by this::addRoundsEnabled
    @set:JvmName("setIsBonusPointEnabled")
    var isBonusPointEnabled by this::bonusPointEnabled
    @set:JvmName("setIsPendingFlag")
    var isPendingFlag by this::pendingFlag

    /**
     * This public wrapper lets outside callbacks refresh the streaming buttons.
     */
    fun callUpdateStreamingButtons() = updateStreamingButtons()

    fun callLoadMatchInfo() = loadUpcomingMatchInfo()

    /**
     * A refresh reloads the whole match info, including the follow-up calls.
     */
    override fun onRefresh() = loadUpcomingMatchInfo()

    override fun onMatchItemUpdated(position: Int, match: NewsFeed.Match, multipleMatchItem: MultipleMatchItem) {

    }

    override fun onMatchActionFinished() {
    }

    override fun onReload() {

    }


    /**
     * Routes menu actions. Most actions use ids and names set by bindMatchInfo, so they expect a
     * bound match.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                // The text shared is the share string with the team names and the server's
                // share_url.
                shareLink =
                        ("https://app.example/upcoming-match/" + teamAName
                                + "/" + teamBName + "/" + teamAId + "/" + teamBId + "/" + matchId)
                shareLink = shareLink.replace(" ", "-")
                val dialogFragment = ShareBottomSheetFragment.newInstance(null)
                val bundle = Bundle()
                bundle.putString("extra_share_type", "text/plain")
                bundle.putString("dialog_title", "Share via")
                bundle.putString("extra_share_text", getString(R.string.share_upcoming_match, teamAName + " vs " + teamBName, shareUrl))
                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "White Lable share")
                bundle.putString("extra_share_content_name", getString(R.string.app_name))
                dialogFragment!!.arguments = bundle
                dialogFragment.show(supportFragmentManager, dialogFragment.tag)
            }
            R.id.action_delete -> {
                // Deletion runs only after the confirm dialog's action button is tapped.
                val listener = View.OnClickListener { v: View ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        deleteMatch()
                    }
                }
                AppUtils.showConfirmDialog(this, getString(R.string.delete_match_title), getString(R.string.alert_msg_confirmed_delete_live_match), "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), listener, false)
            }
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_walkover -> {
                showWalkoverDialog()
            }
            R.id.action_abandon -> {
                showAbandonDialog()
            }
            R.id.action_camera -> {
                openCamera()
            }
            R.id.action_bonus_point -> {
                openBonusPointDialog()
            }
            R.id.action_stream -> {
                openStreamingOptions()
            }
            R.id.action_stumps -> {
                pauseInning(getString(R.string.opt_event_stumps), "")
            }
            // The rounds screen opens for a result, and onActivityResult reloads or finishes
            // afterwards.
            R.id.action_add_rounds -> {
                val roundsIntent = Intent(this, MapRoundsGroupsActivityKt::class.java)
                roundsIntent.putExtra("tournament_id", tournamentId)
                roundsIntent.putExtra("matchId", matchId)
                roundsIntent.putExtra("tournament_round_id", roundId)
                startActivityForResult(roundsIntent, roundsRequestCode)
            }
            R.id.action_tournament -> {
                val tournamentIntent = Intent(this, TournamentMatchesActivity::class.java)
                tournamentIntent.putExtra("match_id", matchId)
                tournamentIntent.putExtra("tournamentId", tournamentId)
                startActivity(tournamentIntent)
                AppUtils.activityChangeAnimation(this@UpcomingMatchInfoActivityKt, true)
            }
            R.id.action_delay -> {
                showMatchDelayDialog()
            }
        }
        // The superclass still receives the item after these cases are handled.
        return super.onOptionsItemSelected(item)
    }
}
