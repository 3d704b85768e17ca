/*
 * Lets the signed-in user edit their profile: populateUserFields fills the form from the current
 * User and the local lookup tables, validateInputs gates the update button, and updateProfile
 * sends the form to the server. On success, updateProfile merges the result into the User, saves
 * it and closes with RESULT_OK. Photo changes run on their own path: tapping the picture nulls
 * profilePhotoPath, checks permissions, then opens the image picker or the photo editor. onResume
 * reads the resulting path from a shared preference and uploads it at once with
 * uploadProfilePhoto. When no cities are stored, a metadata sync service is started, and
 * SyncCompleteReceiver rebuilds the location field once the sync broadcast arrives.
 */
package com.norvirex.norvirex.user

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.request.UpdateProfileRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.User
import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity
import com.google.gson.JsonObject
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.DbContract
import app.core.image.ImagePicker
import app.camera.StickerCameraManager
import com.norvirex.squarecamera.stickercamera.app.model.PhotoItem
import app.util.AppConstants
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.SharedPrefs
import app.util.showSuccessToast
import com.norvirex.gcc.R as GccR
import kotlinx.android.synthetic.main.raw_my_profile_info.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * Implements DateTimeListener so the DOB picker can report the chosen date back through
 * onDateSelected.
 */
class EditUserProfileActivityKt : BaseActivity(),DateTimePicker.DateTimeListener {
    var user: User? = null

    /**
     * Loaded from the User by name; the spinner setup matches them case-insensitively to choose
     * the starting row and fill the matching id.
     */
    private var bowlingType: String? = null
    private var playerRole: String? = null

    var datePicker: DateTimePicker? = null

    /**
     * Defaults to "LHB". populateUserFields overwrites it from the User, and updateProfile sets it
     * from the batting spinner position, where 0 is LHB and any other row is RHB.
     */
    var battingHand: String? = "LHB"
    /**
     * Server ids kept as strings. They stay empty until a spinner match or selection fills them,
     * and updateProfile stores an empty one on the User as 0.
     */
    var bowlingTypeId = ""
    var playingRoleId = ""
    /**
     * Starts at 1 and is then replaced by the User's city, by a picked suggestion, and finally in
     * updateProfile by looking up the typed location name.
     */
    private var cityId = 1
    var battingStyles: Array<String> = arrayOf()
    /**
     * Works as a three-state flag for onResume. Null means a pick is in progress and any new path
     * should be uploaded. A non-empty value is the last path already seen. Empty means no path is
     * recorded yet, so the next path is only recorded.
     */
    var profilePhotoPath: String? = ""

    /**
     * Shared by requestPermissions and onRequestPermissionsResult so the result can be matched to
     * this screen's request.
     */
    val permissionRequestCode = 1

    /**
     * Both default to 10 and are replaced by the country's limits; only the maximum is applied, as
     * a length filter on the mobile field.
     */
    var mobileMaxLength = 10
    var mobileMinLength = 10
    /**
     * Set by checkAndRequestPermissions when CAMERA is already held, or by a granted permission
     * result; nothing in this class sets it back to false.
     */
    var cameraPermissionGranted = false
    /**
     * The JvmName annotations give the accessors the JVM names getProfileUserId and
     * setProfileUserId; the value is sent with the photo upload.
     */
    @get:JvmName("getProfileUserId") @set:JvmName("setProfileUserId") var userId = 0

    /**
     * Registered only while the city list is being synced, and unregistered in onDestroy.
     */
    var syncReceiver: SyncCompleteReceiver? = null
    /**
     * Shown while the metadata sync runs and dismissed by SyncCompleteReceiver.
     */
    private var progressDialog: ProgressDialog? = null
    // The picked photo goes on to the photo editor, whose saved path onResume uploads.
    private val imagePicker by lazy {
        ImagePicker(this).apply { setListener { path -> StickerCameraManager.getInstance().addPhoto(this@EditUserProfileActivityKt, PhotoItem(path, System.currentTimeMillis())) } }
    }

