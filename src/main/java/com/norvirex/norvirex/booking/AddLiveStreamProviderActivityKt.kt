/*
 * Runs a form that registers a new live stream provider or, when started with a positive
 * ecosystemId extra, loads and updates an existing one. onCreate builds the views, wires the image
 * picker and cropper, loads the city list and then checks the intent. If no cities are stored yet,
 * it starts a metadata sync service and waits for its broadcast. Saving runs validateForm,
 * resolves the city id, posts the form as JSON, then uploads the new logo and cover one after the
 * other before a success dialog closes the screen with RESULT_OK. The shared isLogoSelection flag
 * decides whether an image from the cropper or the gallery screen fills the logo slot or the cover
 * slot.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.URLUtil
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.StreamProviderModel
import com.norvirex.norvirex.tournament.SelectTournamentGalleryKt
import com.norvirex.norvirex.tournament.TextEditorActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.core.common.text.style.CustomTypefaceSpan2
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_add_live_stream_provider.*
import java.io.File
import java.util.Date

/**
 * Implements ImagePickerCallbacks; those callback overrides are at the bottom, and
 * onPermissionDenied, onCameraReady and onRefreshRequested are empty.
 */
class AddLiveStreamProviderActivityKt : BaseActivity(), ImagePickerCallbacks {

    /**
     * One dialog field is shared by the metadata wait, the save request and the image uploads.
     * Whichever step ends the flow dismisses it: showSuccessDialog, an error callback or the sync
     * receiver.
     */
    var progressDialog: Dialog? = null
    /**
     * Both limits default to 10 and are replaced by the user's country values in setupViews. They
     * drive the input length filter and the length check in validateForm.
     */
    private var mobileMaxLength = 10
    private var mobileMinLength = 10
    private var cities: ArrayList<City> = ArrayList()
    private var syncReceiver: MetaDataSyncReceiver? = null
    /**
     * Zero means create mode, and it is sent as update_id. A positive intent extra means update
     * mode. After a save, the id returned by the server replaces it and becomes the owner id for
     * the media uploads.
     */
    var ecosystemId = 0
    private var startDate: Date? = Date()
    private var endDate: Date? = Date()
    /**
     * Local file paths of images chosen in this session. An empty value means no new image for
     * that slot, and uploadPendingImages then skips it.
     */
    var logoPath: String? = ""
    var coverPath: String? = ""
    private var groundList = ArrayList<Ground>()
    /**
     * True in create mode. Update mode sets both to false, and they turn true again only when a
     * new image is picked for that slot, so only replaced images are uploaded.
     */
    var uploadCover = true
    var uploadLogo = true
    /**
     * Set once existing details are loaded, so validateForm accepts a save without newly picked
     * images.
     */
    var hasCoverImage = false
    /**
     * Both come from the intent in update mode. isActive is also sent with the detail request, and
     * the two together choose the success message.
     */
    private var isActive = 0
    private var isPublished = 0
    /**
     * Zero means no city is resolved yet. submitProvider refuses to send while it is still zero
     * after trying a name match.
     */
    private var cityId = 0
    /**
     * Set by each image click handler before the source dialog opens. The cropper listener,
     * openGallery and onActivityResult read it to pick the target slot.
     */
    private var isLogoSelection = false
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    private var pickedFile: File? = null
    /**
     * Set only on a camera grant and never cleared, so a later permission result with the same
     * request code opens the camera again.
     */
    private var cameraPermissionGranted = false

