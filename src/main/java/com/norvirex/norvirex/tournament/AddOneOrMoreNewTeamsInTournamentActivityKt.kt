/*
 * Collects one or more new teams for a tournament. The user types a team name, picks a city from a
 * locally stored city list and may attach a logo; each submission creates the team on the server
 * and appends it to addedTeams. The add-team callback either hands the new team straight to
 * addTeam or first uploads the logo, and the upload callback then calls addTeam. addTeam reads the
 * addAnother flag, set by whichever button was pressed, to either reset the form for another entry
 * or return the whole list as the activity result under "Selected Team". Logos come from a
 * picker-and-cropper pair or an in-app gallery screen, and both leave a file path in
 * logoImagePath. If no cities are stored yet, a metadata sync service is started and a broadcast
 * receiver rebuilds the city field when it finishes.
 */
package com.norvirex.norvirex.tournament

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.BaseColumns
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.FilterQueryProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.SimpleCursorAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddTeamRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.EditTeamProfileActivity
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.google.gson.JsonObject

import app.core.main.Analytics
import app.booking.BaseActivity2
import app.booking.ImagePickerCallbacks
import app.booking.database.CityTable
import app.booking.database.TeamTable
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2 as Logger

import kotlinx.android.synthetic.main.activity_add_one_or_more_new_team.*

import retrofit2.Call

import org.json.JSONException

import java.io.File

/**
 * Implements ImagePickerCallbacks so the picker can ask it for camera permission and to start a
 * pick. The add and upload callbacks are nested classes that reach back into this activity's
 * private members.
 */
class AddOneOrMoreNewTeamsInTournamentActivityKt : BaseActivity2(), ImagePickerCallbacks {
    /**
     * Starts from the logged-in user's city or the stored preference, and may be overridden by the
     * "city_id" extra or a pick from the city list. submitTeam always recomputes it from the city
     * text before sending.
     */
    private var cityId = 0
    /**
     * Taken from the "tournament_id" extra and stays 0 when that extra is absent. It is sent as a
     * string with every add request and analytics event, and as an int with delete requests.
     */
    private var tournamentId = 0
    /**
     * Shown only while city metadata is syncing; MetaDataSyncReceiver dismisses it.
     */
    private var progressDialog: ProgressDialog? = null
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Holds the picked source image only until the cropper reports back, and the crop listener
     * then sets it to null.
     */
    private var selectedFile: File? = null
    /**
     * Path of the logo to upload for the next team, set by the cropper or the gallery result.
     * addTeam resets it to an empty string when addAnother is set, so the next team only gets a
     * logo if one is chosen again.
     */
    private var logoImagePath: String? = null
    private var teamAdapter: SearchTeamAdapter? = null
    /**
     * Set by the button that started the submission and read later in addTeam, after the network
     * round trip, to decide between resetting the form and finishing.
     */
    private var addAnother = false
    /**
     * Request codes that tell the camera permission result and the in-app gallery result apart
     * from the codes forwarded to the image helpers.
     */
    private val cameraPermissionRequestCode = 23
    private val galleryRequestCode = 3
    /**
     * AddTeamCallback uploads a logo only when this is true and logoImagePath is not empty.
     */
    private var uploadLogo = true
    /**
     * The same list instance is handed to SearchTeamAdapter, so adding, replacing or removing
     * items here and then calling notifyDataSetChanged is what updates the list on screen. It is
     * also the list returned as the result.
     */
    private var addedTeams = arrayListOf<Team>()
    /**
     * Position of the last row whose edit or delete icon was tapped, used by teamEditLauncher to
     * replace that entry; it stays -1 until a row is tapped.
     */
    private var selectedTeamIndex: Int = -1

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Non-null only while registered: loadCities registers it and onDestroy unregisters and clears
     * it. The null check in loadCities prevents a second registration.
     */
    private var syncReceiver: MetaDataSyncReceiver? = null

