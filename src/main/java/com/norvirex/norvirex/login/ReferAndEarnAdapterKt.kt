/*
 * Binds each refer-and-earn step to a row: its texts, its icon, which sub-views show, and the
 * colour of the line joining it to the next row. Clicks on btnAction, lnrActiveView and btnContact
 * are registered here and delivered to the activity's child click handler, which branches on the
 * same ids.
 */
package com.norvirex.norvirex.login

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ReferEarnStep
import com.norvirex.gcc.R

import app.util.AppUtils

class ReferAndEarnAdapterKt(layoutResId: Int, data: ArrayList<ReferEarnStep>) :
    BaseQuickAdapter<ReferEarnStep, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ReferEarnStep) {


        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.btnAction,item.buttonText)
        helper.setText(R.id.tvRemaining,item.remainingText)
        helper.setText(R.id.tvRedeemTitle,item.afterRedeem?.text)


        helper.addOnClickListener(R.id.btnAction)
        helper.addOnClickListener(R.id.lnrActiveView)
        helper.addOnClickListener(R.id.btnContact)

        // With no photo the bundled promo icon is used; otherwise unlocked steps show activePhoto
        // and locked steps show photo.
        if (AppUtils.isEmptyString(item.photo)) {
            helper.setImageResource(R.id.ivIcon, R.drawable.promo_code_icon)
        } else {
            if (item.isUnlock == 1) {
                AppUtils.loadImage(
                    mContext,
                    item.activePhoto,
                    helper.getView(R.id.ivIcon),
                    true,
                    true, -1, false, null, "", ""
                )
            } else {
                AppUtils.loadImage(
                    mContext,
                    item.photo,
                    helper.getView(R.id.ivIcon),
                    true,
                    true, -1, false, null, "", ""
                )
            }

        }

        // In setGone a true flag shows the view and false hides it.
        helper.setGone(R.id.lnrReferView,item.isDisplayReferNow == 1)
        helper.setGone(R.id.lnrRedeemView,item.isUnlock == 1)
        helper.setGone(R.id.tvRedeemDate,item.isRedeem == 1)

        if(item.isUnlock == 1){
            helper.setBackgroundColor(R.id.lnrProgressLine, ContextCompat.getColor(mContext,R.color.win_team))
        } else {
            helper.setBackgroundColor(R.id.lnrProgressLine, ContextCompat.getColor(mContext,R.color.gray_divider))
        }
        // The connector line is hidden on the last row, so with 3 steps only positions 0 and 1
        // show it; its colour marks whether the step is unlocked.
        helper.setGone(R.id.lnrProgressLine,helper.adapterPosition != data.size -1)

        // The redeem date shows only when afterRedeem has a date, and this call replaces the
        // isRedeem-based visibility set above; dates are reformatted from yyyy-MM-dd'T'HH:mm:ss to
        // dd-MM-yyyy.
        helper.setGone(R.id.tvRedeemDate,!AppUtils.isEmptyString(item.afterRedeem?.dateTime))
        if(item.type.equals("pro")) {
            helper.setText(R.id.tvRedeemDate,"Activated on "+AppUtils.formatDateTime(item.afterRedeem?.dateTime,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy"))
            helper.setGone(R.id.lnrActiveView,item.isUnlock == 1 && true)
        } else if(item.type.equals("market")) {
            helper.setText(R.id.tvRedeemDate,"Posted on "+AppUtils.formatDateTime(item.afterRedeem?.dateTime,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy"))
            helper.setGone(R.id.lnrActiveView,item.isUnlock == 1 && true)
        } else {
            // Other types hide the date and instead show the contact button once unlocked,
            // labelled from afterRedeem.
            helper.setGone(R.id.tvRedeemDate,false)
            helper.setGone(R.id.btnContact,item.isUnlock == 1 && true)
            helper.setText(R.id.btnContact,item.afterRedeem?.buttonText)
        }
    }
}
