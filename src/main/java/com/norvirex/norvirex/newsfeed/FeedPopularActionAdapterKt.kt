/*
 * Turns each PopularShortcutModel into a styled chip that shows its name in upper case. It fills
 * the chip with the win_team colour and white text at size 12, in a semibold font. The typeface is
 * loaded from assets once per adapter instance, using a path read from a string resource, and is
 * reused on every bind. The constructor therefore needs that asset to exist.
 */
package com.norvirex.norvirex.newsfeed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PopularShortcutModel
import com.google.android.material.chip.Chip

import java.util.Locale

class FeedPopularActionAdapterKt(
    layoutResId: Int,
    val context: Context,
    data: MutableList<PopularShortcutModel>
) :
    BaseQuickAdapter<PopularShortcutModel, BaseViewHolder>(layoutResId, data) {

    var typeface = Typeface.createFromAsset(
        context.assets, context.getString(R.string.font_sourcesans_pro_semibold)
    )

    override fun convert(helper: BaseViewHolder, popularShortcutModel: PopularShortcutModel) {

        val chipView = helper.getView<Chip>(R.id.chipAction)
        // Upper-casing uses the device's default locale, so results can differ by language. A null
        // name leaves the chip text null.
        chipView.text = popularShortcutModel.name?.uppercase(Locale.getDefault())
        chipView.chipBackgroundColor =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    mContext,
                    R.color.win_team
                )
            )
        chipView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        // All style values are reapplied on every bind, so recycled chips never keep styling from
        // elsewhere.
        chipView.setTypeface(typeface)
        chipView.setTextSize(12f)
    }
}
