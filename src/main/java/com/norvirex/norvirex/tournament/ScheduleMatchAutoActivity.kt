/*
 * Collects the settings for automatically scheduling one tournament round and sends them, through
 * a ground-registration request, to a preview screen. onCreate calls readIntentExtras, which loads
 * the tournament from the intent, wires every input, fills the city and grounds from the
 * tournament, and starts syncing grounds for that city into the local database. Choosing a city or
 * ground opens a search screen, and the result comes back through onActivityResult, which
 * refreshes the selectedGrounds list and its chips. The Next button runs validateForm, then
 * submitGroundsRequest, and only on a successful server reply does openSchedulePreview build an
 * AutoScheduleData and start the preview. When the preview returns RESULT_OK, this screen also
 * finishes with RESULT_OK.
 */
package com.norvirex.norvirex.tournament

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.GroundTable
import com.norvirex.android.chipcloud.ChipListener
import app.widget.ActionDialog
import app.util.AppConstants
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.SharedPrefs
import app.util.showActionSnackBar
import app.util.showSuccessToastWithTitle

import androidx.transition.TransitionManager

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.AutoScheduleData
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.Round
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.search.CityGroundSearchActivityKt
import com.google.android.material.chip.Chip
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_schedule_match_auto.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ScheduleMatchAutoActivity : BaseActivity2(), DateTimePicker.DateTimeListener {

    /**
     * Ball count sent as matchBalls; only the "The Hundred" branch of the match-type spinner sets
     * it to a nonzero value (100).
     */
    private var matchBalls = 0
    private var oversLimit = 0
    /**
     * Filled from etOversPair in openSchedulePreview only when the match type is "Pair Cricket";
     * for other types it keeps its earlier value.
     */
    private var oversPerPair = 0
    /**
     * City used for the ground sync, the ground search and the ground request;
     * submitGroundsRequest sends nothing unless this is greater than 0.
     */
    private var cityId = 0
    var dateTimePicker: DateTimePicker? = null
    private var tournamentId: Int? = 0
    private var teamCount = 0
    private var tournamentRoundId: Int? = 0
    private var tournamentRoundName: String? = ""
    private var progressDialog: ProgressDialog? = null
    /**
     * Grounds that will be sent to the server; rebuilt by buildGroundNames, replaced by the ground
     * search result, and reduced when a chip's close icon is tapped.
     */
    var selectedGrounds = ArrayList<Ground>()
    lateinit var tournamentModel: TournamentModel
    private var cityGrounds = ArrayList<Ground>()
    /**
     * Request codes that onActivityResult uses to tell the preview, city search and ground search
     * results apart.
     */
    private val previewRequestCode = 3
    private val citySearchRequestCode = 8
    private val groundSearchRequestCode = 9
    private var tournamentRounds = ArrayList<Round>()
    /**
     * Day chips in display order, Monday first, so chip position 0 is Monday and 6 is Sunday.
     */
    private var weekDayLabels = arrayListOf("M", "T", "W", "T", "F", "S", "S")
    /**
     * Chip positions (0 to 6) of the chosen match days, in the order they were tapped;
     * openSchedulePreview may shift them by one day before sending.
     */
    var selectedMatchDays = ArrayList<Int>()
    /**
     * Must match one of the strings set by the match-type spinner, because validateForm and
     * openSchedulePreview compare it by text.
     */
    private var matchType = "Limited Overs"
    private var matchInning = 1

    private fun readIntentExtras() {
        tournamentId = intent.extras?.getInt("tournament_id")
        tournamentRoundName = intent.extras?.getString("extra_tournament_round_name")
        tournamentRoundId = intent.extras?.getInt("tournament_round_id")
        // The "teams", tournament data and rounds extras are required; the non-null assertions
        // throw if the caller leaves one out.
        teamCount = intent.extras?.getInt("teams")!!
        tournamentModel = intent.extras?.getParcelable<TournamentModel>("extra_tournament_data")!!
        tournamentRounds = intent.extras?.getParcelableArrayList<Round>("extra_tournament_rounds")!!
        dateTimePicker = DateTimePicker(this)

        title = getString(R.string.auto_schedule, tournamentRoundName)
        chipCloud.addChips(weekDayLabels as ArrayList<String>)

        // Spinner positions map to types as 0 Limited Overs, 1 Unlimited Overs, 2 The Hundred, 3
        // Pair Cricket; each branch resets matchBalls so a value from an earlier choice does not
        // carry over.
        spinMatchType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        ilOversPair.visibility = View.GONE
                        layOvers.visibility = View.VISIBLE
                        etOvers.requestFocus()
                        matchType = "Limited Overs"
                        matchBalls = 0
                        oversLimit = 0
                        matchInning = 1
                        layMatchGround.visibility = View.VISIBLE
                        layDuration.visibility = View.VISIBLE
                    }
                    3 -> {
                        matchType = "Pair Cricket"
                        layOvers.visibility = View.VISIBLE
                        ilOversPair.visibility = View.VISIBLE
                        matchInning = 1
                        matchBalls = 0
                        oversLimit = 0
                        layMatchGround.visibility = View.VISIBLE
                        layDuration.visibility = View.VISIBLE
                    }
                    2 -> {
                        matchType = "The Hundred"
                        layOvers.visibility = View.GONE
                        ilOversPair.visibility = View.GONE
                        // The Hundred uses a fixed 100 balls, so the overs inputs are hidden and
                        // openSchedulePreview keeps matchOvers at -1.
                        matchBalls = 100
                        oversLimit = 20
                        matchInning = 1
                        layMatchGround.visibility = View.VISIBLE
                        layDuration.visibility = View.VISIBLE
                    }
                    1 -> {
                        matchType = "Unlimited Overs"
                        layOvers.visibility = View.GONE
                        ilOversPair.visibility = View.GONE
                        matchBalls = 0
                        oversLimit = 0
                        // Unlimited Overs hides ground and duration inputs, and validateForm skips
                        // the duration and break checks for this type.
                        layMatchGround.visibility = View.GONE
                        layDuration.visibility = View.GONE
                    }
                }
            }
        }

        edtCityTown.transitionName = "search"
        // The city field opens the search screen both on click and on focus, so the city is
        // normally picked from search results rather than typed.
        edtCityTown.setOnClickListener {
            openSearchScreen(true, edtCityTown)
        }

        edtCityTown.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                openSearchScreen(true, edtCityTown)
            }
        }

        edtCityTown.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Any change to the city text drops the chosen grounds, because those grounds belong
            // to the previous city; this also fires on the programmatic setText calls in this
            // class.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                chipGroupGround.removeAllViews()
                selectedGrounds.clear()
            }
        })


        // Keeps selectedMatchDays in step with the chip selection; remove(position) is called with
        // an Int, so it removes the value equal to that position, not the element stored at that
        // index.
        chipCloud.setChipListener(object : ChipListener {
            override fun onAllDeselected() {
            }

            override fun onChipAdded(position: Int) {
                selectedMatchDays.add(position)
            }

            override fun onChipRemoved(position: Int) {
                selectedMatchDays.remove(position)
            }
        })

        lnrGrounds.transitionName = "searchGround"
        lnrGrounds.setOnClickListener {
            // Looks up the city id from the typed city name so the ground search is limited to a
            // city the local database knows; an unknown name gives 0 and a toast instead.
            cityId = NorviRex.database.getCityIdByName(edtCityTown.text.toString())
            if (cityId > 0) {
                openSearchScreen(false, lnrGrounds)

            } else {
                showSuccessToastWithTitle(this, "", getString(R.string.error_valid_city))
            }
        }

        // Setting the city text here triggers the watcher above, which clears selectedGrounds, so
        // the buildGroundNames call that follows has to come after this line to refill them.
        edtCityTown.setText(tournamentModel.cityName)
        // cityId may hold a comma-separated list; only the last entry is used, so " 12, 34 " gives
        // 34 and "7" gives 7.
        cityId = if (tournamentModel.cityId?.trim()?.isNotEmpty() == true) {
            if (tournamentModel.cityId!!.contains(","))
                tournamentModel.cityId!!.split(",").last().trim().toInt()
            else
                tournamentModel.cityId!!.trim().toInt()

        } else
            0
        if (cityId > 0)
            // Starts the paged ground sync for the tournament city; when it finishes it rebuilds
            // the ground selection from the synced data.
            fetchGroundsPage(null, null, cityId)

        buildGroundNames(tournamentModel.grounds)
        showSelectedGroundChips()

        if (tournamentModel.ballType.equals("TENNIS", true))
            rbTennis.isChecked = true
        else if (tournamentModel.ballType.equals("LEATHER", true))
            rbLeather.isChecked = true
        else
            rbOther.isChecked = true

        // Fills the per-bowler overs limit and the default match duration from the overs typed in.
        etOvers.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val overLimit = etOvers.text.toString().trim()
                if (overLimit.isNotEmpty() && TextUtils.isDigitsOnly(overLimit)) {
                    if (overLimit.toInt() > 0) {
                        // Divides by 5 above 12 overs and by 4 otherwise, then rounds: 20 overs
                        // gives 20/5 = 4, and 10 overs gives 10/4 = 2.5, which Math.round turns
                        // into 3.
                        val ballsPerOver = if (overLimit.toInt() > 12) {
                            5f
                        } else {
                            4f
                        }

                        val oovvee = overLimit.toFloat() / ballsPerOver

                        Logger2.d("over cota $oovvee")
                        etOversLimit.setText(Math.round(oovvee).toString())
                        if (matchType.equals("Limited Overs") || matchType.equals("Pair Cricket")) {
                            // Default duration is overs × 4 × 2 + 10, so 20 overs gives 170; other
                            // match types leave the duration field unchanged.
                            edtMatchDuration.setText(((overLimit.toInt() * 4 * 2) + 10).toString())
                        }
                    }
                } else {
                    // Empty or non-digit input clears the bowler limit, and openSchedulePreview
                    // then leaves oversPerBowler unset; an input of 0 leaves the field as it was.
                    etOversLimit.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        btnNext.setOnClickListener {
            if (validateForm()) {
                submitGroundsRequest()
            }
        }

        edtTeams.setText(teamCount.toString())
        // TYPE_NULL keeps the soft keyboard from opening, so the date and time come only from the
        // pickers.
        tvStartDate.inputType = InputType.TYPE_NULL
        tvStartTime.inputType = InputType.TYPE_NULL

        tvStartDate.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                openStartDatePicker()
            }
        }

        tvStartTime.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // The locale is switched to English before the time picker opens, and
                // onTimeSelected switches it back to the user's language code after a pick.
                setAppLocale(Locale.ENGLISH)
                dateTimePicker!!.showTimeWithFormat(this, "HH:mm", Date().time, true)
            }
        }

        tvStartDate.setOnClickListener {
            openStartDatePicker()
        }

        tvStartTime.setOnClickListener {
            setAppLocale(Locale.ENGLISH)
            dateTimePicker!!.showTimeWithFormat(this, "HH:mm", Date().time, true)
        }

        spinDailyMatch.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With one match per ground per day, duration and break are hidden and set to "0"
                // so that the empty-field checks in validateForm still pass; any other choice
                // clears them so the user must fill them in.
                if (spinDailyMatch.selectedItem == "1") {
                    ilMatchDuration.visibility = View.GONE
                    ilBreakTime.visibility = View.GONE
                    edtBreakTime.setText("0")
                    edtMatchDuration.setText("0")
                } else {
                    edtBreakTime.setText("")
                    edtMatchDuration.setText("")
                    ilMatchDuration.visibility = View.VISIBLE
                    ilBreakTime.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Puts the app locale back to the user's language code, undoing the switch to English made
     * before the picker opened, then shows the picked date.
     */
    override fun onDateSelected(date: String?) {
        setAppLocale(Locale(AppUtils.getLanguageCode(this)))
        tvStartDate.setText(date)
    }

    override fun onTimeSelected(time: String?) {
        setAppLocale(Locale(AppUtils.getLanguageCode(this)))
        tvStartTime.setText(time)
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing an inline error
     * or a toast and, where there is a field, moving focus to it.
     */
    private fun validateForm(): Boolean {
        if (matchType.equals("Limited Overs", true) || matchType.equals("Pair Cricket", true)) {
            if (etOvers.text.toString().trim().isEmpty()) {
                ilOvers.error = getString(R.string.error_Please_enter_overs)
                ilOvers.isErrorEnabled = true
                etOvers.requestFocus()
                return false
            }
        }

        // A zero-overs entry is rejected for every match type, including types whose overs inputs
        // are hidden.
        if (etOvers.text.toString().trim().isNotEmpty() && etOvers.text.toString().toInt() == 0) {
            ilOvers.error = getString(R.string.error_Please_enter_overs)
            ilOvers.isErrorEnabled = true
            etOvers.requestFocus()
            return false
        }

        if (matchType.equals("Pair Cricket", true)) {
            if (etOversPair.text.toString().trim().isEmpty()) {
                ilOversPair.error = getString(R.string.error_Please_enter_overs)
                ilOversPair.isErrorEnabled = true
                etOversPair.requestFocus()
                return false
            }
        }

        // overs per pair cannot exceed the match overs
        if (matchType.equals("Pair Cricket", true)) {
            // For Pair Cricket, overs per pair may equal the match overs but may not exceed them,
            // so 20 match overs with 25 per pair fails.
            if (etOvers.text.toString().toInt() < etOversPair.text.toString().toInt()) {
                ilOversPair.error = getString(R.string.error_Please_enter_valid_overs)
                ilOversPair.isErrorEnabled = true
                etOversPair.requestFocus()
                return false
            }
        }

        if (edtCityTown.text.toString().trim().isEmpty()) {
            edtCityTown.requestFocus()
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_city))
            return false
        }

        if (selectedGrounds.isEmpty()) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_ground))
            return false
        }

        if (selectedMatchDays.isEmpty()) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_match_day))
            return false
        }

        if (tvStartDate.text.toString().trim().isEmpty()) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_start_date))
            return false
        }
        if (tvStartTime.text.toString().trim().isEmpty()) {
            showSuccessToastWithTitle(this, "", getString(R.string.error_start_time))
            return false
        }

        // Duration and break time are required for every type except Unlimited Overs.
        if (matchType != "Unlimited Overs") {
            if (edtMatchDuration.text.toString().trim().isEmpty()) {
                edtMatchDuration.requestFocus()
                showSuccessToastWithTitle(this, "", getString(R.string.error_match_duration))
                return false
            }
            if (edtBreakTime.text.toString().trim().isEmpty()) {
                edtBreakTime.requestFocus()
                showSuccessToastWithTitle(this, "", getString(R.string.error_break_time))
                return false
            }
        }

        return true
    }

    /**
     * Reloads cityGrounds from the local database for a nonzero city and builds an array of their
     * names of the same length; for city 0 the previous cityGrounds stays.
     */
    private fun loadGroundsForCity(mCityId: Int) {
        if (mCityId != 0) {
            cityGrounds = NorviRex.database.getGrounds(mCityId)
        }
        val listItems: Array<String?> =
            arrayOfNulls(cityGrounds.size)
        for (i in listItems.indices) {
            listItems[i] = cityGrounds[i].groundName
        }
    }

    /**
     * Packs the form into an AutoScheduleData and opens the preview; it relies on validateForm
     * having passed, since the overs fields are parsed with toInt.
     */
    private fun openSchedulePreview() {


        var ballType = "OTHER"

        if (rbTennis.isChecked) {
            ballType = "TENNIS"
        } else if (rbLeather.isChecked) {
            ballType = "LEATHER"
        }

        // Stays -1 for The Hundred and Unlimited Overs, where no overs value is typed.
        var overs = -1

        if (matchType.equals("Limited Overs", true) || matchType.equals("Pair Cricket", true)) {
            overs = etOvers.text.toString().toInt()
            if (matchType.equals("Pair Cricket", true)) {
                oversPerPair = etOversPair.text.toString().toInt()
            }
        }

        val data = AutoScheduleData()
        data.tournamentName = tournamentModel.name!!
        data.tournamentId = tournamentId!!
        data.tournamentRoundName = tournamentRoundName
        data.tournamentRoundId = tournamentRoundId!!
        data.totalTeams = teamCount

        data.ballType = ballType
        data.matchType = matchType
        data.matchOvers = overs
        data.oversPerPair = oversPerPair
        data.matchBalls = matchBalls
        data.matchInning = matchInning
        if (!AppUtils.isEmptyString(etOversLimit.text.toString())) {
            data.oversPerBowler = etOversLimit.text.toString().toInt()
        }
        data.cityId = cityId
        data.breakTime = edtBreakTime.text.toString()
        data.dailyPerGroundMatches = spinDailyMatch.selectedItem.toString()
        data.matchDuration = edtMatchDuration.text.toString()
        data.numberOfTimeTeamPlay = spinTimeTeamPlay.selectedItem.toString()


        // Combines the picked "dd-MM-yyyy" date and "HH:mm" time into an ISO-style string with a
        // zone offset, which the next lines split at the "T".
        val utcDate = AppUtils.convertDateFormat(
            tvStartDate.text.toString() + " " + tvStartTime.text,
            "dd-MM-yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ"
        )
        Logger2.d("UTC date time $utcDate")
        data.startDate = utcDate.split("T")[0] // date yyyy-mm-dd
        data.startTime = utcDate.split("T")[1] // date HH:mm:ss+xxx xxx for GMT offset

        val currentTimeZone = TimeZone.getDefault()

        // rawOffset is in milliseconds, so dividing by 60000 gives minutes, for example 19800000
        // ms becomes 330.
        val timeZoneOffset: Long = currentTimeZone.rawOffset.toLong() / 60000 // offset in minutes

        val date = tvStartTime.text.toString().split(":")
        // date[0] hours, date[1] minutes
        val localtimeZone: Long = date[0].toLong() * 60 + date[1].toLong() // start time in minutes

        Logger2.d("timeZoneOffset $timeZoneOffset localtimeZone $localtimeZone")
        // Cleared first so repeated calls do not add the same days twice.
        data.weekDays.clear()
        val size = selectedMatchDays.size
        if (size > 0) {
            for (i in 0 until size) {
                // shift the week day when the start time falls on another day in UTC
                if (timeZoneOffset > 0 && timeZoneOffset > localtimeZone) {
                    data.weekDays.add(if (selectedMatchDays[i] == 0) 6 else selectedMatchDays[i] - 1)
                } else if (timeZoneOffset < 0 && localtimeZone >= 1440 + timeZoneOffset) {
                    data.weekDays.add(if (selectedMatchDays[i] == 6) 0 else selectedMatchDays[i] + 1)
                } else {
                    data.weekDays.add(selectedMatchDays[i])
                }
            }
        }

        val intent = Intent(this@ScheduleMatchAutoActivity, ScheduleMatchAutoPreviewActivity::class.java)
        intent.putExtra("extra_auto_schedule_data", data)
        // The preview reports back through onActivityResult under previewRequestCode.
        startActivityForResult(intent, previewRequestCode)
    }


    /**
     * Opens the shared city/ground search screen with a shared-element transition from the tapped
     * view; for a ground search it passes the city and the current selection so that screen can
     * show them.
     */
    private fun openSearchScreen(isCitySearch: Boolean, view: View) {
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                view,
                view.transitionName
            )
        val intent=Intent(this,CityGroundSearchActivityKt::class.java)
        intent.putExtra("extra_is_city_search", isCitySearch)
        intent.putExtra("is_tournament_match", true)
        if (!isCitySearch) {
            intent.putExtra("city_id", cityId)
            intent.putExtra("extraGroundList", selectedGrounds)
        }
        startActivityForResult(
            intent,
            if (isCitySearch) citySearchRequestCode else groundSearchRequestCode,
            options.toBundle()
        )
    }


    // fetch Ground data pagination
    private fun fetchGroundsPage(groundPaging: Long?, serverDateTime: Long?, cityId: Int) {
        // The progress dialog is created only while the field is null, so later pages of the same
        // sync reuse the one already shown.
        if (progressDialog == null && !isFinishing) {
            try {
                progressDialog =
                    AppUtils.showProgressDialog(
                        this,
                        getString(R.string.loadin_ground_data),
                        false
                    )
            } catch (e: Exception) {
            }
        }

        // Requests one page of ground metadata for the city; null paging and time values ask for
        // the first page, and 5000 is passed as the page size.
        val call = NorviRex.apiService.getMetadata(
            AppUtils.getAccessToken(this),
            cityId,
            groundPaging,
            serverDateTime,
            null,
            5000
        )
        ApiClient2.call("get_metadata", call, object : ApiCallback() {
            override fun handleResult(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {

                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog)
                    progressDialog = null
                    Logger2.d(errorResponse.message)
                    // On error the dialog is dismissed and the screen falls back to whatever
                    // grounds the local database already holds for the city.
                    loadGroundsForCity(cityId)
                    return
                }

                Logger2.d("Citiesresponse: $successResponse")
                try {
                    val groundsArray = successResponse!!.jsonArray
                    if (groundsArray != null && groundsArray.length() > 0) {
                        // Converts each ground in the page to database row values and inserts the
                        // whole page in one call.
                        val groundValues = Array(groundsArray.length()) { i ->
                            Ground(groundsArray.getJSONObject(i)).contentValue
                        }
                        NorviRex.database.insertRows(GroundTable.TABLE_NAME, *groundValues)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Pagination ground list
                if (successResponse!!.hasPage() && successResponse.page.hasNextPage()) {
                    fetchGroundsPage(
                        successResponse.page.nextPage,
                        successResponse.page.datetime,
                        cityId
                    )
                } else {
                    AppUtils.dismissDialog(progressDialog)
                    progressDialog = null

                    // After the last page, the selection is rebuilt from the tournament's grounds
                    // while the tournament's city is still chosen, because the local lookups in
                    // buildGroundNames can now find the newly synced rows.
                    if (edtCityTown.text.toString() == tournamentModel.cityName)
                        buildGroundNames(tournamentModel.grounds)
                    if (successResponse.hasPage())
                        SharedPrefs.getPrefs(
                            this@ScheduleMatchAutoActivity,
                            AppConstants.appPrefs
                        )
                            .putString("sync_ground_date_time", successResponse.page.serverdatetime)
                    loadGroundsForCity(cityId)
                    showSelectedGroundChips()
                }

            }
        })

    }

    /**
     * Handles results from the city search, the ground search and the preview; all other request
     * codes only reach the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == citySearchRequestCode) {
                // A picked city replaces cityId and the field text, which also clears the chosen
                // grounds through the text watcher, then resets the sync time and fetches that
                // city's grounds from the first page.
                if (data!!.extras != null) {
                    val city = data.extras!!.getParcelable<City>("city_id")
                    cityId = city!!.pkCityId
                    edtCityTown.setText(city.cityName)
                    ilCityOrTown.error = ""
                    SharedPrefs.getPrefs(this, AppConstants.appPrefs)
                        .putInt("sync_ground_date_time", 0)
                    fetchGroundsPage(null, null, cityId)
                }
            } else if (requestCode == groundSearchRequestCode) {
                if (data!!.extras != null) {
                    // The ground search returns the full new selection, which replaces the old
                    // list rather than being merged with it.
                    selectedGrounds = data.extras!!.getParcelableArrayList("extraGroundList")!!
                    showSelectedGroundChips()
                }
            } else if (requestCode == previewRequestCode) {
                // A confirmed preview closes this screen as well and passes RESULT_OK on to the
                // caller.
                setResult(RESULT_OK)
                finish()
            }
        } else if (resultCode == RESULT_CANCELED) {
            when (requestCode) {
                previewRequestCode -> {
                    // A cancelled preview with an "extra_message" shows that message in a snackbar
                    // with an OK action; a cancel without extras shows nothing.
                    if (data != null && data.extras != null) {
                        showActionSnackBar(this,
                            data.extras!!.getString("extra_message", ""),
                            getString(R.string.btn_ok),
                            object : ActionDialog.ActionDialogListener {
                                override fun onActionClicked(dialog: ActionDialog) {
                                    dialog.dismiss()
                                }
                            })
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_match_auto)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.schedule_match_auto)
        readIntentExtras()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Sends the tournament's grounds to the server before the preview opens, and builds a body of
     * the form {"tournament_id": id, "grounds": [{"city_id": c, "ground_id": g}]}.
     */
    private fun submitGroundsRequest() {
        val jsonObjRequest = JSONObject()
        val jsonArrGround = JSONArray()
        var gJsonRequest: JsonObject? = null
        var progressDialog: Dialog? = null
        progressDialog = AppUtils.showLoadingDialog(this, true)


        // The request is built and sent only when cityId is positive.
        if (!TextUtils.isEmpty("" + tournamentId) && cityId > 0) {
            try {
                jsonObjRequest.put("tournament_id", tournamentId)

                for (i in 0..selectedGrounds.size - 1) {
                    val groundJson = JSONObject()
                    groundJson.put("city_id", cityId)
                    // Known grounds go by id; a ground without an id goes by trimmed name, and a
                    // ground with neither is sent with only city_id.
                    if (selectedGrounds[i].pkGroundId > 0)
                        groundJson.put("ground_id", selectedGrounds[i].pkGroundId)
                    else if (!AppUtils.isEmptyString(selectedGrounds[i].groundName)) {
                        groundJson.put("ground_name", selectedGrounds[i].groundName.trim())
                    }
                    jsonArrGround.put(groundJson)
                }
                jsonObjRequest.put("grounds", jsonArrGround)


                // The org.json body is reparsed into a Gson JsonObject for the API call; if
                // building it fails, a null body is sent.
                gJsonRequest = GsonBuilder().create()
                    .fromJson<JsonObject>(jsonObjRequest.toString(), JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                gJsonRequest = null
            }

            Logger2.d("ground add remove request $gJsonRequest")

            val addGroundsCall = NorviRex.apiService.addTournamentGroundAndCity(
                AppUtils.getAccessToken(
                    this
                ), NorviRex.getInstance().accessToken2, gJsonRequest
            )
            tournamentId!!
            ApiClient2.call("add_tournament_ground_and_city", addGroundsCall, object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {
                    // The loading dialog is dismissed before either outcome; on error a toast
                    // shows the message and the preview does not open.
                    AppUtils.dismissDialog(progressDialog)
                    if (errorResponse != null) {
                        showSuccessToastWithTitle(
                            this@ScheduleMatchAutoActivity,
                            "",
                            errorResponse.message
                        )
                        return
                    }
                    try {
                        val savedGrounds = successResponse!!.jsonArray
                        Logger2.d("add_tournament_ground_and_city: $savedGrounds")
                        if (savedGrounds.length() > 0) {
                            for (i in 0..savedGrounds.length() - 1) {
                                // Every ground in the reply is stored locally marked active, one
                                // insert per ground.
                                val groundModel = Ground(savedGrounds.getJSONObject(i))
                                groundModel.isActive = 1
                                NorviRex.database.insertRows(
                                    GroundTable.TABLE_NAME,
                                    *arrayOf(groundModel.contentValue)
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The preview opens after any successful reply, even if parsing the returned
                    // grounds failed.
                    openSchedulePreview()
                }
            })
        } else {
            AppUtils.dismissDialog(progressDialog)
            showSuccessToastWithTitle(this, "", getString(R.string.error_valid_city))
        }
    }


    /**
     * Rebuilds all ground chips from selectedGrounds, so it must run again after any change to the
     * list made outside the chip close handler.
     */
    private fun showSelectedGroundChips() {
        val typeface = Typeface.createFromAsset(
            assets,
            getString(R.string.font_sourcesans_pro_semibold)
        )
        chipGroupGround.removeAllViews()

        if (selectedGrounds.isNotEmpty()) {
            for (i in selectedGrounds.indices) {
                val chip =
                    Chip(this)
                chip.text = selectedGrounds[i].groundName

                chip.isClickable = true
                chip.isCheckable = false
                chip.chipBackgroundColor =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this,
                            R.color.win_team
                        )
                    )
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                chip.typeface = typeface
                chip.textSize = 14f
                chip.closeIconTint =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this,
                            R.color.white_60_opacity
                        )
                    )
                chip.isCloseIconVisible = true
                val chipGround = selectedGrounds[i]
                chip.setOnCloseIconClickListener {
                    TransitionManager.beginDelayedTransition(chipGroupGround)
                    // Removes the ground from the list as well as from the chip group, so the list
                    // sent in submitGroundsRequest matches the chips shown.
                    selectedGrounds.removeAll { it === chipGround }
                    chipGroupGround.removeView(chip)
                }
                chipGroupGround.addView(chip)
            }
        }
    }

    /**
     * Sets the configuration's locale and layout direction, then makes the default Locale follow
     * the resources' configured locale.
     */
    private fun setAppLocale(locale: Locale) {
        val mResources = resources
        val config = mResources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        createConfigurationContext(config)
        Locale.setDefault(resources.configuration.locale)
    }

    /**
     * The earliest selectable date is the later of the tournament start and now; the latest is the
     * tournament end, and the picker opens at the earliest date.
     */
    fun openStartDatePicker() {
        setAppLocale(Locale.ENGLISH)

        val matchStartTime = AppUtils.parseDate(tournamentModel.fromDate,"yyyy-MM-dd'T'HH:mm:ssZ").time
        var minDate = matchStartTime
        if (matchStartTime > Date().time)
            minDate = matchStartTime
        else
            minDate = Date().time
        dateTimePicker!!.showDatePicker(
            this, "dd-MM-yyyy",
            minDate,AppUtils.parseDate(tournamentModel.toDate,"yyyy-MM-dd'T'HH:mm:ss").time, minDate
        )
    }

    /**
     * Replaces selectedGrounds with the local-store grounds whose names appear in the array,
     * skipping names not found. It returns the names joined as "A, B," with a trailing comma, or
     * "" for a null array. A null array leaves the selection untouched.
     */
    private fun buildGroundNames(jsonArrGround: JSONArray?) : String{
        var ground = ""
        if (jsonArrGround != null) {
            selectedGrounds.clear()
            val length = jsonArrGround.length()

            // The first name starts the string and each later one is appended after ", ", so two
            // grounds A and B give "A, B,".
            if (length >= 1) {
                try {
                    ground = jsonArrGround.getJSONObject(0).optString("ground_name")
                    val groundModel =
                        NorviRex.getInstance().localStore.getGroundByName(ground)
                    if (groundModel != null) {
                        selectedGrounds.add(groundModel)
                    }

                    for (i in 1 until jsonArrGround.length()) {
                        val groundName = jsonArrGround.getJSONObject(i).optString("ground_name")
                        val groundModel =
                            NorviRex.getInstance().localStore.getGroundByName(groundName)
                        if (groundModel != null) {
                            selectedGrounds.add(groundModel)
                        }
                        ground += ", $groundName"

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return "$ground,"
        }
        return ""
    }

    override fun onDateTimeSelected(dateTime: String?) {
    }
}
