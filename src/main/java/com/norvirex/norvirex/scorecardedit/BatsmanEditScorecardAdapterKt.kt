/*
 * Binds each PlayerDetail row to a name label that is underlined and followed by a comma. The
 * label is green when the row's isEdited flag is set and black otherwise.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PlayerDetail
import com.norvirex.gcc.R

class BatsmanEditScorecardAdapterKt(mContext:Context, layoutResId: Int, data: List<PlayerDetail>) : BaseQuickAdapter<PlayerDetail, BaseViewHolder>(layoutResId, data) {
    var context: Context = mContext

    override fun convert(holder: BaseViewHolder, data: PlayerDetail?) {
        holder.setText(R.id.tvName,data!!.playerName+",")
        val nameView: TextView = holder.getView<View>(R.id.tvName) as com.norvirex.android.view.TextView
        nameView.paintFlags = nameView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The colour is set on every bind, not only when isEdited is true, so a recycled row never
        // keeps green from an earlier player.
        holder.setTextColor(R.id.tvName,if(data.isEdited){
            ContextCompat.getColor(context, com.norvirex.norvirex.R.color.green_background_color)
        }else{
            ContextCompat.getColor(context, com.norvirex.norvirex.R.color.black_text)
        })
    }

}
