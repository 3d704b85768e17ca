/*
 * Collects the details of a sports ground in a form and sends them to the backend. It creates a
 * new ground, or, when the screen is opened with a positive ground id extra, first loads that
 * ground into the form and then sends an update. The address comes from the Places autocomplete
 * screen, biased toward the last known device location when there is one. The city is picked from
 * a locally stored list; when that list is empty, a metadata sync service is started and a
 * broadcast receiver reloads the list once the sync reports back. Each submit runs validateForm
 * first, and a successful save usually continues to an images screen, whose result either closes
 * this one or reloads the ground detail. Fields such as groundId, cityId, placeId and mediaList
 * are shared between UI listeners, network callbacks and a geocoding thread, and are read when a
 * request is built.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.RichEditor
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.GroundRegistrationRequest
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.scorecard.MediaAdapter
import com.norvirex.norvirex.tournament.TextEditorActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_ground_registration.*

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.Locale

/**
 * Holds the form state between the Places picker, the text editor, the images screen and the three
 * network callbacks; the nested callback classes reach back into these private fields through an
 * explicit activity reference.
 */
class RegisterGroundActivityKt : BaseActivity() {
    /**
     * Request codes 5, 1 and 9 route results in onActivityResult to the about editor, the place
     * picker and the images screen; permissionRequestCode also has the value 1, but permission
     * results arrive through onRequestPermissionsResult, so the two never collide.
     */
    private val editorRequestCode = 5
    private var gravity = Gravity.START
    private var place: Place? = null
    private val placeRequestCode = 1
    /**
     * 0 means create mode and any positive value means edit mode; it is read from the launching
     * intent and overwritten with the id returned by a successful create.
     */
    private var groundId = 0
    private val imagesRequestCode = 9
    /**
     * 0 means no known city; validateForm rejects 0. It is set by a pick from the city dropdown,
     * by the geocoder after an address pick, or by the loaded ground detail.
     */
    private var cityId = 0
    private var progressDialog: ProgressDialog? = null
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    /**
     * Both limits default to 10 and are replaced by the signed-in user's country limits in
     * onCreate; the maximum feeds the input filter and both limits are checked in validateForm.
     */
    private var mobileMinLength = 10
    private var mobileMaxLength = 10
    private lateinit var mediaAdapter: MediaAdapter
    private var mediaList: ArrayList<Media> = ArrayList()
    /**
     * Starts empty and is set from a picked place or from the loaded detail; it is forwarded to
     * the images screen and used as the places id when no place was picked in this session.
     */
    private var placeId: String? = ""
    /**
     * Both are read from the intent only in edit mode; isActive is sent with the ground detail
     * request.
     */
    private var isPublished = 0
    private var isActive = 0
    private var locationClient: FusedLocationProviderClient? = null
    private val permissionRequestCode = 1
    /**
     * Stays null until fetchLastLocation gets a non-null location; openPlaceAutocomplete then
     * falls back to a fixed default point.
     */
    private var lastLocation: Location? = null
    /**
     * Filled from the loaded ground detail; the create and update requests built here take their
     * coordinates from place instead.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ground_registration)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        title = getString(R.string.title_register_ground)
        // A missing extra yields 0, so the screen opens in create mode.
        groundId = intent.getIntExtra("extra_ground_id", 0)

        // Initialize the SDK
        Places.initialize(applicationContext, getString(R.string.google_maps_key))

        locationClient = LocationServices.getFusedLocationProviderClient(this)
        // In edit mode the second button becomes save-for-later and the stored details are
        // fetched; in create mode the photo section stays hidden until a detail load fills the
        // media list.
        if (groundId > 0) {
            isActive = intent.getIntExtra("extra_is_active", 0)
            isPublished = intent.getIntExtra("extra_is_published", 0)
            btnSaveCancel.text = getString(R.string.save_for_later)
            loadGroundDetail()
        } else {
            layPhotos.visibility = View.GONE
        }
        val filters = arrayOfNulls<InputFilter>(1)
        // Country 1 is used when nobody is signed in; if the database has no such country, the
        // default lengths of 10 are kept.
        var countryId = 1
        if (NorviRex.getApp().currentUser != null) {
            countryId = NorviRex.getApp().currentUser!!.countryId
        }
        val country = NorviRex.getApp().database.getCountry(countryId)
        if (country != null) {
            mobileMaxLength = country.mobileMaxLength
            mobileMinLength = country.mobileMinLength
        }
        // A single LengthFilter is shared by both number fields and only caps typing at the
        // maximum; the minimum is enforced only by validateForm.
        filters[0] = InputFilter.LengthFilter(mobileMaxLength)
        etAcademyNumber.filters = filters
        etAcademyNumber2.filters = filters
        // Focusing the empty address field opens the picker when fine location is granted,
        // otherwise it asks for both location permissions. The request uses code 1, which equals
        // permissionRequestCode, so a grant triggers fetchLastLocation; the user must focus or tap
        // again to open the picker.
        etAcademyAddress.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && AppUtils.isEmptyText(etAcademyAddress.text.toString())) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    openPlaceAutocomplete()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        1
                    )
                }
            }
        }
        // A click is still delivered when the field already has focus and the focus listener does
        // not fire again; both paths act only while the address is empty, so a filled address is
        // edited as plain text.
        etAcademyAddress.setOnClickListener {
            if (AppUtils.isEmptyText(etAcademyAddress.text.toString())) {
                openPlaceAutocomplete()
            }
        }

        loadCities()
        // Nested scrolling is turned off so the two-column grid scrolls with the outer scroll view
        // instead of on its own.
        recycleAcademyPhoto.isNestedScrollingEnabled = false
        // The adapter is backed by mediaList itself; GroundDetailCallback clears and refills that
        // same list and then notifies, so the list object must not be replaced by a new one.
        mediaAdapter = MediaAdapter(R.layout.raw_media, mediaList)
        mediaAdapter.folderName = "ground_media/"
        val gridLayoutManager = GridLayoutManager(this, 2)
        recycleAcademyPhoto.layoutManager = gridLayoutManager
        recycleAcademyPhoto.adapter = mediaAdapter

        // Plain item taps do nothing; only a tap on the ivDelete child removes that item from the
        // adapter's data.
        recycleAcademyPhoto.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivDelete) {
                    mediaAdapter.removeAt(position)
                }
            }
        })

        // The images screen gets the current ids and type 3, and its result comes back under
        // imagesRequestCode.
        tvAddPhoto.setOnClickListener {
            val intent = Intent(this, ServicesImagesActivityKt::class.java)
            intent.putExtra("extra_academy_id", groundId)
            intent.putExtra("extra_place_id", placeId)
            intent.putExtra("city_id", cityId)
            intent.putExtra("extra_type_ID", 3)
            startActivityForResult(intent, imagesRequestCode)
        }

        // Save sends an update in edit mode and a create otherwise, both with fromSave true, so
        // success moves on to the images screen. The analytics event is logged on every tap, even
        // when validation fails, and any exception from it is only printed.
        btnSave.setOnClickListener {
            if (validateForm()) {
                if (groundId > 0) {
                    submitTournamentGround(true)
                } else {
                    submitGroundCreation(true)
                }
            }
            try {
                Analytics.getInstance(this).logEvent("ecosystem_register_next_click", "tabName", "GROUND")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Editing a ground, this is save-for-later: a valid form is sent and the screen closes once
        // it is saved. Otherwise it cancels: finishing comes before logging, and a failed analytics
        // call cannot stop the screen from closing.
        btnSaveCancel.setOnClickListener {
            if (groundId > 0) {
                if (validateForm()) {
                    submitTournamentGround(false)
                }
            } else {
                finish()
            }
            try {
                Analytics.getInstance(this).logEvent("ecosystem_register_cancel_click", "tabName", "GROUND")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        //set rich text editor
        edtAboutAcademy?.setPadding(10, 8, 10, 10)
        // The inline editor is read-only (setInputEnabled false); a decoration change opens the
        // full-screen editor, whose text returns under editorRequestCode.
        edtAboutAcademy?.setPlaceholder(getString(R.string.ground_about))
        edtAboutAcademy?.setEditorHeight(100)
        edtAboutAcademy?.setInputEnabled(false)
        edtAboutAcademy?.setOnDecorationChangeListener { _, _ ->
            Logger2.error("onStateChangeListener ")
            openAboutEditor()
        }
        // Only fine location is asked for here; a grant leads to fetchLastLocation, which later
        // shapes the place picker's bias.
        requestLocationPermission()
    }

    /**
     * Runs asynchronously: the listener is tied to this activity and stores the location only when
     * it is non-null, so a null result leaves any earlier value in place. The try covers
     * exceptions thrown while starting the request.
     */
    private fun fetchLastLocation() {
        try {
            locationClient!!.lastLocation.addOnSuccessListener(this) { location ->
                if (location != null) {
                    lastLocation = location
                    Logger2.debug("Latitude: ${location.latitude}")
                    Logger2.debug("Longitude: ${lastLocation?.longitude}")
                } else {
                    Logger2.debug("Current location is null. Using defaults.")
                }
            }
        } catch (e: Exception) {
            Logger2.error("Exception: %s${e.message}")
        }
    }

