/*
 * Shows an academy's coaches in a vertical list and lets the user add, edit or delete them before
 * moving on to the services images step. onCreate reads the academy, city, place and
 * publish/active values from the intent, wires the views, then calls loadCoaches, which fetches
 * the list and rebuilds both the coaches list and the adapter. Adds and edits open
 * AddCoachActivityKt under addCoachRequestCode, and a successful return triggers a reload.
 * Deletion goes through a confirmation dialog and then a delete request that removes the row by
 * its position. The save button moves on only when at least one coach exists, and an OK result
 * from the services screen is handed back to this screen's caller.
 */
package com.norvirex.norvirex.booking

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.TeamPlayers
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException

class CoachesActivityKt : ScreenCaptureActivity() {
    /**
     * Shared by loadCoaches and deleteCoach: each request replaces it, and each callback hides
     * whichever dialog is stored at that moment.
     */
    var progressDialog: Dialog? = null
    /**
     * Stays null until the first load that returns coaches; deleteCoach checks for null before
     * touching rows.
     */
    var adapter: CoachHorozontalAdapter? = null
    var academyId: Int = 0
    var cityId: Int = 0
    /**
     * published and active are never changed here; they are only forwarded to the services images
     * screen.
     */
    var published: Int = 0
    var active: Int = 0

