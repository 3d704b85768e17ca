/*
 * Shows a dialog in which the current scorer hands scoring over to someone else, chosen from the
 * match officials, from both teams' players, or by looking up a mobile number. onViewCreated first
 * fills the header and phone-length limits from the arguments, then wires the listeners. The radio
 * group switches between the three modes, and each switch clears the pending player/official
 * choice. The Change button works in two presses: the first validates and shows a confirmation
 * view naming the old and new scorer, the second hands the choice to the host activity. Network
 * replies are ignored once the fragment is no longer added.
 */
package app.media

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity
import com.norvirex.norvirex.matches.StartInningsActivity
import com.norvirex.norvirex.model.Match
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.scorecard.MatchScoreCardActivity
import com.norvirex.norvirex.search.PlayerSelectionAdapter
import com.norvirex.norvirex.tournament.TournamentOfficialAdapterKt
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util.AppUtils as Utils
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.raw_dialog_change_scorer.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class AlertFragment : DialogFragment() {
    /**
     * Filled from the "match" argument in readArguments; setupPlayerList and fetchOfficials
     * dereference it with !!, so it must be set before either runs.
     */
    var match: Match? = null
    /**
     * The pending new scorer, filled by a list tap in teams mode or by a successful mobile lookup;
     * every mode switch resets it to null.
     */
    var player: Player? = null
    /**
     * The pending official, filled by a list tap in officials mode; validateSelection accepts
     * either this or player being non-null.
     */
    var official: MatchOfficials? = null
    var user: User? = null
    /**
     * At most one adapter is non-null at a time, because setupPlayerList nulls officialAdapter and
     * setupOfficialList nulls playerAdapter; the item-tap listener relies on this to know what a
     * tap selects.
     */
    var playerAdapter: PlayerSelectionAdapter? = null
    var officialAdapter: TournamentOfficialAdapterKt? = null
    /**
     * Both limits default to 10 and are replaced from the country row in readArguments; the max
     * also caps typing through an InputFilter.
     */
    var maxNumberLength = 10
    var minNumberLength = 10
    /**
     * Falls back to 1 when there is no current user.
     */
    var countryId = 1
    /**
     * Filled once from the local database with both teams' players and reused on later switches to
     * teams mode.
     */
    var players = ArrayList<Player>()
    /**
     * Filled by fetchOfficials; while it stays empty, every switch to officials mode fetches
     * again.
     */
    val officialList = ArrayList<MatchOfficials>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.raw_dialog_change_scorer, container)
    }

    override fun onStop() {
        // Cancels an in-flight mobile lookup registered under the same tag used in
        // searchPlayerByMobile.
        ApiClient2.cancelCall("getPlayerProfileByMobile")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls touch the synthetic view references, which only resolve once onCreateView has
        // returned a view; readArguments goes first so the header text is set before any listener
        // can change it.
        readArguments()
        setupListeners()
    }

    /**
     * Commits allowing state loss so that showing the dialog after the host has saved its state
     * does not throw; any other exception is only printed and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun setupListeners() {
        btnClose.setOnClickListener { v: View -> onCloseClick(v) }
        btnCancel.setOnClickListener { v: View -> onCancelClick(v) }
        btnSearch.setOnClickListener { v: View -> onSearchClick(v) }
        btnChange.setOnClickListener { v: View -> onChangeClick(v) }
        edtNumber.setOnEditorActionListener { v: TextView, i: Int, event: KeyEvent? -> onPhoneEditorAction(v, i, event) }

        rgTopSelection.setOnCheckedChangeListener { group1: RadioGroup?, checkedId: Int -> onTopSelectionChanged(group1, checkedId) }

        // One touch listener serves both modes: the non-null adapter decides whether a tap selects
        // an official or a player, and either case reveals the Change button.
        recyclerViewPlayers.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (officialAdapter != null) {
                    officialAdapter?.toggleSelection(position)
                    btnChange.visibility = View.VISIBLE
                    // The tapped position indexes straight into the adapter's data list.
                    val officials = officialAdapter!!.data[position] as MatchOfficials

                    official = officials
                } else if (playerAdapter != null) {
                    playerAdapter?.toggleSelection(position)
                    btnChange.visibility = View.VISIBLE
                    val player = playerAdapter!!.data[position] as Player

                    this@AlertFragment.player = player
                }
            }
        })
        btnAddOffifications.setOnClickListener { v: View -> onAddOfficialsClick(v) }
    }

    /**
     * Takes the match ids from MatchScoreCardActivity.currentMatch rather than the match field,
     * then closes this dialog once the selection screen is started.
     */
    private fun onAddOfficialsClick(v: View) {
        val intent = Intent(activity, MatchOfficialSelectionActivity::class.java)
        intent.putExtra("match_id", MatchScoreCardActivity.currentMatch!!.pkMatchId)
        intent.putExtra("extra_ground_id", MatchScoreCardActivity.currentMatch!!.fkGroundId)
        startActivity(intent)
        dialog?.dismiss()
    }

    /**
     * Both choices are cleared before any branch runs, so a pick made in one mode can never be
     * confirmed from another.
     */
    private fun onTopSelectionChanged(group: RadioGroup?, checkedId: Int) {
        official = null
        player = null
        when (checkedId) {
            R.id.rbOfficials -> {
                Utils.hideKeyboard(activity, edtNumber)
                player = null
                official = null
                lnrSearchView.visibility = View.GONE
                recyclerViewPlayers.visibility = View.GONE
                btnAddOffifications.visibility = View.GONE
                btnChange.visibility = View.GONE
                lnrBothScorer.visibility = View.GONE
                tvDesc.text = Utils.highlight(activity, getString(R.string.change_scorer_officials_message, user?.name),
                        user?.name)
                // Shows the description with the user's name highlighted, then reuses cached
                // officials or fetches them.
                loadOfficialsOrFetch()
            }
            R.id.rbSearch -> {
                player = null
                official = null
                lnrSearchView.visibility = View.VISIBLE
                recyclerViewPlayers.visibility = View.GONE
                btnAddOffifications.visibility = View.GONE
                lnrBothScorer.visibility = View.GONE
                btnChange.visibility = View.GONE
                tvDesc.text = Utils.highlight(activity, getString(R.string.change_scorer_message, user?.name),
                        user?.name)
            }
            R.id.rbTeams -> {
                Utils.hideKeyboard(activity, edtNumber)
                player = null
                official = null
                lnrSearchView.visibility = View.GONE
                recyclerViewPlayers.visibility = View.GONE
                btnAddOffifications.visibility = View.GONE
                btnChange.visibility = View.GONE
                lnrBothScorer.visibility = View.GONE
                tvDesc.text = getString(R.string.change_scorer_team_desc)
                setupPlayerList()
            }
        }
    }

    /**
     * An empty cache triggers a network fetch; a fetch that returns no officials leaves the cache
     * empty, so the next visit fetches again.
     */
    fun loadOfficialsOrFetch() {
        if (officialList.size == 0) {
            fetchOfficials()
        } else {
            setupOfficialList()
        }
    }

    /**
     * Only the keyboard's search action starts a lookup; returning false for other actions leaves
     * their default handling in place.
     */
    private fun onPhoneEditorAction(v: TextView, i: Int, event: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            onSearchClick(v)
            return true
        }
        return false
    }

    /**
     * The button label selects the phase: while it reads the "change" string the press validates
     * and shows the confirmation; after that the label becomes "yes_i_am_sure" and the next press
     * goes to the else branch.
     */
    private fun onChangeClick(v: View?) {
        if ((v as TextView?)!!.text.toString() == getString(R.string.change)) {
            if (validateSelection()) {
                lnrSearchView.visibility = View.GONE
                recyclerViewPlayers.visibility = View.GONE
                rgTopSelection.visibility = View.GONE
                lnrBothScorer.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                btnChange.text = getString(R.string.yes_i_am_sure)
                // Collects every substring that highlightAll should emphasise in the warning text.
                val color = ArrayList<String>()
                user?.name?.let {
                    color.add(it)
                }

                // The old scorer is shown with their mobile when isPrimaryLogin is 0 and otherwise
                // with their email, wrapped in parentheses, e.g. "(formatted mobile)".
                val oldNo = if (user != null && user!!.isPrimaryLogin == 0) "(" + Utils.formatMobile(user?.mobile) + ")" else "(" + Utils.formatEmail(user?.email) + ")"
                color.add(oldNo)
                if (player != null) {
                    player?.name?.let { playerName ->
                        color.add(playerName)
                    }
                    // The new scorer's identifier prefers a non-empty mobile and falls back to
                    // email.
                    val sc = "(" + (if (!player?.mobile.isNullOrEmpty()) Utils.formatMobile(player?.mobile) else Utils.formatEmail(player?.email)) + ")"
                    color.add(sc)
                    tvNewScorerName.text = player?.name
                    Utils.loadImage(activity, player?.photo, imgNewScorer, true, true, -1,
                            false, null, "m", "user_profile/")
                    // The warning names the new scorer plus identifier first and the old scorer
                    // plus identifier second, and each collected string is highlighted.
                    tvDesc.text = Utils.highlightAll(activity, getString(R.string.change_scorer_warning, player?.name + sc,
                            user?.name + oldNo),
                            color)
                }
                if (official != null) {
                    official?.name?.let {
                        color.add(it)
                    }

                    val sc = "(" + (if (!official?.mobile.isNullOrEmpty()) Utils.formatMobile(official?.mobile) else Utils.formatEmail(official?.email)) + ")"
                    color.add(sc)
                    tvNewScorerName.text = official?.name
                    Utils.loadImage(activity, official?.profilePhoto, imgNewScorer, true, true, -1,
                            false, null, "m", "services_media/")
                    tvDesc.text = Utils.highlightAll(activity, getString(R.string.change_scorer_warning, official?.name + sc,
                            user?.name + oldNo),
                            color)
                }
            }
        } else {
            // Confirmation goes to whichever of the two host activities is present; with any other
            // host the press does nothing and the dialog stays open.
            if (activity is MatchScoreCardActivity)
                (activity as MatchScoreCardActivity?)!!.changeScorer(player, official)
            else if (activity is StartInningsActivity) {
                (activity as StartInningsActivity?)!!.onTokenPlayersSelected(player, official)
            }
        }
    }

    /**
     * Shows officials in a three-column vertical staggered grid; ownerId is set to the logged-in
     * user's id as a string.
     */
    fun setupOfficialList() {
        recyclerViewPlayers.visibility = View.VISIBLE
        playerAdapter = null
        officialAdapter = TournamentOfficialAdapterKt(R.layout.raw_team_data_grid_activity, officialList, activity!!, false)
        officialAdapter!!.ownerId = NorviRex.getApp().currentUser.userId.toString()

        val mLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        recyclerViewPlayers.layoutManager = mLayoutManager
        recyclerViewPlayers.adapter = officialAdapter
    }

    private fun onCloseClick(v: View?) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Shows a toast and blocks confirmation when neither a player nor an official has been chosen.
     */
    fun validateSelection(): Boolean {
        if (player == null && official == null) {
            Utils.showToast(activity, getString(R.string.select_player_or_official), 1, false)
            return false
        }
        return true
    }

    /**
     * Fails on an empty field, then on a trimmed length outside [minNumberLength,
     * maxNumberLength]; with both at 10, "98765" has length 5 < 10 and shows the error and
     * refocuses the field.
     */
    fun validatePhoneNumber(): Boolean {
        if (!Utils.isFilled(edtNumber)) {
            tvError!!.text = getString(R.string.error_enter_full_phone_number)
            tvError!!.visibility = View.VISIBLE
            return false
        }

        if (edtNumber!!.text.toString().trim { it <= ' ' }.length > maxNumberLength ||
                edtNumber!!.text.toString().trim { it <= ' ' }.length < minNumberLength) {
            tvError!!.text = getString(R.string.error_enter_full_phone_number)
            tvError!!.visibility = View.VISIBLE
            edtNumber!!.requestFocus()
            return false
        }
        return true
    }

    private fun onCancelClick(v: View?) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * On first use loads team A's players and then appends team B's, passing -1 as the match id
     * when pkMatchId is null; later calls reuse the cached list.
     */
    fun setupPlayerList() {
        if (players.size == 0) {
            players = NorviRex.getApp().database.getPlayersOfTeam(match?.fkATeamID!!, match?.pkMatchId
                    ?: -1, "", false)
            players.addAll(NorviRex.getApp().database.getPlayersOfTeam(match?.fkBTeamID!!, match?.pkMatchId
                    ?: -1, "", false))

        }
        officialAdapter = null
        recyclerViewPlayers.visibility = View.VISIBLE
        playerAdapter = PlayerSelectionAdapter(activity, R.layout.raw_verify_team_player, players, true)
        recyclerViewPlayers.layoutManager = LinearLayoutManager(activity)
        recyclerViewPlayers.adapter = playerAdapter
    }

    /**
     * Hides the earlier result card and Change button and clears player before validating, so a
     * failed or rejected search leaves nothing to confirm.
     */
    private fun onSearchClick(view: View) {
        cardPlayerInfo.visibility = View.GONE
        btnChange.visibility = View.GONE
        player = null
        if (validatePhoneNumber()) {
            searchPlayerByMobile()
        }
    }

    /**
     * Returns silently when no user is logged in; otherwise looks up the typed number under the
     * current user's country code.
     */
    fun searchPlayerByMobile() {
        if (NorviRex.getApp().currentUser == null)
            return

        tvError.visibility = View.GONE
        val c = Utils.showProgressDialog(activity, true)
        val call = NorviRex.apiService.getPlayerProfileByMobile(Utils.getDeviceId(activity),
                NorviRex.getApp().accessToken2, NorviRex.getApp().currentUser.countryCode, edtNumber!!.text.toString())

        // Tagged "getPlayerProfileByMobile" so onStop can cancel it.
        ApiClient2.makeCall("getPlayerProfileByMobile", call, object : ApiCallback {
            override fun handleResult(baseResponse: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded)
                    return
                Utils.dismissProgressDialog(c)
                // A server error shows its message under the field and leaves player null.
                if (baseResponse != null) {
                    Logger2.d("getPlayerProfileByMobile err $baseResponse")
                    tvError.visibility = View.VISIBLE
                    tvError.text = baseResponse.message
                    return
                }
                val json = response!!.data as JsonObject

                Logger2.d("getPlayerProfileByMobile JSON $json")
                try {
                    val jsonObject = JSONObject(json.toString())
                    // A parsed profile becomes the pending player; a null photo shows the
                    // placeholder in both the result card and the confirmation view.
                    player = Player(jsonObject, true)
                    cardPlayerInfo!!.visibility = View.VISIBLE
                    tvPlayerName!!.text = player?.name
                    tvNewScorerName.text = player?.name
                    if (player?.photo == null) {
                        imgPlayer!!.setImageResource(R.drawable.ic_placeholder_player)
                        imgNewScorer.setImageResource(R.drawable.ic_placeholder_player)
                    } else {
                        Utils.loadImage(activity, player?.photo, imgPlayer, true, true, -1,
                                false, null, "m", "user_profile/")
                        Utils.loadImage(activity, player?.photo, imgNewScorer, true, true, -1,
                                false, null, "m", "user_profile/")

                    }
                    btnChange!!.visibility = View.VISIBLE
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Requests the officials for match.pkMatchId and keeps only those whose matchServiceId is 1 or
     * 2.
     */
    fun fetchOfficials() {
        val call = NorviRex.apiService.getOfficials(Utils.getDeviceId(activity),
                NorviRex.getApp().accessToken2,
                match!!.pkMatchId)
        ApiClient2.makeCall("get_official", call, object : ApiCallback {
            override fun handleResult(baseResponse: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded)
                    return
                // On an error, or on an empty array further down, the add-officials button is
                // shown so the user can assign officials instead.
                if (baseResponse != null) {
                    Logger2.d("err $baseResponse")
                    btnAddOffifications!!.visibility = View.VISIBLE
                    return
                }
                val json = response!!.data as JsonArray

                Logger2.d("JSON $json")
                try {
                    // The list is cleared before refilling so repeated fetches do not add
                    // duplicates.
                    officialList.clear()
                    val jsonArray = JSONArray(json.toString())
                    if (jsonArray.length() > 0) {
                        var i = 0
                        val size = jsonArray.length()
                        while (i < size) {
                            val obj = jsonArray.getJSONObject(i)
                            val officials = MatchOfficials(obj)
                            if (officials.matchServiceId == 1 || officials.matchServiceId == 2)
                                officialList.add(officials)
                            i++
                        }
                        setupOfficialList()
                    } else
                        btnAddOffifications!!.visibility = View.VISIBLE

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }
        })
    }

    /**
     * Does nothing unless the arguments hold "dialog_title"; the match is read only inside that
     * branch, so callers must supply both keys together.
     */
    fun readArguments() {
        if (this.arguments != null) {
            if (this.arguments!!.containsKey("dialog_title")) {
                match = this.arguments!!.getParcelable("match")
                tvTitle!!.text = this.arguments!!.getString("dialog_title", "")
                edtNumber!!.hint = getString(R.string.scorer_number)
                user = NorviRex.getApp().currentUser
                tvDesc!!.text = Utils.highlight(activity, getString(R.string.change_scorer_message, user?.name),
                        user?.name)
                tvOldScorerName.text = user?.name
                if (user?.profilePhoto == null) {
                    imgOldScorer.setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    Utils.loadImage(activity, user?.profilePhoto, imgOldScorer, true, true, -1,
                            false, null, "m", "user_profile/")
                }
                countryId = if (NorviRex.getApp().currentUser == null) 1 else NorviRex.getApp().currentUser.countryId
                // When the country row exists, its mobile length limits replace the defaults;
                // otherwise both stay at 10.
                val country = NorviRex.getApp().database.getCountry(countryId)
                if (country != null) {
                    maxNumberLength = country.mobileMaxLength
                    minNumberLength = country.mobileMinLength
                }
                edtNumber!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxNumberLength))
            }
        }
    }

    companion object {
        /**
         * Both factories return a fresh instance with no arguments; the caller must attach the
         * bundle before showing it, or readArguments leaves the dialog unfilled.
         */
        fun create(): AlertFragment {
            return AlertFragment()
        }

        @JvmStatic fun newInstance(): AlertFragment = create()
    }
}