    /**
     * populateUserFields has to run after setContentView because it writes straight into the
     * synthetic view properties of raw_my_profile_info.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.raw_my_profile_info)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setElevation(0f)
        title = getString(R.string.edit_profile)
        populateUserFields()
        setupClickListeners()
    }

    /**
     * The up arrow hides the keyboard and finishes without saving; the item is then also passed to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Forwards every activity result to the image picker, so a picked image reaches the listener
     * that hands it to the photo editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unregisters only if setupLocationField registered a receiver; nulling the field keeps a
     * second unregister from happening.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
            syncReceiver = null
        }
    }

    /**
     * Handles only results for permissionRequestCode. Each granted permission is logged, but only
     * CAMERA changes the outcome. For example, with CAMERA granted and READ_EXTERNAL_STORAGE
     * denied, the pick still goes ahead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {

            if (grantResults.isNotEmpty()) {

                for (i in permissions.indices) {
                    when {
                        permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            app.logging.core.Logger2.d("msg", "storage granted")
                        }

                        permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            app.logging.core.Logger2.d("msg", "READ granted")
                        }

                        permissions[i] == Manifest.permission.CAMERA -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            app.logging.core.Logger2.d("msg", "CAMERA granted")
                            cameraPermissionGranted = true
                        }
                    }
                }

            }

            // An empty grant array skips the loop and leaves the flag as it was, so an earlier
            // grant still decides. Without the flag, the path becomes empty, which onResume treats
            // as "record, do not upload".
            if (cameraPermissionGranted) {
                pickProfilePhoto()
            } else {
                profilePhotoPath = ""
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * With no existing photo, the image picker opens; otherwise the current photo URL is handed
     * directly to PhotoProcessActivity for editing. In both cases onResume then looks for a new
     * path in profileImagePathPref.
     */
    fun pickProfilePhoto() {
        // Clear the previously stored image path before picking a new one
        val sharedPreferences = SharedPrefs.getInstance(
            this,
            AppConstants.cameraPref
        )!!
        sharedPreferences.putString(
            AppConstants.profileImagePathPref,
            ""
        )
        // An empty stored photo, or no user at all, counts as having no photo.
        if (user?.profilePhoto.isNullOrEmpty()) {
            imagePicker.pickImage(this)
        } else {

            startActivity(
                Intent(
                    this,
                    PhotoProcessActivity::class.java
                ).setData(Uri.parse(user?.profilePhoto))
            )
        }
    }

    /**
     * Opens the picker at once only when every needed permission is already held. Otherwise the
     * system dialog answers through onRequestPermissionsResult, which continues the pick.
     */
    fun requestPhotoPick() {
        if (checkAndRequestPermissions()) {
            pickProfilePhoto()
        }
    }

    /**
     * Runs on every return to the screen, including from the picker and the editor. For example, a
     * tap sets profilePhotoPath to null and the editor saves /a.jpg. This method then uploads
     * /a.jpg and records it, so a later resume that still finds /a.jpg does nothing.
     */
    override fun onResume() {
        super.onResume()
        val sharedPreferences = SharedPrefs.getInstance(
            this,
            AppConstants.cameraPref
        )!!
        val filePath = sharedPreferences.getString(AppConstants.profileImagePathPref)


        // An empty preference means no image has been saved since pickProfilePhoto cleared it.
        if (!filePath.equals("", ignoreCase = true)) {
            app.logging.core.Logger2.d("filePath", "= $filePath")

            if (AppUtils.isEmptyString(filePath)) {
                return
            }
            val file = File(filePath!!)

            // Null means the picture was just tapped, so any path found is new and is uploaded.
            if (profilePhotoPath == null) {

                app.logging.core.Logger2.d("userImagePath null", "= $filePath")
                profilePhotoPath = filePath
                uploadProfilePhoto()

                AppUtils.loadImage(
                    this, "", imgVPlayerProfilePicture, false, false, -1,
                    true, file, "", ""
                )

            } else if (!AppUtils.isEmptyString(profilePhotoPath) && !profilePhotoPath.equals(
                    filePath!!, ignoreCase = true
                )
            ) {
                profilePhotoPath = filePath

                uploadProfilePhoto()

                AppUtils.loadImage(
                    this, "", imgVPlayerProfilePicture, false, false, -1,
                    true, file, "", ""
                )

            }

            // Records the path in every branch so the same path is not uploaded again on later
            // resumes.
            profilePhotoPath = filePath
        }
    }

