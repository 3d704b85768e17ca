/*
 * Binds each leaderboard entry into a recycled row, filling name, city, rank and scoring-quality
 * text, then rebuilding a nested list with one inflated detail row per entry in the item's detail
 * list, and finally loading the profile photo or a placeholder. The constructor reads the current
 * user's id from the NorviRex singleton once, and convert does not read it.
 */
package com.norvirex.norvirex.livecontests

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.ScoreLeaderBoardModel
import com.norvirex.gcc.R

class ScorerLeaderBoardAdapter(layoutResId: Int, data: MutableList<ScoreLeaderBoardModel>) : BaseQuickAdapter<ScoreLeaderBoardModel, BaseViewHolder>(layoutResId, data) {
    /**
     * Stays -1 when the user is logged out at construction time.
     */
    var currentUserId = -1

    init {
        if (!NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            // Assumes currentUser is non-null whenever isLoggedOut is false.
            currentUserId = user!!.userId
        }
    }

    override fun convert(holder: BaseViewHolder, item: ScoreLeaderBoardModel) {
        holder.setText(R.id.tvName, item.scoreName)
        // An empty city gives blank text rather than "()", so a city X shows as "(X)".
        holder.setText(R.id.tvCity, if (AppUtils.isEmptyString(item.cityName)) "" else "(" + item.cityName + ")")
        holder.setText(R.id.tvRank, "" + item.rank)
        // The string resource is filled with sqsPercentage, and the same value is passed again to
        // getSpannableText.
        holder.setText(R.id.tvScoringQuality, AppUtils.getSpannableText(mContext, mContext.getString(R.string.scoring_quality_score,
                item.sqsPercentage), item.sqsPercentage))

        holder.addOnClickListener(R.id.imgPlayer)
        holder.getView<View>(R.id.lnrBasicDetails)
        val lnrMoreDetailsRaw = holder.getView<LinearLayout>(R.id.lnrMoreDetailsRaw)
        // Recycled holders still hold the detail rows of the item they showed before, so they are
        // cleared before new ones are added.
        lnrMoreDetailsRaw.removeAllViews()
        // detail must be non-null; an empty list leaves the container empty after the clear above.
        val itemCount = item.detail!!.size
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // get LayoutInflater
                val layoutInflater = LayoutInflater.from(mContext)
                // create a dynamic row, add xml row container

                val rowContainer = layoutInflater.inflate(R.layout.raw_scorer_leaderboard_detail, holder.getView(R.id.lnrMoreDetailsRaw), false) as LinearLayout

                // fetch row views
                val ivImage = rowContainer.findViewById<SquaredImageView>(R.id.ivImage)
                val tvTitleScored = rowContainer.findViewById<TextView>(R.id.tvTitleScored)
                val tvValueScored = rowContainer.findViewById<TextView>(R.id.tvValueScored)

                // Padding values are raw pixels, not dp.
                rowContainer.setPadding(8, 8, 8, 8)

                // The detail's image name is appended to a fixed base address.
                AppUtils.loadImage(mContext, "https://media.scoreapp.example/android_resources/" + item.detail!![i].image, ivImage, true,
                                        true,-1, false, null, "s", "")
                tvTitleScored!!.text = item.detail!![i].text
                tvValueScored!!.text = item.detail!![i].value

                // The row was inflated with attachToRoot false so it takes the container's layout
                // params, and it is attached only here, once per detail entry.
                lnrMoreDetailsRaw.addView(rowContainer)
            }
        }


        val imgPlayer = holder.getView<CircleImageView>(R.id.imgPlayer)
        holder.addOnClickListener(R.id.imgPlayer)
        // The placeholder is set explicitly so a recycled view does not keep the previous player's
        // photo.
        if (AppUtils.isEmptyString(item.profilePhoto)) {
            imgPlayer?.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, item.profilePhoto, imgPlayer, true, true,
                    -1, false, null, "s", "user_profile/")
        }
    }
}
