/*
 * Lists notification categories fetched from the server and opens a per-category settings screen
 * when a row is tapped. onCreate sets up the list and loads it if the network is up. While app
 * notifications are off, it shows an enable button; that button, and leaving the screen while
 * notifications are off, lead to the system notification settings. The load callback refills the
 * shared categories list, and the row click listener reads it by position. A pending flag ties the
 * request to the lifecycle: onStop cancels it by tag, and onRestart loads again if no answer
 * arrived.
 */
package com.norvirex.norvirex.notification

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.NotificationCategory
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import app.booking.BaseActivity2
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NotificationCategoriesActivityKt : BaseActivity2() {

    /**
     * Filled only by loadNotificationSettings and read by row position in the click listener, so
     * positions match the adapter built from this list.
     */
    val categories = arrayListOf<NotificationCategory>()
    var progressDialog: Dialog? = null
    /**
     * True from the moment a request is sent until its callback runs; onStop and onRestart read
     * it.
     */
    private var settingsRequestPending = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.notifications_settings_title)

        // Runs before loading so the layout manager and click listener are in place before any
        // adapter arrives.
        setupRecyclerView()

        if (!AppUtils.isNetworkAvailable(this)) {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            showNoInternetLayout(R.id.layoutNoInternet, R.id.swipeLayout) { view -> onRetryClicked(view) }
        } else {
            loadNotificationSettings()
        }

        // Checked once here; onActivityResult hides the button if notifications are on after
        // returning from settings.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            findViewById<Button>(R.id.btnDone)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnDone)!!.text = getString(R.string.enable_notifications)
            findViewById<Button>(R.id.btnDone)!!.setOnClickListener { view -> onEnableClicked(view) }
        }
    }

    fun onEnableClicked(view: View) {
        openSystemSettings()
    }

    fun onRetryClicked(view: View) {
        loadNotificationSettings()
    }

    val requestCode = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The field, not the parameter, holds the code 2 used by openSystemSettings, hence
        // this.requestCode.
        if (requestCode == this.requestCode) {
            // Returning from push notification settings
            // Check if user has enabled app level notifications and hide the enable button
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                findViewById<Button>(R.id.btnDone)!!.visibility = View.GONE
            }
        }
    }

    fun openSystemSettings() {
        // Build an intent to open push notification settings for our app
        val i = Intent()
        // API 26 and up pass EXTRA_APP_PACKAGE, API 21 to 25 pass app_package and app_uid, and
        // older versions open the app details page.
        when {
            Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> {
                i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                i.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                i.putExtra("app_package", this.packageName)
                i.putExtra("app_uid", this.applicationInfo.uid)
            }
            else -> {
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + this.packageName)
            }
        }
        this.startActivityForResult(i, requestCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up goes through the same check as Back, and super.onOptionsItemSelected is still
                // called below.
                confirmExit()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The superclass is not called, so the screen closes only through confirmExit's calls to
     * AppUtils.closeScreen.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    fun confirmExit(){
        // With notifications enabled the screen closes at once; otherwise the dialog's buttons
        // decide through onDialogButtonClicked.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Notifications are disabled
            // Show a dialog message to enable it
            val buttonListener = View.OnClickListener { view -> onDialogButtonClicked(view) }
            AppUtils.showConfirmDialog(
                this,
                getString(R.string.title_push_notification),
                getString(R.string.msg_push_notification),
                "",
                true,
                3,
                getString(R.string.yes_i_am_sure),
                getString(R.string.btn_cancel),
                buttonListener,
                false
            )
        } else {
            AppUtils.closeScreen(this)
        }
    }

    fun onDialogButtonClicked(v: View) {
        // btnAction opens the system settings and keeps the screen open, btnCancel closes it, and
        // any other id is ignored.
        when (v.id) {
            R.id.btnAction -> {
                openSystemSettings()
            }

            R.id.btnCancel -> {
                AppUtils.closeScreen(this)
            }
        }
    }

    fun loadNotificationSettings() {
        // The inline progress bar is hidden because a progress dialog is shown for the request
        // instead.
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        val call = NorviRex.apiService.getNotificationSettings(
            AppUtils.getAuthHeader(this),
            NorviRex.getInstance().accessToken2
        )
        progressDialog = AppUtils.showProgressDialog(this, true)
        // Set before the call is made, so an onStop that comes before the answer sees a pending
        // request.
        settingsRequestPending = true

        ApiClient2.call("get-notifications-settings", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // Cleared first on both error and success, so a later restart does not reload a
                // request that was answered.
                settingsRequestPending = false
                if (err != null) {
                    val message = err.message
                    showErrorToast(message)
                    Logger2.log("err $err")
                    val responseCode = err.code
                    AppUtils.dismissDialog(progressDialog)
                } else {
                    // A successful response must carry non-null data that is a JsonArray; anything
                    // else throws here, outside the try below.
                    val getAllRounds: JsonElement = response!!.data as JsonArray

                    Logger2.log("getAllRounds $getAllRounds")
                    try {
                        // Cleared before parsing, so a reload replaces the list instead of
                        // appending to it; if a JSONException stops the loop, categories parsed
                        // before it are kept.
                        categories.clear()
                        // The Gson array is turned into text and parsed again with org.json,
                        // because NotificationCategory is built from a JSONObject.
                        val notificationArray = JSONArray(getAllRounds.toString())
                        var i = 0
                        val count = notificationArray.length()
                        while (i < count) {
                            val anObject: JSONObject = notificationArray.getJSONObject(i)
                            categories.add(NotificationCategory(anObject))
                            i++
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // An empty result leaves the list with whatever adapter it already had.
                    if (categories.size > 0) {
                        val adapter = NotificationSettingsAdapter(categories, false)
                        findViewById<RecyclerView>(R.id.recycle_notification)!!.adapter = adapter
                    }
                    AppUtils.dismissDialog(progressDialog)
                }
            }
        })
    }

    fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_notification)!!.layoutManager = mLayoutManager
        // Pull-to-refresh is off, so reloading happens only through retry or onRestart.
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isEnabled = false

        findViewById<RecyclerView>(R.id.recycle_notification)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@NotificationCategoriesActivityKt, NotificationSettingsActivityKt::class.java)
                // The tapped category's id and name are passed to NotificationSettingsActivityKt
                // as extras.
                intent.putExtra("categoryId", categories[position].categoryId)
                intent.putExtra("categoryName", categories[position].categoryName)
                startActivity(intent)
                AppUtils.applySlideAnimation(this@NotificationCategoriesActivityKt, true)

            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // A request that onStop cancelled is never answered, so it is still pending here.
        if (settingsRequestPending) loadNotificationSettings()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending request by its tag, so the callback does not touch views after the
        // screen stops. An unfinished request is loaded again when the screen restarts.
        if (settingsRequestPending) AppUtils.dismissDialog(progressDialog)
        // Cancelled on every stop, even when nothing is pending.
        ApiClient2.cancel("get-notifications-settings")
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            val myTypeface = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            // The font span covers the whole title, from index 0 to its length.
            s.setSpan(myTypeface, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = s
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else
            super.setTitle(title)
    }
}
