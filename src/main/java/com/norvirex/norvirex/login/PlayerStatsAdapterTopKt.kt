/*
 * Binds each row map into its own nested RecyclerView through a new PlayerStatsAdapterInsideKt.
 * The headers serve as keys and the row map supplies the values. Only the first row gets the bold
 * header style, and every cell gets the same computed width.
 */
package com.norvirex.norvirex.login

import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.gcc.R

class PlayerStatsAdapterTopKt(layoutResId: Int, private val headers: ArrayList<String>?, private val statDataList: ArrayList<HashMap<String, String>>?) : BaseQuickAdapter<HashMap<String, String>, BaseViewHolder>(layoutResId, statDataList) {
    override fun convert(holder: BaseViewHolder, statDataItem: HashMap<String, String>) {
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)

        // A new adapter is created on each bind and replaces any adapter the recycled view held
        // before.
        val adapter = PlayerStatsAdapterInsideKt(R.layout.raw_player_stats_value_data,
                headers, statDataItem, holder.adapterPosition == 0)

        // column width as a percentage of the usable screen width, at most six columns
        val recyclerViewWidth = 100 / if (headers?.size!! < 7) headers!!.size else 6
        // For example, with 4 headers (25%) on a 1080px screen where 60dp is 180px, the width is
        // 900*25/100 = 225px. With 7 headers, integer division gives 16%, so cells are 144px and
        // fill 864 of the 900px.
        val itemWidth = (mContext.resources.displayMetrics.widthPixels - AppUtils.dpToPx(mContext, 60)) * recyclerViewWidth / 100
        // Set before the adapter is attached, because convert reads it when binding. showValues
        // stays false, so the cells show values only.
        adapter.itemWidth = itemWidth

        recyclerView.adapter = adapter
    }
}
