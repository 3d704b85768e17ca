/*
 * Runs a form that either registers a new coaching academy or edits an existing one, chosen by a
 * positive "extra_academy_id" extra. onCreate wires the views and loads cities from the local
 * database. When that table is empty it starts a metadata sync and waits for its broadcast. For an
 * existing academy it fetches the detail and fills the fields, facility checkboxes, fee rows,
 * coaches and photos. The address field opens Places autocomplete, whose result sets the address
 * and place id, and a background geocode then sets the city name and cityId. Both save buttons run
 * validateForm first, which also pulls the edited fee rows from the adapter; createAcademy or
 * updateAcademy then builds an AcademyRegistrationRequest from the fields and posts it, and
 * isContinue moves on to the coaches screen.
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
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.RichEditor
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.AcademyFeesModel
import com.norvirex.norvirex.model.AcademyRegistrationRequest
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.model.TeamPlayers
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
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.slot.AcademyFeesAdapter
import app.core.common.view.RecyclerItemDecoration
import app.logging.core.Logger2
import java.io.IOException
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RegisterAcademyActivityKt : BaseActivity() {
    /**
     * Receives the metadata sync broadcast registered in loadCities; as an inner class it can
     * reach the activity's loading dialog and reload the cities.
     */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Does nothing once the activity is finishing, so no dialog or adapter is touched on a
            // closing screen.
            if (!this@RegisterAcademyActivityKt.isFinishing) {
                this@RegisterAcademyActivityKt.loadingDialog?.dismiss()
                // If the sync still leaves the cities table empty, loadCities starts another sync
                // and shows a new dialog, so the cycle repeats until cities exist.
                this@RegisterAcademyActivityKt.loadCities()
            }
        }
    }

    /**
     * Dialog shown while the metadata sync runs; the receiver dismisses it.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * Non-null only while registered; loadCities checks it to avoid a second registration and
     * onDestroy clears it.
     */
    private var receiver: MetaDataSyncReceiver? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Last known device location, written by fetchLastLocation and read only to centre the Places
     * search bias; stays null until a fix arrives.
     */
    private var lastLocation: Location? = null
    /**
     * Holds the same value, 1, as placesRequestCode; they are told apart because permission
     * results arrive in onRequestPermissionsResult and activity results in onActivityResult. The
     * literal 1 passed to requestPermissions elsewhere in this class also equals this code.
     */
    private val permissionRequestCode = 1
    private val editorRequestCode = 5
    private val placesRequestCode = 1

    /**
     * Used for both the coaches screen and the photos screen, so an OK result from either one
     * finishes this activity in onActivityResult.
     */
    private val coachesRequestCode = 9

    /**
     * Passed to RecyclerItemDecoration for the horizontal coaches row.
     */
    private var gravity = Gravity.START

    /**
     * Place picked in autocomplete; when it is non-null, create and update take coordinates, place
     * id and rating from it instead of from the loaded values.
     */
    private var place: Place? = null
    /**
     * Filled by loadCities from the local database; the city dropdown maps a picked name back to
     * its pkCityId through this list.
     */
    lateinit var cities: ArrayList<City>
    /**
     * Zero means no city has been matched yet, and validateForm rejects 0. It is set by a dropdown
     * pick, by the loaded detail or by geocoding a picked place.
     */
    private var cityId = 0

    private lateinit var mediaAdapter: MediaAdapter
    private lateinit var coachHorozontalAdapter: CoachHorozontalAdapter
    private lateinit var academyFeesAdapter: AcademyFeesAdapter
    /**
     * Phone length bounds, 10 by default and replaced by the user's country limits in onCreate;
     * validateForm requires the trimmed number to fall in this range inclusive.
     */
    private var maxMobileLength = 10
    private var minMobileLength = 10

    /**
     * Zero for a new academy; onCreate reads a positive value from the intent, and createAcademy
     * replaces it with the id the server returns.
     */
    private var academyId = 0
    /**
     * Read from the intent only for an existing academy; sent with the detail request and
     * forwarded to the coaches screen.
     */
    private var isActive = 0
    private var isPublished = 0
    /**
     * Loaded coordinates, where 0.0 means none; updateAcademy sends an empty string in place of
     * 0.0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Comma-separated facility text, written by collectFacilities just before a request is built.
     */
    private var facilities = ""
    /**
     * Place id from the loaded detail or from a picked place; sent when no new place is picked and
     * forwarded to the coaches and photo screens.
     */
    private var placeId: String? = ""
    /**
     * Backing list given to mediaAdapter; the detail load appends photos here.
     */
    private val mediaList = arrayListOf<Media>()

    private val coaches = arrayListOf<TeamPlayers>()
    /**
     * Fee rows. onCreate seeds one row for a new academy, the detail load refills the list, and
     * validateForm replaces it with the adapter's updated list before it is serialised.
     */
    private var academyFees = arrayListOf<AcademyFeesModel>()

    /**
     * Posts the scroll so it runs after any pending layout, then scrolls vertically to the field's
     * bottom as given by view.bottom. This brings a field with an error into view.
     */
    private fun scrollToFormField(view: View) {
        findViewById<NestedScrollView>(R.id.tournamentScrollView)!!.post {
            findViewById<NestedScrollView>(R.id.tournamentScrollView)!!.scrollTo(0, view.bottom)
        }
    }

    /**
     * Called only from onCreate when academyId is positive; loads the academy and fills the whole
     * form from the response.
     */
    private fun fetchAcademyDetail() {
        // Non-cancelable; the callback dismisses it first, whatever the outcome.
        val progressDialog = AppUtils.showProgress(this, getString(R.string.creating_tournament), false)

        // Sends 0.0 for both coordinates, together with the academy id and the intent's isActive
        // flag.
        ApiClient2.call(
            "get_coach_detail",
            NorviRex.apiService.getCoachingCenterDetail(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken2,
                academyId,
                0.0,
                0.0,
                isActive
            ),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    progressDialog.dismiss()
                    // On an error only a debug line is logged, and the form keeps its defaults.
                    if (errorResponse != null) {
                        Logger2.debug("getCoachDetail $errorResponse")
                        return
                    }
                    Logger2.debug("getCoachDetail $baseResponse")
                    // The payload is cast to a Gson JsonObject and re-parsed as org.json, so the
                    // opt* getters return defaults for missing keys instead of throwing.
                    val data = baseResponse!!.data as JsonObject
                    try {
                        val jsonObject = JSONObject(data.toString())
                        // getJSONArray throws when a key is missing, so the inner catch stops
                        // parsing at that point. For example, if "facilities" is absent, the text
                        // fields and city are already filled but fees, coaches and photos are not.
                        try {
                            findViewById<EditText>(R.id.etAcademyAddress)!!.setText(
                                jsonObject.optString("address")
                            )
                            val name = jsonObject.optString("center_name")
                            placeId = jsonObject.optString("place_id")
                            findViewById<EditText>(R.id.etAcademyName)!!.setText(name)
                            title = name
                            // An empty price shows "N/A" rather than leaving the field blank.
                            if (AppUtils.isEmptyString(jsonObject.optString("price"))) {
                                findViewById<EditText>(R.id.etAcademyFees)!!.setText(
                                    "N/A"
                                )
                            } else {
                                findViewById<EditText>(R.id.etAcademyFees)!!.setText(
                                    jsonObject.optString("price")
                                )
                            }
                            findViewById<EditText>(R.id.etAcademyNumber)!!.setText(
                                jsonObject.optString(
                                    "contact_number"
                                )
                            )
                            findViewById<EditText>(R.id.etContactName)!!.setText(
                                jsonObject.optString(
                                    "contact_person_name"
                                )
                            )
                            findViewById<RichEditor>(R.id.edtAboutAcademy)!!.setHtml(
                                jsonObject.optString(
                                    "description"
                                )
                            )
                            // optInt gives 0 when city_id is missing, which validateForm later
                            // rejects.
                            cityId = jsonObject.optInt("city_id")
                            findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(
                                jsonObject.optString(
                                    "city_name"
                                )
                            )
                            // Coordinates are only taken when the field is non-empty, so an
                            // academy without them keeps 0.0. updateAcademy sends them back when
                            // no new place is picked.
                            if (!AppUtils.isEmptyString(jsonObject.optString("latitude"))) {
                                latitude = jsonObject.optDouble("latitude")
                            }
                            if (!AppUtils.isEmptyString(jsonObject.optString("longitude"))) {
                                longitude = jsonObject.optDouble("longitude")
                            }
                            // Each facility entry is cast to String, so the cast fails on any
                            // other element type.
                            val facilityArray = jsonObject.getJSONArray("facilities")
                            val facilities = arrayListOf<String>()
                            for (index in 0 until facilityArray.length()) {
                                val facility = facilityArray.get(index) as String
                                facilities.add(facility)
                            }
                            // Each known facility checks its box and is removed from the list,
                            // leaving only unrecognised entries. Matching needs the stored text to
                            // equal these strings exactly, and collectFacilities writes the
                            // checkbox labels, so the labels and these strings must stay the same
                            // text.
                            if (facilities.contains(getString(R.string.physical_training))) {
                                findViewById<CheckBox>(R.id.cbPhysicalTraining)!!.isChecked = true
                                facilities.remove(getString(R.string.physical_training))
                            }
                            if (facilities.contains(getString(R.string.turf_wicket))) {
                                findViewById<CheckBox>(R.id.cbTurfWicket)!!.isChecked = true
                                facilities.remove(getString(R.string.turf_wicket))
                            }
                            if (facilities.contains(getString(R.string.concrete_wicket))) {
                                findViewById<CheckBox>(R.id.cbConcreteWicket)!!.isChecked = true
                                facilities.remove(getString(R.string.concrete_wicket))
                            }

                            if (facilities.contains(getString(R.string.playing_kit))) {
                                findViewById<CheckBox>(R.id.cbPlayingKit)!!.isChecked = true
                                facilities.remove(getString(R.string.playing_kit))
                            }

                            // All leftover entries go into the "other" field, comma-separated,
                            // so they are kept on the next save.
                            if (facilities.size > 0) {
                                findViewById<CheckBox>(R.id.cbOther)!!.isChecked = true
                                findViewById<EditText>(R.id.edtOtherFacilities)!!.setText(
                                    facilities.joinToString(",")
                                )
                            }

                            val priceArray = jsonObject.getJSONArray("price_data")
                            priceArray?.let {
                                // Clearing first drops the default row, so the loaded fees replace
                                // rather than extend it; a missing price or months becomes 0
                                // through optInt.
                                academyFees.clear()
                                for (index in 0 until priceArray.length()) {
                                    val price = priceArray.getJSONObject(index)
                                    val play = AcademyFeesModel(
                                        price.optInt("price"),
                                        price.optInt("months")
                                    )
                                    academyFees.add(play)
                                    academyFeesAdapter.notifyDataSetChanged()
                                }
                            }

                            val coachesArray = jsonObject.getJSONArray("coaches")
                            coachesArray?.let {
                                // Coaches are rebuilt from the response, and each entry keeps only
                                // the name, photo and profile text.
                                coaches.clear()
                                for (index in 0 until coachesArray.length()) {
                                    val jsonObject = coachesArray.getJSONObject(index)
                                    val play = TeamPlayers().apply {
                                        this.name = jsonObject.optString("contact_person_name")
                                        profilePhoto = jsonObject.optString("profile_photo")
                                        setPlayerSkills(jsonObject.optString("coach_profile"))
                                    }
                                    coaches.add(play)
                                }
                            }

                            //parse photos array
                            val media = jsonObject.getJSONArray("media")
                            // Photos are appended to mediaList without clearing it first.
                            media?.let {
                                for (index in 0 until media.length()) {
                                    val jsonObject = media.getJSONObject(index)

                                    val url =
                                        jsonObject.optString("media")
                                    // Entries whose URL contains "default" are skipped; for
                                    // example ".../default.png" is dropped while ".../pic1.jpg" is
                                    // kept.
                                    if (!url.contains("default")) {
                                        val model = Media(
                                            jsonObject.optInt("media_id"),
                                            jsonObject.optString("media_type"),
                                            jsonObject.optString("media"),
                                            jsonObject.optString("uploaded_by"),
                                            "",
                                            jsonObject.optString("orientation")
                                        ).apply {
                                            // Marks each loaded entry as a photo for MediaAdapter.
                                            setIsPhoto(1)
                                        }

                                        mediaList.add(model)
                                    }
                                }
                            }
                            // Each section is shown only when it has items, so an academy with no
                            // photos or coaches hides those blocks.
                            if (mediaList.size > 0) {
                                findViewById<LinearLayout>(R.id.layPhotos)!!.visibility = View.VISIBLE
                                mediaAdapter.notifyDataSetChanged()
                            } else {
                                findViewById<LinearLayout>(R.id.layPhotos)!!.visibility = View.GONE
                            }
                            if (coaches.size > 0) {
                                findViewById<LinearLayout>(R.id.layCoaches)!!.visibility =
                                    View.VISIBLE
                                coachHorozontalAdapter.notifyDataSetChanged()
                            } else {
                                findViewById<LinearLayout>(R.id.layCoaches)!!.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Serialises the fee rows to a JSON array string. For example, rows (500, 1) and (1200, 3)
     * give [{"price":500,"months":1},{"price":1200,"months":3}], and an empty list gives "[]".
     */
    private fun buildFeesJson(): String {
        val feesArray = JSONArray()
        academyFees.size.let {
            for (i in 0 until academyFees.size) {
                val priceObject = JSONObject()
                priceObject.put("price", academyFees[i].price)
                priceObject.put("months", academyFees[i].months)
                feesArray.put(priceObject)
            }
        }

        return feesArray.toString()

    }

    /**
     * Reverse-geocodes a point to its locality name and, as a side effect, sets cityId when that
     * name is found in the local database. Geocoder blocks on I/O, so onActivityResult calls this
     * from a background thread. Any exception, including the one thrown for a null point, is
     * caught and yields "".
     */
    private fun cityFromLatLng(latLng: LatLng?): String {
        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            val addresses = geocoder.getFromLocation(latLng!!.latitude, latLng.longitude, 1)!!
            // Asks for at most one result and reads only the first.
            if (addresses.size > 0 && addresses[0] != null) {
                val city = addresses[0].locality
                if (!AppUtils.isEmptyString(city)) {
                    // The database is consulted only for a non-empty locality, so a point with no
                    // locality leaves cityId unchanged.
                    cityId = NorviRex.getApp().getDatabase().getCityIdFromName(city)
                }
                return city

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads the fused provider's cached location, with the listener bound to this activity's
     * lifecycle. A null location leaves lastLocation as it was. Exceptions raised while making the
     * request, such as a missing permission, are only logged.
     */
    private fun fetchLastLocation() {
        try {
            fusedLocationClient!!.lastLocation.addOnSuccessListener(this) { location ->

                if (location != null) {
                    lastLocation = location
                    Logger2.debug("Latitude: ${location?.latitude}")
                    Logger2.debug("Longitude: ${lastLocation?.longitude}")
                }
                else {
                    Logger2.debug("Current location is null. Using defaults.")
                }
            }
        } catch (e: Exception) {
            Logger2.log("Exception: %s" + e.message)
        }
    }

    /**
     * Joins the labels of checked facilities with commas in a fixed order, then appends the
     * free-text other field. The other text is appended whenever it is non-empty: with cbOther
     * checked the first branch adds it and returns, and otherwise the second branch adds it. For
     * example, boxes labelled A and B checked with other text "Nets" give "A,B,Nets"; nothing
     * checked and an empty field give "".
     */
    private fun collectFacilities(): String {
        val builder = StringBuilder()

        if (findViewById<CheckBox>(R.id.cbPhysicalTraining)!!.isChecked)
            builder.append(findViewById<CheckBox>(R.id.cbPhysicalTraining)!!.text.toString())
        if (findViewById<CheckBox>(R.id.cbTurfWicket)!!.isChecked) {
            // A comma is added only after earlier text, so the result never starts with one.
            if (!AppUtils.isEmptyString(builder.toString())) {
                builder.append(",")
            }
            builder.append(findViewById<CheckBox>(R.id.cbTurfWicket)!!.text.toString())
        }
        if (findViewById<CheckBox>(R.id.cbConcreteWicket)!!.isChecked) {
            if (!AppUtils.isEmptyString(builder.toString())) {
                builder.append(",")
            }
            builder.append(findViewById<CheckBox>(R.id.cbConcreteWicket)!!.text.toString())
        }
        if (findViewById<CheckBox>(R.id.cbPlayingKit)!!.isChecked) {
            if (!AppUtils.isEmptyString(builder.toString())) {
                builder.append(",")
            }
            builder.append(findViewById<CheckBox>(R.id.cbPlayingKit)!!.text.toString())
        }

        if (findViewById<CheckBox>(R.id.cbOther)!!.isChecked) {
            if (!AppUtils.isEmptyString(findViewById<EditText>(R.id.edtOtherFacilities)!!.text.toString())) {
                if (!AppUtils.isEmptyString(builder.toString())) {
                    builder.append(",")
                }

                builder.append(findViewById<EditText>(R.id.edtOtherFacilities)!!.text.toString())
                return builder.toString()
            }
        }
        if (!AppUtils.isEmptyString(findViewById<EditText>(R.id.edtOtherFacilities)!!.text.toString())) {
            if (!AppUtils.isEmptyString(builder.toString())) {
                builder.append(",")
            }

            builder.append(findViewById<EditText>(R.id.edtOtherFacilities)!!.text.toString())
        }


        return builder.toString()
    }


    /**
     * Called at the end of onCreate. If fine location is already granted it fetches the last
     * location; otherwise it asks for the permission with permissionRequestCode, so
     * onRequestPermissionsResult can fetch the location once granted.
     */
    private fun requestLocation() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            fetchLastLocation()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                permissionRequestCode
            )
        }
    }

    /**
     * Opens the full-screen text editor with the current HTML; the edited text comes back in
     * onActivityResult under editorRequestCode, using the same extra key.
     */
    private fun openDescriptionEditor() {
        val intent = Intent(this, TextEditorActivity::class.java).apply {
            putExtra(
                "extra_editor_text",
                findViewById<RichEditor>(R.id.edtAboutAcademy)?.html
            )
            putExtra(
                "activity_title",
                getString(R.string.describe_your_tournament)
            )
        }

        startActivityForResult(intent, editorRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    /**
     * Needs the local cities table. When it is empty, it resets the stored sync time to 0, starts
     * MetaDataIntentService and shows a blocking dialog until the sync broadcast arrives, and then
     * this method runs again.
     */
    private fun loadCities() {
        cities = NorviRex.getApp().getDatabase().getCities()
        if (cities.size == 0) {
            val sharedPrefManager = SharedPrefs.getInstance(this, AppConstants.prefsName)!!
            sharedPrefManager.putLong("sync_date_time", 0L)

            val msgIntent = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android expects a service started with startForegroundService to call
                // startForeground shortly afterwards.
                startForegroundService(msgIntent)
            } else {
                startService(msgIntent)
            }

            loadingDialog =
                AppUtils.showProgress(
                    this,
                    getString(R.string.loadin_meta_data),
                    false
                )
            // Only one receiver is registered at a time; it stays registered until onDestroy.
            if (receiver == null) {
                receiver = MetaDataSyncReceiver()
                val filter = IntentFilter("intent_action_metadata_sync")

                registerReceiver(receiver, filter)
            }
            return
        }

        // Names are listed in the same order as cities.
        val list = Array<String>(cities.size) {
            cities[it].cityName
        }
        val adapter = ArrayAdapter<String>(this, R.layout.raw_autocomplete_city_item, list)
        // Suggestions appear after two typed characters.
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.threshold = 2
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setAdapter(adapter)
        // cityId changes only when a suggestion is picked, matched back by a case-insensitive name
        // comparison. Typing a name without picking one leaves cityId as it was, so a new academy
        // with a typed-only city fails validation with 0.
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setOnItemClickListener { _, _, position, _ ->

            for (item in cities) {
                if (adapter.getItem(position)!!.equals(item.cityName, true)) {
                    cityId = item.pkCityId
                    break
                }
            }
        }
    }

    /**
     * Public, unlike most members here; inside this class it is called by the geocoding step in
     * onActivityResult.
     */
    fun setAddress(address: String) {
        findViewById<EditText>(R.id.etAcademyAddress)!!.setText(address)
    }

    /**
     * Strips spaces, dashes and brackets from a phone number, then removes its country code.
     */
    private fun normalizePhone(raw: String): String {
        // For example "(012) 345-6789" becomes "0123456789" before the country-code step.
        val number = raw.replace(" ", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
        return AppUtils.getMobileNumberByRemovingCountryCode(number)
    }

    /**
     * Builds a full-screen Places autocomplete limited to addresses in the user's country,
     * requesting only id, address, name and coordinates. Without fine location it asks for both
     * location permissions with code 1 instead of launching.
     */
    private fun launchPlaceAutocomplete() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val fields = listOf(
                Place.Field.ID,
                Place.Field.ADDRESS,
                Place.Field.NAME,
                Place.Field.LAT_LNG
            )

            val user = NorviRex.getApp().currentUser
            // The current user's country id is turned into a country code for setCountry.
            val country =
                NorviRex.getApp().getDatabase().getCountryCode(user.countryId)

            // fixed default bias point
            val southwest = LatLng(20.5937, 78.9629)
            val northeast = LatLng(20.5937, 78.9629)
            var bounds = RectangularBounds.newInstance(southwest, northeast)

            // centre the bias on the last known location, if any
            lastLocation?.let { loc ->
                val sw = LatLng(loc.latitude, loc.longitude)
                val ne = LatLng(loc.latitude, loc.longitude)
                bounds = RectangularBounds.newInstance(sw, ne)
            }

            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            )
                .setCountry(country)
                .setLocationBias(bounds)
                .setTypeFilter(TypeFilter.ADDRESS)
                .build(this)
            // The result comes back to onActivityResult under placesRequestCode.
            startActivityForResult(intent, placesRequestCode)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1
            )
        }
    }

    /**
     * Sends the form as an update. A picked place supplies coordinates, place id and rating;
     * otherwise the loaded coordinates and place id are sent and the rating is an empty string.
     * isContinue opens the coaches screen; otherwise the activity finishes.
     */
    private fun updateAcademy(isContinue: Boolean) {
        // Must run after validateForm, which replaced academyFees with the adapter's edited rows
        // that buildFeesJson serialises.
        facilities = collectFacilities()
        val feesJson = buildFeesJson()
        // Both branches read the same text fields; they differ only in where the coordinates,
        // place id and rating come from.
        val body = if (place != null) {
            val title = findViewById<EditText>(R.id.etAcademyName)!!.text.toString()
            val fees = findViewById<EditText>(R.id.etAcademyFees)!!.text.toString()
            val address = findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString()
            val number = findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
            val contactName = findViewById<EditText>(R.id.etContactName)!!.text.toString()
            val about = findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html
            // A place without LatLng interpolates to the text "null"; a missing rating is sent as
            // an empty string.
            val lat = "${place!!.latLng?.latitude}"
            val lng = "${place!!.latLng?.longitude}"
            val id = place!!.id
            val rating = place!!.rating?.toString() ?: ""

            AcademyRegistrationRequest(
                title,
                fees,
                feesJson,
                address,
                number,
                contactName,
                about,
                facilities,
                lat,
                lng,
                id,
                rating,
                cityId,
                academyId
            )
        } else {
            val title = findViewById<EditText>(R.id.etAcademyName)!!.text.toString()
            val fees = findViewById<EditText>(R.id.etAcademyFees)!!.text.toString()
            val address = findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString()
            val number = findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
            val contactName = findViewById<EditText>(R.id.etContactName)!!.text.toString()
            val about = findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html

            // For example, an academy loaded without coordinates keeps 0.0 for both and sends ""
            // for latitude and longitude.
            AcademyRegistrationRequest(
                title,
                fees,
                feesJson,
                address,
                number,
                contactName,
                about,
                facilities,
                if (latitude != 0.0) "$latitude" else "",
                if (longitude != 0.0) "$longitude" else "",
                placeId,
                "",
                cityId,
                academyId
            )
        }

        // Hidden through AppUtils.hideProgress when the response arrives, on success or error.
        val progressDialog =
            AppUtils.showProgress(this, getString(R.string.updating_academy), false)

        val activity = this
        // Uses the same call name as creation.
        ApiClient2.call(
            "create_tournament_registration",
            NorviRex.apiService.updateCoachingCenter(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken2,
                body
            ),
            object : ApiCallback() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.hideProgress(progressDialog)

                    // On an error a toast shows the server message and the form stays open, so the
                    // user can save again.
                    if (err != null) {
                        activity.showErrorToast(err.message)
                        return
                    }

                    val data = response!!.jsonObject
                    Logger2.debug("Response${data}")

                    // The server's message is shown on success, before any navigation.
                    AppUtils.showToast(
                        activity,
                        data.optString("message"),
                        2,
                        false
                    )

                    try {

                        // Continue opens the coaches screen for a result, and its OK result later
                        // finishes this activity through coachesRequestCode; otherwise the
                        // activity finishes at once.
                        if (isContinue) {
                            startActivityForResult(
                                Intent(
                                    activity,
                                    CoachesActivityKt::class.java
                                ).apply {
                                    putExtra("extra_academy_id", academyId)
                                    putExtra("extra_place_id", placeId)
                                    putExtra("city_id", cityId)
                                    putExtra("extra_is_published", isPublished)
                                    putExtra("extra_is_active", isActive)
                                }, coachesRequestCode
                            )
                        } else {
                            activity.finish()
                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Checks the fields top to bottom and stops at the first failure. It sets the error on the
     * field's layout and focuses the field, and for name, address and city it also scrolls to it.
     * Before any check it refreshes academyFees from the adapter, which the request builders rely
     * on.
     */
    private fun validateForm(): Boolean {
        academyFees = academyFeesAdapter.getUpdatedList()

        val title = findViewById<EditText>(R.id.etAcademyName)!!.text.toString()
        // Trimming with it <= ' ' removes spaces and control characters, so a name made only of
        // spaces counts as empty.
        if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilAcademyName)!!
                .setError(getString(R.string.error_please_enter_name))
            findViewById<EditText>(R.id.etAcademyName)!!.requestFocus()
            scrollToFormField(findViewById<EditText>(R.id.etAcademyName)!!)
            return false
        } else if (!AppUtils.isValidName(title.trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilAcademyName)!!
                .setError(getString(R.string.error_please_valid_name))
            findViewById<EditText>(R.id.etAcademyName)!!.requestFocus()
            scrollToFormField(findViewById<EditText>(R.id.etAcademyName)!!)
            return false
        }
        val address = findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString()
        if (TextUtils.isEmpty(address.trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilAcademyAddress)!!
                .setError(getString(R.string.error_please_enter_location))
            findViewById<EditText>(R.id.etAcademyAddress)!!.requestFocus()
            scrollToFormField(findViewById<EditText>(R.id.etAcademyAddress)!!)
            return false
        }

        val city = findViewById<AutoCompleteTextView>(R.id.atCity)!!.text.toString()
        if (TextUtils.isEmpty(city.trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilCity)!!
                .setError(getString(R.string.error_Please_enter_city_town))
            findViewById<AutoCompleteTextView>(R.id.atCity)!!.requestFocus()
            scrollToFormField(findViewById<AutoCompleteTextView>(R.id.atCity)!!)
            return false
        } else if (cityId == 0) {
            showSuccessToast(getString(R.string.error_Please_enter_valid_city_town))
            return false
        }

        val contact = findViewById<EditText>(R.id.etContactName)!!.text.toString()
        if (TextUtils.isEmpty(contact.trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilContactName)!!
                .setError(getString(R.string.error_please_enter_contact_person))
            findViewById<EditText>(R.id.etContactName)!!.requestFocus()
            return false
        }

        // AppUtils.isValidPhone runs on the untrimmed text, while the length check after it uses
        // the trimmed text.
        if (!AppUtils.isValidPhone(
                findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
            )
        ) {
            findViewById<TextInputLayout>(R.id.ilAcademyNumber)!!
                .setError(getString(R.string.error_please_enter_phone_number))
            findViewById<EditText>(R.id.etAcademyNumber)!!.requestFocus()
            return false
        }
        val numberText = findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
        // Both bounds are inclusive: with both limits at 10, a 10-digit number passes and "12345"
        // fails.
        if (numberText.trim { it <= ' ' }.length > maxMobileLength || numberText.trim { it <= ' ' }.length < minMobileLength
        ) {
            findViewById<TextInputLayout>(R.id.ilAcademyNumber)!!
                .setError(getString(R.string.error_please_enter_phone_number))
            findViewById<EditText>(R.id.etAcademyNumber)!!
                .requestFocus()
            return false
        }

        // Only the first row is checked for zero values; for example [(0, 1)] fails, while [(500,
        // 1), (0, 0)] passes.
        if (academyFees.size == 0) {

            showSuccessToast(getString(R.string.error_please_enter_academy_fee))
            return false
        } else if (academyFees.size > 0) {
            if (academyFees[0].months == 0 || academyFees[0].price == 0) {
                showSuccessToast(getString(R.string.error_please_enter_academy_fee))
                return false
            }
        }

        return true
    }

    /**
     * Dispatches on the request code. Only OK results for places, coaches or photos, and the
     * editor change state; a non-OK places result opens an address dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == placesRequestCode && data != null) {
                // Once a place is picked, the secondary button reads save-for-later.
                findViewById<Button>(R.id.btnSaveCancel)!!
                    .setText(getString(R.string.save_for_later))

                place = Autocomplete.getPlaceFromIntent(data)
                Logger2.debug(
                    place?.address
                )

                Logger2.dump(place?.latLng)
                findViewById<EditText>(R.id.etAcademyAddress)!!.setText(place?.address)

                // The point is captured before the thread starts, and the city name is set back on
                // the UI thread; cityFromLatLng also updates cityId from the background thread.
                val pickedLatLng = place?.latLng
                Thread {
                    val pickedCity = cityFromLatLng(pickedLatLng)
                    runOnUiThread {
                        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(pickedCity)
                    }
                }.start()
                // A place without a phone number leaves the number field as it is.
                val phone =
                    place?.phoneNumber?.let { normalizePhone(it) }
                if (phone != null) findViewById<EditText>(R.id.etAcademyNumber)!!.setText(phone)
                // A picked place replaces the loaded place id, which the continue flow forwards to
                // the coaches screen.
                placeId = place?.id

                Logger2.debug(
                    "place id $placeId"
                )

                // Runs only when the place has no address. It geocodes the coordinates on the main
                // thread, using 0.0 for each missing coordinate, and sets the address from the
                // first address line.
                if (AppUtils.isEmptyString(place?.address ?: "")) {
                    try {
                        val geocoder = Geocoder(this)
                        val lat = place?.latLng?.latitude
                        val lng = place?.latLng?.longitude
                        val addresses = geocoder.getFromLocation(lat ?: 0.0, lng ?: 0.0, 1)!!
                        if (addresses.size > 0) {
                            val address = addresses[0].getAddressLine(0)
                            val city = addresses[0].getAddressLine(1)
                            setAddress(address)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            } else if (requestCode == coachesRequestCode) {

                // Also reached by an OK result from the photos screen, which uses the same request
                // code.
                finish()

            } else if (requestCode == editorRequestCode && data != null) {
                // The description is replaced only when the editor returned the extra; a missing
                // string becomes "".
                if (data.hasExtra("extra_editor_text")) {
                    findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html =
                        data.extras?.getString(
                            "extra_editor_text",
                            ""
                        )
                }
            }
        } else if (requestCode == placesRequestCode) {
            // A cancelled or failed autocomplete shows a non-cancelable address dialog created
            // with an empty argument.
            AddressDialogFragment.newInstance("").apply {
                isCancelable = false
                show(supportFragmentManager, "fragment_alert")
            }


        }
    }

    /**
     * Order matters here. The layout is set before any findViewById. academyId is read before
     * choosing edit or create mode. Places is initialised before autocomplete can launch, and the
     * fused client exists before requestLocation runs at the end.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_academy_registration)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        setTitle(getString(R.string.title_register_academy))

        academyId = intent.getIntExtra("extra_academy_id", 0)
        Places.initialize(applicationContext, getString(R.string.google_maps_key))

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)
        // Edit mode reads the status flags and starts the detail fetch. The response uses the
        // three adapters assigned further down, so they must be set before that response is
        // handled.
        if (academyId > 0) {

            isActive = intent.getIntExtra("extra_is_active", 0)
            isPublished = intent.getIntExtra("extra_is_published", 0)
            findViewById<Button>(R.id.btnSaveCancel)!!
                .setText(getString(R.string.save_for_later))

            fetchAcademyDetail()
        } else {
            // A new academy has no coaches or photos yet, so both sections start hidden.
            findViewById<LinearLayout>(R.id.layCoaches)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layPhotos)!!.visibility = View.GONE
        }

        val user = NorviRex.getApp().currentUser
        // Country id 1 is used when there is no current user.
        val mCountryId = user?.countryId ?: 1
        val country =
            NorviRex.getApp().getDatabase().getCountryById(mCountryId)
        if (country != null) {
            maxMobileLength = country.mobileMaxLength
            minMobileLength = country.mobileMinLength
        }

        // The length filter stops typing at the country maximum; the minimum is enforced only in
        // validateForm.
        val mFilterArray = arrayOfNulls<InputFilter>(1)
        mFilterArray[0] =
            InputFilter.LengthFilter(maxMobileLength)
        findViewById<EditText>(R.id.etAcademyNumber)!!.filters = mFilterArray
        // Focus and click both open autocomplete only while the address is empty; once it is
        // filled, the field is edited as plain text. Permission requests here use code 1, equal to
        // permissionRequestCode, so a grant leads to fetchLastLocation rather than to an
        // autocomplete launch.
        findViewById<EditText>(R.id.etAcademyAddress)!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (AppUtils.isEmptyString(findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString())) {
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            launchPlaceAutocomplete()
                        } else {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ),
                                1
                            )
                        }
                    }
                }
            }

        // Handles a tap on the field when it already has focus, which triggers no new focus
        // change.
        findViewById<EditText>(R.id.etAcademyAddress)!!.setOnClickListener {
            if (AppUtils.isEmptyString(findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString())) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    launchPlaceAutocomplete()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        1
                    )
                }
            }
        }

        // Runs before the adapters are created; on an empty table it returns early after starting
        // the sync.
        loadCities()

        // Nested scrolling is off for all three lists, so they scroll with the outer
        // NestedScrollView.
        findViewById<RecyclerView>(R.id.recycleAcademyPhoto)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleCoaches)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleAcademyFees)!!.isNestedScrollingEnabled = false

        mediaAdapter = MediaAdapter(R.layout.raw_media, mediaList)
        coachHorozontalAdapter = CoachHorozontalAdapter(this, R.layout.raw_horizontal_coach, coaches, true)

        if (academyId == 0) {
            // A new academy starts with one fee row of 500 for 1 month, which already passes the
            // fee check in validateForm.
            academyFees.add(AcademyFeesModel(500, 1))
        }
        academyFeesAdapter = AcademyFeesAdapter(this, academyFees)

        //set upload path
        mediaAdapter.uploadPath = "coaching_center/"

        findViewById<RecyclerView>(R.id.recycleAcademyPhoto)!!.layoutManager =
            GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.recycleCoaches)!!.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )


        // Clears any fling listener on the coaches row.
        findViewById<RecyclerView>(R.id.recycleCoaches)!!.onFlingListener = null
        val dividerItemDecoration =
            RecyclerItemDecoration(gravity, false)
        dividerItemDecoration.attachTo(findViewById<RecyclerView>(R.id.recycleCoaches)!!)

        findViewById<RecyclerView>(R.id.recycleAcademyFees)!!.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )

        findViewById<RecyclerView>(R.id.recycleAcademyPhoto)!!.adapter = mediaAdapter
        findViewById<RecyclerView>(R.id.recycleCoaches)!!.adapter = coachHorozontalAdapter
        findViewById<RecyclerView>(R.id.recycleAcademyFees)!!.adapter = academyFeesAdapter

        findViewById<RecyclerView>(R.id.recycleAcademyPhoto)!!
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                }

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    val id = view!!.id
                    // Only the delete icon acts, and the removal is left to the adapter.
                    if (id == R.id.ivDelete) {
                        mediaAdapter.removeMedia(position)
                    }
                }
            })

        findViewById<RecyclerView>(R.id.recycleCoaches)!!
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                }

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    val id = view!!.id
                    if (id == R.id.ivDelete) {
                        coachHorozontalAdapter.removeCoach(position)
                    }
                }
            })

        // Opens the coaches screen with the current ids and flags; an OK result finishes this
        // activity.
        findViewById<TextView>(R.id.tvAddCoach)!!.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    CoachesActivityKt::class.java
                ).apply {
                    putExtra("extra_academy_id", academyId)
                    putExtra("extra_place_id", placeId)
                    putExtra("city_id", cityId)
                    putExtra("extra_is_published", isPublished)
                    putExtra("extra_is_active", isActive)
                }, coachesRequestCode
            )
        }

        // The photo screen also uses coachesRequestCode, so an OK result from it finishes this
        // activity too; it also receives "extra_type_ID" set to 1.
        findViewById<TextView>(R.id.tvAddPhoto)!!.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    ServicesImagesActivityKt::class.java
                ).apply {
                    putExtra("extra_academy_id", academyId)
                    putExtra("extra_place_id", placeId)
                    putExtra("city_id", cityId)
                    putExtra("extra_type_ID", 1)
                    putExtra("extra_is_published", isPublished)
                }, coachesRequestCode
            )
        }

        // Primary button: validate, then update or create with continue. The analytics event is
        // logged whether or not validation passed, and any error from logging is only printed.
        findViewById<Button>(R.id.btnSave)!!.setOnClickListener {
            if (validateForm()) {
                if (academyId > 0) {
                    updateAcademy(true)
                } else {
                    createAcademy(true)
                }
            }

            try {
                Analytics.getInstance(this).logEvent(
                    "ecosystem_register_next_click",
                    "tabName", "ACADEMY"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Secondary button: saves without continuing. If validation fails, the activity finishes
        // without saving anything.
        findViewById<Button>(R.id.btnSaveCancel)!!.setOnClickListener {
            if (validateForm()) {
                if (academyId > 0) {
                    updateAcademy(false)
                } else {
                    createAcademy(false)
                }
            } else {
                finish()
            }

            try {
                Analytics.getInstance(this).logEvent(
                    "ecosystem_register_cancel_click",
                    "tabName", "ACADEMY"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Styles the description preview; the four calls before the listener use safe calls, so a
        // missing view skips them.
        findViewById<RichEditor>(R.id.edtAboutAcademy)?.setPadding(10, 8, 10, 10)
        findViewById<RichEditor>(R.id.edtAboutAcademy)?.setPlaceholder(
            getString(
                R.string.academy_about
            )
        )
        findViewById<RichEditor>(R.id.edtAboutAcademy)?.setEditorHeight(100)
        // Direct typing is off, so the description is edited only in TextEditorActivity, opened
        // from the decoration change callback.
        findViewById<RichEditor>(R.id.edtAboutAcademy)?.setInputEnabled(false)
        findViewById<RichEditor>(R.id.edtAboutAcademy)!!
            ?.setOnDecorationChangeListener { _, _ ->
                Logger2.log("onStateChangeListener ")
                openDescriptionEditor()
            }

        requestLocation()
    }

    /**
     * The home arrow hides the keyboard and finishes, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //Check if it's the "home" item
        if (id == android.R.id.home) {
            AppUtils.hideKeyboard(this)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver stays registered while paused, so a sync broadcast arriving then is still
     * received; it is unregistered in onDestroy.
     */
    override fun onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        super.onDestroy()
    }

    /**
     * Handles only the location request made with permissionRequestCode and checks only its first
     * result; in the two-permission requests that first result is fine location.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLastLocation()
            }
        }
    }

    /**
     * Follows the same steps as updateAcademy but posts a registration and passes no academy id. A
     * missing rating is sent as "0", and the branch without a place sends empty coordinates and a
     * "0" rating.
     */
    private fun createAcademy(isContinue: Boolean) {
        // As in updateAcademy, this must follow validateForm so that academyFees holds the edited
        // rows.
        facilities = collectFacilities()
        val feesJson = buildFeesJson()
        val body: AcademyRegistrationRequest
        if (place != null) {
            val title = findViewById<EditText>(R.id.etAcademyName)!!.text.toString()
            val fees = findViewById<EditText>(R.id.etAcademyFees)!!.text.toString()
            val address = findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString()
            val number = findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
            val contactName = findViewById<EditText>(R.id.etContactName)!!.text.toString()
            val about = findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html
            val lat = "${place!!.latLng?.latitude}"
            val lng = "${place!!.latLng?.longitude}"
            val id = place!!.id
            val rating = place!!.rating?.toString() ?: "0"

            body = AcademyRegistrationRequest(
                title,
                fees,
                feesJson,
                address,
                number,
                contactName,
                about,
                facilities,
                lat,
                lng,
                id,
                rating,
                cityId
            )
        } else {
            val title = findViewById<EditText>(R.id.etAcademyName)!!.text.toString()
            val fees = findViewById<EditText>(R.id.etAcademyFees)!!.text.toString()
            val address = findViewById<EditText>(R.id.etAcademyAddress)!!.text.toString()
            val number = findViewById<EditText>(R.id.etAcademyNumber)!!.text.toString()
            val contactName = findViewById<EditText>(R.id.etContactName)!!.text.toString()
            val about = findViewById<RichEditor>(R.id.edtAboutAcademy)!!.html

            body = AcademyRegistrationRequest(
                title,
                fees,
                feesJson,
                address,
                number,
                contactName,
                about,
                facilities,
                "",
                "",
                placeId,
                "0",
                cityId
            )
        }

        val progressDialog =
            AppUtils.showProgress(this, getString(R.string.creating_academy), false)

        val activity = this
        ApiClient2.call(
            "create_tournament_registration",
            NorviRex.apiService.registerCoachingCenter(
                AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken2,
                body
            ),
            object : ApiCallback() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.hideProgress(progressDialog)

                    if (err != null) {
                        activity.showErrorToast(err.message)

                        return
                    }

                    val data = response!!.jsonObject
                    Logger2.debug("Response${data}")
                    // The new id comes from "coaching_center_id"; optInt gives 0 when it is
                    // absent, which skips the coaches screen.
                    academyId = data.optInt("coaching_center_id")
                    try {
                        // This activity finishes in both branches, right after launching the
                        // coaches screen when continuing, so the coaches result is not handled
                        // here.
                        if (isContinue && academyId > 0) {
                            startActivityForResult(
                                Intent(
                                    activity,
                                    CoachesActivityKt::class.java
                                ).apply {
                                    putExtra("extra_academy_id", academyId)
                                    putExtra("extra_place_id", placeId)
                                    putExtra("city_id", cityId)
                                    putExtra("extra_is_published", isPublished)
                                    putExtra("extra_is_active", isActive)
                                }, coachesRequestCode
                            )
                            activity.finish()
                        } else {
                            activity.finish()
                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    }
                }
            }
        )
    }


}
