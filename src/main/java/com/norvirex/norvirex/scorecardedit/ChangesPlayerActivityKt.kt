/*
 * Lets the user pick a replacement for one player, either a batsman, a bowler or a fielder, and
 * returns the pick to the calling screen. onCreate reads the intent extras and chooses the list.
 * It then calls loadBatsmen or loadBowlers, which fill a three-column grid from the local store
 * and preselect the player being replaced. Tapping a cell stores selectedPlayer. Done returns the
 * new player, the old player and both positions unchanged with RESULT_OK. The extras must be read
 * before loading, because the preselection compares against targetPlayerDetail.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.util.AppUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerDetail

import kotlinx.android.synthetic.main.activity_changes_player.*

import java.util.ArrayList

class ChangesPlayerActivityKt : BaseActivity() {
    var teamId = 0
    var matchId = 0
    var position = 0
    var parentPosition = 0
    var bowlerChange = false
    var fielderChange = false
    var playerAdapter: PlayerSelectionAdapter? = null
    var selectedPlayer: Player? = null
    var players = ArrayList<Player>()
    /**
     * The player being replaced, taken from the "extra_player" extra. Both load methods and the
     * title text dereference it with !!, so that extra is required.
     */
    private var targetPlayerDetail: PlayerDetail? = null
    var oldPlayer: Player? = null

    /**
     * Loads the squad players for teamId and matchId, marks the row whose pkPlayerId matches the
     * replaced player, and wires tap handling. It replaces players and playerAdapter, so the click
     * listener always indexes the current list.
     */
    fun loadBatsmen() {
        players = NorviRex.instance.localStore.getSquadPlayers(teamId, matchId, "")
        playerAdapter = PlayerSelectionAdapter(R.layout.raw_team_player_grid_activity, players, this)
        recyclePlayers.adapter = playerAdapter
        var len = players.size
        if (len > 0) {
            // Preselect the player that is being replaced
            for (counter in 0 until len) {
                // Preselection sets only oldPlayer and the highlighted cell, not selectedPlayer.
                // Done therefore does nothing until the user taps a cell, even if that tap is on
                // the same player.
                if (targetPlayerDetail!!.playerId != null && targetPlayerDetail!!.playerId == players.get(counter).pkPlayerId) {
                    oldPlayer = players.get(counter)
                    playerAdapter!!.selectedPosition = counter
                    break
                }
            }
        }
        playerAdapter!!.notifyDataSetChanged()
        // The listener reads players at tap time, so a position maps to the list loaded just
        // above.
        recyclePlayers!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                selectedPlayer = players[position]
                playerAdapter!!.selectedPosition = position
                playerAdapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Same flow as loadBatsmen, but the list comes from getBowlingPlayers. Both the bowler and the
     * fielder change use this list.
     */
    fun loadBowlers() {
        players = NorviRex.instance.localStore.getBowlingPlayers(teamId, matchId, "")
        playerAdapter = PlayerSelectionAdapter(R.layout.raw_team_player_grid_activity, players, this)
        recyclePlayers.adapter = playerAdapter
        var len = players.size
        if (len > 0) {
            // Preselect the player that is being replaced
            for (counter in 0 until len) {
                if (targetPlayerDetail!!.playerId != null && targetPlayerDetail!!.playerId == players.get(counter).pkPlayerId) {
                    oldPlayer = players.get(counter)
                    playerAdapter!!.selectedPosition = counter
                    break
                }
            }
        }
        playerAdapter!!.notifyDataSetChanged()
        recyclePlayers!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                selectedPlayer = players[position]
                playerAdapter!!.selectedPosition = position
                playerAdapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changes_player)

        // Each extra defaults to false or 0 when the intent has no extras. In that case the
        // batsman flow and position 0 are used.
        bowlerChange = intent.extras?.getBoolean("extra_is_bowler_change") ?: false
        fielderChange = intent.extras?.getBoolean("extra_fielder_change") ?: false
        targetPlayerDetail = intent.extras?.getParcelable<PlayerDetail>("extra_player")
        teamId = intent.extras?.getInt("teamId") ?: 0
        matchId = intent.extras?.getInt("match_id") ?: 0
        position = intent.extras?.getInt("position") ?: 0
        parentPosition = intent.extras?.getInt("extra_parent_position") ?: 0


        // setup toolbar
        val actionBar = supportActionBar
        actionBar!!.elevation = 0.toFloat()
        actionBar.setDisplayHomeAsUpEnabled(true)

        recyclePlayers!!.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        if (bowlerChange) {
            title = getString(R.string.title_change_bowler)
            tvTopTitle.text = AppUtils.getHighlightedText(this, getString(R.string.chnange_bower_top_msg, targetPlayerDetail!!.playerName), targetPlayerDetail!!.playerName)
            loadBowlers()
        } else if (fielderChange) {
            title = getString(R.string.title_change_fielder)
            tvTopTitle.text = AppUtils.getHighlightedText(this, getString(R.string.chnange_fielder_top_msg, targetPlayerDetail!!.playerName), targetPlayerDetail!!.playerName)
            // A fielder change uses the bowling-player list. Only the title and the header message
            // differ from a bowler change.
            loadBowlers()
        } else {
            title = getString(R.string.title_change_batsman)
            tvTopTitle.text = AppUtils.getHighlightedText(this, getString(R.string.chnange_batsman_top_msg, targetPlayerDetail!!.playerName), targetPlayerDetail!!.playerName)
            loadBatsmen()
        }

        btnDone.setOnClickListener(View.OnClickListener {
            // Nothing is returned until a player has been tapped. Preselection alone leaves
            // selectedPlayer null.
            if (playerAdapter == null || selectedPlayer == null) return@OnClickListener
            val intent = Intent()
            intent.putExtra("Selected Player", selectedPlayer)
            intent.putExtra("extra_old_player", oldPlayer)
            // position and parentPosition are passed back as received, so the caller can find the
            // row that started the change.
            intent.putExtra("position", position)
            intent.putExtra("extra_parent_position", parentPosition)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes without setting a result, so the caller receives the default cancel result.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
