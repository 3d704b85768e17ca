/*
 * Binds FilterModel rows by name and highlights one of them: the row whose layout position equals
 * selectedPosition gets a green background and the active selector icon, and every other row gets
 * the plain background and icon. updateSelectedPosition moves the highlight and redraws all rows.
 * setSelectedPositionSilently only stores the index, which takes effect on the next bind.
 */
package com.norvirex.norvirex.association

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel

class MultiLangAdapterKt (layoutResId: Int, data: List<FilterModel>, mContext: Activity) : BaseQuickAdapter<FilterModel, BaseViewHolder>(layoutResId, data) {
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private var selectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: FilterModel?) {
        helper.setText(R.id.tvLangName, item?.name)

        // Style is reapplied on each bind because recycled views keep whatever style they last
        // received.
        if (selectedPosition == helper.layoutPosition) {
            setSelectedStyle(helper.itemView)
        } else {
            setUnselectedStyle(helper.itemView)
        }
    }

    fun setUnselectedStyle(view: View) {
        (view.findViewById<View>(R.id.rlMainData) as RelativeLayout).setBackgroundColor(ContextCompat.getColor(mContext, R.color.raw_background))
        view.findViewById<ImageView>(R.id.ivSelect)?.setImageResource(R.drawable.player_selectore)
    }

    fun setSelectedStyle(view: View) {
        (view.findViewById<View>(R.id.rlMainData) as RelativeLayout)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_75_opacity))
        view.findViewById<ImageView>(R.id.ivSelect)?.setImageResource(R.drawable.player_selection_active)
    }

    /**
     * A full notifyDataSetChanged is needed because both the old and the new selected rows must be
     * rebound.
     */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    // Marks the selected item without refreshing the list.
    fun setSelectedPositionSilently(position: Int){
        // Meant for use before the adapter is attached, when the first bind will pick up the index
        // anyway.
        selectedPosition = position
    }


}