    /**
     * Order matters: initData fills the form and the city list, initImageHelpers creates the
     * picker and cropper that later clicks rely on, and only then are the listeners attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_one_or_more_new_team)
        initData()
        initImageHelpers()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Always validates with toasts, because this button requires a new team to be entered.
        btnAddOneMore.setOnClickListener {
            addAnother = true
            if (validateInput(true)) {
                submitTeam()
            }
        }
        btnDone.setOnClickListener {
            addAnother = false
            val teamName = etTeamName.text.toString()
            // When teams were already added and the name field is empty, validation runs silently
            // and fails, so the else branch returns the collected list without creating another
            // team. Example: with two teams added and an empty field, validateInput(false) fails
            // at the empty-name check and the activity finishes with both teams. With no teams
            // yet, or with any text in the field, validation shows its toasts. A valid entry is
            // submitted, and addTeam then finishes because addAnother is false.
            if (validateInput(addedTeams.isEmpty() || teamName.isNotEmpty())) {
                submitTeam()
            } else if (addedTeams.isNotEmpty() && teamName.isEmpty()) {
                val inTeam = Intent()
                inTeam.putExtra("Selected Team", addedTeams)
                setResult(Activity.RESULT_OK, inTeam)
                finish()
            }
        }

        flAddLogo.setOnClickListener {
            showImageSourceDialog(getString(R.string.add_team_logo))
        }

        // Only the edit and delete icons in each row react; plain row taps do nothing.
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                val team = adapter?.data?.get(position) as Team?
                if (team != null) {
                    // Remembered before the editor is launched so the returned team replaces the
                    // right entry.
                    selectedTeamIndex = position
                    if (view!!.id == R.id.ivEdit) {
                        val intent = Intent(
                            this@AddOneOrMoreNewTeamsInTournamentActivityKt,
                            EditTeamProfileActivity::class.java
                        ).apply {
                            putExtra("team_name", team)
                        }
                        teamEditLauncher.launch(intent)
                    } else if (view.id == R.id.ivDelete) {
                        // Deletes on the server first; the row is removed locally only after the
                        // server succeeds.
                        deleteTeam(team.pk_teamID, position)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }
        })
    }

    /**
     * Asks for the camera permission when it is missing and otherwise opens the camera directly.
     * The answer to a request arrives in onRequestPermissionsResult.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestCameraPermission()
        } else {
            openCamera()
        }
    }

    /**
     * Called by the image helper when it needs the camera, and routed through the same permission
     * check.
     */
    override fun onCameraPermissionNeeded() {
        checkCameraPermission()
    }

