/*
 * Hosts the notification list in a tab pager, with a nudge card that asks the user to turn on push
 * notifications. onCreate builds the tabs only when the network is up; otherwise it shows a
 * no-internet layout whose retry builds them. setupTabs takes the starting tab from the "position"
 * extra, applies it 500 ms later and decides whether the nudge is due. The nudge is hidden by "Not
 * now", which stores a timestamp, or on return from system settings once notifications are on. A
 * separate showcase flow, started through scheduleSettingsHelp, points at the settings menu item.
 */
package com.norvirex.norvirex.notification

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.ViewPager
import com.norvirex.android.view.Button
import com.norvirex.norvirex.R
import com.google.android.material.tabs.TabLayout
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.model.pager.TabPagerAdapter
import app.notification.ui.NotificationFragment
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView

class NotificationActivity: BaseActivity2(), TabLayout.OnTabSelectedListener {
    /**
     * The showcase currently on screen, kept so showSettingsHelp and dismissSettingsHelp can hide
     * it before a new one is built.
     */
    var showcaseView: ShowcaseView? = null
    var itemSetting: View? = null
    var pagerAdapter: TabPagerAdapter? = null

    /**
     * Tab index taken from the "position" extra; restoreTabSelection falls back to 0 when it is
     * not below the adapter's page count.
     */
    var selectedPosition = 0
    /**
     * Filled by selectFragment the first time its tab is selected; while the field is non-null,
     * that tab's setup block is skipped.
     */
    var generalFragment: NotificationFragment? = null
    var matchesFragment: NotificationFragment? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Hidden up front so it appears only when the network check below calls
        // showNoInternetLayout.
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        title = getString(R.string.title_notification_activity)

        if (!AppUtils.isNetworkAvailable(this)) {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            showNoInternetLayout(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.mainLayoutForTab
            ) { view -> onRetryClicked(view) }
        } else {
            setupTabs()
        }

        // Runs on both branches, so the nudge buttons get listeners even when the tabs were not
        // built.
        setupButtonListeners()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setupButtonListeners() {
        findViewById<Button>(R.id.btnNotNow)!!.setOnClickListener { view -> onNotNowClicked(view) }
        findViewById<Button>(R.id.btnTurnOnNotification)!!.setOnClickListener { view -> onTurnOnClicked(view) }
    }

    fun onRetryClicked(view: View) {
        setupTabs()
    }

