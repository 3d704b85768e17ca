/*
 * Runs a form screen that registers a new service provider record or updates an existing one:
 * company name, address, city, contact person, mobile, an HTML about-text, social links, and logo
 * and cover images. onCreate sets up the views and the image picker/cropper, then loads cities.
 * When no cities are stored yet, it starts a metadata sync and waits for a broadcast before
 * building the city list. It then reads the intent extras, and a positive ecosystemId switches to
 * update mode and fetches the saved details. Saving runs validateForm, resolves cityId, posts the
 * JSON record, and then uploads the logo and cover one after another using the id the server
 * returns. The chain ends in a success dialog that finishes with RESULT_OK. isLogoSelection
 * decides whether each picked or cropped image becomes the logo or the cover, and
 * logoPath/coverPath with logoPending/coverPending decide what uploadImages sends.
 */
package com.norvirex.norvirex.booking

import android.Manifest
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
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat

import app.core.common.text.style.CustomTypefaceSpan2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.booking.ImagePickerCallbacks
import app.data.api.ApiCallback
import app.booking.api.ApiClient2

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.EcoSystemModel
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.OtherServiceProviderModel
import com.norvirex.norvirex.tournament.TextEditorActivity
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_add_live_stream_provider.*

import java.io.File
import java.util.Date

