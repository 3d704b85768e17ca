/*
 * Binds legend rows pairing a player name with a marker that is either a drawable resource or a
 * solid colour parsed from colorName.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.graphics.Color
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.gcc.R

class PlayerLegendAdaperKt(mContext: Context, layoutResId: Int, data: MutableList<PlayerDataItem>?) :
    BaseQuickAdapter<PlayerDataItem, BaseViewHolder>(layoutResId, data) {
    protected override fun convert(holder: BaseViewHolder, data: PlayerDataItem) {
        holder.setText(R.id.tvPlayerName, data.playerName)
        // When colorName is empty, resourceId must be non-null or !! throws; otherwise colorName
        // must be a form Color.parseColor accepts, such as #FF0000.
        if (AppUtils.isEmptyString(data.colorName)) {
            holder.setImageResource(R.id.ivLegend, data.resourceId!!)
        } else {
            holder.setBackgroundColor(R.id.ivLegend, Color.parseColor(data.colorName))
        }
    }

}
