package com.norvirex.norvirex.videoanalysis

import android.os.Bundle

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.VideoAnalysisModelKt

import java.util.ArrayList

class VideoAnalysisActivity : BaseActivity() {

    /**
     * Single and multi share the value 1, so a type check cannot tell them apart; combined is 2.
     */
    val videoTypeSingle = 1
    val videoTypeMulti = 1
    val videoTypeCombined = 2
    var players = ArrayList<Player>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun checkVideoName(videoName: String) {
    }

    /**
     * Kept in step with players for the videos named through checkVideoName.
     */
    var videoAnalysisModels = ArrayList<VideoAnalysisModelKt>()

}
