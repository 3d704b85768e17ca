/*
 * Shows a dialog where the user picks one player for a fielding event and, for run events, a run
 * value from 1 to 6, then passes the choice back through ScoringCallback. When the view is
 * created, the arguments set the event type and title, choose whether the saved/missed radio group
 * and run list are shown, and load the team's players from the local store into the player
 * adapter. Typing in the search box filters the shared players list by name, and the load-more
 * link appends substitutes to that same list. On Done, isValid checks the selections, then the
 * callback gets the event type, player and run value, and the dialog closes.
 */
package app.insights.compare

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils
import app.booking.ScoringCallback
import app.booking.api.ApiClient2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.search.PlayerSelectionAdapter
import com.norvirex.norvirex.search.RunSelectionAdapter
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.dialog_dropped_catch_player_selection.*

class DroppedCatchPlayerDialog : DialogFragment() {

    // Used by the adapter setup, the name filter and loadMorePlayers; loadArguments replaces it
    // with the team's players.
    var players: ArrayList<Player>? = ArrayList()
    var playerAdapter: PlayerSelectionAdapter? = null
    private var filterListener: ScoringCallback? = null
    // Filled in setupListeners with the strings "1" to "6"; confirmSelection later turns the
    // chosen one into an Int.
    private val runOptions = arrayListOf<String>()
    var runAdapter: RunSelectionAdapter? = null

    private var teamId: Int? = 0
    private var matchId: Int? = 0
    // Sent as the first callback argument; it starts as "dropped_catch", is replaced from the
    // arguments and changes when the saved/missed radio group changes.
    var filterType: String? = "dropped_catch"

    companion object {

        fun create(): DroppedCatchPlayerDialog {
            return DroppedCatchPlayerDialog()
        }

        fun newInstance(): DroppedCatchPlayerDialog = create()
    }