    /**
     * initFromIntent runs last, so update mode can override the contact values and button label
     * that setupViews fills in first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_live_stream_provider)
        title = getString(R.string.register_live_stream_provider)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        setupViews()
        initImagePicker()
        setupCities()
        initFromIntent()
    }

    private fun setupViews() {
        // The about field cannot be typed into. Any decoration change opens the full-screen
        // editor, and the HTML comes back through onActivityResult with editorRequestCode.
        edtAbout?.setPadding(10, 8, 10, 10)
        edtAbout?.setPlaceholder(getString(R.string.about_live_steam_provider))
        edtAbout?.setEditorHeight(100)
        edtAbout?.setInputEnabled(false)
        edtAbout?.setOnDecorationChangeListener { text, types ->
            Logger2.info("onStateChangeListener ")
            openEditor()
        }

        // The round icon is the only view that targets the logo slot.
        imgCircleIcon?.setOnClickListener {
            isLogoSelection = true
            val title = getString(R.string.add_tournament_banner)
            showImageSourceDialog(title)
        }

        // The cover placeholder, the cover image and the gallery icon all target the cover slot,
        // and each shows the same dialog title.
        llCover?.setOnClickListener {
            isLogoSelection = false
            val title = getString(R.string.add_tournament_banner)
            showImageSourceDialog(title)
        }

        imgVProfilePicture?.setOnClickListener {
            isLogoSelection = false
            val title = getString(R.string.add_tournament_banner)
            showImageSourceDialog(title)
        }

        layGalleryIconCover?.setOnClickListener {
            isLogoSelection = false
            val title = getString(R.string.add_tournament_banner)
            showImageSourceDialog(title)
        }

        // Logged-out users see neither the form nor the save button.
        if (NorviRex.getInstance().isLoggedOut) {
            tournamentScrollView?.visibility = View.GONE
            btnSave?.visibility = View.GONE
        } else {
            val user = NorviRex.getInstance().currentUser
            etContactPersonName?.setText(user?.name)
            // In create mode the contact fields are prefilled from the current user.
            etProviderNumber?.setText(user.mobile)
            val fArray = arrayOfNulls<InputFilter>(1)
            val country = NorviRex.getInstance().localStore.getCountry(user.countryId)
            country?.let {
                mobileMaxLength = it.mobileMaxLength
                mobileMinLength = it.mobileMinLength
            }
            // The filter caps typing at the country maximum, for example 10 when no country record
            // is found.
            fArray[0] = InputFilter.LengthFilter(mobileMaxLength)
            etProviderNumber?.filters = fArray
            tournamentScrollView?.visibility = View.VISIBLE
            btnSave?.visibility = View.VISIBLE
        }

        btnSave.setOnClickListener {
            if (validateForm()) {
                submitProvider()
            }
        }
    }

    private fun initFromIntent() {
        // Example: an extra of 42 switches to update mode. The title and button change, both
        // uploads are disabled and the details are fetched. An extra of 0 or a missing extra keeps
        // create mode.
        if (intent.hasExtra("ecosystemId") && intent.getIntExtra("ecosystemId", 0) > 0) {
            ecosystemId = intent.getIntExtra("ecosystemId", 0)
            isPublished = intent.getIntExtra("extra_is_published", 0)
            isActive = intent.getIntExtra("extra_is_active", 0)
            title = getString(R.string.update_live_stream_provider)
            btnSave?.text = getString(R.string.title_update)
            uploadLogo = false
            uploadCover = false
            fetchProviderDetails()
        }
    }

    /**
     * Shows a progress dialog while loading. On error it only logs, so the form keeps the values
     * setupViews put in. On success, Gson maps the response JSON to StreamProviderModel and the
     * fields are filled from it.
     */
    private fun fetchProviderDetails() {
        val detailsDialog = AppUtils.showProgressDialog(this, true)
        val apiCallback = object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgressDialog(detailsDialog)
                if (error != null) {
                    Logger2.debug("getLiveStreamProviderDetails $error")
                } else {
                    Logger2.debug("getLiveStreamProviderDetails $response")
                    val streamProviderJson = response?.jsonObject
                    val liveStreamProviderDetails = Gson().fromJson(streamProviderJson.toString(), StreamProviderModel::class.java)

                    // Shows the loaded cover in place of the placeholder and sets hasCoverImage,
                    // so the image checks in validateForm pass.
                    imgVProfilePicture?.visibility = View.VISIBLE
                    hasCoverImage = true
                    AppUtils.loadImage(this@AddLiveStreamProviderActivityKt, liveStreamProviderDetails.cover, imgVProfilePicture, true, true, -1, false, null, "l", "live_stream_provider_cover/")
                    llCover?.visibility = View.GONE
                    layGalleryIconCover?.visibility = View.VISIBLE

                    AppUtils.loadImage(this@AddLiveStreamProviderActivityKt, liveStreamProviderDetails.logo, imgCircleIcon, false, false, -1, false, null, "s", "live_stream_provider_logo/")
                    etCompanyName.setText(liveStreamProviderDetails.companyName)
                    etAddress.setText(liveStreamProviderDetails.address)
                    atCity?.setText(liveStreamProviderDetails.cityName)
                    // Assigned after atCity.setText on purpose. When the city text watcher is
                    // installed, setting the text resets cityId to 0, and this line runs after
                    // that reset.
                    cityId = liveStreamProviderDetails.cityId ?: 0
                    edtAbout?.html = liveStreamProviderDetails.aboutUs
                    etProviderNumber?.setText(liveStreamProviderDetails.mobile)
                    etContactPersonName?.setText(liveStreamProviderDetails.contactPersonName)
                    etYoutubeLink?.setText(liveStreamProviderDetails.youtubeLink)
                    etFacebookLink?.setText(liveStreamProviderDetails.facebookLink)
                }
            }
        }

        // Latitude and longitude are sent as 0.0. isActive comes from the intent.
        ApiClient2.call("getLiveStreamProviderDetails", NorviRex.apiService.getLiveStreamProviderDetails(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, ecosystemId, 0.0, 0.0, isActive), apiCallback)
    }

    /**
     * Resolves the city, builds the request and starts the save. The image uploads follow only
     * after the server answers.
     */
    private fun submitProvider() {
        // Covers a city that was typed rather than picked from the list. The trimmed text is
        // compared case-insensitively with each stored name, and the first match wins; for example
        // "pune " matches "Pune".
        if (cityId == 0) {
            for (city in cities) {
                if (atCity.text.toString().trim { it <= ' ' }.equals(city.cityName, ignoreCase = true)) {
                    cityId = city.pkCityId
                    break
                }
            }
        }

        // If no stored city matches, a toast is shown and no request is sent.
        if (cityId == 0) {
            val error = getString(R.string.city_no_available)
            showSuccessToastWithTitle(this, "", error)
            return
        }

        // Keys are the server's snake_case fields. update_id is 0 for a new provider, and latitude
        // and longitude are always 0.
        val jsonObject = JsonObject()
        jsonObject.addProperty("update_id", ecosystemId)
        jsonObject.addProperty("company_name", etCompanyName.text.toString())
        jsonObject.addProperty("address", etAddress.text.toString())
        jsonObject.addProperty("city_id", cityId)
        jsonObject.addProperty("contact_person_name", etContactPersonName.text.toString())
        jsonObject.addProperty("country_code", NorviRex.getInstance().currentUser.countryCode)
        jsonObject.addProperty("mobile", etProviderNumber.text.toString())
        jsonObject.addProperty("about_us", edtAbout.html)
        jsonObject.addProperty("facebook_link", etFacebookLink.text.toString())
        jsonObject.addProperty("youtube_link", etYoutubeLink.text.toString())
        jsonObject.addProperty("latitude", 0)
        jsonObject.addProperty("longitude", 0)

        Logger2.debug("request $jsonObject")
        // The dialog stays open through the save and the uploads that follow.
        progressDialog = AppUtils.showProgressDialog(this, true)
        val apiCallback = object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // On error the dialog is dismissed, the server message is shown and no upload
                // starts.
                if (error != null) {
                    AppUtils.dismissProgressDialog(progressDialog)
                    val errorMsg = error.message
                    showSuccessToastWithTitle(this@AddLiveStreamProviderActivityKt, "", errorMsg)
                } else {
                    val resObj = response?.jsonObject
                    Logger2.debug("addLiveStreamProvider Response$resObj")
                    // The returned id replaces ecosystemId and is passed on as the owner of the
                    // uploaded images. A null response object gives -1.
                    ecosystemId = resObj?.optInt("id") ?: -1
                    uploadPendingImages(ecosystemId)
                }
            }
        }

        ApiClient2.call("addLiveStreamProvider", NorviRex.apiService.addLiveStreamProvider(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, jsonObject), apiCallback)
    }

    /**
     * The picker hands a file path to the cropper, and the cropper's listener stores the result in
     * the slot chosen by isLogoSelection.
     */
    private fun initImagePicker() {
        imagePicker = ImagePicker(this)
        imagePicker?.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(fileUrl: String) {
                if (!TextUtils.isEmpty(fileUrl)) {
                    pickedFile = File(fileUrl)
                    // Both slots are cropped to a fixed square of 800 by 800.
                    imageCropper?.setOutputSize(800, 800)
                    imageCropper?.setAspectRatio(1, 1)
                    imageCropper?.setFixAspectRatio(true)
                    // The crop call differs by slot, and the listener below reads the same flag to
                    // place the result.
                    if (!isLogoSelection) {
                        imageCropper?.cropCover(pickedFile)
                    } else {
                        imageCropper?.cropLogo(pickedFile)
                    }
                } else {
                    val message = "select image file error"
                    showSuccessToast(this@AddLiveStreamProviderActivityKt, message)
                }
            }

            override fun onError() {
                val error = getString(R.string.error_select_file)
                showSuccessToast(this@AddLiveStreamProviderActivityKt, error)
            }
        })

        imageCropper = ImageCropper(this)
        imageCropper?.setCropListener { result, file, sourceFile, imageUri ->
            pickedFile = null
            when (result) {
                ImageCropper.CropStatus.success -> {
                    // An empty result URI puts the placeholder on the cover image, whichever slot
                    // was being picked.
                    if (imageUri == null || AppUtils.isEmptyString(imageUri.toString())) {
                        imgVProfilePicture.setImageResource(R.drawable.ic_placeholder_player)
                    } else {
                        // The uploadLogo or uploadCover flag is set to true so uploadPendingImages
                        // sends the replaced image even in update mode.
                        if (isLogoSelection) {
                            uploadLogo = true
                            logoPath = imageUri.path
                            imgCircleIcon.visibility = View.VISIBLE
                            AppUtils.loadImageFromUri(this@AddLiveStreamProviderActivityKt, imageUri, imgCircleIcon, true, true)
                        } else {
                            uploadCover = true
                            coverPath = imageUri.path
                            imgVProfilePicture.visibility = View.VISIBLE
                            AppUtils.loadImageFromUri(this@AddLiveStreamProviderActivityKt, imageUri, imgVProfilePicture, true, true)
                            // Cover selection swaps the empty-cover placeholder for the image and
                            // the small gallery icon, matching the loaded-details layout.
                            llCover.visibility = View.GONE
                            layGalleryIconCover.visibility = View.VISIBLE
                        }
                    }
                }

                ImageCropper.CropStatus.error_illegal_input_file -> {
                    val message = "input file error"
                    showSuccessToast(this, message)
                }

                ImageCropper.CropStatus.error_illegal_out_file -> {
                    val message = "output file error"
                    showSuccessToast(this, message)
                }
            }
        }
    }

    /**
     * Offers two sources: the device picker through openCamera, and the app's own gallery screen
     * through openGallery. Both rows dismiss the dialog first.
     */
    private fun showImageSourceDialog(title: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_select_image)

        val txtTitle = dialog.findViewById<TextView>(R.id.txt_title)
        val tvCamera = dialog.findViewById<TextView>(R.id.tvCamera)
        val imgPhoto = dialog.findViewById<ImageView>(R.id.imgPhoto)
        imgPhoto!!.setImageResource(R.drawable.upload_icon)
        val tvGallery = dialog.findViewById<TextView>(R.id.tvGallery)
        tvCamera!!.text = "Upload from your device"
        tvGallery!!.text = "Select from our Gallery"
        txtTitle!!.text = title
        val layPickFromCamera = dialog.findViewById<View>(R.id.rel_camera) as RelativeLayout
        val layVideo = dialog.findViewById<View>(R.id.layVideo) as LinearLayout

        layPickFromCamera.setOnClickListener { openCamera(dialog, it) }

        val layPickFromGallery = dialog.findViewById<View>(R.id.rel_gallery) as RelativeLayout
        layPickFromGallery.setOnClickListener { openGallery(dialog, it) }

        dialog.show()
    }

    /**
     * Passes the current HTML to the editor so it opens with the existing text. The result arrives
     * with editorRequestCode.
     */
    private fun openEditor() {
        val intent = Intent(this, TextEditorActivity::class.java)
        intent.putExtra("extra_editor_text", edtAbout?.html)
        intent.putExtra("activity_title", getString(R.string.describe_your_tournament))
        startActivityForResult(intent, editorRequestCode)
        AppUtils.startActivityAnimation(this, true)
    }

    /**
     * Loads cities from the local store. If none are stored, it clears the saved sync time, starts
     * MetaDataIntentService and blocks the screen with a non-cancelable dialog. It then returns
     * without building the adapter; the receiver calls this method again once the sync broadcast
     * arrives.
     */
    private fun setupCities() {
        cities = NorviRex.getInstance().localStore.getCities() as ArrayList<City>
        if (cities.size == 0) {
            SharedPrefs.getInstance(this, AppConstants.norvirexPref).putLong("sync_date_time", 0L)

            val intent = Intent(this, MetaDataIntentService::class.java)
            // From Android O onward, a service started from here must be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }

            progressDialog = AppUtils.showProgressDialogWithMessage(this, getString(R.string.loadin_meta_data), false)

            // Guards against registering the receiver twice. It is unregistered in onDestroy.
            if (syncReceiver == null) {
                syncReceiver = MetaDataSyncReceiver()
                registerReceiver(syncReceiver, IntentFilter("intent_action_metadata_sync"))
            }
            return
        }

        // The adapter holds city names in the same index order as cities.
        val adapter =
            ArrayAdapter(this, R.layout.raw_autocomplete_city_item, arrayOfNulls<String>(cities.size).also {
                for (i in it.indices) {
                    it[i] = cities[i].cityName
                }
            })
        // Suggestions appear after two typed characters.
        atCity.threshold = 2
        atCity.setAdapter(adapter)
        // Maps the chosen name back to an id by comparing names case-insensitively. The loop does
        // not break, so the last match wins. Each match also resets sync_ground_date_time to 0.
        atCity.setOnItemClickListener { parent, view, position, id ->
            for (city in cities) {
                if (adapter.getItem(position)?.toString().equals(city.cityName, ignoreCase = true)) {
                    cityId = city.pkCityId
                    SharedPrefs.getInstance(this@AddLiveStreamProviderActivityKt, AppConstants.norvirexPref)
                        .putInt("sync_ground_date_time", 0)
                }
            }
        }

        atCity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Any edit clears cityId so a stale id is not sent after the text changes;
            // submitProvider then matches the typed name again.
            override fun afterTextChanged(s: Editable) {
                cityId = 0
            }
        })
    }

    /**
     * Runs the checks in form order and stops at the first failure. Each failure sets an inline
     * error where one exists, shows a toast, and moves focus or scrolls. It returns true only when
     * every check passes.
     */
    private fun validateForm(): Boolean {
        ilCompanyName.error = null
        ilCity.error = null
        ilContactPersonName.error = null
        ilProviderNumber.error = null
        ilAddress.error = null
        ilYoutubeLink.error = null

        // Blank and whitespace-only company names fail here, before the name format check.
        if (etCompanyName.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilCompanyName.error = getString(R.string.error_valid_company_name)
            etCompanyName.requestFocus()
            scrollToError(etCompanyName)
            val errorMsg = getString(R.string.error_valid_company_name)
            showSuccessToastWithTitle(this, "", errorMsg)
            return false
        }

        if (!AppUtils.isValidName(etCompanyName.text.toString().trim { it <= ' ' })) {
            ilCompanyName.error = getString(R.string.error_please_valid_name)
            etCompanyName.requestFocus()
            scrollToError(etCompanyName)
            val errorMsg = getString(R.string.error_please_valid_name)
            showSuccessToastWithTitle(this, "", errorMsg)
            return false
        }

        if (etAddress.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilAddress.error = getString(R.string.enter_address)
            etAddress.requestFocus()
            scrollToError(etAddress)
            val errorMsg = getString(R.string.enter_address)
            showSuccessToastWithTitle(this, "", errorMsg)
            return false
        }

        // The city check only requires text. Whether the text matches a stored city is decided
        // later in submitProvider.
        if (atCity.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilCity.error = getString(R.string.error_valid_city)
            atCity.requestFocus()
            val errorMsg = getString(R.string.error_valid_city)
            showSuccessToastWithTitle(this, "", errorMsg)
            return false
        }

        if (etContactPersonName.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilContactPersonName.error = getString(R.string.error_valid_contact_person_name)
            etContactPersonName.requestFocus()
            scrollToError(etContactPersonName)
            val errorMsg = getString(R.string.error_valid_contact_person_name)
            showSuccessToastWithTitle(this, "", errorMsg)
            return false
        }

        if (!AppUtils.isValidName(etContactPersonName.text.toString().trim { it <= ' ' })) {
            ilContactPersonName.error = getString(R.string.error_please_valid_name)
            etContactPersonName.requestFocus()
            val errorMsg = getString(R.string.error_please_valid_name)
            showSuccessToastWithTitle(this, "", errorMsg)
            scrollToError(etContactPersonName)
            return false
        }

        // The trimmed length must lie within the country range. Example with min and max both 10:
        // "98765" has 5 characters, which is below 10, so the check fails.
        if (etProviderNumber.text.toString().trim { it <= ' ' }.length > mobileMaxLength || etProviderNumber.text.toString().trim { it <= ' ' }.length < mobileMinLength) {
            ilProviderNumber.error = getString(R.string.error_valid_contact_person_number)
            val errorMsg = getString(R.string.error_valid_contact_person_number)
            showSuccessToastWithTitle(this, "", errorMsg)
            scrollToError(etContactPersonName)
            etProviderNumber.requestFocus()
            return false
        }

        // The YouTube link must pass URLUtil.isValidUrl, so an empty field fails. The Facebook
        // link is not checked.
        if (!URLUtil.isValidUrl(etYoutubeLink.text.toString())) {
            ilYoutubeLink.error = getString(R.string.error_valid_url)
            etYoutubeLink.requestFocus()
            val errorMsg = getString(R.string.error_valid_url)
            showSuccessToastWithTitle(this, "", errorMsg)
            scrollToError(etYoutubeLink)
            return false
        }

        // In update mode hasCoverImage is true, which skips both image checks. In create mode a
        // picked logo and a picked cover are both required.
        if (AppUtils.isEmptyString(logoPath) && !hasCoverImage) {
            val errorMsg = getString(R.string.error_logo_validation)
            showSuccessToastWithTitle(this, "", errorMsg)
            tournamentScrollView.smoothScrollTo(0, 0)
            return false
        }

        if (AppUtils.isEmptyString(coverPath) && !hasCoverImage) {
            val errorMsg = getString(R.string.error_cover_validation)
            showSuccessToastWithTitle(this, "", errorMsg)
            tournamentScrollView.smoothScrollTo(0, 0)
            return false
        }

        // Clears the error state on four input layouts before reporting success.
        ilCompanyName.isErrorEnabled = false
        ilCity.isErrorEnabled = false
        ilContactPersonName.isErrorEnabled = false
        ilProviderNumber.isErrorEnabled = false
        return true
    }

    /**
     * Scrolls to the view's bottom edge, measured in its parent's coordinates.
     */
    private fun scrollToView(view: View?) {
        if (view != null) {
            val vital = view.bottom
            tournamentScrollView.scrollTo(0, vital)
        }
    }

    private fun scrollToError(view: View) {
        // Posted so the scroll runs after the pending focus and error changes have been laid out.
        tournamentScrollView.post { scrollToView(view) }
    }

    // The logo is uploaded first; the cover follows from the upload callback.
    private fun uploadPendingImages(tournamentId: Int) {
        // If neither image path is set, the flow goes straight to the success dialog. Otherwise a
        // logo that needs uploading goes first, and a cover alone goes next.
        if (TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(coverPath)) {
            showSuccessDialog()
        } else if (!TextUtils.isEmpty(logoPath) && uploadLogo) {
            Logger2.debug("Inside Logo Path$logoPath")
            uploadMediaFile(tournamentId, logoPath, "logo")
        } else if (!TextUtils.isEmpty(coverPath) && uploadCover) {
            Logger2.debug("Inside Cover Path$coverPath")
            uploadMediaFile(tournamentId, coverPath, "cover")
        }
    }

    /**
     * Sends one image as a multipart file with a media-type part, using userId as the owning
     * provider id. The callback chains the next step the same way on error and on success: after a
     * logo it uploads a pending cover, and otherwise it ends in showSuccessDialog. Example: with
     * both images new, the order is logo, then cover, then the dialog.
     */
    private fun uploadMediaFile(userId: Int, filePath: String?, mediaType: String) {
        Logger2.debug("Profile pic file path: %s", filePath)
        val filePart = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)
        val mediaTypePart = ProgressRequestBody.createMultipartBodyPartString(mediaType)
        val apiCallback = object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, successResponse: BaseResponse?) {
                // On error the message is shown, but the chain still continues to the cover or the
                // success dialog.
                if (error != null) {
                    AppUtils.dismissProgressDialog(progressDialog)
                    val errorMsg = error.message
                    showSuccessToastWithTitle(this@AddLiveStreamProviderActivityKt, "", errorMsg)
                    if ("logo".equals(mediaType, ignoreCase = true) && !TextUtils.isEmpty(coverPath) && uploadCover) {
                        Logger2.debug("Inside Cover Path$coverPath")
                        uploadMediaFile(userId, coverPath, "cover")
                    } else {
                        showSuccessDialog()
                    }
                } else {
                    if ("logo".equals(mediaType, ignoreCase = true) && !TextUtils.isEmpty(coverPath) && uploadCover) {
                        Logger2.debug("Inside Cover Path$coverPath")
                        uploadMediaFile(userId, coverPath, "cover")
                    } else {
                        showSuccessDialog()
                    }
                }
            }
        }

        ApiClient2.call(
            "upload_media",
            NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, filePart, mediaTypePart, userId, null, null, null),
            apiCallback
        )
    }

    /**
     * Ends the save flow. It dismisses the shared dialog and shows an alert whose button is
     * handled by onSuccessDialogButtonClick.
     */
    private fun showSuccessDialog() {
        AppUtils.dismissProgressDialog(progressDialog)
        val onClickListener = View.OnClickListener { v -> onSuccessDialogButtonClick(v) }
        var message: String
        // The published message is chosen only when both isPublished and isActive are 1; any other
        // pair gives the registration message.
        message = if (isPublished == 1 && isActive == 1) {
            getString(R.string.success_register_academy_msg_published)
        } else {
            getString(R.string.success_register_live_stream_provider_msg)
        }
        AppUtils.showAlertDialog(this, "", message, "", true, 2, getString(R.string.btn_ok), "", onClickListener, false)
    }

    /**
     * Each title assignment, in onCreate and in initFromIntent, ends here. When an action bar
     * exists, a typeface span covers the whole title; otherwise the platform default is used.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar?.setTitle(s)
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this@AddLiveStreamProviderActivityKt)
        } else {
            super.setTitle(title)
        }
    }

    private fun onSuccessDialogButtonClick(v: View) {
        // Only the alert's action button returns RESULT_OK and closes the screen.
        if (v.id == com.norvirex.gcc.R.id.btnAction) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * For permissionRequestCode it logs storage grants, records a camera grant and then opens
     * capture if the camera flag is set. Every other request code is passed to the superclass and
     * to the image picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Permissions and results are matched by index, so each grant is read from the
            // position of its permission.
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "storage granted")
                        }
                    } else if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "READ granted")
                        }
                    } else if (permission == Manifest.permission.CAMERA) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "CAMERA granted")
                            cameraPermissionGranted = true
                        }
                    }
                }
            }
            if (cameraPermissionGranted) {
                openCameraCapture()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Capture and pick both request 1000 by 1000 images, which the cropper then reduces to 800 by
     * 800.
     */
    private fun openCameraCapture() {
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.captureImage(this)
    }

    /**
     * Reached from the "Upload from your device" row by way of openCamera.
     */
    override fun openImagePicker() {
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.pickImage(this)
    }

    /**
     * The picker and cropper save their own pending state, so a pick or crop in progress survives
     * activity recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.onSaveInstanceState(outState)
        imageCropper?.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker?.onRestoreInstanceState(savedInstanceState)
        imageCropper?.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Dismisses the dialog and opens the device picker; it does not start the camera directly.
     */
    private fun openCamera(dialog: Dialog, v: View) {
        dialog.dismiss()
        openImagePicker()
    }

    private fun openGallery(dialog: Dialog, v: View) {
        dialog.dismiss()
        // Tells the gallery screen which kind of image to offer: "logo" or "banner" by the current
        // slot. The chosen path returns with galleryRequestCode.
        val intent = Intent(this, SelectTournamentGalleryKt::class.java)
        if (isLogoSelection) {
            intent.putExtra("galleryType", "logo")
        } else {
            intent.putExtra("galleryType", "banner")
        }
        intent.putExtra("galleryFor", "LIVE_STREAM_PROVIDER")
        startActivityForResult(intent, galleryRequestCode)
    }

    /**
     * Nothing is done here when the picker reports a denied permission.
     */
    override fun onPermissionDenied() {

    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Back goes through AppUtils.finishActivity instead of the superclass, which is why the
        // lint check is suppressed.
        AppUtils.finishActivity(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The action bar's up arrow uses the same back handling.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver is unregistered here, when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The receiver exists only when setupCities had to wait for a sync. Setting it to null
        // prevents a second unregister.
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
            syncReceiver = null
        }
    }

    override fun onCameraReady() {

    }

    override fun onRefreshRequested() {

    }

    /**
     * Only RESULT_OK is handled. Gallery and editor results are read here, and every other result
     * goes to both the picker and the cropper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                // The gallery screen returns the file path under the profileImagePathPref key, and
                // it fills the slot chosen before the gallery opened.
                if (data != null && data.hasExtra(AppConstants.profileImagePathPref)) {
                    if (isLogoSelection) {
                        uploadLogo = true
                        val bundle = data.extras
                        logoPath = bundle?.getString(AppConstants.profileImagePathPref)
                        imgCircleIcon.visibility = View.VISIBLE
                        AppUtils.loadImage(this, "", imgCircleIcon, true, true, -1, true, File(logoPath), "", "")
                    } else {
                        uploadCover = true
                        val bundle = data.extras
                        coverPath = bundle?.getString(AppConstants.profileImagePathPref)
                        imgVProfilePicture.visibility = View.VISIBLE
                        AppUtils.loadImage(this, "", imgVProfilePicture, true, true, -1, true, File(coverPath), "", "")
                        llCover.visibility = View.GONE
                        layGalleryIconCover.visibility = View.VISIBLE
                    }
                }
            } else if (requestCode == editorRequestCode) {
                if (data != null && data.hasExtra("extra_editor_text")) {
                    // A missing editor string becomes empty HTML.
                    edtAbout.html = data.extras?.getString("extra_editor_text", "") ?: ""
                }
            } else {
                imagePicker?.onActivityResult(requestCode, resultCode, data)
                imageCropper?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * An inner class, so it can reach the activity's dialog and setupCities. If the store is still
     * empty on the rerun, setupCities starts another sync; the receiver is not registered again
     * because it already exists.
     */
    inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A late broadcast is ignored while the activity is finishing.
            if (isFinishing) {
                return
            }
            progressDialog?.dismiss()
            setupCities()
        }
    }

    /**
     * Request codes tell apart the permission, gallery and editor results. Codes not listed here
     * fall through to the picker and cropper.
     */
    companion object {
        @JvmField
        val permissionRequestCode = 1
        @JvmField
        val galleryRequestCode = 3
        @JvmField
        val editorRequestCode = 5
    }
}
