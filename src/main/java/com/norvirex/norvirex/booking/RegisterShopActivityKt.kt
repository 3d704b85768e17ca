/*
 * Runs a form that registers a new shop or edits an existing one, and the launching intent picks
 * the mode by carrying a positive shop id or not. In edit mode the screen first loads the shop's
 * detail from the server and fills the fields and photo grid. In both modes a Places autocomplete
 * pick plus a reverse geocode fills the address, place id and city. The city list comes from the
 * local store, or, when that is empty, from a metadata sync whose broadcast reruns the setup. On
 * Save the form is validated and a ShopRegistrationRequest goes to the create or update endpoint,
 * whose callback opens the images screen or closes the activity. The inner callbacks and the
 * background geocode thread write shared fields such as shopId, cityId and placeId directly.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.model.ShopRegistrationRequest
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

import app.util.AppConstants
import app.util.AppUtils
import app.util.showErrorToast
import app.util.SharedPrefs
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_shop_registration.*

import java.io.IOException
import java.util.Arrays
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the form state across asynchronous steps. Network callbacks, activity results and the
 * geocode thread all write the fields below, so each value reflects whichever of those steps ran
 * last.
 */
class RegisterShopActivityKt : BaseActivity() {

    /**
     * Last place picked in the autocomplete screen, and null until a pick succeeds. Whether it is
     * set decides which request branch updateShop and createShop take.
     */
    private var place: Place? = null
    /**
     * Filled from the local store by loadCitiesAndSetup. It may be empty until the metadata sync
     * broadcast arrives.
     */
    lateinit var cities: ArrayList<City>
    /**
     * Stays 0 until a city is matched by a dropdown pick, the reverse geocode or the shop detail,
     * and validateForm rejects 0.
     */
    private var cityId = 0
    private lateinit var mediaAdapter: MediaAdapter
    /**
     * 0 means a new shop. A positive id comes from the launching intent or, after creation, from
     * the create response.
     */
    private var shopId = 0
    private var isActive = 0
    private var isPublished = 0
    /**
     * Set from the shop detail response, and only when that response carries non-empty values.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Non-null only while registered. The null check before registering keeps a second setup run
     * from adding another receiver.
     */
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    /**
     * Progress dialog for the metadata sync, dismissed by the receiver. The network calls show
     * their own local dialogs.
     */
    private var progressDialog: ProgressDialog? = null
    private var locationClient: FusedLocationProviderClient? = null
    private var currentLocation: Location? = null
    /**
     * Request codes for startActivityForResult. onActivityResult tells the place search, the
     * editor and the images screen apart by these values.
     */
    private val editorRequestCode = 5
    private val placeRequestCode = 1
    /**
     * The same list instance the MediaAdapter is built with, so items added here show once
     * notifyDataSetChanged runs.
     */
    private val mediaList = ArrayList<Media>()
    /**
     * Defaults for when the user's country is not found. onCreate overwrites both from the country
     * record.
     */
    private var mobileMaxLength = 10
    private var mobileMinLength = 10
    private val servicesRequestCode = 9
    private var gravity = Gravity.START
    /**
     * Sent to the images screen, and in the update request when no new place is picked. The detail
     * response and each autocomplete pick replace it.
     */
    private var placeId: String? = ""
    /**
     * Shares the value 1 with placeRequestCode. Permission results and activity results arrive in
     * different callbacks, so the two never meet. The address listeners pass the literal 1, so
     * their grants also arrive here under this code.
     */
    private val locationPermissionRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_registration)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = getString(R.string.title_register_shop)
        // A missing extra gives 0, which selects the new-shop mode below.
        shopId = intent.getIntExtra("extra_shop_id", 0)

        // Initialize the SDK
        Places.initialize(applicationContext, getString(R.string.google_maps_key))
        // Used by fetchLastLocation. The location it gives only biases the autocomplete search.
        locationClient = LocationServices.getFusedLocationProviderClient(this)

        // Edit mode keeps the flags from the intent and sends isActive with the detail request.
        // The cancel button turns into save-for-later.
        if (shopId > 0) {
            isActive = intent.getIntExtra("extra_is_active", 0)
            isPublished = intent.getIntExtra("extra_is_published", 0)
            btnSaveCancel.text = getString(R.string.save_for_later)
            fetchShopDetail()
        } else {
            // A new shop has no stored photos to list.
            layPhotos.visibility = View.GONE
        }

        val user = NorviRex.getInstance().currentUser
        // Falls back to country 1 when no user is signed in.
        var countryId = 1
        if (user != null) {
            countryId = user.countryId
        }
        val country = NorviRex.getInstance().localStore.getCountryById(countryId)
        if (country != null) {
            mobileMaxLength = country.mobileMaxLength
            mobileMinLength = country.mobileMinLength
        }
        // One LengthFilter instance caps all three number fields at the country maximum, for
        // example 10 digits. The minimum length is checked only in validateForm.
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(mobileMaxLength)

        etAcademyNumber.filters = filterArray
        etAcademyNumber2.filters = filterArray
        etShopLandLine.filters = filterArray

        // Autocomplete opens on focus only while the address is empty, so a filled address is left
        // alone. Without permission, the request uses code 1, and a grant then only fetches the
        // last location, so the field must be touched again to open the search.
        etAcademyAddress.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && AppUtils.isEmptyString(etAcademyAddress.text.toString())) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openPlaceAutocomplete()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), 1
                    )
                }

            }
        }

        // Covers taps when the field already has focus, where the focus listener does not fire
        // again. The same empty-address rule applies.
        etAcademyAddress.setOnClickListener {
            if (AppUtils.isEmptyString(etAcademyAddress.text.toString())) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openPlaceAutocomplete()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), 1
                    )
                }

            }
        }

        // May defer the city dropdown until the metadata broadcast arrives.
        loadCitiesAndSetup()
        // The grid sits inside the scroll view, so its own nested scrolling is turned off.
        recycleAcademyPhoto.setNestedScrollingEnabled(false);
        mediaAdapter = MediaAdapter(R.layout.raw_media, mediaList)
        mediaAdapter.mediaFolder = "shop/"
        val layoutManager = GridLayoutManager(this, 2)
        recycleAcademyPhoto.layoutManager = layoutManager
        recycleAcademyPhoto.adapter = mediaAdapter
        // Only the delete icon acts, by removing the media at the tapped position. Plain item taps
        // do nothing.
        recycleAcademyPhoto.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(baseQuickAdapter, view, position)
                if (view!!.id == R.id.ivDelete)
                    mediaAdapter.removeMedia(position)
            }

            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            }
        })

        // Opens the images screen for the current shopId, which is 0 for a shop not yet created.
        // An OK result from that screen closes this activity.
        tvAddPhoto.setOnClickListener {
            val intent = Intent(this, ServicesImagesActivityKt::class.java)
            intent.putExtra("extra_academy_id", shopId)
            intent.putExtra("extra_place_id", placeId)
            intent.putExtra("city_id", cityId)
            intent.putExtra("extra_type_ID", 2)
            startActivityForResult(intent, servicesRequestCode)
        }

        // shopId decides between create and update. The analytics event is logged whether or not
        // validation passed, and a failure to log is only printed.
        btnSave.setOnClickListener {
            if (validateForm()) {
                if (shopId > 0)
                    updateShop(true)
                else
                    createShop(true)
            }
            try {
                Analytics.getInstance(this@RegisterShopActivityKt).logEvent("ecosystem_register_next_click", "tabName", "SHOP")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        btnSaveCancel.setOnClickListener {
            // Editing a shop, this is save-for-later: a valid form is sent and the screen closes
            // once it is saved. Otherwise it cancels; finish() only schedules closing, so the
            // analytics call below still runs.
            if (shopId > 0) {
                if (validateForm())
                    updateShop(false)
            } else {
                finish()
            }
            try {
                Analytics.getInstance(this@RegisterShopActivityKt).logEvent("ecosystem_register_cancel_click", "tabName", "SHOP")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The inline editor only displays the description. Input is off, and any decoration change
        // opens the full-screen editor instead.
        edtAboutAcademy?.setPadding(10, 8, 10, 10)
        edtAboutAcademy?.setPlaceholder(getString(R.string.shop_about))
        edtAboutAcademy?.setEditorHeight(100)
        edtAboutAcademy?.setInputEnabled(false)

        edtAboutAcademy?.setOnDecorationChangeListener { text, types ->
            Logger2.error("onStateChangeListener ")
            openDescriptionEditor()
        }

        // Asks for fine location at start, so currentLocation may be ready before the autocomplete
        // opens.
        checkLocationPermission()
    }

    /**
     * Requests the stored shop with zero coordinates and the isActive flag. ShopDetailCallback
     * fills the form and dismisses the dialog held in the ObjectRef.
     */
    private fun fetchShopDetail() {
        // The ObjectRef lets the callback reach the dialog created here.
        val progressDialog = Ref.ObjectRef<ProgressDialog>()
        progressDialog.element = AppUtils.showProgress(
            this,
            getString(R.string.creating_tournament),
            false
        )
        val call = NorviRex.apiService.getShopDetail(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            shopId,
            0.0,
            0.0,
            isActive
        )
        ApiClient2.call("get_shop_detail", call, ShopDetailCallback(progressDialog, this))
    }

    /**
     * Hands the current HTML to TextEditorActivity. The edited text comes back under the same
     * extra key and replaces the inline content in onActivityResult.
     */
    private fun openDescriptionEditor() {

        val intent = Intent(this, TextEditorActivity::class.java)
        intent.putExtra("extra_editor_text", edtAboutAcademy?.html)
        intent.putExtra("activity_title", getString(R.string.describe_your_tournament))
        startActivityForResult(intent, editorRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    /**
     * Either binds the city dropdown from the local store, or, when the store is empty, resets the
     * stored sync time, starts the metadata service and waits for its broadcast.
     */
    private fun loadCitiesAndSetup() {
        cities = NorviRex.getInstance().localStore.cities
        if (cities.isEmpty()) {
            val prefs =
                SharedPrefs.getInstance(this, AppConstants.PREF_NAME)!!
            prefs.putLong(
                "sync_date_time",
                0L
            )
            val intent = Intent(this, MetaDataIntentService::class.java)
            // From API 26 on, a service started from here needs startForegroundService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            // If the broadcast comes and the store is still empty, the receiver reruns this
            // branch. That starts the service again and shows a fresh dialog in this field.
            progressDialog = AppUtils.showProgress(this, getString(R.string.loadin_meta_data), false)
            // Only one receiver is registered at a time. onDestroy unregisters it and clears the
            // field.
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            // Names are in the same order as cities. The adapter filters them once two characters
            // are typed.
            val cityArrayString = arrayOfNulls<String>(cities.size)

            for (i in cities.indices) {
                cityArrayString[i] = cities[i].cityName
            }
            val adapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cityArrayString)
            atCity.threshold = 2
            atCity.setAdapter(adapter)
            // position refers to the filtered list, so the name is read back from the adapter and
            // matched case-insensitively. For example, typing two letters and picking a suggestion
            // sets cityId to that city's pkCityId. Typing a full name without picking leaves
            // cityId unchanged.
            atCity.setOnItemClickListener { _, _, position, _ ->
                for (city in cities) {
                    val cityName = adapter.getItem(position)!!
                    if (cityName.equals(city.cityName, true)) {
                        cityId = city.pkCityId
                        break
                    }
                }
            }
        }
    }

    /**
     * Sets only the text. place, placeId and cityId keep their values.
     */
    fun setAddressText(address: String) {
        etAcademyAddress.setText(address)
    }

    /**
     * Strips spaces, dashes and parentheses, then passes the result to
     * AppUtils.getMobileNumberByRemovingCountryCode. For example, "(987) 654-3210" becomes
     * "9876543210" before that call.
     */
    private fun normalizePhoneNumber(phoneNumber: String): String {
        var number = phoneNumber.replace(" ", "")
        number = number.replace("-", "")
        number = number.replace("(", "")
        number = number.replace(")", "")
        return AppUtils.getMobileNumberByRemovingCountryCode(number)
    }

    /**
     * Opens the Places autocomplete screen limited to addresses in the user's country, asking for
     * the ID, address, name and coordinates. Without fine location it requests the permission
     * again instead.
     */
    private fun openPlaceAutocomplete() {

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG)
            val user = NorviRex.getInstance().currentUser

            val country = NorviRex.getInstance().localStore.getCountryShortCode(user.countryId)
            // Fixed default bounds, replaced by the current location when it is known.
            var swBound = LatLng(20.5937, 78.9629)
            var neBound = LatLng(20.5937, 78.9629)
            currentLocation?.let {
                swBound = LatLng(it.latitude, it.longitude)
                neBound = LatLng(it.latitude, it.longitude)
            }
            // Southwest and northeast are the same point, so the bias is a zero-size rectangle at
            // that one location.
            val bounds = RectangularBounds.newInstance(swBound, neBound)
            // Start the autocomplete intent.
            val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry(country)
                .setLocationBias(bounds)
                .setTypeFilter(TypeFilter.ADDRESS)
                .build(this)
            startActivityForResult(intent, placeRequestCode)
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1
            )
        }


    }

    /**
     * With fromSave false (save-for-later) the screen closes once saved instead of opening the
     * photos. Both branches build the same request apart from the location fields and the place id.
     */
    private fun updateShop(fromSave: Boolean) {
        // Each branch assigns it, so the !! at the call below holds.
        var createShopRequest: ShopRegistrationRequest? = null
        if (place != null) {
            // With a picked place, the coordinates are its latLng as text, for example 18.52
            // becomes "18.52", and the place id is the pick's id. Without a pick, the coordinates
            // are empty and the stored placeId is sent.
            place?.let {
                createShopRequest = ShopRegistrationRequest(
                    etAcademyName.text.toString(),
                    etAcademyAddress.text.toString(),
                    "" + it.latLng?.latitude,
                    "" + it.latLng?.longitude,
                    cityId,
                    NorviRex.getInstance().currentUser.countryCode,
                    etAcademyNumber.text.toString(),
                    etShopLandLine.text.toString(),
                    etShopStd.text.toString(),
                    etContactName.text.toString(),
                    etAcademyNumber2.text.toString(),
                    edtAboutAcademy.html,
                    it.id,
                    shopId
                )
            }
        } else {
            createShopRequest = ShopRegistrationRequest(
                etAcademyName.text.toString(),
                etAcademyAddress.text.toString(),
                "",
                "",
                cityId,
                NorviRex.getInstance().currentUser.countryCode,
                etAcademyNumber.text.toString(),
                etShopLandLine.text.toString(),
                etShopStd.text.toString(),
                etContactName.text.toString(),
                etAcademyNumber2.text.toString(),
                edtAboutAcademy.html,
                placeId,
                shopId
            )
        }
        // UpdateShopCallback dismisses this whatever the response.
        val progress = Ref.ObjectRef<ProgressDialog>()
        progress.element = AppUtils.showProgress(
            this,
            getString(R.string.updating_shop),
            false
        )
        val call = NorviRex.apiService.updateShop(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            createShopRequest!!
        )
        ApiClient2.call("create_tournament_registration", call, UpdateShopCallback(progress, this, fromSave))
    }

    /**
     * Same shape as updateShop but without a shop id. Without a pick, the place id is an empty
     * string rather than placeId.
     */
    private fun createShop(draft: Boolean) {
        var createShopRequest: ShopRegistrationRequest? = null
        if (place != null) {
            place?.let {
                createShopRequest = ShopRegistrationRequest(
                    etAcademyName.text.toString(),
                    etAcademyAddress.text.toString(),
                    "" + it.latLng?.latitude,
                    "" + it.latLng?.longitude,
                    cityId,
                    NorviRex.getInstance().currentUser.countryCode,
                    etAcademyNumber.text.toString(),
                    etShopLandLine.text.toString(),
                    etShopStd.text.toString(),
                    etContactName.text.toString(),
                    etAcademyNumber2.text.toString(),
                    edtAboutAcademy.html,
                    it.id
                )
            }
        } else {
            createShopRequest = ShopRegistrationRequest(
                etAcademyName.text.toString(),
                etAcademyAddress.text.toString(),
                "",
                "",
                cityId,
                NorviRex.getInstance().currentUser.countryCode,
                etAcademyNumber.text.toString(),
                etShopLandLine.text.toString(),
                etShopStd.text.toString(),
                etContactName.text.toString(),
                etAcademyNumber2.text.toString(),
                edtAboutAcademy.html,
                ""
            )
        }

        val progress = Ref.ObjectRef<ProgressDialog>()
        progress.element = AppUtils.showProgress(
            this,
            getString(R.string.creating_shop),
            false
        )
        val call = NorviRex.apiService.createShop(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            createShopRequest!!
        )
        // CreateShopCallback reads the new id and moves on to the images screen.
        ApiClient2.call("create_shop_registration", call, CreateShopCallback(progress, this))
    }

    /**
     * Checks fields top to bottom and stops at the first failure, showing its error and focusing
     * its field. Only the name, address and city failures also scroll to the field.
     */
    private fun validateForm(): Boolean {
        if (TextUtils.isEmpty(etAcademyName.text.toString().trim { it <= ' ' })) {
            ilAcademyName.error = getString(R.string.error_please_enter_name)
            etAcademyName.requestFocus()
            scrollToField(etAcademyName)
            return false
        }

        if (!AppUtils.isValidName(etAcademyName.text.toString().trim { it <= ' ' })) {
            ilAcademyName.error = getString(R.string.error_please_valid_name)
            etAcademyName.requestFocus()
            scrollToField(etAcademyName)
            return false
        }

        if (TextUtils.isEmpty(etAcademyAddress.text.toString().trim { it <= ' ' })) {
            ilAcademyAddress.error = getString(R.string.error_please_enter_location)
            etAcademyAddress.requestFocus()
            scrollToField(etAcademyAddress)
            return false
        }

        if (TextUtils.isEmpty(atCity.text.toString().trim { it <= ' ' })) {
            ilCity.error = getString(R.string.error_Please_enter_city_town)
            atCity.requestFocus()
            scrollToField(atCity)
            return false
        }

        // A city typed but never matched leaves cityId at 0. This case shows a toast and sets no
        // field error.
        if (cityId == 0) {
            showErrorToast(this, getString(R.string.error_Please_enter_valid_city_town))
            return false
        }

        if (TextUtils.isEmpty(etContactName.text.toString().trim { it <= ' ' })) {
            ilContactName.error = getString(R.string.error_please_enter_contact_person)
            etContactName.requestFocus()
            return false
        }

        if (!AppUtils.isValidMobileNumber(etAcademyNumber.text.toString())) {
            ilAcademyNumber.error = getString(R.string.error_please_enter_phone_number)
            etAcademyNumber.requestFocus()
            return false
        }

        // A number that passes the format check but has 9 digits fails here when the range is 10
        // to 10.
        if (etAcademyNumber.text.toString().trim { it <= ' ' }.length > mobileMaxLength || etAcademyNumber.text.toString().trim { it <= ' ' }.length < mobileMinLength) {
            ilAcademyNumber.error = getString(R.string.error_please_enter_phone_number)
            etAcademyNumber.requestFocus()
            return false
        }

        return true
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == placeRequestCode && data != null) {
                // The returned Place holds only the fields requested in openPlaceAutocomplete.
                place = Autocomplete.getPlaceFromIntent(data)
                Logger2.debug(place?.address)
                etAcademyAddress.setText(place?.address)

                Logger2.debug("lat long ${place?.latLng}")
                // getLocalityFromLatLng also sets cityId as a side effect, so the city text and
                // cityId are set together. The geocoder runs off the UI thread.
                val pickedLatLng = place?.latLng
                Thread {
                    val pickedCity = getLocalityFromLatLng(pickedLatLng)
                    // The text is set through runOnUiThread because the worker thread cannot touch
                    // views.
                    runOnUiThread { atCity.setText(pickedCity) }
                }.start()
                // A place without a phone number leaves the number field as it is.
                place?.phoneNumber?.let { etAcademyNumber.setText(normalizePhoneNumber(it)) }
                // Overrides any id from the shop detail, so the update request and the images
                // screen use the new place.
                placeId = place?.id
            } else if (requestCode == servicesRequestCode) {
                // An OK result from the images screen ends the flow and closes this activity.
                finish()
            } else if (requestCode == editorRequestCode && data != null && data.hasExtra("extra_editor_text")) {
                // A missing or null extra sets empty HTML.
                edtAboutAcademy.setHtml(data.extras?.getString("extra_editor_text", "") ?: "")
            }
        } else if (requestCode == placeRequestCode) {
            // The dialog is built with an empty string and is not cancelable, so back or outside
            // taps do not dismiss it.
            val addressDialog = AddressDialogFragment.newInstance("")
            addressDialog.isCancelable = false
            addressDialog.show(this.supportFragmentManager, "fragment_alert")
        }
    }

    /**
     * Dismisses the dialog and toasts the error message if there is one. Otherwise it stores the
     * new id and opens the images screen.
     */
    inner class CreateShopCallback constructor(
        private val progress: Ref.ObjectRef<ProgressDialog>,
        private val activity: RegisterShopActivityKt
    ) :
        ApiCallback() {

        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(progress.element)

            if (errorResponse != null) {
                showErrorToast(activity, errorResponse.message)
                return
            }

            val jsonObject = baseResponse!!.jsonObject

            Logger2.debug("Response$jsonObject")
            // optInt gives 0 when shop_id is missing, and that 0 is what the images screen then
            // receives.
            activity.shopId = jsonObject.optInt("shop_id")
            try {
                val intent = Intent(activity, ServicesImagesActivityKt::class.java)
                intent.putExtra("extra_academy_id", activity.shopId)
                intent.putExtra("extra_place_id", activity.placeId)
                intent.putExtra("city_id", activity.cityId)
                intent.putExtra("extra_type_ID", 2)
                activity.startActivityForResult(intent, activity.servicesRequestCode)
                // This activity finishes right after launching the image screen, so that screen's
                // result never reaches onActivityResult here. The update path's Next keeps this
                // activity alive instead, and closes it when the image screen returns OK.
                activity.finish()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    inner class UpdateShopCallback constructor(
        private val progress: Ref.ObjectRef<ProgressDialog>,
        private val activity: RegisterShopActivityKt,
        private val fromSave: Boolean
    ) :
        ApiCallback() {

        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(progress.element)

            if (errorResponse != null) {
                showErrorToast(activity, errorResponse.message)
                return
            }

            val jsonObject = baseResponse!!.jsonObject

            Logger2.debug("Response$jsonObject")
            // The server message is toasted on both paths, before the fromSave branch.
            AppUtils.showToast(activity, jsonObject.optString("message"), 2, false)
            if (!fromSave) {
                activity.finish()
                return
            }
            try {
                val intent = Intent(activity, ServicesImagesActivityKt::class.java)
                intent.putExtra("extra_academy_id", activity.shopId)
                intent.putExtra("extra_place_id", activity.placeId)
                intent.putExtra("city_id", activity.cityId)
                intent.putExtra("extra_type_ID", 2)
                activity.startActivityForResult(intent, activity.servicesRequestCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Dismisses the dialog, and logs and drops an error response. Otherwise it copies the shop's
     * fields into the form.
     */
    inner class ShopDetailCallback constructor(
        private val progress: Ref.ObjectRef<ProgressDialog>,
        private val activity: RegisterShopActivityKt
    ) :
        ApiCallback() {

        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            progress.element.dismiss()
            if (errorResponse != null) {
                Logger2.debug("getShopDetail $errorResponse")
                return
            }

            Logger2.debug("getShopDetail $baseResponse")

            // data is cast to a Gson JsonObject and re-parsed as org.json through its string form,
            // so the opt getters below can be used.
            val objectsGson = baseResponse!!.data as JsonObject
            try {
                val objects = JSONObject(objectsGson.toString())
                try {
                    // The opt getters give empty text or 0 for missing keys, so an absent value
                    // fills its field with empty text instead of throwing.
                    activity.etAcademyAddress.setText(objects.optString("address"))
                    val shopName = objects.optString("shop_name")
                    activity.placeId = objects.optString("place_id")
                    activity.etAcademyName.setText(shopName)
                    activity.title = shopName
                    activity.etShopStd.setText(objects.optString("pin_code"))
                    activity.etShopLandLine.setText(objects.optString("land_line_no"))
                    activity.etAcademyNumber.setText(objects.optString("primary_mobile"))
                    activity.etAcademyNumber2.setText(objects.optString("secondary_mobile"))
                    activity.etContactName.setText(objects.optString("contact_person_name"))
                    activity.edtAboutAcademy.setHtml(objects.optString("description"))

                    // cityId and the city text are set together, so validation passes without a
                    // fresh dropdown pick.
                    activity.cityId = objects.optInt("city_id")
                    activity.atCity.setText(objects.optString("city_name"))

                    // Checked as a string first, so a missing key keeps the default 0.0 instead of
                    // optDouble's NaN.
                    if (!AppUtils.isEmptyString(objects.optString("latitude"))) {
                        activity.latitude = objects.optDouble("latitude")

                    }
                    if (!AppUtils.isEmptyString(objects.optString("longitude"))) {
                        activity.longitude = objects.optDouble("longitude")
                    }

                    // getJSONArray throws when media is missing. The inner catch then skips the
                    // photo section and keeps the fields already set.
                    val jsonArray = objects.getJSONArray("media")
                    if (jsonArray != null) {

                        val len = jsonArray.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val mediaUrl = jsonObject.optString("media")

                                // Default placeholder images are not listed
                                if (!mediaUrl.contains("default")) {
                                    val media = Media(
                                        jsonObject.optInt("media_id"),
                                        jsonObject.optString("media_type"),
                                        jsonObject.optString("media"),
                                        jsonObject.optString("uploaded_by"),
                                        "", jsonObject.optString("orientation")
                                    )
                                    media.setIsPhoto(1)
                                    // Appends to the list the adapter shares. The list is not
                                    // cleared first.
                                    activity.mediaList.add(media)
                                }
                            }
                        }
                    }

                    // The section is shown only when at least one non-placeholder item came back.
                    if (activity.mediaList.size > 0) {
                        activity.layPhotos.visibility = View.VISIBLE
                        activity.recycleAcademyPhoto.visibility = View.VISIBLE
                        activity.mediaAdapter.notifyDataSetChanged()
                    } else {
                        activity.layPhotos.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Home hides the keyboard and closes the screen. super still runs, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with the registration in loadCitiesAndSetup, so the receiver does not outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (metaDataReceiver != null) {
            unregisterReceiver(metaDataReceiver)
            metaDataReceiver = null
        }
    }

    /**
     * Handles intent_action_metadata_sync. It does nothing once the activity is finishing;
     * otherwise it dismisses the sync dialog and reruns the city setup.
     */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!this@RegisterShopActivityKt.isFinishing) {
                progressDialog?.dismiss()
                loadCitiesAndSetup()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked. Every request in this class puts fine location first.
        if (requestCode == locationPermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted, fetch the location
            fetchLastLocation()
        }
    }

    /**
     * Posted so the scroll runs after pending layout, such as the error text set just before.
     * view.bottom is measured from the view's parent.
     */
    private fun scrollToField(view: View) {
        tournamentScrollView.post {
            tournamentScrollView.scrollTo(0, view.bottom)
        }
    }

    /**
     * A blocking geocoder call, run from a background thread in onActivityResult, that asks for at
     * most one result. When that result has a non-empty locality, it also sets cityId to what
     * getCityIdByName returns for the name.
     */
    private fun getLocalityFromLatLng(latLng: LatLng?): String? {
        var locality: String? = ""
        val geocoder = Geocoder(this, Locale.getDefault())
        // With no network or geocoder service the look-up fails, and locality stays "".
        val addresses = try {
            geocoder.getFromLocation(
                latLng!!.latitude,
                latLng.longitude,
                1
            )!!
        } catch (e: IOException) {
            e.printStackTrace()
            return locality
        }

        if (addresses.size > 0 && addresses[0] != null) {
            locality = addresses[0].locality
            if (!AppUtils.isEmptyString(locality)) {
                cityId = NorviRex.getInstance().localStore.getCityIdByName(locality)
            }
        }

        return locality
    }

    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        try {
            // The listener is tied to this activity and is removed when the activity stops.
            locationClient!!.lastLocation.addOnSuccessListener(this) { location ->
                // The last known location can be null.
                location?.let {
                    currentLocation = it
                    Logger2.debug("Latitude: ${it.latitude}")
                    Logger2.debug("Longitude: ${it.longitude}")
                } ?: run {
                    Logger2.debug("Current location is null. Using defaults.")
                }
            }
        } catch (e: Exception) {
            Logger2.error("Exception: %s" + e.message)
        }
    }

    /**
     * Called once from onCreate. A grant continues in onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        when {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Permission is granted, fetch the location
                fetchLastLocation()
            }
            else -> {
                // Request permissions
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    locationPermissionRequestCode
                )
            }
        }
    }
}
