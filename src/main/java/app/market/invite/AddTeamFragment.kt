/*
 * Creates a team from a name, a city and an optional logo, then hands the new team to the next
 * screen or back to the caller. The city field suggests names from a local city cursor; when that
 * cursor is empty it starts a metadata sync, shows a progress dialog and rebuilds the suggestions
 * when the sync broadcast arrives. The Add button validates the inputs, resolves the city id and
 * calls the add_team API. On success it may upload the logo, stores the team row locally, and may
 * add the current user as a player before opening the team profile or finishing. onActivityResult
 * routes the results of the child screens by request code, and the static selectedTeam carries the
 * picked team from one screen to the next.
 */
package app.market.invite

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.fragment.app.Fragment

import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.AddPlayerToTeamRequest
import com.norvirex.norvirex.api.request.AddTeamRequest
import com.norvirex.norvirex.api.request.CheckUserCreateMatchRequest
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.MyMatchTeamSelection
import com.norvirex.norvirex.matches.PlayingSquadActivityNew
import com.norvirex.norvirex.matches.TeamProfileActivity
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamPlayerMapping
import com.norvirex.norvirex.tournament.SelectTournamentGalleryKt
import com.norvirex.gcc.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.booking.ImagePickerCallbacks
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.CityTable
import app.booking.database.TeamPlayerMappingContract
import app.booking.database.TeamTable
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.util.AppConstants
import app.util.AppUtils
import app.util.CryptoUtil as Encryption
import app.util.SharedPrefs
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.logging.core.Logger2

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for its own buttons and logo image, and as the ImagePickerCallbacks
 * target for the logo picker.
 */
class AddTeamFragment: Fragment(), View.OnClickListener, ImagePickerCallbacks {
    private var imagePicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Holds the image picked before cropping; the crop callback clears it whatever the crop
     * status.
     */
    private var currentSelectFile: File? = null
    /**
     * Read from the "is_tournament_match" extra. When true, the profile and team-selection results
     * finish the activity with RESULT_OK instead of going on to the squad screen.
     */
    private var isTournamentMatch = false
    /**
     * Team that later steps work on. addPlayersToTeam and insertTeamPlayers dereference it with
     * !!, so setTeam, openTeamProfile or a profile result must have set it first.
     */
    private var team: Team? = null
    /**
     * Non-null only while registered. onPause unregisters it and sets it back to null, which
     * onResume uses to detect a possibly missed broadcast.
     */
    private var metaDataReceiver: MetaDataSyncReceiver? = null
    /**
     * Kept so the receiver and onResume can dismiss the sync dialog that setupCityAutoComplete
     * opened.
     */
    private var metaDataDialog: ProgressDialog? = null
    /**
     * 0 means no city is resolved; addTeam resolves it again from the typed text and stops when
     * the result is 0.
     */
    private var cityId: Int = 0
    /**
     * Comes from the "teamId" extra. When it is non-zero, a team picked in the
     * REQUEST_SELECT_TEAMS result is first checked with check_user_create_match.
     */
    private var teamId = 0
    /**
     * Sent with AddTeamRequest and the create-match check, and encrypted into the invite link; it
     * stays 0 when neither the extra nor MyMatchTeamSelection supplies it.
     */
    private var tournamentId = 0

    /**
     * Local path of the chosen logo, set by a successful crop or by the REQUEST_PICK_LOGO result;
     * addTeam uploads it when it is non-empty.
     */
    private var logoImagePath: String? = null
    private var tournamentName: String? = null
    /**
     * From the boolean "MainActivity" extra. It changes the title and makes openTeamProfile start
     * the profile for REQUEST_PLAYER_LIST and then back out.
     */
    private var openedFromMain = false
    /**
     * Progress dialog for add_team. It is created once and reused, so repeated adds call show on
     * the same instance.
     */
    var dialog: Dialog? = null
    /**
     * Read with logoImagePath in addTeam. It starts true, and a successful crop or a gallery
     * result that carries the path extra sets it to true.
     */
    private var hasLogoChanged = true
    /**
     * Set only when a player list comes back. backOutIfPending resets it and presses back once the
     * add-player callback has run.
     */
    private var closeAfterPlayersSaved = false

