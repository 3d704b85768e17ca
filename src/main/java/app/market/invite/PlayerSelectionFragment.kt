/*
 * Shows one list of players in a shared RecyclerView and lets the user pick a single player as
 * captain, wicketkeeper or substitute. The host calls one of the three set methods, and the method
 * only runs once the fragment is added. Each call builds a single-select PlayerAdapterNew over the
 * given list and marks the player whose pkPlayerId equals selectedId. It then installs that
 * adapter on rvTeams, replacing any adapter set before, and adds a tap listener. The substitute
 * mode also turns on a search box that filters the stored list by name.
 */
package app.market.invite

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.core.Logger2 as Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.matches.PlayerAdapterNew
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.fragment_my_match.*

class PlayerSelectionFragment : Fragment() {

    // Lateinit, so reading one of these before its set method has run throws
    // UninitializedPropertyAccessException.
    lateinit var playerAdapterCaptain: PlayerAdapterNew
    lateinit var playerAdapterSubstitute: PlayerAdapterNew
    lateinit var playerAdapterkeeper: PlayerAdapterNew
    // Full, unfiltered substitute list; the filter reads from it and restores it when the search
    // text is cleared.
    private var playerDataList: ArrayList<Player> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The views used through synthetic accessors (rvTeams, swipeLayout, search views) exist
        // only after this layout is inflated.
        return inflater.inflate(R.layout.fragment_my_match, container, false)
    }

    // Captain mode is the only mode that starts with a selection: the first player is chosen
    // unless a later player matches selectedId.
    fun setCaptainPlayers(playerDataSetCaptain: ArrayList<Player>, selectedId: Int) {

        if (!isAdded) return
        playerAdapterCaptain = PlayerAdapterNew(R.layout.raw_player_horizontal, playerDataSetCaptain, activity)

        playerAdapterCaptain.apply {
            playerAdapterCaptain.isMultiSelect = false
            playerAdapterCaptain.isSingleSelect = true
            playerAdapterCaptain.isReadOnly = false
            playerAdapterCaptain.selectedPosition = 0
            // Indexing element 0 requires a non-empty list; an empty one throws
            // IndexOutOfBoundsException here.
            playerAdapterCaptain.selectedPlayer = playerDataSetCaptain[0]
        }

        Logger.log("CAPTIAIN ID $selectedId")

        //select captain
        for (i in playerDataSetCaptain.indices) {
            Logger.log("PLAYER ID " + playerDataSetCaptain[i].pkPlayerId)
            // For ids [5, 8, 3] and selectedId 8, position becomes 1. If no id matches, the
            // default stays. If ids repeat, the last match wins.
            if (selectedId == playerDataSetCaptain[i].pkPlayerId) {
                playerAdapterCaptain.selectedPosition = i
                playerAdapterCaptain.selectedPlayer = playerDataSetCaptain[i]
            }
        }

        Logger.log("selectedPos " + playerAdapterCaptain.selectedPosition)


        // All three modes share this RecyclerView, so whichever set method ran last decides what
        // is shown.
        rvTeams.adapter = playerAdapterCaptain
        playerAdapterCaptain.notifyDataSetChanged()

        rvTeams.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // The clicked row is looked up through the adapter's current data, so the position
                // matches what the user sees.
                val player = playerAdapterCaptain.getItem(position) as Player
                playerAdapterCaptain.selectPlayer(view, player, position)
            }
        })
    }

    fun setKeeperPlayers(playerDataSetWicketkeeper: ArrayList<Player>, selectedId: Int) {

        if (!isAdded) return
        playerAdapterkeeper = PlayerAdapterNew(R.layout.raw_player_horizontal, playerDataSetWicketkeeper, activity)

        playerAdapterkeeper.apply {
            playerAdapterkeeper.isMultiSelect = false
            playerAdapterkeeper.isSingleSelect = true
            playerAdapterkeeper.isReadOnly = false
            // -1 marks no preselected keeper. selectedPlayer is left untouched unless an id
            // matches.
            playerAdapterkeeper.selectedPosition = -1
        }

        Logger.log("KEEPER ID $selectedId")

        //select keeper
        for (i in playerDataSetWicketkeeper.indices) {
            Logger.log("PLAYER ID " + playerDataSetWicketkeeper[i].pkPlayerId)
            if (selectedId == playerDataSetWicketkeeper[i].pkPlayerId) {
                playerAdapterkeeper.selectedPosition = i
                playerAdapterkeeper.selectedPlayer = playerDataSetWicketkeeper[i]
            }
        }

        Logger.log("selectedPos " + playerAdapterkeeper.selectedPosition)
        rvTeams.adapter = playerAdapterkeeper
        playerAdapterkeeper.notifyDataSetChanged()

        rvTeams.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val player = playerAdapterkeeper.getItem(position) as Player
                playerAdapterkeeper.selectPlayer(view, player, position)
            }
        })
    }

    // Like the keeper mode, but tapping the selected row deselects it, and the list can be
    // searched by name.
    fun setSubstitutePlayers(playerDataSetSubstitute: ArrayList<Player>, selectedId: Int) {

        if (!isAdded) return
        // The search bar is made visible only in this mode.
        viewSearch.visibility = View.VISIBLE

        // Kept as a field so filterPlayers can swap the adapter between this full list and a
        // filtered copy.
        this.playerDataList = playerDataSetSubstitute


        playerAdapterSubstitute = PlayerAdapterNew(R.layout.raw_player_horizontal, this.playerDataList, activity)

        playerAdapterSubstitute.apply {
            playerAdapterSubstitute.isMultiSelect = false
            playerAdapterSubstitute.isSingleSelect = true
            playerAdapterSubstitute.isReadOnly = false
            playerAdapterSubstitute.selectedPosition = -1
        }

        Logger.log("SUBSTITUTE ID $selectedId")

        //select substitute
        for (i in this.playerDataList.indices) {
            Logger.log("PLAYER ID " + this.playerDataList[i].pkPlayerId)
            if (selectedId == this.playerDataList[i].pkPlayerId) {
                playerAdapterSubstitute.selectedPosition = i
                playerAdapterSubstitute.selectedPlayer = this.playerDataList[i]
            }
        }

        Logger.log("selectedPos " + playerAdapterSubstitute.selectedPosition)
        rvTeams.adapter = playerAdapterSubstitute
        playerAdapterSubstitute.notifyDataSetChanged()

        rvTeams.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // tapping the already selected substitute clears the selection
                if (playerAdapterSubstitute.selectedPlayer != null && playerAdapterSubstitute.selectedPlayer!!.pkPlayerId == (playerAdapterSubstitute.getItem(
                        position
                    ) as Player).pkPlayerId
                ) {
                    playerAdapterSubstitute.selectPlayer(view, null, -1)
                } else {
                    val player = playerAdapterSubstitute.getItem(position) as Player
                    playerAdapterSubstitute.selectPlayer(view, player, position)
                }
            }
        })



        // Every edit re-runs the filter, so the list follows the text keystroke by keystroke.
        edt_tool_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                filterPlayers()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        img_tool_cross.setOnClickListener {

            // Setting empty text fires onTextChanged, which restores the full list and hides this
            // cross button.
            edt_tool_search.setText("")
        }

    }

    // Non-empty search text shows the matching subset and the clear button. Empty text puts back
    // the full stored list and hides the button.
    fun filterPlayers() {

        playerAdapterSubstitute?.let {

            if (edt_tool_search.text.toString().isNotEmpty()) {

                playerAdapterSubstitute.setNewData(getFilteredPlayers())
                img_tool_cross.visibility = View.VISIBLE
            } else {

                playerAdapterSubstitute.setNewData(playerDataList)
                img_tool_cross.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives rvTeams a vertical linear layout before any set method attaches an adapter.
        rvTeams.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // The refresh gesture only stops the spinner; nothing is reloaded.
        swipeLayout.setOnRefreshListener {
            swipeLayout.isRefreshing = false
        }
    }



    // Matches players whose name contains the search text in any letter case, keeping the original
    // order. For example, a query of "AR" keeps a player named "Karan" and drops "Dev".
    fun getFilteredPlayers(): ArrayList<Player> {

        if (playerAdapterSubstitute != null && playerDataList.isNotEmpty()) {

            val filterData = ArrayList<Player>()

            for (i in playerDataList.indices) {

                val name = playerDataList[i].name

                if (name.toLowerCase().contains(edt_tool_search.text.toString().toLowerCase())) {
                    filterData.add(playerDataList[i])
                }
            }
            return filterData
        }
        // When the stored list is empty, the same list is returned without filtering.
        return playerDataList
    }
}
