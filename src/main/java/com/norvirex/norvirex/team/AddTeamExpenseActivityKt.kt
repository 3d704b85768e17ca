/*
 * Runs the first step of creating or updating a team expense. It collects an amount, a
 * description, a date and a payer picked from the team's players, then hands them to
 * SplitExpensesActivityKt and passes that screen's OK result back to its own caller. onCreate
 * reads the extras, defaults the date and starts the player fetch. A successful response fills
 * `players` and the payer spinner, where position 0 is a "Select" placeholder, so spinner position
 * p means players[p - 1]. Separately, camera or gallery images go through ImagePicker and then
 * ImageCropper, and the cropped path is stored in imagePath.
 */
package com.norvirex.norvirex.team

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core.main.Analytics
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.ToastUtils
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExpenseModel
import com.norvirex.norvirex.model.TeamPlayers
import kotlinx.android.synthetic.main.add_team_expense_activity.*
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.util.Date

/**
 * Receives date choices from DateTimePicker and camera, gallery and remove requests through
 * ImagePickerCallbacks; of these, only date, camera and gallery callbacks do anything here.
 */
class AddTeamExpenseActivityKt : BaseActivity(), ImagePickerCallbacks, DateTimePicker.DateTimeListener {

    /**
     * Set to true in checkCameraPermissions when CAMERA is already held, or in
     * onRequestPermissionsResult when it is granted; nothing shown sets it back to false.
     */
    private var cameraPermissionGranted: Boolean = false
    /**
     * True only when the launching intent carries "expenseData". It switches the title, the payer
     * preselection and the field prefill, and makes the expense model go along to the split
     * screen.
     */
    private var isUpdatingExpense: Boolean = false
    private var expenseModel: ExpenseModel? = null
    private var imageCropper: ImageCropper? = null
    private var imagePicker: ImagePicker? = null
    private var imageFile: File? = null
    /**
     * Stays 0 when the intent has no "teamId". It is sent as a string to the players API and as an
     * extra to the split screen.
     */
    private var teamId: Int = 0

    /**
     * Only matched by the legacy onActivityResult path; the split screen is actually started
     * through splitLauncher.
     */
    private val splitRequestCode = 3
    /**
     * Requests made with this code are handled entirely in onRequestPermissionsResult; any other
     * request code is handed to imagePicker.
     */
    private val permissionRequestCode = 1

