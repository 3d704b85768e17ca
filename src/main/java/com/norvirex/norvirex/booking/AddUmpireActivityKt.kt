/*
 * Runs the screen where a user creates or edits an umpire service profile from a name, phone
 * number, city, match count, fees, experience and a square photo. onCreate limits the phone length
 * by the user's country and fills the city suggestions, starting a metadata sync and waiting for
 * its broadcast when no cities are stored. In edit mode it fetches the existing profile and fills
 * the form. Done validates, then sends a create or an update request. Each request callback either
 * finishes or chains into a photo upload when a cropped image exists. The photo comes from a
 * chooser, goes through ImagePicker and then ImageCropper, and ends in imagePath.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.api.request.AddUmpireRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Country
import com.norvirex.gcc.R
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_add_umpire.*

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.core.main.Analytics
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import org.json.JSONException

import java.io.File
import java.util.ArrayList

class AddUmpireActivityKt : BaseActivity(), ImagePickerCallbacks {
    /**
     * Created in initImagePickers, which onCreate calls before any callback can use it;
     * onRestoreInstanceState relies on this because it runs after onCreate.
     */
    private lateinit var imagePicker: ImagePicker
    private lateinit var imageCropper: ImageCropper
    /**
     * The picked file passed to the cropper; the crop listener clears it whatever the crop status.
     */
    private var selectedFile: File? = null
    /**
     * Path of the cropped image, null until a crop succeeds. In create mode validateForm requires
     * it, and the create and update callbacks check it to decide whether to upload.
     */
    private var imagePath: String? = null
    private var serviceId = 0
    /**
     * Zero means no city has been chosen, and validateForm rejects it.
     */
    var cityId = 0
    // The city name that cityId was set with; a name typed over it by hand has no id.
    private var pickedCityName = ""
    /**
     * Read from the intent. It switches the title, loads the saved profile, skips the photo check,
     * and makes a finished upload close the screen instead of showing the success dialog.
     */
    var isEditMode = false
    /**
     * Set only by GetUmpireCallback. Done sends an update when it is non-null and a create
     * otherwise, so an edit screen whose load failed sends a create.
     */
    private var umpireModel: BookGroundModel? = null
    /**
     * Reassigned from the database at the start of every setupCities call.
     */
    lateinit var cities: ArrayList<City>
    /**
     * Created once and guarded by a null check, so repeated syncs never register a second
     * receiver.
     */
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Separates the camera permission result from results that are forwarded to imagePicker.
     */
    private val cameraRequestCode = 23
    /**
     * Both limits stay at 10 when the user's country is not found in the database.
     */
    private var phoneMaxLength = 10
    private var phoneMinLength = 10

    /**
     * On the sync broadcast it dismisses the loading dialog and reruns setupCities, unless the
     * screen is finishing. If the city list is still empty, that rerun starts another sync and
     * shows another dialog.
     */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!this@AddUmpireActivityKt.isFinishing) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                setupCities()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_umpire)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setElevation(0f)

        title = getString(R.string.title_add_umpire)

        val filters = arrayOfNulls<InputFilter>(1)
        // With no current user, country id 1 is looked up.
        var countryId = 1
        if (NorviRex.getApp().currentUser != null) {
            countryId = NorviRex.getApp().currentUser.countryId
        }
        val country: Country? = NorviRex.getApp().getDatabase().getCountry(countryId)

        country?.let {
            phoneMaxLength = it.getMobileMaxLength()
            phoneMinLength = it.getMobileMinLength()
        }
        // The filter stops typing past the maximum, for example the eleventh digit when the limit
        // is 10; the minimum is only checked in validateForm.
        filters[0] = InputFilter.LengthFilter(phoneMaxLength)
        etPhoneNumber.setFilters(filters)

        initImagePickers()

        setupCities()

        // The edit flag is read only when the extra is present; a missing bundle leaves create
        // mode.
        if (intent.hasExtra("is_tournament_edit")) {
            val bundle = intent.extras
            isEditMode = if (bundle != null) {
                bundle.getBoolean("is_tournament_edit")
            } else {
                false
            }
        }

        if (isEditMode) {
            title = getString(R.string.my_umpire_profile)

            loadUmpireDetails()
        }

        tvAddPhoto.setOnClickListener {
            openImagePicker()
        }

        imgVPlayerProfilePicture.setOnClickListener {
            openImagePicker()
        }

        // Analytics is logged after the request is sent, and any exception it throws is caught so
        // it cannot break the click.
        btnDone.setOnClickListener {

            if (validateForm()) {
                if (umpireModel == null) {
                    createUmpire()
                } else {
                    updateUmpire()
                }

                try {
                    Analytics.getInstance(this)
                        .logEvent("ecosystem_register_next_click", "tabName", "UMPIRE")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Closes the screen without saving anything.
        btnSaveAndAdd.setOnClickListener {
            finish()

            try {
                Analytics.getInstance(this).logEvent("ecosystem_register_cancel_click", "tabName", "UMPIRE")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Pre-fills a logged-in user's own details in create mode. pickedCityName is taken from
        // the database so an unchanged pre-filled city passes the name match in validateForm.
        if (!NorviRex.getApp().isLoggedOut && !isEditMode) {
            val user = NorviRex.getApp().currentUser
            edt_playerName.setText(user.name)
            etPhoneNumber.setText(user.mobile)
            cityId = user.cityId
            pickedCityName = NorviRex.getApp().getDatabase().getCityName(user.cityId)
            atCity.setText(pickedCityName)
        }
    }

    private fun setupCities() {
        cities = NorviRex.getApp().getDatabase().cities
        if (cities.size == 0) {
            // No cities stored yet: force a metadata sync and wait for its broadcast
            val prefs = SharedPrefs.getInstance(this, AppConstants.prefsName)!!
            prefs.putLong("sync_date_time", 0L)
            val metaService = Intent(this, MetaDataIntentService::class.java)
            // From Android 8.0 the sync service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(metaService)
            } else {
                startService(metaService)
            }

            // The dialog stays up until MetaDataSyncReceiver dismisses it.
            progressDialog =
                AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)

            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            // Names are stored in the same order as cities.
            var arr = arrayOfNulls<String>(cities.size)
            var j = 0
            for (city: City in cities) {
                arr[j++] = city.getCityName()
            }

            // Adapter with the city names for the auto-complete field
            val adapter = ArrayAdapter<String>(
                this,
                R.layout.raw_autocomplete_city_item, arr
            )

            // Suggestions appear only after two characters are typed.
            atCity.threshold = 2
            atCity.setAdapter(adapter)
            // cityId is set only when a suggestion is tapped; typing a name by hand leaves the
            // previous id, which validateForm then checks against the name picked with it.
            atCity.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    for (city: City in cities) {
                        // The tapped name is matched ignoring case, and the first matching city
                        // wins, so among duplicate names the earliest city's id is used.
                        if (adapter.getItem(position)!!.equals(
                                city.getCityName(),
                                true
                            )
                        ) {
                            cityId = city.getPkCityId()
                            pickedCityName = city.getCityName() ?: ""
                            break
                        }
                    }
                }

        }
    }


    /**
     * The receiver stays registered until the screen is destroyed, so a sync finishing while the
     * screen is in the background still refreshes the city list.
     */
    override fun onDestroy() {
        super.onDestroy()
        metaDataReceiver?.let {
            unregisterReceiver(it)
            metaDataReceiver = null
        }
    }

    /**
     * Results other than RESULT_OK are not forwarded, so neither helper sees a cancelled pick or
     * crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            imagePicker.onActivityResult(requestCode, resultCode, data)
            imageCropper.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == cameraRequestCode) {
            // Launches only when exactly one result came back and it is a grant.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                showErrorToast(this, "You need to grant camera permission to use camera")
            }
        } else {
            // Every other request code belongs to imagePicker's own permission requests.
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restores the helpers' state alongside the activity's, so a pick or crop in progress
        // survives recreation.
        imagePicker.onRestoreState(savedInstanceState)
        imageCropper.onRestoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        imagePicker.onSaveState(outState)
        imageCropper.onSaveState(outState)
    }

    override fun onGalleryPick() {
        // Asks for 1000×1000; the cropper later caps the result at 800×800.
        imagePicker.setSize(1000, 1000)
        imagePicker.pickFromGallery(this@AddUmpireActivityKt)
    }

    override fun onCameraPick() {
        // The camera path goes through the permission check; the gallery path does not.
        checkCameraPermission()
    }

    override fun onPickerClosed() {}

    override fun onPickerError() {}


    /**
     * Only the dialog's btnAction button requests the permission; the other button never requests
     * it.
     */
    fun showCameraPermissionRationale() {
        AppUtils.showPermissionDialog(
            this,
            R.drawable.camera_graphic,
            getString(R.string.permission_title),
            getString(R.string.camera_permission_msg),
            getString(R.string.im_ok),
            getString(R.string.not_now),
            View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        cameraRequestCode
                    )
                }

            }, false
        )
    }

    override fun openImagePicker() {
        AppUtils.showImageChooser(
            this,
            this@AddUmpireActivityKt,
            false,
            getString(R.string.title_select_photo)
        )
    }

    fun checkCameraPermission() {
        // The rationale dialog appears every time the permission is missing, not only after a
        // denial.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showCameraPermissionRationale()
        } else {
            launchCamera()
        }
    }

    fun launchCamera() {
        imagePicker.setSize(1000, 1000)
        imagePicker.pickFromCamera(this@AddUmpireActivityKt)
    }

    /**
     * Shows a loading dialog and hands it to GetUmpireCallback, which dismisses it and fills the
     * form.
     */
    fun loadUmpireDetails() {
        val apiCall =
            NorviRex.apiService.getUmpireDetails(
                AppUtils.getAuthToken(this),
                NorviRex.getApp().getAccessToken2(),
                1
            )
        val dialog = AppUtils.showLoadingDialog(this, true)
        ApiClient2.call(
            "getAllRounds",
            apiCall,
            GetUmpireCallback(dialog, this)
        )
    }

    /**
     * Not an inner class, so it reaches the screen through the activity field. On error the form
     * stays empty and umpireModel stays null. If parsing throws JSONException, umpireModel is
     * already set but the form is not filled.
     */
    class GetUmpireCallback(val dialog: Dialog, val activity: AddUmpireActivityKt) :
        ApiCallback() {

        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {

            if (err != null) {
                Logger2.log("err $err")
                AppUtils.dismissDialog(dialog)
                return
            }

            val jsonObject = response!!.getJsonObject()
            Logger2.log("get umpire $jsonObject")
            try {
                activity.umpireModel = BookGroundModel()
                activity.umpireModel!!.setUmpireData(jsonObject)

                activity.fillUmpireForm()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AppUtils.dismissDialog(dialog)
        }
    }

    /**
     * Sets cityId and pickedCityName together, so the loaded city passes validateForm unless the
     * user retypes it.
     */
    private fun fillUmpireForm() {
        val umpire = umpireModel!!

        edt_playerName.setText(umpire.getName())
        // The loaded id and name are what a later update sends unless a new suggestion is tapped.
        cityId = umpire.getCityId()
        pickedCityName = umpire.getCityName() ?: ""
        atCity.setText(pickedCityName)
        serviceId = umpire.getServiceId()
        etPhoneNumber.setText(umpire.getpMobile())
        edtMatches.setText(umpire.getMatchCount())
        edtMonths.setText(umpire.getPricePerMatch())
        edtDay.setText(umpire.getPricePerDay())
        edtExp.setText(umpire.getExperience())

        AppUtils.loadImage(
            this,
            umpire.getProfilePhoto(),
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

    fun createUmpire() {
        // Sends 0 as the service id for a new profile; updateUmpire sends the loaded profile's id.
        val request = AddUmpireRequest(
            edt_playerName.text.toString(),
            cityId,
            0,
            etPhoneNumber.text.toString(),
            edtMatches.text.toString(),
            edtMonths.text.toString(),
            edtDay.text.toString(),
            edtExp.text.toString(),
            1

        )

        val apiCall =
            NorviRex.apiService.createUmpire(
                AppUtils.getAuthToken(this),
                NorviRex.getApp().getAccessToken2(),
                request
            )
        val dialog = AppUtils.showLoadingDialog(this, true)
        ApiClient2.call(
            "create_umpire",
            apiCall,
            CreateUmpireCallback(dialog, this)
        )
    }

    fun updateUmpire() {
        // umpireModel must be non-null here; the Done click only calls this when it is.
        val request = AddUmpireRequest(
            edt_playerName.text.toString(),
            cityId,
            umpireModel!!.getServiceId(),
            etPhoneNumber.text.toString(),
            edtMatches.text.toString(),
            edtMonths.text.toString(),
            edtDay.text.toString(),
            edtExp.text.toString(),
            1

        )
        val apiCall =
            NorviRex.apiService.updateUmpire(
                AppUtils.getAuthToken(this),
                NorviRex.getApp().getAccessToken2(),
                request
            )
        val dialog = AppUtils.showLoadingDialog(this, true)
        ApiClient2.call(
            "update_umpire",
            apiCall,
            UpdateUmpireCallback(dialog, this)
        )

    }

    /**
     * Only btnAction sets RESULT_OK and closes the screen.
     */
    private fun showSuccessDialog() {
        val msg = getString(R.string.success_service_add_msg)
        AppUtils.showMessageDialog(this, "", msg, "", false, 2,
            getString(R.string.btn_ok), "",
            View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }, false)
    }

    /**
     * Checks the fields in order and stops at the first failure. Name, phone and city-text errors
     * go on their input layouts with focus; the photo, city id and fee errors are toasts.
     */
    fun validateForm(): Boolean {

        if (AppUtils.isEmptyString(imagePath) && !isEditMode) {
            showErrorToast(
                this@AddUmpireActivityKt,
                getString(R.string.error_Please_add_profile_photo)
            )
            return false
        }

        // trim with it <= ' ' strips spaces and control characters from both ends before each
        // check.
        if (edt_playerName.text.toString().trim { it <= ' ' }.isEmpty()) {
            input_playerName.error = getString(R.string.error_please_enter_name)
            edt_playerName.requestFocus()
            return false
        } else {
            if (!AppUtils.isValidName(edt_playerName.text.toString().trim { it <= ' ' })) {
                input_playerName.error = getString(R.string.error_please_valid_name)
                edt_playerName.requestFocus()
                return false
            }
        }

        if (!AppUtils.isValidPhone(etPhoneNumber.text.toString())) {
            ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
            etPhoneNumber.requestFocus()
            return false
        } else {
            // The length checks run only after isValidPhone passes. With both limits at 10, a
            // trimmed 9-character number fails the minimum check.
            if (etPhoneNumber.text.toString().trim { it <= ' ' }.length > phoneMaxLength) {
                ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
                etPhoneNumber.requestFocus()
                return false
            } else if (etPhoneNumber.text.toString().trim { it <= ' ' }.length < phoneMinLength) {
                ilPhoneNumber.error = getString(R.string.error_please_enter_phone_number)
                etPhoneNumber.requestFocus()
                return false
            }
        }

        if (atCity.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilCity.error = getString(R.string.error_Please_enter_city_town)
            atCity.requestFocus()
            return false
        }

        // The city has to be picked from the suggestions to get an id
        if (cityId == 0 || !atCity.text.toString().trim { it <= ' ' }
                .equals(pickedCityName.trim { it <= ' ' }, true)
        ) {
            showErrorToast(
                this@AddUmpireActivityKt,
                getString(R.string.error_Please_enter_valid_city_town)
            )
            return false
        }

        // edtMonths and edtDay must be non-empty; edtMatches and edtExp may be left blank.
        if (edtMonths.text.toString().trim { it <= ' ' }.isEmpty()) {
            showErrorToast(
                this@AddUmpireActivityKt,
                getString(R.string.error_Please_enter_fee_match)
            )
            return false
        }

        if (edtDay.text.toString().trim { it <= ' ' }.isEmpty()) {
            showErrorToast(this@AddUmpireActivityKt, getString(R.string.error_Please_enter_fee_day))
            return false
        }

        return true
    }

    private fun uploadMedia(serviceId: Int) {

        // Callers reach this only when imagePath is non-empty.
        val file = File(imagePath)
        val fileBody = ProgressRequestBody.createMultipartBodyPart(file, null)
        // Uses the current user's access token, or null when logged out, and sets only the service
        // id and the file part.
        val apiCall = NorviRex.apiService.uploadMediaFile(
            AppUtils.getAuthToken(this@AddUmpireActivityKt),
            if (NorviRex.getApp().isLoggedOut) null else NorviRex.getApp().currentUser.accessToken,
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
            fileBody
        )

        val dialog = AppUtils.showLoadingDialog(this, true)
        ApiClient2.call(
            "upload_media",
            apiCall,
            UploadMediaCallback(dialog, this)
        )

    }

    /**
     * Reads service_id from the response; optInt gives 0 when the key is missing. An empty
     * imagePath ends with the success dialog; otherwise the photo upload follows under that id.
     */
    class CreateUmpireCallback(val dialog: Dialog, val activity: AddUmpireActivityKt) :
        ApiCallback() {

        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (err != null) {
                showErrorToast(activity, err.message)
            } else {
                val jsonObject = response!!.getJsonObject()
                Logger2.log("Response$jsonObject")

                val serviceId = jsonObject.optInt("service_id")

                if (AppUtils.isEmptyString(activity.imagePath)) {
                    activity.showSuccessDialog()
                } else {
                    activity.uploadMedia(serviceId)
                }
            }
        }
    }


    /**
     * Ends both flows. An edit finishes with RESULT_OK, and a create shows the success dialog,
     * whose button sets the same result.
     */
    class UploadMediaCallback(val dialog: Dialog, val activity: AddUmpireActivityKt) :
        ApiCallback() {
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (err != null) {
                Logger2.log("err $err")
                showErrorToast(activity, err.message)
            } else {
                // The response data is cast to JsonObject before logging.
                val jsonObject = response!!.getData() as JsonObject
                Logger2.log("JSON $jsonObject")

                if (activity.isEditMode) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.showSuccessDialog()
                }
            }
        }
    }

    /**
     * Shows the server's message, then finishes directly or uploads the new photo under the loaded
     * service id, leaving UploadMediaCallback to finish.
     */
    class UpdateUmpireCallback(val dialog: Dialog, val activity: AddUmpireActivityKt) :
        ApiCallback() {

        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (err != null) {
                showErrorToast(activity, err.message)
            } else {
                val data = response!!.getJsonObject()
                Logger2.log("Response$data")

                val msg = data.optString("message")
                showSuccessToast(activity, msg)

                if (AppUtils.isEmptyString(activity.imagePath)) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.uploadMedia(activity.umpireModel!!.getServiceId())
                }
            }

        }

    }

    /**
     * The picker's success starts a square crop of at most 800×800. The crop's success stores
     * imagePath and shows the preview.
     */
    fun initImagePickers() {
        imagePicker = ImagePicker(this)
        imagePicker.setPickerListener(object : ImagePicker.PickerListener {
            override fun onError() {
                showErrorToast(
                    this@AddUmpireActivityKt,
                    "select image file error"
                )
            }

            override fun onSuccess(file: String) {
                // An empty path from the picker is treated as an error and never reaches the
                // cropper.
                if (!AppUtils.isEmptyString(file)) {
                    selectedFile = File(file)
                    Logger2.logTagged("mCurrentSelectFile ", "- $selectedFile")
                    imageCropper.setMaxSize(800, 800)
                    imageCropper.setAspectRatio(1, 1)
                    imageCropper.setFixAspectRatio(true)
                    imageCropper.cropImage(selectedFile)
                } else {
                    showErrorToast(
                        this@AddUmpireActivityKt,
                        "select image file error"
                    )
                }
            }

        })


        imageCropper = ImageCropper(this)
        imageCropper.setCropListener { status, input, output, uri ->
            selectedFile = null

            if (status == ImageCropper.CropStatus.success) {
                uri?.let {
                    if (!AppUtils.isEmptyString(it.toString())) {
                        // A success with a null or empty uri leaves the previous imagePath and
                        // preview in place.
                        imagePath = it.path

                        AppUtils.loadProfileImage(
                            this,
                            it,
                            imgVPlayerProfilePicture,
                            true,
                            true
                        )
                    }

                }

            } else if (status == ImageCropper.CropStatus.error_illegal_input_file)
                // Crop statuses other than success and the two file errors show nothing.
                showErrorToast(
                    this@AddUmpireActivityKt,
                    "input file error"
                )
            else if (status == ImageCropper.CropStatus.error_illegal_out_file)
                showErrorToast(
                    this@AddUmpireActivityKt,
                    "output file error"
                )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Hides the keyboard before closing so it does not linger over the previous screen;
            // the item is still passed to super.
            AppUtils.hideKeyboard(this)
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

}
