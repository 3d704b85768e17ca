/*
 * Shows a leaderboard screen with two pages: a tennis-ball page and a leather-ball page, each a
 * CalvaLixFragment. onCreate reads the intent extras and requests the help text.
 * HelpTextCallback stores the parsed help model, sets the title and only then calls
 * setupTabsAndPager, so the pager is built after the help text arrives. Each fragment is
 * configured the first time its page is selected, using the shared initDate, story and help model.
 * Sharing captures a screenshot of the current page and sends it with the page date and shareLink;
 * on Android M and above it first checks the storage permission.
 */
package com.norvirex.norvirex.newsfeed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.calvalix.CalvaLixFragment
import app.model.pager.TabPagerAdapter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.CalvaLixHelpModel
import com.norvirex.norvirex.model.StoryHome
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_team_selection.*

class CenturyFiftyFiferLeaderBoardActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener, InsightsHost {
    private val requestCode = 501
    private var pagerAdapter: TabPagerAdapter? = null
    private var leatherFragment: CalvaLixFragment? = null
    private var tennisFragment: CalvaLixFragment? = null
    // Set only through setHelpModel, by the callback, before setupTabsAndPager runs, so the
    // fragments configured in loadFragmentAt receive it. showHelpDialog reads it as well.
    private var helpModel: CalvaLixHelpModel? = null
    var shareLink: String? = null
    var initDate: String? = null
    var overs: String? = null
    // Page to open first, taken from the "position" extra and defaulting to 0. Index 0 is the
    // tennis page and 1 is the leather page, matching the order the fragments are added.
    private var position = 0
    private var story: StoryHome? = null
    var firstLoad = true
    // True while page 0 is current; onTabSelected updates it on every tab change.
    var tennisTabSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)

        setSupportActionBar(toolbar)
        title = getString(R.string.leaderboard)
        supportActionBar!!.apply {
            elevation = 0F
            setDisplayHomeAsUpEnabled(true)
        }

        // Must run before fetchHelpText, because the request reads story!!.typeCode. The intent
        // must carry both extra_init_date and extra_story, or story stays null.
        readIntentExtras()
        fetchHelpText()
    }

    private fun fetchHelpText() {
        // The loader dialog is handed to the callback, which dismisses it when a result arrives.
        val dialog = AppUtils.showLoader(this@CenturyFiftyFiferLeaderBoardActivityKt, true)
        // Uses the same tag that onStop passes to cancelRequest, so leaving the screen drops a
        // pending request.
        ApiClient2.call(
            "getCalvaLixHelpText",
            NorviRex.apiService.getCalvaLixHelpText(
                AppUtils.getAccessToken(this@CenturyFiftyFiferLeaderBoardActivityKt),
                NorviRex.getInstance().accessToken2,
                -1,
                story!!.typeCode
            ),
            HelpTextCallback(dialog, this@CenturyFiftyFiferLeaderBoardActivityKt)
        )
    }

    override fun title(type: Int?, title: String?) {
        // Hands the non-null status type to AppUtils.handleStatusCode, then opens the help dialog
        // when helpModel has been loaded.
        AppUtils.handleStatusCode(this, type!!)
        showHelpDialog()
    }

    fun setupTabsAndPager() {
        layoutNoInternet.visibility = View.GONE
        // The fragments are added tennis first (index 0), then leather (index 1). loadFragmentAt
        // and shareCurrentTab depend on this index order.
        pagerAdapter =
            TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        pagerAdapter!!.addFragment(CalvaLixFragment(), getString(R.string.tennis_ball))
        pagerAdapter!!.addFragment(CalvaLixFragment(), getString(R.string.leather_ball))
        // keeps the selected tab in sync with page swipes
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager.adapter = pagerAdapter
        // The limit equals the page count (2), so both pages stay alive and the fragment
        // references kept in loadFragmentAt remain the ones on screen.
        pager.offscreenPageLimit = pagerAdapter!!.count
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(pager)

        // The start page is selected 500 ms after this setup is queued on the main thread, not at
        // once.
        Handler().postDelayed({
            selectCurrentPage()
        }, 500)
    }

    private fun selectCurrentPage() {
        // The page is configured before it is shown. With position 1, leatherFragment is set up
        // and the pager opens on it.
        loadFragmentAt(position)
        pager.currentItem = position
    }

    private fun loadFragmentAt(position: Int) {
        // Each page is configured once: the null check on the stored reference skips later visits.
        // Positions other than 0 and 1 do nothing. "TENNIS" or "LEATHER" is passed with the shared
        // date, story and help model.
        when (position) {
            0 -> {
                if (tennisFragment == null) {
                    tennisFragment = pagerAdapter!!.getFragmentAt(position) as CalvaLixFragment?
                    tennisFragment?.configure("TENNIS", initDate, story, helpModel)
                }
            }
            1 -> {
                if (leatherFragment == null) {
                    leatherFragment = pagerAdapter!!.getFragmentAt(position) as CalvaLixFragment?
                    leatherFragment?.configure("LEATHER", initDate, story, helpModel)
                }
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the tab's index, configures that page on its first visit and records
        // whether index 0 is current. The menu is rebuilt so onCreateOptionsMenu runs again.
        pager.currentItem = tab!!.position
        loadFragmentAt(tab.position)
        invalidateOptionsMenu()
        tennisTabSelected = tab.position == 0
        invalidateOptionsMenu()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun readIntentExtras() {
        // All four extras are read only when extra_init_date is present. Otherwise position stays
        // 0 and story stays null.
        if (intent.hasExtra("extra_init_date")) {
            initDate = intent.extras?.getString("extra_init_date")
            overs = intent?.extras?.getString("overs")
            position = intent?.extras?.getInt("position") ?: 0
            story = intent.extras?.getParcelable("extra_story")
        }
    }

    override fun onBackPressed() {
        // Both the back key and the home item (which routes here) return RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this@CenturyFiftyFiferLeaderBoardActivityKt)
    }

    override fun onStop() {
        ApiClient2.cancelRequest("getCalvaLixHelpText")
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 102 is the code used by shareWithPermissionCheck. If the permission is granted the
            // share continues; otherwise a toast reports it was not granted.
            102 -> {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    shareCurrentTab()
                } else {
                    val msgGranted = getString(R.string.permission_not_granted)
                    showSuccessToast(msgGranted)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        // The share entry is inflated but hidden, so only the info and home actions show.
        menu.findItem(R.id.action_share).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> {
                showHelpDialog()
            }
            R.id.action_share -> {
                shareLink = "https://leaderboard.example/daily-top-performers"
                // Any spaces in the link become hyphens before it goes into the share message.
                shareLink = shareLink?.replace(" ", "-")
                shareWithPermissionCheck()
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareCurrentTab() {
        try {
            var bitmap: Bitmap? = null
            var date: String? = ""
            val tennisTournament = tennisFragment
            // Page 0 needs tennisFragment set and page 1 needs leatherFragment set. If the current
            // page has not been configured, bitmap stays null and nothing is shared. The date
            // starts as "" and is replaced by the fragment's date.
            if (pager.currentItem == 0 && tennisTournament != null) {
                bitmap = tennisTournament.captureScreenshot()
                date = tennisFragment?.getDate()
            } else if (pager.currentItem == 1) {
                val mTabHeader = leatherFragment
                if (mTabHeader != null) {
                    bitmap = mTabHeader.captureScreenshot()
                    date = leatherFragment?.getDate()
                }
            }
            if (bitmap != null) {
                // The message is formatted from the page date and the link, then shared 200 ms
                // later along with the captured bitmap.
                val shareMessage = getString(R.string.share_daily_top_performers, date, shareLink)
                Handler().postDelayed({
                    shareBitmap(bitmap, shareMessage)
                }, 200)
            }
        } catch (e: Exception) {
            // Any exception from capture or formatting is printed and the share is dropped.
            e.printStackTrace()
        }
    }

    private fun shareWithPermissionCheck() {
        // Below API 23 there are no runtime permissions, so the page is shared directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareCurrentTab()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareCurrentTab()
            } else {
                // An explanation dialog is shown first. Only its btnAction button requests the
                // permission with code 102, and onRequestPermissionsResult handles the answer.
                AppUtils.showPermissionDialog(
                    this,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener {
                        if (it.id == com.norvirex.gcc.R.id.btnAction) {
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                102
                            )
                        }
                    },
                    false
                )
            }

        }
    }

    private fun shareBitmap(bitmap: Bitmap?, shareMessage: String) {
        AppUtils.shareImage(
            this,
            bitmap,
            "image/*",
            "Share Via",
            shareMessage,
            true,
            getString(R.string.title_daily_top_performers),
            getString(R.string.title_daily_top_performers)
        )
    }

    // Every title assignment in this screen, including the one in HelpTextCallback, comes here.
    // The whole text, from 0 to its length, gets a span built from the roboto_slab_regular font.
    // Without an action bar, the plain super behaviour is used.
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableTitle = SpannableString(title)
            spannableTitle.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0,
                spannableTitle.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            supportActionBar!!.setTitle(spannableTitle)
            AppUtils.applyTitleFont(spannableTitle.toString(), supportActionBar, this)
        } else
            super.setTitle(title)
    }

    fun setHelpModel(helpModel: CalvaLixHelpModel?) {
        this.helpModel = helpModel
    }

    fun getHelpModel(): CalvaLixHelpModel? {
        return helpModel
    }

    private fun showHelpDialog() {
        // The body is helpText1, two <br> breaks, then helpText2, shown as an info dialog with a
        // single OK button.
        val model = helpModel ?: return
        AppUtils.showInfoDialog(
            this,
            model.title,
            model.helpText1 + "<br>" + "<br>" + model.helpText2,
            "",
            true,
            4,
            getString(R.string.btn_ok),
            "",
            null,
            false
        )
    }
}
