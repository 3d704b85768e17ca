/*
 * Lets a user edit an organiser profile (name, cities, about text, contact flag and photo) and
 * save it to the server. The organiser comes either as a parcelable intent extra or from a details
 * request keyed by ecosystem id, and either way populateForm fills the views from the organiser
 * field. City suggestions come from the local store; when the store is empty, a metadata sync
 * service is started and MetaDataSyncReceiver builds the suggestions once the sync broadcast
 * arrives. A picked gallery or camera image goes through ImageCropper, and the cropped file's path
 * is kept in imagePath. Saving validates the form, posts the details with the cities mapped to
 * ids, uploads the photo only when imagePath is set, and then finishes with RESULT_OK.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.MultiAutoCompleteTextView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.City
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File

class UpdateOrganiserActivityKt : BaseActivity(), ImagePickerCallbacks {
    private lateinit var imagePicker: ImagePicker
    private lateinit var imageCropper: ImageCropper
    /**
     * File chosen by the picker, held only until the cropper reports back; the crop listener
     * clears it whatever the outcome.
     */
    private var selectedFile: File? = null
    /**
     * Path of the last successful crop. A non-empty value makes submitUpdate call uploadMedia
     * after the details are saved. A later failed crop leaves an earlier path in place.
     */
    private var imagePath: String? = null
    private var cityAdapter: ArrayAdapter<String>? = null
    private var organiser: BookGroundModel? = null
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    private var metaDataDialog: ProgressDialog? = null
    private val cameraRequestCode = 23
    /**
     * Stays 0 unless the intent carries "ecosystemId". getInt also falls back to 0 when the extra
     * has no int under that key.
     */
    private var ecosystemId: Int? = 0
    /**
     * Replaced by the local store's list in setupCities. getCityIds matches the typed names
     * against this list, so its contents decide which ids are sent.
     */
    var cities: ArrayList<City>? = ArrayList()

    /**
     * Rewrites the city field as "a, b, " with each name trimmed and a trailing separator, then
     * moves the cursor to the end. For example, ["Pune", "Delhi"] becomes "Pune, Delhi, " and the
     * cursor goes to 13. The trailing ", " leaves the tokenizer ready for the next name.
     */
    private fun updateCityText(list: ArrayList<String>) {
        Logger2.d("remove list $list")
        val sb = StringBuilder()
        for (cityName in list) {
            sb.append(cityName.trim { it <= ' ' })
            sb.append(", ")
        }

        val atCity = findViewById<MultiAutoCompleteTextView>(R.id.atCity)
        atCity!!.setText(sb.toString())
        atCity!!.setSelection(sb.toString().length)
        Logger2.d("remove duplicate $sb")
    }

    private fun showCameraPermissionRationale() {
        AppUtils.showPermissionDialog(
            this, R.drawable.camera_graphic, getString(R.string.permission_title),
            getString(R.string.camera_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), {
                // Only the dialog's action button requests the permission. The other button closes
                // the dialog without asking, so the camera is not opened.
                if (it.id == com.norvirex.gcc.R.id.btnAction) ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CAMERA
                    ), cameraRequestCode
                )
            },
            false
        )
    }

    private fun openPhotoPicker() {
        AppUtils.showImagePicker(this, this, false, getString(R.string.title_select_photo))
    }

    private fun checkCameraPermission() {
        when {
            // No shouldShowRequestPermissionRationale check is made, so the explanatory dialog
            // appears every time the permission is missing, before the system prompt.
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED -> {
                startCameraCapture()
            }

            else -> {
                showCameraPermissionRationale()
            }
        }
    }

    private fun setupCities() {
        // A null store list goes to the else branch below, while an empty list starts the sync
        // path.
        cities = NorviRex.getInstance().localStore.cities
        if (cities != null && cities!!.isEmpty()) {
            // No cities stored yet: force a metadata sync and wait for its broadcast
            val norviRexPref = SharedPrefs.getInstance(this@UpdateOrganiserActivityKt, AppConstants.norvirexPref)
            // Zeroes the stored sync timestamp before the service starts.
            norviRexPref!!.putLong("sync_date_time", 0L)
            val syncDataIntent = Intent(this@UpdateOrganiserActivityKt, MetaDataIntentService::class.java)
            // From API 26, a service started while the app may be in the background must be
            // started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(syncDataIntent)
            } else {
                startService(syncDataIntent)
            }
            metaDataDialog =
                AppUtils.showProgressDialog(this@UpdateOrganiserActivityKt, getString(R.string.loadin_meta_data), false)
            // Guarded so a repeated call before the broadcast arrives does not register a second
            // receiver; onDestroy unregisters it and nulls the field.
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            Logger2.d("city size " + cities!!.size)
            // Suggestions are the city names only. The ids are looked up again by name in
            // getCityIds when saving.
            cityAdapter = ArrayAdapter(
                this@UpdateOrganiserActivityKt,
                R.layout.raw_autocomplete_city_item,
                cities!!.map { city -> city.cityName }.toTypedArray()
            )
            findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.apply {
                setThreshold(0)//It will always work from first character
                setAdapter(cityAdapter)
                // Splits the text on commas, so each name after a comma gets its own suggestions.
                setTokenizer(android.widget.MultiAutoCompleteTextView.CommaTokenizer())
                // Shows the whole list as soon as the field gains focus or is tapped, without
                // waiting for typed text.
                onFocusChangeListener = View.OnFocusChangeListener { view, _ ->
                    (view as MultiAutoCompleteTextView).showDropDown()
                }
                setOnClickListener {
                    (it as MultiAutoCompleteTextView).showDropDown()
                }
            }
        }
    }

    override fun openImagePicker() {
        // Asks for a 1000×1000 image. The cropper later reduces it to an 800×800 square.
        imagePicker.setImageSize(1000, 1000)
        imagePicker.pickFromGallery(this)
    }

    override fun onCameraAccessRequired() {
        checkCameraPermission()
    }

    /**
     * Nothing needs resetting when the picker is dismissed or reset, because selectedFile and
     * imagePath are only set from the picker and crop callbacks.
     */
    override fun onPickerDismissed() {

    }

    override fun onPickerReset() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_organiser)
        title = getString(R.string.edit_profile)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        // The "ORGANIZER" extra wins over "ecosystemId". With neither extra, the form stays empty
        // and organiser stays null, so submitUpdate only shows a toast.
        if (intent.hasExtra("ORGANIZER")) {
            organiser = intent.getParcelableExtra("ORGANIZER")
            populateForm()
        }else if(intent.hasExtra("ecosystemId")){
            ecosystemId = intent.extras?.getInt("ecosystemId",0)
            loadOrganiserDetails()
        }
        // setupImagePicker must run before any picker callback or state restore, because
        // imagePicker and imageCropper are lateinit and those overrides use them directly.
        setupCities()
        setupImagePicker()
        setupClickListeners()
    }

    fun setOrganiserDetails(organiser: BookGroundModel) {
        this.organiser = organiser
    }

    fun getOrganiserDetails(): BookGroundModel? {
        return organiser
    }

    private fun populateForm() {
        findViewById<EditText>(R.id.etName)!!.setText(organiser!!.name)
        findViewById<EditText>(R.id.etPhoneNumber)!!.setText(organiser?.getpMobile())
        // The phone number is shown but cannot be edited; validateInput still checks its format
        // before saving.
        findViewById<EditText>(R.id.etPhoneNumber)!!.isEnabled = false
        // A trailing ", " is added so the tokenizer treats the stored cities as finished tokens
        // and a new name starts a fresh token.
        findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.setText(organiser?.cities + ", ")
        findViewById<EditText>(R.id.edtAboutCoach)!!.setText(organiser?.description)
        findViewById<CheckBox>(R.id.cbContact)!!.isChecked = organiser?.isAllowContact ?: false
        AppUtils.loadImage(
            this,
            organiser!!.profilePhoto,
            findViewById(R.id.imgVPlayerProfilePicture),
            true,
            true,
            -1,
            false,
            null,
            "m",
            "tournament_organizer/"
        )
    }

    private fun setupImagePicker() {
        imagePicker = ImagePicker(this)
        imagePicker.setPickerListener(object : ImagePicker.PickerListener {
            override fun onError() {
                showSuccessToast(this@UpdateOrganiserActivityKt, "select image file error")
            }

            override fun onSuccess(path: String?) {

                // A null path and an empty path both count as a failed pick, and no crop is
                // started.
                if (AppUtils.isEmptyString(path) || path == null) {
                    showSuccessToast(this@UpdateOrganiserActivityKt, "select image file error")
                } else {
                    selectedFile = File(path)

                    Logger2.d("mCurrentSelectFile ", "- $selectedFile")
                    // The crop is fixed to a 1:1 ratio and written at 800×800.
                    imageCropper.setOutputSize(800, 800)
                    imageCropper.setAspectRatio(1, 1)
                    imageCropper.setFixAspectRatio(true)
                    imageCropper.crop(selectedFile!!)
                }
            }
        })

        imageCropper = ImageCropper(this)
        // The fourth lambda parameter is named Uri, which shadows android.net.Uri inside this
        // block, so Uri here refers to the result value.
        imageCropper.setCropListener { status, _, _, Uri ->
            selectedFile = null

            if (status == ImageCropper.CropStatus.success) {

                // imagePath is set, and the preview refreshed, only for a successful crop that
                // returns a non-empty Uri. Other crop errors produce no message.
                if (Uri != null && !AppUtils.isEmptyString(Uri.toString())) {
                    imagePath = Uri.path
                    AppUtils.loadProfileImage(
                        this@UpdateOrganiserActivityKt,
                        Uri,
                        findViewById(R.id.imgVPlayerProfilePicture),
                        true,
                        true
                    )
                }
            } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this@UpdateOrganiserActivityKt, "input file error")
            } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this@UpdateOrganiserActivityKt, "output file error")
            }
        }
    }

    private fun startCameraCapture() {
        imagePicker.setImageSize(1000, 1000)
        imagePicker.pickFromCamera(this)
    }

    private fun submitUpdate() {
        val mJsonObject: JsonObject = JsonObject()
        // Needs organiser to be set, either from the intent extra or from loadOrganiserDetails;
        // otherwise nothing is sent.
        if (organiser == null) {
            showSuccessToast(this, "Please try again.")
            return
        }
        // The organiser's serviceId identifies the record, and only the name, city ids, note and
        // contact flag are sent with it.
        mJsonObject.addProperty("tournament_organizer_id", organiser!!.serviceId)
        mJsonObject.addProperty("name", findViewById<EditText>(R.id.etName)!!.text.toString())
        // Names that match no stored city are left out of the ids. If none match, an empty string
        // is sent.
        mJsonObject.addProperty("city_ids", getCityIds())
        mJsonObject.addProperty("note", findViewById<EditText>(R.id.edtAboutCoach)!!.text.toString())
        // The server receives the checkbox as 1 or 0 rather than a boolean.
        mJsonObject.addProperty("is_allow_contact", if (findViewById<CheckBox>(R.id.cbContact)!!.isChecked) 1 else 0)

        Logger2.d("request $mJsonObject")
        val loader = AppUtils.showLoader(this@UpdateOrganiserActivityKt, true)
        ApiClient2.call("updateCoachDetail", NorviRex.apiService.updateCoachDetail(AppUtils.getUserToken(this), NorviRex.getInstance().accessToken2, mJsonObject), object : ApiCallback(){
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.hideLoader(loader)
                if(err!=null){
                    showSuccessToast(this@UpdateOrganiserActivityKt, err.message)
                }else {
                    val data = baseResponse!!.jsonObject
                    Logger2.d("updateCoachDetail Response$data")
                    AppUtils.showMessage(
                        this@UpdateOrganiserActivityKt,
                        data.optString("message"),
                        2,
                        false
                    )
                    // With no new photo the screen closes now. Otherwise it stays open until
                    // uploadMedia finishes. If the upload fails, the details are already saved and
                    // the screen stays open with a toast.
                    if (AppUtils.isEmptyString(imagePath)) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // getOrganiserDetails returns the same organiser checked at the start of
                        // this method, so its id matches the record just updated.
                        uploadMedia(getOrganiserDetails()!!.serviceId)
                    }
                }
            }
        })
    }

    private fun uploadMedia(id: Int) {
        val mFile = File(imagePath)
        val mProfileImage = ProgressRequestBody.createMultipartBodyPart(mFile, null)

        val loader = AppUtils.showLoader(this@UpdateOrganiserActivityKt, true)

        // The user's access token is sent only while the app is not logged out; otherwise null is
        // passed. Apart from the tokens, only the organiser id and the image part are filled in.
        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getUserToken(this),
                                                                          if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().currentUser!!.accessToken else null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          null, id, mProfileImage), object :ApiCallback(){
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.hideLoader(loader)
                if(err!=null){
                    Logger2.d("err $err")
                    showSuccessToast(this@UpdateOrganiserActivityKt, err.message)
                }else {
                    // The cast requires the response data to be a JsonObject. It is only logged
                    // before the screen finishes.
                    val jsonObject = baseResponse!!.data as JsonObject
                    Logger2.d("JSON $jsonObject")

                    setResult(RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * The checks run in order: name present, name valid, phone valid, city present. The first
     * failure sets its field's error, focuses that field and returns false, so only one error is
     * raised per attempt.
     */
    private fun validateInput(): Boolean{
        // Trimming with `<= ' '` also removes control characters, so a name made only of
        // whitespace counts as empty.
        val name = findViewById<EditText>(R.id.etName)!!.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(name)) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_enter_name)
            findViewById<EditText>(R.id.etName)!!.requestFocus()
            return false
        }

        if (!AppUtils.isValidName(name)) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_valid_name)
            findViewById<EditText>(R.id.etName)!!.requestFocus()
            return false
        }

        if (!AppUtils.isValidPhone(findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString())) {
            findViewById<TextInputLayout>(R.id.ilPhoneNumber)!!.error = getString(R.string.error_please_enter_phone_number)
            findViewById<EditText>(R.id.etPhoneNumber)!!.requestFocus()
            return false
        }

        val city = findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(city)) {
            findViewById<TextInputLayout>(R.id.ilCity)!!.error = getString(R.string.error_Please_enter_city_town)
            findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.requestFocus()
            return false
        }
        return true
    }

    private fun setupClickListeners() {
        // Runs when a suggestion is picked and rebuilds the whole field through getCityNames and
        // updateCityText. Picking a name that is already present leaves just one copy.
        findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.setOnItemClickListener { _, _, _, _ ->
            val tmpList = arrayListOf<String>()
            tmpList.addAll(getCityNames())
            updateCityText(tmpList)

        }
        findViewById<TextView>(R.id.tvAddPhoto)!!.setOnClickListener {
            openPhotoPicker()
        }
        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.setOnClickListener {
            openPhotoPicker()
        }
        findViewById<Button>(R.id.btnUpdate)!!.setOnClickListener {
            if(validateInput()){
                submitUpdate()
            }
        }
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvContact)!!.setOnClickListener {
            try {
                // FLAG_ACTIVITY_NEW_TASK is added before starting the dialer. If no app can handle
                // ACTION_DIAL, the exception is caught and a "device not supported" toast is
                // shown.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.cric_contact))).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                showSuccessToast(this, getString(R.string.error_device_not_supported))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are not passed on, so neither the picker nor the cropper
        // sees them. Both receive every successful result.
        if (resultCode == RESULT_OK) {
            imagePicker.onActivityResult(requestCode, resultCode, data)
            imageCropper.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request made in showCameraPermissionRationale is handled here. Any other
        // request code belongs to the picker and is passed on to it.
        if (requestCode == cameraRequestCode) {
            // Only CAMERA was requested, so exactly one result is expected. An empty array, as
            // happens when the prompt is cancelled, leads to the toast.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture()
            } else {
                showSuccessToast(
                    this,
                    "You need to grant camera permission to use camera"
                )
            }
        } else {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the Bundle to both helpers so each can save and later restore its own state when
        // the activity is recreated.
        imagePicker.onSaveInstanceState(outState)
        imageCropper.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen after hiding the keyboard. The result of super
        // is still returned.
        if (item.itemId == android.R.id.home) {
            AppUtils.hideKeyboard(this@UpdateOrganiserActivityKt)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver is unregistered here, at destroy, so a sync that completes while paused is
     * still received and the progress dialog is dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        metaDataReceiver?.let {
            unregisterReceiver(it)
            metaDataReceiver = null
        }
    }

    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast arriving while the activity is finishing is ignored, so no dialog or
            // view is touched.
            if (isFinishing) {
                return
            }
            if (metaDataDialog != null) {
                metaDataDialog?.dismiss()
            }
            // Re-running setupCities after the sync builds the adapter; if the store is still
            // empty, no further sync is started.
            val syncedCities = NorviRex.getInstance().localStore.cities
            if (syncedCities != null && syncedCities.isEmpty()) {
                return
            }
            setupCities()
        }
    }

    private fun getCityNames(): Collection<String> {
        // Splits the field on commas with any surrounding spaces and drops trailing empty pieces,
        // then removes duplicates while keeping first-seen order. For example, " Pune ,
        // Delhi,Pune, " becomes ["Pune", "Delhi", "Pune"] and then ["Pune", "Delhi"].
        val cities = findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.text.toString().trim { it <= ' ' }

        val regex = Regex("\\s*,\\s*")
        val split = ArrayList(cities.split(regex).dropLastWhile { it.isEmpty() })
        Logger2.d("list before sort $split")
        val output = ArrayList(split.distinct())
        Logger2.d("list after sort $output")

        return output
    }

    // Maps the entered city names to their ids, comma separated
    private fun getCityIds(): String {
        // The text is split the same way as in getCityNames, but duplicates are not removed, so a
        // repeated name adds its id twice.
        val cities = findViewById<MultiAutoCompleteTextView>(R.id.atCity)!!.text.toString().trim { it <= ' ' }

        val regex = Regex("\\s*,\\s*")
        val citiesArray = cities.split(regex).dropLastWhile { it.isEmpty() }
        var ids = ""
        for (city in citiesArray) {
            for (cityModel in this.cities!!) {
                // Matching ignores case, and the first store entry with that name wins. For
                // example, "pune, Delhi, Goa" with Pune = 5, Delhi = 9 and no Goa gives "5,9".
                if (city.equals(cityModel.cityName, true)) {
                    ids = if (ids.isEmpty()) cityModel.pkCityId.toString() else "$ids,${cityModel.pkCityId}"
                    break
                }
            }
        }
        return ids
    }

    /**
     * Fills a fresh BookGroundModel from the response and populates the form. A JSON error is
     * logged and reported, leaving the form empty and organiser unset. The loader is hidden on
     * every path.
     */
    private fun loadOrganiserDetails() {
        val loader = AppUtils.showLoader(this@UpdateOrganiserActivityKt, true)
        // ecosystemId is set just before this call in onCreate, so the non-null assertion holds
        // there. It is 0 when the extra lacked an int.
        ApiClient2.call("getTournamentOrganizerDetails", NorviRex.apiService.getTournamentOrganizerDetails(AppUtils.getUserToken(this),
                                                                                                                NorviRex.getInstance().accessToken2,
                                                                                                            ecosystemId!!), object :ApiCallback(){
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                if(err!=null){
                    AppUtils.hideLoader(loader)
                    Logger2.d("err $err")
                    showSuccessToast(this@UpdateOrganiserActivityKt, err.message)
                } else {
                    Logger2.d("getTournamentOrganizerDetails $baseResponse")
                    val data = baseResponse!!.jsonObject
                    // A successful response with no JSON object is treated like an error: the
                    // loader is hidden and the user is asked to retry.
                    if(data == null){
                        AppUtils.hideLoader(loader)
                        showSuccessToast(this@UpdateOrganiserActivityKt, "Please try again.")
                    }else {
                        try{
                            val model = BookGroundModel()
                            model.setTournamentData(data)
                            setOrganiserDetails(model)
                            populateForm()
                        }catch (e : Exception){
                            e.printStackTrace()
                            showSuccessToast(this@UpdateOrganiserActivityKt, "Please try again.")
                        }
                        AppUtils.hideLoader(loader)
                    }
                }
            }
        })
    }
}
