/*
 * Lets the user edit an existing team player's name, registration id and profile photo, then saves
 * the change to the server and the local database. onCreate builds the form from the Team and
 * TeamPlayers passed in the intent, and from app config flags that choose which id types are
 * offered. Tapping the photo opens a source dialog, and the camera or gallery result goes through
 * ImagePicker and then ImageCropper, whose callback stores imagePath. The update button runs
 * validateInput and then submitUpdate, which posts the edit and stores the returned player and
 * team mapping locally. When imagePath is set, submitUpdate chains uploadMedia before handing the
 * player back to the caller; both network calls are tagged so onStop can cancel them.
 */
package com.norvirex.norvirex.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.RadioButton
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.request.UpdatePlayerViaNationalIdRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamPlayerMapping
import com.norvirex.norvirex.model.TeamPlayers
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject

import app.logging.core.Logger2
import app.booking.PhotoSourceListener
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.booking.database.DbContract
import app.booking.database.TeamPlayerMappingContract
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.core.common.text.style.CustomTypefaceSpan2
import app.util.AppUtils
import app.util.ToastUtils

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for the update button and the photo, and as the
 * PhotoSourceListener that the image source dialog calls back into.
 */
class EditPlayerProfileViaNationalIdActivity : ScreenCaptureActivity(), View.OnClickListener, PhotoSourceListener {
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Holds the picked file only between the picker's success and the crop callback, which clears
     * it whatever the crop status.
     */
    private var selectedFile: File? = null
    /**
     * Path of the last successfully cropped image. A non-null value after a successful save is
     * what triggers uploadMedia; tapping the photo resets it to null first.
     */
    private var imagePath: String? = null
    /**
     * Read from the intent key "team_name"; its pk_teamID goes into the update request and into
     * the local team-player mapping row.
     */
    var team: Team? = null
        private set
    var selectedPlayer: TeamPlayers? = null
        private set
    /**
     * Assigned only in the edit-registration success handler, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerName: String
    /**
     * Starts as the player's registration id and is refreshed from the school id field when that
     * radio becomes selected.
     */
    var registrationId: String = ""
    /**
     * Matched in onRequestPermissionsResult to tell this screen's own camera request apart from
     * results that belong to imagePicker.
     */
    private val cameraRequestCode = 23