    private fun requestCameraPermission() {
        // The system permission request is made only when the dialog's action button is tapped.
        // Tapping the other button leaves the camera closed.
        AppUtils.showPermissionDialog(this, R.drawable.camera_graphic,
            getString(R.string.permission_title), getString(R.string.camera_permission_msg),
            getString(R.string.im_ok), getString(R.string.not_now), {
                if (it.id == com.norvirex.gcc.R.id.btnAction) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        cameraPermissionRequestCode
                    )
                }
            }, false)
    }

    /**
     * Offers two sources: the device option runs startImagePick, and the other opens the in-app
     * gallery, whose result comes back under galleryRequestCode in onActivityResult. The dialog is
     * dismissed before either one starts.
     */
    private fun showImageSourceDialog(title: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_select_image)
        val txtTitle = dialog.findViewById<TextView>(R.id.txt_title) as TextView
        val tvCamera = dialog.findViewById<TextView>(R.id.tvCamera) as TextView
        val imgPhoto = dialog.findViewById<ImageView>(R.id.imgPhoto) as ImageView
        imgPhoto.setImageResource(R.drawable.upload_icon)

        val tvGallery = dialog.findViewById<TextView>(R.id.tvGallery) as TextView

        tvCamera.text = getString(R.string.upload_from_your_device)
        tvGallery.text = getString(R.string.select_from_our_gallery)
        txtTitle.text = title
        val relCamera = dialog.findViewById<RelativeLayout>(R.id.rel_camera) as RelativeLayout
        val layVideo = dialog.findViewById<LinearLayout>(R.id.layVideo) as LinearLayout
        relCamera.setOnClickListener {
            dialog.dismiss()
            startImagePick()
        }

        val relGallery = dialog.findViewById<RelativeLayout>(R.id.rel_gallery) as RelativeLayout
        relGallery.setOnClickListener {
            dialog.dismiss()
            val inGallery = Intent(this, SelectTournamentGalleryKt::class.java).apply {
                putExtra("galleryType", "logo")
                putExtra("galleryFor", "team")
            }
            startActivityForResult(inGallery, galleryRequestCode)
        }
        dialog.show()
    }

    override fun onStartLoading() {}

    override fun onStopLoading() {}

    /**
     * Picks from the device gallery with a limit of 1000 by 1000. The result goes to the picker
     * listener set up in initImageHelpers, which passes the file on to the cropper.
     */
    override fun startImagePick() {
        imagePicker?.let {
            it.setMaxDimensions(1000, 1000)
            it.pickFromGallery(this)
        }
    }

    private fun initData() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        title = getString(R.string.add_one_or_more_teams)
        // Logged-in users default to their profile city and others to the last city saved in
        // preferences. An explicit "city_id" extra then takes precedence.
        cityId =
            if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().currentUser.cityId else SharedPrefs.getPrefs(
                this,
                AppConstants.appPrefs
            ).getInt("pref_city_id")
        if (intent.hasExtra("city_id")) cityId =
            intent.extras!!.getInt("city_id")

        if (intent?.hasExtra("tournament_id") == true) tournamentId =
            intent.extras!!.getInt("tournament_id")

        // Prefills the name field with the text the user was searching for.
        if (intent?.hasExtra("from_search") == true) etTeamName.setText(
            intent?.extras?.getString(
                "from_search"
            )
        )

        // Shows the name for the chosen cityId before the list is loaded, so the field is not
        // blank. No name is set when none is stored for that id.
        applyCityFromPrefs()
        loadCities()
        etTeamName.requestFocus()
    }

    private fun initImageHelpers() {
        imagePicker = ImagePicker(this)
        // A non-empty path is cropped to a fixed square of 800 by 800. An empty path or a picker
        // error only shows a message.
        imagePicker?.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(picturePath: String?) {
                if (!TextUtils.isEmpty(picturePath)) {
                    selectedFile = File(picturePath!!)
                    Logger.d("mCurrentSelectFile ", "- $selectedFile")
                    imageCropper?.setOutputSize(800, 800)
                    imageCropper?.setAspectRatio(1, 1)
                    imageCropper?.setFixedAspect(true)
                    imageCropper?.startCrop(selectedFile)
                } else {
                    showSuccessToast(
                        this@AddOneOrMoreNewTeamsInTournamentActivityKt,
                        "select image file error"
                    )
                }

            }

            override fun onError() {
                showSuccessToast(
                    this@AddOneOrMoreNewTeamsInTournamentActivityKt,
                    "select image file error"
                )
            }
        })

        imageCropper = ImageCropper(this)
        // On success the cropped image's path becomes the logo to upload and is previewed, and
        // uploadLogo is turned on. The source file reference is dropped whatever the outcome.
        imageCropper?.setCropListener { cropResult, sourceFile, outputFile, cropRect ->
            selectedFile = null
            if (cropResult == ImageCropper.CropStatus.success) {
                if (cropRect != null && !AppUtils.isEmptyString(cropRect.toString())) {
                    logoImagePath = cropRect.path
                    uploadLogo = true
                    Logger.d("logoImagePath", "= $logoImagePath")
                    imgVTeamProfilePicture.visibility = View.VISIBLE
                    tvCircleOverlayButton.text = getString(R.string.btn_edit)
                    AppUtils.loadImage(
                        this,
                        cropRect,
                        imgVTeamProfilePicture,
                        true,
                        true
                    )
                } else {
                    imgVTeamProfilePicture.setImageResource(R.drawable.ic_placeholder_player)
                }
            } else if (cropResult == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this, "input file error")
            } else if (cropResult == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this, "output file error")
            }
        }
    }

    /**
     * With no stored cities, this zeroes the saved sync time and starts the metadata service, as a
     * foreground service on Android O and later where background starts are restricted. It then
     * waits for the service's broadcast, which calls this method again. Otherwise it wires the
     * city field to a cursor adapter over the stored cities.
     */
    private fun loadCities() {
        val c = NorviRex.database.allCitiesCursor
        if (c == null || c.count == 0) {
            c?.close()
            SharedPrefs.getPrefs(this, AppConstants.appPrefs).putLong(
                "sync_date_time",
                0
            )
            val service = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service)
            } else {
                startService(service)
            }
            progressDialog =
                AppUtils.showLoadingDialog(this, getString(R.string.loadin_meta_data), false)
            if (syncReceiver == null) {
                syncReceiver = MetaDataSyncReceiver()
                registerReceiver(syncReceiver, IntentFilter("intent_action_metadata_sync"))
            }
        } else {
            // Suggestions appear after two typed characters. Each change re-queries through
            // searchCities, and a chosen item is shown in the field by its city name.
            atCityTown.threshold = 2
            val cityAdapter = SimpleCursorAdapter(
                this,
                android.R.layout.simple_list_item_1,
                c,
                arrayOf("cityName"),
                intArrayOf(android.R.id.text1)
            )
            cityAdapter.cursorToStringConverter =
                SimpleCursorAdapter.CursorToStringConverter { c: Cursor ->
                    c.getString(c.getColumnIndexOrThrow(CityTable.columnName))
                }
            cityAdapter.filterQueryProvider = FilterQueryProvider { constraint: CharSequence? ->
                Logger.d("Query has ----$constraint")
                NorviRex.database.searchCities(constraint.toString())
            }
            atCityTown.setAdapter<SimpleCursorAdapter>(cityAdapter)
            // Picking a suggestion stores that row's id as cityId, although submitTeam later looks
            // the id up again from the field's text.
            atCityTown.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                AppUtils.hideKeyboard(this)
                val cursor = cityAdapter.getItem(position) as Cursor?
                if (cursor != null) {
                    cityId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
                }
            }
        }
    }

    private fun applyCityFromPrefs() {
        val name = NorviRex.getInstance().localStore.getCityName(cityId)
        if (!AppUtils.isEmptyString(name)) atCityTown.setText(name)
    }

    /**
     * Fires once the metadata service broadcasts completion; rerunning loadCities then finds the
     * synced cities and builds the adapter.
     */
    private inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            progressDialog?.dismiss()
            loadCities()
        }
    }

    /**
     * Only successful results are handled. The gallery screen returns the logo path as an extra,
     * which is previewed from the local file. Every other request code is passed to both the
     * picker and the cropper so the camera, pick and crop steps can continue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data!!.hasExtra(AppConstants.profileImagePathPref)) {
                    uploadLogo = true
                }
                logoImagePath = data.extras!!.getString(AppConstants.profileImagePathPref)

                tvCircleOverlayButton.text = getString(R.string.btn_edit)
                AppUtils.loadTeamLogo(
                    this,
                    "",
                    imgVTeamProfilePicture,
                    true,
                    true,
                    -1,
                    true,
                    File(logoImagePath!!),
                    "",
                    ""
                )
            } else {
                imagePicker?.onActivityResult(requestCode, resultCode, data)
                imageCropper?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.hideKeyboard(this)
        AppUtils.exitActivity(this)
    }

    /**
     * The receiver is unregistered here, when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
            syncReceiver = null
        }
    }

    /**
     * For the camera code, the camera opens only when the single requested permission was granted.
     * Any other code belongs to the image picker's own requests.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showSuccessToast(this, "You need to grant camera permission to use camera")
            }
        } else {
            imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Lets the picker and cropper keep their in-progress state if the activity is recreated in the
     * middle of a pick.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.onSaveInstanceState(outState)
        imageCropper?.onSaveInstanceState(outState)
    }

    override fun openCamera() {
        imagePicker!!.setMaxDimensions(1000, 1000)
        imagePicker!!.takePhoto(this)
    }

    /**
     * Checks that the name is present, that the name is valid and then that a city is present. It
     * stops at the first failure and focuses that field. showToast only controls whether the
     * message appears, which lets the Done button test the form silently.
     */
    private fun validateInput(showToast: Boolean): Boolean {
        AppUtils.hideKeyboard(this)
        if (TextUtils.isEmpty(etTeamName.text!!.toString().trim())) {
            if (showToast)
                showSuccessToast(this, getString(R.string.error_please_enter_name))
            etTeamName.requestFocus()
            return false
        }
        if (!AppUtils.isValidName(etTeamName.text!!.toString().trim())) {
            if (showToast)
                showSuccessToast(this, getString(R.string.error_please_valid_name))
            etTeamName.requestFocus()
            return false
        }
        if (TextUtils.isEmpty(atCityTown.text.toString().trim())) {
            if (showToast)
                showSuccessToast(this, getString(R.string.error_please_enter_location))
            atCityTown.requestFocus()
            return false
        }
        return true
    }

    /**
     * Converts the typed city name back to an id and aborts with a message when none matches; for
     * example, free text that is not one of the stored cities gives 0. The team is then created on
     * the server with its name, city and tournament, and AddTeamCallback continues the flow.
     */
    private fun submitTeam() {
        ilTeamName.error = null

        cityId =
            NorviRex.getInstance().localStore.getCityIdByName(atCityTown.text.toString())
        if (cityId == 0) {
            showSuccessToast(this, (getString(R.string.city_no_available)))
            return
        }

        val request = AddTeamRequest(
            etTeamName.text.toString().trim(),
            cityId.toString(),
            tournamentId.toString()
        )

        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "add_team", NorviRex.apiService.addTeam(
                AppUtils.getSessionHeader(this),
                NorviRex.getInstance().accessToken2, request
            ), AddTeamCallback(dialog, this)
        )

    }


    /**
     * Sends the logo file as a multipart body tied to the new team's id, leaving all the other
     * optional fields null. The access token is null for logged-out users.
     */
    private fun uploadTeamLogo(team: Team) {
        val part = ProgressRequestBody.createMultipartBodyPart(File(logoImagePath!!), null)

        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "upload_media", NorviRex.apiService.uploadMedia(
                AppUtils.getSessionHeader(this),
                if (NorviRex.getInstance().isLoggedOut) null else NorviRex.getInstance().currentUser.accessToken,
                null, team.pk_teamID, null, null, null, null,
                null, null, null, null, null, null, part
            ), UploadLogoCallback(dialog, this, team)
        )
    }

    /**
     * A nested class that holds an explicit activity reference, so it can call addTeam and
     * uploadTeamLogo and read the form after the request returns.
     */
    class AddTeamCallback(private val dialog: Dialog, private val activity: AddOneOrMoreNewTeamsInTournamentActivityKt) : ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            // Every error is reported with the duplicate team name message, filled with the
            // cleaned name in each of its five format arguments.
            if (errorResponse != null) {
                Logger.d("addTeam err $errorResponse")
                try {
                    val teamName = activity.getCleanedTeamName()
                    showSuccessToast(activity, activity.getString(R.string.team_name_already_exist, teamName, teamName, teamName, teamName, teamName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                val responseOfCreateTeam = response?.jsonObject
                Logger.d("addTeam Response $responseOfCreateTeam")
                if (responseOfCreateTeam != null) {
                    try {
                        // Parses the created team and marks the current user as its creator.
                        val team = Team(responseOfCreateTeam)
                        team.fk_createdBy = NorviRex.getInstance().currentUser.userId
                        // When a logo is pending, adding the team to the list waits until the
                        // upload finishes; without a logo the team is added at once.
                        if (!TextUtils.isEmpty(activity.logoImagePath) && activity.uploadLogo) {
                            activity.uploadTeamLogo(team)
                        } else {
                            activity.addTeam(team)
                        }

                        // Logged on both paths. Analytics failures are caught so they cannot stop
                        // the flow.
                        try {
                            Analytics.getInstance(activity).logEvent(
                                "add_new_team_tournament",
                                "tournament_id",
                                activity.tournamentId.toString()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Runs after a logo upload for a team that already exists on the server. On error it shows the
     * message and returns, so that team is not appended to addedTeams. On success it stores the
     * returned url on the team, saves the team into the local team table and then adds it to the
     * list.
     */
    class UploadLogoCallback(private val dialog: Dialog, private val activity: AddOneOrMoreNewTeamsInTournamentActivityKt,
                             private val team: Team) : ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger.d("err $errorResponse")

                showSuccessToast(activity, errorResponse.message)
                return
            }
            val resObject = response?.jsonObject
            if (resObject != null) {
                try {
                    Logger.d("JSON $resObject")
                    team.teamLogoUrl = resObject.optString("url")
                    NorviRex.getInstance().localStore.bulkInsert(
                        TeamTable.uri,
                        arrayOf<ContentValues>(team.contentValue)
                    )
                    activity.addTeam(team)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Final step for every created team. With addAnother set, the form is reset for the next entry
     * and the list becomes visible, with the adapter created on first use. The keyboard is
     * reopened after 400 ms so the name field can regain focus once the list updates. Without
     * addAnother, the whole list including this team is returned as the result.
     */
    private fun addTeam(mTeam: Team) {
        addedTeams.add(mTeam)
        if (addAnother) {

            etTeamName.setText("")
            logoImagePath = ""
            imgVTeamProfilePicture.setImageResource(R.drawable.default_team_logo)

            recyclerView.visibility = View.VISIBLE
            if (teamAdapter == null) {
                teamAdapter =
                    SearchTeamAdapter(R.layout.raw_team_search, addedTeams, this, true)
                teamAdapter!!.isAddMode = true
                recyclerView.adapter = teamAdapter
            } else {
                teamAdapter!!.notifyDataSetChanged()
            }

            Handler().postDelayed({
                AppUtils.showKeyboard(etTeamName, this)
            }, 400)

        } else {
            val intent = Intent()
            intent.putExtra("Selected Team", addedTeams)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the result
     * API requires. An edited team that comes back replaces the row at selectedTeamIndex.
     */
    private val teamEditLauncher =  registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null && data.hasExtra("team_name")) {
                addedTeams[selectedTeamIndex] = data.extras?.get("team_name") as Team
                teamAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the team from the tournament on the server. The local list changes only on success,
     * and the progress dialog is dismissed on both paths.
     */
    private fun deleteTeam(teamId: Int, pos: Int) {
        val deleteTeamFromTournament: Call<JsonObject> =
            NorviRex.apiService.deleteTeamFromTournament(
                AppUtils.getSessionHeader(this),
                NorviRex.getInstance().accessToken2, tournamentId, teamId
            )
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("deleteTeamFromTournament", deleteTeamFromTournament, object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    if (errorResponse != null) {
                        Logger.d("err $errorResponse")
                        showSuccessToast(this@AddOneOrMoreNewTeamsInTournamentActivityKt, errorResponse.message)
                        AppUtils.dismissDialog(dialog)
                        return
                    } else {
                        if (teamAdapter != null) {
                            addedTeams.removeAt(pos)
                            teamAdapter?.notifyDataSetChanged()
                        }
                        if (addedTeams.isEmpty()) {
                            addedTeams.clear()
                            teamAdapter?.notifyDataSetChanged()
                            recyclerView.visibility = View.GONE
                        }
                    }
                    AppUtils.dismissDialog(dialog)
                }
            })
    }

    /**
     * Strips "XI", "11" and "Eleven", ignoring case, but only when the whole field equals one of
     * them; any other name is returned unchanged.
     */
    private fun getCleanedTeamName(): String {
        val raw = etTeamName.text.toString()

        return when {
            etTeamName.text.toString().equals("XI", true) ||
                    etTeamName.text.toString().equals("11", true) ||
                    etTeamName.text.toString().equals("Eleven", true) -> {
                raw.replace("XI", "", true).replace("11", "", true).replace("Eleven", "", true)
            }
            else -> {
                raw
            }
        }
    }

}
