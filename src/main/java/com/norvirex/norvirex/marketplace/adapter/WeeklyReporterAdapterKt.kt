/*
 * Binds weekly report cards, each with a header title and four statistic rows shown as a title
 * with a trailing colon followed by a value. The report's isExpand flag chooses the arrow icon and
 * runs the expand or collapse helper on the details layout on every bind. Changing the flag and
 * rebinding the row therefore opens or closes it.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.app.Activity
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.marketplace.model.WeeklyReport
import com.norvirex.gcc.R

import app.util.AppUtils

class WeeklyReporterAdapterKt(mContext: Activity, layoutResId: Int, data: MutableList<WeeklyReport>)
    : BaseQuickAdapter<WeeklyReport, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, weeklyReport: WeeklyReport) {
        helper.setText(R.id.tvHeaderTitle, weeklyReport.title)
        val lnrMoreDetails = helper.getView<RelativeLayout>(com.norvirex.norvirex.R.id.lnrMoreDetailsRaw)
        // statistics must be non-null and hold at least four entries. A null list throws
        // NullPointerException, fewer entries throw IndexOutOfBoundsException, and entries past
        // the fourth are not shown.
        helper.setText(com.norvirex.norvirex.R.id.tvFirstTitle, weeklyReport.statistics!![0].title + ":")
        helper.setText(com.norvirex.norvirex.R.id.tvFirstValue, weeklyReport.statistics!![0].value)

        helper.setText(com.norvirex.norvirex.R.id.tvSecondTitle, weeklyReport.statistics!![1].title + ":")
        helper.setText(com.norvirex.norvirex.R.id.tvSecondValue, weeklyReport.statistics!![1].value)

        helper.setText(com.norvirex.norvirex.R.id.tvthirdTitle, weeklyReport.statistics!![2].title + ":")
        helper.setText(com.norvirex.norvirex.R.id.tvThirdValue, weeklyReport.statistics!![2].value)

        helper.setText(com.norvirex.norvirex.R.id.tvFourthTitle, weeklyReport.statistics!![3].title + ":")
        helper.setText(com.norvirex.norvirex.R.id.tvFourthtValue, weeklyReport.statistics!![3].value)



        // A null isExpand throws NullPointerException here.
        if (weeklyReport.isExpand!!){
            helper.setImageResource(R.id.ivArrow, com.norvirex.norvirex.R.drawable.ic_up_arrow)
            AppUtils.expand(lnrMoreDetails)
        } else{
            helper.setImageResource(R.id.ivArrow, com.norvirex.norvirex.R.drawable.ic_down_arrow)
            AppUtils.collapse(lnrMoreDetails)
        }
    }
}