    // Request codes for the add/edit coach screen and the services images screen
    private val addCoachRequestCode: Int = 0x5
    private val servicesRequestCode: Int = 0x6
    /**
     * Backing list for the adapter, filled by loadCoaches. deleteCoach removes from it by adapter
     * position, so both must stay in the same order.
     */
    var coaches = ArrayList<TeamPlayers>()
    /**
     * Becomes null when the extra is absent, and is forwarded as is.
     */
    var placeId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.norvirex.norvirex.R.layout.activity_coaches)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives 0 through the nullable cast, but an extra stored with another type
        // would throw ClassCastException.
        academyId = (intent.extras?.get("extra_academy_id") as Int?) ?: 0
        cityId = (intent.extras?.get("city_id") as Int?) ?: 0
        placeId = intent.extras?.get("extra_place_id") as String?
        published = intent.getIntExtra("extra_is_published", 0)
        active = intent.getIntExtra("extra_is_active", 0)

        initViews()
        // This assignment goes through the overridden setTitle below, which applies the font span.
        title = getString(com.norvirex.norvirex.R.string.academy_coaches)
        loadCoaches()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(com.norvirex.norvirex.R.menu.menu_add_coach, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every branch falls through to super, and its result is what gets returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> AppUtils.closeActivity(this@CoachesActivityKt)
            com.norvirex.norvirex.R.id.action_add_coach -> {
                // No extra_coaches is sent here, unlike the edit path in initViews, so the add
                // screen gets no existing coach.
                val intent = Intent(this, AddCoachActivityKt::class.java)
                intent.putExtra("extra_academy_id", academyId)
                intent.putExtra("city_id", cityId)
                startActivityForResult(
                    intent,
                    addCoachRequestCode
                )
                AppUtils.applyActivityTransition(this@CoachesActivityKt, true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends academyId with the device id and access token. On error it hides the bottom bar and
     * shows the empty state; on success it replaces coaches with the parsed items and builds a
     * fresh adapter.
     */
    fun loadCoaches() {
        val request = NorviRex.apiService.getAcademyCoaches(
            AppUtils.getDeviceId(
                this@CoachesActivityKt
            ), NorviRex.getInstance().getAccessToken2(), academyId
        )
        progressDialog = AppUtils.showProgress(
            this@CoachesActivityKt, true
        )
        ApiClient2.call("getAllRounds", request,
            object : ApiCallback {
                override fun handleResult(response: ErrorResponse?, result: BaseResponse?) {

                    if (response != null) {
                        Logger2.d("err $response")
                        AppUtils.hideProgress(progressDialog)
                        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBottom)!!.visibility =
                            View.GONE
                        updateEmptyState(true, "")
                        return
                    }

                    // The success path expects result to be non-null with data that is a
                    // JsonArray; anything else throws here.
                    val jsonElement = result!!.data

                    val jsonArray = jsonElement as JsonArray
                    Logger2.d("getAllCoaches $jsonArray")
                    try {
                        // Clearing first means a reload after add or edit replaces the list
                        // instead of appending to it.
                        coaches.clear()
                        // The Gson array is converted to org.json through its string form so
                        // optString and optInt can supply defaults: "" for a missing string key
                        // and 0 for a missing number.
                        val jsonArrayRounds = JSONArray(jsonArray.toString())
                        val jsonObjectLength = jsonArrayRounds.length()

                        if (jsonObjectLength > 0) {
                            for (count in 0 until jsonObjectLength) {
                                val jsonObject = jsonArrayRounds.getJSONObject(count)
                                val coach = TeamPlayers()

                                coach.setName(jsonObject.optString("contact_person_name"))
                                // service_id is stored as the player id; deleteCoach later sends
                                // this value to the server.
                                coach.setPlayerId(jsonObject.optInt("service_id"))
                                coach.setProfilePhoto(jsonObject.optString("profile_photo"))
                                coach.setPlayerSkills(jsonObject.optString("coach_profile"))
                                coach.setMobile(jsonObject.optString("contact_no"))
                                coaches.add(coach)
                            }

                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    }

                    // For example, two parsed coaches make the bottom bar visible, attach a new
                    // adapter and hide the empty view. Zero coaches show the empty state and leave
                    // the bottom bar as it was.
                    if (coaches.size > 0) {
                        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBottom)!!.visibility =
                            View.VISIBLE
                        adapter =  CoachHorozontalAdapter(
                            this@CoachesActivityKt,
                            com.norvirex.norvirex.R.layout.raw_horizontal_coach,
                            coaches,
                            false
                        )
                        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvCoaches)!!.adapter =
                            adapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, getString(com.norvirex.norvirex.R.string.no_groups_msg))
                    }

                    AppUtils.hideProgress(progressDialog)
                }
            })
    }

    fun initViews() {
        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvCoaches)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Only child views act; a plain tap on a row does nothing.
        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvCoaches)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // Both branches read the coach from adapter.data at the clicked position, and that
                // same position is later used to remove it from coaches.
                if (view!!.id == com.norvirex.norvirex.R.id.ivDelete) {
                    confirmDeleteCoach(
                        adapter!!.data[position] as TeamPlayers,
                        position
                    )
                } else if (view.id == com.norvirex.norvirex.R.id.ivEdit) {
                    val intent = Intent(
                        this@CoachesActivityKt,
                        AddCoachActivityKt::class.java
                    )
                    intent.putExtra("extra_academy_id", academyId)
                    intent.putExtra("city_id", cityId)
                    // Passing the selected coach as extra_coaches is the only difference from the
                    // add path.
                    intent.putExtra("extra_coaches", adapter!!.data[position] as TeamPlayers)
                    startActivityForResult(
                        intent,
                        addCoachRequestCode
                    )
                    AppUtils.applyActivityTransition(this@CoachesActivityKt, true)
                }
            }
        })

        // Returns OK to the caller without visiting the services screen.
        findViewById<com.norvirex.android.view.Button>(com.norvirex.norvirex.R.id.btnSaveCancel)!!.setOnClickListener {

            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<com.norvirex.android.view.Button>(com.norvirex.norvirex.R.id.btnSave)!!.setOnClickListener {
            // At least one coach is needed before continuing; otherwise only a toast is shown.
            if (coaches.size > 0) {
                val intent = Intent(this, ServicesImagesActivityKt::class.java)
                intent.putExtra("extra_academy_id", academyId)
                intent.putExtra("city_id", cityId)
                intent.putExtra("extra_place_id", placeId)
                // extra_type_ID is always 1 from this screen.
                intent.putExtra("extra_type_ID", 1)
                intent.putExtra("extra_is_published", published)
                intent.putExtra("extra_is_active", active)
                startActivityForResult(
                    intent,
                    servicesRequestCode
                )
                AppUtils.applyActivityTransition(this@CoachesActivityKt, true)

            } else {
                showSuccessToast(
                    this@CoachesActivityKt,
                    getString(com.norvirex.norvirex.R.string.error_add_coatches_for_next)
                )
            }
        }

        // ivAction sits in the empty state and is made visible by updateEmptyState, so it offers a
        // way to add a coach when the list is empty.
        findViewById<ImageView>(com.norvirex.norvirex.R.id.ivAction)!!.setOnClickListener {
            val intent = Intent(this, AddCoachActivityKt::class.java)
            intent.putExtra("extra_academy_id", academyId)
            intent.putExtra("city_id", cityId)
            startActivityForResult(
                intent,
                addCoachRequestCode
            )
            AppUtils.applyActivityTransition(this@CoachesActivityKt, true)
        }
    }

    /**
     * Only a click on btnAction leads to deleteCoach; any other button in the dialog sends no
     * request.
     */
    fun confirmDeleteCoach(coach: TeamPlayers, position: Int) {
        AppUtils.showAlertDialog(
            this@CoachesActivityKt,
            getString(com.norvirex.norvirex.R.string.mnu_title_delete),
            getString(com.norvirex.norvirex.R.string.alert_msg_confirmed_delete_coach),
            "",
            true,
            1,
            getString(com.norvirex.norvirex.R.string.btn_delete),
            getString(com.norvirex.norvirex.R.string.btn_cancel),
            View.OnClickListener { view ->
                if (view.id == R.id.btnAction) {
                    deleteCoach(coach.getPlayerId(), position)
                }
            },
            false
        )
    }

    /**
     * tournamentId carries the coach's service id, taken from getPlayerId, and is sent as a
     * string.
     */
    fun deleteCoach(tournamentId: Int, position: Int) {
        val request = NorviRex.apiService.deleteAcademyCoach(
            AppUtils.getDeviceId(
                this@CoachesActivityKt
            ), NorviRex.getInstance().getAccessToken2(), tournamentId.toString()
        )
        progressDialog = AppUtils.showProgress(
            this@CoachesActivityKt, true
        )
        ApiClient2.call("deleteTeamFromTournament", request,
            object : ApiCallback {
                override fun handleResult(response: ErrorResponse?, result: BaseResponse?) {

                    // On failure the server message is shown and both the list and the adapter
                    // stay unchanged.
                    if (response != null) {
                        Logger2.d("err $response")
                        showSuccessToast(
                            this@CoachesActivityKt,
                            response!!.getMessage()
                        )
                        AppUtils.hideProgress(progressDialog)
                        return
                    }

                    // The row is removed only when an adapter exists and the position is still in
                    // range. For example, with 3 coaches, deleting position 1 leaves 2, and the
                    // whole adapter is refreshed.
                    if (adapter != null && coaches.size > position) {
                        coaches.removeAt(position)
                        adapter!!.notifyDataSetChanged()
                    }

                    // After the last coach is removed the empty state appears, while the bottom
                    // bar keeps its current visibility.
                    if (coaches.size == 0) {
                        updateEmptyState(true, "")
                    }

                    AppUtils.hideProgress(progressDialog)
                }
            })
    }

    /**
     * The message argument is not read: the title and detail always come from fixed string
     * resources.
     */
    private fun updateEmptyState(isShow: Boolean, message: String?) {
        if (isShow) {
            findViewById<View>(com.norvirex.norvirex.R.id.viewEmpty)!!.visibility =
                View.VISIBLE
            try {
                findViewById<ImageView>(com.norvirex.norvirex.R.id.ivImage)!!.setImageResource(
                    com.norvirex.norvirex.R.drawable.coach_blank_state
                )
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }

            findViewById<TextView>(com.norvirex.norvirex.R.id.tvTitle)!!.setText(
                com.norvirex.norvirex.R.string.no_coaches_title
            )
            findViewById<ImageView>(com.norvirex.norvirex.R.id.ivAction)!!.visibility =
                View.VISIBLE
            findViewById<TextView>(com.norvirex.norvirex.R.id.tvDetail)!!.setText(
                com.norvirex.norvirex.R.string.no_coaches_message
            )
        } else {
            // Hiding only changes viewEmpty; ivAction keeps whatever visibility it had.
            findViewById<View>(com.norvirex.norvirex.R.id.viewEmpty)!!.visibility =
                View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == addCoachRequestCode) {
                loadCoaches()
            } else if (requestCode == servicesRequestCode) {
                // Forwards the services screen's data to this screen's caller and finishes, so the
                // OK result passes back up the chain.
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            // The span covers the whole title from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge unstyled.
            s.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    com.norvirex.norvirex.R.font.roboto_slab_regular
                ), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(
                s.toString(),
                supportActionBar, this@CoachesActivityKt
            )
        } else {
            super.setTitle(title)
        }
    }
}
