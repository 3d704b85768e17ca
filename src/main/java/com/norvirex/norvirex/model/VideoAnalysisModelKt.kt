package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A match video put up for analysis: its thumbnail, name, team, who added it and its upload state. */
class VideoAnalysisModelKt {
    @SerializedName("is_uploaded") var isUploaded: Int = 0
    @SerializedName("video_thumb_path") var videoThumbPath: String = ""
    @SerializedName("upload_progress") var uploadProgress: Int = 0
    @SerializedName("video_display_name") var videoDisplayName: String = ""
    @SerializedName("team_name") var teamName: String = ""
    @SerializedName("created_date") var createdDate: String = ""
    @SerializedName("created_by") var createdById: Int = 0
}
