/*
 * Lets the user add a player to the team passed in the "team_name" extra, by search, phone number,
 * a contact, a team link or a QR scan. Each option starts another activity for a result under its
 * own request code, and onActivityResult sends control down a branch for that code. Most branches
 * hand the returned intent back as this screen's own result and finish. The contact branch instead
 * reads the picked phone row, cleans the number, posts a one-player JSON body to the server, and
 * returns the added players and server message. setupViews must fill team before any click can
 * pass it on, and analytics calls sit in try/catch blocks so a logging failure never stops the
 * flow.
 */
package com.norvirex.norvirex.team

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showErrorToast
import app.logging.core.DebugLog
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Country
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.SearchActivity
import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

class AddPlayerOptionsActivityKt : BaseActivity2() {
    /**
     * Read from the intent in setupViews and passed unchanged to the child screens; its id also
     * goes into the add-players request body, and it stays null when the caller gave no
     * "team_name" extra.
     */
    private var team: Team? = null
    /**
     * Looked up from the user's country id; here it only decides which label the phone-number
     * option shows.
     */
    private var country: Country? = null
    /**
     * These codes tell onActivityResult which launched screen a result came from; the permission
     * code 12 goes back through onRequestPermissionsResult instead.
     */
    private val requestCodePhoneNumber: Int = 1
    private val requestCodeTeamLink: Int = 2
    private val requestCodeAddResult: Int = 3
    private val requestCodeSearch: Int = 4
    private val requestCodeQrCode: Int = 5
    private val requestCodeContacts: Int = 15
    private val requestCodeReserved: Int = 16
    private val requestCodeContactsPermission: Int = 12
    /**
     * Defaults that setupViews replaces from the current user, if there is one.
     */
    private var countryId = 1
    private var countryCode = ""

