/*
 * Shows a list of named videos through VideoAnalysisAdapter. A team-and-player pick returned from
 * the selection screens is stored in players, then VideoNameDialogFragment asks for a name, and
 * checkVideoName turns the waiting player into a new VideoAnalysisModelKt row. players and
 * videoAnalysisModels grow together, and players holds at most one extra entry: the pick still
 * waiting for its name.
 */
package com.norvirex.norvirex.videoanalysis

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.VideoAnalysisModelKt
import com.norvirex.norvirex.scorecard.VideoNameDialogFragment

import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_video_analysis.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class VideoAnalysisActivity : BaseActivity() {

    val videoTypeSingle = 1
    val videoTypeMulti = 1
    val videoTypeCombined = 2
    var players = ArrayList<Player>()

    /** The named videos; Start video picks a team and its player (SelectTeamActivity, then SelectPlayersActivity), then asks for the name. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_analysis)
        title = getString(R.string.videos)
        rvVideos.layoutManager = LinearLayoutManager(this)
        rvVideos.adapter = VideoAnalysisAdapter().apply {
            // Logged-out users get id 0; the adapter compares this id with each video's
            // createdById to decide whether to show delete.
            currentUserId = if (NorviRex.getInstance().isLoggedOut) 0 else NorviRex.getInstance().currentUser.userId
            // The adapter is given videoAnalysisModels itself, which is set up at construction
            // even though it is declared below. So adding to that list and notifying the adapter
            // is enough to show a new row.
            setNewData(videoAnalysisModels)
        }
        // Request code 1 is the only one onActivityResult accepts.
        btnStartVideo.setOnClickListener { startActivityForResult(Intent(this, SelectTeamActivity::class.java), 1) }
    }

    /** The player handed back waits in players for its video's name; a new pick replaces one still waiting. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val player = data?.getParcelableExtra<Player>("Selected Player")
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || player == null) return
        if (AppUtils.isEmpty(player.teamName)) player.teamName = data.getParcelableExtra<Team>("Selected Team")?.name
        // For example, with two named videos and three players, the third player is still waiting,
        // so it is dropped and the new pick takes its place, leaving three.
        if (players.size > videoAnalysisModels.size) players.removeAt(players.size - 1)
        players.add(player)
        VideoNameDialogFragment().show(supportFragmentManager, "video_name")
    }

    /** Names the video of the waiting player; a name another video has is refused and asked for again. */
    fun checkVideoName(videoName: String) {
        // Equal sizes mean no player is waiting, so there is nothing to name.
        if (players.size <= videoAnalysisModels.size) return
        val name = videoName.trim()
        // Names are compared trimmed and ignoring case, so " Drill " is refused if "drill" exists.
        // An empty name is accepted unless another video already has one.
        if (videoAnalysisModels.any { it.videoDisplayName.equals(name, true) }) {
            AppUtils.showMessage(this, getString(R.string.error_video_name_used), 1, true)
            VideoNameDialogFragment().show(supportFragmentManager, "video_name")
            return
        }
        val video = VideoAnalysisModelKt()
        video.videoDisplayName = name
        video.teamName = players[players.size - 1].teamName ?: ""
        video.createdById = (rvVideos.adapter as VideoAnalysisAdapter).currentUserId
        // This is the same pattern VideoAnalysisAdapter parses for its date line.
        video.createdDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Date())
        videoAnalysisModels.add(video)
        rvVideos.adapter?.notifyItemInserted(videoAnalysisModels.size - 1)
    }

    var videoAnalysisModels = ArrayList<VideoAnalysisModelKt>()

}
