/*
 * Lets a seller edit the profile passed in as the seller_info extra, save it, or replace its
 * photo. The profile fills the form first. The location field is then filled from the local city
 * list; if that list is empty, a metadata sync starts and MetaDataSyncReceiver rebuilds the list
 * when the sync broadcast arrives. Tapping the photo leads through the picker dialog, an optional
 * camera permission step, ImagePicker and then a square ImageCropper, whose success uploads the
 * crop at once. The update button validates the form and sends the profile, and the two nested
 * callbacks write server results back onto sellerProfile, which goes back to the caller as the
 * activity result.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.logging.core.Logger2
import app.core.main.Analytics
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.request.UpdateSellerProfileRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.raw_my_profile_info.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Acts as its own ImagePickerCallbacks, so the picker dialog's choices come back to
 * onGallerySelected, onCameraSelected, cameraChosen and onPickerCancelled.
 */
class EditSellerProfileActivityKt : BaseActivity(), ImagePickerCallbacks {

    /**
     * Null unless the intent carried seller_info. Both server callbacks write into this same
     * object, and it is what goes back to the caller.
     */
    private var sellerProfile: MarketPlaceProfileModel? = null

    private lateinit var imagePicker: ImagePicker
    private lateinit var imageCropper: ImageCropper
    /**
     * Holds the picked file only between the picker's success and the crop callback, which clears
     * it whatever the crop status.
     */
    private var imageFile: File? = null
    /**
     * Path of the last successful crop; uploadProfilePhoto builds its multipart body from it and
     * needs it to be non-null.
     */
    private var selectedImagePath: String? = null
    /**
     * Stays true once any crop in this session has succeeded, even if that crop's upload later
     * fails.
     */
    private var photoCropped = false

    private var defaultCode: String = "LHB"
    private var metaDataSyncReceiver: MetaDataSyncReceiver? = null
    private var progressDialog: ProgressDialog? = null
    private var pendingValue: String? = ""

