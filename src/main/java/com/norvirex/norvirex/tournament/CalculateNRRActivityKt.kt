/*
 * Calculates a tournament prediction: the user picks a team from a tournament, a group position,
 * an opponent, the batting order, runs and overs, and the server returns a statement that is shown
 * in a dialog with an optional share action. The team list first comes from the intent's "teams"
 * JSON, or is reloaded page by page after a tournament result arrives, and it feeds the team
 * autocomplete. Picking a team sets selectedTeamId and myTeamName and calls loadStandings. Its
 * response fills the points list, the position spinner and the opponent spinner through
 * showResultForm and setupTeamSpinner. validateInput must run before generateNrr, because it
 * resolves opponentTeamId. Sharing draws a dialog view into a bitmap; that view is handed over
 * through shareLayout, which must be set before the permission check reads it.
 */
package com.norvirex.norvirex.tournament

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.main.Analytics
import app.booking.BaseActivity2
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import e.g.b.playerstats.CountryAdapter
import app.core.booking.pager.TournamentPointAdapter
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast

import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.GenerateNrrRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.StandingTeamModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TournamentModel
import com.google.gson.Gson
import com.google.gson.JsonArray

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_calculate_nrr.*

import org.json.JSONArray
import org.json.JSONException

class CalculateNRRActivityKt : BaseActivity2() {
    /**
     * Shared by generateNrr and loadMyTeams, whose callbacks dismiss it; the private setter keeps
     * writes inside this class.
     */
    var progressDialog: Dialog? = null
        private set
    /**
     * Assigned only when the confirm dialog's positive button is clicked with action 1;
     * checkStoragePermissionAndShare and onRequestPermissionsResult read it, and reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var shareLayout: View
    /**
     * Created fresh in each standings response before the elements are parsed.
     */
    lateinit var gson: Gson
    private var tournament: TournamentModel? = null
    /**
     * Compared against the request code in onActivityResult to accept a newly chosen tournament.
     */
    private val tournamentRequestCode = 2
    /**
     * 0 means no team chosen yet; validateInput compares it with opponentTeamId to refuse the same
     * team on both sides.
     */
    private var selectedTeamId = 0
    private var myTeamName = ""
    private var opponentTeamId = 0
    /**
     * Raw text of the intent's "teams" extra, parsed once in onCreate into teams.
     */
    private var teamsJson = ""
    private var teams = java.util.ArrayList<Team>()
    /**
     * Filled by loadStandings; the opponent spinner lists these names at positions shifted by one,
     * and validateInput maps the chosen name back to a teamId here.
     */
    private var standings = java.util.ArrayList<StandingTeamModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculate_nrr)
        title = getString(R.string.title_nrr_calculate)
        supportActionBar!!.elevation = 0f
        val root = supportActionBar!!
        root.setDisplayHomeAsUpEnabled(true)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclePoints.layoutManager = layoutManager

        // Both extras use fixed keys, "tournaments" for the parcelable and "teams" for a JSON
        // array string.
        tournament = intent.getParcelableExtra("tournaments")
        teamsJson = intent.getStringExtra("teams").toString()

        // The two radio buttons only change the target prompt: batting first names the user's
        // team, bowling first asks for the target to chase.
        rbBatFirst.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvTargetTitle.text = getString(R.string.set_the_target, myTeamName)
            }
        }

        rbBowlFirst.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvTargetTitle.text = getString(R.string.what_is_the_target)
            }
        }

        // validateInput also sets opponentTeamId as a side effect, so it has to pass before
        // generateNrr builds the request.
        btnGenerateNRR.setOnClickListener {
            if (validateInput()) {
                AppUtils.hideKeyboard(this@CalculateNRRActivityKt)
                generateNrr()
            }
        }
        // Each element is read with optInt/optString, so a missing key gives 0 or an empty string
        // instead of an error; an element that is not an object throws JSONException inside the
        // loop and only that element is skipped.
        if (!AppUtils.isEmptyString(teamsJson)) {
            val jsonArray = JSONArray(teamsJson)
            val cnt = jsonArray.length()
            if (cnt > 0) {
                for (i in 0 until cnt) {
                    try {
                        val team = Team()
                        val tObj = jsonArray.getJSONObject(i)
                        team.pk_teamID = tObj.optInt("team_id")
                        team.name = tObj.optString("team_name")
                        team.teamLogoUrl = tObj.optString("logo")
                        team.fk_cityID = tObj.optInt("city_id")
                        teams.add(team)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The autocomplete is built only when a tournament arrived with the intent, since
        // standings requests need its tournamentId.
        if (tournament != null) {
            findViewById<EditText>(R.id.etTournamentName)!!.setText(tournament!!.name)
            setupTeamNameInput()
        }
        findViewById<EditText>(R.id.etTournamentName)!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    AppUtils.isEmptyString(findViewById<EditText>(R.id.etTournamentName)!!.text.toString())
                }
            }
        findViewById<EditText>(R.id.etTournamentName)!!.setOnClickListener {
            AppUtils.isEmptyString(findViewById<EditText>(R.id.etTournamentName)!!.text.toString())
        }
        findViewById<EditText>(R.id.etTournamentName)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                AppUtils.isEmptyString(findViewById<EditText>(R.id.etTournamentName)!!.text.toString())
            }
        })
        // Analytics failures are caught so they cannot stop the screen; with no tournament the id
        // is sent as the text "null", because toString on a null value gives that.
        try {
            Analytics.getInstance(this)
                .logEvent("nrr_calcualtor_visit", "tournamentId", tournament?.tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a name array in the same order as teams, so adapter positions line up with the list
     * at the time of the call.
     */
    private fun setupTeamNameInput() {
        val teamNames: Array<String?> = arrayOfNulls(teams.size)
        for (i in teamNames.indices)
            teamNames[i] = teams[i].name
        //Creating the instance of ArrayAdapter containing list of team names
        val adapter = ArrayAdapter<String>(
            this,
            R.layout.raw_autocomplete_city_item, teamNames
        )
        //Getting the instance of AutoCompleteTextView
        findViewById<AutoCompleteTextView>(R.id.etTeamName)!!.setThreshold(1)
        // Threshold 1 makes suggestions appear after a single typed character.
        findViewById<AutoCompleteTextView>(R.id.etTeamName)!!.setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.etTeamName)!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, rowId ->
                for (team in teams) {
                    // Matches the picked suggestion back to a Team by name, ignoring case; with
                    // duplicate names the first team in the list wins and its id is used.
                    if (adapter.getItem(position)!!.equals(team.name, true)) {
                        selectedTeamId = team.pk_teamID
                        myTeamName = team.name
                        tvTargetTitle.text = getString(R.string.set_the_target, myTeamName)
                        // Each pick reloads the standings for this team, which rebuilds the points
                        // list and the form below it.
                        loadStandings()
                        break
                    }
                }

            }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A new tournament invalidates every team-specific choice, so the form is hidden and
            // the ids, name and inputs are cleared before the team list is fetched again.
            if (requestCode == tournamentRequestCode) {
                tournament = data!!.getParcelableExtra("tournaments")
                if (tournament != null) {
                    findViewById<EditText>(R.id.etTournamentName)!!.setText(tournament!!.name)
                    layDetail.setVisibility(View.GONE)
                    btnGenerateNRR.setVisibility(View.GONE)
                    selectedTeamId = 0
                    myTeamName = ""
                    opponentTeamId = 0
                    etTeamName.setText("")
                    // Position 0 is the "Select Team" placeholder, which validateInput rejects
                    // until a real opponent is chosen.
                    spinTeamNameB.setSelection(0)
                    edtRuns.setText("")
                    edtOvers.setText("")
                    // Passing null cursors starts from the first page, which also clears the old
                    // teams and shows the progress dialog.
                    loadMyTeams(null, null)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow hides the keyboard before finishing, and the event still goes on to
            // super.
            android.R.id.home -> {
                AppUtils.hideKeyboard(this@CalculateNRRActivityKt)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger2.d("requestCode $requestCode")
        when (requestCode) {
            // 102 is the code passed to requestPermissions in checkStoragePermissionAndShare; this
            // branch checks the current permission state rather than reading grantResults.
            102 -> if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareNrrImage(shareLayout)
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Fills the position spinner with "1" up to totalTeam - 1; for example, 6 standings give the
     * five entries "1" to "5", while the caller passes 5 for three or fewer standings, which gives
     * "1" to "4".
     */
    private fun showResultForm(totalTeam: Int) {
        tvPositionTitle.text = getString(R.string.select_group_position_title, myTeamName)
        val positions = arrayOfNulls<String>(totalTeam - 1)
        for (i in positions.indices)
            positions[i] = (i + 1).toString()
        val adapter = CountryAdapter(this, positions)
        findViewById<AppCompatSpinner>(R.id.spinPosition)!!.adapter = adapter
        tvOtherTeamSelectionTitle.text =
            getString(R.string.other_team_selection_title, myTeamName)
        // From API 24 the flagged fromHtml overload is used; older versions only have the
        // single-argument form. Both render markup in the team_bat_1st and team_bowl_1st strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rbBatFirst.text =
                Html.fromHtml(getString(R.string.team_bat_1st, myTeamName), Html.FROM_HTML_MODE_LEGACY)
            rbBowlFirst.text =
                Html.fromHtml(getString(R.string.team_bowl_1st, myTeamName), Html.FROM_HTML_MODE_LEGACY)
        } else {
            rbBatFirst.text = Html.fromHtml(getString(R.string.team_bat_1st, myTeamName))
            rbBowlFirst.text = Html.fromHtml(getString(R.string.team_bowl_1st, myTeamName))
        }
        btnGenerateNRR.setVisibility(View.VISIBLE)
        setupTeamSpinner()
        AppUtils.hideKeyboard(this@CalculateNRRActivityKt)
    }

    /**
     * Slot 0 holds the placeholder, so standings[i] sits at spinner position i + 1; with no
     * standings the spinner keeps its previous adapter.
     */
    private fun setupTeamSpinner() {
        if (standings.size > 0) {
            val teams: Array<String?> = arrayOfNulls(standings.size + 1)
            teams[0] = "Select Team"

            for (i in standings.indices)
                teams[i + 1] = standings[i].teamName
            val adapter = CountryAdapter(this, teams)
            findViewById<AppCompatSpinner>(R.id.spinTeamNameB)!!.adapter = adapter
        }
    }

    /**
     * Draws the view at its current width and height into an ARGB_8888 bitmap; a null view sends a
     * null bitmap to the sheet, and any failure, such as a zero-sized view, is caught and only
     * printed.
     */
    fun shareNrrImage(view: View?) {
        try {
            var bitmap: Bitmap? = null
            if (view != null) {
                bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap!!)
                view.draw(canvas)
            }
            val msg = getString(R.string.share_msg_smart_nrr, myTeamName)

            val shareBottomSheet = ShareBottomSheetFragment.newInstance(bitmap)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", msg)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Smart NRR share")
            bundle.putString(
                "extra_share_content_name",
                tournament!!.name
            )
            shareBottomSheet.arguments = bundle
            shareBottomSheet.show(supportFragmentManager, shareBottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkStoragePermissionAndShare() {
        // Below API 23 storage permission is granted at install, so the image is shared right
        // away.
        if (Build.VERSION.SDK_INT < 23) {
            //Do not need to check the permission
            shareNrrImage(shareLayout)
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareNrrImage(shareLayout)
            } else {
                // Only a click on btnAction in the alert requests the permission; the answer comes
                // back to onRequestPermissionsResult with code 102.
                val listener = View.OnClickListener { v ->
                    if (v.id == R.id.btnAction) {
                        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        requestPermissions(permissions, 102)
                    }
                }
                AppUtils.showPermissionAlert(this ,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), listener, false
                )
            }
        }
    }

    /**
     * Shows the server's statement in a custom dialog; action 1 keeps the caller's positive label
     * and makes it share the dialog's detail layout, while any other value relabels it with the
     * try_again string and it only dismisses.
     */
    private fun showConfirmDialog(
        mContext: Activity,
        strTitle: String,
        strDescription: String,
        positiveButtonText: String,
        negativeButtonText: String,
        isCancellable: Boolean,
        action: Int
    ) {
        // A finishing activity cannot host a new dialog, so the call returns early.
        if (mContext.isFinishing) return
        try {
            val builder = AlertDialog.Builder(mContext, R.style.CustomAlertDialogStyle)
            val inflater = mContext.layoutInflater
            val dialogView = inflater.inflate(R.layout.raw_confirm_dialog_custom, null)
            builder.setView(dialogView)
            val alertDialog = builder.create()
            alertDialog.setCancelable(isCancellable)
            val tvTitle = dialogView.findViewById<View>(R.id.tvTitle) as TextView
            val tvMsg = dialogView.findViewById<View>(R.id.tvMsg) as TextView
            val btnPositive = dialogView.findViewById<View>(R.id.btnPositive) as Button
            val btnNegative = dialogView.findViewById<View>(R.id.btnNegative) as Button
            val layoutShare = dialogView.findViewById<View>(R.id.layDetail) as LinearLayout
            tvTitle.text = strTitle
            // The statement comes from the server and is rendered as HTML; the scrolling movement
            // method lets long statements scroll inside the fixed dialog.
            tvMsg.text = Html.fromHtml(strDescription)
            tvMsg.movementMethod = ScrollingMovementMethod()
            // An empty label hides its button entirely; for example, an empty negative label
            // leaves only the positive action.
            if (AppUtils.isEmptyString(positiveButtonText)) {
                btnPositive.visibility = View.GONE
            } else {
                btnPositive.visibility = View.VISIBLE
                if (action == 1) {
                    btnPositive.text = positiveButtonText
                } else {
                    btnPositive.text = getString(R.string.try_again)
                }
            }
            if (AppUtils.isEmptyString(negativeButtonText)) {
                btnNegative.visibility = View.GONE
            } else {
                btnNegative.visibility = View.VISIBLE
                btnNegative.text = negativeButtonText
            }
            btnPositive.setOnClickListener {
                alertDialog.dismiss()
                if (action == 1) {
                    // The detail layout of this dialog becomes the view that is captured as the
                    // share image.
                    shareLayout = layoutShare
                    checkStoragePermissionAndShare()
                }
            }
            btnNegative.setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: opponent
     * chosen, then runs entered, then overs entered.
     */
    private fun validateInput(): Boolean {
        if (spinTeamNameB.selectedItemPosition == 0) {
            showSuccessToast(this, getString(R.string.error_msg_please_select_any_team))
            return false
        } else if (TextUtils.isEmpty(edtRuns.text.toString().trim())) {
            showSuccessToast(this, getString(R.string.error_enter_run))
            edtRuns.requestFocus()
            return false
        } else if (TextUtils.isEmpty(edtOvers.text.toString().trim())) {
            showSuccessToast(this, getString(R.string.error_Please_enter_overs))
            edtOvers.requestFocus()
            return false
        } else {
            // Finds the opponent's id by exact name match with the spinner text; if no name
            // matches, opponentTeamId keeps its earlier value.
            for (i in standings.indices) {
                val teamName = standings[i].teamName
                if (teamName!! == spinTeamNameB.selectedItem.toString()) {
                    opponentTeamId = standings[i].teamId.toInt()
                    break
                }
            }
            // For example, selectedTeamId 12 and a chosen opponent whose teamId is 12 fail here.
            if (selectedTeamId == opponentTeamId) {
                showSuccessToast(this, getString(R.string.error_opp_team_shouild_diff))
                return false
            }
            return true
        }
    }

    fun generateNrr() {
        try {
            Analytics.getInstance(this)
                .logEvent("show_me_prediction_click", "tournamentId", tournament?.tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        progressDialog = AppUtils.showProgress(this@CalculateNRRActivityKt, true)
        // The request encodes batting order as 1 when the user's team bats first and 2 when it
        // bowls first.
        val isBatingFirstTeam = if (rbBatFirst.isChecked) 1 else 2
        // The position, runs and overs are sent as integers parsed from the spinner and text
        // fields.
        val request = GenerateNrrRequest(
            tournament!!.tournamentId,
            selectedTeamId,
            spinPosition.selectedItem.toString().toInt(),
            opponentTeamId,
            isBatingFirstTeam,
            edtRuns.text.toString().toInt(),
            edtOvers.text.toString().toInt()
        )

        val apiCall = NorviRex.apiService.generateNrr(
            AppUtils.getDeviceId(this@CalculateNRRActivityKt),
            NorviRex.getInstance().getAccessToken2(), request
        )
        ApiClient2.call("generate_nrr", apiCall, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                // The dialog is dismissed before both the error and the success branch, so the
                // error path's early return does not leave it open.
                AppUtils.dismissProgress(progressDialog)
                if (err != null) {
                    Logger2.d("generate_nrr err: %s", err)
                    showSuccessToast(this@CalculateNRRActivityKt, err.message)
                    return
                }
                Logger2.json(resp!!.data.toString())
                val data = resp.jsonObject
                if(data!=null) {
                    // is_share becomes the dialog's action, so only a value of 1 turns the
                    // positive button into a share button.
                    val isShareEnable = data.optInt("is_share")
                    showConfirmDialog(
                        this@CalculateNRRActivityKt ,
                        getString(R.string.smart_nrr_calulator),
                        data.optString("statement"),
                        getString(R.string.share),
                        getString(R.string.btn_cancel),
                        false,
                        isShareEnable
                    )
                }
            }
        })
    }

    /**
     * Requests the standings for the current tournament and selected team; calling it again
     * replaces the earlier result because the list is cleared first.
     */
    private fun loadStandings() {
        val apiCall = NorviRex.apiService.getTournamentStandings(
            AppUtils.getDeviceId(this@CalculateNRRActivityKt),
            NorviRex.getInstance().getAccessToken2(),
            tournament!!.tournamentId,
            selectedTeamId
        )

        ApiClient2.call("get_standing", apiCall, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                if (err != null) {
                    Logger2.d("standings err: %s", err)
                    showSuccessToast(this@CalculateNRRActivityKt, err.message)
                    return
                }
                Logger2.json(resp!!.data.toString())
                standings.clear()
                // The response data is treated as a JSON array, and each element is mapped to
                // StandingTeamModel through Gson.
                val jsonArray = resp.data as JsonArray
                gson = Gson()
                for (element in jsonArray) {
                    val standingTeamModel =
                        gson.fromJson(element.toString(), StandingTeamModel::class.java)
                    standings.add(standingTeamModel)
                }
                Logger2.d("Standings: %s", standings.toString())

                // The adapter receives myTeamName along with the list, so the rows for the user's
                // team can be told apart.
                val tournamentPointAdapter =
                    TournamentPointAdapter(
                        this@CalculateNRRActivityKt,
                        R.layout.raw_team_standings,
                        standings,
                        myTeamName
                    )
                recyclePoints.adapter = tournamentPointAdapter
                layDetail.visibility = View.VISIBLE
                // Only more than three standings set the position count from the data; otherwise a
                // fixed 5 is passed.
                if (standings.size > 3) {
                    showResultForm(standings.size)
                }else{
                    showResultForm(5)
                }
            }
        })

    }

    /**
     * Fetches the tournament's teams 20 at a time and follows the page cursor recursively, passing
     * the next page and its datetime on each call.
     */
    private fun loadMyTeams(after: Long?, datetime: Long?) {
        // The progress dialog is shown once, for the first page request, and kept across pages.
        if (after == null) {
            progressDialog = AppUtils.showProgress(this@CalculateNRRActivityKt, true)
        }
        val apiCall = NorviRex.apiService.getTournamentTeams(
            AppUtils.getDeviceId(this@CalculateNRRActivityKt),
            NorviRex.getInstance().getAccessToken2(),
            tournament!!.tournamentId,
            after,
            datetime,
            20
        )
        ApiClient2.call("my_team", apiCall, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                if (err != null) {
                    // An error ends the chain; teams keeps whatever pages had already arrived, and
                    // the autocomplete is not rebuilt.
                    AppUtils.dismissProgress(progressDialog)
                    Logger2.d("generate_nrr err: %s", err)
                    showSuccessToast(this@CalculateNRRActivityKt, err.message)
                    return
                }
                Logger2.d("JSON " + resp?.toString())
                try {
                    val jsonArray = resp!!.jsonArray
                    // Only the first page clears the list; later pages append to it, so the list
                    // holds the pages in the order they were fetched.
                    if (after == null) {
                        teams.clear()
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val team = Team(jsonObject)
                            teams.add(team)
                        }
                    }
                    // The autocomplete is rebuilt and the dialog closed only after the last page,
                    // so suggestions are not shown from a partial list.
                    if (resp.hasPage() && resp.page.hasNextPage()) {
                        loadMyTeams(resp.page.nextPage, resp.page.datetime)
                    } else {
                        AppUtils.dismissProgress(progressDialog)
                        setupTeamNameInput()
                    }
                } catch (e: JSONException) {
                    // Parse or other errors also close the dialog; the teams parsed so far stay in
                    // the list without a rebuild.
                    e.printStackTrace()
                    AppUtils.dismissProgress(progressDialog)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.dismissProgress(progressDialog)
                }
            }
        })
    }
}
