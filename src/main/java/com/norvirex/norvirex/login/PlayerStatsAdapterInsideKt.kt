/*
 * Binds one cell per header key of a stats row, working in one of two modes. When showValues is
 * true, it shows the key and its value. Otherwise it shows only the value, sized to itemWidth and
 * styled by boldText. Both fields are assigned from outside and must be set before the list binds.
 */
package com.norvirex.norvirex.login

import android.graphics.Typeface
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R

class PlayerStatsAdapterInsideKt(layoutResId: Int, data: ArrayList<String>?, private val statValues: HashMap<String, String>?, private val boldText: Boolean) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    var showValues = false
    var itemWidth = 0
    override fun convert(holder: BaseViewHolder, data: String) {
        if (showValues) {
            holder.setText(R.id.tvTitle, data)
            // A key missing from statValues gives null text.
            holder.setText(R.id.tvValue, statValues?.get(data))
        } else {
            val tvTitle = holder.getView<TextView>(R.id.tvTitle)

            val layoutParams = holder.getView<LinearLayout>(R.id.lnrData).layoutParams
            // itemWidth defaults to 0 until the owner sets it.
            layoutParams.width = itemWidth
            tvTitle.text = statValues?.get(data)

            // Both branches set size, font and background, so a recycled cell never keeps the
            // other style.
            if (boldText) {
                tvTitle.textSize = 12f
                tvTitle.typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.font_sourcesans_pro_semibold))
                holder.setBackgroundColor(R.id.lnrData, ContextCompat.getColor(mContext, R.color.raw_background))
            } else {
                tvTitle.textSize = 15f
                tvTitle.typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.font_sourcesans_pro_regular))
                holder.setBackgroundColor(R.id.lnrData, ContextCompat.getColor(mContext, R.color.white))
            }

        }
    }
}
