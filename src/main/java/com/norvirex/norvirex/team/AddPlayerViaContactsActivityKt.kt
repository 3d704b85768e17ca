/*
 * Lets the user pick phone contacts and send them to the server as new players for a team. On
 * start it checks the network and the READ_CONTACTS permission. LoadContactsTask then reads the
 * contacts on a background thread and reports percentage progress through showSyncProgress. Back
 * on the main thread it copies the rows into contacts and calls onContactsLoaded, which builds the
 * adapter or shows the empty state. Search text filters the adapter's data from contacts, and taps
 * toggle selection and show the add button. That button sends the selection through
 * addPlayerToTeam, and AddPlayerResponseCallback turns the reply into this activity's result.
 */
package com.norvirex.norvirex.team

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.model.ContactInviteModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.user.SyncContactsIntentService
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.ProgressBarAnimation
import app.util.SharedPrefs
import app.util.showErrorToast

import app.logging.core.Logger2

import org.json.JSONException

import java.util.Locale

class AddPlayerViaContactsActivityKt : BaseActivity() {

    /**
     * Stays null until a load yields at least one contact, and listeners reach it through ?. so
     * typing or tapping before then does nothing. It is replaced on every non-empty load.
     */
    var contactsAdapter: ContactsAdapterKt? = null
    /**
     * Full loaded list; search filters from it and short queries restore it. Each successful load
     * clears and refills it.
     */
    val contacts = ArrayList<ContactInviteModel>()
    /**
     * Read from the intent; only its pk_teamID is used, in buildPlayersJson.
     */
    private var team: Team? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_player_via_contacts)
        // Every period in the string is removed, not just a trailing one.
        title = getString(R.string.add_player_from_contacts_or_link).replace(".", "")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Starts the offline view or the contact load before listeners are attached. The load is
        // asynchronous, so its results reach the views only after onCreate has returned.
        loadTeamAndCheckNetwork()
        setupListeners()
    }

    fun loadTeamAndCheckNetwork() {
        // Offline: the no-internet layout is shown with a retry action that runs the permission
        // check and load. Online: that layout is hidden and loading starts at once.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.mainLayout) {
                checkContactsPermission()
            }
        } else {
            findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
            checkContactsPermission()
        }

        findViewById<EditText>(R.id.edtSearch)!!.hint = getString(R.string.quick_search)
        // The team is passed under the key "team_name".
        team = intent.getParcelableExtra<Team>("team_name")
        // The add button stays hidden until a contact is selected; see the item click listener.
        findViewById<Button>(R.id.btnAddPlayer)!!.visibility = View.GONE
    }

    fun setupListeners() {
        findViewById<EditText>(R.id.edtSearch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable) {
                // Filtering starts from two typed characters, otherwise the full list is shown
                if (findViewById<EditText>(R.id.edtSearch)!!.text.toString().trim { it <= ' ' }.length >= 2) {
                    contactsAdapter?.let { adapter ->
                        val filtered = searchContacts(findViewById<EditText>(R.id.edtSearch)!!.text.toString())
                        // The adapter gets a new filtered list, while contacts itself is left
                        // untouched.
                        adapter.setNewData(filtered)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    contactsAdapter?.let { adapter ->
                        adapter.setNewData(contacts)
                        adapter.notifyDataSetChanged()
                        // One typed character shows abandon_big; with no text the icon switches to
                        // ic_clear_disabled. Two or more characters leave the icon as it is.
                        findViewById<AppCompatImageView>(R.id.imgCross)!!.setImageResource(R.drawable.abandon_big)

                        if (findViewById<EditText>(R.id.edtSearch)!!.text.toString().trim { it <= ' ' }.isEmpty()) {
                            findViewById<AppCompatImageView>(R.id.imgCross)!!.setImageResource(R.drawable.ic_clear_disabled)
                        }
                    }
                }
            }
        })
        
        findViewById<RecyclerView>(R.id.recyclerViewContacts)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The button is visible only while at least one contact is selected. Deselecting
                // the last one hides it again.
                contactsAdapter?.toggleSelection(position)
                findViewById<Button>(R.id.btnAddPlayer)!!.visibility =
                    if (contactsAdapter?.getSelectedContacts()?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        })
        
        findViewById<Button>(R.id.btnAddPlayer)!!.setOnClickListener { addSelectedPlayers() }
    }

    private fun searchContacts(query: String): ArrayList<ContactInviteModel> {
        // The length check trims the text, but the query is passed untrimmed, so "ab " is searched
        // with its trailing space.
        val lowerQuery = query.lowercase(Locale.ROOT)
        val filteredContacts = ArrayList<ContactInviteModel>()
        for (contact in contacts) {
            // Names are lowercased and compared with the lowercased query, while numbers are
            // compared as stored. For example, "jo" matches "John", and "555" matches "+1 555
            // 0100".
            if (contact.contactName!!.lowercase(Locale.ROOT).contains(lowerQuery) ||
                contact.mobile!!.contains(lowerQuery)) {
                filteredContacts.add(contact)
            }
        }
        return filteredContacts
    }

    public override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        closeScreen()
    }

    /**
     * If this is the task's last activity, SplashActivity is started so the app does not close
     * outright. The RESULT_OK sent here carries no intent, unlike the one set by
     * AddPlayerResponseCallback with is_from_contact.
     */
    fun closeScreen() {
        try {
            AppUtils.hideKeyboard(this)
            if (AppUtils.isLastActivity(this)) {
                startActivity(Intent(this, SplashActivity::class.java))
            }
            setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun checkContactsPermission() {
        // Before Android M the permission is granted at install. Otherwise the contacts load only
        // if it is already granted, or a request is made with code 102, handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadContacts()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 102)
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // Checks the live permission state rather than grantResults. On denial the previous
            // list, if any, stays as it was.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
    }

    fun loadContacts() {
        // Each call starts a new task, since an AsyncTask instance can execute only once. Loads
        // are started from the permission check, the permission result, the empty-state button and
        // the refresh menu item.
        LoadContactsTask().execute()
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadContactsTask : AsyncTask<String?, Int?, java.util.ArrayList<ContactInviteModel>>() {

        public override fun onPreExecute() {
            Logger2.debug("uploadContacts status onPreExecute")
            Logger2.debug("loadContacts --- started")
        }

        override fun doInBackground(vararg strings: String?): java.util.ArrayList<ContactInviteModel>? {
            try {
                val cr = contentResolver
                val loaded = ArrayList<ContactInviteModel>()
                // Reads all contacts sorted by display name, so when numbers repeat, the earlier
                // name in that order keeps the number.
                val cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC")

                if (cur != null && cur.count > 0) {
                    val totalContatct = cur.count
                    // Numbers already seen, so each one is listed once
                    val map = HashSet<String>()
                    while (cur.moveToNext()) {
                        // Position is zero-based, so with 200 contacts the first row reports 0 and
                        // the row at position 50 reports 25. The loop never reports 100; that
                        // comes from onPostExecute.
                        publishProgress(((cur.position * 100) / totalContatct))
                        val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                        val name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                        // The flag is read as a string and parsed; only contacts that have a
                        // number get a second query for their phone rows.
                        if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {
                            // One query per contact, limited to that contact's phone rows by
                            // CONTACT_ID.
                            val pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)!!

                            while (pCur.moveToNext()) {
                                val phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                                var phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                // The set spans all contacts and compares exact strings. "5550100"
                                // under two names is listed once, but "555 0100" and "5550100"
                                // count as different numbers.
                                var added = map.add(phoneNo)

                                if (added) {
                                    // Null or empty numbers are never listed, though they still go
                                    // into the set.
                                    if (!phoneNo.isNullOrEmpty()) {
                                        loaded.add(ContactInviteModel(name, phoneNo, ""))
                                    }
                                }
                            }
                            pCur.close()
                        }
                    }
                }
                cur?.close()
                // The rows are collected in a list of their own and moved into the activity's
                // list on the main thread, so a refresh replaces the ones already listed.
                return loaded
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // A null progress value is skipped.
            values[0]?.let { showSyncProgress("inProgress", it) }
        }

        public override fun onPostExecute(result: ArrayList<ContactInviteModel>?) {
            Logger2.debug("uploadContacts status onPostExecute ")
            // Every load reaches onContactsLoaded, which shows the list or the empty state.
            if (result != null) {
                // A null result, which comes from a JSONException, leaves the previous list in
                // place, and that list is shown again.
                contacts.clear()
                contacts.addAll(result)
            }
            showSyncProgress("completed", 100)
        }
    }

    /**
     * Builds a fresh adapter over contacts, so a refresh drops earlier selections and any active
     * filter. The search bar appears only when there is something to search.
     */
    fun onContactsLoaded() {
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        Logger2.debug("loadContacts --- ended")
        Logger2.debug("set adapter -- ")
        if (contacts.isNotEmpty()) {
            contactsAdapter = ContactsAdapterKt(R.layout.raw_contacts, contacts)
            findViewById<RecyclerView>(R.id.recyclerViewContacts)!!.adapter = contactsAdapter
            findViewById<View>(R.id.searchBar)!!.visibility = View.VISIBLE
        } else {
            showEmptyState(true)
        }
    }

    /**
     * false switches back to the main layout. true shows the empty view with a refresh button that
     * runs the permission check and load again.
     */
    fun showEmptyState(show: Boolean) {
        if (!show) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            findViewById<View>(R.id.mainLayout)!!.visibility = View.VISIBLE
            return
        }

        findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.mainLayout)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvDetail)!!.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.contacts_blankstate)
        findViewById<TextView>(R.id.tvTitle)!!.setText(R.string.contact_empty_msg)
        findViewById<TextView>(R.id.tvTitle)!!.setTextColor(ContextCompat.getColor(this, R.color.dark_bold_text))
        findViewById<TextView>(R.id.tvTitle)!!.setTextSize(20f)
        // Made visible just above and hidden here, so the detail text ends up hidden.
        findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
        findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.menu_refresh)
        findViewById<Button>(R.id.btnAction)!!.setOnClickListener { checkContactsPermission() }
    }

    public override fun onPause() {
        super.onPause()
        // Stores in preferences whether SyncContactsIntentService is running when this screen is
        // paused.
        if (AppUtils.isServiceRunning(this, SyncContactsIntentService::class.java)) {
            Logger2.info("Running")
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME)!!.putBoolean("is_required_send_notification", true)
        } else {
            Logger2.info("Service Stopped")
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME)!!.putBoolean("is_required_send_notification", false)
        }
    }

    private fun showSyncProgress(s: String, i: Int) {
        // Always leaves the empty state first, so a refresh started from the empty view switches
        // back to the main layout.
        showEmptyState(false)
        // Statuses are matched without regard to case, and an unknown status changes nothing after
        // the empty state is hidden.
        if (s.equals("inProgress", ignoreCase = true)) {
            findViewById<TextView>(R.id.tvPercentage)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContactStatusDetail)!!.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBarContact)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContactStatusTitle)!!.text = getString(R.string.fetching_your_contacts)

            // A value of 0, which the first row always reports, keeps the progress row hidden. It
            // appears from the first non-zero percentage.
            if (i > 0) {
                findViewById<LinearLayout>(R.id.layProgress)!!.visibility = View.VISIBLE
                // Animates from the bar's current progress to i over 10 ms, so the bar moves
                // rather than jumps.
                val anim = ProgressBarAnimation(findViewById<ProgressBar>(R.id.progressBarContact), findViewById<ProgressBar>(R.id.progressBarContact)!!.progress, i)
                anim.duration = 10
                findViewById<ProgressBar>(R.id.progressBarContact)!!.startAnimation(anim)
                findViewById<TextView>(R.id.tvPercentage)!!.text = "$i%"
            }
        } else if (s.equals("uploading", ignoreCase = true)) {
            findViewById<TextView>(R.id.tvPercentage)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvContactStatusDetail)!!.visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBarContact)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvContactStatusTitle)!!.text = getString(R.string.uploading_to_server)
        } else if (s.equals("completed", ignoreCase = true)) {
            // Hides the progress row and hands off to onContactsLoaded, which shows either the
            // list or the empty state.
            findViewById<LinearLayout>(R.id.layProgress)!!.visibility = View.GONE
            onContactsLoaded()
        } else if (s.equals("error", ignoreCase = true)) {
            findViewById<LinearLayout>(R.id.layProgress)!!.visibility = View.GONE
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeScreen()
                true
            }
            R.id.action_update -> {
                // Runs the permission check and a fresh load, replacing the listed contacts.
                checkContactsPermission()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows a blocking progress dialog and sends the request with the device id and access token.
     * The callback dismisses the dialog and, on success, finishes this activity with the added
     * players.
     */
    fun addSelectedPlayers() {
        val playersArray = buildPlayersJson()
        Logger2.debug("PLAYER IDS $playersArray")
        val dialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.addPlayerToTeam(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            playersArray
        )
        val apiTag = "add_player_to_team"
        // The call is registered under the tag "add_player_to_team".
        ApiClient2.call(apiTag, call, AddPlayerResponseCallback(dialog, this))
    }

    /**
     * With two contacts selected the body is {"team_id": id, "players": [{"mobile": m1, "name":
     * n1}, {"mobile": m2, "name": n2}]}.
     */
    fun buildPlayersJson(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("team_id", team?.pk_teamID)
        val playerIdJsonArray = JsonArray()

        // With no selection the range is 0..-1, so the loop does not run and "players" is an empty
        // array.
        for (i in 0..(contactsAdapter?.getSelectedContacts()!!.size - 1)) {
            val contactJson = JsonObject()
            contactJson.addProperty("mobile", contactsAdapter?.getSelectedContacts()!![i].mobile)
            contactJson.addProperty("name", contactsAdapter?.getSelectedContacts()!![i].contactName)
            playerIdJsonArray.add(contactJson)
        }

        jsonObject.add("players", playerIdJsonArray)
        return jsonObject
    }
}
