/*
 * Runs the screen where a brand posts a new marketplace ad banner or edits an existing one. On
 * start it reads the intent extras and, in edit mode, loads the saved ad before loading the form
 * data, so that the form data can be marked up with the ad's sub-category, position and image.
 * Picking a banner goes from the camera-permission check to the image chooser, which hands the
 * file to the cropper, whose callback stores coverPath and shows a preview. Submitting checks the
 * category and the cover, sends the ad, then uploads the cropped image under the returned ad id
 * before finishing with RESULT_OK.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.ImagePickerCallbacks
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.util.showWarningToast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.CategoryAdapterKt
import com.norvirex.norvirex.marketplace.model.CategoryData
import com.norvirex.norvirex.marketplace.model.MarketBrandAdModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFormData
import com.norvirex.norvirex.marketplace.model.SubCategoryData
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.tournament.AssociationMainActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import kotlinx.android.synthetic.main.activity_add_brand_custom_ad.*
import org.json.JSONException

class PostBrandAdBannerActivityKt : BaseActivity(), CategoryAdapterKt.CategorySelectionListener,
    ImagePickerCallbacks {
    /**
     * Holds the screen's display metrics, read in initViews to size the banner preview from the
     * screen width.
     */
    private var displayMetrics: DisplayMetrics? = null
    /**
     * Becomes true only when the camera permission is found granted, either up front in
     * checkAndRequestPermissions or in the permission result; once true, the chooser opens after a
     * result for permissionRequestCode.
     */
    private var cameraPermissionGranted = false
    private var progressDialog: Dialog? = null
    /**
     * Category, position and title data from the form-data call; populateExistingAd and the
     * adapter both work on its categoryData list.
     */
    private var formData: MarketPlaceFormData? = null
    /**
     * The saved ad, filled only in edit mode, before loadFormData runs, so populateExistingAd can
     * read it.
     */
    private var brandAd: MarketBrandAdModel? = null
    private var categoryAdapter: CategoryAdapterKt? = null
    /**
     * Crops the file that the chooser returns; its callback is the only place that sets coverPath.
     */
    private var imagePicker: ImageCropper? = null
    private var imageChooser: ImagePicker? = null
    /**
     * Holds the picked source file until the crop callback resets it to null, whatever the crop
     * outcome.
     */
    private var coverFile: File? = null
    /**
     * Request code that, with RESULT_OK, makes this screen pass the returned intent to its caller
     * and close.
     */
    private val requestCodeMain = 3
    /**
     * Marks the permission request made by this screen, so its results are kept apart from the
     * chooser's own permission requests.
     */
    private val permissionRequestCode = 1
    /**
     * Holds -1 until validation finds a selected category; validation needs a value above zero.
     */
    private var categoryMasterId: Int? = -1
    /**
     * Comma-joined ids of the selected sub-categories, rebuilt from empty on each validation and
     * sent as marketplace_sub_category_id.
     */
    private var subCategoryIds: String? = ""
    /**
     * Id of the ad being edited, read from the intent; after a submit it is replaced with the id
     * from the response, which the image upload then uses.
     */
    private var marketBrandAdId: Int? = 0
    /**
     * Sent as marketplace_brand_id; stays -1 when the intent has no market_place_brand_id extra.
     */
    private var marketPlaceBrandId: Int? = -1
    /**
     * Picks edit mode: it decides which load runs first, whether positions come from the form data
     * and whether a new cover is required.
     */
    private var isTournamentEdit: Boolean? = false
    /**
     * An empty value means no new banner has been cropped, which skips the upload step on submit.
     */
    private var coverPath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_brand_custom_ad)
        // The order matters: initViews starts the network load, which needs the views in place,
        // and setupImagePicker must run before the user can pick an image.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.post_ad_banner)
        initViews()
        setupImagePicker()
        bindClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = super.onCreateOptionsMenu(menu)

    /**
     * Styles the whole title, from index 0 to its length, with the object built from
     * R.font.roboto_slab_regular, then passes both the styled text and its plain string to the
     * action bar. Without an action bar the default title handling runs.
     */
    override fun setTitle(titleId: CharSequence?) {
        if (null != supportActionBar) {
            val topic = SpannableString(titleId)
            topic.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0,
                topic.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(topic)
            AppUtils.setActionBarTitle(topic.toString(), supportActionBar, this)
        } else {
            super.setTitle(titleId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.goBack(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called when the picker asks for the gallery; it goes through the camera-permission check
     * first.
     */
    override fun cameraChosen() = onCameraRequested()
    override fun galleryChosen() = onPickerRequested()

    override fun onPickerRequested() {
        ensureCameraPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only this screen's own request is handled here; any other code goes to the base class
        // and the chooser. For example, if CAMERA and WRITE_EXTERNAL_STORAGE were asked for and
        // only CAMERA comes back granted, the flag is set and the chooser opens.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) {
                    if (permissions[i] == "android.permission.WRITE_EXTERNAL_STORAGE") {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "storage granted")
                        }
                    } else if (permissions[i] == "android.permission.READ_EXTERNAL_STORAGE") {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "READ granted")
                        }
                    } else if (permissions[i] == "android.permission.CAMERA") {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "CAMERA granted")
                            cameraPermissionGranted = true
                        }
                    }
                }
            }
            // This runs even when grantResults is empty, so a flag already set by
            // checkAndRequestPermissions still opens the chooser.
            if (cameraPermissionGranted) {
                openImageChooser()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            imageChooser?.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Restores the chooser and cropper state saved in onSaveInstanceState, so a pick or crop in
     * progress survives the activity being recreated.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imageChooser?.restoreState(savedInstanceState)
        imagePicker?.restoreState(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results that are not RESULT_OK are dropped before they reach the chooser or the cropper.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeMain) {
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Both helpers get every other result; each takes only the request codes it
                // started.
                imageChooser?.handleActivityResult(requestCode, resultCode, intent)
                imagePicker?.handleActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (AppUtils.isLoggedIn(this)) {
            val homeIntent = if ("1" == "0") {
                Intent(
                    this,
                    NewsFeedActivity::class.java
                )
            } else {
                Intent(this, AssociationMainActivity::class.java)
            }
            homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(homeIntent)
            AppUtils.finishWithTransition(this, true)
        }
        // Runs after the logged-in branch as well, so in that case both the new activity start and
        // goBack happen.
        AppUtils.goBack(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imageChooser?.saveState(outState)
        imagePicker?.saveState(outState)
    }

    /**
     * Cancels only the two load calls, by their tags; the submit and upload calls keep the tags
     * they were started with and are left running.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient2.cancel("getMarketPlaceBrandAdFormData")
        ApiClient2.cancel("getMarketPlaceBrandAdDetails")
    }

    /**
     * Edit-mode first step: it fetches the saved ad by marketBrandAdId and only then calls
     * loadFormData, so brandAd is set before populateExistingAd reads it.
     */
    private fun loadBrandAdDetails() {
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getMarketPlaceBrandAdDetails",
            NorviRex.apiService.getMarketPlaceBrandAdDetails(
            AppUtils.getAccessToken(this),
            NorviRex.instance.accessToken2,
            marketBrandAdId!!
        ),object : ApiCallback{
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    // On error the dialog is dismissed and the message shown, and the form data is
                    // never loaded.
                    if (err != null) {
                        AppUtils.dismissDialog(progressDialog)
                        showSuccessToast(
                            this@PostBrandAdBannerActivityKt,
                            err.message
                        )
                        return
                    }
                    Logger2.debug("getMarketPlaceBrandAdDetails $result")
                    val jsonObject = result!!.jsonObject
                    AppUtils.dismissDialog(progressDialog)
                    if (jsonObject != null) {
                        try {
                            val gson = Gson()
                            brandAd = gson.fromJson(jsonObject.toString(), MarketBrandAdModel::class.java)

                            // The button reads as an update once an existing ad has been parsed.
                            btnAdd.text = getString(R.string.title_update)

                            loadFormData()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                }

            })
    }

    /**
     * Caps the chosen image at 1000 by 1000 before the chooser opens; the crop later outputs 800
     * by 800.
     */
    private fun openImageChooser() {
        imageChooser?.apply {
            imageChooser?.setMaxSize(1000, 1000)
            imageChooser?.openChooser(this@PostBrandAdBannerActivityKt)
        }
    }

    override fun onSubCategoryDeselected(subCategory: SubCategoryData) {
    }

    /**
     * Same 1000 by 1000 cap as the gallery path, but this path opens the camera directly.
     */
    override fun onCameraRequested() {
        imageChooser?.apply {
            imageChooser?.setMaxSize(1000, 1000)
            imageChooser?.openCamera(this@PostBrandAdBannerActivityKt)
        }
    }

    override fun onPickerDismissed() {
    }

    override fun onCropCancelled() {
    }

    override fun onSubCategorySelected(subCategory: SubCategoryData) {
    }

    /**
     * The final step of every successful submit, reached either straight away or after the image
     * upload.
     */
    private fun finishWithOk() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * When the result for CAMERA is not PERMISSION_GRANTED, the explained permission request runs
     * and the chooser opens later from onRequestPermissionsResult; otherwise the chooser opens at
     * once.
     */
    private fun ensureCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            checkAndRequestPermissions()
        } else {
            openImageChooser()
        }
    }

    /**
     * Sets up the two-stage image flow: the chooser returns a file path, which is handed to the
     * cropper as a square 800 by 800 source, and the crop callback sets coverPath and the preview.
     */
    private fun setupImagePicker() {
        imageChooser = ImagePicker(this).also {
            it.setPickerListener(object : ImagePicker.PickerListener {
                override fun onError() {
                    showSuccessToast(this@PostBrandAdBannerActivityKt, getString(R.string.error_select_file))
                }

                override fun onSuccess(imagePath: String) {
                    // An empty path shows an error and leaves the cropper untouched.
                    if (!TextUtils.isEmpty(imagePath)) {
                        coverFile = File(imagePath)
                        imagePicker?.setOutputSize(800, 800)
                        imagePicker?.setAspectRatio(1, 1)
                        imagePicker?.setFixedAspect(true)
                        imagePicker?.setSourceFile(coverFile)
                    } else {
                        showSuccessToast(this@PostBrandAdBannerActivityKt, "select image file error")
                    }
                }
            })
        }

        imagePicker = ImageCropper(this).also {
            // coverFile is reset on every status. Only a successful crop with a non-empty uri
            // changes coverPath; a success with an empty uri shows the placeholder and keeps any
            // earlier coverPath.
            it.setCallback { status, inputFile, outputFile, croppedUri ->
                coverFile = null
                if (status == ImageCropper.CropStatus.success) {
                    if (croppedUri != null && !AppUtils.isEmptyString(croppedUri.toString())) {
                        coverPath = croppedUri.path
                        cardBannerImage.visibility = View.VISIBLE
                        AppUtils.loadImage(
                            this,
                            croppedUri,
                            imgBannerImage,
                            true,
                            true
                        )
                    } else {
                        imgBannerImage.setBackgroundResource(R.drawable.ic_placeholder_player)
                    }
                } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                    showSuccessToast(this@PostBrandAdBannerActivityKt, "input file error")
                } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                    showSuccessToast(this@PostBrandAdBannerActivityKt, "output file error")
                }
            }
        }
    }

    /**
     * Called when a chip selection is cleared; the warning repeats the one-category limit that the
     * adapter was built with.
     */
    override fun onChipSelectionCleared() {
        showWarningToast(this, getString(R.string.categories_selection_limit, 1))
    }

    /**
     * Reads the three optional extras; any that are missing keep the field defaults (ad id 0,
     * brand id -1, not edit).
     */
    private fun initViews() {
        rvCategory.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        if (null != intent && intent.hasExtra("market_place_brand_ad_id"))
            marketBrandAdId = intent.extras?.getInt("market_place_brand_ad_id", 0)
        if (null != intent && intent.hasExtra("is_tournament_edit"))
            isTournamentEdit = intent.extras?.getBoolean("is_tournament_edit")
        if (null != intent && intent.hasExtra("market_place_brand_id"))
            marketPlaceBrandId = intent.extras?.getInt("market_place_brand_id")

        //setup image view display metrics
        displayMetrics = resources.displayMetrics
        // The banner is three quarters shorter than the screen is wide: a 1080-pixel width gives
        // 25 * 1080 / 100 = 270 pixels of height, with the image centre-cropped to fill that box.
        val height = 25 * (displayMetrics?.widthPixels ?: 0) / 100
        imgBannerImage.layoutParams.height = height
        imgBannerImage.layoutParams.width = (displayMetrics?.widthPixels!!)
        imgBannerImage.scaleType = ImageView.ScaleType.CENTER_CROP

        // Edit mode loads the saved ad first, which then loads the form data; a new ad loads the
        // form data directly.
        if (isTournamentEdit!!)
            loadBrandAdDetails()
        else
            loadFormData()
    }

    /**
     * Loads categories, titles and positions, builds the category list with a selection limit of
     * 1, and in edit mode goes on to populateExistingAd.
     */
    private fun loadFormData() {
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getMarketPlaceBrandAdFormData",
            NorviRex.apiService.getMarketPlaceBrandAdFormData(
            AppUtils.getAccessToken(this),
            NorviRex.instance.accessToken2
        ),object : ApiCallback{
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        AppUtils.dismissDialog(progressDialog)
                        Logger2.debug("err $err")
                        showSuccessToast(
                            this@PostBrandAdBannerActivityKt,
                            err.message
                        )
                        return
                    }
                    AppUtils.dismissDialog(progressDialog)
                    val jsonObject = result?.data as JsonObject
                    Logger2.debug("getMarketPlaceBrandAdFormData $jsonObject")
                    val gson = Gson()
                    formData =
                        gson.fromJson(jsonObject.toString(), MarketPlaceFormData::class.java)
                    tvCategoriesTitle.text = formData?.categoryTitle
                     tvBannerTitle.text = formData?.bannerAddTitle
                    // The adapter is created only when there are categories; otherwise
                    // categoryAdapter stays null and category validation fails on submit.
                    if (formData != null && formData!!.categoryData != null && formData!!.categoryData!!.isNotEmpty()) {
                        tvCategoryLimit.text = getString(R.string.categories_selection_limit, "1")
                        categoryAdapter =
                            CategoryAdapterKt(
                                this@PostBrandAdBannerActivityKt,
                                R.layout.raw_post_category,
                                formData!!.categoryData!!,
                                1
                            )
                        rvCategory.adapter = categoryAdapter
                    }

                    if (formData != null && formData!!.positions != null && formData!!.positions!!
                            .isNotEmpty()) {
                        // In edit mode the position list is not taken from here;
                        // populateExistingAd fills the spinner with the ad's own position instead.
                        if (!isTournamentEdit!!)
                            spinnerPosition.setItems(formData!!.positions!!)
                    }

                    if (isTournamentEdit!!) {
                        populateExistingAd()
                    }
                }

            })
    }


    /**
     * Marks the saved ad's sub-category in the adapter data, shows the saved position as the only
     * spinner entry and locks the spinner. It also shows the saved banner from market_brand_ad/,
     * or a gray placeholder when the ad has no media. It needs both formData and brandAd to be
     * loaded.
     */
    private fun populateExistingAd() {
        val categories = formData?.categoryData!!
        for (i in categories.indices) {
            categories[i].isSelected = false
            val subCategories = categories[i].subCategoryData!!
            for (j in subCategories.indices) {
                if (subCategories[j].subCategoryMasterId == brandAd?.marketBrandSubCategoryId) {
                    categories[i].isSelected = true
                    subCategories[j].isSelected = true
                }
            }
        }
        categoryAdapter?.notifyDataSetChanged()
        val list=ArrayList<Int>()
        // A missing position falls back to 0, so the spinner always has one entry for submitAd to
        // read.
        list.add(brandAd?.marketBrandAdPosition?:0)
        spinnerPosition.setItems(list)
        spinnerPosition.isEnabled=false

        if(brandAd?.marketBrandAdMedia.isNullOrBlank()){
            imgBannerImage.setImageResource(R.drawable.ic_job_filled_gray)
        }else{
            cardBannerImage.visibility = View.VISIBLE
            AppUtils.loadRemoteImage(this,brandAd?.marketBrandAdMedia,imgBannerImage,true,
                true, -1,false,null,"","market_brand_ad/")
        }
    }

    /**
     * Uploads the cropped file as a multipart part linked to the given ad id; only a successful
     * upload finishes the screen, and an error shows a toast and leaves it open.
     */
    private fun uploadCoverMedia(userTournamentId: Int, imageUrl: String) {
        Logger2.debug("Profile pic file path: %s", imageUrl)

        val profilePicture = ProgressRequestBody.createMultipartBodyPart(File(imageUrl), null)
        ApiClient2.call("upload_media",NorviRex.apiService.uploadMedia(
            AppUtils.getAccessToken(this),
            NorviRex.instance.accessToken2,
            profilePicture,
            null,
            null,
            null,
            null,
            userTournamentId
        ),object : ApiCallback{
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        AppUtils.dismissDialog(progressDialog)
                        showSuccessToastWithTitle(
                            this@PostBrandAdBannerActivityKt,
                            "",
                            err.message
                        )
                        return
                    }
                    finishWithOk()
                }
            })
    }

    /**
     * Builds the add-or-update request: update_id is the edited ad's id, or 0 for a new ad, and
     * position is whatever entry is selected in the spinner. The response's custom_ad_id then
     * drives the image upload.
     */
    private fun submitAd() {
        val data = JsonObject()
        data.addProperty("update_id", if (isTournamentEdit!!) marketBrandAdId else 0)
        data.addProperty("marketplace_brand_id", marketPlaceBrandId)
        data.addProperty(
            "marketplace_sub_category_id", subCategoryIds
        )
        data.addProperty("position", spinnerPosition.items[spinnerPosition.selectedIndex] as Number)

        Logger2.debug("addUpdateMarketBrandCustomAd data $data")
        val dialog = AppUtils.showProgressDialog(this@PostBrandAdBannerActivityKt, true)

        ApiClient2.call("addUpdateMarketBrandCustomAd",NorviRex.apiService.addUpdateMarketBrandCustomAd(
            AppUtils.getAccessToken(
                this@PostBrandAdBannerActivityKt
            ), NorviRex.instance.accessToken2, data),object : ApiCallback{
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    // A result that comes back after the screen has started finishing is dropped,
                    // so no dialog or upload work runs on a closing screen.
                    if (isFinishing) return
                    AppUtils.dismissDialog(dialog)
                    if (err != null) {
                        Logger2.debug("addUpdateMarketBrandCustomAd err $err")
                        showErrorToastWithTitle(
                            this@PostBrandAdBannerActivityKt,
                            "",
                            err.message
                        )
                        return
                    }
                    val responseObj = result?.jsonObject
                    Logger2.debug("addUpdateOtherServiceProvider Response $responseObj")

                     // The id comes from the response, and -1 is used only when there is no
                     // response object; this id is the one the image upload is tied to.
                     marketBrandAdId = responseObj?.optInt("custom_ad_id") ?: -1

                    uploadCoverOrFinish(marketBrandAdId!!)
                }
            })

    }

    /**
     * With no new crop, for example an edit that keeps the old banner, the screen finishes without
     * uploading.
     */
    private fun uploadCoverOrFinish(groupId: Int) {
        if (!TextUtils.isEmpty(coverPath)) {
            Logger2.debug("Inside Cover Path $coverPath")
            uploadCoverMedia(groupId, coverPath!!)
        } else {
            finishWithOk()
        }
    }

    private fun bindClickListeners() {
        // Category validation runs first and also fills subCategoryIds and categoryMasterId, which
        // submitAd then sends; the cover check comes second.
        btnAdd.setOnClickListener {
            if (!validateCategorySelection()) {
                showSuccessToastWithTitle(
                    this,
                    "",
                    getString(R.string.categories_minimum_selection_limit)
                )
                return@setOnClickListener
            }
            if (validateCover()) {
                submitAd()
            }
        }
        btnCancel.setOnClickListener {
            onBackPressed()
        }

        // Passes this activity as the picker callbacks, so the camera and gallery choices come
        // back through onCameraRequested and onPickerRequested.
        btnSelectBanner.setOnClickListener {
            AppUtils.pickImage(this, this, false, getString(R.string.add_tournament_banner))
        }
    }

    private fun validateCover(): Boolean {
        // A missing cover blocks only new ads; an edit may keep its existing banner. On failure
        // the view scrolls to the top, where the banner is.
        return if (AppUtils.isEmptyString(coverPath) && !isTournamentEdit!!) {
            showSuccessToastWithTitle(
                this,
                "",
                getString(R.string.error_cover_validation)
            )
            scrollView.smoothScrollTo(0, 0)
            false
        } else {
            true

        }
    }

    /**
     * Walks the adapter data to the first selected category, takes its master id and joins the ids
     * of its selected sub-categories. For example, sub-categories 4 and 9 give "4,9". It passes
     * only when that master id is above zero and at least one sub-category was found.
     */
    private fun validateCategorySelection(): Boolean {
        subCategoryIds = ""
        categoryMasterId = -1

        // With no adapter the loop is skipped, so the -1 and empty defaults make validation fail.
        categoryAdapter?.let { adapter ->
            for (i in 0 until adapter.data.size) {
                val cat = adapter.data[i] as CategoryData
                if (cat.isSelected!!) {
                    categoryMasterId = cat.categoryMasterId
                    val subCategories = cat.subCategoryData!!
                    for (j in subCategories.indices) {
                        val sub = subCategories[j]
                        if (sub.isSelected!!) {
                            subCategoryIds = if (subCategoryIds.isNullOrBlank())
                                "${sub.subCategoryMasterId}"
                            else
                                "$subCategoryIds,${sub.subCategoryMasterId}"
                        }
                    }
                    // Only the first selected category counts; any later selected ones are
                    // ignored.
                    break
                }
            }
        }
        return categoryMasterId!! > 0 && subCategoryIds!!.isNotEmpty()
    }

    /**
     * Collects the storage and camera permissions that are not yet granted and shows an
     * explanation dialog; the system request starts only from that dialog's positive button. On
     * SDK versions below M, or when nothing is missing, it returns true without a dialog.
     */
    private fun checkAndRequestPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val writePermission =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            val readPermission =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            val cameraPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

            val remainingPermissions = mutableListOf<String>()

            if (writePermission != PackageManager.PERMISSION_GRANTED) remainingPermissions.add(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (readPermission != PackageManager.PERMISSION_GRANTED) remainingPermissions.add(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // An already granted camera sets the flag, so the chooser opens once the storage-only
            // request comes back. For example, with the camera granted and both storage
            // permissions missing, only those two are requested.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) remainingPermissions.add(
                Manifest.permission.CAMERA
            ) else cameraPermissionGranted = true

            //listener to get which button is clicked and handled accordingly
            val listener = View.OnClickListener { v ->
                if (v.id == com.norvirex.gcc.R.id.btnAction) {
                    requestPermissions(remainingPermissions.toTypedArray(), permissionRequestCode)
                }
            }

            if (remainingPermissions.isNotEmpty()) {
                //dialog to explain user why these permissions are required
                AppUtils.showPermissionDialog(
                    this,
                    R.drawable.camera_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.camera_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    listener
                )
                return false
            }
        }
        return true
    }
}
