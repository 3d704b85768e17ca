/*
 * Shows a form for creating a new academy coach, or editing the coach passed in the intent, and
 * can upload a cropped profile photo afterwards. A photo comes from the picker dialog, either the
 * camera (after a permission check) or the gallery. ImagePicker hands the file to ImageCropper,
 * and onImageCropped stores the cropped path in photoPath and shows a preview. Pressing Done
 * validates the fields, then sends an add request when coach is null and an update request
 * otherwise. The response callbacks read photoPath: they either finish with RESULT_OK or call
 * uploadMedia, whose own callback then finishes the screen.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddCoachToAcademyRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.model.TeamPlayers
import com.google.android.material.textfield.TextInputLayout
import app.util.AppUtils
import app.util.ToastUtils as ToastHelper
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import java.io.File

class AddCoachActivityKt : BaseActivity(), ImagePickerCallbacks {
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Raw file chosen by the picker, before cropping; it is cleared as soon as the cropper reports
     * back.
     */
    private var photoFile: File?=null
    /**
     * Path of the cropped photo, read by the response callbacks; null or empty means the save
     * finishes without any media upload.
     */
    var photoPath:String?=null
    /**
     * Matched in onRequestPermissionsResult; any other request code is passed on to the image
     * picker.
     */
    private val cameraPermissionRequestCode = 23
    /**
     * Defaults used when no country is found; onCreate replaces them with the country's mobile
     * limits, and the max also becomes the input length filter.
     */
    private var maxPhoneLength = 10
    private var minPhoneLength = 10
    private var academyId = 0
    private var cityId = 0
   /**
    * Non-null means edit mode: Done sends an update using this coach's playerId instead of
    * creating a new coach.
    */
   var coach:TeamPlayers?=null
    var coaches = ArrayList<TeamPlayers>()
    /**
     * Only the dialog's action button asks the system for the camera permission; a click on any
     * other view requests nothing.
     */
    private fun onCameraPermissionDialogClick(view: View) {

        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            }
        }
    }


    /**
     * Camera access goes through the permission check, while the gallery path below opens
     * directly.
     */
    override fun openCamera() {
        checkCameraPermission()
    }

    override fun openGallery() {
        // Picked images are capped at 1000x1000, and the cropper later reduces them to 800x800.
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.pickFromGallery(this)
    }

    override fun onPickerDismissed() {}

    override fun onPickerFailed() {}



    /**
     * Reached through the cropper callback set in setupImagePickers. photoPath and the preview
     * change only on success with a non-empty uri, so a failed crop keeps any earlier photo;
     * statuses other than the two errors below show nothing.
     */
    private fun onImageCropped(status: ImageCropper.CropStatus, resultCode: File?, sourceFile: File?, uri: Uri?) {
        photoFile = null
        if (status == ImageCropper.CropStatus.success) {
            if (uri != null && !AppUtils.isEmptyString(uri.toString())) {
                photoPath = uri.path
                AppUtils.loadImageUri(this@AddCoachActivityKt, uri, findViewById(R.id.imgVPlayerProfilePicture), true, true)
            }
        } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
            ToastHelper.showSuccessToast(this, "input file error")
        } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
            ToastHelper.showSuccessToast(this, "output file error")
        }
    }

    private fun onAddPhotoClick(view: View) {
        openPhotoPicker()
    }

    private fun onProfilePictureClick(view: View) {
        openPhotoPicker()
    }
//create a new coach or update the passed one
    private fun onDoneClick(view: View) {
        // validateInput stops at the first bad field, so no request is sent until every check
        // passes.
        if (validateInput()) {
            if (coach == null)
            createCoach()
            else saveCoach()
        }
    }
