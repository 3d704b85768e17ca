/*
 * Binds each scorer detail row: its label and value as text, plus an icon taken from a remote
 * resource folder by file name. Rows with an empty image name show the local player placeholder
 * instead of loading anything.
 */
package com.norvirex.norvirex.booking

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ScorerLeaderboardDetails
import app.util.AppUtils
import java.util.ArrayList

/**
 * Adapter to show scorer SQS Details
 **/
class ScorerSQSDetailsAdapter(layoutResId: Int, data: ArrayList<ScorerLeaderboardDetails>) : BaseQuickAdapter<ScorerLeaderboardDetails, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ScorerLeaderboardDetails) {
        helper.setText(R.id.tvTitleScored, item.text)
        helper.setText(R.id.tvValueScored, item.value)

        val ivImage = helper.getView<ImageView>(R.id.ivImage)

        // Emptiness is judged by AppUtils.isEmptyString; a non-empty name is appended to a fixed
        // remote base path and loaded into the row's image.
        if (AppUtils.isEmptyString(item.image)) {
            ivImage.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, "https://media.sportsapp.example/android_resources/${item.image}",
                    ivImage, true, true, -1, false, null, "s", "")
        }
    }
}