class AddUpdateOtherServiceProviderActivityKt : BaseActivity(), ImagePickerCallbacks {
    var progressDialog: Dialog? = null
    private var metadataReceiver: MetadataSyncReceiver? = null
    /**
     * Filled from the intent extra or the fetched details. showSuccessDialog picks the published
     * message only when this and isPublished are both 1.
     */
    private var isActive = 0
    var isPublished = 0
    /**
     * Supplies the title shown in the action bar and the typeText sent as service_type when
     * saving.
     */
    private var ecosystemModel: EcoSystemModel? = null
    private var imagePicker: ImagePicker? = null
    private var imageFile: File? = null
    /**
     * Set to true once the camera is found or granted, and nothing here resets it. Any later
     * REQUEST_PERMISSIONS result therefore starts the picker again.
     */
    private var cameraPermissionGranted = false
    /**
     * Set only after the saved details are fetched in update mode. It lets validateForm accept the
     * form without a newly chosen logo or cover.
     */
    var imageLoaded = false
    /**
     * 0 means no city has been resolved yet. It is set by an autocomplete pick, by the fetched
     * details, or by the name match in submitForm.
     */
    private var cityId = 0
    private var imageCropper: ImageCropper? = null
    /**
     * Routes every picker, crop and gallery result: true goes to the circular logo, false goes to
     * the cover.
     */
    private var isLogoSelection = false
    /**
     * A positive value from the intent means update mode. After a save it holds the id from the
     * server response, so a second save on this screen sends that id as update_id.
     */
    var ecosystemId = 0
    /**
     * true means logoPath must be uploaded after saving. Update mode clears both flags, and each
     * newly picked or cropped image sets its flag again.
     */
    var logoPending = true
    var coverPending = true
    private var grounds = ArrayList<Ground>()
    /**
     * Local file path of the newly chosen image. Empty means nothing new to upload, and in
     * register mode it also fails validation.
     */
    var logoPath: String? = ""
    var coverPath: String? = ""
    private var fromDate = Date()
    private var toDate = Date()
    private var cities = ArrayList<City>()
    /**
     * Both default to 10 and are replaced by the user's country limits. They drive the mobile
     * input filter and the length check in validateForm.
     */
    private var mobileMaxLength = 10
    private var mobileMinLength = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_live_stream_provider)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // setupViews prefills the contact name and mobile from the current user. In update mode,
        // the asynchronous fetch started by handleIntentExtras later overwrites them with the
        // saved values.
        setupViews()
        initImagePicker()
        syncMetaDataAndCities()
        handleIntentExtras()

    }

    private fun setupViews() {
        edtAbout?.setPadding(10, 8, 10, 10)
        edtAbout?.setPlaceholder(getString(R.string.about_other_service_provider))
        edtAbout?.setEditorHeight(100)
        // Typing directly is disabled. The decoration-change callback below opens the full editor
        // instead, and its text comes back under REQUEST_EDITOR.
        edtAbout?.setInputEnabled(false)
        edtAbout?.setOnDecorationChangeListener { _, _ ->
            Logger2.d("onStateChangeListener ")
            openEditor()
        }

        // All four image targets open the same source dialog. Only the round icon selects logo
        // mode; the other three target the cover.
        imgCircleIcon?.setOnClickListener {
            isLogoSelection = true
            setTitleText(getString(R.string.add_tournament_banner))
        }

        llCover?.setOnClickListener {
            isLogoSelection = false
            setTitleText(getString(R.string.add_tournament_banner))
        }

        imgVProfilePicture?.setOnClickListener {
            isLogoSelection = false
            setTitleText(getString(R.string.add_tournament_banner))
        }

        layGalleryIconCover?.setOnClickListener {
            isLogoSelection = false
            setTitleText(getString(R.string.add_tournament_banner))
        }

        // Logged-out users see neither the form nor the save button, so validation and saving
        // cannot start.
        if (NorviRex.getInstance().isLoggedOut()) {
            tournamentScrollView?.visibility = View.GONE
            btnSave?.visibility = View.GONE
        } else {
            val mUser = NorviRex.getInstance().currentUser
            etContactPersonName?.setText(mUser?.name)
            etProviderNumber?.setText(mUser.mobile)

            val country = NorviRex.getInstance().localStore.getCountry(mUser.countryId)

            if (country != null) {
                mobileMaxLength = country.mobileMaxLength
                mobileMinLength = country.mobileMinLength
            }

            // Assigning this array replaces any other filters on the field. It caps typing at the
            // country maximum, so with a maximum of 12 a 13th digit is rejected.
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(mobileMaxLength)
            etProviderNumber?.filters = filters

            tournamentScrollView?.visibility = View.VISIBLE
            btnSave?.visibility = View.VISIBLE
        }

        // submitForm runs only when every check in validateForm passes.
        btnSave.setOnClickListener {
            if (validateForm()) {
                submitForm()
            }
        }
    }

    /**
     * A positive ecosystemId means update mode. ecosystemData alone means register mode. With
     * neither extra, the title is left unchanged.
     */
    private fun handleIntentExtras() {
        if (intent.hasExtra("ecosystemId") && intent.getIntExtra("ecosystemId", 0) > 0) {
            ecosystemId = intent.getIntExtra("ecosystemId", 0)
            isPublished = intent.getIntExtra("extra_is_published", 0)
            isActive = intent.getIntExtra("extra_is_active", 0)
            ecosystemModel = intent.extras?.get("ecosystemData") as EcoSystemModel?
            title = getString(R.string.title_update) + " " + ecosystemModel?.title
            btnSave?.text = getString(R.string.title_update)

            // Existing images are treated as already on the server, so nothing uploads unless the
            // user picks a new image, which sets the matching flag back to true.
            logoPending = false
            coverPending = false
            ilYoutubeLink.hint = getString(R.string.youtube_channel_optional)
            fetchProviderDetails()

        } else if (intent.hasExtra("ecosystemData")) {
            ecosystemModel = intent.extras?.get("ecosystemData") as EcoSystemModel?
            title = "Register ${ecosystemModel?.title}"
        }
    }

    /**
     * With the camera already granted, the picker starts at once. Otherwise the permission dialog
     * is shown, and the boolean it returns is not used here.
     */
    private fun checkCameraPermission() {
        val permissionCheck = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            checkStoragePermissions()
        } else {
            startImagePicker()
        }
    }

    /**
     * Returns true when nothing is missing or the device is below API 23. Otherwise it shows an
     * explanation dialog and returns false. The actual request is sent only when the dialog's
     * btnAction is tapped.
     */
    private fun checkStoragePermissions(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionStorageCheck = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val permissionReadStorageCheck = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val permissionCameraCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)

            // Collects only the permissions not yet held, so a user with storage access but no
            // camera is asked for the camera alone.
            val listPermissionsNeeded = ArrayList<String>()

            if (permissionStorageCheck != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (permissionReadStorageCheck != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (permissionCameraCheck != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                cameraPermissionGranted = true
            }

            if (!listPermissionsNeeded.isEmpty()) {

                val positiveClickListener = View.OnClickListener { view ->
                    if (view.id == com.norvirex.gcc.R.id.btnAction) {
                        requestPermissions(listPermissionsNeeded.toTypedArray(), REQUEST_PERMISSIONS)
                    }
                }

                AppUtils.showPermissionDialog(
                    this,
                    R.drawable.camera_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.camera_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    positiveClickListener
                )

                return false
            }
        }
        return true
    }

    /**
     * For REQUEST_PERMISSIONS, each grant is logged but only the camera grant changes behaviour.
     * Every other request code goes to super and then to the image picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        when (requestCode) {
            REQUEST_PERMISSIONS -> {
                // An empty grantResults array means the request was interrupted. The loop is
                // skipped, but the picker still starts if an earlier check already set
                // cameraPermissionGranted.
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices) {
                        if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                Logger2.d("msg", "storage granted")

                        } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                Logger2.d("msg", "READ granted")
                        } else if (permissions[i] == Manifest.permission.CAMERA) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.d("msg", "CAMERA granted")
                                cameraPermissionGranted = true
                            }
                        }
                    }
                }
                if (cameraPermissionGranted) {
                    startImagePicker()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                imagePicker?.handleRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    //start ImagePicker
    private fun startImagePicker() {
        // Gallery picks use the same 1000 by 1000 bound in onGallerySelected.
        imagePicker?.maxSize(1000, 1000)
        imagePicker?.captureFromCamera(this@AddUpdateOtherServiceProviderActivityKt)
    }

    /**
     * Each successful pick is handed straight to the cropper at 800 by 800 with a 1:1 ratio. Cover
     * images use startCrop and logo images use startCropCircle. An empty path or a failed pick
     * only shows a toast.
     */
    private fun initImagePicker() {
        imagePicker = ImagePicker(this)
        imagePicker?.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(selectedFilePath: String) {
                if (!TextUtils.isEmpty(selectedFilePath)) {
                    imageFile = File(selectedFilePath)
                    imageCropper?.setOutputSize(800, 800)
                    imageCropper?.setAspectRatio(1, 1)
                    imageCropper?.setCircleCrop(true)
                    if (!isLogoSelection)
                        imageCropper?.startCrop(imageFile)
                    else
                        imageCropper?.startCropCircle(imageFile)
                } else {
                    showSuccessToast(this@AddUpdateOtherServiceProviderActivityKt, "select image file error")
                }
            }

            override fun onFailure() {
                showSuccessToast(
                    this@AddUpdateOtherServiceProviderActivityKt,
                    getString(R.string.error_select_file)
                )
            }
        })

        // Created after the picker listener is registered. That listener reads imageCropper only
        // when a pick completes, by which time this assignment has already run.
        imageCropper = ImageCropper(this)
        imageCropper?.setCropListener(ImageCropper.ImageCropperListener { cropStatus, file, source, resultUri ->
            imageFile = null
            when (cropStatus) {
                ImageCropper.CropStatus.error_illegal_input_file -> {
                    showSuccessToast(this@AddUpdateOtherServiceProviderActivityKt, "input file error")
                }
                ImageCropper.CropStatus.error_illegal_out_file -> {
                    showSuccessToast(this@AddUpdateOtherServiceProviderActivityKt, "output file error")
                }
                ImageCropper.CropStatus.success -> {
                    // On success with a usable URI, the path is stored and the pending flag is
                    // raised so uploadImages sends it. A cover crop also swaps the empty cover
                    // layout for the image and the gallery icon. An empty URI puts the placeholder
                    // on the cover view, even in logo mode.
                    if (resultUri != null && !AppUtils.isEmptyText(resultUri.toString())) {
                        if (isLogoSelection) {
                            logoPending = true
                            logoPath = resultUri.path
                            imgCircleIcon.visibility = View.VISIBLE
                            AppUtils.loadUriImage(this, resultUri, imgCircleIcon, true, true)
                        } else {
                            coverPending = true
                            coverPath = resultUri.path
                            imgVProfilePicture.visibility = View.VISIBLE
                            AppUtils.loadUriImage(this, resultUri, imgVProfilePicture, true, true)
                            llCover.visibility = View.GONE
                            layGalleryIconCover.visibility = View.VISIBLE
                        }
                    } else
                        imgVProfilePicture.setImageResource(R.drawable.ic_placeholder_player)
                }
                else -> {
                }
            }
        })
    }

    /**
     * Shows the image source dialog with this activity as its callbacks. The chosen source then
     * arrives in onCameraSelected or onGallerySelected.
     */
    private fun setTitleText(text: String) {

        AppUtils.showImageSourceDialog(this, this, false, text)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Hands the bundle to the picker and cropper so their own state follows the activity's
        // save and restore cycle.
        imagePicker?.let { it.restoreState(savedInstanceState) }
        imageCropper?.let { it.restoreState(savedInstanceState) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.let { it.saveState(outState) }
        imageCropper?.let { it.saveState(outState) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field after unregistering keeps a second call from unregistering the same
        // receiver again.
        metadataReceiver?.let {
            unregisterReceiver(it)
            metadataReceiver = null
        }
    }

    /**
     * With no cities stored, this resets sync_date_time to 0 and starts the metadata service, as a
     * foreground service from API 26. It also shows a loading dialog and registers a receiver
     * once. That receiver calls this method again, which either builds the city list or repeats
     * the sync if the store is still empty.
     */
    private fun syncMetaDataAndCities() {
        cities = NorviRex.getInstance().localStore.cities
        val citiesSize = cities.size
        if (citiesSize == 0) {
            val editor = SharedPrefs.getEditor(this, AppConstants.norvirexPref)
            editor.putLong("sync_date_time", 0).apply()
            val metaDataIntentService = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(metaDataIntentService)
            } else {
                startService(metaDataIntentService)
            }
            progressDialog = AppUtils.showLoadingDialog(
                this,
                getString(R.string.loadin_meta_data),
                false
            )
            // Registering only when the field is null keeps repeated calls from stacking
            // receivers.
            if (metadataReceiver == null) {
                metadataReceiver = MetadataSyncReceiver()
                registerReceiver(metadataReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            // cityName is parallel to cities by index. The click handler still matches by name,
            // because the filtered adapter position is not a position in cities.
            val cityName = arrayOfNulls<String>(cities.size)
            for (i in cities.indices)
                cityName[i] = cities[i].cityName
            val cityAdapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cityName)

            // Suggestions appear only after two characters have been typed.
            atCity.threshold = 2
            atCity.setAdapter(cityAdapter)
            // Compares the picked suggestion with every city, ignoring case. There is no break, so
            // with duplicate names the last match sets cityId.
            atCity.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                for (city: City in cities) {
                    if (cityAdapter.getItem(position).equals(city.cityName, true)) {
                        cityId = city.pkCityId
                        val cityEditor = SharedPrefs.getEditor(this, AppConstants.norvirexPref)
                        cityEditor.putInt("sync_ground_date_time", 0)
                    }
                }
            }

            // This watcher does nothing, so editing the text after a pick leaves cityId at the
            // picked city. submitForm matches the typed name only while cityId is still 0.
            atCity.addTextChangedListener(CityTextWatcher())
        }
    }

    /**
     * A nested, non-inner class whose three callbacks are all empty.
     */
    class CityTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Calls the details API with the user id, access token and ecosystemId. On error it only logs,
     * leaving the form as setupViews filled it. On success it parses the response JSON with Gson
     * into an OtherServiceProviderModel and fills every field from it.
     */
    private fun fetchProviderDetails() {
        val detailsDialog = AppUtils.showProgressDialog(this@AddUpdateOtherServiceProviderActivityKt, true)

        ApiClient2.call("getOtherServiceProviderDetails",
            NorviRex.apiService.getOtherServiceProviderDetails(
                AppUtils.getUserId(this),
                NorviRex.getInstance().getAccessToken2(),
                ecosystemId
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.hideProgress(detailsDialog)
                    if (error != null) {
                        Logger2.d("getOtherServiceProviderDetails $error")
                        return
                    }
                    Logger2.d("getOtherServiceProviderDetails $response")
                    val jsonObject = response?.jsonObject

                    val otherServiceProviderModel = Gson().fromJson(jsonObject.toString(), OtherServiceProviderModel::class.java)

                    imgVProfilePicture?.visibility = View.VISIBLE
                    // Marking the images as loaded lets validateForm pass in update mode without a
                    // new logo or cover.
                    imageLoaded = true
                    AppUtils.loadImage(
                        this@AddUpdateOtherServiceProviderActivityKt,
                        otherServiceProviderModel.cover,
                        imgVProfilePicture,
                        true,
                        true,
                        -1,
                        false,
                        null,
                        "l",
                        "live_stream_provider_cover/"
                    )
                    // Matches the cover layout state that a fresh crop produces: the image is
                    // shown, the empty cover box is hidden and the gallery icon is visible.
                    llCover?.visibility = View.GONE
                    layGalleryIconCover?.visibility = View.VISIBLE

                    //load logo
                    AppUtils.loadImage(
                        this@AddUpdateOtherServiceProviderActivityKt,
                        otherServiceProviderModel.logo,
                        imgCircleIcon,
                        false,
                        false,
                        -1,
                        false,
                        null,
                        "s",
                        "live_stream_provider_logo/"
                    )

                    etCompanyName.setText(otherServiceProviderModel.name)
                    etAddress.setText(otherServiceProviderModel.address)
                    atCity?.setText(otherServiceProviderModel.cityName)
                    // Missing city, active and publish values fall back to 0. The active and
                    // publish values replace whatever the intent extras supplied.
                    cityId = otherServiceProviderModel.cityId?:0
                    edtAbout?.html = otherServiceProviderModel.aboutUs
                    etProviderNumber?.setText(otherServiceProviderModel.mobile)
                    etContactPersonName?.setText(otherServiceProviderModel.contactPersonName)
                    etYoutubeLink?.setText(otherServiceProviderModel.youtubeLink)
                    etFacebookLink?.setText(otherServiceProviderModel.facebookLink)
                    isActive = otherServiceProviderModel.isActive?:0
                    isPublished = otherServiceProviderModel.isPublish?:0
                }
            })
    }

    override fun onBackPressed() {
        // Both the system back key and the action bar home item go through
        // AppUtils.handleBackPressed rather than the default finish.
        AppUtils.handleBackPressed(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reached from the image source dialog opened by the image targets. Cancel and dismiss do
     * nothing, and isLogoSelection keeps its last value.
     */
    override fun onCameraSelected() {
        checkCameraPermission()
    }

    override fun onImageSourceCancelled() {

    }

    override fun onImageSourceDismissed() {

    }

    override fun onGallerySelected() {
        imagePicker?.maxSize(1000, 1000)
        imagePicker?.pickFromGallery(this@AddUpdateOtherServiceProviderActivityKt)
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled result never reaches the picker or
     * cropper. REQUEST_PICK_IMAGE (3) reads a path extra and routes it like a crop success.
     * REQUEST_EDITOR (5) returns the edited HTML. Any other code goes to the picker and then the
     * cropper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null && data.hasExtra(AppConstants.profileImagePathPref)) {

                    if (isLogoSelection) {
                        logoPending = true
                        logoPath = data.extras?.getString(AppConstants.profileImagePathPref)
                        imgCircleIcon.visibility = View.VISIBLE
                        AppUtils.loadImage(
                            this,
                            "",
                            imgCircleIcon,
                            true,
                            true,
                            -1,
                            true,
                            File(logoPath),
                            "",
                            ""
                        )
                    } else {
                        coverPending = true
                        coverPath = data.extras?.getString(AppConstants.profileImagePathPref)
                        imgVProfilePicture.visibility = View.VISIBLE
                        AppUtils.loadImage(
                            this,
                            "",
                            imgVProfilePicture,
                            true,
                            true,
                            -1,
                            true,
                            File(coverPath),
                            "",
                            ""
                        )
                        llCover.visibility = View.GONE
                        layGalleryIconCover.visibility = View.VISIBLE
                    }
                }

            } else if (requestCode == REQUEST_EDITOR) {
                if (data != null && data.hasExtra("extra_editor_text")) {
                    // A missing string becomes "", which clears the about text.
                    edtAbout.html = data.extras?.getString("extra_editor_text", "")?:""
                }

            }
                else {
                    imagePicker?.handleActivityResult(requestCode, resultCode, data)
                    imageCropper?.handleActivityResult(requestCode, resultCode, data)
                }
        }
    }

    /**
     * Posting defers the scroll until after the current layout pass. it.bottom is the view's
     * bottom edge in its parent's coordinates.
     */
    private fun scrollToAndFocusField(view: View?) {
        tournamentScrollView.post {
            view?.let { tournamentScrollView.scrollTo(0, it.bottom) }
        }
    }

    /**
     * Clears the old errors and then checks the fields in screen order. The first failure sets its
     * error, focuses the field, scrolls to it, shows a toast and returns false, so only one
     * problem is reported per tap. trim with it <= ' ' strips spaces and control characters.
     */
    private fun validateForm(): Boolean {
        ilCompanyName.error = null
        ilCity.error = null
        ilContactPersonName.error = null
        ilProviderNumber.error = null


        if (etCompanyName.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilCompanyName.error = getString(R.string.error_valid_company_name)
            etCompanyName.requestFocus()
            scrollToAndFocusField(etCompanyName)
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_company_name))
            return false
        }

        if (!AppUtils.isValidName(etCompanyName.text.toString().trim { it <= ' ' })) {
            ilCompanyName.error = getString(R.string.error_please_valid_name)
            etCompanyName.requestFocus()
            scrollToAndFocusField(etCompanyName)
            showSuccessToastWithTitle(this, "", getString(R.string.error_please_valid_name))
            return false
        }

        if (etAddress.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilAddress.error = getString(R.string.enter_address)
            etAddress.requestFocus()
            scrollToAndFocusField(etAddress)
            showSuccessToastWithTitle(this, "", getString(R.string.enter_address))

            return false
        }

        if (atCity.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilCity.error = getString(R.string.error_valid_city)
            atCity.requestFocus()
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_city))
            return false
        }

        if (etContactPersonName.text.toString().trim { it <= ' ' }.isEmpty()) {
            ilContactPersonName.error = getString(R.string.error_valid_contact_person_name)
            etContactPersonName.requestFocus()
            scrollToAndFocusField(etContactPersonName)
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_contact_person_name))
            return false
        }

        if (!AppUtils.isValidName(etContactPersonName.text.toString().trim { it <= ' ' })) {
            ilContactPersonName.error = getString(R.string.error_please_valid_name)
            etContactPersonName.requestFocus()
            showSuccessToastWithTitle(this, "", getString(R.string.error_please_valid_name))
            scrollToAndFocusField(etContactPersonName)

            return false
        }

        // Checks the trimmed length against the country limits. With min and max both 10, "98765"
        // has length 5 and fails. The scroll targets the contact-person field, and focus then
        // moves to the number.
        if (etProviderNumber.text.toString().trim { it <= ' ' }.length > mobileMaxLength
            || etProviderNumber.text.toString().trim { it <= ' ' }.length < mobileMinLength) {
            ilProviderNumber.error = getString(R.string.error_valid_contact_person_number)

            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_contact_person_number))
            scrollToAndFocusField(etContactPersonName)
            etProviderNumber.requestFocus()
            return false
        }

        // Both images are required unless imageLoaded is set. A new registration with a logo but
        // no cover passes this check and fails the next one.
        if (AppUtils.isEmptyText(logoPath) && !imageLoaded) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_logo_validation))
            tournamentScrollView.smoothScrollTo(0, 0)
            return false
        }

        if (AppUtils.isEmptyText(coverPath) && !imageLoaded) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_cover_validation))
            tournamentScrollView.smoothScrollTo(0, 0)
            return false
        }

        // Runs only after every check has passed.
        ilCompanyName.isErrorEnabled = false
        ilCity.isErrorEnabled = false
        ilContactPersonName.isErrorEnabled = false
        ilProviderNumber.isErrorEnabled = false

        return true
    }

    /**
     * Sends the current HTML so the editor opens with it. The edited text returns through
     * onActivityResult under REQUEST_EDITOR.
     */
    private fun openEditor() {
        val intent = Intent(this, TextEditorActivity::class.java)
        intent.putExtra("extra_editor_text", edtAbout?.html)
        intent.putExtra("activity_title", getString(R.string.describe_your_tournament))
        startActivityForResult(intent, REQUEST_EDITOR)
        AppUtils.applyTransition(this, true)
    }

    /**
     * Builds the save request, but first resolves cityId. A typed "pune " trims and matches "Pune"
     * ignoring case, and the first match wins. An unresolved city stops here with a toast, before
     * any network call.
     */
    private fun submitForm() {
        if (cityId == 0) {
            for (city: City in cities) {
                if (atCity.text.toString().trim { it <= ' ' }.equals(city.cityName, true)) {
                    cityId = city.pkCityId
                    break
                }
            }
        }

        if (cityId == 0) {
            showSuccessToastWithTitle(
                this, "",
                getString(R.string.city_no_available)
            )
            return
        }

        val jsonObject = JsonObject()
        // 0 in register mode until a first save returns an id; otherwise the id of the record
        // being updated.
        jsonObject.addProperty("update_id", ecosystemId)
        jsonObject.addProperty("service_type", ecosystemModel?.typeText)
        jsonObject.addProperty("name", etCompanyName.text.toString())
        jsonObject.addProperty("address", etAddress.text.toString())
        jsonObject.addProperty("city_id", cityId)
        jsonObject.addProperty("contact_person_name", etContactPersonName.text.toString())
        jsonObject.addProperty("country_code", NorviRex.getInstance().currentUser.countryCode)
        jsonObject.addProperty("mobile", etProviderNumber.text.toString())
        jsonObject.addProperty("about_us", edtAbout.html)
        jsonObject.addProperty("facebook_link", etFacebookLink.text.toString())
        jsonObject.addProperty("youtube_link", etYoutubeLink.text.toString())
        // Coordinates are always sent as 0.
        jsonObject.addProperty("latitude", 0)
        jsonObject.addProperty("longitude", 0)
        Logger2.d("request $jsonObject")

        // Kept in the field because the upload callbacks hide it when an upload fails.
        progressDialog = AppUtils.showProgressDialog(this@AddUpdateOtherServiceProviderActivityKt, true)

        ApiClient2.call("addUpdateOtherServiceProvider",
            NorviRex.apiService.addUpdateOtherServiceProvider(
                AppUtils.getUserId(this@AddUpdateOtherServiceProviderActivityKt),
                NorviRex.getInstance().getAccessToken2(),
                jsonObject
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        AppUtils.hideProgress(progressDialog)
                        showSuccessToastWithTitle(this@AddUpdateOtherServiceProviderActivityKt, "", error.message)
                        return
                    }
                    val jsonObject = response?.jsonObject
                    Logger2.d("addUpdateOtherServiceProvider Response$jsonObject")
                    // optInt gives 0 when "id" is absent. -1 appears only when the response
                    // carries no JSON object.
                    ecosystemId = jsonObject?.optInt("id") ?: -1
                    // Images are uploaded only after the record is saved, because uploadMedia
                    // needs its id.
                    uploadImages(ecosystemId)
                }
            })
    }

    /**
     * Starts the upload chain. With no new images it goes straight to the success dialog. A
     * pending logo goes first, and its callback continues to the cover. Otherwise the pending
     * cover goes alone.
     */
    private fun uploadImages(id: Int) {
        if (TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(coverPath)) {
            showSuccessDialog()
        } else if (!TextUtils.isEmpty(logoPath) && logoPending) {
            Logger2.d("Inside Logo Path$logoPath")
            uploadMedia(id, logoPath, "logo")
        } else if (!TextUtils.isEmpty(coverPath) && coverPending) {
            Logger2.d("Inside Cover Path$coverPath")
            uploadMedia(id, coverPath, "cover")
        }
    }

    /**
     * Sends one image as a multipart part together with its type string and the record id. After a
     * logo upload, success or failure, a pending cover is uploaded next. Any other outcome ends in
     * the success dialog, so a failed upload shows a toast and the chain still finishes.
     */
    private fun uploadMedia(id: Int, path: String?, type: String) {
        Logger2.d("Profile pic file path: %s", path)
        val imageFile = File(path)
        val profileImage = ProgressRequestBody.createMultipartBodyPart(imageFile, null)
        val imageType = ProgressRequestBody.createMultipartBodyPartString(type)

        ApiClient2.call("upload_media",
            NorviRex.apiService.uploadMedia(
                AppUtils.getUserId(this),
                NorviRex.getInstance().getAccessToken2(),
                profileImage,
                imageType,
                null,
                id,
                null,
                null
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        AppUtils.hideProgress(progressDialog)
                        showSuccessToastWithTitle(this@AddUpdateOtherServiceProviderActivityKt, "", error.message)
                        if (type.equals("logo", true) && !TextUtils.isEmpty(coverPath) && coverPending) {
                            Logger2.d("Inside Cover Path$coverPath")
                            uploadMedia(id, coverPath, "cover")
                        } else {
                            showSuccessDialog()
                        }
                        return
                    }

                    // After the logo, upload the pending cover; otherwise finish with the success dialog
                    if (type.equals("logo", true) && !TextUtils.isEmpty(coverPath) && coverPending) {
                        Logger2.d("Inside Cover Path$coverPath")
                        uploadMedia(id, coverPath, "cover")
                    } else {
                        showSuccessDialog()
                    }
                }
            })
    }

    /**
     * The published message needs isPublished and isActive both at 1; isPublished 1 with isActive
     * 0 gets the registration message. Only the btnAction button sets RESULT_OK and finishes.
     */
    private fun showSuccessDialog() {
        val positiveListener = View.OnClickListener { v ->
            if (v.id == com.norvirex.gcc.R.id.btnAction) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        val message = if (isPublished == 1 && isActive == 1) getString(R.string.success_register_academy_msg_published)
        else getString(R.string.success_register_other_service_provider_msg)

        AppUtils.showAlertDialog(
            this, "", message,
            "", true, 2, getString(R.string.btn_ok), "",
            positiveListener, false
        )
    }

    /**
     * An inner class so it can read isFinishing and progressDialog and call syncMetaDataAndCities.
     * A broadcast arriving while the activity finishes is ignored.
     */
    private inner class MetadataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                syncMetaDataAndCities()
            }
        }
    }

    /**
     * Distinct codes keep permission, gallery and editor results apart. Any other code is passed
     * on to the picker and cropper.
     */
    companion object {
        const val REQUEST_PERMISSIONS = 1
        const val REQUEST_PICK_IMAGE = 3
        const val REQUEST_EDITOR = 5
    }

    /**
     * Every title assignment, including those in handleIntentExtras, comes here. With an action
     * bar, the whole title gets the custom typeface span and is also passed to
     * AppUtils.setActionBarTitle as plain text. Without one, the platform default applies.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar?.setTitle(s)
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)

        } else
            super.setTitle(title)
    }
}
