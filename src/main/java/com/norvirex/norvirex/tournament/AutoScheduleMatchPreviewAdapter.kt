/*
 * Fills each match-preview row with a reformatted start time, group, venue and "teamA vs teamB".
 * It marks the delete icon as a clickable child so the host can handle removal through
 * BaseQuickAdapter's child-click callback. Rows alternate between two background colours by
 * position.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.AutoScheduleMatchPreview
import com.norvirex.gcc.R

import app.util.AppUtils

class AutoScheduleMatchPreviewAdapter(
    layoutResId: Int, data: List<AutoScheduleMatchPreview>,
    mContext: Activity
) : BaseQuickAdapter<AutoScheduleMatchPreview, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: AutoScheduleMatchPreview?) {
        // Parses the ISO-style start time and rewrites it as weekday, day, short month and 12-hour
        // time with AM/PM.
        helper.setText(
            R.id.tvDateTime,
            AppUtils.changeDateFormat(
                item?.matchStartTime,
                "yyyy-MM-dd'T'HH:mm:ss",
                "EE dd, MMM (hh:mm a)"
            )
        )
        helper.setText(com.norvirex.norvirex.R.id.tvGroup, item?.groupName)
        // Kotlin string templates print the word "null" for missing fields, so a row with no
        // ground or city reads "null, null".
        helper.setText(
            com.norvirex.norvirex.R.id.tvVenue,
            "${item?.groundName}, ${item?.cityName}"
        )
        helper.setText(R.id.tvTeams, "${item?.teamAName} vs ${item?.teamBName}")
        helper.addOnClickListener(com.norvirex.norvirex.R.id.ivDelete)

        // Even positions (0, 2, 4…) get white, and odd positions get raw_background.
        if (helper.layoutPosition == 0 || helper.layoutPosition % 2 == 0) {
            helper.setBackgroundRes(com.norvirex.norvirex.R.id.layRaw, com.norvirex.norvirex.R.color.white)
        } else {
            helper.setBackgroundRes(com.norvirex.norvirex.R.id.layRaw, com.norvirex.norvirex.R.color.raw_background)
        }
    }

}
