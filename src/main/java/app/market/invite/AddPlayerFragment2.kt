/*
 * Runs a screen for adding players, or scorers when the host intent sets isAddScorer, to a team by
 * phone number or email. A typed value, a picked contact or a barcode scan starts a profile
 * search. A known profile goes into the existing-player list, while the 19051 error code instead
 * adds an editable new-player row. Confirming a row checks whether the person exists, then creates
 * a user or player and may upload a cropped photo before moving the result into the existing list.
 * The shared fields selectedIndex, photoPath, countryCode and countryId tie these asynchronous
 * steps together. The Add All button returns the existing list to the host activity.
 */
package app.market.invite

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.CheckPlayerExistRequest
import com.norvirex.norvirex.api.request.CreatePlayerRequest
import com.norvirex.norvirex.api.request.CreateUserRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.AddNewPlayerAdapter
import com.norvirex.norvirex.matches.AddPlayerAdapter
import com.norvirex.norvirex.model.Country
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamPlayerMapping
import com.norvirex.norvirex.team.AddPlayerViaPhoneNumberActivityKt
import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import com.norvirex.gcc.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import app.tooltip.Tooltip
import app.tooltip.Tooltip.Builder as TooltipBuilder
import app.tooltip.Tooltip.TooltipListener
import app.tooltip.Tooltip.TooltipView
import app.tooltip.Tooltip.ToolTipAnimation
import app.tooltip.Tooltip.ToolTipPosition
import app.widget.ActionDialog
import app.util.ToastUtils as MarketUtilKt
import app.util.showSuccessToast
import app.util.AppUtils
import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.TeamPlayerMappingContract
import app.booking.database.DbContract
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_add_player.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * A fragment that also acts as its own click, upload-progress, image-picker, spinner and tooltip
 * listener. The network callbacks below are inner classes so they can read and change its fields
 * and views.
 */
class AddPlayerFragment2 : Fragment(), View.OnClickListener, ProgressRequestBody.UploadCallbacks, ImagePickerCallbacks, AdapterView.OnItemSelectedListener, TooltipListener {

    private var typeface: Typeface? = null
    private var selectedCountry: Country? = null
    var playerAdapter: AddPlayerAdapter? = null
    var newPlayerAdapter: AddNewPlayerAdapter? = null
    /**
     * Team the players are added to, read from the host intent's "team_name" extra. Its id goes
     * into create requests and local team-player mappings.
     */
    private var team: Team? = null
    private var imagePicker: ImagePicker? = null
    private var photoCropper: ImageCropper? = null
    /**
     * Image most recently returned by the picker and handed to the cropper. It is cleared as soon
     * as any crop result arrives.
     */
    private var currentFile: File? = null
    /**
     * True when the host intent asks for scorers. This picks the scorer texts, the create-user
     * path instead of create-player, and the scorer button labels.
     */
    private var isScorer = false
    /**
     * City sent with create-user requests. If it is still 0 or less when a user is created, the
     * current user's city is used.
     */
    private var cityId: Int = 0
    private var countryId: Int = 1
    /**
     * Dialling code sent with searches and stored on new rows. It starts from the current user and
     * is overwritten by stripCountryCode when a picked contact matches a country.
     */
    private var countryCode: String = ""


    companion object {
        private const val REQUEST_BARCODE_SCAN: Int = 5
        private const val REQUEST_CAMERA_PERMISSION: Int = 23
        private const val REQUEST_CONTACTS_PERMISSION: Int = 12
        const val REQUEST_CONTACT_PICK: Int = 15
    }

    /**
     * Name passed in by the host as "from_search". When it is non-blank it names the new row
     * created from a failed search and is appended to the input hint. The search callback resets
     * it to empty after an error.
     */
    private var fromSearch: String? = ""
    /**
     * Position of the new-player row being edited or confirmed. It stays -1 until a row is
     * touched. Crop results write into this row, and the exists, create and upload callbacks
     * remove this row.
     */
    private var selectedIndex: Int = -1

    private var countryNames = ArrayList<String>()
    private var countries: ArrayList<Country>? = ArrayList()
    /**
     * Players found on the server; this is the list returned by Add All.
     */
    private val players = ArrayList<Player>()
    /**
     * Unconfirmed rows for people with no profile yet. Each row must be confirmed through the
     * exists and create calls before it moves to players.
     */
    private val newPlayers = ArrayList<Player>()

    /**
     * Path of the cropped photo for the row being confirmed. When it is non-empty after a create
     * call, the photo is uploaded before the row is moved.
     */
    private var photoPath: String? = ""

