/*
 * Provides the step of creating or editing a marketplace post in which the user picks cities from
 * an autocomplete field, then either moves on to the buyer-contact step or saves the post
 * directly. City names come from the app's local store. If the store is empty, a metadata sync
 * service is started and a broadcast receiver reloads the list when the sync finishes. A picked
 * suggestion is not added locally: its id goes to the active-users endpoint, and the cities it
 * returns fill the selected list shown in the recycler view. Saving submits the request, then
 * uploads local media one file at a time before returning RESULT_OK to the caller.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.widget.ActionDialog
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToastWithTitle
import app.util.showWarningToastWithTitle
import app.util.showWarningTwoActions
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.PostLocationsAdapterKt
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.SettingData
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.logging.core.Logger2 as Logger

import kotlinx.android.synthetic.main.activity_choose_category.*

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the post request, settings, media list and edit flags from its launch intent. Results from
 * the buyer-contact step are passed straight back to this screen's caller.
 */
class ActivityChooseLocationKt : BaseActivity() {

    /**
     * Shared by the submit, upload and city-fetch calls; each call hides it on error and again on
     * completion.
     */
    var loadingDialog: Dialog? = null
    var settingData: SettingData? = null
    var addPostRequest: AddMarketPlaceDateRequestKt? = null
    var locationAdapter: PostLocationsAdapterKt? = null
    var marketPlaceDetails: MarketPlaceDetailsData? = null
    /**
     * Set only when the user accepts the upgrade prompt. It makes the final result intent carry
     * is_upgrade_plan and market_place_id instead of showing a success message.
     */
    private var upgradeRequested = false
    /**
     * Non-null only while waiting for a metadata sync. It is registered in loadCityList,
     * unregistered in onPause and registered again in onResume while the sync is still pending.
     */
    private var syncReceiver: SyncReceiver? = null
    private var syncDialog: ProgressDialog? = null
    /**
     * Request code for the buyer-contact screen; only a RESULT_OK with this code closes this
     * screen.
     */
    private val locationRequestCode = 3
    /**
     * Every city from the local store. A picked suggestion is matched back to an entry here by
     * name, ignoring case.
     */
    private var allCities: ArrayList<City> = arrayListOf()
    /**
     * Holds only cities returned by the server. Their ids become the comma-separated cityIds of
     * the request. New entries are checked with contains, so duplicate filtering relies on City
     * equality.
     */
    private var selectedCities: ArrayList<City> = arrayListOf()
    var cityAdapter: ArrayAdapter<String>? = null

    /**
     * True when an existing post is being edited. It switches submission to the update endpoint
     * and forwards the post details to the next screen.
     */
    private var tournamentEdit: Boolean? = false
    /**
     * Works as a queue: the head is removed after each upload or skip, and an empty list means
     * every file is done.
     */
    private var mediaList: ArrayList<Media>? = arrayListOf()
    /**
     * When true and the request's plan is not 2, reaching the city limit offers an upgrade instead
     * of only a warning.
     */
    private var isUpgradePlan: Boolean? = false