    // Adds the dialog through its own transaction; any exception from it is printed and swallowed,
    // so a failed commit just leaves the dialog unshown.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onStop() {
        ApiClient2.cancelRequest("getUserPaymentDetails")
        ApiClient2.cancelRequest("removeRegisteredDevice")
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)

        // The result goes to the target fragment, else the parent fragment, else the activity
        try {
            // A host that does not implement ScoringCallback fails the cast, and the
            // ClassCastException is thrown again with a new message, so onCreate fails.
            filterListener = if (targetFragment != null) {
                targetFragment as ScoringCallback?
            } else if (parentFragment != null) {
                parentFragment as ScoringCallback?
            } else {
                activity as ScoringCallback?
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets only the inflated layout's own background show.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_dropped_catch_player_selection, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadArguments must run first, because setupPlayerRecycler builds its adapter from the
        // players it loads.
        loadArguments()
        setupListeners()
        setupPlayerRecycler()
    }

    fun loadArguments() {
        // Players are loaded only when both "dialog_title" and "filterType" are present; otherwise
        // players stays the empty list it started as.
        arguments?.let { bundle ->
            if (bundle.containsKey("dialog_title")) {
                if (bundle.containsKey("filterType")) {
                    filterType = bundle.getString("filterType")
                    val title = bundle.getString("dialog_title", "")
                    tvTitle.text = title

                    // Event types other than the three run types hide the run section and the
                    // saved option, leaving missed checked.
                    if (filterType != "runs_saved_missed" && filterType != "runs_saved" && filterType != "runs_missed") {
                        lnrRunsMissedSaved.visibility = View.GONE
                        recyclerviewRuns.visibility = View.GONE
                        rbMissed.isChecked = true
                        rbSaved.visibility = View.GONE
                    } else {
                        rgSavedOrMissed.visibility = View.VISIBLE
                        // The listener is set before the isChecked lines below, so they trigger
                        // it: with "runs_saved_missed", checking rbMissed changes filterType to
                        // "runs_missed".
                        rgSavedOrMissed.setOnCheckedChangeListener { _, i ->
                            when (i) {
                                R.id.rbMissed -> {
                                    filterType = "runs_missed"
                                }
                                R.id.rbSaved -> {
                                    filterType = "runs_saved"
                                }
                            }
                        }

                        rbMissed.isChecked = filterType == "runs_missed" || filterType == "runs_saved_missed"
                        rbSaved.isChecked = filterType == "runs_saved"
                    }
                    // Bundle.getInt returns 0 for a missing key, so a missing "match_id" also
                    // gives 0 rather than the -1 fallback below.
                    teamId = if (bundle.containsKey("teamId")) {
                        arguments?.getInt("teamId")
                    } else {
                        0
                    }

                    matchId = arguments?.getInt("match_id")
                    val localStore = NorviRex.getInstance().localStore
                    players = localStore.getTeamPlayers(teamId!!, matchId ?: -1, "", false)
                }
            }
        }
    }

    fun setupPlayerRecycler() {
        // The adapter gets players as loaded by loadArguments, which is why onViewCreated calls
        // this step last.
        playerAdapter = PlayerSelectionAdapter(activity, R.layout.raw_verify_team_player, players, true)
        rvSelectedPlayer.layoutManager = LinearLayoutManager(activity)
        rvSelectedPlayer.adapter = playerAdapter
    }

    fun setupListeners() {
        btnCancel.setOnClickListener { dismissDialog(it) }
        btnDone.setOnClickListener { confirmSelection(it) }
        ivCross.setOnClickListener { clearSearch(it) }
        // Each text change filters the list again, and emptying the box also hides the keyboard.
        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (AppUtils.isEmptyText(edSearch.text?.toString())) {
                    AppUtils.hideKeyboard(activity, edSearch)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSearchResults()
            }
        })

        rvSelectedPlayer.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                }
            }

            // Selecting a row toggles that player and shows the run section.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                playerAdapter?.toggleSelection(position)
                lnrRunsMissedSaved.visibility = View.VISIBLE
                recyclerviewRuns.visibility = View.VISIBLE
            }
        })

        recyclerviewRuns.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                runAdapter?.toggleSelection(position)
            }
        })

        runOptions.add("1")
        runOptions.add("2")
        runOptions.add("3")
        runOptions.add("4")
        runOptions.add("5")
        runOptions.add("6")

        // The run list reuses the run strings; the selected one is read as selectedRun in isValid
        // and confirmSelection.
        runAdapter = RunSelectionAdapter(activity, R.layout.raw_select_run, runOptions)
        recyclerviewRuns.adapter = runAdapter

        tvLoadMore.setOnClickListener {
            loadMorePlayers(it)
        }
    }

    private fun loadMorePlayers(it: View) {
        // Builds the listed ids with a comma between each, e.g. ids 4, 9 and 12 give "4,9,12" with
        // no trailing comma; an empty list gives "".
        viewSearch.visibility = View.VISIBLE
        // Comma-separated ids of the players already listed
        var playerIds = ""
        for (index in 0 until players!!.size) {
            playerIds = if (index == players!!.size - 1) {
                playerIds + players?.get(index)?.pkPlayerId
            } else {
                playerIds + players?.get(index)?.pkPlayerId + ","
            }
        }
        val localStore = NorviRex.getInstance().localStore
        // This local players hides the field; the substitutes are marked and added to
        // this.players, the field.
        val players = localStore.getSubstitutes(teamId!!, playerIds)
        players.forEach { player ->
            player.setSubstitute(true)
            this.players?.add(player)
        }

        // The link is hidden after one load, so substitutes are added only once for each dialog
        // view.
        tvLoadMore.visibility = View.GONE
        playerAdapter?.notifyDataSetChanged()
    }

    // A non-empty query shows the filtered list and the clear icon; an empty query shows the full
    // list again and hides the icon.
    private fun updateSearchResults() {
        if (playerAdapter != null) {
            if (edSearch.text.toString().isNotEmpty()) {
                playerAdapter?.setNewData(filterPlayers())
                ivCross.visibility = View.VISIBLE
            } else {
                playerAdapter?.setNewData(players)
                ivCross.visibility = View.GONE
            }
        }
    }

    // Keeps players whose lower-cased name contains the lower-cased query, e.g. "an" matches a
    // name containing "An"; when there is no adapter or the list is empty, the full players list
    // is returned.
    fun filterPlayers(): ArrayList<Player>? {
        if (playerAdapter != null) {
            if (players!!.size > 0) {
                val items = ArrayList<Player>()
                for (i in players!!.indices) {
                    val name = players!![i].name.toLowerCase()
                    val text = edSearch.text.toString().toLowerCase()
                    if (name.contains(text)) {
                        items.add(players!![i])
                    }
                }
                return items
            }
        }
        return players
    }

    // A player must always be selected; a run is needed only for the three run event types. Each
    // failure shows its own toast and stops confirmation.
    fun isValid(): Boolean {
        if (playerAdapter?.selectedPlayer == null) {
            AppUtils.showToast(
                activity,
                getString(R.string.select_player_face_off),
                1,
                false
            )
            return false

        }

        if (filterType == "runs_saved" || filterType == "runs_missed" || filterType == "runs_saved_missed") {
            if (runAdapter?.selectedRun.isNullOrBlank()) {
                AppUtils.showToast(
                    activity,
                    getString(R.string.please_enter_runs_saved_missed),
                    1,
                    false
                )
                return false
            }

        }

        return true
    }

    private fun clearSearch(view: View) {
        // Setting empty text fires the TextWatcher, which shows the full list and hides the clear
        // icon.
        edSearch.setText("")
        if (AppUtils.isEmptyText(edSearch.text!!.toString())) {
            AppUtils.hideKeyboard(activity, edSearch)
        }
    }

    private fun confirmSelection(view: View) {
        if (isValid()) {
            val activity = activity
            AppUtils.hideKeyboard(activity, edSearch)
            filterListener?.apply {
                // The run argument is 0 when no run is selected, the parsed number for "1" to "6",
                // and null if the text is not a number.
                this.onFieldingEventSelected(filterType, playerAdapter?.selectedPlayer, if (runAdapter?.selectedRun.isNullOrEmpty()) 0 else runAdapter?.selectedRun?.toIntOrNull())
            }
            // The dialog closes only after the callback has the result, and only when validation
            // passed.
            dialog!!.dismiss()
        }

    }

    // Cancel closes the dialog without calling the listener.
    private fun dismissDialog(it: View) {
        dialog!!.dismiss()
    }
}
