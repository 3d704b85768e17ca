/*
 * Binds each team expense row: team name, an amount prefixed by the store's currency, and the team
 * logo, which opens full size when tapped. The showPayable flag picks both which amount is shown
 * and its color, red_link for payable and win_team for settled. The flag is read at bind time, so
 * a change to it shows only after rows are rebound.
 */
package com.norvirex.norvirex.team

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.gcc.R

/**
 * Lists team expenses with either the payable or the settled amount
 * @param layoutResId  item layout
 * @param itemPlayer item data
 * @param showPayable true to show the payable amount, false for the settled amount
 */
class YourExpenseHistoryAdapterKt(layoutResId: Int, itemPlayer: List<ArrangeMatchTeamData>, var showPayable: Boolean) :
    BaseQuickAdapter<ArrangeMatchTeamData, BaseViewHolder>(layoutResId, itemPlayer) {

    override fun convert(holder: BaseViewHolder, item: ArrangeMatchTeamData) {
        holder.setText(R.id.tvTeamName, item.teamName)
        // The text is the currency, a space and the amount's toString, so a currency of "USD" with
        // an amountPayable of 40.5 shows "USD 40.5".
        holder.setText(
            com.norvirex.norvirex.R.id.tvExpenseAmount,
            NorviRex.getInstance().localStore.currency+" "+if (showPayable) item.amountPayable.toString() else item.amountSettled.toString()
        )
        val ivPlayerRole = holder.getView<View>(R.id.imgPlayer) as ImageView
        // An empty logo loads with the default_player drawable as fallback; otherwise -1 is passed
        // in that slot.
        if (AppUtils.isEmptyString(item.logo)) {
            AppUtils.loadImage(mContext, "", ivPlayerRole, true, true, com.norvirex.norvirex.R.drawable.default_player, false, null, "", "")
        } else {
            AppUtils.loadImage(mContext, item.logo, ivPlayerRole, true, true, -1, false, null, "", "")
        }
        ivPlayerRole.setOnClickListener {
            AppUtils.showFullImage(mContext, item.logo)
        }
        holder.setTextColor(com.norvirex.norvirex.R.id.tvExpenseAmount,
            ContextCompat.getColor(mContext, if (showPayable) com.norvirex.norvirex.R.color.red_link else com.norvirex.norvirex.R.color.win_team))
    }
}