    /**
     * The layout must be set before setupViews and setupClickListeners run, since both look views
     * up with !! and would throw on a missing view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_player_options)
        setupViews()
        setupClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_hindi, menu)
        // The language action stays in the menu but is hidden, so only the home arrow can be
        // tapped in the action bar.
        menu.findItem(R.id.action_multilang).isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts like back; every item still falls through to the superclass.
            android.R.id.home -> onBackPressed()
            R.id.action_multilang -> AppUtils.showLanguageOptions(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, so the options screen stays open and the user
        // can pick another way.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The search screen returns either a chosen player or only the typed text. Typed text
            // is handed to the phone-number screen as "from_search", and that screen's result
            // later comes back through the requestCodePhoneNumber branch.
            if (requestCode == requestCodeSearch) {
                if (data.hasExtra("Selected Player")) {
                    handleSelectedPlayer(data)
                } else if (data.hasExtra("search")) {
                    val reservedIntent =
                        Intent(this, AddPlayerViaPhoneNumberActivityKt::class.java)
                    reservedIntent.putExtra("team_name", team)
                    reservedIntent.putExtra("from_search", data.extras?.getString("search"))
                    startActivityForResult(reservedIntent, requestCodePhoneNumber)
                    AppUtils.startActivityAnimation(this, true)
                }
            } else if (requestCode == requestCodePhoneNumber) {
                try {
                    Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                        .logEvent("add_player_in_team_by_number")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The phone-number screen's result intent is passed up unchanged.
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (requestCode == requestCodeAddResult) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (requestCode == requestCodeQrCode) {
                // Like handleSelectedPlayer, the scanned player is forwarded only when the
                // parcelable decodes, with "from_search" set to true on the same intent.
                if (data.hasExtra("Selected Player")) {
                    val player = data.extras!!.getParcelable<Player>("Selected Player")
                    if (player != null) {
                        data.putExtra("from_search", true)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                        // finish() only schedules closing, so the analytics event below still runs
                        // after the result is set.
                        try {
                            Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                                .logEvent("add_player_in_team_by_qr")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else if (requestCode == requestCodeContacts) {
                // The cursor from this query is closed once the picked row has been read.
                var cursor: Cursor? = null
                // The picker was limited to phone rows, so this Uri points at one phone entry and
                // the projection's NUMBER column is there.
                val uri: Uri? = data.data
                DebugLog.d("Uri $uri")
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID
                )
                if (uri != null) {
                    cursor = contentResolver?.query(uri, projection, null, null, null)
                }
                // A null Uri, a failed query or an empty cursor adds nothing and logs no event.
                if (cursor != null && cursor.count > 0) {
                    // Only the first row is read; a phone Uri names a single entry.
                    cursor.moveToFirst()
                    val displayName =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phoneNumber =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    // Strip formatting characters from the picked number
                    val replacedPhoneNumber =
                        phoneNumber.replace(" ", "").replace("-", "").replace("(", "")
                            .replace(")", "")
                    // Only spaces, dashes and brackets are removed, so a leading plus stays: "+91
                    // (98) 765-4321" becomes "+91987654321".
                    addPlayersToTeam(buildPlayersJson(displayName, replacedPhoneNumber))
                    try {
                        Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                            .logEvent("add_player_in_team_by_contact")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Closed whether or not a row was read; when no query ran the cursor is null and
                // nothing is closed.
                cursor?.close()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCodeContactsPermission) {
            // An empty grantResults array means the request was interrupted and is treated like a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            } else {
                showSuccessToast(this, "You need to grant contacts permission to pick contacts")
            }
        }
    }

    private fun setupViews() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // Set before any listener can fire, since the click handlers read it when they build their
        // intents.
        team = intent.getParcelableExtra("team_name")
        title =
            getString(R.string.add_player_to_squad, team?.getName())
        findViewById<EditText>(R.id.edt_tool_search)!!.setHint(
            AppUtils.getLocalizedString(
                this,
                R.string.search_by_player_name
            )
        )

        val user = NorviRex.getInstance().currentUser
        // With no signed-in user the code falls back to "+91" and country id 1.
        countryCode = if (user != null) user.countryCode else "+91"
        countryId = user?.countryId ?: 1

        country = NorviRex.getInstance().localStore.getCountryById(countryId)
        if (country != null) {
            // An isEmailLoginEnabled of 0 gives the phone-only label. Any other value, or a
            // country the local store cannot find, gives the phone-or-email label.
            if (country?.isEmailLoginEnabled == 0) {
                findViewById<TextView>(R.id.tvAddViewPhoneNumber)!!.text =
                    getString(R.string.add_via_phone_number)
            } else {
                findViewById<TextView>(R.id.tvAddViewPhoneNumber)!!.text =
                    getString(R.string.add_via_phone_number_or_email)
            }
        } else {
            findViewById<TextView>(R.id.tvAddViewPhoneNumber)!!.text =
                getString(R.string.add_via_phone_number_or_email)
        }

    }

    private fun setupClickListeners() {
        // Gaining focus fires the click handler, so the field opens the search screen instead of
        // taking typed text here.
        findViewById<EditText>(R.id.edt_tool_search)!!.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                findViewById<EditText>(R.id.edt_tool_search)!!.callOnClick()
            }
        }
        findViewById<EditText>(R.id.edt_tool_search)!!.setOnClickListener(View.OnClickListener { view ->
            val searchIntent = Intent(this, SearchActivity::class.java)
            searchIntent.putExtra("extra_search_type", "player")
            searchIntent.putExtra("hasAddOption", true)
            searchIntent.putExtra("isAddScorer", false)
            // "change_playing_squad" is forwarded only when the caller supplied it, so the search
            // screen can tell a missing flag from false.
            if (intent != null && intent.hasExtra("change_playing_squad"))
                searchIntent.putExtra(
                    "change_playing_squad",
                    intent.getBooleanExtra("change_playing_squad", false)
                )

            try {
                // The transition name is set before the shared-element pair is built from it. If
                // anything in this block throws, the search screen is not started and the error is
                // only printed.
                findViewById<EditText>(R.id.edt_tool_search)!!.transitionName =
                    getString(R.string.activity_text_trans)
                val p1: Pair<View, String> = Pair.create<View, String>(
                    findViewById<EditText>(R.id.edt_tool_search),
                    findViewById<EditText>(R.id.edt_tool_search)!!.getTransitionName()
                )
                val options: ActivityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1)
                startActivityForResult(searchIntent, requestCodeSearch, options.toBundle())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        // Opens the phone-number screen without search text; its result is forwarded through the
        // requestCodePhoneNumber branch.
        findViewById<LinearLayout>(R.id.lnrAddViaPhoneNumber)!!.setOnClickListener(View.OnClickListener { view ->
            val reservedIntent = Intent(this, AddPlayerViaPhoneNumberActivityKt::class.java)
            reservedIntent.putExtra("team_name", team)
            startActivityForResult(reservedIntent, requestCodePhoneNumber)
            AppUtils.startActivityAnimation(this, true)
            try {
                Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                    .logEvent("add_player_in_team_click", "source", getString(R.string.add_via_phone_number))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        findViewById<LinearLayout>(R.id.lnrAddFromContact)!!.setOnClickListener(View.OnClickListener { view ->
            checkContactsPermission()
            try {
                Analytics.getInstance(this@AddPlayerOptionsActivityKt).logEvent("add_player_in_team_click", "source", getString(R.string.add_from_contacts))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        findViewById<LinearLayout>(R.id.lnrAddViaTeamLink)!!.setOnClickListener(View.OnClickListener { view ->
            val reservedIntent = Intent(this, AddPlayerViaLinkActivityKt::class.java)
            reservedIntent.putExtra("team_name", team)
            startActivityForResult(reservedIntent, requestCodeTeamLink)
            AppUtils.startActivityAnimation(this, true)
            try {
                Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                    .logEvent("add_player_in_team_click", "source", getString(R.string.add_via_team_link))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        findViewById<LinearLayout>(R.id.lnrAddViaQrCode)!!.setOnClickListener(View.OnClickListener { view ->
            val scannerIntent = Intent(this, BarcodeScannerActivityKt::class.java)
            scannerIntent.putExtra("barcodeScanType", "addPlayer")
            // The team goes to the scanner only when the caller's intent carried it.
            if (intent != null && intent.hasExtra("team_name"))
                scannerIntent.putExtra("team_name", team)

            startActivityForResult(scannerIntent, requestCodeQrCode)
            AppUtils.startActivityAnimation(this, true)
            try {
                Analytics.getInstance(this@AddPlayerOptionsActivityKt)
                    .logEvent("add_player_in_team_click", "source", getString(R.string.add_via_qr_code))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }


    private fun checkContactsPermission() {
        // Before API 23 contacts access is granted at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val callPermissionCheck =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
            if (callPermissionCheck
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Only a tap on btnAction asks for the permission; the "not now" button just
                // closes the dialog.
                AppUtils.showAlertDialogWithImage(
                    this,
                    R.drawable.contact_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.contact_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { view ->
                        if (view.id == R.id.btnAction) {
                            requestPermissions(
                                arrayOf(Manifest.permission.READ_CONTACTS),
                                requestCodeContactsPermission
                            )
                        }
                    }, false
                )
            } else {
                pickContact()
            }
        } else {
            pickContact()
        }
    }

    /**
     * The phone_v2 directory type makes the picker list phone numbers, not whole contacts, which
     * is what the contacts branch of onActivityResult reads back. Failing to start a picker is
     * caught and printed.
     */
    private fun pickContact() {
        try {
            val uri = Uri.parse("content://contacts")
            val contactPickerIntent = Intent(Intent.ACTION_PICK, uri)
            contactPickerIntent.type = "vnd.android.cursor.dir/phone_v2"
            startActivityForResult(contactPickerIntent, requestCodeContacts)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The search field is cleared and made non-focusable before returning, so its focus listener
     * does not reopen search while this screen finishes.
     */
    private fun handleSelectedPlayer(data: Intent?) {
        if (data != null) {
            if (data.hasExtra("Selected Player")) {
                val player = data.extras?.getParcelable<Player>("Selected Player")
                findViewById<EditText>(R.id.edt_tool_search)!!.setText("")
                findViewById<EditText>(R.id.edt_tool_search)!!.isFocusable = false
                if (player != null) {
                    data.putExtra("from_search", true)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    /**
     * Posts the body with the device id and access token. The progress dialog is dismissed first
     * in the callback, so it closes on both the error and the success path.
     */
    private fun addPlayersToTeam(playersJson: JsonObject) {
        DebugLog.d("PLAYER IDS $playersJson")
        val dialog = AppUtils.showProgressDialog(this@AddPlayerOptionsActivityKt, true)
        ApiClient2.call("add_player_to_team", NorviRex.apiService.addPlayersToTeam(
            AppUtils.getDeviceId(this@AddPlayerOptionsActivityKt),
            NorviRex.getInstance().accessToken2,
            playersJson
        ),
            object : ApiCallback() {
                override fun onAddPlayersResult(err: ErrorResponse?, baseresponse: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    // On a server error the message is shown and the screen stays open, so the
                    // user can try another contact.
                    if (err != null) {
                        DebugLog.d("err $err")
                        showErrorToast(
                            this@AddPlayerOptionsActivityKt,
                            err.getMessage()
                        )
                    } else {
                        // The response data is cast to a Gson JsonObject and then reparsed as
                        // org.json so optional lookups can return null, not throw.
                        val `object` = baseresponse!!.data
                        val jsonObject = `object` as JsonObject
                        DebugLog.d("JSON $jsonObject")

                        try {
                            val objRoot = JSONObject(jsonObject.toString())
                            // Each element of "added_players" becomes a Player; a missing or empty
                            // array gives an empty list, which is still returned.
                            val jsonArrayAlreadyAdded =
                                objRoot.optJSONArray("added_players")
                            objRoot.optJSONArray("not_added_players")
                            objRoot.optJSONArray("already_added_players")


                            val players = java.util.ArrayList<Player>()
                            if (jsonArrayAlreadyAdded != null && jsonArrayAlreadyAdded.length() > 0) {
                                for (index in 0 until jsonArrayAlreadyAdded.length()) {
                                    players.add(Player(jsonArrayAlreadyAdded.optJSONObject(index)))
                                }
                            }

                            // "is_from_contact" tells the caller the result came from this
                            // screen's own request, and "extra_message" is empty when the server
                            // sent no message.
                            val intent = Intent()
                            intent.putExtra("is_from_contact", true)
                            intent.putExtra("extra_added_players", players)
                            intent.putExtra("extra_message", objRoot.optString("message"))

                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Builds a body like {"team_id": 7, "players": [{"mobile": "+91987654321", "name": "Asha"}]}
     * with a single player; when team is null, Gson's addProperty writes team_id as a JSON null.
     */
    private fun buildPlayersJson(name: String, mobile: String): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("team_id", team?.getPk_teamID())
        val array = JsonArray()
        val `object` = JsonObject()
        `object`.addProperty("mobile", mobile)
        `object`.addProperty("name", name)
        array.add(`object`)

        jsonObject.add("players", array)
        return jsonObject
    }

}