    /**
     * Cancels pending calls tagged get_team_profile and upload_media when the screen stops; the
     * update_user call is not cancelled here.
     */
    override fun onStop() {
        ApiClient2.cancel("get_team_profile")
        ApiClient2.cancel("upload_media")
        super.onStop()
    }

    /**
     * Reads the current user once into the user field and fills the form. With no user, the text
     * fields stay empty, but the location, role, bowling, DOB and batting controls are still set
     * up.
     */
    fun populateUserFields() {
        user = NorviRex.getInstance().getCurrentUser()
        if (user != null) {
            rltProfilePhoto.visibility = View.VISIBLE
            userId = user!!.userId
            // The trim removes leading and trailing spaces and control characters; the cursor is
            // then placed at the end.
            edtName.setText(user!!.name.trim { it <= ' ' })
            edtName.setSelection(edtName.text.toString().length)
            edtEmail.setText(user!!.email)
            edtMobile.setText(user!!.mobile)
            // isPrimaryLogin 0 locks the mobile field. Any other value instead locks email, hides
            // the change-number link and limits the mobile field to the country's maximum length.
            if (user?.isPrimaryLogin == 0) {
                edtMobile.isFocusable = false
                edtMobile.isEnabled = false
            } else {
                edtEmail.isFocusable = false
                edtEmail.isEnabled = false

                edtMobile.isFocusable = true
                edtMobile.isEnabled = true

                tvChange.visibility = View.GONE

                // Falls back to country "1" when the user or its countryId is null; a country
                // missing from the store keeps the 10-digit defaults.
                val countryIdFromPref = NorviRex.getInstance().getCurrentUser()
                    ?.countryId?.toString() ?: "1"

                val value = NorviRex.localStore.getCountry(countryIdFromPref.toInt())
                if (value != null) {
                    mobileMaxLength = value.mobileMaxLength
                    mobileMinLength = value.mobileMinLength
                }

                val filter =
                    arrayOfNulls<InputFilter>(1)
                filter[0] = InputFilter.LengthFilter(mobileMaxLength)
                edtMobile.filters = filter

            }

            tvDOB.setText(user!!.dob)
            playerRole = user!!.playerRole
            bowlingType = user!!.bowlingType
            battingHand = user!!.battingHand
            cityId = user!!.cityId

            // Gender "0" checks male and "1" checks female; any other value leaves both radios
            // unchecked, which updateProfile sends as -1.
            if (user!!.gender == "0") {
                radioMale.isChecked = true
            } else if (user!!.gender == "1") {
                radioFemale.isChecked = true
            }

            if (AppUtils.isEmptyString(user!!.profilePhoto)) {
                imgVPlayerProfilePicture.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                    this, user!!.profilePhoto, imgVPlayerProfilePicture, false, false, -1, false
                    , null, "m", "user_profile/"
                )

            }
        }

        setupLocationField()

        setupPlayingRoleSpinner()

        setupBowlingStyleSpinner()