    /**
     * setContentView must run before ButterKnife.bind and setupViews, because both look up views
     * in the inflated layout; setting title goes through the setTitle override below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_add_player_via_nationalid)
        title = getString(R.string.edit_player_profile)
        ButterKnife.bind(this)
        setupViews()
        setupImagePicker()
    }

    /**
     * Reuses the add-player layout: it hides the add title and relabels the add button as update.
     * It requires the "Selected Player" extra, since the profile-photo check dereferences it with
     * !!.
     */
    fun setupViews() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tvAddPlayerTitle)!!.visibility = View.GONE
        findViewById<Button>(R.id.btnAdd)!!.text = getString(R.string.title_update)
        team = intent.getParcelableExtra("team_name")
        selectedPlayer = intent.getParcelableExtra("Selected Player")
        Logger2.log("Player Name:" + selectedPlayer?.userRegistrationId)
        findViewById<Button>(R.id.btnAdd)!!.setOnClickListener(this)
        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.setOnClickListener(this)
        if (!AppUtils.isEmptyString(selectedPlayer!!.profilePhoto)) {
            // A remote photo is loaded only when the player has a non-empty profilePhoto;
            // otherwise the layout's default image stays in place.
            AppUtils.loadImageFromUrl(
                this, selectedPlayer!!.profilePhoto,
                findViewById(R.id.imgVPlayerProfilePicture), true, true,
                -1, false, null, "m", "user_profile/"
            )
        }

        // The two application-id literals are compared ignoring case. When they match, the screen
        // uses the mobile/unique-id layout; otherwise it uses the school/national/association id
        // layout.
        if ("com.example.appone".equals("com.example.apptwo", true)) {
            findViewById<LinearLayout>(R.id.layoutNationalId)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llUniqueId)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWeWillSendSms)!!.text = getString(R.string.inform_add_player_twenty)
            findViewById<EditText>(R.id.edtCountryCode)!!.setText(NorviRex.getInstance().currentUser.countryCode)
            // A mobileId of 1 marks a player registered by mobile number. The player-id option is
            // hidden and the number field is locked, so only the name and photo can change.
            if (selectedPlayer?.mobileId == 1) {
                findViewById<RadioButton>(R.id.rbPlayerId)!!.visibility = View.GONE
                AppUtils.showView(findViewById<LinearLayout>(R.id.llNumber))
                AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilUniqueId))
                findViewById<RadioButton>(R.id.rbMobile)!!.isChecked = true
                findViewById<EditText>(R.id.edtMobileNumber)!!.isEnabled=false
                // Expects a registrationId of the form code-number and shows the part after the
                // first hyphen, e.g. "94-771234567" shows "771234567"; an id without a hyphen
                // makes the index 1 lookup throw.
                findViewById<EditText>(R.id.edtMobileNumber)!!.setText(selectedPlayer!!.registrationId.split("-").toTypedArray()[1])

            } else {
                findViewById<RadioButton>(R.id.rbMobile)!!.visibility = View.GONE
                AppUtils.showView(findViewById<TextInputLayout>(R.id.tilUniqueId))
                AppUtils.hideView(findViewById<LinearLayout>(R.id.llNumber))
                findViewById<RadioButton>(R.id.rbPlayerId)!!.visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rbPlayerId)!!.isChecked = true
                findViewById<EditText>(R.id.edtUniqueId)!!.setText(selectedPlayer!!.registrationId)
            }
            // Switches between the phone-number row and the unique-id field so that only the input
            // for the checked option is visible, which is what validateInput relies on.
            findViewById<RadioGroup>(R.id.rgAddViaUniqueId)!!.setOnCheckedChangeListener { group, _ ->
                if (group.checkedRadioButtonId == findViewById<RadioButton>(
                        R.id.rbMobile
                    )!!.id
                ) {
                    if (findViewById<LinearLayout>(R.id.llNumber)!!.visibility == View.GONE) {
                        if (findViewById<TextInputLayout>(R.id.tilUniqueId)!!.visibility == View.VISIBLE) {
                            AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilUniqueId))
                        }
                        AppUtils.showView(findViewById<LinearLayout>(R.id.llNumber))
                    }
                } else if (group.checkedRadioButtonId == findViewById<RadioButton>(
                        R.id.rbPlayerId
                    )!!.id
                ) {
                    AppUtils.hideView(findViewById<LinearLayout>(R.id.llNumber))
                    AppUtils.showView(findViewById<TextInputLayout>(R.id.tilUniqueId))
                }
            }
        } else {

            // In this layout the hint text names the app and every enabled id type, joined by
            // getIdTitleHint.
            findViewById<LinearLayout>(R.id.layoutNationalId)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llUniqueId)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvWeWillSendSms)!!.text =
                getString(R.string.inform_player_while_add_srilanka, getString(R.string.app_name), getIdTitleHint())
            // Each branch hides the other two id fields and shows the one for the checked radio,
            // so at most one id field is visible and validated at a time.
            findViewById<RadioGroup>(R.id.rgAddViaId)!!
                .setOnCheckedChangeListener({ group, checkedId ->

                    if (group.checkedRadioButtonId == findViewById<RadioButton>(R.id.rbSchoolId)!!.id) {
                        if (findViewById<TextInputLayout>(R.id.tilSchoolId)!!.visibility == View.GONE) {
                            if (findViewById<TextInputLayout>(R.id.tilNationalId)!!.visibility == View.VISIBLE) {
                                AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilNationalId))
                            }
                            if (findViewById<TextInputLayout>(R.id.tilAssociationId)!!.visibility == View.VISIBLE) {
                                AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                            }
                            AppUtils.showView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                            // Only the school id branch copies its field's trimmed text into
                            // registrationId.
                            registrationId = findViewById<EditText>(R.id.etSchoolId)!!.text.toString().trim()
                        }
                    } else if (group.checkedRadioButtonId == findViewById<RadioButton>(R.id.rbNationalId)!!.id) {
                        if (findViewById<TextInputLayout>(R.id.tilSchoolId)!!.visibility == View.VISIBLE) {
                            AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                        }
                        if (findViewById<TextInputLayout>(R.id.tilAssociationId)!!.visibility == View.VISIBLE) {
                            AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                        }
                        AppUtils.showView(findViewById<TextInputLayout>(R.id.tilNationalId))
                    } else if (group.checkedRadioButtonId == findViewById<RadioButton>(R.id.rbAssociationId)!!.id) {
                        if (findViewById<TextInputLayout>(R.id.tilNationalId)!!.visibility == View.VISIBLE) {
                            AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilNationalId))
                        }
                        if (findViewById<TextInputLayout>(R.id.tilSchoolId)!!.visibility == View.VISIBLE) {
                            AppUtils.hideView(findViewById<TextInputLayout>(R.id.tilSchoolId))
                        }
                        AppUtils.showView(findViewById<TextInputLayout>(R.id.tilAssociationId))
                    }
                })
        }

        // Each id radio is visible only when its config flag converts to 1. Titles and hints come
        // from the config text, so the labels follow whatever the server config names them.
        if (NorviRex.getInstance().appConfig != null) {
            findViewById<RadioButton>(R.id.rbSchoolId)!!.visibility =
                if (NorviRex.getInstance().appConfig?.isSchoolId?.toInt() == 1) View.VISIBLE else View.GONE
            findViewById<RadioButton>(R.id.rbNationalId)!!.visibility =
                if (NorviRex.getInstance().appConfig?.isNationalid?.toInt() == 1) View.VISIBLE else View.GONE
            findViewById<RadioButton>(R.id.rbAssociationId)!!.visibility =
                if (NorviRex.getInstance().appConfig?.isAssociationId?.toInt() == 1) View.VISIBLE else View.GONE
            findViewById<RadioButton>(R.id.rbSchoolId)!!.setText(NorviRex.getInstance().appConfig?.schoolIdTitleText)
            findViewById<RadioButton>(R.id.rbNationalId)!!.setText(NorviRex.getInstance().appConfig?.nationalIdTitleText)
            findViewById<RadioButton>(R.id.rbAssociationId)!!.setText(NorviRex.getInstance().appConfig?.associationIdTitleText)
            findViewById<TextInputLayout>(R.id.tilSchoolId)!!.hint =
                getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig?.schoolIdTitleText)
            findViewById<TextInputLayout>(R.id.tilNationalId)!!.hint =
                getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig?.nationalIdTitleText)
            findViewById<TextInputLayout>(R.id.tilAssociationId)!!.hint =
                getString(R.string.hint_enter_player_id, NorviRex.getInstance().appConfig?.associationIdTitleText)
        }
        // The same registration id is copied into all three id fields, and the radio whose
        // TeamPlayers flag equals 1 is checked.
        if (selectedPlayer != null) {
            findViewById<EditText>(R.id.etSearchName)!!.setText(selectedPlayer!!.name)
            registrationId = selectedPlayer!!.registrationId
            if (!AppUtils.isEmptyString(registrationId)) {
                findViewById<RadioButton>(R.id.rbSchoolId)!!.isChecked = selectedPlayer != null && selectedPlayer!!.schoolId == 1
                findViewById<RadioButton>(R.id.rbNationalId)!!.isChecked = selectedPlayer != null && selectedPlayer!!.nationalId == 1
                findViewById<RadioButton>(R.id.rbAssociationId)!!.isChecked = selectedPlayer != null && selectedPlayer!!.associationId == 1
                findViewById<EditText>(R.id.etSchoolId)!!.setText(registrationId)
                findViewById<EditText>(R.id.etNationalId)!!.setText(registrationId)
                findViewById<EditText>(R.id.etAssociationId)!!.setText(registrationId)
            }
        }
    }

    /**
     * Wires the pick-then-crop chain: a picked file is handed straight to the cropper, and the
     * cropper's callback updates imagePath and the preview. imageCropper is assigned after the
     * picker listener is registered, which works because the listener only uses it when a pick
     * completes later.
     */
    fun setupImagePicker() {
        imagePicker = ImagePicker(this)
        imagePicker!!.setListener(object : ImagePicker.PickerListener {
            override fun onSuccess(file: String) {
                if (!AppUtils.isEmptyString(file)) {
                    selectedFile = File(file)
                    Logger2.logFormatted("mCurrentSelectFile ", "- " + selectedFile!!)
                    // Crops to a square 800x800 output, even though the picker is asked for
                    // 1000x1000 images.
                    imageCropper!!.setOutputSize(800, 800)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setPersistent(true)
                    imageCropper!!.crop(selectedFile)
                } else {
                    // An empty path from the picker is treated the same as onFailure.
                    ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, "select image file error")
                }
            }

            override fun onFailure() {
                ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, "select image file error")
            }
        })

        imageCropper = ImageCropper(this)
        // A successful crop with a usable URI stores its path and shows it. A success with a null
        // or empty URI only resets the preview to the placeholder and leaves imagePath unchanged.
        // Other statuses only show a toast.
        imageCropper!!.setCallback { cropStatus, _, outFile, sourceUri ->
            selectedFile = null
            if (cropStatus == ImageCropper.CropStatus.success) {
                if (sourceUri != null) {
                    if (!AppUtils.isEmptyString(sourceUri.toString())) {
                        // sourceUri.path is what uploadMedia later opens as a File, so the crop
                        // output must be a local file URI.
                        imagePath = sourceUri.path
                        Logger2.logFormatted("imagePath", "= " + imagePath!!)
                        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.visibility = View.VISIBLE
                        AppUtils.loadImageFromUri(
                            this@EditPlayerProfileViaNationalIdActivity,
                            sourceUri,
                            findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture),
                            true,
                            true
                        )
                    } else {
                        findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!.setImageResource(R.drawable.ic_placeholder_player)
                    }
                } else {
                    findViewById<CircleImageView>(R.id.imgVPlayerProfilePicture)!!
                        .setImageResource(R.drawable.ic_placeholder_player)
                }
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_input_file) {
                ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, "input file error")
            } else if (cropStatus == ImageCropper.CropStatus.error_illegal_out_file) {
                ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, "output file error")
            }
        }
    }

    /**
     * Only RESULT_OK results are forwarded, so a cancelled camera or gallery screen reaches
     * neither helper. Both helpers receive every OK result together with its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            imagePicker!!.onActivityResult(requestCode, resultCode, data) // pass request, result code and intent to imagepicker
            imageCropper!!.onActivityResult(requestCode, resultCode, data) // same as above
        }
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        super.onBackPressed()
    }

    /**
     * The update button submits only after validateInput passes. Clearing imagePath before opening
     * the photo dialog means a cancelled pick does not re-upload an earlier crop.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAdd -> {
                if (!validateInput()) return
                submitUpdate()
            }
            R.id.imgVPlayerProfilePicture -> {
                imagePath = null
                selectPhoto()
            }
        }
    }

    /**
     * Builds the update request for whichever layout is active, shows a blocking progress dialog
     * and enqueues the call under the tag "edit_player_registration". On success it stores the
     * returned player and the team mapping locally, then either uploads the new photo or finishes.
     */
    fun submitUpdate() {
        val country=NorviRex.getInstance().getCurrentUser().getCountryCode()
        val request: UpdatePlayerViaNationalIdRequest
        if("com.example.appone".equals("com.example.apptwo", true)){
            var strPhone:String
            if(isMobileSelected()){
                // country.substring(1) drops the first character of the country code, e.g. "+94"
                // with "771234567" gives "94-771234567", the same code-number form that setupViews
                // splits on.
                strPhone = "${country.substring(1)}-${findViewById<EditText>(R.id.edtMobileNumber)!!.text.toString().trim()}"

            }else{
                strPhone = findViewById<EditText>(R.id.edtUniqueId)!!.text.toString().trim()
            }
             // The last two flags are always opposite: 1,0 for mobile and 0,1 for unique id. The
             // school and national flags are sent as 0.
             request = UpdatePlayerViaNationalIdRequest(
                 selectedPlayer!!.userRegistrationId,selectedPlayer!!.playerId,
                 strPhone , findViewById<AppCompatEditText>(R.id.etSearchName)!!.text.toString().trim(), ApiConstants.REQUEST_TYPE, 0, 0, team!!.pk_teamID,
                 if(isMobileSelected()) 1 else 0,if(!isMobileSelected()) 1 else 0
            )
        }else{
             // Missing player or team ids fall back to 0. Each id-type flag is 1 only for its
             // checked radio, and the id text comes from the field of that radio, untrimmed.
             request = UpdatePlayerViaNationalIdRequest(
                selectedPlayer?.userRegistrationId ?:0,selectedPlayer?.playerId ?:0,
                 getUniqueIdText(), findViewById<EditText>(R.id.etSearchName)!!.text.toString(), ApiConstants.REQUEST_TYPE, if (findViewById<RadioButton>(R.id.rbSchoolId)!!.isChecked) 1 else 0,
                 if (findViewById<RadioButton>(R.id.rbNationalId)!!.isChecked) 1 else 0,
                 team?.pk_teamID ?:0,
                 0,
                 if (findViewById<RadioButton>(R.id.rbAssociationId)!!.isChecked) 1 else 0)
        }
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.enqueue(
            "edit_player_registration",
            NorviRex.apiService.editPlayerRegistration(
                AppUtils.getRequestHeader(this),
                NorviRex.getInstance().getAccessToken(), request
            ), object : ApiCallback() {

                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The dialog is dismissed first so that it closes on both the error and the
                    // success path.
                    AppUtils.dismissProgressDialog(dialog)

                    if (err != null) {
                        Logger2.log(("err $err"))
                        ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, err.message)
                        return
                    }

                    // The Gson data is reserialised into an org.json JSONObject because the Player
                    // constructor takes that type; the cast assumes data is a JSON object.
                    val jsonObject = response!!.data as JsonObject
                    Logger2.log("JSON $jsonObject")
                    try {
                        val responseJson = JSONObject(jsonObject.toString())
                        playerName = selectedPlayer!!.name!!
                        Logger2.logFormatted("Data Of Player" + selectedPlayer!!.playerId)
                        val player = Player(responseJson, true)
                        NorviRex.getInstance().getLocalStore().insertRows(DbContract.TABLE, player.contentValue)

                        // 1 when the edited player is the signed-in user
                        val pk_UserId: Int =
                            if (NorviRex.getInstance()
                                    .getCurrentUser()!!.userId == player.pkPlayerId
                            ) 1 else 0

                        // Links the returned player to this team with the signed-in-user flag and
                        // the player's skill, written to the mapping table alongside the player
                        // row.
                        val teamPlayerMapping: TeamPlayerMapping =
                            TeamPlayerMapping(
                                team!!.pk_teamID, player.pkPlayerId,
                                pk_UserId,
                                player.playerSkill
                            )

                        NorviRex.getInstance().getLocalStore()
                            .insertRows(
                                TeamPlayerMappingContract.TABLE,
                                teamPlayerMapping.contentValue
                            )

                        // With a new cropped photo the finish is delayed until uploadMedia
                        // succeeds; otherwise the screen finishes at once with the success toast.
                        if (imagePath != null) {
                            uploadMedia(player)

                        } else {
                            AppUtils.showToast(this@EditPlayerProfileViaNationalIdActivity, "Player profile successfully updated.", 2, false)
                            finishWithResultIntent()
                        }
                    } catch (e: JSONException) {
                        // On a JSONException the stack trace is printed and the screen stays open,
                        // with the progress dialog already closed.
                        e.printStackTrace()
                    }


                }
            })
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error message and focus.
     * The empty-name test uses the raw length, so a name of only spaces passes it and is then
     * judged by isValidName on the trimmed text.
     */
    fun validateInput(): Boolean {
        if (findViewById<EditText>(R.id.etSearchName)!!.text.toString().length == 0) {
            findViewById<TextInputLayout>(R.id.ilName)!!.error = getString(R.string.error_please_enter_name)
            findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
            return false
        } else if (!AppUtils.isValidName(findViewById<AppCompatEditText>(R.id.etSearchName)!!.text.toString().trim())) {
            findViewById<TextInputLayout>(R.id.ilName)!!.error = getString(R.string.error_please_valid_name)
            findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
            return false

        } else if ("com.example.appone".equals("com.example.apptwo", true)) {
            // Only the visible input is checked: the phone row when mobile is shown, the unique-id
            // field otherwise.
            if(findViewById<LinearLayout>(R.id.llNumber)!!.visibility==View.VISIBLE){
                if (findViewById<EditText>(R.id.edtMobileNumber)!!.text.toString().length == 0) {
                    findViewById<TextInputLayout>(R.id.tilMobile)!!.error = getString(R.string.error_enter_unique_id)
                    findViewById<EditText>(R.id.edtMobileNumber)!!.requestFocus()
                    return false
                }
            }

            if (findViewById<TextInputLayout>(R.id.tilUniqueId)!!.visibility == View.VISIBLE && findViewById<EditText>(R.id.edtUniqueId)!!.text.toString().length == 0) {
                findViewById<TextInputLayout>(R.id.tilUniqueId)!!.error = getString(R.string.error_enter_unique_id)
                findViewById<EditText>(R.id.edtUniqueId)!!.requestFocus()
                return false
            }
        } else {
            // Only visible fields are checked.
            if (findViewById<TextInputLayout>(R.id.tilNationalId)!!.visibility == View.VISIBLE && findViewById<EditText>(R.id.etNationalId)!!.text.toString().length == 0) {
                findViewById<TextInputLayout>(R.id.tilNationalId)!!.error = getString(R.string.error_enter_player_id)
                findViewById<EditText>(R.id.etNationalId)!!.requestFocus()
                return false
            }
            if (findViewById<TextInputLayout>(R.id.tilSchoolId)!!.visibility == View.VISIBLE && findViewById<EditText>(R.id.etSchoolId)!!.text.toString().length == 0) {
                findViewById<TextInputLayout>(R.id.tilSchoolId)!!.error = getString(R.string.error_enter_school_id)
                findViewById<EditText>(R.id.etSchoolId)!!.requestFocus()
                return false
            }
            if (findViewById<TextInputLayout>(R.id.tilAssociationId)!!.visibility == View.VISIBLE && findViewById<EditText>(R.id.etAssociationId)!!.text.toString().length == 0) {
                // This message is filled with the association radio's current label, so it matches
                // whatever title the app config set.
                findViewById<TextInputLayout>(R.id.tilAssociationId)!!.error = getString(R.string.error_enter_player_id, findViewById<RadioButton>(R.id.rbAssociationId)!!.text.toString())
                findViewById<EditText>(R.id.etAssociationId)!!.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * The home arrow hides the keyboard and finishes; the super call still runs afterwards for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.hideKeyboard(this)
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Gallery and camera both ask the picker for 1000x1000 images before opening.
     */
    override fun onGallerySelected() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openGallery(this)
    }

    /**
     * The camera opens only after the permission check in checkCameraPermission.
     */
    override fun onCameraSelected() {
        checkCameraPermission()
    }

    /**
     * Returns the player received in the intent under the same "Selected Player" key with
     * RESULT_OK, so the caller can tell the edit was saved.
     */
    private fun finishWithResultIntent() {

        val intent = Intent()
        intent.putExtra("Selected Player", selectedPlayer)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDismissed() {

    }

    /**
     * With the camera permission already granted, the camera opens directly; otherwise the
     * explanation dialog is shown first.
     */
    fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            openCamera()
        }
    }

    /**
     * Sends the cropped file at imagePath as a multipart part for the given player id. It reads
     * back the stored "url", updates the local player row and finishes. The access token is sent
     * only for non-guest users, and the other upload parameters are null.
     */
    private fun uploadMedia(player: Player) {
        val imageProfilePart = ProgressRequestBody.createMultipartBodyPart(File(imagePath), null)

        val dialog = AppUtils.showProgressDialog(this, true)
        // Tagged "upload_media" so onStop can cancel it like the edit call.
        ApiClient2.enqueue(
            "upload_media",
            NorviRex.apiService.uploadMedia(
                AppUtils.getRequestHeader(this),
                if (!NorviRex.getInstance().isGuestUser()) NorviRex.getInstance().getAccessToken() else null,
                player.pkPlayerId, null, null, null, null, null, null, null,
                null, null, null, null, imageProfilePart
            ),
            object : ApiCallback() {

                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    if (err != null) {
                        Logger2.log(("err $err"))
                        ToastUtils.showMessage(this@EditPlayerProfileViaNationalIdActivity, err.message)
                        return
                    }
                    val jsonObject = response!!.data as JsonObject
                    Logger2.log("JSON $jsonObject")
                    try {
                        val responseJson = JSONObject(jsonObject.toString())
                        // optString returns an empty string when "url" is missing, so the stored
                        // photo is then empty instead of null.
                        player.setPhoto(responseJson.optString("url"))

                        // The where clause matches the row by pk_player_id, e.g. id 57 gives
                        // COLUMN_PK_PLAYER_ID == '57', so only the row inserted by submitUpdate is
                        // overwritten with the new photo.
                        NorviRex.getInstance().getLocalStore().updateRow(
                            DbContract.TABLE,
                            player.contentValue, DbContract.COLUMN_PK_PLAYER_ID + "=='" + player.pkPlayerId + "'", null
                        )

                        AppUtils.showToast(this@EditPlayerProfileViaNationalIdActivity, "Player profile successfully updated.", 2, false)
                        finishWithResultIntent()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun openCamera() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openCamera(this)
    }

    /**
     * The system permission request is made only when the dialog's action button is pressed; any
     * other button just closes the alert.
     */
    fun requestCameraPermission() {
        AppUtils.showPermissionAlert(this, R.drawable.camera_graphic, getString(R.string.permission_title),
            getString(R.string.camera_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
            View.OnClickListener {

                if (it.id == R.id.btnAction) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        cameraRequestCode
                    )
                }
            }, false
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == cameraRequestCode) {
            // A single granted result opens the camera; an empty array, as delivered when a
            // request is interrupted, counts as a denial and shows the toast.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                ToastUtils.showMessage(this, "You need to grant camera permission to use camera")
            }
        } else {
            // Permission codes other than cameraRequestCode belong to requests made inside
            // imagePicker, so they are passed back to it.
            imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults) // pass permission result to imagepicker.
        }
    }

    /**
     * Both helpers write their own state into the bundle and read it back on restore, so that a
     * pick or crop in progress can survive the activity being recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker!!.onSaveInstanceState(outState)
        imageCropper!!.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker!!.onRestoreInstanceState(savedInstanceState)
        imageCropper!!.onRestoreInstanceState(savedInstanceState)
    }

    override fun onRemoveSelected() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Cancels both network calls by the same tags used when they were enqueued.
     */
    override fun onStop() {
        ApiClient2.cancel("edit_player_registration")
        ApiClient2.cancel("upload_media")
        super.onStop()
    }

    /**
     * The dialog reports the choice back through onGallerySelected, onCameraSelected or
     * onRemoveSelected on this activity.
     */
    fun selectPhoto() {
        AppUtils.showImageSourceDialog(this, this, false, getString(R.string.title_select_photo))
    }

    /**
     * Applies the Roboto Slab span across the whole title when an action bar exists; without one
     * it falls back to the default title handling.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)
            AppUtils.updateActionBarTitle(
                s.toString(), supportActionBar, this
            )
        } else {
            super.setTitle(title)
        }
    }

    /**
     * True only when the rbMobile radio is checked in the unique-id group.
     */
    fun isMobileSelected():Boolean{
        return if (findViewById<RadioGroup>(R.id.rgAddViaUniqueId)!!.checkedRadioButtonId == R.id.rbMobile) {
            true
        }else
            false
    }

    /**
     * Returns the untrimmed text of the field matching the checked id radio, or an empty string
     * when no radio is checked and checkedRadioButtonId is -1.
     */
    fun getUniqueIdText(): String{
        val selectedId = findViewById<RadioGroup>(R.id.rgAddViaId)!!.checkedRadioButtonId
        var registrationId=""
        registrationId= when (selectedId) {

            R.id.rbSchoolId ->
                findViewById<EditText>(R.id.etSchoolId)!!.text.toString()

            R.id.rbNationalId ->
                findViewById<EditText>(R.id.etNationalId)!!.text.toString()

            R.id.rbAssociationId ->
                findViewById<EditText>(R.id.etAssociationId)!!.text.toString()

            else ->
                ""
        }
        return registrationId
    }

    /**
     * Joins the titles of the enabled id types with "/", adding the separator only once some text
     * exists. For example, with school "School ID" and national "NIC" enabled, the result is
     * "School ID/NIC", and with no config it is an empty string.
     */
    fun getIdTitleHint(): String {
        var strHint = ""

        if (NorviRex.getInstance().appConfig != null) {
            if (NorviRex.getInstance().appConfig?.isSchoolId?.toInt() == 1) {
                strHint += NorviRex.getInstance().appConfig?.schoolIdTitleText
            }

            if (NorviRex.getInstance().appConfig?.isNationalid?.toInt() == 1) {
                strHint += "${if (strHint.isBlank()) "" else "/"}${NorviRex.getInstance().appConfig?.nationalIdTitleText}"
            }

            if (NorviRex.getInstance().appConfig?.isAssociationId?.toInt() == 1) {
                strHint += "${if (strHint.isBlank()) "" else "/"}${NorviRex.getInstance().appConfig?.associationIdTitleText}"
            }
        }

        return strHint
    }
}
