/*
 * Shows a screen describing one premium offering, chosen by the PREMIUM_FEATURE_TYPE intent extra,
 * or hands off to separate screens for the live streaming and score ticker types. onCreate reads
 * the type, then loadFeatureData shows a spinner and starts the matching ApiClient2 request. Each
 * callback parses the JSON into featureData with Gson, and bindFeatureDetails fills the views from
 * it; the white label type also builds a plan list and a feature grid that share one selected
 * index. The language menu item reruns the same load with another locale, and the contact buttons
 * use featureData to reach WhatsApp or a contact form. Pressing back may first show a notification
 * nudge dialog, which either records a timestamp or opens system settings before closing.
 */
package com.norvirex.norvirex.premium

import android.app.Activity
import com.norvirex.norvirex.scorecard.LiveStreamPlansActivityKt
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.NewsDetailActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Content
import com.norvirex.norvirex.model.PremiumFeatureDetailsData
import com.norvirex.norvirex.scorecard.LiveStreamFeatureAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.norvirex.user.adapter.ProPlanAdapter
import com.norvirex.norvirex.user.adapter.YourAppPlanGridAdapter
import com.google.gson.Gson

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_premium_feature.*

class PremiumFeatureActivity : BaseActivity() {

    // Last parsed server response. It is replaced on every successful load and is read both by the
    // binding code and by contactSupport, so the contact buttons use whichever locale was loaded
    // most recently.
    var featureData: PremiumFeatureDetailsData? = null
    // Request code passed with the notification settings intent.
    private val notificationRequestCode: Int = 2
    // Tracks which locale the language menu item last loaded: true means "hn" and false means
    // "en". The menu title always names the other language, the one a tap would switch to.
    private var hindiSelected = false
    // Created only by loadYourAppData. For the other types it stays null, so the ?. calls made by
    // the click listeners do nothing.
    var planAdapter: ProPlanAdapter? = null
    var planGridAdapter: YourAppPlanGridAdapter? = null
    // This default is overwritten in onCreate by the intent extra, which may be null.
    private var premiumType: String? = "SUPER_SPONSOR"

    // Builds the system intent that opens this app's notification settings, with the extras that
    // match the running API level.
    fun openNotificationSettings() {
        val intent = Intent()
        // API 26 and above take the package in the standard android.provider.extra.APP_PACKAGE
        // extra.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            // Below API 21 there is no per-app notification screen, so this falls back to the
            // general app details page, identified by a package: URI.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        }
        startActivityForResult(intent, notificationRequestCode)
    }

