/*
 * Binds top batsmen as circular avatars with an optional pro tag, marking the row at
 * selectedPosition with a 2 dp border and a visible arrow.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import app.util.AppUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TopBatsman

class PlayerAnalysisAdapterKt(mContext: Context, layoutResId: Int, data: List<TopBatsman>?) :
    BaseQuickAdapter<TopBatsman, BaseViewHolder>(layoutResId, data) {
    /**
     * mContext here is the adapter's inherited field; the constructor parameter is not kept as a
     * property.
     */
    protected override fun convert(holder: BaseViewHolder, data: TopBatsman) {
        val mCircleImageView = holder.getView<CircleImageView>(R.id.ivPlayer)
        // Only a null photo uses the default image; any non-null value, even empty, goes to
        // AppUtils.setImageFromUrl.
        if(data.profilePhoto == null) {
            holder.setImageResource(R.id.ivPlayer, R.drawable.default_player)
        } else {
            AppUtils.setImageFromUrl(
                mContext,
                data.profilePhoto,
                mCircleImageView,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "user_profile/"
            )
        }

        // In this adapter library's setGone, true shows the view, so the tag appears only when
        // isPlayerPro is 1.
        holder.setGone(R.id.ivProTag, data.isPlayerPro == 1)

        if (holder.layoutPosition == selectedPosition) {
            mCircleImageView.borderColor = ContextCompat.getColor(mContext, R.color.win_team)
            mCircleImageView.borderWidth = AppUtils.convertDpToPixels(mContext, 2)
            holder.setGone(R.id.ivArrow, true)
        } else {
            // Resetting the width to 0 stops a recycled view keeping the highlight border.
            mCircleImageView.borderWidth = 0
            holder.setGone(R.id.ivArrow, false)
        }
    }

    /**
     * The JvmName renames the property setter so it does not clash on the JVM with
     * setSelectedPosition, which has the same signature.
     */
    @set:JvmName("selectedPositionValue") var selectedPosition = 0
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

}
