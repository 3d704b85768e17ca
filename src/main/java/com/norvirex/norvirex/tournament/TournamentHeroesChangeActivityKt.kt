/*
 * Shows and edits a tournament's three fixed awards (Player of the Tournament, Best Batsman, Best
 * Bowler) and a list of extra awards. onCreate reads the tournament id and calls
 * loadTournamentHeroes, which fills the three LeaderBoardModel fields and their is_set flags,
 * binds each card, then chains into loadAwards to fill awardPlayers and rebuild the adapter.
 * Picker screens report back through onActivityResult, which rebinds a card or adds or replaces an
 * award row. Declaring runs saveHeroes and then submitAwards for rows not yet saved, and
 * HeroSaveCallback finishes the screen. Deletes go through saveHeroes with a code, or through
 * updateAwardRequest with AwardDeleteCallback.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.SetTournamentHeroRequest
import com.norvirex.norvirex.api.request.UpdateTournamentAwardRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.LeaderBoardModel
import com.norvirex.norvirex.model.Player
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_change_tournament_heroes.*

class TournamentHeroesChangeActivityKt : BaseActivity2(), View.OnClickListener {

    // Shared by the load and save requests. Each request stores its new dialog here, and its
    // callback dismisses whatever dialog is stored at that moment.
    var progressDialog: Dialog? = null
    // Request codes for startActivityForResult, matched in onActivityResult. The three picker
    // codes go with the "position" extras 0, 1 and 2.
    private val requestHero = 1
    private val requestBatsman = 2
    private val requestBowler = 3
    private val requestAddMore = 4
    private val requestEditAward = 5
    // Current holders of the three fixed awards. Null means none was loaded or the holder was
    // deleted. saveHeroes sends their player ids.
    var bestBatsman: LeaderBoardModel? = null
    var bestBowler: LeaderBoardModel? = null
    var tournamentHero: LeaderBoardModel? = null
    // is_set values from the load response, where 1 means the award is set on the server.
    // saveHeroes reads them when deleting, and a successful delete resets the matching one to 0.
    private var heroIsSet = 0
    private var batsmanIsSet = 0
    private var bowlerIsSet = 0
    var tournamentId = 0
    // Public because AwardDeleteCallback removes rows through it. It is replaced by a new adapter
    // on every setupAwardAdapterView call.
    var awardAdapter: TournamentHeroesChangeAdapterKt? = null
    // Backing list of the award adapter. It holds rows loaded from the server plus rows added or
    // edited locally until they are submitted.
    val awardPlayers = arrayListOf<Player>()
    // Rebuilt by collectNewAwards. It holds only awardPlayers rows whose award mapping id is 0,
    // and submitAwards sends exactly these.
    private val selectedAwards = arrayListOf<Player>()
    // Set to true only when a holder is picked in this session through onActivityResult. They are
    // read only when building the declare confirmation text.
    private var heroSet = false
    private var batsmanSet = false
    private var bowlerSet = false
    // Index of the award row being edited, -1 until an edit starts. The requestEditAward result
    // replaces awardPlayers at this index.
    private var selectedAwardPosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_tournament_heroes)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Goes through the overridden setTitle below, which applies the custom font.
        title = getString(R.string.tournament_awards)
        val bundle = intent.extras
        // A missing extras bundle or missing key gives 0, and that 0 is then sent in every
        // request.
        tournamentId = bundle?.getInt("tournament_id", 0) ?: 0
        btnAddAward.text = AppUtils.getLocalString(this, R.string.btn_add_awards)
        tvEditHero.setOnClickListener(this)
        tvEditBatsman.setOnClickListener(this)
        tvEditBowler.setOnClickListener(this)
        ivDeleteHero.setOnClickListener(this)
        ivDeleteBatsman.setOnClickListener(this)
        ivDeleteBowler.setOnClickListener(this)
        btnDeclareHeroes.setOnClickListener(this)
        btnAddAward.setOnClickListener(this)
        // Starts the load chain: heroes, then award list setup, then loadAwards.
        loadTournamentHeroes()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each delete icon only opens a confirmation dialog. The request is sent from the
            // listener, and only when the dialog's btnAction is clicked.
            R.id.ivDeleteHero -> {
                val listener = View.OnClickListener { view ->
                    onDeleteHeroClick(view)
                }
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.mnu_title_delete),
                    getString(R.string.alert_msg_confirm_delete_hero),
                    "", true,
                    1,
                    getString(R.string.btn_delete),
                    getString(R.string.btn_cancel),
                    listener,
                    false
                )
            }

            R.id.ivDeleteBatsman -> {
                val listener = View.OnClickListener { view ->
                    onDeleteBatsmanClick(view)
                }
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.mnu_title_delete),
                    getString(R.string.alert_msg_confirm_delete_hero),
                    "", true,
                    1,
                    getString(R.string.btn_delete),
                    getString(R.string.btn_cancel),
                    listener,
                    false
                )
            }

            R.id.ivDeleteBowler -> {
                val listener = View.OnClickListener { view ->
                    onDeleteBowlerClick(view)
                }
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.mnu_title_delete),
                    getString(R.string.alert_msg_confirm_delete_hero),
                    "", true,
                    1,
                    getString(R.string.btn_delete),
                    getString(R.string.btn_cancel),
                    listener,
                    false
                )
            }

            // The "position" extra tells the picker which award is being chosen. The request code
            // tells onActivityResult which extras key holds the returned model.
            R.id.tvEditHero -> {
                val intent =
                    Intent(this, TournamentHeroesSelectionActivity::class.java)
                intent.putExtra("tournamentId", tournamentId)
                intent.putExtra("position", 0)
                startActivityForResult(intent, requestHero)
            }

            R.id.tvEditBatsman -> {
                val intent =
                    Intent(this, TournamentHeroesSelectionActivity::class.java)
                intent.putExtra("tournamentId", tournamentId)
                intent.putExtra("position", 1)
                startActivityForResult(intent, requestBatsman)
            }

            R.id.tvEditBowler -> {
                val intent =
                    Intent(this, TournamentHeroesSelectionActivity::class.java)
                intent.putExtra("tournamentId", tournamentId)
                intent.putExtra("position", 2)
                startActivityForResult(intent, requestBowler)
            }

            // Rebuilds selectedAwards first, so the text below and the later submit see the
            // current unsaved rows.
            R.id.btnDeclareHeroes -> {
                collectNewAwards()
                val listener = View.OnClickListener { view ->
                    onDeclareClick(view)

                }

                var strConfirmation = "Declare "
                // Only holders picked in this session are listed; holders that came from the
                // server are left out. Each entry ends in a comma, for example "Declare A as Best
                // Batsman,".
                if (tournamentHero != null && heroSet) {
                    strConfirmation += "${tournamentHero?.getName()} as the Player of the Tournament,"

                }

                if (bestBatsman != null && batsmanSet) {
                    strConfirmation += "${bestBatsman?.getName()} as Best Batsman,"
                }
                if (bestBowler != null && bowlerSet) {
                    strConfirmation += "${bestBowler?.getName()} as Best Bowler,"
                }

                for (i in selectedAwards.indices) {
                    strConfirmation += "${selectedAwards[i].playerName} as ${selectedAwards[i].getAwardText()},"
                }


                // Clicking the dialog's action button calls onDeclareClick, which decides between
                // a full declare and an awards-only submit.
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.confirmation),
                    getString(R.string.confirm_msg_set_tournament_awards),
                    "", false,
                    3,
                    getString(R.string.yes_i_am_sure),
                    getString(R.string.btn_cancel),
                    listener,
                    false
                )


            }

            // The add screen returns its new row under "extra_player", which onActivityResult
            // appends to awardPlayers as an unsaved award.
            R.id.btnAddAward -> {
                val intent = Intent(this, TournamentAddMoreAwardsActivityKt::class.java)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, requestAddMore)
            }
        }

    }

    private val groupsClickListener: View.OnClickListener = View.OnClickListener { view ->
        openGroups(view)
    }

    // Opens the tournament groups screen only when the clicked dialog button is btnPositive; other
    // buttons do nothing.
    private fun openGroups(view: View) {
        if (view.id == R.id.btnPositive) {
            val intent = Intent(this, TournamentGroupsActivityKt::class.java)
            intent.putExtra("tournament_id", tournamentId)
            startActivity(intent)
        }
    }

    // Listener for the back-press dialog. Only btnAction finishes the screen; any other button
    // keeps it open.
    private fun onBackAction(view: View) {
        if (view.id == R.id.btnAction) {
            AppUtils.finishActivity(this@TournamentHeroesChangeActivityKt)
        }
    }

    // If all three holders are present, saveHeroes(0, "") sends them, and on success submits any
    // new extra awards. Otherwise validateSelection has already shown its toast, and only new
    // extra awards are submitted. If there are none, an error toast is shown.
    private fun onDeclareClick(view: View) {
        if (view.id == R.id.btnAction) {
            if (validateSelection()) {
                saveHeroes(0, "")
            } else {
                if (collectNewAwards()) {
                    submitAwards()
                } else {
                    showSuccessToast(
                        this@TournamentHeroesChangeActivityKt,
                        getString(R.string.error_select_tournament_award)
                    )
                }
            }

        }
    }

    // Deletes send deleteOpt 1 with a code ("POT", "BBOT", "BBOWT"). saveHeroes matches the same
    // code on success to clear the local holder.
    private fun onDeleteHeroClick(view: View) {
        if (view.id == R.id.btnAction) {
            saveHeroes(1, "POT")
        }
    }

    private fun onDeleteBatsmanClick(view: View) {
        if (view.id == R.id.btnAction) {
            saveHeroes(1, "BBOT")
        }
    }

    private fun onDeleteBowlerClick(view: View) {
        if (view.id == R.id.btnAction) {
            saveHeroes(1, "BBOWT")
        }
    }

    // Fetches the three fixed award holders. On success it sets up the award list and then calls
    // loadAwards. On error it shows the empty view with the server message and stops the chain, so
    // the add button stays hidden.
    fun loadTournamentHeroes() {
        showEmpty(false, "")
        val call = NorviRex.apiService.getTournamentHeroes(
            AppUtils.getApiHeader(this),
            NorviRex.getInstance().accessToken2, tournamentId
        )
        progressDialog = AppUtils.showProgressDialog(this@TournamentHeroesChangeActivityKt, true)
        ApiClient2.call("get_tournament_heroes", call, object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    AppUtils.dismissProgressDialog(progressDialog)
                    showEmpty(true, errorResponse.getMessage())
                    return
                }

                // Skips all view binding once the activity is finishing, since the reply may
                // arrive after the user left.
                if (isFinishing) {
                    return
                }

                val data = baseResponse!!.getJsonObject()
                Logger2.debug("get_tournament_heroes $data")
                // optJSONObject returns null for a missing or non-object key. Each holder present
                // in the response builds a model, stores its is_set value and binds its card with
                // that same value.
                val tournamentHeroObj = data.optJSONObject("player_of_tournament")
                if (tournamentHeroObj != null) {
                    tournamentHero = LeaderBoardModel(tournamentHeroObj)
                    heroIsSet = tournamentHeroObj.optInt("is_set")
                    bindHeroView(tournamentHeroObj.optInt("is_set"))
                }

                val bestBatsmanObj = data.optJSONObject("player_of_tournament_batsman")
                if (bestBatsmanObj != null) {
                    bestBatsman = LeaderBoardModel(bestBatsmanObj)
                    batsmanIsSet = bestBatsmanObj.optInt("is_set")
                    bindBatsmanView(bestBatsmanObj.optInt("is_set"))
                }

                val bestBowlerObj = data.optJSONObject("player_of_tournament_bowler")
                if (bestBowlerObj != null) {
                    bestBowler = LeaderBoardModel(bestBowlerObj)
                    bowlerIsSet = bestBowlerObj.optInt("is_set")
                    bindBowlerView(bestBowlerObj.optInt("is_set"))
                }

                // The empty message appears only when both batsman and bowler are missing. A
                // Player of the Tournament alone does not prevent it.
                if (bestBowler == null && bestBatsman == null) {
                    showEmpty(true, getString(R.string.error_no_tournament_heroes_geneated))
                }
                setupAwardList()

                loadAwards()

                // The add-award button becomes visible only after a successful heroes load.
                btnAddAward.visibility = View.VISIBLE
            }
        })
    }

    // Fetches the extra awards already saved for the tournament and rebuilds the list from them.
    // It reuses the shared progressDialog field.
    fun loadAwards() {
        showEmpty(false, "")
        val call = NorviRex.apiService.getTournamentAwards(
            AppUtils.getApiHeader(this),
            NorviRex.getInstance().accessToken2, tournamentId
        )
        progressDialog = AppUtils.showProgressDialog(this@TournamentHeroesChangeActivityKt, true)
        ApiClient2.call("get-tournament-awards", call, object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    AppUtils.dismissProgressDialog(progressDialog)
                    rvGetTournamentAwards.visibility = View.GONE
                    return
                }

                if (isFinishing) {
                    return
                }

                // Cleared before refilling so that a reload does not duplicate rows. Rows added
                // locally but not yet submitted are dropped too.
                if (awardPlayers.size > 0)
                    awardPlayers.clear()

                val data = baseResponse!!.getJsonArray()
                for (i in 0 until data.length()) {
                    val playerObj = data.getJSONObject(i)
                    val player = Player(playerObj, 0)
                    awardPlayers.add(player)
                }

                Logger2.debug("get-tournament-awards $data")

                // Builds a fresh adapter over the refilled list. An empty result keeps the list
                // hidden.
                setupAwardAdapterView()

            }
        })
    }

    // Sets up the vertical layout, the placeholder for a missing hero, and the row child-click
    // handling. It runs once per successful heroes load.
    private fun setupAwardList() {
        rvGetTournamentAwards.layoutManager = LinearLayoutManager(
            this@TournamentHeroesChangeActivityKt,
            LinearLayoutManager.VERTICAL,
            false
        )
        // With no hero loaded, the card shows the add-player image and a prompt instead of a name.
        if (tournamentHero == null) {
            viewTournamentHero.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE
            tvEditHero.visibility = View.GONE
            viewTournamentHero.findViewById<CircleImageView>(R.id.img_player)!!
                .setImageResource(R.drawable.add_player_icon)
            viewTournamentHero.findViewById<TextView>(R.id.tvPlayerName)!!
                .setText(R.string.select_player_of_tournament)
        }
        rvGetTournamentAwards.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row and position are captured at click time. The delete callback later
                // removes that same index from the adapter.
                val player = awardAdapter?.data!![position] as Player
                // Delete asks for confirmation and then sends the update request. Edit remembers
                // the index and opens the add screen with this row as "filter_data_list" under
                // requestEditAward.
                if (view.id == R.id.ivDelete) {
                    //show Alert dialog and proceed

                    val listener = View.OnClickListener { dialogButton ->
                        if (dialogButton.id == R.id.btnAction) {
                            Logger2.debug("Player ID is:" + player.getTournamentAwardMappingId())
                            updateAwardRequest(player, position)
                        }
                    }

                    AppUtils.showAlertDialog(
                        this@TournamentHeroesChangeActivityKt,
                        getString(R.string.mnu_title_delete),
                        getString(R.string.alert_msg_confirm_delete_award),
                        "", true,
                        1,
                        getString(R.string.btn_delete),
                        getString(R.string.btn_cancel),
                        listener,
                        false
                    )
                } else if (view.id == R.id.ivEdit) {
                    selectedAwardPosition = position
                    val intent =
                        Intent(
                            this@TournamentHeroesChangeActivityKt,
                            TournamentAddMoreAwardsActivityKt::class.java
                        )
                    intent.putExtra("filter_data_list", player)
                    intent.putExtra("tournament_id", tournamentId)
                    startActivityForResult(intent, requestEditAward)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

    }

    // Replaces the adapter with a new one over the same awardPlayers list. The list is shown when
    // it has rows, but this method never hides it.
    private fun setupAwardAdapterView() {
        awardAdapter = TournamentHeroesChangeAdapterKt(
            R.layout.raw_select_player_for_award,
            awardPlayers, this
        )
        rvGetTournamentAwards.adapter = awardAdapter

        if (awardPlayers.size > 0) {
            rvGetTournamentAwards.visibility = View.VISIBLE
        }
    }

    // Sends the row's mapping id, tournament id, player id and award text with the activity's own
    // tournamentId. The request uses its own progress dialog, which AwardDeleteCallback dismisses
    // before removing the row at position on success.
    private fun updateAwardRequest(t: Player, position: Int) {
        val updateDialog = AppUtils.showProgressDialog(this@TournamentHeroesChangeActivityKt, true)
        val request = UpdateTournamentAwardRequestKt(
            tournamentId,
            t.getTournamentAwardMappingId(),
            t.getTournamentId(),
            t.getPkPlayerId(),
            t.getAwardText()
        )

        ApiClient2.call(
            "get-award-list",
            NorviRex.apiService.updateTournamentAward(
                AppUtils.getApiHeader(this),
                NorviRex.getInstance().accessToken2, request
            ), AwardDeleteCallback(updateDialog, this, position)
        )
    }

    // false hides the empty view. true shows it with the fixed empty image, the given message as
    // title, and the detail line hidden.
    private fun showEmpty(isShow: Boolean, message: String?) {
        if (!isShow) {
            viewEmpty.visibility = View.GONE
        } else {

            viewEmpty.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.team_member_card_empty)
            tvTitle.text = message
            tvDetail.visibility = View.GONE
        }
    }

    // isSet 1 shows the full card with name, team, photo and edit/delete icons, and a photo tap
    // opens the full image. Any other value shows the placeholder and prompt, and tapping the
    // content opens the hero picker.
    private fun bindHeroView(isSet: Int) {
        if (isSet == 1) {
            tvEditHero.visibility = View.VISIBLE
            ivDeleteHero.visibility = View.VISIBLE
            // tournamentHero must be assigned before a call with 1. Both the load callback and
            // onActivityResult assign it first.
            viewTournamentHero.findViewById<TextView>(R.id.tvPlayerName)!!.text = tournamentHero!!.getName()
            viewTournamentHero.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.VISIBLE
            viewTournamentHero.findViewById<TextView>(R.id.tvTeamName)!!.text = "Team: ${tournamentHero!!.getTeamName()}"
            // An empty photo gets the placeholder image; otherwise the photo is loaded into the
            // same view.
            if (AppUtils.isEmptyString(tournamentHero!!.getProfilePhoto())) {
                viewTournamentHero.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                    .setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                    this,
                    tournamentHero!!.getProfilePhoto(),
                    viewTournamentHero.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!,
                    true, true, -1, false, null, "s",
                    "user_profile/"
                )
            }
            viewTournamentHero.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!.setOnClickListener { view ->
                onHeroPhotoClick(view)
            }
        } else {
            tvEditHero.visibility = View.GONE
            ivDeleteHero.visibility = View.GONE
            viewTournamentHero.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE
            viewTournamentHero.findViewById<TextView>(R.id.tvPlayerName)!!
                .text = AppUtils.getLocalString(this, R.string.tap_for_pot)
            viewTournamentHero.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                .setImageResource(R.drawable.ic_placeholder_player)

            viewTournamentHero.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
                openHeroPickerFromEmpty(view)
            }
        }
    }

    // Shows the current hero photo full-size. It reads the field at click time, so it follows
    // later changes.
    private fun onHeroPhotoClick(view: View) {
        AppUtils.showFullImage(this@TournamentHeroesChangeActivityKt, tournamentHero?.getProfilePhoto())
    }

    // Opens the hero picker with position 0 and requestHero. The result is handled in
    // onActivityResult.
    private fun openHeroPickerFromEmpty(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 0)
        startActivityForResult(intent, requestHero)
    }

    // Same request as openHeroPickerFromEmpty. resetHeroView wires this one after a delete.
    private fun openHeroPicker(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 0)
        startActivityForResult(intent, requestHero)
    }

    // Shows the current best batsman photo full-size, read at click time.
    private fun onBatsmanPhotoClick(view: View) {
        AppUtils.showFullImage(this, bestBatsman?.getProfilePhoto())
    }

    // Opens the picker with position 1 and requestBatsman. bindBatsmanView wires this one for an
    // unset card.
    private fun openBatsmanPicker(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 1)
        startActivityForResult(intent, requestBatsman)
    }

    // Same request as openBatsmanPicker. resetBatsmanView wires this one after a delete.
    private fun openBatsmanPickerFromEmpty(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 1)
        startActivityForResult(intent, requestBatsman)
    }

    // Shows the current best bowler photo full-size, read at click time.
    private fun onBowlerPhotoClick(view: View) {
        AppUtils.showFullImage(this, bestBowler?.getProfilePhoto())
    }

    // Opens the picker with position 2 and requestBowler. bindBowlerView wires this one for an
    // unset card.
    private fun openBowlerPicker(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 2)
        startActivityForResult(intent, requestBowler)
    }

    // Same request as openBowlerPicker. resetBowlerView wires this one after a delete.
    private fun openBowlerPickerFromEmpty(view: View) {
        val intent = Intent(this, TournamentHeroesSelectionActivity::class.java)
        intent.putExtra("tournamentId", tournamentId)
        intent.putExtra("position", 2)
        startActivityForResult(intent, requestBowler)
    }

    // Same two states as bindHeroView for the batsman card. Here the fields are read with safe
    // calls, so a null bestBatsman shows null-derived text rather than throwing.
    private fun bindBatsmanView(isSet: Int) {
        if (isSet == 1) {
            tvEditBatsman.visibility = View.VISIBLE
            ivDeleteBatsman.visibility = View.VISIBLE
            viewBatsman.findViewById<TextView>(R.id.tvPlayerName)!!.text = bestBatsman?.getName()
            viewBatsman.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.VISIBLE
            viewBatsman.findViewById<TextView>(R.id.tvTeamName)!!.text = "Team: ${bestBatsman?.getTeamName()}"
            if (AppUtils.isEmptyString(bestBatsman?.getProfilePhoto())) {
                viewBatsman.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                    .setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                    this,
                    bestBatsman?.getProfilePhoto(),
                    viewBatsman.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!,
                    true, true, -1, false, null, "s",
                    "user_profile/"
                )

            }
            viewBatsman.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!.setOnClickListener { view ->
                onBatsmanPhotoClick(view)
            }
        } else {
            viewBatsman.findViewById<TextView>(R.id.tvPlayerName)!!
                .text = AppUtils.getLocalString(this, R.string.tap_for_pob)
            tvEditBatsman.visibility = View.GONE
            ivDeleteBatsman.visibility = View.GONE
            viewBatsman.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE

            viewBatsman.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                .setImageResource(R.drawable.ic_placeholder_player)

            viewBatsman.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
                openBatsmanPicker(view)
            }

        }
    }

    // Same two states for the bowler card. With isSet 1, the card is filled only when viewBowler
    // is non-null.
    private fun bindBowlerView(isSet: Int) {
        if (isSet == 1) {
            if (viewBowler != null) {
                tvEditBowler.visibility = View.VISIBLE
                ivDeleteBowler.visibility = View.VISIBLE
                viewBowler.findViewById<TextView>(R.id.tvPlayerName)!!.text = bestBowler!!.getName()
                viewBowler.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.VISIBLE
                viewBowler.findViewById<TextView>(R.id.tvTeamName)!!.text = "Team: ${bestBowler?.getTeamName()}"
                if (AppUtils.isEmptyString(bestBowler!!.getProfilePhoto())) {
                    viewBowler.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                        .setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    AppUtils.loadImage(
                        this,
                        bestBowler!!.getProfilePhoto(),
                        viewBowler.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!,
                        true, true, -1, false, null, "s",
                        "user_profile/"
                    )

                }

                viewBowler.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!.setOnClickListener { view ->
                    onBowlerPhotoClick(view)
                }
            }
        } else {

            viewBowler.findViewById<TextView>(R.id.tvPlayerName)!!
                .text = AppUtils.getLocalString(this, R.string.tap_for_pobo)
            viewBowler.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
                .setImageResource(R.drawable.ic_placeholder_player)
            viewBowler.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE
            tvEditBowler.visibility = View.GONE
            ivDeleteBowler.visibility = View.GONE
            viewBowler.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
                openBowlerPicker(view)
            }
        }
    }

    // deleteOpt 0 declares all current holders. deleteOpt 1 deletes the award named by optText.
    // The callback either continues to submitAwards or finishing, or clears the deleted holder
    // locally.
    private fun saveHeroes(deleteOpt: Int, optText: String) {
        // When declaring, every holder's id is sent, with 0 for a null holder. When deleting, only
        // holders whose is_set is 1 keep their id. Example delete "BBOT" with hero is_set 1 id 12,
        // batsman is_set 0 id 7, bowler is_set 1 id 9 gives potId 12, pobId 9, pobtId 0.
        val potId = if (heroIsSet == 1 || deleteOpt == 0) tournamentHero?.getPlayerId() ?: 0 else 0
        val pobId = if (bowlerIsSet == 1 || deleteOpt == 0) bestBowler?.getPlayerId() ?: 0 else 0
        val pobtId = if (batsmanIsSet == 1 || deleteOpt == 0) bestBatsman?.getPlayerId() ?: 0 else 0
        // The argument order is hero, bowler, batsman, which differs from the order the ids are
        // computed in.
        val request =
            SetTournamentHeroRequest(potId, pobId, pobtId, tournamentId, deleteOpt, optText)
        val call = NorviRex.apiService.setTournamentHeroes(
            AppUtils.getApiHeader(this),
            NorviRex.getInstance().accessToken2, request
        )
        progressDialog = AppUtils.showProgressDialog(this@TournamentHeroesChangeActivityKt, true)
        ApiClient2.call("set_tournament_heroes", call, object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showSuccessToast(this@TournamentHeroesChangeActivityKt, errorResponse.getMessage())
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                val data = baseResponse?.getJsonObject()
                Logger2.debug("set_tournament_heroes $data")
                // After a successful declare, new extra awards are sent next, and HeroSaveCallback
                // ends the screen. With none to send, the screen ends at once with RESULT_OK.
                if (deleteOpt == 0) {
                    if (collectNewAwards()) {
                        submitAwards()
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                } else {
                    // A successful delete clears only local state and resets the card. Nothing is
                    // reloaded from the server. An unmatched code changes nothing.
                    if (optText.equals("POT", true)) {
                        tournamentHero = null
                        heroIsSet = 0
                        resetHeroView()
                    } else if (optText.equals("BBOT", true)) {
                        bestBatsman = null
                        batsmanIsSet = 0
                        resetBatsmanView()
                    } else if (optText.equals("BBOWT", true)) {
                        bestBowler = null
                        bowlerIsSet = 0
                        resetBowlerView()
                    }
                }
            }
        })
    }

    // Sends one JSON object per selectedAwards entry as a single array. Both callers rebuild that
    // list through collectNewAwards just before. The local progressDialog here is passed to
    // HeroSaveCallback, which dismisses it.
    private fun submitAwards() {
        val requestObject = JsonArray()
        val progressDialog = AppUtils.showProgressDialog(this@TournamentHeroesChangeActivityKt, true)
        for (i in selectedAwards.indices) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("tournament_id", tournamentId)
            jsonObject.addProperty("tournament_award_id", selectedAwards[i].getTournamentAwardId())
            jsonObject.addProperty("player_id", selectedAwards[i].getPkPlayerId())
            jsonObject.addProperty("award_text", selectedAwards[i].getAwardText())
            requestObject.add(jsonObject)
        }
        Logger2.debug("request $requestObject")
        ApiClient2.call(
            "set-tournament-award",
            NorviRex.apiService.setTournamentAwards(
                AppUtils.getApiHeader(this),
                NorviRex.getInstance().accessToken2, requestObject
            ), HeroSaveCallback(progressDialog, this)
        )
    }

    // Returns the hero card to its unset look after a delete. It matches the unset branch of
    // bindHeroView.
    private fun resetHeroView() {
        tvEditHero.visibility = View.GONE
        ivDeleteHero.visibility = View.GONE
        viewTournamentHero.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE
        viewTournamentHero.findViewById<TextView>(R.id.tvPlayerName)!!
            .text = AppUtils.getLocalString(this, R.string.tap_for_pot)
        viewTournamentHero.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
            .setImageResource(R.drawable.ic_placeholder_player)
        viewTournamentHero.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
            openHeroPicker(view)
        }
    }

    // Returns the batsman card to its unset look after a delete, with a tap opening the batsman
    // picker.
    private fun resetBatsmanView() {
        viewBatsman.findViewById<TextView>(R.id.tvPlayerName)!!
            .text = AppUtils.getLocalString(this, R.string.tap_for_pob)
        tvEditBatsman.visibility = View.GONE
        ivDeleteBatsman.visibility = View.GONE
        viewBatsman.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE

        viewBatsman.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
            .setImageResource(R.drawable.ic_placeholder_player)
        viewBatsman.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
            openBatsmanPickerFromEmpty(view)
        }
    }

    // Returns the bowler card to its unset look after a delete, with a tap opening the bowler
    // picker.
    private fun resetBowlerView() {
        viewBowler.findViewById<TextView>(R.id.tvPlayerName)!!
            .text = AppUtils.getLocalString(this, R.string.tap_for_pobo)
        viewBowler.findViewById<CircleImageView>(R.id.ciPlayerPhoto)!!
            .setImageResource(R.drawable.ic_placeholder_player)
        viewBowler.findViewById<TextView>(R.id.tvTeamName)!!.visibility = View.GONE
        tvEditBowler.visibility = View.GONE
        ivDeleteBowler.visibility = View.GONE
        viewBowler.findViewById<LinearLayout>(R.id.lnrPlayerConetnt)!!.setOnClickListener { view ->
            openBowlerPickerFromEmpty(view)
        }
    }

    // Only RESULT_OK is handled. Every branch restyles the add button and shows the declare button
    // with the declare text.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestHero) {
                btnAddAward.setBackgroundResource(R.drawable.ripple_btn_corner_white)
                btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                btnDeclareHeroes.visibility = View.VISIBLE
                btnDeclareHeroes.text = AppUtils.getLocalString(this, R.string.declare_heroes)
                heroSet = true
                // Requires a returned intent. The model is read from its extras by the key that
                // matches the request code.
                tournamentHero = data!!.extras?.get("extra_tournament_hero") as LeaderBoardModel
                bindHeroView(1)
            } else if (requestCode == requestBatsman) {
                batsmanSet = true
                btnAddAward.setBackgroundResource(R.drawable.ripple_btn_corner_white)
                btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                btnDeclareHeroes.visibility = View.VISIBLE
                btnDeclareHeroes.text = AppUtils.getLocalString(this, R.string.declare_heroes)
                bestBatsman = data!!.extras?.get("extra_best_batsman") as LeaderBoardModel
                bindBatsmanView(1)
            } else if (requestCode == requestBowler) {
                bowlerSet = true
                btnAddAward.setBackgroundResource(R.drawable.ripple_btn_corner_white)
                btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                btnDeclareHeroes.visibility = View.VISIBLE
                btnDeclareHeroes.text = AppUtils.getLocalString(this, R.string.declare_heroes)
                bestBowler = data!!.extras?.get("extra_best_bowler") as LeaderBoardModel
                bindBowlerView(1)
            } else if (requestCode == requestAddMore) {
                btnAddAward.setBackgroundResource(R.drawable.ripple_btn_corner_white)
                btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                btnDeclareHeroes.visibility = View.VISIBLE
                btnDeclareHeroes.text = AppUtils.getLocalString(this, R.string.declare_heroes)
                Logger2.debug("Add more called")
                // The add branch needs an "extra_player" extra. The adapter is rebuilt even if
                // that parcelable is null.
                if (data != null && data.hasExtra("extra_player")) {
                    val selectedPlayer: Parcelable? = data.extras?.getParcelable("extra_player")
                    if (selectedPlayer != null) {
                        awardPlayers.add(selectedPlayer as Player)
                    }

                    setupAwardAdapterView()
                }
            } else if (requestCode == requestEditAward) {
                btnAddAward.setBackgroundResource(R.drawable.ripple_btn_corner_white)
                btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                btnDeclareHeroes.visibility = View.VISIBLE
                btnDeclareHeroes.text = AppUtils.getLocalString(this, R.string.declare_heroes)
                Logger2.debug("Add more called")
                if (data != null && data.hasExtra("extra_player")) {
                    val selectedPlayer: Parcelable? = data.extras?.getParcelable("extra_player")
                    // Replaces the edited row in place only when a row index was stored and a
                    // player came back. Whether the row counts as new afterwards depends on the
                    // mapping id of the returned Player.
                    if (awardPlayers.size > 0) {
                        if (selectedAwardPosition > -1 && selectedPlayer != null) {
                            awardPlayers[selectedAwardPosition] = selectedPlayer as Player
                        }
                    }
                    setupAwardAdapterView()
                }
            }
        }
    }

    // Returns true when at least one awardPlayers row has mapping id 0. Example: mapping ids [5,
    // 0, 0] put two rows in selectedAwards and return true. An empty awardPlayers returns false
    // without clearing selectedAwards.
    private fun collectNewAwards(): Boolean {
        if (awardPlayers.size > 0) {
            selectedAwards.clear()
            for (i in awardPlayers.indices) {
                if (awardPlayers[i].getTournamentAwardMappingId() == 0) {
                    selectedAwards.add(awardPlayers[i])
                }
            }

            if (selectedAwards.size == 0) {
                return false
            }
            return true
        }
        return false
    }

    // When unsaved award rows exist, the user is asked before leaving, and onBackAction decides.
    // Otherwise the screen finishes directly.
    override fun onBackPressed() {
        if (collectNewAwards()) {
            val listener = View.OnClickListener { view ->
                onBackAction(view)
            }

            AppUtils.showAlertDialog(
                this,
                getString(R.string.tournament_awards),
                getString(R.string.msg_tournament_awar_go_back),
                "", false,
                3,
                getString(R.string.btn_no_later),
                getString(R.string.btn_try_that),
                listener,
                false
            )
        } else {
            AppUtils.finishActivity(this@TournamentHeroesChangeActivityKt)
        }
    }

    // The home button runs the same back handling. The superclass result is still returned
    // afterwards.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Cancels only the request tagged "get_tournament_heroes". Other requests started here are not
    // cancelled.
    override fun onStop() {
        super.onStop()
        (ApiClient2.cancelCall("get_tournament_heroes"))
    }

    // Returns true only when all three holders are non-null. On the first missing holder it shows
    // an error toast and returns false.
    private fun validateSelection(): Boolean {
        if (tournamentHero == null) {
            showSuccessToast(this, getString(R.string.error_select_tournament_hero))
            return false
        } else if (bestBatsman == null) {
            showSuccessToast(this, getString(R.string.error_select_tournament_batsman))
            return false
        } else if (bestBowler == null) {
            showSuccessToast(this, getString(R.string.error_select_tournament_batsman))
            return false
        }

        return true
    }

    // Applies the font span over the whole title and passes it on to the action bar. Without an
    // action bar, the plain platform title is used.
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(spannableString)
            AppUtils.updateActionBarTitle(spannableString.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

}
