/*
 * Lists help videos in a vertical RecyclerView taken from the fragment_matches layout and opens
 * the tapped one in VideoYouTubePlayerActivity. The host supplies the list later through
 * showVideos, which creates and attaches the adapter once; a view made again gets it in
 * onViewCreated. The click listener wired in onViewCreated reads rows from that adapter, and rows
 * can only be tapped after showVideos has attached it.
 */
package app.insights.compare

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
import com.norvirex.norvirex.insights.InsightsHelpVideoAdapter
import com.norvirex.norvirex.model.YoutubeVideoModel
import com.norvirex.gcc.R

class InsightsVideosFragment : Fragment() {

    private var videoAdapter: InsightsHelpVideoAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
            .setBackgroundResource(R.color.background_color_old)
        // A view made again (back from the back stack) gets the adapter built for the first one.
        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = videoAdapter

        setItemClickListener()
    }

    fun setItemClickListener() {
        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    // videoAdapter is non-null whenever a row exists, because rows come only from
                    // the adapter set in showVideos.
                    val media = videoAdapter!!.data[position] as YoutubeVideoModel
                    intent.putExtra("extra_video_id", media.videoId)
                    // Playback always starts from the beginning of the video.
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                }
            })
    }

    fun getVideoAdapter(): InsightsHelpVideoAdapter? {
        return videoAdapter
    }

    fun showVideos(playerInsightsVideos: List<YoutubeVideoModel>) {
        // Only the first call builds the adapter; later calls keep the first list, which the
        // caller fills in place, and redraw its rows. The view must already exist, since
        // requireView is called.
        if (videoAdapter == null) {
            videoAdapter =
                InsightsHelpVideoAdapter(R.layout.raw_insights_help_video, requireActivity(), playerInsightsVideos)
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter =
                videoAdapter
        } else {
            videoAdapter!!.notifyDataSetChanged()
        }
    }

    fun setVideos(videos: List<YoutubeVideoModel>) = showVideos(videos)
}