    private var imagePath: String? = ""
    /**
     * Replaced on every successful fetch. Its indices run one behind the spinner positions because
     * of the "Select" entry.
     */
    private var players = ArrayList<TeamPlayers>()
    private var playersDialog: Dialog? = null

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    val splitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSplitResult(result)
        }

    /**
     * Non-OK results only clear the loading state, so the user stays on this screen. On OK, the payer name from the
     * current spinner position is added to the returned intent, which becomes this activity's
     * result.
     */
    private fun onSplitResult(result: ActivityResult) {

        AppUtils.setLoadingState(this, false)
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            Logger2.log("addExpenseResult success")
            // If the split screen returned no intent, nothing is added and the result is set with
            // null data.
            data?.putExtra(
                "paidByName",
                players.getOrNull(spinPaidBy.selectedItemPosition - 1)?.getName()
            )
            setResult(
                Activity.RESULT_OK,
                data
            )   // IMPORTANT: propagate result to original caller
            finish()
        }
    }

    /**
     * Validation guarantees that the spinner position is at least 1 before any players[position -
     * 1] lookup. For example, position 2 sends players[1].
     */
    private fun onNextClicked(view: View) {
        if (validateInputs()) {
            val intent = Intent(this, SplitExpensesActivityKt::class.java).apply {
                putExtra("teamId", teamId)
                // validateInputs checks that the amount parses as a Double before it is parsed to a
                // Double here.
                putExtra("amount", edtAmount.text.toString().toDouble())
                putExtra("extraDescription", edtDescription.text.toString())
                putExtra("extra_init_date", edtDate.text.toString())
                putExtra(
                    "paidById",
                    players[spinPaidBy.selectedItemPosition - 1].getPlayerId()
                )
                putExtra(
                    "paidByName",
                    players[spinPaidBy.selectedItemPosition - 1].getName()
                )
                // The whole player list goes along so the split screen can divide the amount among
                // the players.
                putExtra("extra_player", players)
                // If updating, pass the expense model
                if (isUpdatingExpense) {
                    putExtra("expenseData", expenseModel)
                }
            }
            splitLauncher.launch(intent)
            // Loading state is turned on after the launch; it is turned off when the split screen
            // returns.
            AppUtils.setLoadingState(this, true)
            // Analytics failures are caught so they cannot stop the flow after the launch.
            try {
                Analytics.getInstance(this).logEvent("create_expense_step_1")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only gaining focus opens the picker. Combined with the TYPE_NULL input type, this keeps the
     * soft keyboard away from the date field.
     */
    private fun onDateFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            AppUtils.hideKeyboardFromView(this, v)
            showDatePicker(edtDate)
        }
    }

    /**
     * Tapping a field that is already focused fires no focus change, so the click listener also
     * opens the picker.
     */
    private fun onDateClicked(v: View) {
        AppUtils.hideKeyboardFromView(this, v)
        showDatePicker(edtDate)
    }

    override fun onTimeSelected(time: String?) {
    }

    override fun onDateTimeSelected(dateTime: String?) {}

    /**
     * The text arrives in the "yyyy-MM-dd" pattern requested in showDatePicker, which is the same
     * pattern later parsed back from the field.
     */
    override fun onDateSelected(date: String?) {
        edtDate.setText(date)
    }

    override fun onPickerCancelled() {
    }

    /**
     * The camera path goes through a permission check first; the gallery path opens directly.
     */
    override fun onCameraRequested() {
        checkCameraAndOpenPicker()
    }

    override fun onGalleryRequested() {
        imagePicker?.setMaxSize(1000, 1000)
        imagePicker?.openGallery(this)
    }

    override fun onImageRemoved() {
    }

    private fun setImagePath(path: String?) {
        imagePath = path
    }

    /**
     * The field's current text is parsed with the same pattern it is written in, and passed with
     * 0L and the current time. The chosen date comes back through onDateSelected.
     */
    private fun showDatePicker(txtDate: EditText) {
        val date = AppUtils.parseDate(txtDate.text.toString(), "yyyy-MM-dd")
        DateTimePicker(this).showDatePicker(this, "yyyy-MM-dd", 0L, Date().time, date.time)
    }

    private fun setupListeners() {
        btnNext.setOnClickListener { view: View -> onNextClicked(view) }

        // Selection changes need no handling because the spinner position is read when needed, in
        // validateInputs, onNextClicked and onSplitResult.
        spinPaidBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        edtDate.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onDateFocusChanged(v, hasFocus)
        }
        edtDate.setOnClickListener { view: View ->
            onDateClicked(view)
        }
    }

    /**
     * Any non-OK result returns early, including results meant for the picker or cropper. Every
     * other result is offered to both imagePicker and imageCropper in turn.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        if (requestCode == splitRequestCode) {
            setResult(Activity.RESULT_OK, data)   // IMPORTANT: propagate result to original caller
            finish()
        } else {
            imagePicker?.handleActivityResult(requestCode, resultCode, data)
            imageCropper?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.navigateBack(this)
    }

    /**
     * The layout must be set before readIntentExtras, because that method writes to the layout's
     * views and starts the player fetch. Its update title replaces the create title set just
     * before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_team_expense_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.create_expense)

        readIntentExtras()
        initImagePickerAndCropper()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The home button triggers AppUtils.navigateBack and still falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.navigateBack(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only a CAMERA grant decides whether the camera opens; storage results are only logged. For
     * example, permissions [WRITE, CAMERA] with results [DENIED, GRANTED] still open the camera.
     * The flag may also already be true from checkCameraPermissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                // Indexes grantResults by the position in permissions, so both arrays are read in
                // step.
                for (i in 0..permissions.size - 1) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logWithTag("msg", "storage granted")
                        }
                    } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logWithTag("msg", "READ granted")
                        }
                    } else if (permissions[i] == Manifest.permission.CAMERA) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logWithTag("msg", "CAMERA granted")
                            cameraPermissionGranted = true
                        }
                    }
                }
            }
            if (cameraPermissionGranted) {
                openImagePicker()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (imagePicker != null) {
                imagePicker!!.handlePermissionResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Picker and cropper are created in onCreate, which runs before this method, so their saved
     * state is restored into existing objects.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (imagePicker != null) {
            imagePicker!!.restoreState(savedInstanceState)
        }
        if (imageCropper != null) {
            imageCropper!!.restoreState(savedInstanceState)
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (players.isEmpty()) {
            fetchTeamPlayers()
        }
    }

    override fun onStop() {
        super.onStop()
        // "get_team_player" matches the tag used in fetchTeamPlayers, so a pending player request
        // is dropped once the screen stops, with its progress dialog; onRestart asks again.
        ApiClient2.cancelRequest("get_team_player")
        AppUtils.dismissDialog(playersDialog)
        ApiClient2.cancelRequest("getMarketPlaceBrandAdDetails")
    }

    /**
     * Only CAMERA is checked here. If CAMERA is held but storage is not, the camera opens without
     * asking for storage.
     */
    private fun checkCameraAndOpenPicker() {
        val hasCameraPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            checkCameraPermissions()
        } else {
            openImagePicker()
        }
    }

    /**
     * Clears old field errors, then checks the fields in screen order. The first failure shows a
     * toast, sets that field's error, focuses it and returns false.
     */
    private fun validateInputs(): Boolean {
        AppUtils.hideKeyboard(this)
        ilAmount.error = null
        ilDescription.error = null
        ilDate.error = null

        // --- Amount ---
        val amount = edtAmount.text.toString().trim { it <= ' ' }
        if (amount.toDoubleOrNull() == null) {
            ToastUtils.showSuccessToast(this, getString(R.string.please_enter_amount))
            ilAmount.error = getString(R.string.please_enter_amount)
            edtAmount.requestFocus()
            return false
        }

        // --- Description ---
        val description = edtDescription.text.toString().trim { it <= ' ' }
        if (description.isEmpty()) {
            ToastUtils.showSuccessToast(this, getString(R.string.enter_description))
            ilDescription.error = getString(R.string.enter_description)
            edtDescription.requestFocus()
            return false
        }

        // --- Date ---
        val date = edtDate.text.toString().trim { it <= ' ' }
        if (date.isEmpty()) {
            ToastUtils.showSuccessToast(this, getString(R.string.please_select_date))
            ilDate.error = getString(R.string.please_select_date)
            edtDate.requestFocus()
            return false
        }

        // --- Paid By ---
        if (spinPaidBy.selectedItemPosition <= 0) {
            ToastUtils.showSuccessToast(this, getString(R.string.please_select_paid_by))
            return false
        }


        return true
    }

    /**
     * On M and above, collects the missing permissions among WRITE_EXTERNAL_STORAGE,
     * READ_EXTERNAL_STORAGE and CAMERA. They are requested only if the user presses the dialog's
     * positive button. Below M it returns true without any check.
     */
    private fun checkCameraPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val readStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val cameraAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            val listPermissionsNeeded = ArrayList<String>()
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (cameraAccess != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                // An already-held CAMERA sets the flag here, so the later permission result opens
                // the camera even if the storage requests are denied.
                cameraPermissionGranted = true
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                val listener = View.OnClickListener { view ->
                    if (view.id == com.norvirex.gcc.R.id.btnAction) {
                        requestPermissions(
                            listPermissionsNeeded.toTypedArray<String>(),
                            permissionRequestCode
                        )
                    }
                }
                AppUtils.showPermissionDialog(
                    this, R.drawable.camera_graphic, getString(R.string.permission_title),
                    getString(R.string.camera_permission_msg), getString(R.string.im_ok),
                    getString(R.string.not_now), listener
                )
                return false
            }
        }
        return true
    }

    /**
     * Applies the font span over the whole title, then passes the plain string to
     * AppUtils.setActionBarTitle. Without an action bar, the default title handling is used.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableTitle = SpannableString(title)
            spannableTitle.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0, spannableTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(spannableTitle)
            AppUtils.setActionBarTitle(spannableTitle.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    override fun openImagePicker() {
        // The camera uses the same 1000x1000 limit as the gallery path.
        imagePicker?.setMaxSize(1000, 1000)
        imagePicker?.openCamera(this)
    }

    /**
     * Runs after the layout is set. It switches to update mode when the intent has "expenseData",
     * reads teamId, and starts the player fetch last.
     */
    private fun readIntentExtras() {
        if (intent != null && intent.hasExtra("expenseData")) {
            expenseModel = intent.extras?.getParcelable<ExpenseModel>("expenseData")
            isUpdatingExpense = true
            title = getString(R.string.update_expense)
        }
        if (intent != null && intent.hasExtra("teamId")) {
            teamId = intent.extras!!.getInt("teamId")
        }

        // --- Date ---
        edtDate.setInputType(InputType.TYPE_NULL)
        // Today's date is the default. In update mode it is replaced by the expense date once the
        // players load.
        edtDate.setText(AppUtils.getCurrentDate("yyyy-MM-dd"))
        // The amount hint includes the currency held by the local store.
        ilAmount.hint = getString(
            R.string.amount_star,
            NorviRex.getInstance().getLocalStore().getCurrency()
        )

        fetchTeamPlayers()
    }

    /**
     * Picks the new or old players endpoint depending on AppUtils.isNewTeamApiEnabled(); only the
     * new one also sends ApiConstants.versionCode. The call is tagged so onStop can cancel it.
     */
    private fun fetchTeamPlayers() {
        val activity = this
        val progressDialog = AppUtils.showProgressDialog(this, true)
        playersDialog = progressDialog
        val call = if (AppUtils.isNewTeamApiEnabled()) {
            NorviRex.apiService.getTeamPlayersNew(
                AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().getAccessToken2(),
                ApiConstants.versionCode,
                teamId.toString(), 100
            )
        } else {
            NorviRex.apiService.getTeamPlayers(
                AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().getAccessToken2(),
                teamId.toString(), 100
            )
        }
        ApiClient2.call("get_team_player", call, object : ApiCallback() {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissDialog(progressDialog)
                var selectedPosition = 0
                // On error the dialog is closed and the spinner keeps whatever adapter it had. In
                // update mode the fields are not prefilled on this path.
                if (errorResponse != null) {
                    Logger2.log("get_team_player err $errorResponse")
                    if (players.size == 0) {
                        activity.invalidateOptionsMenu()
                    }
                    return
                }
                val jsonResponseData = baseResponse?.getJsonArray()
                Logger2.log("get_team_player JSON $jsonResponseData")
                try {
                    val data = JSONArray(jsonResponseData.toString())
                    // The list is replaced rather than appended to, so repeating the fetch cannot
                    // duplicate players.
                    players = ArrayList()
                    val list = ArrayList<String?>()
                    list.add("Select")
                    if (data.length() > 0) {
                        // i is the spinner position of the player at index. With three players:
                        // index 0 gives i 1, index 1 gives i 2, and index 2 gives i 3 and ends the
                        // loop.
                        var index = 0
                        while (true) {
                            val i = index + 1
                            val player = TeamPlayers(data.getJSONObject(index))
                            list.add(player.getName())
                            players.add(player)

                            run {
                                // The stored payer is matched only in update mode; otherwise the
                                // current user is matched. The last matching player in list order
                                // sets selectedPosition, and it stays 0 when nothing matches.
                                if (isUpdatingExpense && player.getPlayerId() == expenseModel?.paidByUsersIds) {
                                    selectedPosition = i
                                } else if (!isUpdatingExpense && player.getPlayerId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                                    selectedPosition = i
                                }
                            }
                            if (i >= data.length()) {
                                break
                            }
                            index = i
                        }
                    }
                    val dataAdapter: ArrayAdapter<String?> = ArrayAdapter(
                        this@AddTeamExpenseActivityKt,
                        R.layout.raw_spinner_item_chart,
                        list
                    )
                    dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
                    spinPaidBy.setAdapter(dataAdapter)
                    // The selection is set after the adapter is attached, so the position refers
                    // to the new list.
                    spinPaidBy.setSelection(selectedPosition)

                    // Prefill waits for the players, so the payer selection and the edited fields
                    // appear together.
                    if (isUpdatingExpense) {
                        populateExpenseFields()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun populateExpenseFields() {
        // Pre-fill first step
        edtAmount.setText(expenseModel?.totalExpense.toString())
        edtDescription.setText(expenseModel?.expenseTitle.toString())
        // The stored date is converted from the "yyyy-MM-dd'T'HH:mm:ss" pattern to the
        // "yyyy-MM-dd" pattern that the date field and showDatePicker use.
        edtDate.setText(AppUtils.formatDate(expenseModel?.expenseDate,"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd"))
    }

    private fun initImagePickerAndCropper() {
        imagePicker = ImagePicker(this);
        imagePicker?.setListener(object : ImagePicker.PickerListener {
            // A non-empty path is cropped to a fixed 1:1 aspect ratio with an 800x800 output size;
            // an empty path shows an error toast instead.
            override fun onSuccess(imagePath: String) {
                if (!TextUtils.isEmpty(imagePath)) {
                    imageFile = File(imagePath)
                    imageCropper?.setOutputSize(800, 800);
                    imageCropper?.setAspectRatio(1, 1)
                    imageCropper?.setFixAspectRatio(true)
                    imageCropper?.startCrop(imageFile);
                } else {
                    ToastUtils.showSuccessToast(this@AddTeamExpenseActivityKt, "select image file error")
                }
            }

            override fun onFailure() {
                ToastUtils.showSuccessToast(this@AddTeamExpenseActivityKt, getString(R.string.error_select_file))
            }
        })

        // The cropper is created during onCreate, before any picker result can reach the listener
        // above.
        imageCropper = ImageCropper(this)
        imageCropper?.setCropListener { status, input, out, uriFromPath ->
            onImageCropResult(status, input, out, uriFromPath)
        }
    }


    private fun onImageCropResult(
        status: ImageCropper.CropStatus?,
        inputFile: File?,
        outputFile: File?,
        uriFromPath: Uri?
    ) {
        // imageFile is cleared on every crop outcome. On success only a non-empty URI path is
        // stored; statuses other than the three checked here do nothing.
        imageFile = null
        if (status == ImageCropper.CropStatus.success) {
            if (uriFromPath != null && !AppUtils.isEmptyString(uriFromPath.toString())) {
                setImagePath(uriFromPath.path)
            }

        } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
            ToastUtils.showSuccessToast(this, "input file error")
        } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
            ToastUtils.showSuccessToast(this, "output file error")
        }
    }
}