    /**
     * The title assignment goes through the overridden setTitle. readIntentExtras also sets up the
     * views and may start network calls, so it runs before the listeners are bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)
        val actionbar = supportActionBar
        // Throws if the theme supplies no action bar.
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_choose_location)
        readIntentExtras()
        bindListeners()
    }

    private fun bindListeners() {
        btnNext.setOnClickListener { onNextClick(it) }
        btnCancel.setOnClickListener { onCancelClick(it) }
        atCity.onItemClickListener =
            AdapterView.OnItemClickListener { adapter, view, i, l -> onCitySuggestionSelected(adapter, view, i, l) }
        // Only the delete icon inside a row reacts; plain row taps do nothing.
        rvCategory.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view.id) {
                    R.id.imgDeleteLocation -> {
                        // The position indexes the adapter's data. The city is removed only after
                        // the user confirms in the dialog.
                        val city = locationAdapter!!.data[position] as City
                        confirmRemoveLocation(position, city.cityName)
                    }
                }
            }
        })
    }

    /**
     * Needs at least one selected city. It writes the current selection into the request and opens
     * the buyer-contact screen for a result.
     */
    fun onNextClick(view: View) {
        if (!hasMinimumCities()) {
            showSuccessToastWithTitle(this, "", getString(R.string.city_minimum_selection_limit))
            return
        }
        try {
            Analytics.getInstance(this).logEvent("market_add_post_location_next_click", "locations", getSelectedCityNames())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Overwritten from the current selection just before handing off; for example, cities 12
        // and 40 give "12,40".
        addPostRequest!!.cityIds = getSelectedCityIds()

        val intent = Intent(this, ActivityBuyersContactKt::class.java)
        intent.putExtra("add_post_request", addPostRequest)
        intent.putExtra("market_place_setting_data", settingData)
        // The image list and seller info are copied unchanged from this screen's own launch
        // extras.
        intent.putParcelableArrayListExtra("image_list", this.intent.extras?.get("image_list") as ArrayList<out Parcelable>?)
        intent.putExtra("seller_info", this.intent.extras?.get("seller_info") as Parcelable?)

        // The post details and edit flag are forwarded only when editing.
        if (tournamentEdit == true) {
            intent.putExtra("market_place_data", marketPlaceDetails)
            intent.putExtra("is_tournament_edit", tournamentEdit == true)
        }
        startActivityForResult(intent, locationRequestCode)
        AppUtils.setTransition(this, true)
    }

    fun onCancelClick(view: View) {
        trackCancelAndExit()
    }

    /**
     * A success from the next screen is passed up with its data, and this screen finishes. Any
     * other result leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == locationRequestCode) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Closes without the save-as-draft dialog that the Cancel button shows.
     */
    override fun onBackPressed() {
        AppUtils.closeActivity(this)
    }

    /**
     * Applies the Roboto Slab font span across the whole title when an action bar exists.
     * Otherwise it falls back to the default title handling.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = s
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else
            super.setTitle(title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation goes through onBackPressed, so the Up button and the back key behave the same.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (syncReceiver == null && syncDialog?.isShowing == true) {
            if (NorviRex.getInstance().localStore.allCities.isEmpty()) {
                syncReceiver = SyncReceiver()
                registerReceiver(syncReceiver, IntentFilter("intent_action_metadata_sync"))
            } else {
                syncDialog?.dismiss()
                loadCityList()
            }
        }
    }

    /**
     * Clearing the field as well lets loadCityList register a fresh receiver the next time it
     * needs one.
     */
    override fun onPause() {
        super.onPause()
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
            syncReceiver = null
        }
    }

    /**
     * Cancels the three tagged requests this screen can start.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("upload_media")
        ApiClient.cancel("getAddMarketPlacePost")
        ApiClient.cancel("getCityWithActiveUsers")
    }

    /**
     * Finishes the save flow recursively. With an empty list, it hides the loader, builds the
     * result intent and finishes. Otherwise it looks at the head item: a local path is uploaded,
     * and uploadMedia's callback removes it and calls back here. Entries containing "http" are
     * dropped and the method recurses. For example, [https URL, /sdcard/a.jpg] skips the first
     * item, uploads the second, and then finishes.
     */
    private fun uploadMediaThenFinish(marketPlaceId: Int) {
        if (mediaList != null && mediaList!!.isEmpty()) {
            AppUtils.hideLoadingDialog(loadingDialog)
            val intent = Intent()
            // On the upgrade path the caller receives the post id instead of a message.
            if (upgradeRequested) {
                intent.putExtra("is_upgrade_plan", true)
                intent.putExtra("market_place_id", marketPlaceId)
            } else {
                // Only a request saved as a draft is reported as a draft.
                if (addPostRequest?.isDraft == 1) {
                    AppUtils.showSuccessMessage(this, getString(R.string.post_draft_msg), 2, false)
                    intent.putExtra("is_ad_draft", true)
                    Analytics.getInstance(this).setUserProperty("IS_POST_DRAFT", "1")
                } else {
                    AppUtils.showSuccessMessage(this, getString(R.string.post_modified_msg), 2, false)
                }
            }
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // With a null list, this branch only hides the loader and never finishes the screen.
            if (mediaList != null && mediaList!!.size > 0) {
                // Only local files are uploaded; entries that already point to a URL are skipped
                if (mediaList!![0].mediaUrl != null && !mediaList!![0].mediaUrl!!.contains("http")) {
                    uploadMedia(mediaList!![0].mediaUrl!!, marketPlaceId)

                } else {
                    mediaList!!.removeAt(0)
                    uploadMediaThenFinish(marketPlaceId)
                }

            } else
                AppUtils.hideLoadingDialog(loadingDialog)
        }
    }

