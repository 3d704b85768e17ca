/*
 * Shows one cell per over and lets callers read back which overs are marked as power play. convert
 * colours each cell by priority: green when isPowerPlay is 1, the background colour when isDisable
 * is 1, otherwise white. Both readers go through the base adapter's data list and keep its order.
 */
package com.norvirex.norvirex.matches

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PowerPlayOver

class PowerPlayOversAdapter(private val context:Context,
                            layoutResId: Int,
                            private val powerPlayOvers: MutableList<PowerPlayOver>) : BaseQuickAdapter<PowerPlayOver, BaseViewHolder>(layoutResId,powerPlayOvers) {

    override fun convert(helper: BaseViewHolder, item: PowerPlayOver) {
        helper.setText(R.id.tvOver,item.over.toString())
        // Because this branch is checked first, an over with both isPowerPlay and isDisable set to
        // 1 still shows green.
        if(item.isPowerPlay == 1){
            helper.setBackgroundColor(R.id.tvOver, ContextCompat.getColor(context, R.color.header_green))
        }
        else if(item.isDisable == 1) {
            helper.setBackgroundColor(R.id.tvOver, ContextCompat.getColor(context, R.color.background_color))
        } else{
            helper.setBackgroundColor(R.id.tvOver, ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Builds a comma-separated list in list order. For example, overs 1, 2 and 6 flagged give
     * "1,2,6". When nothing is flagged or the list is empty, the result has no characters.
     */
    fun joinPowerPlayOvers(): String {
        var str = ""

        if (data.size > 0) {
            for (i in data.indices) {
                if (data[i].isPowerPlay == 1) {

                    if (str.isEmpty())
                        str = "" + data[i].over

                    else
                        str = str + "," + data[i].over
                }
            }
        }
        return str
    }

    /** The overs marked as power play, in list order. */
    fun getSelectedOvers(): ArrayList<PowerPlayOver> = ArrayList(data.filter { it.isPowerPlay == 1 })
}
