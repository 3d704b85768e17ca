/*
 * A screen that registers the signed-in user as a scorer or, when started with the
 * is_tournament_edit extra, loads and edits their existing scorer profile. onCreate sets the phone
 * field's limits from the user's country, wires an image picker to a square cropper, and fills the
 * city autocomplete from the local store; if no cities are stored it starts a metadata sync and
 * waits for its broadcast. Done validates the form, then creates or updates the scorer and, if a
 * photo was cropped, uploads it against the returned service id before showing a success dialog or
 * finishing with RESULT_OK. The cropped photo path, cityId and the fetched scorer are state
 * written by callbacks and read by the submit path.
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
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddUmpireRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.City
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_add_scorer.*
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.core.main.Analytics
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import org.json.JSONException
import java.io.File

class AddScorerActivityKt : BaseActivity(), ImagePickerCallbacks {
    private var imagePicker: ImagePicker? = null
    private var filePicker: ImageCropper? = null
    /**
     * Holds the raw picked image only between the picker's onSuccess and the crop; the crop
     * callback clears it whatever the crop status.
     */
    private var currentSelectFile: File? = null
    /**
     * Set only by a successful crop. While it is empty, validation blocks create mode, and both
     * create and update skip the upload.
     */
    private var profilePhotoPath: String? = null
    /**
     * Written only by populateScorerFields; the create and update paths use their own service id
     * values, not this field.
     */
    private var serviceId = 0
    /**
     * Zero means no city is chosen, and validateInput rejects it. It is set from the logged-in
     * user, from the fetched profile, or by picking an autocomplete entry.
     */
    var cityId = 0
    /**
     * Lets onRequestPermissionsResult tell this screen's camera request apart from requests the
     * image picker makes, which are forwarded to it.
     */
    private val cameraRequestCode = 23
    /**
     * Both bounds default to 10 and are replaced by the country's values in onCreate. The maximum
     * feeds the field's LengthFilter, and both bound the check in validateInput.
     */
    private var maxPhoneLength = 10
    private var minPhoneLength = 10
    /**
     * Non-null only while registered. onPause unregisters it and sets it back to null, and
     * onResume reads that null as a sign that a sync may have been interrupted.
     */
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    /**
     * Holds only the metadata loader. Each API call uses a local dialog of the same name that
     * shadows this field.
     */
    private var progressDialog: ProgressDialog? = null
    var isTournamentEdit: Boolean = false
    /**
     * Null until fetchScorerProfile builds it. Once it is non-null, Done updates instead of
     * creating.
     */
    private var scorer: BookGroundModel? = null
    /**
     * Assigned in loadCities before any read. The autocomplete click listener searches it to turn
     * a picked name back into an id.
     */
    lateinit var cities: ArrayList<City>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_scorer)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        title = getString(R.string.add_scorer)

        val filters = arrayOfNulls<InputFilter>(1)
        // With no current user the country id stays 1. If no country is found, both limits stay
        // 10. For example, a country with min 9 and max 11 gives an 11-character filter, and
        // validation accepts lengths 9 to 11.
        var countryId = 1
        NorviRex.getInstance().currentUser?.let {
            countryId = it.countryId
        }

        val country = NorviRex.getInstance().localStore.getCountryById(countryId)

        country?.let {
            maxPhoneLength = it.mobileMaxLength
            minPhoneLength = it.mobileMinLength
        }
        // Only the maximum is enforced while typing; the minimum is checked when Done is pressed.
        val filter = InputFilter.LengthFilter(maxPhoneLength)
        filters[0] = filter
        etPhoneNumber.filters = filters
        // The helpers must exist before any picker callback arrives and before
        // onRestoreInstanceState, which dereferences both with !!.
        setupImagePickers()
        loadCities()
        // The extra is read only when present. Without it, isTournamentEdit stays false and the
        // screen is in create mode.
        if (intent.hasExtra("is_tournament_edit")) {
            val data = intent.extras
            isTournamentEdit = data?.getBoolean("is_tournament_edit") ?: false
        }
        if (isTournamentEdit) {
            title = getString(R.string.my_scorer_profile)
            // The fetch is asynchronous. Until it succeeds, scorer is null, so Done would take the
            // create branch.
            fetchScorerProfile()
        }

        tvAddPhoto.setOnClickListener {
            openPhotoPicker()
        }
        imgVPlayerProfilePicture.setOnClickListener {
            openPhotoPicker()
        }
        // Validation runs first. The create-or-update choice depends on scorer, not on
        // isTournamentEdit, so an edit screen whose fetch failed sends a create. Analytics
        // failures are caught and do not affect the submit.
        btnDone.setOnClickListener {
            if (validateInput()) {
                if (scorer == null) {
                    createScorer()
                } else {
                    updateScorer()
                }
                try {
                    Analytics.getInstance(this@AddScorerActivityKt)
                        .track("ecosystem_register_next_click", "tabName", "SCORER")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Closes the screen without saving anything and records a cancel event.
        btnSaveAndAdd.setOnClickListener {
            finish()
            try {
                Analytics.getInstance(this@AddScorerActivityKt)
                    .track("ecosystem_register_cancel_click", "tabName", "SCORER")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The form is prefilled from the logged-in user only in create mode; in edit mode the
        // fetched profile fills it instead. Setting cityId here lets the city check pass as long
        // as the shown name still matches the store.
        if (!NorviRex.getInstance()
                .isLoggedOut && !isTournamentEdit
        ) {
            val user = NorviRex.getInstance().currentUser

            edt_playerName.setText(user.name)
            etPhoneNumber.setText(user.mobile)
            cityId = user.cityId
            atCity.setText(NorviRex.getInstance().localStore.getCityName(user.cityId))
        }
    }

    /**
     * Only the dialog's btnAction button requests CAMERA, using cameraRequestCode. The answer
     * comes back through onRequestPermissionsResult.
     */
    fun showCameraPermissionRationale() {
        val onClickListener: View.OnClickListener = View.OnClickListener { view ->
            when (view.id) {
                com.norvirex.gcc.R.id.btnAction -> {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.CAMERA), cameraRequestCode
                    )
                }
            }
        }

        AppUtils.showPermissionDialog(
            this,
            R.drawable.camera_graphic,
            getString(R.string.permission_title),
            getString(R.string.camera_permission_msg),
            getString(R.string.im_ok),
            getString(R.string.not_now),
            onClickListener,
            false
        )
    }

    /**
     * The rationale dialog appears every time the permission is missing, including the first
     * request. Otherwise the camera opens directly.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showCameraPermissionRationale()
        } else {
            openCamera()
        }
    }

    /**
     * The capture result comes back through onActivityResult to the picker, whose listener starts
     * the crop.
     */
    override fun openCamera() {

        imagePicker!!.setSize(1000, 1000)
        imagePicker!!.takePhoto(this)
    }

    /**
     * The chooser calls back into this activity through ImagePickerCallbacks: onCameraClick goes
     * to the permission check, and onGalleryClick goes to the gallery.
     */
    private fun openPhotoPicker() {
        AppUtils.openImagePicker(
            this,
            this,
            false,
            getString(R.string.title_select_photo)
        )
    }

    /**
     * The chain runs as follows: the picker returns a file path, the cropper crops it to at most
     * 800x800 with a locked 1:1 ratio, and a successful crop stores uri.path in profilePhotoPath
     * and shows a preview. Every failure only shows a toast and leaves any earlier photo in place.
     */
    private fun setupImagePickers() {
        imagePicker = ImagePicker(this)
        imagePicker!!.setListener(object : ImagePicker.PickerListener {
            override fun onError() {
                showSuccessToast(this@AddScorerActivityKt, "select image file error")
            }

            override fun onSuccess(file: String) {
                if (!AppUtils.isEmptyString(file)) {
                    currentSelectFile = File(file)
                    Logger2.logTagged("mCurrentSelectFile ", "- $currentSelectFile")
                    filePicker!!.setMaxSize(800, 800)
                    filePicker!!.setAspectRatio(1, 1)
                    filePicker!!.setAspectLocked(true)
                    filePicker!!.startCrop(currentSelectFile)
                } else {
                    showSuccessToast(this@AddScorerActivityKt, "select image file error")
                }
            }
        })
        filePicker = ImageCropper(this)
        // Only a success with a non-empty uri replaces profilePhotoPath. The two named error
        // statuses show a toast, and any other status is silently ignored.
        filePicker!!.setCallback { status, _, _, uri ->
            currentSelectFile = null
            if (status == ImageCropper.CropStatus.success) {
                if (uri != null && !AppUtils.isEmptyString(uri.toString())) {
                    profilePhotoPath = uri.path
                    AppUtils.loadProfileImage(
                        this@AddScorerActivityKt,
                        uri,
                        imgVPlayerProfilePicture,
                        true,
                        true
                    )
                }
            } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this@AddScorerActivityKt, "input file error")
            } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this@AddScorerActivityKt, "output file error")
            }
        }
    }

    override fun onCameraClick() {
        checkCameraPermission()
    }

    override fun onGalleryClick() {
        imagePicker!!.setSize(1000, 1000)
        imagePicker!!.pickFromGallery(this)
    }

    override fun onAddPhotoCancelled() {

    }

    override fun onDialogDismissed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled pick, are dropped here. OK results are
        // passed to both helpers.
        if (resultCode == Activity.RESULT_OK) {
            imagePicker!!.onActivityResult(requestCode, resultCode, data)
            filePicker!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraRequestCode) {
            // The camera opens only when exactly one result is returned and that result is
            // granted. A denial, or an empty result from an interrupted request, shows the toast.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showSuccessToast(
                    this,
                    "You need to grant camera permission to use camera"
                )
            }
        } else {
            // pass other permission results on to the image picker
            imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The bundle is forwarded to both helpers, which onCreate has already created, so each can
     * read back what it wrote in onSaveInstanceState below.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker!!.onRestoreInstanceState(savedInstanceState)
        filePicker!!.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker!!.onSaveInstanceState(outState)
        filePicker!!.onSaveInstanceState(outState)
    }

    /**
     * A new record is sent with service id 0. Whether the call fails or succeeds, the dialog is
     * dismissed first. On success, the server's service_id is read (optInt yields 0 when the key
     * is absent), then the photo is uploaded if one was cropped; otherwise the success dialog is
     * shown.
     */
    private fun createScorer() {
        val addUmpireRequest = AddUmpireRequest(
            edt_playerName.text.toString(),
            cityId,
            0,
            etPhoneNumber.text.toString(),
            edtMatches.text.toString(),
            edtMonths.text.toString(),
            edtDay.text.toString(),
            edtExp.text.toString(), 2
        )
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("create_scorer",
            NorviRex.apiService.createScorer(
                AppUtils.getAuthHeader(this),
                NorviRex.getInstance().getAccessToken2(),
                addUmpireRequest
            ), object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    AppUtils.dismissDialog(progressDialog)
                    if (err != null) {
                        showSuccessToastWithTitle(this@AddScorerActivityKt, "",err.message)
                    } else {
                        val jsonObject = resp!!.jsonObject
                        Logger2.log("Response$jsonObject")
                        // This local value shadows the serviceId field, which is left unchanged.
                        val serviceId = jsonObject.optInt("service_id")
                        if (AppUtils.isEmptyString(profilePhotoPath)) {
                            showSuccessDialog()
                        } else {
                            uploadProfilePhoto(serviceId)
                        }
                    }
                }
            })
    }

    /**
     * Sends the fetched scorer's service id. scorer is non-null here because Done only calls this
     * branch in that case. On success the server message is shown, then the screen either finishes
     * with RESULT_OK or first uploads the new photo.
     */
    private fun updateScorer() {
        val addUmpireRequest = AddUmpireRequest(
            edt_playerName.text.toString(),
            cityId,
            scorer!!.serviceId,
            etPhoneNumber.text.toString(),
            edtMatches.text.toString(),
            edtMonths.text.toString(),
            edtDay.text.toString(),
            edtExp.text.toString(), 2
        )
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("update_scorer",
            NorviRex.apiService.updateScorer(
                AppUtils.getAuthHeader(this),
                NorviRex.getInstance().getAccessToken2(),
                addUmpireRequest
            ), object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    AppUtils.dismissDialog(progressDialog)
                    if (err != null) {
                        showSuccessToastWithTitle(this@AddScorerActivityKt, "",err.message)
                    } else {
                        val jsonObject = resp!!.jsonObject
                        Logger2.log("Response$jsonObject")
                        showErrorToast(this@AddScorerActivityKt, jsonObject.optString("message"))
                        if (AppUtils.isEmptyString(profilePhotoPath)) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            uploadProfilePhoto(scorer!!.serviceId)
                        }
                    }
                }
            })
    }

    /**
     * Both callers have already checked that profilePhotoPath is not empty, so the !! holds. The
     * access token is sent only when the user is logged in. On success, edit mode finishes with
     * RESULT_OK and create mode shows the success dialog. On error, the screen stays open after
     * the toast.
     */
    private fun uploadProfilePhoto(serviceId: Int) {
        val imageFile = File(profilePhotoPath!!)
        val profilePhoto = ProgressRequestBody.createMultipartBodyPart(imageFile, null)
        val progressDialog = AppUtils.showProgressDialog(this, true)
        var accessToken: String? = null
        if (!NorviRex.getInstance().isLoggedOut) {
            accessToken = NorviRex.getInstance().currentUser!!.accessToken
        }

        ApiClient2.call("upload_media",
            NorviRex.apiService.uploadMedia(
                AppUtils.getAuthHeader(this),
                accessToken,
                null,
                null,
                null,
                null,
                null,
                serviceId,
                null,
                null,
                null,
                null,
                null,
                null,
                profilePhoto
            ), object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    AppUtils.dismissDialog(progressDialog)
                    if (err != null) {
                        Logger2.log("err $err")
                        showSuccessToastWithTitle(this@AddScorerActivityKt, "",err.message)
                    } else {
                        // The response data is cast to JsonObject and only logged.
                        val jsonObject = resp!!.data as JsonObject
                        Logger2.log("JSON $jsonObject")
                        if (isTournamentEdit) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            showSuccessDialog()
                        }
                    }
                }
            })
    }

    /**
     * Only the dialog's btnAction button sets RESULT_OK and closes the screen.
     */
    private fun showSuccessDialog() {
        val successClickListener: View.OnClickListener = View.OnClickListener { v ->
            when (v.id) {
                com.norvirex.gcc.R.id.btnAction -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        val message = getString(R.string.success_service_add_msg)
        AppUtils.showInfoDialog(
            this,
            "",
            message,
            "",
            false,
            2,
            getString(R.string.btn_ok),
            "",
            successClickListener,
            false
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing either a field error
     * or a toast. A photo is required only in create mode, since an edited profile already has one
     * on the server.
     */
    fun validateInput(): Boolean {
        if (AppUtils.isEmptyString(profilePhotoPath) && !isTournamentEdit) {
            val msg = getString(R.string.error_Please_add_profile_photo)
            showSuccessToastWithTitle(this, "",msg)
            return false
        }
        // trims every character up to and including the space
        val name = edt_playerName.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(name)) {
            input_playerName.error = getString(R.string.error_please_enter_name)
            edt_playerName.requestFocus()
            return false
        } else if (!AppUtils.isValidName(name)) {
            input_playerName.error = getString(R.string.error_please_valid_name)
            edt_playerName.requestFocus()
            return false
        } else if (!AppUtils.isValidPhone(etPhoneNumber.text.toString())) {
            ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
            etPhoneNumber.requestFocus()
            return false
        }

        val phoneNumber = etPhoneNumber.text.toString().trim { it <= ' ' }
        // For example, with both limits at 10, the input "987654321" trims to 9 characters and
        // fails.
        if (phoneNumber.length > maxPhoneLength || phoneNumber.length < minPhoneLength) {
            ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
            etPhoneNumber.requestFocus()
            return false
        }

        val cityName = atCity.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(cityName)) {
            ilCity.error = getString(R.string.error_Please_enter_city_town)
            atCity.requestFocus()
            return false
        } else if (cityId == 0 || NorviRex.getInstance().localStore.getCityName(cityId).let {
                it.isNotEmpty() && !cityName.equals(it, ignoreCase = true)
            }
        ) {
            val msg = getString(R.string.error_Please_enter_valid_city_town)
            showSuccessToastWithTitle(this, "",msg)
            return false
        }

        // The two fee fields must be non-empty. Matches and experience are not checked.
        val amountMonth = edtMonths.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(amountMonth)) {
            val msg = getString(R.string.error_Please_enter_fee_match)
            showSuccessToastWithTitle(this, "",msg)
            return false
        }

        val amountDay = edtDay.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(amountDay)) {
            val msg = getString(R.string.error_Please_enter_fee_day)
            showSuccessToastWithTitle(this, "",msg)
            return false
        }

        return true
    }

    /**
     * Up hides the keyboard and finishes the screen, but still returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                finish()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadCities() {
        cities = NorviRex.getInstance().localStore.cities
        if (cities.size == 0) {
            // No cities stored yet: reset the sync time and start the metadata sync
            val prefs = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)!!
            prefs.putLong("sync_date_time", 0)

            val metaDataIntent = Intent(this, MetaDataIntentService::class.java)
            // From API 26 (Android O), the service is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(metaDataIntent)
            } else {
                startService(metaDataIntent)
            }
            progressDialog =
                AppUtils.showLoader(this, getString(R.string.loadin_meta_data), false)

            // The receiver is registered at most once. When its broadcast arrives it calls this
            // method again, which starts the sync again if the store is still empty.
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
            return
        }
        // The adapter shows only the names, in store order, so the click listener has to look each
        // name up again to find its id.
        val cityName = cities.map { it.cityName }.toTypedArray()

        val adapter =
            ArrayAdapter(
                this,
                R.layout.raw_autocomplete_city_item,
                cityName
            )
        // Suggestions appear after two typed characters.
        atCity.threshold = 2
        atCity.setAdapter(adapter)
        // The picked text is compared with every city name, ignoring case, and the first match
        // sets cityId, so duplicate names resolve to the earliest city. Typing without picking
        // leaves cityId unchanged.
        atCity.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                for (city in cities) {
                    val item = adapter.getItem(position)!!
                    if (item.equals(city.cityName, ignoreCase = true)) {
                        cityId = city.pkCityId
                        break
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // A metadata load that was interrupted by a pause is checked again and, if still needed,
        // started again with its receiver.
        if (metaDataReceiver == null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            loadCities()
        }
    }

    /**
     * Unregistering here means a broadcast sent while paused is missed; onResume makes up for that
     * by dismissing the loader and checking again.
     */
    override fun onPause() {
        super.onPause()
        if (metaDataReceiver != null) {
            unregisterReceiver(metaDataReceiver)
            metaDataReceiver = null
        }
    }

    /**
     * Broadcasts are ignored once the activity is finishing. Otherwise the loader is dismissed and
     * cities are reloaded.
     */
    private inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                if (progressDialog != null) {
                        progressDialog?.dismiss()
                }
                loadCities()
            }
        }
    }

    /**
     * Edit mode loads the user's scorer profile through getAllRounds with the value 2. scorer is
     * assigned before parsing, so a JSONException leaves it non-null and Done will update. When
     * the call itself fails, the error is only logged and scorer stays null.
     */
    private fun fetchScorerProfile() {
        val call = NorviRex.apiService.getAllRounds(
            AppUtils.getAuthHeader(this),
            NorviRex.getInstance().accessToken2, 2
        )

        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getAllRounds", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    AppUtils.dismissDialog(progressDialog)
                } else {
                    val jsonObject = resp!!.jsonObject
                    Logger2.log("get umpire $jsonObject")
                    try {
                        scorer = BookGroundModel()
                        scorer!!.setScorerData(jsonObject)
                        populateScorerFields()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    AppUtils.dismissDialog(progressDialog)
                }

            }
        })
    }

    /**
     * The fetched values are copied into the form, cityId and serviceId, and the photo is loaded
     * from its server path. profilePhotoPath stays null, so an update uploads a photo only if a
     * new one is cropped.
     */
    private fun populateScorerFields() {
        val userInfo = scorer!!
        edt_playerName.setText(userInfo.name)
        atCity.setText(userInfo.cityName)
        cityId = userInfo.cityId
        serviceId = userInfo.serviceId
        etPhoneNumber.setText(userInfo.pMobile)
        edtMatches.setText(userInfo.matchCount)
        edtMonths.setText(userInfo.pricePerMatch)
        edtDay.setText(userInfo.pricePerDay)
        edtExp.setText(userInfo.experience)

        AppUtils.loadImage(
            this,
            userInfo.profilePhoto,
            imgVPlayerProfilePicture,
            false,
            false,
            -1,
            false,
            null,
            "s",
            "services_media/"
        )
    }

}