        tvDOB.isFocusable = false
        tvDOB.setOnClickListener {
            showDobPicker()
        }
        ivClear.setOnClickListener {
            tvDOB.setText("")
        }
        // The batting array is read by position: row 0 is LHB, so any other hand, including null,
        // selects row 1. updateProfile uses the same mapping in reverse.
        battingStyles = resources.getStringArray(R.array.arrayBattingStyle)
        val adapterPlayingRole = ArrayAdapter(
            this, R.layout.raw_spinner_item, GccR.id.tvName,
            battingStyles
        )
        spinBatingStyle.adapter = adapterPlayingRole
        if (battingHand != null && battingHand.equals("LHB", ignoreCase = true)) {
            spinBatingStyle.setSelection(0)
        } else {
            spinBatingStyle.setSelection(1)
        }
    }

    /**
     * With cities stored, fills the autocomplete and shows the user's city. With none, it sets
     * sync_date_time to 0 and starts MetaDataIntentService, as a foreground service from Android O
     * on. It then waits for the sync broadcast, after which SyncCompleteReceiver calls this method
     * again.
     */
    private fun setupLocationField() {
        val citiesList = NorviRex.getInstance().getLocalStore().getCities()

        if (citiesList.size == 0) {
            val sharedPreferences = SharedPrefs.getInstance(this, AppConstants.norvirexPref)!!
            sharedPreferences.putLong("sync_date_time", 0L)

            val i = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i)
            } else {
                startService(i)
            }

            progressDialog =
                AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)

            // The null check keeps a second registration from happening if this runs again before
            // onDestroy unregisters the receiver.
            if (syncReceiver == null) {
                syncReceiver = SyncCompleteReceiver()
                registerReceiver(
                    syncReceiver, IntentFilter(
                        "intent_action_metadata_sync"
                    )
                )
            }

            // Returns early so the empty list never reaches the adapter; the field is filled on
            // the receiver's second call.
            return
        }

        // Builds the suggestion names and, in the same pass, shows the name whose id equals
        // cityId.
        val cities = arrayOfNulls<String>(citiesList.size)
        for (i in 0 until citiesList.size) {
            cities[i] = citiesList[i].cityName

            if (citiesList[i].pkCityId == cityId) {
                edtLocation.setText(citiesList[i].cityName)
                cityId = citiesList[i].pkCityId
                edtLocation.setSelection(citiesList[i].cityName.length)
            }
        }

        val adapter = ArrayAdapter(this, R.layout.raw_autocomplete_city_item, cities)
        // Suggestions appear once two characters are typed.
        edtLocation.threshold = 2
        edtLocation.setAdapter(adapter)
        // A chosen suggestion is mapped back to its id by name, case-insensitively; if names
        // repeat, the last matching city wins.
        edtLocation.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                for (city in citiesList) {
                    if ((adapter.getItem(position)!!).equals(city.cityName, ignoreCase = true)) {
                        cityId = city.pkCityId
                    }
                }
            }
    }

    /**
     * Starts on the row matching the stored bowling type, or on the last row when none matches.
     * For example, with 5 types and no match, the spinner opens at index 4.
     */
    fun setupBowlingStyleSpinner() {
        val bowlingTypesList = NorviRex.getInstance().getLocalStore().getBowlingTypes(true)

        // This local array shadows the bowlingType field, which is why the loop reads
        // this.bowlingType.
        val bowlingType = arrayOfNulls<String>(bowlingTypesList.size)
        var selectionPosition = bowlingTypesList.size - 1
        for (i in 0 until bowlingTypesList.size) {
            bowlingType[i] = bowlingTypesList[i].type

            if (this.bowlingType != null && this.bowlingType.equals(
                    bowlingTypesList[i].type,
                    ignoreCase = true
                )
            ) {
                // Only a match fills the id here; without a match it stays empty until the
                // selection listener reports a row.
                bowlingTypeId = bowlingTypesList[i].pkBowlingTypeId.toString() + ""
                selectionPosition = i
            }

        }

        val adapterPlayingRole = ArrayAdapter(
            this, R.layout.raw_spinner_item, GccR.id.tvName,
            bowlingType
        )
        spinBowlingStyle.adapter = adapterPlayingRole
        spinBowlingStyle.setSelection(selectionPosition)
        // Maps the shown text back to its id by name; if names repeat, the last matching type
        // wins.
        spinBowlingStyle.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                for (bowlingTypes in bowlingTypesList) {
                    if (spinBowlingStyle.selectedItem.toString().equals(
                            bowlingTypes.type,
                            ignoreCase = true
                        )
                    ) {
                        bowlingTypeId = bowlingTypes.pkBowlingTypeId.toString() + ""
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
    }

    /**
     * Parses the shown DOB as yyyy-MM-dd to preselect it, falling back to the current time when
     * parsing gives null; the chosen date returns through onDateSelected.
     */
    fun showDobPicker() {
        datePicker = DateTimePicker(this)

        val date = AppUtils.parseDate(tvDOB.text.toString(), "yyyy-MM-dd")
        datePicker!!.showDatePicker(
            this, "yyyy-MM-dd", 0,
            Date().time, date?.time ?: Date().time
        )

    }

    /**
     * Stored as given in the yyyy-MM-dd format passed to showDatePicker, and sent unchanged by
     * updateProfile.
     */
    override fun onDateSelected(date: String?) {
        tvDOB.setText(date)
    }

    /**
     * Only a date picker is shown here, so the time callbacks do nothing.
     */
    override fun onTimeSelected(time: String) {

    }

    override fun onDateTimeSelected(dateTime: String) {

    }

    /**
     * Works like setupBowlingStyleSpinner: starts on the matching role or on the last row, and
     * fills playingRoleId from a match or a selection.
     */
    fun setupPlayingRoleSpinner() {
        val playingRoleList = NorviRex.getInstance().getLocalStore().getPlayingRoles()
        val playingRole = arrayOfNulls<String>(playingRoleList.size)
        var selectionPosition = playingRoleList.size - 1
        for (i in 0 until playingRoleList.size) {
            playingRole[i] = playingRoleList[i].role

            if (playerRole != null && playerRole.equals(
                    playingRoleList[i].role,
                    ignoreCase = true
                )
            ) {
                playingRoleId = playingRoleList[i].pkPlayingRoleId.toString() + ""
                selectionPosition = i
            }
        }
        val adapterPlayingRole = ArrayAdapter(
            this, R.layout.raw_spinner_item, GccR.id.tvName,
            playingRole
        )

        spinPlayingRole.adapter = adapterPlayingRole
        spinPlayingRole.setSelection(selectionPosition)
        spinPlayingRole.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                for (role in playingRoleList) {

                    if (spinPlayingRole.selectedItem.toString().equals(
                            role.role,
                            ignoreCase = true
                        )
                    ) {
                        playingRoleId = role.pkPlayingRoleId.toString() + ""
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
    }

    /**
     * Collects the form into an UpdateProfileRequest and sends it under the tag update_user. On
     * success it merges the form and the response into the cached User, saves it, sets
     * is_update_profile and finishes with RESULT_OK.
     */
    private fun updateProfile() {

        Analytics.getInstance(this).setUserProperty("City", edtLocation.text.toString())

        if (spinBatingStyle.selectedItemPosition == 0) {
            battingHand = "LHB"
        } else {
            battingHand = "RHB"
        }

        if (user != null) {

            // The id comes from the typed name rather than from the autocomplete pick, so typing a
            // city's exact name also counts; validateInputs has already rejected names that look
            // up as 0.
            cityId = NorviRex.getInstance().getLocalStore()
                .getCityIdByName(edtLocation.text.toString())

            // -1 is sent when neither radio is checked.
            var gender = -1

            if (radioMale.isChecked) {
                gender = 0
            } else if (radioFemale.isChecked) {
                gender = 1
            }

            val request = UpdateProfileRequest(
                user!!.userId, edtName.text.toString().trim { it <= ' ' },
                cityId.toString() + "", edtEmail.text.toString(),
                playingRoleId, battingHand,
                bowlingTypeId, tvDOB.text.toString(),
                gender
            )
            // The mobile goes too where the form lets it be edited, as it is saved locally below.
            if (edtMobile.isEnabled) request.setMobile(edtMobile.text.toString())


            val dialog = AppUtils.showLoader(this, true)

            ApiClient2.call(
                "update_user",
                NorviRex.apiService.updateUserProfile(
                    AppUtils.getDeviceId(this),
                    NorviRex.getInstance().getAccessToken2(),
                    request
                ), object : ApiCallback() {
                    override fun onApiResponse(
                        error: ErrorResponse?,
                        response: BaseResponse?
                    ) {
                        // The loader is hidden before either outcome is handled; an error shows
                        // its message and leaves the screen open.
                        AppUtils.hideLoader(dialog)


                        error?.let {
                            app.logging.core.Logger2.d("err $error")
                            showSuccessToast(this@EditUserProfileActivityKt, it.message)
                            return
                        }

                        // Role, bowling type, gender and the pro and device flags come from the
                        // response, while name, email, DOB, mobile, ids and city come from the
                        // form. optString and optInt give an empty string and 0 for a missing key.
                        val json = response!!.data as JsonObject
                        app.logging.core.Logger2.d("JSON $json")
                        try {

                            val jsonObject = JSONObject(json.toString())
                            user!!.name = edtName.text.toString().trim { it <= ' ' }
                            user!!.email = edtEmail.text.toString()
                            user!!.dob = tvDOB.text.toString()

                            user!!.mobile = edtMobile.text.toString()
                            user!!.playerRole = jsonObject.optString("player_role")

                            user!!.pkPlayingRoleId =
                                if (AppUtils.isEmptyString(playingRoleId)) 0 else playingRoleId.toInt()

                            user!!.battingHand = battingHand

                            user!!.bowlingType = jsonObject.optString("bowling_type")
                            user!!.pkBowlingTypeId =
                                if (AppUtils.isEmptyString(bowlingTypeId)) 0 else bowlingTypeId.toInt()

                            user!!.cityId = cityId

                            user!!.isPro = jsonObject.optInt("is_pro")
                            user!!.isValidDevice = jsonObject.optInt("is_valid_device")
                            user!!.gender = jsonObject.optString("gender")

                            // Written both to the app's current-user store and to the user table,
                            // so readers of either source see the new values.
                            NorviRex.getInstance().saveCurrentUser(user!!.toJson())

                            val cr = NorviRex.getInstance().getLocalStore()
                            cr.insertOrUpdate(
                                DbContract.USER_TABLE,
                                arrayOf(user!!.getContentValue())
                            )

                            AppUtils.showToast(
                                this@EditUserProfileActivityKt,
                                "Your profile successfully updated.",
                                2,
                                false
                            )

                            val sharedPreferences = SharedPrefs.getInstance(
                                this@EditUserProfileActivityKt,
                                AppConstants.norvirexPref
                            )!!
                            // Leaves a flag in the shared preferences alongside RESULT_OK to mark
                            // that the profile changed.
                            sharedPreferences.putBoolean("is_update_profile", true)
                            setResult(Activity.RESULT_OK)

                            finish()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                }
            )

        }
    }

    /**
     * Uploads the file at profilePhotoPath as a multipart part under the tag upload_media, with no
     * access token when logged out. The returned url becomes the current user's profilePhoto,
     * which is saved to the store and the user table.
     */
    fun uploadProfilePhoto() {
        // The callers in onResume set profilePhotoPath to the new path just before calling this.
        val file = File(profilePhotoPath)
        val mediaFile = ProgressRequestBody.createMultipartBodyPart(file, null)

        val dialog = AppUtils.showLoader(this, true)

        ApiClient2.call(
            "upload_media",
            NorviRex.apiService.uploadMedia(
                AppUtils.getDeviceId(this),
                if (NorviRex.getInstance().isLoggedOut()) null else NorviRex.getInstance()
                    .getCurrentUser()!!.accessToken,
                userId,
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
                null,
                mediaFile
            ), object : ApiCallback() {
                override fun onApiResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    AppUtils.hideLoader(dialog)


                    // On an error the cached user keeps its old photo, while the new image is
                    // already shown on screen.
                    error?.let {
                        app.logging.core.Logger2.d("err $error")
                        showSuccessToast(this@EditUserProfileActivityKt, it.message)
                        return
                    }

                    val json = response!!.data as JsonObject
                    app.logging.core.Logger2.d("uploadPlayerProfilePic $json")
                    try {
                        var teamsDataList = NorviRex.getInstance().getCurrentUser()

                        val jsonObject = JSONObject(json.toString())
                        teamsDataList?.let {
                            it.profilePhoto = jsonObject.optString("url")
                        }
                        val user = NorviRex.getInstance().getCurrentUser()!!
                        user.profilePhoto = jsonObject.optString("url")

                        NorviRex.getInstance().saveCurrentUser(teamsDataList?.toJson())
                        NorviRex.getInstance().getLocalStore().insertOrUpdate(
                            DbContract.USER_TABLE,
                            arrayOf(teamsDataList!!.getContentValue())
                        )

                        // Reloads the user field so a later pickProfilePhoto sees the new photo
                        // and opens the editor instead of the picker.
                        this@EditUserProfileActivityKt.user = NorviRex.getInstance().getCurrentUser()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }
        )
    }

    fun setupClickListeners() {

        // Nulling the path marks a pick in progress, so onResume uploads whatever path comes back.
        imgVPlayerProfilePicture.setOnClickListener {
            profilePhotoPath = null
            requestPhotoPick()
        }

        // The update is sent only when every check in validateInputs passes.
        btnUpdate.setOnClickListener {

            if (validateInputs()) {

                updateProfile()

            }
        }

        tvChange.setOnClickListener {
            val intent = Intent(this, ChangeNumberActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Checks in order and stops at the first failure, showing its message. The order is: network,
     * a non-empty name, a valid name (which also scrolls to and focuses the field), email format
     * only when an email is given, and a location whose name maps to a city id other than 0.
     */
    fun validateInputs(): Boolean {
        if (!AppUtils.isNetworkAvailable(this)) {
            val errorMsg = getString(R.string.alert_no_internet_found)
            showSuccessToast(this, errorMsg)
            return false
        }

        if (AppUtils.isEmptyString(edtName.text.toString())) {
            val errorMsg = getString(R.string.error_please_enter_name)
            showSuccessToast(this, errorMsg)
            return false
        }

        if (!AppUtils.isValidName(edtName.text.toString())) {
            scrollToEditView(edtName)
            edtName.requestFocus()
            val errorMsg = getString(R.string.error_please_valid_name)
            showSuccessToast(this, errorMsg)
            return false
        }

        if (!AppUtils.isEmptyString(edtEmail.text.toString()) && !AppUtils.isValidEmail(edtEmail.text.toString())) {

            val errorMsg = getString(R.string.error_please_enter_valid_email)
            showSuccessToast(this, errorMsg)
            return false
        }

        if (AppUtils.isEmptyString(edtLocation.text.toString()) || NorviRex.getInstance()
                .getLocalStore().getCityIdByName(edtLocation.text.toString()) == 0
        ) {
            val errorMsg = getString(R.string.error_please_enter_valid_location)
            showSuccessToast(this, errorMsg)
            return false
        }
        return true
    }


    /**
     * Before Android M it returns true at once. From M on, it requests whichever of storage write,
     * storage read and camera is not yet held, and returns false so onRequestPermissionsResult
     * continues the flow. For example, with only CAMERA held, the flag is set and the two storage
     * permissions are requested.
     */
    fun checkAndRequestPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val wExtStorePermission = androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val rExtStorePermission = androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val cameraPermission =
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

            val listPermissionsNeeded = ArrayList<String>()

            if (wExtStorePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (rExtStorePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                cameraPermissionGranted = true
            }

            if (!listPermissionsNeeded.isEmpty()) {

                val permissions = listPermissionsNeeded.toTypedArray()
                requestPermissions(permissions, permissionRequestCode)
                return false
            }
        }
        return true
    }

    /**
     * Method to scroll the NestedScroll View to a specific edit text
     *
     * @param view EditText
     */
    fun scrollToEditView(view: View) {
        // Posting runs the scroll after pending layout, so view.bottom reflects the laid-out
        // position.
        nestedScrollView.post { nestedScrollView.scrollTo(0, view.bottom) }
    }

    /**
     * An inner class so it can reach progressDialog and setupLocationField; it does nothing once
     * the activity is finishing.
     */
    inner class SyncCompleteReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                // If the store still has no cities, this call starts another sync and shows a new
                // dialog; the existing receiver is kept.
                setupLocationField()
            }
        }
    }
}