    // Handles the two buttons of the dialog built in showNudgeDialog. Both paths end by finishing
    // with RESULT_OK, so the back press that opened the dialog still completes.
    private fun handleNudgeDialogClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnPositive -> {
                // Positive path: opens the settings screen first and then closes this activity.
                openNotificationSettings()
                setResult(Activity.RESULT_OK)
                finish()

                // An analytics failure is caught and printed so that it cannot undo the navigation
                // that has already happened.
                try {
                    Analytics.getInstance(this).logEvent("turn_on_noti_comments")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            com.norvirex.gcc.R.id.btnNegative -> {
                // Negative path: storing the time here is what holds off the next nudge.
                // onBackPressed compares against this value, so declining suppresses the dialog
                // for the whole interval.
                SharedPrefs.getInstance(this, AppConstants.PREFS_NAME).putLong(
                    "key_last_notification_dialog_nudge_time", System.currentTimeMillis()
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    // Shared entry point for the first load and for every language switch. It hides the content
    // and shows the spinner before dispatching, and the API callbacks reverse both.
    private fun loadFeatureData(locale: String) {
        lnrMainContent.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // With a null or empty type this returns after the spinner is already shown, and no
        // request is made.
        if (premiumType.isNullOrEmpty()) return

        // Type matching ignores case, so "power_promote" and "POWER_PROMOTE" pick the same loader.
        // A type that matches no branch starts no request.
        if (premiumType.equals("LIVE_STREAM", ignoreCase = true)) {
            loadLiveStreamData(locale)
        } else if (premiumType.equals("WHITE_LABEL_APP", ignoreCase = true)) {
            loadYourAppData(locale)
        } else if (premiumType.equals("SUPER_SPONSOR", ignoreCase = true)) {
            loadSuperSponsorData(locale)
        } else if (premiumType.equals("POWER_PROMOTE", ignoreCase = true)) {
            loadPowerPromoteData(locale)
        }
    }

    private fun loadLiveStreamData(locale: String) {
    }

    private fun setupClickListeners() {
        // The header and contact buttons both end in contactSupport.
        btnHeader.setOnClickListener {
            onHeaderButtonClick(it)
        }

        btnContact.setOnClickListener {
            onContactButtonClick(it)
        }

        // Routes a tap on an example item according to its actionType. Nothing happens when action
        // is empty, and the comparisons are case-sensitive.
        recyclerViewExample.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                // The cast assumes the adapter holds Content items, which is the case for the
                // PremiumFeatureExampleAdapter set in bindFeatureDetails.
                val contentData: Content = adapter.data.get(position) as Content
                if (!AppUtils.isEmptyString(contentData.action)) {
                    Logger2.debug(contentData.action)

                    // For "pdf" and "app", action is treated as a URI and handed to whatever app
                    // handles ACTION_VIEW.
                    if (contentData.actionType.equals("pdf") || contentData.actionType.equals("app")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(contentData.action))
                        startActivity(intent)
                    } else if (contentData.actionType.equals("match")) {
                        val intent =
                            Intent(this@PremiumFeatureActivity, ScoreBoardActivity::class.java)
                        intent.putExtra("isLiveMatch", false)
                        intent.putExtra("showHeroes", true)
                        // For "match", "tournament" and "news_details", action must hold an
                        // integer id; a non-numeric value makes toInt throw NumberFormatException.
                        intent.putExtra("match_id", contentData.action.toInt())
                        startActivity(intent)
                    } else if (contentData.actionType.equals("tournament")) {
                        val intent = Intent(
                            this@PremiumFeatureActivity,
                            TournamentMatchesActivity::class.java
                        )
                        intent.putExtra("tournamentId", contentData.action.toInt())
                        // Opens the tournament on its sponsored tab by that tab's name.
                        intent.putExtra("extra_selected_tab_name", "sponsered")
                        startActivity(intent)

                    } else if (contentData.actionType.equals("news_details")) {
                        val intent =
                            Intent(this@PremiumFeatureActivity, NewsDetailActivity::class.java)
                        intent.putExtra("newsId", contentData.action.toInt())
                        startActivity(intent)
                    } else if (contentData.actionType.equals("url") && !AppUtils.isEmptyString(contentData.action)) {
                        openUrl(contentData.action)
                    }
                }
            }
        })

        // Tapping a plan card moves the same index into both adapters, so the card selection and
        // the highlighted grid column stay in step.
        recyclerViewPlan.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                planAdapter?.setSelectedPosition(position)
                planGridAdapter?.setHighlightStyle(position)
            }
        })
        recyclerViewPlanGrid.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }

            // In the feature grid, each row holds child views for up to three plans, and a tap on
            // one selects that plan by a fixed index. For example, lnrRawTwo selects plan 1 in
            // both the plan list and the grid.
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int,
            ) {

                when (view?.id) {
                    R.id.lnrRawOne -> {
                        planAdapter?.setSelectedPosition(0)
                        planGridAdapter?.setHighlightStyle(0)
                    }

                    R.id.lnrRawTwo -> {
                        planAdapter?.setSelectedPosition(1)
                        planGridAdapter?.setHighlightStyle(1)

                    }

                    R.id.lnrRawThree -> {
                        planAdapter?.setSelectedPosition(2)
                        planGridAdapter?.setHighlightStyle(2)

                    }
                }

            }
        })

    }

    // Loads the power promote content. It binds the same way as the super sponsor type but hides
    // the price text and the price note afterwards.
    private fun loadPowerPromoteData(locale: String) {
        ApiClient2.call(
            "get Power Promote Data",
            NorviRex.apiService.getPowerPromoteData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, locale
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    // The spinner is removed before the outcome is checked, so the content area
                    // becomes visible on errors as well.
                    lnrMainContent.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    if (err != null) {
                        Logger2.debug("get Power Promote Data err $err")
                        // On an error the server message is shown in a toast, and featureData
                        // keeps the value from any earlier load.
                        showSuccessToast(this@PremiumFeatureActivity, err.message)
                    } else {
                        val json = resp?.jsonObject
                        Logger2.debug("setSuperSponserData $json")
                        if (json != null) {
                            // Parse or binding exceptions are printed and swallowed. Views bound
                            // before the failure keep their new values.
                            try {
                                val gson = Gson()
                                featureData = gson.fromJson(
                                    json.toString(),
                                    PremiumFeatureDetailsData::class.java
                                )
                                bindFeatureDetails()
                                // These two views are hidden only after bindFeatureDetails has set
                                // their text.
                                tvPriceText.visibility = View.GONE
                                tvPriceNote.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }
                        }
                    }
                }
            })
    }

    // Loads the super sponsor content. Unlike the other two loaders, it leaves the price text and
    // the price note visible.
    private fun loadSuperSponsorData(locale: String) {
        ApiClient2.call(
            "setSuperSponserData",
            NorviRex.apiService.getSuperSponsorData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, locale
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    lnrMainContent.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    if (err != null) {
                        Logger2.debug("setSuperSponserData err $err")
                        showSuccessToast(this@PremiumFeatureActivity, err.message)
                    } else {
                        val json = resp?.jsonObject
                        Logger2.debug("setSuperSponserData $json")
                        if (json != null) {
                            try {
                                val gson = Gson()
                                featureData = gson.fromJson(
                                    json.toString(),
                                    PremiumFeatureDetailsData::class.java
                                )
                                bindFeatureDetails()
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }
                        }
                    }
                }
            })
    }

    // Loads the white label app content, then also builds the plan list and the feature grid from
    // proPlanData.
    private fun loadYourAppData(locale: String) {
        ApiClient2.call(
            "getYourApp",
            NorviRex.apiService.getYourAppData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, locale
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    lnrMainContent.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    if (err != null) {
                        Logger2.debug("getYourApp err $err")
                        showSuccessToast(this@PremiumFeatureActivity, err.message)
                    } else {
                        val json = resp?.jsonObject
                        Logger2.debug("getYourApp $json")
                        if (json != null) {
                            try {
                                val gson = Gson()
                                featureData = gson.fromJson(
                                    json.toString(),
                                    PremiumFeatureDetailsData::class.java
                                )
                                bindFeatureDetails()
                                tvPriceText.visibility = View.GONE
                                tvPriceNote.visibility = View.GONE
                                lnrYourAppPlans.visibility = View.VISIBLE
                                // The !! makes a missing plans list throw inside the try. The
                                // catch then stops the rest of the setup, leaving the plan section
                                // visible but empty.
                                if (featureData?.proPlanData?.plans?.isNotEmpty()!!) {
                                    // The grid has one column per plan, so all plans sit in a
                                    // single row. For example, three plans give a
                                    // GridLayoutManager with 3 columns.
                                    recyclerViewPlan.layoutManager =
                                        GridLayoutManager(
                                            this@PremiumFeatureActivity,
                                            featureData?.proPlanData?.plans?.size ?: 2
                                        )
                                    // The plan selected by default is the second-to-last one. For
                                    // example, 3 plans give index 1 and 4 plans give index 2.
                                    val position =
                                        (featureData?.proPlanData?.plans?.size!! - 2)
                                    planAdapter =
                                        ProPlanAdapter(
                                            R.layout.raw_pro_plan_item,
                                            featureData?.proPlanData?.plans!!,
                                            false
                                        )
                                    // The selection is set before the adapter is attached, so no
                                    // change notification is needed.
                                    planAdapter?.setSelectedPositionWithoutNotify(position)
                                    recyclerViewPlan.adapter = planAdapter

                                    if (featureData?.proPlanData?.featuresList?.isNotEmpty()!!) {
                                        planGridAdapter = YourAppPlanGridAdapter(
                                            R.layout.raw_pro_plan_feature_grid_item,
                                            featureData?.proPlanData?.featuresList!!,
                                            featureData?.proPlanData?.plans!!,
                                        )
                                        // The grid starts with the same highlighted column as the
                                        // plan list, and -1 is passed when no plan adapter exists.
                                        planGridAdapter?.updateHighlightStyle(
                                            planAdapter?.getSelectedPosition() ?: -1
                                        )

                                        recyclerViewPlanGrid.adapter = planGridAdapter

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }
                        }
                    }
                }
            })
    }

    override fun onBackPressed() {
        // The stored value defaults to 0 when no nudge has been declined, so the first back press
        // shows the dialog whenever notifications are off.
        val lastNotificationDialogNudgeTime = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME).getLong(
            "key_last_notification_dialog_nudge_time", 0
        )
        // Nudge at most once every 15 days while notifications are disabled
        if (!NotificationManagerCompat.from(this)
                .areNotificationsEnabled() && System.currentTimeMillis() > lastNotificationDialogNudgeTime + 1296000000
        ) {
            // The dialog's buttons finish the activity through handleNudgeDialogClick, so nothing
            // is finished on this path.
            showNudgeDialog()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Shows the icon dialog that offers to turn on notifications. Both buttons share one listener,
    // which handleNudgeDialogClick tells apart by view id.
    fun showNudgeDialog() {

        val clickListener =
            View.OnClickListener { view -> handleNudgeDialogClick(view) }

        AppUtils.showIconDialog(
            this, R.drawable.ic_notification_nudge,
            getString(R.string.get_notified),
            getString(R.string.notification_nudge_msg_from_premium),
            getString(R.string.sure),
            getString(R.string.not_now),
            clickListener
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_feature)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Colours the status bar with a fixed value; the flag above is needed for
            // statusBarColor to take effect.
            window.statusBarColor = Color.parseColor("#96352B")
        }


        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.elevation = 0f
        ab?.setDisplayShowTitleEnabled(false)

        // This replaces the default type, and it can be null when the extra is missing.
        premiumType = intent.getStringExtra("PREMIUM_FEATURE_TYPE")
        // The live streaming and score ticker types never load data here. Each one forwards to its
        // own screen with a match_id of -1, 0 overs and inning 1, then finishes this activity.
        if (premiumType.equals("LIVE_STREAMING", ignoreCase = true)) {
            val intentData = Intent(this, LiveStreamPlansActivityKt::class.java)
            intentData.putExtra("match_id", -1)
            intentData.putExtra("overs", 0)
            intentData.putExtra("current_inning", 1)
            startActivity(intentData)
            finish()
        } else if (premiumType.equals("SCORE_TICKER", ignoreCase = true)) {
            val intentData = Intent(this, ScoreTickerLandingActivityKt::class.java)
            intentData.putExtra("match_id", -1)
            intentData.putExtra("overs", 0)
            intentData.putExtra("current_inning", 1)
            startActivity(intentData)
            finish()
        } else {

            // The first load always uses English, which matches the false starting value of
            // hindiSelected.
            loadFeatureData("en")

            // Asks the system to rebuild the options menu so that the language item is shown.
            invalidateOptionsMenu()

            // Listeners are attached after the request starts. Because the response arrives
            // asynchronously, they are in place before any adapter is bound.
            setupClickListeners()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)

        val menuShareRequest = menu.findItem(R.id.action_share)
        val menuLangRequest = menu.findItem(R.id.action_lang)

        // The shared menu resource has both items. Only the language toggle is shown here.
        menuShareRequest.isVisible = false
        menuLangRequest.isVisible = true

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                // The toolbar up arrow follows the same path as the system back button, including
                // the nudge check.
                onBackPressed()
                return true
            }

            R.id.action_lang -> {
                // Each tap flips the locale, relabels the item with the language it now switches
                // to, and reloads the current type's data in the new locale.
                if (!hindiSelected) {
                    hindiSelected = true
                    item.setTitle(getString(R.string.english))
                    loadFeatureData("hn")
                } else {
                    hindiSelected = false
                    val spannablestring =
                        AppUtils.getSpannableString(
                            this,
                            getString(R.string.hindi),
                            getString(R.string.hindi)
                        )
                    // Going back to English sets the title to a spannable built by AppUtils, which
                    // must not be null here.
                    item.setTitle(spannablestring!!)
                    loadFeatureData("en")
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun onHeaderButtonClick(view: View) {
        contactSupport()
    }

    private fun onContactButtonClick(view: View) {
        contactSupport()
    }

    // Tries WhatsApp first, using the message and number from featureData, which are null until a
    // load succeeds. If openWhatsApp returns false, it opens ContactUsActivity with the premium
    // type as the contact type. The analytics event is logged on both paths.
    fun contactSupport() {
        val message = featureData?.premiumFeaturesContactUsSection?.whatsAppContactMessage
        val number = featureData?.premiumFeaturesContactUsSection?.whatsAppContactNumber
        if (!AppUtils.openWhatsApp(this, message, number)) {
            val intent = Intent(this, ContactUsActivity::class.java)
            intent.putExtra("extra_contact_type", premiumType)
            startActivity(intent)
        }

        try {
            Analytics.getInstance(this).logEvent("premium_feature_call_helpline")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }


    // Copies featureData into the views, relying on the `?.` chain to set null text on any field
    // the response left out.
    private fun bindFeatureDetails() {
        tvMainTitle.text = featureData?.mainTitle
        tvDescription.text = featureData?.description
        btnHeader.text = featureData?.buttonText

        tvSubTitle.text = featureData?.subTitle

        tvPriceTitle.text = featureData?.premiumFeaturesContactUsSection?.title
        tvPrice.text = featureData?.premiumFeaturesContactUsSection?.price
        tvPriceText.text = featureData?.premiumFeaturesContactUsSection?.priceText
        tvPriceNote.text = featureData?.premiumFeaturesContactUsSection?.note
        btnContact.text = featureData?.premiumFeaturesContactUsSection?.whatsAppButtonText

        // cards must be present: a null list makes the !! throw, and the caller's catch then stops
        // binding, so the example section is never set.
        if (featureData?.cards?.isNotEmpty()!!) {
            val features = featureData?.cards!!
            // The card list reuses the live stream landing adapter and row layout.
            val adapter = LiveStreamFeatureAdapter(this, R.layout.raw_live_stream_landing, features)
            recyclerView.adapter = adapter
        }
        tvExampleTitle.text = featureData?.premiumFeaturesExampleSection?.title
        // Only a non-empty photo list replaces the example adapter. An empty list keeps the
        // adapter from the previous load, for example after a language switch.
        if (featureData?.premiumFeaturesExampleSection?.photos?.isNotEmpty()!!) {
            val adapter = PremiumFeatureExampleAdapter(
                this,
                R.layout.raw_premium_feature_example,
                featureData?.premiumFeaturesExampleSection?.photos
            )
            recyclerViewExample.adapter = adapter
        }

    }

}
