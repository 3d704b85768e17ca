/*
 * Registers a new player for a team: it builds a form whose ID fields depend on app config flags,
 * validates the form, sends a create-player request, saves the returned player in the local store,
 * optionally uploads a cropped photo, and hands the player back to the host activity as its
 * result. Photos flow from a tap on the avatar to a picker dialog, then to gallery or camera
 * (camera only after a permission check), then through ImagePicker's listener into ImageCropper,
 * whose callback stores the cropped path in imagePath. Registration must finish before any upload,
 * because the upload is keyed by the new player's id. onStop cancels both network calls by the
 * tags they were started with.
 */
package app.market.invite

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.CreatePlayerViaNationalIdRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamPlayerMapping
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.booking.ImagePickerCallbacks
import app.booking.database.DbContract
import app.booking.database.TeamPlayerMappingContract
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The fragment is its own click, picker-callback and upload-progress listener, so the views, the
 * picker dialog and the image helpers all call straight back into this instance.
 */
class AddPlayerFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener,
    ProgressRequestBody.UploadCallbacks, ImagePickerCallbacks {
    /**
     * Path of the cropped photo. Null means there is nothing to upload. The crop callback sets it,
     * each tap on the avatar clears it, and registration reads it to decide between uploading and
     * finishing at once.
     */
    private var imagePath: String? = null

    /**
     * Both helpers are created together in initImagePicker. The picker's output file is fed into
     * the cropper.
     */
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Raw file returned by the picker. It is kept only until the crop callback clears it.
     */
    private var selectedFile: File? = null
    /**
     * Read from the host intent's "team_name" extra. Its pk_teamID goes into the create request
     * and into the team-player mapping row.
     */
    private var team: Team? = null
    private var schoolIdText = ""
    /**
     * onActivityResult treats this code as a player-selection result and forwards every other code
     * to the image helpers.
     */
    private val playerRequestCode = 4
    /**
     * The camera permission dialog requests with this code, and onRequestPermissionsResult matches
     * it to choose between opening the camera and forwarding the result to the picker.
     */
    private val cameraRequestCode = 23

    // Looks up a child of this fragment's root view
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById<T>(id)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_add_player_via_nationalid, container, false)
        ButterKnife.bind(this, rootView!!)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<Button>(R.id.btnAdd).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture).setOnClickListener(this)
        // initImagePicker runs here, before any click can reach pickPhoto, so the picker and
        // cropper exist when their callbacks fire.
        team = activity!!.intent.getParcelableExtra("team_name")
        initImagePicker()

        // The layout mode comes from a case-insensitive comparison of two fixed strings. The first
        // branch shows the mobile-number or unique-ID form, and the else branch shows the school,
        // national or association ID form.
        if ("com.norvirex.gcc".equals("com.norvirex.ttcc", ignoreCase = true)) {
            findViewById<LinearLayout>(R.id.layoutNationalId).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llUniqueId).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWeWillSendSms).text = getString(R.string.inform_add_player_twenty)
            // Pre-fills the country code from the current user. registerPlayer reads that code
            // again from the user, not from this field.
            findViewById<EditText>(R.id.edtCountryCode).setText(NorviRex.getInstance().currentUser.countryCode)

            // Switching to mobile expands the number row only if it is hidden, collapsing the
            // unique-ID field first. Switching to player ID always collapses the number row and
            // expands the unique-ID field.
            findViewById<RadioGroup>(R.id.rgAddViaUniqueId).setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rbMobile) {
                    val numberLayout = findViewById<LinearLayout>(R.id.llNumber)
                    if (numberLayout.visibility == View.GONE) {
                        val uniqueIdLayout = findViewById<TextInputLayout>(R.id.tilUniqueId)
                        if (uniqueIdLayout.visibility == View.VISIBLE)
                            AppUtils.collapseView(uniqueIdLayout)
                        AppUtils.expandView(findViewById<LinearLayout>(R.id.llNumber))
                    }
                } else if (checkedId == R.id.rbPlayerId) {
                    AppUtils.collapseView(findViewById<LinearLayout>(R.id.llNumber))
                    AppUtils.expandView(findViewById<TextInputLayout>(R.id.tilUniqueId))
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.layoutNationalId).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llUniqueId).visibility = View.GONE
            // The SMS notice takes the app name and the slash-joined list of enabled ID titles
            // from buildIdTypeLabel.
            findViewById<TextView>(R.id.tvWeWillSendSms).text =
                getString(R.string.inform_player_while_add_srilanka, getString(R.string.app_name), buildIdTypeLabel())
            // Exactly one ID field is kept open: the chosen one expands and the other two collapse
            // if they are visible. This listener is registered before the defaults below are
            // checked, so checking a default button also expands its field.
            findViewById<RadioGroup>(R.id.rgAddViaId).setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rbSchoolId) {
                    if (findViewById<TextInputLayout>(R.id.tilSchoolId).visibility == View.GONE) {
                        if (findViewById<TextInputLayout>(R.id.tilNationalId).visibility == View.VISIBLE)
                            AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilNationalId))
                        if (findViewById<TextInputLayout>(R.id.tilAssociationId).visibility == View.VISIBLE)
                            AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                        AppUtils.expandView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                        // Saves the trimmed school ID text at the moment the user switches to the
                        // school option.
                        schoolIdText = findViewById<EditText>(R.id.etSchoolId).text.toString().trim { it <= ' ' }
                    }
                } else if (checkedId == R.id.rbNationalId) {
                    if (findViewById<TextInputLayout>(R.id.tilSchoolId).visibility == View.VISIBLE) {
                        AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                    }
                    if (findViewById<TextInputLayout>(R.id.tilAssociationId).visibility == View.VISIBLE) {
                        AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                    }
                    AppUtils.expandView(findViewById<TextInputLayout>(R.id.tilNationalId))
                } else if (checkedId == R.id.rbAssociationId) {
                    if (findViewById<TextInputLayout>(R.id.tilNationalId).visibility == View.VISIBLE) {
                        AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilNationalId))
                    }
                    if (findViewById<TextInputLayout>(R.id.tilSchoolId).visibility == View.VISIBLE) {
                        AppUtils.collapseView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                    }
                    AppUtils.expandView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                }
            }

            // Without a config, the three buttons keep their layout visibility, labels and hints.
            if (NorviRex.getInstance().appConfig != null) {
                // A flag equal to 1 shows its button, and any other value hides it.
                findViewById<RadioButton>(R.id.rbSchoolId).visibility = if (NorviRex.getInstance().appConfig.isSchoolId() == 1) View.VISIBLE else View.GONE
                findViewById<RadioButton>(R.id.rbNationalId).visibility = if (NorviRex.getInstance().appConfig.isNationalid() == 1) View.VISIBLE else View.GONE
                findViewById<RadioButton>(R.id.rbAssociationId).visibility = if (NorviRex.getInstance().appConfig.isAssociationId() == 1) View.VISIBLE else View.GONE
                findViewById<RadioButton>(R.id.rbSchoolId).text = NorviRex.getInstance().appConfig.schoolIdTitleText
                findViewById<RadioButton>(R.id.rbNationalId).text = NorviRex.getInstance().appConfig.nationalIdTitleText
                findViewById<RadioButton>(R.id.rbAssociationId).text = NorviRex.getInstance().appConfig.associationIdTitleText

                findViewById<TextInputLayout>(R.id.tilSchoolId).hint = getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig.schoolIdTitleText)
                findViewById<TextInputLayout>(R.id.tilNationalId).hint = getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig.nationalIdTitleText)
                findViewById<TextInputLayout>(R.id.tilAssociationId).hint = getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig.associationIdTitleText)

                // Pre-checks the first visible option in the order school, national, association.
                // Example: school flag 0 and national flag 1 hides rbSchoolId, so rbNationalId is
                // checked. If all three are hidden, none is checked and getRegistrationIdValue
                // returns "".
                findViewById<RadioButton>(R.id.rbSchoolId).isChecked = findViewById<RadioButton>(R.id.rbSchoolId).visibility == View.VISIBLE
                findViewById<RadioButton>(R.id.rbNationalId).isChecked = findViewById<RadioButton>(R.id.rbSchoolId).visibility == View.GONE && findViewById<RadioButton>(R.id.rbNationalId).visibility == View.VISIBLE
                findViewById<RadioButton>(R.id.rbAssociationId).isChecked = findViewById<RadioButton>(R.id.rbSchoolId).visibility == View.GONE && findViewById<RadioButton>(R.id.rbNationalId).visibility == View.GONE && findViewById<RadioButton>(R.id.rbAssociationId).visibility == View.VISIBLE
            }

        }
    }

    /** The host hands on an intent (a search text) for the name field. */
    fun handleIntent(data: Intent?) = prefillSearch(data)

    /**
     * Copies the "search" extra, if present, into the name field. It then puts the cursor at the
     * end, hides and re-shows the keyboard on that field, and makes the add button visible.
     */
    private fun prefillSearch(data: Intent?) {
        if (data != null && data.hasExtra("search")) {
            findViewById<EditText>(R.id.etSearchName).setText(data.extras!!.getString("search"))
        }
        findViewById<EditText>(R.id.etSearchName).requestFocus()
        findViewById<EditText>(R.id.etSearchName).setSelection(findViewById<EditText>(R.id.etSearchName).text!!.length)
        AppUtils.hideKeyboard(activity, findViewById<EditText>(R.id.etSearchName))
        AppUtils.showKeyboard(activity, findViewById<EditText>(R.id.etSearchName))
        Logger2.debug("name " + findViewById<EditText>(R.id.etSearchName).text!!)
        findViewById<Button>(R.id.btnAdd).visibility = View.VISIBLE
    }

     override fun onPickerCancelled() {

    }

    /**
     * A camera request from the picker dialog is routed through the permission check, not straight
     * to the camera.
     */
    override fun requestCameraAccess() {
        checkCameraPermission()
    }

    override fun onPickerDismissed() {

    }

    /**
     * Gallery picks ask for a 1000x1000 image. The result returns through onActivityResult to the
     * picker.
     */
    override fun configureImagePicker() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openGallery(this)
    }

    /**
     * Only the dialog's action button triggers the system prompt. The other button closes the
     * dialog without requesting. Because the fragment's own requestPermissions is used, the answer
     * comes back to onRequestPermissionsResult here.
     */
    private fun showCameraPermissionDialog() {
        val onClickListener = View.OnClickListener { view ->
            if (view.id == R.id.btnAction) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
            }
        }

        AppUtils.showAlertDialog(
            activity,
            R.drawable.camera_graphic, getString(R.string.permission_title),
            getString(R.string.camera_permission_msg), getString(R.string.im_ok),
            getString(R.string.not_now), onClickListener, false
        )
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onClick(v: View) {

        // Clicks that arrive after the fragment is detached are dropped, because both branches
        // need the activity and the view.
        if (!isAdded)
            return

        when (v.id) {

            R.id.btnAdd -> {
                // On failed validation nothing is sent. validateInput has already set the error
                // and moved focus.
                if (!validateInput())
                    return

                AppUtils.hideKeyboard(activity, v)
                registerPlayer()
            }

            R.id.imgVPlayerProfilePicture -> {
                // Clearing the path means only a photo cropped after this tap is uploaded. A
                // cancelled or failed pick leaves no upload pending.
                imagePath = null
                pickPhoto()
            }

        }
    }

    /**
     * Clears the name and ID errors first so old messages disappear. Checks then run in order and
     * stop at the first failure, which sets that field's error and focuses it. The name's
     * emptiness is checked on the raw text, while isValidName gets the trimmed text. Only the ID
     * field that is currently visible is checked, because hidden fields are not part of the chosen
     * mode.
     */
    private fun validateInput(): Boolean {
        findViewById<TextInputLayout>(R.id.ilName).error = null
        findViewById<TextInputLayout>(R.id.tilSchoolId).error = null
        findViewById<TextInputLayout>(R.id.tilNationalId).error = null
        findViewById<TextInputLayout>(R.id.tilAssociationId).error = null

        if (findViewById<EditText>(R.id.etSearchName).text.toString().isEmpty()) {
            findViewById<TextInputLayout>(R.id.ilName).error = getString(R.string.error_please_enter_name)
            findViewById<EditText>(R.id.etSearchName).requestFocus()
            return false
        }
        if (!AppUtils.isValidName(findViewById<EditText>(R.id.etSearchName).text!!.toString().trim { it <= ' ' })) {
            findViewById<TextInputLayout>(R.id.ilName).error = getString(R.string.error_please_valid_name)
            findViewById<EditText>(R.id.etSearchName).requestFocus()
            return false
        }
        if ("com.norvirex.gcc".equals("com.norvirex.ttcc", ignoreCase = true)) {
            if (findViewById<LinearLayout>(R.id.llNumber).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.edtMobileNumber).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.tilMobile).error =
                        getString(R.string.error_enter_unique_id)
                    findViewById<EditText>(R.id.edtMobileNumber).requestFocus()
                    return false
                }
            }
            if (findViewById<TextInputLayout>(R.id.tilUniqueId).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.edtUniqueId).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.tilUniqueId).error =
                        getString(R.string.error_enter_unique_id)
                    findViewById<EditText>(R.id.edtUniqueId).requestFocus()
                    return false
                }        
            }
        } else {
            // The error text names the ID type by the radio button's label, which comes from the
            // config titles when a config is present.
            if (findViewById<TextInputLayout>(R.id.tilNationalId).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.etNationalId).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.tilNationalId).error =
                        getString(R.string.error_enter_player_id, findViewById<RadioButton>(R.id.rbNationalId).text.toString())
                    findViewById<EditText>(R.id.etNationalId).requestFocus()
                    return false
                }
            }
            if (findViewById<TextInputLayout>(R.id.tilSchoolId).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.etSchoolId).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.tilSchoolId).error =
                        getString(R.string.error_enter_player_id, findViewById<RadioButton>(R.id.rbSchoolId).text.toString())
                    findViewById<EditText>(R.id.etSchoolId).requestFocus()
                    return false
                }
            }
            if (findViewById<TextInputLayout>(R.id.tilAssociationId).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.etAssociationId).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.tilAssociationId).error =
                        getString(R.string.error_enter_player_id, findViewById<RadioButton>(R.id.rbAssociationId).text.toString())
                    findViewById<EditText>(R.id.etAssociationId).requestFocus()
                    return false
                }
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == cameraRequestCode) {
            // The camera opens only when exactly one result comes back and it is a grant.
            // Otherwise a toast explains that the permission is needed.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showSuccessToast(activity, "You need to grant camera permission to use camera")
            }
        } else {
            // Any other request code belongs to the picker's own permission requests, so it is
            // passed on to the picker.
            imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun checkCameraPermission() {
        // Without the permission, an explanatory dialog is shown first and the system prompt comes
        // only from its action button. With the permission, the camera opens directly.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
        ) {
            showCameraPermissionDialog()
        } else {
            openCamera()
        }
    }

    /**
     * Wires picking to cropping. A non-empty path is cropped to an 800x800 circular square. An
     * empty path or a picker failure shows a toast. The cropper is assigned later in this same
     * call, before any pick can report back, so the listener can dereference it.
     */
    private fun initImagePicker() {
        imagePicker = ImagePicker(activity)
        imagePicker!!.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(imgFilePath: String) {
                if (!TextUtils.isEmpty(imgFilePath)) {
                    selectedFile = File(imgFilePath)
                    Logger2.info("mCurrentSelectFile ", "- $selectedFile")
                    imageCropper!!.setOutputSize(800, 800)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setCircleCrop(true)
                    imageCropper!!.cropImage(selectedFile)
                } else

                    showSuccessToast(activity, "select image file error")

            }

            override fun onFailure() {

                showSuccessToast(activity, "select image file error")
            }
        })
        imageCropper = ImageCropper(this)
        // selectedFile is cleared for every crop outcome. Success with a non-empty URI stores its
        // path and shows the image. Success without a URI resets the avatar to the placeholder.
        // The two illegal-file statuses show toasts, and other statuses do nothing.
        imageCropper!!.setCropCallback { cropStatus, inputFile, source, resultUri ->

            selectedFile = null
            if (cropStatus == ImageCropper.CropStatus.success) {

                if (resultUri != null && !AppUtils.isEmptyString(resultUri.toString())) {
                    imagePath = resultUri.path
                     Logger2.info("imagePath", "= $imagePath")
                    findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture).visibility = View.VISIBLE
                    AppUtils.loadImageFromUri(
                        activity,
                        resultUri,
                        view!!.findViewById(R.id.imgVPlayerProfilePicture),
                        true,
                        true
                    )
                } else {

                    findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture).setImageResource(R.drawable.ic_placeholder_player)
                }
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(activity, "input file error")
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_out_file) {
            showSuccessToast(activity, "output file error")
            }
        }
    }

    override fun openCamera() {
        // Camera shots use the same 1000x1000 size request as gallery picks.
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openCamera(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are handled. Cancelled picks and cancelled player selections do
        // nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == playerRequestCode) {
                // A selected player hides the add controls and resets the button title. If the
                // parcelable is present, the same intent is returned to the host with
                // "from_search" set, and the activity finishes.
                if (data!!.hasExtra("Selected Player")) {
                    val player = data.extras!!.getParcelable<Player>("Selected Player")

                    findViewById<Button>(R.id.btnAdd).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutAddNewplayer).visibility = View.GONE
                    findViewById<Button>(R.id.btnAdd).text = getString(R.string.btn_title_add)

                    if (player != null) {
                        data.putExtra("from_search", true)
                        activity!!.setResult(Activity.RESULT_OK, data)
                        activity!!.finish()
                    }
                }
            } else {
                Logger2.info("call ", "on ac")
                // Other results go to both picker and cropper, in that order, so a picked image
                // can start a crop and a crop result can reach its callback. If the picker is
                // missing, the helpers are rebuilt and this result is not forwarded.
                if (imagePicker != null) {
                    imagePicker!!.onActivityResult(requestCode, resultCode, data)
                    imageCropper!!.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                } else {
                    initImagePicker()
                }
            }
        }

    }

    private fun pickPhoto() {

        // The dialog gets this fragment as its ImagePickerCallbacks, so the user's choice comes
        // back as configureImagePicker or requestCameraAccess.
        AppUtils.showImagePickerDialog(
            activity,
            this, false, getString(R.string.title_select_photo)
        )
    }

    private fun registerPlayer() {
        val uniqueId: String
        val createPlayerViaNationalIdRequest: CreatePlayerViaNationalIdRequestKt

        // substring(1) drops the first character of the country code, so "+94" and mobile
        // "771234567" become "94-771234567". An empty country code throws when the mobile ID is
        // built, but not in the log line below, which runs for every registration.
        val code = NorviRex.getInstance().currentUser.countryCode
        // This log line uses drop(1) on the same code that the mobile ID is built from.
        Logger2.debug("Main Value" + code.drop(1) + "-" + findViewById<EditText>(R.id.edtMobileNumber).text)

        if ("com.norvirex.gcc".equals("com.norvirex.ttcc", ignoreCase = true)) {
            // Mobile mode sends "countrycode-number" with the last two flags set to 1 and 0.
            // Unique-ID mode sends the trimmed unique ID with those flags set to 0 and 1.
            uniqueId = if (isMobileRegistration()) {
                code.substring(1) + "-" + findViewById<EditText>(R.id.edtMobileNumber).text.toString().trim { it <= ' ' }
            } else {
                findViewById<EditText>(R.id.edtUniqueId).text.toString().trim { it <= ' ' }
            }

            createPlayerViaNationalIdRequest =
                CreatePlayerViaNationalIdRequestKt(
                    uniqueId,
                    findViewById<EditText>(R.id.etSearchName).text!!.toString().trim { it <= ' ' },
                    ApiConstants.SOURCE_ID,
                    0,
                    0,
                    team!!.pk_teamID,
                    if (isMobileRegistration()) 1 else 0,
                    if (isMobileRegistration()) 0 else 1,
                )
        } else {
            // ID-type mode sends the untrimmed text of the checked field, with one positional flag
            // for each checked radio. Example: national checked with "A123" sends "A123" with
            // flags 0,1, the team id, 0, and 0. A missing team sends team id 0, whereas the other
            // branch requires a team.
            createPlayerViaNationalIdRequest =
                CreatePlayerViaNationalIdRequestKt(
                    getRegistrationIdValue(),
                    findViewById<EditText>(R.id.etSearchName).text.toString().trim { it <= ' ' },
                    ApiConstants.SOURCE_ID,
                    if (findViewById<RadioButton>(R.id.rbSchoolId).isChecked) 1 else 0,
                    if (findViewById<RadioButton>(R.id.rbNationalId).isChecked) 1 else 0,
                    team?.pk_teamID ?: 0,
                    0,
                    if (findViewById<RadioButton>(R.id.rbAssociationId).isChecked) 1 else 0,
                )
        }

        // The call is tagged so that onStop can cancel it by name.
        val progressDialog = AppUtils.showProgress(activity, true)
        ApiClient2.call(
            "add_player_registration",
            NorviRex.apiService.createPlayerViaNationalId(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2, createPlayerViaNationalIdRequest
            ),
            object : ApiCallback() {
                override fun onResponse(
                    err: ErrorResponse?,
                    response: BaseResponse?
                ) {

                    // The progress dialog is dismissed before the outcome is checked, so it closes
                    // on both error and success. On error the form stays open for another try.
                    AppUtils.dismissProgress(progressDialog)
                    if (err != null) {

                        Logger2.debug("err $err")
                        showSuccessToast(activity, err.message)
                        return
                    }
                    // The Gson object is re-parsed as an org.json object because the Player
                    // constructor takes that type.
                    val json = response!!.data as JsonObject
                    Logger2.debug("JSON $json")
                    try {
                        val jsonObject = JSONObject(json.toString())
                        val player =
                            Player(jsonObject, true)
                        // The player row is stored before the mapping row. The mapping row is
                        // written only when a team was passed in.
                        NorviRex.getInstance().localStore.bulkInsert(
                            DbContract.CONTENT_URI,
                            arrayOf(player.contentValue)
                        )

                        if (team != null) {
                        val teamPlayerMapping = TeamPlayerMapping(
                            team!!.pk_teamID,
                            player.pkPlayerId,
                            if (NorviRex.getInstance().currentUser.userId == player.pkPlayerId) 1 else 0,
                            player.playerSkill
                        )

                        NorviRex.getInstance().localStore.bulkInsert(
                            TeamPlayerMappingContract.CONTENT_URI,
                            arrayOf(teamPlayerMapping.contentValue)
                        )
                        }

                        // With a cropped photo, the result is delayed until the upload finishes.
                        // Without one, the activity returns the player at once.
                        if (imagePath != null) {
                            uploadPlayerPhoto(player)
                        } else {
                            finishWithPlayer(player, false)
                        }

                    } catch (e: JSONException) {
                        // A parse failure is only printed. The dialog is already closed and the
                        // fragment stays open.
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    private fun isMobileRegistration(): Boolean {
        // True only when the mobile radio is checked, so unique-ID mode also applies when nothing
        // is checked.
        return findViewById<RadioGroup>(R.id.rgAddViaUniqueId).checkedRadioButtonId == R.id.rbMobile
    }

    private fun getRegistrationIdValue(): String {

        // Returns the raw, untrimmed text of the field for the checked option, or "" when no
        // option is checked.
        return when (findViewById<RadioGroup>(R.id.rgAddViaId).checkedRadioButtonId) {
            R.id.rbSchoolId -> {
                findViewById<EditText>(R.id.etSchoolId).text.toString()
            }
            R.id.rbNationalId -> {
                findViewById<EditText>(R.id.etNationalId).text.toString()
            }
            R.id.rbAssociationId -> {
                findViewById<EditText>(R.id.etAssociationId).text.toString()
            }
            else -> ""
        }
    }

    /**
     * Joins the titles of the enabled ID types with "/" in the fixed order school, national,
     * association. A slash is added only once the text is non-blank, so it never leads. Example:
     * school off, national "NIC", association "Assoc" gives "NIC/Assoc". A null flag counts as
     * off, and a missing config gives "".
     */
    private fun buildIdTypeLabel(): String {
        var id = ""
        
        if (NorviRex.getInstance().appConfig != null) {

            if (NorviRex.getInstance().appConfig.isSchoolId()?.toInt() == 1) {
                id += NorviRex.getInstance().appConfig.schoolIdTitleText
            }

            if (NorviRex.getInstance().appConfig.isNationalid()?.toInt() == 1) {
                id += "${if (id.isBlank()) "" else "/"}${NorviRex.getInstance().appConfig.nationalIdTitleText}"
            }

            if (NorviRex.getInstance().appConfig.isAssociationId()?.toInt() == 1) {
                id += "${if (id.isBlank()) "" else "/"}${NorviRex.getInstance().appConfig.associationIdTitleText}"
            }
        }

        return id
    }

    /** network called methods **/
    private fun uploadPlayerPhoto(player: Player) {

        // The multipart part is built from the cropped file at imagePath, which the caller has
        // already checked for null.
        val multiPartBody = ProgressRequestBody.createMultipartBodyPart(File(imagePath!!), null)

        val progressDialog = AppUtils.showProgress(activity, true)
        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(
            AppUtils.getDeviceId(activity),
            if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().accessToken2 else null,
            player.pkPlayerId, null, null, null, null, null, null, null, null, null, null, null, multiPartBody),
            object : ApiCallback() {
                override fun onResponse(
                    err: ErrorResponse?,
                    response: BaseResponse?
                ) {

                    // Because the player already exists on the server and locally, an upload error
                    // still returns the player, just without a photo.
                    AppUtils.dismissProgress(progressDialog)
                    if (err != null) {

                        Logger2.debug("err $err")
                        showSuccessToast(activity, err.message)
                        finishWithPlayer(player, false)
                        return
                    }
                    val json = response!!.data as JsonObject
                    Logger2.debug("JSON $json")
                    try {
                        val jsonObject = JSONObject(json.toString())
                        // optString gives "" when "url" is absent, so the player's photo is set
                        // either way before returning.
                        val url = jsonObject.optString("url")
                        player.setPhoto(url)
                        finishWithPlayer(player, false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun finishWithPlayer(player: Player?, fromSearch: Boolean) {
        // Network callbacks can arrive after the fragment is detached, so a missing activity ends
        // this call silently.
        if (activity == null) return
        val intent = Intent()
        // "Selected Player" is the same key that onActivityResult reads. "from_search" is added
        // only when true, and every call in this class passes false.
        intent.putExtra("Selected Player", player)
        if (fromSearch)
            intent.putExtra("from_search", fromSearch)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onStop() {
        // Both tags match those passed to ApiClient2.call, so leaving the screen cancels any
        // registration or upload still in flight.
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("add_player_registration")
        super.onStop()
    }
}