    /**
     * Besides reading extras, it configures the list and header and loads cities. settingData must
     * be read before the limit text is set. The post details and edit flag must be read before the
     * existing cities are fetched.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            if (this@ActivityChooseLocationKt.intent.hasExtra("market_place_setting_data")) {
                settingData = this@ActivityChooseLocationKt.intent.extras?.get("market_place_setting_data") as SettingData?
            }
        }
        if (this.intent != null) {
            if (this.intent.hasExtra("add_post_request")) {
                addPostRequest =
                    this.intent.extras?.get("add_post_request") as AddMarketPlaceDateRequestKt?
            }
        }

        if (this.intent != null && this.intent.hasExtra("is_upgrade_plan")) {
            isUpgradePlan = intent.extras?.getBoolean("is_upgrade_plan", false)
        }
        rvCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ilCity.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.choose_location_header)
        if (settingData != null) {
            // Shows the limit from settings, or "3" when the settings have none.
            tvCategoryLimit.text =
                getString(R.string.choose_location_limit_msg, settingData?.citySelectionLimit ?: "3")
        }
        loadCityList()

        if (intent != null && intent.hasExtra("market_place_data")) {
            marketPlaceDetails = intent.extras?.get("market_place_data") as MarketPlaceDetailsData?
        }

        if (intent != null && intent.hasExtra("is_tournament_edit")) {
            tournamentEdit = intent.extras?.getBoolean("is_tournament_edit")
        }

        // When editing a post that already has cities, the selection is prefilled by fetching them
        // by id. For example, cities 5 and 9 are sent as "5,9".
        if (tournamentEdit == true && marketPlaceDetails != null && marketPlaceDetails?.cities!!.isNotEmpty()) {
            fetchCitiesWithActiveUsers(getCityIdsFromDetails())
        }
        if (intent != null && intent.hasExtra("image_list")) {
            // Replaces the default empty list. Without this extra the queue stays empty, so saving
            // finishes without any upload.
            mediaList = intent.extras?.get("image_list") as ArrayList<Media>?
        }
    }

    /**
     * Ignores broadcasts once the activity is finishing. If the store is still empty after a sync,
     * loadCityList starts another sync and keeps the same receiver.
     */
    inner class SyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                syncDialog?.dismiss()
                loadCityList()
            }
        }
    }

    /**
     * An analytics failure is caught, so the save dialog always appears.
     */
    private fun trackCancelAndExit() {
        try {
            Analytics.getInstance(this).logEvent(
                "market_add_post_cancel",
                "cancelledFrom", ActivityChooseLocationKt::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showSaveConfirmDialog()
    }

    /**
     * Fills the autocomplete from the local store, or starts a sync and waits for its broadcast
     * when the store has no cities.
     */
    private fun loadCityList() {
        allCities = NorviRex.getInstance().localStore.allCities

        if (allCities.size == 0) {
            var pref = SharedPrefs.getPrefs(this, AppConstants.PREF_NAME)
            pref.setLong("sync_date_time", 0)

            // No cities stored yet: force a metadata sync and wait for its broadcast
            val metaDataIntentService = Intent(this, MetaDataIntentService::class.java)
            // From Android O, a service started while the app may be in the background must be
            // started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(metaDataIntentService)
            } else {
                startService(metaDataIntentService)
            }
            syncDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)
            if (syncReceiver == null) {
                syncReceiver = SyncReceiver()
                registerReceiver(syncReceiver, IntentFilter("intent_action_metadata_sync"))
            }
            return
        }else {
            // The names follow the order of allCities.
            val cities = arrayOfNulls<String>(allCities.size)
            for (cat in 0 until allCities.size) {
                cities[cat] = allCities[cat].cityName
            }
            cityAdapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cities)
            // Suggestions appear once two characters are typed.
            atCity.threshold = 2
            atCity.setAdapter(cityAdapter)
        }
    }
    /**
     * Checks the limit first, defaulting to 3. It then maps the tapped suggestion text to the
     * first City with the same name, ignoring case. If no city matches, it returns without a
     * message. The position refers to the adapter's filtered list, so getItem returns the string
     * that was shown.
     */
    private fun onCitySuggestionSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val limit = settingData?.citySelectionLimit ?: 3
        // For example, with a limit of 3 and 3 cities selected, the plans prompt appears and
        // nothing is added.
        if (selectedCities.size >= limit) {
            showPackagePlansDialog()
            return
        }
        val city = allCities.firstOrNull { cityAdapter!!.getItem(position)!!.equals(it.cityName, ignoreCase = true) } ?: return

        if (selectedCities.contains(city)) {
            val message = getString(R.string.already_city_added, city.cityName)
            showSuccessToastWithTitle(this, "", message)
            AppUtils.hideKeyboard(this)
            return
        }

        // The city is added only when the server answers in fetchCitiesWithActiveUsers.
        fetchCitiesWithActiveUsers(city.pkCityId.toString())
    }

    /**
     * Joins the names with commas and no spaces; an empty selection gives "".
     */
    fun getSelectedCityNames(): String {
        var result = ""
        for (i in 0..selectedCities.size - 1) {
            if (result.isBlank()) {
                result = selectedCities[i].cityName.toString()
            } else {
                result += ",${selectedCities[i].cityName}"
            }
        }
        return result
    }

    /**
     * Same joining rule as the names; for example, ids 12 and 40 give "12,40", and an empty
     * selection gives "".
     */
    fun getSelectedCityIds(): String {
        var result = ""
        for (i in 0..selectedCities.size - 1) {
            if (result.isBlank()) {
                result = selectedCities[i].pkCityId.toString()
            } else {
                result += ",${selectedCities[i].pkCityId}"
            }
        }
        return result
    }

    /**
     * Only the dialog's action button removes the row. A single-row notification is used while
     * rows remain; a full refresh is used once the list becomes empty.
     */
    fun onRemoveLocationClick(index : Int, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            locationAdapter!!.data.removeAt(index)
            if (locationAdapter!!.data.size > 0) {
                locationAdapter!!.notifyItemRemoved(index)
            } else {
                locationAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Called when the city limit is reached. Accepting the upgrade saves the post at once through
     * prepareDraftAndSubmit, and the result carries the upgrade flag.
     */
    private fun showPackagePlansDialog() {
        val positive = object : ActionDialog.ActionDialogListener {
            override fun onClick(dialog: ActionDialog) {
                upgradeRequested = true
                try {
                    Analytics.getInstance(this@ActivityChooseLocationKt).logEvent("upgrade_market_plan", "field", "Location")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                prepareDraftAndSubmit()
            }
        }

        val negative = object : ActionDialog.ActionDialogListener {
            override fun onClick(dialog: ActionDialog) {
                dialog.dismiss()
            }
        }
        AppUtils.hideKeyboard(this)
        // The upgrade prompt is offered only when not on plan 2 and upgrading is allowed
        if (addPostRequest?.planId != 2 && isUpgradePlan == true) {
            // The limit text falls back to "3" when the settings have none.
            val message = getString(R.string.choose_location_limit_msg_upgrade_plan, settingData?.citySelectionLimit ?: "3")

            showWarningTwoActions(this, "", message, getString(R.string.upgrade).uppercase(Locale.getDefault()), positive, getString(R.string.not_now).uppercase(Locale.getDefault()), negative)
        } else {
            val message = getString(R.string.choose_location_limit_msg, settingData?.citySelectionLimit ?: "3")

            showWarningToastWithTitle(this, "", message)
        }

    }

    /**
     * Removal happens only through the dialog's action button, which reaches onRemoveLocationClick
     * with the same index.
     */
    fun confirmRemoveLocation(index: Int, selectedValue :String){
        var positive = View.OnClickListener { onRemoveLocationClick(index,it) }
        AppUtils.showDialogWithActions(this, getString(R.string.remove), getString(R.string.remove_city_confirmation, selectedValue), "", true,
            1, getString(R.string.btn_remove), getString(R.string.btn_cancel), positive, false)
    }

    /**
     * Sends one file as multipart, linked to marketPlaceId. On success the callback drops the head
     * of mediaList and continues the chain. On error it hides the loader and stops, leaving the
     * remaining media in the list and the screen open.
     */
    fun uploadMedia(filePath: String, marketPlaceId: Int) {

        val file = File(filePath)
        val fileBody = ProgressRequestBody.createMultipartBodyPart(file, null)

        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog = AppUtils.showLoadingDialog(this, true)
        }

        // The access token is sent only when a user is logged in; otherwise null is sent.
        val uploadCall = NorviRex.apiService.uploadMedia(AppUtils.getAuthHeader(this), if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().currentUser.accessToken else null, null, null, null, null, null, null, null, null, null, marketPlaceId, null, null, fileBody)

        ApiClient.call("upload_media", uploadCall, object : ApiCallback() {
            public override fun handleResult(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    AppUtils.hideLoadingDialog(loadingDialog)
                    Logger.d("err $error")
                    showErrorToast(this@ActivityChooseLocationKt, error.getMessage())
                    return
                }

                val json = result!!.data as JsonObject
                Logger.d("JSON $json")
                result.jsonObject
                if (mediaList!!.size > 0) {
                    mediaList!!.removeAt(0)
                }
                uploadMediaThenFinish(marketPlaceId)
            }
        })
    }

    /**
     * One city is the minimum; the maximum is enforced when suggestions are picked.
     */
    private fun hasMinimumCities(): Boolean {
        return selectedCities.isNotEmpty()
    }

    /**
     * An edited post that is still active gets a "save changes" dialog; any other post gets a
     * save-draft or discard choice. Both dialogs route their buttons to handleSaveOrCancelClick.
     */
    private fun showSaveConfirmDialog() {

        val positive = View.OnClickListener { v: View ->
            handleSaveOrCancelClick(
                v
            )
        }

        if (tournamentEdit == true && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {

            AppUtils.showDialogWithActions(
                this, getString(R.string.save_changes),
                getString(R.string.active_post_changes_apply), "", true,
                3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                positive, false
            )
        } else {
            AppUtils.showDialogWithActions(
                this, getString(R.string.save_as_draft_title),
                getString(R.string.draft_post_msg), "", true,
                3, getString(R.string.btn_save_draft), getString(R.string.btn_discard),
                positive, false
            )
        }
    }

    /**
     * An active post being edited keeps its existing draft and publish flags. Any other post is
     * forced to draft (isDraft 1, isPublish 0) before submission.
     */
    private fun prepareDraftAndSubmit() {
        if (tournamentEdit == true && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
            addPostRequest!!.isDraft = marketPlaceDetails?.marketPlaceData?.isDraft
            addPostRequest!!.isPublish = marketPlaceDetails?.marketPlaceData?.isPublish
            submitMarketPlacePost()
        } else {
            addPostRequest!!.isDraft = 1
            addPostRequest!!.isPublish = 0
            submitMarketPlacePost()
        }
    }

    /**
     * The cancel button discards changes, but still returns RESULT_OK without data and closes the
     * screen. The action button applies the same flag rules as prepareDraftAndSubmit and then
     * submits.
     */
    private fun handleSaveOrCancelClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnCancel -> {
                setResult(RESULT_OK)
                AppUtils.closeActivity(this)
            }
            com.norvirex.gcc.R.id.btnAction -> {
                if (tournamentEdit == true && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                    addPostRequest!!.isDraft = marketPlaceDetails?.marketPlaceData?.isDraft
                    addPostRequest!!.isPublish = marketPlaceDetails?.marketPlaceData?.isPublish
                } else {
                    addPostRequest!!.isDraft = 1
                    addPostRequest!!.isPublish = 0
                }
                submitMarketPlacePost()
                try {
                    Analytics.getInstance(this).logEvent("market_add_post_save_as_draft")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Returns silently when there is no request. It refreshes cityIds from the selection, sends
     * the update or create call, and then passes the post id on to the media upload chain.
     */
    private fun submitMarketPlacePost() {
        if (addPostRequest == null) {
            return
        }
        addPostRequest!!.cityIds = getSelectedCityIds()
        loadingDialog = AppUtils.showLoadingDialog(this, true)
        // Editing reuses the existing post id with addMarketPlacePost; a new post goes to
        // createMarketPlacePost.
        val call = if (tournamentEdit == true) {
            if (marketPlaceDetails?.marketPlaceData != null) {
                addPostRequest?.marketPlaceId = marketPlaceDetails?.marketPlaceData?.marketPlaceId
            }
            NorviRex.apiService.addMarketPlacePost(
                AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken,
                addPostRequest
            )
        } else {
            NorviRex.apiService.createMarketPlacePost(
                AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken,
                addPostRequest
            )
        }
        ApiClient.call("getAddMarketPlacePost", call, object : ApiCallback() {
            public override fun handleResult(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    AppUtils.hideLoadingDialog(loadingDialog)
                    Logger.d("addMarketPlacePost err $error")
                    showErrorToast(this@ActivityChooseLocationKt, error.getMessage())
                    return
                }

                val jsonObject: JSONObject?
                AppUtils.hideLoadingDialog(loadingDialog)
                try {
                    jsonObject = result!!.jsonObject

                    // When editing, the id is the one set on the request before the call. For a
                    // new post, optInt reads market_place_id from the response and returns 0 if
                    // the key is absent.
                    val marketPlaceId = if (tournamentEdit == true) addPostRequest!!.marketPlaceId!! else jsonObject!!.optInt("market_place_id")
                    uploadMediaThenFinish(marketPlaceId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Joins the ids of the post's existing cities the same way as getSelectedCityIds; null or
     * empty details give "".
     */
    private fun getCityIdsFromDetails(): String {
        var result = ""
        marketPlaceDetails?.cities?.let {
            if (it.isNotEmpty())
            {
                for (i in 0..it.size - 1) {
                    if (result.isBlank()) {
                        result = it[i].pkCityId.toString()
                    } else {
                        result += ",${it[i].pkCityId}"
                    }
                }
            }
        }
        return result
    }

    /**
     * Skips null or blank input. The response's JSON array is converted to org.json, and each item
     * becomes a City. Only cities not already selected are appended, so a city returned twice is
     * kept once.
     */
    private fun fetchCitiesWithActiveUsers(cityIds: String?) {
        if(cityIds ==null || cityIds.isBlank()) return
        loadingDialog = AppUtils.showLoadingDialog(this, true)
        ApiClient.call("getCityWithActiveUsers", NorviRex.apiService.getCityWithActiveUsers(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken, cityIds), object : ApiCallback() {
            public override fun handleResult(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    AppUtils.hideLoadingDialog(loadingDialog)
                    Logger.d("err $error")
                    showErrorToast(this@ActivityChooseLocationKt, error.getMessage())
                    return
                }
                AppUtils.hideLoadingDialog(loadingDialog)
                val jsonObj  = result!!.data as JsonArray
                Logger.d("getCityWithActiveUsers $jsonObj")
                try {
                    val jsonArray = JSONArray(jsonObj.toString())

                    val size = jsonArray.length()
                    for (i in 0..size - 1) {
                        val city = City(jsonArray.optJSONObject(i))
                        if(!selectedCities.contains(city))
                            selectedCities.add(city)
                    }
                    // The adapter is built on the first response, bound to selectedCities. Later
                    // responses only refresh it.
                    if (locationAdapter == null) {
                        locationAdapter = PostLocationsAdapterKt(R.layout.raw_post_selected_location, selectedCities)
                        rvCategory.adapter = locationAdapter
                    }else
                        locationAdapter?.notifyDataSetChanged()


                    // Clears the field so the next city can be typed.
                    atCity.setText("")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
