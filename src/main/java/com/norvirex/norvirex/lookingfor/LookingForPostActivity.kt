/*
 * Builds a form for creating or editing a "looking for" post and sends it to the server. onCreate
 * wires every listener first. It then either loads the list of post types, shown as a two-column
 * grid (new post), or loads one existing post and opens the form straight away (edit mode). The
 * chosen type is kept in postType, and the same rule decides three things: a field is shown,
 * validated and added to the request only when its label text is non-empty. The where field reads
 * cities from the local store and, if none exist, starts a metadata sync and waits for its
 * broadcast. For typeId 3, picking a city first pages that city's grounds from the server into the
 * local store, then fills the ground field.
 */
package com.norvirex.norvirex.lookingfor

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppConstants
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.SharedPrefs
import app.util.showSuccessToastWithTitle
import app.core.main.Analytics
import com.norvirex.norvirex.BaseActivity
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.booking.database.GroundTable
import lookingfor.dialog.model.LookingForData as LookingForTypeData
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.MultiAutoCompleteTextView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.EcoSystemAdapter
import com.norvirex.norvirex.lookingfor.adapter.PostCityAdapterKt
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.EcoSystemModel
import com.norvirex.norvirex.model.Ground
import com.norvirex.gcc.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.logging.core.Logger2
import java.util.Date
import org.json.JSONException

/**
 * Implements DateTimePicker.DateTimeListener so that dates picked through dateTimePicker come back
 * into onDateSelected.
 */
class LookingForPostActivity : BaseActivity(), DateTimePicker.DateTimeListener {
    /**
     * Progress dialog shared by loadEditData, loadPostTypes and submitPost; each assigns a new one
     * before its request and hides it in the callback.
     */
    lateinit var dialog: Dialog
    private var whereAdapter: ArrayAdapter<String>? = null
    private var groundAdapter: ArrayAdapter<String>? = null
    var locationAdapter: PostCityAdapterKt? = null
        private set
    /**
     * Currently chosen post type. It must be assigned, by a grid click or by loadEditData, before
     * any setup method, validateForm or submitPost runs, because reading an unset lateinit
     * property throws.
     */
    lateinit var postType: LookingForTypeData
    /**
     * Created inside loadPostTypes or loadEditData; the success callback of submitPost reuses
     * whichever instance those created.
     */
    lateinit var gson: Gson
    lateinit var dateTimePicker: DateTimePicker
    /**
     * The what, when and how values are set only by picking a list item, by the date picker or by
     * the edit prefill. Typing text alone leaves them unchanged, and validateForm treats null or
     * empty as missing.
     */
    var whatValue: String? = null
    var whenValue: String? = null
    var howValue: String? = null
    /**
     * Read from the "is_tournament_edit" extra; when true, each setup method copies the matching
     * *SelectedValue from postType into its field.
     */
    private var isEdit = false
    /**
     * Separate from dialog; used only for the metadata and ground syncs, so a ground sync can
     * check whether its own dialog is already showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Non-null only while registered; onPause unregisters it and sets it back to null so
     * setupWhereField can register a fresh one.
     */
    private var metaDataReceiver: MetaDataReceiver? = null
    /**
     * Replaced by local-store queries in setupWhereField; its index order is also the order of the
     * suggestion names and of the ids in buildCityIdArray.
     */
    private var cities: ArrayList<City>? = ArrayList()
    /**
     * Replaced in setupGroundField; getSelectedGroundId searches it to turn the typed ground name
     * back into an id.
     */
    private var grounds: ArrayList<Ground>? = ArrayList()
    /**
     * postTypes and ecoSystems are filled together in loadPostTypes, so grid card i always belongs
     * to postTypes[i]; the grid click handler depends on this.
     */
    private var postTypes: ArrayList<LookingForTypeData> = ArrayList()
    private var ecoSystems: ArrayList<EcoSystemModel> = ArrayList()
    /**
     * Used only in edit mode, where submitPost sends it as "_id" to the update call.
     */
    private var feedId: String = ""
    /**
     * Cap on how many cities the where field keeps: 1 when typeId is 3, otherwise 3. A value of 1
     * also makes each city pick trigger a ground sync.
     */
    var maxCities = 3