    /**
     * Registered for the "intent_action_metadata_sync" action in setupCityAutoComplete. The
     * isAdded check keeps requireView from throwing when the broadcast arrives after the fragment
     * is detached.
     */
    private inner class MetaDataSyncReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Update UI after metadata sync
            if (isAdded) {
                if (metaDataDialog != null) {
                    metaDataDialog?.dismiss()
                }
                // Rebuilds the suggestions from the now-filled table. If the table is still empty,
                // this starts another sync, and the non-null receiver guard stops a second
                // registration.
                setupCityAutoComplete()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_add_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews reads the intent extras and looks up views through requireView, which works
        // only once the view exists, so this has to run here and not in onCreate.
        initViews()
        setupImagePicker()

        // Handle keyboard Done action in city TextView
        val atCityTown = requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)
        // Done hides the keyboard and returns true to consume the action; any other action returns
        // false and keeps the default handling.
        atCityTown!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtils.hideKeyboard(activity!!)
                true
            } else false
        }
    }

    /**
     * Reads the intent extras into fields, wires the click listeners and fills the hints and
     * labels. Every activity!! here throws if the fragment is not attached.
     */
    private fun initViews() {
        // the add-myself option is hidden on this screen
        requireView().findViewById<CheckBox>(R.id.cbAddMySelf)!!.visibility = View.GONE

        if (activity!!.intent != null && activity!!.intent.hasExtra("teamId")) {
            teamId = activity!!.intent.extras!!.getInt("teamId")
        }
        // The "tournament_id" extra takes precedence; MyMatchTeamSelection's tournamentId is used
        // only when that extra is absent.
        if (activity!!.intent != null && activity!!.intent.hasExtra("tournament_id")) {
            tournamentId = activity!!.intent.extras!!.getInt("tournament_id")
        } else if (activity is MyMatchTeamSelection) {
            tournamentId = (activity as MyMatchTeamSelection).tournamentId
        }

        if (activity!!.intent != null && activity!!.intent.hasExtra("is_tournament_match")) {
            isTournamentMatch = activity!!.intent.extras!!.getBoolean("is_tournament_match")
        }

        if (activity!!.intent != null && activity!!.intent.hasExtra("extra_tournament_name")) {
            tournamentName = activity!!.intent.extras!!.getString("extra_tournament_name")
        }

        requireView().findViewById<CircleImageView>(R.id.imgVTeamProfilePicture)!!.setOnClickListener(this)
        // Unlike the checks above, this reads activity!!.intent without a null check.
        openedFromMain = activity!!.intent.getBooleanExtra("MainActivity", false)
        if (openedFromMain) {
            activity!!.setTitle(getString(R.string.create_your_team))
        }
        requireView().findViewById<Button>(R.id.btnAdd)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnInviteViaLink)!!.setOnClickListener(this)

        // The city comes from one of three sources in order of increasing priority: the logged-in
        // user's city, the saved "pref_city_id" preference, then the "city_id" extra. A logged-in
        // user with city 12 and an extra of 30 ends with cityId 30.
        if (!NorviRex.getInstance().isLoggedOut) {
            cityId = NorviRex.getInstance().currentUser.cityId
        } else {
            cityId = SharedPrefs.getInstance(activity, AppConstants.appPref).getInteger(
                "pref_city_id"
            )
        }
        if (activity!!.intent.hasExtra("city_id")) {
            cityId = activity!!.intent.extras!!.getInt("city_id")
        }

        // Fills the field with the stored name for cityId before the adapter is attached.
        showCityName()
        setupCityAutoComplete()

        requireView().findViewById<CheckBox>(R.id.cbAddMySelf)!!.text =
            AppUtils.getFormattedString(activity, R.string.add_myself)
        requireView().findViewById<TextView>(R.id.tvAddTeamLogoText)!!.text =
            AppUtils.getFormattedString(activity, R.string.team_photo)

        requireView().findViewById<TextInputLayout>(R.id.ilName)!!.hint =
            AppUtils.getFormattedString(activity, R.string.hint_team_name)
        requireView().findViewById<TextInputLayout>(R.id.ilLocation)!!.hint =
            AppUtils.getFormattedString(activity, R.string.hint_city_or_town)
    }

    /**
     * Looks up the name for cityId in the local store and leaves the field as it is when no name
     * comes back.
     */
    private fun showCityName() {
        val db = NorviRex.getInstance()
            .localStore
        val cityName = db.getCityName(cityId)
        if (!AppUtils.isEmptyString(cityName)) {
            requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.setText(cityName)
        }
    }

    /**
     * Takes one of two paths. With no cities stored, it starts a metadata sync and waits for its
     * broadcast. With cities stored, it attaches a cursor adapter that filters by the typed text.
     */
    private fun setupCityAutoComplete() {
        val c = NorviRex.database.getCitiesCursor()
        // Treats a null cursor and an empty one the same, and closes the empty cursor before
        // moving on.
        if (c == null || c.count == 0) {
            c?.close()
            // no city data yet: start a metadata sync and wait for it
            val newPrefs =
                SharedPrefs.getInstance(activity, AppConstants.appPref)
            // Writes 0 to the stored sync time before the service starts, so the service reads
            // zero from that preference on this run.
            newPrefs.putLong("sync_date_time", 0L)

            val intent = Intent(activity, MetaDataIntentService::class.java)
            // From API 26 a background app must start a service with startForegroundService, and
            // that service then has to call startForeground promptly; older versions use plain
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.startForegroundService(intent)
            } else {
                activity?.startService(intent)
            }

            metaDataDialog = AppUtils.showProgressDialog(
                activity,
                getString(R.string.loadin_meta_data), false
            )

            // Registers only once, so repeated calls during one sync do not add duplicate
            // receivers.
            if (metaDataReceiver == null) {
                metaDataReceiver = MetaDataSyncReceiver()
                activity?.registerReceiver(
                    metaDataReceiver,
                    IntentFilter("intent_action_metadata_sync")
                )
            }
        } else {
            // Suggestions appear only after two characters are typed.
            requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.threshold = 2

            // Maps the "cityName" column onto text1. CursorAdapter needs an "_id" column in the
            // cursor, and the item click below reads that same column.
            val adapter = SimpleCursorAdapter(
                activity, android.R.layout.simple_list_item_1, c, arrayOf("cityName"), intArrayOf(android.R.id.text1)
            )
            // When a suggestion is picked, the field receives the CITY_NAME value instead of the
            // cursor's toString.
            adapter.setCursorToStringConverter { cursor ->
                cursor.getString(cursor.getColumnIndexOrThrow(
                    CityTable.CITY_NAME))
            }
            // Each typed constraint runs a searchCities query, and the adapter swaps in the cursor
            // that query returns.
            adapter.setFilterQueryProvider { constraint ->
                Logger2.d("Query has ----" + constraint)
                NorviRex.database
                    .searchCities(constraint.toString())
            }
            requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.setAdapter(adapter)

            // Handle item click: remember the selected city id
            requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!
                .setOnItemClickListener { parent, view, position, id ->
                    AppUtils.hideKeyboard(activity)
                    // The cursor returned here is positioned on the tapped row. The id stored from
                    // it is replaced anyway in addTeam, which resolves the city again from the
                    // text.
                    val cursor: Cursor? = adapter.getItem(position) as Cursor?
                    if (cursor != null) {
                        cityId = cursor.getInt(cursor.getColumnIndex("_id"))
                    }
                }
        }
    }

    /**
     * Validation method
     *
     * @return true while team name and location is valid
     */
    private fun validateInputs(): Boolean {
        // Trimming drops every character up to and including space, which covers control
        // characters. The checks stop at the first failure, set the error on that field and focus
        // it, in the order empty name, invalid name, empty location.
        val teamName = requireView().findViewById<EditText>(R.id.etSearchName)!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(teamName)) {
            requireView().findViewById<TextInputLayout>(R.id.ilName)!!.error = getString(R.string.error_please_enter_name)
            requireView().findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
            return false
        } else if (!AppUtils.isValidName(requireView().findViewById<EditText>(R.id.etSearchName)!!.text.toString().trim { it <= ' ' })) {
            requireView().findViewById<TextInputLayout>(R.id.ilName)!!.error = getString(R.string.error_please_valid_name)
            requireView().findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
            return false
        }

        val location = requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(location)) {
            requireView().findViewById<TextInputLayout>(R.id.ilLocation)!!.error =
                getString(R.string.error_please_enter_location)
            requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.requestFocus()
            return false
        }

        return true
    }

    /**
     * add selected player to team
     *
     * @param playerArray array of selected player detail
     */
    private fun addPlayersToTeam(playerArray: ArrayList<Player>) {
        // Only the player ids go to the server, in list order, together with the id of the current
        // team, which must not be null.
        val players = JsonArray()
        for (i in playerArray.indices) {
            players.add(playerArray[i].pkPlayerId)
        }
        Logger2.d("PLAYER IDS $players")
        val request = AddPlayerToTeamRequest(players, team!!.pk_teamID.toString())
        ApiClient2.request("add_player_to_team",
            NorviRex.apiService.addPlayerToTeam(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2, request)
            , object : ApiCallback() {
                override fun onApiResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // The callback can arrive after the fragment is detached, and requireView
                    // would then throw.
                    if (!isAdded) {
                        return
                    }
                    // On an error response nothing is stored locally. The profile still opens when
                    // the add-myself box is checked, the message is shown, and a pending back-out
                    // runs.
                    if (errorResponse != null) {
                        Logger2.d("err $errorResponse")
                        if (requireView().findViewById<CheckBox>(R.id.cbAddMySelf)
                                !!.isChecked
                        ) {
                            openTeamProfile(getTeam()!!)
                        }
                        if (activity != null) {
                            showSuccessToast(activity!!, errorResponse.message)
                        }
                        backOutIfPending()
                        return
                    }
                    // The gson object is turned into an org.json JSONObject through its string
                    // form so that optString and optJSONArray can read it.
                    val element = response!!.data as JsonObject
                    Logger2.d("JSON $element")
                    try {
                        var json: JSONObject? = null
                        json = JSONObject(element.toString())
                        if (activity != null) {
                            showErrorToastWithTitle(activity!!,
                                "", json.optString("message"))
                        }

                        val notAddedPlayers = json.optJSONArray("not_added_players")
                        val alreadyExistPlayers = json.optJSONArray("already_added_players")

                        val playerArrayForDB = java.util.ArrayList<Player>()
                        // Filters the sent players against the server's lists. With players [5, 7,
                        // 9] and not_added_players [7] only, the players saved locally are 5 and
                        // 9. With already_added_players [9] only, all three are saved. When both lists
                        // are empty, all three are saved.
                        if (notAddedPlayers.length() > 0 || alreadyExistPlayers.length() > 0) {
                            for (i in playerArray.indices) {
                                var isNotAddedPlayer = false
                                if (notAddedPlayers.length() > 0) {
                                    for (j in 0 until notAddedPlayers.length()) {
                                        if (notAddedPlayers.optInt(j) == playerArray[i].pkPlayerId) {
                                            isNotAddedPlayer = true
                                            break
                                        }
                                    }
                                }

                                if (!isNotAddedPlayer) {
                                    playerArrayForDB.add(playerArray[i])
                                }
                            }
                        }

                        //check already exist player and add in DB
                        if (alreadyExistPlayers.length() > 0) {
                            for (i in playerArray.indices) {
                                var isAlreadyExist = false
                                if (alreadyExistPlayers.length() > 0) {
                                    for (j in 0 until alreadyExistPlayers.length()) {
                                        if (alreadyExistPlayers.optInt(j) == playerArray[i].pkPlayerId) {
                                            isAlreadyExist = true
                                            break
                                        }
                                    }
                                }

                                if (isAlreadyExist && !playerArrayForDB.contains(playerArray[i])) {
                                    playerArrayForDB.add(playerArray[i])
                                }
                            }
                        }

                        if (alreadyExistPlayers.length() == 0 && notAddedPlayers.length() == 0) {
                            playerArrayForDB.addAll(playerArray)
                        }

                        // Inserting can itself open the team profile; the back-out runs only if a
                        // player-list result set the flag.
                        insertTeamPlayers(playerArrayForDB)
                        backOutIfPending()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Create the team on the server
     */
    private fun addTeam() {
        // Clears any earlier duplicate-name error before the new attempt.
        requireView().findViewById<TextInputLayout>(R.id.ilName)!!.error = null
        val newDB = NorviRex.getInstance().localStore
        // The city is resolved from the visible text, so a typed name that matches a stored city
        // works without a suggestion being picked, and a name with no match gives 0.
        cityId = newDB.getCityId(requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.text.toString())

        // Stops before the progress dialog appears, so nothing needs hiding on this path.
        if (cityId == 0) {
            if (activity != null) {
                showSuccessToast(activity!!, getString(R.string.city_no_available))
            }
            return
        }

        // Sends the trimmed name, and the city and tournament ids as strings; tournamentId is "0"
        // when none was supplied.
        val request = AddTeamRequest(requireView().findViewById<EditText>(R.id.etSearchName)!!.text.toString().trim { it <= ' ' },
            cityId.toString(), tournamentId.toString())

        // The progress dialog is created once and kept in the field. Later calls show it again
        // and the callback hides it.
        if (dialog == null) {
            dialog = AppUtils.showProgress(activity, true)
        } else {
            dialog?.show()
        }

        ApiClient2.request("add_team",
            NorviRex.apiService.addTeam(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2, request)
            , object : ApiCallback() {
                override fun onApiResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    if (!isAdded) {
                        return
                    }
                    AppUtils.hideProgress(dialog)
                    // Any error response is shown as the duplicate-name message, using the name
                    // from getTeamName for all five format arguments.
                    if (errorResponse != null) {
                        Logger2.d("err $errorResponse")
                        try {
                            val teamName = getTeamName()
                            requireView().findViewById<TextInputLayout>(R.id.ilName)!!.error = getString(
                                R.string.team_name_already_exist,
                                teamName,
                                teamName,
                                teamName,
                                teamName,
                                teamName
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        return
                    }
                    Logger2.d("SearchActivity", "response: $response")
                    val json = response?.jsonObject
                    Logger2.d("JSON $json")
                    if (json != null) {
                        try {
                            // The team is built from the response JSON and stamped with the
                            // current user as creator before it is stored.
                            val team = Team(json)
                            team.fk_createdBy = NorviRex.getInstance().currentUser.userId
                            // When a new logo was picked, the team row is saved once the logo
                            // upload returns. Otherwise it is saved straight away.
                            if (!TextUtils.isEmpty(logoImagePath) && hasLogoChanged) {
                                uploadTeamLogo(team)
                            } else {
                                // Stores the single team row straight away, because no new logo
                                // needs uploading first.
                                NorviRex.getInstance().localStore
                                    .bulkInsert(
                                        TeamTable.TABLE_NAME,
                                        arrayOf(team.getContentValue())
                                    )
                                if (activity != null) {
                                    // When the box is checked, the current user is added as the
                                    // only player, and the profile opens from that path; otherwise
                                    // the profile opens at once.
                                    if (requireView().findViewById<CheckBox>(R.id.cbAddMySelf)!!.isChecked) {
                                        setTeam(
                                            team
                                        )

                                        val player =
                                            arrayListOf(
                                                Player(
                                                    NorviRex.getInstance().currentUser.userId,
                                                    NorviRex.getInstance().currentUser.name
                                                ))

                                        addPlayersToTeam(player)
                                    } else {
                                        openTeamProfile(team)
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    fun setTeam(team: Team?) {
        this.team = team
    }

    /**
     * Resets the flag before pressing back, so a second callback cannot back out twice.
     */
    private fun backOutIfPending() {
        if (closeAfterPlayersSaved) {
            closeAfterPlayersSaved = false
            activity?.onBackPressed()
        }
    }

    /**
     * Open the team profile screen, or return to the caller for a tournament match
     */
    private fun openTeamProfile(team: Team) {
        // Takes one of three exits. A tournament match finishes the activity with an empty
        // RESULT_OK intent. A screen opened from the main activity starts the profile for
        // REQUEST_PLAYER_LIST and then backs out. Any other caller starts the profile for
        // REQUEST_TEAM_PROFILE and waits for the result. Nothing happens when the fragment is
        // detached.
        if (isAdded) {
            if (isTournamentMatch) {
                val returnIntent = Intent()
                activity?.setResult(RESULT_OK, returnIntent)
                activity?.finish()
            } else if (openedFromMain) {
                val intent = Intent(activity, TeamProfileActivity::class.java)
                clearInputs()
                this.team = team
                // The Team object goes under the "team_name" key, and the REQUEST_TEAM_PROFILE
                // result reads it back under that same key.
                intent.putExtra("team_name", team)
                intent.putExtra("new_team_added", true)
                intent.putExtra("player_ids", "")
                startActivityForResult(intent, REQUEST_PLAYER_LIST)
                activity?.onBackPressed()
            } else {
                val profileIntent = Intent(activity, TeamProfileActivity::class.java)
                // Passes the caller's "FromStartMatch" flag through to the profile screen, with
                // false when it is absent.
                profileIntent.putExtra("FromStartMatch", activity!!.intent.getBooleanExtra("FromStartMatch", false))
                clearInputs()
                profileIntent.putExtra("team_name", team)
                startActivityForResult(profileIntent, REQUEST_TEAM_PROFILE)
            }
        }
    }

    /**
     * Builds one mapping row per player and stores them all in one bulk insert, so an empty list
     * gives an empty insert. With current user 42 and players [42, 7], the isMe flags are 1 and 0.
     */
    private fun insertTeamPlayers(playerArray: ArrayList<Player>) {
        val contents = arrayOfNulls<ContentValues>(playerArray.size)
        for (i in playerArray.indices) {
            // flag the entry of the current user
            val isMe = if (NorviRex.getInstance().currentUser.userId ==
                    playerArray[i].pkPlayerId) 1 else 0

            // map each player to the team
            val tpm = TeamPlayerMapping(team!!.pk_teamID, playerArray[i].pkPlayerId,
                isMe, playerArray[i].playerSkill)
            contents[i] = tpm.contentValue
        }
        NorviRex.getInstance().localStore.bulkInsert(
            TeamPlayerMappingContract.TABLE_NAME, contents
        )

        // check add myself if check then add into profile anyways
        if (requireView().findViewById<CheckBox>(R.id.cbAddMySelf)!!.isChecked) {
            // With the add-myself box checked, the profile opens after the rows are stored, on
            // both the add-team and player-list paths.
            openTeamProfile(team!!)
        }
    }

    /**
     * Check whether a match can be created with the selected team
     *
     * @param teamId team id
     */
    private fun checkUserCanCreateMatch(teamId: Int, team2Id: Int, tournamentId: Int) {
        // Uses its own local dialog and hides it before the isAdded check, so it closes even when
        // the fragment is detached. The squad screen opens only when the server accepts and the
        // static selectedTeam, set by the caller, is not null.
        val dialog = AppUtils.showProgress(activity, true)
        val request = CheckUserCreateMatchRequest(teamId, team2Id, tournamentId)
        ApiClient2.request("check_user_create_match",
            NorviRex.apiService.checkUserCreateMatch(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2, request)
            , object : ApiCallback() {
                override fun onApiResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    AppUtils.hideProgress(dialog)
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse != null) {
                        Logger2.d("err $errorResponse")
                        // Shows the server message in an alert and stays on this screen, so the
                        // user can pick another team.
                        AppUtils.showAlertDialog(activity, getString(R.string.msg_team_selection),
                            errorResponse.message, "", true, 3, getString(R.string.btn_another_team), "", null, false)
                        return
                    }
                    Logger2.d("Response  " + response?.data)
                    if (selectedTeam == null) {
                        return
                    }
                    val squadIntent = Intent(activity, PlayingSquadActivityNew::class.java)
                    squadIntent.putExtra(
                        "selected_team_name",
                        selectedTeam
                    )
                    squadIntent.putExtra("from_search", true)
                    startActivityForResult(squadIntent, PLAYING_SQUAD_REQUEST)
                    AppUtils.applyTransition(activity, true)
                }
            })
    }

    /**
     * Empties both inputs before a profile screen opens, so coming back shows a blank form.
     */
    private fun clearInputs() {
        requireView().findViewById<AutoCompleteTextView>(R.id.atCityTown)!!.setText("")
        requireView().findViewById<EditText>(R.id.etSearchName)!!.setText("")
    }

    /**
     * Team name without an XI / 11 / Eleven part, used in the duplicate name message
     *
     * @return
     */
    private fun getTeamName(): String {
        // Removes "XI", "11" and "Eleven" in any letter case, leaving the spaces around them. For
        // example, "Royal XI" becomes "Royal " and "Eleven Stars" becomes " Stars".
        var teamName = requireView().findViewById<EditText>(R.id.etSearchName)!!.text.toString()
        if (teamName.contains("XI", true) ||
            teamName.contains("11", true) ||
            teamName.contains("Eleven", true)
        ) {
            teamName = teamName.replace("XI", "", true).replace("11", "", true).replace("Eleven", "", true)
        } else {
            teamName = requireView().findViewById<EditText>(R.id.etSearchName)!!.text.toString()
        }
        return teamName
    }

    fun getTeam(): Team? {
        return team
    }

    /**
     * Upload team logo and after success
     *
     * @param team object team which logo uploaded
     */
    private fun uploadTeamLogo(team: Team) {
        // Sends the logo file as a multipart part for the new team's id, with the user's access
        // token when logged in and null otherwise. The team row is stored on both success and
        // failure, and only success records the returned "url".
        val logoImagePart =
            ProgressRequestBody.createMultipartBodyPart(File(logoImagePath), null)
        val dialog = AppUtils.showProgress(activity, true)
        ApiClient2.request("upload_media",
            NorviRex.apiService.uploadMedia(
                AppUtils.getDeviceId(activity),  if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().currentUser.accessToken else null, null, team.pk_teamID,
                null, null, null,
                null, null, null, null, null, null, null,
                logoImagePart
            )
            , object : ApiCallback() {
                override fun onApiResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // Hides the dialog first, and this callback has no isAdded check.
                    AppUtils.hideProgress(dialog)
                    if (errorResponse != null) {
                        Logger2.d("err $errorResponse")
                        if (activity != null) {
                            showSuccessToast(activity!!, errorResponse.message)
                        }
                        // On a failed upload the team is still saved without a logo URL and its
                        // profile opens, so the user is not added as a player on this path.
                        NorviRex.getInstance().localStore.bulkInsert(
                            TeamTable.TABLE_NAME,
                            arrayOf(team.getContentValue())
                        )
                        openTeamProfile(team)
                        return
                    }
                    val json = response?.jsonObject
                    if (json != null) {
                        try {
                            Logger2.d("JSON $json")
                            team.teamLogoUrl = json.optString("url")
                            NorviRex.getInstance().localStore.bulkInsert(
                                TeamTable.TABLE_NAME,
                                arrayOf(team.getContentValue())
                            )

                            // After a successful upload this follows the same add-myself or
                            // open-profile choice as addTeam.
                            if (activity != null) {
                                if (requireView().findViewById<CheckBox>(R.id.cbAddMySelf)!!.isChecked) {
                                    setTeam(team)

                                    val player =
                                        arrayListOf(
                                            Player(
                                                NorviRex.getInstance().currentUser.userId,
                                                NorviRex.getInstance().currentUser.name
                                            ))

                                    addPlayersToTeam(player)
                                } else {
                                    openTeamProfile(team)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Handles only RESULT_OK results; every other result, including the picker's and cropper's, is
     * dropped before the request codes are compared.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Unless opened from the main activity, it takes the team the profile returned, stores
            // it in the static selectedTeam and opens the squad screen; otherwise it finishes.
            // data!! throws if the profile returned no intent.
            if (requestCode == REQUEST_TEAM_PROFILE) {
                if (!openedFromMain) {
                    val extras = data!!.extras
                    if (extras != null) {
                        this.team = extras.getParcelable("team_name")
                    }
                    selectedTeam = team
                    if (selectedTeam == null) {
                        return
                    }
                    val intent = Intent(
                        activity, PlayingSquadActivityNew::class.java
                    )
                    intent.putExtra(
                        "selected_team_name",
                        selectedTeam
                    )
                    startActivityForResult(intent, PLAYING_SQUAD_REQUEST)
                } else {
                    activity?.finish()
                }
            } else if (requestCode == REQUEST_SELECT_TEAMS) {
                if (data != null && data.hasExtra("Selected Team")) {
                    if (isTournamentMatch && activity != null) {
                        activity?.setResult(RESULT_OK, data)
                        activity?.finish()
                    } else {
                        val extras = data.extras
                        val teams =
                            extras!!.getParcelableArrayList<Team>("Selected Team")
                        if (teams != null && teams.size > 0) {
                            selectedTeam = teams[0]
                            if (selectedTeam == null) {
                                return
                            }
                            if (teamId != 0) {
                                // check whether a match can be created with the selected team
                                checkUserCanCreateMatch(teamId, selectedTeam!!.pk_teamID, tournamentId)
                            } else {
                                val intent = Intent(
                                    activity,
                                    PlayingSquadActivityNew::class.java
                                )
                                intent.putExtra(
                                    "selected_team_name",
                                    selectedTeam
                                )
                                intent.putExtra("from_search", true)
                                startActivityForResult(intent, PLAYING_SQUAD_REQUEST)
                                AppUtils.applyTransition(activity, true)
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_SEARCH_TEAM) {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("Selected Team")) {
                        if (isTournamentMatch && activity != null) {
                            activity?.setResult(RESULT_OK, data)
                            activity?.finish()
                        } else {
                            val intent = Intent(
                                activity, PlayingSquadActivityNew::class.java
                            )
                            selectedTeam =
                                data.extras!!.getParcelable("Selected Team")
                            intent.putExtra(
                                "selected_team_name",
                                selectedTeam
                            )
                            intent.putExtra("from_search", true)
                            startActivityForResult(intent, PLAYING_SQUAD_REQUEST)
                        }
                    } else {
                        if (data != null && data.hasExtra("search")) {
                            requireView().findViewById<EditText>(R.id.etSearchName)!!.setText(data.extras?.getString("search"))
                            requireView().findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
                            requireView().findViewById<EditText>(R.id.etSearchName)!!.setSelection(
                                requireView().findViewById<EditText>(R.id.etSearchName)!!.text!!.length
                            )
                            AppUtils.showKeyboard(activity, requireView().findViewById<EditText>(R.id.etSearchName))
                        }

                        requireView().findViewById<Button>(R.id.btnAdd)!!.visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.btnCancel)!!.visibility = View.VISIBLE
                    }
                }
            } else if (requestCode == REQUEST_PLAYER_LIST) {
                // Backs out at once when no players were picked. Otherwise it backs out after the
                // add-player callback has handled them.
                if (data != null && data.hasExtra("player_list")) {
                    val selectedPlayer: ArrayList<Player> =
                        data.getParcelableArrayListExtra("player_list")!!
                    closeAfterPlayersSaved = true
                    addPlayersToTeam(selectedPlayer)
                } else if (activity != null) {
                    activity!!.onBackPressed()
                }
            } else if (requestCode == PLAYING_SQUAD_REQUEST) {
                data!!.putExtra("Selected Team", selectedTeam)
                activity?.setResult(RESULT_OK, data)
                activity?.finish()
            } else if (requestCode == REQUEST_PICK_LOGO) {
                if (data!!.hasExtra(AppConstants.profileImagePathPref)) {
                    hasLogoChanged = true
                }
                logoImagePath = data.extras!!.getString(AppConstants.profileImagePathPref)
                requireView().findViewById<TextView>(R.id.tvCircleOverlayButton)!!.text = getString(R.string.btn_edit)
                AppUtils.showImage(activity, "",
                    requireView().findViewById(R.id.imgVTeamProfilePicture),
                    true, true, -1, true, File(logoImagePath), "", ""
                )
            } else if (requestCode == REQUEST_SELECT_TEAM) {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("Selected Team")) {
                        if (isTournamentMatch && activity != null) {
                            activity?.setResult(RESULT_OK, data)
                            activity?.finish()
                        } else {
                            val intent = Intent(
                                getActivity(), PlayingSquadActivityNew::class.java
                            )
                            selectedTeam =
                                data.extras!!.getParcelable("Selected Team")
                            intent.putExtra(
                                "selected_team_name",
                                selectedTeam
                            )
                            intent.putExtra("from_search", true)
                            startActivityForResult(intent, PLAYING_SQUAD_REQUEST)
                        }
                    } else {
                        addTeam()
                    }
                }
            } else {
                // Codes not matched above go to the picker and then to the cropper, and each
                // receives the same request code.
                if (imagePicker != null) {
                    imagePicker!!.onActivityResult(
                        requestCode, resultCode, data
                    )
                }
                if (imageCropper != null) {
                    imageCropper!!.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Request codes that tell the child screens' results apart; 23 is used only for the camera
     * permission request.
     */
    companion object {
        private const val REQUEST_SEARCH_TEAM = 4
        private const val REQUEST_TEAM_PROFILE = 1001
        private const val REQUEST_PLAYER_LIST = 10
        private const val PLAYING_SQUAD_REQUEST = 12
        private const val REQUEST_SELECT_TEAM = 16
        private val REQUEST_SELECT_TEAMS = 15
        private val REQUEST_PICK_LOGO = 3
        /**
         * Lives in the companion object, so every instance of this fragment shares it, and it
         * keeps its value for as long as the process does.
         */
        private var selectedTeam: Team? = null
        private const val REQUEST_CAMERA_PERMISSION = 23
    }

    override fun onImageDialogDismissed() {
    }

    /**
     * Public entry point to the camera path, which first asks for the camera permission when it is
     * missing.
     */
    fun checkCameraPermission() {
        checkCameraAndCapture()
    }

    /**
     * Asks the picker for a 1000 by 1000 image from the device gallery. It needs setupImagePicker
     * to have run, which happens in onViewCreated.
     */
    override fun onGalleryOpened() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openGallery(this)
    }

    override fun showCityNameFromCallback() {
    }

    /**
     * Fills the name field with the query and puts the cursor at its end. A null query, or a
     * fragment that is not added, leaves the field alone.
     */
    fun setSearchName(searchQuery: String?) {
        if (searchQuery == null) {
            return
        }

        if (isAdded) {
            requireView().findViewById<EditText>(R.id.etSearchName)!!.setText(searchQuery)
            requireView().findViewById<EditText>(R.id.etSearchName)!!.requestFocus()
            requireView().findViewById<EditText>(R.id.etSearchName)!!.setSelection(
                requireView().findViewById<EditText>(R.id.etSearchName)!!.text!!.length
            )
            AppUtils.showKeyboard(activity, requireView().findViewById<EditText>(R.id.etSearchName))
        }
    }

    /**
     * Chains two steps: a successful pick starts a square 800 by 800 crop, and a successful crop
     * stores the result as logoImagePath and shows it. The cropper is created after the picker's
     * listener is set, but that listener fires only on a later pick.
     */
    private fun setupImagePicker() {
        imagePicker = ImagePicker(activity)
        imagePicker?.setListener(object : ImagePicker.PickerListener {
            override fun onError() {
                if (activity != null) {
                    if (activity != null) {
                        showSuccessToast(activity!!, "select image file error")
                    }
                }
            }

            override fun onSuccess(path: String?) {
                // An empty path or a detached fragment skips the crop; only the empty-path case
                // shows the error toast.
                if (!TextUtils.isEmpty(path) && activity != null) {
                    currentSelectFile = File(path)
                    Logger2.d(
                        "mCurrentSelectFile ", "- " + currentSelectFile
                    )
                    imageCropper?.setOutputSize(800, 800)
                    imageCropper?.setAspectRatio(1, 1)
                    imageCropper?.setScaleEnabled(true)
                    imageCropper?.startCrop(currentSelectFile)
                } else if (activity != null) {
                    if (activity != null) {
                        showSuccessToast(activity!!, "select image file error")
                    }
                }
            }
        })

        imageCropper = ImageCropper(this)
        imageCropper?.setListener(object : ImageCropper.CropperListener {
            override fun onCropResult(
                status: ImageCropper.CropStatus,
                source: File?,
                dest: File?,
                resultURI: Uri?
            ) {
                currentSelectFile = null
                if (status == ImageCropper.CropStatus.success) {
                    // A success with an empty URI leaves logoImagePath unchanged and only shows
                    // the placeholder.
                    if (resultURI != null && !AppUtils.isEmptyString(resultURI.toString())) {
                        logoImagePath = resultURI.path
                        hasLogoChanged = true
                        Logger2.d("logoImagePath", "= $logoImagePath")
                        requireView().findViewById<CircleImageView>(R.id.imgVTeamProfilePicture)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCircleOverlayButton)!!.text =
                            getString(R.string.btn_edit)
                        AppUtils.loadImage(
                            activity, resultURI,
                            requireView().findViewById(R.id.imgVTeamProfilePicture), true, true
                        )
                    } else {
                        requireView().findViewById<CircleImageView>(R.id.imgVTeamProfilePicture)!!.setBackgroundResource(
                            R.drawable.ic_placeholder_player
                        )
                    }
                } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                    if (activity != null) {
                        showSuccessToast(activity!!, "input file error")
                    }
                } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                    if (activity != null) {
                        showSuccessToast(activity!!, "output file error")
                    }
                }
            }
        })
    }

    /**
     * Handles the camera request here and passes every other request code to the picker. A
     * cancelled request gives an empty grantResults array, which falls into the toast branch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture()
            } else {
                if (activity != null) {
                    showSuccessToast(
                        activity!!,
                        "You need to grant camera permission to use camera"
                    )
                }
            }
        } else if (imagePicker != null) {
            imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Captures at the same 1000 by 1000 size as the gallery path.
     */
    private fun startCameraCapture() {
        imagePicker!!.setImageSize(1000, 1000)
        imagePicker!!.openCamera(this)
    }

    /**
     * Explains the permission first; only the btnAction button goes on to the system permission
     * request.
     */
    private fun showCameraPermissionDialog() {
        val clickListener = View.OnClickListener { v: View ->
            if (v.id == R.id.btnAction) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf<String>(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_PERMISSION
                )
            }
        }
        AppUtils.showPermissionDialog(activity, R.drawable.camera_graphic,
            getString(R.string.permission_title),
            getString(R.string.camera_permission_msg),
            getString(R.string.im_ok),
            getString(R.string.not_now), clickListener, false
        )
    }

    private fun checkCameraAndCapture() {
        val hasCameraPermission = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            showCameraPermissionDialog()
        } else {
            // code to open your existing camera
            startCameraCapture()
        }
    }

    /**
     * Pairs with the registration in setupCityAutoComplete, so the receiver is never left
     * registered once the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        if (metaDataReceiver != null) {
            activity?.unregisterReceiver(metaDataReceiver)
            metaDataReceiver = null
        }
    }

    /**
     * The tags match the names passed to ApiClient2.request, so calls still in flight are
     * cancelled by name before the fragment stops.
     */
    override fun onStop() {
        ApiClient2.cancelRequest("add_player_to_team")
        ApiClient2.cancelRequest("add_team")
        ApiClient2.cancelRequest("upload_media")
        ApiClient2.cancelRequest("get-tournaments-by-scorer")
        ApiClient2.cancelRequest("check_user_create_match")
        super.onStop()
    }

    /**
     * Lets the picker and cropper save their own state in the bundle; onViewStateRestored gives it
     * back to them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (imagePicker != null) {
            imagePicker!!.onSaveInstanceState(outState)
        }

        if (imageCropper != null) {
            imageCropper!!.onSaveInstanceState(outState)
        }
    }

    /**
     * This runs after onViewCreated has built the picker and cropper, so both exist when their
     * state is restored.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (imagePicker != null) {
            imagePicker!!.onRestoreInstanceState(savedInstanceState)
        }
        if (imageCropper != null) {
            imageCropper!!.onRestoreInstanceState(savedInstanceState)
        }
    }

    /**
     * If onPause removed the receiver while the sync dialog was still showing, the broadcast may
     * have been missed. Running setup again either builds the suggestions or registers again and
     * waits.
     */
    override fun onResume() {
        super.onResume()
        if (metaDataReceiver == null && metaDataDialog?.isShowing == true) {
            metaDataDialog?.dismiss()
            setupCityAutoComplete()
        }
    }

    /**
     * Add validates the form, flags MyMatchTeamSelection that a team is being added, and starts
     * addTeam. Cancel hides the Add and Cancel buttons. The invite button shares a link. Tapping
     * the logo opens the image source dialog.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAdd -> {
                if (!validateInputs()) {
                    return
                }
                Logger2.d(openedFromMain)
                if (activity is MyMatchTeamSelection) {
                    (activity as MyMatchTeamSelection).isTeamAdded = true
                }
                addTeam()
            }
            R.id.btnCancel -> {
                requireView().findViewById<Button>(R.id.btnCancel)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnAdd)!!.visibility = View.GONE
            }
            R.id.btnInviteViaLink -> {
                val encText: String
                // Any exception from encryption is caught and printed, so the share sheet still
                // opens.
                encText = try {
                    Encryption.encrypt(tournamentId.toString())
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ""
                }

                // time.time gives epoch milliseconds whatever the calendar's time zone, so the GMT
                // setting does not change this number.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))

                val timeStamp = calendar.time.time

                Logger2.d("encypt str $encText")
                Logger2.d("timeStamp str $timeStamp")
                Logger2.d("encypt str $encText")
                // The message takes the tournament name and a link made from the encrypted
                // tournament id and the timestamp.
                val msg = getString(
                    R.string.invite_team_in_tournament_msg,
                    tournamentName,
                    "https://invite.example/invite-tournament/" + encText + "/" + timeStamp
                )

                val fragment = ShareBottomSheetFragment
                    .newInstance(null)

                val bundle = Bundle()
                bundle.putString("extra_share_type", "text/plain")
                bundle.putString("dialog_title", "Share via")
                bundle.putString("extra_share_text", msg)
                bundle.putBoolean("extra_is_share", true)
                bundle.putString(
                    "extra_share_content_type",
                    "Team Invitation"
                )
                bundle.putString(
                    "extra_share_content_name",
                    tournamentName
                )

                // The share type, title, text and content labels are passed to the sheet in this
                // bundle.
                fragment.setArguments(bundle)
                fragment.show(
                    activity!!.supportFragmentManager,
                    fragment.getTag()
                )
            }
            R.id.imgVTeamProfilePicture -> {
                val title = getString(R.string.add_team_logo)
                showImageSourceDialog(title)
            }
            else -> {
            }
        }
    }

    /**
     * Offers two sources: rel_camera opens the device gallery through the picker and crop path,
     * and rel_gallery opens the in-app gallery for REQUEST_PICK_LOGO. Both options close the
     * dialog first.
     */
    fun showImageSourceDialog(title: String) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_select_image)

        val tvTitle =
            dialog.findViewById<TextView>(R.id.txt_title)
        val tvCamera =
            dialog.findViewById<TextView>(R.id.tvCamera)
        val tvGallery =
            dialog.findViewById<TextView>(R.id.tvGallery)
        val imgViewPhoto = dialog.findViewById<ImageView>(R.id.imgPhoto)

        imgViewPhoto!!.setImageResource(R.drawable.upload_icon)

        tvCamera!!.text = getString(R.string.upload_from_your_device)
        tvGallery!!.text = getString(R.string.select_from_our_gallery)

        tvTitle!!.text = title

        val layCamera = dialog.findViewById<RelativeLayout>(R.id.rel_camera)
        val layVideo = dialog.findViewById<LinearLayout>(R.id.layVideo)


        layCamera!!.setOnClickListener { v ->
            dialog.dismiss()
            onGalleryOpened()
        }

        val layGallery = dialog.findViewById<RelativeLayout>(R.id.rel_gallery)

        layGallery!!.setOnClickListener { v ->
            dialog.dismiss()

            val intent = Intent(activity, SelectTournamentGalleryKt::class.java)
            intent.putExtra("galleryType", "logo")
            intent.putExtra("galleryFor", "team")
            // The in-app gallery returns its path in the REQUEST_PICK_LOGO result, so that choice
            // skips the cropper.
            startActivityForResult(intent, REQUEST_PICK_LOGO)
        }

        dialog.show()
    }
}
