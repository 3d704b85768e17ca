/*
 * Binds challenge notification rows. Each row gets a statement with the team name colored, an age
 * label, a logo or default image, and an action area whose two buttons depend on the status. The
 * image, message and both buttons are registered as child-click views, so the screen that owns the
 * adapter handles those taps. The image also opens the full logo on its own.
 */
package com.norvirex.norvirex.team

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ChallengesKt
import com.norvirex.norvirex.model.SpannableTextKt

/**
 * context is used only by openLogo. Binding uses the base adapter's mContext.
 */
class ChallengesAdapterKt(val context: Context, val notifications: List<ChallengesKt>) :
    BaseQuickAdapter<ChallengesKt, BaseViewHolder>(R.layout.raw_notification, notifications) {

    override fun convert(helper: BaseViewHolder, item: ChallengesKt) {

        // Holds at most one span: the team name in win_team color, with 1.0f as its third
        // argument. It is passed with the statement to AppUtils.getSpannableText.
        val spannableTitle: MutableList<SpannableTextKt> = java.util.ArrayList()
        // teamName and statement are both force-unwrapped, so a null in either one throws while
        // binding.
        if (!AppUtils.isEmptyString(item.teamName!!)) {
            val notificationColor =
                ContextCompat.getColor(mContext, R.color.win_team)
            spannableTitle.add(
                SpannableTextKt(
                    item.teamName!!,
                    notificationColor,
                    1.0f
                )
            )
        }
        helper.setText(
            R.id.tvMag,
            AppUtils.getSpannableText(mContext, item.statement!!, spannableTitle)
        )

        helper.setText(R.id.tvAgo, item.ago)
        helper.setGone(R.id.layoutButton, true)        //if true then show challenge notification else remain hide

        val imgMember = helper.getView<View>(R.id.imgPlayer) as ImageView
        // An empty logo loads with an empty URL and default_player as the placeholder. Otherwise
        // the logo URL loads with -1 in that placeholder slot.
        if (AppUtils.isEmptyString(item.logo)) {
            AppUtils.loadImage(
                mContext, "", imgMember, true, true,
                R.drawable.default_player, false, null, "", ""
            )
        } else {
            AppUtils.loadImage(
                mContext, item.logo, imgMember, true, true,
                -1, false, null, "", ""
            )
        }

        helper.addOnClickListener(R.id.imgPlayer)
        helper.addOnClickListener(R.id.tvMag)
        helper.addOnClickListener(R.id.btnAccept)
        helper.addOnClickListener(R.id.btnIgnore)

        imgMember.setOnClickListener { openLogo(item, it) }

        when {
            item.status.equals("CALL", true) -> {
                helper.setGone(R.id.btnAccept, true)
                helper.setGone(R.id.btnIgnore, false)
                helper.setText(R.id.btnAccept, mContext.getString(R.string.btn_call_captain))
            }
            item.status.equals("ACCEPT", true) -> {
                helper.setText(R.id.btnAccept, mContext.getString(R.string.btn_view_challenge))
                helper.setGone(R.id.btnAccept, true)
                helper.setGone(R.id.btnIgnore, false)
            }
            item.status.equals("SEND", true) -> {
                helper.setText(R.id.btnIgnore, mContext.getString(R.string.btn_cancel_challenge))
                helper.setGone(R.id.btnAccept, false)
                helper.setGone(R.id.btnIgnore, true)
            }
        }
    }


    private fun openLogo(item: ChallengesKt, view: View) {
        AppUtils.showFullImage(context, item.logo)
    }

}
