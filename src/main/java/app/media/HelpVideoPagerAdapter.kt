/*
 * Builds one page per help video for a ViewPager: each page shows a thumbnail and, on tap, may
 * open VideoYouTubePlayerActivity at the video's saved position. instantiateItem inflates the
 * page, adds it to the container and returns that same view as the page key. isViewFromObject and
 * destroyItem depend on that choice. The play icon is hidden on every page, so the thumbnail is
 * the only tap target.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.gcc.R
import app.util.AppUtils

/**
 * The videos list must be non-null before the pager asks for its count or pages, because both read
 * it with !!. The allowPlayback flag decides whether non-YouTube videos can be played.
 */
class HelpVideoPagerAdapter(
    private var videos: List<InsightVideos>?,

    var context: Context,
    var allowPlayback: Boolean) : PagerAdapter() {
    /**
     * The key here is the page view itself, as returned by instantiateItem, so it can be cast back
     * and removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = videos!!.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        val viewItem = layoutInflater.inflate(R.layout.raw_help_video_tournament, container, false)

        val imgPlayTournament = viewItem.findViewById<View>(R.id.ivVideos) as ImageView
        val playButton = viewItem.findViewById<View>(R.id.ivPlayIcon) as ImageView
        val video = videos!![position]

        playButton.visibility = View.GONE
        // A YouTube entry with no media URL gets its thumbnail URL built from the video id through
        // the youtube_thumb_url format string. A non-YouTube entry with no media gets the
        // default_player drawable instead.
        when (video.isYoutubeLink) {
            1 -> {
                if (AppUtils.isEmptyString(video.media)) {
                    AppUtils.loadImage(context, context.getString(R.string.youtube_thumb_url, video.id), imgPlayTournament, false, false, -1, false, null, "", "")
                } else {
                    AppUtils.loadImage(context, video.media, imgPlayTournament, false, false, -1, false, null, "", "")
                }
            }

            else -> {
                if (AppUtils.isEmptyString(video.media)) {
                    AppUtils.loadImage(context, "", imgPlayTournament, true, true, R.drawable.default_player, false, null, "", "")
                } else {
                    AppUtils.loadImage(context, video.media, imgPlayTournament, true, true, -1, false, null, "", "")
                }
            }
        }
        imgPlayTournament.setOnClickListener {
           onVideoClick(video, this, it)
        }

        container.addView(viewItem)
        return viewItem
    }

    /**
     * Identity comparison works because instantiateItem uses the inflated view as its own key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * YouTube entries always open the player, while other entries open it only when allowPlayback
     * is true; otherwise the tap does nothing. The seek time is passed as a String, so the
     * receiver must parse it.
     */
    private fun onVideoClick(video: InsightVideos, adapter: HelpVideoPagerAdapter, view: View) {
        when {
            video.isYoutubeLink == 1 || adapter.allowPlayback -> {
                val intent = Intent(adapter.context, VideoYouTubePlayerActivity::class.java)
                intent.putExtra("extra_video_id", video.id)
                intent.putExtra("video_seek_seconds", video.time.toString())
                adapter.context.startActivity(intent)
            }
        }
    }
}
