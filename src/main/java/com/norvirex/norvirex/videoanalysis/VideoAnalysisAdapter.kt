/*
 * Binds each video row with its thumbnail, name, team, creation date and upload state, and shows
 * delete only on videos created by the current user.
 */
package com.norvirex.norvirex.videoanalysis

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.VideoAnalysisModelKt

import app.util.AppUtils

import java.io.File

class VideoAnalysisAdapter constructor() : BaseQuickAdapter<VideoAnalysisModelKt, BaseViewHolder>(R.layout.raw_video_analysis) {
    var currentUserId = 0


    override fun convert(helper: BaseViewHolder, item: VideoAnalysisModelKt) {
        // When isUploaded is 1, the thumbnail is loaded from its path and the download icon is
        // shown. Any other value loads the local file at that path and shows upload progress
        // instead; setGone's flag means visible.
        if (item.isUploaded == 1) {

            AppUtils.loadImage(mContext, item.videoThumbPath, helper.getView(R.id.imgMedia), true, true, -1
                    , false, null, "", "")
            helper.setGone(R.id.ivDownload, true)
            helper.setGone(R.id.progressUpload, false)

        } else {
            AppUtils.loadImage(mContext, "", helper.getView(R.id.imgMedia), true, true, -1
                    , true, File(item.videoThumbPath), "", "")
            helper.setGone(R.id.ivDownload, false)
            helper.setGone(R.id.progressUpload, true)
            helper.setProgress(R.id.progressUpload, item.uploadProgress)

        }
        helper.setText(R.id.tvTitleVideo, item.videoDisplayName)
        helper.setText(R.id.tvDescriptionVideo, item.teamName)
        // The date is parsed with the pattern VideoAnalysisActivity writes, then shown as weekday,
        // day, month and 12-hour time.
        helper.setText(com.norvirex.gcc.R.id.tvDateTime, AppUtils.formatDate(item.createdDate, "yyyy-MM-dd'T'HH:mm:ss", "E, dd MMM, hh:mm a"))
        // Taps on download and delete are reported through the adapter's child-click listener, not
        // the row click.
        helper.addOnClickListener(R.id.ivDownload)
        helper.addOnClickListener(R.id.ivDelete)

        // With the logged-out id of 0, delete shows only on videos whose createdById is 0.
        helper.setGone(R.id.ivDelete, currentUserId == item.createdById)

    }


}