    fun onTurnOnClicked(view: View) {
        openNotificationSettings()
        try {
            Analytics.getInstance(this).logEvent("turn_on_notification")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNotNowClicked(view: View) {
        findViewById<CardView>(R.id.cardNotificationNudge)!!.visibility = View.GONE

        //Save the time when user last dismissed this nudge
        val prefs = SharedPrefs.get(this, AppConstants.prefName)
        // setupTabs reads this back and shows the nudge again only once 15 days have passed since
        // this time.
        prefs.putLong("key_last_notification_nudge_time", System.currentTimeMillis())

        try {
            Analytics.getInstance(this).logEvent("not_now_notification")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*****
     * onActivityResult received when user navigates back to
     * our activity from notification settings screen
     */
    val requestCode = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The parameter shadows the field of the same name, so this.requestCode is needed to
        // compare against the code 2 that openNotificationSettings passes to
        // startActivityForResult.
        if (requestCode == this.requestCode) {
            // Returning from push notification settings
            // Check if user has enabled app level notifications and hide nudge
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                findViewById<CardView>(R.id.cardNotificationNudge)!!.visibility = View.GONE
            }
        }
    }

    fun openNotificationSettings() {
        // Build an intent to open push notification settings for our app
        val i = Intent()
        when {
            // N_MR1 is API 25, so this branch covers API 26 and up, which take the package through
            // EXTRA_APP_PACKAGE.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> {
                i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                i.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
            }
            // API 21 to 25 take the package and uid through the "app_package" and "app_uid" extras
            // instead.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                i.putExtra("app_package", this.packageName)
                i.putExtra("app_uid", this.applicationInfo.uid)
            }
            else -> {
                // Below API 21 it falls back to the app's details page, addressed by a package:
                // URI.
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + this.packageName)
            }
        }
        // The result comes back to onActivityResult, where the nudge is hidden if notifications
        // are now enabled.
        this.startActivityForResult(i, requestCode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_squd_refresh, menu)
        menu.findItem(R.id.action_settings).isVisible = "1".equals("0", ignoreCase = true)
        menu.findItem(R.id.action_refresh).isVisible = false
        // invalidateOptionsMenu in restoreTabSelection and onTabSelected makes this run again.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.navigateBack(this)
            }
            R.id.action_settings -> {
                startActivity(Intent(this, NotificationCategoriesActivityKt::class.java))
                AppUtils.applySlideAnimation(this, true)
            }
        }
        // Every item, handled or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    fun restoreTabSelection() {
        invalidateOptionsMenu()
        // A saved index that is out of range is replaced by 0 both here and for the pager below;
        // for example, with one page a saved 1 becomes 0.
        selectFragment(if (selectedPosition < (pagerAdapter?.count
                ?: 0)
        ) selectedPosition else 0)
        findViewById<ViewPager>(R.id.pager)!!.currentItem = if (selectedPosition < (pagerAdapter?.count ?: 0)) selectedPosition else 0
    }

    fun setupTabs() {
        // A new adapter is created on each call, so a retry replaces the previous pager contents.
        pagerAdapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED

        pagerAdapter?.addFragment(NotificationFragment(), getString(R.string.general))

        if ("1".equals("0", ignoreCase = true)) {
            pagerAdapter?.addFragment(NotificationFragment(), getString(R.string.tab_title_matches))
        }

        findViewById<TabLayout>(R.id.tabLayout)!!.visibility = if ("1".equals("0", ignoreCase = true)) View.VISIBLE else View.GONE
        findViewById<ViewPager>(R.id.pager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<ViewPager>(R.id.pager)!!.adapter = pagerAdapter
        // Set to the page count, so no page is dropped while moving between them.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = pagerAdapter!!.count
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager))

        if (intent.hasExtra("position")) {
            // If extras is null the elvis operator gives 0.
            selectedPosition = intent.extras?.getInt("position") ?: 0
        }

        // The selection is applied after 500 ms rather than at once; selectFragment configures a
        // fragment only when it reports isAdded.
        Handler().postDelayed(
            { restoreTabSelection() },
            500
        )

        //Check if need to show push notification off nudge for gcc
        val prefs = SharedPrefs.get(this, AppConstants.prefName)
        val lastTime = prefs.getLong("key_last_notification_nudge_time", 0)
        // With lastTime at its default 0 the time test passes, so the card shows whenever
        // notifications are off. After a dismissal it needs now > lastTime + 15 × 86,400,000 ms.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && (System.currentTimeMillis() > lastTime + 1296000000)) {
            //1296000000 ms is 15 days
            findViewById<CardView>(R.id.cardNotificationNudge)!!.visibility = View.VISIBLE
        }
    }


    override fun onTabSelected(tab: TabLayout.Tab) {
        // Keeps the pager and the fragment setup in step with the chosen tab, then rebuilds the
        // menu.
        findViewById<ViewPager>(R.id.pager)!!.currentItem = tab.position
        selectFragment(tab.position)
        invalidateOptionsMenu()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * Position 0 configures its fragment with "ALL" and position 1 with "MATCH"; any other
     * position does nothing.
     */
    fun selectFragment(position: Int) {
        when (position) {
            0 -> {
                if (generalFragment == null) {
                    // The field is set before the isAdded check, so setupTab runs only if the
                    // fragment is attached at this first lookup.
                    generalFragment = (pagerAdapter!!.getFragmentAt(position) as NotificationFragment?)
                    if (generalFragment != null && generalFragment!!.isAdded) {
                        generalFragment?.setupTab("ALL")
                    }
                }
            }
            1 -> {
                if (matchesFragment == null) {
                    matchesFragment = (pagerAdapter!!.getFragmentAt(position) as NotificationFragment?)

                    if (matchesFragment != null && matchesFragment!!.isAdded) {
                        matchesFragment?.setupTab("MATCH")
                    }
                }
            }
        }
    }

    fun refreshSettingsItem() {
        // Looks up the view drawn for the settings menu item inside the toolbar; when none is
        // found, showSettingsHelp returns without showing anything.
        itemSetting = findViewById<Toolbar>(R.id.toolbar)!!.findViewById(R.id.action_settings)
        showSettingsHelp(itemSetting)
    }

    fun showSettingsHelp(baseView: View?) {
        if (baseView == null) {
            return
        }
        // Hides any showcase already on screen before the field is replaced.
        dismissSettingsHelp()
        // Clicks on both the target view and the language text go through this listener to
        // onShowcaseItemClicked.
        val listener = ShowcaseListener { viewId, clickedView ->
            onShowcaseItemClicked(baseView, viewId, clickedView)
        }
        showcaseView = ShowcaseView(this, baseView)
        showcaseView?.setStyle(0)
            ?.setTitle(AppUtils.getStringRes(this, R.string.notification_settings_help_title))
            ?.setText(AppUtils.getStringRes(this, R.string.notification_settings_help))
            ?.setButtonText(AppUtils.getStringRes(this, R.string.guide_language))
            ?.setTextMargin(AppUtils.dpToPx(this, 4))
            ?.setTarget(baseView.id, listener)
            ?.setClickListenerFor(R.id.tvShowCaseLanguage, listener)

        showcaseView?.show()
    }

    fun dismissSettingsHelp() {
        showcaseView?.hide()
    }

    fun onShowcaseItemClicked(baseView: View, viewId: Int, view: View?) {
        if (viewId == R.id.tvShowCaseLanguage) {
            // After language settings open, the help is hidden and shown again on the same view,
            // reading its strings through AppUtils.getStringRes anew.
            AppUtils.openLanguageSettings(this)
            dismissSettingsHelp()
            showSettingsHelp(baseView)
        } else if (itemSetting != null && viewId == itemSetting!!.id) {
            // A click on the settings item itself just closes the help.
            dismissSettingsHelp()
        }
    }

    /**
     * Waits 200 ms before looking up the settings view in the toolbar; exceptions from posting are
     * printed and ignored.
     */
    fun scheduleSettingsHelp() {
        val delayMs = 200
        try {
            val handler = Handler()
            handler.postDelayed(
                { refreshSettingsItem() },
                delayMs.toLong()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
    }
}