//update coach api call
    private fun saveCoach() {
        // Sends the coach's existing playerId so the server updates that record; the text is sent
        // as typed, without trimming.
        val request=AddCoachToAcademyRequest(findViewById<EditText>(R.id.edt_playerName)!!.text.toString(),cityId,academyId,coach!!.playerId,findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString(),findViewById<EditText>(R.id.edtAboutCoach)!!.text.toString())
        val progressDialog = AppUtils.showProgress(this@AddCoachActivityKt, true)
        // UpdateCoachCallback dismisses this progress dialog and decides whether a photo upload
        // follows.
        ApiClient2.call("create_tournament_registration", NorviRex.apiService.updateAcademyCoach(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2, request), UpdateCoachCallback(progressDialog, this@AddCoachActivityKt))

    }

    private fun onSaveAndAddClick(view: View) {
        // Closes the screen without sending any request, so unsaved input is dropped.
        finish()

    }
    private fun openPhotoPicker() {
        AppUtils.showPickerDialog(this, this, false, getString(R.string.title_select_photo))
    }

    private fun checkCameraPermission() {
        // Without the permission, a rationale dialog appears first, and the system prompt opens
        // only from that dialog's action button.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showCameraPermissionRationale()
        } else {
            startCamera()
        }
    }
//fill the coach form with the passed coach details
    private fun fillCoachForm(){
      findViewById<EditText>(R.id.edt_playerName)!!.setText(coach!!.name)
        findViewById<EditText>(R.id.etPhoneNumber)!!.setText(coach!!.mobile)
        findViewById<EditText>(R.id.edtAboutCoach)!!.setText(coach!!.playerSkills)
        AppUtils.loadProfilePhoto(this@AddCoachActivityKt, coach!!.profilePhoto, findViewById(R.id.imgVPlayerProfilePicture), true, true, -1, false, null, "m", "services_media/")

    }


    private fun setupImagePickers() {
        // The listener reads imageCropper only when a pick succeeds, so it is fine to create the
        // cropper after the picker.
        imagePicker = ImagePicker(this)
        imagePicker!!.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(outPutPath: String) {
                if (!AppUtils.isEmptyString(outPutPath)) {
                        photoFile = File(outPutPath)
                    Logger2.logWithTag("mCurrentSelectFile ", "- $photoFile")

                    // Crops to a fixed 1:1 square of 800x800; the result arrives in
                    // onImageCropped.
                    imageCropper!!.setOutputSize(800, 800)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setFixedAspect(true)
                    imageCropper!!.crop(photoFile)
                } else {
                    ToastHelper.showSuccessToast(this@AddCoachActivityKt, "select image file error")
                }
            }

            override fun onError() {
                ToastHelper.showSuccessToast(this@AddCoachActivityKt, "select image file error")
            }
        })
        imageCropper = ImageCropper(this)
        imageCropper!!.setCallback { status, resultCode, sourceFile, uri -> onImageCropped(status, resultCode, sourceFile, uri) }
    }

    private fun startCamera() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.takePhoto(this)
    }

    private fun showCameraPermissionRationale() {
        val onClickListener = View.OnClickListener { onCameraPermissionDialogClick(it) }
       AppUtils.showPermissionDialog(this, R.drawable.camera_graphic, getString(R.string.permission_title), getString(R.string.camera_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped here; both picker and cropper receive every OK
        // result along with its request code.
        if (resultCode == Activity.RESULT_OK) {
            imagePicker!!.handleActivityResult(requestCode, resultCode, data)
            imageCropper!!.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_coach)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = getString(R.string.title_add_coach)

        // With no signed-in user, country id 1 is used; if that lookup returns null, the 10/10
        // defaults remain.
        var countryId = 1

        if (NorviRex.getInstance().currentUser != null) {
            countryId = NorviRex.getInstance().currentUser.countryId
        }
        val country = NorviRex.getInstance().localStore.getCountryById(countryId)
        if (country != null) {
            maxPhoneLength = country.mobileMaxLength
            minPhoneLength = country.mobileMinLength
        }
        // A missing extra gives null and falls back to 0.
        academyId = intent.extras?.get("extra_academy_id") as Int? ?: 0
        cityId= intent.extras?.get("city_id") as Int? ?: 0
        // The presence of this extra switches the screen into edit mode and pre-fills the form.
        if (intent.hasExtra("extra_coaches")) {
            coach = intent.getParcelableExtra<TeamPlayers>("extra_coaches")
        fillCoachForm()
        }

        val filterArray = arrayOfNulls<InputFilter>(1)
        // Typing is capped at maxPhoneLength; the minimum length is enforced only in
        // validateInput.
        filterArray[0] = InputFilter.LengthFilter(maxPhoneLength)
        findViewById<EditText>(R.id.etPhoneNumber)!!.filters = filterArray.filterNotNull().toTypedArray()
        // This must run in onCreate because the result, permission and state handlers below
        // dereference imagePicker and imageCropper with !!.
        setupImagePickers()


        findViewById<TextView>(R.id.tvAddPhoto)!!.setOnClickListener { onAddPhotoClick(it) }
        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.setOnClickListener { onProfilePictureClick(it) }
        findViewById<Button>(R.id.btnDone)!!.setOnClickListener { onDoneClick(it) }
        findViewById<Button>(R.id.btnSaveAndAdd)!!.setOnClickListener { onSaveAndAddClick(it) }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow hides the keyboard and closes the screen, and the item is still passed to
        // super.
        if (item.itemId == android.R.id.home) {
            AppUtils.hideSoftKeyboard(this)
         finish()
        }
        return super.onOptionsItemSelected(item);
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraPermissionRequestCode) {
            // Only CAMERA was requested, so exactly one granted result is expected.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                ToastHelper.showSuccessToast(this, "You need to grant camera permission to use camera")
            }
        } else {
            // Other codes come from the picker's own permission requests.
            imagePicker!!.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Restores the picker and cropper state so a pick or crop in progress survives recreation;
     * this relies on onCreate having created both.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker!!.restoreState(savedInstanceState)
        imageCropper!!.restoreState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker!!.saveState(outState)
        imageCropper!!.saveState(outState)
    }
//api to create a coach with basic details
  private fun createCoach() {
       // A playerId of 0 marks a new coach; the server's service_id comes back in
       // CreateCoachCallback.
       val request=  AddCoachToAcademyRequest(findViewById<EditText>(R.id.edt_playerName)!!.text.toString(),cityId,academyId,0,findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString(),findViewById<EditText>(R.id.edtAboutCoach)!!.text.toString())
        val progressDialog = AppUtils.showProgress(this@AddCoachActivityKt, true)
        // CreateCoachCallback dismisses the dialog, then either finishes or calls uploadMedia with
        // the returned service_id.
        ApiClient2.call("create_tournament_registration", NorviRex.apiService.addAcademyCoach(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2, request), CreateCoachCallback(progressDialog, this@AddCoachActivityKt))
    }

    //api to upload coach profile pic
    fun uploadMedia(serviceId: Int) {
        // Both callers check that photoPath is non-empty before calling this.
        val file = File(photoPath)
        val imageFileBody = ProgressRequestBody.createMultipartBodyPart(file, null)
        val progressDialog = AppUtils.showProgress(this@AddCoachActivityKt, true)
        ApiClient2.call("upload_media", NorviRex.apiService.uploadServiceMedia(AppUtils.getAuthToken(this@AddCoachActivityKt),
                if (NorviRex.getInstance().isGuestUser) null else NorviRex.getInstance().currentUser.accessToken, null, null, null, null, null,
                serviceId, null, null, null, null,
                null, null, imageFileBody), UploadMediaCallback(progressDialog, this@AddCoachActivityKt))
    }

    /**
     * Checks run in order: non-blank name, valid name, valid phone, then trimmed length within
     * [minPhoneLength, maxPhoneLength]. The first failure sets the error on its layout, focuses
     * the field and returns false.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_playerName)!!.text.toString().trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_enter_name)
            findViewById<EditText>(R.id.edt_playerName)!!.requestFocus()
            return false
        } else if (!AppUtils.isValidName(findViewById<EditText>(R.id.edt_playerName)!!.text.toString().trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.input_playerName)!!.error = getString(R.string.error_please_valid_name)
            findViewById<EditText>(R.id.edt_playerName)!!.requestFocus()
            return false
        } else if (!AppUtils.isValidPhone(findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString())) {
            findViewById<TextInputLayout>(R.id.ilPhoneNumber)!!.error = getString(R.string.error_please_enter_phone_number)
            findViewById<EditText>(R.id.etPhoneNumber)!!.requestFocus()
            return false
        } else if (findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString().trim { it <= ' ' }.length > maxPhoneLength || findViewById<EditText>(R.id.etPhoneNumber)!!.text.toString().trim { it <= ' ' }.length < minPhoneLength) {
            findViewById<TextInputLayout>(R.id.ilPhoneNumber)!!.error = getString(R.string.error_please_enter_phone_number)
            findViewById<EditText>(R.id.etPhoneNumber)!!.requestFocus()
            return false
        }
        return true
    }

}
