package com.norvirex.norvirex.login

import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R

/**
 * Shows a single column of stat rows, taking from each map only the value stored under statKey.
 */
class PlayerStatsAdapterLeftBarKt(layoutResId: Int, private val statKey: String, private val statItems: ArrayList<HashMap<String, String>>?) : BaseQuickAdapter<HashMap<String, String>, BaseViewHolder>(layoutResId, statItems) {
    override fun convert(holder: BaseViewHolder, statData: HashMap<String, String>) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        // a value of -1 is shown as "Test"
        tvTitle.text = if (statData[statKey].equals("-1")) "Test" else statData[statKey]
        // The first row uses the same 12 size that PlayerStatsAdapterInsideKt gives its bold
        // header cells.
        tvTitle.textSize = if (holder.adapterPosition == 0) 12f else 14f
        // The typeface is created from assets again on every bind.
        tvTitle.typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.font_sourcesans_pro_semibold
        ))
    }
}
