/*
 * Runs a form screen where the user creates or edits a service profile with a name, city, phone,
 * match count, two fees, experience and a cropped profile photo. onCreate sets the phone length
 * limits from the user's country, builds the image picker and cropper, and loads cities into the
 * autocomplete, starting a metadata sync and waiting on a broadcast when none are stored. When the
 * is_tournament_edit extra is true, it fetches the existing profile into bookGround and fills the
 * form; otherwise it prefills from the logged-in user. Done validates the form, then sends an add
 * request when bookGround is null or an update request when it is set. If a cropped photo path
 * exists, it then uploads that photo against the service id.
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
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.api.request.AddUmpireRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.City
import com.norvirex.gcc.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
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
import retrofit2.Call
import org.json.JSONException
import java.io.File
import java.util.ArrayList

/**
 * Implements ImagePickerCallbacks so the photo chooser dialog can call back into this screen.
 * Network, picker and crop results all arrive on callbacks that change the fields below.
 */
class AddCommentatorActivityKt : BaseActivity(), ImagePickerCallbacks {
    /**
     * Created in initImagePickers during onCreate, and most later uses dereference it with !!, so
     * nothing may touch it before onCreate runs.
     */
    private var mediaPicker: ImagePicker? = null
    private var mediaCropper: ImageCropper? = null

    /**
     * Holds the picked file only between picker success and the crop callback, which clears it
     * whatever the crop status.
     */
    private var mCurrentSelectFile: File? = null
    /**
     * Path of the cropped photo. While it is null or empty, no upload happens, and creating a
     * profile fails validation unless in edit mode.
     */
    private var mProfileImagePath: String? = null
    /**
     * Set only by fillFormFields. The update request reads bookGround.serviceId directly instead
     * of this field.
     */
    private var mServiceId = 0
    /**
     * Zero means no city chosen, and validateForm rejects it. It is set from the logged-in user,
     * from fetched profile data or from an autocomplete selection.
     */
    private var mCityId = 0
    /**
     * Non-null only after fetchCommentator assigns it. The Done button uses it to choose between
     * update and create.
     */
    private var bookGround: BookGroundModel? = null
    private lateinit var mCities: ArrayList<City>
    /**
     * Non-null only while a metadata sync is awaited and the screen is not paused; onPause
     * unregisters it and sets it back to null.
     */
    private var metaDataSyncReceiver: MetaDataSyncReceiver? = null
    /**
     * Progress dialog shown during the metadata sync. It is dismissed by the receiver or by
     * onResume.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Read from the intent extra. When true, the photo is optional, the existing profile is
     * fetched, and a finished upload closes the screen without the success dialog.
     */
    private var isTournamentEdit = false
    /**
     * Only this request code is handled directly in onRequestPermissionsResult; every other code
     * goes to mediaPicker.
     */
    private val CAMERA_REQUEST_CODE = 23
    /**
     * The defaults of 10 are replaced in onCreate by the country's limits. With a minimum and
     * maximum of 10, a trimmed phone number must be exactly 10 characters.
     */
    private var phoneNumberMaxLength = 10
    private var phoneNumberMinLength = 10
    override fun onImageSelectionCancelled() {
    }

    /**
     * A camera request from the chooser is gated behind the runtime camera permission.
     */
    override fun onPhotoPickerRequested() {
        checkCameraPermission()
    }

    /**
     * A gallery pick is requested with a target size of 1000 by 1000.
     */
    override fun onImagePickerReady() {
        mediaPicker!!.setImageSize(1000, 1000)
        mediaPicker!!.pickFromGallery(this@AddCommentatorActivityKt)
    }

    override fun onImageSelectionFailed() {
    }

    /**
     * Shows a dialog explaining why the camera permission is needed and requests it
     * when the user confirms.
     */
    fun requestCameraPermission() {
        // Only the alert's action button requests the permission; the other button leaves the
        // permission ungranted.
        val listener = View.OnClickListener { v ->
            if (v.id == R.id.btnAction) {
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }
        }
        AppUtils.showPermissionAlert(this, R.drawable.camera_graphic, getString(R.string.permission_title), getString(R.string.camera_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), listener, false)
    }

