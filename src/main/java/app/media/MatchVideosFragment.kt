/*
 * Lists a match's stream videos from the extra_video_ids argument and opens
 * VideoYouTubePlayerActivity for a tapped one. The match id, tournament id and live flag come from
 * the host activity's intent. Each tap forwards them along with the tapped stream's URLs, status
 * and start time, and the whole stream list.
 */
package app.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.StreamDetails
import com.norvirex.norvirex.scorecard.MatchYoutubeVideAdapter
import com.norvirex.gcc.R

class MatchVideosFragment : Fragment() {
    /**
     * Built in onViewCreated over the stream list from the arguments.
     */
    var videoAdapter: MatchYoutubeVideAdapter? = null
    /**
     * Read from the host intent in onViewCreated, and 0 when the extras are missing.
     */
    var matchId = 0
    var tournamentId = 0
    var isLive = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_representative, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // arguments!! requires arguments to be set before the fragment's view is created.
        val streams = arguments!!.getParcelableArrayList<StreamDetails>(
            "extra_video_ids"
        )
        // getInt returns 0 and getBoolean false for a missing key; the elvis fallbacks only cover
        // an intent with no extras at all.
        matchId = activity!!.intent.extras?.getInt("match_id") ?: 0
        tournamentId = activity!!.intent.extras?.getInt("tournament_id") ?: 0
        isLive = activity!!.intent.extras?.getBoolean("extra_is_live") ?: false
        // The adapter takes the media item row layout with true as its last argument.
        videoAdapter = MatchYoutubeVideAdapter(
            activity,
            streams,
            R.layout.fragment_dashboard_media_item,true
        )
        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!.adapter = videoAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!
            .addOnItemTouchListener(object :  OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, v: View, position: Int) {
                    if (adapter != null) {
                        // Taps are ignored while the list is empty or the position is negative.
                        if (adapter.data.size > 0 && position >= 0) {
                            val i = Intent(activity, VideoYouTubePlayerActivity::class.java)

                            i.putExtra(
                                "extra_video_id",
                                (adapter.data[position] as StreamDetails).streamingUrl
                            )

                            i.putExtra("extra_facebook_video_url", (adapter.data[position] as StreamDetails).facebookUrl)
                            i.putExtra("extra_video_status", (adapter.data[position] as StreamDetails).status)
                            // The stream's start time is passed as the seek position for the
                            // player.
                            i.putExtra("video_seek_seconds", (adapter.data[position] as StreamDetails).streamStartTime)
                            // The whole stream list goes along with the tapped stream, so the
                            // player screen gets every video of the match.
                            i.putExtra("extra_video_ids", streams)
                            i.putExtra("match_id", matchId)
                            i.putExtra("tournament_id", tournamentId)
                            i.putExtra("extra_is_live", isLive)

                            startActivity(i)
                            // overridePendingTransition(0, 0) turns off the enter and exit
                            // animation for this transition.
                            activity!!.overridePendingTransition(0, 0)

                        }
                    }
                }
            })
    }


}
