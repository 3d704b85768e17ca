/*
 * Lets the user review, add and remove the photos of one academy, shop or ground, chosen by typeId
 * 1, 2 or 3, before the listing is published. On create it loads the saved media from the server,
 * and it also fetches photos of the linked place from the Places API when there are fewer than
 * two. A picked image goes through ImagePicker, then ImageCropper, then uploadMediaFile, and
 * UploadMediaCallback appends the result to the grid. Save and cancel put every item with mediaId
 * < 1 into uploadMediaList and upload them one at a time, each callback starting the next, then
 * publish or finish. mediaList is the one list that the adapter, the network callbacks and the
 * Places listeners all read and change.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.scorecard.MediaAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.PhotoMetadata
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPhotoRequest
import com.google.android.libraries.places.api.net.FetchPhotoResponse
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_coaches.*

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call

class ServicesImagesActivityKt : ScreenCaptureActivity(), ImagePickerCallbacks {
    internal var progressDialog: Dialog? = null
    var adapter: MediaAdapter? = null
    /**
     * Id of the entity being edited, whatever its type: uploadMediaFile sends it as the academy,
     * shop or ground id, and the load, publish and delete calls use it as the entity id.
     */
    private var academyId = 0
    private var cityId = 0
    /**
     * 1 is academy, 2 is shop, 3 is ground. A value of 0 or less skips the server load and goes
     * straight to the Places photos.
     */
    var typeId = 0
    /**
     * Only when both this and isActive are 1 does the success dialog show the published message.
     */
    private var isPublished = 0
    private var isActive = 0
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Image returned by the picker and handed to the cropper; it is cleared as soon as the cropper
     * reports any status.
     */
    private var currentFile: File? = null
    /**
     * Separates this activity's own camera request from the picker's requests in
     * onRequestPermissionsResult.
     */
    private val cameraPermissionRequestCode = 23
    lateinit var placesClient: PlacesClient
    /**
     * The same instance is given to MediaAdapter, so changing this list and calling
     * notifyDataSetChanged refreshes the grid. Items with mediaId < 1 are not stored on the server
     * yet.
     */
    var mediaList = ArrayList<Media>()
    /**
     * Upload queue: the callback uploads the head, removes it, then starts the next one, until the
     * queue is empty.
     */
    var uploadMediaList = ArrayList<Media>()
    /**
     * Set from typeId in onCreate and sent with the publish request.
     */
    private var entityType = ""
    var placeId: String? = ""

    /**
     * The camera option from the picker dialog goes through the permission check before the camera
     * opens.
     */
    override fun onCaptureStarted() {
        checkCameraPermission()

    }

    override fun onCaptureStopped() {
    }

    override fun onCaptureReset() {
    }

    /**
     * The order matters here. The extras and typeId must be read before the title, entityType and
     * adapter prefix are chosen, and placesClient must exist before fetchPlaceDetails can run,
     * either here or from the loadMediaList fallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coaches)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("extra_academy_id")) {
            val bundle: Bundle? = intent.extras
            // If the extra is missing or the bundle is null, the id falls back to 0.
            academyId = bundle?.getInt("extra_academy_id") ?: 0
        }
        if (intent.hasExtra("extra_type_ID")) {
            val bundle: Bundle? = intent.extras
            typeId = bundle?.get("extra_type_ID") as Int? ?: 0
        }

        if (intent.hasExtra("city_id")) {
            val bundle: Bundle? = intent.extras
            cityId = bundle?.get("city_id") as Int? ?: 0
        }

        if (intent.hasExtra("extra_is_published")) {
            isPublished = intent.getIntExtra("extra_is_published", 0)
        }

        if (intent.hasExtra("extra_is_active")) {
            isActive = intent.getIntExtra("extra_is_active", 0)
        }

        if (intent.hasExtra("extra_place_id")) {
            val bundle: Bundle? = intent.extras
            placeId = bundle?.get("extra_place_id") as String?
        }
        // Creates the Places client for this activity; fetchPlaceDetails and fetchPhotoForMetadata
        // both use it.
        val Places = Places.createClient(this)
        placesClient = Places
        setupRecyclerView()
        var placePrefix = ""
        // A typeId outside 1..3 keeps the default title and leaves entityType and placePrefix
        // empty.
        when (typeId) {
            1 -> {
                title = getString(R.string.academy_photos)
                entityType = "ACADEMY"
                placePrefix = "coaching_center/"
            }
            2 -> {
                entityType = "SHOP"
                title = getString(R.string.shop_photos)
                placePrefix = "shop/"
            }
            3 -> {
                entityType = "GROUND"
                title = getString(R.string.grounds_photos)
                placePrefix = "ground_media/"
            }
        }
        initImagePickers()

        // Built only after placePrefix is known, because the adapter receives that prefix.
        adapter = MediaAdapter(R.layout.raw_media, mediaList)
        adapter!!.showRemoveIcon = true
        adapter!!.PlacePrefix = placePrefix
        rvCoaches.adapter = adapter
        // A typed entity loads its stored photos first, and loadMediaList may then add place
        // photos; with no type, only the place photos are shown.
        if (typeId > 0) {
            //handle server request
            loadMediaList()
        } else {
            fetchPlaceDetails(placeId?:"")
        }
    }

    /**
     * The same menu is used by other screens, so this hides the coach and academy items and keeps
     * only add photo.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_add_coach, menu)
        val btnAddCoach = menu.findItem(R.id.action_add_coach)
        val btnAddAcademy = menu.findItem(R.id.action_add_academy)
        val addPhoto = menu.findItem(R.id.action_add_Photo)
        btnAddCoach.isVisible = false
        btnAddAcademy.isVisible = false
        addPhoto.isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Whatever item is handled, the result still comes from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.finishActivity(this)
            }
            R.id.action_add_Photo -> {
                openPhotoPicker()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Assigning title in onCreate comes through here. The font span covers the whole text, from 0
     * to its length, before the title goes to the action bar.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableTitle = SpannableString(title)
            spannableTitle.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0,
                    spannableTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(spannableTitle)
            AppUtils.setActionBarTitle(spannableTitle.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Both helpers get every RESULT_OK result; a cancelled or failed result reaches neither of
     * them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            imagePicker!!.onActivityResult(requestCode, resultCode, data)
            imageCropper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Wires the chain from picker to cropper to upload: a picked file is cropped to an 800x800
     * square, and the crop result is uploaded at once.
     */
    private fun initImagePickers() {
        imagePicker = ImagePicker(this)
        imagePicker!!.setListener(object : ImagePicker.PickerListener {
            override fun onFailure() {
                showSuccessToast(this@ServicesImagesActivityKt, "select image file error")
            }

            override fun onSuccess(file: String) {
                // An empty path counts as a failed pick and shows the same error toast as
                // onFailure.
                if (!AppUtils.isEmptyString(file)) {
                    currentFile = File(file)
                    Logger2.info("mCurrentSelectFile ", "- $currentFile")
                    imageCropper!!.setOutputSize(800, 800)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setFixedAspectRatio(true)
                    imageCropper!!.crop(currentFile)
                } else {
                    showSuccessToast(this@ServicesImagesActivityKt, "select image file error")
                }
            }
        })
        imageCropper = ImageCropper(this)
        // On success the cropped file's uri path is uploaded with fromList false, so the callback
        // appends the new media to the grid right away instead of queuing it.
        imageCropper!!.setCropListener { status, imageFile, bitmap, url ->
            currentFile = null
            if (status == ImageCropper.CropStatus.success) {
                if (url != null && !AppUtils.isEmptyString(url.toString())) {
                    val path = url.path
                    if (path != null) {
                        uploadMediaFile(path, false, false)
                    }
                }
            } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this, "input file error")
            } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this, "output file error")
            }
        }
    }

    /**
     * Called by the picker dialog when gallery is chosen; the picked image is limited to
     * 1000x1000.
     */
    override fun onPickerReady() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openGallery(this)
    }

    /**
     * Sets up a two-column grid and the delete, save, cancel and empty-state actions, all of which
     * work on mediaList.
     */
    private fun setupRecyclerView() {
        btnSave.text = getString(R.string.review_and_publish)
        rvCoaches.layoutManager = GridLayoutManager(this, 2)

        rvCoaches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    R.id.ivDelete -> {
                        // position comes from the adapter's own data, which is mediaList, so the
                        // index passed on matches mediaList.
                        val media = adapter!!.data[position] as Media
                        confirmDeleteMedia(media, position)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }
        })

        // Only an academy (typeId 1) uploads its pending local items before closing; any other
        // type finishes at once without uploading them.
        btnSaveCancel.setOnClickListener {
            uploadMediaList.clear()
            if (mediaList.size > 0) {
                for (i in mediaList.indices) {
                    // An item with mediaId < 1 has not been uploaded yet.
                    if (mediaList[i].mediaId < 1) {
                        uploadMediaList.add(mediaList[i])
                    }
                }
            }
            if (typeId == 1) {
                if (uploadMediaList.size == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // fromList is true and submitOnComplete false, so the callback chain uploads
                    // the whole queue and then finishes with RESULT_OK without publishing.
                    uploadMediaFile(uploadMediaList[0].mediaUrl, true, false)
                }
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        btnSave.setOnClickListener {

            // At least two photos are needed in total. For example, one server photo plus one
            // local photo gives size 2: the local one is queued, uploaded, and then publish runs.
            if (mediaList.size >= 2) {
                uploadMediaList.clear()
                if (mediaList.size > 0) {
                    for (i in mediaList.indices) {
                        if (mediaList[i].mediaId < 1) {
                            uploadMediaList.add(mediaList[i])
                        }
                    }
                }
                // If every photo is already on the server, the listing is published without
                // uploading anything.
                if (uploadMediaList.size == 0) {
                    submitMediaList()
                } else {
                    uploadMediaFile(uploadMediaList[0].mediaUrl, true, true)
                }
            } else {
                showSuccessToast(this, getString(R.string.error_select_two_photo))
            }
        }

        ivAction.setOnClickListener { openPhotoPicker() }
    }

    /**
     * Handles the result of one upload. With fromList false, one new media is appended to the
     * grid. With fromList true, the queue moves on, and once it is empty the listing is published
     * or the activity finishes.
     */
    class UploadMediaCallback(private val dialog: Dialog?,
                              private val activity: ServicesImagesActivityKt,
                              private val fromList: Boolean,
                              private val submitOnComplete: Boolean
    )
    :
            ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
            // The progress dialog created for this upload is closed for both success and error.
            AppUtils.dismissProgressDialog(dialog)
            if (errorResponse != null) {
                Logger2.debug("err $errorResponse")
                showSuccessToast(activity, errorResponse.message)
                // On error the head stays in uploadMediaList and no further upload starts, so the
                // chain stops at that point.
                return
            }
            val jsonObject = response!!.data as JsonObject
            Logger2.debug("JSON $jsonObject")

            val jsonData = response.jsonObject
            if (!fromList) {
                // The Media is built from the response's jsonObject, then the bottom bar and grid
                // show again because the list is no longer empty.
                val media = Media(jsonData)
                showErrorToastWithTitle(activity, "", activity.getString(R.string.upload_photo_success))
                activity.layBottom.visibility = View.VISIBLE
                activity.setEmptyViewVisible(false, "")
                activity.mediaList.add(media)
                activity.adapter!!.notifyDataSetChanged()
            } else {
                if (activity.uploadMediaList.size > 0) {
                    val uploaded = activity.uploadMediaList.removeAt(0)
                    val index = activity.mediaList.indexOfFirst { it === uploaded }
                    if (index >= 0) {
                        activity.mediaList[index] = Media(jsonData)
                        activity.adapter!!.notifyDataSetChanged()
                    }
                }
                // Example: with three items queued, three requests run one after another, each
                // starting only after the previous result comes back. After the third,
                // submitOnComplete decides between publishing and finishing.
                if (activity.uploadMediaList.size == 0) {
                    if (submitOnComplete) {
                        activity.submitMediaList()
                    } else {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                } else {
                    // This recursion is what makes the uploads run one at a time rather than in
                    // parallel.
                    activity.uploadMediaFile(activity.uploadMediaList[0].mediaUrl, fromList, submitOnComplete)
                }
            }
        }
    }

    /**
     * Publishes the entity identified by academyId and entityType; on success the closing dialog
     * is shown.
     */
    private fun submitMediaList() {
        var call: Call<JsonObject>? = null

        call = NorviRex.apiClient.publishServiceMedia(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, academyId, entityType)

        // Stored in the field so the callback can dismiss the same dialog.
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("deleteTeamFromTournament", call, object : ApiCallback() {

            override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showSuccessToast(this@ServicesImagesActivityKt, errorResponse.message)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                AppUtils.dismissProgressDialog(progressDialog)
                Logger2.debug("Response${response!!.jsonObject}")
                showSuccessDialog()
            }
        })
    }

    /**
     * Builds the closing message from typeId and the published and active flags. Every action
     * button returns RESULT_OK with isFinishActivity set to true.
     */
    private fun showSuccessDialog() {

        val mOnClickListener = View.OnClickListener { v ->
            if (v.id == R.id.btnAction) {
                val intent = Intent()
                intent.putExtra("isFinishActivity", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        var alertMsg = ""
        var title = ""

        // Shops get no title. When both flags are 1, all three types share the same published
        // message.
        when {
            typeId == 1 -> {
                title = getString(R.string.academy_app_title)
                alertMsg = when {
                    isPublished == 1 && isActive == 1 -> getString(R.string.success_register_academy_msg_published)
                    else -> getString(R.string.success_academy_msg)

                }
            }
            typeId == 2 -> {
                alertMsg = when {
                    isPublished == 1 && isActive == 1 -> getString(R.string.success_register_academy_msg_published)
                    else -> getString(R.string.success_register_shop_msg)
                }
            }
            else -> {
                title = getString(R.string.booking_app__title)
                alertMsg = when {
                    isPublished == 1 && isActive == 1 -> getString(R.string.success_register_academy_msg_published)
                    else -> getString(R.string.success_ground_msg)
                }
            }
        }
        // mOnClickListener is used only by the shop's plain alert. The other types use the service
        // dialog, whose lambda handles both buttons the same way.
        if (typeId == 2) {
            AppUtils.showAlertDialog(this@ServicesImagesActivityKt, "", alertMsg, "", false, 2,
                    getString(R.string.btn_ok), "", mOnClickListener, false)
        } else {
            AppUtils.showServiceSuccessDialog(this@ServicesImagesActivityKt, alertMsg, title, typeId) {
                when {
                    it.id == R.id.btnAction -> {
                        val intent = Intent()
                        intent.putExtra("isFinishActivity", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    it.id == R.id.btnNegative -> {
                        val intent = Intent()
                        intent.putExtra("isFinishActivity", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the three local ids gets this.academyId, chosen by typeId; the others are
     * sent as null. A typeId outside 1..3 sends all three as null.
     */
    private fun uploadMediaFile(path: String, fromList: Boolean, submitOnComplete: Boolean) {
        var academyId: Int? = null
        var groundId: Int? = null
        var shopId: Int? = null
        when {
            typeId == 1 -> {
                academyId = this.academyId
            }
            typeId == 2 -> {
                shopId = this.academyId
            }
            typeId == 3 -> {
                groundId = this.academyId
            }
        }

        // path is either the cropper's output or a file queued from mediaList.
        val media = ProgressRequestBody.createMultipartBodyPart(File(path), null)
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("upload_media",
                NorviRex.apiClient.uploadMedia(AppUtils.getTokenHeader(this),
                        if (NorviRex.getInstance().isGuestUser) null else NorviRex.getInstance().currentUser!!.accessToken,
                        null, null, null
                        , null, null, null, academyId, groundId, shopId, null, null
                        , null, media)
                , UploadMediaCallback(dialog, this, fromList, submitOnComplete))
    }

    /**
     * Without the permission, the rationale dialog is shown first, and the system request is made
     * only when the user taps its action button.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showCameraPermissionRationale()
        } else {
            //open native camera here
            launchCamera()
        }
    }

    private fun launchCamera() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openCamera(this)
    }

    private fun openPhotoPicker() {
        AppUtils.showImagePickerDialog(this, this, false, getString(R.string.title_select_photo))
    }

    private fun showCameraPermissionRationale() {
        val mOnClickListener = View.OnClickListener { v ->
            if (v.id == R.id.btnAction) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA)
                        , cameraPermissionRequestCode)
            }
        }
        AppUtils.showPermissionDialog(this, R.drawable.camera_graphic, getString(R.string.permission_title)
                , getString(R.string.camera_permission_msg), getString(R.string.im_ok),
                getString(R.string.not_now), mOnClickListener, false)
    }

    /**
     * The camera request asks for a single permission, so exactly one granted result means
     * success. Any other request code belongs to the picker and is passed on to it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //open native camera here
                launchCamera()
            } else {
                showSuccessToast(this, "You need to grant camera permission to use camera")
            }
        } else {
            imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Assumes the picker and cropper already exist. They are created in onCreate, which runs
     * before this callback.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker!!.onRestoreInstanceState(savedInstanceState)
        imageCropper!!.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The picker and cropper save their own pending state alongside the activity's.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker!!.onSaveInstanceState(outState)
        imageCropper!!.onSaveInstanceState(outState)
    }

    /**
     * Deletes a stored photo on the server using the academy or shop endpoint. Every other typeId,
     * including 3, uses the ground endpoint.
     */
    private fun deleteMedia(mediaId: Int, position: Int) {

        var call: Call<JsonObject>? = null
        when (typeId) {
            1 -> {
                call = NorviRex.apiClient.removePhotoFromAcademy(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, mediaId.toString())
            }
            2 -> {
                call = NorviRex.apiClient.removePhotoFromShop(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, mediaId.toString())
            }
            else -> {
                call = NorviRex.apiClient.removePhotoFromGround(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, mediaId.toString())
            }
        }

        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("deleteTeamFromTournament", call, object : ApiCallback() {

            override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showErrorToast(this@ServicesImagesActivityKt, errorResponse.message)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                // position was captured when the dialog opened, so the list size is checked before
                // removing, in case it has changed since.
                if (adapter != null && mediaList.size > position) {
                    mediaList.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
                // When the last photo is gone, the save bar is hidden and the empty state is
                // shown.
                if (mediaList.size == 0) {
                    layBottom.visibility = View.GONE
                    setEmptyViewVisible(true, "")
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    /**
     * Asks for confirmation first. Items stored on the server (mediaId > 0) are deleted through
     * the API, while local items are only dropped from mediaList.
     */
    private fun confirmDeleteMedia(media: Media, position: Int) {
        val mOnClickListener = View.OnClickListener { v ->
            if (v.id == R.id.btnAction) {
                if (media.mediaId > 0) {
                    deleteMedia(media.mediaId, position)
                } else {
                    if (adapter != null && mediaList.size > position) {
                        mediaList.removeAt(position)
                        adapter!!.notifyDataSetChanged()
                    }

                    if (mediaList.size == 0) {
                        layBottom.visibility = View.GONE
                        setEmptyViewVisible(true, "")
                    }
                }
            }
        }
        AppUtils.showAlertDialog(this@ServicesImagesActivityKt, getString(R.string.mnu_title_delete),
                getString(R.string.alert_msg_delete_photo),
                "", true, 1,
                getString(R.string.btn_delete), getString(R.string.btn_cancel),
                mOnClickListener, false)
    }

    /**
     * Picks the empty-state text by typeId: 1 academy, 2 shop, anything else ground. Hiding only
     * toggles visibility.
     */
    private fun setEmptyViewVisible(visible: Boolean, msg: String) {
        if (visible) {
            viewEmpty.visibility = View.VISIBLE
            // A failure while setting the image is caught so the title and detail texts are still
            // set.
            try {
                ivImage.setImageResource(R.drawable.media_blankstate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tvTitle.setText(R.string.no_media_title)
            ivAction.visibility = View.VISIBLE
            if (typeId == 1) {
                tvDetail.setText(R.string.no_academy_photo_message)
            } else if (typeId == 2) {
                tvDetail.setText(R.string.no_shop_photo_message)
            } else {
                tvDetail.setText(R.string.no_ground_photo_message)
            }
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Only called when typeId > 0. Types 1 to 3 pick the endpoint, and all of them use academyId
     * as the entity id.
     */
    private fun loadMediaList() {
        var call: Call<JsonObject>? = null
        when (typeId) {
            1 -> {
                call = NorviRex.apiClient.getAcademyMedia(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, academyId)
            }
            2 -> {
                call = NorviRex.apiClient.getShopMedia(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, academyId)
            }
            3 -> {
                call = NorviRex.apiClient.getGroundMedia(AppUtils.getTokenHeader(this), NorviRex.getInstance().accessToken2, academyId)
            }
        }
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getAllRounds", call, object : ApiCallback() {

            override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // On a failed load, the place photos are used instead.
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    AppUtils.dismissProgressDialog(progressDialog)
                    layBottom.visibility = View.GONE
                    fetchPlaceDetails(placeId?:"")
                    return
                }

                val jsonElement = response!!.data as JsonArray
                Logger2.debug("getAllCoaches $jsonElement")
                try {
                    // Cleared before refilling, so running the load again does not duplicate
                    // entries.
                    mediaList.clear()
                    val jsonArray = JSONArray(jsonElement.toString())
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonData = jsonArray.getJSONObject(i)
                            val media = jsonData.optString("media")

                            // Entries whose media value starts with "default" are skipped; every
                            // other entry is added as a photo.
                            if (!media.startsWith("default")) {
                                val media = Media(jsonData.optInt("media_id"),
                                        jsonData.optString("media_type"),
                                        jsonData.optString("media"),
                                        jsonData.optString("uploaded_by"), "",
                                        jsonData.optString("orientation"))

                                media.isPhoto = 1
                                mediaList.add(media)
                            }

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Fewer than two stored photos also pulls in place photos, working toward the two
                // that btnSave requires. With zero, only place photos are tried.
                if (mediaList.size > 0) {
                    layBottom.visibility = View.VISIBLE
                    setEmptyViewVisible(false, "")
                    adapter!!.notifyDataSetChanged()
                    if (mediaList.size < 2) {
                        fetchPlaceDetails(placeId?:"")
                    }
                } else {
                    fetchPlaceDetails(placeId?:"")
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    /**
     * An empty placeId shows the empty state right away. Otherwise only the photo metadata field
     * is requested, and each photo found is fetched on its own, with results arriving in no fixed
     * order.
     */
    private fun fetchPlaceDetails(placeId: String?) {
        if (AppUtils.isEmptyString(placeId)) {
            setEmptyViewVisible(true, "")
            return
        }
        // Only the photo metadata of the place is requested.
        val placeFields = listOf(Place.Field.PHOTO_METADATAS)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.newInstance(placeId!!, placeFields)

        placesClient.fetchPlace(request).addOnSuccessListener { response: FetchPlaceResponse ->
            val place = response.place

            // Get the photo metadata.
            val metadata = place.photoMetadatas
            // If the place has no photos, the empty state is shown when nothing else is listed.
            if (metadata.isNullOrEmpty()) {
                Logger2.warn("No photo metadata.")
                if (mediaList.size == 0) {
                    setEmptyViewVisible(true, "")
                }
                return@addOnSuccessListener
            }

            (0 until metadata.size).forEach {
                // Fetch each photo in the list.
                val photoMetadata = metadata[it]
                fetchPhotoForMetadata(photoMetadata)
            }

        }.addOnFailureListener {
            if (mediaList.size == 0) {
                setEmptyViewVisible(true, "")
            }
        }

    }

    /**
     * Each photo is requested at no more than 300x300 pixels, and each success is written to the
     * cache and appended to the grid.
     */
    private fun fetchPhotoForMetadata(photoMetadata: PhotoMetadata) {
        try {
            // Get a FetchPhotoRequest.
            val photoRequest = FetchPhotoRequest.builder(photoMetadata).setMaxWidth(300).setMaxHeight(300).build()
            placesClient.fetchPhoto(photoRequest).addOnSuccessListener { response: FetchPhotoResponse ->
                val bitmap = response.bitmap
                saveBitmapToCache(bitmap)
            }.addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                    Logger2.info("Place not found: ${exception.message}")
                    val statusCode = exception.statusCode
                    TODO("Handle error with given status code.")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Writes the bitmap to a new file in the app cache, then adds its path as a new Media and
     * refreshes the grid. The listener that calls this has no executor, so it runs on the main
     * thread and can touch the views.
     */
    @Throws(Exception::class)
    private fun saveBitmapToCache(bitmap: Bitmap) {
        val outputDir = cacheDir
        // createTempFile adds its own unique part to the timestamped prefix, so photos saved in
        // the same millisecond do not overwrite each other.
        val outputFile = File.createTempFile("googlePhoto-${System.currentTimeMillis()}", ".jpg", outputDir)
        try {
            FileOutputStream(outputFile).use { fos -> bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos) }

            layBottom.visibility = View.VISIBLE
            setEmptyViewVisible(false, "")

            mediaList.add(Media(outputFile.absolutePath))
            adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