    /**
     * Passes this activity as both the context and the ImagePickerCallbacks, so the chooser's
     * result comes back through the callback overrides above.
     */
    fun openPhotoPicker() {
        AppUtils.showImagePickerDialog(this@AddCommentatorActivityKt, this@AddCommentatorActivityKt, false, getString(R.string.title_select_photo))
    }

    /**
     * Can run several times: from onCreate, from the sync receiver and from onResume. Each run
     * rebinds the adapter, or restarts the sync if the store is still empty.
     */
    private fun loadCities() {
        // This local shadows the field. setCities is what stores the list into the field that
        // getCities2 reads.
        var mCities = NorviRex.getInstance().localStore.getCities()
        setCities(mCities)
        if (getCities2().size == 0) {
            // No cities stored yet: force a metadata sync and wait for its broadcast
            val prefs = SharedPrefs.of(this, AppConstants.norvirexPref)!!
            // Zeroes the saved last-sync time before the metadata service is started.
            prefs.putLong("sync_date_time", 0L)
            val intent = Intent(this, MetaDataIntentService::class.java)
            // From Android O, services cannot be started from the background with startService, so
            // startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            dialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)

            // The null check stops a second registration when loadCities runs again while the
            // store is still empty.
            if (metaDataSyncReceiver == null) {
                metaDataSyncReceiver = MetaDataSyncReceiver()
                registerReceiver(metaDataSyncReceiver, IntentFilter("intent_action_metadata_sync"))
            }
            return
        }

        // Names are copied in list order, so the adapter's entries line up with the City objects
        // they came from.
        val countries = Array(getCities2().size) { "" }

        var i = 0
        while (i < getCities2().size) {
            countries[i] = getCities2()[i].cityName
            i++
        }
        val adapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, countries)
        // Suggestions appear once at least two characters are typed.
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.threshold = 2
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setAdapter(adapter)
        // Maps the tapped suggestion back to a city id by a case-insensitive name match, and the
        // first match wins. Typing a name without tapping a suggestion leaves mCityId unchanged,
        // which validateForm catches by comparing names.
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            for (i in getCities2()) {
                // The position indexes the adapter's filtered list, so the name is read from the
                // adapter rather than from the city list.
                val selectedItem = adapter.getItem(position)!!
                if (selectedItem.equals(i.cityName, true)) {
                    setCityId(i.pkCityId)
                    break
                }
            }
        }
    }

    fun setCities(mCities: ArrayList<City>) {
        this.mCities = mCities
    }

    fun setCityId(cityId: Int) {
        this.mCityId = cityId
    }

    fun getCities2(): ArrayList<City> {
        return mCities
    }

    /**
     * Copies the fetched profile into the form and needs bookGround to be set. The per-match fee
     * goes into edtMonths and the per-day fee into edtDay.
     */
    private fun fillFormFields() {
        findViewById<EditText>(R.id.edt_playerName)!!.setText(bookGround!!.name)
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(bookGround!!.cityName)
        mCityId = bookGround!!.cityId
        mServiceId = bookGround!!.serviceId
        findViewById<EditText>(R.id.etPhoneNumber)!!.setText(bookGround!!.pMobile)
        findViewById<EditText>(R.id.edtMatches)!!.setText(bookGround!!.matchCount)
        findViewById<EditText>(R.id.edtMonths)!!.setText(bookGround!!.pricePerMatch)
        findViewById<EditText>(R.id.edtDay)!!.setText(bookGround!!.pricePerDay)
        findViewById<EditText>(R.id.edtExp)!!.setText(bookGround!!.experience)
        // Shows the stored remote photo but leaves mProfileImagePath empty, so an update without a
        // new photo skips the upload.
        AppUtils.loadImageFromUrl(this, bookGround!!.profilePhoto, findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture), false, false, -1, false, null, "s", "services_media/")
    }

    /**
     * On OK, the dialog returns RESULT_OK to the caller and closes the screen.
     */
    private fun showSuccessMessage() {
        var listener = View.OnClickListener { v ->
            if (v.id == R.id.btnAction) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        val message = getString(R.string.success_service_add_msg)
        AppUtils.showAlertDialog(this, "", message, "", true, 2, getString(R.string.btn_ok), "", listener, false)
    }

    /**
     * Start the camera capture, called after permission has been granted.
     */
    private fun startCameraCapture() {
        // The captured image then goes through the picker listener into the cropper, which outputs
        // 800 by 800.
        mediaPicker!!.setImageSize(1000, 1000)
        mediaPicker!!.captureFromCamera(this@AddCommentatorActivityKt)
    }

    /**
     * Sends the current form values with the fetched service id. The Done button calls this only
     * when bookGround is non-null, which the !! below relies on.
     */
    fun submitUpdateScorer() {
        val requestScorer =
            AddUmpireRequest(findViewById<EditText>(R.id.edt_playerName)!!.text.toString(),
                mCityId,
                bookGround!!.serviceId,
                findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString(),
                findViewById<EditText>(R.id.edtMatches)!!.text.toString(),
                findViewById<EditText>(R.id.edtMonths)!!.text.toString(),
                findViewById<EditText>(R.id.edtDay)!!.text.toString(),
                findViewById<EditText>(R.id.edtExp)!!.text.toString(),
                3)

        // The progress dialog is dismissed first in the callback, on both the error and the
        // success path.
        val progressBar: Dialog = AppUtils.showProgress(this@AddCommentatorActivityKt, true)

        ApiClient2.call("update_scorer", NorviRex.apiService.updateService(AppUtils.getDeviceId(this@AddCommentatorActivityKt), NorviRex.getInstance().getAccessToken2(), requestScorer)
        ,object : ApiCallback()
        {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(progressBar)
                if (errorResponse != null) {

                    val message = errorResponse.getMessage()
                    showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", message)
                } else {
                    val jsonObject = response!!.getJsonObject()
                    Logger2.log("Response" + jsonObject)
                    val message = jsonObject.optString("message")
                    showErrorToast(this@AddCommentatorActivityKt, message)
                    // With no new photo, the screen closes with RESULT_OK right after the update;
                    // otherwise it closes after the upload finishes.
                    if (AppUtils.isEmptyString(mProfileImagePath)) {
                        setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                    // The photo is uploaded against the same service id that was just updated.
                    uploadMedia(bookGround!!.serviceId)

                }
            }
        }
      )
    }

    /**
     * Sends the cropped file as a multipart part, with only the device id, access token and
     * serviceId besides it. When logged out, the token is null.
     */
    private fun uploadMedia(serviceId: Int) {
        val file: File = File(mProfileImagePath)
        val filePart = ProgressRequestBody.createMultipartBodyPart(file, null)
        val progressBar: Dialog = AppUtils.showProgress(this@AddCommentatorActivityKt, true)

        ApiClient2.call("upload_media",  NorviRex.apiService.uploadServiceMedia(AppUtils.getDeviceId(this@AddCommentatorActivityKt),
            if (NorviRex.getInstance().isLoggedOut()) null else NorviRex.getInstance().currentUser!!.accessToken
        , null, null, null, null, null, serviceId, null, null, null, null, null, null, filePart
         )
          ,object : ApiCallback()
          {
           override  fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(progressBar)
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    val message = errorResponse.getMessage()
                    showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", message)
                } else {
                    val uploadReply = response!!.getData() as JsonObject
                    Logger2.log("JSON $uploadReply")
                    // In edit mode the screen closes directly with RESULT_OK; in create mode it
                    // first shows the success dialog.
                    if (isTournamentEdit()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showSuccessMessage()
                    }

                }
           }
        }
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure: photo (create only), name
     * present, name valid, phone format, phone length, city text, city id, per-match fee, per-day
     * fee. Match count and experience are not checked.
     */
    fun validateForm(): Boolean {
        if (AppUtils.isEmptyString(mProfileImagePath) && !isTournamentEdit) {

            showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", getString(R.string.error_Please_add_profile_photo))
            return false

        }
        // Trimming with it <= ' ' drops spaces and control characters at both ends.
        val playerName = findViewById<EditText>(R.id.edt_playerName)!!.text.toString().trim { it <= ' ' }

        if (playerName.isEmpty()) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_enter_name)
            findViewById<EditText>(R.id.edt_playerName)!!.requestFocus()
            return false
        }
        val validatedName = findViewById<EditText>(R.id.edt_playerName)!!.text.toString().trim { it <= ' ' }

        if (!AppUtils.isValidName(validatedName)) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_valid_name)
            findViewById<EditText>(R.id.edt_playerName)!!.requestFocus()
            return false
        }

        if (!AppUtils.isValidPhoneNumber(findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString())) {
            findViewById<TextInputLayout>(R.id.ilPhoneNumber)!!.error = getString(R.string.error_please_enter_phone_number)
            findViewById<EditText>(R.id.etPhoneNumber)!!.requestFocus()
            return false
        }

        // For example, with a minimum of 10, the input "98765" trims to length 5 and is rejected.
        // The InputFilter in onCreate already stops typing past the maximum, so the minimum is the
        // bound that usually trips here.
        if ((findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString().trim { it <= ' ' }.length > phoneNumberMaxLength || findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString().trim { it <= ' ' }.length < phoneNumberMinLength)) {
            findViewById<TextInputLayout>(R.id.ilPhoneNumber)!!.error = getString(R.string.error_please_enter_phone_number)
            findViewById<EditText>(R.id.etPhoneNumber)!!.requestFocus()
            return false
        }


        val txtCityAdapter = findViewById<AutoCompleteTextView>(R.id.atCity)!!.text.toString().trim { it <= ' ' }
        if (txtCityAdapter.isEmpty()) {
            findViewById<TextInputLayout>(R.id.ilCity)!!.error = getString(R.string.error_Please_enter_city_town)
            findViewById<AutoCompleteTextView>(R.id.atCity)!!.requestFocus()
            return false
        } else if (mCityId == 0 || NorviRex.getInstance().localStore.getCityName(mCityId).let {
                it.isNotEmpty() && !txtCityAdapter.equals(it, ignoreCase = true)
            }
        ) {
            showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", getString(R.string.error_Please_enter_valid_city_town))
            return false

        } else if (findViewById<EditText>(R.id.edtMonths)!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", getString(R.string.error_Please_enter_fee_match))
            return false

        }
        else if (findViewById<EditText>(R.id.edtDay)!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", getString(R.string.error_Please_enter_fee_day))
            return false

        }

        return true
    }

    /**
     * Sends service id 0 because no service exists yet. The new id is read back from the response
     * and used for the photo upload.
     */
    fun submitCreateScorer() {
        val requestScorer = AddUmpireRequest(findViewById<EditText>(R.id.edt_playerName)!!.text.toString(),
            mCityId,
            0,
            findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString(),
            findViewById<EditText>(R.id.edtMatches)!!.text.toString(),
            findViewById<EditText>(R.id.edtMonths)!!.text.toString(),
            findViewById<EditText>(R.id.edtDay)!!.text.toString(),
            findViewById<EditText>(R.id.edtExp)!!.text.toString(),
            3
        )

        val progressBar: Dialog = AppUtils.showProgress(this@AddCommentatorActivityKt, true)

        ApiClient2.call("create_scorer", NorviRex.apiService.addService(AppUtils.getDeviceId(this@AddCommentatorActivityKt), NorviRex.getInstance().getAccessToken2(), requestScorer),
            object : ApiCallback()
            {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgress(progressBar)
                    if (errorResponse != null) {

                        val message = errorResponse.getMessage()
                        showSuccessToastWithTitle(this@AddCommentatorActivityKt, "", message)
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("Response" + jsonObject)
                        // optInt returns 0 when service_id is missing, and that 0 is passed to
                        // uploadMedia as it stands.
                        val serviceId = jsonObject.optInt("service_id")

                        // With no photo path, the success dialog is shown and nothing is uploaded.
                        if (AppUtils.isEmptyString(mProfileImagePath)) {
                            showSuccessMessage()
                            return
                        }
                        uploadMedia(serviceId)

                    }
                }
            }
        )
    }

    /**
     * Checks the dynamically-controlled permission and starts the camera.
     */
    private fun checkCameraPermission() {
        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.
            requestCameraPermission()
        } else {
            // Camera permissions is already available, show the camera preview.
            startCameraCapture()
        }
    }

    /**
     * An inner class so it can reach loadCities and the dialog. Broadcasts are ignored once the
     * activity is finishing.
     */
    private inner class MetaDataSyncReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                //get data after refresh
                dialog?.dismiss()
                // If the store is still empty, this starts another sync and registers a new
                // receiver.
                loadCities()
            }
        }
    }

    /**
     * Fetches the current user's profile for service type 3 and fills the form. An error is only
     * logged, and bookGround stays null, so Done will create instead of update.
     */
    fun fetchCommentator() {
        val call: Call<JsonObject> = NorviRex.apiService.getServiceProfile(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), 3)
        var progressBar = AppUtils.showProgress(this, true)
        ApiClient2.call("get_commentator",call, object : ApiCallback() {

            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse)

                    AppUtils.dismissProgress(progressBar)
                    return
                }
                try {
                    val jsonObject = response!!.getJsonObject()
                    Logger2.log("get commentator " + jsonObject)
                    // bookGround is assigned before parsing, so it stays non-null even when
                    // setCommentatorData throws, and Done then takes the update path.
                    bookGround = BookGroundModel()
                    bookGround!!.setCommentatorData(jsonObject)
                    fillFormFields()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Reached after both a successful parse and a caught JSONException.
                AppUtils.dismissProgress(progressBar)
            }
        })
    }

    /**
     * Chains the two helpers: a picked file is handed to the cropper, and a successful crop sets
     * mProfileImagePath and shows the preview.
     */
    private fun initImagePickers() {
        mediaPicker = ImagePicker(this@AddCommentatorActivityKt)
        mediaPicker!!.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(mediaPath: String) {
                // An empty path is treated like a picker failure.
                if (!AppUtils.isEmptyString(mediaPath)) {
                    mCurrentSelectFile = File(mediaPath)
                    Logger2.logTagged("mCurrentSelectFile ", "- " + mCurrentSelectFile)
                    // The crop is a square 800 by 800 with scaling enabled.
                    mediaCropper!!.setOutputSize(800, 800)
                    mediaCropper!!.setAspectRatio(1, 1)
                    mediaCropper!!.setScaleEnabled(true)
                    mediaCropper!!.crop(mCurrentSelectFile)
                } else {
                    showSuccessToast(this@AddCommentatorActivityKt, "select image file error")
                }
            }

            override fun onFailure() {
                showSuccessToast(this@AddCommentatorActivityKt, "select image file error")
            }
        })

        mediaCropper = ImageCropper(this@AddCommentatorActivityKt)
        mediaCropper!!.setCropListener { status, croppedImageFile, sourceFile, croppedUri ->
            mCurrentSelectFile = null
            if (status === ImageCropper.CropStatus.success) {
                // A null or blank URI leaves any earlier photo path and preview unchanged.
                if (croppedUri == null || AppUtils.isEmptyString(croppedUri.toString())) {
                    return@setCropListener
                }
                // Only the URI's path is kept; uploadMedia later builds a File from it.
                mProfileImagePath = croppedUri.path
                AppUtils.loadImageFromUri(this@AddCommentatorActivityKt, croppedUri, findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture),true, true)
            } else if (status === ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this, "input file error")
            } else if (status === ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this, "output file error")
            }
        }
    }

    fun isTournamentEdit(): Boolean {
        return isTournamentEdit
    }

    /**
     * Only RESULT_OK results are forwarded, and each one is passed to both the picker and the
     * cropper; cancelled results go to neither.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            mediaPicker!!.handleActivityResult(requestCode, resultCode, data)
            mediaCropper!!.handleCropActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Order matters here: the pickers exist before any callback can use them, and the edit flag is
     * read before the fetch and the user prefill that depend on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_commentator)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        title = getString(R.string.title_add_commentator)

        // Without a signed-in user, country id 1 is looked up. If no country is found, the length
        // limits keep their defaults of 10.
        var countryId = 1
        if (NorviRex.getInstance().currentUser != null) {
            countryId = NorviRex.getInstance().currentUser!!.countryId
        }
        val country = NorviRex.getInstance().localStore.getCountryById(countryId)
        if (country != null) {
            phoneNumberMaxLength = country.mobileMaxLength
            phoneNumberMinLength = country.mobileMinLength
        }
        // Caps typing at the maximum length; the minimum is enforced only in validateForm.
        val filter: InputFilter = InputFilter.LengthFilter(phoneNumberMaxLength)
        findViewById<EditText>(R.id.etPhoneNumber)!!.filters = arrayOf(filter)

        initImagePickers()

        loadCities()
        if (intent.hasExtra("is_tournament_edit")) {
            val bundle = intent.extras
            // A missing bundle yields false.
            isTournamentEdit = bundle?.getBoolean("is_tournament_edit") ?:false
        }

        if (isTournamentEdit) {
            title = getString(R.string.my_commentator_profile)
            fetchCommentator()

        }

        findViewById<TextView>(R.id.tvAddPhoto)!!.setOnClickListener {
            openPhotoPicker()
        }

        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.setOnClickListener {
            openPhotoPicker()
        }
        // The request is sent before the analytics event, and any analytics exception is swallowed
        // so the submission is not affected.
        findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            if (validateForm()) {
                if (bookGround == null) {
                    submitCreateScorer()
                } else {
                    submitUpdateScorer()
                }
                try {
                    Analytics.from(this@AddCommentatorActivityKt).logEvent("ecosystem_register_next_click", "tabName", "COMMENTATOR")
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }
        }

        // Closes the screen without saving and logs a cancel event.
        findViewById<Button>(R.id.btnSaveAndAdd)!!.setOnClickListener {
            finish()
            try {
                Analytics.from(this@AddCommentatorActivityKt).logEvent("ecosystem_register_cancel_click", "tabName", "COMMENTATOR")
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        // Prefill happens only in create mode. Setting mCityId from the user lets city validation
        // pass as long as the prefilled city text is not changed.
        if (!NorviRex.getInstance().isLoggedOut() && !isTournamentEdit) {
            val user = NorviRex.getInstance().currentUser
            findViewById<EditText>(R.id.edt_playerName)!!.setText(user.name)
            findViewById<EditText>(R.id.etPhoneNumber)!!.setText(user.mobile)
            mCityId = user.cityId
            findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(NorviRex.getInstance().localStore.getCityNameById(user.cityId))
        }
    }

    /**
     * The home arrow hides the keyboard and closes the screen; the call still falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.hideKeyboard(this)
            finish()
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * onPause removes the receiver while the progress dialog may still be showing. Here the dialog
     * is dismissed and loadCities is called again, which starts a new sync if the store is still
     * empty.
     */
    override fun onResume() {
        super.onResume()
        // A sync left waiting when the screen paused is checked again here.
        if (metaDataSyncReceiver == null && dialog?.isShowing == true) {
            dialog?.dismiss()
            loadCities()
        }
    }

    override fun onPause() {
        super.onPause()
        if (metaDataSyncReceiver != null) {
            // A sync broadcast that arrives while paused is missed; onResume checks again.
            unregisterReceiver(metaDataSyncReceiver)
            // Resetting to null lets onResume detect the unfinished wait and lets loadCities
            // register a receiver again.
            metaDataSyncReceiver = null
        }
    }

    /**
     * Camera permission results are handled here; results for other request codes are passed to
     * mediaPicker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Request for camera permission.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start camera capture.
                startCameraCapture()
            } else {
                // Permission request was denied.
                showSuccessToast(this, "You need to grant camera permission to use camera")
            }
        } else {
            mediaPicker!!.handlePermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * onCreate has already built the picker and cropper by this point in the lifecycle, so the !!
     * dereferences hold.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // restore ImagePicker state
        mediaPicker!!.restoreState(savedInstanceState)
        // restore ImageCropper state
        mediaCropper!!.restoreCropState(savedInstanceState)
    }

    /**
     * Saving picker and cropper state lets a pick or crop that is under way continue after the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // save ImagePicker state
        mediaPicker!!.saveState(outState)
        // save ImageCropper state
        mediaCropper!!.saveCropState(outState)
    }

}
