/*
 * Binds each HTML string to a statement row. The text is parsed into styled text, and each card
 * gets a 12 dp bottom margin so that rows are spaced apart.
 */
package com.norvirex.norvirex.insights

import android.os.Build
import android.text.Html
import android.text.Spanned

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R

import app.util.AppUtils

class QuickInsightsStatementAdapterKt(layoutResId: Int, data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        val tvStatement = holder.getView<TextView>(R.id.tvStatement)

        // From API 24 the compact mode flag is passed; older versions use the single-argument
        // overload, which takes no flags.
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(item, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(item)
        }

        tvStatement?.text = result

        val cardView = holder.getView<CardView>(com.norvirex.norvirex.R.id.card_view)
        // The cast requires the card to be the row's root view directly inside the RecyclerView.
        // Only the bottom margin is set, and the other three sides are reset to 0.
        val params = cardView?.layoutParams as RecyclerView.LayoutParams
        params.setMargins(0, 0, 0, AppUtils.dpToPx(mContext, 12))
        cardView.layoutParams = params

    }


}
