package com.norvirex.norvirex

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.util.AppUtils
import com.norvirex.norvirex.model.StreamDetails
import com.norvirex.norvirex.scorecard.VideoStreamsFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/** Plays a YouTube video (extra_video_id: an id or a link) from video_seek_seconds; lists a match's other streams. */
class VideoYouTubePlayerActivity : BaseActivity() {
    var videoId: String = ""
    var seekSeconds: Float = 0f
    var streams: ArrayList<StreamDetails> = ArrayList()
    private var player: YouTubePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_youtube_player)
        val extras = intent.extras ?: Bundle()
        videoId = youTubeId(extras.getString("extra_video_id"))
        seekSeconds = seconds(extras.get("video_seek_seconds"))
        streams = try { extras.getParcelableArrayList<StreamDetails>("extra_video_ids") ?: ArrayList() } catch (e: RuntimeException) { ArrayList() }
        val facebookUrl = extras.getString("extra_facebook_video_url")
        if (videoId.isEmpty() && !facebookUrl.isNullOrEmpty()) {
            AppUtils.openUrl(this, facebookUrl)
            finish()
            return
        }
        val tvStreams = findViewById<View>(R.id.tvStreams)!!
        tvStreams.visibility = if (streams.size > 1) View.VISIBLE else View.GONE
        tvStreams.setOnClickListener { VideoStreamsFragment.newInstance(streams).show(supportFragmentManager, "streams") }
        val playerView = findViewById<YouTubePlayerView>(R.id.youtubePlayerView)!!
        lifecycle.addObserver(playerView)
        playerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                player = youTubePlayer
                if (videoId.isNotEmpty()) youTubePlayer.loadVideo(videoId, seekSeconds)
            }
        })
    }

    /** Plays the stream at that position of the list the screen was opened with. */
    fun playStream(position: Int) {
        val stream = streams.getOrNull(position) ?: return
        videoId = youTubeId(stream.streamingUrl)
        seekSeconds = seconds(stream.streamStartTime)
        if (videoId.isNotEmpty()) player?.loadVideo(videoId, seekSeconds)
    }

    companion object {
        /** The video id of a YouTube link (watch?v=, youtu.be/, embed/, live/, shorts/); anything else is taken as an id. */
        @JvmStatic
        fun youTubeId(value: String?): String {
            val text = value?.trim() ?: return ""
            if (!text.contains("/")) return text
            val uri = Uri.parse(text)
            uri.getQueryParameter("v")?.let { return it }
            val segments = uri.pathSegments
            if (uri.host?.contains("youtu.be") == true) return segments.firstOrNull() ?: ""
            val i = segments.indexOfFirst { it == "embed" || it == "live" || it == "shorts" || it == "v" }
            return if (i >= 0 && i + 1 < segments.size) segments[i + 1] else ""
        }

        /** The seek offset from an Int, a number string or nothing; negative or unreadable values start at 0. */
        @JvmStatic
        fun seconds(value: Any?): Float = (value?.toString()?.trim()?.toFloatOrNull() ?: 0f).coerceAtLeast(0f)

        /** Shows or hides the score overlay over the video. */
        @JvmStatic
        fun toggleOverlay(activity: Activity, show: Boolean) {
            activity.findViewById<View>(R.id.layOverlay)?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