    /**
     * Copied from the profile in populateProfileFields; the update request takes its id from
     * sellerProfile instead.
     */
    private var sellerId: Int = 0
    /**
     * Starts at 1 when no profile is given. It picks the pre-filled city in loadCities, changes on
     * a suggestion click, and is resolved again from the typed city name just before saving.
     */
    private var selectedCityId: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.raw_my_profile_info)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        this.title = getString(R.string.edit_profile)

        // The profile must be read first, because it sets selectedCityId, which loadCities uses at
        // the end of populateProfileFields to pre-fill the location. The picker and cropper must
        // exist before any click can reach them.
        populateProfileFields()
        setupImagePickerAndCropper()
        setClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                this.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // photoCropped is set once a crop succeeded in this session. The upload
        // callback may have set a new profilePhoto URL on sellerProfile, so the caller gets the
        // profile back only in that case.
        if (photoCropped) {
            val intent = Intent()
            intent.putExtra("seller_info", sellerProfile)
            setResult(Activity.RESULT_OK, intent)
            AppUtils.finishActivity(this)
        } else {
            AppUtils.finishActivity(this)
        }
    }

    /**
     * set click listeners for view
     * */
    private fun setClickListeners() {

        imgVPlayerProfilePicture.setOnClickListener {

            // Cleared before picking. A photo from an earlier crop is still reported on
            // back-press through photoCropped.
            selectedImagePath = null
            openImagePicker()
        }
        btnUpdate.setOnClickListener {
            // Without an incoming profile there is nothing to update, so a valid form with no
            // seller_info makes the button do nothing.
            if (validateInputs() && sellerProfile != null)
                saveSellerProfile()
        }
    }

    /**
     * The picker hands a chosen file to the cropper, and the cropper's success starts the upload;
     * both get their results through onActivityResult.
     */
    private fun setupImagePickerAndCropper() {

        imagePicker = ImagePicker(this)
        imagePicker.setCallback(object : ImagePicker.PickerListener {
            override fun onError() {
                showSuccessToast(this@EditSellerProfileActivityKt, "select image file error")
            }

            override fun onSuccess(imagePath: String) {
                if (!AppUtils.isEmptyString(imagePath)) {
                    imageFile = File(imagePath)
                    Logger2.logWithTag("mCurrentSelectFile ", "- " + imageFile)

                    // Each crop is set up before it runs: an 800 by 800, 1:1 output with scaling
                    // enabled.
                    imageCropper.setOutputSize(800, 800)
                    imageCropper.setOutputAspectRatio(1, 1)
                    imageCropper.setScaleEnabled(true)
                    imageCropper.cropImage(imageFile)
                } else {
                    showSuccessToast(this@EditSellerProfileActivityKt, "select image file error")
                }
            }
        })

        imageCropper = ImageCropper(this)
        imageCropper.setCallback { cropStatus, imageInput, imageOutput, outputUri ->
            imageFile = null
            // Only a success with a non-empty URI uploads and previews; the two named errors show
            // a toast, and any other status ends with nothing shown.
            if (cropStatus == ImageCropper.CropStatus.success) {
                if (outputUri != null && !AppUtils.isEmptyString(outputUri.toString())) {
                    selectedImagePath = outputUri?.path
                    photoCropped = true
                    // The upload starts before the preview loads, so the new picture is shown even
                    // while the upload is pending or after it fails.
                    uploadProfilePhoto()
                    AppUtils.loadImageFromUri(
                        this@EditSellerProfileActivityKt,
                        outputUri,
                        imgVPlayerProfilePicture,
                        true,
                        true
                    )
                }
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this@EditSellerProfileActivityKt, "input file error")
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this@EditSellerProfileActivityKt, "output file error")
            }
        }
    }

    private fun populateProfileFields() {

        tvChange.visibility = View.GONE
        // Check if the activity was started with a seller profile object in the intent
        if (intent != null && intent.hasExtra("seller_info")) {
            val bundle = intent.extras
            sellerProfile = bundle?.get("seller_info") as MarketPlaceProfileModel?
        }
        if (sellerProfile != null) {
            rltProfilePhoto.visibility = View.VISIBLE
            // Both sellerId and cityId must be present in the extra; a null in either throws here
            // before the other fields are filled.
            sellerId = sellerProfile!!.sellerId!!
            // The name is trimmed of leading and trailing characters up to and including space,
            // and the cursor is put at its end.
            edtName.setText(sellerProfile!!.name?.trim { it <= ' ' })
            edtName.setSelection(edtName.text.toString().length)
            edtEmail.setText(sellerProfile!!.email)
            edtMobile.setText(sellerProfile!!.mobile)
            edtWebsite.setText(sellerProfile!!.website)

            // The mobile number is shown but can't be edited; it is still sent unchanged in the
            // update request.
            edtMobile.isFocusable = false
            edtMobile.isEnabled = false

            selectedCityId = sellerProfile!!.cityId!!

            // With a photo, the last argument picks the folder: isUserProfilePhoto of 1 gives
            // user_profile/, and any other value, null included, gives marketplace_seller/.
            if (AppUtils.isEmptyString(sellerProfile!!.profilePhoto)) {
                imgVPlayerProfilePicture.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImageFromUrl(
                    this@EditSellerProfileActivityKt,
                    sellerProfile!!.profilePhoto,
                    imgVPlayerProfilePicture,
                    false,
                    false,
                    -1,
                    false,
                    null,
                    "m",
                    if (sellerProfile?.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                )
            }
        }
        // Runs whether or not a profile was given, and after selectedCityId is set from it.
        loadCities()
        ilWebsite.visibility = View.VISIBLE
        rtlDOB.visibility = View.GONE
        lnrPlayerInfo.visibility = View.GONE
    }

    private fun uploadProfilePhoto() {
        val updateProfileFW = ProgressRequestBody.createMultipartBodyPart(
            File(selectedImagePath!!),
            null
        )

        val dialog = AppUtils.showLoadingDialog(this, true)
        // Sends no token when the user is logged out; otherwise it sends the current user's access
        // token, so currentUser must then be non-null.
        val call = NorviRex.apiService.uploadMedia(
            AppUtils.getDeviceId(this),
            if (NorviRex.getInstance().isLoggedOut) null else NorviRex.getInstance().currentUser!!.accessToken,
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
            sellerProfile?.sellerId,
            null,
            updateProfileFW
        )

        // The upload_media tag lets onDestroy cancel the request. Its result goes to
        // UploadProfilePhotoCallback, which stores the new photo URL on sellerProfile.
        ApiClient2.call("upload_media", call, UploadProfilePhotoCallback(dialog, this))
    }

    private fun saveSellerProfile() {
        Analytics.getInstance(this).setUserProperty("City", edtLocation.text.toString())
        // The id is looked up again from the typed name, so it replaces any id set by a suggestion
        // click; validateInputs has already checked that this lookup is not 0.
        selectedCityId = NorviRex.getInstance().localStore.getCityIdByName(edtLocation.text.toString())

        val sellerId = sellerProfile?.sellerId ?: -1

        val updateSellerProfileRequest = UpdateSellerProfileRequest(
            sellerId,
            if (TextUtils.isEmpty(edtName.text.toString())) edtName.text.toString() else edtName.text.toString().trim { it <= ' ' },
            selectedCityId.toString(),
            edtMobile.text.toString(),
            edtEmail.text.toString(),
            edtWebsite.text.toString()
        )

        val dialog = AppUtils.showLoadingDialog(this, true)
        // Unlike the photo upload, this call always sends accessToken2, whether or not the user is
        // logged out.
        val call = NorviRex.apiService.updateSellerProfile(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            updateSellerProfileRequest
        )

        // Tagged so onDestroy can cancel it. On success UpdateSellerProfileCallback copies the
        // form into sellerProfile, sets the result and finishes.
        ApiClient2.call("updateSellerProfile", call, UpdateSellerProfileCallback(dialog, this))
    }

    /**
     * Passes this activity as the callbacks, so the dialog's choice comes back to
     * onGallerySelected or onCameraSelected.
     */
    override fun openImagePicker() {

        AppUtils.showImagePickerDialog(
            this,
            this,
            false,
            getString(R.string.title_select_photo)
        )
    }

    override fun openCamera() {
        // Camera and gallery both set a 1000 by 1000 output size on the picker before the 800 by
        // 800 crop.
        imagePicker.setOutputImageSize(1000, 1000)
        imagePicker.takePhoto(this)
    }

    private fun loadCities() {

        val citiesList = NorviRex.getInstance().localStore.getCities()
        // An empty list sets sync_date_time to 0, starts MetaDataIntentService, shows a progress
        // dialog and returns. MetaDataSyncReceiver calls this method again when
        // intent_action_metadata_sync arrives.
        if (citiesList.size == 0) {
            var sp = SharedPrefs.getInstance(this@EditSellerProfileActivityKt, AppConstants.PREF_FILE_NAME)
            sp.putLong("sync_date_time", 0L)
            val serviceIntent = Intent(this@EditSellerProfileActivityKt, MetaDataIntentService::class.java)
            // From API 26 a service started while the app may be in the background has to go
            // through startForegroundService.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
            progressDialog = AppUtils.showProgressDialog(this@EditSellerProfileActivityKt, getString(R.string.loadin_meta_data), false)

            // Guarded so repeated calls do not register a second receiver. onDestroy unregisters
            // it and sets it to null.
            if (metaDataSyncReceiver == null) {
                metaDataSyncReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataSyncReceiver, IntentFilter("intent_action_metadata_sync"))
            }
            return
        }
        // While the names are copied in store order, the city whose id equals selectedCityId is
        // put into the field with the cursor at its end; for example, a profile with cityId 5
        // shows the name of city 5.
        val cityArray: Array<String?> = arrayOfNulls(citiesList.size)
        var i = 0
        while (i < citiesList.size) {
            cityArray[i] = citiesList[i].cityName

            if (citiesList[i].pkCityId == selectedCityId) {
                edtLocation.setText(citiesList[i].cityName)
                selectedCityId = citiesList[i].pkCityId
                edtLocation.setSelection(citiesList[i].cityName.length)
            }
            i++
        }
        val adapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cityArray)
        // Suggestions appear after two typed characters.
        edtLocation.threshold = 2
        edtLocation.setAdapter(adapter)

        // The clicked name is matched to a city ignoring case. If several cities share that name,
        // the last one in the list sets selectedCityId.
        edtLocation.setOnItemClickListener { _, _, position, _ ->

            for (cityItem in citiesList) {
                val selectedItem = adapter.getItem(position)
                if (selectedItem!!
                        .equals(cityItem.cityName, ignoreCase = true)
                ) selectedCityId = cityItem.pkCityId
            }
        }
    }

    override fun onDestroy() {
        // Pending requests are cancelled by tag when the activity is destroyed, so their callbacks
        // do not touch it. The tag get_team_profile is never issued from this class.
        ApiClient2.cancel("get_team_profile")
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("updateSellerProfile")
        super.onDestroy()
        // The receiver exists only if a sync was needed during this activity's life, so it is null
        // here otherwise.
        if (metaDataSyncReceiver != null) {
            unregisterReceiver(metaDataSyncReceiver)
            metaDataSyncReceiver = null
        }
    }

    /**
     * Request code used only by showCameraPermissionRationale; onRequestPermissionsResult passes
     * any other code to imagePicker.
     */
    private val cameraPermissionRequestCode = 23

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK results reach the picker and cropper, and both get each such result
        // whatever its request code; a cancelled pick or crop stops here.
        if (resultCode == Activity.RESULT_OK) {

            imagePicker.onActivityResult(requestCode, resultCode, intent)
            imageCropper.onActivityResult(requestCode, resultCode, intent)

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == cameraPermissionRequestCode) {
            // Opens the camera only when exactly one result comes back and it is granted; an empty
            // or denied result shows the toast.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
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

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The picker and cropper restore their state along with the activity's, matching what
        // onSaveInstanceState stored.
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker.onSaveInstanceState(outState)
        imageCropper.onSaveInstanceState(outState)
    }

    override fun onGallerySelected() {

        imagePicker.setOutputImageSize(1000, 1000)
        imagePicker.selectImage(this)
    }

    override fun onPickerCancelled() {
    }

    /**
     * Choosing the camera through this callback goes through the same permission check as
     * onCameraSelected.
     */
    override fun cameraChosen() = onCameraSelected()

    fun onRemovePhotoSelected() {
    }

    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        return theme
    }

    override fun onCameraSelected() {
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        // If the permission is missing, the rationale dialog is shown first; the system request is
        // made only when its action button is pressed.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showCameraPermissionRationale()
        } else {
            openCamera()
        }
    }

    private fun showCameraPermissionRationale() {

        val onClickListener = View.OnClickListener { view ->
            when (view.id) {
                // Only the action button asks for the permission; a click on any other view id
                // does nothing here.
                com.norvirex.gcc.R.id.btnAction -> {
                    // Request camera permission after user sees the rationale
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        cameraPermissionRequestCode
                    )
                }
            }
        }

        AppUtils.showAlertWithImage(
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


    /*
   * Reloads the cities once the metadata sync has finished
   * */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        /**
         * Ignored while the activity is finishing. Otherwise the dialog from loadCities is
         * dismissed and the list rebuilt, which starts another sync if the store is still empty.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                if (progressDialog != null)
                    progressDialog?.dismiss()
                loadCities()
            }
        }
    }

    private fun scrollToView(view: View) {
        // Posted so the scroll runs after pending layout; it scrolls the container to the view's
        // bottom edge.
        nestedScrollView.post { nestedScrollView.scrollTo(0, view.bottom) }
    }

    private fun validateInputs(): Boolean {
        // Checks run in a fixed order and stop at the first failure with one toast; only an
        // invalid name also scrolls to the field and focuses it.
        if (!AppUtils.isNetworkAvailable(this)) {
            showSuccessToast(this, getString(R.string.alert_no_internet_found))
            return false
        }

        if (AppUtils.isEmptyString(edtName.text.toString())) {

            showSuccessToast(this, getString(R.string.error_please_enter_name))
            return false
        }

        if (!AppUtils.isValidName(edtName.text.toString())) {

            scrollToView(edtName)
            edtName.requestFocus()
            showSuccessToast(this, getString(R.string.error_please_valid_name))
            return false
        }

        // Email is optional and is checked only when something was typed.
        if (!AppUtils.isEmptyString(edtEmail.text.toString()) && !AppUtils.isValidEmail(edtEmail.text.toString())) {
            showSuccessToast(this, getString(R.string.error_please_enter_valid_email))
            return false
        }

        // The location must be typed and its lookup by name must not return 0; saveSellerProfile
        // repeats the same lookup.
        if (AppUtils.isEmptyString(edtLocation.text.toString()) || NorviRex.getInstance().localStore.getCityIdByName(
                edtLocation.text.toString()
            ) == 0
        ) {
            showSuccessToast(this, getString(R.string.error_please_enter_valid_location))
            return false
        }

        return true
    }

    /**
     * Keeps the activity so the new photo URL can be written into its sellerProfile.
     */
    class UploadProfilePhotoCallback(
        private val dialog: Dialog,
        private val activity: EditSellerProfileActivityKt
    ) : ApiCallback() {
        override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            // The loading dialog is closed first on both the error and success paths.
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.debug("err $errorResponse")
                showSuccessToast(activity, errorResponse.message)

            } else {
                // On success the data must be a JsonObject. It is converted to org.json to read
                // url, which becomes the profile's photo that onBackPressed returns.
                val jsonObject = baseResponse!!.data as JsonObject
                Logger2.debug("uploadPlayerProfilePic $jsonObject")
                try {
                    val jsonObj = JSONObject(jsonObject.toString())

                    if (activity.sellerProfile != null) {
                        activity.sellerProfile?.profilePhoto = jsonObj.optString("url")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Takes the saved values from the form views rather than from the request that was sent.
     */
    class UpdateSellerProfileCallback(
        private val dialog: Dialog,
        private val activity: EditSellerProfileActivityKt
    ) : ApiCallback() {
        override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.debug("err $errorResponse")
                showSuccessToast(activity, errorResponse.message)

            } else {
                val jsonObject = baseResponse!!.data as JsonObject
                Logger2.debug("JSON $jsonObject")
                try {
                    val jsonObj = JSONObject(jsonObject.toString())

                    // The server's message is shown before the activity closes.
                    AppUtils.showMessage(activity, jsonObj.optString("message"), 2, false)
                    if (activity.sellerProfile != null) {
                        val intent = Intent()
                        // This is the same object as activity.sellerProfile, so these writes
                        // change the profile put into the result; the city id is the one
                        // saveSellerProfile resolved.
                        var sellerProfile: MarketPlaceProfileModel? = activity.sellerProfile
                        sellerProfile?.name =
                            activity.findViewById<EditText>(R.id.edtName)!!.text.toString()
                        sellerProfile?.cityId = activity.selectedCityId
                        sellerProfile?.cityName =
                            activity.findViewById<AutoCompleteTextView>(R.id.edtLocation)!!.text.toString()
                        sellerProfile?.email =
                            activity.findViewById<EditText>(R.id.edtEmail)!!.text.toString()
                        sellerProfile?.mobile =
                            activity.findViewById<EditText>(R.id.edtMobile)!!.text.toString()
                        sellerProfile?.website =
                            activity.findViewById<EditText>(R.id.edtWebsite)!!.text.toString()

                        intent.putExtra("seller_info", activity.sellerProfile)
                        activity.setResult(Activity.RESULT_OK, intent)
                    }
                    // Finishes even without a profile, just with no result set; a JSONException
                    // skips the finish and leaves the form open.
                    activity.finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
