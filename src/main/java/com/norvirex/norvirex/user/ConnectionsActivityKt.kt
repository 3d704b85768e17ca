/*
 * Runs a "find friends" screen that first asks the server whether this user's contacts were
 * uploaded, then shows either an empty state with a button to start contact sync or a two-tab
 * pager of suggested players and contact invites. Sync runs in SyncContactsIntentService, which
 * reports back by broadcast; SyncStatusReceiver hands each status to handleSyncStatus, which
 * drives the progress UI and calls showFriendTabs when sync completes. The contactsUploaded flag
 * is shared across these paths: it picks which progress UI is used and which menu items are shown.
 * The options menu can re-sync or remove uploaded contacts, and removal resets the screen to the
 * empty state. A shared-preference flag, is_required_send_notification, is set on pause only while
 * the sync service is running, and cleared on resume.
 */
package com.norvirex.norvirex.user

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import app.util.AppConstants
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.ProgressBarAnimation
import app.util.SharedPrefs
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.emailverify.ContactInviteFragment
import app.emailverify.SuggestedPlayersFragment
import app.model.pager.TabPagerAdapter
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_team_selection.*

class ConnectionsActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener {

    // Built once by showFriendTabs, so null means the tabs have not been set up;
    // RemoveUploadedContacts sets it back to null so a later showFriendTabs builds a fresh
    // adapter.
    var pagerAdapter: TabPagerAdapter? = null
    // Cached fragment references double as "already loaded" markers: loadFragmentAt fetches data
    // only while the matching field is null.
    var followFragment: SuggestedPlayersFragment? = null
    var inviteFragment: ContactInviteFragment? = null
    // Initial tab, read from the "position" intent extra and defaulting to 0 (the follow tab).
    var selectedPosition: Int = 0
    // Created and registered in onResume and unregistered in onDestroy.
    var syncReceiver: SyncStatusReceiver? = null
    // Becomes true after a successful upload check or a completed sync, and false after removal;
    // the menu and handleSyncStatus read it with !!, so it must never be set to null.
    var contactsUploaded: Boolean? = false
    // Set true when a sync starts or any status broadcast arrives, and false on a completed or
    // error status.
    var isSyncing: Boolean? = false
    // Taken from the "isFromSource" extra and sent only as the "source" analytics parameter.
    var source: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)

        setSupportActionBar(toolbar)

        title = getString(R.string.title_find_friends)

        rtlProgress.visibility = View.VISIBLE
        tvToolBarTitle.text = getString(R.string.title_find_friends)

        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // initialize starts the asynchronous upload check, and its callback decides whether tabs
        // or the empty view appear.
        initialize()
    }

    private fun selectPage(pageIndex: Int) {
        pager.setCurrentItem(pageIndex)
    }

    override fun onResume() {
        super.onResume()

        // onResume runs on every return to the screen, so the null check keeps the receiver from
        // being created and registered more than once.
        if (syncReceiver == null) {
            syncReceiver = SyncStatusReceiver()
            val intentFilter = IntentFilter("intent_sync_contact_broadcast")
            registerReceiver(syncReceiver, intentFilter)
        }
        Logger2.d("Running")

        val sharedPrefs = SharedPrefs.getInstance(this@ConnectionsActivityKt, AppConstants.prefName)
        // While the screen is visible the flag is cleared; onPause sets it again if the sync
        // service is still running.
        sharedPrefs.putBoolean("is_required_send_notification", false)

    }

    // Switches the screen into tab mode; it can be called from the upload-check callback and again
    // from each "completed" sync status.
    fun showFriendTabs() {
        val layoutParams = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        // scroll | enterAlways
        layoutParams.setScrollFlags(5)
        collapsing_toolbar.layoutParams = layoutParams

        btnCreateTeam.visibility = View.GONE
        title = getString(R.string.title_find_friends)
        tvToolBarTitle.text = getString(R.string.title_find_friends)

        pager.visibility = View.VISIBLE

        // On the first call this builds the pager; on later calls it keeps the adapter but clears
        // both fragment references, so the delayed loadFragmentAt reloads the current tab with
        // fresh data.
        if (pagerAdapter == null) {
            pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
            tabLayout.tabMode = TabLayout.MODE_FIXED
            tabLayout.visibility = View.VISIBLE
            // The order of addFragment calls fixes the positions 0 and 1 that loadFragmentAt casts
            // to each fragment type.
            pagerAdapter!!.addFragment(SuggestedPlayersFragment(), getString(R.string.follow))
            pagerAdapter!!.addFragment(ContactInviteFragment(), getString(R.string.invite))
            pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            pager.adapter = pagerAdapter
            // keep every tab in memory
            pager.offscreenPageLimit = pagerAdapter!!.count
            tabLayout.addOnTabSelectedListener(this)
            tabLayout.setupWithViewPager(pager)

            // Applied only when the adapter is first built, so a re-sync keeps whatever tab the
            // user is on.
            selectedPosition = intent.getIntExtra("position", 0)
            selectPage(selectedPosition)
        } else {
            followFragment = null
            inviteFragment = null
        }
        // Handler() binds to the calling thread's looper, here the main thread; the block runs
        // once, 500 ms later, to rebuild the menu and load the visible page.
        val h = Handler()
        h.postDelayed({
            invalidateOptionsMenu()
            loadFragmentAt(pager.currentItem)
        }, 500)
    }

    fun initialize() {
        if (intent != null && intent.hasExtra("isFromSource")) {
            source = intent.extras?.getString("isFromSource", "")
        }

        val sharedPrefs = SharedPrefs.getInstance(this@ConnectionsActivityKt, AppConstants.prefName)
        sharedPrefs.putBoolean("is_required_send_notification", false)

        checkContactsUploaded()

        try {
            // Analytics errors are caught so they cannot stop the screen from opening.
            Analytics.getInstance(this).logEvent("find_friends_landing_page_visit", "source", source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Inner class so it can reach handleSyncStatus; a broadcast with no extras makes extras!!
    // throw, and one without "extra_status" is ignored.
    inner class SyncStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            val status = extras!!.getString("extra_status")
            if (null != status) {
                handleSyncStatus(status, intent)
            }
        }
    }

    // Only positions 0 and 1 are handled, and any other index does nothing; each fragment's data
    // is requested once until its reference is cleared again.
    fun loadFragmentAt(pos: Int) {
        when (pos) {
            0 -> {
                if (followFragment == null) {
                    // If the adapter returns null, the safe call skips loading and the field stays
                    // null, so the next call tries again.
                    followFragment = pagerAdapter!!.getFragment(pos) as SuggestedPlayersFragment?
                    followFragment?.loadSuggestedPlayers(null, null, true)
                }
            }
            1 -> {
                if (inviteFragment == null) {
                    inviteFragment = pagerAdapter!!.getFragment(pos) as ContactInviteFragment?
                    inviteFragment?.loadContacts(null, null, true)
                }
            }
        }
    }

    // Tab taps keep the pager in step, lazily load that tab's data and rebuild the menu.
    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.setCurrentItem(tab.position)
        loadFragmentAt(tab.position)
        invalidateOptionsMenu()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    // Progress does not come back through a return value: the service reports it through
    // broadcasts that SyncStatusReceiver picks up.
    fun startContactSync() {
        startService(Intent(this@ConnectionsActivityKt, SyncContactsIntentService::class.java))

        isSyncing = true
        invalidateOptionsMenu()

        try {
            Analytics.getInstance(this).logEvent("contact_import_find_friends", "source", source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The up arrow exits like back, "update" re-syncs after a permission check, and "delete" asks
    // before removing uploaded contacts.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item?.itemId) {
            android.R.id.home -> {
                exitScreen()
                return true
            }

            R.id.action_update -> {
                startContactSyncIfPermitted()
                return true
            }
            R.id.action_delete -> {
                showRemoveContactsDialog()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
        }
    }

    // Below API 23 (M), permissions are granted at install, so sync starts straight away;
    // otherwise READ_CONTACTS is requested under code 102 when it is missing.
    private fun startContactSyncIfPermitted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startContactSync()
        } else {
            if (ContextCompat.checkSelfPermission(this@ConnectionsActivityKt, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 102)
            } else {
                startContactSync()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The permission is checked again rather than reading grantResults, so a grant reported in
        // any form leads to startContactSync.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                startContactSync()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
    }

    override fun onBackPressed() {
        AppUtils.hideSoftKeyboard(this@ConnectionsActivityKt)
        exitScreen()
    }

    // Exceptions are swallowed, so a failure here leaves the activity open instead of crashing.
    private fun exitScreen() {
        try {
            AppUtils.hideSoftKeyboard(this@ConnectionsActivityKt)
            // When AppUtils reports this as the last activity, SplashActivity is started before
            // finishing.
            if (AppUtils.isLastActivity(this@ConnectionsActivityKt)) {
                val intent = Intent(this@ConnectionsActivityKt, SplashActivity::class.java)
                startActivity(intent)
            }
            setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this@ConnectionsActivityKt)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Called again after every invalidateOptionsMenu: settings and update show only once contacts
    // are uploaded, and delete is hidden while the sync service is running.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_friends, menu)
        val settings = menu.findItem(R.id.action_settings)
        val delete = menu.findItem(R.id.action_delete)
        val update = menu.findItem(R.id.action_update)

        settings.isVisible = contactsUploaded!!
        delete.isVisible = AppUtils.isServiceRunning(this@ConnectionsActivityKt, SyncContactsIntentService::class.java).not()
        update.isVisible = contactsUploaded!!
        return super.onCreateOptionsMenu(menu)
    }

    // The stored flag records whether a sync was still running when the user left the screen.
    override fun onPause() {
        super.onPause()

        if (AppUtils.isServiceRunning(this@ConnectionsActivityKt, SyncContactsIntentService::class.java)) {
            Logger2.d("Running")

            val sharedPrefs = SharedPrefs.getInstance(this@ConnectionsActivityKt, AppConstants.prefName)
            sharedPrefs.putBoolean("is_required_send_notification", true)
        } else {
            Logger2.d("Service Stopped")
            val sharedPrefs = SharedPrefs.getInstance(this@ConnectionsActivityKt, AppConstants.prefName)
            sharedPrefs.putBoolean("is_required_send_notification", false)
        }

    }

    // The progress dialog is handed to the callback, which dismisses it whatever the outcome.
    private fun deleteUploadedContacts() {
        val dialog = AppUtils.showProgress(this@ConnectionsActivityKt, true)
        ApiClient2.call(
            "removeUploadedContacts",
            NorviRex.apiService.removeUploadedContacts(AppUtils.getUdid(this@ConnectionsActivityKt), NorviRex.getInstance().accessToken2),
            RemoveUploadedContacts(dialog, this)
        )
    }

    // Resets the activity to its not-uploaded state after the removal call; the reset runs whether
    // or not the call returned an error.
    class RemoveUploadedContacts(private val dialog: Dialog, private val activity: ConnectionsActivityKt) : ApiCallback() {
        override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            if (error != null) {
                Logger2.d("removeUploadedContacts err $error")
                showSuccessToast(activity, error.getMessage())
            }
            try {
                activity.title = activity.getString(R.string.title_find_friends)
                activity.tvToolBarTitle.text = activity.getString(R.string.title_find_friends)
                // Clearing the adapter and both fragment references makes the next showFriendTabs
                // rebuild the tabs and reload their data.
                activity.pagerAdapter = null
                activity.followFragment = null
                activity.inviteFragment = null
                activity.contactsUploaded = false

                activity.showEmptyView(true)
                activity.layoutNoInternet!!.visibility = View.GONE
                activity.tabLayout.visibility = View.GONE

                val layoutParams = activity.collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
                // no scroll flags
                layoutParams.setScrollFlags(0)
                activity.btnCreateTeam.visibility = View.VISIBLE
                activity.btnCreateTeam.text = activity.getString(R.string.btn_find_my_contacts)
                // Rebinds the button to the offline-aware retry path below.
                activity.btnCreateTeam.setOnClickListener { v -> onNoInternetRetryClick(activity, v) }

                // The menu is rebuilt before response!! is read, so it reflects contactsUploaded =
                // false even when a null response throws into the catch.
                activity.invalidateOptionsMenu()
                val jsonObject = response!!.getJsonObject()
                Logger2.d("jsonObject $jsonObject")
                showErrorToastWithTitle(activity, "", jsonObject.optString("message"))

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        companion object {
            /**
             * Offline, shows the no-internet view whose retry button starts sync; online, hides
             * that view and starts sync after the permission check.
             */
            private fun onNoInternetRetryClick(activity: ConnectionsActivityKt, view: View) {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    activity.showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id
                            .container, View.OnClickListener { v -> retryLoad(activity, v) })
                } else {
                    val layoutNoInternet = activity.findViewById<View>(R.id.layoutNoInternet)
                    layoutNoInternet!!.visibility = View.GONE
                    activity.startContactSyncIfPermitted()
                }
            }

            private fun retryLoad(activity: ConnectionsActivityKt, view: View) {
                activity.startContactSyncIfPermitted()
            }
        }
    }

    // Any error response is treated as "not uploaded" and shows the empty state; any successful
    // response counts as uploaded and shows the tabs.
    private fun checkContactsUploaded() {
        val call = NorviRex.apiService.checkUserUploadContacts(AppUtils.getUdid(this@ConnectionsActivityKt), NorviRex.getInstance().accessToken2)
        ApiClient2.call("checkUserUploadContacts", call, object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    Logger2.d("checkUserUploadContacts err $error")
                    showEmptyView(true)
                    layoutNoInternet.visibility = View.GONE
                    tabLayout.visibility = View.GONE

                    btnCreateTeam.visibility = View.VISIBLE

                    val layoutParams = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
                    // no scroll flags
                    layoutParams.setScrollFlags(0)

                    btnCreateTeam.text = getString(R.string.btn_find_my_contacts)
                    // The click handler checks connectivity first, so going offline shows the
                    // no-internet view instead of starting sync.
                    btnCreateTeam.setOnClickListener {
                        if (!AppUtils.isNetworkAvailable(this@ConnectionsActivityKt)) {
                            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.mainLayoutForTab,
                                View.OnClickListener { startContactSyncIfPermitted() })
                        } else {
                            layoutNoInternet!!.visibility = View.GONE
                            startContactSyncIfPermitted()
                        }
                    }
                } else {
                    try {
                        // The data is only logged; the success branch does not inspect its
                        // contents.
                        val data = response!!.getData()
                        Logger2.d("checkUserUploadContacts $data")
                        contactsUploaded = true
                        showFriendTabs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })

    }

    // The listener acts only on a click whose view id is btnAction; any other id in the dialog
    // falls through the when and does nothing.
    private fun showRemoveContactsDialog() {
        AppUtils.showAlertDialog(
            this@ConnectionsActivityKt, getString(R.string.remove),
            getString(R.string.contats_remove_msg),
            "", true, 1, getString(R.string.btn_remove), getString(R.string.btn_cancel), View.OnClickListener {
                when (it.id) {
                    com.norvirex.gcc.R.id.btnAction -> {
                        deleteUploadedContacts()
                    }

                }
            }, false)
    }

    // Status strings are matched ignoring case, and unrecognised values change only the shared
    // flags and views. The first branch shows full progress for a first upload, and the second
    // shows just a spinner for a re-sync while the tabs stay visible.
    private fun handleSyncStatus(status: String, intent: Intent) {
        isSyncing = true
        showEmptyView(false)
        if (!contactsUploaded!!) {
            if (status.equals("inProgress", true)) {
                val extras = intent.extras
                // A missing "extraProgress" value reads as 0, which leaves the progress bar and
                // percentage unchanged.
                val progress = extras!!.getInt("extraProgress")

                tvPercentage.visibility = View.VISIBLE
                tvContactStatusDetail.visibility = View.VISIBLE
                progressBarContact.visibility = View.VISIBLE
                tvContactStatusTitle.text = getString(R.string.fetching_your_contacts)

                // For example, progress 40 animates the bar from its current value to 40 over 10
                // ms and sets the text to "40%".
                if (progress > 0) {
                    layProgress.visibility = View.VISIBLE
                    val anim = ProgressBarAnimation(progressBarContact, progressBarContact!!.progress, progress)
                    anim.duration = 10
                    progressBarContact!!.startAnimation(anim)
                    tvPercentage.text = progress.toString() + "%"
                }
            } else if (status.equals("uploading", true)) {
                tvPercentage.visibility = View.GONE
                tvContactStatusDetail.visibility = View.GONE
                progressBarContact.visibility = View.GONE
                tvContactStatusTitle.text = getString(R.string.uploading_to_server)
            } else if (status.equals("completed", true)) {
                layProgress.visibility = View.GONE
                // contactsUploaded is set before showFriendTabs, so the delayed menu rebuild shows
                // the update and settings items.
                contactsUploaded = true
                showFriendTabs()
                isSyncing = false
            } else if (status.equals("error", true)) {
                isSyncing = false
                layProgress.visibility = View.GONE
                val extras = intent.extras
                val errorMessage = extras!!.getString("dialog_msg")
                if (errorMessage != null) {
                    showSuccessToast(this@ConnectionsActivityKt, errorMessage)
                }
            }
            // Runs for every status on the first-upload path, including unrecognised ones, so the
            // start button never shows during a sync.
            btnCreateTeam.visibility = View.GONE
        } else {
            if (status.equals("inProgress", true)) {
                progressBar.visibility = View.VISIBLE
            } else if (status.equals("uploading", true)) {
                progressBar.visibility = View.VISIBLE
            } else if (status.equals("completed", true)) {
                progressBar.visibility = View.GONE
                // The adapter already exists here, so showFriendTabs only clears the fragment
                // references and reloads the current tab.
                showFriendTabs()
                isSyncing = false
            } else if (status.equals("error", true)) {
                isSyncing = false
                progressBar.visibility = View.GONE
                val extras = intent.extras
                val errorMessage = extras!!.getString("dialog_msg")
                if (errorMessage != null) {
                    showSuccessToast(this@ConnectionsActivityKt, errorMessage)
                }
            }
        }
    }

    // Hiding only removes viewEmpty; showing also hides the pager and rebinds the title, detail,
    // image and action button for the "no contacts yet" state.
    private fun showEmptyView(visible: Boolean) {
        if (!visible) {
            viewEmpty.visibility = View.GONE
        } else {
            viewEmpty.visibility = View.VISIBLE
            pager.visibility = View.GONE
            tvDetail.visibility = View.VISIBLE

            // Loads a remote illustration into ivImage; the remaining arguments are passed through
            // to AppUtils unchanged.
            AppUtils.loadImage(this@ConnectionsActivityKt, "https://media.app.example/android_resources/friends_graphic.png", ivImage,
                false, true, -1, false, null, "", "")


            tvTitle.setText(R.string.phone_contact_blank_stat)
            tvTitle.setTextColor(ContextCompat.getColor(this@ConnectionsActivityKt, R.color.dark_bold_text))
            tvTitle.setTextSize(20f)
            tvDetail.setText(R.string.phone_contact_blank_stat_detail)
            btnAction.text = getString(R.string.btn_find_my_contacts)
            // The action button starts sync through the same permission check as the menu, then
            // logs an analytics event whose failure is caught.
            btnAction.setOnClickListener {
                startContactSyncIfPermitted()
                try {
                    Analytics.getInstance(this@ConnectionsActivityKt).logEvent("Contact_Import")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}