    /**
     * The editor receives the current HTML so it edits the existing description rather than
     * starting empty.
     */
    private fun openAboutEditor() {
        val intent = Intent(this, TextEditorActivity::class.java)
        intent.putExtra("extra_editor_text", edtAboutAcademy?.html)
        intent.putExtra("activity_title", getString(R.string.describe_your_tournament))
        startActivityForResult(intent, editorRequestCode)
        AppUtils.setEditorVisible(this, true)
    }

    /**
     * Assigned on every loadCities call and read by the dropdown click handler to map a chosen
     * name back to an id.
     */
    lateinit var cities: ArrayList<City>
    /**
     * With an empty city table this resets the stored sync time to 0, starts the metadata service,
     * shows a non-cancelable dialog, and registers the receiver only if none is registered. The
     * receiver then calls this method again; if the table is still empty at that point, this
     * branch runs again.
     */
    private fun loadCities() {
        val citiesList = NorviRex.getApp().database.cities
        cities = citiesList
        if (cities.size == 0) {
            //start meta data sync service
            val preferences = SharedPrefs.get(this, AppConstants.norvirexPref)!!
            preferences.putLong("sync_date_time", 0)
            val mServiceIntent = Intent(this, MetaDataIntentService::class.java)
            // From API 26, a service started while the app may be in the background has to be
            // started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(mServiceIntent)
            } else {
                startService(mServiceIntent)
            }
            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            // The names keep the order of cities. The click handler still matches by name, because
            // the adapter filters as the user types and positions in the filtered list no longer
            // line up with cities.
            val cityNames = arrayOfNulls<String>(cities.size)
            for (i in cityNames.indices) {
                cityNames[i] = cities[i].cityName
            }
            val adapter =
                ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cityNames)
            // Suggestions appear after 2 typed characters. Typing a name without picking a
            // suggestion leaves cityId unchanged, and validateForm catches a remaining 0.
            atCity.threshold = 2
            atCity.setAdapter(adapter)
            atCity.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                for (city in cities) {
                    // The match ignores case and the first match wins, so with two cities of the
                    // same name the earlier one's id is used.
                    if (adapter.getItem(position)!!.equals(city.cityName, ignoreCase = true)) {
                        cityId = city.pkCityId
                        break
                    }
                }
            }
        }
    }

    /**
     * Replaces only the address text. place and placeId are left as they are, so a later request
     * still uses a previously picked place's coordinates, or empty coordinates when none was
     * picked.
     */
    fun setAddressText(address: String) {
        etAcademyAddress.setText(address)
    }

    /**
     * Inner so it can reach progressDialog and loadCities; broadcasts arriving after the screen
     * starts finishing are ignored.
     */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                progressDialog?.dismiss()
                loadCities()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A showing dialog with no receiver means the screen was paused during a sync. The sync
        // may have finished meanwhile, so the database is checked directly before listening again.
        if (progressDialog?.isShowing == true && metaDataReceiver == null) {
            if (NorviRex.getApp().database.cities.size > 0) {
                progressDialog?.dismiss()
                loadCities()
            } else {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        }
    }

    /**
     * The sync receiver is unregistered while the screen is paused and registered again in
     * onResume while the sync dialog is still showing.
     */
    public override fun onPause() {
        super.onPause()
        if (metaDataReceiver != null) {
            unregisterReceiver(metaDataReceiver)
            metaDataReceiver = null
        }
    }

    /**
     * Strips spaces, dashes and parentheses before the country code is removed; for example "(555)
     * 010-2030" becomes "5550102030" and is then passed to AppUtils.
     */
    private fun formatPhoneNumber(number: String): String {
        var phoneNumber = number
        phoneNumber = phoneNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "")
        phoneNumber = AppUtils.getMobileNumberByRemovingCountryCode(phoneNumber)
        return phoneNumber
    }

    private fun openPlaceAutocomplete() {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Asks the picker for id, address, name and coordinates, limits results to the
            // signed-in user's country by its ISO code and to address-type places.
            val fields = listOf(Place.Field.ID, Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG)
            val country = NorviRex.getApp().database.getCountryIsoCode(NorviRex.getApp().currentUser.countryId)
            // Both corners are the same point: the last known location when there is one,
            // otherwise a fixed default point.
            var customBounds = RectangularBounds.newInstance(
                LatLng(20.5937, 78.9629), LatLng(
                    20.5937, 78.9629
                )
            )

            if (lastLocation != null) {
                customBounds = RectangularBounds.newInstance(
                    LatLng(
                        lastLocation?.latitude!!,
                        lastLocation?.longitude!!
                    ), LatLng(
                        lastLocation?.latitude!!,
                        lastLocation?.longitude!!

                    )
                )
            }

            val intent =
                Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry(country)
                    .setLocationBias(customBounds)
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .build(this)
            // An OK result is handled in onActivityResult under placeRequestCode; any other result
            // opens the manual address dialog there.
            startActivityForResult(intent, placeRequestCode)
        } else {
            // Same two-permission request as in the focus listener, with the same code 1.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1
            )
        }
    }

    /**
     * The scroll is posted so it runs after the pending focus change and layout. view.bottom is
     * measured from the field's parent. Only the name and address checks use it.
     */
    private fun scrollToInvalidField(view: View) {
        tournamentScrollView.post {
            tournamentScrollView.scrollTo(0, view.bottom)
        }
    }

    /**
     * Both branches read the same form fields and differ only in coordinates and places id: a
     * picked place supplies its coordinates and id, otherwise the coordinates are empty strings
     * and placeId is whatever an earlier load set, empty in create mode.
     */
    private fun submitGroundCreation(fromSave: Boolean) {
        val mRegistrationRequest: GroundRegistrationRequest
        if (place != null) {

            val groundName = etAcademyName.text.toString()
            val addressLine = etAcademyAddress.text.toString()
            val latitude = place!!.latLng?.latitude.toString()
            val longitude = place!!.latLng?.longitude.toString()
            val city = cityId
            val contactPersonName = etContactName.text.toString()
            val primaryMobile = etAcademyNumber.text.toString()
            val dayTimingRate = edtFeeDay.text.toString()
            val nightTimingRate = edtFeeNight.text.toString()
            val secondaryMobile = etAcademyNumber2.text.toString()
            val description = edtAboutAcademy.html
            val groundType = spinGroundType.selectedItem.toString()
            val placesId = place!!.id
            mRegistrationRequest = GroundRegistrationRequest(
                groundName,
                addressLine,
                latitude,
                longitude,
                city,
                contactPersonName,
                primaryMobile,
                dayTimingRate,
                nightTimingRate,
                secondaryMobile,
                description,
                groundType,
                placesId
            )
        } else {

            val groundName = etAcademyName.text.toString()
            val addressLine = etAcademyAddress.text.toString()
            val latitude = ""
            val longitude = ""
            val city = cityId
            val contactPersonName = etContactName.text.toString()
            val primaryMobile = etAcademyNumber.text.toString()
            val dayTimingRate = edtFeeDay.text.toString()
            val nightTimingRate = edtFeeNight.text.toString()
            val secondaryMobile = etAcademyNumber2.text.toString()
            val description = edtAboutAcademy.html
            val groundType = spinGroundType.selectedItem.toString()
            val placesId = placeId
            mRegistrationRequest = GroundRegistrationRequest(
                groundName,
                addressLine,
                latitude,
                longitude,
                city,
                contactPersonName,
                primaryMobile,
                dayTimingRate,
                nightTimingRate,
                secondaryMobile,
                description,
                groundType,
                placesId
            )
        }
        // The dialog sits in a Ref.ObjectRef so the nested callback, which has no access to
        // locals, can dismiss it.
        val dialog = Ref.ObjectRef<ProgressDialog>()
        dialog.element = AppUtils.showProgressDialog(this, getString(R.string.creating_ground), false)

        ApiClient2.call(
            "create_ground_registration",
            NorviRex.apiService.createGround(AppUtils.getAuthHeader(this), NorviRex.getApp().accessToken2, mRegistrationRequest),
            CreateGroundCallback(dialog, this)
        )
    }

    /**
     * On error it shows the server message and keeps the form. On success it stores ground_id (0
     * if the key is missing), opens the images screen with the new id and finishes this screen, so
     * the flow continues there.
     */
    private class CreateGroundCallback(private val dialog: Ref.ObjectRef<ProgressDialog>, private val activity: RegisterGroundActivityKt) : ApiCallback() {

        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog.element)
            if (err != null) {
                val errorMessage = err.message
                activity.showErrorToast(errorMessage)
                Logger2.debug("erro Response$err")
            } else {
                // A null error is taken to mean a response body is present.
                val jsonObject = response!!.jsonObject
                Logger2.debug("Response$jsonObject")
                activity.groundId = jsonObject.optInt("ground_id")
                try {
                    val intent = Intent(activity, ServicesImagesActivityKt::class.java)
                    intent.putExtra("extra_academy_id", activity.groundId)
                    intent.putExtra("extra_place_id", activity.placeId)
                    intent.putExtra("city_id", activity.cityId)
                    intent.putExtra("extra_type_ID", 3)
                    activity.startActivityForResult(intent, activity.imagesRequestCode)
                    activity.finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Used when groundId > 0; the same form fields plus groundId are sent as an update. With
     * fromSave false (save-for-later) the screen closes once saved instead of opening the photos.
     */
    private fun submitTournamentGround(fromSave: Boolean) {
        val mRegistrationRequest: GroundRegistrationRequest

        // Builds the same request as submitGroundCreation with groundId appended, and sends it to
        // a different endpoint.
        if (place != null) {

            val groundName = etAcademyName.text.toString()
            val addressLine = etAcademyAddress.text.toString()
            val latitude = place!!.latLng?.latitude.toString()
            val longitude = place!!.latLng?.longitude.toString()
            val city = cityId
            val contactPersonName = etContactName.text.toString()
            val primaryMobile = etAcademyNumber.text.toString()
            val dayTimingRate = edtFeeDay.text.toString()
            val nightTimingRate = edtFeeNight.text.toString()
            val secondaryMobile = etAcademyNumber2.text.toString()
            val description = edtAboutAcademy.html
            val groundType = spinGroundType.selectedItem.toString()
            val placesId = place!!.id
            mRegistrationRequest = GroundRegistrationRequest(
                groundName,
                addressLine,
                latitude,
                longitude,
                city,
                contactPersonName,
                primaryMobile,
                dayTimingRate,
                nightTimingRate,
                secondaryMobile,
                description,
                groundType,
                placesId,
                groundId
            )
        } else {

            val groundName = etAcademyName.text.toString()
            val addressLine = etAcademyAddress.text.toString()
            val latitude = ""
            val longitude = ""
            val city = cityId
            val contactPersonName = etContactName.text.toString()
            val primaryMobile = etAcademyNumber.text.toString()
            val dayTimingRate = edtFeeDay.text.toString()
            val nightTimingRate = edtFeeNight.text.toString()
            val secondaryMobile = etAcademyNumber2.text.toString()
            val description = edtAboutAcademy.html
            val groundType = spinGroundType.selectedItem.toString()
            val placesId = placeId
            mRegistrationRequest = GroundRegistrationRequest(
                groundName,
                addressLine,
                latitude,
                longitude,
                city,
                contactPersonName,
                primaryMobile,
                dayTimingRate,
                nightTimingRate,
                secondaryMobile,
                description,
                groundType,
                placesId,
                groundId
            )
        }

        val dialog = Ref.ObjectRef<ProgressDialog>()
        dialog.element = AppUtils.showProgressDialog(this, getString(R.string.updating_ground), false)

        ApiClient2.call(
            "create_tournament_registration",
            NorviRex.apiService.createTournamentRegistration(AppUtils.getAuthHeader(this), NorviRex.getApp().accessToken2, mRegistrationRequest),
            TournamentRegistrationCallback(dialog, this, fromSave)
        )
    }

    /**
     * On error it only shows the server message. On success it shows the "message" field, empty
     * when the key is missing, then either finishes (save-for-later) or opens the images screen
     * without finishing, so that screen's result returns to onActivityResult.
     */
    private class TournamentRegistrationCallback(private val dialog: Ref.ObjectRef<ProgressDialog>, private val activity: RegisterGroundActivityKt, private val fromSave: Boolean) : ApiCallback() {

        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog.element)
            if (err != null) {
                val errorMessage = err.message
                activity.showErrorToast(errorMessage)
            } else {
                Logger2.debug("Response$response")
                val data = response?.jsonObject
                Logger2.debug("Response$data")
                try {
                    val message = data!!.optString("message")
                    activity.showSuccessToast(message)
                    if (!fromSave) {
                        activity.finish()
                        return
                    }
                    val intent = Intent(activity, ServicesImagesActivityKt::class.java)
                    intent.putExtra("extra_academy_id", activity.groundId)
                    intent.putExtra("extra_place_id", activity.placeId)
                    intent.putExtra("city_id", activity.cityId)
                    intent.putExtra("extra_type_ID", 3)
                    activity.startActivityForResult(intent, activity.imagesRequestCode)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one field is flagged
     * per tap. For example, with country limits of 8 and 10, a 7-digit number that passes
     * isValidPhoneNumber still fails the length check, while a 9-digit number passes. The
     * secondary number, fees and description are not checked.
     */
    private fun validateForm(): Boolean {
        var valid = true
        if (TextUtils.isEmpty(etAcademyName.text.toString().trim())) {
            ilAcademyName.error = getString(R.string.error_please_enter_name)
            etAcademyName.requestFocus()
            valid = false
            scrollToInvalidField(etAcademyName)
        } else if (!AppUtils.isValidName(etAcademyName.text.toString().trim())) {
            ilAcademyName.error = getString(R.string.error_please_valid_name)
            etAcademyName.requestFocus()
            valid = false
            scrollToInvalidField(etAcademyName)
        } else if (TextUtils.isEmpty(etAcademyAddress.text.toString().trim())) {
            ilAcademyAddress.error = getString(R.string.error_please_enter_location)
            etAcademyAddress.requestFocus()
            valid = false
            scrollToInvalidField(etAcademyAddress)
        } else if (TextUtils.isEmpty(atCity.text.toString().trim())) {
            ilCity.error = getString(R.string.error_Please_enter_city_town)
            atCity.requestFocus()
            valid = false
        } else if (cityId == 0) {
            showErrorToast(getString(R.string.error_Please_enter_valid_city_town))
            valid = false
        } else if (TextUtils.isEmpty(etContactName.text.toString().trim())) {
            ilContactName.error = getString(R.string.error_please_enter_contact_person)
            etContactName.requestFocus()
            valid = false
        } else if (!AppUtils.isValidPhoneNumber(etAcademyNumber.text.toString())) {
            ilAcademyNumber.error = getString(R.string.error_please_enter_phone_number)
            etAcademyNumber.requestFocus()
            valid = false
        } else if (etAcademyNumber.text.toString().trim().length > mobileMaxLength || etAcademyNumber.text.toString().trim().length < mobileMinLength) {
            ilAcademyNumber.error = getString(R.string.error_please_enter_phone_number)
            etAcademyNumber.requestFocus()
            valid = false
        } else if (spinGroundType.selectedItemPosition == 0) {
            showErrorToast(getString(R.string.error_Please_select_ground_type))
            valid = false
        }
        return valid
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == placeRequestCode && data != null) {
                // The picked place is kept for building requests; its address replaces the field
                // text.
                place = Autocomplete.getPlaceFromIntent(data)
                Logger2.debug(place?.address)
                etAcademyAddress.setText(place?.address)
                // Geocoding the picked coordinates, off the UI thread, may also set cityId as a
                // side effect, when the locality name matches a city in the local database.
                val pickedLatLng = place?.latLng
                Thread {
                    val pickedCity = getCityNameFromLocation(pickedLatLng)
                    // A null location, no results or a geocoder exception all yield an empty name,
                    // which clears the city text, while cityId keeps its previous value.
                    runOnUiThread { atCity.setText(pickedCity) }
                }.start()
                // A missing phone number leaves the field as it is; otherwise it is passed
                // through the formatter and set on the field.
                place?.phoneNumber?.let { phoneNumber ->
                    etAcademyNumber.setText(formatPhoneNumber(phoneNumber))
                }
                // placeId is updated only after the geocoding thread has started, so the two do
                // not depend on each other.
                placeId = place?.id
            } else if (requestCode == imagesRequestCode) {
                // Any other images result, including one without data, reloads the ground detail
                // so the photo grid shows what was uploaded.
                if (data != null && data.hasExtra("isFinishActivity") && data.getBooleanExtra("isFinishActivity", false)) {
                    finish()
                } else
                    loadGroundDetail()
            } else if (requestCode == editorRequestCode) {
                if (data != null && data.hasExtra("extra_editor_text")) {
                    // A missing string becomes an empty description.
                    edtAboutAcademy.html = data.extras?.getString("extra_editor_text", "") ?: ""
                }
            }
        } else if (requestCode == placeRequestCode) {
            // Reached on any non-OK picker result, such as a user cancel; the manual address
            // dialog is non-cancelable, so it must be answered.
            val fm = supportFragmentManager
            val dialog = AddressDialogFragment.newInstance("")
            dialog.isCancelable = false
            dialog.show(fm, "fragment_alert")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked; in both requests made here, fine location comes first
        // in the array.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, you can now use location-related functionality
            fetchLastLocation()
        }
    }

    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission already granted, fetch the last location
            fetchLastLocation()
        } else {
            // Request location permission
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
        }
    }

    /**
     * Closes the screen on the up arrow, then still passes the item to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.hideSoftKeyboard(this)
            finish()
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Runs on the background thread started in onActivityResult and does a blocking lookup for one
     * address. cityId is set only when the locality is non-empty, from the database lookup by
     * name; every failure returns the empty string.
     */
    private fun getCityNameFromLocation(latLng: LatLng?): String? {
        var cityName: String? = ""
        latLng?.let { myLatLng ->
            val geocoder = Geocoder(this, Locale.getDefault())
            try {
                val addresses: List<Address> = geocoder.getFromLocation(myLatLng.latitude, myLatLng.longitude, 1)!!

                if (addresses.isNotEmpty() && addresses[0] != null) {
                    val city = addresses[0].locality
                    if (!AppUtils.isEmptyText(city))
                        cityId = NorviRex.getApp().database.getCityIdByName(city)
                    cityName = city
                }
            } catch (e: Exception) {
            }
        }
        return cityName
    }

    /**
     * Sends the ground id with zero coordinates and the isActive flag from the intent.
     */
    private fun loadGroundDetail() {
        val dialog = Ref.ObjectRef<ProgressDialog>()

        dialog.element = AppUtils.showProgressDialog(this, getString(R.string.creating_tournament), false)
        ApiClient2.call(
            "get_coach_detail",
            NorviRex.apiService.getGroundDetail(
                AppUtils.getAuthHeader(this),
                NorviRex.getApp().accessToken2,
                groundId,
                0.0,
                0.0,
                isActive
            ),
            GroundDetailCallback(dialog, this)
        )
    }

    /**
     * Converts the Gson payload to an org.json object through its string form and fills each field
     * by view id; keys that are missing become empty strings or 0 through the opt calls. On error
     * it only logs, leaving the form empty.
     */
    private class GroundDetailCallback(private val dialog: Ref.ObjectRef<ProgressDialog>, private val activity: RegisterGroundActivityKt) : ApiCallback() {

        override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
            dialog.element.dismiss()
            if (error != null) {
                Logger2.debug("getCoachDetail $error")
            } else {
                Logger2.debug("getCoachDetail $response")
                val element = response!!.getData()
                val groundJson = element as JsonObject
                try {
                    val groundData = JSONObject(groundJson.toString())
                    try {
                        activity.findViewById<EditText>(R.id.etAcademyAddress)!!.setText(groundData.optString("address"))
                        val name = groundData.optString("name")
                        activity.placeId = groundData.optString("place_id")
                        val groundType = groundData.optString("ground_type")
                        activity.findViewById<EditText>(R.id.etAcademyName)!!.setText(name)
                        activity.title = name
                        val groundTypes = activity.resources.getStringArray(R.array.ground_type)
                        // The type is matched by exact text against the ground_type string array.
                        activity.findViewById<Spinner>(R.id.spinGroundType)!!.setSelection(groundTypes.indexOf(groundType))
                        activity.findViewById<EditText>(R.id.etAcademyNumber)!!.setText(groundData.optString("primary_mobile"))
                        activity.findViewById<EditText>(R.id.etAcademyNumber2)!!.setText(groundData.optString("secondary_mobile"))
                        activity.findViewById<EditText>(R.id.etContactName)!!.setText(groundData.optString("contact_person_name"))
                        activity.findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html = groundData.optString("description")
                        activity.cityId = groundData.optInt("city_id")
                        activity.findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(groundData.optString("city_name"))

                        val dayPrice = groundData.optString("day_price")
                        val nightPrice = groundData.optString("night_price")
                        // Only the part before the first "/" is kept, so "500/hour" shows as
                        // "500".
                        if (!AppUtils.isEmptyText(dayPrice)) activity.findViewById<EditText>(R.id.edtFeeDay)!!.setText(dayPrice!!.split("/")[0])
                        if (!AppUtils.isEmptyText(nightPrice)) activity.findViewById<EditText>(R.id.edtFeeNight)!!.setText(nightPrice!!.split("/")[0])

                        // Coordinates are stored only when the value is present, so an empty value
                        // keeps the previous coordinate.
                        if (!AppUtils.isEmptyText(groundData.optString("latitude"))) {
                            activity.latitude = groundData.optDouble("latitude")
                        }
                        if (!AppUtils.isEmptyText(groundData.optString("longitude"))) {
                            activity.longitude = groundData.optDouble("longitude")
                        }
                        //load photos
                        val mediaArray = groundData.getJSONArray("media")
                        activity.mediaList.clear()
                        val mediaArrayLength = mediaArray.length()
                        if (mediaArrayLength > 0) {
                            // Walks indices 0 through length minus 1 and skips entries whose URL
                            // contains "default"; for 3 entries where the second is such a URL,
                            // the list ends with 2.
                            var i = 0
                            while (true) {
                                val j = i + 1
                                val mediaObject = mediaArray.getJSONObject(i)
                                val media = mediaObject.optString("media")
                                //Dont add default photo
                                if (!media.contains("default")) {
                                    val mMedia = Media(
                                        mediaObject.optInt("media_id"),
                                        mediaObject.optString("media_type"),
                                        mediaObject.optString("media"),
                                        mediaObject.optString("uploaded_by"),
                                        "",
                                        mediaObject.optString("orientation")
                                    )
                                    mMedia.isPhoto = 1
                                    activity.mediaList.add(mMedia)
                                }
                                if (j >= mediaArrayLength) {
                                    break
                                }
                                i = j
                            }
                        }
                        // The photo section is shown only when at least one non-default photo
                        // remains, in both create and edit mode.
                        if (activity.mediaList.size > 0) {
                            activity.findViewById<LinearLayout>(R.id.layPhotos)!!.visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.recycleAcademyPhoto)!!.visibility = View.VISIBLE
                            activity.mediaAdapter.notifyDataSetChanged()
                        } else {
                            activity.findViewById<LinearLayout>(R.id.layPhotos)!!.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