    /**
     * Receives the "intent_action_metadata_sync" broadcast registered in setupWhereField, closes
     * the sync dialog and runs setupWhereField again, which now reads the synced cities. If the
     * store is still empty, that call starts another sync. Nothing is done once the activity is
     * finishing.
     */
    inner class MetaDataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                progressDialog?.dismiss()
                setupWhereField()
            }
        }
    }

    /**
     * Shows the what input with the type's label as hint and whatValueList as suggestions. A
     * threshold of 0, together with the focus and click listeners, opens the full list without any
     * typing. whatValueList is asserted non-null, so a type that has a what label but no list
     * throws here.
     */
    private fun setupWhatField() {
        findViewById<TextInputLayout>(R.id.ilWhat)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.ilWhat)!!.hint = postType.whatLabelText

        val adapter = ArrayAdapter(
            this,
            R.layout.raw_autocomplete_city_item,
            postType.whatValueList!!
        )

        findViewById<AutoCompleteTextView>(R.id.atWhat)!!.apply {
            threshold = 0
            setAdapter(adapter)
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }

        // In edit mode the value is also copied into whatValue so the form validates without the
        // user picking the item again.
        if (isEdit) {
            findViewById<AutoCompleteTextView>(R.id.atWhat)!!.setText(postType.whatSelectedValue)
            whatValue = postType.whatSelectedValue
        }

        findViewById<AutoCompleteTextView>(R.id.atWhat)!!.setOnClickListener {
            (it as AutoCompleteTextView).showDropDown()
        }
    }

    /**
     * Same pattern as setupWhatField, using howValueList, plus the info text below. The edit
     * prefill sets howValue directly, so the "CHAT" notification prompt in the item-click handler
     * is not triggered by it.
     */
    private fun setupHowField() {
        findViewById<TextInputLayout>(R.id.ilHow)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvHowInfo)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.ilHow)!!.hint = postType.howLabelText

        val adapter = ArrayAdapter(
            this,
            R.layout.raw_autocomplete_city_item,
            postType.howValueList!!
        )

        findViewById<AutoCompleteTextView>(R.id.atHow)!!.apply {
            threshold = 0
            setAdapter(adapter)
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }
        if (isEdit) {
            findViewById<AutoCompleteTextView>(R.id.atHow)!!.setText(postType.howSelectedValue)
            howValue = postType.howSelectedValue
        }
        findViewById<AutoCompleteTextView>(R.id.atHow)!!.setOnClickListener {
            (it as AutoCompleteTextView).showDropDown()
        }
    }

    private fun onLookingDataLoaded() {

    }

    /**
     * Shows the description box and an "n/280" counter that is refreshed after every change; for
     * example, 12 characters show "12/280". The counter turns red only when the length is exactly
     * 280 and goes back to the light color for any other length.
     */
    private fun setupDescriptionField() {
        findViewById<EditText>(R.id.edtPostDescription)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.visibility = View.VISIBLE
        findViewById<EditText>(R.id.edtPostDescription)!!.hint = postType.commentLabelText

        findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.text = "0/280"
        findViewById<EditText>(R.id.edtPostDescription)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.text = findViewById<EditText>(R.id.edtPostDescription)!!.text!!.length.toString() + "/280"

                if (findViewById<EditText>(R.id.edtPostDescription)!!.text!!.length == 280) {
                    findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!
                        .setTextColor(
                            ContextCompat.getColor(
                                this@LookingForPostActivity,
                                R.color.red_link
                            )
                        )
                } else {
                    findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!
                        .setTextColor(
                            ContextCompat.getColor(
                                this@LookingForPostActivity,
                                R.color.sign_up_text_light
                            )
                        )
                }

            }
        })

        // The watcher is already attached, so this setText also runs afterTextChanged and sets the
        // counter color for the prefilled text.
        if (isEdit) {
            findViewById<EditText>(R.id.edtPostDescription)!!.setText(postType.commentSelectedValue)
            findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.text =
                findViewById<EditText>(R.id.edtPostDescription)!!.text!!.length.toString() + "/280"
        }
    }

    /**
     * Does nothing when city is null. Otherwise it reads the city's grounds from the local store
     * (filled by syncGroundsForCity) and offers their names as suggestions, in the same order as
     * grounds.
     */
    private fun setupGroundField(city: City?) {
        if (city != null) {
            findViewById<TextInputLayout>(R.id.ilGround)!!.visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.ilGround)!!.hint = postType.groundLabelText

            grounds = NorviRex.getApp().localStore.getGroundsByCity(city.pkCityId)
            Logger2.d("grounds size ${grounds!!.size}")
            val array = arrayOfNulls<String>(grounds!!.size)
            grounds!!.forEachIndexed { index, ground ->
                array[index] = ground.groundName

            }

            groundAdapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, array)
            findViewById<AutoCompleteTextView>(R.id.atGround)!!.apply {
                threshold = 0
                setAdapter(groundAdapter)
                setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        (v as AutoCompleteTextView).showDropDown()
                    }
                }
            }

            findViewById<AutoCompleteTextView>(R.id.atGround)!!.setOnClickListener {
                (it as AutoCompleteTextView).showDropDown()
            }

            // In edit mode only the first selected ground id is used, and only when it is
            // positive; it is turned into a name through the local store. The id itself is found
            // again by name in getSelectedGroundId at submit time.
            if (isEdit) {
                if (postType.groundSelectedValue!!.isNotEmpty()) {
                    if (postType.groundSelectedValue!![0].toInt() > 0) {
                        findViewById<AutoCompleteTextView>(R.id.atGround)!!.setText(
                            NorviRex.getApp().localStore.getGroundNameById(
                                postType.groundSelectedValue!![0].toInt()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the where field with city suggestions from the local store. A user can enter several
     * comma-separated cities, limited by maxCities. It may also start a ground sync for the chosen
     * or default city.
     */
    private fun setupWhereField() {
        findViewById<LinearLayout>(R.id.layWhere)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.ilWhere)!!.hint = postType.whereLabelText
        // The city-limit hint is hidden for typeId 3, which also has maxCities set to 1.
        if (postType.typeId != null && postType.typeId == 3) {
            findViewById<TextView>(R.id.tvCityLimit)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvCityLimit)!!.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvCityLimit)!!.text =
            getString(R.string.choose_location_limit_msg, maxCities.toString())
        cities = NorviRex.getApp().localStore.getCities()
        // With no cities stored, the stored "sync_date_time" is reset to 0 and
        // MetaDataIntentService is started, as a foreground service on Android O and later. The
        // receiver is registered only if none exists yet. The method then returns, and
        // MetaDataReceiver calls it again once the sync broadcast arrives.
        if (cities?.size == 0) {
            val mSharedPref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
            mSharedPref.putLong("sync_date_time", 0)
            val mServiceIntent = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(mServiceIntent)
            } else {
                startService(mServiceIntent)
            }
            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataReceiver()
                registerReceiver(
                    metaDataReceiver,
                    IntentFilter("intent_action_metadata_sync")
                )
            }
            return
        }
        Logger2.d("city size ${cities!!.size}")
        val array = arrayOfNulls<String>(cities!!.size)
        // Suggestion names are built in the same index order as cities.
        cities!!.forEachIndexed { index, customer ->
            array[index] = customer.cityName

        }

        whereAdapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, array)
        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.apply {
            threshold = 0
            setAdapter(whereAdapter)
            // CommaTokenizer lets the field hold several cities. Each picked suggestion replaces
            // only the token being typed and is followed by a comma separator.
            setTokenizer(android.widget.MultiAutoCompleteTextView.CommaTokenizer())
            // Unlike the other fields, this listener opens the dropdown on both focus gain and
            // focus loss.
            setOnFocusChangeListener { v, _ ->
                (v as MultiAutoCompleteTextView).showDropDown()
            }
        }

        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setOnClickListener {
            (it as MultiAutoCompleteTextView).showDropDown()
        }

        // Rebuilds the text from the saved city ids. Names follow the order of the cities list,
        // not of whereSelectedValue, and city ends up as the last match. For example, cities
        // [X(1), Y(2)] with selected ["2","1"] give "X, Y," and city Y. The break stops checking
        // ids for the current city only.
        if (isEdit) {
            var cityName = ""
            var city: City? = null
            cities!!.forEachIndexed { index, customer ->
                for (value in postType.whereSelectedValue!!) {
                    if (customer.pkCityId == (value.toInt())) {
                        city = cities!![index]
                        cityName = if (AppUtils.isEmptyString(cityName)) {
                            cities!![index].cityName
                        } else {
                            cityName + ", " + cities!![index].cityName
                        }
                        break
                    }
                }
            }
            // The trailing comma makes the next picked suggestion start a new token.
            if (!AppUtils.isEmptyString(cityName)) {
                findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setText("$cityName,")
            }

            // For typeId 3, grounds are synced for the last matched city, using the time saved by
            // the previous ground sync.
            if (city != null) {
                if (postType.typeId != null && postType.typeId == 3) {
                    val mSharedPref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
                    val syncDateTime = mSharedPref.getLong("sync_ground_date_time", 0)
                    syncGroundsForCity(null, null, syncDateTime, city)
                }
            }
        } else {
            // For a new post the field defaults to the current user's city; if that id is not in
            // the store, the field stays empty and no ground sync runs.
            val city =
                NorviRex.getApp().localStore.getCityById(NorviRex.getApp().currentUser.cityId)
            if (city != null) {
                Logger2.d("city id ${city.cityName}")
                findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setText("${city.cityName},")

                if (postType.typeId != null && postType.typeId == 3) {
                    val mSharedPref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
                    val syncDateTime = mSharedPref.getLong("sync_ground_date_time", 0)
                    syncGroundsForCity(null, null, syncDateTime, city)
                }
            }
        }
    }

    /**
     * Downloads a city's grounds page by page and stores each page in GroundTable. Each response
     * for a next page calls this method again with page.nextPage and page.datetime as pageNo and
     * pageToken. On the last page it hides the dialog, saves page.serverdatetime as
     * "sync_ground_date_time" and calls setupGroundField. On an error it hides the dialog and
     * calls setupGroundField with whatever is already stored. city is asserted non-null.
     */
    private fun syncGroundsForCity(
        pageNo: Long?,
        pageToken: Long?,
        lastSyncTime: Long?,
        city: City?
    ) {

        // Later pages find the dialog still showing and do not open a second one. Any exception
        // from showing the dialog, such as a window that is no longer valid, is swallowed so the
        // request is still made.
        if ((progressDialog == null || !progressDialog!!.isShowing) && !this.isFinishing) {
            try {
                progressDialog = AppUtils.showProgressDialog(
                    this,
                    getString(R.string.loadin_ground_data),
                    false
                )
            } catch (ignore: Exception) {
            }
        }

        val apiKey = AppUtils.getDeviceId(this)
        val call = NorviRex.apiClient.getGroundsOfCity(apiKey, city!!.pkCityId, pageNo, pageToken, null, 5000)
        // pageNo, pageToken
        ApiCallManager.call("get_metadata", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    AppUtils.hideProgress(progressDialog)
                    Logger2.d(errorResponse.message)
                    setupGroundField(city)
                } else {
                    val baseRes = baseResponse!!
                    Logger2.d("Cities", "response: $baseRes")
                    try {
                        val jsonArray = baseRes.jsonArray
                        // An empty page inserts nothing, but the paging check below still runs.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val values = arrayOfNulls<ContentValues>(jsonArray.length())
                            // All rows of a page are converted before the single insert. A
                            // JSONException part way through therefore skips the insert for that
                            // whole page, and paging continues.
                            for (i in 0 until jsonArray.length()) {
                                values[i] =
                                    Ground(jsonArray.getJSONObject(i)).contentValue
                            }
                            NorviRex.getApp().localStore
                                .insertRows(GroundTable.TABLE, *values)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (baseRes.hasPage() && baseRes.page.hasNextPage()) {
                        syncGroundsForCity(
                            baseRes.page.nextPage,
                            baseRes.page.datetime,
                            lastSyncTime,
                            city
                        )
                    } else {
                        AppUtils.hideProgress(progressDialog)
                        val mSharedPref =
                            SharedPrefs.getInstance(
                                this@LookingForPostActivity,
                                AppConstants.PREF_NAME
                            )
                        // The sync time is saved only when the response has page data; otherwise
                        // the previous value stays.
                        if (baseRes.hasPage())
                            mSharedPref.putLong("sync_ground_date_time", baseRes.page.serverdatetime)

                        setupGroundField(city)
                    }
                }
            }
        })
    }

    /**
     * TYPE_NULL stops keyboard input, so the date reaches the field only through the picker
     * listeners set in setupListeners, or through the edit prefill.
     */
    private fun setupWhenField() {
        findViewById<TextInputLayout>(R.id.ilWhen)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.ilWhen)!!.hint = postType.whenLabelText
        findViewById<EditText>(R.id.etDateOrTime)!!.inputType = InputType.TYPE_NULL

        if (isEdit) {
            findViewById<EditText>(R.id.etDateOrTime)!!.setText(postType.whenSelectedValue)
            whenValue = postType.whenSelectedValue
        }
    }

    /**
     * Receives the date formatted with the "yyyy-MM-dd" pattern passed to showDatePicker, and
     * stores it both as text and as whenValue.
     */
    override fun onDateSelected(date: String?) {
        findViewById<EditText>(R.id.etDateOrTime)!!.setText(date)
        whenValue = date
    }

    override fun onTimeSelected(time: String?) {
    }

    override fun onDateTimeSelected(dateTime: String?) {
    }

    /**
     * The grid adapter uses ecoSystems, whose positions match postTypes.
     */
    private fun setupEcoSystemList() {
        val adapter = EcoSystemAdapter(R.layout.raw_eco_system_card, ecoSystems)
        findViewById<RecyclerView>(R.id.recycleLookingOptions)!!.adapter = adapter
    }

    /**
     * Runs once from onCreate before any data is loaded. The handlers read postType and the lists
     * only when they fire.
     */
    private fun setupListeners() {
        findViewById<RecyclerView>(R.id.recycleLookingOptions)!!.layoutManager =
            GridLayoutManager(this@LookingForPostActivity, 2)
        // On a type card tap, all optional sections are hidden and the picked values and field
        // texts are cleared. Only then is postType switched to postTypes[position] and the fields
        // with non-empty labels rebuilt. Clearing first keeps values from a previously chosen type
        // out of the new post.
        findViewById<RecyclerView>(R.id.recycleLookingOptions)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                findViewById<RecyclerView>(R.id.recycleLookingOptions)!!.visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.layMain)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layWhere)!!.visibility = View.GONE
                findViewById<TextInputLayout>(R.id.ilWhat)!!.visibility = View.GONE
                findViewById<TextInputLayout>(R.id.ilWhen)!!.visibility = View.GONE
                findViewById<TextInputLayout>(R.id.ilHow)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvHowInfo)!!.visibility = View.GONE
                findViewById<TextInputLayout>(R.id.ilGround)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layBallType)!!.visibility = View.GONE

                whatValue = null
                whenValue = null
                howValue = null

                findViewById<EditText>(R.id.etDateOrTime)!!.setText("")
                findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setText("")
                findViewById<AutoCompleteTextView>(R.id.atWhat)!!.setText("")
                findViewById<AutoCompleteTextView>(R.id.atHow)!!.setText("")
                findViewById<AutoCompleteTextView>(R.id.atHow)!!.setText("")
                findViewById<AutoCompleteTextView>(R.id.atGround)!!.setText("")

                postType = postTypes[position]
                findViewById<TextView>(R.id.tvIamLooking)!!.text =
                    getString(R.string.looking_for, postType.iAmValueText)
                if (postType != null) {
                    // typeId 3 allows a single city, which the where handler then uses to load
                    // that city's grounds.
                    maxCities = if (postType.typeId != null && postType.typeId == 3) {
                        1
                    } else {
                        3
                    }

                    if (!AppUtils.isEmptyString(postType.whatLabelText)) {
                        setupWhatField()
                    }
                    if (!AppUtils.isEmptyString(postType.whenLabelText)) {
                        setupWhenField()
                    }
                    if (!AppUtils.isEmptyString(postType.whereLabelText)) {
                        setupWhereField()
                    }

                    if (!AppUtils.isEmptyString(postType.howLabelText)) {
                        setupHowField()
                    }

                    if (!AppUtils.isEmptyString(postType.commentLabelText)) {
                        setupDescriptionField()
                    }

                    if (!AppUtils.isEmptyString(postType.ballTypeLabelText)) {
                        setupBallTypeSection()
                    }

                    findViewById<Button>(R.id.btnDone)!!.visibility = View.VISIBLE
                }
                // Scrolls the form so its header is in view after the type changes.
                findViewById<NestedScrollView>(R.id.nestedScrollView)!!.smoothScrollTo(
                    0,
                    findViewById<TextView>(R.id.tvIamLooking)!!.top
                )
            }
        })

        // After a suggestion is picked, whatValue becomes the list entry that equals the field
        // text ignoring case, stored with the list's own casing.
        findViewById<AutoCompleteTextView>(R.id.atWhat)!!.setOnItemClickListener { _, _, _, _ ->
            val size = postType.whatValueList!!.size
            if (size > 0) {
                for (i in 0 until size) {
                    if (findViewById<AutoCompleteTextView>(R.id.atWhat)!!.text.toString()
                            .equals(postType.whatValueList?.get(i), true)
                    ) {
                        whatValue = postType.whatValueList?.get(i)
                        break
                    }
                }
            }
        }

        // Same lookup for the how list. If the picked value is "CHAT" in any case, the
        // notification-permission prompt may be shown.
        findViewById<AutoCompleteTextView>(R.id.atHow)!!.setOnItemClickListener { _, _, _, _ ->
            val size = postType.howValueList!!.size
            if (size > 0) {
                for (i in 0 until size) {
                    if (findViewById<AutoCompleteTextView>(R.id.atHow)!!.text.toString()
                            .equals(postType.howValueList?.get(i), true)
                    ) {
                        howValue = postType.howValueList?.get(i)
                        break
                    }
                }
            }
            Logger2.d("howValue $howValue")
            if (howValue.equals("CHAT", true))
                showChatNotificationPrompt()
        }

        // Focus and click both hide the keyboard and open the same date picker with the current
        // time. Either way of entering the field therefore opens it.
        findViewById<EditText>(R.id.etDateOrTime)!!.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    AppUtils.hideKeyboard(this, view)
                    dateTimePicker.showDatePicker(
                        this,
                        "yyyy-MM-dd",
                        Date().time,
                        0,
                        Date().time
                    )
                }
            }

        findViewById<EditText>(R.id.etDateOrTime)!!.setOnClickListener {
            AppUtils.hideKeyboard(this, it)
            dateTimePicker.showDatePicker(
                this,
                "yyyy-MM-dd",
                Date().time,
                0,
                Date().time
            )
        }

        // After each picked city the text is deduplicated. If more than maxCities names remain,
        // only the first maxCities are kept and a toast explains the limit. For example, with
        // limit 3, "A, B, A, C, D" becomes "A, B, C, ". Otherwise the deduplicated text is written
        // back, and with a limit of 1 the ground field is cleared and grounds are synced for the
        // first city.
        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setOnItemClickListener { _, _, _, _ ->
            val removeList = ArrayList<String>()
            removeList.addAll(getWhereCityNames())
            if (removeList.size > maxCities) {
                updateWhereTextLimited(removeList)

                AppUtils.hideSoftKeyboard(this)
                val message = getString(R.string.choose_location_limit_msg, maxCities.toString())
                showSuccessToastWithTitle(this, "", message)
            } else {
                updateWhereText(removeList)

                if (maxCities == 1) {
                    findViewById<AutoCompleteTextView>(R.id.atGround)!!.text.clear()
                    val mSharedPref = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
                    syncGroundsForCity(
                        null, null, mSharedPref.getLong(
                            "sync_ground_date_time", 0
                        ),
                        getFirstMatchedCity()
                    )
                }
            }
        }

        // Tapping the delete icon in a row of the selected-city list asks for confirmation before
        // the row is removed.
        findViewById<RecyclerView>(R.id.rvCity)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.imgDeleteLocation) {
                    val cityName = locationAdapter!!.data[position].cityName
                    confirmRemoveCity(position, cityName)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
            }
        })

        // The post is sent only when every required field passes validateForm.
        findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            if (validateForm()) {
                submitPost()
            }
        }
    }

    /**
     * Asks before removing a city row; on YES the row at the position captured when the dialog
     * opened is removed. When the list becomes empty, a full refresh is used instead of a
     * single-item removal.
     */
    private fun confirmRemoveCity(position: Int, cityName: String) {
        val dialogOnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        locationAdapter!!.apply {
                            data.removeAt(position)
                            if (data.size > 0) {
                                notifyItemRemoved(position)
                            } else {
                                notifyDataSetChanged()
                            }
                        }
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.remove),
            getString(R.string.remove_city_confirmation, cityName),
            "YES",
            "NO",
            dialogOnClickListener,
            true
        )
    }

    /**
     * Splits the where text on commas, absorbing spaces around them and dropping trailing empty
     * parts, then compares only the first name, ignoring case, against every city. If several
     * cities share that name, the last one wins. Empty text yields no names, so the result is
     * null.
     */
    private fun getFirstMatchedCity(): City? {
        val sBuilder =
            findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.text.toString().trim { it <= ' ' }
                .trim { it <= ' ' }.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        var city: City? = null

        val set: java.util.ArrayList<String> = ArrayList(listOf(*sBuilder))

        // only the first entered city is matched
        for (i in cities!!.indices) {
            if (set.size - 1 >= 0) {
                if (cities!![i].cityName.equals(set[0], true)) {
                    city = cities!![i]
                }
            }
        }

        return city
    }

    /**
     * Uses the same comma split as getFirstMatchedCity and removes duplicates, keeping the first
     * occurrence order. The check is case-sensitive, so "a" and "A" both stay.
     */
    private fun getWhereCityNames(): Collection<String> {
        val sBuilder =
            findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.text.toString().trim { it <= ' ' }
                .trim { it <= ' ' }.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val list = ArrayList(listOf(*sBuilder))

        Logger2.d("list before sort $list")

        //remove duplicate city
        val set: java.util.ArrayList<String> = ArrayList<String>()
        list.forEach {
            if (!set.contains(it))
                set.add(it)
        }
        Logger2.d("list after sort $set")

        return set
    }


    /**
     * Writes every name followed by ", " and moves the cursor to the end so the next pick starts a
     * new token.
     */
    private fun updateWhereText(removeList: ArrayList<String>) {
        Logger2.d("remove list $removeList")
        val sBuilder = StringBuilder()

        removeList.forEach { city -> sBuilder.append(city.trim { it <= ' ' }).append(", ") }

        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setText(sBuilder.toString())
        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setSelection(sBuilder.toString().length)
        Logger2.d("remove duplicate $sBuilder")
    }

    /**
     * Same output as updateWhereText but stops after maxCities names; with limit 1, [A, B] becomes
     * "A, ".
     */
    private fun updateWhereTextLimited(removeList: ArrayList<String>) {
        Logger2.d("remove 3 $removeList")

        val sBuilder = StringBuilder()

        for ((count, key) in removeList.withIndex()) {
            if (count >= maxCities) {
                break
            }
            sBuilder.append(key.trim { it <= ' ' }).append(", ")
        }
        Logger2.d("remove more then $sBuilder")
        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setText(sBuilder.toString())
        findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.setSelection(sBuilder.toString().length)
    }


    /**
     * Listeners are wired before any data arrives. The edit flag then decides between loading one
     * post for editing and loading the list of types. A missing "extra_post_feed_id" becomes the
     * string "null" through toString().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_looking_for_post)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_looking_for)
        dateTimePicker = DateTimePicker(this)
        setupListeners()

        isEdit = intent.getBooleanExtra("is_tournament_edit", false)
        if (isEdit) {
            feedId = intent.getStringExtra("extra_post_feed_id").toString()
            findViewById<Button>(R.id.btnDone)!!.text = getString(R.string.update_post)
            loadEditData()
        } else {
            loadPostTypes()
        }
    }

    /**
     * Shows one checkbox per value ("TENNIS", "LEATHER", "OTHER") found in ballTypeValueList. In
     * edit mode they are ticked from the selected ids 1, 2 and 3, the same mapping submitPost uses
     * when it builds ball_type_id.
     */
    private fun setupBallTypeSection() {
        findViewById<LinearLayout>(R.id.layBallType)!!.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvBallTypeLabel)!!.text = postType.ballTypeLabelText
        findViewById<EditText>(R.id.edtPostDescription)!!.hint = postType.commentLabelText

        findViewById<CheckBox>(R.id.cbTennis)!!.visibility =
            if (postType.ballTypeValueList!!.contains("TENNIS")) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.cbLeather)!!.visibility =
            if (postType.ballTypeValueList!!.contains("LEATHER")) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.cbOther)!!.visibility =
            if (postType.ballTypeValueList!!.contains("OTHER")) View.VISIBLE else View.GONE

        if (isEdit) {
            findViewById<CheckBox>(R.id.cbTennis)!!.isChecked =
                postType.ballTypeSelectedValue!!.contains(1)
            findViewById<CheckBox>(R.id.cbLeather)!!.isChecked =
                postType.ballTypeSelectedValue!!.contains(2)
            findViewById<CheckBox>(R.id.cbOther)!!.isChecked =
                postType.ballTypeSelectedValue!!.contains(3)
        }

    }

    /**
     * Fetches the post being edited and parses it straight into postType. The form is shown only
     * if postType was assigned, so after a failed or empty response the screen stays without a
     * form.
     */
    private fun loadEditData() {
        dialog = AppUtils.showProgress(this, true)
        val call = NorviRex.apiClient.getLookingForPostDetail(
            AppUtils.getDeviceId(this),
            NorviRex.getApp().accessToken,
            feedId
        )
        ApiCallManager.call("get_looking_for_edit_data", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse.message)
                    AppUtils.hideProgress(dialog)
                    showSuccessToastWithTitle(
                        this@LookingForPostActivity,
                        "",
                        errorResponse.message
                    )
                } else {
                    val jsonObj = baseResponse!!.jsonObject
                    if (jsonObj != null) {
                        Logger2.d("get_looking_for_edit_data $jsonObj")
                        try {
                            gson = Gson()
                            postType = gson.fromJson(
                                jsonObj.toString(),
                                LookingForTypeData::class.java
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    AppUtils.hideProgress(dialog)
                    if (this@LookingForPostActivity::postType.isInitialized) {
                        showPostForm()
                    }
                }
            }
        })
    }

    /**
     * Fetches the post types for the device's country code. Each entry of the "list" array is
     * parsed into postTypes and gets a matching card in ecoSystems, in the same order. The grid is
     * built only when at least one type was loaded.
     */
    private fun loadPostTypes() {
        dialog = AppUtils.showProgress(this, true)
        val call =
            NorviRex.apiClient.getLookingForTypes(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken,
                AppUtils.getCountryCode(this@LookingForPostActivity)
            )
        ApiCallManager.call("get_looking_for_data", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse.message)
                    AppUtils.hideProgress(dialog)
                    showSuccessToastWithTitle(
                        this@LookingForPostActivity,
                        "",
                        errorResponse.message
                    )
                } else {
                    val jsonObj = baseResponse!!.jsonObject
                    if (jsonObj != null) {
                        Logger2.d("get_looking_for_data $jsonObj")
                        val tempArr = jsonObj.optJSONArray("list")
                        if (tempArr != null) {
                            try {
                                if (tempArr.length() > 0) {
                                    gson = Gson()
                                    ecoSystems.clear()
                                    for (i in 0 until tempArr.length()) {
                                        val postType: LookingForTypeData = gson.fromJson(
                                            tempArr.getJSONObject(i).toString(),
                                            LookingForTypeData::class.java
                                        )
                                        postTypes.add(postType)
                                        ecoSystems.add(
                                            EcoSystemModel(
                                                postType.iAmValueText,
                                                postType.typeIcon,
                                                postType.typeColor
                                            )
                                        )
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    AppUtils.hideProgress(dialog)
                    if (postTypes.size > 0) {
                        onLookingDataLoaded()
                        setupEcoSystemList()
                    }
                }
            }
        })
    }

    /**
     * The toolbar up arrow closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver exists only while setupWhereField waits for a metadata sync. Unregistering it
     * here limits that wait to while the activity is in front.
     */
    override fun onPause() {
        super.onPause()
        if (metaDataReceiver != null) {
            unregisterReceiver(metaDataReceiver)
            metaDataReceiver = null
        }
    }

    /**
     * Returns the id of the ground whose name equals the typed text ignoring case, or 0 when none
     * matches. If names repeat, the last one wins.
     */
    private fun getSelectedGroundId(): Int {
        var id = 0
        grounds!!.forEachIndexed { _, ground ->
            if (ground.groundName.equals(
                    findViewById<AutoCompleteTextView>(R.id.atGround)!!.text.toString(),
                    true
                )
            ) {
                id = ground.pkGroundId
            }
        }
        return id
    }

    /**
     * Edit-mode path to the form: it shows the same label-driven fields as the grid click handler
     * but without first clearing values.
     */
    private fun showPostForm() {
        findViewById<LinearLayout>(R.id.layMain)!!.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycleLookingOptions)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvIamLooking)!!.text =
            getString(R.string.looking_for, postType.iAmValueText)
        if (!AppUtils.isEmptyString(postType.whatLabelText)) {
            setupWhatField()
        }
        if (!AppUtils.isEmptyString(postType.whenLabelText)) {
            setupWhenField()
        }
        if (!AppUtils.isEmptyString(postType.whereLabelText)) {
            setupWhereField()
        }

        if (!AppUtils.isEmptyString(postType.howLabelText)) {
            setupHowField()
        }

        if (!AppUtils.isEmptyString(postType.commentLabelText)) {
            setupDescriptionField()
        }

        if (!AppUtils.isEmptyString(postType.ballTypeLabelText)) {
            setupBallTypeSection()
        }
        findViewById<Button>(R.id.btnDone)!!.visibility = View.VISIBLE
    }

    /**
     * Checks the fields in the order type, what, when, where, how, and stops at the first one that
     * is required but empty, showing a toast with that field's label. The where field is checked
     * on its raw text, not on matched city ids. The description and ball type are not required.
     */
    private fun validateForm(): Boolean {
        if (postType == null) {
            val message = getString(R.string.error_post_type, postType.iAmLabelText)
            showSuccessToastWithTitle(this, "", message)
            return false
        }
        if (!AppUtils.isEmptyString(postType.whatLabelText) && AppUtils.isEmptyString(whatValue)) {
            val message = getString(R.string.error_post_type, postType.whatLabelText)
            showSuccessToastWithTitle(this, "", message)
            return false
        }
        if (!AppUtils.isEmptyString(postType.whenLabelText) && AppUtils.isEmptyString(whenValue)) {
            val message = getString(R.string.error_post_type, postType.whenLabelText)
            showSuccessToastWithTitle(this, "", message)
            return false
        }
        if (!AppUtils.isEmptyString(postType.whereLabelText) && AppUtils.isEmptyString(findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.text.toString())) {
            val message = getString(R.string.error_post_type, postType.whereLabelText)
            showSuccessToastWithTitle(this, "", message)
            return false
        }
        if (!AppUtils.isEmptyString(postType.howLabelText) && AppUtils.isEmptyString(howValue)) {
            val message = getString(R.string.error_post_type, postType.howLabelText)
            showSuccessToastWithTitle(this, "", message)
            return false
        }

        return true
    }

    /**
     * Sends the analytics event, then builds the request, adding each field only when the type has
     * a label for it. On success it hands the parsed response back as "extra_post_add_response"
     * with RESULT_OK and finishes. On an error the message is shown and the form stays open.
     */
    private fun submitPost() {
        // Analytics failures are caught so they never stop the post from being sent.
        try {
            Analytics.getInstance(this).logEvent(
                "looking_for_post_click",
                "CategoryName",
                postType.iAmValueText,
                "Location",
                findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.text.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val requestObj = JsonObject().apply {
            addProperty("type", postType.type)
            addProperty("type_id", postType.typeId)

            if (!AppUtils.isEmptyString(postType.whatLabelText)) {
                addProperty("what_value", whatValue)
            }
            if (!AppUtils.isEmptyString(postType.whenLabelText)) {
                addProperty("when_value", whenValue)
            }
            if (!AppUtils.isEmptyString(postType.whereLabelText)) {
                add("city_id", buildCityIdArray())
            }

            if (!AppUtils.isEmptyString(postType.howLabelText)) {
                addProperty("how_value", howValue)
            }

            // The comment is sent whenever the box holds text, regardless of the type's comment
            // label.
            if (!AppUtils.isEmptyString(findViewById<EditText>(R.id.edtPostDescription)!!.text.toString())) {
                addProperty("comment_value", findViewById<EditText>(R.id.edtPostDescription)!!.text.toString())
            }

            // The ground id is sent only for typeId 3 with a non-empty ground field; it is 0 when
            // the text matches no known ground.
            if (postType.typeId != null && postType.typeId == 3) {
                if (!AppUtils.isEmptyString(findViewById<AutoCompleteTextView>(R.id.atGround)!!.text.toString())) {
                    //ground id
                    addProperty("ground_id", getSelectedGroundId())
                }
            }

            // The ball-type array is sent even when empty, if the type has a ball-type label.
            if (!AppUtils.isEmptyString(postType.ballTypeLabelText)) {
                //ball type
                val ballTypeValue = JsonArray()
                if (findViewById<CheckBox>(R.id.cbTennis)!!.isChecked) {
                    ballTypeValue.add(1) // TENNIS
                }
                if (findViewById<CheckBox>(R.id.cbLeather)!!.isChecked) {
                    ballTypeValue.add(2) // LEATHER
                }
                if (findViewById<CheckBox>(R.id.cbOther)!!.isChecked) {
                    ballTypeValue.add(3) // OTHER
                }
                Logger2.d("ballTypeValue $ballTypeValue")
                add("ball_type_id", ballTypeValue)
            }
        }

        Logger2.d("request $requestObj")
        dialog = AppUtils.showProgress(this, true)
        // In edit mode the post id is added to the same body and the update endpoint is called
        // instead of the add endpoint.
        val call = if (isEdit) {
            requestObj.addProperty("_id", feedId)
            NorviRex.apiClient.updateLookingForPost(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken,
                requestObj
            )
        } else {
            NorviRex.apiClient.addLookingForPost(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken,
                requestObj
            )
        }
        ApiCallManager.call("add_looking_for_post", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.d("err $errorResponse")
                    AppUtils.hideProgress(dialog)
                    showSuccessToastWithTitle(
                        this@LookingForPostActivity,
                        "",
                        errorResponse.message
                    )
                } else {
                    var responsePostAdd: LookingPostAddPopUp? = null
                    val jsonObj = baseResponse!!.jsonObject
                    if (jsonObj != null) {
                        Logger2.d("add_looking_for_post $jsonObj")
                        try {
                            responsePostAdd = gson.fromJson(
                                jsonObj.toString(),
                                LookingPostAddPopUp::class.java
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // If parsing fails or the body is empty, the result still returns RESULT_OK,
                    // with a null response extra.
                    val intent = Intent()
                    intent.putExtra("extra_post_add_response", responsePostAdd)
                    AppUtils.hideProgress(dialog)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    /**
     * Shows the prompt only when the app's notifications are turned off. Its action button opens
     * the notification settings.
     */
    private fun showChatNotificationPrompt() {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            val clickListener = View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    openNotificationSettings()
                }
            }
            AppUtils.showAlertWithAction(
                this,
                getString(R.string.chat_notification_title),
                getString(R.string.chat_looking_notification_msg),
                "",
                true,
                3,
                getString(R.string.btn_enable),
                getString(R.string.not_now),
                clickListener,
                false
            )
        }
    }

    /**
     * Android O and later open the app notification page with the package extra. Lollipop through
     * N_MR1 use the "app_package" and "app_uid" extras. Older versions fall back to the app
     * details page.
     */
    private fun openNotificationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + packageName)
        }
        startActivity(intent)
    }

    /**
     * Turns the where text into city ids by matching each comma-separated name, ignoring case,
     * against the stored cities. Ids follow the cities list order, not the typed order, and
     * unmatched names add nothing. For example, cities [X(1), Y(2)] with text "Y, X, Z" give [1,
     * 2].
     */
    private fun buildCityIdArray(): JsonArray {
        val jsonArray = JsonArray()

        var sBuilder =
            findViewById<MultiAutoCompleteTextView>(R.id.atWhere)!!.text.toString()

        sBuilder = sBuilder.trim { it <= ' ' }

        val cityNames = sBuilder.trim { it <= ' ' }.split("\\s*,\\s*".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()

        val set: java.util.ArrayList<String> = ArrayList(listOf(*cityNames))

        cities!!.forEachIndexed { _, city ->
            for (i in 0 until (set.size)) {
                if (city.cityName.equals(
                        set[i],
                        true
                    )
                ) {
                    jsonArray.add(city.pkCityId)
                }
            }
        }
        return jsonArray
    }
}
