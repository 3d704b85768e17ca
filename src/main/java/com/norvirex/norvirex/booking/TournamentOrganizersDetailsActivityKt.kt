package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.request.ServicesContactLogRequest
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.booking.slot.MatchListFragment
import app.booking.slot.ReviewsFragment
import app.booking.slot.ServiceAboutFragment
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showWarningToast
import app.util.trackPromoteClick
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.core.common.text.style.CustomTypefaceSpan2
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_services_profile.*

import org.json.JSONObject
import com.norvirex.norvirex.premium.PremiumFeatureActivity

/**
 * Shows one tournament organizer's profile with About, Reviews and Tournament tabs. Details load
 * from the server in loadTournamentDetails and are applied by TournamentDetailsCallback, which
 * fills tournamentJson, bookGroundModel, ecosystemId, typeId and type.
 */
class TournamentOrganizersDetailsActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {
    var pagerAdapter: TabPagerAdapter? = null

    private var tournamentJson: JSONObject? = null
    private var bookGroundModel: BookGroundModel? = null
    private var titleSpan: SpannableString? = null
    private var shareLink: String? = null
    private var reviewsFragment: ReviewsFragment? = null
    private var tournamentFragment: MatchListFragment? = null
    private var helpOverlay: ShowcaseView? = null
    private var detailsDialog: Dialog? = null
    /**
     * Request code for the edit screen. A RESULT_OK back on this code reloads the details.
     */
    private val requestCode = 10
    /**
     * Starts as the "ecosystemId" intent extra, defaulting to 0, and is then replaced by
     * "tournament_organizer_id" from the response.
     */
    var ecosystemId: Int? = 0
    var typeId: Int? = 0
    var type: String           = ""
    /**
     * Stays -1 unless the logged-in user's phone matches the organizer's. Reviews are initialized
     * with this value.
     */
    var userId: Int?           = -1

