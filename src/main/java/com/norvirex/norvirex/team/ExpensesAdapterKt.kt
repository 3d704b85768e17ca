/*
 * Binds one expense card: title, reformatted date, highlighted total and payer, and status lines
 * chosen from isUserPaidBy, isSettleUp and amountPayable. Every visibility is set on each bind, so
 * a recycled card does not keep the previous expense's state. A settled expense also gets a green
 * card background.
 */
package com.norvirex.norvirex.team

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ExpenseModel

class ExpensesAdapterKt(i: Int, itemPlayer: List<ExpenseModel>) :
    BaseQuickAdapter<ExpenseModel, BaseViewHolder>(i, itemPlayer) {

    override fun convert(helper: BaseViewHolder, expenseModel: ExpenseModel) {
        helper.setText(R.id.tvExpenseTitle, expenseModel.expenseTitle)
        // Parses the expense date with the server pattern and shows it as weekday, day-month-year.
        helper.setText(
            R.id.tvDate, AppUtils.formatDate(expenseModel.expenseDate, "yyyy-MM-dd'T'HH:mm:ss", "EEE, dd-MM-yyyy"))
        helper.setText(R.id.tvExpenseTitle, expenseModel.expenseTitle)

        val currency = NorviRex.getInstance().localStore.getCurrency()
        helper.setText(
                R.id.tvTotalExpense,
                AppUtils.highlightText(
                        mContext,
                        "${mContext.getString(R.string.total_expense)} $currency ${expenseModel.totalExpense}",
                        expenseModel.totalExpense.toString()
                ))

        var paidBy: String? = expenseModel.paidByUsers
        // When the current user paid, "you" replaces paidByUsers, and highlightText emphasises
        // that part.
        if (expenseModel.isUserPaidBy == 1) {
            paidBy = "you"
        }
        helper.setText(
            R.id.tvPaidBy,
            AppUtils.highlightText(
                mContext,
                "${mContext.getString(R.string.paid_by)} $paidBy",
                paidBy
            ))

        helper.addOnClickListener(R.id.btnSettle)

        // Worked cases. If isUserPaidBy=1, isSettleUp=0 and amountPayable=250.0, the settle button
        // and self-settle note show and the other lines are hidden. If isUserPaidBy=0 and
        // amountPayable=250.0, only the amount-to-pay line shows. If isSettleUp=1, only the
        // settled label shows. A null amountPayable counts as 0.0 and hides both amount lines.
        val showSettle = expenseModel.isUserPaidBy == 1 && expenseModel.isSettleUp == 0
        helper.setGone(R.id.btnSettle, showSettle)

        val showViewSettleUp = (expenseModel.amountPayable ?: 0.0) > 0 && expenseModel.isUserPaidBy == 1 && expenseModel.isSettleUp == 0
        helper.setGone(R.id.tvSettleForSelfNote, showViewSettleUp)

        val showSettleUp = expenseModel.isSettleUp == 1
        helper.setGone(R.id.tvSettleUp, showSettleUp)

        val showViewPay = (expenseModel.amountPayable ?: 0.0) > 0 && expenseModel.isUserPaidBy == 0
        helper.setGone(R.id.tvAmountToPay, showViewPay)
        // Both amount texts are written even when their views are hidden.
        helper.setText(
                R.id.tvAmountToPay,
                mContext.getString(R.string.need_to_pay_message, currency, expenseModel.amountPayable.toString())
        )

        helper.setText(
                R.id.tvSettleForSelfNote,
                mContext.getString(R.string.settle_your, currency, expenseModel.amountPayable.toString())
        )

        val cardView = helper.getView<CardView>(R.id.cardView)
        // light_green for settled expenses, header_color_light otherwise.
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, if(showSettleUp) R.color.light_green else R.color.header_color_light))
    }
}
