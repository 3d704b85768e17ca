/*
 * Binds each MatchOfficials row to a name, rendered as formatted HTML, and to the role shown in
 * parentheses.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MatchOfficials

import app.util.AppUtils

class MatchOfficialsListAdapter(layoutResId: Int, matchOfficials: List<MatchOfficials>, mActivity: Activity)
    : BaseQuickAdapter<MatchOfficials, BaseViewHolder>(layoutResId, matchOfficials) {

    val officials: List<MatchOfficials> = matchOfficials
    private var activity: Activity? = mActivity

    override fun convert(holder: BaseViewHolder, officials: MatchOfficials) {
        holder.setText(R.id.tvOfficialName, Html.fromHtml(AppUtils.formatHtmlText(officials.name)))
        // For example, a matchServiceType of "Umpire" is shown as "(Umpire)".
        holder.setText(R.id.tvOfficialRole, "(" + officials.matchServiceType + ")")

    }

}