    private val playerProfiles: ArrayList<FilterPlayerProfile> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        setContentView(R.layout.activity_services_profile)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black_text))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        ecosystemId = intent.getIntExtra("ecosystemId", 0)
        collapsing_toolbar.title = " "
        // The fragment order sets the tab positions: 0 About, 1 Reviews, 2 Tournament.
        // onPageSelected and the callback rely on these indexes.
        pagerAdapter = TabPagerAdapter(
            supportFragmentManager,
            tabLayout.tabCount
        )
        pagerAdapter!!.addFragment(
            ServiceAboutFragment(),
            getString(R.string.tab_title_about)
        )
        pagerAdapter!!.addFragment(
            ReviewsFragment(),
            getString(R.string.tab_title_reviews)
        )
        pagerAdapter!!.addFragment(
            MatchListFragment(),
            getString(R.string.title_tournament)
        )
        // Keeps all three fragments alive, so getFragmentAt returns the same instances and the
        // lazy initialization below runs only once per fragment.
        viewPager.offscreenPageLimit = pagerAdapter!!.count
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = pagerAdapter
        tabLayout.addOnTabSelectedListener(this)
        // Lets swipes on the pager move the selected tab, along with the tab-to-pager link from
        // setupWithViewPager.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager.currentItem = 0
        val slide_down = AnimationUtils.loadAnimation(
            this,
            R.anim.bottom_up
        )
        viewPager.startAnimation(slide_down)

        layoutNoInternet.visibility = View.GONE
        btnCall.visibility          = View.GONE
        btnCall.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        btnEdit.setOnClickListener(this)
        // With no network, only the retry view is shown. The details load from onRetryClick
        // instead.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(
                R.id.layoutNoInternet,
                R.id.container,
                View.OnClickListener { onRetryClick(it) })
        } else {
            loadTournamentDetails()
        }

        lnrBottomNudge.setOnClickListener { onWhiteLabelClick(it) }
    }

    fun onRetryClick(v: View?) {
        loadTournamentDetails()
    }

    fun onWhiteLabelClick(v: View?) {
        val intent = Intent(this, PremiumFeatureActivity::class.java)
        intent.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP")
        startActivity(intent)
        AppUtils.applyTransition(this, true)
    }

    /**
     * Logs the contact action only if the source view id is [R.id.btnAction].
     * Starts the call with the stored tournament JSON data.
     *
     * @param v The view triggering the action.
     */
    fun onCallDialogAction(v: View) {
        // Only the confirm button logs the contact. The dialer is opened from ContactLogCallback
        // after the log request returns, whether or not it failed.
        if (v.id == R.id.btnAction) {
            if (tournamentJson != null) {
                logServiceContact(
                    "" + ecosystemId, tournamentJson!!.optString("mobile"),
                    tvPlayerName.text.toString()
                )
            }
        }
    }

    /**
     * Collapses the AppBarLayout with animation.
     */
    fun expandAppBar() {
        appBarLayout.setExpanded(false, true)
    }

    /**
     * Handles AppBarLayout vertical offset changes to update the toolbar title visibility and style.
     * Shows the title span when the AppBar is collapsed beyond a threshold, otherwise hides it.
     *
     * @param appBarLayout     The AppBarLayout instance.
     * @param verticalOffset   Current vertical offset of the AppBarLayout.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The title appears once the remaining visible height is at most toolbar plus tabs. For
        // example, a 600 scroll range with a 56 toolbar and 48 tabs gives a threshold of -496.
        val maxScroll = -appBarLayout.totalScrollRange + toolbar.height + tabLayout.height
        if (verticalOffset <= maxScroll) {
            collapsing_toolbar.title = titleSpan
            val tf = Typeface.createFromAsset(
                assets,
                getString(R.string.font_roboto_slab_regular)
            )
            collapsing_toolbar.setCollapsedTitleTypeface(tf)
        } else {
            // A single space rather than empty text, so the collapsing toolbar shows no title
            // while expanded.
            collapsing_toolbar.title = " "
        }
    }

    /**
     * Requests storage permission if the action button is clicked.
     *
     * @param v The view triggering the permission request.
     */
    fun onStoragePermissionClick(v: View) {
        if (v.id == R.id.btnAction) {
            // Request code 102 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        }
    }

    /**
     * Handles click events for edit help overlay targets.
     * Manages showing overlays, hiding, language dialogs, and chained overlays.
     *
     * @param v            The anchor view.
     * @param targetId     The id of the clicked target.
     * @param targetView   The clicked view.
     */
    private fun onEditHelpTargetClick(v: View, targetId: Int, targetView: View?) {
        when (targetId) {
            R.id.tvShowCaseLanguage -> {
                AppUtils.showLanguageDialog(this)
                dismissHelpOverlay()
                // Shows the overlay again after the language change so its texts appear in the
                // chosen language.
                showEditHelpOverlay(v)
            }

            // This branch matches the anchor's own id, so tapping the Edit button continues the
            // chain to the promote overlay.
            v.id -> {
                dismissHelpOverlay()
                showPromoteHelpIfNeeded()
            }

            R.id.btnNext -> dismissHelpOverlay()

            R.id.btnSkip -> dismissHelpOverlay()
        }
    }

    /**
     * Handles click events for promote help overlay targets.
     * Manages showing overlays, hiding, and language dialogs.
     *
     * @param v            The anchor view.
     * @param targetId     The id of the clicked target.
     * @param targetView   The clicked view.
     */
    private fun onPromoteHelpTargetClick(v: View, targetId: Int, targetView: View?) {
        when (targetId) {
            R.id.tvShowCaseLanguage -> {
                AppUtils.showLanguageDialog(this)
                dismissHelpOverlay()
                showPromoteHelpOverlay(v)
            }

            v.id -> dismissHelpOverlay()

            R.id.btnNext -> dismissHelpOverlay()

            R.id.btnSkip -> dismissHelpOverlay()
        }
    }

    /**
     * Handles page selection changes in the ViewPager.
     * Updates the bottom nudge visibility and loads corresponding tab content lazily.
     *
     * @param position The currently selected tab index.
     */
    fun onPageSelected(position: Int) {
        val fragment = pagerAdapter!!.getFragmentAt(position)
        if (fragment is ReviewsFragment) {
            expandAppBarDelayed()
            // Each fragment is initialized once, the first time its tab is selected with details
            // present. If details are still missing, the field stays set, so later selections skip
            // initialization.
            if (reviewsFragment == null) {
                reviewsFragment = pagerAdapter!!
                    .getFragmentAt(position) as ReviewsFragment
                if (reviewsFragment != null && tournamentJson != null) {
                    reviewsFragment?.initialize(
                        ecosystemId,
                        userId,
                        title.toString(),
                        tournamentJson?.optString("type").toString(),
                        false
                    )
                }
            }
        } else if (fragment is MatchListFragment && position==2) {
            if (tournamentFragment == null) {
                tournamentFragment = pagerAdapter!!
                    .getFragmentAt(position) as MatchListFragment

                if (tournamentFragment != null && tournamentJson!=null)
                    tournamentFragment?.initTournamentList(ecosystemId,tournamentJson!!.optString("type"))
            }

        }
        lnrBottomNudge.visibility =
            if (position == 0 && "0".equals("1", ignoreCase = true)) View.VISIBLE else View.GONE
    }

    /**
     * Collapses the AppBarLayout after a delay of 100 milliseconds.
     */
    fun expandAppBarDelayed() {
        // Collapses the app bar 100 ms later, not immediately.
        Handler().postDelayed({ expandAppBar() }, 100)
    }

    /**
     * Logs service contact details to the server asynchronously.
     *
     * @param ecosystemId The ecosystem ID as a string.
     * @param phone       The phone number being contacted.
     * @param name        The name of the service provider.
     */
    private fun logServiceContact(ecosystemId: String, phone: String, name: String) {
        val dialog = AppUtils.showProgressDialog(this, true)
        // typeId is set from "type_id" in the details response and is never null after
        // initialization.
        val servicesContactLogRequest = ServicesContactLogRequest(ecosystemId, typeId!!.toString(), phone, name)

        val call =
            NorviRex.apiService.getServicesContactLog(
                AppUtils.getAccessToken(
                    this
                ),
                NorviRex.getInstance().getAccessToken2(), servicesContactLogRequest
            )
        ApiClient2.call(
            "get_book_service", call,
            ContactLogCallback(dialog,this,phone)
        )
    }

    private fun handleCallClick() {
        if (NorviRex.getInstance().isLoggedOut()) {
            val message = getString(R.string.please_login_msg)
            showWarningToast(this, message)
            return
        }

        // The owner's button is relabeled Promote by the callback, so its label decides between
        // the promote flow and the call flow.
        if (btnCall.text.equals(getString(R.string.btn_promote))) {
            trackPromoteClick(this, ecosystemId, "ORGANIZER", NoOpCallback())
            return
        }

        val confirmListener = View.OnClickListener { onCallDialogAction(it) }

        AppUtils.showConfirmDialog(
            this,
            getString(R.string.title_call_umpire, tvPlayerName.text.toString()),
            getString(R.string.msg_call_organizer), "", true, 3,
            getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            confirmListener,
            false
        )
    }

    fun setBookGroundModel(bookGroundModel: BookGroundModel?) {
        this.bookGroundModel = bookGroundModel
    }

    fun setTournamentJson(tournamentJson: JSONObject?) {
        this.tournamentJson = tournamentJson
    }



    /**
     * Updates the rating UI elements based on the provided rating data.
     * If the rating is greater than zero, displays rating, count, and stars.
     * Otherwise, clears all rating-related views.
     *
     * @param ratingsData The JSONObject containing rating details.
     */
    fun updateRatings(ratingsData: JSONObject?) {
        // With no ratings, the text is cleared and the count shows "(0)". View visibility is left
        // as it was.
        if (ratingsData != null && ratingsData.optInt("total_rating") > 0) {
            tvRatings.visibility = View.VISIBLE
            tvRatingsCount.visibility = View.VISIBLE
            ratingBar.visibility = View.VISIBLE
            tvRatings.text = ratingsData.optDouble("rating").toString()
            tvRatingsCount.text = "(" + ratingsData.optInt("total_rating").toString() + ")"
            ratingBar.rating = ratingsData.optDouble("rating").toFloat()
        } else {
            tvRatings.text = ""
            tvRatingsCount.text = "(0)"
            ratingBar.rating = 0f
        }
    }

    /**
     * Sets up the AppBarLayout offset listener to update the UI on scroll.
     */
    fun setupAppBar() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, vOffset ->
            this@TournamentOrganizersDetailsActivityKt.onAppBarOffsetChanged(layout, vOffset)
        })
    }

    /**
     * Sets the title span text used in the collapsing toolbar, applying a custom typeface.
     *
     * @param title The title string to display.
     */
    fun setTitleSpan(title: String?) {
        // Used as the collapsed toolbar title in onAppBarOffsetChanged.
        titleSpan = SpannableString(title)
        val typefaceSpanTitle =
            CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
        titleSpan!!.setSpan(
            typefaceSpanTitle, 0, titleSpan!!.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

    }

    /** shareScreenshot
     * Share  bitmap with share bottom sheet
     *
     * @param view View need to be captured
     */
    private fun shareScreenshot(view: View?) {
        try {
            var bmp: Bitmap? = null

            if (view != null) {
                bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                view.draw(canvas)
            }

            // prepare bitmap to share
            var icon = createShareImage(bmp!!)
            val shareText = if (!AppUtils.isNullOrEmpty(shareLink)) {
                getString(R.string.share_tournament_organizer,shareLink)
            } else {
                getString(R.string.share_tournament_organizer,"")
            }

            val shareBottomSheet = ShareBottomSheetFragment.newInstance(icon)
            val b = Bundle()
            b.putString("extra_share_type", "image/*")
            b.putString("dialog_title", "Share via")
            b.putString("extra_share_text", shareText)
            b.putBoolean("extra_is_share", true)
            b.putString("extra_share_content_type",type)
            b.putString("extra_share_content_name","")
            shareBottomSheet.arguments = b
            shareBottomSheet.show(supportFragmentManager, shareBottomSheet.tag)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shares the tournament link and initiates screenshot sharing after permission check.
     */
    private fun shareTournamentLink() {
        // The title span's text forms the URL slug, and spaces become hyphens. For example, id 12
        // with "Star Events" gives .../12/Star-Events.
        shareLink ="https://sports.example/tournament-organizer/"+ecosystemId+"/"+(titleSpan ?: "")
        shareLink = shareLink?.replace(" ","-")
        checkStoragePermissionAndShare()

    }

    /**
     * Checks storage permission and triggers screenshot sharing if permission is granted.
     * Requests permission with rationale if needed.
     */
    private fun checkStoragePermissionAndShare() {
        // Below API 23 the permission is granted at install time, so there is no runtime check.
        if (Build.VERSION.SDK_INT < 23) {
            shareScreenshot(layoutcollapse)
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareScreenshot(layoutcollapse)
        } else {
            val imOkListener = View.OnClickListener { onStoragePermissionClick(it) }

            AppUtils.showPermissionDialog(
                this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now), imOkListener, false
            )
        }
    }

    /**
     * Marks the edit help as shown and displays the help overlay for edit mode.
     * Displays target tips and handles language change and navigation.
     *
     * @param v The anchor view for overlay attachment.
     */
    fun showEditHelpOverlay(v: View?) {
        val oneTimePrefs = SharedPrefs.getInstance(this, AppConstants.APP_PREF)
        // The edit help is marked as shown before the null check, so it is never offered again
        // even if no overlay appears.
        oneTimePrefs!!.putBoolean("pref_key_organiser_edit_help", true)
        if (v == null) {
            return
        }
        val targetView = ShowcaseListener { id, targetView ->
            onEditHelpTargetClick(v, id, targetView)
        }
        // Only one overlay is kept at a time. The previous one is dismissed before it is replaced.
        helpOverlay?.dismiss()
        helpOverlay = ShowcaseView(this, v)
        helpOverlay?.setType(1)
                ?.setTitle(AppUtils.getLocalizedString(this, R.string.edit_player_title_help))
                ?.setDescription(AppUtils.getLocalizedString(this, R.string.edit_organiser_title_help))
                ?.setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                ?.setLanguageClickListener(R.id.tvShowCaseLanguage, targetView)
                ?.setTargetClickListener(v.id, targetView)
                ?.setConfig(AppUtils.getShowcaseConfig(this, 1))
        helpOverlay!!.show()
    }

    /**
     * Displays the help overlay for promote mode and marks it as shown.
     * Displays target tips and handles language change and navigation.
     *
     * @param v The anchor view for overlay attachment.
     */
    fun showPromoteHelpOverlay(v: View?) {
        if (v == null) {
            return
        }
        val targetView = ShowcaseListener { id, targetView ->
            onPromoteHelpTargetClick(v, id, targetView)
        }

        helpOverlay?.dismiss()
        helpOverlay = ShowcaseView(this, v)
        helpOverlay?.setType(1)
                ?.setTitle(AppUtils.getLocalizedString(this, R.string.btn_promote))
                ?.setDescription(AppUtils.getLocalizedString(this, R.string.promote_help))
                ?.setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                ?.setLanguageClickListener(R.id.tvShowCaseLanguage, targetView)
                ?.setTargetClickListener(v.id, targetView)
                ?.setConfig(AppUtils.getShowcaseConfig(this, 1))
        helpOverlay!!.show()

        val oneTimePrefs = SharedPrefs.getInstance(this, AppConstants.APP_PREF)
        // The promote help is marked as shown only after its overlay is displayed.
        oneTimePrefs!!.putBoolean("pref_key_promote_edit_help", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            loadTournamentDetails()
        }
    }

    /** onBackPressed
     * Handle back press action
     */
    override fun onBackPressed() {
        if (AppUtils.shouldOpenSplash(this)) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
        }
        // RESULT_OK is always returned, so the caller can refresh after any visit.
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithResult(this@TournamentOrganizersDetailsActivityKt)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCall -> handleCallClick()

            R.id.btnEdit -> {
                val intent = Intent(this, UpdateOrganiserActivityKt::class.java)
                intent.putExtra("ORGANIZER", bookGroundModel)
                startActivityForResult(intent,requestCode)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_book_ground, menu)

        val mnShare = menu.findItem(R.id.action_share)
        menu.findItem(R.id.action_filter).isVisible = false
        mnShare.isVisible = true
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.log("PlayerProfile", "on new intent : " + intent.extras!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (AppUtils.shouldOpenSplash(this)) {
                    val intent = Intent(this, SplashActivity::class.java)
                    startActivity(intent)
                }
                setResult(Activity.RESULT_OK)
                AppUtils.finishWithResult(this@TournamentOrganizersDetailsActivityKt)
            }
            R.id.action_share -> {
                shareTournamentLink()
            }
        }
        // Home and share still fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String?>,
            grantResults: IntArray
    ) {
        println("requestCode $requestCode")
        if (requestCode == 102) {
            // The current permission state is checked again rather than relying on grantResults.
            if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                // user has previously accepted the permission
                shareScreenshot(layoutcollapse)
            } else {
                val message = getString(R.string.permission_not_granted)
                showSuccessToast(this, message)
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        // cancel the pending details request
        ApiClient2.cancel("getTournamentOrganizerDetails")
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // Loads the details again if the request was cancelled before they arrived.
        if (tournamentJson == null || detailsDialog?.isShowing == true) {
            AppUtils.dismissDialog(detailsDialog)
            if (AppUtils.isNetworkAvailable(this)) loadTournamentDetails()
        }
    }

    /** startCall
     * Start dialer with phone number
     * @param phone
     */
    fun startCall(phone: String?) {
        if (!AppUtils.isNullOrEmpty(phone)) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in. It needs no call
                // permission.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                val message = getString(R.string.error_device_not_supported)
                showSuccessToast(this, message)
            }
        } else {
            val mIntent = Intent(this, ContactUsActivity::class.java)
            mIntent.putExtra("extra_contact_type", "ORGANIZER")
            startActivity(mIntent)
        }
    }

    /**
     * Checks if the edit help overlay should be shown with a delay.
     * If the help has already been shown, checks if promote help should be shown instead.
     */
    fun showEditHelpIfNeeded() {
        val oneTimePrefs = SharedPrefs.getInstance(this, AppConstants.APP_PREF)
        // Edit help comes first. Promote help follows once edit help has been shown or dismissed.
        if (oneTimePrefs!!.getBoolean("pref_key_organiser_edit_help", false)) {
            showPromoteHelpIfNeeded()
        } else {
            try {
                Handler().postDelayed({
                    showEditHelpDelayed()
                }, 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the edit help overlay for the edit button after a delay.
     */
    fun showEditHelpDelayed() {
        showEditHelpOverlay(btnEdit)
    }

    /**
     * Checks if the promote help overlay should be shown with a delay.
     * Does nothing if the promote help has already been shown.
     */
    fun showPromoteHelpIfNeeded() {
        val oneTimePrefs = SharedPrefs.getInstance(this, AppConstants.APP_PREF)
        if (oneTimePrefs!!.getBoolean("pref_key_promote_edit_help", false))
            return

        try {
            Handler().postDelayed({
                showPromoteHelpDelayed()
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the promote help overlay for the call button after a delay.
     */
    fun showPromoteHelpDelayed() {
        showPromoteHelpOverlay(btnCall)
    }

    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)

            // Application of a Custom Typeface Span
            val typefaceSpanTitle =
                    CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
            s.setSpan(typefaceSpanTitle, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            supportActionBar!!.setTitle(s)

            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    fun getBookGroundModel(): BookGroundModel? {
        return bookGroundModel
    }

    /**
     * Handles tab selection and updates ViewPager and UI components accordingly.
     *
     * @param tab The selected tab.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
        invalidateOptionsMenu()
        onPageSelected(tab.position)
        // The app bar collapses for middle tabs only. Tab 0 and the last tab are skipped.
        if (tab.position > 0) {
            if (tab.position != tabLayout.tabCount - 1)
            {
                Logger2.log("Pos " + tab.position)
                Logger2.log("count  " + tabLayout.tabCount)
                expandAppBarDelayed()
            }
        }

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    fun getTournamentJson(): JSONObject? {
        return tournamentJson
    }

    /**
     * Creates a bitmap combining the provided image with a logo and website link for sharing.
     *
     * @param bitmapImage The bitmap image to include in the share image.
     * @return The composed Bitmap with logo and website link, or null on error.
     */
    fun createShareImage(bitmapImage: Bitmap): Bitmap? {
        try {
            val b = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo
            )
            // An 80 px strip holds the centered website text. Its baseline at y=30 is measured
            // from the strip's top.
            val whiteBgBmp = Bitmap.createBitmap(bitmapImage.width, 80, Bitmap.Config.ARGB_8888)
            val stripCanvas = Canvas(whiteBgBmp)
            var paint = createTextPaint(R.color.black, 40f, getString(R.string.font_sourcesans_pro_regular))
            stripCanvas.drawText(getString(R.string.website_link), (stripCanvas.width / 2).toFloat(), 30f, paint)

            // Total height is logo + screenshot + strip + 10. The screenshot is drawn 20 px below
            // the logo and the strip 35 px below the screenshot, so the strip's lower part is
            // clipped.
            val bmOverlay = Bitmap.createBitmap(
                bitmapImage.width,
                bitmapImage.height + b.height + whiteBgBmp.height + 10, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmOverlay)
            canvas.drawColor(ContextCompat.getColor(this, R.color.white))
            canvas.drawBitmap(b, (bitmapImage.width / 2 - b.width / 2).toFloat(), 10f, null)
            canvas.drawBitmap(bitmapImage, 0f, (b.height + 20).toFloat(), null)
            canvas.drawBitmap(whiteBgBmp, 0f, (b.height + bitmapImage.height + 35).toFloat(), null)
            return bmOverlay
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Creates a Paint object with the specified color, text size, and typeface.
     *
     * @param colorId   The resource ID of the text color.
     * @param size      The text size in pixels.
     * @param fontName  The asset file name of the custom font.
     * @return A configured Paint instance.
     */
    private fun createTextPaint(colorId: Int, size: Float, fontName: String): Paint {
        val tfCaptionReg = Typeface.createFromAsset(
            assets,
            fontName
        )

        val paint = Paint()
        paint.color = ContextCompat.getColor(this, colorId)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tfCaptionReg
        paint.textSize = size
        return paint
    }

    /**
     * Loads tournament organizer details from the API using the current access token and ecosystem ID.
     * Shows a progress dialog during the API call and handles the response via a callback.
     */
    private fun loadTournamentDetails() {
        val dialog: Dialog = AppUtils.showProgressDialog(this, true)
        detailsDialog = dialog

        val token = AppUtils.getAccessToken(this)
        val token2 = NorviRex.getInstance().getAccessToken2()
        val id = ecosystemId!!

        val call = NorviRex.apiService.getTournamentOrganizerDetails(
            token,
            token2, id
        )
        // This call tag matches the tag cancelled in onStop.
        ApiClient2.call("getTournamentOrganizerDetails", call, TournamentDetailsCallback(dialog,this@TournamentOrganizersDetailsActivityKt))
    }

    private fun dismissHelpOverlay() {
        helpOverlay?.dismiss()
    }

}
