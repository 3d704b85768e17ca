/*
 * Binds each person's share of an expense as "<currency> <amount> from <name>", using "you" for
 * the signed-in user. A settled share is struck through, colored win_team, shows a paid-on/method
 * line and shows its note only when one exists. An unsettled share clears the strike-through, uses
 * pie_text color and hides both extra lines.
 */
package com.norvirex.norvirex.team

import android.graphics.Paint
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ExpensePerUserModel

class ExpensesPerPersonAdapterKt(i: Int, itemPlayer: List<ExpensePerUserModel>) :
    BaseQuickAdapter<ExpensePerUserModel, BaseViewHolder>(i,itemPlayer) {

    override fun convert(helper: BaseViewHolder, expenseModel: ExpensePerUserModel) {
        // For example, "USD" with 120.0 gives "USD 120.0 from ", and then the name or "you" is
        // appended.
        var paidToName = "${NorviRex.getInstance().localStore.getCurrency()} ${expenseModel.splitUserAmount} from "
        // With no current user, the safe call yields null, so the name is shown unless splitUserId
        // is also null.
        paidToName += if(NorviRex.getInstance().currentUser?.userId == expenseModel.splitUserId)
            "you"
        else
            expenseModel.splitUserName

        val tvExpenseNote = helper.getView<TextView>(R.id.tvExpenseNote)
        if(expenseModel.isSettleUp == 1) {
            tvExpenseNote.paintFlags = tvExpenseNote.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The whole line is passed as the part to highlight, so all of it is emphasised.
            tvExpenseNote.setText(
                    AppUtils.highlightText(
                            mContext,
                            paidToName,
                            paidToName)
            )
            tvExpenseNote.setTextColor(ContextCompat.getColor(mContext, R.color.win_team))

            helper.setGone(R.id.tvPaidOnVia, true)
            // The note view shows only for a non-empty note.
            helper.setGone(R.id.tvNote,  if(expenseModel.note.isNullOrEmpty()) false else true)
            helper.setText(R.id.tvNote,  expenseModel.note)

            // paidOnDate is reshown as day-month-year, followed by the payment method type.
            helper.setText(R.id.tvPaidOnVia,
                    mContext.getString(
                            R.string.paid_on_date_via_payment_method,
                            AppUtils.formatDate(expenseModel.paidOnDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy"),
                            expenseModel.paidPaymentMethodType
                    )
            )
        } else {
            helper.setGone(R.id.tvPaidOnVia, false)
            helper.setGone(R.id.tvNote, false)

            // Clearing the strike-through flag removes one left by a recycled settled row.
            tvExpenseNote.paintFlags = tvExpenseNote.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            tvExpenseNote.setText(paidToName)
            tvExpenseNote.setTextColor(ContextCompat.getColor(mContext, R.color.pie_text))

            helper.setGone(R.id.tvPaidOnVia, false)
        }
    }
}
