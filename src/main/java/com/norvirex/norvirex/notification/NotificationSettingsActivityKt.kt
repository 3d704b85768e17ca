/*
 * Shows the user's notification settings as a list of rows, loads them from the server and sends
 * changed states back. onCreate reads the launch extras in setupViews and then calls
 * loadNotificationSettings. That method picks either a match/tournament endpoint or a per-category
 * endpoint from the app config, parses the returned array into categories and hands the list to a
 * NotificationSettingsAdapter. Taps toggle items in the adapter's data and reveal the Done button,
 * whose saveNotificationSettings serialises that same data with the builder that matches the
 * endpoint choice. onStop cancels both tagged calls, and onRestart reissues an interrupted load.
 */
package com.norvirex.norvirex.notification

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.NotificationCategory
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class NotificationSettingsActivityKt : BaseActivity() {

    private var progressDialog: Dialog? = null
    private var adapter: NotificationSettingsAdapter? = null
    private var categories = ArrayList<NotificationCategory>()
    /**
     * Filled from intent extras in setupViews and sent in the load request and the match payload;
     * when an extra is absent, matchId stays -1 and the other two stay 0.
     */
    private var categoryId:Int?=0
    private var matchId:Int?=-1
    private var tournamentId:Int?=0
    private var notificationType = ""
    /**
     * Read from the "canChagne" extra; when false the adapter is disabled, so neither taps nor
     * switches can change a setting.
     */
    private var canChange = true
    /**
     * True from the moment a load is sent until its callback runs, whether it ends in error or
     * success.
     */
    private var loadInFlight = false

    fun getCanChange():Boolean{
        return  canChange

    }
    fun getProgressDialog():Dialog?{
        return progressDialog;

    }

    /**
     * The request uses categoryId, matchId, tournamentId and notificationType, so setupViews must
     * run first. A new adapter is built only from a non-empty parsed list; an error or an empty
     * array builds none and leaves the description unchanged.
     */
    fun loadNotificationSettings(){

        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        var call:Call<JsonObject>

        // With appConfig present and isHavingNotification equal to 1, settings are fetched per
        // match, tournament and type; otherwise all settings of the category are fetched.
        // saveNotificationSettings applies the same test, so the payload fits the endpoint that
        // supplied the data.
        if (("1").equals("1", true) && NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingNotification == 1) {
            call = NorviRex.apiService.getNotificationSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, notificationType, matchId!!, tournamentId!!)
        } else {
            call = NorviRex.apiService.getNotificationSettingsAll(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, categoryId!!)
        }

        progressDialog = AppUtils.showProgressDialog(this, true)
        val activity = this
        loadInFlight = true
        // The tag lets onStop cancel this exact call.
        ApiClient2.call("get-notifications-settings",call,object :ApiCallback{
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                loadInFlight = false
                if (error!=null){
                    activity.showSuccessToast(error.message)
                    Logger2.d("err $error")
                    error.code
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                // The data field must be a JSON array here; the Gson array is reparsed as org.json
                // so each element can go to NotificationCategory's JSONObject constructor.
                val data = response!!.data as JsonArray
                Logger2.d("getAllRounds $data")

                try {
                    // Clearing first makes a reload replace the list instead of appending to it. A
                    // JSONException stops parsing but keeps the elements already read; if the
                    // third of five elements fails, two categories remain.
                    categories.clear()
                    val movieArray = JSONArray(data.toString())
                    for (i in 0 until movieArray.length()) {
                        val movieObject = movieArray.getJSONObject(i)

                        val notificationCategory = NotificationCategory(movieObject)
                        categories.add(notificationCategory)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if(categories.size>0){
                    findViewById<TextView>(R.id.tvDescription)!!.text=categories[0].categoryDescription
                    // The description comes from the first category only. Each load builds a fresh
                    // adapter in switch mode with the current change permission.
                    adapter = NotificationSettingsAdapter(categories,true)
                    adapter!!.setEnabled(canChange)
                    findViewById<RecyclerView>(R.id.recycle_notification)!!.adapter = adapter
                }

                AppUtils.dismissProgressDialog(progressDialog)
            }

        })

    }

    fun setupViews() {

        // Each extra is read only when present, so a field keeps its declared default otherwise;
        // tournamentId's -1 fallback applies only if the extra exists but does not hold an int.
        if(intent.hasExtra("categoryId")){
            categoryId = intent.getIntExtra("categoryId",0)
        }

        if(intent.hasExtra("match_id")){
            matchId = intent.getIntExtra("match_id",-1)
        }

        if(intent.hasExtra("tournament_id")){
            tournamentId = intent.getIntExtra("tournament_id",-1)
        }

        if(intent.hasExtra("type")){
            notificationType = intent.getStringExtra("type")!!
        }

        if(intent.hasExtra("canChagne")){
           canChange = intent.getBooleanExtra("canChagne",true)
        }

        var ab = supportActionBar

        ab!!.setDisplayHomeAsUpEnabled(true)

        // Assigning title goes through the setTitle override below. For example, categoryName
        // "Cricket" gives "Cricket - " followed by the notification activity title string.
        title = if (intent.hasExtra("categoryName")) intent.getStringExtra("categoryName") + " - " + getString(R.string.title_notification_activity) else getString(R.string.notifications_settings_title)

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recycle_notification)!!.layoutManager = linearLayoutManager
        // Pull-to-refresh is turned off; reloads come only from the no-internet retry and from
        // onRestart.
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isEnabled = false

        findViewById<RecyclerView>(R.id.recycle_notification)!!.addOnItemTouchListener(object : OnItemClickListener() {


            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                 // adapter stays null until the first successful load, so this handler relies on a
                 // list having been shown. The Done button appears after the first toggle and
                 // stays visible.
                 if (adapter!!.getEnabled()) {
                    adapter!!.toggleItem(position)
                     findViewById<Button>(R.id.btnDone)!!.visibility  =  View.VISIBLE
                }
            }
        })

        findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            saveNotificationSettings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        setupViews()
        // Without a network, the no-internet view gets a retry action that runs the same load.
        if(AppUtils.isNetworkAvailable(this))loadNotificationSettings() else {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.swipeLayout) { loadNotificationSettings() }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.finishActivity(this)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        // A load that onStop cancelled is never answered, so it is still in flight here.
        if (loadInFlight) loadNotificationSettings()
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed here because the callback that would otherwise dismiss it does
        // not run for a cancelled call.
        AppUtils.dismissProgressDialog(progressDialog)

        ApiClient2.cancelCall("get-notifications-settings")
        // A cancelled save is not resent on restart, since only loads set loadInFlight.
        ApiClient2.cancelCall("update-notifications-settings-for-user")
    }


    /**
     * Used for the per-category endpoint. It reads isActive straight from the adapter's items,
     * which switches and toggles update in place. For example, subCategoryId 7 switched on gives
     * {"subcategory_id":7,"is_active":1}. A loaded adapter is required; with no items the array is
     * empty.
     */
    fun buildSettingsRequest(): JsonObject {

        val jsonRequest = JsonObject()

        val notificationSetting = JsonArray()

        val data = adapter!!.data

        if (data.size > 0) {
            for (i in data.indices) {

                val jsonObject = JsonObject()

                jsonObject.addProperty("subcategory_id", data[i].subCategoryId)
                jsonObject.addProperty("is_active", if (data[i].isActive) 1 else 0)

                notificationSetting.add(jsonObject)


            }
        }

        jsonRequest.add("notification_setting_data", notificationSetting)

        return jsonRequest
    }

    /**
     * Used for the match/tournament endpoint; each entry repeats the screen-wide matchId,
     * tournamentId and type next to the item's own ids. For example, subCategoryId 7 switched off
     * with categoryId 2 and matchId 10 gives sub_category_id 7, is_enable 0, category_id 2 and
     * match_id 10, plus tournament_id and type.
     */
    fun buildMatchSettingsRequest(): JsonObject {

        val jsonRequest = JsonObject()

        val notificationSetting = JsonArray()

        val data = adapter!!.data

        if (data.size > 0) {
            for (i in data.indices) {

                val jsonObject = JsonObject()

                jsonObject.addProperty("sub_category_id", data[i].subCategoryId)
                jsonObject.addProperty("is_enable", if (data[i].isActive) 1 else 0)
                jsonObject.addProperty("category_id", data[i].categoryId)
                jsonObject.addProperty("match_id", matchId)
                jsonObject.addProperty("tournament_id", tournamentId)
                jsonObject.addProperty("type", notificationType)

                notificationSetting.add(jsonObject)


            }
        }

        jsonRequest.add("notification_setting_data", notificationSetting)


        Logger2.d("reequesttttttttttt $jsonRequest")

        return jsonRequest
    }

    fun getAdapter(): NotificationSettingsAdapter? {
       return adapter
    }

    /**
     * Replaces the adapter that the tap handler and both request builders use; the new adapter is
     * not attached to the RecyclerView here.
     */
    fun setAdapter9(adapter: NotificationSettingsAdapter){
        this.adapter= adapter

    }

    fun getCategories(): ArrayList<NotificationCategory> {
       return categories
    }


    /**
     * The payload is built synchronously from the adapter before the call is sent. On error a
     * toast shows the server message and the screen stays open for another try; on success the
     * reply's message is shown and the activity finishes.
     */
    fun saveNotificationSettings() {

        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        var call:Call<JsonObject>
        var activity =this
        if (("1").equals("1", true) && NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingNotification == 1) {
            call = NorviRex.apiService.updateNotificationSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, buildMatchSettingsRequest())
        } else {
            call = NorviRex.apiService.updateNotificationSettingsAll(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, buildSettingsRequest())
        }

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("update-notifications-settings-for-user",call,object :ApiCallback{

            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                if(error!=null){
                    activity.showSuccessToast(error.message)
                    Logger2.d("err $error")
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                // A successful reply must carry an object in data; its message field is shown, or
                // an empty string if the field is absent.
                val data = response!!.data as JsonObject

                val mJsonObject = JSONObject(data.toString())
                Logger2.d("update-notifications-settings-for-user $mJsonObject")

                AppUtils.showToast(applicationContext, mJsonObject.optString("message").toString(), 2, false)


                AppUtils.dismissProgressDialog(progressDialog)
                AppUtils.finishActivity(activity)


            }

        })

    }

    /**
     * Sets title to activity
     * Applies with font
     * @param title
     */
    override fun setTitle(title: CharSequence?) {

        // Before an action bar exists, the platform title is used; otherwise the spanned text goes
        // to the action bar and its plain string goes to AppUtils.updateActionBarTitle.
        if (supportActionBar != null) {

            val s = SpannableString(title)

            s.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            supportActionBar!!.setTitle(s)

            AppUtils.updateActionBarTitle(s.toString(),supportActionBar,this)


        } else {
            super.setTitle(title)
        }

    }

}