    /**
     * Allowed digit counts in phone mode. initViews sets them from the user's country,
     * stripCountryCode may replace them, and isInputValid checks against them.
     */
    private var maxMobileLength = 10
    private var minMobileLength = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_player, container, false)
        // Binds annotated views on this fragment. The screen's widgets are otherwise reached
        // through synthetic view properties.
        ButterKnife.bind(this, view!!)
        return view
    }


    /**
     * Camera results count only when exactly one result comes back granted, and contacts results
     * when the first result is granted. Codes the fragment does not own go to the image picker,
     * which may have asked for its own permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showSuccessToast(activity, "You need to grant camera permission to use camera")
            }
        } else if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()

            } else {
                showSuccessToast(activity, "You need to grant contacts permission to pick contacts")
            }

        } else if (imagePicker != null) {
            imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        // The cropper's state is saved only when a picker exists. The two are created together in
        // initImagePicker, so this saves both or neither.
        if (imagePicker != null) {
            imagePicker?.onSaveInstanceState(outState);
            photoCropper?.onSaveInstanceState(outState)
        }

    }

    /**
     * Cancels the tagged upload, exists, create-player and create-user calls, so their callbacks
     * do not run against a stopped fragment.
     */
    override fun onStop() {
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("check_player_exist")
        ApiClient2.cancel("create_player")
        ApiClient2.cancel("create_user")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be set up before listeners attach to them. The picker is created here so
        // camera or gallery results always have a handler.
        initViews()
        initImagePicker()
        setupListeners()

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // After recreation, onViewCreated has already built a picker, so its saved state is
        // restored into it. If no picker exists yet, a fresh one is created instead.
        if (imagePicker != null)
            (imagePicker as ImagePicker).onRestoreInstanceState(savedInstanceState)
        else initImagePicker()
        photoCropper?.onRestoreInstanceState(savedInstanceState);
    }

    override fun onClick(v: View) {
        // Clicks that arrive after the fragment is detached are ignored, because every branch
        // needs the activity.
        if (!isAdded) {
            return
        }
        when (v.id) {

            R.id.btnAddFromContact -> checkContactsPermission()
            R.id.btnScanCode -> {
                val intent = Intent(activity, BarcodeScannerActivityKt::class.java)
                intent.putExtra("barcodeScanType", "addPlayer")
                // The scanner gets the team only when the host intent carries one. The same team
                // is also cached in this fragment.
                if (activity != null && (activity as Activity).intent != null && (activity as Activity).intent.hasExtra("team_name")) {
                    team = (activity as Activity).intent.getParcelableExtra("team_name")
                    intent.putExtra("team_name", team)
                }
                startActivityForResult(intent, REQUEST_BARCODE_SCAN)
                activity?.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)

            }

            R.id.txt_why_phone -> {
                showWhyPhoneDialog()
            }
        }
    }

    private fun initImagePicker() {
        imagePicker = ImagePicker(activity)
        // A picked image is cropped to a fixed square 800 x 800 output. An empty path is treated
        // as an error, just like the picker's onError.
        imagePicker?.setPickListener(object : ImagePicker.PickerListener {
            override fun onError() {
                showSuccessToast(activity, "select image file error");
            }

            override fun onSuccess(imagePath: String) {

                if (!AppUtils.isEmptyString(imagePath)) {
                    currentFile = File(imagePath)
                    Logger2.log("mCurrentSelectFile ", "- $currentFile")
                    photoCropper?.setOutputSize(800, 800)
                    photoCropper?.setAspectRatio(1, 1)
                    photoCropper?.setFixAspectRatio(true)
                    photoCropper?.cropImage(currentFile)
                } else {
                    showSuccessToast(activity, "select image file error");
                }

            }
        })

        photoCropper = ImageCropper(this);
        // Every crop outcome goes to onImageSelected, which attaches a successful image to the
        // selected new-player row.
        photoCropper?.setCropListener { status: ImageCropper.CropStatus?, originalFile: File?, thumbnailFile: File?, outputUri: Uri? ->
            onImageSelected(
                    status,
                    originalFile,
                    thumbnailFile,
                    outputUri
            )
        }
    }

    private fun onImageSelected(status: ImageCropper.CropStatus?, originalFile: File?, thumbnailFile: File?, outputUri: Uri?) {

        // Cleared first so a stale source file never outlives a crop attempt, whatever its
        // outcome.
        currentFile = null;

        if (status == ImageCropper.CropStatus.success) {
            if (outputUri != null && !AppUtils.isEmptyString(outputUri.toString())) {

                // A successful crop is stored on the row at selectedIndex, and the list is redrawn
                // so the thumbnail appears. When there are no rows, or the index is past the end,
                // the image is dropped.
                if (selectedIndex < newPlayers.size && newPlayers.size > 0) {
                    newPlayers[selectedIndex].imageUri = outputUri
                    newPlayerAdapter?.notifyDataSetChanged()
                }
            }
        } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
            showSuccessToast(activity, "input file error")
        } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
            showSuccessToast(activity, "output file error")
        }
    }

    private fun initViews() {
        // When no user is signed in, the country defaults to code "+91" and id 1. The country
        // record is then looked up in the local store by that id.
        countryCode = if (NorviRex.getInstance().currentUser != null) {
            NorviRex.getInstance().currentUser.countryCode
        } else {
            "+91"
        }

        countryId = if (NorviRex.getInstance().currentUser != null) {
            NorviRex.getInstance().currentUser.countryId
        } else {
            1
        }

        selectedCountry = NorviRex.getInstance().localStore.getCountry(countryId)


        isScorer = activity?.intent?.extras?.getBoolean("isAddScorer", false) ?: false
        // The regular font is loaded from assets and later given to tooltips.
        typeface = Typeface.createFromAsset(activity!!.assets, getString(R.string.font_sourcesans_pro_regular))


        if (!isScorer) {
            tvAddContactNote.text = AppUtils.getLocalizedString(activity, R.string.add_player_from_contacts_or_link)

            // isEmailLoginEnabled == 0 means phone mode for this screen. It chooses the phone note
            // texts here, a numeric length-limited input further down, and the length check in
            // isInputValid.
            if (selectedCountry != null && selectedCountry!!.isEmailLoginEnabled == 0) {
                tvNoteOne.text = AppUtils.getLocalizedString(activity, R.string.add_player_note_phone)
                tvNoteTwo.text = getString(R.string.add_more_player_note_phone)


            } else {
                tvNoteOne.text = AppUtils.getLocalizedString(activity, R.string.add_player_note_email)
                tvNoteTwo.text = getString(R.string.add_more_player_note_email)
            }

            fromSearch = activity?.intent?.extras?.getString("from_search", "")
            team = activity?.intent?.getParcelableExtra("team_name")

            btnFind.text = AppUtils.getLocalizedString(activity, R.string.find)

            // When the host supplied a name, the button reads "add" instead of "find", because the
            // search will create or add that named person.
            if (!fromSearch.isNullOrBlank()) {
                btnFind.text = getString(R.string.btn_title_add)
            }

        } else {
            tvAddContactNote.text = AppUtils.getLocalizedString(activity, R.string.add_scorer_from_contacts)
            cityId = activity?.intent?.getIntExtra("city_id", 0) ?: 0

            if (selectedCountry != null && selectedCountry!!.isEmailLoginEnabled == 0) {
                tvNoteOne.text = AppUtils.getLocalizedString(activity, R.string.add_scorer_note_phone)
                tvNoteTwo.text = getString(R.string.add_more_scorer_note_phone)
            } else {
                tvNoteOne.text = AppUtils.getLocalizedString(activity, R.string.add_scorer_note_email)
                tvNoteTwo.text = getString(R.string.add_more_scorer_note_email)
            }

            tvWeWillSendSms.text = getString(R.string.sms_msg)

            btnFind.text = AppUtils.getLocalizedString(activity, R.string.find)
        }

        // In the email branch, the hint still gets " of <name>" appended when a name came from the
        // host.
        if (selectedCountry != null && selectedCountry!!.isEmailLoginEnabled == 0) {
            edtNumber.hint = AppUtils.getLocalizedString(activity, R.string.valid_mobile_number_phone) + if (!fromSearch.isNullOrBlank()) " of $fromSearch" else ""
        } else {
            edtNumber.hint = AppUtils.getLocalizedString(activity, R.string.valid_mobile_number) + if (!fromSearch.isNullOrBlank()) " of $fromSearch" else ""

        }


        countries = NorviRex.getInstance().localStore.getCountries()

        countryNames = ArrayList()

        countries!!.forEach {
            countryNames.add(it.countryName)
        }

        // Phone mode limits typing to the country's maximum length and to digits. Email mode
        // allows free text, so only phone mode installs the filter.
        val arrFilter = arrayOfNulls<InputFilter>(1)

        if (selectedCountry != null && selectedCountry!!.isEmailLoginEnabled == 0) {
            maxMobileLength = selectedCountry!!.mobileMaxLength
            minMobileLength = selectedCountry!!.mobileMinLength
            arrFilter[0] = InputFilter.LengthFilter(maxMobileLength)
            edtNumber.filters = arrFilter
            edtNumber.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            edtNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        val mLinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvPlayerList.layoutManager = mLinearLayoutManager

        val newPlayerLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvNewPlayerList.layoutManager = newPlayerLayoutManager

        // The existing-player list stays hidden until the first search finds someone.
        lnrPlayerListView.visibility = View.GONE

        // When hosted by the phone-number activity, the contact import option, the divider and the
        // first note are hidden.
        if (activity is AddPlayerViaPhoneNumberActivityKt) {
            lnrAddFromContacts.visibility = View.GONE
            lnrOr.visibility = View.GONE
            tvNoteOne.visibility = View.GONE
        }
        // The input is focused and the keyboard shown right away, so the user can start typing.
        edtNumber.requestFocus()
        AppUtils.showKeyboard(activity, edtNumber)


    }


    private fun setupListeners() {
        txt_why_phone.setOnClickListener(this)
        btnAddFromContact.setOnClickListener(this)

        // The button and the keyboard's search action both run the same validation and then the
        // search. Returning true for the search action consumes it.
        btnFind.setOnClickListener {
            if (isInputValid()) {
                searchPlayerByMobile()
            }
        }

        edtNumber.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (isInputValid()) {
                    searchPlayerByMobile()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        rvPlayerList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view != null && view.id == R.id.tvRemove && playerAdapter != null) {
                    // The row is removed from the backing list first, then the adapter is told.
                    // When the last row goes, the whole section is hidden instead. The button
                    // label is then updated for the new count.
                    players.removeAt(position)

                    if (players.size == 0) {
                        lnrPlayerListView.visibility = View.GONE
                    } else {
                        playerAdapter?.notifyItemRemoved(position)
                    }
                    refreshAddAllButton()
                }
            }
        })

        rvNewPlayerList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Each new-player row has three child actions: close drops the row, add confirms
                // it through the server, and the picture starts photo selection for that row.
                if (view != null && view.id == R.id.btnClose) {
                    removeNewPlayerAt(position)

                } else if (view != null && view.id == R.id.btnAdd) {
                    if (validateNewPlayerAt(position)) {

                        // The name comes from the row's live EditText rather than the model,
                        // because the user may have typed it after the row was bound. The field is
                        // cleared once the check request is sent.
                        val edtName = newPlayerAdapter?.getViewByPosition(rvNewPlayerList, position, R.id.etPlayerName) as EditText
                        selectedIndex = position

                        // Only a photo already attached to this row is uploaded later. Otherwise
                        // photoPath stays null and the create callbacks skip the upload.
                        photoPath = null
                        if (newPlayers[position].imageUri != null && !AppUtils.isEmptyString(newPlayers[position].imageUri.toString())) {
                            photoPath = newPlayers[position].imageUri.path
                        }

                        checkPlayerExistStatic(newPlayers[position].countryCode, newPlayers[position].mobile, newPlayers[position].email, edtName.text.toString())
                        edtName.setText("")
                    }


                } else if (view != null && view.id == R.id.imgVPlayerProfilePicture) {
                    val edtName = newPlayerAdapter?.getViewByPosition(rvNewPlayerList, position, R.id.etPlayerName) as EditText
                    photoPath = null
                    openPhotoSelector()
                    selectedIndex = position
                    // The typed name is copied into the model before redrawing. Otherwise
                    // notifyDataSetChanged would rebind the row and lose the text while the picker
                    // is open.
                    newPlayers[selectedIndex].name = edtName.text.toString()
                    newPlayerAdapter?.notifyDataSetChanged()
                }
            }
        })

        btnAddAll.setOnClickListener { addAllPlayers() }
    }

    /**
     * Returns false and shows an error under the field when the name is blank or fails
     * AppUtils.isValidName. With no adapter there are no rows to check, so it returns true.
     */
    private fun validateNewPlayerAt(position: Int): Boolean {
        AppUtils.hideKeyboard(activity)

        if (newPlayerAdapter != null) {
            val edtName = newPlayerAdapter?.getViewByPosition(rvNewPlayerList, position, R.id.etPlayerName) as EditText

            val tilName = newPlayerAdapter?.getViewByPosition(rvNewPlayerList, position, R.id.ilName) as TextInputLayout

            if (edtName.text.toString().trim().isEmpty()) {
                tilName.error = getString(R.string.error_please_enter_name)
                edtName.requestFocus()
                return false
            }

            if (!AppUtils.isValidName(edtName.text.toString().trim())) {
                tilName.error = getString(R.string.error_please_valid_name)
                edtName.requestFocus()
                return false
            }

            return true
        }

        return true

    }

    private fun removeNewPlayerAt(position: Int) {
        // Negative positions are ignored, which covers a selectedIndex still at -1. Emptying the
        // list hides the whole recycler rather than animating the removal.
        if (position >= 0 && isAdded && newPlayerAdapter != null) {
            newPlayers.removeAt(position)
            if (newPlayers.size == 0) {
                rvNewPlayerList.visibility = View.GONE
            } else {
                newPlayerAdapter?.notifyItemRemoved(position)
            }
        }
    }

    private fun checkContactsPermission() {
        // Below Android M, permissions are granted at install, so the picker opens directly. On
        // newer versions an explanation dialog is shown first, and the system request starts only
        // when its action button is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showPermissionDialog(activity, R.drawable.contact_graphic, getString(R.string.permission_title),
                        getString(R.string.contact_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), View.OnClickListener {
                    if (it.id == R.id.btnAction) {
                        if (isAdded) {
                            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS_PERMISSION)
                        }
                    }

                }, false)
            } else {
                openContactPicker()
            }
        } else {
            openContactPicker()
        }

    }

    private fun openContactPicker() {
        try {
            // The picker asks for a phone-number row rather than a whole contact, so the returned
            // uri can be queried for NUMBER directly. A failure to start it, for example when no
            // app handles the intent, is only printed.
            val uri = Uri.parse("content://contacts")
            val intent = Intent(Intent.ACTION_PICK, uri)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(intent, REQUEST_CONTACT_PICK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the number against the first country whose code it starts with. For example, with a
     * country coded "+91" with min and max length 10, "+919876543210" leaves 10 digits and passes.
     * Numbers that match no country code are accepted.
     */
    fun isValidMobileLength(mobileNumber: String): Boolean {
        if (countries.isNullOrEmpty()) {
            countries = NorviRex.getInstance().localStore.getCountries()
        }
        countries!!.forEach {
            if (mobileNumber.startsWith(it.countryCode)) {
                val finalMobile = mobileNumber.replace(it.countryCode, "")
                if (finalMobile.trim().length <= it.mobileMaxLength && finalMobile.trim().length >= it.mobileMinLength) {
                    return true
                } else
                    return false
            }
        }

        return true
    }

    /**
     * Strips the first matching country code and then a single leading zero. For example,
     * "+919876543210" becomes "9876543210", and "09876543210" also becomes "9876543210".
     */
    private fun stripCountryCode(mobile: String): String {

        if (countries.isNullOrEmpty()) {
            countries = NorviRex.getInstance().localStore.getCountries()
        }
        var finalMobile: String = mobile
        // The first matching country also overwrites countryCode, countryId and the min/max mobile
        // lengths, which the search and isInputValid later use and createUserStatic and
        // createPlayerStatic send in their requests.
        for (country in countries!!) {
            if (finalMobile.startsWith(country.countryCode)) {
                finalMobile = finalMobile.replace(country.countryCode, "")
                countryCode = country.countryCode
                countryId = country.pk_CountryId
                maxMobileLength = country.mobileMaxLength
                minMobileLength = country.mobileMinLength
                break
            }
        }

        if (finalMobile.startsWith("0")) {
            finalMobile = finalMobile.substring(1)
        }

        return finalMobile
    }

    /**
     * Searches with the current countryCode and the trimmed input. The input may be an email in
     * email mode.
     */
    private fun searchPlayerByMobile() {
        val dialog = AppUtils.showProgress(activity, true)
        val mobileNumber = edtNumber.text.toString().trim()
        ApiClient2.call("getPlayerProfileByMobile",
                NorviRex.apiClient.getPlayerProfileByMobile(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken,
                        countryCode, mobileNumber),
                PlayerSearchCallback(dialog))
    }

    override fun openCamera() {
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.openCamera(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; cancelled pickers and scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BARCODE_SCAN) {
                // A scanned player is passed straight back to the host with "from_search" set to
                // true, and this screen closes without adding the player to the lists.
                if (data != null && data.hasExtra("Selected Player")) {
                    val selectedPlayer: Player? = data.extras?.getParcelable("Selected Player")
                    if (selectedPlayer != null) {
                        data.putExtra("from_search", true)
                        activity?.setResult(Activity.RESULT_OK, data)
                        activity?.finish()
                    }
                }
            } else if (requestCode == REQUEST_CONTACT_PICK) {
                val uri = data?.data
                Logger2.debug("Uri $uri")
                val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID)
                val cursor = if (uri != null && activity?.contentResolver != null) {
                    activity?.contentResolver?.query(uri, projection, null, null, null)
                } else
                {
                    null
                }

                // Only the first row of the result is used. The cursor is closed after it is read.
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    var mobileNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    // Formatting is stripped before validation. For example, "+91 98765-43210"
                    // becomes "+919876543210".
                    mobileNo = mobileNo.trim().replace(" ", "").replace("-", "").replace("(", "").replace(")", "")

                    if (isValidMobileLength(mobileNo)) {
                        mobileNo = stripCountryCode(mobileNo)
                        val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                        Logger2.debug("contactId $contactId")
                        // The cleaned number goes into the input and triggers Find, so contact
                        // picks take the same validation and search path as typed input.
                        showMatchedContact(name.trim(), mobileNo)
                    } else {
                        showSuccessToast(activity, getString(R.string.error_phone_number_not_valid))
                    }
                }
                cursor?.close()

            }
            else {
                Logger2.log("call ", "on ac")
                // Any other request code belongs to the camera or gallery. It is passed to both
                // the picker and the cropper, because the cropper's own request results also come
                // back here.
                if (imagePicker != null) {
                    imagePicker?.onActivityResult(requestCode, resultCode, data);
                    photoCropper?.onActivityResult(requestCode, resultCode, data)
                } else initImagePicker()
            }
        }


    }

    /**
     * Used on the scorer path. The request carries the fragment-wide countryId and cityId next to
     * the row's own country code.
     */
    private fun createUserStatic(playerCountryCode: String, playerNumber: String, playerName: String, playerEmail: String) {

        if (cityId <= 0) {
            cityId = NorviRex.getInstance().currentUser.cityId
        }

        val createPlayerRequest = CreateUserRequest(playerCountryCode, countryId.toString(), playerNumber,
                playerName, cityId.toString(), playerEmail)

        Logger2.debug("request $createPlayerRequest")
        val dialog = AppUtils.showProgress(activity, true)
        ApiClient2.call("create_user", NorviRex.apiClient.createUser(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, createPlayerRequest),
                CreateUserCallback(dialog))
    }

    /**
     * Used on the player path. The request carries the team id and the fragment-wide countryId.
     */
    private fun createPlayerStatic(playerCountryCode: String, playerNumber: String, playerName: String, playerEmail: String) {

        val createPlayerRequest = CreatePlayerRequest(playerCountryCode, countryId.toString(), playerNumber, playerName, team?.pk_teamID.toString(), playerEmail)
        Logger2.debug("create_player request $createPlayerRequest")
        val dialog = AppUtils.showProgress(activity, true)
        ApiClient2.call("create_player", NorviRex.apiClient.createPlayer(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, createPlayerRequest),
                CreatePlayerCallback(dialog))
    }

    /**
     * The callback keeps the row's values so it can go on to the create call if the check fails.
     */
    private fun checkPlayerExistStatic(playerCountryCode: String, playerNumber: String, playerEmail: String, playerName: String) {
        val checkPlayerExistRequest = CheckPlayerExistRequest(playerCountryCode, playerNumber, playerEmail, playerName)
        val dialog = AppUtils.showProgress(activity, true)
        ApiClient2.call("check_player_exist", NorviRex.apiClient.checkPlayerExist(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, checkPlayerExistRequest),
                PlayerExistCallback(dialog, playerCountryCode, playerNumber, playerName, playerEmail))

    }

    /**
     * Uploads the file at photoPath for the newly created player's id. The access token is sent
     * only while the user is not logged out.
     */
    private fun uploadPlayerPhoto(player: Player) {
        val photoBody = ProgressRequestBody.createMultipartBodyPart(File(photoPath!!), null)
        val dialog = AppUtils.showProgress(activity, true)
        ApiClient2.call("upload_media",
                NorviRex.apiClient.uploadMedia(AppUtils.getDeviceId(activity),
                        if (!NorviRex.getInstance().isLoggedOut()) NorviRex.getInstance().accessToken else null,
                        player.pkPlayerId, null,
                        null, null,
                        null, null, null, null, null, null, null, null, photoBody),
                UploadPhotoCallback(dialog, player))
    }

    override fun onProgressUpdate(percentage: Int) {

    }

    /**
     * The adapter is created on the first row and shares the newPlayers list, so later additions
     * only need a refresh. The input is cleared for the next search.
     */
    private fun addNewPlayerRow(playerObject: Player?) {
        if (playerObject == null) {
            return
        }
        newPlayers.add(playerObject)

        rvNewPlayerList.visibility = View.VISIBLE
        if (newPlayerAdapter == null) {
            newPlayerAdapter = AddNewPlayerAdapter(R.layout.raw_add_new_player_list_item, newPlayers, isScorer)
            rvNewPlayerList.adapter = newPlayerAdapter
        } else {
            newPlayerAdapter?.notifyDataSetChanged()
        }

        edtNumber.setText("")


    }

    private fun addExistingPlayer(playerObject: Player?) {
        if (playerObject == null || activity == null) {
            return
        }

        // Duplicates are skipped through contains. The section and the button label are refreshed
        // either way.
        if (!players.contains(playerObject))
            players.add(playerObject)


        lnrPlayerListView.visibility = View.VISIBLE
        if (playerAdapter == null) {
            playerAdapter = AddPlayerAdapter(R.layout.raw_add_player_list_item, players)
            rvPlayerList.visibility = View.VISIBLE
            rvPlayerList.adapter = playerAdapter
        } else {
            playerAdapter?.notifyDataSetChanged()
        }

        edtNumber.setText("")

        refreshAddAllButton()
    }

    /**
     * Picks a singular or plural label from the existing-player count. For example, 1 player gives
     * add_in_team, and 2 give add_them_in_team. Scorers use their own pair of labels.
     */
    private fun refreshAddAllButton() {
        if (isScorer) {
            if (players.size < 2) {
                btnAddAll.text = getString(R.string.add_scorer_title)
            } else {
                btnAddAll.text = getString(R.string.add_scorers_title)
            }
        } else {
            if (players.size < 2) {
                btnAddAll.text = getString(R.string.add_in_team)
            } else {
                btnAddAll.text = getString(R.string.add_them_in_team)
            }
        }

    }

    private fun addAllPlayers() {

        // The list is returned only when no new-player row is pending. Otherwise the user is sent
        // to the first row's add button.
        if (newPlayers.isEmpty()) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("player_list", players)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        } else {
            // New player rows are still pending: point at the first row's add button
            scrollView.smoothScrollTo(0, rvNewPlayerList.top)
            val addButton = newPlayerAdapter?.getViewByPosition(rvNewPlayerList, 0, R.id.btnAdd)
            if (addButton != null) {
                val msg = getString(R.string.add_new_player_first, if (isScorer) "scorer" else "player")
                showTooltip(addButton, msg, 0L)
            }
        }
    }

    private fun openPhotoSelector() {
        // The chooser reports back through openCamera, openGallery or onCameraPermissionNeeded on
        // this fragment.
        AppUtils.showPhotoPickerDialog(activity, this, false, getString(R.string.title_select_photo))

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onCameraPermissionNeeded() {
        checkCameraPermission()
    }

    fun checkCameraPermission() {
        // The camera opens at once when permission is held. Otherwise the explanation dialog runs
        // first, and onRequestPermissionsResult opens the camera after a grant.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            openCamera()
        }
    }

    fun requestCameraPermission() {
        AppUtils.showPermissionDialog(activity, R.drawable.camera_graphic, getString(R.string.permission_title),
                getString(R.string.camera_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
                View.OnClickListener { v ->
                    if (v.id == R.id.btnAction) {
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
                    }
                }, false)
    }

    override fun openGallery() {
        // Gallery and camera images are both requested at 1000 x 1000, before cropping.
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.openGallery(this)
    }

    override fun onPickerCancelled() {
    }

    override fun onTooltipReset() {
    }


    override fun onTooltipShown(tooltip: TooltipView?, fromUser: Boolean, fromCode: Boolean) {
    }

    override fun onTooltipHidden(tooltip: TooltipView?) {
    }

    override fun onTooltipClicked(tooltip: TooltipView?) {
    }

    override fun onTooltipDismissed(tooltip: TooltipView?) {
    }

    fun showTooltip(view: View, msg: String, toolTipAnimation: Long) {
        // The tooltip sits below the anchor with an arrow and no overlay, and closes on touch. Its
        // timed animation uses the given duration, and this fragment is its listener.
        val toolTipsManager = Tooltip.make(activity!!, TooltipBuilder(101)
                .withStyle(R.style.ToolTipLayout)
                .anchor(view, ToolTipPosition.BOTTOM)
                .withAnimation(ToolTipAnimation.TIMED, toolTipAnimation)
                .closeOnTouch(true)
                .text(msg)
                .listener(this)
                .withOverlay(false)
                .withArrow(true)
                .typeface(typeface)
                .build())
        toolTipsManager.show()
    }

    /**
     * Handles the profile search. It resets the hint and button label, then either adds a found
     * player or, on error code 19051, adds a new-player row. It does nothing once the fragment is
     * detached.
     */
    private inner class PlayerSearchCallback internal constructor(private val dialog: Dialog) : ApiCallback() {
        override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            if (!isAdded) {
                return
            }

            edtNumber.hint = getString(R.string.valid_mobile_number_phone)
            btnFind.text = getString(R.string.find)
            AppUtils.dismissProgress(dialog)

            if (error != null) {
                Logger2.debug("getPlayerProfileByMobile err $error")
                if (error.code == 19051) {
                    val player = Player()
                    if (!fromSearch.isNullOrBlank()) {
                        player.name = fromSearch
                    }
                    if (TextUtils.isDigitsOnly(edtNumber.text.toString())) {
                        player.mobile = edtNumber.text.toString()
                    } else {
                        player.email = edtNumber.text.toString()
                    }
                    player.countryCode = countryCode
                    addNewPlayerRow(player)
                } else {
                    showSuccessToast(activity, error.message)
                }
                // The host-supplied name is used for one failed search only.
                fromSearch = ""
            } else {
                val responseJSON = baseResponse?.jsonObject
                Logger2.debug("getPlayerProfileByMobile JSON $responseJSON")
                try {
                    if (responseJSON != null) {
                        val player = Player(responseJSON, true)
                        addExistingPlayer(player)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles the existence check for a new-player row. Any error is taken to mean the person must
     * be created. A success means they exist, and the user is asked to confirm adding them.
     */
    private inner class PlayerExistCallback internal constructor(private val dialog: Dialog, private val playerCountryCode: String, private val playerNumber: String, private val playerName: String, private val playerEmail: String) : ApiCallback() {

        override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {

            AppUtils.dismissProgress(dialog)

            if (error != null) {
                Logger2.debug("err $error")

                if (isScorer) {
                    createUserStatic(playerCountryCode, playerNumber, playerName, playerEmail)
                } else {
                    createPlayerStatic(playerCountryCode, playerNumber, playerName, playerEmail)
                }
                return


            } else {
                val responseJSON = baseResponse?.jsonObject
                Logger2.debug("JSON $responseJSON")

                if (responseJSON != null) {
                    try {
                        val player = Player(responseJSON, true)

                        var message = ""
                        var title = ""

                        if (isScorer) {
                            message = getString(R.string.already_exists_scorer_msg, player.mobile, player.name, player.name)
                            title = getString(R.string.already_exists_scorer_title)
                        } else {
                            message = getString(R.string.already_exists_player_msg, player.name, player.mobile)
                            title = getString(R.string.already_exists_player_title)
                        }

                        // On confirmation, plain players are also saved locally with a team
                        // mapping. The mapping is marked registered only when the player is the
                        // signed-in user. Scorers skip the local store. In both cases the pending
                        // row gives way to the existing entry.
                        AppUtils.showConfirmationDialog(activity, title, message, "", java.lang.Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), View.OnClickListener { v ->
                            if (v.id == R.id.btnAction) {
                                if (!isScorer) {
                                    NorviRex.getInstance().localStore.insertOrUpdate(DbContract.TABLE, arrayOf(player.contentValue))
                                    val isRegistered = if (NorviRex.getInstance().currentUser.userId == player.pkPlayerId) 1 else 0
                                    val teamPlayerMapping = TeamPlayerMapping(team?.pk_teamID ?: 0, player.pkPlayerId, isRegistered, player.playerSkill)
                                    NorviRex.getInstance().localStore.insertOrUpdate(TeamPlayerMappingContract.TABLE, arrayOf(teamPlayerMapping.contentValue))
                                }
                                removeNewPlayerAt(selectedIndex)
                                addExistingPlayer(player)
                            }
                        }, false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Stores the url returned by the upload as the player's photo, or empty when the key is
     * missing. It then moves the player from the pending row into the existing list.
     */
    private inner class UploadPhotoCallback(private val dialog: Dialog, private val player: Player) : ApiCallback() {

        override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)

            if (error != null) {
                Logger2.debug("err $error")
                showSuccessToast(activity, error.message)
                return
            } else {
                val responseData = (baseResponse?.data as JsonObject)
                Logger2.debug("JSON $responseData")

                try {
                    val player2 = JSONObject(responseData.toString())
                    player.photo = player2.optString("url")
                    removeNewPlayerAt(selectedIndex)
                    addExistingPlayer(player)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }
        }
    }

    /**
     * After a user is created, it either uploads the pending photo or moves the row at once. The
     * upload callback does the move in the other case.
     */
    private inner class CreateUserCallback internal constructor(private val dialog: Dialog) : ApiCallback() {

        override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)

            if (error != null) {
                Logger2.debug("err $error")
                showSuccessToast(activity, error.message)
                return
            } else {
                val responseJSON = baseResponse?.jsonObject
                Logger2.debug("JSON $responseJSON")

                if (responseJSON != null) {
                    try {
                        val player = Player(responseJSON, true)

                        if (!AppUtils.isEmptyString(photoPath)) {
                            uploadPlayerPhoto(player)
                        } else {
                            removeNewPlayerAt(selectedIndex)
                            addExistingPlayer(player)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * A Create player api callback which will be called once api call finish
     */

    private inner class CreatePlayerCallback internal constructor(private val dialog: Dialog) : ApiCallback() {

        /**
         * Errors appear in an action dialog that closes on OK. On success the player and team
         * mapping are saved locally before the photo and move step, as in the user path.
         */
        override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)

            if (error != null) {
                Logger2.debug("err $error")

                val dismissBarListener = object : ActionDialog.ActionDialogListener {
                    override fun onAction(bar: ActionDialog) {
                        bar.dismiss()
                    }
                }
                MarketUtilKt.showActionDialog(activity, error.message, getString(R.string.btn_ok), dismissBarListener)
                return
            } else {
                val responseJSON = baseResponse?.jsonObject
                Logger2.debug("JSON $responseJSON")

                if (responseJSON != null) {
                    try {
                        val player = Player(responseJSON, true)
                        NorviRex.getInstance().localStore.insertOrUpdate(DbContract.TABLE, arrayOf(player.contentValue))
                        val isRegistered = if (NorviRex.getInstance().currentUser.userId == player.pkPlayerId) 1 else 0
                        val teamPlayerMapping = TeamPlayerMapping(team?.pk_teamID ?: 0, player.pkPlayerId, isRegistered, player.playerSkill)
                        NorviRex.getInstance().localStore.insertOrUpdate(TeamPlayerMappingContract.TABLE, arrayOf(teamPlayerMapping.contentValue))

                        if (!AppUtils.isEmptyString(photoPath)) {
                            uploadPlayerPhoto(player)
                        } else {
                            removeNewPlayerAt(selectedIndex)
                            addExistingPlayer(player)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * An empty input is always rejected. In phone mode the trimmed length must also fall between
     * the current min and max. For example, with both at 10, a 9-digit input is refused.
     */
    private fun isInputValid(): Boolean {

        AppUtils.hideSoftKeyboard(activity, edtNumber)

        if (AppUtils.isEmptyString(edtNumber.text.toString())) {
            showSuccessToast(activity, getString(R.string.search_validation))
            return false
        }

        if (selectedCountry != null && selectedCountry!!.isEmailLoginEnabled == 0) {
            if (edtNumber.text.toString().trim().length > maxMobileLength || edtNumber.text.toString().trim().length < minMobileLength) {
                edtNumber.requestFocus()
                showSuccessToast(activity, getString(R.string.error_please_enter_valid__phone_number))
                return false
            }
        }

        return true

    }

    /**
     * Setting the number and simulating a Find click reuses the button's validation and search.
     */
    fun showMatchedContact(name: String, number: String) {
        AppUtils.isEmptyString(name)
        edtNumber.setText(number)
        btnFind.visibility = View.VISIBLE
        btnFind.callOnClick()
    }

    fun focusNumberField(data: Intent?) {
        // The synthetic view is null before the view exists, hence the check.
        if (edtNumber != null) {
            edtNumber.requestFocus()
        }
    }

    private fun showWhyPhoneDialog() {

        // The positive button only dismisses. Tapping outside also dismisses, if the final true
        // argument makes the dialog cancelable.
        AppUtils.showAlertDialog(activity, "Why phone number?", getString(R.string.why_need_user_number), "OK", "", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss()
            }
        }, true)
    }

}
